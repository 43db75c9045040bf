package app.common;

import app.sensor.steps.SportDataManager;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * The settings dialogs: body metrics, distance unit, step and workout goals, reminder time and
 * repeat days. Each stores what the user confirms and then tells the caller.
 */
public class DialogHelper {

    /**
     * Edits height (cm) and weight (kg). On OK both are stored and today's weight record is
     * written, which the health chart and the weight routine read.
     */
    public static void showBodyMetricsDialog(Context context, SimpleCallback callback) {
        EditText heightInput = createDecimalInput(context, ShareUtils.getHeight());
        EditText weightInput = createDecimalInput(context, ShareUtils.getWeight());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(context, 20);
        layout.setPadding(padding, padding / 2, padding, 0);
        layout.addView(createLabel(context, "Height (cm)"));
        layout.addView(heightInput);
        layout.addView(createLabel(context, "Weight (kg)"));
        layout.addView(weightInput);
        new AlertDialog.Builder(context)
                .setTitle("Body metrics")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String heightText = heightInput.getText().toString();
                    String weightText = weightInput.getText().toString();
                    if (TextUtils.isEmpty(heightText) || TextUtils.isEmpty(weightText)) {
                        return;
                    }
                    float height;
                    float weight;
                    try {
                        height = Float.parseFloat(heightText);
                        weight = Float.parseFloat(weightText);
                    } catch (NumberFormatException e) {
                        // Text that is no number, such as a lone ".", is refused as an empty field is.
                        return;
                    }
                    PreferenceStore.getInstance().putFloat("key_now_height", height);
                    PreferenceStore.getInstance().putFloat("key_now_weight", weight);
                    SportDataManager.getInstance().addSample(DateTimeUtils.startOfDay(System.currentTimeMillis()), weight, height);
                    callback.onConfirm();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Picks kilometres (0) or miles (1) for "key_distance_unit_type".
     */
    public static void showDistanceUnitDialog(Context context, SimpleCallback callback) {
        int current = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
        new AlertDialog.Builder(context)
                .setTitle("Distance unit")
                .setSingleChoiceItems(new String[]{"km", "miles"}, current, (dialog, which) -> {
                    PreferenceStore.getInstance().putInt("key_distance_unit_type", which);
                    dialog.dismiss();
                    callback.onConfirm();
                })
                .show();
    }

    /**
     * Sets the daily step goal, "key_action_step" (5000 until set).
     */
    public static void showStepGoalDialog(Context context, SimpleCallback callback) {
        showGoalDialog(context, "Step goal", "key_action_step", 5000, callback);
    }

    /**
     * Sets the daily workout goal in minutes, "key_action_workout" (0 leaves the plan's own goal).
     */
    public static void showWorkoutGoalDialog(Context context, SimpleCallback callback) {
        showGoalDialog(context, "Workout goal (min)", "key_action_workout", 0, callback);
    }

    /**
     * A time picker opened at the hour and minute of the given calendar.
     */
    public static void showTimePicker(Context context, TimePickerDialog.OnTimeSetListener listener, Calendar calendar) {
        new TimePickerDialog(context, R.style.TimePickerStyle, listener,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(context)).show();
    }

    /**
     * Picks the weekdays a reminder repeats on. Days are the numbers 1 (Monday) to 7 (Sunday),
     * comma-separated in week order, as in "1,2,3,4,5"; the checked ones go back on OK.
     */
    public static void showRepeatDaysDialog(Context context, String days, SelectionCallback callback) {
        String[] weekdays = DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays();
        String[] names = new String[7];
        boolean[] checked = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // Calendar numbers Sunday 1 to Saturday 7, so day i + 1 of a Monday-first week is
            // Calendar day (i + 1) % 7 + 1.
            names[i] = weekdays[(i + 1) % 7 + 1];
        }
        if (!TextUtils.isEmpty(days)) {
            for (String day : days.split(",")) {
                checked[Integer.parseInt(day.trim()) - 1] = true;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("Repeat")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    StringBuilder repeat = new StringBuilder();
                    for (int i = 0; i < 7; i++) {
                        if (checked[i]) {
                            if (repeat.length() > 0) {
                                repeat.append(',');
                            }
                            repeat.append(i + 1);
                        }
                    }
                    callback.onSelected(repeat.toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for a whole number above zero and stores it as the int preference key.
     */
    private static void showGoalDialog(Context context, String title, String key, int defValue, SimpleCallback callback) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        int current = PreferenceStore.getInstance().getInt(key, defValue);
        if (current > 0) {
            input.setText(String.valueOf(current));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    int value = Integer.parseInt(text);
                    if (value <= 0) {
                        return;
                    }
                    PreferenceStore.getInstance().putInt(key, value);
                    callback.onConfirm();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static EditText createDecimalInput(Context context, float value) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(String.format(Locale.US, "%.1f", value));
        return input;
    }

    private static TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        return label;
    }
}
