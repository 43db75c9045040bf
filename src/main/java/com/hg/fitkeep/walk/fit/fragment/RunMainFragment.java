/*
 * Drives the step tracker's home screen. lazyInit loads the saved step offset, builds a stack of
 * daily goal cards (distance, weight, calories, heart rate, workout, water, then a today or
 * yesterday report card) and wires up the start/pause switch and the ad slot. Sensor updates
 * arrive in onSportDataChanged, which recomputes steps, distance and calories and then calls
 * updateStepProgress. Returning from any screen launched with request code 0x20 rechecks the cards
 * in onActivityResult. Each met goal raises routineDoneCount, which is pushed to
 * MainActivity.setRating, and reaching 6 opens the all-done dialog.
 */
package com.hg.fitkeep.walk.fit.fragment;

import app.sensor.steps.StepCounter;
import app.sensor.steps.SportDataManager;
import app.data.DrinkWater;
import app.data.WeightRecord;
import app.data.SportDay;
import app.data.SportSummary;
import app.job.UserProfile;
import app.common.DialogHelper;
import app.common.OfflineStore;
import app.common.DateTimeUtils;
import app.common.HeartRateRepository;
import app.common.TodayPlanRepository;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.SportDataLoader;
import analytics.flurry.FlurryLogger;
import app.common.UnitConverter;
import app.common.SimpleCallback;
import app.ui.dialog.FontAlertDialog;
import app.ui.dialog.HeartRateGuideDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.AchieveItemActivity;
import com.hg.fitkeep.walk.fit.activity.CaloriesDetailsDialogActivity;
import com.hg.fitkeep.walk.fit.activity.DrinkWaterActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;
import com.hg.fitkeep.walk.fit.activity.RoutinueFinishDialogActivity;
import com.hg.fitkeep.walk.fit.activity.SportReportActivity;
import com.hg.fitkeep.walk.fit.activity.workout.DaySportListActivity;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.model.BmiChangeEvent;
import com.hg.fitkeep.walk.fit.model.DistanceChangeEvent;
import com.hg.fitkeep.walk.fit.model.HeartRateModel;
import com.hg.fitkeep.walk.fit.model.TodayPlanModel;
import com.hg.fitkeep.walk.fit.model.TodaySportList;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.util.ad.NativeAdUtil;
import com.hg.fitkeep.walk.fit.view.ArcProgressBar;
import com.hg.fitkeep.walk.fit.view.RateV2Dialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fields are public and shared between the card builders and the update paths; each card's views
 * are found once in its add*Card method and later updated in place.
 */
public class RunMainFragment extends ViewPagerFragment {
    /**
     * Raw step reading treated as zero after a manual reset, saved under "reset_setep"; -1 means
     * no reset is stored, so raw readings are shown unchanged.
     */
    public int baseSteps = -1;
    /**
     * True until the first delayed ring update has run; while it is true, updates use the delayed
     * start mode, and the posted Runnable clears it so later updates draw at once.
     */
    public boolean progressAnimating = true;
    public ArcProgressBar progressRing;
    public TextView stepsText;
    public TextView stepGoalText;
    public CheckBox startCheckBox;
    public RelativeLayout rootLayout;
    public Handler uiHandler;
    /**
     * Steps shown for today, after subtracting baseSteps when an offset exists.
     */
    public int currentSteps;
    /**
     * Last known distance, kept so the label can be reformatted when the unit setting changes
     * without new sensor data.
     */
    public int distanceMeters;
    /**
     * Burned calories in units a thousand times the goal's unit: it is compared with caloriesGoal
     * * 1000 and divided by 1000 for the progress bar.
     */
    public int totalCalories;
    /**
     * Count of the six daily routines counted as done; it is pushed to MainActivity.setRating and
     * compared with 6 to open the all-done dialog.
     */
    public int routineDoneCount;

    /**
     * Calorie part taken from today's plan model and added on top of sensor calories;
     * onActivityResult uses it to add only the change since the last read.
     */
    public int previousBurnCalory;

    public LottieAnimationView lottieAnimationView;

    public TextView stepSummaryText;
    public LinearLayout cardLayout;
    /**
     * Highest raw step reading seen by this fragment instance; only a reading above it updates
     * distance and the reset offset.
     */
    public int maxSteps;
    /**
     * One completion flag per routine, so that each routine raises routineDoneCount at most once
     * per fragment instance; the step flag is also mirrored in the "steptfinish" preference.
     */
    public boolean isStepGoalCompleted = false;//step
    public boolean isWaterGoalCompleted = false;//drinkWater
    public boolean isWeightGoalCompleted = false;
    public boolean isHomeworkCompleted = false;
    public boolean isCalorieGoalCompleted = false;

