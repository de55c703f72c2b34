/*
 * Drives the app under Robolectric from Home's five-entry grid into each quiz and on to the result
 * screen, checking connection rules, the welcome and update dialogs, scoring, quiz clocks and the
 * mode and length read from settings. Each test starts signed out, with a content server that
 * AppHost starts and tearDown stops. Helpers read the question sets that the content sync cached
 * in PrefsHelper, keyed by question text, so a test can look up the correct index of whichever
 * question is on screen. Time moves only when a test idles the main looper, so every timed step
 * below is a chosen span.
 */
package com.ralvolix.mtwfilms;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.SPTag;
import com.ralvolix.mtwfilms.view.HomeActivity;
import com.ralvolix.mtwfilms.view.QuizTimerActivity;
import com.ralvolix.mtwfilms.view.ResultActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 3-7 (without score recording): Home, and its quizzes through to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Expected outcome of a tap when the entry needs a connection and none is allowed; tapAll
     * reports it as dialog text because no screen was started.
     */
    private static final String NO_NET = "No internet connection.";
    /**
     * Expected tapAll outcome for entry 3: QuizOnlineActivity with its single extra key OFFLINE,
     * which the tests expect even with no network.
     */
    private static final String OFFLINE = "QuizOnlineActivity OFFLINE";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Signing out first keeps one test's sign-in from carrying into the next.
        FirebaseAuth.getInstance().signOut();
        // The app's sync fetches the question sets from this server; missingSetsShowNoQuestions
        // stops it at once to starve that sync.
        server = AppHost.startContentServer();
    }

    @After
    public void tearDown() {
        // Stops whatever server the field holds, which the update-prompt test replaces with one
        // serving its own files.
        server.stop(0);
    }

    /** Launches the app to Home and closes the first-launch welcome dialog. */
    static Activity home() {
        // Dismissing the welcome dialog here means a later dialogText call sees only a dialog
        // raised by the test itself.
        Activity home = AppHost.launch(null);
        dialogText();
        return home;
    }

    /** Taps the grid entry and returns the screen it opened. */
    static Activity tap(Activity home, int position) {
        GridView grid = home.findViewById(R.id.grid_view);
        // performItemClick is given the child view, position and id, the same arguments a real tap
        // passes to the grid's listener.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        return AppHost.next(home);
    }

    /** The text of the showing dialog, which is then dismissed; null when none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog remains the latest one, so isShowing is what tells a new dialog from
        // one already read.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // The dialog is dismissed before its text is read; its views still hold the text, and
        // dismissal keeps the same dialog from being read twice.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString();
    }

    static void idle(long millis) {
        // Advances the main looper's clock, running every message and posted delay that falls due
        // within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The set that the content sync cached under the key, by question text. */
    private static JSONObject set(String key) throws Exception {
        // A missing key falls back to an empty array, which gives an empty object, so a later
        // lookup by question text throws JSONException.
        JSONArray set = new JSONArray(new PrefsHelper(RuntimeEnvironment.getApplication()).getString(key, "[]"));
        JSONObject byText = new JSONObject();
        for (int i = 0; i < set.length(); i++) {
            // Keying by question text lets a test go from the text shown on screen to its entry;
            // two entries with the same text keep only the last.
            byText.put(set.getJSONObject(i).getString("question"), set.getJSONObject(i));
        }
        return byText;
    }

    private static int correct(Activity quiz, JSONObject set) throws Exception {
        // textView1 shows the current question's text, and correctIndex is used directly as the
        // child position of the right choice in radioGroup1.
        return set.getJSONObject(text(quiz, R.id.textView1)).getInt("correctIndex");
    }

    /** Checks the choice (none for -1) and taps submit. */
    private static void answer(Activity quiz, int choice) {
        RadioGroup group = quiz.findViewById(R.id.radioGroup1);
        // A choice of -1 leaves the group unchecked, so submit exercises the screen's empty-answer
        // path.
        if (choice >= 0) {
            group.getChildAt(choice).performClick();
        }
        quiz.findViewById(R.id.button1).performClick();
        // Runs what the submit posted, such as the next question, a toast or a dialog, before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the result screen that the quiz starts from a java.util.Timer, and opens it. */
    private static Activity result(Activity quiz) {
        // That Timer runs off the main thread, so idling the looper cannot bring the result about;
        // the test polls until the quiz is finishing.
        AppHost.waitFor(quiz::isFinishing);
        Activity result = AppHost.next(quiz);
        assertEquals(ResultActivity.class, result.getClass());
        return result;
    }

    /** For each of the five grid entries: the screen it opened and its extras, or the dialog shown. */
    private static List<String> tapAll(Activity home) {
        GridView grid = home.findViewById(R.id.grid_view);
        List<String> outcomes = new ArrayList<>();
        // Entries 0 to 2 are the movies, series and trivia quizzes, 3 is offline and 4 is the
        // challenge, as the expected outcomes show.
        for (int i = 0; i < 5; i++) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            // getNextStartedActivity removes the intent from the queue, so each tap is judged
            // alone and no screen is actually created.
            Intent intent = shadowOf(home).getNextStartedActivity();
            // For example a started challenge gives "QuizTimerActivity CHALLENGE"; with no intent
            // the dialog text is recorded and the dialog dismissed.
            outcomes.add(intent == null ? dialogText()
                    : intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + String.join(",", intent.getExtras().keySet()));
        }
        return outcomes;
    }

    private static List<String> shownDialogs() {
        List<String> texts = new ArrayList<>();
        // getShownDialogs lists every dialog shown so far in order, dismissed ones included, so
        // the sequence across several launches can be checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.add(((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        }
        return texts;
    }

    @Test
    public void gridOpensQuizzesUnderConnectionRules() {
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // With no active network every entry except offline shows NO_NET.
        network.setActiveNetworkInfo(null);
        assertEquals(asList(NO_NET, NO_NET, NO_NET, OFFLINE, NO_NET), tapAll(home()));
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // With toggle_wifi off and still no network, the three online quizzes are expected to open
        // while the challenge still shows NO_NET.
        prefs.putBoolean("toggle_wifi", false);
        String quizzes = "[QuizOnlineActivity MOVIES, QuizOnlineActivity SERIES, QuizOnlineActivity TRIVIA, " + OFFLINE + ", ";
        assertEquals(quizzes + NO_NET + "]", tapAll(AppHost.launch(null)).toString());
        prefs.putBoolean("toggle_wifi", true);
        // A connected Wi-Fi network, with toggle_wifi back on, opens all five entries including
        // the challenge.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = AppHost.launch(null);
        assertEquals(quizzes + "QuizTimerActivity CHALLENGE]", tapAll(home).toString());
        network.setActiveNetworkInfo(null);
        // Dropping the network and resuming the same Home must bring NO_NET back, so the
        // connection is checked again on resume, not only at creation.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(asList(NO_NET, NO_NET, NO_NET, OFFLINE, NO_NET), tapAll(home));
    }

    @Test
    public void missingSetsShowNoQuestions() {
        // With the server down no set is fetched, so every entry that needs a set shows the
        // no-questions text.
        server.stop(0);
        List<String> outcomes = tapAll(home());
        // Index 3, the offline entry, is removed and left unchecked here.
        outcomes.remove(3);
        String none = "No questions yet. Connect to the internet and try again.";
        assertEquals(asList(none, none, none, none), outcomes);
    }

    @Test
    public void welcomeOnceUpdatePromptOncePerSessionAtMostThreeTimes() throws Exception {
        Path dir = SplashSyncTest.serverFiles();
        // The version file's app field is what the test expects to raise the update prompt.
        Files.write(dir.resolve("mtw-version.json"), "{\"films\":{\"app\":11,\"questions\":1}}".getBytes());
        server.stop(0);
        // The property points the restarted server at the directory holding that file and is
        // cleared once the server is up.
        System.setProperty("quizdata.dir", dir.toString());
        server = AppHost.startContentServer();
        System.clearProperty("quizdata.dir");
        String update = "A new version of the app is available. Update now?";
        String welcome = "Welcome! Pick a category and test what you know about films.";
        AppHost.launch(null);
        // Starting Home again within the same session adds neither prompt, as the next assertion
        // shows.
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertEquals(asList(update, welcome), shownDialogs());
        // Three more launches add only two update prompts: one plus two gives three in all, so the
        // fourth launch shows none.
        for (int i = 0; i < 3; i++) {
            AppHost.launch(null);
        }
        assertEquals(asList(update, welcome, update, update), shownDialogs());
        String topics = "";
        // Topic calls are read back from the FirebaseMessaging log tag; across all the launches
        // each topic is expected to be subscribed only once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            topics += item.msg + ";";
        }
        assertEquals("subscribeToTopic news;subscribeToTopic rest;", topics);
    }

    @Test
    public void onlineQuizScoresAgainstCorrectIndexAndOpensResult() throws Exception {
        Activity quiz = tap(home(), 0);
        JSONObject movies = set(SPTag.MOVIES_SAVE_SP_EN);
        for (int i = 1; i <= 10; i++) {
            assertEquals("Question " + i, text(quiz, R.id.question_text));
            // An empty picture field means the question has no picture, in which case the zoom
            // button is INVISIBLE rather than GONE.
            boolean picture = !movies.getJSONObject(text(quiz, R.id.textView1)).getString("picture").isEmpty();
            assertEquals(picture ? View.VISIBLE : View.INVISIBLE, quiz.findViewById(R.id.zoom_button).getVisibility());
            // Ten questions at 3050 ms each come to 30.5 s, which the result reports as "0:30".
            idle(3050);
            int right = correct(quiz, movies);
            // Questions 1 to 7 are answered right; (right + 1) % 4 always differs from right, so
            // the score is 7 of 10.
            answer(quiz, i <= 7 ? right : (right + 1) % 4);
        }
        assertEquals("Quiz ended", text(quiz, R.id.question_text));
        Bundle extras = result(quiz).getIntent().getExtras();
        // The char 'm' in the type extra marks a movies result.
        assertEquals('m', extras.getChar("type"));
        assertEquals(7, extras.getInt("movies_score"));
        assertEquals(10, extras.getInt("movies_questions"));
        assertEquals("0:30", extras.getString("movies_time"));
    }

    @Test
    public void learningModeAndCountFromSettings() throws Exception {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // modeselection 1 is expected to show "Learning", and numberofquestion 25 lets the quiz
        // run past question 10.
        prefs.putInt("modeselection", 1);
        prefs.putInt("numberofquestion", 25);
        Activity quiz = tap(home(), 2);
        JSONObject trivia = set(SPTag.TRIVIA_SAVE_SP_EN);
        assertEquals("Learning", text(quiz, R.id.mode));
        // Submitting with nothing checked only toasts and leaves the quiz on question 1.
        answer(quiz, -1);
        assertEquals("Please select an answer.", ShadowToast.getTextOfLatestToast());
        assertEquals("Question 1", text(quiz, R.id.question_text));
        answer(quiz, correct(quiz, trivia));
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
        // In learning mode a right answer gives a toast and no dialog.
        assertNull(dialogText());
        String question = text(quiz, R.id.textView1);
        int right = correct(quiz, trivia);
        // The right choice's text is captured before the wrong answer moves the quiz on.
        CharSequence rightText = ((TextView) ((RadioGroup) quiz.findViewById(R.id.radioGroup1)).getChildAt(right)).getText();
        answer(quiz, (right + 1) % 4);
        String feedback = dialogText();
        // The wrong-answer dialog must contain the question and end with a space and the right
        // answer's text.
        assertTrue(feedback, feedback.contains(question) && feedback.endsWith(" " + rightText));
        // Questions 3 to 10 take choice 0 whether right or wrong; reaching question 11 shows the
        // count of 25 was applied.
        for (int i = 3; i <= 10; i++) {
            answer(quiz, 0);
        }
        assertEquals("Question 11", text(quiz, R.id.question_text));
    }

    @Test
    public void pictureZoomsInAndOut() throws Exception {
        // All fifty questions are asked, so the questions with a picture are among them.
        new PrefsHelper(RuntimeEnvironment.getApplication()).putInt("numberofquestion", 50);
        Activity quiz = tap(home(), 0);
        View zoom = quiz.findViewById(R.id.zoom_button);
        View picture = quiz.findViewById(R.id.quiz_picture);
        View zoomed = quiz.findViewById(R.id.quiz_picture_zoomed);
        // Answers with choice 0 until a question whose zoom button is visible comes up.
        while (zoom.getVisibility() != View.VISIBLE) {
            answer(quiz, 0);
        }
        // Zoom is opened once from the button and once from the picture; it is closed by the
        // button in the first case and by the zoomed view in the second.
        for (View in : new View[] {zoom, picture}) {
            in.performClick();
            // A second of looper time lets the zoom animation finish before visibility and alpha
            // are read.
            idle(1000);
            assertEquals(View.VISIBLE, zoomed.getVisibility());
            assertEquals(0f, picture.getAlpha(), 0f);
            (in == zoom ? zoom : zoomed).performClick();
            idle(1000);
            assertEquals(View.GONE, zoomed.getVisibility());
            assertEquals(1f, picture.getAlpha(), 0f);
        }
    }

    @Test
    public void offlineQuizRunsWithoutConnectionToResultScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity quiz = tap(home(), 3);
        JSONObject offline = set(SPTag.OFFLINE_SAVE_SP_EN);
        for (int i = 1; i <= 10; i++) {
            // Ten questions at 6050 ms each come to 60.5 s, which the result shows as "1:00".
            idle(6050);
            int right = correct(quiz, offline);
            // (right + 3) % 4 never equals right, so four of the ten answers are right.
            answer(quiz, i <= 4 ? right : (right + 3) % 4);
        }
        Activity result = result(quiz);
        assertEquals('o', result.getIntent().getCharExtra("type", ' '));
        assertEquals("4 out of 10", text(result, R.id.textFinalResult));
        assertEquals("Time", text(result, R.id.textTimer));
        assertEquals("1:00", text(result, R.id.textTimerNumber));
        assertEquals(300, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.circular_image_bar)).getDrawable()).getBitmap().getWidth());
        ArrayList<View> buttons = new ArrayList<>();
        // The Home button is located by its visible text.
        result.getWindow().getDecorView().findViewsWithText(buttons, "Home", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertTrue(result.isFinishing());
        assertEquals(HomeActivity.class, AppHost.next(result).getClass());
    }

    @Test
    public void challengeCountsDownToResult() throws Exception {
        Activity quiz = tap(home(), 4);
        // Before start only the press prompt shows: the question text is hidden and the choices
        // and submit button are removed from layout.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.question_press).getVisibility());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.textView1).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.radioGroup1).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.button1).getVisibility());
        JSONObject challenge = set(SPTag.CHALLENGE_SAVE_SP_EN);
        quiz.findViewById(R.id.start_quiz).performClick();
        // Runs the start click's posted work so the timer shows its first value.
        idle(0);
        // The countdown starts near 120 s; the delta of 1 allows for a second's drift.
        assertEquals(120, Integer.parseInt(text(quiz, R.id.timer)), 1);
        for (int i = 1; i <= 5; i++) {
            // Five questions at 4 s each use 20 s, which leaves the timer near 100.
            idle(4000);
            int right = correct(quiz, challenge);
            // (right + 2) % 4 is always wrong, so three of the five are right.
            answer(quiz, i <= 3 ? right : (right + 2) % 4);
        }
        assertEquals(100, Integer.parseInt(text(quiz, R.id.timer)), 1);
        assertNull(shadowOf(quiz).peekNextStartedActivity());
        // Another 101 s passes the two-minute limit; the result reads 3 out of 6 because the sixth
        // question, shown but unanswered, counts as asked.
        idle(101000);
        Activity result = AppHost.next(quiz);
        assertEquals('c', result.getIntent().getCharExtra("type", ' '));
        // 120000 ms is the two minutes the result shows as "Time: 2 minutes".
        assertEquals(120000, result.getIntent().getIntExtra("challenge_time", 0));
        assertEquals("3 out of 6", text(result, R.id.textFinalResult));
        assertEquals("Time: 2 minutes", text(result, R.id.textTimer));
        assertEquals(View.GONE, result.findViewById(R.id.textTimerNumber).getVisibility());
    }

    @Test
    public void challengeScoresItsLastQuestionOnce() {
        // A single question passed straight through the CHALLENGE extra, with choice 2 as its
        // right answer.
        String one = "[{\"id\":1,\"question\":\"Q\",\"picture\":\"\",\"answers\":[\"a\",\"b\",\"c\",\"d\"],\"correctIndex\":2}]";
        Activity quiz = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), QuizTimerActivity.class).putExtra("CHALLENGE", one));
        quiz.findViewById(R.id.start_quiz).performClick();
        // Submitting the right choice three times on the last question must count it once, giving
        // "1 out of 1".
        for (int i = 0; i < 3; i++) {
            answer(quiz, 2);
        }
        idle(121000);
        assertEquals("1 out of 1", text(AppHost.next(quiz), R.id.textFinalResult));
    }

    @Test
    public void quizClocksStopWithTheirScreens() {
        Activity home = home();
        Activity quiz = tap(home, 0);
        idle(2000);
        // After back and destroy, the quiz timer text must stay unchanged through five more
        // seconds of looper time.
        quiz.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(quiz);
        String shown = text(quiz, R.id.timer);
        idle(5000);
        assertEquals(shown, text(quiz, R.id.timer));

        Activity challenge = tap(home, 4);
        challenge.findViewById(R.id.start_quiz).performClick();
        // A challenge destroyed right after start must not open the result once its full two
        // minutes have passed.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(challenge);
        idle(121000);
        assertNull(shadowOf(challenge).getNextStartedActivity());
    }

    @Test
    public void tooFastChallengeGoesHomeWithWarning() {
        Activity quiz = tap(home(), 4);
        quiz.findViewById(R.id.start_quiz).performClick();
        // Ten answers with no time passing between them set off the too-fast check.
        for (int i = 0; i < 10; i++) {
            answer(quiz, 0);
        }
        // Nothing happens within 8.5 s; by 9.5 s the quiz has finished and Home is open with the
        // warning.
        idle(8500);
        assertNull(shadowOf(quiz).peekNextStartedActivity());
        idle(1000);
        assertTrue(quiz.isFinishing());
        assertEquals(HomeActivity.class, AppHost.next(quiz).getClass());
        assertEquals("The game was stopped: answers came in too fast.", dialogText());
        // Two more minutes show the stopped challenge's clock never opens a result.
        idle(120000);
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }
}
