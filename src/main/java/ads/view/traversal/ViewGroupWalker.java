/*
 * Visits the direct children of a ViewGroup, passing itself as the walker so the visitor can
 * continue into nested groups, and reports a view's on-screen bounds. Children are visited in
 * child-index order, or grouped by ascending z when ordering is requested on Lollipop or later.
 */
package ads.view.traversal;

import app.cylalix.util.JsonUtils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ViewGroupWalker implements ViewWalker {
    /**
     * Reused by every getViewBounds call to receive screen coordinates, and overwritten each time.
     */
    public final int[] coordinates = new int[2];

    @Override
    public void traverse(View view, JSONObject traversalInfo, ViewVisitor visitor, boolean shouldOrderViews) {
        // A plain view has no children, so traversal stops here without visiting anything.
        if (!(view instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup) view;
        if (shouldOrderViews && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            visitChildrenSortedByZ(viewGroup, traversalInfo, visitor);
        } else {
            visitChildren(viewGroup, traversalInfo, visitor);
        }
    }

    public final void visitChildren(ViewGroup viewGroup, JSONObject traversalInfo, ViewVisitor visitor) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            visitor.visit(viewGroup.getChildAt(i), this, traversalInfo);

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void visitChildrenSortedByZ(ViewGroup viewGroup, JSONObject traversalInfo, ViewVisitor visitor) {
        // Children that share a z go into one bucket and keep their child-index order inside it.
        // For children with z 1, 0, 1 the visit order is child 1, then child 0, then child 2.
        final HashMap<Float, ArrayList<View>> sortedViews = new HashMap<Float, ArrayList<View>>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View v = viewGroup.getChildAt(i);

            // Bucket views in a map by z.
            ArrayList<View> items = sortedViews.get(v.getZ());
            if (items == null) {
                items = new ArrayList<View>();
                sortedViews.put(v.getZ(), items);
            }
            items.add(v);
        }

        // Sort by z in ascending order.
        ArrayList<Float> ordered = new ArrayList<Float>(sortedViews.keySet());
        Collections.sort(ordered);

        // Now loop over the ordered views.
        for (Float zorder : ordered) {
            ArrayList<View> group = sortedViews.get(zorder);
            for (View v : group) {
                visitor.visit(v, this, traversalInfo);
            }
        }
    }

    @Override
    public JSONObject getViewBounds(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(coordinates);
        // Width and height come from the view's layout, and x and y are its top-left corner on
        // screen.
        return JsonUtils.boundsToJson(coordinates[0], coordinates[1], width, height);
    }
}
