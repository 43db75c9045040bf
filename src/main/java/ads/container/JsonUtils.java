package ads.container;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON helper of the AdColony code. Getters read a missing key, or a null object, as "", 0,
 * false or an empty object or array; setters skip a null object.
 */
public class JsonUtils {

    public static JSONObject newObject() {
        return new JSONObject();
    }

    public static JSONArray newArray() {
        return new JSONArray();
    }

    /**
     * Returns null, and logs errContext, when the text is not a JSON object.
     */
    public static JSONObject parseObject(String json, String errContext) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            new Log2.LogBuilder().append(errContext).append(": ").append(e.toString()).log(Log2.ERROR);
            return null;
        }
    }

    public static void put(JSONObject object, String key, Object value) {
        if (object == null) return;
        try {
            object.put(key, value);
        } catch (JSONException e) {
            new Log2.LogBuilder().append("JSON error in put(): ").append(e.toString()).log(Log2.ERROR);
        }
    }

    public static void putString(JSONObject object, String key, String value) {
        put(object, key, value);
    }

    public static void putInt(JSONObject object, String key, int value) {
        put(object, key, value);
    }

    public static void putBoolean(JSONObject object, String key, boolean value) {
        put(object, key, value);
    }

    public static void putDouble(JSONObject object, String key, double value) {
        put(object, key, value);
    }

    public static void putNumber(JSONObject object, String key, double value) {
        put(object, key, value);
    }

    public static void putObject(JSONObject object, String key, JSONObject value) {
        put(object, key, value);
    }

    public static void putArray(JSONObject object, String key, JSONArray value) {
        put(object, key, value);
    }

    public static void addString(JSONArray array, String value) {
        array.put(value);
    }

    public static void addObject(JSONArray array, JSONObject value) {
        array.put(value);
    }

    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key);
    }

    public static int getInt(JSONObject object, String key) {
        return optInt(object, key, 0);
    }

    public static int optInt(JSONObject object, String key, int defaultValue) {
        return object == null ? defaultValue : object.optInt(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        return object != null && object.optBoolean(key);
    }

    public static double getDouble(JSONObject object, String key) {
        return object == null ? 0 : object.optDouble(key, 0);
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        JSONObject value = object == null ? null : object.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    public static JSONArray getArray(JSONObject object, String key) {
        JSONArray value = object == null ? null : object.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }

    /**
     * Returns null when the file cannot be read or holds no JSON object.
     */
    public static JSONObject readJson(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return parseObject(new String(bytes, 0, read, StandardCharsets.UTF_8), "Reading " + path);
        } catch (IOException e) {
            new Log2.LogBuilder().append("Unable to read ").append(path).log(Log2.ERROR);
            return null;
        }
    }

    public static void writeJson(JSONObject object, String path) {
        if (object == null) return;
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(object.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            new Log2.LogBuilder().append("Unable to write ").append(path).log(Log2.ERROR);
        }
    }
}
