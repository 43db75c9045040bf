package sessionstate;

import utils.ViewJsonUtils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupTraverser implements ViewTraverser {
    /**
     * Reused by every describeView call instead of allocating an array per view.
     */
    public final int[] location = new int[2];
    @Override
    public void traverse(View view, JSONObject combinedResult, ViewVisitor visitor, boolean zOrder) {
        // This traverser only works with group views
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        // View.getZ exists only from API 21; below that, or when zOrder is false, children are
        // visited in index order.
        if (zOrder &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP /*21*/)) {
            traverseByZOrder(viewGroup, combinedResult, visitor);
        } else {
            traverseInOrder(viewGroup, combinedResult, visitor);
        }
    }

    public final void traverseInOrder(ViewGroup viewGroup,
                                 JSONObject combinedResult,
                                 ViewVisitor viewVisitor) {
        for (int viewIndex = 0; viewIndex < viewGroup.getChildCount(); viewIndex++) {
            viewVisitor.visit(viewGroup.getChildAt(viewIndex), this, combinedResult);
        }
    }

    // Sort views by Z-order. Views with the same Z-order are traversed in sequential order.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP /*21*/)
    public final void traverseByZOrder(ViewGroup viewGroup,
                                  JSONObject combinedResult,
                                  ViewVisitor viewVisitor) {
        // Keyed by boxed Z, so children with equal Z share a bucket that keeps their index order.
        HashMap<Float, ArrayList<View>> traverseOrderBuckets = new HashMap<>();
        // Group views by their Z value
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            ArrayList<View> bucket = traverseOrderBuckets.get(childView.getZ());
            if (bucket == null) {
                bucket = new ArrayList<>();
                traverseOrderBuckets.put(childView.getZ(), bucket);
            }

            bucket.add(childView);
        }
        ArrayList<Float> keyList = new ArrayList<>(traverseOrderBuckets.keySet());
        // Sort the Z values in ascending order
        Collections.sort(keyList);
        for (Float key : keyList) {
            for (View curView : traverseOrderBuckets.get(key)) {
                viewVisitor.visit(curView, this, combinedResult);
            }
        }
    }

    @Override
    public JSONObject describeView(View view) {
        if (view == null) {
            // A null view yields an all-zero state.
            return ViewJsonUtils.createViewState(0, 0, 0, 0);
        } else {
            int width = view.getWidth();  // calculate view size for the GROUP views
            int height = view.getHeight();
            int xLocation;
            int yLocation;
            // Layout doesn't always tell where each view is drawn,
            // as views can be animated away from their layout position.
            // Instead, get the window region from the view.
            view.getLocationOnScreen(location);
            xLocation = location[0];
            yLocation = location[1];
            // Position is in screen coordinates; size comes from the last layout.
            return ViewJsonUtils.createViewState(xLocation, yLocation, width, height);
        }
    }
}
