/*
 * Opens the settings screen from Home's drawer and checks that spinner choices, theme changes, the
 * question download and the toggles are saved to PrefsHelper and act on the screens. Before each
 * test the static applied theme in MTWApplication is reset and the saved theme reloaded.
 * openSettings takes the intent the drawer started and builds SettingsActivity from it under a
 * controller, so a theme change shows up as the controller holding a new instance. Whether
 * questions read as ready depends on whether the content server ran while settings opened.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;
import com.ralvolix.mtwfilms.view.MTWApplication;
import com.ralvolix.mtwfilms.view.NewsActivity;
import com.ralvolix.mtwfilms.view.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

/** Job 10: the settings screen, reached from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * All tests read and write the same application preferences the screens use.
     */
    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());

    @Before
    public void resetTheme() {
        // The theme and its spinner position are process-wide; start from the saved default.
        MTWApplication.appliedTheme = -1;
        // Reapplies the stored theme once the static field has been reset.
        ThemeManager.loadSavedTheme(prefs);
    }

    /** Settings from the drawer of the Home screen that the launcher opened, with its controller. */
    private ActivityController<SettingsActivity> openSettings() {
        Activity home = AppHost.launch(null);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The intent is taken rather than followed, so the screen can be built under a controller
        // that tracks recreation.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // The spinner's selection listener runs through the main looper, so it is idled before
        // prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choicesAreSavedAndThemeRecreatesTheScreen() throws Exception {
        // The server runs only while settings opens, so the status reads ready; finally stops it
        // even if opening fails.
        HttpServer server = AppHost.startContentServer();
        ActivityController<SettingsActivity> controller;
        try {
            controller = openSettings();
        } finally {
            server.stop(0);
        }
        SettingsActivity settings = controller.get();
        assertTrue(AppHost.visibleTexts(settings).contains("Questions: ready"));
        assertEquals(View.GONE, settings.findViewById(R.id.button_download).getVisibility());

        // Question spinner position 2 saves 50 and mode position 1 saves 1, as the next assertions
        // expect.
        select(settings, R.id.spQuestions, 2);
        select(settings, R.id.spMode, 1);
        assertEquals(50, prefs.getInt("numberofquestion", 0));
        assertEquals(1, prefs.getInt("modeselection", 0));

        // Theme position 1 recreates the screen: the controller then holds a new instance with the
        // SciFi theme and the question spinner still at 2.
        select(settings, R.id.spThemes, 1);
        SettingsActivity recreated = controller.get();
        assertNotSame(settings, recreated);
        assertEquals(1, prefs.getInt("theme", 0));
        assertEquals((Integer) R.style.Theme_SciFi, shadowOf(recreated).callGetThemeResId());
        assertEquals(2, ((Spinner) recreated.findViewById(R.id.spQuestions)).getSelectedItemPosition());

        ((NavigationView) recreated.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
        // A screen opened after the change, here news, also takes the saved theme.
        Activity news = AppHost.next(recreated);
        assertEquals(NewsActivity.class, news.getClass());
        assertEquals((Integer) R.style.Theme_SciFi, shadowOf(news).callGetThemeResId());

        // Going back to position 0 saves 0 and recreates the screen with the Theater theme.
        select(recreated, R.id.spThemes, 0);
        assertEquals(0, prefs.getInt("theme", 1));
        assertEquals((Integer) R.style.Theme_Theater, shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void downloadFailsWhileServerIsDownThenSucceeds() throws Exception {
        // No server is running, so the status reads not downloaded and the download button is
        // visible.
        SettingsActivity settings = openSettings().get();
        View button = settings.findViewById(R.id.button_download);
        TextView status = settings.findViewById(R.id.tv_trivia_questions);
        assertEquals("Questions: not downloaded", status.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.downloading_spinner).getVisibility());
        // The download finishes off the main thread, so the test polls for the failure toast; the
        // spinner is hidden again afterwards.
        AppHost.waitFor(() -> "Download failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.downloading_spinner).getVisibility());

        // With a server up, the same button succeeds, after which the status reads ready and the
        // button is gone.
        HttpServer server = AppHost.startContentServer();
        try {
            button.performClick();
            AppHost.waitFor(() -> "Questions downloaded.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
        }
        assertEquals("Questions: ready", status.getText().toString());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void togglesSaveSubscribeAndToast() {
        SettingsActivity settings = openSettings().get();
        View notifications = settings.findViewById(R.id.toggle_button_notifications);
        // Clearing the log leaves only this test's messaging calls to compare.
        ShadowLog.clear();

        notifications.performClick();
        assertFalse(prefs.getBoolean("toggle_notifications", true));
        assertEquals("Notifications off", ShadowToast.getTextOfLatestToast());
        notifications.performClick();
        assertTrue(prefs.getBoolean("toggle_notifications", false));
        assertEquals("Notifications on", ShadowToast.getTextOfLatestToast());
        // Turning notifications off unsubscribes from news and rest, and turning them on
        // subscribes to both again, in that order.
        assertEquals(Arrays.asList("unsubscribeFromTopic news", "unsubscribeFromTopic rest", "subscribeToTopic news",
                "subscribeToTopic rest"), ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .map(item -> item.msg).collect(Collectors.toList()));

        View wifi = settings.findViewById(R.id.toggle_button_wifi_only);
        wifi.performClick();
        // The Wi-Fi toggle only saves toggle_wifi and toasts its new state.
        assertFalse(prefs.getBoolean("toggle_wifi", true));
        assertEquals("Wi-Fi only off", ShadowToast.getTextOfLatestToast());
        wifi.performClick();
        assertTrue(prefs.getBoolean("toggle_wifi", false));
        assertEquals("Wi-Fi only on", ShadowToast.getTextOfLatestToast());
    }
}
