/*
 * Runs a first-launch questionnaire as a pager moved only by buttons. The goal plan, step goal and
 * water goal pages are built in onCreate. The water page's button then appends either a six-page
 * subscription path (reminder times, age and gender, weight, height, BMI result, animation) or a
 * single start page, drawn at random with weights from AppConfig.sub_open. Each page's button
 * writes its answers to PreferenceStore and jumps to a fixed page index. Answers pass between
 * pages through fields, for example weight into the height page's BMI. The subscription path ends
 * in finishWithSaveTime and the start page ends in launchMainActivity.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.sensor.steps.SportDataManager;
import app.common.DateTimeUtils;
import app.common.DensityUtils;
import app.common.PreferenceStore;
import app.common.PressScaleListener;
import app.common.SubscribeLauncher;
import app.common.UnitConverter;
import analytics.flurry.FlurryLogger;
import app.ui.dialog.ViewPagerScroller;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.adapter.WelcomeAdapter;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.view.BigDecimalPicker;
import com.hg.fitkeep.walk.fit.view.BigNumberPicker;
import com.hg.fitkeep.walk.fit.view.NoScrollViewPager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import com.hg.fitkeep.walk.fit.R;

/**
 * Shared state lives in public fields that the static helpers and the anonymous listeners read and
 * write. Pages are inflated on demand, so a view field such as calorieText or loadingAnimation is
 * null until its page has been built.
 */
public class WelcomeActivity extends Activity {
    /**
     * Moved only by setCurrentItem calls with fixed indices 0 to 8, which assume the page order
     * set up in onCreate and setupSubscriptionPages.
     */
    public NoScrollViewPager viewPager;
    /**
     * Holds one RadioButton per indicator position. onPageSelected checks the child that matches
     * the page and hides the whole group once the page index reaches its child count.
     */
    public RadioGroup indicatorGroup;
    public LayoutInflater inflater;
    /**
     * Backs the pager. Indices 0 to 2 come from onCreate and index 3 onward is appended by
     * setupSubscriptionPages, so every setCurrentItem target depends on this order.
     */
    public final List<View> pageViews = new ArrayList<>();
    public WelcomeAdapter adapter;
    /**
     * waterValue and stepValue are set by createWaterPage and createStepPage during onCreate, so
     * they exist before onPlanNextClick writes the preset goals into them.
     */
    public TextView waterValue;
    public TextView stepValue;
    /**
     * calorieText, waterAmountText and stepAmountText are assigned in createBmiPage.
     * setupSubscriptionPages fills them only after that page has been built in the same call.
     */
    public TextView calorieText;
    public TextView waterAmountText;
    public TextView stepAmountText;
    public TextView hintText;
    public TextView goalTitle;
    public TextView underweightText;
    public TextView normalWeightText;
    public TextView overweightText;
    public ImageView bmiIcon;
    /**
     * Main and one-digit pickers of the height page. In centimetre mode the main picker holds
     * whole centimetres and the decimal picker holds tenths. The imperial tab changes their ranges
     * and formatters.
     */
    public BigDecimalPicker heightPicker;
    public BigDecimalPicker heightDecimalPicker;
    public TextView loadingText;
    public ProgressBar progressBar;
    public TextView privacyLink;
    public TextView termsLink;
    public View startButton;
    /**
     * Cached by createHeightPage, so a second call returns the same view instead of inflating and
     * wiring a new one.
     */
    public View heightPage;
    /**
     * Assigned by createAnimationPage. The BMI page's button plays it on page 8 and cancels it
     * three seconds later.
     */
    public LottieAnimationView loadingAnimation;

    /**
     * Result of the weighted draw in setupSubscriptionPages, which also saves it under
     * "shouldSubscribe".
     */
    public boolean shouldSubscribe = true;

    /**
     * Daily step goal. It changes in steps of 1000, is overwritten by the plan preset in
     * onPlanNextClick, and is stored under "key_action_step" when the step page is left.
     */
    public int stepGoal = 10000;
    /**
     * Daily water amount. It changes in steps of 100, is overwritten by the plan preset, and is
     * stored under "key_plan_drink_water" when the water page's button is pressed.
     */
    public int waterGoal = 2200;
    /**
     * Set to 0, 1 or 2 by the three plan cards. It picks the step and water presets, the BMI page
     * title and the calorie figure.
     */
    public int planType = 0;

    /**
     * Reminder window in milliseconds since midnight: 9 * 3,600,000 = 32,400,000 for 09:00, and
     * 75,600,000 for 21:00. applyTimeSelection keeps start no later than end.
     */
    public long waterStartTime = 9 * 60 * 60 * 1000;
    public long waterEndTime = 21 * 60 * 60 * 1000;
    /**
     * Item id of the selected reminder frequency entry, set by the spinner listener through
     * setWaterFrequency.
     */
    public long waterFrequency = 0;
    /**
     * Filled in by the weight and height pages' buttons. The height page reads weight to compute
     * BMI, so the weight page (index 5) must come before the height page (index 6), as the page
     * order ensures.
     */
    public float weight = 0f;
    public float height = 0f;
    /**
     * This and the following static helpers each forward to one member of the given activity. The
     * listeners call them with WelcomeActivity.this.
     */
    public static void finishActivity(WelcomeActivity welcomeActivity) {
        welcomeActivity.finishWithSaveTime();
    }

    public static RadioGroup getIndicatorGroup(WelcomeActivity welcomeActivity) {
        return welcomeActivity.indicatorGroup;
    }

    public static void showTimePicker(WelcomeActivity welcomeActivity, TextView pickTime, int isEnd) {
        welcomeActivity.showTimePickerDialog(pickTime, isEnd);
    }

    /**
     * Stores the spinner's item id as the reminder frequency and returns the same value.
     */
    public static long setWaterFrequency(WelcomeActivity welcomeActivity, long time) {
        welcomeActivity.waterFrequency = time;
        return time;
    }

    public static NoScrollViewPager getViewPager(WelcomeActivity welcomeActivity) {
        return welcomeActivity.viewPager;
    }

    public static BigDecimalPicker getHeightPicker(WelcomeActivity welcomeActivity) {
        return welcomeActivity.heightPicker;
    }

