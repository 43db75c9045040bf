/*
 * Keeps the device volume and acts as the foreground listener for ActivityTracker.
 * AdSessionRegistry calls start when the first session becomes active and stop when the last one
 * is removed. start sets itself as the listener, starts the activity loop and impression tracking,
 * and registers the volume observer; stop undoes these. setup creates that observer, so it must
 * run before start or stop. Each volume change is stored for getVolume and pushed to every active
 * session.
 */
package ads.session.core;

import app.adsession.AdSessionImpl;
import app.omid.session.ImpressionTracker;
import app.volume2.VolumeCalculator;
import app.volume2.VolumeCalculatorFactory;
import app.volume2.VolumeListener;
import app.volume2.VolumeObserver;
import app.volume2.VolumeObserverFactory;

import android.content.Context;
import android.os.Handler;

/**
 * Tracks the device volume and starts or stops tracking when sessions become active or inactive.
 */
public class OmidManager implements VolumeListener, ActivityTracker.ForegroundListener {

    /**
     * The two factories are set by the constructor; getInstance builds default ones.
     */
    public final VolumeObserverFactory tickerFactory;
    public final VolumeCalculatorFactory settingsProvider;
    /**
     * Created on the first getInstance call.
     */
    public static OmidManager instance;

    public AdSessionRegistry registry;
    public VolumeObserver ticker;
    /**
     * Stays 0 until the first volume callback; MediaEvents reports this value as deviceVolume.
     */
    public float volume;

    public OmidManager(
            VolumeObserverFactory tickerFactory,
            VolumeCalculatorFactory settingsProvider
    ) {
        volume = 0.0f;

        this.tickerFactory = tickerFactory;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Lazily creates the shared OmidManager instance
     */
    public static OmidManager getInstance() {

        if (instance == null) {
            VolumeCalculatorFactory settingsProvider = new VolumeCalculatorFactory();
            VolumeObserverFactory tickerFactory = new VolumeObserverFactory();

            instance = new OmidManager(tickerFactory, settingsProvider);
        }

        return instance;
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Stored before the sessions are updated, so getVolume already returns the new value.
        this.volume = volume;

        for (AdSessionImpl adSession : getRegistry().getActiveSessions()) {
            adSession.getPublisher().setDeviceVolume(volume);
        }
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        // ActivityTracker passes its negated flag, so a flag change from true to false arrives
        // here as true and starts tracking.
        if (foreground) {
            ImpressionTracker.getInstance().startTracking();
        } else {
            ImpressionTracker.getInstance().stopPolling();
        }
    }

    /**
     * Configures volume calculation system.
     *
     * @param context context used by the volume observer
     */
    public void setup(Context context) {
        VolumeCalculator calculator = settingsProvider.createVolumeCalculator();

        // This is the only place ticker is set, so start or stop before setup meets a null ticker.
        // The Handler binds to the calling thread's looper.
        this.ticker = tickerFactory.createVolumeObserver(new Handler(), context, calculator, this);
    }

    /**
     * Signal end of OMID active state. Called from <code>AdSessionRegistry</code>
     */
    public void stop() {
        ImpressionTracker.getInstance().finishTracking();
        // markStopped also drops this listener, so no foreground changes reach here after stop.
        ActivityTracker.getInstance().markStopped();
        ticker.unregister();
    }

    /**
     * Signal start of OMID active state. Called from <code>AdSessionRegistry</code>
     */
    public void start() {
        // The listener is set before markStarted, because markStopped cleared it and setForeground
        // calls it only while started.
        ActivityTracker.getInstance().setListener(this);
        ActivityTracker.getInstance().markStarted();
        ImpressionTracker.getInstance().startTracking();
        ticker.register();
    }

    /**
     * Returns current device volume
     */
    public float getVolume() {
        return volume;
    }

    public final AdSessionRegistry getRegistry() {

        if (registry == null) {
            // Fetched once from the shared registry and cached for later calls.
            registry = AdSessionRegistry.getInstance();
        }

        return registry;
    }
}
