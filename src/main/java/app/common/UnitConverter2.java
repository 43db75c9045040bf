package app.common;

import java.util.Locale;

/**
 * Walking estimates from the user's height and weight, and the texts that show them.
 */
public class UnitConverter2 {

    private static final double MILES_PER_KM = 0.621371;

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

    /**
     * A value kept in thousandths (metres, or thousandths of a kcal) shown in whole units, with
     * two decimals or none: 1234 gives "1.23" or "1".
     */
    public static String formatDistance(int thousandths, boolean withDecimals) {
        return String.format(Locale.US, withDecimals ? "%.2f" : "%.0f", thousandths / 1000.0);
    }

    /**
     * Miles for a distance in kilometres, with two decimals: 10 gives "6.21".
     */
    public static String formatMiles(double km) {
        return String.format(Locale.US, "%.2f", km * MILES_PER_KM);
    }
}
