/*
 * Lists heart-rate readings, each with a finish time, a rate and an icon for its type. The first
 * row can also carry a "new" label and a guide tip that leads to the history screen. Tapping a
 * reading opens a result screen chosen by subscription state, passing the reading's index in
 * HeartRateRepository's records. Tapping the guide tip opens history for subscribers, or the
 * subscription screen for others, and logs an analytics event either way.
 */
package com.hg.fitkeep.walk.fit.adapter;

import app.common.DateTimeUtils;
import app.common.HeartRateRepository;
import app.common.SubscribeLauncher;
import analytics.flurry.FlurryLogger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartHistoryActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateResultActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateResultFullActivity;
import com.hg.fitkeep.walk.fit.model.HeartRateModel;

import java.util.Calendar;
import java.util.List;

public class HeartRateAdapter extends BaseQuickAdapter<HeartRateModel, BaseViewHolder> {

    public Activity activity;
    /**
     * When false, the first row never shows the guide tip; the two-argument constructor leaves it
     * true.
     */
    public boolean showFirstItemHint = true;

    public HeartRateAdapter(Activity context, @Nullable List<HeartRateModel> data) {
        super(R.layout.heartrate_item_layout, data);
        Calendar.getInstance();
        this.activity = context;
    }

    public HeartRateAdapter(Activity context, @Nullable List<HeartRateModel> data, boolean showFirstHint) {
        super(R.layout.heartrate_item_layout, data);
        Calendar.getInstance();
        this.activity = context;
        this.showFirstItemHint = showFirstHint;
    }

    /**
     * Subscribers open the result screen and others the full-result screen. Both receive the same
     * type, finish time, parsed data, rate and the reading's position in getRecords(), which
     * HeartHistoryActivity reads as chooseIndex. The rows are in another order (newest first, or
     * one day only), so the reading is found there by its finish time.
     */
    private void onResultClick(HeartRateModel model, BaseViewHolder helper, View v) {
        List<HeartRateModel> records = HeartRateRepository.getInstance().getRecords();
        // Walks backwards from the last record until the finish times match. If several records
        // share that finish time, the one latest in the list is chosen.
        int index = records.size() - 1;
        while (records.get(index).getFinishTime() != model.getFinishTime()) {
            index--;
        }
        if (WalkApplication.getInstance().isSubscribed()) {
            // Readings with null data are passed to stringToInt as an empty string.
            HeartRateResultActivity.launch(activity, model.getType()
                    , DateTimeUtils.formatHourMinute(model.getFinishTime()), HeartRateModel.stringToInt(model.getDatas() != null ? model.getDatas() : ""), model.getRate()
                    , index);
        } else {
            HeartRateResultFullActivity.start(activity, model.getType()  , DateTimeUtils.formatHourMinute(model.getFinishTime()), HeartRateModel.stringToInt(model.getDatas() != null ? model.getDatas() : ""), model.getRate()
                    , index);
        }
    }

    /**
     * The analytics event is logged after either branch, so it fires whether or not the user is
     * subscribed.
     */
    private void onHistoryClick(View v) {
        if(WalkApplication.getInstance().isSubscribed()){
            Intent intent = new Intent(activity, HeartHistoryActivity.class);
            activity.startActivity(intent);
        } else {
            // The result of the subscription screen comes back to the activity under
            // historyRequestCode.
            SubscribeLauncher.launchSubscribeForResult(activity, 2
                    , HeartRateActivity.historyRequestCode);
        }
        FlurryLogger.logEvent("normal_page", "heart_rate"
                , "go_report", "interaction", "click");
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HeartRateModel item) {
        final int position = helper.getAdapterPosition();
        // Uses the layout position here but the adapter position further down; the "new" label
        // marks whatever row is laid out at position 0.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.new_text).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.new_text).setVisibility(View.GONE);
        }

        helper.setText(R.id.next_hour_time, DateTimeUtils.formatHourMinute(item.getFinishTime()));
        helper.setText(R.id.next_time, String.valueOf(item.getRate()));
        // Type 1 uses heart_rate_walk; any other type uses heart_rate_stay.
        if(item.getType() == 1){
            helper.setImageResource(R.id.heart_type, R.mipmap.heart_rate_walk);
        } else {
            helper.setImageResource(R.id.heart_type, R.mipmap.heart_rate_stay);
        }
        // The holder and view are passed along, but onResultClick reads only the model.
        helper.getView(R.id.result_layout).setOnClickListener((View v) -> onResultClick(item, helper, v));

        WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.new_text));
        WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.next_time));
        WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.next_hour_time));
        WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.latest_text));

        // Only the first row gets the guide tip. Other rows hide it and clear its listener,
        // because a recycled holder may still carry both.
        if(position == 0 && showFirstItemHint){
            helper.getView(R.id.guide_tip).setVisibility(View.VISIBLE);
            helper.getView(R.id.guide_tip).setOnClickListener((View v) -> onHistoryClick(v));
            // For subscribers, the ad area is hidden.
            if(WalkApplication.getInstance().isSubscribed()){
                helper.getView(R.id.ad_layout).setVisibility(View.GONE);
            }

            // An empty listener still makes the view clickable, so taps on the ad area are
            // consumed there and not passed on to the row.
            helper.getView(R.id.ad_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.report_tip));
            WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.ad_layout));
        } else {
            helper.getView(R.id.guide_tip).setVisibility(View.GONE);
            helper.getView(R.id.guide_tip).setOnClickListener(null);
        }
    }
}
