package com.hg.fitkeep.walk.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.common.ActivityStack;
import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.data.DrinkWater;
import app.ui.InputDialog;
import app.ui.dialog.AnimatedChoiceDialog;
import app.ui.dialog.NumberInputDialog;
import app.ui.dialog.OkDialog;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.fragment.DrinkWaterFragment;
import com.hg.fitkeep.walk.fit.fragment.HealthFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The drink-water page (DrinkWaterActivity with DrinkWaterFragment) and the reminder popup's
 * Drink button. Every add by the button ends in FullAdUtil, which stops where it looks up a
 * platform name in the empty packed string table; the tests say where.
 */
@RunWith(RobolectricTestRunner.class)
public class DrinkWaterTest {

    private Application app;

    @Before
    public void reset() {
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.alarmClockDao = null;
        SportRepository.drinkWaterDao = null;
        ActivityStack.activities.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addingDrinksRaisesTheTotalTheWaveAndTheHealthChart() throws Exception {
        // One drink was added on an earlier visit, so the next add is the second: the full-screen
        // ad's turn.
        PreferenceStore.getInstance().putInt("key_drink_tap_count", 1);
        DrinkWaterFragment page = open(new Intent());
        // The first-run hint comes up over the add button.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.tourGuide);

        page.editMlView.performClick();
        AnimatedChoiceDialog cups = (AnimatedChoiceDialog) ShadowDialog.getLatestDialog();
        cups.animation300.performClick();
        cups.okButton.performClick();
        assertEquals(300, WalkApplication.getInstance().getRequestInterval());

        page.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(page.tourGuide);
        assertTrue(PreferenceStore.getInstance().getBoolean("key_add_water_tip", false));
        assertEquals("300", page.mlText.getText().toString());
        assertEquals(0.1f, page.waveView.getWaterLevelRatio(), 0.001f);
        assertEquals(1, page.records.size());
        // No full-screen ad was loaded, so FullAdUtil shows the page's own dialog in its place.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OkDialog);

        // The third add loads a full-screen ad: that is where the add stops.
        page.addButton.performClick();
        assertStopsAtPlatformName(shadowOf(Looper.getMainLooper())::idle);
        assertEquals("600", page.mlText.getText().toString());
        assertEquals(600, totalToday());

        SportReportActivity report = Robolectric.buildActivity(SportReportActivity.class).setup().get();
        report.mRecordFragment.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        HealthFragment health = (HealthFragment) report.mRecordFragment.fragments.get(1);
        // The last of the seven bars is today.
        assertEquals(600f, health.stepChartView.barChart.getData().getDataSets().get(0).getEntries().get(6).getY(), 0f);
    }

    @Test
    public void editingAndDeletingADrinkChangeTheListAndTheTotal() {
        long today = DateTimeUtils.startOfDay(System.currentTimeMillis());
        SportRepository.getInstance().updateDrinkWater(new DrinkWater(null, "", 250, today + 1000));
        SportRepository.getInstance().updateDrinkWater(new DrinkWater(null, "", 400, today + 2000));
        DrinkWaterFragment page = open(new Intent());
        assertEquals(650, page.drankAmount);
        // Newest first, below the header: the 250 ml drink is the second row.
        assertEquals(250, page.records.get(1).getAmount());

        rowMenu(page, 2, R.id.menu_edit);
        InputDialog edit = (InputDialog) ShadowDialog.getLatestDialog();
        edit.input.setText("0");
        edit.okButton.performClick();
        assertTrue(edit.isShowing());
        edit.input.setText("300");
        edit.okButton.performClick();
        assertFalse(edit.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("700", page.mlText.getText().toString());
        assertEquals(700, totalToday());

        rowMenu(page, 1, R.id.menu_delete);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, page.records.size());
        assertEquals(300, page.records.get(0).getAmount());
        assertEquals("300", page.mlText.getText().toString());
        assertEquals(300, totalToday());
    }

    @Test
    public void remindersSetFromThePageBringTheNextReminderRow() {
        DrinkWaterFragment page = open(new Intent());
        assertTrue(page.records.isEmpty());
        page.reminderView.performClick();
        Intent toReminders = shadowOf(page.getActivity()).getNextStartedActivity();
        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class, toReminders).setup().get();
        reminders.addBtn.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reminders.finish();
        shadowOf(page.getActivity()).receiveResult(toReminders, shadowOf(reminders).getResultCode(), null);

        // The list gains the placeholder row on top, which shows the next reminder and the cup.
        assertEquals(1, page.records.size());
        View row = row(page, 1);
        assertEquals("09:05", ((TextView) row.findViewById(R.id.next_hour_time)).getText().toString());
        assertEquals("200ml", ((TextView) row.findViewById(R.id.next_time)).getText().toString());
    }

