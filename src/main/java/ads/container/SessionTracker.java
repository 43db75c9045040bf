package ads.container;

import android.os.SystemClock;

/**
 * The AdColony session: while it runs, a thread updates the message bus every 17 ms (the modules
 * flush what they queued and the queued messages reach their handlers) and tells the controller
 * when the app pauses and resumes. A session paused for longer than its timeout stops; so does one
 * the controller stops ("SessionInfo.stopped").
 */
public class SessionTracker {
    public volatile boolean running;
    public volatile boolean active;
    public volatile boolean resumePending;
    public volatile boolean finishing;
    /**
     * Seconds; the launch response's "session_timeout". 0 means no timeout.
     */
    public volatile int sessionTimeout;
    public volatile long pausedAt;

    public boolean isRunning() {
        return running;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) pausedAt = SystemClock.uptimeMillis();
    }

    public void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }

    /**
     * While an ad's Activity finishes, its pause does not count toward the timeout.
     */
    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public void setSessionTimeout(int seconds) {
        sessionTimeout = seconds;
    }

    public void listenForStop() {
        AppHost.addListener("SessionInfo.stopped", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                running = false;
            }
        });
    }

    /**
     * @param isNew a new session: the controller is told it started
     */
    public void start2(boolean isNew) {
        running = true;
        if (isNew) new Responder("SessionInfo.on_start", 1).send();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop belongs to its controller's session and ends with it.
                while (running && AppHost.controller != null && AppHost.controller.sessionTracker == SessionTracker.this) {
                    if (resumePending) {
                        resumePending = false;
                        new Responder(active ? "SessionInfo.on_resume" : "SessionInfo.on_pause", 1).send();
                    }
                    if (!active && !finishing && sessionTimeout > 0
                            && SystemClock.uptimeMillis() - pausedAt > sessionTimeout * 1000L) {
                        new Responder("SessionInfo.on_stop", 1).send();
                        running = false;
                    }
                    AppHost.controller.getDispatcher().updateModules2();
                    try {
                        Thread.sleep(17);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
        }).start();
    }
}
