/*
 * Signs a user in with a Google account, trades the Google ID token for a Firebase credential, and
 * switches the screen between signed-in and signed-out layouts. Firebase auth state changes, not
 * the sign-in callback, drive the UI: the listener is attached in onStart and removed in onStop,
 * and each change runs updateUI. That call also runs storeUserInfo, which writes the user record
 * and syncs scores. Sign-out and revoke both end Firebase's session first and then Google's.
 * Revoking first goes through a confirmation dialog.
 */
package com.ralvolix.mtwfilms.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.presenter.ScoreSync;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;
import com.ralvolix.mtwfilms.util.AppUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Login Activity:
 * Takes care of user login/logout
 * Allows profile and scores (games center) access
 */

public class LoginActivity extends BaseActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LoginActivity";
    /**
     * Request code for the Google sign-in intent; onActivityResult matches it to pick out the
     * sign-in result from other results.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient googleSignInClient;

    private DatabaseReference usersRef;

    private FirebaseAuth firebaseAuth;
    /**
     * Built in onCreate, attached in onStart and detached in onStop. It is the only path from a
     * completed Firebase sign-in to updateUI.
     */
    private FirebaseAuth.AuthStateListener authListener;

    private FirebaseAnalytics firebaseAnalytics;
    private TextView detailText;
    private TextView titleText;
    private TextView privacyPolicyText;
    /**
     * Inner (non-static) class, so its confirm button can call this activity's revokeAccess
     * directly.
     */
    private LoginDialog loginDialog =  new LoginDialog();

    /**
     * Success is not handled here: Firebase then reports a new current user to authListener, and
     * that listener updates the screen and stores the user. A failure only logs the error and
     * shows a toast.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
        showProgress();

        // Only the ID token is passed; the access token is null. The token exists because onCreate
        // builds the options with requestIdToken.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());
                        Bundle bundle = new Bundle();
                        // The LOGIN event is logged with an empty bundle on every completion,
                        // whether sign-in succeeded or failed.
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        hideProgress();
                    }
                });
    }

    /**
     * A non-null user shows the signed-in texts, hides the sign-in button, shows the logged-in
     * grid and stores the user. Because it runs on every auth-state callback with a user, the
     * database writes in storeUserInfo repeat on each one.
     */
    private void updateUI(FirebaseUser user) {
        hideProgress();
        if (user != null) {
            detailText.setText(getString(R.string.signed_in_fmt, user.getDisplayName()));
            titleText.setText(getString(R.string.title_text_on));
            privacyPolicyText.setText(R.string.revoke_access);

            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.grid_login).setVisibility(View.VISIBLE);
            storeUserInfo(user);
        } else {
            detailText.setText(R.string.signed_out);
            titleText.setText(getString(R.string.title_text));
            privacyPolicyText.setText(R.string.terms_and_conditions);
            // The link movement method is set only in the signed-out branch, so links in the terms
            // text respond to taps.
            privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.grid_login).setVisibility(View.GONE);
        }
    }

    /**
     * The chosen account comes back through onActivityResult under RC_SIGN_IN.
     */
    private void navigateToSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Firebase sign-out fires authListener, which resets the UI. The Google sign-out clears the
     * cached account, so the next sign-in asks for an account again. Its callback resets the UI
     * once more.
     */
    private void signOut() {
        // Firebase sign out
        firebaseAuth.signOut();

        // Google sign out
        googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                updateUI(null);
            }
        });
    }

    private void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    private void showComingSoon() {
        Toast.makeText(this, getString(R.string.coming_soon), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the uid in prefs under "userID"; ProfileActivity uses it as the prefix for its stat
     * keys. "first_time_login" defaults to true, so the first call on this device writes username,
     * email and createdTime, then sets the flag to false. The flag is one device-wide key, not a
     * per-uid key.
     */
    public void storeUserInfo(FirebaseUser firebaseUser) {
        PrefsHelper prefs = new PrefsHelper(MTWApplication.getAppContext());
        prefs.putString("userID", firebaseUser.getUid());
        Boolean userEntry = prefs.getBoolean("first_time_login", true);
        if (userEntry) {
            usersRef.child(firebaseUser.getUid()).child("username").setValue(firebaseUser.getDisplayName());
            usersRef.child(firebaseUser.getUid()).child("email").setValue(firebaseUser.getEmail());
            usersRef.child(firebaseUser.getUid()).child("createdTime").setValue(AppUtils.currentTimestamp());
            prefs.putBoolean("first_time_login", false);
        }
        // accessedTime is written on every call. The totals are synced before the per-game scores.
        usersRef.child(firebaseUser.getUid()).child("accessedTime").setValue(AppUtils.currentTimestamp());
        ScoreSync.syncTotals(prefs, usersRef);
        ScoreSync.syncScores(prefs, usersRef);
    }

    /**
     * Same order as signOut, but it revokes the app's Google grant instead of only clearing the
     * cached account. In this file it is called from the confirm button of LoginDialog.
     */
    public void revokeAccess() {
        // Firebase sign out
        firebaseAuth.signOut();

        // Google revoke access
        googleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                updateUI(null);
            }
        });
    }

    // Google sign in activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the sign-in intent
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the user cancels or sign-in fails. The catch then
            // shows the signed-out layout.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                assert account != null;
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.e(TAG, "Google sign in failed", e);
                updateUI(null);
            }
        }
    }

    // Back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; ids with no branch are ignored.
        int i = v.getId();
        if (i == R.id.sign_in_button) {
            navigateToSignIn();
        } else if (i == R.id.sign_out_button) {
            signOut();
        } else if (i == R.id.disconnect_button) {
            // Revoking does not start here; it runs only if the user confirms in the dialog.
            loginDialog.showConfirmDialog(this, getString(R.string.disconnect_confirm));
        } else if (i == R.id.button_profile) {
            openProfile();
        } else if (i == R.id.button_game_center) {
            showComingSoon();
        }
    }

    // On Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any theme it sets is already in place when the layout
        // inflates.
        ThemeManager.applyActivityTheme(this, new PrefsHelper(this)
                .getInt("theme", 0)          // gets theme ID, 0 is default
        );
        // Views
        setContentView(R.layout.activity_login);
        detailText = findViewById(R.id.detail);
        titleText = findViewById(R.id.title_text);
        privacyPolicyText = findViewById(R.id.privacy_policy);

        // Button listeners
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);
        findViewById(R.id.button_profile).setOnClickListener(this);
        findViewById(R.id.button_game_center).setOnClickListener(this);

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Parent node for per-user records, keyed by Firebase uid in storeUserInfo.
        usersRef = FirebaseDatabase.getInstance().getReference("users");

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();

        // Firebase also calls this listener right after it is registered. Each onStart therefore
        // refreshes the screen for the current user and, when signed in, rewrites accessedTime and
        // syncs scores.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                Log.d(TAG, user != null ? "onAuthStateChanged:signed_in:"
                        + user.getUid() : "onAuthStateChanged:signed_out");
                updateUI(user);
            }
        };

        // Setup Login Stats and Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Check connectivity on start
        checkConnectivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnectivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        firebaseAuth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the same listener instance that onStart added, so callbacks stop while the
        // activity is not visible.
        if (authListener != null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }
    }


    private class LoginDialog {
        /**
         * The dialog cannot be cancelled by back press or outside touch, so one of its two buttons
         * must close it. The cancel button is set VISIBLE explicitly, so its visibility in the
         * layout does not matter here.
         */
        private void showConfirmDialog(final Activity activity, String msg){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_custom);

            TextView dialogText = dialog.findViewById(R.id.text_dialog);
            dialogText.setText(msg);

            Button dialogYesBtn = dialog.findViewById(R.id.btn_dialog);
            dialogYesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Revocation starts before the dismiss; its result reaches the UI later
                    // through the completion listener in revokeAccess.
                    revokeAccess();
                    dialog.dismiss();
                }
            });
            Button dialogNoBtn = dialog.findViewById(R.id.btn_dialog_cancel);
            dialogNoBtn.setVisibility(View.VISIBLE);
            dialogNoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
