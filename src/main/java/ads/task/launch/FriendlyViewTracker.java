/*
 * Collects, for one walk of the view hierarchy, which ad sessions can be measured and which views
 * matter to them. updateSessions reads the active sessions from SessionRegistry, checks each ad
 * view's window focus and ancestors, and sorts session ids into active and failed sets. It also
 * records each visible ad view, its ancestor chain and the obstruction views that name it. The
 * tree walker then queries and pops these maps view by view. clear must run after each walk,
 * because nothing else empties the collections or resets the obstruction flag.
 */
package ads.task.launch;

import adsession.ActiveAdSession;
import registry.SessionRegistry;
import utils.ViewUtils;
import selnovo.ViewRef;

import android.view.View;
import android.view.ViewParent;

import com.iab.omid.library.ironsrc.walking.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class FriendlyViewTracker {
    /**
     * Ad view to its session id; entries are removed as views are tagged during the walk.
     */
    public final HashMap<View, String> adViewSessionIds = new HashMap<>();
    /**
     * Failed session id to its ad view; sessions that fail for lack of an ad view have no entry.
     */
    public final HashMap<String, View> failedSessionViews = new HashMap<>();
    /**
     * Obstruction view to the ids of every session that lists it; a view shared by two sessions
     * collects both ids.
     */
    public final HashMap<View, ArrayList<String>> friendlyObstructionIds = new HashMap<>();
    /**
     * The ad views and all their ancestors, which getViewClass reports as PARENT_VIEW so the walk
     * describes and descends into them.
     */
    public final HashSet<View> parentViews = new HashSet<>();
    public final HashSet<String> activeSessionIds = new HashSet<>();
    public final HashSet<String> failedSessionIds = new HashSet<>();
    public final HashMap<String, String> sessionErrors = new HashMap<>();
    /**
     * Set once the walk has tagged an ad view; from then on, views outside parentViews count as
     * obstructions rather than underlying views.
     */
    public boolean hasObstruction;

    // Returns why the view is not visible, or null after recording the view and its parents.
    public final String getNotVisibleReason(View view) {
        // Without window focus, neither the view nor its ancestors are examined or recorded.
        if (view.hasWindowFocus()) {
            HashSet<View> hashSet = new HashSet<>();
            // Climbs from the view to the root; the first non-null value ViewUtils.getSessionId
            // gives for any of them is returned, and the collected chain is dropped.
            while (view != null) {
                String sessionId = ViewUtils.getSessionId(view);
                if (sessionId != null) {
                    return sessionId;
                }
                hashSet.add(view);
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
            // The chain is recorded only when the whole climb finished without such a value.
            this.parentViews.addAll(hashSet);
        } else {
            return "noWindowFocus";
        }
        return null;
    }

    public final void addObstructionSession(View view, ActiveAdSession activeAdSession) {
        ArrayList<String> arrayList = this.friendlyObstructionIds.get(view);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            this.friendlyObstructionIds.put(view, arrayList);
        }
        // Duplicates are not filtered: a session listing the same view twice adds its id twice.
        arrayList.add(activeAdSession.getId());
    }

    public final void addObstructions(ActiveAdSession activeAdSession) {
        for (ViewRef viewRef : activeAdSession.getObstructions()) {
            View view = viewRef.get();
            // Obstructions whose views have already been collected are skipped.
            if (view != null) {
                addObstructionSession(view, activeAdSession);
            }
        }
    }

    public c getViewClass(View view) {
        // The order of checks matters: an ancestor of an ad view stays PARENT_VIEW even after
        // hasObstruction is set.
        return this.parentViews.contains(view) ? c.PARENT_VIEW : this.hasObstruction ? c.OBSTRUCTION_VIEW : c.UNDERLYING_VIEW;
    }

    public String popSessionId(View view) {
        if (this.adViewSessionIds.size() == 0) {
            return null;
        }
        String str = this.adViewSessionIds.get(view);
        if (str != null) {
            // Removing the entry means a view is tagged with its session id at most once per walk.
            this.adViewSessionIds.remove(view);
        }
        return str;
    }

    public ArrayList<String> popFriendlyIds(View view) {
        if (this.friendlyObstructionIds.size() == 0) {
            return null;
        }
        ArrayList<String> arrayList = this.friendlyObstructionIds.get(view);
        if (arrayList != null) {
            this.friendlyObstructionIds.remove(view);
            // Sorting gives the ids a fixed order, which friendlyObstructionsEqual relies on
            // because it compares entries position by position.
            Collections.sort(arrayList);
        }
        return arrayList;
    }

    public View getViewForSession(String str) {
        return this.failedSessionViews.get(str);
    }

    public String getSessionError(String str) {
        return this.sessionErrors.get(str);
    }

    public HashSet<String> getActiveSessionIds() {
        return this.activeSessionIds;
    }

    public HashSet<String> getFailedSessionIds() {
        return this.failedSessionIds;
    }

    public void updateSessions() {
        String error;
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            for (ActiveAdSession activeAdSession : registry.getActiveSessions()) {
                View adView = activeAdSession.getAdView();
                // Inactive sessions are skipped and appear in neither the active nor the failed
                // set.
                if (activeAdSession.isActive()) {
                    String id = activeAdSession.getId();
                    if (adView != null) {
                        error = getNotVisibleReason(adView);
                        if (error == null) {
                            this.activeSessionIds.add(id);
                            this.adViewSessionIds.put(adView, id);
                            addObstructions(activeAdSession);
                        } else {
                            this.failedSessionIds.add(id);
                            this.failedSessionViews.put(id, adView);
                            this.sessionErrors.put(id, error);
                        }
                    } else {
                        // No view is stored for this id, so getViewForSession returns null for it.
                        this.failedSessionIds.add(id);
                        this.sessionErrors.put(id, "noAdView");
                    }
                }
            }
        }
    }

    /**
     * Resets every collection and the obstruction flag so the next walk starts empty; walkTree
     * calls it as its last step.
     */
    public void clear() {
        this.adViewSessionIds.clear();
        this.failedSessionViews.clear();
        this.friendlyObstructionIds.clear();
        this.parentViews.clear();
        this.activeSessionIds.clear();
        this.failedSessionIds.clear();
        this.sessionErrors.clear();
        this.hasObstruction = false;
    }

    public void setHasObstruction() {
        this.hasObstruction = true;
    }
}
