/*
 * Shows a subscription offer screen with an autoplaying video, a plan toggle, purchase and restore
 * buttons and three legal links. onCreate calls BillingManager.init with refreshAction and
 * purchaseCallback, then bindViews wires the views and starts the video, and initHomeWatcher
 * finishes the screen when Home is pressed. Billing reports back through refreshPrices for the
 * price labels, and through purchaseCallback and onActivityResult, which both treat subscription
 * status 3 as a completed purchase and leave via returnToMainSilently. fromStartPage, read from
 * the launching intent, decides whether leaving starts MainActivity or only finishes.
 * subscribeStatus records the furthest step reached, and onDestroy stores it on the first destroy
 * only.
 */
package com.hg.fitkeep.walk.fit.activity.subscribe;

import app.common.AppLog;
import app.common.BillingManager;
import app.common.LocaleHelper;
import app.common.PreferenceStore;
import app.common.SubscriptionStore;
import analytics.flurry.FlurryLogger;
import app.remoteconfig.FlurryConfigFetcher;
import app.job.HomeKeyWatcher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SubscribeVideoCActivity extends Activity implements View.OnClickListener {
    /**
     * Set from the "isStartpage" intent extra; only the value 1 makes the exit methods start
     * MainActivity, while 0 (also used when the extra is missing) makes them just finish.
     */
    public int fromStartPage;
    public MyVideoView videoView;
    public ImageView playButton;
    public RelativeLayout endLayout;
    public ImageView volumeButton;
    public ImageView closeButton;
    public TextView restoreButton;
    public RoundRelativeLayout subscribeButton;
    public RelativeLayout planToggle;
    public TextView priceText;
    public LinearLayout detailLayout;
    public TextView hintText;
    public RelativeLayout videoContainer;
    public TextView policyLink;
    public TextView termsLink;
    public TextView refundLink;
    public LottieAnimationView topAnimation;
    public TextView planDescText;
    public TextView dismissText;
    public LottieAnimationView yearlyAnimation;
    public LottieAnimationView monthlyAnimation;


    /**
     * Boxed flag flipped by the volume button and read with !muted, so it must never be set to
     * null.
     */
    public Boolean muted = false;
    public HomeKeyWatcher homeWatcher = null;
    /**
     * Null until the video's prepared listener fires, which is why the play and volume handlers
     * check it before use; onDestroy releases it and sets it back to null.
     */
    public MediaPlayer mediaPlayer;
    public MediaController mediaController;
    /**
     * 0 before any toggle tap, 1 after the toggle shows the yearly offer, 2 after it shows the
     * monthly offer; the subscribe button buys monthly for both 0 and 2.
     */
    public int planState = 0;
    public int subscribeStatus = -1; // 1 shown, 2 subscribe tapped, 3 subscribed

    //billing
    public Action0 refreshAction = () -> refreshPrices();

    /**
     * Handed to BillingManager.init alongside refreshAction; it checks the stored status in the
     * same way onActivityResult does and leaves only when the status is 3.
     */
    public Action0 purchaseCallback = new Action0() {
        @Override
        public void call() {
            long status = SubscriptionStore.getInstance().getSubStatus();
            if (status == 3L) {
                showToast(getResources().getString(R.string.purchase_success));
                returnToMainSilently();
            }
        }
    };

    private void showCloseButton() {
        // Runs from a 3000 ms delayed post set up in bindViews, so the activity may already be
        // destroyed when it fires.
        if (this.isDestroyed()) {
            return;
        }
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the player so the play and volume buttons can control it, and starts it at once so the
     * video autoplays.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.start();
    }


    /**
     * Shows the end overlay when playback finishes; the play button's click handler hides the
     * overlay and restarts the kept player.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        endLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * Can be reached from a billing callback after the screen is gone, so it returns early once
     * the activity is destroyed.
     */
    private void refreshPrices() {
        if (this.isDestroyed()) {
            return;
        }
        // Both labels use the monthly price, matching the monthly purchase made for planState 0
        // and 2.
        priceText.setText(String.format(getString(R.string.price_monthly), BillingManager.getMonthlyPrice()));
        planDescText.setText(String.format(getString(R.string.privacy_description_1), BillingManager.getMonthlyPrice()));
    }

    private void openRefundPolicy(View v) {
        openUrl("https://legal.example/cancel-and-refund/");
    }

    private void openPrivacyPolicy(View v) {
        openUrl(getResources().getString(R.string.privacy_policy_url));
    }

    private void openTermsOfService(View v) {
        openUrl("https://legal.example/terms-of-service/");
    }

    public final void openUrl(String URL) {
        Uri page = Uri.parse(URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, page);
        // Any failure to start the view intent, such as no app handling the link, is printed and
        // ignored so the screen stays open.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void closeScreen() {
        returnToMainLogged();
    }


    public final void purchaseYearly() {
        BillingManager.subscribeYearly(this);
    }

    public final void purchaseMonthly() {
        BillingManager.subscribeMonthly(this);
    }

    /**
     * Only onHome acts, finishing this screen; onLock and onRecentApps just log. onDestroy
     * unregisters the watcher.
     */
    public final void initHomeWatcher() {
        try {
            homeWatcher = new HomeKeyWatcher(this, new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onHome() {
                    Log.d("VideoSub", "onHome = true");
                    try {
                        SubscribeVideoCActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLock() {
                    Log.d("VideoSub", "onLock = true");
                }

                @Override
                public void onRecentApps() {
                    Log.d("VideoSub", "onRecentApps = true");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {

        videoView = findViewById(R.id.videoView);

        playButton = findViewById(R.id.play_button);
        endLayout = findViewById(R.id.end_layout);
        volumeButton = findViewById(R.id.volume_button);
        closeButton = findViewById(R.id.close_button);


        restoreButton = findViewById(R.id.restore_button);
        planToggle = findViewById(R.id.plan_toggle);
        subscribeButton = findViewById(R.id.subscribe_button);
        priceText = findViewById(R.id.price_text);
        detailLayout = findViewById(R.id.detail_layout);
        hintText = findViewById(R.id.hint_text);

        yearlyAnimation = findViewById(R.id.yearly_animation);
        monthlyAnimation = findViewById(R.id.monthly_animation);

        planDescText = findViewById(R.id.plan_desc_text);
        videoContainer = findViewById(R.id.video_container);
        dismissText = findViewById(R.id.dismiss_text);

        // Fills the labels with the monthly text right away, before any billing callback reaches
        // refreshPrices.
        priceText.setText(String.format(getString(R.string.price_monthly), BillingManager.getMonthlyPrice()));
        planDescText.setText(String.format(getString(R.string.privacy_description_1), BillingManager.getMonthlyPrice()));

        // Sizes the video box from the screen width: for a width of 1080 the height is 1080 /
        // 1.125 = 960.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.width = WalkApplication.getInstance().getScreenWidth();
        layoutParams.height = (int) (WalkApplication.getInstance().getScreenWidth() / 1.125f);
        videoContainer.setLayoutParams(layoutParams);


        refundLink = findViewById(R.id.refund_link);
        policyLink = findViewById(R.id.policy_link);
        termsLink = findViewById(R.id.terms_link);
        bindLinks();

        // setAlpha takes 0 to 255 here, so a subscribed user sees the close button at 25 of 255,
        // nearly invisible, and others see it fully opaque.
        if (WalkApplication.getInstance().isSubscribed()) {
            closeButton.setAlpha(25);
        } else {
            closeButton.setAlpha(255);
        }
        // Makes the close button visible 3000 ms after binding; showCloseButton skips this if the
        // activity has been destroyed meanwhile.
        WalkApplication.postToUiThreadDelayed(() -> showCloseButton(), 3000);


        endLayout.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        subscribeButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        planToggle.setOnClickListener(this);

        fromStartPage = getIntent().getIntExtra("isStartpage", 0);
        // When not opened from the start page, the dismiss text shows the close string.
        if (fromStartPage == 0) {
            dismissText.setText(getResources().getString(R.string.close));
        }
        // A failure while setting up the video is printed and ignored, so the rest of the screen
        // still works.
        try {
            setupVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The media controller is attached but kept invisible, so no playback controls appear; the
     * prepared listener is what actually starts playback.
     */
    public void setupVideo() {
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.INVISIBLE);
        videoView.start();

        videoView.setOnPreparedListener(mediaPlayer -> onVideoPrepared(mediaPlayer));
        videoView.setOnCompletionListener(mediaPlayer -> onVideoCompleted(mediaPlayer));
    }

    public final void showToast(String text) {
        Toast.makeText(SubscribeVideoCActivity.this, text, Toast.LENGTH_LONG).show();
    }

    public final void bindLinks() {
        refundLink.setOnClickListener(this::openRefundPolicy);
        policyLink.setOnClickListener(this::openPrivacyPolicy);
        termsLink.setOnClickListener(this::openTermsOfService);
    }

    /**
     * From the start page, brings MainActivity forward with CLEAR_TOP and SINGLE_TOP, clearing
     * activities above it, and slides it in; in every case this screen finishes afterwards.
     */
    public final void returnToMainLogged() {
        AppLog.logDebug("SubNav", fromStartPage + "");

        try {
            if (fromStartPage == 1) { //表示从StartPage过来的
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else
                finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Same exit as returnToMainLogged without the debug log, except that the slide transition is
     * applied for both launch origins.
     */
    public final void returnToMainSilently() {
        try {
            if (fromStartPage == 1) { //表示从StartPage过来的
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else
                finish();

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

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
     * Rechecks the stored status when a launched activity returns; on 3 it shows the success toast
     * and leaves.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        long status = SubscriptionStore.getInstance().getSubStatus();
        if (status == 3L) {
            showToast(getResources().getString(R.string.purchase_success));
            returnToMainSilently();
        }
    }

    @Override
    public void onBackPressed() {
        // Reads the start page key from the "profile_config" preferences, with 0 as the default.
        SharedPreferences config = WalkApplication.getContext().getSharedPreferences("profile_config", MODE_MULTI_PROCESS);
        // Back is ignored only when the user is subscribed and the start page key is 1; otherwise
        // it exits like the close button.
        if (WalkApplication.getInstance().isSubscribed() && config.getInt(FlurryConfigFetcher.startPageKey, 0) == 1) {
            return;
        }
        closeScreen();
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            closeScreen();
        } else if (view == playButton) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            endLayout.setVisibility(View.GONE);
            volumeButton.setVisibility(View.VISIBLE);
        } else if (view.equals(volumeButton)) {
            if (!muted) {
                // The stream volume is read here only for the log; muting sets both player
                // channels to 0.
                AudioManager am = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
                int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d("VideoSub", "currentVolume is " + currentVolume);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
                muted = true;
                volumeButton.setImageResource(R.drawable.icon_mute);
            } else {
                AudioManager am = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
                // Player volume is the music stream volume divided by 10: a stream volume of 8
                // gives 0.8, while 15 gives 1.5, which is above 1 and so is replaced by 0.7.
                float currentVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / 10;
                if (currentVolume > 1)
                    currentVolume = 0.7f;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(currentVolume, currentVolume);
                }
                Log.d("VideoSub", "currentVolume 22 is " + currentVolume);
                muted = false;
                volumeButton.setImageResource(R.drawable.icon_voice);
            }

        } else if (view == planToggle) {
            // Each tap alternates between the two layouts; the first tap from the initial state 0
            // goes to 1, the yearly layout with the first-month-free text.
            if (planState == 1) {
                planState = 2;
                planToggle.setBackgroundResource(R.drawable.toggle_on_bg);
                detailLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                yearlyAnimation.playAnimation();
                yearlyAnimation.setVisibility(View.VISIBLE);
                monthlyAnimation.setVisibility(View.GONE);
                monthlyAnimation.cancelAnimation();
                priceText.setText(String.format(getString(R.string.price_monthly), BillingManager.getMonthlyPrice()));
                planDescText.setText(String.format(getString(R.string.privacy_description_1), BillingManager.getMonthlyPrice()));

            } else {
                planState = 1;
                planToggle.setBackgroundResource(R.drawable.toggle_off_bg);
                detailLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                yearlyAnimation.cancelAnimation();
                yearlyAnimation.setVisibility(View.GONE);
                monthlyAnimation.setVisibility(View.VISIBLE);
                monthlyAnimation.playAnimation();
                // In the yearly layout the price line shows the free-month text and the
                // description carries the yearly price.
                priceText.setText(getResources().getString(R.string.first_month_for_free));
                planDescText.setText(String.format(getString(R.string.privacy_description_2), BillingManager.getYearlyPrice()));
            }
        } else if (view == subscribeButton) {
            // In both branches, if billing is not ready it calls init again, shows a wait toast
            // and returns before the click is logged, so subscribeStatus does not become 2.
            if (planState == 1) {
                if (!BillingManager.billingReady) {
                    BillingManager.init("start_page", "c1", this, refreshAction, purchaseCallback);
                    showToast("Billing System is busy, Please wait a moment.");
                    return;
                } else {
                    purchaseYearly();
                }
            } else if (planState == 2 || planState == 0) {
                if (!BillingManager.billingReady) {
                    BillingManager.init("start_page", "c1", this, refreshAction, purchaseCallback);
                    showToast("Billing System is busy, Please wait a moment.");
                    return;
                } else {
                    purchaseMonthly();
                }
            }
            // Reached only after a purchase flow was started, so status 2 means the subscribe
            // button led to a purchase attempt.
            FlurryLogger.logEvent("subscribe_page", "start_page", "c1", "interaction", "click");
            subscribeStatus = 2;
        } else if (view == restoreButton) {
            // Restore only reads the stored status; on 3 it shows the success toast and leaves
            // 2000 ms later through returnToMainLogged, otherwise it shows the no-purchase toast.
            long status = SubscriptionStore.getInstance().getSubStatus();
            if (status == 3L) {
                showToast(getResources().getString(R.string.purchase_success));
                WalkApplication.postToUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        returnToMainLogged();
                    }
                }, 2000);
            } else {
                showToast(getResources().getString(R.string.purchase_none));
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.activity_start_page_c);
        // Billing is set up before bindViews, which reads the monthly price for the labels
        // straight away.
        BillingManager.init("start_page", "c1", this, refreshAction, purchaseCallback);
        bindViews();
        initHomeWatcher();
        topAnimation = findViewById(R.id.top_animation);
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topAnimation.getLayoutParams();

        topLayoutParams.width = WalkApplication.getInstance().getScreenWidth();
        // The top animation uses the same ratio as the video box: a width of 1080 gives 1080 * 8 /
        // 9 = 960.
        topLayoutParams.height = WalkApplication.getInstance().getScreenWidth() * 8 / 9;
        topAnimation.setLayoutParams(topLayoutParams);

        // Logs the display and sets status 1; onDestroy may store this value.
        FlurryLogger.logEvent("subscribe_page", "start_page", "c1", "interaction", "display");
        subscribeStatus = 1;
    }

    @Override
    public void onDestroy() {
        // The player is released and dropped before super.onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoView != null) {
            videoView.destroyDrawingCache();
            videoView = null;
        }


        // The "key_begin_subscribe_is_show" flag makes this block run only on the first destroy;
        // later visits never overwrite the stored status or upload again.
        if (!PreferenceStore.getInstance().getBoolean("key_begin_subscribe_is_show", false)) {
            PreferenceStore.getInstance().putBoolean("key_begin_subscribe_is_show", true);
            // Status 2 becomes 3 only if the user is subscribed when the screen closes; otherwise
            // 1 or 2 is stored unchanged.
            if (subscribeStatus == 2 && WalkApplication.getInstance().isSubscribed()) {
                subscribeStatus = 3;
            }
            PreferenceStore.getInstance().putInt("key_begin_subscribe_status", subscribeStatus);
            StatTools.uploadData8Hours(this);
        }
        super.onDestroy();
        // Billing release and unregistering the home watcher share one try, so an exception from
        // release skips the unregister.
        try {
            BillingManager.release(this);
            if (homeWatcher != null) {
                homeWatcher.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
