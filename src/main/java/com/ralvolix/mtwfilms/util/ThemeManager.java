package com.ralvolix.mtwfilms.util;

import android.app.Activity;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.view.MTWApplication;

/**
 * Application supports two-theme user interface.
 * This helper class is used to switch between two themes.
 */
public class ThemeManager {

    /**
     * Process-wide and 0 until set. Any value other than 1 means the Theater theme.
     */
    private static int theme;

    private static void setTheme(int themeId) {
        theme = themeId;
    }

    public static void applyThemeAndRecreate(Activity activity, int themeId) {
        theme = themeId;
        activity.recreate();
    }

    public static void loadSavedTheme(PrefsHelper prefs) {
        int tid = prefs.getInt("theme", 0);
        // Updates only when the saved "theme" differs from MTWApplication.appliedTheme, which then
        // records the new value.
        if (MTWApplication.appliedTheme != tid) {
            setTheme(tid);
            MTWApplication.appliedTheme = tid;
        }
    }

    public static void applyActivityTheme(Activity activity, int themeId) {

        // 1 selects SciFi and every other value falls back to Theater. This must run before
        // setContentView to affect inflated views.
        switch (theme) {
            case 1:
                activity.setTheme(R.style.Theme_SciFi);
                break;
            default:
                activity.setTheme(R.style.Theme_Theater);
                break;
        }
    }

}
