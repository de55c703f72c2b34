/*
 * Drives the app under Robolectric the way the Android host would. launch builds the manifest's
 * launcher intent, starts that activity, pumps the main looper through waitFor until it finishes,
 * and hands the intent it started to next, which builds the following screen. The content server
 * binds an ephemeral port, and the http.proxyPort system property is pointed at that port. Until
 * then, the static block points the property at a closed loopback port. visibleTexts flattens a
 * screen's shown text views into a list for assertions.
 */
package com.ralvolix.mtwfilms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import quizdata.ContentServer;

/**
 * Plays the Android host's part under Robolectric: starts the manifest's launcher, follows the
 * screens that the app starts, and reads what a screen shows.
 */
public final class AppHost {

    static {
        // Until a test starts the content server, the JVM's HTTP proxy is a free port that nothing answers on.
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            // Binding port 0 lets the system choose a free loopback port. Try-with-resources
            // closes the socket as soon as its number is recorded, which leaves the port unbound.
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        } catch (IOException e) {
            // A failure here aborts class initialization, so every test that uses AppHost fails
            // instead of running with the proxy port unset.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Only static helpers; never instantiated.
     */
    private AppHost() {
    }

    /** The content server stand-in on a free port, which the JVM then uses as its HTTP proxy. */
    public static HttpServer startContentServer() throws IOException {
        // Port 0 again lets the system pick. The port actually bound is read back from the
        // server's address and replaces the closed one set by the static block. The caller owns
        // the returned server and must stop it.
        HttpServer server = ContentServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Starts the launcher activity (with the given extras), lets the splash finish and returns the screen it opened. */
    public static Activity launch(Bundle extras) {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry is the first screen, the splash. The intent is assumed
        // non-null here, since putExtras or start would throw on null.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            // Extras travel on the launcher intent, which is how a notification's host, title and
            // text reach the first screen.
            launcher.putExtras(extras);
        }
        Activity splash = start(launcher);
        // The splash hands off by starting the next screen and finishing itself, possibly after
        // background work, so the looper is pumped until isFinishing turns true.
        waitFor(splash::isFinishing);
        // This can be null when the splash finished without starting anything.
        return next(splash);
    }

    /** Creates, starts and shows the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            // The class is loaded from the component name, so the intent must be explicit. A
            // missing class becomes a test failure rather than a checked exception.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its views exist and are attached when this returns.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        // The shadow hands the recorded intent out only once, so following the same screen twice
        // gives a different intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Runs the main looper until the condition holds; background work goes on meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        // The 60-second deadline bounds the wait. The condition is tested before any sleep, so one
        // that already holds returns at once without idling.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives background threads time to post their results before the
                // looper runs them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // idle() runs everything currently queued on the main looper, including callbacks
            // posted by background work.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the shown text views on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden subtrees are skipped whole, since isShown is false when the view or any ancestor
        // is not visible.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Traversal is depth-first, parent before children, in child index order; this is what
            // gives layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
