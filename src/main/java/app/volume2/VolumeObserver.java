/*
 * Watches system settings and reports music-stream volume changes to one listener as a 0–1
 * fraction. register reads the volume and notifies the listener once. It then subscribes to
 * Settings.System and its descendants. Each onChange rereads the volume and notifies only when the
 * fraction differs from the stored one. unregister stops the callbacks.
 */
package app.volume2;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    public final AudioManager audioManager;
    public final Context context;
    public final VolumeCalculator calculator;
    public final VolumeListener listener;
    /**
     * The last reported fraction. It is compared by exact float equality, so a settings change
     * that leaves the volume the same triggers no callback.
     */
    public float currentVolume;

    public VolumeObserver(final Handler handler, final Context context, final VolumeCalculator calculator, final VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        this.calculator = calculator;
        this.listener = listener;
    }

    public void register() {
        // Reading and notifying before subscribing gives the listener a starting value even if no
        // setting ever changes.
        currentVolume = readCurrentVolume();
        notifyListener();
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public final boolean isVolumeChanged(final float potentiallyNewCurrentVolume) {
        return potentiallyNewCurrentVolume != currentVolume;
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public final float readCurrentVolume() {
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return calculator.calculateVolumeFraction(currentVolume, maxVolume);
    }

    public final void notifyListener() {
        listener.onVolumeChanged(currentVolume);
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        final float readCurrentVolume = readCurrentVolume();
        if (isVolumeChanged(readCurrentVolume)) {
            currentVolume = readCurrentVolume;
            notifyListener();
        }

    }
}
