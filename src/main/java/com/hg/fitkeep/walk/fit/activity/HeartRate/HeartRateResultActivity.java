/*
 * Shows one heart-rate measurement in a dialog-sized window: its type, time and rate, a status
 * text chosen by rate band, a marker along a rate scale, and a trace drawn point by point.
 * Subscribed users see the real data points and the plain status. Other users see a fixed sample
 * trace in a faint paint, blurred status text and a yearly subscription offer. initEvent sizes the
 * window, finds the views and sets chartWidth, all of which initView uses, so initEvent must run
 * first. Three paths check for subscription status 3 and, when it is met, open the history screen
 * with chooseIndex and finish.
 */
package com.hg.fitkeep.walk.fit.activity.HeartRate;

import app.job.UserProfile;
import app.common.DateTimeUtils;
import app.common.DensityUtils;
import analytics.flurry.FlurryLogger;
import app.common.BillingManager;
import app.common.SubscriptionStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.hg.fitkeep.walk.fit.view.HeartViewResult;

import com.hg.fitkeep.walk.fit.R;

public class HeartRateResultActivity extends BaseActivity {
    /**
     * Pixel width of the rate scale, used to place the marker. It is 0 until initEvent sets it to
     * 244dp.
     */
    public int chartWidth = 0;
    public TextView typeText;
    public ImageView iconView;
    public TextView timeText;
    public TextView rateText;
    public HeartViewResult resultView;
    public LinearLayout markerLayout;
    public TextView statusText;
    public TextView secondaryStatusText;
    public TextView hintText;
    public LinearLayout backgroundContainer;
    public LinearLayout premiumContainer;
    public TextView priceText;
    public RelativeLayout subscribeButton;
    public TextView footerText;

    /**
     * Holds the points from the "DATAS" extra, or the fixed sample for non-subscribers; pointIndex
     * is the next point to draw.
     */
    public int[] dataPoints;
    public int chooseIndex = -1;

    public int pointIndex = 0;

