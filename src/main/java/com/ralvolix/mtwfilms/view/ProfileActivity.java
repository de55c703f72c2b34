/*
 * Shows the signed-in user's name, email and photo, along with game statistics read from prefs.
 * Each stat key is prefixed with the uid that LoginActivity stored under "userID". A stats list
 * feeds a RecyclerView through StatsAdapter, and three image views get circular progress for
 * movie, series and trivia totals. An animated, non-interactive seek bar shows the challenge
 * percentage. onCreate attaches the adapter before setupStats fills the list, so setupStats must
 * notify the adapter afterwards.
 */
package com.ralvolix.mtwfilms.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.model.StatsGetter;
import com.ralvolix.mtwfilms.presenter.StatsAdapter;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ProgressRenderer;
import com.ralvolix.mtwfilms.util.ThemeManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile Activity:
 * Shows user profile and stats progress charts
 */

public class ProfileActivity extends BaseActivity {

    public static final String TAG = "ProfileActivity";
    /**
     * Passed to StatsAdapter in onCreate. setupStats appends rows and then calls
     * notifyDataSetChanged. The list is never cleared, so another setupStats call would add the
     * rows again.
     */
    private List<StatsGetter> stats;
    private StatsAdapter statsAdapter;
    private PrefsHelper prefs;
    /**
     * Prefix for every stat key. onCreate sets it only when a Firebase user is signed in, reading
     * "userID" with a default of "Empty".
     */
    private String userId;

    /**
     * Example: 7 correct answers out of 10 questions shows "7 / 10" and draws the circle from 7
     * and 10. With 0 questions the whole movies block is hidden and no circle is drawn.
     */
    public void setupMoviesScore(ImageView ivProgressBar){
        int movies_total_score = this.prefs.getInt(this.userId + "movies_total_score", 0);
        int movies_total_questions = this.prefs.getInt(this.userId + "movies_total_questions", 0);
        String total_movies = movies_total_score + " / " + movies_total_questions;

        LinearLayout moviesScoreText = findViewById(R.id.movies_total);
        TextView totalMoviesScore = findViewById(R.id.totalMoviesScore);
        totalMoviesScore.setText(total_movies);

        if (movies_total_questions == 0) {
            moviesScoreText.setVisibility(View.GONE);
        } else {
            ProgressRenderer.drawProgressCircle(ivProgressBar, movies_total_score, movies_total_questions);
        }
    }

    /**
     * Same pattern as the movie totals, using the series keys and views.
     */
    public void setupSeriesScore(ImageView ivProgressBar){
        int series_total_score = this.prefs.getInt(this.userId + "series_total_score", 0);
        int series_total_questions = this.prefs.getInt(this.userId + "series_total_questions", 0);
        String total_series = series_total_score + " / " + series_total_questions;

        LinearLayout seriesScoreText = findViewById(R.id.series_total);
        TextView totalSeriesScore = findViewById(R.id.totalSeriesScore);
        totalSeriesScore.setText(total_series);

        if (series_total_questions == 0) {
            seriesScoreText.setVisibility(View.GONE);
        } else {
            ProgressRenderer.drawProgressCircle(ivProgressBar, series_total_score, series_total_questions);
        }
    }

    /**
     * Same pattern as the movie totals, using the trivia keys and views.
     */
    public void setupTriviaScore(ImageView ivProgressBar){
        int trivia_total_score = this.prefs.getInt(this.userId + "trivia_total_score", 0);
        int trivia_total_questions = this.prefs.getInt(this.userId + "trivia_total_questions", 0);
        String total_trivia = trivia_total_score + " / " + trivia_total_questions;

        LinearLayout triviaScoreText = findViewById(R.id.trivia_total);
        TextView totalTriviaScore = findViewById(R.id.totalTriviaScore);
        totalTriviaScore.setText(total_trivia);

        if (trivia_total_questions == 0) {
            triviaScoreText.setVisibility(View.GONE);
        } else {
            ProgressRenderer.drawProgressCircle(ivProgressBar, trivia_total_score, trivia_total_questions);
        }
    }

