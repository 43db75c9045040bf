/*
 * Shows today's plan progress as three rows with medal badges (workout minutes, steps and
 * calories) plus an overall bar that moves in steps of 25. lazyInit binds the views and calls
 * loadPlan. loadPlan reads goals from preferences and the selected plan, and passes today's sport
 * summary to updateProgress. It then restores the saved workout time and refreshes the rows
 * through addWorkoutMillis(0). addWorkoutMillis and updateProgress share the calorie total, the
 * reached flags and completedCount, and each writes a TodayPlanModel to TodayPlanRepository after
 * every update. Tapping a row switches tab or opens the plan's workout list.
 */
package com.hg.fitkeep.walk.fit.fragment;

import app.sensor.steps.SportDataManager;
import app.data.DrinkWater;
import app.data.SportDay;
import app.common.DateTimeUtils;
import app.common.OfflineStore;
import app.common.PreferenceStore;
import app.common.SportDataLoader;
import app.common.SportRepository;
import app.common.SubscribeLauncher;
import app.common.TodayPlanRepository;
import app.common.UnitConverter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.workout.DaySportListActivity;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.model.TodayPlanModel;
import com.hg.fitkeep.walk.fit.model.TodaySportList;

import java.text.DecimalFormat;
import java.util.List;

public class PlanFragment extends ViewPagerFragment implements View.OnClickListener {

    public ProgressBar planProgressBar;
    public ProgressBar distanceBar;
    public ProgressBar stepBar;
    public ProgressBar calorieBar;
    public TextView completedText;
    public TextView distanceText;
    public TextView stepText;
    public TextView calorieText;
    public ImageView distanceBadge;
    public ImageView stepBadge;
    public ImageView calorieBadge;

    /**
     * Plans loaded in loadPlan; the key_action_plan preference indexes into this list.
     */
    public List<SportDay> plans;
    public SportDay currentPlan;
    public int steps = 0;
    public int calories = 0;
    /**
     * Each goal reached adds 25, so the text shows completedCount / 25 out of 4 and the overall
     * bar reads it as a percentage.
     */
    public int completedCount = 0;
    /**
     * Sum of today's water amounts from loadPlan; it is only saved with the plan and never
     * displayed here.
     */
    public int sportCalories;

    /**
     * Workout-minute target derived from the plan items and shown on the distance row.
     */
    public int distanceGoal;
    public int stepGoal;
    public int calorieGoal;
    /**
     * Accumulated workout time, restored from today's saved plan in loadPlan.
     */
    public long workoutMillis = 0;


    /**
     * These flags make each goal add its 25 only once, across both addWorkoutMillis and
     * updateProgress.
     */
    public boolean distanceGoalReached = false;
    public boolean stepGoalReached = false;
    public boolean calorieGoalReached = false;


    /**
     * Adds workout time and redraws the workout-minute and calorie rows; a value of 0 only
     * refreshes them.
     */
    public void addWorkoutMillis(long value) {
        workoutMillis += value;

        double workoutMins = workoutMillis * 1.0 / (1000 * 60);
        // Each call adds 40 kcal per minute of the whole accumulated time: with 10 minutes stored,
        // every call adds 400, including a call with value 0.
        calories += 40 * workoutMins;


        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        distanceText.setText(decimalFormat.format(workoutMins) + " / " + distanceGoal + getString(R.string.minutes));
        // Example: 12 minutes against a goal of 30 gives 40; at 100 or more the badge is set and
        // the goal is counted once.
        int distanceValue = (int) (workoutMins * 100.0 / distanceGoal);
        if (distanceValue >= 100 && !distanceGoalReached) {
            distanceGoalReached = true;
            distanceBadge.setImageDrawable(getResources().getDrawable(R.drawable.plan_medal));
            completedCount += 25;
            completedText.setText((completedCount / 25) + "/4");
            planProgressBar.setProgress(completedCount);
        }
        distanceBar.setProgress(distanceValue);
        // Example: 1100 kcal against a goal of 2200 gives 50.
        int calorieValue = (int) ((calories * 100.0f) / calorieGoal);
        if (calorieValue >= 100 && !calorieGoalReached) {
            calorieGoalReached = true;
            calorieBadge.setImageDrawable(getResources().getDrawable(R.drawable.plan_medal));
            completedCount += 25;
            completedText.setText((completedCount / 25) + "/4");
            planProgressBar.setProgress(completedCount);
        }
        if (calorieText != null) {
            TodayPlanModel todayPlan = TodayPlanRepository.getInstance().getTodayPlan();
            calorieText.setText(UnitConverter.formatDistance(calories, false) + " / " + calorieGoal + " kcal");
        }
        calorieBar.setProgress(calorieValue);

        // The second argument is the number of goals reached; the stored workout time is what
        // loadPlan restores on the next load.
        TodayPlanRepository.getInstance().savePlan(new TodayPlanModel(DateTimeUtils.getCurrentDateString(), completedCount / 25, workoutMillis, steps, sportCalories, calories));
    }

