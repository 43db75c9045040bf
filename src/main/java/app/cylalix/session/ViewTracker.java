/*
 * Holds the per-pass bookkeeping for a viewability walk. refresh sorts each active ad session into
 * visible or unattached. For visible sessions it records the ad view, each ancestor of it, and its
 * friendly obstruction views. The walk then consumes these maps through popSessionId,
 * popFriendlyObstructions and getViewType. reset empties all of it, so each pass needs refresh
 * before walking and reset afterwards.
 */
package app.cylalix.session;

import adsession2.NativeAdSession;
import app.cylalix.ref.ViewRef;
import bridge.SessionRegistry;
import app.cylalix.util.ViewUtils;

import android.view.View;
import android.view.ViewParent;

import com.iab.omid.library.smaato.walking.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class ViewTracker {

    /**
     * Set once the walk has tagged an ad view; from then on getViewType returns OBSTRUCTION_VIEW
     * instead of UNDERLYING_VIEW for views that are not ancestors.
     */
    public boolean hasObstruction;
    /**
     * Maps each visible ad view to its session id; entries are removed as the walk tags them.
     */
    public final HashMap<View, String> sessionIdsByView = new HashMap<>();
    /**
     * One view may obstruct several sessions, so each view maps to a list of session ids.
     */
    public final HashMap<View, ArrayList<String>> friendlyObstructionsByView = new HashMap<>();
    /**
     * Every view on the path from a visible ad view up to the top of its hierarchy, filled by
     * isViewVisibleInHierarchy.
     */
    public final HashSet<View> parentViews = new HashSet<>();

    public final HashSet<String> parentSessionIds = new HashSet<>();
    public final HashSet<String> unattachedSessionIds = new HashSet<>();

    public void reset() {
        this.sessionIdsByView.clear();
        this.friendlyObstructionsByView.clear();
        this.parentViews.clear();
        this.parentSessionIds.clear();
        this.unattachedSessionIds.clear();
        this.hasObstruction = false;
    }

    /**
     * Removing the entry makes a view yield its id once per pass; the result is null when the view
     * is no ad view or was already popped.
     */
    public String popSessionId(View view) {
        String sessionId = null;
        if (this.sessionIdsByView.size() != 0) {
            sessionId = this.sessionIdsByView.get(view);
            if (sessionId != null) {
                this.sessionIdsByView.remove(view);
            }
        }
        return sessionId;
    }

    public HashSet<String> getParentSessionIds() {
        return parentSessionIds;
    }

    public final void addFriendlyObstruction(View view, NativeAdSession adSession) {
        ArrayList<String> obstructionList = this.friendlyObstructionsByView.get(view);
        if (obstructionList == null) {
            obstructionList = new ArrayList<>();
            this.friendlyObstructionsByView.put(view, obstructionList);
        }
        obstructionList.add(adSession.getId());
    }

    public final void registerSessionViews(NativeAdSession adSession) {
        // Obstruction views are weakly held; ones already collected are skipped.
        for (ViewRef viewRef : adSession.getFriendlyObstructions()) {
            View view = viewRef.get();
            if (view != null) {
                addFriendlyObstruction(view, adSession);
            }
        }
    }

    public HashSet<String> getUnattachedSessionIds() {
        return this.unattachedSessionIds;
    }

    /**
     * Returns null both when the map is empty and when the view has no entry.
     */
    public ArrayList<String> popFriendlyObstructions(View view) {
        if (this.friendlyObstructionsByView.size() == 0) {
            return null;
        }
        ArrayList<String> obstructions = this.friendlyObstructionsByView.get(view);
        if (obstructions != null) {
            this.friendlyObstructionsByView.remove(view);
            // Sorting gives the ids a fixed order, so obstructionsEqual, which compares index by
            // index, treats the same sessions registered in another order as equal; e.g. [b, a]
            // becomes [a, b].
            Collections.sort(obstructions);
        }
        return obstructions;
    }

    // Views after the first ad view count as obstructions; views outside ad parents are ignored.
    public c getViewType(View view) {
        if (this.parentViews.contains(view)) {
            return c.PARENT_VIEW;
        }
        if (this.hasObstruction) {
            return c.OBSTRUCTION_VIEW;
        }
        return c.UNDERLYING_VIEW;
    }

    /**
     * A null registry adds nothing; sessions that are not active are skipped entirely.
     */
    public void refresh() {
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            Collection<NativeAdSession> activeSessions = registry.getActiveSessions();
            for (NativeAdSession nativeAdSession : activeSessions) {
                View topLevelContainerView = nativeAdSession.getAdView();
                if (!nativeAdSession.isActive()) {
                    continue;
                }
                // Besides deciding the branch, the visibility check adds the ad view's ancestors
                // to parentViews, which getViewType relies on during the walk.
                if (topLevelContainerView == null || !isViewVisibleInHierarchy(topLevelContainerView)) {
                    unattachedSessionIds.add(nativeAdSession.getId());
                } else {
                    parentSessionIds.add(nativeAdSession.getId());
                    sessionIdsByView.put(topLevelContainerView, nativeAdSession.getId());
                    registerSessionViews(nativeAdSession);
                }
            }
        }
    }

    /**
     * Requires window focus, then climbs getParent while the parent is a View; any invalid view on
     * the way fails the check.
     */
    public final boolean isViewVisibleInHierarchy(View view) {
        // Ancestors go into a local set and are merged only on success, so a chain that fails
        // midway adds nothing to parentViews.
        HashSet<View> parentViews = new HashSet<>();
        if (!view.hasWindowFocus()) {
            return false;
        }
        View curView = view;
        while (curView != null) {
            if (!ViewUtils.isValidView(curView)) {
                return false;
            }
            parentViews.add(curView);
            ViewParent parent = curView.getParent();
            if (parent instanceof View) {
                curView = (View) parent;
            } else {
                curView = null;
            }
        }
        this.parentViews.addAll(parentViews);
        return true;
    }

    public void markObstructed() {
        this.hasObstruction = true;
    }
}