    @SuppressLint("HandlerLeak")
    public Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                resultView.addPoint(dataPoints[pointIndex]);
                pointIndex++;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Sends one draw message and reschedules itself every 100 ms while points remain. The message
     * is queued before the next delayed run, so the index has advanced by the time the bound is
     * rechecked. The 11 sample points give 11 draws over about 1.1 s.
     */
    public Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (pointIndex < dataPoints.length) {
                animHandler.sendEmptyMessage(0);
                animHandler.postDelayed(this, 100L);
            } else {
                handler.removeCallbacks(animRunnable);
            }
        }
    };

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Missing extras fall back to type 0, rate 60 and index -1.
        final int type = intent.getIntExtra("TYPE", 0);
        final String time = intent.getStringExtra("TIME");
        final int rate = intent.getIntExtra("RATE", 60);
        dataPoints = intent.getIntArrayExtra("DATAS");
        chooseIndex = intent.getIntExtra("INDEX", -1);

        // Only type 1 changes the label and the icon; every other type keeps what the layout
        // defines.
        if (type == 1) {
            typeText.setText(getString(R.string.heart_rate_manual));
            iconView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_add));
        }

        timeText.setText(DateTimeUtils.getCurrentDateString() + "   " + time);

        rateText.setText(String.valueOf(rate));

        if (WalkApplication.getInstance().isSubscribed()) {
            animHandler.postDelayed(animRunnable, 100L);
            footerText.setVisibility(View.GONE);
        } else {
            resultView.setPaintColor("#5fffffff");
            // Non-subscribers never see their own data points: they are replaced by this fixed
            // sample, which is drawn in a translucent white.
            dataPoints = new int[]{70, 75, 80, 65, 72, 78, 83, 60, 75, 65, 70};
            animHandler.postDelayed(animRunnable, 100L);
        }

        int markPoint = 0;
        String status;
        // Rate bands: below 86 gives hint_1, 86–116 gives hint_2, 117–141 gives hint_3, and 142 or
        // above gives hint_4. For example, a rate of 120 selects hint_3.
        if (rate < 86) {
            status = getString(R.string.hint_1);
        } else if (rate >= 86 && rate < 117) {
            status = getString(R.string.hint_2);
        } else if ( rate >= 117 && rate < 142) {
            status = getString(R.string.hint_3);
        } else {
            status = getString(R.string.hint_4);
        }

        SpannableString ss1;
        ss1 = new SpannableString(status);
        // The blur span covers the whole status string, so none of the text stays readable for
        // non-subscribers.
        ss1.setSpan(new MaskFilterSpan(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL)), 0, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (WalkApplication.getInstance().isSubscribed()) {
            statusText.setText(status);
        } else {
            // 模糊效果需要软件绘制
            statusText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            secondaryStatusText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            statusText.setText(ss1);
            secondaryStatusText.setText(ss1);
        }

        // Fills the format string with the yearly price reported by BillingManager.
        priceText.setText(String.format(getString(R.string.market_interval_annual), BillingManager.getYearlyPrice()));

        // 按心率在 55 ~ 150 区间中的位置计算标记的左边距
        if (rate >= 60 && rate <= 150) {
            markPoint = (rate - 55) * chartWidth / 95 - DensityUtils.dpToPx(this, 12);
        } else if (rate > 150) {
            markPoint = chartWidth * 95/95 - DensityUtils.dpToPx(this, 12);
        }

        // The cast requires the marker's parent to be a RelativeLayout; only the left margin
        // changes, and the other margins are kept.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markerLayout.getLayoutParams();
        params.setMargins(markPoint, params.topMargin, params.rightMargin, params.bottomMargin);
        markerLayout.setLayoutParams(params);
    }

    @Override
    public void initEvent() {
        // Status 3 is taken as a successful subscription. The user is sent to history with
        // chooseIndex, which reopens this record once the data is unlocked.
        BillingManager.init("heart_rate", "sub_result", this, null, new Action0() {
            @Override
            public void call() {
                if (SubscriptionStore.getInstance().getSubStatus() == 3L) {
                    showToast(getResources().getString(R.string.toast_subscribe_ok));
                    Intent intent = new Intent(HeartRateResultActivity.this, HeartHistoryActivity.class);
                    intent.putExtra("chooseIndex", chooseIndex);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // 页面尺寸
        final Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();

        // The window becomes 300dp wide and wraps its content's height, which gives it a
        // dialog-like size.
        params.width = DensityUtils.dpToPx(this, 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Set the window to its new attributes
        win.setAttributes(params);

        // Touching outside the window does not close it; only the close button or a finished
        // subscription does.
        setFinishOnTouchOutside(false);

        typeText = findViewById(R.id.type_text);
        timeText = findViewById(R.id.time_text);
        iconView = findViewById(R.id.icon);
        rateText = findViewById(R.id.rate_text);
        resultView = findViewById(R.id.result_panel);
        markerLayout = findViewById(R.id.marker_layout);
        statusText = findViewById(R.id.status_text);
        secondaryStatusText = findViewById(R.id.secondary_hint);
        hintText = findViewById(R.id.hint_text);
        RelativeLayout buttonLayout = findViewById(R.id.button_layout);
        backgroundContainer = findViewById(R.id.contain_background);
        premiumContainer = findViewById(R.id.premium_container);
        priceText = findViewById(R.id.price_text);
        subscribeButton = findViewById(R.id.subscribe_button);
        footerText = findViewById(R.id.footer_text);

        // Must be set before initView runs, because the marker margin is computed from it.
        chartWidth = DensityUtils.dpToPx(this, 244);

        // Subscribers lose the offer and the hint and get a gradient background. Non-subscribers
        // lose the plain status view and the premium text, so only the blurred secondary status
        // shows.
        if (WalkApplication.getInstance().isSubscribed()) {
            premiumContainer.setVisibility(View.GONE);
            backgroundContainer.setBackground(getResources().getDrawable(R.drawable.gradient_bg));
            hintText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.GONE);
            findViewById(R.id.premium_text).setVisibility(View.GONE);
        }

        // INVISIBLE hides the hint and the price but keeps their space in the layout.
        if (UserProfile.getInstance().isBuyUser()) {
            hintText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.close_button).setOnClickListener((v) -> onCloseClicked(v));
        subscribeButton.setOnClickListener((v) -> onSubscribeClicked(v));

        WalkApplication.getInstance().applyCustomFont(typeText);
        WalkApplication.getInstance().applyCustomFont(timeText);
        WalkApplication.getInstance().applyCustomFont(rateText);
        WalkApplication.getInstance().applyCustomFont(statusText);
        WalkApplication.getInstance().applyCustomFont(secondaryStatusText);
        WalkApplication.getInstance().applyCustomFont(footerText);
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.action_button));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.premium_text));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.cancel_hint_text));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.subscribe_title));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.title_first));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.title_second));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.title_third));

        FlurryLogger.logEvent("subscribe_page", "heart_rate", "full", "interaction", "display");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_rate_result;
    }

    /**
     * The extra keys here are the ones initView reads back. The result is requested with
     * HeartRateActivity.spareRequestCode, which returns to the caller's onActivityResult.
     */
    public static void launch(Activity activity, int type, String time, int[] data, int rate, int index) {
        Intent intent = new Intent(activity, HeartRateResultActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("TIME", time);
        intent.putExtra("RATE", rate);
        intent.putExtra("DATAS", data);
        intent.putExtra("INDEX", index);
        activity.startActivityForResult(intent, HeartRateActivity.spareRequestCode);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onSubscribeClicked(View view) {
        // If billing is not ready yet, it is re-initialised with the same success callback and the
        // tap only shows a toast. The user has to tap again to start the purchase.
        if (!BillingManager.billingReady) {
            BillingManager.init("heart_rate", "sub_result", this, null, new Action0() {
                @Override
                public void call() {
                    if (SubscriptionStore.getInstance().getSubStatus() == 3L) {
                        showToast(getResources().getString(R.string.toast_subscribe_ok));
                        Intent intent = new Intent(HeartRateResultActivity.this, HeartHistoryActivity.class);
                        intent.putExtra("chooseIndex", chooseIndex);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            showToast("Billing System is busy, Please wait a moment.");
            return;
        }

        // The click event is logged after the yearly purchase flow has been started.
        openSubscription();
        FlurryLogger.logEvent("subscribe_page", "heart_rate", "sub_result", "interaction", "click");

    }

    public final void openSubscription() {
        BillingManager.subscribeYearly(this);
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SubscriptionStore.getInstance().getSubStatus() == 3L) {
            showToast(getResources().getString(R.string.toast_subscribe_ok));
            Intent intent = new Intent(this, HeartHistoryActivity.class);
            intent.putExtra("chooseIndex", chooseIndex);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
