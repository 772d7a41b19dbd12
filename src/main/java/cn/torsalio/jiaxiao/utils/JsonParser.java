/*
 * Joins the first candidate word of each dictation entry into one string.
 */
package cn.torsalio.jiaxiao.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the text out of a speech dictation result: the result lists words ("ws"), each with
 * candidate readings ("cw"); the first reading ("w") of every word is joined.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONObject result = new JSONObject(new JSONTokener(json));
            JSONArray words = result.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // An entry with no candidates adds nothing.
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (Exception e) {
            // On any parse error, the words gathered before it are still returned, possibly as an
            // empty string.
            LogUtils.e("JsonParser", "parseIatResult: " + e);
        }
        return text.toString();
    }
}
