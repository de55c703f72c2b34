package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: makes a credential from a Google sign-in's tokens.
 */
public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * An access token alone does not sign in here, unlike the library.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}
