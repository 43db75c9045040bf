/*
 * Top-anchored variant of the drink-water reminder that builds everything in onActivityCreate. It
 * registers with the shared activity stack, binds the buttons, creates the native ad helper and
 * calls loadAd. It then pins the window to the top of the screen at full width and content height.
 * loadAd needs adUtil and adLayout, which is why it runs only after they are bound. onDestroy
 * removes the screen from the stack, clears the alarm service's activity flag if nothing is left,
 * and destroys the ad helper.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.ActivityStack;
import app.common.AppLog;
import app.common.LocaleHelper;
import app.common.PressScaleListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.service.AlarmService;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.util.ad.NativeAdUtil;

public class TimeToDrinkTopActivity extends BaseActivity {

    public Button closeButton;
    public Button drinkButton;
    public ImageView homeButton;
    public RelativeLayout adContainer;
    public LinearLayout adLayout;
    public NativeAdUtil adUtil;

    private void onDrinkClicked(View view) {
        Intent intent = new Intent(TimeToDrinkTopActivity.this, MainActivity.class);
        intent.putExtra("MAIN_ITEM", 1);
        intent.putExtra("outside_in_top", "outside_in_top");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void onReminderClicked(View view) {
        startActivity(new Intent(TimeToDrinkTopActivity.this, ReminderActivity.class));
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Returns true in every case; it is handed to the ad helper as its condition callback.
     */
    private boolean isAdEnabled() {
        return true;
    }


    public final void loadAd() {
        // Same gating as the dialog variant: ads show only for reminder hour 1 and
        // non-subscribers, and otherwise the ad area is hidden.
        if (WalkApplication.getInstance().getReminderHour() == 1 && !WalkApplication.getInstance().isSubscribed()) {
            String cusPaddings = AppConfig.drink_water_ad_rate;
            // Rates default to {50,0,50,0}. A three-part config like "10,0,90" replaces them with
            // {10,0,90,0}, while other part counts or a parse error keep the default.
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
            adUtil.loadAd(
                    () -> {},
                    null,
                    this::isAdEnabled,
                    AppConfig.inner_ap_bn,
                    0, AppConfig.inner_am_nt,
                    0, AppConfig.inner_vm_nt,
                    0, "", 0);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // The first screen on an empty stack sets the alarm service's activity flag to true; the
        // matching false is sent in onDestroy.
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, true);
        }
        ActivityStack.getInstance().pushActivity(this);

        setContentView(R.layout.activity_time_to_drink_top);
        LocaleHelper.applyLocale(this);

        closeButton = findViewById(R.id.btn_drink_close);
        drinkButton = findViewById(R.id.btn_drink_now);
        homeButton = findViewById(R.id.iv_drink_reminder);
        adLayout = findViewById(R.id.ad_banner_layout);
        adContainer = findViewById(R.id.ad_native_layout);
        adUtil = new NativeAdUtil(this, adContainer, 0, "time_to_drink_top");

        homeButton.setOnClickListener(this::onReminderClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
        closeButton.setOnTouchListener(new PressScaleListener());
        drinkButton.setOnClickListener(this::onDrinkClicked);
        drinkButton.setOnTouchListener(new PressScaleListener());

        // Outside touches do not close it; only the close, drink and reminder controls finish it.
        setFinishOnTouchOutside(false);

        loadAd();

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top gravity docks the window at the screen's top edge instead of the default placement.
        layoutParams.gravity= Gravity.TOP;
        this.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().finishActivity(this);
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, false);
        }
        // Nulling after destroy stops a later call from destroying the helper twice.
        if (adUtil != null) {
            adUtil.destroy();
            adUtil = null;
        }
        super.onDestroy();
    }
}