    /**
     * Builds ten rows: quick, medium and long for movies, then trivia, then series, and finally
     * the best challenge score. This list order, not the order the values are read in, sets the
     * order on screen. Games never played show score 0 and time "00:00". Each label joins a
     * category string and a length string with a space.
     */
    public void setupStats() {
        int movies_short_score = this.prefs.getInt(this.userId + "movies_short_game_score", 0);
        String movies_short_time = this.prefs.getString(this.userId + "movies_short_game_time", "00:00");
        int movies_medium_score = this.prefs.getInt(this.userId + "movies_medium_game_score", 0);
        String movies_medium_time = this.prefs.getString(this.userId + "movies_medium_game_time", "00:00");
        int movies_long_score = this.prefs.getInt(this.userId + "movies_long_game_score", 0);
        String movies_long_time = this.prefs.getString(this.userId + "movies_long_game_time", "00:00");

        int series_short_score = this.prefs.getInt(this.userId + "series_short_game_score", 0);
        String series_short_time = this.prefs.getString(this.userId + "series_short_game_time", "00:00");
        int series_medium_score = this.prefs.getInt(this.userId + "series_medium_game_score", 0);
        String series_medium_time = this.prefs.getString(this.userId + "series_medium_game_time", "00:00");
        int series_long_score = this.prefs.getInt(this.userId + "series_long_game_score", 0);
        String series_long_time = this.prefs.getString(this.userId + "series_long_game_time", "00:00");

        int trivia_short_score = this.prefs.getInt(this.userId + "trivia_short_game_score", 0);
        String trivia_short_time = this.prefs.getString(this.userId + "trivia_short_game_time", "00:00");
        int trivia_medium_score = this.prefs.getInt(this.userId + "trivia_medium_game_score", 0);
        String trivia_medium_time = this.prefs.getString(this.userId + "trivia_medium_game_time", "00:00");
        int trivia_long_score = this.prefs.getInt(this.userId + "trivia_long_game_score", 0);
        String trivia_long_time = this.prefs.getString(this.userId + "trivia_long_game_time", "00:00");
        // The challenge has only a best score; no time key is read for it.
        int challenge_max_score = this.prefs.getInt(this.userId + "challenge_highest_game_score", 0);

        String movies_quick_string = getResources().getString(R.string.movies) + " " + getResources().getString(R.string.stat_quick);
        String movies_medium_string = getResources().getString(R.string.movies) + " " + getResources().getString(R.string.stat_medium);
        String movies_long_string = getResources().getString(R.string.movies) + " " + getResources().getString(R.string.stat_long);
        String series_quick_string = getResources().getString(R.string.series) + " " + getResources().getString(R.string.stat_quick);
        String series_medium_string = getResources().getString(R.string.series) + " " + getResources().getString(R.string.stat_medium);
        String series_long_string = getResources().getString(R.string.series) + " " + getResources().getString(R.string.stat_long);
        String trivia_quick_string = getResources().getString(R.string.trivia) + " " + getResources().getString(R.string.stat_quick);
        String trivia_medium_string = getResources().getString(R.string.trivia) + " " + getResources().getString(R.string.stat_medium);
        String trivia_long_string = getResources().getString(R.string.trivia) + " " + getResources().getString(R.string.stat_long);
        String challenge_best_string = getResources().getString(R.string.challenge) + " " + getResources().getString(R.string.stat_best);

        StatsGetter movies_quick = new StatsGetter(
                movies_quick_string,
                Integer.toString(movies_short_score),
                movies_short_time
        );
        this.stats.add(movies_quick);

        StatsGetter movies_medium = new StatsGetter(
                movies_medium_string,
                Integer.toString(movies_medium_score),
                movies_medium_time
        );
        this.stats.add(movies_medium);

        StatsGetter movies_long = new StatsGetter(
                movies_long_string,
                Integer.toString(movies_long_score),
                movies_long_time
        );
        this.stats.add(movies_long);

        StatsGetter trivia_quick = new StatsGetter(
                trivia_quick_string,
                Integer.toString(trivia_short_score),
                trivia_short_time
        );
        this.stats.add(trivia_quick);

        StatsGetter trivia_medium = new StatsGetter(
                trivia_medium_string,
                Integer.toString(trivia_medium_score),
                trivia_medium_time
        );
        this.stats.add(trivia_medium);

        StatsGetter trivia_long = new StatsGetter(
                trivia_long_string,
                Integer.toString(trivia_long_score),
                trivia_long_time
        );
        this.stats.add(trivia_long);

        StatsGetter series_quick = new StatsGetter(
                series_quick_string,
                Integer.toString(series_short_score),
                series_short_time
        );
        this.stats.add(series_quick);

        StatsGetter series_medium = new StatsGetter(
                series_medium_string,
                Integer.toString(series_medium_score),
                series_medium_time
        );
        this.stats.add(series_medium);

        StatsGetter series_long = new StatsGetter(
                series_long_string,
                Integer.toString(series_long_score),
                series_long_time
        );
        this.stats.add(series_long);

        StatsGetter challenge_highest = new StatsGetter(
                challenge_best_string,
                Integer.toString(challenge_max_score),
                "2:00"
        );
        this.stats.add(challenge_highest);

        // Needed because the adapter was attached in onCreate while the list was still empty.
        this.statsAdapter.notifyDataSetChanged();
    }

