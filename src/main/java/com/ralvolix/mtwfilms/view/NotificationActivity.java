/*
 * Shows a title and text passed as intent extras, under the saved theme, and starts Crashlytics
 * through Fabric. A public button handler returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes this screen.
 */
package com.ralvolix.mtwfilms.view;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

/**
 * Notification Activity:
 * Show notification data which came from notification
 */

public class NotificationActivity extends BaseActivity {

    TextView titleView, textView;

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
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_notification);
        titleView = findViewById(R.id.textTitle);
        textView = findViewById(R.id.tv_text);

        Bundle bundle = getIntent().getExtras();
        // With no extras, both views keep whatever text the layout gives them. A missing "title"
        // or "text" key yields null from getString.
        if (bundle != null){
            String title = bundle.getString("title");
            String text = bundle.getString("text");
            titleView.setText(title);
            textView.setText(text);
        }
    }

    /**
     * Its single View parameter is the signature that an XML onClick attribute requires.
     */
    public void returnHomeButton(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are cleared instead of a
        // new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
