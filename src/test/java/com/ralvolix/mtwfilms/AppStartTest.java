/*
 * Checks the cold start end to end. With the content server running, launching from the manifest's
 * launcher must land on HomeActivity showing the five play options. The start's sync must also
 * have stored English movie questions in preferences. The server is stopped in finally, so its
 * port is released even when an assertion fails.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.SPTag;
import com.ralvolix.mtwfilms.view.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, as the README's start command runs it: the launcher, the content sync, Home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAtTheLauncher() throws Exception {
        HttpServer server = AppHost.startContentServer();
        try {
            Activity screen = AppHost.launch(null);
            // The printed screen name and texts show where the start ended when a run fails.
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : AppHost.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            assertEquals(HomeActivity.class, screen.getClass());
            assertTrue(AppHost.visibleTexts(screen).containsAll(Arrays.asList(
                    screen.getString(R.string.play_movies), screen.getString(R.string.play_series),
                    screen.getString(R.string.play_trivia), screen.getString(R.string.play_offline),
                    screen.getString(R.string.play_time))));
            PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
            // The "Empty" default makes the check fail when nothing was stored; a stored question
            // set contains the word "question".
            assertTrue(prefs.getString(SPTag.MOVIES_SAVE_SP_EN, "Empty").contains("question"));
        } finally {
            server.stop(0);
        }
    }
}
