package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: the result of a successful sign-in; the user is read through
 * FirebaseAuth.getCurrentUser.
 */
public class AuthResult {

    AuthResult() {
    }
}
