/*
 * Displays one day's step summary as an overlay: start packs five preformatted strings into the
 * intent, and onActivityCreate copies each into its text view. Tapping the overlay or the close
 * icon finishes the screen, and the FAQ row opens FaqActivity before finishing. The screen
 * registers with the shared activity stack on create and removes itself on destroy. It toggles the
 * alarm service's activity flag when the stack changes between empty and non-empty.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.ActivityStack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.service.AlarmService;

public class StepsInfoActivity extends BaseActivity {

    public RelativeLayout overlayLayout;
    public TextView stepsText;
    public TextView caloriesText;
    public TextView distanceText;
    public TextView walkingTimeText;
    public TextView dateText;
    public ImageView closeIcon;

    public LinearLayout faqLayout;

    private void onFaqClicked(View view) {
        Intent intent = new Intent(this, FaqActivity.class);
        startActivity(intent);
        // Finishing after the launch means backing out of the FAQ does not return here.
        finish();
    }

    private void onOverlayClicked(View view) {
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * All values arrive already formatted as strings and are shown unchanged; the context must be
     * an Activity for the transition cast.
     */
    public static void start(Context context, String date, String step, String calories, String distance, String workTime) {
        Intent intent = new Intent(context, StepsInfoActivity.class);
        intent.putExtra("extraDate", date);
        intent.putExtra("extraSteps", step);
        intent.putExtra("extraCalories", calories);
        intent.putExtra("extraDistance", distance);
        intent.putExtra("extraWalkingTime", workTime);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.steps_info_fade_in, R.anim.steps_info_fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same fade pair as opening, so every call to finish fades out.
        overridePendingTransition(R.anim.steps_info_fade_in, R.anim.steps_info_fade_out);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, true);
        }
        // The push happens before the extras check, so the early finish below still leaves a
        // matching entry for onDestroy to remove.
        ActivityStack.getInstance().pushActivity(this);

        setContentView(R.layout.activity_steps_info);

        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is nothing to show, so the screen closes before any views are bound
        // or listeners set.
        if (null == bundle) {
            finish();
            return;
        }

        overlayLayout = this.findViewById(R.id.steps_info_overlay);

        stepsText = this.findViewById(R.id.steps_info_steps);
        caloriesText = this.findViewById(R.id.steps_info_calories);
        distanceText = this.findViewById(R.id.steps_info_distance);
        walkingTimeText = this.findViewById(R.id.steps_info_walking_time);

        dateText = this.findViewById(R.id.steps_info_date);
        closeIcon = this.findViewById(R.id.steps_info_close);

        faqLayout = findViewById(R.id.steps_info_faq);
        faqLayout.setOnClickListener(this::onFaqClicked);

        // Each missing extra becomes an empty string rather than null.
        dateText.setText(bundle.getString("extraDate", ""));
        stepsText.setText(bundle.getString("extraSteps", ""));
        caloriesText.setText(bundle.getString("extraCalories", ""));
        distanceText.setText(bundle.getString("extraDistance", ""));
        walkingTimeText.setText(bundle.getString("extraWalkingTime", ""));

        overlayLayout.setOnClickListener(this::onOverlayClicked);
        closeIcon.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().finishActivity(this);
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, false);
        }
        super.onDestroy();
    }
}
