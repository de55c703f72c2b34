/*
 * The main menu screen. It applies the theme, loads the five stored question sets for the device
 * language, shows the signed-in account, runs the first-launch and stopped-game dialogs, and sends
 * grid taps to the quiz launchers. Each launcher checks that its question JSON is present; the
 * online ones also check the connection flags and the "toggle_wifi" preference. A launcher then
 * starts a quiz activity with the JSON as an extra and logs an analytics event. onResume repeats
 * the account display and the question load.
 */
package com.ralvolix.mtwfilms.view;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.presenter.MenuGridAdapter;
import com.ralvolix.mtwfilms.presenter.UpdatePrompt;
import com.ralvolix.mtwfilms.util.AppUtils;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.SPTag;
import com.ralvolix.mtwfilms.util.ThemeManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

/**
 * Home page is main screen where user can select quiz category.
 */
public class HomeActivity extends BaseActivity {

    private FirebaseAnalytics analytics;

    /**
     * Copied from the "toggle_wifi" preference in onCreate, where it defaults to true; it is false
     * before that. When true, the online categories need wifi or mobile data. When false, they
     * start without a connection.
     */
    private boolean wifiToggle;
    private PrefsHelper prefs;
    /**
     * Shared by the launch methods. The welcome and game-stop paths replace it with a new
     * instance, which behaves the same because the helper holds no state.
     */
    private AppUtils.DialogHelper dialogHelper;

    /**
     * Question JSON for each category. It is null before the first loadQuizData and "Empty" when
     * the preference is missing. The launchers treat both as no questions, except
     * openQuizOfflineActivity, which tests only for null.
     */
    private String moviesJson;
    private String seriesJson;
    private String triviaJson;
    private String challengeJson;
    private String offlineJson;
    /**
     * Language code of the default locale, set in onCreate before loadQuizData reads it. Only "sr"
     * selects the Serbian keys.
     */
    private String language;

    public HomeActivity() {
        dialogHelper = new AppUtils.DialogHelper();
        wifiToggle = false;
    }

    private void showWelcomeOnFirstLaunch() {

        // The flag defaults to true, so the welcome dialog and topic subscriptions happen only on
        // the first launch. The flag is cleared after subscribing. It is not LoginActivity's
        // "first_time_login", which marks the first sign-in.
        if (prefs.getBoolean(
                "first_launch", true)) {
            dialogHelper = new AppUtils.DialogHelper();
            String message = getString(R.string.welcome_message);
            dialogHelper.showMessageDialog(this, message);

            // Subscribing to topics for custom notifications from Firebase.
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            FirebaseMessaging.getInstance().subscribeToTopic("rest");
            prefs.putBoolean(
                    "first_launch", false);
        }
    }

