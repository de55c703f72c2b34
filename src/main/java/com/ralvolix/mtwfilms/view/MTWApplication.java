/*
 * Keeps a static reference to itself, set in onCreate, so that other classes can get the
 * application Context through getAppContext without holding an Activity.
 */
package com.ralvolix.mtwfilms.view;

import android.app.Application;
import android.content.Context;

/**
 Custom Application implementation to hold global variables
 */

public class MTWApplication extends Application {
    public static int appliedTheme = 0;

    private static MTWApplication instance = null;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

}
