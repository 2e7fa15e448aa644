/*
 * Helpers for empty checks on org.json values and for parsing text that may have non-JSON
 * characters before the object. A parse failure is logged and yields null.
 */
package base.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private final static String TAG = JsonUtils.class.getSimpleName();

    public final static boolean isEmpty(JSONObject obj) {
        return obj == null || obj.length() == 0;
    }

    public final static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public final static JSONObject convertStringToJson(String content) {
        Logger.verbose(TAG, "convertStringToJson -> " + content);
        JSONObject response = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                // Skips anything before the first brace. For example, "x{\"a\":1}" parses as
                // {"a":1}, while text that starts with a brace or has none is passed through
                // unchanged.
                int index = content.indexOf("{");
                response = new JSONObject(index > 0 ? content.substring(index) : content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