    @Test
    public void goalDialogRefusesEmptyAndZero() {
        SportRepository.getInstance().addDrinkWater(250);
        DrinkWaterFragment page = open(new Intent());
        page.goalText.performClick();
        NumberInputDialog goal = (NumberInputDialog) ShadowDialog.getLatestDialog();
        goal.confirmButton.performClick();
        goal.numberInput.setText("0");
        goal.confirmButton.performClick();
        assertTrue(goal.isShowing());
        assertEquals(3000, PreferenceStore.getInstance().getInt("key_plan_drink_water", 3000));

        goal.numberInput.setText("1000");
        goal.confirmButton.performClick();
        assertFalse(goal.isShowing());
        assertEquals(1000, PreferenceStore.getInstance().getInt("key_plan_drink_water", 3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.25f, page.waveView.getWaterLevelRatio(), 0.001f);
    }

    @Test
    public void reminderPopupsDrinkOpensMainThatOpensThePageWhichAddsTheDrink() {
        TimeToDrinkTopActivity popup = Robolectric.buildActivity(TimeToDrinkTopActivity.class).setup().get();
        popup.drinkButton.performClick();
        assertTrue(popup.isFinishing());
        Intent main = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("MAIN_ITEM", 0));
        assertEquals("outside_in_top", main.getStringExtra("outside_in_top"));

        // Main stops in onResume on the empty string table (StepCounterServices) before it opens
        // the page; the page is opened here with the extras Main hands on. A second after it
        // opens it presses its own add button, adds the drink as the press ends and, half a
        // second later, loads the full-screen ad: the stop.
        ActivityController<DrinkWaterActivity> opened = Robolectric.buildActivity(DrinkWaterActivity.class,
                new Intent(app, DrinkWaterActivity.class).putExtras(main));
        assertStopsAtPlatformName(opened::setup);
        DrinkWaterFragment page = fragment(opened.get());
        assertEquals("outside_in_top", page.outsideInTop);
        assertEquals(1, PreferenceStore.getInstance().getInt("key_drink_outside_count", 0));
        assertEquals(200, page.drankAmount);
        assertEquals(200, totalToday());
    }

    private static DrinkWaterFragment open(Intent intent) {
        return fragment(Robolectric.buildActivity(DrinkWaterActivity.class, intent).setup().get());
    }

    private static DrinkWaterFragment fragment(DrinkWaterActivity activity) {
        return (DrinkWaterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drink_water_container);
    }

    /** The list's row at this adapter position; the header is position 0. */
    private static View row(DrinkWaterFragment page, int adapterPosition) {
        page.recyclerView.scrollToPosition(adapterPosition);
        shadowOf(Looper.getMainLooper()).idle();
        return page.recyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    private static void rowMenu(DrinkWaterFragment page, int adapterPosition, int itemId) {
        row(page, adapterPosition).findViewById(R.id.container).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    private static int totalToday() {
        int total = 0;
        List<DrinkWater> drinks = SportRepository.getInstance().getTodayDrinkWaters();
        for (DrinkWater drink : drinks) {
            total += drink.getAmount();
        }
        return total;
    }

    private static void assertStopsAtPlatformName(Runnable run) {
        try {
            run.run();
            fail("the full-screen ad load ran through");
        } catch (StringIndexOutOfBoundsException e) {
            boolean inPlatformName = false;
            for (StackTraceElement frame : e.getStackTrace()) {
                inPlatformName |= frame.getClassName().endsWith("statistics.constant.PlatformName");
            }
            assertTrue(inPlatformName);
        }
    }
}
