package app.common;

/**
 * The user's profile values and the files the app shares.
 */
public class ShareUtils {

    /**
     * Height in centimetres, as the onboarding stores it.
     */
    public static float getHeight() {
        return PreferenceStore.getInstance().getFloat("key_now_height", 170f);
    }

    /**
     * Weight in kilograms, as the onboarding stores it.
     */
    public static float getWeight() {
        return PreferenceStore.getInstance().getFloat("key_now_weight", 60f);
    }
}
