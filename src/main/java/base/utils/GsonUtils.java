/*
 * Bridges org.json objects and Gson. It parses a JSONObject's text into a class or into an
 * existing instance, and serializes objects back to JSON. Filling an existing instance first
 * parses into a new object, then copies its declared fields across by reflection.
 */
package base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    private final static String TAG = GsonUtils.class.getSimpleName();

    /**
     * Convert JSONObject to Object of class.
     */
    public static <T> T convert(JSONObject json, Class<T> classOfT) {
        Object result = null;
        // A null or empty object returns null without invoking Gson.
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            result = gson.fromJson(json.toString(), classOfT);
        }
        return (T) result;
    }

    /**
     * Convert json object to itself.
     */
    public static void convert(JSONObject json, Object objToSet) {
        // The object is filled with values from a new instance of its own runtime class, so fields
        // missing from the JSON are overwritten with that instance's defaults.
        if (json != null && json.length() > 0 && objToSet != null) {
            Object converted = convert(json, objToSet.getClass());
            copy(converted, objToSet);
        }
    }

    /**
     * Convert object to JSON.
     * 
     * @param obj
     *            Final result will be a JSONObject contained all elements in
     *            Object.
     */
    public static JSONObject reconvert(Object obj) {
        // Returns null when obj is null or Gson's output cannot be parsed as a JSON object.
        JSONObject json = null;
        String result = reconvertToString(obj);
        if (!TextUtils.isEmpty(result)) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
    
    public static String reconvertToString(Object obj) {
        String result = null;
        if (obj != null) {
            Gson gson = new Gson();
            result = gson.toJson(obj);
        }
        return result;
    }

    /**
     * Copy reference.
     */
    public static void copy(Object from, Object to) {
        try {
            // Copies only fields declared on from's own class, not inherited ones. A field that
            // fails to copy is logged and skipped.
            Field[] field = from.getClass().getDeclaredFields();
            for (int i = 0; i < field.length; i++) {
                try {
                    Field f = field[i];
                    f.setAccessible(true);
                    f.set(to, f.get(from));
                    f.setAccessible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "");
        }
    }
}
