/*
 * Visits the root views that contain a visible ad view of an active session, ordered from lowest
 * to highest Z, and passes each root to the visitor together with the injected child traverser.
 * The view and zOrder arguments of traverse are ignored. describeView gives the root level a
 * zero-sized state at the origin.
 */
package sessionstate;

import ads.session.AdSessionImpl;

import measurement.sdk.library.core.internal.session.SessionTracker;

import utils.ViewJsonUtils;
import utils.ViewUtils;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class RootViewTraverser implements ViewTraverser {
    public final ViewTraverser childTraverser;

    public RootViewTraverser(ViewTraverser childTraverser) {
        this.childTraverser = childTraverser;
    }

    @Override
    public void traverse(View view, JSONObject combinedResult, ViewVisitor visitor, boolean zOrder) {
        // Note that the list of the root views is sorted.
        for (View rootView : collectRootViews()) {
            visitor.visit(rootView, childTraverser, combinedResult);
        }
    }

    /**
     * @return List of the view roots which have at least one visible active ad view in it.
     */
    @NonNull
    public ArrayList<View> collectRootViews() {
        ArrayList<View> rootViewList = new ArrayList<>();
        SessionTracker sessionRegistry = SessionTracker.getInstance();
        if (sessionRegistry != null) {
            Collection<AdSessionImpl> getSessions = sessionRegistry.getActiveSessions();
            // Only an initial capacity hint: four sessions give 4 * 2 + 3 = 11.
            int mapSize = getSessions.size() * 2 + 3;
            // Compares keys by reference, so several ad views in the same window produce that root
            // only once.
            IdentityHashMap<View, View> uniqueRootViews = new IdentityHashMap<>(mapSize);
            for (AdSessionImpl sessionData : getSessions) {
                View adView = sessionData.getAdView();
                // Ad views that are missing or not visible on screen contribute no root.
                if (adView == null || !ViewUtils.isVisibleOnScreen(adView)) {
                    continue;
                }
                View rootView = adView.getRootView();
                if (rootView == null || uniqueRootViews.containsKey(rootView)) {
                    continue;
                }
                uniqueRootViews.put(rootView, rootView);
                float z = ViewUtils.getZ(rootView);

                // The first accepted root goes in directly, since an empty list needs no sorting.
                if (rootViewList.size() == 0) {
                    rootViewList.add(rootView);
                    continue;
                }

                // Insert rootView into a sorted list (sort by its position relative to other roots).
                // This is an insertion sort implemented on ArrayList.
                int indexShift = 0;
                // Walks back from the end past roots whose Z is greater than z and stops at the
                // first one with Z <= z, so a root with equal Z lands after the earlier ones.
                while (rootViewList.size() > indexShift) {
                    View root = rootViewList.get(rootViewList.size() - 1 - indexShift);
                    if (ViewUtils.getZ(root) <= z) {
                        break;
                    }
                    ++indexShift;
                }
                // With Z values [1, 3, 5] and z = 4, the walk stops with indexShift 1 and inserts
                // at index 2, giving [1, 3, 4, 5]; with z = 0 all three are passed, and indexShift
                // equal to the size puts the root at index 0.
                if (indexShift == rootViewList.size()) {
                    rootViewList.add(0, rootView);
                }
                else {
                    rootViewList.add(rootViewList.size() - indexShift, rootView);
                }
            }
        }
        return rootViewList;
    }

    @Override
    public JSONObject describeView(View view) {
        // The root level carries no geometry of its own, so it is always described as zero size at
        // the origin.
        return ViewJsonUtils.createViewState(0, 0, 0, 0);
    }
}
