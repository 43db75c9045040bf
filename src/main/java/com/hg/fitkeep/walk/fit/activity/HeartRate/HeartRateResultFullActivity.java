/*
 * Shows the full result of a heart rate measurement: the reading, a band label, a marker on a
 * 55–150 bpm scale and an animated chart, with parts hidden or blurred unless the user is
 * subscribed. start() packs the measurement into intent extras. initEvent binds the views,
 * computes chartWidth and sets up billing and click handlers. initView then reads the extras and
 * fills those views, so it relies on initEvent having run first. Whenever the stored subscription
 * status reaches 3, whether from a billing callback, an activity result or the history link, the
 * screen opens HeartHistoryActivity with chosenIndex and finishes.
 */
package com.hg.fitkeep.walk.fit.activity.HeartRate;

import app.job.UserProfile;
import app.remoteconfig.FlurryConfigFetcher;
import app.common.DateTimeUtils;
import app.common.DensityUtils;
import analytics.flurry.FlurryLogger;
import app.common.BillingManager;
import app.common.SubscriptionStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.hg.fitkeep.walk.fit.view.HeartViewResult;

public class HeartRateResultFullActivity extends BaseActivity {
    public ActionBar actionBar;
    public ImageView icon;

    public TextView typeText;
    public TextView timeText;

    public TextView rateText;
    public TextView adviceText;
    public TextView priceText;
    public View divider;
    public TextView cancelLink;
    public TextView privacyLink;
    public TextView termsLink;
    public TextView historyLink;
    public RelativeLayout subscribeLayout;
    public TextView hintText;
    public TextView unlockText;

    public HeartViewResult heartView;
    public LinearLayout markerLayout;
    public TextView blurText;

    /**
     * Set in initEvent to getSessionGroup() minus 56dp; until then it is 0, and the marker margin
     * in initView would come out as just the negative 16dp offset.
     */
    public int chartWidth = 0;
    /**
     * Read from the "INDEX" extra and passed on to HeartHistoryActivity as "chooseIndex".
     */
    public int chosenIndex = -1;
    public String placement = "a2";
    /**
     * Position of the next value to plot; only message 0 on chartHandler advances it.
     */
    public int sampleIndex = 0;
    /**
     * Holds the "DATAS" extra for subscribers; for everyone else initView swaps in a fixed
     * 11-value sample.
     */
    public int[] heartRates;

    @SuppressLint("HandlerLeak")
    public Handler chartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    heartView.addPoint(heartRates[sampleIndex]);
                    sampleIndex++;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public Runnable sampleRunner = new Runnable() {

        @Override
        public void run() {
            // One message is sent per pass and handled before the next pass 100 ms later, so
            // sampleIndex stays below the array length when the message reads it.
            if (sampleIndex < heartRates.length) {
                chartHandler.sendEmptyMessage(0);
                // Reposting every 100 ms makes the 11-value sample curve draw in about 1.1
                // seconds.
                chartHandler.postDelayed(this, 100);
            }
            else {
                handler.removeCallbacks(sampleRunner);
            }
        }
    };

