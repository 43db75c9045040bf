/*
 * Full-screen celebration shown when the walking level rises: it reads the level passed by start,
 * records it as the last shown level and displays it. Its close button sets the static
 * rateDialogPending flag that StepGradeActivity checks in onResume. levelText is bound in
 * prepareExit and written in initView, so this relies on prepareExit running first.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;

public class StepGradeShowAchieveActivity extends BaseAppCompatActivity {

    public ImageView closeButton;
    public TextView levelText;
    public static boolean rateDialogPending = false;

    public static void start(Context context, int achieveLevel) {
        Intent intent = new Intent(context, StepGradeShowAchieveActivity.class);
        intent.putExtra("level", achieveLevel);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.zoom_fade_in, R.anim.zoom_fade_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_step_grade_show_achieve;
    }

    @Override
    public void initView() {
        // A missing extra falls back to level 1.
        int achieveLevel = getIntent().getIntExtra("level", 1);
        // Writing the same preference key that StepGradeActivity reads keeps that screen from
        // reopening this one for the same level.
        PreferenceStore.getInstance().putInt("has_show_walk_level", achieveLevel);
        levelText.setText(String.format(getString(R.string.walk_level_reached), Integer.toString(achieveLevel)));
    }

    @Override
    public void prepareExit() {
        ImageView successIcon = findViewById(R.id.show_achieve_icon);
        levelText = findViewById(R.id.show_achieve_level_text);
        closeButton = findViewById(R.id.show_achieve_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Intent();
                rateDialogPending = true;
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Closing reuses the opening zoom animations.
        overridePendingTransition(R.anim.zoom_fade_in, R.anim.zoom_fade_out);
    }
}
