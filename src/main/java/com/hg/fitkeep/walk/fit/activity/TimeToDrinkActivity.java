/*
 * Dialog-style drink-water reminder: initEvent binds the buttons and creates the native ad helper.
 * initView then decides whether to load an ad and sizes the window to full width and content
 * height. Because initView uses adUtil and adBannerLayout, it relies on initEvent having run
 * first. The drink button opens MainActivity with MAIN_ITEM set to 1, the reminder icon opens
 * ReminderActivity, and the back icon just closes; each finishes this screen.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.AppLog;
import app.common.LocaleHelper;
import app.common.PressScaleListener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.util.ad.NativeAdUtil;

public class TimeToDrinkActivity extends BaseActivity {

    public Button drinkButton;
    public ImageView backButton;
    public ImageView homeButton;
    public LinearLayout adBannerLayout;
    public RelativeLayout adContainer;
    public NativeAdUtil adUtil;

    private void onDrinkClicked(View view) {
        Intent intent = new Intent(TimeToDrinkActivity.this, MainActivity.class);
        intent.putExtra("MAIN_ITEM", 1);
        intent.putExtra("outside_in_top", "outside_in_top");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void onReminderClicked(View view) {
        startActivity(new Intent(TimeToDrinkActivity.this, ReminderActivity.class));
        finish();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initView() {
        // Ads load only when the reminder hour is 1 and the user is not subscribed; otherwise the
        // banner area is removed from the layout.
        if (WalkApplication.getInstance().getReminderHour() == 1 && !WalkApplication.getInstance().isSubscribed()) {
            String cusPaddings = AppConfig.drink_water_ad_rate;
            // The default rates are set first, so any unusable config leaves them in place. A
            // config such as "30,20,50" becomes {30,20,50,0}, and a string with another count of
            // parts is ignored. A non-numeric part throws while the array is built, before
            // setAdRates is called, so the defaults stay.
            adUtil.setAdRates(new int[]{50,0,50,0});
            if (!TextUtils.isEmpty(cusPaddings)) {
                try {
                    String[] arr = cusPaddings.split(",");
                    if (arr.length == 3) {
                        adUtil.setAdRates(new int[]{Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), Integer.valueOf(arr[2]), 0});
                    }
                } catch (Exception e) {
                    AppLog.printTrace(e);
                }
            }
            // isAlive is passed as the check callback; it turns false once the activity is
            // destroyed.
            adUtil.loadAd(
                    () -> {},
                    null,
                    this::isAlive,
                    AppConfig.inner_ap_bn,
                    0, AppConfig.inner_am_nt,
                    0, AppConfig.inner_vm_nt,
                    0, "", 0);
        } else {
            adBannerLayout.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void initEvent() {

        LocaleHelper.applyLocale(this);

        drinkButton = findViewById(R.id.btn_drink_now);
        backButton = findViewById(R.id.iv_drink_back);
        homeButton = findViewById(R.id.iv_drink_reminder);
        adBannerLayout = findViewById(R.id.ad_banner_layout);
        adContainer = findViewById(R.id.ad_native_layout);
        adUtil = new NativeAdUtil(this, adContainer, 0, "time_to_drink");

        drinkButton.setOnClickListener(this::onDrinkClicked);
        drinkButton.setOnTouchListener(new PressScaleListener());
        homeButton.setOnClickListener(this::onReminderClicked);
        backButton.setOnClickListener(this::onBackClicked);

        // Touches outside the window do not dismiss the reminder; only the buttons close it.
        setFinishOnTouchOutside(false);
    }

    private boolean isAlive() {
        return !isDestroyed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_to_drink;
    }

    @Override
    public void onDestroy() {

        // The ad helper is destroyed once; nulling it makes this guard skip any later call.
        if (adUtil != null) {
            adUtil.destroy();
            adUtil = null;
        }

        super.onDestroy();
    }
}
