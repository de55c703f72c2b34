/*
 * Exercises BaseActivity's navigation drawer and toolbar, starting from the screen that the launch
 * opens. Each test signs out of FirebaseAuth and starts the content server before it runs, and
 * stops the server and signs out again afterwards, so menu titles and the profile item begin in
 * the signed-out state. A tap goes through the NavigationView's menu with performIdentifierAction;
 * the main looper is then idled and AppHost.next builds any started screen, so a tap that starts
 * nothing yields null. The drawer's slide is advanced by hand in settle.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvolix.mtwfilms.view.AboutActivity;
import com.ralvolix.mtwfilms.view.HelpActivity;
import com.ralvolix.mtwfilms.view.HomeActivity;
import com.ralvolix.mtwfilms.view.LoginActivity;
import com.ralvolix.mtwfilms.view.NewsActivity;
import com.ralvolix.mtwfilms.view.PrivacyActivity;
import com.ralvolix.mtwfilms.view.ProfileActivity;
import com.ralvolix.mtwfilms.view.ProjectActivity;
import com.ralvolix.mtwfilms.view.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 14: the drawer and the toolbar of BaseActivity, from the screen the app opened. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Signing out first means no user left signed in elsewhere changes the sign-in title or
        // the profile tap.
        FirebaseAuth.getInstance().signOut();
        server = AppHost.startContentServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
        FirebaseAuth.getInstance().signOut();
    }

    private static Menu menu(Activity screen) {
        return ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu();
    }

    /** Taps the drawer item and returns the screen it opened (null when it opened none). */
    private static Activity tap(Activity screen, int id) {
        // performIdentifierAction runs the item's selection handling as a tap would. idle() then
        // flushes posted work before next reads the started intent.
        menu(screen).performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.next(screen);
    }

    /**
     * A screen's own entry must be both checked and disabled. Checked marks where the user is, and
     * disabled keeps the item from being chosen again.
     */
    private static void assertOwnItem(Activity screen, int id) {
        MenuItem item = menu(screen).findItem(id);
        assertTrue(item.isChecked());
        assertFalse(item.isEnabled());
    }

    @Test
    public void eachItemOpensItsScreenWithItsOwnItemCheckedAndDisabled() {
        Activity home = AppHost.launch(null);
        assertOwnItem(home, R.id.nav_home);
        // While signed out, the sign-out item is titled for signing in.
        assertEquals("Sign in", menu(home).findItem(R.id.nav_sign_out).getTitle().toString());

        // Profile needs a signed-in user. Signed out, the tap starts nothing and shows the
        // not-signed-in toast instead.
        assertNull(tap(home, R.id.nav_profile));
        assertEquals(home.getString(R.string.not_signed_in), ShadowToast.getTextOfLatestToast());

        // ids and screens are parallel arrays: the item at index i must open the screen at index
        // i.
        int[] ids = {R.id.nav_news, R.id.nav_help, R.id.nav_project, R.id.nav_privacy,
                R.id.nav_settings, R.id.nav_about};
        Class<?>[] screens = {NewsActivity.class, HelpActivity.class, ProjectActivity.class,
                PrivacyActivity.class, SettingsActivity.class, AboutActivity.class};
        Activity opened = null;
        for (int i = 0; i < ids.length; i++) {
            // Every item is tapped from home, not from the screen opened before it. The last
            // screen opened, About, is kept for the Home check below.
            opened = tap(home, ids[i]);
            assertEquals(screens[i], opened.getClass());
            assertOwnItem(opened, ids[i]);
        }
        // Signed out, this item opens LoginActivity rather than signing anyone out.
        assertEquals(LoginActivity.class, tap(home, R.id.nav_sign_out).getClass());

        // Home is checked through its intent alone. It must name HomeActivity and carry
        // FLAG_ACTIVITY_CLEAR_TOP, which brings back the existing Home and drops the screens above
        // it instead of stacking a new one.
        menu(opened).performIdentifierAction(R.id.nav_home, 0);
        Intent back = shadowOf(opened).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void signedInUserOpensProfileAndSeesSignOut() {
        // LoginActivity is reached through the drawer's sign-in item, and then its sign-in request
        // is answered with account extras.
        Activity login = tap(AppHost.launch(null), R.id.nav_sign_out);
        login.findViewById(R.id.sign_in_button).performClick();
        Intent result = new Intent().putExtra("id", "g-123").putExtra("email", "ann@example.com")
                .putExtra("displayName", "Ann Lee").putExtra("photoUrl", "https://example.com/ann.png");
        // receiveResult delivers the extras as the result of the request the sign-in button just
        // started, so the app signs in without any account picker being shown.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        // Home is opened from LoginActivity after sign-in, so its menu is built in the signed-in
        // state.
        Activity home = tap(login, R.id.nav_home);
        assertEquals("Sign out", menu(home).findItem(R.id.nav_sign_out).getTitle().toString());
        Activity profile = tap(home, R.id.nav_profile);
        assertEquals(ProfileActivity.class, profile.getClass());
        assertOwnItem(profile, R.id.nav_profile);
    }

    @Test
    public void helpAndPrivacyNeedAConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity home = AppHost.launch(null);
        for (int id : new int[] {R.id.nav_help, R.id.nav_privacy}) {
            // The toast is reset each round, so the second item cannot pass on the first item's
            // toast.
            ShadowToast.reset();
            assertNull(tap(home, id));
            assertEquals(home.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * DrawerLayout slides the drawer with a scroller that only advances when computeScroll is
     * called. 50 steps of 20 ms of looper time, one simulated second in all, let an open or close
     * run to the end.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The navigation icon is taken to be the toolbar's first ImageButton child, since no id is
     * looked up.
     */
    private static ImageButton navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                return (ImageButton) child;
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void toolbarButtonAndBackOpenAndCloseTheDrawer() {
        Activity home = AppHost.launch(null);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ImageButton button = navigationButton(home.findViewById(R.id.toolbar));

        // Two clicks on the same button must open and then close the drawer.
        button.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        button.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        button.performClick();
        settle(drawer);
        // With the drawer open, back only closes the drawer and the screen stays. A second back,
        // with the drawer closed, finishes the activity.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
