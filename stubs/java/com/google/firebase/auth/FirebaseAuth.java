/*
 * Unlike the library, the token's signature and expiry are never checked, and the signed-in user
 * is kept only in memory, so it is gone when the process restarts.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Auth: signs in from a Google ID token (a JWT whose payload claims sub,
 * email, name and picture give the user's uid, email, display name and photo), keeps the current
 * user for the process and tells its AuthStateListeners on the main thread when they are added,
 * on sign-in and on sign-out.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Fails when the credential has no ID token or the token does not hold a user.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return Tasks.forException(new FirebaseException("The credential has no ID token."));
        }
        FirebaseUser user;
        try {
            String[] parts = credential.idToken.split("\\.");
            byte[] payload = Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            user = new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                    claims.optString("name", null), picture != null ? Uri.parse(picture) : null);
        } catch (JSONException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return Tasks.forException(new FirebaseException("The ID token is malformed.", e));
        }
        // The user is set and the returned task is already complete before listeners run, since
        // their calls are posted; in the library the task completes later.
        currentUser = user;
        notifyListeners(new ArrayList<>(listeners));
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
        notifyListeners(new ArrayList<>(listeners));
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        List<AuthStateListener> added = new ArrayList<>();
        added.add(listener);
        notifyListeners(added);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts the call to the main thread; a listener removed in the meantime is not called.
     */
    private void notifyListeners(final List<AuthStateListener> targets) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AuthStateListener listener : targets) {
                    if (listeners.contains(listener)) {
                        listener.onAuthStateChanged(FirebaseAuth.this);
                    }
                }
            }
        });
    }
}
