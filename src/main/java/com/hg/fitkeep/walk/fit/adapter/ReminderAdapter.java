/*
 * Lists AlarmClock entries with BaseQuickAdapter in item_reminder_new rows, reading each alarm's
 * id as a time of day in milliseconds. convert shows that time as HH:MM and wires an enable switch
 * that saves straight to SportRepository. Tapping the time opens a picker whose result stores an
 * alarm for the new time and reloads the whole list from SportRepository.
 */
package com.hg.fitkeep.walk.fit.adapter;

import app.data.AlarmClock;
import app.common.SportRepository;
import app.common.DateTimeUtils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;

import java.util.Calendar;
import java.util.List;

public class ReminderAdapter extends BaseQuickAdapter<AlarmClock, BaseViewHolder> {


    private Context context;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Computed once when the adapter is built, so every row's time is placed on the day of
     * construction.
     */
    private final long dayStartMillis = DateTimeUtils.startOfDay(System.currentTimeMillis());
    public ReminderAdapter(Context context,@Nullable List<AlarmClock> data) {
        super(R.layout.item_reminder_new, data);
        this.context = context;
    }

    /**
     * calendar is replaced with a fresh instance here, and convert then reuses that instance.
     */
    private void showTimePicker(AlarmClock alarm,View view){
        calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                R.style.MyDialogStyleBottom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                updateReminderTime(alarm,view, hourOfDay, minute);
            }
        }, (int) (alarm.getId()/(1000*60*60)), (int) ((alarm.getId()%(1000*60*60))/(1000*60)), true);
        timePickerDialog.show();
        // After show(), the dialog window's width is set to 80% of the value from
        // getSessionGroup().
        WindowManager.LayoutParams layoutParams = timePickerDialog.getWindow().getAttributes();
        layoutParams.width = (int) (WalkApplication.getInstance().getSessionGroup()*0.8f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timePickerDialog.getWindow().setAttributes(layoutParams);
    }

    private void updateReminderTime(AlarmClock alarm,TimePicker view, int hourOfDay, int minute) {
        SportRepository.getInstance().insertAlarmClock(alarm);
        // The new id encodes the picked time the same way, so 7:30 becomes 7*3,600,000 + 30*60,000
        // = 27,000,000, created enabled.
        AlarmClock newAlarm = new AlarmClock(hourOfDay * 3600000L + minute * 60000L, true);
        SportRepository.getInstance().updateAlarmClock(newAlarm);
        // The backing list is refilled from the repository rather than patched, so row order
        // follows getAlarmClocks().
        getData().clear();
        getData().addAll(SportRepository.getInstance().getAlarmClocks());
        notifyDataSetChanged();
    }

    @Override
    public void convert( @NonNull BaseViewHolder helper, AlarmClock item) {

        Switch alarmEnableSwitch = helper.getView(R.id.alarm_enable_switch);
        // Cleared before setChecked so a recycled row does not fire the previous item's listener.
        alarmEnableSwitch.setOnCheckedChangeListener(null);
        alarmEnableSwitch.setChecked(item.isEnabled());
        alarmEnableSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            item.setEnabled(isChecked);
            SportRepository.getInstance().updateAlarmClock(item);
        }));
        // The alarm id is its offset in millis from the start of the day
        calendar.setTimeInMillis(dayStartMillis+item.getId());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Single digits get a leading zero, so hour 7 and minute 5 show "07:05".
        helper.setText(R.id.alarm_time, String.format("%s:%s"
                , (hour<10 ? "0"+hour : hour), (minute<10 ? "0"+minute : minute)));
        helper.getView(R.id.alarm_time).setOnClickListener(v -> showTimePicker(item,v));
    }
}
