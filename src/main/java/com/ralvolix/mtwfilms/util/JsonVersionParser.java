package com.ralvolix.mtwfilms.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class uses JSON parser to read version numbers and objects from a JSON string.
 */
public class JsonVersionParser {

    private static final String TAG = "JsonVersionParser";
    /**
     * Holds the object extracted by the current call. It is cleared first, so a null input, failed
     * parsing or a missing object gives null.
     */
    private static String cachedJson;

    // Returns true if the app version in the JSON is newer than the current version.
    public static boolean isAppVersionNewer(String json, int currentVersion) {

        // Null input, unparsable JSON or a missing "app" key all give false. Only a strictly
        // greater number gives true.
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                if (root.getInt("app") > currentVersion) {
                    return true;
                }
            } catch (JSONException e) {
                Log.e(TAG, "2131755121" + e.getMessage());
            }
        }
        return false;
    }

    // Returns true if the question version in the JSON is newer than the current one, and saves it.
    public static boolean isQuestionVersionNewer(String json, int currentVersion, Context context) {
        // Null, invalid JSON or a missing "questions" key give false. A newer number is saved
        // under "version_que" before returning true, and nothing is saved otherwise.
        if (json != null) {

            try {
                JSONObject root = new JSONObject(json);
                int version = root.getInt("questions");
                if (version > currentVersion) {
                    new PrefsHelper(context).putInt("version_que", version);
                    return true;
                }
            } catch (JSONException e) {
                Log.e(TAG, "2131755121" + e.getMessage());
            }
        }
        return false;
    }

    // Extract JSON object based on provided name, for further processing.
    public static String extractJsonObject(String json, String sObjectName) {

        cachedJson = null;
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                cachedJson = root.getJSONObject(sObjectName).toString();
            } catch (JSONException e) {
                Log.e(TAG, "2131755121" + e.getMessage());
            }
        }
        return cachedJson;
    }
}
