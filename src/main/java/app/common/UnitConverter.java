package app.common;

import java.util.Locale;

/**
 * Height and weight conversions between metric and imperial units, and the BMI. Texts carry one
 * decimal with a '.' separator, whatever the device language.
 */
public class UnitConverter {

    private static final double CM_PER_INCH = 2.54;
    private static final double KG_PER_LB = 0.45359237;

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
}
