package app.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the workout cues in English through one shared TextToSpeech engine. init starts the
 * engine; until it reports ready, and after release, speak says nothing.
 */
public class SpeechHelper {

    public static SpeechHelper instance;

    private TextToSpeech textToSpeech;
    private boolean ready;

    public static synchronized SpeechHelper getInstance() {
        if (instance == null) {
            instance = new SpeechHelper();
        }
        return instance;
    }

    /**
     * Does nothing while an engine is already open.
     */
    public void init(Context context) {
        if (textToSpeech != null) {
            return;
        }
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                textToSpeech.setLanguage(Locale.ENGLISH);
                ready = true;
            }
        });
    }

    /**
     * A new cue cuts off the one still being spoken.
     */
    public void speak(String text) {
        if (!ready) {
            return;
        }
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public boolean isSpeaking() {
        return ready && textToSpeech.isSpeaking();
    }

    /**
     * Shuts the engine down; the next workout opens it again through init.
     */
    public void release() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        ready = false;
    }
}
