package utils;

import android.view.View;

/**
 * Whether a view can be seen, for the tree walk: app.omid.viewtracking asks it of the ad view, its
 * parents and every view it walks; sessionstate.RootViewTraverser asks it of the ad views whose
 * window roots it walks and orders those roots by Z.
 */
public final class ViewUtils {

    /**
     * Why the view can't be seen ("viewInvisible", "viewAlphaZero"), or null when it can.
     */
    public static String getViewVisibilityReason(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "viewInvisible";
        }
        if (view.getAlpha() == 0f) {
            return "viewAlphaZero";
        }
        return null;
    }

    public static boolean isVisible(View view) {
        return getViewVisibilityReason(view) == null;
    }

    /**
     * The view and all its parents are visible in a window.
     */
    public static boolean isVisibleOnScreen(View view) {
        return view.isShown();
    }

    public static float getZ(View view) {
        return view.getZ();
    }
}
