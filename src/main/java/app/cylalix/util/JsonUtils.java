/*
 * Builds and compares the JSON view-state trees produced by the viewability walk. Each node holds
 * x, y, width and height converted from pixels to density-independent units. It can also hold
 * adSessionId, isFriendlyObstructionFor and childViews. putMaxSize sizes the root, and
 * viewStatesEqual compares two trees recursively. Conversion uses the system density until init
 * supplies an app context, which also provides the WindowManager needed for the display size.
 */
package app.cylalix.util;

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

public class JsonUtils {

    /**
     * Pixels per density-independent unit; starts as the system value and is replaced by init.
     */
    public static float density;
    /**
     * The four bounds keys that boundsEqual compares.
     */
    public static String[] viewStateKeys = {"x", "y", "width", "height"};

    /**
     * Null until init runs with a non-null context; until then computeMaxSize yields 0 by 0 on API
     * 17 and up.
     */
    public static WindowManager windowManager;

    static {
        density = Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Two null arrays match; one null and one present never match.
     */
    public static boolean arraysSameLength(JSONArray array1, JSONArray array2) {
        if (array1 == null && array2 == null) {
            return true;
        } else return array1 != null && array2 != null && array1.length() == array2.length();
    }

    /**
     * e.g. 300 px at density 2.0 gives 150.0.
     */
    public static float toDp(int px) {
        return px / density;
    }

    public static JSONObject createViewState(int x, int y, int width, int height) {
        JSONObject object = new JSONObject();
        try {
            object.put("x", toDp(x));
            object.put("y", toDp(y));
            object.put("width", toDp(width));
            object.put("height", toDp(height));
        } catch (JSONException e) {
            OmLog.error("Error with creating viewStateObject", e);
        }
        return object;
    }

    /**
     * A null context keeps the system density and leaves windowManager unset.
     */
    public static void init(Context context) {
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Replaces the root's existing width and height with the computed size; x and y stay as they
     * were.
     */
    public static void putMaxSize(JSONObject viewState) {
        Size2 sizes = computeMaxSize(viewState);
        try {
            viewState.put("width", sizes.width);
            viewState.put("height", sizes.height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putSafe(JSONObject dst, String name, Object value) {
        try {
            dst.put(name, value);
        } catch (JSONException exception) {
            OmLog.error("JSONException during JSONObject.put for name [" + name + "]", exception);
        }
    }

    public static void putAdSessionId(JSONObject intoViewState, String sessionId) {
        try {
            intoViewState.put("adSessionId", sessionId);
        } catch (JSONException e) {
            OmLog.error("Error with setting ad session id", e);
        }
    }

    public static void putFriendlyObstructions(JSONObject intoViewState, List<String> strings) {
        JSONArray array = new JSONArray();
        for (String str : strings) {
            array.put(str);
        }
        try {
            intoViewState.put("isFriendlyObstructionFor", array);
        } catch (JSONException e) {
            OmLog.error("Error with setting friendly obstruction", e);
        }
    }

    /**
     * The childViews array is created on first use and stored in the object, so later children
     * append in visit order.
     */
    public static void addChildView(JSONObject intoViewState, JSONObject childView) {
        try {
            JSONArray childViews = intoViewState.optJSONArray("childViews");
            if (childViews == null) {
                childViews = new JSONArray();
                intoViewState.put("childViews", childViews);
            }
            childViews.put(childView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // On API 17+ the real display size is used, otherwise the extent covered by the child views.
    public static Size2 computeMaxSize(JSONObject viewState) {
        float width = 0.0f;
        float height = 0.0f;
        if (Build.VERSION.SDK_INT >= 17) {
            if (windowManager != null) {
                Point point = new Point(0, 0);
                windowManager.getDefaultDisplay().getRealSize(point);
                width = toDp(point.x);
                height = toDp(point.y);
            }
        } else {
            // e.g. children at x 10 width 100 and x 50 width 40 give width max(110, 90) = 110; no
            // children gives 0 by 0.
            JSONArray childViews = viewState.optJSONArray("childViews");
            if (childViews != null) {
                float maxWidth = 0.0f;
                float maxHeight = 0.0f;
                int size = childViews.length();
                for (int i = 0; i < size; i++) {
                    JSONObject childView = childViews.optJSONObject(i);
                    if (childView != null) {
                        double x = childView.optDouble("x");
                        double y = childView.optDouble("y");
                        double width2 = childView.optDouble("width");
                        double height2 = childView.optDouble("height");
                        maxWidth = Math.max(maxWidth, (float) (x + width2));
                        maxHeight = Math.max(maxHeight, (float) (y + height2));
                    }
                    width = maxWidth;
                    height = maxHeight;
                }
            }
        }
        return new Size2(width, height);
    }

    /**
     * Equal only if bounds, session id, obstruction list and children all match, with children
     * compared recursively and in order.
     */
    public static boolean viewStatesEqual(@NonNull JSONObject state1, @Nullable JSONObject state2) {
        if (state1 == null && state2 == null) {
            return true;
        } else if (state1 != null && state2 != null && boundsEqual(state1, state2)
                   && sessionIdsEqual(state1, state2) && obstructionsEqual(state1, state2)
                   && childViewsEqual(state1, state2)) {
            return true;
        }
        return false;
    }

    public static boolean boundsEqual(JSONObject state1, JSONObject state2) {
        for (String key : viewStateKeys) {
            // optDouble returns NaN for a missing key and NaN never equals itself, so a missing
            // bound makes the states unequal.
            double value1 = state1.optDouble(key);
            double value2 = state2.optDouble(key);
            if (value1 != value2) {
                return false;
            }
        }
        return true;
    }

    public static boolean obstructionsEqual(JSONObject state1, JSONObject state2) {
        JSONArray array1 = state1.optJSONArray("isFriendlyObstructionFor");
        JSONArray array2 = state2.optJSONArray("isFriendlyObstructionFor");
        if (array1 == null && array2 == null) {
            return true;
        } else if (!arraysSameLength(array1, array2)) {
            return false;
        } else {
            for (int i = 0; i < array1.length(); i++) {
                // Order matters: [a, b] and [b, a] differ, which is why popFriendlyObstructions
                // sorts its lists.
                if (!array1.optString(i, "").equals(array2.optString(i, ""))) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean sessionIdsEqual(JSONObject state1, JSONObject state2) {
        // A missing id reads as empty, so two views without ids compare equal.
        String sessionId1 = state1.optString("adSessionId", "");
        String sessionId2 = state2.optString("adSessionId", "");
        return sessionId1.equals(sessionId2);
    }

    public static boolean childViewsEqual(JSONObject state1, JSONObject state2) {
        JSONArray childViews1 = state1.optJSONArray("childViews");
        JSONArray childViews2 = state2.optJSONArray("childViews");
        if (childViews1 == null && childViews2 == null) {
            return true;
        } else if (!arraysSameLength(childViews1, childViews2)) {
            return false;
        } else {
            for (int i = 0; i < childViews1.length(); i++) {
                if (!viewStatesEqual(childViews1.optJSONObject(i), childViews2.optJSONObject(i))) {
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * Width and height in density-independent units.
     */
    public static class Size2 {
        public final float width;
        public final float height;

        public Size2(float width2, float height2) {
            width = width2;
            height = height2;
        }
    }
}
