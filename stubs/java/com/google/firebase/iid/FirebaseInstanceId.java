/*
 * The token is never kept across restarts, unlike the library's stored token.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID: the instance token is a random value made once per process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
