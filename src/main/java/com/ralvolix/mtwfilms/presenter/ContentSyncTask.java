/*
 * Downloads quiz content on a background thread and caches it in preferences. It reads the stored
 * question version and language, fetches a version file and five content files for that language,
 * and reads the bundled offline questions. The version file decides whether an app update is
 * flagged and whether fetched content replaces the cache. Each content set is cut out of its
 * response as a named JSON array and saved under a per-language key.
 */
package com.ralvolix.mtwfilms.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvolix.mtwfilms.util.AppUtils;
import com.ralvolix.mtwfilms.util.JsonArrayParser;
import com.ralvolix.mtwfilms.util.JsonVersionParser;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.view.MTWApplication;

/**
 * Being abstract, the task runs only through a subclass; doInBackground leaves its results in
 * preferences and returns null, so onPostExecute receives nothing.
 */
public abstract class ContentSyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * moviesJson through newsJson are set only in the newer-question-version branch and only when
     * their fetch returned text; offlineJson is set whenever offline text was read.
     */
    private String moviesJson;
    private String seriesJson;
    private String triviaJson;
    private String challengeJson;
    private String newsJson;
    private String offlineJson;
    /**
     * Becomes true only inside the newer-question-version branch and gates every cache write
     * below, the offline set included.
     */
    private boolean downloaded;

    @Override
    protected Void doInBackground(Void... params) {
        Context context = MTWApplication.getAppContext();
        PrefsHelper prefsHelper = new PrefsHelper(context);
        // Stored question version, 0 before any is saved; it is compared with the downloaded
        // version file to decide whether content is refreshed.
        int versionQuestions = prefsHelper.getInt("version_que", 0);
        String language = prefsHelper.getString("en", "en");
        HttpFetcher httpFetcher = new HttpFetcher();
        // Offline questions come from AppUtils for the chosen language, not from the network, yet
        // they are saved only in a pass that also takes downloaded content.
        String offlineQu = AppUtils.readOfflineQuestions(language, context);
        String version = null;
        String movies = null;
        String series = null;
        String trivia = null;
        String challenge = null;
        String news = null;
        // All six requests run one after another on this thread whatever their results; only the
        // version response decides what happens next.
        if(language.equals("sr")) {
            version = httpFetcher.fetch("http://quiz-data.example/json/mtw-version.json");
            movies = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-movies-rs.json");
            series = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-series-rs.json");
            trivia = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-trivia-rs.json");
            challenge = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-challenge-rs.json");
            news = httpFetcher.fetch("http://quiz-data.example/json/mtw-news-rs.json");
        } else {
            version = httpFetcher.fetch("http://quiz-data.example/json/mtw-version.json");
            movies = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-movies-en.json");
            series = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-series-en.json");
            trivia = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-trivia-en.json");
            challenge = httpFetcher.fetch("http://quiz-data.example/json/mtw-films-challenge-en.json");
            news = httpFetcher.fetch("http://quiz-data.example/json/mtw-news-en.json");
        }
        // Without a version response nothing is written: needs_update, downloaded_questions and
        // every cached set keep their previous values.
        if (version != null) {
            // Build number checked against the "films" entry of the version file; a newer remote
            // value sets needs_update to true, otherwise it is reset to false.
            final int APP_VERSION = 10;
            String appVersionKey = "films";
            String appVersionStr = JsonVersionParser.extractJsonObject(version, appVersionKey);
            if (JsonVersionParser.isAppVersionNewer(appVersionStr, APP_VERSION)) {
                prefsHelper.putBoolean("needs_update", true);
            } else {
                prefsHelper.putBoolean("needs_update", false);
            }
            if (offlineQu != null) {
                offlineJson = JsonArrayParser.extractJsonArray(offlineQu, "offline");
            }
            // Cleared first so a run that finds no newer question version leaves the flag false.
            prefsHelper.putBoolean("downloaded_questions", false);
            if (JsonVersionParser.isQuestionVersionNewer(appVersionStr, versionQuestions, context)) {
                if (trivia != null) {
                    triviaJson = JsonArrayParser.extractJsonArray(trivia, "trivia");
                    prefsHelper.putBoolean("downloaded_questions", true);
                }
                if (movies != null) {
                    moviesJson = JsonArrayParser.extractJsonArray(movies, "movies");
                }
                if (series != null) {
                    seriesJson = JsonArrayParser.extractJsonArray(series, "series");
                }
                if (challenge != null) {
                    challengeJson = JsonArrayParser.extractJsonArray(challenge, "challenge");
                }
                if (news != null) {
                    newsJson = JsonArrayParser.extractJsonArray(news, "news");
                }
                // This is set even if some of the content fetches returned null. Those fields stay
                // null and are not written below, so their sets keep the cached JSON.
                downloaded = true;
                prefsHelper.putBoolean("downloaded_questions", downloaded);
            }
            if(downloaded) {
                // The "sr" language writes the jsonRs keys and every other language writes the
                // jsonEn keys, so each language keeps its own cache.
                if(language.equals("sr")) {
                    if (moviesJson != null) prefsHelper.putString("jsonRsMoviesSP", moviesJson);
                    if (seriesJson != null) prefsHelper.putString("jsonRsSeriesSP", seriesJson);
                    if (triviaJson != null) prefsHelper.putString("jsonRsTriviaSP", triviaJson);
                    if (challengeJson != null) prefsHelper.putString("jsonRsChallengeSP", challengeJson);
                    if (newsJson != null) prefsHelper.putString("jsonRsNewsSP", newsJson);
                    if (offlineJson != null) prefsHelper.putString("jsonRsOfflineSP", offlineJson);
                } else {
                    if (moviesJson != null) prefsHelper.putString("jsonEnMoviesSP", moviesJson);
                    if (seriesJson != null) prefsHelper.putString("jsonEnSeriesSP", seriesJson);
                    if (triviaJson != null) prefsHelper.putString("jsonEnTriviaSP", triviaJson);
                    if (challengeJson != null) prefsHelper.putString("jsonEnChallengeSP", challengeJson);
                    if (newsJson != null) prefsHelper.putString("jsonEnNewsSP", newsJson);
                    if (offlineJson != null) prefsHelper.putString("jsonEnOfflineSP", offlineJson);
                }
            }
        }
        return null;
    }
}