    // Back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // On Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = new PrefsHelper(MTWApplication.getAppContext());
        ThemeManager.applyActivityTheme(this, this.prefs.getInt("theme", 0));

        setContentView(R.layout.activity_profile);

        stats = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.recycler_view_statistics);

        TextView email =  findViewById(R.id.tv_email_address);
        TextView name =  findViewById(R.id.tv_account_name);

        ImageView ivMoviesProgressBar =  findViewById(R.id.movies_percentage);
        ImageView ivSeriesProgressBar =  findViewById(R.id.series_percentage);
        ImageView ivTriviaProgressBar =  findViewById(R.id.trivia_percentage);

        ImageView picture =  findViewById(R.id.profile_picture);

        // The adapter is attached to an empty list here; setupStats fills it later in onCreate.
        statsAdapter = new StatsAdapter(this.stats);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(statsAdapter);

        // When no user is signed in, only the email view changes and userId stays unset.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            // Name, email address, and profile photo Url
            email.setText(firebaseUser.getEmail());
            name.setText(firebaseUser.getDisplayName());
            // The default profile drawable shows until the account photo loads.
            Picasso.with(this)
                    .load(firebaseUser.getPhotoUrl())
                    .placeholder(R.drawable.profile_default)
                    .into(picture);
            // User Firebase ID
            this.userId = this.prefs.getString("userID", "Empty");
        } else {
            email.setText(R.string.signed_out);
        }

        // Every setup method reads stat keys built from userId, so each must run after userId is
        // assigned above.
        setupStats();
        setupMoviesScore(ivMoviesProgressBar);
        setupTriviaScore(ivTriviaProgressBar);
        setupSeriesScore(ivSeriesProgressBar);
        setupChallengeScore();

        NavigationView navigationView = findViewById(R.id.navigation_view);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_profile);
        navigationView.setCheckedItem(R.id.nav_profile);
        menuItem.setEnabled(false);
    }

    /**
     * The lint warning is suppressed because the touch listener below consumes events without
     * calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupChallengeScore() {
        int challenge_total_score = this.prefs.getInt(this.userId + "challenge_total_score", 0);
        int challenge_total_question = this.prefs.getInt(this.userId + "challenge_total_questions", 0);

        String challenge_stat = challenge_total_score + " / " + challenge_total_question;

        // Example: 7 of 9 gives 0.777… × 100 = 77.8, which rounds to 78. With 0 questions the
        // double division is NaN and Math.round(NaN) returns 0, so the text reads "0 %"; the block
        // is then hidden anyway.
        int challenge_percentage = (int) Math.round(((double) challenge_total_score / challenge_total_question) * 100);

        RelativeLayout challengePercentageText = findViewById(R.id.challenge_percentage);

        TextView seekBarValue = findViewById(R.id.seekBarValue);
        TextView seekBarPercent = findViewById(R.id.seekBarPercent);

        final SeekBar seekBar = findViewById(R.id.seekBarMain);
        // Blocks user interaction with the seek bar
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the seek bar only displays a value and
                // the user cannot drag it.
                return true;
            }
        });

        String percentValue = challenge_percentage + " %";

        seekBarValue.setText(challenge_stat);
        seekBarPercent.setText(percentValue);

        if (challenge_total_question == 0) {
            challengePercentageText.setVisibility(View.GONE);
        } else {
            challengePercentageText.setVisibility(View.VISIBLE);
            // PROGRESS BAR ANIMATION
            ObjectAnimator anim = ObjectAnimator.ofInt(seekBar, "progress", 0, challenge_percentage);
            anim.setDuration(990);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();

            // Also sets the final value directly, so the bar ends at the percentage.
            seekBar.setProgress(challenge_percentage);
        }
    }

}
