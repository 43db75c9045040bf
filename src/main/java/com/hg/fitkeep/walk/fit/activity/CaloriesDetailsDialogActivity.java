package com.hg.fitkeep.walk.fit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;

import java.text.DecimalFormat;

/**
 * Dialog-sized screen with today's calories against the goal, split into the part from steps and
 * the part from the workout plan. As on the home calories card, the totals are in thousandths of
 * a kcal and the goal is in kcal; the plan part is included in the total.
 */
public class CaloriesDetailsDialogActivity extends BaseActivity {

    public TextView totalText;
    public ProgressBar progressBar;
    public TextView stepsText;
    public TextView planText;
    public View closeButton;

    public static void startCaloriesDialog(Activity activity, int goal, int totalCalories, float planCalory) {
        Intent starter = new Intent(activity, CaloriesDetailsDialogActivity.class);
        starter.putExtra("goal", goal);
        starter.putExtra("totalCalories", totalCalories);
        starter.putExtra("planCalory", planCalory);
        activity.startActivity(starter);
    }

    @Override
    public void initView() {
        int goal = getIntent().getIntExtra("goal", 0);
        int totalCalories = getIntent().getIntExtra("totalCalories", 0);
        float planCalory = getIntent().getFloatExtra("planCalory", 0f);
        DecimalFormat df = new DecimalFormat("0.0");
        totalText.setText(getString(R.string.calories_details_total, df.format(totalCalories / 1000f), goal));
        // Before the first step sample the home page's total can still be 0 while a plan part
        // exists, so the steps part is kept from going below 0.
        stepsText.setText(getString(R.string.calories_details_value, df.format(Math.max(0f, totalCalories - planCalory) / 1000f)));
        planText.setText(getString(R.string.calories_details_value, df.format(planCalory / 1000f)));
        // The bar fills in whole kcal and stops at the goal.
        progressBar.setMax(goal);
        progressBar.setProgress(Math.min(totalCalories / 1000, goal));
    }

    @Override
    public void initEvent() {
        totalText = findViewById(R.id.calories_total);
        progressBar = findViewById(R.id.calories_progress);
        stepsText = findViewById(R.id.calories_steps);
        planText = findViewById(R.id.calories_plan);
        closeButton = findViewById(R.id.calories_close);
        closeButton.setOnClickListener(v -> finish());
        WalkApplication.getInstance().applyCustomFont(totalText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calories_details;
    }
}
