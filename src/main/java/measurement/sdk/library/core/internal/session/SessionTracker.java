/*
 * Keeps two lists of ad sessions: every registered one and the active subset. The active list's
 * change from empty to non-empty starts the shared OmidSessionController, and its change back to
 * empty stops it. Both getters return read-only views backed by the live lists, so readers see
 * later changes.
 */
package measurement.sdk.library.core.internal.session;

import ads.session.AdSessionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionTracker {
    public static SessionTracker instance;
    public final ArrayList<AdSessionImpl> sessions = new ArrayList<>();
    public final ArrayList<AdSessionImpl> activeSessions = new ArrayList<>();

    static {
        SessionTracker tracker = new SessionTracker();
        instance = tracker;
    }

    public static SessionTracker getInstance() {
        return instance;
    }

    /**
     * Registering a session does not start tracking; only addActiveSession can do that.
     */
    public void addSession(AdSessionImpl session) {
        sessions.add(session);
    }

    public Collection<AdSessionImpl> getSessions() {
        return Collections.unmodifiableCollection(sessions);
    }

    public void addActiveSession(AdSessionImpl session) {
        boolean hadActiveSessions = hasActiveSessions();
        // Duplicates are not checked, so a session added twice stays active after one
        // removeSession, because ArrayList.remove drops only the first match.
        activeSessions.add(session);
        // The first active session starts the shared tracking.
        if (!hadActiveSessions) {
            OmidSessionController.getInstance().start();
        }
    }

    public void removeSession(AdSessionImpl session) {
        boolean hadActiveSessions = hasActiveSessions();
        // Both lists lose the session in one call; removing a session that was never added changes
        // neither list and stops nothing.
        sessions.remove(session);
        activeSessions.remove(session);
        // Tracking stops once the last active session is gone.
        if (hadActiveSessions && !hasActiveSessions()) {
            OmidSessionController.getInstance().stop();
        }
    }


    public Collection<AdSessionImpl> getActiveSessions() {
        return Collections.unmodifiableCollection(activeSessions);
    }

    public boolean hasActiveSessions() {
        return activeSessions.size() > 0;
    }

}
