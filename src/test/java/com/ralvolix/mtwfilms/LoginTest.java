/*
 * Tests LoginActivity's sign-in against Firebase's auth and database. Before and after each test,
 * reset signs out, deletes the users node and idles the looper. answerSignIn presses the sign-in
 * button and answers the request it started: either with an intent carrying an account's id,
 * email, display name and photo, or with no data for a cancel. The app then signs in, writes the
 * user record, and merges scores between the database and preferences keys prefixed with the user
 * id. read fetches one value through a single-event listener and idles the looper so the value
 * arrives before returning.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: sign-in on LoginActivity, the signed-in view, the user record and ScoreSync. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        server = AppHost.startContentServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
        reset();
    }

    static void reset() {
        FirebaseAuth.getInstance().signOut();
        // Writing null deletes the node, so every user record from earlier tests is gone.
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
        // The idle lets the sign-out and delete callbacks finish before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PrefsHelper prefs() {
        return new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    /** From Home's sign-in button to LoginActivity. */
    static Activity openLogin(Activity home) {
        // This is Home's own sign-in button, not the drawer item.
        home.findViewById(R.id.sign_in_button).performClick();
        return AppHost.next(home);
    }

    /** Answers LoginActivity's sign-in request as the account g-123 (Ann Lee), or cancels it. */
    static void answerSignIn(Activity login, boolean chosen) {
        login.findViewById(R.id.sign_in_button).performClick();
        // With chosen false the result is RESULT_OK with no data, which the app must treat as no
        // account picked, leaving the user signed out.
        Intent result = !chosen ? null : new Intent().putExtra("id", "g-123").putExtra("email", "ann@example.com")
                .putExtra("displayName", "Ann Lee").putExtra("photoUrl", "https://example.com/ann.png");
        // The result answers the request the button just started, which is taken from the shadow's
        // record here.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity signIn(Activity home) {
        Activity login = openLogin(home);
        answerSignIn(login, true);
        return login;
    }

    /** The value stored in the database stand-in at path, read as the app reads it. */
    static <T> T read(String path, final Class<T> type) {
        // A one-element array lets the anonymous listener hand the value out. It stays null if the
        // listener never fires, and type.cast(null) returns null.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is called back on the main looper, so the idle is what fills value before
        // the return.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    private static void assertSignedIn(Activity login, boolean signedIn) {
        // One check covers all four signs of the state: the detail text, the signed-in grid, the
        // sign-in button and FirebaseAuth's current user.
        assertEquals(signedIn ? "Signed in as Ann Lee" : "Signed out",
                ((TextView) login.findViewById(R.id.detail)).getText().toString());
        assertEquals(signedIn ? View.VISIBLE : View.GONE, login.findViewById(R.id.grid_login).getVisibility());
        assertEquals(signedIn ? View.GONE : View.VISIBLE, login.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(signedIn, FirebaseAuth.getInstance().getCurrentUser() != null);
    }

    @Test
    public void signInShowsTheUserAndPullsHigherRemoteScores() {
        // The remote record is seeded before the app runs, with some values above the local ones
        // and some below.
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users/g-123");
        user.child("total/moviesscore").setValue(30);
        user.child("total/moviesquestions").setValue(40);
        user.child("total/seriesscore").setValue(3);
        user.child("total/seriesquestions").setValue(50);
        user.child("scores/movies_short_game_score").setValue(9);
        user.child("scores/movies_short_game_time").setValue("1:05");
        user.child("scores/trivia_long_game_score").setValue(20);
        user.child("scores/challenge_highest_game_score").setValue(17);
        PrefsHelper prefs = prefs();
        // Local values for the same user, keyed by id plus name: series 5 of 10, and trivia long
        // score 31.
        prefs.putInt("g-123series_total_score", 5);
        prefs.putInt("g-123series_total_questions", 10);
        prefs.putInt("g-123trivia_long_game_score", 31);

        Activity home = AppHost.launch(null);
        // The welcome dialog appears on the first launch, before any sign-in.
        assertEquals(home.getString(R.string.welcome_message), QuizTest.dialogText());
        Activity login = signIn(home);

        assertSignedIn(login, true);
        // The signed-in id is stored under userID and prefixes every per-user score key.
        assertEquals("g-123", prefs.getString("userID", null));
        // Access and creation times are only checked to exist, since their values depend on the
        // clock.
        assertNotNull(read("users/g-123/accessedTime", String.class));
        assertEquals("Ann Lee", read("users/g-123/username", String.class));
        assertEquals("ann@example.com", read("users/g-123/email", String.class));
        assertNotNull(read("users/g-123/createdTime", String.class));
        // The remote movies totals of 30 of 40 beat the absent local ones and are pulled.
        assertEquals(30, prefs.getInt("g-123movies_total_score", 0));
        assertEquals(40, prefs.getInt("g-123movies_total_questions", 0));
        // Series stays at the local 5 of 10. The remote score 3 is lower, and its 50 questions are
        // not taken either, so a score and its question count move together.
        assertEquals(5, prefs.getInt("g-123series_total_score", 0));
        assertEquals(10, prefs.getInt("g-123series_total_questions", 0));
        // Single-game values with no local entry are copied from the database, the time string
        // along with its score.
        assertEquals(9, prefs.getInt("g-123movies_short_game_score", 0));
        assertEquals("1:05", prefs.getString("g-123movies_short_game_time", null));
        // Local trivia 31 beats remote 20, so it is kept; challenge 17 had no local value and is
        // pulled.
        assertEquals(31, prefs.getInt("g-123trivia_long_game_score", 0));
        assertEquals(17, prefs.getInt("g-123challenge_highest_game_score", 0));
    }

    @Test
    public void cancelSignOutDisconnectAndButtons() {
        Activity login = openLogin(AppHost.launch(null));
        // A cancelled pick leaves the screen signed out.
        answerSignIn(login, false);
        assertSignedIn(login, false);

        answerSignIn(login, true);
        assertSignedIn(login, true);
        login.findViewById(R.id.button_game_center).performClick();
        // The game center button only shows a toast.
        assertEquals("Coming soon!", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.sign_out_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSignedIn(login, false);

        answerSignIn(login, true);
        // Disconnect asks first. Cancelling the dialog closes it and keeps the user signed in;
        // confirming with btn_dialog signs out.
        login.findViewById(R.id.disconnect_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertSignedIn(login, true);
        login.findViewById(R.id.disconnect_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSignedIn(login, false);
    }
}
