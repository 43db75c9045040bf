package app.common;

import java.util.Locale;

/**
 * Height and weight conversions between metric and imperial units, and the BMI. Texts carry one
 * decimal with a '.' separator, whatever the device language. Also the walking estimates from the
 * user's height and weight, and the texts that show them.
 */
public class UnitConverter {

    private static final double CM_PER_INCH = 2.54;
    private static final double KG_PER_LB = 0.45359237;
    private static final double MILES_PER_KM = 0.621371;

    /**
     * Whole feet of a height in centimetres, e.g. "5" for 170 cm.
     */
    public static String toHeightMainPart(double cm) {
        return String.valueOf((int) (cm / CM_PER_INCH / 12));
    }

    /**
     * The inches left over after the whole feet, e.g. "6.9" for 170 cm.
     */
    public static String toHeightDecimalPart(double cm) {
        return format(cm / CM_PER_INCH % 12);
    }

    /**
     * Centimetres for a height given as feet plus inches, e.g. "169.9" for 6.9 in and 5 ft.
     */
    public static String combineHeight(double inches, double feet) {
        return format((feet * 12 + inches) * CM_PER_INCH);
    }

    /**
     * Kilograms for a weight in pounds, e.g. "60.0" for 132.3 lb.
     */
    public static String formatWeight(double lb) {
        return format(lb * KG_PER_LB);
    }

    /**
     * Pounds for a weight in kilograms, e.g. "132.3" for 60 kg.
     */
    public static String formatWeightLb(double kg) {
        return format(kg / KG_PER_LB);
    }

    /**
     * Body mass index: weight in kilograms over the square of the height in metres.
     */
    public static float calculateBmi(float weightKg, float heightCm) {
        float heightM = heightCm / 100f;
        return weightKg / (heightM * heightM);
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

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
