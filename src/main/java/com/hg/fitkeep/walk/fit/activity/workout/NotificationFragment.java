/*
 * Lists workout reminders from OfflineStore in a RecyclerView. When the view is created,
 * setupViews builds the adapter over the shared reminders list, then loadReminders fills that
 * list; if the store is empty, it first seeds a reminder at 08:00 today with repeat "1,2,3,4,5"
 * and last argument 0, and schedules a daily alarm for it. The add button chains a time picker and
 * a repeat-day dialog, stores the chosen reminder with last argument 1, schedules its daily alarm
 * and reloads the list through refreshReminders. setupViews must run first, since loadReminders
 * notifies the adapter.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.data.Reminder;
import app.common.DialogHelper;
import app.common.OfflineStore;
import app.common.AlarmScheduler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.adapter.ItemTiXingAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationFragment
        extends  Fragment {

    public RecyclerView recyclerView;
    public ItemTiXingAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    public List<Reminder> reminders = new ArrayList<>();

    public final void loadReminders() {
        reminders.clear();
        List<Reminder> list = OfflineStore.getSportEvents();
        if (list.size() == 0) {
            // Today at 08:00:00.000 local time, which may already be past when the fragment opens.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            OfflineStore.insertSportEvent(calendar.getTimeInMillis(), "1,2,3,4,5", 0);
            // The interval is 1000 * 3600 * 24 = 86,400,000 ms, one day.
            AlarmScheduler.scheduleRepeatingTimer(getContext(), calendar.getTimeInMillis(), 1000L * 3600L * 24L);
            list = OfflineStore.getSportEvents();
        }
        if (list != null && list.size() > 0) {
            reminders.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public final void setupViews(View view) {
        view.findViewById(R.id.add_notification)
                .setOnClickListener((v) -> {
                    // The picker opens at the current time, and seconds and milliseconds are
                    // zeroed so the alarm falls on the whole minute.
                    DialogHelper.showTimePicker(getContext(), (view1, hourOfDay, minute) -> {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // The repeat dialog starts with all seven days, "1,2,3,4,5,6,7".
                        DialogHelper.showRepeatDaysDialog(getContext(), "1,2,3,4,5,6,7", (repeat) -> {
                            OfflineStore.insertSportEvent(calendar.getTimeInMillis(),
                                    repeat, 1);
                            AlarmScheduler.scheduleRepeatingTimer(getContext(), calendar.getTimeInMillis(), 1000L * 3600L * 24L);
                            // Inside the lambda, this is the fragment, so the list reloads from
                            // the store including the new row.
                            refreshReminders(this);
                        });
                    }, Calendar.getInstance());
                });

        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new ItemTiXingAdapter(getContext(), reminders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        setupViews(view);
        loadReminders();
        return view;
    }

    /**
     * The static helper just reloads the given fragment's list from the store.
     */
    public static void refreshReminders(NotificationFragment activity) {
        activity.loadReminders();
    }
}
