/*
 * Shows the user's walking grade from today's step count and the current distance achievement. On
 * create it registers with the shared activity stack, binds the views and calls refreshContent.
 * refreshContent opens StepGradeShowAchieveActivity once whenever the derived level exceeds the
 * last one stored in preferences. Closing that screen sets a static flag that onResume reads to
 * offer the rating dialog. The close button, back handler and toolbar home all go through the
 * overridden finish, so the slide-out animation plays.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.ActivityStack;
import app.common.Achievements;
import app.common.LocaleHelper;
import app.common.PreferenceStore;
import app.sensor.steps.SportDataManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hg.fitkeep.walk.fit.R;
import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.model.AchieveModel;
import com.hg.fitkeep.walk.fit.service.AlarmService;
import com.hg.fitkeep.walk.fit.view.RateV2Dialog;
import com.hg.fitkeep.walk.fit.view.WalkLevelView;

public class StepGradeActivity extends BaseActivity {

    public TextView closeButton;
    public WalkLevelView walkLevelView;
    public ImageView successIconView;
    public TextView achieveNameText;
    public TextView stepCountText;

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * The context must be an Activity, since the transition override casts it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StepGradeActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void refreshContent() {
        if (getIntent() == null) {
            return;
        }

        long steps = SportDataManager.getInstance().getTodaySteps();
        AchieveModel model = Achievements.getDistanceAchievement();

        int iconResId = model.successIcon;
        successIconView.setBackgroundResource(iconResId);
        achieveNameText.setText(model.name);
        stepCountText.setText(getString(R.string.today_steps_label) + steps);
        // For example, an achievement index of 26 gives walk level 3.
        int walkLevel = model.index - 23;
        // The stored level defaults to 1, so the celebration opens only from level 2 up. It opens
        // only once per higher level, because the new value is saved straight after.
        if (walkLevel > PreferenceStore.getInstance().getInt("has_show_walk_level", 1)) {
            StepGradeShowAchieveActivity.start(this, walkLevel);
            PreferenceStore.getInstance().putInt("has_show_walk_level", walkLevel);
        }
        walkLevelView.setLevel(walkLevel);
    }

    @Override
    public void backPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // An empty stack before the push means this is the first screen, so the alarm service is
        // told an activity exists; onDestroy sends false once the stack is empty again.
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, true);
        }
        ActivityStack.getInstance().pushActivity(this);

        setContentView(R.layout.activity_step_grade);

        LocaleHelper.applyLocale(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Toolbar toolbar = this.findViewById(R.id.toolbar);

        closeButton = this.findViewById(R.id.step_grade_close);
        closeButton.setOnClickListener(this::onCloseClicked);

        // walkLevelView is read at click time, after it has been bound below; each tap raises the
        // shown level by one without changing the stored preference.
        findViewById(R.id.step_grade_level_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                walkLevelView.setLevel(walkLevelView.getLevel()+1);
            }
        });

        walkLevelView = this.findViewById(R.id.step_grade_walk_level);
        successIconView = findViewById(R.id.step_grade_achieve_icon);
        achieveNameText = findViewById(R.id.step_grade_achieve_name);
        stepCountText = findViewById(R.id.step_grade_step_count);

        refreshContent();
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().finishActivity(this);
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, false);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从StepGradeShowAchieveActivity返回时弹出评分窗
        if (StepGradeShowAchieveActivity.rateDialogPending &&
                (!RateV2Dialog.hasRatedOrFeedback() && MainActivity.getEnterTimes() > 4)) {
            // The flag is cleared only when the dialog is shown, so if the user has already rated
            // or getEnterTimes is 4 or less, it stays set for a later resume.
            RateV2Dialog.showDialog(false, this);
            StepGradeShowAchieveActivity.rateDialogPending = false;
        }
    }
}
