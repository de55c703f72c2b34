/*
 * An about screen whose click handlers pass fixed addresses to other apps. Three of them open a
 * web page through an ACTION_VIEW intent, and one opens a chooser for a plain-text mail to the
 * contact address. onCreate applies the theme, inflates the layout and marks the drawer's About
 * entry as the current one.
 */
package com.ralvolix.mtwfilms.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

/**
 * This activity shows information about the app.
 * Also here is location of social links: Facebook, Twitter, Web site and E-mail.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use it. The style comes
        // from the theme value that ThemeManager stores.
        ThemeManager.applyActivityTheme(this, new PrefsHelper(MTWApplication.getAppContext()).getInt("theme", 0));
        setContentView(R.layout.activity_about);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu menu = navigationView.getMenu();
        MenuItem navItem = menu.findItem(R.id.nav_about);
        // The About entry is checked and disabled, so it shows as current and cannot be chosen
        // again from this screen.
        navigationView.setCheckedItem(R.id.nav_about);
        navItem.setEnabled(false);
    }

    public void openFacebook(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/samplebrandpage/"));
        startActivity(intent);
    }

    public void openTwitter(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/samplebrand"));
        startActivity(intent);
    }

    public void openWebSite(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://samplebrand.example/"));
        startActivity(intent);
    }

    public void sendEmail(View v) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:contact@samplebrand.example")).setType("text/plain");
        // setType clears the mailto data, so the recipient also goes where mail apps read it.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@samplebrand.example"});
        try {
            // The chooser lists the apps that accept ACTION_SEND. If none can be started, the
            // exception is caught and a short toast reports it.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.send_email_fail), Toast.LENGTH_SHORT).show();

        }
    }
}
