package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Messaging: a push message read from the extras it was delivered with.
 * Keys starting with "google." or "gcm." and "from", "message_type" and "collapse_key" belong to
 * the delivery; every other String entry is data. The notification part comes from
 * "gcm.notification.title" and "gcm.notification.body", the priority from "google.priority".
 */
public class RemoteMessage {

    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Bundle bundle;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Unlike the library, a notification holds only a title and a body, read from the
     * gcm.notification keys alone; other notification fields and the gcm.n. key forms are not
     * read.
     */
    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
        Map<String, String> entries = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type")
                    && !key.equals("collapse_key")) {
                entries.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(entries);
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getPriority() {
        String priority = bundle.getString("google.priority");
        if ("high".equals(priority)) {
            return PRIORITY_HIGH;
        }
        if ("normal".equals(priority)) {
            return PRIORITY_NORMAL;
        }
        return PRIORITY_UNKNOWN;
    }

    public Notification getNotification() {
        return notification;
    }
}
