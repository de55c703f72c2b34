package com.ralvolix.mtwfilms.view;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.presenter.ContentSyncTask;
import com.ralvolix.mtwfilms.util.AppUtils;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

import java.util.Locale;

/**
 * Launch screen. It runs the content sync, then opens HomeActivity or the screen named by the
 * intent extras. It does not extend BaseActivity, so it has no drawer.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView loadingText;
    private PrefsHelper preferences;
    public static final String TAG = "SplashScreenActivity";

    public String language;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new PrefsHelper(MTWApplication.getAppContext());

        Fabric.with(this, new Crashlytics());

        // Selecting previously selected theme from shared preferences
        ThemeManager.applyActivityTheme(this, preferences.getInt("theme", 0));

        // Inflated after the theme is applied so the views use it.
        setContentView(R.layout.activity_splash);

        language = Locale.getDefault().getLanguage();

        // The "en" preference holds "sr" for a Serbian locale and "en" for every other language,
        // the same rule by which Home, Settings and News pick the cached sets' keys.
        if (!language.equals("sr")) {
            preferences.putString("en", "en");
        } else preferences.putString("en", "sr");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadingText = (TextView) findViewById(R.id.loading_text);

        // The next screen opens only once this task finishes.
        new StartupTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class StartupTask extends ContentSyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void avoid) {
            showNextScreen(avoid);
        }

        protected void showNextScreen(Void status) {
            super.onPostExecute(status);

            loadingText.setText(R.string.please_wait);
            progressBar.setVisibility(View.INVISIBLE);

            // Setting new session in shared preferences as true
            preferences.putBoolean("new_session", true);

            // Keeping the first time login flag set
            if (preferences.getBoolean("first_time_login", true)) {

                // This writes true only when the value already reads true or is absent. A missing
                // key becomes a stored true, and an existing false is never reset.
                preferences.putBoolean("first_time_login", true);
            }

            // Loading last saved theme
            ThemeManager.loadSavedTheme(preferences);

            // Opening the screen passed with the intent extras, or Home Activity
            Intent splashScreen = getIntent();
            Intent homeScreen;

            // With a "host" extra, the target comes from the host, title and text extras. title
            // and text are null if not supplied.
            if (splashScreen.hasExtra("host")) {

                String host = splashScreen.getStringExtra("host");
                String title = splashScreen.getStringExtra("title");
                String content = splashScreen.getStringExtra("text");

                homeScreen = AppUtils.createNavigationIntent(MTWApplication.getAppContext(), host, title, content);

            } else {

                homeScreen = new Intent(SplashScreenActivity.this, HomeActivity.class);
            }

            startActivity(homeScreen);
            // Finishing here keeps back from the next screen from returning to the splash.
            finish();
        }
    }
}
