package com.hg.fitkeep.walk.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.QueuedWork;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Achievements;
import app.common.ActivityStack;
import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.data.SportSummary;
import app.sensor.steps.SportDataManager;

import com.hg.fitkeep.walk.fit.activity.AchieveDetailsActivity;
import com.hg.fitkeep.walk.fit.activity.AchieveItemActivity;
import com.hg.fitkeep.walk.fit.activity.AchievementActivity;
import com.hg.fitkeep.walk.fit.activity.FeedBackActivity;
import com.hg.fitkeep.walk.fit.activity.StepGradeActivity;
import com.hg.fitkeep.walk.fit.activity.StepGradeShowAchieveActivity;
import com.hg.fitkeep.walk.fit.model.AchieveModel;
import com.hg.fitkeep.walk.fit.view.RateV2Dialog;
import com.hg.fitkeep.walk.fit.view.WalkLevelView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    @Before
    public void freshStores() {
        // Singletons and static flags outlive a test; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.alarmClockDao = null;
        SportRepository.drinkWaterDao = null;
        SportDataManager.instance = null;
        ActivityStack.activities.clear();
        MainActivity.instance = null;
        AchieveItemActivity.destroyed = false;
        StepGradeShowAchieveActivity.rateDialogPending = false;
    }

    /** Saves a day as SportDataManager does: distance holds the steps, steps the metres. */
    private static void saveDay(int daysAgo, int steps, int metres) {
        long day = DateTimeUtils.addDays(System.currentTimeMillis(), -daysAgo) / 1000;
        SportRepository.getInstance().updateSport(new SportSummary(day, "100000", 0, metres, 0, steps));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int progress(Activity activity, int id) {
        return ((ProgressBar) activity.findViewById(id)).getProgress();
    }

    @Test
    public void savedDaysShowTheEarnedBadgesAndTheLevel() {
        // Three days in a row: 27,000 steps and 20 km in all, 12,000 steps today.
        saveDay(2, 7000, 5000);
        saveDay(1, 8000, 6000);
        saveDay(0, 12000, 9000);

        Activity activity = Robolectric.buildActivity(AchievementActivity.class).setup().get();

        // Level by total steps: 25,000 reached, 55,000 next.
        assertEquals("S3", text(activity, R.id.id_current_level_text));
        assertEquals("Hiker", text(activity, R.id.id_next_challenge_name));
        assertEquals(49, progress(activity, R.id.id_level_progress));
        assertNotEquals(-1, PreferenceStore.getInstance().getLong("walk_level_2", -1));
        assertEquals(-1, PreferenceStore.getInstance().getLong("walk_level_3", -1));
        // Next badges: 15,000 steps today, 5 days in a row, a half marathon (21,097 m) in all.
        assertEquals(80, progress(activity, R.id.id_steps_progress));
        assertEquals("Next Achievement：3K to go", text(activity, R.id.id_next_badge_needed_steps));
        assertEquals(60, progress(activity, R.id.id_active_days_progress));
        assertEquals("Next Achievement：2 days to reach", text(activity, R.id.id_next_badge_needed_days));
        assertEquals(94, progress(activity, R.id.id_distance_progress));
        assertEquals("Next Achievement：1KM to reach", text(activity, R.id.id_next_badge_needed_distance));

        activity.findViewById(R.id.id_distance_item).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AchieveDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Longest Distance", details.getStringExtra("type"));
        activity.findViewById(R.id.id_ll_step_grade_view).performClick();
        assertEquals(StepGradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSavedDaysShowLevelOneAndNoBadge() {
        Activity activity = Robolectric.buildActivity(AchievementActivity.class).setup().get();

        assertEquals("S1", text(activity, R.id.id_current_level_text));
        assertEquals("Stroller", text(activity, R.id.id_next_challenge_name));
        assertEquals(0, progress(activity, R.id.id_level_progress));
        assertEquals(0, progress(activity, R.id.id_steps_progress));
        assertEquals(0, progress(activity, R.id.id_distance_progress));

        Achievements.updateAchievements();
        assertTrue(Achievements.getFinishedAchievements().isEmpty());
        assertEquals(24, Achievements.getDistanceAchievement().index);
    }

    @Test
    public void theLastLevelIsShownAsNext() {
        // 600,000 steps: level 6 reached, level 7 (1,000,000) next.
        saveDay(0, 600000, 450000);

        Activity activity = Robolectric.buildActivity(AchievementActivity.class).setup().get();

        assertEquals("S6", text(activity, R.id.id_current_level_text));
        assertEquals("Globetrotter", text(activity, R.id.id_next_challenge_name));
        assertEquals(60, progress(activity, R.id.id_level_progress));
    }

    @Test
    public void finishedAchievementsOfTheDayAreStored() throws Exception {
        saveDay(2, 1000, 500);
        saveDay(1, 1000, 500);
        saveDay(0, 3500, 2600);
        Achievements.updateAchievements();
        QueuedWork.waitToFinish();
        // More steps later the same day finish one more; nothing else is stored then.
        saveDay(0, 5200, 2600);
        Achievements.updateAchievements();

        List<Integer> finished = new ArrayList<>();
        for (AchieveModel model : Achievements.getFinishedAchievements()) {
            finished.add(model.index);
        }
        finished.sort(null);
        // 3,000 and 5,000 steps today, 3 days in a row.
        assertEquals(List.of(0, 1, 8), finished);

        // And so they are on disk, not only in the store's memory.
        QueuedWork.waitToFinish();
        File file = new File(RuntimeEnvironment.getApplication().getDataDir(),
                "shared_prefs/" + RuntimeEnvironment.getApplication().getPackageName() + "_preferences.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<string>1</string>"));
        assertTrue(xml, xml.contains("<string>8</string>"));
    }

    @Test
    public void detailsListMarksEarnedAndUnearnedAchievements() {
        // One day, today: 7 km.
        saveDay(0, 9000, 7000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AchieveDetailsActivity.class)
                .putExtra("type", "Longest Distance");
        Activity details = Robolectric.buildActivity(AchieveDetailsActivity.class, intent).setup().get();
        RecyclerView list = details.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals(8, list.getAdapter().getItemCount());
        View earned = list.findViewHolderForAdapterPosition(0).itemView;
        View unearned = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("5 km walked", ((TextView) earned.findViewById(R.id.achieve_name)).getText().toString());
        assertEquals("Achievement finished！", ((TextView) earned.findViewById(R.id.achieve_value)).getText().toString());
        assertEquals(View.INVISIBLE, earned.findViewById(R.id.achieve_progress).getVisibility());
        assertEquals("10 km walked", ((TextView) unearned.findViewById(R.id.achieve_name)).getText().toString());
        assertEquals(View.VISIBLE, unearned.findViewById(R.id.achieve_progress).getVisibility());
        assertEquals(70, ((ProgressBar) unearned.findViewById(R.id.achieve_progress)).getProgress());

        // Only an earned one opens; with no home screen it opens from the list.
        unearned.performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        earned.performClick();
        Intent item = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(AchieveItemActivity.class.getName(), item.getComponent().getClassName());

        Activity popup = Robolectric.buildActivity(AchieveItemActivity.class, item).setup().get();
        assertEquals("5 km walked", text(popup, R.id.txt_name));
        popup.findViewById(R.id.img_close).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(272, shadowOf(popup).getResultCode());
    }

    @Test
    public void stepGradePopsANewLevelOnceThenOffersTheRating() {
        saveDay(0, 30000, 22000);
        PreferenceStore.getInstance().putInt("app_enter_times", 5);

        Activity grade = Robolectric.buildActivity(StepGradeActivity.class).setup().get();
        assertEquals("Walker", text(grade, R.id.step_grade_achieve_name));
        assertEquals(3, ((WalkLevelView) grade.findViewById(R.id.step_grade_walk_level)).getLevel());
        Intent popupIntent = shadowOf(grade).getNextStartedActivity();
        assertEquals(StepGradeShowAchieveActivity.class.getName(), popupIntent.getComponent().getClassName());
        assertEquals(3, popupIntent.getIntExtra("level", 0));
        // The same level is not popped again.
        Activity again = Robolectric.buildActivity(StepGradeActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());

        Activity popup = Robolectric.buildActivity(StepGradeShowAchieveActivity.class, popupIntent).setup().get();
        assertEquals("You reached walk level 3!", text(popup, R.id.show_achieve_level_text));
        popup.findViewById(R.id.show_achieve_close).performClick();
        assertTrue(popup.isFinishing());

        // Back on the level screen the rating is offered once.
        Activity back = Robolectric.buildActivity(StepGradeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(back.getFragmentManager().findFragmentByTag("RateDialog"));
        assertFalse(StepGradeShowAchieveActivity.rateDialogPending);
    }

    private static RateV2Dialog showRateDialog(Activity activity) {
        RateV2Dialog.showDialog(false, activity);
        shadowOf(Looper.getMainLooper()).idle();
        RateV2Dialog dialog = (RateV2Dialog) activity.getFragmentManager().findFragmentByTag("RateDialog");
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void notEnjoyingGoesToFeedbackAndEndsThePrompts() {
        Activity activity = Robolectric.buildActivity(StepGradeActivity.class).setup().get();
        assertTrue(RateV2Dialog.shouldShowRateDialog());
        assertFalse(RateV2Dialog.shouldShowRateDialog());

        RateV2Dialog dialog = showRateDialog(activity);
        dialog.laterCard.performClick();
        assertEquals(View.VISIBLE, dialog.thanksLayer.getVisibility());
        dialog.feedbackCard.performClick();

        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RateV2Dialog.hasRatedOrFeedback());
        PreferenceStore.getInstance().putLong("KEY_RATE_DIALOG_SHOW_BEGIN_TIME", 0);
        assertFalse(RateV2Dialog.shouldShowRateDialog());
    }

    @Test
    public void lowStarsThankWhileFiveStarsOpenTheStore() {
        Activity activity = Robolectric.buildActivity(StepGradeActivity.class).setup().get();

        RateV2Dialog low = showRateDialog(activity);
        low.hintCard.performClick();
        assertEquals(View.VISIBLE, low.completedLayer.getVisibility());
        low.star2.performClick();
        low.submitCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(RateV2Dialog.hasRatedOrFeedback());

        RateV2Dialog high = showRateDialog(activity);
        high.hintCard.performClick();
        high.star5.performClick();
        high.submitCard.performClick();
        assertEquals(View.VISIBLE, high.emptyLayer.getVisibility());
        high.googleCard.performClick();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());
        assertTrue(RateV2Dialog.hasRatedOrFeedback());
    }
}
