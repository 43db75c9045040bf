/*
 * Shows the end-of-workout summary: calories and elapsed time read from the bundle that start
 * places in the "bundle" extra. onActivityCreate inflates the layout, applies the locale, binds
 * views and fonts, then loads the extras, so loadExtras can write into the views already found; it
 * finishes by logging a display event through FlurryLogger. Clicks either relaunch the same
 * workout through DoingSportActivity.launch with the values kept from the bundle, open the water
 * or heart-rate screens, show a body metrics dialog, share a text, or close. The water, heart-rate
 * and home paths send the "act_selfgg" broadcast before leaving.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.common.DialogHelper;
import app.common.LocaleHelper;
import app.common.ShareUtils;
import analytics.flurry.FlurryLogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.DrinkWaterActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

import java.util.ArrayList;

public class FinishSportActivity
        extends BaseActivity
        implements View.OnClickListener {

    public View continueView;
    public View shareView;
    public TextView homeView;
    public TextView caloriesView;
    public TextView timeView;
    public TextView summaryView;
    public TextView statsView;
    public TextView hintView;
    public CardView drinkWaterCard;
    public CardView heartRateCard;
    public CardView feedbackCard;

    /**
     * These copies of the bundle values let the continue click relaunch the same workout.
     */
    public long timeSeconds;
    public long calories;
    public long recordId;
    public String dayName;
    public String image;
    public String message;
    public ArrayList<SportItemBaseRecord> records;

    /**
     * The bundle should carry the keys "list", "name", "cal", "time", "id", "image" and "message"
     * that loadExtras reads.
     */
    public static void start(Context context, Bundle bundle) {

        Intent intent = new Intent(context, FinishSportActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * dayName must be non-null here. "Day 1" is passed back to MainActivity in a bundle, other
     * days start it with no extras; REORDER_TO_FRONT brings an existing MainActivity instance
     * forward rather than stacking a new one.
     */
    public void goToMain() {

        if (dayName.equals("Day 1")) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", dayName);
            intent.putExtra("bundle", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Without a bundle the fields keep their defaults, 0 and null, and the views keep their layout
     * text.
     */
    public final void loadExtras() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            records = bundle.getParcelableArrayList("list");
            dayName = bundle.getString("name");
            calories = bundle.getLong("cal");
            timeSeconds = bundle.getLong("time");
            recordId = bundle.getLong("id");
            image = bundle.getString("image");
            message = bundle.getString("message");
            dayName = bundle.getString("name");

            // Integer division drops the remainder, so 45600 shows as "45"; the empty string
            // prefix turns the long into text.
            caloriesView.setText("" + calories / 1000);

            // Whole hours are folded into the minutes. For example, 3725 s displays as
            // "62:05".
            String timeText = String.format(
                    "%02d:%02d",
                    timeSeconds / 60,
                    timeSeconds % 60
            );

            timeView.setText(timeText);
        }
    }

    public final void bindViews() {
        caloriesView = findViewById(R.id.calories);
        timeView = findViewById(R.id.time);
        continueView = findViewById(R.id.continue_tv);
        summaryView = findViewById(R.id.summary);
        drinkWaterCard = findViewById(R.id.p_drinkwater);
        heartRateCard = findViewById(R.id.card_heart_rate);
        statsView = findViewById(R.id.text_3);
        feedbackCard = findViewById(R.id.bmicompute);
        hintView = findViewById(R.id.hint);
        shareView = findViewById(R.id.share);
        homeView = findViewById(R.id.to_home);

        continueView.setOnClickListener(this);
        drinkWaterCard.setOnClickListener(this);
        heartRateCard.setOnClickListener(this);
        feedbackCard.setOnClickListener(this);
        shareView.setOnClickListener(this);
        homeView.setOnClickListener(this);

        // These labels are looked up by id only for font styling and are not kept in fields.
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.title));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.finish_calories_label));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.finish_more_title));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.finish_time_label));
        WalkApplication.getInstance().applyCustomFont(caloriesView);
        WalkApplication.getInstance().applyCustomFont(timeView);
        WalkApplication.getInstance().applyCustomFont(statsView);
        WalkApplication.getInstance().applyCustomFont(summaryView);
        WalkApplication.getInstance().applyCustomFont( hintView);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_finish_sport);
        LocaleHelper.applyLocale(this);

        bindViews();
        loadExtras();
        FlurryLogger.logEvent("normal_page", "home_workout", "\ufb01nish_page", "interaction", "display");
    }

    @Override
    public void onClick(View v) {
        if (v == continueView) {
            // finish() does not stop this method, so the launch still runs with the stored record
            // id, name, image, message and list, and 0 as the last argument.
            finish();
            DoingSportActivity.launch(this, recordId, dayName, image, message, records, 0);
        } else if (v == drinkWaterCard) {
            sendBroadcast(new Intent("act_selfgg"));
            Intent drinkIntent = new Intent(this, DrinkWaterActivity.class);
            drinkIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(drinkIntent);
            finish();
        } else if (v == heartRateCard) {
            FlurryLogger.logEvent("normal_page", "home_workout", "\ufb01nish_heart_rate", "interaction", "click");
            sendBroadcast(new Intent("act_selfgg"));
            Intent heartRateIntent = new Intent(this, HeartRateActivity.class);
            // The heart-rate screen receives "type" 1 in its extras.
            heartRateIntent.putExtra("type", 1);
            heartRateIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(heartRateIntent);
            finish();
        } else if (v == feedbackCard) {
            // The callback is empty, so closing the dialog leaves this screen as it is.
            DialogHelper.showBodyMetricsDialog(this, () -> {
            });
        } else if (v == shareView) {
            ShareUtils.shareText(this, getString(R.string._hi_i_show_you_how_i_look_after_my_body_with_a_fitness_app_check_that_out_));
        } else if (v == homeView) {
            sendBroadcast(new Intent("act_selfgg"));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks every menu item as handled; only the toolbar home item goes to
        // goToMain.
        if (item.getItemId() == android.R.id.home) {
            goToMain();
        }
        return true;
    }
}
