/*
 * Keeps two lists of ad sessions: every registered one and the ones made active. It ties the
 * shared tracking machinery to the active count. The first activation calls
 * OmidSessionManager.start, and removing the last active session calls its dispose; callers get
 * read-only views of both lists.
 */
package bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import adsession2.NativeAdSession;

public class SessionRegistry {

    public static SessionRegistry instance = new SessionRegistry();
    public final ArrayList<NativeAdSession> sessions;
    public final ArrayList<NativeAdSession> activeSessions;

    public SessionRegistry() {
        this.sessions = new ArrayList<>();
        this.activeSessions = new ArrayList<>();
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    public void registerSession(NativeAdSession nativeAdSession) {
        this.sessions.add(nativeAdSession);
    }

    public Collection<NativeAdSession> getSessions() {
        return Collections.unmodifiableCollection(this.sessions);
    }

    public void activateSession(NativeAdSession nativeAdSession) {
        // Checked before the add, so start fires only on the step from none to some; activating
        // the same session twice adds it twice.
        boolean hasActiveSessions = hasActiveSessions();
        this.activeSessions.add(nativeAdSession);
        if (!hasActiveSessions) {
            OmidSessionManager.getInstance().start();
        }
    }

    public void removeSession(NativeAdSession nativeAdSession) {
        boolean hasActiveSessions = hasActiveSessions();
        this.sessions.remove(nativeAdSession);
        // ArrayList.remove drops one occurrence, so a session activated twice is still active
        // after a single removal.
        this.activeSessions.remove(nativeAdSession);
        // dispose runs only on the step from some active sessions to none; removing a session that
        // was not active changes nothing.
        if (hasActiveSessions && !hasActiveSessions()) {
            OmidSessionManager.getInstance().dispose();
        }
    }

    public Collection<NativeAdSession> getActiveSessions() {
        return Collections.unmodifiableCollection(this.activeSessions);
    }

    public boolean hasActiveSessions() {
        return this.activeSessions.size() > 0;
    }
}
