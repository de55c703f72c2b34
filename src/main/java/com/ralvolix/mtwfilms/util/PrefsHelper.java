package com.ralvolix.mtwfilms.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvolix.mtwfilms.R;

/**
 * This is a Helper class for accessing and saving data in SharedPreferences.
 */
public class PrefsHelper {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Leaves prefs null, so every accessor needs an instance built with the Context constructor.
     */
    public PrefsHelper() {
    }

    public PrefsHelper(Context context) {
        // Every instance opens the same private file named by R.string.shared_preference, so a
        // value written through one is read by all.
        this.prefs = context.getSharedPreferences(context.getString(
                R.string.shared_preference), Context.MODE_PRIVATE);
    }

    // Opens SharePreferences for editing
    private SharedPreferences.Editor openEditor() {
        return prefs.edit();
    }

    // Returns string value from shared preferences
    public String getString(String key, String defaultValue) {
        // Returns defaultValue when the key is absent.
        return prefs.getString(key, defaultValue);
    }

    // Save value as string to shared preferences
    public void putString(String key, String value) {
        editor = openEditor();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread. Its success result is ignored.
        editor.commit();
    }

    // Returns int value from shared preferences
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    // Save value as int to shared preferences
    public void putInt(String key, int value) {
        editor = openEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    // Returns Boolean value from shared preferences
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    // Save value as boolean to shared preferences
    public void putBoolean(String key, boolean value) {
        editor = openEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
