/*
 * When Firebase issues a new instance ID token, the token is fetched and saved under the
 * "firebase_token" preference key, so other code can read the latest token from preferences.
 */
package com.ralvolix.mtwfilms.presenter;

import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.view.MTWApplication;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //Get the instance ID token and store it
        String refresh_token = FirebaseInstanceId.getInstance().getToken();
        PrefsHelper prefs = new PrefsHelper(MTWApplication.getAppContext());
        prefs.putString("firebase_token", refresh_token);
    }
}
