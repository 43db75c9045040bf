/*
 * Launch screen that, after a fixed 4-second delay, sends the user either to the welcome flow or
 * to the main screen based on a saved flag. While it waits, initEvent caches the screen width,
 * height and density in WalkApplication for other screens to size themselves, and starts remote
 * settings, billing, remote config and the ad SDK. The delayed message is handled on the main
 * looper and skips navigation if the activity is already destroyed.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.BillingManager;
import app.common.PreferenceStore;
import app.common.RemoteConfigHelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.ironsource.mediationsdk.IronSource;

import com.hg.fitkeep.walk.fit.R;

public class SplashActivity extends BaseActivity {

    public LottieAnimationView mAnimationView;
    public TextView            titleView;

    /**
     * Bound to the main looper so navigation runs on the UI thread; the isDestroyed check stops a
     * late message from opening a new screen after the splash is gone.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDestroyed()) {
                checkAndNavigate(SplashActivity.this);
            }
        }
    };

    @Override
    public void initView() {
        // Navigation happens 4000ms after initView, whether or not the setup in initEvent has
        // completed.
        delayHandler.sendEmptyMessageDelayed(0, 4000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initEvent() {
        RelativeLayout mRootView = findViewById(R.id.content);
        mAnimationView = findViewById(R.id.animation_view);
        titleView = findViewById(R.id.title);
        WalkApplication.getInstance().applyCustomFont(titleView);

        initScreenMetrics();
        StatManager.getInstance().loadRemoteSettings();

        BillingManager.initSimple("", "", this);
        RemoteConfigHelper.fetchRemoteConfig(this);
    }

    public static void checkAndNavigate(SplashActivity activity) {
        activity.navigateNext();
    }

    public final void navigateNext() {
        // A false or missing flag routes to WelcomeActivity; only a stored true skips straight to
        // MainActivity.
        boolean isAppFirstInstall = PreferenceStore.getInstance().getBoolean("key_app_splash", false);
        if (!isAppFirstInstall) {
            goToWelcome();
        } else {
            goToMain();
        }
    }

    public final void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right_anim, R.anim.fade_out_anim);
        // The splash is finished so that Back from the next screen does not return here.
        finish();
    }

    /**
     * 初始化屏幕参数
     */
    public final void initScreenMetrics() {

        // Metrics are read again only while any of the three cached values is still -1; otherwise
        // the earlier values are kept.
        if (WalkApplication.getInstance().getSessionGroup() == -1
                || WalkApplication.getInstance().getPendingCount() == -1
                || WalkApplication.getInstance().getStepGoalCache() == -1) {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //缓存屏幕信息
            WalkApplication.getInstance().setSessionGroup(metrics.widthPixels);
            WalkApplication.getInstance().setPendingCount(metrics.heightPixels);
            WalkApplication.getInstance().setStepGoalCache(metrics.densityDpi);
        }

        IronSource.init(SplashActivity.this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
    }

    public final void goToWelcome() {
        Intent intent = new Intent();
        intent.setClass(this, WelcomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right_anim, R.anim.fade_out_anim);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.sport_left_in_anim, R.anim.sport_right_out_anim);
    }

    @Override
    public void onDestroy() {
        // The view is only set once initEvent runs, hence the null check; billing is released here
        // to pair with initSimple in initEvent.
        if (mAnimationView != null) {
            mAnimationView.cancelAnimation();
        }
        BillingManager.release(this);
        super.onDestroy();
    }
}
