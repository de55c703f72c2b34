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
     * Array extracted by the current call. It is cleared first, so a null or invalid input, or a
     * missing array, gives null.
     */
    private static String cachedArray;

    //Extract JSON array based on provided name, for further processing.
    public static String extractJsonArray(String json, String arrayName) {

        cachedArray = null;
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
