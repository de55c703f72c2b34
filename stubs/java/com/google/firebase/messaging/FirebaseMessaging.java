/*
 * Calls always succeed at once; the library's tasks finish after the server answers and can fail.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Messaging topics: logs each call under the tag "FirebaseMessaging", e.g.
 * "subscribeToTopic news", instead of telling the server.
 */
public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.i(TAG, "subscribeToTopic " + topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Log.i(TAG, "unsubscribeFromTopic " + topic);
        return Tasks.forResult(null);
    }
}
