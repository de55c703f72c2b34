/*
 * Lets the player change the theme, question count, game mode, notification and Wi-Fi-only
 * settings, all stored through PrefsHelper, and download the offline question sets. onCreate
 * restores each control from stored values before attaching its listener, and the listeners then
 * write changes back; the theme spinner recreates the activity through ThemeManager when the
 * choice differs from MTWApplication.appliedTheme. The trivia status line and the download button
 * show whether both cached JSON sets for the current language exist. They are refreshed on every
 * resume and after a download run by the inner ContentSyncTask subclass.
 */
package com.ralvolix.mtwfilms.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.presenter.ContentSyncTask;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

public class SettingsActivity extends BaseActivity {

    /**
     * Static, so other classes can read the chosen count without going through preferences; it
     * stays 25 until a question spinner callback sets 10, 25 or 50.
     */
    public static int numberOfQuestions = 25;
    private int questionSelection = 0;
    private int modeSelection = 0;

    public boolean notificationsEnabled = true;
    /**
     * A separate field from BaseActivity's private flag of the same name; only the toggle_wifi
     * preference links them, and BaseActivity reads it in its onCreate.
     */
    public boolean wifiOnly = true;

    private TextView triviaQuestionsText;
    private RelativeLayout downloadingLayout;
    private ProgressBar progressBar;
    private TextView loadingText;

    private ToggleButton notificationsToggle;
    private ToggleButton wifiToggle;

    private Spinner themeSpinner;
    private Spinner questionSpinner;
    private Spinner modeSpinner;

    private PrefsHelper preferences;

    /**
     * Captured once in onCreate; "sr" selects the Serbian cache keys and any other language
     * selects the English ones.
     */
    private String language;

    private String readyText;
    private String notReadyText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Selecting previously selected theme from shared preferences
        preferences = new PrefsHelper(MTWApplication.getAppContext());
        ThemeManager.applyActivityTheme(this, preferences.getInt("theme", 0));

        setContentView(R.layout.activity_settings);

        language = Locale.getDefault().getLanguage();

        // Initializing progress spinners
        downloadingLayout = (RelativeLayout) findViewById(R.id.downloading_spinner);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadingText = (TextView) findViewById(R.id.loading_text);

        // Getting question selection position from shared preferences
        questionSelection = preferences.getInt("questionselection", 0);

        // Getting mode selection position from shared preferences
        modeSelection = preferences.getInt("modeselection", 0);

        // Both status strings are built once here and reused by updateTriviaQuestionsStatus and
        // the download callback.
        readyText = getResources().getString(R.string.trivia_questions) + " " + getString(R.string.ready);
        notReadyText = getResources().getString(R.string.trivia_questions) + " " + getString(R.string.not_ready);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu mainMenu = navigationView.getMenu();
        final MenuItem menuItem = mainMenu.findItem(R.id.nav_settings);
        // The Settings item is checked and disabled so that tapping it in the drawer cannot
        // relaunch this screen.
        navigationView.setCheckedItem(R.id.nav_settings);
        menuItem.setEnabled(false);

