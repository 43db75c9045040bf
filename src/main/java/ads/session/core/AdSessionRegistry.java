package ads.session.core;

import app.adsession.AdSessionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Global instance that tracks AdSessions
 */

public class AdSessionRegistry {

    /**
     * There is one shared registry. Both lists start empty.
     */
    public static AdSessionRegistry instance = new AdSessionRegistry();

    public final ArrayList<AdSessionImpl> sessions;
    public final ArrayList<AdSessionImpl> activeSessions;

    public AdSessionRegistry() {
        sessions = new ArrayList<>();
        activeSessions = new ArrayList<>();
    }

    public static AdSessionRegistry getInstance() {
        return instance;
    }

    /**
     * Tracks an AdSession implementation
     *
     * @param session AdSession to track
     */
    public void register(AdSessionImpl session) {
        // ArrayList allows duplicates, so registering the same session twice tracks it twice.
        sessions.add(session);
    }

    /**
     * This is a read-only view, not a copy. It reflects later register and remove calls.
     */
    public Collection<AdSessionImpl> getSessions() {
        return Collections.unmodifiableCollection(sessions);
    }

    /**
     * Adds AdSession to the active sessions list. Starts OmidManager when this is the first
     * active session.
     *
     * @param session AdSession to add
     */
    public void addActiveSession(AdSessionImpl session) {
        // OmidManager starts only on the transition from zero active sessions to one. Adding a
        // second session, or adding the same one again, does not restart it.
        boolean initialState = hasActiveSessions();

        activeSessions.add(session);

        if (!initialState) {
            OmidManager.getInstance().start();
        }
    }

    /**
     * Removes AdSession from the tracked and active sessions lists. Stops OmidManager when the
     * last active session is removed.
     *
     * @param session AdSession to remove
     */
    public void removeSession(AdSessionImpl session) {
        // OmidManager stops only when this call empties a list that was non-empty. If the session
        // was never active, or others remain, the manager keeps running. remove drops a single
        // occurrence.
        boolean initialState = hasActiveSessions();

        sessions.remove((session));
        activeSessions.remove(session);

        if (initialState && !hasActiveSessions()) {
            OmidManager.getInstance().stop();
        }
    }

    public Collection<AdSessionImpl> getActiveSessions() {
        return Collections.unmodifiableCollection(activeSessions);
    }

    public boolean hasActiveSessions() {
        return activeSessions.size() > 0;
    }
}
