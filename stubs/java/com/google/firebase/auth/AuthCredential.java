/*
 * Has no getProvider, unlike the library's class.
 */
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: the tokens FirebaseAuth.signInWithCredential signs in with.
 */
public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
