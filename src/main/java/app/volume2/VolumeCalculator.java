/*
 * Turns a stream volume over its maximum into a fraction from 0 to 1; nonpositive inputs give 0,
 * and 20 over 15 is capped at 1.
 */
package app.volume2;

public class VolumeCalculator {

    public float calculateVolumeFraction(final int currentVolume, final int maxVolume) {
        float resultVolume = 0.0f;
        if (maxVolume > 0 && currentVolume > 0) {
            resultVolume = (float) currentVolume / (float) maxVolume;
            resultVolume = resultVolume > 1.0F ? 1.0F : resultVolume;
        }
        return resultVolume;
    }
}