    public static BigDecimalPicker getHeightDecimalPicker(WelcomeActivity welcomeActivity) {
        return welcomeActivity.heightDecimalPicker;
    }

    /**
     * Forwards the computed BMI to showBmiStatus, which clamps it and picks the band.
     */
    public static void updateBmi(WelcomeActivity welcomeActivity, double bmi) {
        welcomeActivity.showBmiStatus(bmi);
    }

    public static LottieAnimationView getLoadingAnimation(WelcomeActivity welcomeActivity) {
        return welcomeActivity.loadingAnimation;
    }

    /**
     * Converts the picked clock time to milliseconds since midnight. For example, 07:05 gives 7 *
     * 3,600,000 + 5 * 60,000 = 25,500,000.
     */
    private void applyTimeSelection(int isEnd, TextView pickTime, TimePicker view, int hourOfDay, int minute) {
        long newTime = hourOfDay * 60 * 60 * 1000L + minute * 60 * 1000L;
        // isEnd is 1 for the end label and 0 for the start label. Each check compares against the
        // other bound, so equal times pass and the window can shrink to zero length but never
        // invert. On rejection a long toast shows and neither the field nor the label changes.
        if ((isEnd == 1 && newTime < waterStartTime) || (isEnd == 0 && newTime > waterEndTime)) {
            Toast.makeText(WelcomeActivity.this, "start time could not less than end time", 1).show();
            return;
        }
        if (isEnd == 0) {
            waterStartTime = newTime;
        } else {
            waterEndTime = newTime;
        }

        // Pads an hour or minute below 10 with a leading zero, so hour 9 and minute 5 show as
        // 09:05.
        pickTime.setText(String.format("%s:%s", (hourOfDay < 10 ? "0" + hourOfDay : Integer.valueOf(hourOfDay)), (minute < 10 ? "0" + minute : Integer.valueOf(minute))));
    }

    /**
     * Bound to the reminder page's button. It persists the window and frequency as they stand,
     * including the 09:00 to 21:00 defaults if no picker was opened. It then hides the indicator
     * and moves to page 4, the age and gender page.
     */
    private void saveWaterSettings(View v) {
        PreferenceStore.getInstance().putLong("key_water_startt_ime", waterStartTime);
        PreferenceStore.getInstance().putLong("key_water_end_ime", waterEndTime);
        PreferenceStore.getInstance().putLong("key_water_frequency", waterFrequency);
        FlurryLogger.logEvent("normal_page", "guide_page", "pro\ufb01le_details", "interaction", "display");
        indicatorGroup.setVisibility(View.GONE);
        viewPager.setCurrentItem(4);
    }

