/*
 * Tests the notification screen and the Firebase messaging services. push clears posted
 * notifications, delivers the intent with the receive action to a freshly built MessagingService,
 * and requires exactly one notification. shown() joins that notification's channel, title and text
 * into one string. tapOf reads the intent saved in the notification's PendingIntent, which
 * AppHost.start can then open. The last test delivers a new-token intent and an instance-id event,
 * then checks the topic subscriptions in the log and the token kept in preferences.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvolix.mtwfilms.presenter.InstanceIDService;
import com.ralvolix.mtwfilms.presenter.MessagingService;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.view.HomeActivity;
import com.ralvolix.mtwfilms.view.NewsActivity;
import com.ralvolix.mtwfilms.view.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 12 and 13: the notification screen and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void assertShows(Activity screen, String title, String text) {
        assertEquals(NotificationActivity.class, screen.getClass());
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains(title) && texts.contains(text));
    }

    /** Delivers the message to the service as the platform does; returns the notification posted. */
    private Notification push(Intent message) {
        // Cleared first, so the size check counts only this message's notification.
        manager.cancelAll();
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MessagingService.class, message.setAction("com.google.android.c2dm.intent.RECEIVE"))
                .create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String shown(Notification n) {
        // Channel id, title and text joined by spaces; a news message with title t and text x
        // gives "news t x".
        return n.getChannelId() + " " + n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    private static Intent tapOf(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationScreenShowsExtrasAndReturnsHome() {
        Bundle extras = new Bundle();
        // host says what the notification is about; title and text are what the screen must show.
        extras.putString("host", "news");
        extras.putString("title", "Festival week");
        extras.putString("text", "New questions every day.");
        // The extras ride on the launcher intent, and the start must pass them on so that
        // NotificationActivity opens instead of Home.
        Activity screen = AppHost.launch(extras);
        assertShows(screen, "Festival week", "New questions every day.");

        ArrayList<View> home = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(home, "Home", View.FIND_VIEWS_WITH_TEXT);
        // Of the views whose text matches "Home", only a Button is clicked, so labels with that
        // text are skipped.
        home.stream().filter(view -> view instanceof Button).findFirst().get().performClick();
        assertTrue(screen.isFinishing());
        Activity next = AppHost.next(screen);
        assertEquals(HomeActivity.class, next.getClass());
        // Home opened from here must carry FLAG_ACTIVITY_CLEAR_TOP, returning to the existing Home
        // rather than stacking another.
        assertTrue((next.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void messageBecomesNotificationOpeningItsHostsScreen() {
        // base carries a notification payload title T and body B plus a high priority; each case
        // below adds its own data extras.
        Intent base = new Intent().putExtra("gcm.notification.title", "T").putExtra("gcm.notification.body", "B")
                .putExtra("google.priority", "high");

        // With host news, the data title and text win over the payload, giving "news t x", and the
        // tap opens the notification screen with them.
        Notification news = push(new Intent(base).putExtra("host", "news").putExtra("title", "t").putExtra("text", "x"));
        assertEquals("news t x", shown(news));
        assertShows(AppHost.start(tapOf(news)), "t", "x");
        // Both channels exist once the first message has been handled.
        assertNotNull(manager.getNotificationChannel("news"));
        assertNotNull(manager.getNotificationChannel("rest"));

        // With host rest and no data texts, the payload's T and B are shown on channel rest, and
        // the tap goes to NewsActivity.
        Notification rest = push(new Intent(base).putExtra("host", "rest"));
        assertEquals("rest T B", shown(rest));
        assertEquals(NewsActivity.class.getName(), tapOf(rest).getComponent().getClassName());

        // With no host and no payload, the data texts go to the default channel and the tap opens
        // Home.
        Notification plain = push(new Intent().putExtra("title", "data only").putExtra("text", "x"));
        assertEquals("default data only x", shown(plain));
        assertEquals(HomeActivity.class.getName(), tapOf(plain).getComponent().getClassName());
    }

    @Test
    public void newTokenResubscribesAndRefreshedTokenIsStored() {
        ShadowLog.clear();
        Robolectric.buildService(MessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1")).create().startCommand(0, 1);
        // A new token must subscribe to the news and rest topics, in that order, as read from the
        // log lines tagged FirebaseMessaging.
        assertEquals(Arrays.asList("subscribeToTopic news", "subscribeToTopic rest"), ShadowLog.getLogsForTag(
                "FirebaseMessaging").stream().map(item -> item.msg).collect(Collectors.toList()));

        Robolectric.buildService(InstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The token that FirebaseInstanceId reports after the refresh event must be the one stored
        // under firebase_token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                new PrefsHelper(app).getString("firebase_token", null));
    }
}
