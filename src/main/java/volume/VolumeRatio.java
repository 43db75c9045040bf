/*
 * Turns a volume level into a fraction of its maximum: 5 of 10 gives 0.5, a level above the
 * maximum gives 1.0, and a zero or negative level or maximum gives 0.0.
 */
package volume;

public class VolumeRatio {

    public float calculateRatio(int volumeLevelCurrent, int volumeLevelMax) {
        if (volumeLevelMax > 0 && volumeLevelCurrent > 0) {
            float ratio = (float) volumeLevelCurrent / volumeLevelMax;
            return ratio > 1.0f ? 1.0f : ratio;
        }
        return 0.0f;
    }

}
