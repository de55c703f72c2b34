package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric: Fabric.with logs the kits it is given under the tag "Fabric" and starts
 * nothing.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        for (Kit kit : kits) {
            Log.i(TAG, "with " + kit.getClass().getName());
        }
        return instance;
    }
}
