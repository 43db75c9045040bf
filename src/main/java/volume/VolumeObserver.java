/*
 * Tracks the music stream volume as a ratio from VolumeRatio and reports it to a VolumeListener.
 * register reports the current value at once, then watches Settings.System and its descendants.
 * Each onChange recomputes the value and notifies only when it differs. unregister stops the
 * watching.
 */
package volume;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    public final Context context;
    public final AudioManager audioManager;
    public final VolumeRatio volumeRatio;
    public final VolumeListener listener;


    /**
     * Last value reported to the listener; set by register and by onChange.
     */
    public float currentVolume;

    /**
     * Creates a new content observer on the given handler.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public VolumeObserver(
            final Handler handler, final Context context, final VolumeRatio volumeRatio,
            final VolumeListener listener
    ) {
        super(handler);

        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        this.volumeRatio = volumeRatio;
        this.listener = listener;
    }

    public final void register() {
        currentVolume = computeVolume();
        notifyListener();

        final ContentResolver contentResolver = context.getContentResolver();
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public final boolean hasChanged(final float newVolume) {
        // Exact float comparison: any difference, however small, counts as a change.
        return newVolume != currentVolume;
    }

    public final void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public final float computeVolume() {
        final int streamMusic = AudioManager.STREAM_MUSIC;
        final int volumeLevelCurrent = audioManager.getStreamVolume(streamMusic);
        final int volumeLevelMax = audioManager.getStreamMaxVolume(streamMusic);

        // Example: level 7 of a maximum of 15 gives about 0.467.
        return volumeRatio.calculateRatio(volumeLevelCurrent, volumeLevelMax);
    }

    public final void notifyListener() {
        listener.onVolumeChanged(currentVolume);
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        final float newVolume = computeVolume();
        // A settings change that leaves the music volume the same, such as a change to another
        // system setting, gives no callback.
        if (hasChanged(newVolume)) {
            currentVolume = newVolume;
            notifyListener();
        }
    }
}
