/*
 * Turns each incoming Firebase message into a notification that opens an activity when tapped.
 * Title and text come from the notification payload, then non-null data values "title" and "text"
 * replace them; the data key "host" picks the channel and feeds AppUtils, which builds the tap
 * intent. A new token triggers topic subscriptions instead.
 */
package com.ralvolix.mtwfilms.presenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.AppUtils;
import com.ralvolix.mtwfilms.view.MTWApplication;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a notification for each incoming message
 */

public class MessagingService extends FirebaseMessagingService {

    public static final String TAG = MessagingService.class.getSimpleName();
    /**
     * Static and reset from the clock for each message; it serves as both the PendingIntent
     * request code and the notification id, so consecutive notifications do not replace each
     * other.
     */
    public static int notificationId = 0;
    /**
     * Instance fields keep their values between messages while the service lives: if a later
     * message carries neither a notification nor a data title, the previous title and text are
     * shown again.
     */
    public String title;
    public String text;
    public String imageUrl; //Never assigned, only logged
    public String sound;

    public String host;
    public int priority;

    @Override
    public void onMessageReceived(RemoteMessage remote_message) {
        super.onMessageReceived(remote_message);

        if (remote_message.getNotification() != null) {
            //Get notification information
            title = remote_message.getNotification().getTitle();
            text = remote_message.getNotification().getBody();
            Log.d(TAG, "Notification: image " + imageUrl + ", title: " + title + ", text: " + text + ", sound: " + sound);
        }

        // The message's delivery priority (unknown, high, normal) becomes a notification priority.
        priority = remote_message.getPriority() == RemoteMessage.PRIORITY_HIGH
                ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT;
        // Null when the data map has no "host" key, which leaves the default channel in place
        // below.
        host = remote_message.getData().get("host");

        //Set data or override the message if data is present
        if (remote_message.getData().size() > 0) {
            if (remote_message.getData().get("title") != null)
                title = remote_message.getData().get("title");
            if (remote_message.getData().get("text") != null)
                text = remote_message.getData().get("text");

        }
        // Casting the millisecond clock to int keeps only its low 32 bits, so the id may be
        // negative; it only needs to differ between messages.
        notificationId = (int) System.currentTimeMillis();
        String channel_id = getString(R.string.default_notification_channel_id);
        // Only "news" and "rest" select their own channels; a null or any other host keeps the
        // channel id from the default_notification_channel_id string resource.
        if (host != null) {
            switch (host) {
                case "news":
                    channel_id = "news";
                    break;

                case "rest":
                    channel_id = "rest";
                    break;

                default:
            }
        }
        //Set Pending Intent
        Intent intent = AppUtils.createNavigationIntent(MTWApplication.getAppContext(), host, title, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once, so a second tap cannot send it
        // again.
        PendingIntent pending_intent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        //Title, text, auto-cancel, small icon, content intent, time, lights, colour, big-text style and priority
        NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(MTWApplication.getAppContext(), channel_id)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.news_mtw)
                .setContentIntent(pending_intent).setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setLights(Color.GREEN, 300, 100)
                .setColor(ContextCompat.getColor(this, R.color.text_yellow_first))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(priority);

        Notification notification = notification_builder.build();
        NotificationManager notification_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs its channel to exist; both topic channels are
        // created on every message, which for an existing channel leaves its importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Set notification channels
            NotificationChannel news_channel = new NotificationChannel("news", "News", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel rest_channel = new NotificationChannel("rest", "Rest", NotificationManager.IMPORTANCE_DEFAULT);
            List<NotificationChannel> notification_channels = new ArrayList<>();
            notification_channels.add(news_channel);
            notification_channels.add(rest_channel);
            if (notification_manager != null)
                notification_manager.createNotificationChannels(notification_channels);
        }
        if (notification_manager != null)
            notification_manager.notify(notificationId, notification);
    }

    /**
     * The new token itself is not used; each token refresh subscribes this device to both topics
     * again.
     */
    @Override
    public void onNewToken(String s) {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseMessaging.getInstance().subscribeToTopic("rest");
    }
}
