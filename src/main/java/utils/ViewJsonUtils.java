/*
 * Builds and compares the JSON tree that describes walked views. Each node holds x, y, width and
 * height in dp, plus optional adSessionId, notVisibleReason and friendly-obstruction fields, plus
 * a childViews array of nested nodes. Pixel values are converted with a display density read from
 * the system at class load. init replaces that density when given a Context and also supplies the
 * WindowManager that root sizing uses. viewStatesEqual compares two trees recursively, one field
 * group at a time.
 */
package utils;

import app.omid.viewtracking.ViewTracker;
import measurement.sdk.library.core.internal.session.ObstructionInfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewJsonUtils {
    /**
     * Pixels per dp; pxToDp divides by it.
     */
    public static float density;

    public static class Size2 {
        public final float width;
        public final float height;

        public Size2(float f, float f2) {
            this.width = f;
            this.height = f2;
        }
    }
    public static WindowManager windowManager = null;
    /**
     * The four keys boundsEqual compares, the same ones createViewState writes.
     */
    public static String[] boundsKeys = new String[]{"x", "y", "width", "height"};

    static {
        density = Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean haveSameLength(JSONArray array, JSONArray otherArray) {
        // Two missing arrays count as the same length, while one missing array counts as
        // different.
        if (array == null && otherArray == null) {
            return true;
        }
        if (array == null || otherArray == null) {
            return false;
        }
        return array.length() == otherArray.length();
    }

    public static float pxToDp(int i) {
        // With density 2.0, 300 px becomes 150.0 dp.
        return i / density;
    }

    public static JSONObject createViewState(int i, int i2, int i3, int i4) {
        JSONObject viewState = new JSONObject();
        // A JSONException is logged and the partly filled object is still returned.
        try {
            viewState.put("x", pxToDp(i));
            viewState.put("y", pxToDp(i2));
            viewState.put("width", pxToDp(i3));
            viewState.put("height", pxToDp(i4));
        } catch (JSONException e) {
            Logger2.logError("Error with creating viewStateObject", e);
        }
        return viewState;
    }

    public static void init(Context context) {
        // A null context leaves the system density and a null windowManager in place.
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public static void putMaxSize(JSONObject json) {
        // Overwrites any width and height the root already had.
        Size2 size = calculateMaxSize(json);
        try {
            json.put("width", size.width);
            json.put("height", size.height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putSafe(JSONObject json, String str, Object obj) {
        try {
            json.put(str, obj);
        } catch (JSONException e) {
            // Failures are logged rather than thrown, so callers continue with the key absent.
            Logger2.logError("JSONException during JSONObject.put for name [" + str + "]", e);
        }
    }

    public static void putAdSessionId(JSONObject json, String str) {
        try {
            json.put("adSessionId", str);
        } catch (JSONException e) {
            Logger2.logError("Error with setting ad session id", e);
        }
    }

    public static void putFriendlyObstructions(JSONObject json, List<String> list) {
        JSONArray array = new JSONArray();
        for (String id : list) {
            array.put(id);
        }
        try {
            json.put("isFriendlyObstructionFor", array);
        } catch (JSONException e) {
            Logger2.logError("Error with setting friendly obstruction", e);
        }
    }

    public static void addChildView(JSONObject json, JSONObject child) {
        try {
            JSONArray childViews = json.optJSONArray("childViews");
            // The array is created with the first child, so a node without children has no
            // childViews key.
            if (childViews == null) {
                childViews = new JSONArray();
                json.put("childViews", childViews);
            }
            childViews.put(child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Uses the real display size where available, else the extent of the child views.
    public static Size2 calculateMaxSize(JSONObject json) {
        float f = 0.0f;
        float f2;
        // From API 17 on, the child views are never read: the size is the full display size in dp,
        // or 0 by 0 when init has not set windowManager.
        if (Build.VERSION.SDK_INT >= 17) {
            if (windowManager != null) {
                Point point = new Point(0, 0);
                windowManager.getDefaultDisplay().getRealSize(point);
                f = pxToDp(point.x);
                f2 = pxToDp(point.y);
            } else {
                f2 = 0.0f;
            }
            return new Size2(f, f2);
        }
        // On older systems the size is the furthest right and bottom edge among the children;
        // children at x 0 with width 100 and at x 50 with width 80 give a width of 130.
        JSONArray childViews = json.optJSONArray("childViews");
        if (childViews != null) {
            int length = childViews.length();
            f2 = 0.0f;
            for (int i = 0; i < length; i++) {
                JSONObject child = childViews.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (child != null) {
                    double optDouble = child.optDouble("x");
                    double optDouble2 = child.optDouble("y");
                    double optDouble3 = child.optDouble("width");
                    double optDouble4 = child.optDouble("height");
                    f = Math.max(f, (float) (optDouble + optDouble3));
                    f2 = Math.max(f2, (float) (optDouble2 + optDouble4));
                }
            }
        } else {
            f2 = 0.0f;
        }
        return new Size2(f, f2);
    }


    /**
     * Marks a walked view as a friendly obstruction of the sessions listed in the record, with the
     * class, purpose and reason it was registered with.
     */
    public static void putViewRecord(JSONObject json, ViewTracker.ViewRecord record) {
        // The strings from record.getReasons are written as the isFriendlyObstructionFor list.
        putFriendlyObstructions(json, record.getReasons());
        ObstructionInfo obstruction = record.getObstruction();
        putSafe(json, "friendlyObstructionClass", obstruction.getClassName());
        putSafe(json, "friendlyObstructionPurpose", obstruction.getPurpose());
        putSafe(json, "friendlyObstructionReason", obstruction.getDetailedReason());
    }

    public static void putNotVisibleReason(JSONObject json, String str) {
        try {
            json.put("notVisibleReason", str);
        } catch (JSONException e) {
            Logger2.logError("Error with setting not visible reason", e);
        }
    }


    public static boolean viewStatesEqual(@NonNull JSONObject json, @Nullable JSONObject other) {
        // Despite the annotation, null is handled: two nulls are equal and a single null is not.
        if (json == null && other == null) {
            return true;
        }
        // Checks stop at the first difference, and childViewsEqual recurses back here for each
        // pair of children.
        return (json == null || other == null) ? false
                : boundsEqual(json, other) && adSessionIdsEqual(json, other)
                        && friendlyObstructionsEqual(json, other) && childViewsEqual(json, other);
    }

    public static boolean adSessionIdsEqual(JSONObject json, JSONObject other) {
        // A missing id reads as the empty string, so a missing id and an empty one compare equal.
        return json.optString("adSessionId", "").equals(other.optString("adSessionId", ""));
    }

    public static boolean boundsEqual(JSONObject json, JSONObject other) {
        for (String str : boundsKeys) {
            if (json.optDouble(str) != other.optDouble(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean friendlyObstructionsEqual(JSONObject json, JSONObject other) {
        JSONArray obstructions = json.optJSONArray("isFriendlyObstructionFor");
        JSONArray otherObstructions = other.optJSONArray("isFriendlyObstructionFor");
        if (obstructions == null && otherObstructions == null) {
            return true;
        }
        // Past this check both arrays are non-null, because a single missing array fails the
        // length test.
        if (!haveSameLength(obstructions, otherObstructions)) {
            return false;
        }
        // Order matters: the same ids in another order compare unequal, which is why
        // popFriendlyIds sorts them.
        for (int i = 0; i < obstructions.length(); i++) {
            if (!obstructions.optString(i, "").equals(otherObstructions.optString(i, ""))) {
                return false;
            }
        }
        return true;
    }

    public static boolean childViewsEqual(JSONObject json, JSONObject other) {
        JSONArray childViews = json.optJSONArray("childViews");
        JSONArray otherChildViews = other.optJSONArray("childViews");
        if (childViews == null && otherChildViews == null) {
            return true;
        }
        if (!haveSameLength(childViews, otherChildViews)) {
            return false;
        }
        for (int i = 0; i < childViews.length(); i++) {
            // Children are matched by index, so a reordered child list compares unequal.
            if (!viewStatesEqual(childViews.optJSONObject(i), otherChildViews.optJSONObject(i))) {
                return false;
            }
        }
        return true;
    }
}
