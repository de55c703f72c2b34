/*
 * Shows the outcome of a finished game. It reads the score, question count and time from the
 * launching intent's extras, choosing the keys by a one-letter mode type, and for a signed-in
 * player passes them to ScoreRecorder, vibrating and showing a dialog when a new high score is
 * reported. A score line and a progress circle drawn by ProgressRenderer sum up the result, and
 * the Home button returns to HomeActivity.
 */
package com.ralvolix.mtwfilms.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.presenter.ScoreRecorder;
import com.ralvolix.mtwfilms.util.AppUtils;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ProgressRenderer;
import com.ralvolix.mtwfilms.util.ThemeManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class ResultActivity extends BaseActivity {
    private String time;
    /**
     * Filled from the mode-specific extras; with no matching type, score and questions stay 0 and
     * time stays null.
     */
    private int score, questions;
    /**
     * Read at construction; scores are recorded only when a user is present at that moment.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    private FirebaseAnalytics analytics;

    /**
     * Gives feedback only when ScoreRecorder reports a new high score; an ordinary result gets no
     * vibration and no dialog.
     */
    private void handleHighScore(boolean isHighScore) {
        if (isHighScore) {
            AppUtils.vibrate(getApplicationContext());
            highScoreNotifier.showMessageDialog(this, getString(R.string.new_high_score));
        }
    }

    AppUtils.DialogHelper highScoreNotifier = new AppUtils.DialogHelper();

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating theme and selecting previously selected theme from shared preferences
        PrefsHelper preferences = new PrefsHelper(getApplicationContext());
        // The stored theme is applied before setContentView, so the inflated views pick it up;
        // index 0 is the fallback.
        ThemeManager.applyActivityTheme(this, preferences.getInt("theme", 0));

        setContentView(R.layout.activity_result);

        ImageView progressCircle = (ImageView) findViewById(R.id.circular_image_bar);
        TextView textTimer = (TextView) findViewById(R.id.textTimer);
        TextView textTimerNumber = (TextView) findViewById(R.id.textTimerNumber);
        TextView textFinalResult = (TextView) findViewById(R.id.textFinalResult);

        // [ANALYTICS INITIALIZE]
        analytics = FirebaseAnalytics.getInstance(this);

        // [INITIALIZE VALUES THAT NEED TO BE PASSED FROM THE MODE]
        Bundle extras = getIntent().getExtras();

        // 0 matches none of the mode letters, so a launch without extras skips every branch.
        char type = 0;

        if (extras != null) {
            type = extras.getChar("type");
        }

        // Each mode reads its own key prefix; since type holds one character, at most one branch
        // runs.
        if (type == 'm') {

            score = extras.getInt("movies_score");
            questions = extras.getInt("movies_questions");
            time = extras.getString("movies_time");

            // HIGH SCORE RECORDING IF USER IS LOGGED IN
            if (user != null) {
                boolean isHighScore = ScoreRecorder.recordScore(score, questions, preferences, time, "movies");

                handleHighScore(isHighScore);
            }
        }

        if (type == 's') {

            score = extras.getInt("series_score");
            questions = extras.getInt("series_questions");
            time = extras.getString("series_time");

            // HIGH SCORE RECORDING IF USER IS LOGGED IN
            if (user != null) {
                boolean isHighScore = ScoreRecorder.recordScore(score, questions, preferences, time, "series");

                handleHighScore(isHighScore);
            }
        }

        if (type == 't') {

            score = extras.getInt("trivia_score");
            questions = extras.getInt("trivia_questions");
            time = extras.getString("trivia_time");

            // HIGH SCORE RECORDING IF USER IS LOGGED IN
            if (user != null) {
                boolean isHighScore = ScoreRecorder.recordScore(score, questions, preferences, time, "trivia");

                handleHighScore(isHighScore);
            }
        }

        // Challenge mode sends its time as an int, relabels the timer line and hides the separate
        // number view.
        if (type == 'c') {

            score = extras.getInt("challenge_score");
            questions = extras.getInt("challenge_questions");
            time = String.valueOf(extras.getInt("challenge_time"));
            textTimer.setText(R.string.final_time_challenge);
            textTimerNumber.setVisibility(View.GONE);

            // HIGH SCORE RECORDING IF USER IS LOGGED IN
            if (user != null) {
                boolean isHighScore = ScoreRecorder.recordScore(score, questions, preferences, time, "challenge");

                handleHighScore(isHighScore);
            }

        } else if (type == 'o') {

            score = extras.getInt("offline_score");
            questions = extras.getInt("offline_questions");
            time = extras.getString("offline_time");
        }

        // For example, score 7 and 10 questions give "7 <final_score text> 10".
        String finalScoreText = score + " " + getString(R.string.final_score) + " " + questions;

        // [UI]
        textTimerNumber.setText(time);
        textFinalResult.setText(finalScoreText);

        // [PROGRESS DRAWING]
        ProgressRenderer.drawProgressCircle(progressCircle, score, questions);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // [ANALYTICS LOG EVENT]
        // Tracks when the result page is opened
        Bundle bundle = new Bundle();
        // Logged on every start, including when the user returns to this screen.
        analytics.logEvent("result_page", bundle);
    }

    public void returnHomeButton(View view) {

        // Returning to first activity (HomeActivity) from any game mode
        Intent homeScreen = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes whatever sits above an existing HomeActivity; the explicit finish
        // also removes this screen.
        homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeScreen);

        finish();
    }
}
