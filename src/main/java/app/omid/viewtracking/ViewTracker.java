/*
 * Sorts each scan's active ad sessions into those whose ad view can be tracked and those that
 * cannot, and records why. scanViews fills the maps and sets from SessionTracker's active
 * sessions, using findAdSessionName to test each ad view's ancestor chain and registerViews to
 * record friendly obstructions per view. Callers then query view types, pending names and failure
 * reasons; removePendingName and removeViewRecord consume entries as they read them. Nothing else
 * is removed except by reset, so results from earlier scans accumulate unless reset runs before
 * the next scanViews.
 */
package app.omid.viewtracking;

import measurement.sdk.library.core.internal.session.ObstructionInfo;
import measurement.sdk.library.core.internal.session.SessionTracker;
import ads.session.AdSessionImpl;
import utils.ViewUtils;

import android.view.View;
import android.view.ViewParent;

import com.iab.omid.library.adcolony.walking.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ViewTracker {

    /**
     * Maps each ad view to its session id for sessions that passed the visibility walk; lookups
     * remove the entry.
     */
    public final HashMap<View, String> pendingViewNames = new HashMap<>();
    /**
     * Maps a session id to its ad view, filled only for sessions whose view exists but failed the
     * checks.
     */
    public final HashMap<String, View> viewsByName = new HashMap<>();

    public final HashSet<String> trackedIds = new HashSet<>();
    public final HashSet<String> failedNames = new HashSet<>();
    public final HashMap<String, String> failureReasons = new HashMap<>();
    public final HashMap<View, ViewRecord> viewRecords = new HashMap<>();
    /**
     * Holds every view on a passing ad view's path to the root, across all sessions in the scan.
     */
    public final HashSet<View> parentViews = new HashSet<>();
    public boolean obstructed;

    public View getViewByName(String name) {
        return viewsByName.get(name);
    }

    public c getViewType(View view) {
        // Membership in the ancestor set takes precedence over the obstructed flag.
        if (parentViews.contains(view)) {
            return c.PARENT_VIEW;
        }
        return obstructed ? c.OBSTRUCTION_VIEW : c.UNDERLYING_VIEW;
    }

    public String removePendingName(View view) {
        // Returns the session id once and removes it, so a second lookup of the same view gives
        // null.
        if (pendingViewNames.size() == 0) {
            return null;
        }
        String adName = pendingViewNames.get(view);
        if (adName != null)  {
            pendingViewNames.remove(view);
        }
        return adName;
    }

    public String getFailureReason(String ad) {
        return failureReasons.get(ad);
    }

    public HashSet<String> getTrackedIds() {
        return trackedIds;
    }

    public static class ViewRecord {
        public final ObstructionInfo obstruction;
        public final ArrayList<String> reasons = new ArrayList<>();

        public ViewRecord(ObstructionInfo obstruction, String reason) {
            this.obstruction = obstruction;
            addReason(reason);
        }

        public ObstructionInfo getObstruction() {
            return obstruction;
        }

        public void addReason(String reason) {
            reasons.add(reason);
        }

        public ArrayList<String> getReasons() {
            return reasons;
        }
    }

    public final void registerViews(AdSessionImpl session) {
        List<ObstructionInfo> obstructions = session.getFriendlyObstructions();
        for (ObstructionInfo obstruction : obstructions) {
            addViewRecord(obstruction, session);
        }
    }

    public final void addViewRecord(ObstructionInfo obstruction, AdSessionImpl session) {
        View view = obstruction.getViewReference().get();
        // The obstruction holds its view by reference; if that yields null, the obstruction is
        // skipped.
        if ( view == null) {
            return;
        }

        ViewRecord record = viewRecords.get(view);
        // A view shared by several sessions keeps the first session's ObstructionInfo and gains
        // one reason per session: for sessions A then B, the reasons read [A, B].
        if (record != null){
            record.addReason(session.getId());
        } else {
            viewRecords.put(view, new ViewRecord(obstruction, session.getId()));
        }
    }

    public ViewRecord removeViewRecord(View view) {
        ViewRecord record = viewRecords.get(view);
        if (record != null) {
            viewRecords.remove(view);
        }
        return record;
    }

    public HashSet<String> getFailedNames() {
        return failedNames;
    }

    public void scanViews() {
        SessionTracker tracker = SessionTracker.getInstance();
        if (tracker == null) {
            return;
        }
        Collection<AdSessionImpl> adSessions = tracker.getActiveSessions();
        for (AdSessionImpl session : adSessions) {
            View baseAdView = session.getAdView();
            // Inactive sessions are skipped entirely and appear in neither the tracked set nor the
            // failed set.
            if (!session.isActive()) {
                continue;
            }
            String sessionId = session.getId();
            if ( baseAdView != null) {
                String sessionAlive = findAdSessionName(baseAdView);
                // Null means the view and all its ancestors passed, so the session is tracked and
                // its obstructions are recorded.
                if ( sessionAlive == null) {
                    trackedIds.add(sessionId);
                    pendingViewNames.put(baseAdView, sessionId);
                    registerViews(session);
                } else {
                    failedNames.add(sessionId);
                    viewsByName.put(sessionId, baseAdView);
                    failureReasons.put(sessionId, sessionAlive);
                }
            } else {
                // With no ad view there is no view entry, only the fixed reason.
                failedNames.add(sessionId);
                failureReasons.put(sessionId, "noAdView");
            }
        }
    }

    // Returns why the view can't be tracked, or null after recording the view and its ancestors as parent views.
    public final String findAdSessionName(View adView) {
        View child = adView;
        if (!child.hasWindowFocus()) {
            return "noWindowFocus";
        }
        // Ancestors collect in a local set and reach parentViews only if the whole chain passes,
        // so a view that fails part-way leaves no partial hierarchy behind.
        HashSet<View> pHierarchy = new HashSet<>();
        while (true) {
            String alive = ViewUtils.getViewVisibilityReason(child);
            if ( alive != null) {
                return alive;
            }
            pHierarchy.add(child);
            ViewParent parent = child.getParent();
            // The walk ends at the first parent that is not a View.
            if (parent instanceof View) {
                child = (View) parent;
            } else {
                child = null;
            }
            if ( child == null) {
                break;
            }
        }
        parentViews.addAll(pHierarchy);
        return null;
    }

    public void reset() {
        pendingViewNames.clear();
        viewRecords.clear();
        viewsByName.clear();
        parentViews.clear();
        trackedIds.clear();
        failedNames.clear();
        failureReasons.clear();
        obstructed = false;
    }

    /**
     * Stays set until reset, making getViewType report the obstruction value for every view not in
     * parentViews.
     */
    public void markObstructed() {
        obstructed = true;
    }
}
