/*
 * Watches system settings and reports the music stream volume to a listener as a fraction from 0
 * to 1. start reads and reports the current value at once, then registers for changes. onChange
 * rereads the volume and reports it only when it differs from the last reported value. stop
 * unregisters the observer and belongs after start.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver
{

    public final Context context;
    public final AudioManager audioManager;
    public final VolumeCalculator calculator;
    public final VolumeListener listener;
    public float lastVolume;

    public VolumeObserver(Handler handler, Context context, VolumeCalculator calculator, VolumeListener listener)
    {
        super(handler);
        this.context = context;
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        this.calculator = calculator;
        this.listener = listener;
    }

    public void start()
    {
        lastVolume = readVolume();
        notifyListener();
        // Registers for every Settings.System URI and its descendants, so onChange also fires for
        // settings unrelated to volume.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public final boolean isDifferent(float volume)
    {
        // Equal stream levels give the same ratio, so exact comparison filters out the unrelated
        // setting changes.
        return volume != lastVolume;
    }

    public void stop()
    {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public final float readVolume()
    {
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return calculator.ratio(streamVolume, maxStreamVolume);
    }

    public final void notifyListener()
    {
        listener.onVolumeChanged(lastVolume);
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        float currentVolume = readVolume();
        if (isDifferent(currentVolume))
        {
            lastVolume = currentVolume;
            notifyListener();
        }
    }

}
