/*
 * Turns a volume level and its maximum into a ratio from 0 to 1.
 */
package sdk.core.volume;

public class RatioCalculator {

    public float calculateRatio(int streamVolume, int maxStreamVolume) {
        // Zero or negative inputs give 0, so there is no division by zero; for example, 7 of 15
        // gives about 0.467.
        if (maxStreamVolume <= 0 || streamVolume <= 0) {
            return 0f;
        }

        float result = streamVolume / (float) maxStreamVolume;

        return result > 1f ? 1f : result;
    }
}
