/*
 * Checks the information screens reached from Home's drawer. Help and Privacy must load their
 * pages into a WebView, About's buttons must start view intents and a mail chooser, and Project
 * must send the user to the store app or the store web page and show a dialog for music. Before
 * each test, setUp starts the content server and launches Home; open taps a drawer item and builds
 * the screen it started. Links are checked through the intents the screens start, read from
 * Robolectric's record, so nothing is actually opened.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 to 17: Help, Privacy, About and Project, each opened from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * MARKET and STORE_PAGE address the same store listing: one for a store app, one for a
     * browser.
     */
    private static final String MARKET = "market://details?id=com.example.meettheworld";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.meettheworld";

    private HttpServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startContentServer();
        home = AppHost.launch(null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The looper is not idled here, so this relies on the item starting its activity during the
     * tap itself.
     */
    private Activity open(int item) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return AppHost.next(home);
    }

    private static void click(Activity screen, String text) {
        // getTouchables lists only views that accept touches, so plain labels are passed over. The
        // first view whose text equals the caption exactly is clicked.
        for (android.view.View view : screen.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Registers a made-up handler package for the intent. Once activity checking is on, this lets
     * the intent resolve, so its start is recorded.
     */
    private static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "handler.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void helpAndPrivacyLoadTheirPages() {
        Activity help = open(R.id.nav_help);
        assertEquals("https://samplebrand.example/help-page-countries/",
                shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        Activity privacy = open(R.id.nav_privacy);
        assertEquals("https://privacy.example/privacy-policy/",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aboutOpensTheLinksAndTheMailChooser() {
        Activity about = open(R.id.nav_about);
        String[][] links = {{"Facebook", "https://www.facebook.com/samplebrandpage/"},
                {"Twitter", "https://twitter.com/samplebrand"}, {"Web site", "https://samplebrand.example/"}};
        for (String[] link : links) {
            click(about, link[0]);
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getDataString());
        }

        // The email button is found by its caption from resources, so the test follows the app's
        // own string.
        String send = about.getString(R.string.send_email);
        click(about, send);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual mail intent in EXTRA_INTENT; that inner intent is the one
        // checked for action, type and recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[]{"contact@samplebrand.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With activity checking on, starting an intent that nothing resolves throws. Here the
        // send action must start nothing and show the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about, send);
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(R.string.send_email_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectOpensTheStoreOrItsWebPageAndMusicIsComingSoon() {
        Activity project = open(R.id.nav_project);
        // Checking is turned on before any handler is registered, so the link started depends on
        // what resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // At first only the web page resolves, so the button must fall back to it.
        handle(view(STORE_PAGE));
        project.findViewById(R.id.mtw_countries).performClick();
        assertEquals(STORE_PAGE, shadowOf(project).getNextStartedActivity().getDataString());

        // Once the market link resolves as well, the same button must choose it.
        handle(view(MARKET));
        project.findViewById(R.id.mtw_countries).performClick();
        assertEquals(MARKET, shadowOf(project).getNextStartedActivity().getDataString());

        project.findViewById(R.id.mtw_music).performClick();
        // The looper is idled so the dialog opened by the click is in place before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(project.getString(R.string.coming_soon),
                ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
    }
}