    @Override
    public void lazyInit() {
        planProgressBar = (ProgressBar) findView(R.id.progress_bar_plan);
        distanceBar = (ProgressBar) findView(R.id.progress_bar_distance);
        stepBar = (ProgressBar) findView(R.id.progress_bar_step);
        ProgressBar sportPlanProgressBar = (ProgressBar) findView(R.id.progress_bar_sport_plan);
        calorieBar = (ProgressBar) findView(R.id.progress_bar_calorie);
        completedText = (TextView) findView(R.id.tv_plan_completed);
        distanceText = (TextView) findView(R.id.tv_distance);
        stepText = (TextView) findView(R.id.tv_step);
        TextView caloriePlanText = (TextView) findView(R.id.tv_calorie_plan);
        calorieText = (TextView) findView(R.id.tv_calorie);
        distanceBadge = (ImageView) findView(R.id.iv_distance_completed);
        stepBadge = (ImageView) findView(R.id.iv_step_completed);
        ImageView sportPlanBadge = (ImageView) findView(R.id.iv_sport_plan_completed);
        calorieBadge = (ImageView) findView(R.id.iv_calorie_completed);
        findView(R.id.layout_distance).setOnClickListener(this);
        findView(R.id.layout_step).setOnClickListener(this);
        findView(R.id.layout_calorie).setOnClickListener(this);

        PreferenceStore.getInstance().getInt("key_plan_drink_water", 3000);
        loadPlan();

        TodayPlanRepository.getInstance().refresh();

        // After 500 ms, users who are not subscribed and have the shouldSubscribe preference set
        // are sent to the subscription screen; subscribed users are never prompted here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean shouldSubscribe = PreferenceStore.getInstance().getBoolean("shouldSubscribe", false);
                if (WalkApplication.getInstance().isSubscribed()) {
                    return;
                }
                if (shouldSubscribe) {
                    SubscribeLauncher.launchSubscribe(getActivity(), 0);
                }
            }
        }, 500);
    }

    private void loadPlan() {
        // Locally stored entries take priority, and the loader supplies the plans when none are
        // stored.
        this.plans = OfflineStore.loadSportEntries();
        if (this.plans == null || this.plans.size() == 0) {
            this.plans = SportDataLoader.getInstance().loadDayActions();
        }

        stepGoal = PreferenceStore.getInstance().getInt("key_action_step", 5000);
        // The same preference picks the calorie goal here and the current plan below: 0 gives
        // 2200, 1 gives 2500 and 2 gives 2000.
        switch (PreferenceStore.getInstance().getInt("key_action_plan", 0)) {
            case 0:
                calorieGoal = 2200;
                break;
            case 1:
                calorieGoal = 2500;
                break;
            case 2:
                calorieGoal = 2000;
                break;
        }
        List<DrinkWater> drinkWaters = SportRepository.getInstance().getTodayDrinkWaters();
        // Water amounts accumulate into sportCalories on top of its current value.
        for (DrinkWater drinkWater : drinkWaters) {
            sportCalories += drinkWater.getAmount();
        }

        long todaySeconds = DateTimeUtils.addDaysFromStartOfDay(DateTimeUtils.getCurrentTimeMillis(), 0) / 1000;
        TodaySportList todaySportSummary = SportDataManager.getInstance().getSportSummary("100000", todaySeconds);
        // A negative step count leaves the rows untouched; otherwise the summary seeds steps and
        // calories and drives updateProgress.
        if (todaySportSummary != null) {
            int step = todaySportSummary.step;
            if (step >= 0) {
                steps = step;
                calories = todaySportSummary.calory;
                updateProgress(todaySportSummary.step, todaySportSummary.distance, todaySportSummary.calory, todaySportSummary.sportTime);
            }
        }
        int currentPlanIndex = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        // The preference index must be within the loaded plans, or get throws.
        currentPlan = plans.get(currentPlanIndex);
        long totalTime = 0;
        for (int index = 0; index < currentPlan.items.size(); index++) {
            SportItemBaseRecord sportItemBaseRecord = currentPlan.items.get(index);
            long totalInterval = 0;
            // Type 1 items count 5 per repetition and other items use their stored time; for
            // example, 8 repetitions plus an item of 300 give 340.
            if (sportItemBaseRecord.getSportType() == 1) {
                totalInterval += sportItemBaseRecord.getSportCount() * 5L;
            } else {
                totalInterval += sportItemBaseRecord.getSportTime();
            }
            totalTime += totalInterval;
            // Recomputed on every pass, so only the full total matters: 340 / 60 truncates to 5,
            // giving a goal of 15.
            distanceGoal = (int) (totalTime / 60) * 3;
        }
        TodayPlanModel todayPlan = TodayPlanRepository.getInstance().getTodayPlan();
        // Restores the value that savePlan stored as workoutMillis; with no plan saved it is 0.
        workoutMillis = (todayPlan == null) ? 0 : todayPlan.getWorkoutMin();
        // Passing 0 redraws the workout and calorie rows from the restored time without adding
        // any.
        addWorkoutMillis(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_tab_today_plan;
    }


    /**
     * Does nothing until the base class marks the fragment as lazily loaded.
     */
    public void updateProgress(int steps, int distance, int calories, long sportTime) {
        if (!lazyLoaded) {
            return;
        }
        // The step text only moves up, so a smaller count than the one held is not shown; the bar
        // below still uses the passed value.
        if (this.steps <= steps && stepText != null) {
            this.steps = steps;
            stepText.setText(steps + " / " + stepGoal);
        }
        if (calorieText != null) {
            TodayPlanModel todayPlan = TodayPlanRepository.getInstance().getTodayPlan();
            long workoutMin = workoutMillis;
            // If no workout time is held yet, it is restored from today's saved plan.
            if (workoutMillis == 0) {
                workoutMin = (todayPlan == null) ? 0 : todayPlan.getWorkoutMin();
            }
            workoutMillis = workoutMin;
            double workoutMins = workoutMillis * 1.0 / (1000 * 60);

            // Calories are rebuilt from the passed value plus 40 per workout minute, so 300 kcal
            // and 15 minutes give 900.
            this.calories = (int) (calories + (40 * workoutMins));
            calorieText.setText(UnitConverter.formatDistance(this.calories, false) + " / " + calorieGoal + " kcal");
        }

        // Example: 2500 steps against the default goal of 5000 gives 50.
        int stepValue = (int) ((steps * 100.0f) / stepGoal);
        int calorieValue = (int) ((this.calories * 100.0f) / calorieGoal);
        stepBar.setProgress(stepValue);
        calorieBar.setProgress(calorieValue);
        if (stepValue >= 100 && !stepGoalReached) {
            stepGoalReached = true;
            completedCount += 25;
            stepBadge.setImageDrawable(getResources().getDrawable(R.drawable.plan_medal));
            completedText.setText((completedCount / 25) + "/4");
            planProgressBar.setProgress(completedCount);
        }
        if (calorieValue >= 100 && !calorieGoalReached) {
            calorieGoalReached = true;
            calorieBadge.setImageDrawable(getResources().getDrawable(R.drawable.plan_medal));
            completedCount += 25;
            completedText.setText((completedCount / 25) + "/4");
            planProgressBar.setProgress(completedCount);
        }
        if (stepBar != null) {
            stepBar.setProgress(stepValue);
        }
        if (calorieBar != null) {
            calorieBar.setProgress(calorieValue);
        }

        // Saves the passed step count, not the held maximum.
        TodayPlanRepository.getInstance().savePlan(new TodayPlanModel(DateTimeUtils.getCurrentDateString(), completedCount / 25, workoutMillis, steps, this.sportCalories, this.calories));
    }

    @Override
    public void onClick(View view) {
        // The calorie and step rows switch MainActivity tabs; the distance row opens the current
        // plan's workout list, and only for subscribed users.
        switch (view.getId()) {
            case R.id.layout_calorie:
                MainActivity.instance.selectTab(2);
                break;
            case R.id.layout_step:
                MainActivity.instance.selectTab(1);
                break;
            case R.id.layout_distance:

                if (!WalkApplication.getInstance().isSubscribed()) {
                    SubscribeLauncher.launchSubscribe(getActivity(), 0);
                    return;
                }
                DaySportListActivity.startForResult(getActivity(), currentPlan.id, currentPlan.title, currentPlan.remark, currentPlan.subtitle, currentPlan.items, 2, 0.0f);
                break;
        }
    }
}