    /**
     * Asks before zeroing the displayed steps. On confirm, the offset becomes today's total from
     * MainActivity plus the live counter reading, and it is saved so it survives restarts. Later
     * readings are shown minus this offset. Cancel does nothing.
     */
    private void showResetDialog(View view) {
        FontAlertDialog dialog = new FontAlertDialog(getContext());
        dialog.setPositiveButton(getString(R.string.reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, 4200 stored steps plus 300 live steps give an offset of 4500, so a
                // later reading of 4600 shows as 100.
                baseSteps = MainActivity.instance.getTodaySteps() + StepCounter.getInstance().getSteps();
                PreferenceStore.getInstance().putInt("reset_setep", baseSteps);
                if (stepsText != null) {
                    stepsText.setText("0");
                }
                Toast.makeText(getContext(), "The steps has been reset.", Toast.LENGTH_SHORT).show();
                // Re-evaluates the ring and the step goal with the zeroed count; progressAnimating
                // decides whether the ring update is delayed.
                updateStepProgress(progressAnimating, true);
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.show();

    }

    /**
     * Set once the step goal is reached in this instance; onActivityResult then offers the rating
     * dialog.
     */
    public boolean stepFinish = false;
    /**
     * Wall-clock times of the last start and the last pause, used to measure how long a session
     * ran.
     */
    public long startTime = 0;
    public long pauseTime = 0;
    public TextView distanceText;
    public TextView sportTimeText;

    /**
     * Boxed heart-rate completion flag, set by addHeartRateCard or by onActivityResult.
     */
    public Boolean isRecordedHeartRate = false;

    /**
     * Handles the start/pause switch. Start stamps startTime and updates the ring. Pause stamps
     * pauseTime and, when at least 100 steps are counted, shows either the rating dialog or, if
     * that is not due and the session ran over 60 seconds, a prompt to measure heart rate. Both
     * branches then set the step service flag and resync the switch from it.
     */
    private void onStartPauseToggled(CompoundButton button, boolean checked) {
        if (checked) {
            startTime = System.currentTimeMillis();
            FlurryLogger.logEvent("normal_page", "home_page", "button_start", "interaction", "click");
            Toast.makeText(getContext(), "Step counting has begun.", Toast.LENGTH_SHORT).show();
            updateStepProgress(true, true);
        } else {
            pauseTime = System.currentTimeMillis();
            FlurryLogger.logEvent("normal_page", "home_page", "button_pause", "interaction", "click");
            // Both prompts need at least 100 steps and no live AchieveItemActivity; the rating
            // dialog takes precedence over the heart-rate prompt.
            if (currentSteps >= 100) {
                if (!AchieveItemActivity.destroyed) {
                    if (RateV2Dialog.shouldShowRateDialog()) {
                        RateV2Dialog.showDialog(false, getActivity());
                    } else {
                        // Elapsed seconds are truncated: a pause 61.9 s after start gives 61 and
                        // shows the prompt, while 60.9 s gives 60 and shows nothing.
                        if (pauseTime > startTime && (pauseTime - startTime) / 1000 > 60) {
                            HeartRateGuideDialog dialog = new HeartRateGuideDialog(getContext());
                            dialog.setTitle(getResources().getString(R.string.Hello));
                            dialog.setMessage(getResources().getString(R.string.test_your_heart_rate));
                            dialog.setIconResource(R.drawable.v_icon_measure_img);
                            dialog.setActionButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's action button opens the heart-rate screen with
                                    // the shared request code, so coming back runs the refresh in
                                    // onActivityResult.
                                    startActivityForResult(new Intent(getContext(), HeartRateActivity.class), 0x20);
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            Toast.makeText(getContext(), "Step counting has been paused.", Toast.LENGTH_SHORT).show();
            // Both branches pass isStartCall as true, so the ring update is posted one second
            // later rather than drawn at once.
            updateStepProgress(true, false);
        }

        // The switch state becomes the service enable flag; the try block stops a failure in
        // MainActivity's switch update from aborting the rest of the toggle.
        WalkApplication.getInstance().setServiceEnabled(checked);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            try {
                ((MainActivity) activity).updateStepSwitch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reads the enable flag back into the switch and the animation; setting the checkbox to
        // the value it already holds does not fire the listener again.
        syncRunningState();
    }

    public TextView workoutText;
    public TextView bmiText, weightText;

    /**
     * Runs after the body-metrics dialog confirms. It posts a BmiChangeEvent for other
     * subscribers, redraws BMI and weight from the stored values, and counts the weight routine
     * once a weight record exists for today. When no record exists it only unchecks the card and
     * leaves routineDoneCount unchanged.
     */
    private void updateWeight() {
        FlurryLogger.logEvent("normal_page", "home_page", "update_weight", "interaction", "click");
        if (!AchieveItemActivity.destroyed) {
            if (RateV2Dialog.shouldShowRateDialog()) {
                RateV2Dialog.showDialog(false, getActivity());
            }
        }
        EventBus.getDefault().post(new BmiChangeEvent());
        float weight = PreferenceStore.getInstance().getFloat("key_now_weight", 0);
        float height = PreferenceStore.getInstance().getFloat("key_now_height", 0);
        // One decimal place is shown: a BMI of 22.857 is displayed as "BMI 22.9".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        float bmi = UnitConverter.calculateBmi(weight, height);
        bmiText.setText("BMI " + decimalFormat.format(bmi));
        weightText.setText(weight + " KG/LB");
        if (SportRepository.getInstance().hasWeightRecordToday()) {
            weightProgressBar.setProgress(100);
            weightChecked.setChecked(true);
            if (!isWeightGoalCompleted) {
                isWeightGoalCompleted = true;
                routineDoneCount++;
                MainActivity.instance.setRating(routineDoneCount);
                // Weight completion only opens the all-done dialog when it is the sixth routine;
                // unlike the other goals, it has no single-goal dialog.
                if (routineDoneCount == 6) {
                    RoutinueFinishDialogActivity.start(getActivity(), "ALL ROUTINUE FINISH!", "Keep up", "the good work tomorrow", R.drawable.checked_dialog, 0);
                }
            }
        } else {
            weightProgressBar.setProgress(0);
            weightChecked.setChecked(false);
        }
    }

    /**
     * Every screen launched from the cards uses request code 0x20, which onActivityResult treats
     * as the signal to refresh the cards.
     */
    private void openSportReport(View view) {
        FlurryLogger.logEvent("normal_page", "home_page", "my_report", "interaction", "click");
        startActivityForResult(new Intent(getActivity(), SportReportActivity.class), 0x20);
    }

    /**
     * Passes the calorie goal, the running total and the plan's part (0 when there is no plan for
     * today) to the details dialog.
     */
    private void openCaloriesDetails(View view) {
        TodayPlanModel planModel = TodayPlanRepository.getInstance().getTodayPlan();
        FlurryLogger.logEvent("normal_page", "home_page", "burn_calorie", "interaction", "click");
        CaloriesDetailsDialogActivity.startCaloriesDialog(getActivity(), caloriesGoal, totalCalories, planModel == null ? 0 : planModel.getCalory());
    }

    /**
     * Opens the workout list for the chosen plan. Entries come from offline storage, with a
     * fallback to the loader when storage returns null or an empty list; the stored plan index
     * must be a valid position in that list.
     */
    private void openWorkoutPlan(View view) {
        FlurryLogger.logEvent("normal_page", "home_page", "home_workout", "interaction", "click");
        int planIndex = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        List<SportDay> days = OfflineStore.loadSportEntries();
        if (days == null || days.size() == 0) {
            days = SportDataLoader.getInstance().loadDayActions();
        }
        SportDay clickedDay = days.get(planIndex);
        DaySportListActivity.startForResult(getActivity(), clickedDay.id, clickedDay.title, clickedDay.remark, clickedDay.subtitle, clickedDay.items, 2, 0);
    }

    private void openDrinkWater(View view) {
        FlurryLogger.logEvent("normal_page", "home_page", "drink_water", "interaction", "click");
        startActivityForResult(new Intent(getActivity(), DrinkWaterActivity.class), 0x20);
    }

    /**
     * The callback runs updateWeight, so the card refreshes only after the dialog confirms.
     */
    private void onWeightCardClicked(View view) {
        DialogHelper.showBodyMetricsDialog(getActivity(), () -> updateWeight());
    }

    /**
     * On a paying user's first open, clears the first-click flag and sets the flag for the
     * discount dialog; later opens only launch the report.
     */
    private void openYesterdayReport(View view) {
        FlurryLogger.logEvent("normal_page", "home_page", "yesterday_report", "interaction", "click");

        if (PreferenceStore.getInstance().getBoolean("first_click_yes_report", true) && UserProfile.getInstance().isBuyUser()) {
            PreferenceStore.getInstance().putBoolean("first_click_yes_report", false);
            PreferenceStore.getInstance().putBoolean("should_show_sub_discount_dialog", true);
        }

        startActivityForResult(new Intent(getActivity(), SportReportActivity.class), 0x20);
    }

    /**
     * Builds the screen once its views exist. The reset offset is read first so that step updates
     * use it. The cards are built before the rating is sent, because each add*Card raises
     * routineDoneCount for goals already met. syncRunningState runs before the switch listener is
     * attached, so restoring the switch is not treated as a user toggle.
     */
    @Override
    public void lazyInit() {

        baseSteps = PreferenceStore.getInstance().getInt("reset_setep", -1);
        progressRing = (ArcProgressBar) findView(R.id.progress_ring);
        progressRing.setMaxProgress(100);

        stepsText = (TextView) findView(R.id.steps_text);
        WalkApplication.getInstance().applyCustomFont(stepsText);
        stepGoalText = (TextView) findView(R.id.step_goal_text);
        WalkApplication.getInstance().applyCustomFont(stepGoalText);

        startCheckBox = (CheckBox) findView(R.id.start_checkbox);

        rootLayout = (RelativeLayout) findView(R.id.root_layout);
        lottieAnimationView = (LottieAnimationView) findView(R.id.lottie_animation);
        stepSummaryText = (TextView) findView(R.id.step_summary_text);
        WalkApplication.getInstance().applyCustomFont(stepSummaryText);
        cardLayout = (LinearLayout) findView(R.id.card_layout);
        placeholderView = findView(R.id.placeholder_view);
        adContainer = (LinearLayout) findView(R.id.ad_container);
        nativeAdContainer = (RelativeLayout) findView(R.id.native_ad_container);
        // The ad helper is created here with its container and the "run_index" tag; loadNativeAds
        // at the end of this method depends on it.
        nativeAdUtil = new NativeAdUtil(getActivity(), nativeAdContainer, 0, "run_index");
        // Hiển thị hộp thoại xác nhận khi người dùng chạm vào văn bản số bước
        stepsText.setOnClickListener(view -> showResetDialog(view));

        // Today's totals for the "100000" key, looked up by the start of the current day in
        // seconds; a missing summary yields zero distance, time and calories.
        TodaySportList sportAllSummary = SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.addDaysFromStartOfDay(DateTimeUtils.getCurrentTimeMillis(), 0) / 1000);

        // Each goal card is appended at the end when its goal is met and inserted at index 0 when
        // it is still pending, so the final order depends on this call order and on which goals
        // are met.
        addDistanceCard(sportAllSummary == null ? 0 : sportAllSummary.distance, sportAllSummary == null ? 0 : sportAllSummary.sportTime);
        addWeightCard();
        addCaloriesCard(sportAllSummary == null ? 0 : sportAllSummary.calory);
        addHeartRateCard();
        addWorkoutCard();
        addDrinkWaterCard();

        addTodaySportCard();
        // Runs after all cards have added their counts, so MainActivity receives the starting
        // rating.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setRating(routineDoneCount);
        }

        syncRunningState();

        startCheckBox.setOnCheckedChangeListener((button, isChecked) -> onStartPauseToggled(button, isChecked));

        // The guard stops a second lazyInit from registering twice; the subscription receives
        // DistanceChangeEvent and is removed in onDestroy.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Throwable ignored) {
        }

        // Sets the goal label and draws the ring at once, without the start delay.
        refreshStepGoal();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).loadTodaySport();
        }
        loadNativeAds();
    }

    public NativeAdUtil nativeAdUtil;
    public RelativeLayout nativeAdContainer;
    /**
     * Configures and loads the native ad. The default rates are {5,0,5,0}. A remote
     * "inner_ad_rate" of exactly three comma-separated numbers replaces the first three: "3,2,5"
     * gives {3,2,5,0}. Any other count is ignored, and a parse error keeps the defaults because
     * the array is fully built before setAdRates is called. For subscribed users the container is
     * hidden and nothing is loaded.
     */
    public final void loadNativeAds() {
        nativeAdUtil.setAdRates(new int[]{5, 0, 5, 0});
        nativeAdUtil.setAdPriorities(new int[]{5, 4, 3, 0});
        if (!TextUtils.isEmpty(AppConfig.inner_ad_rate)) {
            try {
                String[] rateArray = AppConfig.inner_ad_rate.split(",");
                if (rateArray.length == 3) {
                    nativeAdUtil.setAdRates(new int[]{Integer.parseInt(rateArray[0]), Integer.parseInt(rateArray[1]), Integer.parseInt(rateArray[2]), 0});
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (WalkApplication.getInstance().isSubscribed()) {
            adContainer.setVisibility(View.GONE);
        } else {
            // The third callback lets the loader check that the fragment is still attached and not
            // destroyed before it uses it.
            nativeAdUtil.loadAd(
                    () -> emptyHook(),
                    () -> {
                    },
                    () -> isAttachedAndReady(), AppConfig.inner_ap_bn, 0, AppConfig.inner_am_nt, 0, AppConfig.inner_vm_nt, 0, "", 0
            );
        }
    }

    /**
     * True only while an activity and a context exist and the destroyed flag is false.
     */
    private boolean isAttachedAndReady() {
        return getActivity() != null && !destroyed && getContext() != null;
    }

    /**
     * Empty callback passed as the first loadAd hook.
     */
    public final void emptyHook() {
    }

    /**
     * Shows the step goal (default 5000) and reattaches a listener that opens the goal dialog;
     * confirming calls this method again, which redraws the label and the ring with the new goal.
     * Returns early until lazyInit has found the label.
     */
    public void refreshStepGoal() {
        if (stepGoalText == null) {
            return;
        }
        int goal = PreferenceStore.getInstance().getInt("key_action_step", 5000);
        stepGoalText.setText(MainActivity.instance.getString(R.string.steps_out, goal));
        stepGoalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showStepGoalDialog(getContext(), new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        refreshStepGoal();
                    }
                });
            }
        });
        // isStartCall is false, so the ring is drawn at once; the checkbox supplies the current
        // run state.
        updateStepProgress(false, startCheckBox.isChecked());
    }

