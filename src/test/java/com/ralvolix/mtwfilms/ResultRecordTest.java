/*
 * Plays Home's movies quiz signed out and then signed in, and checks what ScoreRecorder wrote to
 * PrefsHelper and to the store that LoginTest.read returns, and what the profile screen shows from
 * it. Every test runs between two LoginTest.reset calls with its own content server. Preference
 * keys join the user id, the category and a field, as in u1series_total_score. Ten questions count
 * as a short game, 25 as medium and 50 as long, and the recorder reports whether a new best was
 * stored.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvolix.mtwfilms.model.Database;
import com.ralvolix.mtwfilms.model.Score;
import com.ralvolix.mtwfilms.presenter.ScoreRecorder;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.view.QuizOnlineActivity;
import com.ralvolix.mtwfilms.view.ResultActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Job 7's recording (ResultActivity, ScoreRecorder) and job 9 (ProfileActivity) for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ResultRecordTest {

    /**
     * Serves the question sets the movies quiz needs.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Resetting both before and after keeps sign-in and stored scores from leaking between
        // tests.
        LoginTest.reset();
        server = AppHost.startContentServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
        LoginTest.reset();
    }

    /** Plays Home's movies quiz (10 questions, all answered right, 65 s) and returns the result screen. */
    private static Activity playMovies(Activity home) {
        GridView grid = home.findViewById(R.id.grid_view);
        // getView builds the cell itself, so the click works even when the grid has no laid-out
        // children.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        QuizOnlineActivity quiz = (QuizOnlineActivity) AppHost.next(home);
        // Sixty-five seconds on the quiz clock before the first answer give the "1:05" time
        // checked later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        RadioGroup choices = quiz.findViewById(R.id.radioGroup1);
        for (int i = 0; i < 10; i++) {
            ((RadioButton) choices.getChildAt((int) quiz.correctAnswer)).setChecked(true);
            quiz.findViewById(R.id.button1).performClick();
        }
        // The result is started off the main looper, so the test polls for the started intent.
        AppHost.waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        Activity result = AppHost.next(quiz);
        assertEquals(ResultActivity.class, result.getClass());
        assertEquals("10 out of 10", ((TextView) result.findViewById(R.id.textFinalResult)).getText().toString());
        return result;
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike QuizTest's helper, this one reads the text without dismissing the dialog.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString();
    }

    private static String row(RecyclerView list, int position) {
        // A fresh holder of view type 0 is created and bound to read the row's three texts without
        // laying out the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.category)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.score)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.time_score)).getText();
    }

    @Test
    public void gameIsRecordedWhenSignedInAndShownOnTheProfile() {
        Activity home = AppHost.launch(null);
        PrefsHelper prefs = LoginTest.prefs();

        playMovies(home);
        // Signed out, no high-score dialog shows and nothing is stored, neither under the Empty
        // key prefix nor under the users node.
        assertFalse("New high score!".equals(latestDialogText()));
        assertEquals(0, prefs.getInt("Emptymovies_total_questions", 0));
        assertNull(LoginTest.read("users", Object.class));

        // The login screen returned here is used later to open the profile.
        Activity login = LoginTest.signIn(home);
        playMovies(home);
        assertEquals("New high score!", latestDialogText());
        // For user g-123, 10 of 10 goes into the totals and becomes the short-game best with its
        // 1:05 time, both in prefs and in the store.
        assertEquals(10, prefs.getInt("g-123movies_total_score", 0));
        assertEquals(10, prefs.getInt("g-123movies_total_questions", 0));
        assertEquals(10, prefs.getInt("g-123movies_short_game_score", 0));
        assertEquals("1:05", prefs.getString("g-123movies_short_game_time", null));
        Database total = LoginTest.read("users/g-123/total", Database.class);
        assertEquals(10, total.moviesscore);
        assertEquals(10, total.moviesquestions);
        Score scores = LoginTest.read("users/g-123/scores", Score.class);
        assertEquals(10, scores.movies_short_game_score);
        assertEquals("1:05", scores.movies_short_game_time);

        // Job 9: the profile, opened from LoginActivity's profile button.
        ScoreRecorder.recordScore(15, 20, prefs, "120", "challenge");
        // The challenge record of 15 of 20, with time "120", is expected on the profile as a 15 /
        // 20 row with time 2:00, and seekBarMain at 75, the 15 / 20 ratio.
        login.findViewById(R.id.button_profile).performClick();
        Activity profile = AppHost.next(login);
        List<String> texts = AppHost.visibleTexts(profile);
        assertTrue(texts.containsAll(Arrays.asList("Ann Lee", "ann@example.com", "10 / 10", "15 / 20", "75 %")));
        assertFalse(texts.contains("0 / 0"));
        assertNotNull(((ImageView) profile.findViewById(R.id.movies_percentage)).getDrawable());
        assertEquals(75, ((SeekBar) profile.findViewById(R.id.seekBarMain)).getProgress());
        RecyclerView stats = profile.findViewById(R.id.recycler_view_statistics);
        // Ten statistics rows, with the movies quick game first and the challenge best last.
        assertEquals(10, stats.getAdapter().getItemCount());
        assertEquals("Movies quick game 10 1:05", row(stats, 0));
        assertEquals("Challenge best score 15 2:00", row(stats, 9));
    }

    @Test
    public void recorderAddsTotalsAndKeepsBestPerGameLength() {
        PrefsHelper prefs = LoginTest.prefs();
        prefs.putString("userID", "u1");

        // Two 25-question series games: the first 7 is a new best, the second equal 7 is not, yet
        // both add to the totals, giving 14 of 50.
        assertTrue(ScoreRecorder.recordScore(7, 25, prefs, "3:00", "series"));
        assertFalse(ScoreRecorder.recordScore(7, 25, prefs, "2:00", "series"));
        // Fifty questions count as a long trivia game.
        assertTrue(ScoreRecorder.recordScore(40, 50, prefs, "9:00", "trivia"));
        // Twelve questions match no game length, so no best is stored and the short score stays 0,
        // but 12 still goes into the movies totals.
        assertFalse(ScoreRecorder.recordScore(12, 12, prefs, "1:00", "movies"));
        // The challenge keeps its best of 20 since 19 is not higher, while the totals add both
        // games: 20 + 19 = 39 and 30 + 30 = 60 questions.
        assertTrue(ScoreRecorder.recordScore(20, 30, prefs, "120", "challenge"));
        assertFalse(ScoreRecorder.recordScore(19, 30, prefs, "120", "challenge"));

        assertEquals(14, prefs.getInt("u1series_total_score", 0));
        assertEquals(50, prefs.getInt("u1series_total_questions", 0));
        assertEquals(7, prefs.getInt("u1series_medium_game_score", 0));
        assertEquals("3:00", prefs.getString("u1series_medium_game_time", null));
        assertEquals(12, prefs.getInt("u1movies_total_score", 0));
        assertEquals(0, prefs.getInt("u1movies_short_game_score", 0));
        assertEquals(20, prefs.getInt("u1challenge_highest_game_score", 0));
        assertEquals(39, prefs.getInt("u1challenge_total_score", 0));

        Database total = LoginTest.read("users/u1/total", Database.class);
        assertEquals(14, total.seriesscore);
        assertEquals(50, total.seriesquestions);
        assertEquals(12, total.moviesquestions);
        assertEquals(60, total.challengequestions);
        Score scores = LoginTest.read("users/u1/scores", Score.class);
        assertEquals(7, scores.series_medium_game_score);
        assertEquals("3:00", scores.series_medium_game_time);
        assertEquals(40, scores.trivia_long_game_score);
        assertEquals("9:00", scores.trivia_long_game_time);
        assertEquals(20, scores.challenge_highest_game_score);
        assertEquals(0, scores.movies_short_game_score);
    }
}
