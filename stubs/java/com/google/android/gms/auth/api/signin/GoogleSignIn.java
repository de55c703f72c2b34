/*
 * Unlike the library, the result is read back from plain intent extras with nothing verified, and
 * the account never lists granted scopes, whatever the options requested.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for Google Sign-In (play-services-auth): Google's account picker is not rebuilt. The
 * intent from GoogleSignInClient.getSignInIntent comes back as the caller's activity result, and
 * whoever answers it in place of Google's UI puts the chosen account in the result intent as the
 * String extras "id" (required), "email", "displayName" and "photoUrl". GoogleSignInOptions and
 * GoogleSignInAccount are the real classes from play-services-base.
 */
public final class GoogleSignIn {

    /**
     * The options of the last sign-in intent handed out; the result answers that request.
     */
    static GoogleSignInOptions requestedOptions;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Fails with a CANCELED ApiException when there is no result intent or it carries no account.
     * The account gets an ID token (an unsigned JWT with the claims aud, sub, email, name and
     * picture) only when the request's options asked for one.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String id = data.getStringExtra("id");
        String email = data.getStringExtra("email");
        String displayName = data.getStringExtra("displayName");
        String photoUrl = data.getStringExtra("photoUrl");
        // The options come from the most recent getSignInIntent of any client, not from the intent
        // being read; before any intent is handed out, no ID token is made.
        GoogleSignInOptions options = requestedOptions;
        String idToken = null;
        if (options != null && options.isIdTokenRequested()) {
            idToken = idToken(options.getServerClientId(), id, email, displayName, photoUrl);
        }
        long expirationTimeSecs = System.currentTimeMillis() / 1000 + 3600;
        GoogleSignInAccount account = new GoogleSignInAccount(3, id, idToken, email, displayName,
                photoUrl != null ? Uri.parse(photoUrl) : null, null, expirationTimeSecs, id,
                new ArrayList<Scope>(), null, null);
        return Tasks.forResult(account);
    }

    private static String idToken(String audience, String id, String email, String displayName,
                                  String photoUrl) {
        JSONObject claims = new JSONObject();
        try {
            claims.put("aud", audience);
            claims.put("sub", id);
            claims.put("email", email);
            claims.put("name", displayName);
            claims.put("picture", photoUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + ".";
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
