package com.hg.fitkeep.walk.fit.activity.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.BillingManager;
import app.common.DateTimeUtils;
import app.common.HeartRateRepository;
import app.common.PreferenceStore;
import app.common.RemoteConfigHelper;
import app.common.SportDataLoader;
import app.common.SubscribeLauncher;
import app.common.SubscriptionStore;
import app.data.SportDay;
import app.remoteconfig.FlurryConfigFetcher;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.SplashActivity;
import com.hg.fitkeep.walk.fit.activity.SportReportActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartHistoryActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;
import com.hg.fitkeep.walk.fit.activity.workout.DaySportListActivity;
import com.hg.fitkeep.walk.fit.activity.workout.DoingSportActivity;
import com.hg.fitkeep.walk.fit.model.HeartRateModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The paywalls and the checks they guard. No store answers here, so billing never becomes ready:
 * a purchase tap only asks the user to wait, and the paid status comes only from the test's own
 * SubscriptionStore call.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private static final String BUSY = "Billing System is busy, Please wait a moment.";

    @Before
    public void freshState() {
        // Singletons outlive each test's application.
        PreferenceStore.instance = null;
        SubscriptionStore.instance = null;
        HeartRateRepository.instance = null;
        RemoteConfigHelper.remoteConfig = null;
        MainActivity.instance = null;
        BillingManager.billingReady = false;
    }

    @Test
    public void unpaidWorkoutStartReachesThePaywallWherePurchaseUnlocksNothing() {
        DaySportListActivity dayList = openDayList();
        dayList.actionButton.performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean("has_click_homework_start", false));
        IntentForResult toPaywall = startedForResult(dayList);
        assertEquals(DaySportListActivity.startRequestCode, toPaywall.requestCode);
        assertEquals(0, toPaywall.intent.getIntExtra("isStartpage", -1));

        SubscribeVideoActivity paywall = Robolectric.buildActivity(SubscribeVideoActivity.class, toPaywall.intent).setup().get();
        paywall.purchaseButton.performClick();
        idle();
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        assertFalse(WalkApplication.getInstance().isSubscribed());

        // The restore button only reports the status.
        paywall.subscribeButton.performClick();
        assertEquals(paywall.getString(R.string.guide_activity_failure_txt), ShadowToast.getTextOfLatestToast());

        paywall.closeButton.performClick();
        assertTrue(paywall.isFinishing());
        assertNull(shadowOf(paywall).getNextStartedActivity());
        shadowOf(dayList).receiveResult(toPaywall.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(dayList).getNextStartedActivity());
        assertFalse(WalkApplication.getInstance().isSubscribed());
    }

    @Test
    public void paidWorkoutStartGoesThrough() {
        DaySportListActivity dayList = openDayList();
        dayList.actionButton.performClick();
        IntentForResult toPaywall = startedForResult(dayList);
        SubscribeVideoActivity paywall = Robolectric.buildActivity(SubscribeVideoActivity.class, toPaywall.intent).setup().get();

        // The purchase screen returns after the store confirmed the purchase.
        SubscriptionStore.getInstance().setSubStatus(3);
        paywall.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(paywall.getString(R.string.guide_activity_success_txt), ShadowToast.getTextOfLatestToast());
        assertTrue(paywall.isFinishing());
        assertEquals(HeartRateActivity.loginRequestCode, shadowOf(paywall).getResultCode());

        // The day list replays the Start tap, which now starts the workout.
        shadowOf(dayList).receiveResult(toPaywall.intent, shadowOf(paywall).getResultCode(), null);
        assertEquals(DoingSportActivity.class.getName(), shadowOf(dayList).getNextStartedActivity().getComponent().getClassName());
        dayList.actionButton.performClick();
        assertEquals(DoingSportActivity.class.getName(), shadowOf(dayList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heartHistoryAndTheFourthMeasurementAreForSubscribers() {
        PreferenceStore.getInstance().putBoolean("has_show_rate_guide", true);
        HeartRateRepository.getInstance().save(new HeartRateModel(80, System.currentTimeMillis(), 0, "80,80"));
        HeartRateActivity heart = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        View historyTip = heart.historyList.getLayoutManager().findViewByPosition(0).findViewById(R.id.guide_tip);

        historyTip.performClick();
        IntentForResult toPaywall = startedForResult(heart);
        assertEquals(HeartRateActivity.historyRequestCode, toPaywall.requestCode);
        SubscribeVideoActivity paywall = Robolectric.buildActivity(SubscribeVideoActivity.class, toPaywall.intent).setup().get();
        assertEquals(paywall.getString(R.string.guide_activity_new_title), paywall.titleText.getText().toString());
        paywall.purchaseButton.performClick();
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        paywall.onBackPressed();
        assertTrue(paywall.isFinishing());
        shadowOf(heart).receiveResult(toPaywall.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(heart).getNextStartedActivity());

        // Three measurements a day are free; the fourth opens the paywall.
        PreferenceStore.getInstance().putInt("heart_times_" + DateTimeUtils.getCurrentDateString(), 3);
        heart.startCheckBox.setChecked(true);
        assertFalse(heart.startCheckBox.isChecked());
        assertEquals(HeartRateActivity.loginRequestCode, startedForResult(heart).requestCode);

        SubscriptionStore.getInstance().setSubStatus(3);
        historyTip.performClick();
        assertEquals(HeartHistoryActivity.class.getName(), shadowOf(heart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheStartPagePaywallOpensMainAndRecordsItWasShown() {
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeLauncher.launchSubscribe(welcome, 1);
        ActivityController<SubscribeVideoActivity> controller = Robolectric.buildActivity(SubscribeVideoActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        SubscribeVideoActivity paywall = controller.get();
        assertEquals(255f, paywall.closeButton.getImageAlpha(), 0f);

        paywall.closeButton.performClick();
        Intent main = shadowOf(paywall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(paywall.isFinishing());

        // The first paywall closed stores "shown" (1) once.
        controller.pause().stop().destroy();
        assertEquals(1, PreferenceStore.getInstance().getInt("key_begin_subscribe_status", -1));
        assertTrue(PreferenceStore.getInstance().getBoolean("key_begin_subscribe_is_show", false));
    }

    @Test
    public void backIsBlockedOnlyForSubscribersWhenTheStartPageFlagIsSet() {
        WalkApplication.getInstance().getSharedPreferences("profile_config", Context.MODE_PRIVATE)
                .edit().putInt(FlurryConfigFetcher.startPageKey, 1).commit();
        SubscribeVideoActivity unpaid = Robolectric.buildActivity(SubscribeVideoActivity.class).setup().get();
        unpaid.onBackPressed();
        assertTrue(unpaid.isFinishing());

        SubscriptionStore.getInstance().setSubStatus(3);
        SubscribeVideoActivity paid = Robolectric.buildActivity(SubscribeVideoActivity.class).setup().get();
        assertEquals(25, paid.closeButton.getImageAlpha());
        paid.onBackPressed();
        assertFalse(paid.isFinishing());
        paid.closeButton.performClick();
        assertTrue(paid.isFinishing());
    }

    @Test
    public void variantsBAndCShowCloseAfterThreeSecondsAndGoToMainFromTheStartPage() {
        Intent startPage = new Intent().putExtra("isStartpage", 1);
        // Created and resumed only: making them visible lets the looper's clock run on.
        SubscribeVideoBActivity b = Robolectric.buildActivity(SubscribeVideoBActivity.class,
                startPage.setClass(RuntimeEnvironment.getApplication(), SubscribeVideoBActivity.class)).create().start().resume().get();
        SubscribeVideoCActivity c = Robolectric.buildActivity(SubscribeVideoCActivity.class,
                startPage.setClass(RuntimeEnvironment.getApplication(), SubscribeVideoCActivity.class)).create().start().resume().get();
        assertEquals(View.INVISIBLE, b.closeButton.getVisibility());
        assertEquals(View.INVISIBLE, c.closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, b.closeButton.getVisibility());
        assertEquals(View.VISIBLE, c.closeButton.getVisibility());

        b.subscribeContainer.performClick();
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        c.subscribeButton.performClick();
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        assertFalse(WalkApplication.getInstance().isSubscribed());

        b.closeButton.performClick();
        c.closeButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachLinkOpensItsOwnPage() {
        SubscribeVideoActivity paywall = Robolectric.buildActivity(SubscribeVideoActivity.class).setup().get();
        assertEquals(paywall.getString(R.string.the_doc_address_for_privacy), openedBy(paywall, R.id.privacy_policy, "Privacy policy"));
        assertEquals("https://docs.example/terms/", openedBy(paywall, R.id.term_of_use, "Terms of use"));
        assertEquals("https://docs.example/cancel-refund/", openedBy(paywall, R.id.cancelAndRefund, "Cancel and refund"));
    }

    @Test
    public void remoteConfigOffersTheDiscountOnTheReportsFirstBack() {
        // An install from a paid campaign whose user tapped a workout's Start.
        WalkApplication.getInstance().getSharedPreferences("common_preference", Context.MODE_PRIVATE)
                .edit().putString("key_user_type", "fb").commit();
        PreferenceStore.getInstance().putBoolean("has_click_homework_start", true);
        startSplash();
        assertTrue(PreferenceStore.getInstance().getBoolean("should_show_sub_discount_dialog", false));

        SportReportActivity report = Robolectric.buildActivity(SportReportActivity.class).setup().get();
        report.onBackPressed();
        IntentForResult toDiscount = startedForResult(report);
        assertEquals(SubscribeDiscountBActivity.class.getName(), toDiscount.intent.getComponent().getClassName());
        SubscribeDiscountBActivity discount = Robolectric.buildActivity(SubscribeDiscountBActivity.class, toDiscount.intent).setup().get();
        discount.findViewById(R.id.btn_start).performClick();
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        discount.findViewById(R.id.btnClose).performClick();
        assertTrue(discount.isFinishing());
        // Unpaid, the report closes without going on into the plan.
        shadowOf(report).receiveResult(toDiscount.intent, Activity.RESULT_CANCELED, null);
        assertTrue(report.isFinishing());
        assertNull(shadowOf(report).getNextStartedActivity());

        // A subscriber is not flagged again.
        PreferenceStore.getInstance().putBoolean("should_show_sub_discount_dialog", false);
        SubscriptionStore.getInstance().setSubStatus(3);
        startSplash();
        assertFalse(PreferenceStore.getInstance().getBoolean("should_show_sub_discount_dialog", false));
    }

    @Test
    public void leavingAPlanOpenedFromOutsideOffersTheDiscountThenMain() {
        DiscountDialogActivity invite = Robolectric.buildActivity(DiscountDialogActivity.class).setup().get();
        invite.findViewById(R.id.btn_start).performClick();
        DaySportListActivity dayList = Robolectric.buildActivity(DaySportListActivity.class,
                shadowOf(invite).getNextStartedActivity()).setup().get();

        dayList.onBackPressed();
        IntentForResult toDiscount = startedForResult(dayList);
        assertEquals(SubscribeDiscountActivity.class.getName(), toDiscount.intent.getComponent().getClassName());
        SubscribeDiscountActivity discount = Robolectric.buildActivity(SubscribeDiscountActivity.class, toDiscount.intent).setup().get();
        assertEquals("$1.25", ((TextView) discount.findViewById(R.id.due_price)).getText().toString());
        discount.findViewById(R.id.btn_start).performClick();
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        discount.findViewById(R.id.btnClose).performClick();

        shadowOf(dayList).receiveResult(toDiscount.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(dayList).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dayList.isFinishing());
        assertFalse(WalkApplication.getInstance().isSubscribed());
    }

    private static DaySportListActivity openDayList() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SportDay day = SportDataLoader.getInstance().loadDayActions().get(0);
        DaySportListActivity.startForResult(home, day.id, day.title, day.remark, day.subtitle, day.items, 2, 0);
        return Robolectric.buildActivity(DaySportListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The splash runs its start-up work; it is closed before it moves on. */
    private static void startSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        idle();
        splash.destroy();
    }

    /** The screen that the activity started for a result; the started list is emptied. */
    private static IntentForResult startedForResult(Activity activity) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return started;
    }

    private static String openedBy(Activity activity, int id, String label) {
        TextView link = activity.findViewById(id);
        assertEquals(label, link.getText().toString());
        link.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
