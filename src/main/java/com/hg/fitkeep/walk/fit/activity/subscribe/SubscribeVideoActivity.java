/*
 * Shows a subscription paywall: an intro video, a Lottie animation and two plan cards, plus links
 * to the legal pages. onCreate picks the animation from the intent extra and a saved plan index.
 * It then initialises BillingManager with a price-refresh action and a purchase callback, and
 * builds the views. The user taps a card to choose a plan (the second is preselected), and the
 * purchase button starts the matching billing flow. The billing callback, onActivityResult and the
 * subscribe button all treat subscription status 3 as success and leave the page. onDestroy stores
 * a one-time record of how far the user got and releases the player, billing and home-key watcher.
 */
package com.hg.fitkeep.walk.fit.activity.subscribe;

import app.job.HomeKeyWatcher;
import app.remoteconfig.FlurryConfigFetcher;
import app.common.LocaleHelper;
import app.common.PreferenceStore;
import app.common.AppLog;
import analytics.flurry.FlurryLogger;
import app.common.BillingManager;
import app.common.SubscriptionStore;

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

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.hg.fitkeep.walk.fit.view.MyVideoView;
import com.hg.fitkeep.walk.fit.view.RoundRelativeLayout;

public class SubscribeVideoActivity extends Activity implements View.OnClickListener {
    /**
     * Toggled by the volume button; it only changes the MediaPlayer's own volume, never the system
     * media stream.
     */
    public Boolean muted = false;
    public HomeKeyWatcher homeWatcher = null;
    public RelativeLayout firstPlanLayout, secondPlanLayout;
    public ImageView firstPlanCheck, secondPlanCheck;
    public ImageView secondPlanIcon;
    public ImageView firstPlanRadio, secondPlanRadio;
    public TextView secondPlanPrice, firstPlanPrice, firstPlanNote, secondPlanNote;
    public TextView descriptionText;
    public TextView titleText;
    public ImageView playButton, volumeButton, closeButton;
    public RelativeLayout completionLayout;
    public RelativeLayout videoContainer;
    public TextView subscribeButton;
    public MyVideoView videoView;
    public MediaPlayer mediaPlayer;
    public RoundRelativeLayout purchaseButton;
    public MediaController mediaController;
    public TextView privacyLink, termsLink, cancelRefundLink;
    /**
     * Read from the "isStartpage" extra, default 0. Value 1 makes both exit paths bring
     * MainActivity forward, and 2 selects the heart-report animation and the alternate title.
     */
    public int startPageType;
    /**
     * initViews sets this to 2, and the card clicks only ever set 1 or 2.
     */
    public int selectedPlan = 0; // 0: none, 1: month, 2: year
    /**
     * Holds -1 until onCreate finishes, 1 once the page is shown and 2 after a purchase click.
     * onDestroy promotes it to 3 when the app reports a subscription and stores it once.
     */
    public int subscribeState = -1;

    /**
     * Wraps the private refreshPrices so it can be handed to BillingManager.init as an Action0.
     */
    public Action0 refreshPricesAction = new Action0() {
        @Override
        public void call() {
            refreshPrices();
        }
    };

    public LottieAnimationView animationView;

