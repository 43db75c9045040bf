package com.hg.fitkeep.walk.fit;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.common.PreferenceStore;
import app.common.SubscriptionStore;
import app.sensor.steps.SportDataManager;
import app.sensor.steps.StepCounter;
import app.sensor.steps.StepSensorFactory;

/**
 * The app's Application: it keeps the instance that the app's stores and helpers reach, the screen
 * metrics that the splash caches, the step-service switch and the drink-water counters.
 */
public class WalkApplication extends Application {

    public static boolean debug = false;

    private static WalkApplication instance;

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private Typeface customFont;

    // Screen width, height and density in dpi; -1 until the splash caches them.
    private int sessionGroup = -1;
    private int pendingCount = -1;
    private int stepGoalCache = -1;

    // 1 lets the drink-water reminder screens show their ad; nothing turns it on.
    private int reminderHour;

    public static WalkApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void postToUiThreadDelayed(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void applyCustomFont(TextView textView) {
        if (customFont == null) {
            customFont = Typeface.createFromAsset(getAssets(), "fonts/BEBAS___.TTF");
        }
        textView.setTypeface(customFont);
    }

    public boolean isSubscribed() {
        return SubscriptionStore.getInstance().getSubStatus() == 3;
    }

    public int getSessionGroup() {
        return sessionGroup;
    }

    public void setSessionGroup(int screenWidth) {
        sessionGroup = screenWidth;
    }

    public int getScreenWidth() {
        return sessionGroup;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int screenHeight) {
        pendingCount = screenHeight;
    }

    public int getStepGoalCache() {
        return stepGoalCache;
    }

    public void setStepGoalCache(int densityDpi) {
        stepGoalCache = densityDpi;
    }

    public int getReminderHour() {
        return reminderHour;
    }

    /**
     * Attaches the phone's step sensor to StepCounter and lets SportDataManager record its steps.
     */
    public void initStepService() {
        SportDataManager.getInstance();
        StepCounter.getInstance().setStepSensor(StepSensorFactory.create());
    }

    public boolean isServiceEnabled() {
        return PreferenceStore.getInstance().getBoolean("key_step_service_enabled", true);
    }

    public void setServiceEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("key_step_service_enabled", enabled);
    }

    /**
     * The millilitres that one tap on the drink-water button adds.
     */
    public int getRequestInterval() {
        return PreferenceStore.getInstance().getInt("key_drink_cup_ml", 200);
    }

    public void setRequestInterval(int cupMl) {
        PreferenceStore.getInstance().putInt("key_drink_cup_ml", cupMl);
    }

    /**
     * Counts the drinks added on the drink-water page.
     */
    public int getStepTarget() {
        return PreferenceStore.getInstance().getInt("key_drink_tap_count", 0);
    }

    public void setStepTarget(int count) {
        PreferenceStore.getInstance().putInt("key_drink_tap_count", count);
    }

    /**
     * Counts the drink-water pages opened from outside the app.
     */
    public int getWeeklyGoal() {
        return PreferenceStore.getInstance().getInt("key_drink_outside_count", 0);
    }

    public void setWeeklyGoal(int count) {
        PreferenceStore.getInstance().putInt("key_drink_outside_count", count);
    }
}
