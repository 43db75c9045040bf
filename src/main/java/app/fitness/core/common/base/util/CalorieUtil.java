package app.fitness.core.common.base.util;

/**
 * Calories burnt in a home workout, in thousandths of a kilocalorie like the app's other calorie
 * figures (the finish screen shows the value divided by 1000).
 */
public class CalorieUtil {

    /**
     * The MET of vigorous calisthenics (push-ups, sit-ups, squats, jumping jacks).
     */
    public static final float WORKOUT_MET = 8.0f;

    /**
     * kcal = MET x weight in kg x hours. The MET estimate needs no height; callers pass it along
     * with the weight. For example, 60 kg for 10 minutes gives 80 kcal, returned as 80000.
     */
    public static long calculate(float heightCm, float weightKg, long elapsedMillis) {
        float hours = elapsedMillis / 3600000f;
        return (long) (WORKOUT_MET * weightKg * hours * 1000);
    }
}
