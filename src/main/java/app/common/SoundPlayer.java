/*
 * Lazily created singleton that wraps a SoundPool. init creates a pool of two streams on the music
 * stream and loads the one asset clip, keeping the pool's sound id under key 1 in soundIds.
 * loadSounds needs init to have created the pool first. release frees the pool and clears the
 * field, so init has to run again before any further load.
 */
package app.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    public static volatile SoundPlayer instance;

    /**
     * The context argument is not used here; init takes its own.
     */
    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public SoundPool soundPool;
    public Map<Integer, Integer> soundIds = new HashMap<>();

    public void init(Context context) {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        loadSounds(context);
    }

    public final void loadSounds(Context context) {
        try {
            // doing_sport_voice.mp3
            AssetFileDescriptor descriptor = context.getAssets().openFd("doing_sport_voice.mp3");
            // load works asynchronously and returns the pool's id for the clip, which later
            // playback calls need.
            soundIds.put(1, soundPool.load(descriptor, 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
