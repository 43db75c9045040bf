/*
 * Manages workout reminder settings: a master alarm switch, seven day-of-week toggles and a
 * swipeable list of saved reminder times. Toggles write through PreferenceStore and mirror each
 * change to AlarmService, while reminder edits go to SportRepository and are followed by
 * refreshReminders, which reloads setReminders and redraws the adapter that shares that same list.
 * onActivityCreate must run initDayViews before touching containerDay and initAdapter before any
 * refresh, because both fields start null. The activity registers itself in ActivityStack on
 * create and removes itself on destroy, telling AlarmService whether any tracked activity remains.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.ActivityStack;
import app.common.DensityUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.data.AlarmClock;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hg.fitkeep.walk.fit.R;
import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.adapter.ReminderAdapter;
import com.hg.fitkeep.walk.fit.service.AlarmService;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderActivity extends BaseActivity implements         CompoundButton.OnCheckedChangeListener {

    public TextView          closeBtn;
    public ImageView addBtn;
    public SwipeRecyclerView recyclerView;
    public ReminderAdapter   adapter;

    public Switch alarmSwitch;

    /**
     * Label and checked state per day, rebuilt in initDayViews; index 0 is Sunday, matching DAYS
     * and PreferenceStore.dayKeys.
     */
    public List<Pair<String, Boolean>> dayStates = new ArrayList<>();
    /**
     * One CheckBox per day, its array index equal to its tag, so onCheckedChanged can map a click
     * back to the day key.
     */
    public       CheckBox[]             daysView  = new CheckBox[7];
    public static final String[] DAYS  = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Shared by reference with the adapter; refreshReminders changes it in place rather than
     * replacing it, so the adapter keeps seeing current data.
     */
    public               List<AlarmClock> setReminders = new ArrayList<>();
    public LinearLayout containerDay;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Checked before pushing so only the first tracked activity flags AlarmService; onDestroy
        // clears the flag when the stack empties again.
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, true);
        }
        ActivityStack.getInstance().pushActivity(this);
        setContentView(R.layout.activity_reminder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        closeBtn = findViewById(R.id.close);
        TextView textView = findViewById(R.id.toolbarTitle);
        WalkApplication.getInstance().applyCustomFont(closeBtn);
        WalkApplication.getInstance().applyCustomFont(textView);
        closeBtn.setOnClickListener(v -> closeActivity(v));
        addBtn = findViewById(R.id.add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimePicker(ReminderActivity.this);
            }
        });
        // Must come before the switch handling below, since initDayViews is where containerDay is
        // assigned.
        initDayViews();
        recyclerView = findViewById(R.id.recycler_view);
        alarmSwitch = findViewById(R.id.mAlarmSwitch);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(Color.parseColor("#F0F3FC"));
        recyclerView.addItemDecoration(itemDecoration);
        // Every row gets the same delete menu built by buildSwipeMenu.
        SwipeMenuCreator swipeMenuCreator = (SwipeLeftMenu, swipeRightMenu, viewType) -> buildSwipeMenu(SwipeLeftMenu, swipeRightMenu, viewType);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> deleteReminder(menuBridge, position));

        // The master switch defaults to on when never saved; the day row is shown only while it is
        // on.
        boolean isAlarmOpen = PreferenceStore.getInstance().getBoolean("key_alarm_total_switch", true);
        if (isAlarmOpen) {
            containerDay.setVisibility(View.VISIBLE);
        } else {
            containerDay.setVisibility(View.GONE);
        }
        alarmSwitch.setChecked(isAlarmOpen);
        // The listener is attached after setChecked, so restoring the saved state neither writes
        // it back nor notifies AlarmService.
        alarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAlarmSwitchChanged(buttonView, isChecked));
        // 返回结果
        setResult(0x11);
        // Runs last because refreshReminders needs the adapter to exist; it also loads the stored
        // reminders for the first time.
        initAdapter();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the day index set in initDayViews, 0 for Sunday through 6 for Saturday.
        int index = (int) buttonView.getTag();
        String key = PreferenceStore.dayKeys[index];
        // AlarmService and the preference receive the same index, keeping both records of the week
        // in step.
        AlarmService.updateWeek(this, index, isChecked);
        PreferenceStore.getInstance().putBoolean(key, isChecked);
    }

    private void closeActivity(View v) {
        finish();
    }

    private void onAlarmSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            containerDay.setVisibility(View.VISIBLE);
        } else {
            containerDay.setVisibility(View.GONE);
        }
        // Saves the same key read in onActivityCreate, so the choice survives the next launch.
        PreferenceStore.getInstance().putBoolean("key_alarm_total_switch", isChecked);
        AlarmService.updateTotalSwitch(this, isChecked);
    }

    private void buildSwipeMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
        SwipeMenuItem item = new SwipeMenuItem(this);
        // 100dp converted to pixels, e.g. 300px at a density of 3; used for both width and height
        // so the delete button is square.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        item.setText(getResources().getString(R.string.delete));
        item.setHeight(width);
        item.setWidth(width);
        item.setTextColor(Color.WHITE);
        item.setBackgroundColor(Color.RED);
        // Only the right menu gets an item, so rows open by swiping from the right edge; the left
        // menu stays empty.
        swipeRightMenu.addMenuItem(item);
    }

    private void deleteReminder(SwipeMenuBridge menuBridge, int adapterPosition) {
        // Closes the open menu first so the row does not stay slid open after the list redraws.
        menuBridge.closeMenu();
        // adapterPosition indexes setReminders directly, which holds because the adapter is built
        // on that same list.
        SportRepository.getInstance().insertAlarmClock(setReminders.get(adapterPosition)); // delete one reminder
        refreshReminders(); // refresh the setReminders data and adapter
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reminder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static entry used by the add button's click listener; it forwards to showTimePickerDialog.
     */
    public static void openTimePicker(ReminderActivity activity) {
        activity.showTimePickerDialog();
    }

    @Override
    public void onDestroy() {
        // This instance is popped first so the empty check below reflects whether any other
        // tracked activity is still alive.
        ActivityStack.getInstance().finishActivity(this);
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, false);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The toolbar home action behaves like Back; the menu's add item opens the same picker
            // as the add button.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.add:
                showTimePickerDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Open TimePickerDialog
     */
    public final void showTimePickerDialog() {
        // The picker starts at the current local time in 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(
                this,
                R.style.DialogtimeTheme,
                (view, hourOfDay, minuteOfHour) -> addReminder(view, hourOfDay, minuteOfHour),
                hour, minute, true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 80% of the cached screen width, e.g. 864px on a 1080px-wide screen, with height wrapping
        // the picker; applied to the window after show().
        layoutParams.width = (int) (WalkApplication.getInstance().getSessionGroup() * 0.8F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public final void initDayViews() {
        dayStates.clear();
        for (int i = 0; i < 7; i++) {
            // Unsaved days default to on only for indexes 1 to 5, so Monday to Friday start
            // checked and Sunday and Saturday unchecked.
            boolean week = PreferenceStore.getInstance().getBoolean(PreferenceStore.dayKeys[i], i > 0 && i < 6);
            dayStates.add(new Pair(DAYS[i], week));
        }

        containerDay = findViewById(R.id.container_day);
        // Cleared so that a repeated call rebuilds the row instead of appending a second set of
        // seven boxes.
        containerDay.removeAllViews();
        for (int i = 0; i < 7; i++) {
            daysView[i] = new CheckBox(this);
            daysView[i].setId(View.generateViewId());
            // Width 0 with weight 1 splits the row evenly; height is the cached screen width
            // divided by 7 minus 20dp in pixels, e.g. 1080 / 7 = 154px less 20dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    WalkApplication.getInstance().getSessionGroup() / 7 - DensityUtils.dpToPx(this, 1 * 20f));
            params.weight = 1;
            params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            daysView[i].setTextColor(Color.WHITE);
            daysView[i].setLayoutParams(params);
            daysView[i].setText(dayStates.get(i).first);
            // The checked state is set before the listener is attached below, so initial setup
            // does not trigger onCheckedChanged.
            daysView[i].setChecked(dayStates.get(i).second);
            daysView[i].setGravity(Gravity.CENTER);
            daysView[i].setTextSize(12);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BEBAS___.TTF");
            daysView[i].setTypeface(typeface);
            // With no button drawable, each box shows only its text over the item_day_bg
            // background.
            daysView[i].setButtonDrawable(null);
            daysView[i].setBackgroundResource(R.drawable.item_day_bg);
            daysView[i].setOnCheckedChangeListener(this);

            // Read back in onCheckedChanged to find the day index.
            daysView[i].setTag(i);

            containerDay.addView(daysView[i]);
        }
    }

    /**
     * 初始化适配器
     */
    public void initAdapter() {
        adapter = new ReminderAdapter(this, setReminders);
        recyclerView.setAdapter(adapter);
        refreshReminders(); // refresh reminder list
    }

    /**
     * 按所选时间添加一个提醒
     */
    private void addReminder(TimePicker view, int hourOfDay, int minuteOfHour) {
        // The chosen time is stored as milliseconds since midnight, e.g. 7:30 gives 7 × 3,600,000
        // + 30 × 60,000 = 27,000,000, and the new entry starts enabled.
        SportRepository.getInstance().updateAlarmClock(new AlarmClock(hourOfDay * 60 * 60 * 1000L + minuteOfHour * 60 * 1000, true));
        refreshReminders(); // refresh the reminder list
    }

    /**
     * 刷新提醒列表
     */
    public final void refreshReminders() {
        // Clears and refills the shared list instead of assigning a new one, since the adapter
        // holds this reference; adapter must already exist, so this can run only after
        // initAdapter.
        setReminders.clear();
        setReminders.addAll(SportRepository.getInstance().getAlarmClocks()); // refresh the setReminders data
        adapter.notifyDataSetChanged();
    }
}
