/*
 * Applies the saved theme, loads the privacy policy web page into a WebView, and checks and
 * disables the privacy entry in the navigation drawer so this screen cannot be reopened from it.
 */
package com.ralvolix.mtwfilms.view;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

/**
 * Privacy Activity:
 * Shows privacy policy
 */

public class PrivacyActivity extends BaseActivity {

    // Back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // On Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyActivityTheme(this, new PrefsHelper(MTWApplication.getAppContext()).getInt("theme", 0));
        setContentView(R.layout.activity_privacy);

        WebView mWebView = findViewById(R.id.web_view);
        // The page is loaded from a fixed remote address each time the activity is created.
        mWebView.loadUrl("https://privacy.example/privacy-policy/");

        NavigationView navigationView = findViewById(R.id.navigation_view);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_privacy);
        navigationView.setCheckedItem(R.id.nav_privacy);
        menuItem.setEnabled(false);
    }
}
