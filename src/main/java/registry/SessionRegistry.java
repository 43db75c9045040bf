/*
 * Keeps two lists: every registered session, and the sessions currently active. Tracking starts
 * when the first session becomes active and stops when the last active one is removed. Readers get
 * unmodifiable views of the lists.
 */
package registry;

import adsession.ActiveAdSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionRegistry {
    public static SessionRegistry instance = new SessionRegistry();
    public final ArrayList<ActiveAdSession> sessions = new ArrayList<>();
    public final ArrayList<ActiveAdSession> activeSessions = new ArrayList<>();

    public static SessionRegistry getInstance() {
        return instance;
    }

    public void addSession(ActiveAdSession session) {
        sessions.add(session);
    }

    public Collection<ActiveAdSession> getSessions() {
        return Collections.unmodifiableCollection(sessions);
    }

    public void activate(ActiveAdSession session) {
        final boolean wereSessions = hasActiveSessions();
        // ArrayList accepts duplicates, so activating the same session twice adds it twice, and
        // one deactivate then leaves one copy active and tracking running.
        activeSessions.add(session);
        if (!wereSessions) {
            MeasurementManager.getInstance().startTracking();
        }
    }

    public void deactivate(ActiveAdSession session) {
        final boolean wereSessions = hasActiveSessions();
        // Removes the session from both lists, dropping only the first occurrence from each.
        sessions.remove(session);
        activeSessions.remove(session);
        // Checking wereSessions means that deactivating with nothing active never calls
        // stopTracking.
        if (wereSessions && !hasActiveSessions()) {
            MeasurementManager.getInstance().stopTracking();
        }
    }

    public Collection<ActiveAdSession> getActiveSessions() {
        return Collections.unmodifiableCollection(activeSessions);
    }

    public boolean hasActiveSessions() {
        return activeSessions.size() > 0;
    }
}
