/*
 * Unlike the library, the options sit in one static field, so the latest intent from any client
 * governs every result.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (play-services-auth): hands out the sign-in intent (see GoogleSignIn
 * for how its result is answered) and signs out or revokes at once, since no Google account is
 * held on this side.
 */
public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * An intent for startActivityForResult, addressed to the calling app; nothing in it resolves,
     * so the result has to be handed in.
     */
    public Intent getSignInIntent() {
        GoogleSignIn.requestedOptions = options;
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(activity.getPackageName());
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
