package com.ralvolix.mtwfilms.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Helper class use JSON parser to extract JSON array from our base JSON
 * object based on passed name.
 */
public class JsonArrayParser {

    /**
     * Last extracted array. It is returned unchanged when the input is null or invalid, or is null
     * before any success.
     */
    private static String cachedArray;

    //Extract JSON array based on provided name, for further processing.
    public static String extractJsonArray(String json, String arrayName) {

        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                cachedArray = root.getJSONArray(arrayName).toString();
            } catch (JSONException e) {
                Log.e("ContentValues", "2131755121" + e.getMessage());
            }
        }

        return cachedArray;
    }
}
