package app.common;

/**
 * Walking estimates from the user's height and weight.
 */
public class UnitConverter2 {

    /**
     * Metres walked: a step is taken as 0.415 of the height.
     */
    public static int estimateDistance(float heightCm, int steps) {
        return (int) (steps * heightCm * 0.415f / 100f);
    }

    /**
     * Kilocalories burnt walking: about 1.036 kcal per kilogram and kilometre.
     */
    public static float estimateCalories(float weightKg, float heightCm, int steps) {
        return weightKg * estimateDistance(heightCm, steps) / 1000f * 1.036f;
    }
}
