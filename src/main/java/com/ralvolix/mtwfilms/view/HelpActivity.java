/*
 * A help screen that loads a fixed web page into a WebView, reusing the activity_privacy layout.
 * It also marks the drawer's Help entry as current and disabled.
 */
package com.ralvolix.mtwfilms.view;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

/**
 * This activity is used to display the help page in a web view.
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishes current activity and go one step back in stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme goes before setContentView so the inflated screen picks up the chosen style.
        ThemeManager.applyActivityTheme(this, new PrefsHelper(MTWApplication.getAppContext()).getInt("theme", 0));
        setContentView(R.layout.activity_privacy);

        WebView myWebView = (WebView) findViewById(R.id.web_view);
        myWebView.loadUrl("https://samplebrand.example/help-page-countries/");

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu menu = navigationView.getMenu();
        MenuItem navItem = menu.findItem(R.id.nav_help);
        // Checked and disabled, so the Help entry cannot be selected again from this screen.
        navigationView.setCheckedItem(R.id.nav_help);
        navItem.setEnabled(false);

    }
}
