/*
 * Coordinates device-wide signals for ad sessions: a volume observer and the screen monitor feed
 * into it. It passes each volume change to every active session's publisher, and it starts or
 * stops the viewability tracker as the screen turns on or off. SessionRegistry calls start when
 * the first session becomes active and dispose when the last active one is removed. init must run
 * before either, because start registers and dispose unregisters the volume observer that init
 * creates.
 */
package bridge;

import android.content.Context;
import android.os.Handler;

import adsession2.NativeAdSession;
import app.cylalix.session.ViewabilityTracker;
import volume.VolumeListener;
import volume.VolumeObserver;
import volume.VolumeObserverFactory;
import volume.VolumeRatio;
import volume.VolumeRatioFactory;

/**
 * Starts and stops tracking while sessions are active and forwards volume changes to the active sessions.
 */
public class OmidSessionManager implements VolumeListener, ScreenStateMonitor.ScreenStateListener {

    public static OmidSessionManager instance;
    public final VolumeObserverFactory observerFactory;
    public final VolumeRatioFactory settingsProvider;
    /**
     * Holds the last volume reported by the observer; it stays 0 until the first change arrives.
     */
    public float volume = 0.0f;
    public VolumeObserver volumeObserver;
    public SessionRegistry registry;

    public OmidSessionManager(VolumeObserverFactory volumeObserverFactory, VolumeRatioFactory volumeRatioFactory) {
        this.observerFactory = volumeObserverFactory;
        this.settingsProvider = volumeRatioFactory;
    }

    public static OmidSessionManager getInstance() {
        if (instance == null) {
            VolumeRatioFactory volumeRatioFactory = new VolumeRatioFactory();
            VolumeObserverFactory volumeObserverFactory = new VolumeObserverFactory();
            instance = new OmidSessionManager(volumeObserverFactory, volumeRatioFactory);
        }
        return instance;
    }

    /**
     * Fetched on first use and then cached in the field.
     */
    public final SessionRegistry getRegistry() {
        if (this.registry == null) {
            this.registry = SessionRegistry.getInstance();
        }
        return this.registry;
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Stored before the fan-out, so getVolume returns the newest value even when no session is
        // active.
        this.volume = volume;
        for (NativeAdSession nativeAdSession : getRegistry().getActiveSessions()) {
            nativeAdSession.getPublisher().onVolumeChanged(volume);
        }
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        if (screenOn) {
            ViewabilityTracker.getInstance().start();
        } else {
            ViewabilityTracker.getInstance().stopPolling();
        }
    }

    public void init(Context context) {
        VolumeRatio volumeRatio = this.settingsProvider.createVolumeRatio();
        // new Handler() binds to the calling thread's looper, so init needs a thread with a
        // Looper; this instance is passed in as the volume listener.
        this.volumeObserver = this.observerFactory.createObserver(new Handler(), context, volumeRatio, this);
    }

    public void dispose() {
        ViewabilityTracker.getInstance().stop();
        ScreenStateMonitor.getInstance().stop();
        this.volumeObserver.unregister();
    }

    public void start() {
        // The listener is set on every start because ScreenStateMonitor.stop clears it, so a start
        // after a dispose must attach it again.
        ScreenStateMonitor.getInstance().setListener(this);
        ScreenStateMonitor.getInstance().start();
        // The monitor's start reports only to sessions and never to this listener, so the tracker
        // is started here directly when the screen is already on.
        if (ScreenStateMonitor.getInstance().isScreenOn()) {
            ViewabilityTracker.getInstance().start();
        }
        this.volumeObserver.register();
    }

    public float getVolume() {
        return this.volume;
    }
}
