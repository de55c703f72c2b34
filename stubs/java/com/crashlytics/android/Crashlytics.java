package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics: the crash reporting kit handed to Fabric.with; it reports nothing.
 */
public class Crashlytics extends Kit {
}
