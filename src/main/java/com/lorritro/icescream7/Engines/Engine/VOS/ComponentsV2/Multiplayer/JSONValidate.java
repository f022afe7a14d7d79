package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONValidate {

    /**
     * True when text parses as a JSON object or a JSON array; null and other text give false.
     */
    public static boolean isJsonValid(String text) {
        // Null is refused before either parser sees it.
        if (text == null) return false;
        // Object parsing is tried first, and only text that fails it is tried as an array.
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException notObject) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException notArray) {
                return false;
            }
        }
    }
}
