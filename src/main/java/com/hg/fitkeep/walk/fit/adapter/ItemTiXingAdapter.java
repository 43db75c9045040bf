/*
 * Binds Reminder rows into the item_reminder layout and turns each row's controls into edits of
 * that Reminder. Every edit follows the same order: change the Reminder object, persist it through
 * OfflineStore, then ask the RecyclerView to redraw. The switch maps to the type field, the time
 * text opens a time picker, the label text opens a dialog that replaces the message, and the
 * delete icon removes the entry from OfflineStore and the list. The holder caches the four child
 * views so binding skips repeated lookups.
 */
package com.hg.fitkeep.walk.fit.adapter;

import app.data.Reminder;
import app.common.DialogHelper;
import app.common.DateTimeUtils;
import app.common.SelectionCallback;
import app.common.OfflineStore;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hg.fitkeep.walk.fit.R;

import java.util.Calendar;
import java.util.List;

/**
 * Shows one row per Reminder from a list it shares with the caller; edits are written to
 * OfflineStore and to the shared objects themselves.
 */
public class ItemTiXingAdapter extends RecyclerView.Adapter<ItemTiXingAdapter.TiXingHolder> {



    private List<Reminder> items;
    private Context context;
    /**
     * The list is stored as given, so removals made here appear in the caller's list, and changes
     * the caller makes show up after a notify call.
     */
    public ItemTiXingAdapter(Context context,List<Reminder> list){
        this.context = context;
        this.items = list;
    }


    @NonNull
    @Override
    public TiXingHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        TiXingHolder holder = new TiXingHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_reminder, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TiXingHolder holder, int position) {

       // A null entry skips all binding.
       final Reminder reminder = items.get(position);
       if (reminder != null){
           // The listener is cleared first because this holder may be recycled from another row;
           // otherwise setChecked could fire the old row's listener and write its type to storage.
           holder.enabledSwitch.setOnCheckedChangeListener(null);
           // Type 1 means switched on and any other value shows it off, while toggling writes back
           // only 1 or 0.
           holder.enabledSwitch.setChecked(reminder.getType()==1);
           holder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   reminder.setType(isChecked?1:0);
                   OfflineStore.updateSportEvent(reminder);
                   notifyItemChanged(position);
               }
           });
           holder.deleteButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    // Deletion goes to storage before the in-memory list, and the whole list is
                    // redrawn because positions after the removed row shift.
                    OfflineStore.deleteSportEvent(reminder);
                    items.remove(reminder);
                    notifyDataSetChanged();
               }
           });

           holder.timeText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Starting from the stored time keeps its date, seconds and milliseconds, and
                   // only hour and minute are overwritten, so picking 08:15 on Tuesday 07:30:45
                   // gives Tuesday 08:15:45.
                   final Calendar instance = Calendar.getInstance();
                   instance.setTimeInMillis(reminder.getTime());
                   DialogHelper.showTimePicker(context, new TimePickerDialog.OnTimeSetListener() {
                       @Override
                       public void onTimeSet(TimePicker timePicker, int i, int i1) {
                           instance.set(Calendar.HOUR_OF_DAY,i);
                           instance.set(Calendar.MINUTE,i1);
                           reminder.setTime(instance.getTimeInMillis());
                           OfflineStore.updateSportEvent(reminder);
                           notifyItemChanged(position);
                       }
                   }, instance);
               }
           });

           holder.labelText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The current message is the dialog's starting value, and the chosen string
                   // replaces it whole.
                   DialogHelper.showRepeatDaysDialog(context, reminder.getMessage(), new SelectionCallback() {
                       @Override
                       public void onSelected(String string) {
                           reminder.setMessage(string);
                           OfflineStore.updateSportEvent(reminder);
                           notifyItemChanged(position);
                       }
                   });
               }
           });

           // The message is shown after convertWeekdayNumbersToNames, and the time through
           // formatTime with TIME_PATTERN.
           holder.labelText.setText(DateTimeUtils.convertWeekdayNumbersToNames(reminder.getMessage()));
           holder.timeText.setText(DateTimeUtils.formatTime(reminder.getTime(), DateTimeUtils.TIME_PATTERN));
       }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    public static class TiXingHolder extends RecyclerView.ViewHolder{
        public TextView timeText,labelText;
        public SwitchCompat enabledSwitch;
        public ImageView deleteButton;

        public TiXingHolder(@NonNull View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.time_text);
            labelText = itemView.findViewById(R.id.label_text);
            enabledSwitch = itemView.findViewById(R.id.enabled_switch);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }
}