    /**
     * Extra keys here must match the ones read in initView. The caller gets its result under
     * HeartRateActivity.spareRequestCode.
     */
    public static void start(Activity context, int type, String time, int[] heartRates, int heartRate, int chooseIndex) {
        Intent intent = new Intent(context, HeartRateResultFullActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("TIME", time);
        intent.putExtra("RATE", heartRate);
        intent.putExtra("DATAS", heartRates);
        intent.putExtra("INDEX", chooseIndex);
        context.startActivityForResult(intent, HeartRateActivity.spareRequestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_heartrate_result_full;
    }

    @Override
    public void initView() {
        // The defaults are 60 bpm when "RATE" is missing and -1 when "INDEX" is missing.
        Intent intent                     = getIntent();
        int type                    = intent.getIntExtra("TYPE", 0);
        String time                 = intent.getStringExtra("TIME");
        int heartRate               = intent.getIntExtra("RATE", 60);
                heartRates               = intent.getIntArrayExtra("DATAS");
        chosenIndex                 = intent.getIntExtra("INDEX", -1);


        // Only type 1 changes the title and icon; any other type keeps what the layout defines.
        if (type == 1) {
            typeText.setText(getString(R.string.heart_before_workout));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.heart_workout));
        }

        // Combines today's date with the time string passed in, not a date taken from the
        // measurement.
        timeText.setText(DateTimeUtils.getCurrentDateString()+"   "+time);

        rateText.setText(String.valueOf(heartRate));

        // Subscribers animate their own samples and lose the hint. Non-subscribers keep the hint
        // and get the sample curve drawn in a translucent white.
        if (WalkApplication.getInstance().isSubscribed()) {
            chartHandler.postDelayed(sampleRunner, 100);
            hintText.setVisibility(View.GONE);
        }
        else {
            // Non-subscribers see a faded sample curve instead of their own data
            heartView.setPaintColor("#5fffffff");
            heartRates = new int[] {70, 75, 80, 65, 72, 78, 83, 60, 75, 65, 70};
            chartHandler.postDelayed(sampleRunner, 100);
        }

        String feel = "";

        // Bands: below 86 is normal, 86–116 is health, 117–141 is liger, and 142 and above is
        // serious. For example, 120 bpm gets the liger string.
        if (heartRate < 86) {
            feel = getString(R.string.normal);
        }
        else if (heartRate >= 86 && heartRate < 117) {
            feel = getString(R.string.health);
        }
        else if (heartRate >= 117 && heartRate < 142) {
            feel = getString(R.string.liger);
        }
        else {
            feel = getString(R.string.serious);
        }

        // The span covers the whole label, so the band name is fully blurred for non-subscribers.
        SpannableString blurText1 = new SpannableString(feel);
        MaskFilterSpan span = new MaskFilterSpan(new BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL));
        blurText1.setSpan(span, 0, blurText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (!WalkApplication.getInstance().isSubscribed()) {
            // BlurMaskFilter is not drawn under hardware acceleration, so this view needs a
            // software layer for the blur to appear.
            blurText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            blurText.setText(blurText1);
        }

        int margin = 0;

        // Position the marker along the 55..150 bpm scale
        if (heartRate >= 60 && heartRate <= 150) {
            // Integer math multiplies before dividing to keep precision. For example, with
            // chartWidth 950 and 100 bpm: (100-55)*950/95 = 450, minus 16dp, which roughly centres
            // the marker on the value.
            margin = ((heartRate-55)*chartWidth/95) - DensityUtils.dpToPx(this, 16);
        }
        else if (heartRate > 150) {
            // Anything above 150 is pinned to the right end of the scale. Readings below 60 keep
            // margin 0, the left edge.
            margin = (chartWidth*95/95) - DensityUtils.dpToPx(this, 16);
        }

        RelativeLayout.LayoutParams marketParmas = (RelativeLayout.LayoutParams)markerLayout.getLayoutParams();
        // Only the left margin is replaced; the other margins from the layout stay as they are.
        marketParmas.setMargins(margin, marketParmas.topMargin, marketParmas.rightMargin, marketParmas.bottomMargin);
        markerLayout.setLayoutParams(marketParmas);
    }

