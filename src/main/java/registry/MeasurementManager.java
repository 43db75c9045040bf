/*
 * Coordinates measurement while ads are active by reacting to device volume changes and screen
 * state changes. It is a lazily created singleton built from two factories that produce the volume
 * observer. initTimer must run before startTracking or stopTracking, because both use the timer it
 * creates. startTracking registers itself with AppStateMonitor, starts that monitor, starts the
 * tree walker only if the screen is on, then starts the volume observer. stopTracking finishes the
 * walker and stops the monitor and the observer. The latest volume is cached and forwarded to
 * every active session.
 */
package registry;

import app.volume.VolumeCalculator;
import app.volume.VolumeCalculatorFactory;
import app.volume.VolumeListener;
import app.volume.VolumeObserver;
import app.volume.VolumeObserverFactory;

import ads.task.launch.TreeWalker;

import adsession.ActiveAdSession;

import android.content.Context;
import android.os.Handler;

public class MeasurementManager implements VolumeListener, AppStateMonitor.StateListener {
    public static MeasurementManager instance;
    public VolumeObserver timer;
    public SessionRegistry sessionRegistry;
    public float deviceVolume = 0;
    public final VolumeObserverFactory timerFactory;
    public final VolumeCalculatorFactory traverserSource;

    public MeasurementManager(final VolumeObserverFactory timerFactory, final VolumeCalculatorFactory traverserSource) {
        this.timerFactory = timerFactory;
        this.traverserSource = traverserSource;
    }

    /**
     * @return instance of the MeasurementManager class (singleton implementation)
     */
    public static MeasurementManager getInstance() {
        // Built on first call with default factories, and the same object is returned afterward.
        if (instance == null) {
            final VolumeCalculatorFactory traverserSource = new VolumeCalculatorFactory();
            final VolumeObserverFactory timerFactory = new VolumeObserverFactory();
            instance = new MeasurementManager(timerFactory, traverserSource);
        }
        return instance;
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Cached so getVolume returns the last reported value, which is 0 until the first change.
        deviceVolume = volume;
        for (ActiveAdSession session : getSessionRegistry().getActiveSessions()) {
            session.getPublisher().setDeviceVolume(volume);
        }
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        if (screenOn) {
            // Screen on resumes tree walker polling, while screen off only stops polling and does
            // not finish the walker as stopTracking does.
            TreeWalker.getInstance().start();
        } else {
            TreeWalker.getInstance().stopPolling();
        }
    }

    public void initTimer(Context context) {
        final VolumeCalculator traverser = traverserSource.create();
        // A Handler created with no arguments binds to the calling thread's Looper, so this must
        // run on a thread that has one.
        timer = timerFactory.create(new Handler(), context, traverser, this);
    }

    public void stopTracking() {
        TreeWalker.getInstance().finish();
        AppStateMonitor.getInstance().stop();
        timer.stop();
    }

    public void startTracking() {
        // The listener must be set again here because AppStateMonitor.stop clears it.
        AppStateMonitor.getInstance().setListener(this);
        AppStateMonitor.getInstance().start();
        // start has just reset or refreshed the screen state, so the walker begins only while the
        // screen is on and otherwise waits for onScreenStateChanged.
        if (AppStateMonitor.getInstance().isScreenOn()) {
            TreeWalker.getInstance().start();
        }
        timer.start();
    }

    public float getVolume() {
        return deviceVolume;
    }

    public final SessionRegistry getSessionRegistry() {
        if (sessionRegistry == null) {
            sessionRegistry = SessionRegistry.getInstance();
        }
        return sessionRegistry;
    }
}
