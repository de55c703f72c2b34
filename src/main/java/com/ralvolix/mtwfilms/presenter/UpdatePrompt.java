/*
 * Shows a dialog asking the user to update the app, at most once per session and at most three
 * times overall. The decision reads three preferences set elsewhere, new_session, needs_update and
 * update_asked_time; showing the dialog clears new_session and adds one to the counter.
 */
package com.ralvolix.mtwfilms.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.util.PrefsHelper;

public class UpdatePrompt {

    public static void showUpdatePromptIfNeeded(final Context context, final Activity activity) {
        final PrefsHelper prefs = new PrefsHelper(context);
        final UpdateDialog dialog = new UpdateDialog();
        boolean new_session = prefs.getBoolean("new_session", false);
        boolean app_update_needed = prefs.getBoolean("needs_update", false);
        int update_asked_time = prefs.getInt("update_asked_time", 0);
        final String dialog_text = context.getResources().getString(R.string.update_app_message);

        // All three must hold; e.g. a counter of 2 still shows the dialog and raises it to 3,
        // after which no further prompt appears, so counts 0, 1 and 2 give three showings.
        if (new_session && update_asked_time < 3 && app_update_needed) {
            dialog.showDialog(activity, prefs, dialog_text, update_asked_time);
            prefs.putBoolean("new_session", false);
        }
    }

    private static class UpdateDialog {
        private void showDialog(final Activity activity, final PrefsHelper prefs, String dialog_text, final int update_asked_time) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps do not close the dialog; only the two buttons dismiss
            // it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_custom);

            TextView dialog_Tv_text = (TextView) dialog.findViewById(R.id.text_dialog);
            dialog_Tv_text.setText(dialog_text); //set dialog text

            Button dialog_but_ok = (Button) dialog.findViewById(R.id.btn_dialog);
            dialog_but_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tries the store app's market scheme first and falls back to the store web
                    // page when no activity can handle that link.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=YOUR_APP_ID")));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID")));
                    }
                    dialog.dismiss();
                }
            });

            Button dialog_but_cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
            dialog_but_cancel.setVisibility(View.VISIBLE);
            dialog_but_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The counter rises as soon as the dialog is shown, whichever button is pressed later.
            prefs.putInt("update_asked_time", update_asked_time + 1);
            dialog.show();
        }
    }
}
