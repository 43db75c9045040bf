/*
 * Tracks the music stream volume as a 0-to-1 ratio and reports it to a listener. start records and
 * reports the current ratio, then registers for changes under the system settings URI and all its
 * descendants. Each onChange recomputes the ratio and notifies only when it differs from
 * lastVolume, the state shared by these calls; stop unregisters.
 */
package sdk.core.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    public final RatioCalculator calculator;

    public final VolumeListener listener;

    public final AudioManager audioManager;

    public final Context context;

    public float lastVolume;

    public VolumeObserver(
            Handler handler, Context context, RatioCalculator calculator, VolumeListener listener
    ) {
        super(handler);

        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.calculator = calculator;
        this.listener = listener;
    }

    public void start() {
        // Reporting once before registering gives the listener a starting value even if no setting
        // ever changes.
        lastVolume = currentRatio();
        notifyListener();
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, this
        );
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float currentVolume = currentRatio();

        // Changes to system settings that are not about volume also call onChange, and comparing
        // with lastVolume filters them out.
        if (hasChanged(currentVolume)) {
            lastVolume = currentVolume;
            notifyListener();
        }
    }

    public final boolean hasChanged(float currentVolume) {
        return currentVolume != lastVolume;
    }

    public final float currentRatio() {
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return calculator.calculateRatio(streamVolume, maxStreamVolume);
    }

    public final void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }
}
