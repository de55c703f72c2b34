/*
 * Static helpers shared by the screens: building a navigation intent from a path string,
 * formatting the current time, reading the offline question set from a raw resource chosen by a
 * stored preference, making a random order of indices, a short vibration, and a modal message
 * dialog. The methods keep no state between calls. readOfflineQuestions reads preferences through
 * PrefsHelper, and DialogHelper needs an Activity to host its dialog.
 */
package com.ralvolix.mtwfilms.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.view.HomeActivity;
import com.ralvolix.mtwfilms.view.NewsActivity;
import com.ralvolix.mtwfilms.view.NotificationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * This is an Utility class where methods are gathered which can be used by other classes.
 */
public class AppUtils {

    // Creates new intent for navigation. It use String path and title to navigate inside app.
    public static Intent createNavigationIntent(Context context, String path, String title, String text) {
        // Stays null unless path is null, empty, "rest" or "news", so callers must handle a null
        // intent. The checks exclude each other, and only "news" adds the title and text extras.
        Intent navigationIntent = null;

        if (path == null || "".equals(path)) {
            navigationIntent = new Intent(context, HomeActivity.class);
        }

        if ("rest".equals(path)) {
            navigationIntent = new Intent(context, NewsActivity.class);
        }

        if ("news".equals(path)) {
            navigationIntent = new Intent(context, NotificationActivity.class);
            navigationIntent.putExtra("text", text);
            navigationIntent.putExtra("title", title);
        }
        return navigationIntent;
    }

    //Helper method for getting current timestamp in form of string.
    public static String currentTimestamp() {
        // Day, month, four-digit year, then 24-hour time to the second. A formatter is built on
        // each call, so no two threads share one.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    public static String readOfflineQuestions(String filename, Context context) {

        PrefsHelper prefsHelper = new PrefsHelper(context);
        // Reads the value stored under key "en", which defaults to "en". Only the exact value "sr"
        // selects offline_rs; any other value selects offline_en.
        String lang = prefsHelper.getString("en", "en");
        InputStream is = null;
        byte[] buffer = null;
        try {
            if (lang.equals("sr")) {
                is = context.getResources().openRawResource(R.raw.offline_rs);
            } else {
                is = context.getResources().openRawResource(R.raw.offline_en);
            }
            // The buffer is sized from available() and filled by a single read. On an IOException
            // the method returns null instead of text.
            int size = is.available();

            // Read the entire resource into a local byte buffer.
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Convert the buffer into a string.
        return new String(buffer);
    }

    //Creates shuffled indices for random question order
    public static ArrayList<Integer> shuffledIndices(ArrayList<?> list) {
        int listSize = list.size();
        ArrayList<Integer> randomIndices = new ArrayList<>(listSize);
        Random random = new Random();

        // Draws until every index in 0..size-1 has appeared once, dropping repeats, so the result
        // is a permutation. For size 3, the draws 2, 2, 0, 1 give [2, 0, 1]. An empty list returns
        // an empty result at once.
        while (randomIndices.size() < listSize) {
            int j = random.nextInt(listSize);
            if (!randomIndices.contains(j)) {
                randomIndices.add(j);
            }
        }
        return randomIndices;
    }

    // Makes a short vibration if the device has a vibrator
    public static void vibrate(Context context) {
        // The service can be null, and hasVibrator is false on devices without a vibrator; in
        // either case nothing vibrates.
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrate for 200 milliseconds
        if (v != null && v.hasVibrator()) {
            v.vibrate(200);
        }
    }

    public static class DialogHelper {

        public void showMessageDialog(Activity activity, String message) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only the button dismisses it. dialog_custom must contain
            // text_dialog and btn_dialog for the two lookups below.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_custom);

            TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
            text.setText(message);

            Button dialogBtn = (Button) dialog.findViewById(R.id.btn_dialog);

            dialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
