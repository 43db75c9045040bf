/*
 * Lists drink-water entries, where one entry whose id, amount and time are all zero stands for the
 * next reminder. For that entry, it compares each alarm clock's id, read as milliseconds since
 * midnight, with the current time of day. It then shows the chosen clock's time and the value of
 * getRequestInterval. Every row gets a top, middle or bottom background from its adapter position,
 * a cup picture for its amount, and time and volume labels. The shared calendar is reset for the
 * placeholder and then reused to read each entry's time.
 */
package com.hg.fitkeep.walk.fit.adapter;

import app.data.AlarmClock;
import app.data.DrinkWater;
import app.common.SportRepository;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action2;

import java.util.Calendar;
import java.util.List;

public class DrinkWaterAdapter extends BaseQuickAdapter<DrinkWater, BaseViewHolder> {

    /**
     * Optional; receives the tapped view and its entry.
     */
    public Action2<View, DrinkWater> clickAction;

    public Context context;
    /**
     * Shared across binds. Each bind sets the calendar's time before reading the hour and minute,
     * so no value carries over between rows.
     */
    public Calendar calendar = Calendar.getInstance();

    public DrinkWaterAdapter(Context context, @Nullable List<DrinkWater> data) {
        super(R.layout.drink_water_item, data);
        this.context = context;
    }
    private void onItemClick(DrinkWater water, View v) {
        if(clickAction != null) {
            clickAction.call(v, water);
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DrinkWater item) {
        final int position = helper.getAdapterPosition();
        // An entry with id, amount and time all zero is treated as the reminder placeholder rather
        // than a recorded drink.
        if(item.getId() == 0 && item.getAmount() == 0 && item.getTime() == 0){
            helper.getView(R.id.drink_data_layout).setVisibility(View.GONE);
            helper.getView(R.id.last_time_layout).setVisibility(View.VISIBLE);
            List<AlarmClock> list = SportRepository.getInstance().getAlarmClocks();
            calendar = Calendar.getInstance();
            // milliseconds elapsed since midnight
            long current = calendar.get(Calendar.HOUR_OF_DAY) * 3600000L +
                    calendar.get(Calendar.MINUTE) * 60000L;
            AlarmClock alarm = null;
            // Takes the first clock in list order whose id is at or after the current time of day.
            // At 14:30, current is 52,200,000, so a clock with id 54,000,000 qualifies.
            for (AlarmClock clock : list) {
                if(current <= clock.getId()){
                    alarm = clock;
                    break;
                }
            }
            // When every clock is earlier than now, the code falls back to the first clock in the
            // list; with no clocks at all, the reminder area is hidden.
            if(alarm == null && list.size() > 0){
                alarm = list.get(0);
            }
            if(alarm == null){
                helper.getView(R.id.last_time_layout).setVisibility(View.GONE);
            } else{
                // Splits the id back into hours and minutes: 54,000,000 gives h = 15 and m = 0,
                // shown as "15:00".
                int h = (int) (alarm.getId() / 3600000L);
                int m = (int) (alarm.getId() % 3600000L / 60000L);
                WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.next_hour_time));
                WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.next_time));
                WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.hint_text));
                helper.setText(R.id.next_hour_time, String.format("%s:%s", h < 10 ? "0" + h : h, m < 10 ? "0" + m : m));
                helper.setText(R.id.next_time, String.format("%sml",
                        WalkApplication.getInstance().getRequestInterval()));
            }
        } else {
            helper.getView(R.id.drink_data_layout).setVisibility(View.VISIBLE);
            helper.getView(R.id.last_time_layout).setVisibility(View.GONE);
        }
        // Position 1 is treated as the first data row and position getData().size() as the last,
        // so the data is expected to start one position in. A lone entry gets the single-row
        // background.
        if(position == 1){
            if(getData().size() == 1){
                helper.setBackgroundRes(R.id.drink_layout, R.drawable.drink_bkg_only_one);
            } else {
                helper.setBackgroundRes(R.id.drink_layout, R.drawable.drink_bkg_top);
            }
            helper.getView(R.id.watter_divide_line).setVisibility(View.VISIBLE);
        } else if(position == getData().size()){
            helper.setBackgroundRes(R.id.drink_layout, R.drawable.drink_bkg_bottom);
            helper.getView(R.id.watter_divide_line).setVisibility(View.GONE);
        } else {
            helper.setBackgroundRes(R.id.drink_layout, R.drawable.drink_bkg_center);
            helper.getView(R.id.watter_divide_line).setVisibility(View.GONE);
        }

        helper.getView(R.id.container).setOnClickListener((View v) -> onItemClick(item, v));
        // For the placeholder, time 0 puts the calendar at the epoch in the local time zone.
        calendar.setTimeInMillis(item.getTime());
        int drinkVolume = item.getAmount();
        // Amounts of 100 to 500 in steps of 100 get a matching cup picture. Any other amount,
        // including the placeholder's 0, gets the custom drink icon.
        switch (drinkVolume) {
            case 100:
                helper.setImageDrawable(R.id.water_cup, context.getResources().getDrawable(R.mipmap.skeleton_100ml));
                break;
            case 200:
                helper.setImageDrawable(R.id.water_cup, context.getResources().getDrawable(R.mipmap.skeleton_200ml));
                break;
            case 300:
                helper.setImageDrawable(R.id.water_cup, context.getResources().getDrawable(R.mipmap.skeleton_300ml));
                break;
            case 400:
                helper.setImageDrawable(R.id.water_cup, context.getResources().getDrawable(R.mipmap.skeleton_400ml));
                break;
            case 500:
                helper.setImageDrawable(R.id.water_cup, context.getResources().getDrawable(R.mipmap.skeleton_500ml));
                break;
            default:
                helper.setImageDrawable(R.id.water_cup, context.getResources().getDrawable(R.mipmap.remind_item_custom_icon_drink));
                break;
        }

        int min = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Pads hour and minute to two digits, so 9:05 is shown as "09:05".
        helper.setText(R.id.time_text, String.format("%s:%s", hour < 10 ? "0" + hour : hour, min < 10 ? "0" + min : min));
        helper.setText(R.id.ml_text, String.format("%sml", item.getAmount()));

        WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.time_text));
        WalkApplication.getInstance().applyCustomFont(helper.getView(R.id.ml_text));
    }

    public void setClickAction(Action2<View, DrinkWater> action) {
        this.clickAction = action;
    }
}