        setupThemeSpinner();
        setupQuestionSpinner();
        setupModeSpinner();
        // This also assigns triviaQuestionsText, which the download callback writes to; a download
        // can only start after onCreate, so the field is set by then.
        updateTriviaQuestionsStatus();
        setupToggleButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the caches so that sets stored while away show as ready on return.
        updateTriviaQuestionsStatus();
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadQuestionsTask extends ContentSyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown after super.onPreExecute, so the spinner appears as the task starts.
            downloadingLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void avoid) {
            showDownloadResult(avoid);
        }

        protected void showDownloadResult(Void status) {
            // The parent's post-execute runs first; only after it is the preference flag below
            // read.
            super.onPostExecute(status);

            // Checking if downloading of new questions was successful or not
            boolean downloaded = preferences.getBoolean("downloaded_questions", false);

            // Hiding download spinner
            downloadingLayout.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            // Showing Toast according to status of downloading
            if (downloaded) {

                // [UI]
                Toast.makeText(getApplication(), getApplicationContext().getResources()
                        .getString(R.string.download_success), Toast.LENGTH_LONG).show();

                triviaQuestionsText.setText(readyText);
                // On success the download button is removed for the rest of this screen's life,
                // until updateTriviaQuestionsStatus runs again.
                findViewById(R.id.button_download).setVisibility(View.GONE);

            } else {
                // [UI]
                Toast.makeText(getApplication(), getApplicationContext().getResources()
                        .getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each tap starts a new task instance.
     */
    public void downloadQuestions(View view) {

        new DownloadQuestionsTask().execute();
    }

    private void setupThemeSpinner() {

        themeSpinner = (Spinner) findViewById(R.id.spThemes);
        // Create an ArrayAdapter using the string array and a custom spinner layout
        ArrayAdapter<CharSequence> themeAdapter = ArrayAdapter.createFromResource(this,
                R.array.theme_array, R.layout.spinner_item);
        // Apply the adapter to the spinner
        themeSpinner.setAdapter(themeAdapter);

        // appliedTheme is seeded with the current theme position. The spinner's first callback then
        // reports the same position and does not recreate the activity.
        themeSpinner.setSelection(MTWApplication.appliedTheme);
        // Stores the position the spinner actually shows, so the first callback's comparison
        // matches it.
        MTWApplication.appliedTheme = themeSpinner.getSelectedItemPosition();

        themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // For example, with appliedTheme 0, picking position 2 recreates with theme 2 and
                // stores 2. After recreation the spinner restores 2, so no second recreate
                // happens.
                if (MTWApplication.appliedTheme != position) {

                    ThemeManager.applyThemeAndRecreate(SettingsActivity.this, position);
                    preferences.putInt("theme", position);
                }
                MTWApplication.appliedTheme = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupQuestionSpinner() {

        questionSpinner = (Spinner) findViewById(R.id.spQuestions);
        // Create an ArrayAdapter using the string array and a custom spinner layout
        ArrayAdapter<CharSequence> questionAdapter = ArrayAdapter.createFromResource(this,
                R.array.question_number_array, R.layout.spinner_item);
        // Apply the adapter to the spinner
        questionSpinner.setAdapter(questionAdapter);

        questionSpinner.setSelection(questionSelection);
        // Keeps the position the spinner accepted rather than the raw stored value.
        questionSelection = questionSpinner.getSelectedItemPosition();

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Position maps to count: 0 to 10, 1 to 25, 2 to 50. Both the count and the
                // position are stored, so the spinner can restore itself. Other positions change
                // nothing.
                switch (position) {

                    case 0:
                        numberOfQuestions = 10;
                        preferences.putInt("numberofquestion", 10);
                        preferences.putInt("questionselection", 0);
                        break;

                    case 1:
                        numberOfQuestions = 25;
                        preferences.putInt("numberofquestion", 25);
                        preferences.putInt("questionselection", 1);
                        break;

                    case 2:
                        numberOfQuestions = 50;
                        preferences.putInt("numberofquestion", 50);
                        preferences.putInt("questionselection", 2);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupModeSpinner() {

        modeSpinner = (Spinner) findViewById(R.id.spMode);
        // Create an ArrayAdapter using the string array and a custom spinner layout
        ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(this,
                R.array.mode_array, R.layout.mode_item);
        // Apply the adapter to the spinner
        modeSpinner.setAdapter(modeAdapter);

        modeSpinner.setSelection(modeSelection);
        modeSelection = modeSpinner.getSelectedItemPosition();

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Only positions 0 and 1 are stored; any other index leaves the stored mode as it
                // was.
                switch (position) {

                    case 0:
                        preferences.putInt("modeselection", 0);
                        break;

                    case 1:
                        preferences.putInt("modeselection", 1);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public void updateTriviaQuestionsStatus() {

        triviaQuestionsText = (TextView) findViewById(R.id.tv_trivia_questions);

        // Ready means both the movies and trivia sets are cached for the locale; the default
        // "Empty" marks a missing entry, so one missing set shows the not-ready text and the
        // download button.
        if (language.equals("sr")){
            String jsonMovies = preferences.getString("jsonRsMoviesSP", "Empty");
            String jsonTrivia = preferences.getString("jsonRsTriviaSP", "Empty");

            if (jsonMovies != null && !jsonMovies.equals("Empty")
                    && jsonTrivia != null && !jsonTrivia.equals("Empty")){

                triviaQuestionsText.setText(readyText);
                findViewById(R.id.button_download).setVisibility(View.GONE);

            } else{

                triviaQuestionsText.setText(notReadyText);
                findViewById(R.id.button_download).setVisibility(View.VISIBLE);
            }
        } else {
            String jsonMovies = preferences.getString("jsonEnMoviesSP", "Empty");
            String jsonTrivia = preferences.getString("jsonEnTriviaSP", "Empty");

            if (jsonMovies != null && !jsonMovies.equals("Empty")
                    && jsonTrivia != null && !jsonTrivia.equals("Empty")){

                triviaQuestionsText.setText(readyText);
                findViewById(R.id.button_download).setVisibility(View.GONE);

            } else{

                triviaQuestionsText.setText(notReadyText);
                findViewById(R.id.button_download).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setupToggleButtons() {

        notificationsToggle = (ToggleButton) findViewById(R.id.toggle_button_notifications);
        wifiToggle = (ToggleButton) findViewById(R.id.toggle_button_wifi_only);

        notificationsEnabled = preferences.getBoolean("toggle_notifications", true);

        // Both settings default to true when never stored.
        wifiOnly = preferences.getBoolean("toggle_wifi", true);

        // The toggles are set before their listeners are attached, so restoring them does not
        // rewrite preferences, change subscriptions or show toasts.
        if (notificationsEnabled) {
            notificationsToggle.setChecked(true);

        } else {
            notificationsToggle.setChecked(false);
        }

        if (wifiOnly) {
            wifiToggle.setChecked(true);

        } else {
            wifiToggle.setChecked(false);
        }

        notificationsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The preference and both topic subscriptions, "news" and "rest", always change
                // together.
                if (isChecked) {

                    preferences.putBoolean("toggle_notifications", true);
                    FirebaseMessaging.getInstance().subscribeToTopic("news");
                    FirebaseMessaging.getInstance().subscribeToTopic("rest");
                    Toast.makeText(SettingsActivity.this, getString(R.string.toggle_notification_on), Toast.LENGTH_SHORT).show();

                } else {

                    preferences.putBoolean("toggle_notifications", false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("rest");
                    Toast.makeText(SettingsActivity.this, getString(R.string.toggle_notification_off), Toast.LENGTH_SHORT).show();

                }
            }
        });

        wifiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Only the preference is written here; BaseActivity reads it in its own onCreate.
                if (isChecked) {

                    preferences.putBoolean("toggle_wifi", true);
                    Toast.makeText(SettingsActivity.this, getString(R.string.toggle_wifi_on), Toast.LENGTH_SHORT).show();

                } else {

                    preferences.putBoolean("toggle_wifi", false);
                    Toast.makeText(SettingsActivity.this, getString(R.string.toggle_wifi_off), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
