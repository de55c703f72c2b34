/*
 * Robolectric tests that launch the app through AppHost, mostly while AppHost.startContentServer
 * is serving, then check the stored preferences and the activity that opened. syncWithServer stops
 * the server in a finally block, so a failed launch never leaves it running for the next test.
 * syncWith passes an edited copy of the served files through the quizdata.dir system property.
 * Expected defaults such as "Empty" assume that each test starts with nothing stored.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.SPTag;
import com.ralvolix.mtwfilms.view.HomeActivity;
import com.ralvolix.mtwfilms.view.NewsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The splash screen's content sync and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashSyncTest {

    private PrefsHelper prefs;

    @Before
    public void setUp() {
        prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void syncStoresEveryCachedSet() throws Exception {
        syncWithServer();
        for (String key : new String[]{SPTag.SERIES_SAVE_SP_EN, SPTag.TRIVIA_SAVE_SP_EN, SPTag.CHALLENGE_SAVE_SP_EN}) {
            assertTrue(key, prefs.getString(key, "Empty").startsWith("[{\"id\""));
        }
        assertTrue(prefs.getString(SPTag.OFFLINE_SAVE_SP_EN, "Empty").contains("correctIndex"));
        assertTrue(prefs.getString("jsonEnNewsSP", "Empty").contains("\"type\""));
        // The stored question version goes from unset, read as 0, to 1; with it needs_update is
        // cleared and downloaded_questions is set.
        assertEquals(1, prefs.getInt("version_que", 0));
        assertFalse(prefs.getBoolean("needs_update", true));
        assertTrue(prefs.getBoolean("downloaded_questions", false));
    }

    @Test
    @Config(qualifiers = "de")
    public void otherLanguagesGetTheEnglishSetsThatHomeReads() throws Exception {
        syncWithServer();
        assertTrue(prefs.getString(SPTag.MOVIES_SAVE_SP_EN, "Empty").startsWith("[{\"id\""));
    }

    @Test
    @Config(qualifiers = "sr")
    public void serbianGetsTheSerbianSets() throws Exception {
        syncWithServer();
        // The movies check looks for a Serbian word, not just the start of an array, so it tests
        // which set was stored.
        assertTrue(prefs.getString(SPTag.MOVIES_SAVE_SP_RS, "Empty").contains("Spilberg"));
        assertTrue(prefs.getString(SPTag.OFFLINE_SAVE_SP_RS, "Empty").startsWith("[{\"id\""));
        assertTrue(prefs.getString("jsonRsNewsSP", "Empty").contains("\"type\""));
    }

    private void syncWithServer() throws Exception {
        HttpServer server = AppHost.startContentServer();
        try {
            AppHost.launch(null);
        } finally {
            server.stop(0);
        }
    }

    /** The "news" host, with its title and text, is PushTest's notificationScreenShowsExtrasAndReturnsHome. */
    @Test
    public void restHostOpensNews() {
        Bundle rest = new Bundle();
        rest.putString("host", "rest");
        // launch returns the activity that opened; the host extra "rest" routes to NewsActivity
        // with no content server running.
        assertEquals(NewsActivity.class, AppHost.launch(rest).getClass());
    }

    @Test
    public void serverDownKeepsTheCacheAndOpensHome() {
        // No content server is started here, so the sync fails; the cached movies value and the
        // needs_update flag must survive, and Home must still open.
        prefs.putString(SPTag.MOVIES_SAVE_SP_EN, "[]");
        prefs.putBoolean("needs_update", true);
        assertEquals(HomeActivity.class, AppHost.launch(null).getClass());
        assertEquals("[]", prefs.getString(SPTag.MOVIES_SAVE_SP_EN, "Empty"));
        assertTrue(prefs.getBoolean("needs_update", false));
    }

    /** A copy of the server's files in a new folder, for a test to change before serving it. */
    static Path serverFiles() throws Exception {
        // Copies only the top level of stubs/json, resolved against the working directory, into a
        // new temporary folder that the test may edit.
        Path dir = Files.createTempDirectory("quizdata");
        for (Path file : Files.newDirectoryStream(Paths.get("stubs/json"))) {
            Files.copy(file, dir.resolve(file.getFileName()));
        }
        return dir;
    }

    private void syncWith(Path dir) throws Exception {
        // Clearing the process-wide property afterwards keeps later tests on the default files.
        System.setProperty("quizdata.dir", dir.toString());
        try {
            syncWithServer();
        } finally {
            System.clearProperty("quizdata.dir");
        }
    }

    @Test
    public void versionFileDecidesUpdateAndDownload() throws Exception {
        Path dir = serverFiles();
        // Questions 1 equals the stored version_que of 1, so nothing downloads and the movies key
        // stays unset, while app 11 sets needs_update.
        Files.write(dir.resolve("mtw-version.json"), "{\"films\": {\"app\": 11, \"questions\": 1}}".getBytes());
        prefs.putInt("version_que", 1);
        syncWith(dir);
        assertTrue(prefs.getBoolean("needs_update", false));
        assertFalse(prefs.getBoolean("downloaded_questions", true));
        assertEquals("Empty", prefs.getString(SPTag.MOVIES_SAVE_SP_EN, "Empty"));
    }

    @Test
    public void aFailedDownloadKeepsItsCachedSet() throws Exception {
        Path dir = serverFiles();
        // With the English movies file gone, only that download fails: its cached "[]" stays and
        // the series set still arrives, so one failure does not stop the others.
        Files.delete(dir.resolve("mtw-films-movies-en.json"));
        prefs.putString(SPTag.MOVIES_SAVE_SP_EN, "[]");
        syncWith(dir);
        assertEquals("[]", prefs.getString(SPTag.MOVIES_SAVE_SP_EN, "Empty"));
        assertTrue(prefs.getString(SPTag.SERIES_SAVE_SP_EN, "Empty").startsWith("[{\"id\""));
    }
}
