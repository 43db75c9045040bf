/*
 * Shows a subscription offer screen with a promo video, a Lottie animation and two selectable
 * plans whose prices come from BillingManager. onCreate first initializes billing with two
 * callbacks: refreshPricesAction updates the price text and purchaseCallback handles a finished
 * purchase. It then builds the views, reads the launch mode from the intent and picks the
 * animation. Every click goes through onClick, which checks the clicked view to switch plans, mute
 * or resume the video, start a purchase, or close. Closing either brings up MainActivity or only
 * finishes, depending on startPageType, and onDestroy records the page outcome once, then releases
 * the player, billing and home-key watcher.
 */
package com.hg.fitkeep.walk.fit.activity.subscribe;

import app.job.HomeKeyWatcher;
import app.remoteconfig.FlurryConfigFetcher;
import app.common.LocaleHelper;
import app.common.PreferenceStore;
import app.common.AppLog;
import app.common.SubscriptionStore;
import analytics.flurry.FlurryLogger;
import app.common.BillingManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.hg.fitkeep.walk.fit.view.MyVideoView;
import com.hg.fitkeep.walk.fit.view.RoundRelativeLayout;

public class SubscribeVideoBActivity extends Activity implements View.OnClickListener {
    /**
     * Tracks whether the user muted the video; onClick flips it on each volume-button tap, even
     * before a MediaPlayer has been captured.
     */
    public Boolean muted = false;
    public RelativeLayout videoContainer;

    /**
     * Created in initHomeWatcher and unregistered in onDestroy; stays null if its constructor
     * throws.
     */
    public HomeKeyWatcher homeWatcher = null;

    /**
     * Set only once the video reports prepared, so it is null before that; every use checks for
     * null, and onDestroy releases it.
     */
    public MediaPlayer mediaPlayer;
    public MyVideoView videoView;
    public MediaController mediaController;

    public RelativeLayout completionLayout;
    public ImageView volumeButton;
    public ImageView resumeButton;

    public ImageView closeButton;

    /**
     * Read from the "isStartpage" intent extra in initViews. 0 sets the fitness title; 2 sets the
     * heart title and heart animation; 1 makes the close paths open MainActivity instead of only
     * finishing. Any other value keeps the layout's title.
     */
    public int startPageType;


    public RoundRelativeLayout subscribeContainer;
    public TextView subscribeButton;
    public TextView priceText;
    public TextView titleText;

    public RelativeLayout plan1Layout;
    public RelativeLayout plan2Layout;
    public ImageView plan1Check;
    public ImageView plan2Check;
    public ImageView plan1Indicator;
    public ImageView plan2Indicator;
    public TextView plan1Title;
    public TextView plan2Title;
    public TextView plan2Subtitle;
    /**
     * 1 means the monthly plan and 2 the yearly plan; initViews sets 2, so tapping subscribe
     * without choosing a plan buys yearly.
     */
    public int selectedPlan = 0;   //记录选中的计划


    public TextView cancelRefundLink;
    public TextView privacyLink;
    public TextView termsLink;

    /**
     * Starts at -1 and becomes 1 at the end of onCreate. A subscribe tap that reaches the billing
     * call sets it to 2, and onDestroy may raise 2 to 3 before storing it.
     */
    public int subscribeStatus = -1; //订阅页状态  1-展示 2-点击  3-订阅成功
    public LottieAnimationView animationView;


    /**
     * Passed to BillingManager.init as the price-refresh callback; it rewrites the yearly price
     * line and the monthly plan title from the billing prices. The isDestroyed check keeps it from
     * touching views if it runs after the activity is gone.
     */
    public Action0 refreshPricesAction = () ->{
        if (isDestroyed()) return;

        priceText.setText(String.format(getString(R.string.price_yearly_string), BillingManager.getYearlyPrice()));

        plan1Title.setText(String.format(getString(R.string.plan_monthly_string), BillingManager.getMonthlyPrice()));
    };

