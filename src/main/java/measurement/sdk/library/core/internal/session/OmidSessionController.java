/*
 * Tracks device volume, screen state and app foreground state, and forwards each change either to
 * the active sessions or to the view walker. Volume callbacks are stored and pushed to each active
 * session's publisher. Screen-on and foreground both start the walk, and their off side only stops
 * polling. init must run before start or stop, because both use the volume observer that init
 * builds. start registers this controller as listener on the screen monitor and the activity
 * tracker, and stop flushes the walk and shuts those down again.
 */
package measurement.sdk.library.core.internal.session;

import ads.session.AdSessionImpl;
import ads.session.core.ActivityTracker;

import android.content.Context;
import android.os.Handler;

import app.omid.viewtracking.ViewWalkerTracker;

import sdk.core.volume.RatioCalculator;
import sdk.core.volume.RatioCalculatorFactory;
import sdk.core.volume.VolumeListener;
import sdk.core.volume.VolumeObserver;
import sdk.core.volume.VolumeObserverFactory;

import java.util.Iterator;

/**
 * Runs the tracking shared by all active sessions: the screen monitor, the activity tracker, the
 * view walker and the volume observer. SessionTracker starts it for the first active session and
 * stops it after the last.
 */
public class OmidSessionController implements VolumeListener, ScreenStateMonitor.ScreenStateListener,
        ActivityTracker.ForegroundListener {

    /**
     * Last volume reported by the observer; it is 0.0 until the first callback and is kept even
     * while no session is active.
     */
    public float volume;
    public static OmidSessionController instance;

    public SessionTracker sessionTracker;
    public final VolumeObserverFactory volumeObserverFactory;
    public final RatioCalculatorFactory ratioCalculatorFactory;
    public VolumeObserver volumeObserver;

    /**
     * The factories are kept so that init can build the ratio calculator and volume observer
     * later, once a Context is available.
     */
    public OmidSessionController(VolumeObserverFactory volumeObserverFactory, RatioCalculatorFactory ratioCalculatorFactory) {
        this.volume = 0.0f;
        this.volumeObserverFactory = volumeObserverFactory;
        this.ratioCalculatorFactory = ratioCalculatorFactory;
    }

    /**
     * Creates the shared controller with default factories on the first call and returns that same
     * object after that.
     */
    public static OmidSessionController getInstance() {
        if (OmidSessionController.instance == null) {
            instance = new OmidSessionController(new VolumeObserverFactory(), new RatioCalculatorFactory());
        }

        return instance;
    }


    @Override
    public void onVolumeChanged(float newVolume) {
        volume = newVolume;
        // Only active sessions receive the new volume; registered sessions that are not active are
        // not updated.
        Iterator iterator = getSessionTracker().getActiveSessions().iterator();

        while (iterator.hasNext()) {
            ((AdSessionImpl) iterator.next()).getPublisher().setDeviceVolume(newVolume);
        }

    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        // A lit screen restarts the walk, while a dark one only stops polling, with no flush as in
        // stop.
        if (screenOn) {
            ViewWalkerTracker.getInstance().startTracking();
        } else {
            ViewWalkerTracker.getInstance().stopPolling();
        }
    }

    /**
     * The app came to the front or went to the back: the walk follows it as it follows the screen.
     */
    @Override
    public void onForegroundChanged(boolean foreground) {
        onScreenStateChanged(foreground);
    }

    public void init(Context context) {
        RatioCalculator ratioCalculator = this.ratioCalculatorFactory.create();
        // The observer is built with a Handler bound to the calling thread's Looper and reports
        // back to this controller through onVolumeChanged.
        volumeObserver = volumeObserverFactory.create(new Handler(), context, ratioCalculator, this);
    }

    public void stop() {
        // The walk is flushed before the screen monitor stops, and that stop also drops this
        // controller as the monitor's listener.
        ViewWalkerTracker.getInstance().flushAndClear();
        ScreenStateMonitor.getInstance().stop();
        ActivityTracker.getInstance().markStopped();
        volumeObserver.stop();
    }

    public void start() {
        // The listener is set before start, so any screen change after the receiver is registered
        // reaches this controller.
        ScreenStateMonitor.getInstance().setListener(this);
        ScreenStateMonitor.getInstance().start();
        // ScreenStateMonitor.start has already published the state to the sessions; the walk
        // begins at once only if the screen is on, and otherwise it begins when
        // onScreenStateChanged later reports it on.
        if (ScreenStateMonitor.getInstance().isScreenOn()) {
            ViewWalkerTracker.getInstance().startTracking();
        }
        ActivityTracker.getInstance().setListener(this);
        ActivityTracker.getInstance().markStarted();

        // volumeObserver is null until init has run, so this call needs init first.
        volumeObserver.start();
    }

    public float getDeviceVolume() {
        return volume;
    }

    /**
     * Resolves the tracker on first use rather than in the constructor.
     */
    public final SessionTracker getSessionTracker() {
        if (sessionTracker == null) {
            sessionTracker = SessionTracker.getInstance();
        }

        return sessionTracker;
    }

}