    /**
     * Displays the signed-in user and saves the user id,
     * or shows the sign in button when no user is signed in.
     */
    private void showSignedInUser() {

        TextView userSign = (TextView) findViewById(R.id.user_signed);

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            View signInButton = findViewById(R.id.sign_in_button);
            signInButton.setVisibility(View.GONE);
            String email = currentUser.getEmail();
            userSign.setText(getString(R.string.signed_in_fmt, email));
            // The user id is written again under "userID" on every call with a signed-in user,
            // which includes each onResume.
            String userId = currentUser.getUid();
            PrefsHelper userPrefs = new PrefsHelper(this);
            userPrefs.putString("userID", userId);
        } else {
            userSign.setText(R.string.not_signed_in);
            View signInButton = findViewById(R.id.sign_in_button);
            signInButton.setVisibility(View.VISIBLE);
        }
    }

    // This method loads Json questions from SharedPreferences based on user language choice
    private void loadQuizData() {
        // Only the movies value decides whether to reload. Once moviesJson holds real JSON, later
        // calls keep all five fields as they are. Example: movies stored but series missing leaves
        // series at "Empty" until moviesJson is null or "Empty" again.
        if (moviesJson == null || "Empty".equals(moviesJson)) {
            if (language.equals("sr")) {
                moviesJson = prefs.getString(SPTag.MOVIES_SAVE_SP_RS, "Empty");
                seriesJson = prefs.getString(SPTag.SERIES_SAVE_SP_RS, "Empty");
                triviaJson = prefs.getString(SPTag.TRIVIA_SAVE_SP_RS, "Empty");
                challengeJson = prefs.getString(SPTag.CHALLENGE_SAVE_SP_RS, "Empty");
                offlineJson = prefs.getString(SPTag.OFFLINE_SAVE_SP_RS, "Empty");
            } else {
                moviesJson = prefs.getString(SPTag.MOVIES_SAVE_SP_EN, "Empty");
                seriesJson = prefs.getString(SPTag.SERIES_SAVE_SP_EN, "Empty");
                triviaJson = prefs.getString(SPTag.TRIVIA_SAVE_SP_EN, "Empty");
                challengeJson = prefs.getString(SPTag.CHALLENGE_SAVE_SP_EN, "Empty");
                offlineJson = prefs.getString(SPTag.OFFLINE_SAVE_SP_EN, "Empty");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must exist before the theme is applied and before loadQuizData and showWelcomeOnFirstLaunch
        // read it.
        prefs = new PrefsHelper(MTWApplication.getAppContext());
        // The style comes from ThemeManager's stored theme: 1 gives Theme_SciFi and anything else
        // gives Theme_Theater. It is applied before setContentView so the inflated layout uses it.
        ThemeManager.applyActivityTheme(this, prefs.getInt("theme", 0));
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        language = Locale.getDefault().getLanguage();

        // Gets a shared instance of Firebase Analytics.
        analytics = FirebaseAnalytics.getInstance(this);

        wifiToggle = prefs.getBoolean("toggle_wifi", true);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu menu = navigationView.getMenu();
        MenuItem navItem = menu.findItem(R.id.nav_home);
        navigationView.setCheckedItem(R.id.nav_home);
        // Disabling the Home entry keeps it from being chosen again while this screen is shown.
        navItem.setEnabled(false);

        // Used to load questions from SharePreferences while initializing first Activity of app
        loadQuizData();

        // Shows a warning dialog when a game was stopped
        if (getIntent().hasExtra("game_stop")) {
            // Vibrate for 200 milliseconds
            AppUtils.vibrate(getApplicationContext());
            // Only the presence of the "game_stop" extra matters; its value is not read.
            dialogHelper = new AppUtils.DialogHelper();
            String message = getString(R.string.wrong_behaviour);
            dialogHelper.showMessageDialog(this, message);
        }

        // Helper methods for the signed-in label and the connection flags
        showSignedInUser();
        // Called before the grid listener is attached. The launchers read the inherited
        // wifiConnected and mobileConnected fields only after onCreate returns.
        checkConnectivity();
        UpdatePrompt.showUpdatePromptIfNeeded(getApplicationContext(), HomeActivity.this);
        showWelcomeOnFirstLaunch();

        // Sets up the grid of quiz categories
        GridView gridview = (GridView) findViewById(R.id.grid_view);
        gridview.setAdapter(new MenuGridAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Positions 0 to 4 open movies, series, trivia, offline and the timed challenge;
                // any other position does nothing.
                switch (position) {
                    case 0:
                        openQuizMoviesActivity(v);
                        break;
                    case 1:
                        openQuizSeriesActivity(v);
                        break;
                    case 2:
                        openQuizTriviaActivity(v);
                        break;
                    case 3:
                        openQuizOfflineActivity(v);
                        break;
                    case 4:
                        openQuizTimerActivity(v);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the signed-in label on activity resume
        showSignedInUser();
        // onResume also runs right after onCreate, so on a fresh start these calls repeat. The
        // second loadQuizData does nothing once the movies set is loaded.
        loadQuizData();
    }

    public void openLoginActivity(View view) {

        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        Bundle bundle = new Bundle();
        // The event is logged with an empty bundle, so only its name is recorded.
        analytics.logEvent("login_button_bellow", bundle);
        startActivity(intent);
    }

    // Opens QUIZ Movies activity
    public void openQuizMoviesActivity(View view) {
        // Passes the QUIZ questions loaded from SharedPreferences.
        if (moviesJson != null && !"Empty".equals(moviesJson)) {
            // Starts on wifi. Otherwise it starts when toggle_wifi is off, or when it is on and
            // mobile data is up. Example: wifiToggle true with wifi and mobile both down shows
            // not_connected, while wifiToggle false with no connection starts the quiz.
            if (wifiConnected || (!wifiToggle || mobileConnected)) {
                Intent intent = new Intent(HomeActivity.this, QuizOnlineActivity.class);
                // Each category uses its own extra key: MOVIES, SERIES, TRIVIA, OFFLINE or
                // CHALLENGE.
                intent.putExtra("MOVIES", moviesJson);
                Bundle bundle = new Bundle();
                analytics.logEvent("play_quiz_movies", bundle);
                startActivity(intent);
            } else {
                dialogHelper.showMessageDialog(this, getString(R.string.not_connected));
            }
        } else {
            // Covers both null, before any load, and the "Empty" default.
            dialogHelper.showMessageDialog(this, getString(R.string.no_questions));
        }
    }

    // Opens QUIZ offline mode activity
    public void openQuizOfflineActivity(View view) {

        // No connection flag is checked, and only null blocks the launch, so the "Empty" default
        // from loadQuizData is passed on as the extra.
        if (offlineJson != null) {
            Intent intent = new Intent(HomeActivity.this, QuizOnlineActivity.class);
            intent.putExtra("OFFLINE", offlineJson);
            Bundle bundle = new Bundle();
            analytics.logEvent("play_quiz_offline", bundle);
            startActivity(intent);
        } else {
            // Uses a toast here, while the other launchers use the message dialog.
            Toast.makeText(this, getString(R.string.no_questions), Toast.LENGTH_LONG).show();
        }
    }

    // Opens QUIZ Series activity
    public void openQuizSeriesActivity(View view) {

        // Same checks as openQuizMoviesActivity, but passes the SERIES extra.
        if (seriesJson != null && !"Empty".equals(seriesJson)) {
            if (wifiConnected || (!wifiToggle || mobileConnected)) {
                Intent intent = new Intent(HomeActivity.this, QuizOnlineActivity.class);
                intent.putExtra("SERIES", seriesJson);
                Bundle bundle = new Bundle();
                analytics.logEvent("play_quiz_series", bundle);
                startActivity(intent);
            } else {
                dialogHelper.showMessageDialog(this, getString(R.string.not_connected));
            }
        } else {
            dialogHelper.showMessageDialog(this, getString(R.string.no_questions));
        }
    }

    // Opens QUIZ Time challenge activity
    public void openQuizTimerActivity(View view) {

        if (challengeJson != null && !"Empty".equals(challengeJson)) {
            // Ignores toggle_wifi and always needs wifi or mobile data, which is stricter than the
            // other online launchers. It starts QuizTimerActivity rather than QuizOnlineActivity.
            if (wifiConnected || mobileConnected) {
                Intent intent = new Intent(HomeActivity.this, QuizTimerActivity.class);
                intent.putExtra("CHALLENGE", challengeJson);
                Bundle bundle = new Bundle();
                analytics.logEvent("play_quiz_time", bundle);
                startActivity(intent);
            } else {
                dialogHelper.showMessageDialog(this, getString(R.string.not_connected));
            }
        } else {
            dialogHelper.showMessageDialog(this, getString(R.string.no_questions));
        }
    }

    // Opens QUIZ Trivia activity
    public void openQuizTriviaActivity(View view) {

        if (triviaJson != null && !"Empty".equals(triviaJson)) {
            // Same connection rule as the movies and series launchers.
            if (wifiConnected || (!wifiToggle || mobileConnected)) {
                Intent intent = new Intent(HomeActivity.this, QuizOnlineActivity.class);
                intent.putExtra("TRIVIA", triviaJson);
                Bundle bundle = new Bundle();
                analytics.logEvent("play_quiz_trivia", bundle);
                startActivity(intent);
            } else {
                dialogHelper.showMessageDialog(this, getString(R.string.not_connected));
            }
        } else {
            dialogHelper.showMessageDialog(this, getString(R.string.no_questions));
        }
    }
};
