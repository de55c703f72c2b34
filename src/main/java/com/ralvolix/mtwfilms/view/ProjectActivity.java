/*
 * Builds a themed screen whose navigation drawer marks its own entry, then wires two tiles. One
 * tile opens a store listing and the other shows a "coming soon" dialog. The theme comes from the
 * saved "theme" preference, which defaults to 0.
 */
package com.ralvolix.mtwfilms.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.AppUtils;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

public class ProjectActivity extends BaseActivity {



    // reference to UI elements
    RelativeLayout countriesLayout, musicLayout;

    // opens the countries app in the store, falls back to the web store page
    private void setupCountriesLayout() {
        countriesLayout = (RelativeLayout) findViewById(R.id.mtw_countries);
        countriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The market scheme needs a store app to handle it. If none is installed,
                    // startActivity throws ActivityNotFoundException, and the catch opens the same
                    // listing over https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.meettheworld")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.meettheworld")));
                }
            }
        });

    }

    // the music entry only shows a "coming soon" message
    private void setupMusicLayout() {
        musicLayout = (RelativeLayout) findViewById(R.id.mtw_music);
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.DialogHelper dialogHelper = new AppUtils.DialogHelper();
                dialogHelper.showMessageDialog(ProjectActivity.this, getString(R.string.coming_soon));
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrefsHelper prefsHelper = new PrefsHelper(MTWApplication.getAppContext());//initialize class for preferences
        int theme = prefsHelper.getInt("theme", 0);
        // The theme is applied before setContentView so the layout inflates with it, because views
        // that are already inflated keep their old styling.
        ThemeManager.applyActivityTheme(this, theme);
        setContentView(R.layout.activity_project);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        MenuItem disableItem = navigationView.getMenu().findItem(R.id.nav_project);
        // The entry for this screen stays highlighted but is disabled, so picking it in the drawer
        // cannot reopen the current screen.
        navigationView.setCheckedItem(R.id.nav_project);
        disableItem.setEnabled(false);


        // Both setups look up views with findViewById, so they must run after setContentView, or
        // they would get null and fail when setting the click listener.
        setupCountriesLayout();
        setupMusicLayout();
    }


}
