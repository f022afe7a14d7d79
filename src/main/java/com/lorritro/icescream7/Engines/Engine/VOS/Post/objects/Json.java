/*
 * Static helpers around org.json that escape and unescape double quotes, parse text into a
 * JSONObject, and fetch nested objects, arrays and values. Failures are swallowed, so lookups
 * return null, an empty string, "not_found", a caller default or the "@rrorEncode" marker instead
 * of throwing.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Post.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    /** ENCODE AN INFO **/
    public static String encodeToString(JSONObject jsonOBjct) {
        String srt = "";
        try {
            if (jsonOBjct != null)
                srt = jsonOBjct.toString();

            // Each double quote gets a backslash before it, so {"a":1} becomes {\"a\":1}; a null
            // object yields an empty string.
            srt = srt.replaceAll("\"", "\\\\\"");
        }
        catch (Exception e) {
            srt = "@rrorEncode";
        }

        return srt;
    }

    public static String encodeToString(String oldStr) {
        String srt= "@rrorEncode";
        try {
            // A null oldStr throws inside the try, and the "@rrorEncode" starting value is
            // returned.
            srt = oldStr.replaceAll("\"", "\\\\\"");
        }
        catch (Exception ignored) { }

        return srt;
    }

    /** DECODE AN INFO **/
    public static String decodeFromString(String oldStr) {
        String srt;
        try {
            // Undoes the quote escaping, then collapses each pair of backslashes into one, so \"
            // becomes " and \\ becomes \; null input returns "@rrorEncode".
            srt = oldStr.replaceAll("\\\\\"", "\"");
            srt = srt.replaceAll("\\\\\\\\", "\\\\");
        }
        catch (Exception e) {
            srt = "@rrorEncode";
        }

        return srt;
    }

    /** GET JSONOBJECT FROM STRING **/
    public static JSONObject stringToObject(String jsonStr) {
        JSONObject json=null;
        try {
            // Malformed text raises JSONException, which is ignored, so the result is null.
            json = new JSONObject(jsonStr);

        } catch (JSONException ignored) { }

        return json;
    }

    /** GET OBJECT FROM ANOTHER OBJECT **/
    public static JSONObject getObjectFromOther(JSONObject jsonOBjct, String key) {
        JSONObject RETURN_VALUE= null;
        try {
            if (jsonOBjct != null) {
                // getJSONObject throws when the key is missing or its value is not an object; both
                // cases return null.
                RETURN_VALUE = jsonOBjct.getJSONObject(key);
            }
        } catch (JSONException ignored) {}

        return RETURN_VALUE;
    }
    /** GET ARRAY FROM ANOTHER OBJECT **/
    public static JSONArray getArray(JSONObject jsonOBjct, String key) {
        JSONArray value= null;

        try {
            if (jsonOBjct !=null) {
                value = jsonOBjct.getJSONArray(key);
            }
        } catch (JSONException ignored) {}

        return value;
    }

    /** GET OBJECT FROM AN ARRAY **/
    public static JSONObject getObjectFromArray(JSONArray jArray, int index) {
        JSONObject value= null;

        try {
            if (jArray !=null) {
                // An index out of range or a non-object element leads to null.
                value = jArray.getJSONObject(index);
            }
        } catch (JSONException ignored) {}

        return value;
    }

    /** GET VALUE FROM THE OBJECT KEY **/
    public static String getValueFromObject(JSONObject obj, String key) {
        String value= "";

        if (obj != null) {
            // A null obj returns "", while a missing key on a real object returns "not_found", so
            // callers can tell the two apart.
            value = "not_found";
            try {
                value = obj.get(key).toString();
            } catch (JSONException ignored) { }
        }

        return value;
    }

    public static String getValueFromObject(JSONObject obj, String key, String def) {
        String value = def;

        if (obj != null) {
            try {
                // Both a null obj and a missing key return def.
                value = obj.get(key).toString();
            } catch (JSONException ignored) {
                value = def;
            }
        }
        return value;
    }
}