    /**
     * Opens the terms URL from resources in whatever app handles ACTION_VIEW. If none can,
     * startActivity throws, the exception is only printed, and the user stays on the start page.
     */
    private void openTermsLink(View v) {
        Uri uri = Uri.parse(getResources().getString(R.string.url_terms_of_use));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openTermsLink, for the privacy policy URL.
     */
    private void openPrivacyLink(View v) {
        Uri uri = Uri.parse(getResources().getString(R.string.url_privacy_policy));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the start button on the non-subscription path. It swaps the start text for the
     * progress spinner, then opens the main screen and finishes this activity.
     */
    private void showLoadingAndLaunch(View v) {
        loadingText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        launchMainActivity();
    }

    /**
     * The three card handlers only set planType and restyle the cards. Nothing is stored until the
     * plan page's button runs onPlanNextClick.
     */
    private void selectWeightPlan(View cardWeight, View cardMuscle, View cardHealth, View v) {
        planType = 0;
        highlightPlanButton(cardWeight, cardMuscle, cardHealth);
    }

    /**
     * Saves planType, then loads that plan's presets into both goal fields and both labels on the
     * already built step and water pages. For example, planType 1 gives 15000 steps and 2500
     * water. It ends on page 1, the step page.
     */
    private void onPlanNextClick(View v) {
        PreferenceStore.getInstance().putInt("key_action_plan", planType);
        if (planType == 0) {
            FlurryLogger.logEvent("normal_page", "guide_page", "goal_weight", "interaction", "click");
            stepGoal = 10000;
            waterGoal = 2200;
            stepValue.setText(String.valueOf(stepGoal));
            waterValue.setText(String.valueOf(waterGoal));
        } else if (planType == 1) {
            FlurryLogger.logEvent("normal_page", "guide_page", "goal_muscle", "interaction", "click");
            stepGoal = 15000;
            waterGoal = 2500;
            stepValue.setText(String.valueOf(stepGoal));
            waterValue.setText(String.valueOf(waterGoal));
        } else if (planType == 2) {
            FlurryLogger.logEvent("normal_page", "guide_page", "goal_health", "interaction", "click");
            stepGoal = 8000;
            waterGoal = 2000;
            stepValue.setText(String.valueOf(stepGoal));
            waterValue.setText(String.valueOf(waterGoal));
        }
        viewPager.setCurrentItem(1);
    }

    private void selectMusclePlan(View cardWeight, View cardMuscle, View cardHealth, View v) {
        planType = 1;
        highlightPlanButton(cardWeight, cardMuscle, cardHealth);
    }

    private void selectHealthPlan(View cardWeight, View cardMuscle, View cardHealth, View v) {
        planType = 2;
        highlightPlanButton(cardWeight, cardMuscle, cardHealth);
    }

    /**
     * Bound to the water page's button. It saves the water goal, decides the remaining path and
     * appends its pages to pageViews before notifyDataSetChanged, so the pager knows index 3
     * exists when setCurrentItem(3) runs. Index 3 is the reminder page on one path and the start
     * page on the other.
     */
    private void setupSubscriptionPages(LayoutInflater inflater, View v) {
        PreferenceStore.getInstance().putInt("key_plan_drink_water", waterGoal);
        // AppConfig.sub_open must hold at least two comma-separated integers. A missing entry or a
        // non-number throws, and their sum must be positive because Random.nextInt rejects a bound
        // of zero or less.
        String[] rates = AppConfig.sub_open.split(",");
        Log.i("sam", "sub open....." + AppConfig.sub_open);
        int inApp = Integer.parseInt(rates[0]);
        int total = inApp + Integer.parseInt(rates[1]);
        // Weighted random choice between the subscription flow and the direct start page
        shouldSubscribe = new Random().nextInt(total) >= inApp;
        PreferenceStore.getInstance().putBoolean("shouldSubscribe", shouldSubscribe);
        if (shouldSubscribe) {
            // Appended in the index order the buttons expect: 3 reminder, 4 age and gender, 5
            // weight, 6 height, 7 BMI, 8 animation. The BMI page must be built here, before the
            // setText calls below use its views.
            pageViews.add(createReminderPage(inflater));
            pageViews.add(createWaterAmountPage(inflater));
            pageViews.add(createWeightPage(inflater));
            pageViews.add(createHeightPage(inflater));
            pageViews.add(createBmiPage(inflater));
            pageViews.add(createAnimationPage(inflater));
            waterAmountText.setText(String.valueOf(waterGoal));
            stepAmountText.setText(String.valueOf(stepGoal));
            // Calorie figure per plan: 600 for planType 0, 800 for 1 and 400 for 2.
            switch (planType) {
                case 0:
                    calorieText.setText(String.valueOf(600));
                    break;
                case 1:
                    calorieText.setText(String.valueOf(800));
                    break;
                case 2:
                    calorieText.setText(String.valueOf(400));
                    break;
            }
        } else {
            pageViews.add(createLoadingPage(inflater));
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(3);
    }

    /**
     * Lowers the amount by 100 only while the result stays above zero, so from 2200 the floor is
     * 100. The label is refreshed either way.
     */
    private void decreaseWater(View v) {
        if ((waterGoal - 100) > 0) {
            waterGoal -= 100;
        }
        waterValue.setText(String.valueOf(waterGoal));
    }

    /**
     * Raises the amount by 100 only while the result stays below 9999, so for multiples of 100 the
     * ceiling is 9900.
     */
    private void increaseWater(View v) {
        if ((waterGoal + 100) < 9999) {
            waterGoal += 100;
        }
        waterValue.setText(String.valueOf(waterGoal));
    }

    /**
     * Saves the step goal as shown and moves to page 2, the water page.
     */
    private void onStepNextClick(View v) {
        PreferenceStore.getInstance().putInt("key_action_step", stepGoal);
        viewPager.setCurrentItem(2);
    }

    /**
     * For the preset goals the floor is 1000, since each preset is a multiple of 1000 and 1000 -
     * 1000 = 0 fails the check.
     */
    private void decreaseSteps(View v) {
        if ((stepGoal - 1000) > 0) {
            stepGoal -= 1000;
        }
        stepValue.setText(String.valueOf(stepGoal));
    }

    /**
     * The ceiling is 99000, because 99000 + 1000 = 100000 is not below 99999.
     */
    private void increaseSteps(View v) {
        if ((stepGoal + 1000) < 99999) {
            stepGoal += 1000;
        }
        stepValue.setText(String.valueOf(stepGoal));
    }

    /**
     * Opens a 24-hour picker preset to the current clock time, not to the stored start or end. The
     * chosen time goes through applyTimeSelection, which may reject it.
     */
    public final void showTimePickerDialog(TextView pickTime, int isEnd) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(WelcomeActivity.this, R.style.WelcomeTimePickerTheme, (view, hourOfDay, minute) -> {
            applyTimeSelection(isEnd, pickTime, view, hourOfDay, minute);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
        // The window is resized after show(). Its width is 80 percent of WalkApplication's
        // getSessionGroup() value, truncated to an int, and its height wraps the content.
        Window window = timePickerDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (WalkApplication.getInstance().getSessionGroup() * 0.8f);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Gives the card matching planType the selected background and the other two the normal one.
     * Any planType other than 0 or 1 selects the third card.
     */
    public final void highlightPlanButton(View cardWeight, View cardMuscle, View cardHealth) {
        if (planType == 0) {
            cardWeight.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_selected));
            cardMuscle.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_normal));
            cardHealth.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_normal));
        } else if (planType == 1) {
            cardWeight.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_normal));
            cardMuscle.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_selected));
            cardHealth.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_normal));
        } else {
            cardWeight.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_normal));
            cardMuscle.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_normal));
            cardHealth.setBackground(getResources().getDrawable(R.drawable.welcome_plan_card_selected));
        }
    }

    /**
     * Builds page 7, which the height page's button leads to. It keeps its views in fields so that
     * showBmiStatus and setupSubscriptionPages can fill them.
     */
    public final View createBmiPage(LayoutInflater inflater) {
        View bmiPageView = inflater.inflate(R.layout.welcome_page_bmi, null);
        goalTitle = bmiPageView.findViewById(R.id.welcome_page_desc);
        // planType 0 keeps the title text from the layout, while 1 and 2 set their own goal
        // titles.
        if (planType  == 1) {
            goalTitle.setText(getResources().getText(R.string.welcome_goal_title_muscle));
        } else if (planType  == 2) {
            goalTitle.setText(getResources().getText(R.string.welcome_goal_title_health));
        }
        calorieText = bmiPageView.findViewById(R.id.welcome_bmi_calorie_value);
        waterAmountText = bmiPageView.findViewById(R.id.welcome_bmi_water_value);
        stepAmountText = bmiPageView.findViewById(R.id.welcome_bmi_step_value);
        hintText = bmiPageView.findViewById(R.id.welcome_bmi_hint);
        underweightText = bmiPageView.findViewById(R.id.welcome_bmi_under_value);
        normalWeightText = bmiPageView.findViewById(R.id.welcome_bmi_normal_value);
        overweightText = bmiPageView.findViewById(R.id.welcome_bmi_over_value);
        bmiIcon = bmiPageView.findViewById(R.id.welcome_bmi_icon);
        Button nextButton = bmiPageView.findViewById(R.id.welcome_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to page 8, whose animation view was created right after this page in
                // setupSubscriptionPages, and plays it. After 3000 ms it stops the animation, sets
                // both flags and finishes through finishWithSaveTime, which opens the subscription
                // screen.
                getViewPager(WelcomeActivity.this).setCurrentItem(8);
                getLoadingAnimation(WelcomeActivity.this).playAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingAnimation(WelcomeActivity.this).cancelAnimation();
                        PreferenceStore.getInstance().putBoolean("should_go_to_subscribe", true);
                        PreferenceStore.getInstance().putBoolean("key_app_splash", true);
                        finishActivity(WelcomeActivity.this);
                    }
                }, 3000);
            }
        });
        nextButton.setOnTouchListener(new PressScaleListener());

        TextView bmiTitle = bmiPageView.findViewById(R.id.title);
        // Applies the app font to the page's titles, values and labels. Every page builder repeats
        // this pattern for its own views.
        WalkApplication.getInstance().applyCustomFont(bmiTitle);
        WalkApplication.getInstance().applyCustomFont(goalTitle);
        WalkApplication.getInstance().applyCustomFont(calorieText);
        WalkApplication.getInstance().applyCustomFont(hintText);
        WalkApplication.getInstance().applyCustomFont(stepAmountText);
        WalkApplication.getInstance().applyCustomFont(waterAmountText);
        WalkApplication.getInstance().applyCustomFont(bmiPageView.findViewById(R.id.welcome_bmi_calorie_label));
        WalkApplication.getInstance().applyCustomFont(bmiPageView.findViewById(R.id.welcome_bmi_daily_goal_label));
        WalkApplication.getInstance().applyCustomFont(bmiPageView.findViewById(R.id.welcome_bmi_step_label));
        WalkApplication.getInstance().applyCustomFont(bmiPageView.findViewById(R.id.welcome_bmi_water_label));
        WalkApplication.getInstance().applyCustomFont(bmiPageView.findViewById(R.id.welcome_bmi_under_label));
        WalkApplication.getInstance().applyCustomFont(bmiPageView.findViewById(R.id.welcome_bmi_normal_label));
        WalkApplication.getInstance().applyCustomFont(bmiPageView.findViewById(R.id.welcome_bmi_over_label));

        return bmiPageView;
    }

    /**
     * Builds page 3 on the subscription path. The two time labels open showTimePickerDialog with
     * isEnd 0 for start and 1 for end. The clicked label itself is passed in, so it displays the
     * accepted time.
     */
    public final View createReminderPage(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.welcome_page_reminder, null);
        view.findViewById(R.id.welcome_reminder_start_time).setOnClickListener(v -> showTimePicker(WelcomeActivity.this, (TextView) v, 0));
        view.findViewById(R.id.welcome_reminder_end_time).setOnClickListener(v -> showTimePicker(WelcomeActivity.this, (TextView) v, 1));

        Spinner spinner = view.findViewById(R.id.welcome_reminder_frequency);

        // Also runs for the selection the spinner reports when it is first laid out, so
        // waterFrequency takes the first entry's id without any user action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item id rather than its label, and recolours the selected view's text
                // on every selection.
                setWaterFrequency(WelcomeActivity.this, id);
                ((TextView) view).setTextColor(getResources().getColor(R.color.welcome_spinner_text));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button nextButton = view.findViewById(R.id.welcome_btn_next);
        // Leads to saveWaterSettings, which persists the reminder window and moves to page 4.
        nextButton.setOnClickListener(this::saveWaterSettings);
        nextButton.setOnTouchListener(new PressScaleListener());

        TextView waterTitle = view.findViewById(R.id.title);
        WalkApplication.getInstance().applyCustomFont(waterTitle);
        WalkApplication.getInstance().applyCustomFont(view.findViewById(R.id.welcome_subtitle));
        WalkApplication.getInstance().applyCustomFont(view.findViewById(R.id.welcome_reminder_start_label));
        WalkApplication.getInstance().applyCustomFont(view.findViewById(R.id.welcome_reminder_end_label));
        WalkApplication.getInstance().applyCustomFont(view.findViewById(R.id.welcome_reminder_frequency_label));

        return view;
    }

    /**
     * Builds page 4 on the subscription path: an age picker from 1 to 100 starting at 25, and two
     * gender labels whose taps only swap their backgrounds. Its button moves on to page 5, the
     * weight page.
     */
    public final View createWaterAmountPage(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.welcome_page_gender, null);
        BigNumberPicker numberPicker = view.findViewById(R.id.welcome_age_picker);
        numberPicker.setMaxValue(100);
        numberPicker.setMinValue(1);
        numberPicker.setValue(25);
        // Blocks focus on the picker's children so its text field does not take focus. The divider
        // colour and 8 dp height go through BigNumberPicker's own setters.
        numberPicker.setDescendantFocusability(BigNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setNumberPickerDividerColor(numberPicker, WalkApplication.getContext().getResources().getColor(R.color.step_chart_bar_duration));
        numberPicker.setNumberPickerDividerHeight(numberPicker, DensityUtils.dpToPx(WalkApplication.getContext(), 8f));
        Button nextButton = view.findViewById(R.id.welcome_btn_next);
        TextView male = view.findViewById(R.id.welcome_gender_male);
        TextView female = view.findViewById(R.id.welcome_gender_female);
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male.setBackground(getResources().getDrawable(R.drawable.welcome_gender_male_selected));
                female.setBackground(getResources().getDrawable(R.drawable.welcome_gender_unselected));
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male.setBackground(getResources().getDrawable(R.drawable.welcome_gender_unselected));
                female.setBackground(getResources().getDrawable(R.drawable.welcome_gender_female_selected));
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager(WelcomeActivity.this).setCurrentItem(5);
            }
        });
        nextButton.setOnTouchListener(new PressScaleListener());

        TextView waterAmountTitle = view.findViewById(R.id.title);
        WalkApplication.getInstance().applyCustomFont(waterAmountTitle);
        WalkApplication.getInstance().applyCustomFont(view.findViewById(R.id.welcome_subtitle));
        WalkApplication.getInstance().applyCustomFont(male);
        WalkApplication.getInstance().applyCustomFont(female);

        return view;
    }

    /**
     * Builds page 3 on the non-subscription path: links to the terms and privacy pages, and a
     * start button that goes straight to the main screen.
     */
    public final View createLoadingPage(LayoutInflater inflater) {
        View loadingView = inflater.inflate(R.layout.welcome_page_loading, null);
        loadingText = loadingView.findViewById(R.id.welcome_start_text);
        progressBar = loadingView.findViewById(R.id.progressBar);
        // Tints the spinner's indeterminate drawable by multiplying it with a fixed ARGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF00CC99, PorterDuff.Mode.MULTIPLY);
        privacyLink = loadingView.findViewById(R.id.welcome_privacy_link);
        termsLink = loadingView.findViewById(R.id.welcome_terms_link);
        startButton = loadingView.findViewById(R.id.welcome_btn_start);
        termsLink.setOnClickListener(this::openTermsLink);
        privacyLink.setOnClickListener(this::openPrivacyLink);
        startButton.setOnClickListener(this::showLoadingAndLaunch);
        startButton.setOnTouchListener(new PressScaleListener());

        TextView loadingTitle = loadingView.findViewById(R.id.title);
        WalkApplication.getInstance().applyCustomFont(loadingTitle);
        WalkApplication.getInstance().applyCustomFont(loadingView.findViewById(R.id.welcome_subtitle));

        return loadingView;
    }

    /**
     * Builds page 8, which holds only the animation that the BMI page's button plays before
     * finishing.
     */
    public final View createAnimationPage(LayoutInflater inflater) {
        View animationView = inflater.inflate(R.layout.welcome_page_animation, null);
        loadingAnimation = animationView.findViewById(R.id.welcome_loading_animation);
        return animationView;
    }

    /**
     * Builds page 6 once and caches it in heightPage. The pickers start from the stored height,
     * default 170, and the page switches itself to imperial mode before returning.
     */
    public final View createHeightPage(LayoutInflater inflater) {
        if (heightPage != null) {
            return heightPage;
        } else {
            heightPage = inflater.inflate(R.layout.welcome_page_height, null);
            Button nextButton = heightPage.findViewById(R.id.welcome_btn_next);
            TextView tvHint = heightPage.findViewById(R.id.welcome_height_hint);
            // One decimal with a '.' separator in every locale, so the split below always finds
            // two parts. For example, 170f formats as "170.0" and splits into 170 and 0.
            DecimalFormat df = new DecimalFormat("0.0");
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(decimalFormatSymbols);
            double finalHeight = PreferenceStore.getInstance().getFloat("key_now_height", 170f);

            LinearLayout llHeightJudge = heightPage.findViewById(R.id.welcome_height_cm_layout);
            LinearLayout llHeightSelect = heightPage.findViewById(R.id.welcome_height_ft_layout);

            heightPicker = heightPage.findViewById(R.id.welcome_picker_main);
            heightDecimalPicker = heightPage.findViewById(R.id.welcome_picker_decimal);
            String[] heightStr = df.format(finalHeight).split("\\.");
            heightPicker.setDescendantFocusability(BigNumberPicker.FOCUS_BLOCK_DESCENDANTS);
            heightPicker.setNumberPickerDividerColor(heightPicker, WalkApplication.getContext().getResources().getColor(R.color.step_chart_bar_duration));
            heightPicker.setNumberPickerDividerHeight(heightPicker, DensityUtils.dpToPx(WalkApplication.getContext(), 8f));
            heightDecimalPicker.setDescendantFocusability(BigNumberPicker.FOCUS_BLOCK_DESCENDANTS);
            heightDecimalPicker.setNumberPickerDividerColor(heightDecimalPicker, WalkApplication.getContext().getResources().getColor(R.color.step_chart_bar_duration));
            heightDecimalPicker.setNumberPickerDividerHeight(heightDecimalPicker, DensityUtils.dpToPx(WalkApplication.getContext(), 8f));

            // Centimetre ranges are 1 to 300 for the whole part and 0 to 9 for tenths. The ranges
            // are set before setValue so that stored values within them are kept.
            heightPicker.setMaxValue(300);
            heightPicker.setMinValue(1);
            heightPicker.setValue(Integer.parseInt(heightStr[0]));
            heightDecimalPicker.setMaxValue(9);
            heightDecimalPicker.setMinValue(0);
            heightDecimalPicker.setValue(Integer.parseInt(heightStr[1]));
            // Hides the first child view of each picker, if it has one.
            View inch = heightPicker.getChildAt(0);
            if (inch != null)
                inch.setVisibility(View.INVISIBLE);
            View inchDecimal = heightDecimalPicker.getChildAt(0);
            if (inchDecimal != null)
                inchDecimal.setVisibility(View.INVISIBLE);
            // Imperial tab. It reads the current centimetres as decimal / 10 + main (170 and 5
            // give 170.5), falling back to the stored height if reading throws. Both pickers then
            // show value / 10 with one decimal, and the decimal picker's range widens to 1 to 300.
            heightPage.findViewById(R.id.welcome_unit_imperial_tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double currentHeightCm;
                    try {
                        currentHeightCm = getHeightDecimalPicker(WelcomeActivity.this).getValue() * 1.0 / 10 + getHeightPicker(WelcomeActivity.this).getValue();
                    } catch (Exception e) {
                        currentHeightCm = Double.parseDouble(df.format(PreferenceStore.getInstance().getFloat("key_now_height", 170f)));
                    }
                    getHeightDecimalPicker(WelcomeActivity.this).setMaxValue(300);
                    getHeightDecimalPicker(WelcomeActivity.this).setMinValue(1);
                    getHeightPicker(WelcomeActivity.this).setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return df.format(value * 1.0 / 10);
                        }
                    });
                    getHeightDecimalPicker(WelcomeActivity.this).setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return df.format(value * 1.0 / 10);
                        }
                    });
                    // The toHeightMainPart result, times 10 and truncated, goes into the decimal
                    // picker, and the toHeightDecimalPart result, times 10, goes into the main
                    // picker. With the value / 10 formatters, a result of "5.0" becomes 50 and
                    // shows as 5.0.
                    int intPartInch = (int) (Double.parseDouble(UnitConverter.toHeightMainPart(currentHeightCm)) * 10);
                    getHeightDecimalPicker(WelcomeActivity.this).setValue(intPartInch);
                    int decimalPartInch = (int) (Double.parseDouble(UnitConverter.toHeightDecimalPart(currentHeightCm)) * 10);
                    getHeightPicker(WelcomeActivity.this).setValue(decimalPartInch);
                    llHeightSelect.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.INVISIBLE);
                    llHeightJudge.setVisibility(View.GONE);
                }
            });
            // Centimetre tab. It reads both pickers as tenths, restores the 0 to 9 range and plain
            // formatters, then converts through UnitConverter.combineHeight. The result is split
            // back into a whole part and a tenth, so it must contain a '.' or indexing [1] throws.
            heightPage.findViewById(R.id.welcome_unit_cm_tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double mainPartCm;
                    try {
                        mainPartCm = getHeightPicker(WelcomeActivity.this).getValue() * 1.0 / 10;
                    } catch (Exception e) {
                        mainPartCm = Double.parseDouble(df.format(PreferenceStore.getInstance().getFloat("key_now_height", 170f)));
                    }
                    double decimalPartCm;
                    try {
                        decimalPartCm = getHeightDecimalPicker(WelcomeActivity.this).getValue() * 1.0 / 10;
                    } catch (Exception e) {
                        decimalPartCm = Double.parseDouble(df.format(PreferenceStore.getInstance().getFloat("key_now_height", 170f)));
                    }
                    getHeightDecimalPicker(WelcomeActivity.this).setMaxValue(9);
                    getHeightDecimalPicker(WelcomeActivity.this).setMinValue(0);
                    getHeightPicker(WelcomeActivity.this).setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return String.valueOf(value);
                        }
                    });
                    getHeightDecimalPicker(WelcomeActivity.this).setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return String.valueOf(value);
                        }
                    });
                    String stringPartCm = UnitConverter.combineHeight(mainPartCm, decimalPartCm);
                    String[] tempStr = stringPartCm.split("\\.");
                    getHeightPicker(WelcomeActivity.this).setValue(Integer.parseInt(tempStr[0]));
                    getHeightDecimalPicker(WelcomeActivity.this).setValue(Integer.parseInt(tempStr[1]));
                    tvHint.setVisibility(View.VISIBLE);
                    llHeightSelect.setVisibility(View.GONE);
                    llHeightJudge.setVisibility(View.VISIBLE);
                }
            });
            // Reads the height in whichever mode's layout is visible: directly in centimetres (170
            // and 5 give 170.5), or through combineHeight in imperial mode. Height stays 0 if
            // neither layout is visible.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    height = 0;
                    if (llHeightJudge.getVisibility() == View.VISIBLE) {
                        height = (float) (getHeightDecimalPicker(WelcomeActivity.this).getValue() * 1.0 / 10 + getHeightPicker(WelcomeActivity.this).getValue());
                    } else if (llHeightSelect.getVisibility() == View.VISIBLE) {
                        height = Float.parseFloat(UnitConverter.combineHeight(getHeightPicker(WelcomeActivity.this).getValue() * 1.0 / 10, getHeightDecimalPicker(WelcomeActivity.this).getValue() * 1.0 / 10));
                    }
                    PreferenceStore.getInstance().putFloat("key_now_height", height);
                    // BMI is weight over height in metres squared, using the weight saved on page
                    // 5. For example, 60 kg at 170 cm gives 60 / 1.7^2 = 20.76, shown as 20 in the
                    // normal band.
                    double bmi = (weight / Math.pow(height / 100f, 2));
                    updateBmi(WelcomeActivity.this, bmi);
                    PreferenceStore.getInstance().putFloat("key_bmi", (float) bmi);
                    // Records weight and height against the start of today, then moves to page 7,
                    // the BMI result.
                    SportDataManager.getInstance().addSample(DateTimeUtils.startOfDay(System.currentTimeMillis()), weight, height);
                    getViewPager(WelcomeActivity.this).setCurrentItem(7);
                }
            });
            nextButton.setOnTouchListener(new PressScaleListener());

            TextView pageTitle = heightPage.findViewById(R.id.title);
            WalkApplication.getInstance().applyCustomFont(pageTitle);
            WalkApplication.getInstance().applyCustomFont(heightPage.findViewById(R.id.welcome_page_desc));
            WalkApplication.getInstance().applyCustomFont(heightPage.findViewById(R.id.welcome_unit_cm_label));
            WalkApplication.getInstance().applyCustomFont(heightPage.findViewById(R.id.welcome_unit_cm_tab));
            WalkApplication.getInstance().applyCustomFont(heightPage.findViewById(R.id.welcome_unit_imperial_label));
            WalkApplication.getInstance().applyCustomFont(heightPage.findViewById(R.id.welcome_unit_imperial_tab));
            // Runs the imperial tab's handler once so the page opens in imperial mode with
            // converted values. It has to come after both tab listeners are set.
            heightPage.findViewById(R.id.welcome_unit_imperial_tab).performClick();
            return heightPage;
        }
    }

    /**
     * Builds page 0. Its display event is logged when onCreate builds the page. Each card sets
     * planType, and the button applies it through onPlanNextClick.
     */
    public final View createGoalPage(LayoutInflater inflater) {
        View goalView = inflater.inflate(R.layout.welcome_page_goal, null);
        FlurryLogger.logEvent("normal_page", "guide_page", "goal_select", "interaction", "display");

        TextView goalTitle = goalView.findViewById(R.id.welcome_goal_page_title);
        WalkApplication.getInstance().applyCustomFont(goalTitle);
        WalkApplication.getInstance().applyCustomFont(goalView.findViewById(R.id.welcome_goal_page_subtitle));
        WalkApplication.getInstance().applyCustomFont(goalView.findViewById(R.id.welcome_plan_weight_label));
        WalkApplication.getInstance().applyCustomFont(goalView.findViewById(R.id.welcome_plan_muscle_label));
        WalkApplication.getInstance().applyCustomFont(goalView.findViewById(R.id.welcome_plan_health_label));

        Button nextButton = goalView.findViewById(R.id.welcome_btn_next);
        nextButton.setOnClickListener(this::onPlanNextClick);
        View cardWeight = goalView.findViewById(R.id.welcome_plan_weight_card);
        View cardMuscle = goalView.findViewById(R.id.welcome_plan_muscle_card);
        View cardHealth = goalView.findViewById(R.id.welcome_plan_health_card);
        cardWeight.setOnClickListener(t -> selectWeightPlan(cardWeight, cardMuscle, cardHealth, t));
        cardMuscle.setOnClickListener(t -> selectMusclePlan(cardWeight, cardMuscle, cardHealth, t));
        cardHealth.setOnClickListener(t -> selectHealthPlan(cardWeight, cardMuscle, cardHealth, t));
        nextButton.setOnTouchListener(new PressScaleListener());

        return goalView;
    }

    /**
     * Builds page 5 from the stored weight, default 60, split the same way as height: 60f gives
     * "60.0", so 60 and 0.
     */
    public final View createWeightPage(LayoutInflater inflater) {
        View weightView = inflater.inflate(R.layout.welcome_page_weight, null);
        Button nextButton = weightView.findViewById(R.id.welcome_btn_next);

        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        double finalWeight = PreferenceStore.getInstance().getFloat("key_now_weight", 60f);

        LinearLayout llWeightKg = weightView.findViewById(R.id.welcome_weight_kg_layout);
        LinearLayout llWeightLb = weightView.findViewById(R.id.welcome_weight_lb_layout);

        BigNumberPicker numberPicker1 = weightView.findViewById(R.id.welcome_picker_main);
        BigNumberPicker numberPicker2 = weightView.findViewById(R.id.welcome_picker_decimal);
        String[] weightStr = df.format(finalWeight).split("\\.");
        // The first setValue runs before the 1 to 300 range exists. The second call, after
        // setMinValue, is the one that places the stored whole part within that range.
        numberPicker1.setValue(Integer.parseInt(weightStr[0]));
        numberPicker1.setMaxValue(300);
        numberPicker1.setMinValue(1);
        numberPicker1.setValue(Integer.parseInt(weightStr[0]));
        numberPicker1.setDescendantFocusability(BigNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker1.setNumberPickerDividerColor(numberPicker1, WalkApplication.getContext().getResources().getColor(R.color.step_chart_bar_duration));
        numberPicker1.setNumberPickerDividerHeight(numberPicker1, DensityUtils.dpToPx(WalkApplication.getContext(), 8f));
        numberPicker2.setMaxValue(9);
        numberPicker2.setMinValue(0);
        numberPicker2.setValue(Integer.parseInt(weightStr[1]));
        numberPicker2.setDescendantFocusability(BigNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker2.setNumberPickerDividerColor(numberPicker2, WalkApplication.getContext().getResources().getColor(R.color.step_chart_bar_duration));
        numberPicker2.setNumberPickerDividerHeight(numberPicker2, DensityUtils.dpToPx(WalkApplication.getContext(), 8f));

        // Kilogram tab. It reads the pickers as whole plus tenths (132 and 3 give 132.3), passes
        // that through UnitConverter.formatWeight and splits the result back into the two pickers.
        // The result needs a '.' or indexing [1] throws.
        weightView.findViewById(R.id.welcome_unit_kg_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double currentWeightKg;
                try {
                    currentWeightKg = numberPicker2.getValue() * 1.0 / 10 + numberPicker1.getValue();
                } catch (Exception e) {
                    currentWeightKg = Double.parseDouble(df.format(PreferenceStore.getInstance().getFloat("key_now_weight", 60f)));
                }
                String weightStrLb = UnitConverter.formatWeight(currentWeightKg);
                String[] weightStrLbArr = weightStrLb.split("\\.");
                numberPicker1.setValue(Integer.parseInt(weightStrLbArr[0]));
                numberPicker2.setValue(Integer.parseInt(weightStrLbArr[1]));
                llWeightKg.setVisibility(View.VISIBLE);
                llWeightLb.setVisibility(View.GONE);
            }
        });
        // Imperial tab. It does the same read and split through formatWeightLb. Neither tab
        // changes the picker ranges, so the main picker stays 1 to 300 and the decimal picker 0 to
        // 9.
        weightView.findViewById(R.id.welcome_unit_imperial_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double currentWeightLb;
                try {
                    currentWeightLb = numberPicker2.getValue() * 1.0 / 10 + numberPicker1.getValue();
                } catch (Exception e) {
                    currentWeightLb = Double.parseDouble(df.format(PreferenceStore.getInstance().getFloat("key_now_weight", 60f)));
                }
                String weightStrKg = UnitConverter.formatWeightLb(currentWeightLb);
                String[] weightStrKgArr = weightStrKg.split("\\.");
                numberPicker1.setValue(Integer.parseInt(weightStrKgArr[0]));
                numberPicker2.setValue(Integer.parseInt(weightStrKgArr[1]));
                llWeightKg.setVisibility(View.GONE);
                llWeightLb.setVisibility(View.VISIBLE);
            }
        });

        // Stores the weight into the field and under "key_now_weight": read directly in kilogram
        // mode, or passed through formatWeight in imperial mode. If neither layout is visible,
        // weight keeps its previous value. The height page's button later uses the field for BMI.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llWeightKg.getVisibility() == View.VISIBLE) {
                    weight = (float) (numberPicker2.getValue() * 1.0 / 10 + numberPicker1.getValue());
                } else if (llWeightLb.getVisibility() == View.VISIBLE) {
                    String weightStr = UnitConverter.formatWeight(numberPicker2.getValue() * 1.0 / 10 + numberPicker1.getValue());
                    weight = Float.parseFloat(weightStr);
                }
                PreferenceStore.getInstance().putFloat("key_now_weight", weight);
                getViewPager(WelcomeActivity.this).setCurrentItem(6);
            }
        });
        nextButton.setOnTouchListener(new PressScaleListener());

        TextView weightTitle = weightView.findViewById(R.id.title);
        WalkApplication.getInstance().applyCustomFont(weightTitle);
        WalkApplication.getInstance().applyCustomFont(weightView.findViewById(R.id.welcome_page_desc));
        WalkApplication.getInstance().applyCustomFont(weightView.findViewById(R.id.welcome_unit_kg_label));
        WalkApplication.getInstance().applyCustomFont(weightView.findViewById(R.id.welcome_unit_kg_tab));
        WalkApplication.getInstance().applyCustomFont(weightView.findViewById(R.id.welcome_unit_imperial_label));
        WalkApplication.getInstance().applyCustomFont(weightView.findViewById(R.id.welcome_unit_imperial_tab));
        // Clicks the imperial tab once, after both listeners exist, so the page opens in imperial
        // mode with the stored value passed through formatWeightLb.
        weightView.findViewById(R.id.welcome_unit_imperial_tab).performClick();
        return weightView;
    }

    /**
     * Builds page 1. The minus and plus buttons change stepGoal by 1000, the button saves it, and
     * the label starts at the current stepGoal.
     */
    public final View createStepPage(LayoutInflater inflater) {
        View stepView = inflater.inflate(R.layout.welcome_page_step, null);

        Button nextButton = stepView.findViewById(R.id.welcome_btn_next);
        nextButton.setOnClickListener(this::onStepNextClick);
        nextButton.setOnTouchListener(new PressScaleListener());

        View btnMinus = stepView.findViewById(R.id.welcome_btn_minus);
        btnMinus.setOnClickListener(this::decreaseSteps);
        btnMinus.setOnTouchListener(new PressScaleListener());

        View btnPlus = stepView.findViewById(R.id.welcome_btn_plus);
        btnPlus.setOnClickListener(this::increaseSteps);
        btnPlus.setOnTouchListener(new PressScaleListener());

        stepValue = stepView.findViewById(R.id.welcome_goal_value);
        stepValue.setText(String.valueOf(stepGoal));

        TextView stepTitle = stepView.findViewById(R.id.title);
        WalkApplication.getInstance().applyCustomFont(stepTitle);
        WalkApplication.getInstance().applyCustomFont(stepView.findViewById(R.id.welcome_subtitle));
        WalkApplication.getInstance().applyCustomFont(stepView.findViewById(R.id.welcome_goal_unit));
        return stepView;
    }

    /**
     * Builds page 2. Its button passes this method's inflater to setupSubscriptionPages, which
     * appends the rest of the flow.
     */
    public final View createWaterPage(LayoutInflater inflater) {
        View waterView = inflater.inflate(R.layout.welcome_page_water, null);

        Button nextButton = waterView.findViewById(R.id.welcome_btn_next);
        nextButton.setOnClickListener(t -> setupSubscriptionPages(inflater, t));
        nextButton.setOnTouchListener(new PressScaleListener());

        View btnMinus = waterView.findViewById(R.id.welcome_btn_minus);
        btnMinus.setOnClickListener(this::decreaseWater);
        btnMinus.setOnTouchListener(new PressScaleListener());

        View btnPlus = waterView.findViewById(R.id.welcome_btn_plus);
        btnPlus.setOnClickListener(this::increaseWater);
        btnPlus.setOnTouchListener(new PressScaleListener());

        waterValue = waterView.findViewById(R.id.welcome_goal_value);
        waterValue.setText(String.valueOf(waterGoal));

        TextView waterTitle = waterView.findViewById(R.id.title);
        WalkApplication.getInstance().applyCustomFont(waterTitle);
        WalkApplication.getInstance().applyCustomFont(waterView.findViewById(R.id.welcome_subtitle));
        WalkApplication.getInstance().applyCustomFont(waterView.findViewById(R.id.welcome_goal_unit));
        return waterView;
    }

    /**
     * Clamps the BMI to 0..40, then bands it: below 18.5 is underweight, 18.5 to 24.9 is normal,
     * and above 24.9 is overweight, so 24.95 counts as overweight. The shown number is truncated,
     * so 20.76 shows 20. An infinite value from a zero height clamps to 40.
     */
    public final void showBmiStatus(double bmiInt) {
        if (bmiInt < 0) bmiInt = 0;
        if (bmiInt > 40) bmiInt = 40;
        int bmi = (int) bmiInt;
        // Each band sets its own icon, then makes its own value label visible and writes the
        // number into it.
        if (bmiInt >= 18.5 && bmiInt <= 24.9) {
            bmiIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bmi_normal));
            normalWeightText.setVisibility(View.VISIBLE);
            normalWeightText.setText(String.valueOf(bmi));
        } else if (bmiInt < 18.5) {
            bmiIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bmi_underweight));
            underweightText.setVisibility(View.VISIBLE);
            underweightText.setText(String.valueOf(bmi));
        } else if (bmiInt > 24.9) {
            bmiIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bmi_overweight));
            overweightText.setVisibility(View.VISIBLE);
            overweightText.setText(String.valueOf(bmi));
        }
    }

    /**
     * Starts the main screen with CLEAR_TOP and SINGLE_TOP, so an instance already in the task is
     * brought forward instead of a second one being stacked. A failed start is only printed, and
     * this activity finishes either way.
     */
    public final void launchMainActivity() {
        try {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Ends the subscription path. It stores the current minute of the hour (0 to 59, not a full
     * time) and launches the subscription screen with argument 1. It then stores
     * DateTimeUtils.getSavedStartTime() before finishing.
     */
    public final void finishWithSaveTime() {
        int leftTime = Calendar.getInstance().get(Calendar.MINUTE);
        PreferenceStore.getInstance().putInt("key_for_last_time", leftTime);
        SubscribeLauncher.launchSubscribe(this, 1);
        PreferenceStore.getInstance().putLong("KEY_SHOW_SUBSCRIBE_BEGIN_TIME", DateTimeUtils.getSavedStartTime());
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold_fade_out);
        finish();
    }

    /**
     * Every exit from this activity comes through here, so the push animation pair is requested
     * after each finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Builds the first three pages and the pager. setupSubscriptionPages later appends the rest of
     * the flow to this same pageViews list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.welcome_view_pager);
        indicatorGroup = findViewById(R.id.welcome_indicator_group);
        // Attaches a ViewPagerScroller with a duration of 500 to the pager before any page change
        // runs.
        ViewPagerScroller pagerScroller = new ViewPagerScroller(WelcomeActivity.this);
        pagerScroller.setDuration(500);
        pagerScroller.attachTo(viewPager);
        inflater = LayoutInflater.from(WelcomeActivity.this);

        pageViews.clear();
        pageViews.add(createGoalPage(inflater));
        pageViews.add(createStepPage(inflater));
        pageViews.add(createWaterPage(inflater));

        adapter = new WelcomeAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Page changes in this file come only from setCurrentItem calls in button handlers, which
        // is why each handler names its target index.
        viewPager.setNoScroll(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions beyond the indicator's children, such as the later subscription pages,
                // hide the group. The cast assumes every child is a RadioButton.
                if (position < getIndicatorGroup(WelcomeActivity.this).getChildCount()) {
                    ((RadioButton) getIndicatorGroup(WelcomeActivity.this).getChildAt(position)).setChecked(true);
                } else {
                    getIndicatorGroup(WelcomeActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
    }
}
