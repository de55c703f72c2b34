/*
 * Shared base for the app's screens: it turns the layout's toolbar into the action bar once a
 * layout is set, builds a navigation drawer whose items open the other screens, tracks
 * connectivity, and owns a reusable loading dialog. Subclasses call setContentView in onCreate,
 * and onPostCreate then looks up the drawer and navigation views in that layout, so each subclass
 * layout needs those ids. The connectivity flags are refreshed on every resume, and the drawer
 * reads them to decide whether Help and Privacy open. The signed-in user, read from Firebase Auth
 * when the activity is built, sets the title of the sign-in item and decides whether Profile
 * opens.
 */
package com.ralvolix.mtwfilms.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public abstract class BaseActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ProgressDialog progressDialog;
    protected Context context;
    private NavigationView navigationView;
    /**
     * Read once when the activity object is constructed and not re-read, so the drawer shows the
     * sign-in state as it was at creation.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Both flags are false until checkConnectivity first runs in onResume; the drawer reads them
     * directly.
     */
    public boolean wifiConnected = false;
    public boolean mobileConnected = false;
    /**
     * Starts true and is replaced in onCreate by the toggle_wifi preference, which also defaults
     * to true; only checkConnectivity's return value uses it.
     */
    private boolean wifiOnly = true;

    private FirebaseAnalytics analytics;

    /**
     * Runs from the setContentView override, so any layout set by resource id must contain a
     * toolbar view.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupNavigationDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both accessibility descriptions reuse app_name.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu mainMenu = navigationView.getMenu();

        // One menu item serves both actions: it reads "sign out" when a user is present and "sign
        // in" otherwise, and either way it opens LoginActivity.
        mainMenu.findItem(R.id.nav_sign_out).setTitle(user != null ? R.string.sign_out : R.string.sign_in);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Flips the tapped item's checked state rather than always checking it.
                        if (menuItem.isChecked()) {
                            menuItem.setChecked(false);

                        } else menuItem.setChecked(true);

                        // The drawer closes before dispatch, so it is shut even when the chosen
                        // item only shows a toast.
                        drawerLayout.closeDrawers();

                        switch (menuItem.getItemId()) {
                            case R.id.nav_home:

                                Intent home = new Intent(context, HomeActivity.class);
                                home.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // With CLEAR_TOP, any activities stacked above an existing
                                // HomeActivity are finished, so Home comes back without a second
                                // copy on top.
                                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // [ANALYTICS LOG EVENT]
                                // Tracks nav_home button click
                                analytics.logEvent("nav_home", new Bundle());

                                startActivity(home);
                                return true;

                            case R.id.nav_profile:

                                // Profile opens only for a signed-in user; otherwise a toast is
                                // shown and the tap still counts as handled.
                                if (user != null) {

                                    Intent profile = new Intent(context, ProfileActivity.class);

                                    // [ANALYTICS LOG EVENT]
                                    // Tracks nav_profile button click
                                    analytics.logEvent("nav_profile", new Bundle());

                                    startActivity(profile);
                                } else Toast.makeText(context,
                                        R.string.not_signed_in, Toast.LENGTH_LONG).show();

                                return true;

                            case R.id.nav_news:

                                Intent news = new Intent(context, NewsActivity.class);
                                startActivity(news);
                                return true;

                            case R.id.nav_help:

                                // Uses the raw flags, not checkConnectivity's result, so a
                                // mobile-only connection opens Help even when Wi-Fi-only is set;
                                // the flags are as of the last onResume.
                                if (wifiConnected || mobileConnected) {

                                    Intent help = new Intent(context, HelpActivity.class);
                                    startActivity(help);
                                } else {
                                    Toast.makeText(context, R.string.not_connected, Toast.LENGTH_LONG).show();
                                }
                                return true;

                            case R.id.nav_project:

                                Intent project = new Intent(context, ProjectActivity.class);
                                startActivity(project);
                                return true;

                            case R.id.nav_privacy:

                                if (wifiConnected || mobileConnected) {

                                    Intent privacy = new Intent(context, PrivacyActivity.class);
                                    startActivity(privacy);
                                } else {
                                    Toast.makeText(context, R.string.not_connected, Toast.LENGTH_LONG).show();
                                }
                                return true;

                            case R.id.nav_settings:

                                Intent settings = new Intent(context, SettingsActivity.class);

                                // [ANALYTICS LOG EVENT]
                                // Tracks nav_settings button click
                                analytics.logEvent("nav_settings", new Bundle());

                                startActivity(settings);
                                return true;

                            case R.id.nav_about:

                                Intent about = new Intent(context, AboutActivity.class);
                                startActivity(about);
                                return true;

                            case R.id.nav_sign_out:

                                Intent login = new Intent(context, LoginActivity.class);
                                startActivity(login);
                                return true;
                        }

                        // Ids not listed above are reported as unhandled.
                        return false;
                    }
                });

        drawerToggle.syncState();
    }

    /**
     * The dialog is built on first use and reused afterwards; it is indeterminate and shows the
     * loading string.
     */
    void showProgress() {

        if (progressDialog == null) {

            progressDialog = new ProgressDialog(BaseActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so onStop can call it
     * every time.
     */
    void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    /**
     * Resets both flags and sets at most one of them from the active network's type. Example:
     * mobile connected, no Wi-Fi, wifiOnly true gives mobileConnected true but a return of false.
     */
    protected boolean checkConnectivity() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiConnected = false;
        mobileConnected = false;

        // With no connectivity service or no active network, both flags stay false and the result
        // is false.
        if (connMgr != null) {

            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

            if (netInfo != null) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    if (netInfo.isConnected()) {

                        wifiConnected = true;
                    }

                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    if (netInfo.isConnected()) {

                        mobileConnected = true;
                    }
                }
            }
        }
        // Wi-Fi always counts; mobile counts only when the Wi-Fi-only preference is off.
        return wifiConnected || (mobileConnected && !wifiOnly);
    }

    @Override
    public void onBackPressed() {

        // Looks the drawer up again by id instead of using the field set in setupNavigationDrawer.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START)) {

            drawer.closeDrawer(Gravity.START);

        } else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle exists only after onPostCreate has run setupNavigationDrawer.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        // Reads preferences through the application context, so the value does not depend on which
        // subclass is starting.
        PrefsHelper preferences = new PrefsHelper(MTWApplication.getAppContext());

        wifiOnly = preferences.getBoolean("toggle_wifi", true);

        // The drawer listener builds its intents from this field, which is why it must be set
        // here, before onPostCreate wires the drawer.
        this.context = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home button opens or closes the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {

            if (drawerLayout.isDrawerOpen(Gravity.START)) {

                drawerLayout.closeDrawer(Gravity.START);

            } else drawerLayout.openDrawer(Gravity.START);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has set its layout, so the drawer views
        // exist by this point.
        setupNavigationDrawer();
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the side effect is wanted here: the refreshed flags are what the drawer consults;
        // the returned value is dropped.
        checkConnectivity();
    }

    @Override
    public void onStop() {
        super.onStop();

        hideProgress();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The toolbar is looked up only after the layout is inflated, because findViewById needs
        // it.
        setupToolbar();
    }
}
