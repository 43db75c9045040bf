/*
 * Holds one pass's bookkeeping for the tracker. scanSessions puts each active session into either
 * the tracked ids, when its ad view exists and no problem is found, or the missing ids with an
 * error string. It also records ad views, their parent chains and obstruction views. During the
 * walk, the take methods consume entries so each is used once, and classifyView reads the parent
 * set and obstructed flag. reset clears everything.
 */
package app.omid.session;

import app.adsession.AdSessionImpl;
import ads.session.core.AdSessionRegistry;
import ads.session.core.FriendlyObstruction;
import app.ads.measurement.viewability.omid.util.ViewUtils;

import android.view.View;
import android.view.ViewParent;

import com.iab.omid.library.verizonmedia4.walking.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ViewTrackingState {
    /**
     * Maps each tracked session's ad view to its id; an entry is removed when the walk reaches
     * that view.
     */
    public final HashMap<View, String> adIdByView = new HashMap<>();
    /**
     * A view registered by several sessions keeps one record that collects all their ids.
     */
    public final HashMap<View, PendingView> pendingByView = new HashMap<>();
    public final HashMap<String, View> viewByAdId = new HashMap<>();
    /**
     * Every view from a tracked ad view up its parent chain, including the ad view itself.
     */
    public final HashSet<View> parentViews = new HashSet<>();
    public final HashSet<String> trackedAdIds = new HashSet<>();
    public final HashSet<String> missingAdIds = new HashSet<>();
    public final HashMap<String, String> errorByAdId = new HashMap<>();
    /**
     * Set once the walk reaches an ad view, and cleared only by reset.
     */
    public boolean obstructed;

    public static class PendingView {
        public final FriendlyObstruction trackedView;
        public final ArrayList<String> adIds = new ArrayList<>();

        public PendingView(FriendlyObstruction trackedView, String adId) {
            this.trackedView = trackedView;
            addAdId(adId);
        }

        public FriendlyObstruction getTrackedView() {
            return trackedView;
        }

        public void addAdId(String id) {
            adIds.add(id);
        }

        public ArrayList<String> getAdIds() {
            return adIds;
        }
    }

    public c classifyView(View view) {
        // Parent membership is checked before the flag, so ancestors of an ad view stay
        // PARENT_VIEW even after an ad view was found.
        if (parentViews.contains(view)) {
            return c.PARENT_VIEW;
        } else if (obstructed) {
            return c.OBSTRUCTION_VIEW;
        } else {
            return c.UNDERLYING_VIEW;
        }
    }

    public String takeAdIdForView(View view) {
        String adId;
        if (adIdByView.size() == 0) {
            adId = null;
        } else {
            adId = adIdByView.get(view);

            if (adId != null) {
                adIdByView.remove(view);
            }
        }
        return adId;
    }

    public String getErrorForAdId(String id) {
        return errorByAdId.get(id);
    }

    public HashSet<String> getTrackedAdIds() {
        return trackedAdIds;
    }

    public final void trackItemViews(AdSessionImpl adSession) {
        List<FriendlyObstruction> items = adSession.getFriendlyObstructions();

        for (FriendlyObstruction item : items) {
            addPendingView(item, adSession);
        }
    }

    public View getViewForAdId(String id) {
        return viewByAdId.get(id);
    }

    public final void addPendingView(FriendlyObstruction obstruction, AdSessionImpl session) {
        // get() may return null, and such obstructions are skipped.
        View view = obstruction.getView().get();

        if (view != null) {
            PendingView existing = pendingByView.get(view);

            // For example, one view registered by sessions A and B yields a single PendingView
            // with ids [A, B].
            if (existing != null) {
                existing.addAdId(session.getSessionId());
            } else {
                pendingByView.put(view, new PendingView(obstruction, session.getSessionId()));
            }
        }
    }

    public PendingView takePendingView(View view) {
        PendingView pendingView = pendingByView.get(view);

        if (pendingView != null) {
            pendingByView.remove(view);
        }

        return pendingView;
    }

    public HashSet<String> getMissingAdIds() {
        return missingAdIds;
    }

    public void scanSessions() {
        AdSessionRegistry sessionRegistry = AdSessionRegistry.getInstance();

        if (sessionRegistry != null) {
            Collection<AdSessionImpl> sessions = sessionRegistry.getActiveSessions();

            for (AdSessionImpl session : sessions) {
                View view = session.getAdView();

                if (session.isActive()) {
                    String adSessionId = session.getSessionId();

                    if (view != null) {
                        // The check runs before anything is recorded, so each session lands in
                        // exactly one of the tracked or missing sets.
                        String missingId = findAdId(view);

                        if (missingId == null) {
                            trackedAdIds.add(adSessionId);
                            // Only tracked sessions register their ad view and obstructions for
                            // the walk.
                            adIdByView.put(view, adSessionId);
                            trackItemViews(session);
                        } else {
                            missingAdIds.add(adSessionId);
                            viewByAdId.put(adSessionId, view);
                            errorByAdId.put(adSessionId, missingId);
                        }
                    } else {
                        missingAdIds.add(adSessionId);
                        // No view is mapped here, so getViewForAdId later returns null for this
                        // id.
                        errorByAdId.put(adSessionId, "noAdView");
                    }
                }
            }
        }
    }

    // Returns the first problem found for the view or one of its parents, or null when none;
    // parents are recorded only when no problem is found.
    public final String findAdId(View view) {
        String result = null;

        // Focus is checked on the starting view only. After that, each view up the chain is
        // checked with ViewUtils.getAdId until one reports a problem.
        if (!view.hasWindowFocus()) {
            result = "noWindowFocus";
        } else {
            HashSet<View> parentsInPath = new HashSet<>();

            while (view != null && result == null) {
                result = ViewUtils.getAdId(view);

                if (result == null) {
                    parentsInPath.add(view);
                    ViewParent viewParent = view.getParent();

                    // The chain stops at the first parent that is not a View, such as the window's
                    // root.
                    if (viewParent instanceof View) {
                        view = (View) viewParent;
                    } else {
                        view = null;
                    }
                }
            }

            if (result == null) {
                // For example, with ad view A inside B inside C and no problem, A, B and C all
                // become parent views; if B reported a problem, none would be added.
                parentViews.addAll(parentsInPath);
            }
        }

        return result;
    }

    public void reset() {
        adIdByView.clear();
        pendingByView.clear();
        viewByAdId.clear();
        parentViews.clear();
        trackedAdIds.clear();
        missingAdIds.clear();
        errorByAdId.clear();
        obstructed = false;
    }

    public void markObstructed() {
        obstructed = true;
    }
}
