/*
 * Finds the distinct root views of every active ad session whose ad view is shown, then visits
 * them in ascending z order, handing each root to the child walker it was built with. Bounds at
 * this level are always an all-zero rectangle.
 */
package ads.view.traversal;

import adsession2.NativeAdSession;

import app.cylalix.util.JsonUtils;
import app.cylalix.util.ViewUtils;

import android.view.View;

import androidx.annotation.NonNull;

import bridge.SessionRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class RootViewWalker implements ViewWalker {
    public final ViewWalker childWalker;

    public RootViewWalker(ViewWalker childWalker) {
        this.childWalker = childWalker;
    }

    @Override
    public void traverse(View view, JSONObject traversalInfo, ViewVisitor visitor, boolean shouldOrderViews) {
        // The passed view and shouldOrderViews are ignored; the roots come from the session
        // registry instead.
        for (View rootView : getRootViews()) {
            visitor.visit(rootView, childWalker, traversalInfo);
        }
    }

    @NonNull
    public ArrayList<View> getRootViews() {
        ArrayList<View> rootViewsList = new ArrayList<>();

        SessionRegistry registry = SessionRegistry.getInstance();
        if (null != registry) {
            Collection<NativeAdSession> adViewSessionsMap = registry.getActiveSessions();

            // avoid resizing or rehashing of the set.
            IdentityHashMap<View, View> rvSet = new IdentityHashMap<View, View>(adViewSessionsMap.size() * 2 + 3);

            for (NativeAdSession adViewSession : adViewSessionsMap) {
                View adView = adViewSession.getAdView();
                if (adView != null && ViewUtils.isShown(adView)) {
                    View rootView = adView.getRootView();

                    // Roots are deduplicated by reference, so several shown ad views under one
                    // root produce a single visit.
                    if (rootView != null && !rvSet.containsKey(rootView)) {
                        rvSet.put(rootView, rootView);

                        float z = ViewUtils.getZ(rootView);
                        // keep the list sorted by z in ascending order
                        int index = rootViewsList.size();
                        // Walks back past roots with a larger z, and the <= stop keeps equal z
                        // values in insertion order. With existing z values 0 and 2, a new root of
                        // z 1 stops at index 1, giving 0, 1, 2.
                        for (; index > 0; index--) {
                            if (ViewUtils.getZ(rootViewsList.get(index - 1)) <= z) {
                                break;
                            }
                        }
                        rootViewsList.add(index, rootView);
                    }
                }
            }
        }

        return rootViewsList;
    }

    @Override
    public JSONObject getViewBounds(View rootView) {
        return JsonUtils.boundsToJson(0, 0, 0, 0);
    }
}