    /**
     * Requests a new layout pass on the root view; does nothing before lazyInit has found it.
     */
    public void relayoutRoot() {
        if (rootLayout != null) {
            rootLayout.requestLayout();
        }
    }

    /**
     * Mirrors the service enable flag into the switch and the running animation; INVISIBLE rather
     * than GONE keeps the animation's space in the layout.
     */
    public void syncRunningState() {
        startCheckBox.setChecked(WalkApplication.getInstance().isServiceEnabled());
        if (WalkApplication.getInstance().isServiceEnabled()) {
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            lottieAnimationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hiển thị lịch sử 1 ngày
     */
    public final void addTodaySportCard() {
        // The start of the day 24 hours ago, in seconds, which is compared with each record's id.
        // For example, at 10:00 this is yesterday's midnight divided by 1000.
        long yesterday = DateTimeUtils.startOfDay(System.currentTimeMillis() - 24 * 60 * 60 * 1000) / 1000;
        SportSummary currentRecord = null;
        List<SportSummary> records = new ArrayList<>();
        // Records are copied into a new list; if several carry yesterday's id, the last one wins.
        records.addAll(SportDataManager.getInstance().getRecordsByDay("100000", DateTimeUtils.getCurrentTimeMillis() / 1000));
        for (SportSummary record : records) {
            if (record.id == yesterday) {
                currentRecord = record;
            }
        }
        // Without a record for yesterday, a plain report card is appended; otherwise the detailed
        // yesterday card is built.
        if (currentRecord == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_today_report_card, cardLayout, false);
            view.setOnClickListener(view1 -> openSportReport(view1));
            cardLayout.addView(view);
        } else {
            addYesterdayReportCard(currentRecord);
        }

    }

    /**
     * Computes step progress and handles the step goal. isStartCall chooses a one-second delayed
     * ring update and, below the goal, clears the stored finish flag; shouldResume is passed
     * through to the ring.
     */
    public void updateStepProgress(boolean isStartCall, boolean shouldResume) {
        int curStepGoal = PreferenceStore.getInstance().getInt("key_action_step", 5000);
        // Integer division happens before the float conversion: 3249 steps with a goal of 5000
        // gives 324900 / 5000 = 64, not 64.98.
        float percentage = currentSteps * 100 / curStepGoal;
        if (percentage >= 100) {
            // The stored "steptfinish" flag, not the field, decides whether the goal was already
            // counted, so a recreated fragment does not count it again that day; the field is
            // overwritten from the stored flag.
            isStepGoalCompleted = PreferenceStore.getInstance().getBoolean("steptfinish", false);
            if (!isStepGoalCompleted) {
                stepFinish = true;
                routineDoneCount++;
                MainActivity.instance.setRating(routineDoneCount);
                isStepGoalCompleted = true;
                PreferenceStore.getInstance().putBoolean("steptfinish", isStepGoalCompleted);
                if (routineDoneCount == 6) {
                    RoutinueFinishDialogActivity.start(getActivity(), "ALL ROUTINUE FINISH!", "Keep up", "the good work tomorrow", R.drawable.checked_dialog, 0);
                } else {
                    // When this is not the sixth routine, the single-goal dialog shows the goal,
                    // for example "5000STEP TODAY".
                    RoutinueFinishDialogActivity.start(getActivity(), "FINISH!", curStepGoal + "STEP TODAY", "IN YOUR STEP COUNTER", R.drawable.finish_dialog, 1);
                }
            }
        } else {
            // Below the goal, the stored flag is cleared only on start-mode calls.
            if (isStartCall) {
                PreferenceStore.getInstance().putBoolean("steptfinish", false);
            }
        }

        if (progressRing != null) {
            if (isStartCall) {
                // The Runnable captures percentage and both flags; once it runs, progressAnimating
                // is false and later calls draw at once. uiHandler must already exist, which
                // onCreate ensures.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressRing.setCurrentValue(percentage, isStartCall, shouldResume);
                        progressAnimating = false;
                    }
                }, 1000);

            } else {
                progressRing.setCurrentValue(percentage, isStartCall, shouldResume);
            }
        }
    }

    /**
     * Heart rate counts as done when HeartRateRepository has any latest record; the BPM shown
     * comes from the "key_heart_rate" preference, not from that record.
     */
    public final void addHeartRateCard() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_heart_rate_card, cardLayout, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryLogger.logEvent("normal_page", "home_page", "heart_rate", "interaction", "click");
                startActivityForResult(new Intent(getContext(), HeartRateActivity.class), 0x20);
            }
        });
        heartRateLabel = view.findViewById(R.id.heart_rate_label);
        heartProgressBar = view.findViewById(R.id.heart_checked_box);
        heartRateProgressBar = view.findViewById(R.id.card_progress_bar);
        int heartRate = PreferenceStore.getInstance().getInt("key_heart_rate", 0);
        if (HeartRateRepository.getInstance().getLatest() != null) {
            routineDoneCount++;
            isRecordedHeartRate = true;
            heartRateProgressBar.setProgress(100);
            heartProgressBar.setChecked(true);
            cardLayout.addView(view);
            heartRateLabel.setText(heartRate + " BPM");
        } else {
            heartRateProgressBar.setProgress(0);
            heartProgressBar.setChecked(false);
            // Pending cards go to the top of the list, as in the other goal cards.
            cardLayout.addView(view, 0);
            heartRateLabel.setText("0 BPM");
        }
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.checked_label));
        WalkApplication.getInstance().applyCustomFont(heartRateLabel);


    }

    /**
     * Daily calorie target, set from the plan index in addCaloriesCard.
     */
    public int caloriesGoal = 600;
    public TextView calorieLabel;
    public ProgressBar calorieProgressBar;
    public CheckBox calChecked;

    /**
     * The parameter totalCalories holds the sensor total and shadows the field. The plan's
     * calories are added to it here and remembered in previousBurnCalory, while the field itself
     * is set only by onSportDataChanged and onActivityResult.
     */
    public final void addCaloriesCard(int totalCalories) {
        TodayPlanModel planModel = TodayPlanRepository.getInstance().getTodayPlan();
        if (planModel != null) {
            previousBurnCalory = (int) planModel.getCalory();
            totalCalories += planModel.getCalory();
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_calories_card, cardLayout, false);
        view.setOnClickListener(view1 -> openCaloriesDetails(view1));
        calorieLabel = view.findViewById(R.id.calories_label);
        calorieProgressBar = view.findViewById(R.id.card_progress_bar);
        calChecked = view.findViewById(R.id.cal_checked_box);
        int planNumber = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        // Plans 0, 1 and 2 map to 600, 800 and 400; any other index keeps the current
        // caloriesGoal, which is 600 on first use.
        switch (planNumber) {
            case 0:
                caloriesGoal = 600;
                break;
            case 1:
                caloriesGoal = 800;
                break;
            case 2:
                caloriesGoal = 400;
                break;
        }
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.checked_label));
        WalkApplication.getInstance().applyCustomFont(calorieLabel);
        calorieProgressBar.setMax(caloriesGoal);
        calorieLabel.setText(UnitConverter.formatDistance(totalCalories, true) + "/" + caloriesGoal + " KCAL");
        // With a goal of 600, a total of 600000 or more completes the card, and 450000 gives a bar
        // of 450 out of 600.
        if (totalCalories >= caloriesGoal * 1000) {
            routineDoneCount++;
            calorieProgressBar.setProgress(caloriesGoal);
            isCalorieGoalCompleted = true;
            calChecked.setChecked(true);
            cardLayout.addView(view);
        } else {
            calorieProgressBar.setProgress(totalCalories / 1000);
            calChecked.setChecked(false);
            cardLayout.addView(view, 0);
        }
    }

    public CheckBox workoutChecked;
    public ProgressBar workoutProgressBar;
    /**
     * Workout target in minutes, taken from the plan's durations or from the "key_action_workout"
     * override.
     */
    public int workoutGoal;

    public final void addWorkoutCard() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_workout_card, cardLayout, false);
        view.setOnClickListener(view1 -> openWorkoutPlan(view1));
        workoutText = view.findViewById(R.id.workout_text);
        workoutProgressBar = view.findViewById(R.id.card_progress_bar);
        workoutChecked = view.findViewById(R.id.cal_checked_box);
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.checked_label));
        WalkApplication.getInstance().applyCustomFont(workoutText);
        int planNumber = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        List<SportDay> days = OfflineStore.loadSportEntries();
        if (days == null || days.size() == 0) {
            days = SportDataLoader.getInstance().loadDayActions();
        }
        SportDay sportDay = days.get(planNumber);
        long dayDuration = 0;
        // Type 1 items count 5 per repetition, and other items use their stored time. The goal is
        // the sum divided by 60, truncated, times 3; it is recomputed on every pass, so the last
        // pass holds the whole day. Items worth 60 and 90 sum to 150, 150 / 60 = 2, so the goal is
        // 6.
        for (int j = 0; j < sportDay.items.size(); j++) {
            SportItemBaseRecord sportItemBaseRecord = sportDay.items.get(j);
            long itemDuration = 0;
            if (sportItemBaseRecord.getSportType() == 1) {
                itemDuration = sportItemBaseRecord.getSportCount() * 5;
            } else {
                itemDuration = sportItemBaseRecord.getSportTime();
            }
            dayDuration += itemDuration;
            workoutGoal = (int) (dayDuration / 60) * 3;
        }
        // A nonzero stored value replaces the computed goal.
        int numberAction = PreferenceStore.getInstance().getInt("key_action_workout", 0);
        if (numberAction != 0) {
            workoutGoal = numberAction;
        }
        double totalWorkoutMinute = 0;
        TodayPlanModel planModel = TodayPlanRepository.getInstance().getTodayPlan();
        if (planModel != null) {
            totalWorkoutMinute = planModel.getWorkoutMin();
        }
        // Dividing by 60000 turns the plan's milliseconds into minutes: 450000 becomes 7.5.
        totalWorkoutMinute = totalWorkoutMinute * 1.0 / (1000 * 60);

        workoutProgressBar.setMax(workoutGoal);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        workoutText.setText(decimalFormat.format(totalWorkoutMinute) + " / " + workoutGoal + " MIN");
        // Completion compares fractional minutes, while the bar receives the truncated minutes.
        if (totalWorkoutMinute >= workoutGoal) {
            routineDoneCount++;
            isHomeworkCompleted = true;
            workoutProgressBar.setProgress(workoutGoal);
            workoutChecked.setChecked(true);
            cardLayout.addView(view);
        } else {
            workoutProgressBar.setProgress((int) totalWorkoutMinute);
            workoutChecked.setChecked(false);
            cardLayout.addView(view, 0);
        }

    }

    // cập nhật dữ liệu khi vừa nhận từ service.
    public void onSportDataChanged(int steps, int distance, int calory, long time) {
        // Ignores updates until the base class marks the view as created, since the labels and the
        // ring are not built before then.
        if (!viewCreated) {
            return;
        }
        // Only a reading above the highest seen so far updates distance and the reset offset. If
        // such a reading is below the saved offset, the offset drops to it and is saved, so
        // counting restarts from 0: an offset of 4500 and a reading of 1000 give an offset of 1000
        // and 0 steps.
        if (maxSteps < steps) {
            maxSteps = steps;
            if (baseSteps != -1) {
                if (steps < baseSteps) {
                    baseSteps = steps;
                    PreferenceStore.getInstance().putInt("reset_setep", steps);
                }
                currentSteps = steps - baseSteps;
            } else {
                currentSteps = steps;
            }
            distanceMeters = distance;

        }
        // With an offset in place, the count is recomputed from every reading, including readings
        // not above maxSteps.
        if (baseSteps != -1) {
            currentSteps = steps - baseSteps;
        }//sau khi reset step đếm bước chạy ở rfragment step

        // Never lowers the total: it takes the plan part plus sensor calories only when that sum
        // is larger.
        if (totalCalories < previousBurnCalory + calory) {
            totalCalories = previousBurnCalory + calory;
        }
        int curStepGoal = PreferenceStore.getInstance().getInt("key_action_step", 5000);
        // Same integer percentage as updateStepProgress; it decides below whether the calorie goal
        // may be counted now.
        float percentage = currentSteps * 100 / curStepGoal;
        if (stepsText != null) {
            stepsText.setText("" + currentSteps);

        }
        if (distanceText != null) {
            // Unit setting 0 shows kilometres; any other value converts distance / 1000 to miles.
            int isImperial = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
            if (isImperial == 0) {
                distanceText.setText(UnitConverter.formatDistance(distanceMeters, true) + " KM");
            } else {
                distanceText.setText(UnitConverter.formatMiles(distanceMeters / 1000.0) + " MILES");

            }

        }
        if (sportTimeText != null) {
            sportTimeText.setText(DateTimeUtils.formatDurationHoursMinutes(time));
        }

        if (calorieLabel != null) {
            calorieProgressBar.setMax(caloriesGoal);
            calorieLabel.setText(UnitConverter.formatDistance(totalCalories, true) + "/" + caloriesGoal + " KCAL");
            if (totalCalories >= caloriesGoal * 1000) {
                calorieProgressBar.setProgress(caloriesGoal);
                calChecked.setChecked(true);
                // Counts the calorie goal here unless steps are at or above the goal while the
                // step flag is still unset. In that case counting waits for a later update, after
                // updateStepProgress at the end of this call has recorded the step goal.
                if ((percentage < 100 || isStepGoalCompleted) && !isCalorieGoalCompleted) {
                    routineDoneCount++;
                    MainActivity.instance.setRating(routineDoneCount);
                    isCalorieGoalCompleted = true;
                    if (routineDoneCount == 6) {
                        RoutinueFinishDialogActivity.start(getActivity(), "ALL ROUTINUE FINISH!", "Keep up", "the good work tomorrow", R.drawable.checked_dialog, 0);
                    } else {
                        RoutinueFinishDialogActivity.start(getActivity(), "FINISH!", caloriesGoal + "KCAL TODAY", "IN YOUR BURN CALORIES", R.drawable.finish_dialog_calory, 3);
                    }
                }
            } else {

                calorieProgressBar.setProgress(totalCalories / 1000);
                calChecked.setChecked(false);
            }
        }
        // While progressAnimating is true, this call uses the delayed start mode.
        updateStepProgress(progressAnimating, startCheckBox.isChecked());
    }

    public TextView heartRateLabel;
    public ProgressBar heartRateProgressBar;
    public CheckBox heartProgressBar;
    public TextView drinkWaterText;
    public ProgressBar drinkWaterProgressBar;
    public CheckBox waterChecked;
    /**
     * Daily water target in ml, read from "key_plan_drink_water" with a default of 3000.
     */
    public int drinkWaterGoal = 3000;
    /**
     * Sum of today's drink amounts.
     */
    public int waterMl;

    /**
     * Builds the water card from today's drink records; the goal is met when the sum reaches the
     * target, for example 3000 of 3000.
     */
    public final void addDrinkWaterCard() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_drink_water_card, cardLayout, false);
        view.setOnClickListener(view1 -> openDrinkWater(view1));
        drinkWaterText = view.findViewById(R.id.water_text);
        drinkWaterProgressBar = view.findViewById(R.id.card_progress_bar);
        waterChecked = view.findViewById(R.id.cal_checked_box);
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.checked_label));
        WalkApplication.getInstance().applyCustomFont(drinkWaterText);
        drinkWaterGoal = PreferenceStore.getInstance().getInt("key_plan_drink_water", 3000);
        List<DrinkWater> waters = SportRepository.getInstance().getTodayDrinkWaters();
        waterMl = 0;
        for (DrinkWater water : waters) {
            waterMl += water.getAmount();
        }
        drinkWaterProgressBar.setMax(drinkWaterGoal);
        drinkWaterText.setText(waterMl + "/" + drinkWaterGoal + " ML");
        if (waterMl >= drinkWaterGoal) {
            routineDoneCount++;
            isWaterGoalCompleted = true;
            drinkWaterProgressBar.setProgress(drinkWaterGoal);
            waterChecked.setChecked(true);
            cardLayout.addView(view);
        } else {
            drinkWaterProgressBar.setProgress(waterMl);
            waterChecked.setChecked(false);
            cardLayout.addView(view, 0);
        }
    }

    public CheckBox weightChecked;
    public ProgressBar weightProgressBar;

    /**
     * Builds the weight card; a weight record for today marks the routine done. BMI is computed
     * from the stored weight and height.
     */
    public final void addWeightCard() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_weight_card, cardLayout, false);
        view.setOnClickListener(view1 -> onWeightCardClicked(view1));
        bmiText = view.findViewById(R.id.bmi_label);
        weightText = view.findViewById(R.id.weight_label);
        weightProgressBar = view.findViewById(R.id.card_progress_bar);
        weightChecked = view.findViewById(R.id.cal_checked_box);
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.checked_label));
        WalkApplication.getInstance().applyCustomFont(bmiText);
        WalkApplication.getInstance().applyCustomFont(weightText);
        float weight = PreferenceStore.getInstance().getFloat("key_now_weight", 0);
        float height = PreferenceStore.getInstance().getFloat("key_now_height", 0);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        float bmi = UnitConverter.calculateBmi(weight, height);
        bmiText.setText("BMI " + decimalFormat.format(bmi));
        weightText.setText(weight + " KG/LB");
        if (SportRepository.getInstance().hasWeightRecordToday()) {
            routineDoneCount++;
            isWeightGoalCompleted = true;
            weightProgressBar.setProgress(100);
            weightChecked.setChecked(true);
            cardLayout.addView(view);
        } else {
            weightProgressBar.setProgress(0);
            weightChecked.setChecked(false);
            cardLayout.addView(view, 0);
        }
    }


    /**
     * Builds yesterday's summary as six rows. Each row is checked when its target is met and gets
     * a percentage, and the rows are reordered by that percentage, highest first. The rating is
     * the number of checked rows out of 6.
     */
    public final void addYesterdayReportCard(SportSummary summary) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_yesterday_report_card, cardLayout, false);
        view.setOnClickListener(view14 -> openYesterdayReport(view14));
        LinearLayout yesterdayContainer = view.findViewById(R.id.yesterday_layout);
        View stepLayout = view.findViewById(R.id.yesterday_step_layout);
        View workoutLayout = view.findViewById(R.id.yesterday_work_layout);
        View waterLayout = view.findViewById(R.id.yesterday_water_layout);
        View calLayout = view.findViewById(R.id.yesterday_cal_layout);
        View weightLayout = view.findViewById(R.id.yesterday_weight_layout);
        View heartLayout = view.findViewById(R.id.yesterday_heart_rate_layout);
        List<Pair<Float, View>> progressLayouts = new ArrayList<>();
        RatingBar ratingBar = view.findViewById(R.id.star_rating);
        TextView ratingText = view.findViewById(R.id.rating_text);
        int ratingNumber = 0;
        CheckBox stepsChecked = view.findViewById(R.id.yesterday_step_checked_box);
        TextView stepText = view.findViewById(R.id.yesterday_steps_text);
        ProgressBar stepProgressBar = view.findViewById(R.id.yesterday_step_progress_bar);
        CheckBox workoutChecked = view.findViewById(R.id.work_checked_box);
        TextView workoutText = view.findViewById(R.id.workout_text);
        ProgressBar workoutProgressBar = view.findViewById(R.id.card_progress_bar_work);
        CheckBox waterChecked = view.findViewById(R.id.yesterday_drink_water_checked);
        TextView waterText = view.findViewById(R.id.water_text);
        ProgressBar waterProgressBar = view.findViewById(R.id.card_progress_bar_water);
        CheckBox calChecked = view.findViewById(R.id.check_cal_box);
        TextView calText = view.findViewById(R.id.calories_label);
        ProgressBar calProgressBar = view.findViewById(R.id.card_progress_bar_cal);
        CheckBox weightChecked = view.findViewById(R.id.weight_checked_box);
        TextView weightText = view.findViewById(R.id.weight_label);
        ProgressBar weightProgressBar = view.findViewById(R.id.card_progress_bar_weight);
        CheckBox heartRateChecked = view.findViewById(R.id.heart_rate_checked_box);
        TextView heartRateText = view.findViewById(R.id.yesterday_heart_rate_text);
        ProgressBar heartRateProgressBar = view.findViewById(R.id.heart_rate_progress_bar);
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.checked_label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.steps_checked_label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.work_checked_label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.drink_water_checked_label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.cal_checked_label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.weight_checked_label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.boolean_check_label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.heart_rate_checked_label));
        WalkApplication.getInstance().applyCustomFont(ratingText);
        WalkApplication.getInstance().applyCustomFont(stepText);
        WalkApplication.getInstance().applyCustomFont(workoutText);
        WalkApplication.getInstance().applyCustomFont(waterText);
        WalkApplication.getInstance().applyCustomFont(calText);
        WalkApplication.getInstance().applyCustomFont(weightText);
        WalkApplication.getInstance().applyCustomFont(heartRateText);

        int curStepGoal = PreferenceStore.getInstance().getInt("key_action_step", 5000);
        int completedSteps = summary.distance;
        stepProgressBar.setMax(curStepGoal);
        stepText.setText(completedSteps + "/" + curStepGoal + " STEP");
        if (completedSteps >= curStepGoal) {
            ratingNumber++;
            stepsChecked.setChecked(true);
            stepProgressBar.setProgress(curStepGoal);
            stepText.setTextColor(Color.parseColor("#4697FF"));
        } else {
            stepsChecked.setChecked(false);
            stepProgressBar.setProgress(completedSteps);
            stepText.setTextColor(Color.parseColor("#EAEAEA"));
        }
        // This uses float division, unlike the ring: 3249 of 5000 gives 64.98.
        float stepPercent = completedSteps * 100f / curStepGoal;
        progressLayouts.add(new Pair<Float, View>(stepPercent, stepLayout));
        int planNumber = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        List<SportDay> days = OfflineStore.loadSportEntries();
        if (days == null || days.size() == 0) {
            days = SportDataLoader.getInstance().loadDayActions();
        }
        SportDay sportDay = days.get(planNumber);
        long dayDuration = 0;
        int workoutGoal = 0;
        // Same goal rule as addWorkoutCard, kept in a local variable so the workoutGoal field is
        // left unchanged.
        for (int j = 0; j < sportDay.items.size(); j++) {
            SportItemBaseRecord sportItemBaseRecord = sportDay.items.get(j);
            long itemDuration = 0;
            if (sportItemBaseRecord.getSportType() == 1) {
                itemDuration = sportItemBaseRecord.getSportCount() * 5;
            } else {
                itemDuration = sportItemBaseRecord.getSportTime();
            }
            dayDuration += itemDuration;
            workoutGoal = (int) (dayDuration / 60) * 3;
        }
        int numberAction = PreferenceStore.getInstance().getInt("key_action_workout", 0);
        if (numberAction != 0) {
            workoutGoal = numberAction;
        }
        double totalWorkoutMinute = 0;
        // Minutes come from TodayPlanRepository, the same source the workout card uses.
        TodayPlanModel planModel = TodayPlanRepository.getInstance().getTodayPlan();
        if (planModel != null) {
            totalWorkoutMinute = planModel.getWorkoutMin();
        }
        totalWorkoutMinute = totalWorkoutMinute * 1.0 / (1000 * 60);

        workoutProgressBar.setMax(workoutGoal);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        workoutText.setText(decimalFormat.format(totalWorkoutMinute) + " / " + workoutGoal + " MIN");
        if (totalWorkoutMinute >= workoutGoal) {
            ratingNumber++;
            workoutChecked.setChecked(true);
            workoutProgressBar.setProgress(workoutGoal);
            workoutText.setTextColor(Color.parseColor("#4697FF"));
        } else {
            workoutChecked.setChecked(false);
            workoutProgressBar.setProgress((int) totalWorkoutMinute);
            workoutText.setTextColor(Color.parseColor("#EAEAEA"));
        }
        progressLayouts.add(new Pair<Float, View>((float) (totalWorkoutMinute * 100 / workoutGoal), workoutLayout));


        int dayDrinkGoal = PreferenceStore.getInstance().getInt("key_plan_drink_water", 3000);
        // Water records fetched with argument 1 are summed against the daily target.
        List<DrinkWater> waters = SportRepository.getInstance().getDrinkWaterRecords(1);
        int totalWaterMl = 0;
        for (DrinkWater water : waters) {
            totalWaterMl += water.getAmount();
        }
        waterProgressBar.setMax(dayDrinkGoal);
        waterText.setText(totalWaterMl + "/" + dayDrinkGoal + " ML");
        if (totalWaterMl >= dayDrinkGoal) {
            ratingNumber++;
            waterChecked.setChecked(true);
            waterProgressBar.setProgress(totalWaterMl);
            waterText.setTextColor(Color.parseColor("#4697FF"));
        } else {
            waterChecked.setChecked(false);
            waterProgressBar.setProgress(totalWaterMl);
            waterText.setTextColor(Color.parseColor("#EAEAEA"));
        }
        progressLayouts.add(new Pair<Float, View>((float) (totalWaterMl * 100f / dayDrinkGoal), waterLayout));


        // Same plan-to-goal mapping as addCaloriesCard, stored in the local calorieGoal.
        int calorieGoal = 600;
        int planNumberCal = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        switch (planNumberCal) {
            case 0:
                calorieGoal = 600;
                break;
            case 1:
                calorieGoal = 800;
                break;
            case 2:
                calorieGoal = 400;
                break;
        }


        List<HeartRateModel> rateModels = HeartRateRepository.getInstance().findYesterday();
        // A non-null list counts as done and shows its first entry's rate; the row's sort value is
        // 0 or 100.
        if (rateModels != null) {
            ratingNumber++;
            heartRateProgressBar.setProgress(100);
            heartRateChecked.setChecked(true);
            heartRateText.setText(rateModels.get(0).getRate() + " BPM");
            heartRateText.setTextColor(Color.parseColor("#4697FF"));
        } else {
            heartRateProgressBar.setProgress(0);
            heartRateChecked.setChecked(false);
            heartRateText.setText("0 BPM");
            heartRateText.setTextColor(Color.parseColor("#EAEAEA"));
        }
        progressLayouts.add(new Pair<Float, View>((rateModels == null ? 0f : 100f), heartLayout));

        calProgressBar.setMax(caloriesGoal);
        calText.setText(UnitConverter.formatDistance(summary.calories, true) + "/" + calorieGoal + " KCAL");
        // Completion and the row percentage use the local goal times 1000: 300000 with a goal of
        // 600 gives 50.
        if (summary.calories >= calorieGoal * 1000) {
            ratingNumber++;
            calProgressBar.setProgress(caloriesGoal);
            calChecked.setChecked(true);
            calText.setTextColor(Color.parseColor("#4697FF"));
        } else {
            calProgressBar.setProgress((int) summary.calories / 1000);
            calChecked.setChecked(false);
            calText.setTextColor(Color.parseColor("#EAEAEA"));
        }
        progressLayouts.add(new Pair<Float, View>(summary.calories * 100f / (calorieGoal * 1000), calLayout));

        List<WeightRecord> weightRecordList = SportRepository.getInstance().getWeightRecordsLastDay();
        // Any record from getWeightRecordsLastDay completes the row, which shows the first
        // record's weight.
        if (!weightRecordList.isEmpty()) {
            ratingNumber++;
            weightProgressBar.setProgress(100);
            weightChecked.setChecked(true);
            weightText.setText(weightRecordList.get(0).getWeight() + " KG");
            weightText.setTextColor(Color.parseColor("#4697FF"));
        } else {
            weightProgressBar.setProgress(0);
            weightChecked.setChecked(false);
            weightText.setText("0 KG");
            weightText.setTextColor(Color.parseColor("#EAEAEA"));

        }
        progressLayouts.add(new Pair<Float, View>((weightRecordList.isEmpty() ? 0f : 100f), weightLayout));


        // Tạo danh sách xếp hạng
        Collections.sort(progressLayouts, new Comparator<Pair<Float, View>>() {
            @Override
            public int compare(Pair<Float, View> f1, Pair<Float, View> f2) {
                // Sorts in descending order; Collections.sort is stable, so equal values keep the
                // insertion order: steps, workout, water, heart rate, calories, weight.
                if (f1.first > f2.first) {
                    return -1;
                } else if (f1.first < f2.first) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // The rows are removed from the layout and added back in sorted order.
        yesterdayContainer.removeAllViews();
        for (Pair<Float, View> pair : progressLayouts) {
            yesterdayContainer.addView(pair.second);
        }

        ratingBar.setRating(ratingNumber);
        ratingText.setText(ratingNumber + "/" + 6);
        // The first build on a given day puts the card on top; later builds that day append it.
        // Today's start is then saved for the next check.
        if (PreferenceStore.getInstance().getLong("key_main_yesterday_report_show", 0) == DateTimeUtils.getTodayStartMillis()) {
            cardLayout.addView(view);
        } else {
            cardLayout.addView(view, 0);
        }
        PreferenceStore.getInstance().putLong("key_main_yesterday_report_show", DateTimeUtils.getTodayStartMillis());
    }

    public View placeholderView;
    public LinearLayout adContainer;

    /**
     * Builds the distance and time card and stores the distance, so onEvent and onSportDataChanged
     * can reformat it.
     */
    public final void addDistanceCard(int distance, long sportTime) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_distance_card, cardLayout, false);
        distanceText = view.findViewById(R.id.distance_text);
        sportTimeText = view.findViewById(R.id.sport_time_text);
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.label));
        WalkApplication.getInstance().applyCustomFont((TextView) view.findViewById(R.id.label_time));
        WalkApplication.getInstance().applyCustomFont(distanceText);
        WalkApplication.getInstance().applyCustomFont(sportTimeText);

        distanceMeters = distance;
        int isImperial = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
        if (isImperial == 0) {
            distanceText.setText(UnitConverter.formatDistance(distanceMeters, true) + " KM");
        } else {
            distanceText.setText(UnitConverter.formatMiles(distanceMeters / 1000.0) + " MILES");
        }
        sportTimeText.setText(DateTimeUtils.formatDurationHoursMinutes(sportTime));
        cardLayout.addView(view);
    }

    @Override
    //nhan result sau khi hoan thanh cong viec, tinh lai %
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns when MainActivity is gone or the lazy views are not yet built, since the card
        // fields would still be unset.
        if (MainActivity.instance == null) {
            return;
        }
        if (!lazyLoaded) {
            return;
        }
        // Every card launch uses 0x20, so any return refreshes workout, water, calories and heart
        // rate. Weight is refreshed through updateWeight instead, and the card order is left
        // unchanged.
        if (requestCode == 0x20) {
            if (stepFinish) {
                if (RateV2Dialog.shouldShowRateDialog()) {
                    RateV2Dialog.showDialog(false, getActivity());
                }
            }

            TodayPlanModel planModel = TodayPlanRepository.getInstance().getTodayPlan();
            int todayCalory = 0;
            if (planModel != null) {
                todayCalory = (int) planModel.getCalory();
            }
            // Only the change in the plan's calories is added: a previous part of 20000 and a new
            // part of 35000 add 15000 to the total.
            totalCalories += todayCalory - previousBurnCalory;
            previousBurnCalory = todayCalory;

            double totalWorkoutMinute = 0;
            if (planModel != null) {
                totalWorkoutMinute = planModel.getWorkoutMin();
            }
            totalWorkoutMinute = totalWorkoutMinute * 1.0 / (1000 * 60);

            // The goal changes here only through the override; without one, it keeps the value set
            // by addWorkoutCard.
            int numberAction = PreferenceStore.getInstance().getInt("key_action_workout", 0);
            if (numberAction != 0) {
                workoutGoal = numberAction;
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            workoutText.setText(decimalFormat.format(totalWorkoutMinute) + " / " + workoutGoal + " MIN");
            if (totalWorkoutMinute >= workoutGoal) {
                workoutProgressBar.setProgress(workoutGoal);
                workoutChecked.setChecked(true);
                if (!isHomeworkCompleted) {
                    isHomeworkCompleted = true;
                    routineDoneCount++;
                    if (MainActivity.instance != null) {
                        MainActivity.instance.setRating(routineDoneCount);
                    }
                    if (routineDoneCount == 6) {
                        RoutinueFinishDialogActivity.start(getActivity(), "ALL ROUTINUE FINISH!", "Keep up", "the good work tomorrow", R.drawable.checked_dialog, 0);
                    } else {
                        RoutinueFinishDialogActivity.start(getActivity(), "FINISH!", workoutGoal + "MIN TODAY", "IN YOUR HOMEWORK TIME", R.drawable.finish_dialog_homework, 4);
                    }
                }
            } else {
                workoutProgressBar.setProgress((int) totalWorkoutMinute);
                workoutChecked.setChecked(false);
            }
            drinkWaterGoal = PreferenceStore.getInstance().getInt("key_plan_drink_water", 3000);
            List<DrinkWater> waters = SportRepository.getInstance().getTodayDrinkWaters();
            waterMl = 0;
            for (DrinkWater water : waters) {
                waterMl += water.getAmount();
            }
            drinkWaterProgressBar.setMax(drinkWaterGoal);
            drinkWaterText.setText(waterMl + "/" + drinkWaterGoal + " ML");
            if (waterMl >= drinkWaterGoal) {
                drinkWaterProgressBar.setProgress(drinkWaterGoal);
                waterChecked.setChecked(true);
                if (!isWaterGoalCompleted) {
                    routineDoneCount++;
                    MainActivity.instance.setRating(routineDoneCount);
                    isWaterGoalCompleted = true;
                    if (routineDoneCount == 6) {
                        RoutinueFinishDialogActivity.start(getActivity(), "ALL ROUTINUE FINISH!", "Keep up", "the good work tomorrow", R.drawable.checked_dialog, 0);
                    } else {
                        RoutinueFinishDialogActivity.start(getActivity(), "FINISH!", drinkWaterGoal + "ML TODAY", "IN YOUR DRINK WATER", R.drawable.finish_dialog_water, 2);
                    }
                }
            } else {
                drinkWaterProgressBar.setProgress(waterMl);
                waterChecked.setChecked(false);
            }
            calorieLabel.setText(UnitConverter.formatDistance(totalCalories, true) + "/" + caloriesGoal + " KCAL");
            if (totalCalories >= caloriesGoal * 1000) {
                calorieProgressBar.setProgress(caloriesGoal);
                calChecked.setChecked(true);
                if (!isCalorieGoalCompleted) {
                    routineDoneCount++;
                    MainActivity.instance.setRating(routineDoneCount);
                    isCalorieGoalCompleted = true;
                    if (routineDoneCount == 6) {
                        RoutinueFinishDialogActivity.start(getActivity(), "ALL ROUTINUE FINISH!", "Keep up", "the good work tomorrow", R.drawable.checked_dialog, 0);
                    } else {
                        RoutinueFinishDialogActivity.start(getActivity(), "FINISH!", caloriesGoal + "KCAL TODAY", "IN YOUR BURN CALORIES", R.drawable.finish_dialog_calory, 3);
                    }
                }
            } else {
                calorieProgressBar.setProgress(totalCalories / 1000);
                calChecked.setChecked(false);
            }
            // Only a newly recorded heart rate changes the card; one already counted is left as it
            // is.
            if (HeartRateRepository.getInstance().getLatest() != null) {
                if (!isRecordedHeartRate) {
                    isRecordedHeartRate = true;
                    routineDoneCount++;
                    MainActivity.instance.setRating(routineDoneCount);
                    if (routineDoneCount == 6) {
                        RoutinueFinishDialogActivity.start(getActivity(), "ALL ROUTINUE FINISH!", "Keep up", "the good work tomorrow", R.drawable.checked_dialog, 0);
                    }
                    heartRateProgressBar.setProgress(100);
                    heartProgressBar.setChecked(true);
                    heartRateLabel.setText(PreferenceStore.getInstance().getInt("key_heart_rate", 0) + "  BPM");
                }
            }
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so updateStepProgress can post the delayed ring update from lazyInit
        // onward; the no-argument Handler uses the calling thread's looper.
        uiHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Releases the ad and drops the reference, then unregisters from EventBus, swallowing any
        // error.
        if (nativeAdUtil != null) {
            nativeAdUtil.destroy();
            nativeAdUtil = null;
        }
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Throwable ignored) {
        }
    } // Phương thức onDestroy dùng để dọn dẹp tài nguyên khi fragment bị hủy/thoát UI hiện tại.

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When a DistanceChangeEvent is posted, reformats the stored distance with the current unit
     * setting.
     */
    @Subscribe
    public void onEvent(DistanceChangeEvent event) {
        if (distanceText != null) {
            int isImperial = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
            if (isImperial == 0) {
                distanceText.setText(UnitConverter.formatDistance(distanceMeters, true) + " KM");
            } else {
                distanceText.setText(UnitConverter.formatMiles(distanceMeters / 1000.0) + " MILES");
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_run_home;
    }
}