    @Override
    public void initEvent() {
        // Buy-users are reported to billing under a different placement label, which
        // onSubscribeClick also reuses.
        if (UserProfile.getInstance().isBuyUser()) {
            placement = "b2";
        }
        // The callback runs after billing setup. If the user is already at status 3 it skips the
        // paywall and goes to history.
        BillingManager.init("heart_rate", placement, this, null, new Action0() {
            @Override
            public void call() {
                if (SubscriptionStore.getInstance().getSubStatus() == 3) {
                    showMessage(getResources().getString(R.string.thanks_purchase));
                    Intent intent = new Intent(HeartRateResultFullActivity.this, HeartHistoryActivity.class);intent.putExtra("chooseIndex", chosenIndex);
                    startActivity(intent);
                    HeartRateResultFullActivity.this.finish();
                }
            }
        });

        // Every view that initView and the click handlers use is looked up here, so none of them
        // is usable before this method runs.
        actionBar = getSupportActionBar();
        actionBar.hide();
        typeText = findViewById(R.id.g_title);
        timeText = findViewById(R.id.g_time);
        icon = findViewById(R.id.icon);
        rateText = findViewById(R.id.g_massage);
        heartView = findViewById(R.id.g_chart);
        markerLayout = findViewById(R.id.marker_lay);
        blurText = findViewById(R.id.texto);
        adviceText = findViewById(R.id.g_advice);

        RelativeLayout resultLayout = findViewById(R.id.result_layout);
        LinearLayout cancel_refund = findViewById(R.id.cancel_refund);
        LinearLayout privacyLayout = findViewById(R.id.privacy_and_term);

        priceText = findViewById(R.id.g_price);
        divider = findViewById(R.id.g_divider);

        historyLink = findViewById(R.id.g_cancel);
        subscribeLayout = findViewById(R.id.g_subscribe);
        hintText = findViewById(R.id.g_hint1);
        unlockText = findViewById(R.id.g_option1);

        // Width of the marker scale in pixels, the base for the margin formula in initView.
        chartWidth = WalkApplication.getInstance().getSessionGroup() - DensityUtils.dpToPx(this, 56);
        cancelLink = findViewById(R.id.g_cancel_refund);
        privacyLink = findViewById(R.id.g_privacy);
        termsLink = findViewById(R.id.g_terms);

        // The yearly price comes from BillingManager and may be empty or stale if billing is not
        // ready yet.
        priceText.setText(String.format(getString(R.string.start_cost), BillingManager.getYearlyPrice()));
        // Must come after cancelLink, privacyLink and termsLink are found above, or the listeners
        // would be set on null.
        bindLinkClicks();

        // Buy-users do not see the advice, divider or price; only other users get the
        // subscribe-now label.
        if(UserProfile.getInstance().isBuyUser()){
            adviceText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        }
        else {
            unlockText.setText(getResources().getString(R.string.start_subscribenow));
        }

        // Subscribers get a barely visible close button, but it stays clickable in both cases.
        if (WalkApplication.getInstance().isSubscribed()) {
            findViewById(R.id.g_close).setAlpha(0.1f);
        }
        else {
            findViewById(R.id.g_close).setAlpha(1f);
        }

        findViewById(R.id.g_close).setOnClickListener((v) -> {
            onCloseClick(v);
        });

        subscribeLayout.setOnClickListener((v) -> {
            onSubscribeClick(v);
        });

        historyLink.setOnClickListener((v) -> {
           onHistoryClick(v);
        });

        WalkApplication.getInstance().applyCustomFont(typeText);
        WalkApplication.getInstance().applyCustomFont(timeText);
        WalkApplication.getInstance().applyCustomFont(rateText);
        WalkApplication.getInstance().applyCustomFont(blurText);
        WalkApplication.getInstance().applyCustomFont(hintText);
        WalkApplication.getInstance().applyCustomFont((TextView)findViewById(R.id.g_hint4));
        WalkApplication.getInstance().applyCustomFont((TextView)findViewById(R.id.g_desc));
        WalkApplication.getInstance().applyCustomFont((TextView)findViewById(R.id.g_option1));

        WalkApplication.getInstance().applyCustomFont((TextView)findViewById(R.id.g_value1));
        WalkApplication.getInstance().applyCustomFont((TextView)findViewById(R.id.g_value2));
        WalkApplication.getInstance().applyCustomFont((TextView)findViewById(R.id.g_value3));

        // Logs a display event under "sub_result" for subscribers and "full_result" for others.
        if (WalkApplication.getInstance().isSubscribed()) {
            FlurryLogger.logEvent("subscribe_page", "heart_rate", "sub_result", "interaction", "display");
        }
        else {
            FlurryLogger.logEvent("subscribe_page", "heart_rate", "full_result", "interaction", "display");
        }
    }