    /**
     * Passed to BillingManager.init; uses the same status-3 success check as onActivityResult, and
     * on success leaves through exitWithResult.
     */
    public Action0 billingCallback = new Action0() {
        @Override
        public void call() {
            if (SubscriptionStore.getInstance().getSubStatus() == 3) {
                showToast(getResources().getString(R.string.guide_activity_success_txt));
                exitWithResult();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.activity_subscribe_video);
        animationView = findViewById(R.id.lotties_thankyou);
        // The cast holds only while the animation's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        params.width = WalkApplication.getInstance().getSessionGroup();
        // Multiplying before the integer division keeps precision: a width of 1080 gives 1080*8/9
        // = 960.
        params.height = WalkApplication.getInstance().getSessionGroup() * 8 / 9;
        animationView.setLayoutParams(params);
        startPageType = getIntent().getIntExtra("isStartpage", 0);

        // Plan indexes outside 0–2 match no case, so no animation is set.
        int planIndex = PreferenceStore.getInstance().getInt("key_action_plan", 0);

        // Type 2 ignores the saved plan and always uses the heart-report animation.
        if (startPageType != 2) {

            switch (planIndex) {
                case 0:
                    animationView.setAnimation("subscribe/sub_loseweight.json");
                    break;
                case 1:
                    animationView.setAnimation("subscribe/sub_musclebuild.json");
                    break;
                case 2:
                    animationView.setAnimation("subscribe/sub_keephealth.json");
                    break;
            }


        }else {
            animationView.setAnimation("heart_report_sub.json");
        }

        // Billing is initialised before initViews, because initViews reads the monthly and yearly
        // prices from BillingManager.
        BillingManager.init("start_page", "a1", this, refreshPricesAction, billingCallback);
        initViews();
        initHomeWatcher();
        FlurryLogger.logEvent("subscribe_page", "start_page", "a1",
                "interaction", "display");
        // Marks the page as displayed; onDestroy persists this if no purchase click follows.
        subscribeState = 1;
    }

    private void refreshPrices() {
        // The refresh action can arrive after the activity is gone; the guard keeps it from
        // touching dead views.
        if (isDestroyed()) return;
        // Uses the same formatting as initViews: the description and secondPlanNote get the yearly
        // price, while both plan price texts get the monthly price.
        descriptionText.setText(String.format(getString(R.string.subscribe_action_page_3), BillingManager.getYearlyPrice()));
        secondPlanPrice.setText(String.format(getString(R.string.guide_activity_price_txt3), BillingManager.getMonthlyPrice()));

        firstPlanPrice.setText(String.format(getString(R.string.guide_activity_price_txt), BillingManager.getMonthlyPrice()));

        secondPlanNote.setText(String.format(getString(R.string.guide_activity_note_txt), BillingManager.getYearlyPrice()));
    }

    /**
     * The unused View parameter lets these three handlers be bound as method references in
     * bindLinkClicks.
     */
    private void openCancelRefund(View v) {
        String url = "https://docs.example/cancel-refund/";
        openUrl(url);
    }

    private void openPrivacyPolicy(View v) {
        String url = getResources().getString(R.string.the_doc_address_for_privacy);
        openUrl(url);
    }

    private void openTermsOfService(View v) {
        String url = "https://docs.example/terms/";
        openUrl(url);
    }

    /**
     * The exception is swallowed, so a link with no app to handle it does not close or crash the
     * paywall.
     */
    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the close button and the back key.
     */
    public final void onCloseRequested() {
        AppLog.logDebug("Ada", "close   ");
        exitActivity();
    }

    public final void startSecondPlanPurchase() {
        BillingManager.subscribeYearly(this);
    }

    public final void startFirstPlanPurchase() {
        BillingManager.subscribeMonthly(this);
    }

    /**
     * Only the home key finishes the page; recent-apps and lock events are just logged. A failure
     * while building the watcher is swallowed, so the page still opens, and onDestroy unregisters
     * the watcher.
     */
    public final void initHomeWatcher() {
        try {
            homeWatcher = new HomeKeyWatcher(this,
                    new HomeKeyWatcher.HomeKeyListener() {

                        @Override
                        public void onHome() {
                            Log.d("Max", "onHome = true");
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRecentApps() {
                            Log.d("Max", "onRecentApps = true");
                        }

                        @Override
                        public void onLock() {
                            Log.d("Max", "onLock = true");
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs setContentView to have run and BillingManager to be initialised; it ends by starting
     * the video.
     */
    public final void initViews() {

        // videoview
        videoView = findViewById(R.id.videoview);
        playButton = findViewById(R.id.playButton);
        completionLayout = findViewById(R.id.completionLayout);
        volumeButton = findViewById(R.id.volumeButton);
        closeButton = findViewById(R.id.closeButton);
        purchaseButton = findViewById(R.id.purchaseButton);
        subscribeButton = findViewById(R.id.subscribeButton);

        // description
        descriptionText = findViewById(R.id.descriptionText);

        videoContainer = findViewById(R.id.video_layout);

        titleText = findViewById(R.id.title_txt);


        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        p.width = WalkApplication.getInstance().getSessionGroup();
        // Float division, then truncation: 1080 / 1.125 = 960, the same 8:9 box as the animation.
        p.height = (int) (WalkApplication.getInstance().getSessionGroup() / 1.125f);
        videoContainer.setLayoutParams(p);
        // links
        privacyLink = findViewById(R.id.privacy_policy);
        termsLink = findViewById(R.id.term_of_use);
        cancelRefundLink = findViewById(R.id.cancelAndRefund);

        // set texts
        descriptionText.setText(String.format(getString(R.string.subscribe_action_page_3), BillingManager.getYearlyPrice()));
        bindLinkClicks();

        // setAlpha(int) takes 0–255, so subscribed users see an almost transparent close button.
        if (WalkApplication.getInstance().isSubscribed()) {
            closeButton.setAlpha(25);
        } else {
            closeButton.setAlpha(255);
        }


        // action cards
        firstPlanLayout = findViewById(R.id.firstPlanLayout);
        secondPlanLayout = findViewById(R.id.secondPlanLayout);
        firstPlanCheck = findViewById(R.id.firstPlanCheck);
        secondPlanCheck = findViewById(R.id.secondPlanCheck);
        secondPlanIcon = findViewById(R.id.secondPlanIcon);
        firstPlanRadio = findViewById(R.id.firstPlanRadio);
        secondPlanRadio = findViewById(R.id.secondPlanRadio);

        secondPlanPrice = findViewById(R.id.secondPlanPrice);
        secondPlanPrice.setText(String.format(getString(R.string.guide_activity_price_txt3), BillingManager.getMonthlyPrice()));
        firstPlanPrice = findViewById(R.id.firstPlanPrice);
        firstPlanPrice.setText(String.format(getString(R.string.guide_activity_price_txt), BillingManager.getMonthlyPrice()));

        firstPlanNote = findViewById(R.id.first_plan_note);
        firstPlanNote.setText(getString(R.string.subscribe_action_page_4_7));
        secondPlanNote = findViewById(R.id.secondPlanNote);
        secondPlanNote.setText(String.format(getString(R.string.guide_activity_note_txt), BillingManager.getYearlyPrice()));

        // Preselects the second plan, matching the yearly description text set above.
        selectedPlan = 2;

        // Page types other than 0 and 2 keep the title from the layout.
        switch (startPageType) {
            case 0:
                titleText.setText(getResources().getString(R.string.guide_activity_title));
                break;
            case 2:
                titleText.setText(getResources().getString(R.string.guide_activity_new_title));
                break;
        }

        // The replay overlay stays hidden until playback completes.
        completionLayout.setVisibility(View.GONE);

        firstPlanLayout.setOnClickListener(this);
        secondPlanLayout.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);


        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        // Errors in video setup are swallowed, so plan selection and purchase still work without
        // the video.
        try {
            initVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The MediaController is attached but kept invisible, so no playback controls show. start()
     * runs before the listeners are set; the prepared listener starts the player again and keeps a
     * reference to it.
     */
    public void initVideo() {
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.INVISIBLE);
        videoView.start();

        videoView.setOnPreparedListener(mediaPlayer -> onVideoPrepared(mediaPlayer));

        videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));

    }

    /**
     * mediaPlayer stays null until this runs, which is why the play and volume handlers check it
     * before use.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer1) {
        this.mediaPlayer = mediaPlayer1;
        mediaPlayer1.start();
    }

    /**
     * At the end of the video the replay overlay is shown and the volume button is hidden.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        completionLayout.setVisibility(View.VISIBLE);
        volumeButton.setVisibility(View.GONE);
    }

    public final void bindLinkClicks() {
        privacyLink.setOnClickListener(this::openPrivacyPolicy);
        termsLink.setOnClickListener(this::openTermsOfService);
        cancelRefundLink.setOnClickListener(this::openCancelRefund);
    }

    /**
     * Exit path after a successful purchase. Page type 1 brings MainActivity forward with
     * CLEAR_TOP|SINGLE_TOP, which reuses an existing instance and clears any activities above it.
     * Other types return loginRequestCode as the result code. The trailing finish closes the page
     * even if the try block throws.
     */
    public final void exitWithResult() {
        try {
            if (startPageType == 1) {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } else {
                setResult(HeartRateActivity.loginRequestCode);
                finish();
            }
            overridePendingTransition(R.anim.slide_from_up, R.anim.slide_from_down_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Routes the same way as exitWithResult but sets no result, and plays the slide transition
     * only for page type 1.
     */
    public final void exitActivity() {
        AppLog.logDebug("Ada", "" + startPageType);
        try {
            if (startPageType == 1) {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.slide_from_up, R.anim.slide_from_down_bottom);
            } else {
                finish();
            }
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
     * Called for any request code. Only the subscription status decides success, so a purchase
     * that completes through an activity result also exits here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SubscriptionStore.getInstance().getSubStatus() == 3) {
            showToast(getResources().getString(R.string.guide_activity_success_txt));
            exitWithResult();
        }
    }

    @Override
    public void onBackPressed() {

        // Users who are subscribed, and whose start-page config value is 1, cannot dismiss the
        // page with back. All other users go through the same close path as the close button.
        SharedPreferences prefs = WalkApplication.getContext().getSharedPreferences(
                "profile_config", Context.MODE_MULTI_PROCESS);
        boolean isSubscribed = WalkApplication.getInstance().isSubscribed();
        // subscribed users who came from the start page cannot leave with back
        if (isSubscribed && prefs.getInt(FlurryConfigFetcher.startPageKey, 0) == 1) {
            return;
        }
        onCloseRequested();
    }


    @Override
    public void onClick(View view) {
        // Views are matched by identity. The volume branch's equals behaves the same, because View
        // does not override equals.
        if (view == closeButton)
            onCloseRequested();
        else if (view == playButton) {
            // Replay: before the video is prepared there is no player to restart, but the overlay
            // is still hidden.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            completionLayout.setVisibility(View.GONE);
            volumeButton.setVisibility(View.VISIBLE);
        } else if (view.equals(volumeButton) && mediaPlayer != null) {
            if (!muted) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//当前的媒体音量
                Log.d("Max", "currentVolume is " + currentVolume);
                // Mutes only this player; the stream volume read above is just logged.
                mediaPlayer.setVolume(0, 0);
                muted = true;
                volumeButton.setImageResource(R.drawable.mute);
            } else {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int currentVolumex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // Maps the stream volume to the player's 0–1 scale by dividing by 10. A stream
                // volume of 5 gives 0.5 and 10 gives 1.0, while 15 gives 1.5, which is above 1 and
                // becomes 0.7.
                float currentVolume = (float) currentVolumex / 10;
                if (currentVolume > 1) {
                    currentVolume = 0.7f;
                }

                mediaPlayer.setVolume(currentVolume, currentVolume);
                Log.d("Max", "currentVolume 22 is " + currentVolume);
                muted = false;
                volumeButton.setImageResource(R.drawable.unmute);
            }
        } else if (view == firstPlanLayout) {
            // Choosing the first plan highlights that card and shows the monthly description. It
            // also swaps the second card's price for the price_add_ops text and hides the second
            // note.
            selectedPlan = 1;
            firstPlanRadio.setImageResource(R.drawable.earth_selector);
            secondPlanRadio.setImageResource(R.drawable.radio_active_bg);

            firstPlanCheck.setVisibility(View.VISIBLE);
            secondPlanCheck.setVisibility(View.INVISIBLE);
            secondPlanIcon.setVisibility(View.INVISIBLE);

            descriptionText.setText(String.format(getString(R.string.subscribe_action_page_2), BillingManager.getMonthlyPrice()));

            secondPlanPrice.setTextColor(Color.parseColor("#3794f0"));
            firstPlanPrice.setTextColor(Color.parseColor("#3794f0"));
            secondPlanPrice.setText(getString(R.string.price_add_ops));
            firstPlanPrice.setVisibility(View.VISIBLE);

            firstPlanNote.setTextColor(Color.parseColor("#D4D4D4"));
            firstPlanNote.setText(getString(R.string.subscribe_action_page_4_7));
            secondPlanNote.setTextColor(Color.parseColor("#D4D4D4"));
            secondPlanNote.setVisibility(View.GONE);
        } else if (view == secondPlanLayout) {
            // Choosing the second plan restores the texts and visibility that initViews set up for
            // the default selection.
            selectedPlan = 2;
            firstPlanRadio.setImageResource(R.drawable.radio_active_bg);
            secondPlanRadio.setImageResource(R.drawable.earth_selector);

            firstPlanCheck.setVisibility(View.INVISIBLE);
            secondPlanCheck.setVisibility(View.VISIBLE);
            secondPlanIcon.setVisibility(View.VISIBLE);

            descriptionText.setText(String.format(getString(R.string.subscribe_action_page_3), BillingManager.getYearlyPrice()));

            secondPlanPrice.setTextColor(Color.parseColor("#D4D4D4"));
            secondPlanPrice.setText(String.format(getString(R.string.guide_activity_price_txt3), BillingManager.getMonthlyPrice()));
            firstPlanPrice.setTextColor(Color.parseColor("#D4D4D4"));
            firstPlanPrice.setVisibility(View.GONE);

            firstPlanNote.setTextColor(Color.parseColor("#3794f0"));
            firstPlanNote.setText(getString(R.string.subscribe_action_page_4_7));
            secondPlanNote.setTextColor(Color.parseColor("#3794f0"));
            secondPlanNote.setVisibility(View.VISIBLE);
        } else if (view == purchaseButton) {

            // If billing is not ready, it is initialised again with the same arguments and the
            // user is asked to wait. The early return skips the analytics event and the state
            // change, so only real purchase attempts are recorded.
            if (selectedPlan == 1) {
                if (!BillingManager.billingReady) {
                    BillingManager.init("start_page", "a1", this, refreshPricesAction, billingCallback);
                    showToast("Billing System is busy, Please wait a moment.");
                    return;
                }
                startFirstPlanPurchase();
            } else if (selectedPlan == 2) {
                if (!BillingManager.billingReady) {
                    BillingManager.init("start_page", "a1", this, refreshPricesAction, billingCallback);
                    showToast("Billing System is busy, Please wait a moment.");
                    return;
                }
                startSecondPlanPurchase();
            }

            // Reached after a purchase flow has been started; subscribeState 2 records that the
            // user tried to buy.
            FlurryLogger.logEvent("subscribe_page", "start_page", "a1",
                    "interaction", "click");
            subscribeState = 2;

        } else if (view == subscribeButton) {
            // Checks the current status and starts no purchase. On success it waits 2000 ms so the
            // toast can be read, then calls exitActivity.
            if (SubscriptionStore.getInstance().getSubStatus() == 3) {
                showToast(getResources().getString(R.string.guide_activity_success_txt));
                WalkApplication.postToUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitActivity();
                    }
                }, 2000);
            } else {
                showToast(getResources().getString(R.string.guide_activity_failure_txt));
            }
        }
    }

    @Override
    public void onDestroy() {

        // Releases the player before the views go away and drops the reference so it is not used
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (videoView != null) {
            videoView.destroyDrawingCache();
            videoView = null;
        }
        // The preference flag limits this record to the first paywall ever destroyed. The stored
        // value is 3 if a purchase click led to an active subscription, and otherwise the last
        // state (1 or 2). It then triggers the stats upload.
        boolean beginSubShow = PreferenceStore.getInstance().getBoolean("key_begin_subscribe_is_show", false);

        if (!beginSubShow) {
            PreferenceStore.getInstance().putBoolean("key_begin_subscribe_is_show", true);
            if (subscribeState == 2 && WalkApplication.getInstance().isSubscribed()) {
                subscribeState = 3;
            }
            PreferenceStore.getInstance().putInt("key_begin_subscribe_status", subscribeState);
            StatTools.uploadData8Hours(this);
        }
        super.onDestroy();

        // Billing release and watcher removal run after super.onDestroy; any exception is
        // swallowed so teardown does not crash.
        try {
            BillingManager.release(this);
            if (this.homeWatcher != null) {
                this.homeWatcher.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
