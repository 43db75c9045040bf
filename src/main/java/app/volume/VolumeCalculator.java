/*
 * Converts a volume level and its maximum into a fraction from 0 to 1.
 */
package app.volume;

public class VolumeCalculator {
	public float ratio(int value, int max) {
		if (max <= 0 || value <= 0) {
			return 0.0f;
		}
		float volumeRatio = (float) value / max;
		// Example: 7 of 15 gives about 0.47, while 20 of 15 gives 1.33 and is clamped to 1.
		return volumeRatio > 1 ? 1 : volumeRatio;
	}
}