    private void onCancelRefundClick(View v) {
        String cancelRefundUrl = "https://docs.example/refund-policy/";
        openUrl(cancelRefundUrl);
    }

    private void onPrivacyClick(View v) {
        String privacyURL = getResources().getString(R.string.privacy_url);
        openUrl(privacyURL);
    }

    private void onTermsClick(View v) {
        String termsUrl = "https://docs.example/terms/";
        openUrl(termsUrl);
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW. If no app can, startActivity throws, and
     * the catch only prints the trace, so the page stays open.
     */
    public final void openUrl(String urlStr){
        Uri uri = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        try{
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters. BillingManager.init runs before initViews, which reads the yearly and monthly
     * prices for the first text. initViews sets startPageType from the intent, so the animation
     * choice below must come after it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_video_b);

        BillingManager.init("start_page", "b1", this, refreshPricesAction, purchaseCallback);
        LocaleHelper.applyLocale(SubscribeVideoBActivity.this);
        initViews();
        initHomeWatcher();

        animationView = findViewById(R.id.animation_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        // Sizes the animation to the app-wide width value at an 8:9 height ratio using integer
        // math; for example, 1080 wide gives 1080 * 8 / 9 = 960 tall.
        layoutParams.width = WalkApplication.getInstance().getSessionGroup();
        layoutParams.height = WalkApplication.getInstance().getSessionGroup() * 8 / 9;
        animationView.setLayoutParams(layoutParams);

        // Index stored under "key_action_plan", default 0; a value outside 0 to 2 matches no case
        // and leaves the layout's own animation.
        int subscribeAnimIndex = PreferenceStore.getInstance().getInt("key_action_plan", 0);  //减肥 增肌 健身
        if (startPageType != 2) {
            switch (subscribeAnimIndex) {
                case 0:
                    //目标为减脂(默认)
                    animationView.setAnimation("subscribe/sub_loseweight.json");
                    break;
                case 1:
                    //目标为增肌
                    animationView.setAnimation("subscribe/sub_musclebuild.json");
                    break;
                case 2:
                    //健身 保持健康
                    animationView.setAnimation("subscribe/sub_keephealth.json");
                    break;
            }
        } else {
            animationView.setAnimation("heart_report_sub.json");
        }

        // Logs the display event and marks the page as shown; onDestroy stores this status.
        FlurryLogger.logEvent("subscribe_page", "start_page", "b1", "interaction", "display");

        subscribeStatus = 1;
    }

    /**
     * Only the home-key callback closes the page; recent-apps and lock events are just logged. A
     * constructor failure is caught and leaves homeWatcher null.
     */
    public final void initHomeWatcher() {
        try {
            homeWatcher = new HomeKeyWatcher(this, new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onHome() {
                    //按下home键
                    Log.d("milo", "onHome = true");
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRecentApps() {
                    //最近任务列表
                    Log.d("milo", "onRecentApps = true");
                }

                @Override
                public void onLock() {
                    //锁屏
                    Log.d("milo", "onLock = true");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        videoView = findViewById(R.id.videoview);
        resumeButton = findViewById(R.id.btn_resume);
        completionLayout = findViewById(R.id.completion_layout);
        volumeButton = findViewById(R.id.btn_voice);
        closeButton = findViewById(R.id.x_btn);
        subscribeContainer = findViewById(R.id.subscribe_container);
        subscribeButton = findViewById(R.id.subscribe_button);
        priceText = findViewById(R.id.price_text);
        videoContainer = findViewById(R.id.fl_video);
        titleText = findViewById(R.id.tv_title);
        RelativeLayout.LayoutParams layoutParamsVideo = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParamsVideo.width = WalkApplication.getInstance().getSessionGroup();
        // Same 8:9 ratio as the animation, computed in float: 1080 / 1.125 = 960.
        layoutParamsVideo.height = (int) (WalkApplication.getInstance().getSessionGroup() / (9/8f)) ;
        videoContainer.setLayoutParams(layoutParamsVideo);

        cancelRefundLink = findViewById(R.id.tv_refund_link);
        privacyLink = findViewById(R.id.tv_privacy_link);
        termsLink = findViewById(R.id.tv_terms_link);

        priceText.setText(String.format(getString(R.string.price_yearly_string), BillingManager.getYearlyPrice()));
        bindLinkClicks();

        // ImageView.setAlpha(int) takes 0 to 255, so subscribed users see the close button at
        // 25/255, almost transparent, and others see it fully opaque.
        if(WalkApplication.getInstance().isSubscribed()){
            closeButton.setAlpha(0x19);
        }else {
            closeButton.setAlpha(0xFF);
        }

        // Makes the close button visible after 3000 ms; showCloseButton checks isDestroyed because
        // the page may already be closed by then.
        WalkApplication.postToUiThreadDelayed(this::showCloseButton,3000);

        plan1Layout = findViewById(R.id.plan_1_container);
        plan2Layout = findViewById(R.id.plan_2_container);
        plan1Check = findViewById(R.id.plan_1_check);
        plan2Check = findViewById(R.id.plan_2_check);
        plan1Indicator = findViewById(R.id.plan_1_indicator);
        plan2Indicator = findViewById(R.id.plan_2_indicator);
        plan1Title = findViewById(R.id.plan_1_title);
        plan1Title.setText(String.format(getString(R.string.plan_monthly_string), BillingManager.getMonthlyPrice()));
        plan2Title = findViewById(R.id.plan_2_title);
        plan2Subtitle = findViewById(R.id.plan_2_discount);

        // Yearly is the preselected plan, which matches the yearly price already written into the
        // price line above.
        selectedPlan = 2;

        completionLayout.setVisibility(View.GONE);

        plan1Layout.setOnClickListener(this);
        plan2Layout.setOnClickListener(this);
        subscribeContainer.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        // Must be read here, before onCreate picks the animation and before any close path,
        // because both branch on it.
        startPageType = getIntent().getIntExtra("isStartpage", 0);
        if (startPageType == 0) {
            titleText.setText(getResources().getString(R.string.start_into_fitness_text_string));
        } else if (startPageType == 2) {
            titleText.setText(getResources().getString(R.string.start_into_heart_text_string));
        }
        // A failure while setting up the video is caught, so the rest of the page still works
        // without playback.
        try {
            setupVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void showCloseButton(){
        if(isDestroyed())return;

        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * The controller is attached but made invisible, so no playback controls appear. The prepared
     * listener captures the MediaPlayer that the mute and resume buttons need. The completion
     * listener shows the replay overlay.
     */
    public void setupVideo() {
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.INVISIBLE);
        videoView.start();
        videoView.setOnPreparedListener((player) -> onVideoPrepared(player));
        videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
    }

    /**
     * Back is ignored only when the user is subscribed and the "profile_config" preferences hold 1
     * under the start-page key; otherwise it closes like the close button.
     */
    @Override
    public void onBackPressed() {

        SharedPreferences profileConf = WalkApplication.getContext().getSharedPreferences("profile_config", MODE_MULTI_PROCESS);
        if (WalkApplication.getInstance().isSubscribed() && profileConf.getInt(FlurryConfigFetcher.startPageKey, 0) == 1) {
            return;
        }

        closePage();
    }

    @Override
    public void onClick(View view) {

        if (view == closeButton) {
            closePage();
        } else if (view == resumeButton) {
            // mediaPlayer is null until the video is prepared; in that case only the overlay and
            // volume button change.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            completionLayout.setVisibility(View.GONE);
            volumeButton.setVisibility(View.VISIBLE);
        } else if (view.equals(volumeButton)) {
            if (!muted) {
                // The stream volume read here is only logged. Muting sets the player's own volume
                // to zero and leaves the device volume unchanged.
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d("milo", "currentVolume is "+currentVolume);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
                muted = true;
                volumeButton.setImageResource(R.drawable.ic_quiet_btn);
            } else {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Maps the device music volume to a player gain: 7 gives 0.7 and 10 gives 1.0.
                // Anything above 10, such as 15 giving 1.5, falls back to 0.7, since MediaPlayer
                // gains run from 0 to 1.
                float volume = currentVolume / 10f;
                if (volume > 1) {
                    volume = 0.7f;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(volume, volume);
                }
                Log.d("milo", "currentVolume 22 is "+volume);
                muted = false;
                volumeButton.setImageResource(R.drawable.ic_voice_btn);
            }
        } else if (view == plan1Layout) {
            // Plan 1 选中，取消plan 2 选中
            selectedPlan = 1;
            // Plan 1 is the monthly option: the price line switches to the monthly price and plan
            // 2's texts turn grey.
            plan1Indicator.setImageResource(R.drawable.plan_check);
            plan2Indicator.setImageResource(R.drawable.plan_check_un);
            plan1Check.setVisibility(View.VISIBLE);
            plan2Check.setVisibility(View.INVISIBLE);
            priceText.setText(String.format(getString(R.string.price_monthly_string), BillingManager.getMonthlyPrice()));
            plan1Title.setTextColor(Color.parseColor("#4B4B4B"));
            plan2Title.setTextColor(Color.parseColor("#D4D4D4"));
            plan2Subtitle.setTextColor(Color.parseColor("#D4D4D4"));
        } else if (view == plan2Layout) {
            // Plan 2 选中，取消plan 1 选中
            selectedPlan = 2;
            // Mirrors the plan 1 branch and restores the yearly price line.
            plan1Indicator.setImageResource(R.drawable.plan_check_un);
            plan2Indicator.setImageResource(R.drawable.plan_check);
            plan1Check.setVisibility(View.INVISIBLE);
            plan2Check.setVisibility(View.VISIBLE);
            priceText.setText(String.format(getString(R.string.price_yearly_string), BillingManager.getYearlyPrice()));
            plan1Title.setTextColor(Color.parseColor("#D4D4D4"));
            plan2Title.setTextColor(Color.parseColor("#4B4B4B"));
            plan2Subtitle.setTextColor(Color.parseColor("#4B4B4B"));
        } else if (view == subscribeContainer) {
            // 开始订阅流程
            if (selectedPlan == 1) {

                // If billing is not ready, init starts again and the tap is dropped with a toast.
                // The click is then neither logged nor counted as status 2, so the user must tap
                // again.
                if (!BillingManager.billingReady) {
                    BillingManager.init("start_page", "b1", this, refreshPricesAction, purchaseCallback);
                    showToast("Billing System is busy, Please wait a moment.");
                    return;
                }
                // selectedPlan 1 subscribes monthly through purchasePlanTwo, while selectedPlan 2
                // subscribes yearly through purchasePlanOne.
                purchasePlanTwo();
            } else if (selectedPlan == 2) {

                if (!BillingManager.billingReady) {
                    BillingManager.init("start_page", "b1", this, refreshPricesAction, purchaseCallback);
                    showToast("Billing System is busy, Please wait a moment.");
                    return;
                }
                purchasePlanOne();
            }
            FlurryLogger.logEvent("subscribe_page", "start_page", "b1", "interaction", "click");

            // Reached only after a purchase flow has started; onDestroy raises 2 to 3 if the user
            // ends up subscribed.
            subscribeStatus = 2;
        } else if (view == subscribeButton) {
            // Sub status 3 counts as already subscribed here, as in purchaseCallback and
            // onActivityResult. The toast is shown and the page closes 2000 ms later, with the
            // toast visible in the meantime.
            if (SubscriptionStore.getInstance().getSubStatus() == 3){
                showToast(getResources().getString(R.string.toast_user_has_subscribed_sub));
                WalkApplication.postToUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeWithLog();
                    }
                },2000);
            }else {
                showToast(getResources().getString(R.string.toast_user_not_subscribe_sub));
            }

        }
    }

    public final void showToast(String toastString) {
        Toast.makeText(SubscribeVideoBActivity.this, toastString, Toast.LENGTH_LONG).show();
    }

    /**
     * Passed to BillingManager.init as the purchase callback; when the stored sub status is 3, it
     * shows a toast and leaves through closeToMain.
     */
    public Action0 purchaseCallback = new Action0() {

        @Override
        public void call() {
            if (SubscriptionStore.getInstance().getSubStatus() == 3){
                showToast(getResources().getString(R.string.toast_user_has_subscribed_sub));
                closeToMain();
            }
        }

    };

    public final void purchasePlanOne() {
        BillingManager.subscribeYearly(this);
    }

    public final void purchasePlanTwo() {
        BillingManager.subscribeMonthly(this);
    }



    /**
     * Both the close button and back use this; it delegates to closeWithLog.
     */
    public final void closePage() {
        closeWithLog();
    }

    /**
     * Keeps the prepared player so onClick can mute, unmute and restart it, then starts playback.
     */
    private void onVideoPrepared(MediaPlayer player) {

        mediaPlayer = player;
        mediaPlayer.start();
    }

    /**
     * Shows the replay overlay and hides the volume button until resume is tapped.
     */
    private void onVideoCompleted(MediaPlayer mp) {
        completionLayout.setVisibility(View.VISIBLE);
        volumeButton.setVisibility(View.GONE);
    }

    /**
     * With startPageType 1 it brings MainActivity forward with a fade, clearing activities above
     * an existing instance; otherwise it finishes. The trailing finish runs in every case,
     * including after a caught exception, so the page always closes.
     */
    public final void closeWithLog() {
        AppLog.logDebug("Oren", startPageType + "");

        try {
            if (startPageType == 1){
                Intent intent = new Intent(SubscribeVideoBActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_fade_out);
            }else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Routes the same way as closeWithLog, but applies the fade transition in both branches and
     * logs nothing.
     */
    public final void closeToMain(){

        try {
            if (startPageType == 1){
                Intent intent = new Intent(SubscribeVideoBActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }else {
                finish();
            }
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Repeats purchaseCallback's check on every result, whatever the request code, so a status of
     * 3 closes the page through closeToMain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logDebug("Oren", "触发回调");
        super.onActivityResult(requestCode, resultCode, data);

        if (SubscriptionStore.getInstance().getSubStatus() == 3){
            showToast(getResources().getString(R.string.toast_user_has_subscribed_sub));
            closeToMain();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the captured player first, then drops the view reference.
        if (mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (videoView != null) {
            videoView.destroyDrawingCache();
            videoView = null;
        }
        // The outcome is stored only the first time this page is ever destroyed. The
        // "key_begin_subscribe_is_show" flag is set then, and later visits skip recording and
        // uploading.
        boolean hasShowed = PreferenceStore.getInstance().getBoolean("key_begin_subscribe_is_show", false);
        if (!hasShowed) {
            PreferenceStore.getInstance().putBoolean("key_begin_subscribe_is_show", true);
            // A tap (2) counts as success (3) only if the app reports the user as subscribed at
            // destroy time.
            if (subscribeStatus == 2) {
                if (WalkApplication.getInstance().isSubscribed()) {
                    subscribeStatus = 3;
                }
            }
            PreferenceStore.getInstance().putInt("key_begin_subscribe_status", subscribeStatus);
            StatTools.uploadData8Hours(this);
        }

        // Billing and the home watcher are released after super.onDestroy inside a try, so any
        // failure there is only printed.
        super.onDestroy();
        try {
            BillingManager.release(this);
            if (homeWatcher != null) {
                homeWatcher.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each legal link opens its URL through openUrl; the privacy address comes from resources and
     * the other two are fixed strings.
     */
    public final void bindLinkClicks() {
        cancelRefundLink.setOnClickListener((v) -> onCancelRefundClick(v));
        privacyLink.setOnClickListener((v) -> onPrivacyClick(v));
        termsLink.setOnClickListener((v) -> onTermsClick(v));
    }

}