    private void onSubscribeClick(View v) {

        // When billing is not ready, this tap only restarts setup (under the "start_page" label)
        // and shows a wait message; the user has to tap again to buy.
        if (!BillingManager.billingReady) {
            BillingManager.init("start_page", placement, this, null, new Action0() {
                @Override
                public void call() {
                    if (SubscriptionStore.getInstance().getSubStatus() == 3) {
                        showMessage(getResources().getString(R.string.thanks_purchase));
                        Intent intent = new Intent(HeartRateResultFullActivity.this, HeartHistoryActivity.class);
                        intent.putExtra("chooseIndex", chosenIndex);
                        startActivity(intent);
                        HeartRateResultFullActivity.this.finish();
                    }
                }
            });
            showMessage("Billing System is busy, Please wait a moment.");
        }
        else {
            // Starts the yearly purchase flow; its outcome is picked up by the billing callback or
            // onActivityResult.
            openSubscription();
            FlurryLogger.logEvent("subscribe_page", "heart_rate", "sub_result", "interaction", "click");
        }
    }

    private void onCloseClick(View v) {
        this.finish();
    }

    private void onHistoryClick(View v) {
        // Only status 3 may open history. The navigation is delayed 2000 ms so the thank-you toast
        // can be read first.
        if (SubscriptionStore.getInstance().getSubStatus() == 3) {
            showMessage(getResources().getString(R.string.thanks_purchase));
            WalkApplication.postToUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HeartRateResultFullActivity.this, HeartHistoryActivity.class);
                    intent.putExtra("chooseIndex", chosenIndex);
                    startActivity(intent);
                    HeartRateResultFullActivity.this.finish();
                }
            },2000);
        }
        else {
            showMessage(getResources().getString(R.string.start_notsubscribe));
        }
    }

    private void onCancelRefundClick(View v) {
        openUrl("https://policies.example/refund/");
    }

    private void onPrivacyClick(View v) {
        openUrl(getResources().getString(R.string.v2_privacy));
    }

    private void onTermsClick(View v) {
        openUrl("https://policies.example/terms/");
    }

    public final void openUrl(String url){
        // startActivity throws ActivityNotFoundException when nothing can handle the VIEW intent.
        // The catch only logs it, so the tap does nothing.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void openSubscription(){
        // Uses this activity as the host for the yearly purchase flow.
        BillingManager.subscribeYearly(this);
    }

    public final void showMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public final void bindLinkClicks() {
        cancelLink.setOnClickListener((v) -> {
            onCancelRefundClick(v);
        });
        privacyLink.setOnClickListener((v) -> {
            onPrivacyClick(v);
        });
        termsLink.setOnClickListener((v) -> {
            onTermsClick(v);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and result code are ignored. Any returning activity triggers the
        // status-3 check and the jump to history.
        if (SubscriptionStore.getInstance().getSubStatus() == 3) {
            showMessage(getResources().getString(R.string.thanks_purchase));
            Intent intent = new Intent(HeartRateResultFullActivity.this, HeartHistoryActivity.class);
            intent.putExtra("chooseIndex", chosenIndex);
            startActivity(intent);
            HeartRateResultFullActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reads a flag from the shared "profile_config" preferences; MODE_MULTI_PROCESS reloads
        // the file so values written by other processes are seen.
        SharedPreferences sp = WalkApplication.getContext().getSharedPreferences("profile_config", Context.MODE_MULTI_PROCESS);
        if (WalkApplication.getInstance().isSubscribed() && sp.getInt(FlurryConfigFetcher.planKeyD, 0) == 1) {
            // Back navigation is blocked in this configuration
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending sampleRunner posts and queued message 0 so that nothing touches
        // heartView after the activity is gone.
        chartHandler.removeCallbacksAndMessages(null);
        super.onDestroy ();
    }
}
