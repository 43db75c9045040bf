/*
 * Measures heart rate with the camera. With the torch on and a fingertip over the lens, each
 * preview frame is reduced to one average red value, dips below a moving average are counted as
 * beats, and the beats in each window of about one second become a per-minute rate. A check box
 * starts and stops a run: starting passes a permission check and a daily limit for
 * non-subscribers, and stopping ends in stopMeasuring, which releases the camera and wake lock.
 * When a run ends, the collected rates are averaged, saved and shown on a result screen. A 20 ms
 * timer drives the label animation from a beat flag that the frame callback sets, and ads are
 * loaded from AppConfig ids, with the interstitial shown when the page is destroyed.
 */
package com.hg.fitkeep.walk.fit.activity.HeartRate;

import app.ui.yuv.YuvConverter;
import app.common.DateTimeUtils;
import app.common.AverageCalculator;
import app.common.HeartRateRepository;
import app.common.PreferenceStore;
import app.common.SubscribeLauncher;
import app.common.WindowHelper;
import analytics.flurry.FlurryLogger;
import app.ui.dialog.RateGuideDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.adad.BaseAdActivity;
import com.hg.fitkeep.walk.fit.adapter.HeartRateAdapter;
import com.hg.fitkeep.walk.fit.model.HeartRateModel;
import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.util.ad.NativeAdUtil;
import com.hg.fitkeep.walk.fit.view.ArcProgressBar;
import com.hg.fitkeep.walk.fit.view.HeartView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartRateActivity extends BaseAdActivity {
    /**
     * Beat flag shared with stepPulseAnimation. The frame callback sets it to 0 when it counts a
     * beat, and the next timer tick sets it back to 1 and updates the label.
     */
    public static double pulseScale = 1.0;
    public static int displayIndex;

    public static HeartRateActivity instance;
    
    /**
     * Set while one frame is being analysed. The compareAndSet in onPreviewFrame drops frames that
     * arrive before it is cleared, and each exit after the claim clears it again.
     */
    public static final AtomicBoolean processing = new AtomicBoolean(false);
    public static RelativeLayout cameraContainer = null;
    public static SurfaceHolder previewHolder = null;
    /**
     * Camera state is static. startCameraPreview and stopMeasuring test camera for null to tell
     * whether a run is active.
     */
    public static Camera camera = null;
    public static PowerManager.WakeLock wakeLock = null;
    /**
     * Next write slot in rateSamples. It wraps to 0 just before a write past the end.
     */
    public static int ringIndex = 0;

    /**
     * Ring of the last four averaged red values. Zeros are empty slots and are left out of the
     * moving average that decides whether a frame is a dip.
     */
    public static final int[] rateSamples = new int[4];
    /**
     * Side of the moving average the last frame fell on. Only a change from GREEN to RED counts a
     * beat.
     */
    public static TYPE beatType = TYPE.GREEN;

    public static int beatIndex = 0;

    /**
     * Ring of the last three window rates. Only values from 1 to 150 enter the average that is
     * shown and collected.
     */
    public static final int[] beatRates = new int[3];
    /**
     * Beats counted since startTime. It is a double so the division by the elapsed seconds keeps
     * its fraction.
     */
    public static double beatCount = 0.0;

    /**
     * Start of the current window. It is reset when a window closes or is rejected, and when the
     * preview starts.
     */
    public static long startTime = 0L;
    /**
     * Request codes matched in onActivityResult. The subscribe screen returns under
     * loginRequestCode, and historyRequestCode gates the history page.
     */
    public static int loginRequestCode = 8242;

    public static int historyRequestCode = 8243;
    public static int spareRequestCode = 8244;

    public Context appContext;

    public TextView bpmText;
    public HeartView heartView;
    public TextView countdownText;
    public TextView remarkView;

    public RelativeLayout nativeAdLayout;
    public LinearLayout adContainer;
    public RecyclerView historyList;

    public String ironSourceAdId;

    /**
     * Runs sampleTask every 20 ms from setupViews until onDestroy cancels it.
     */
    public Timer sampleTimer = new Timer();
    public TimerTask sampleTask;
    /**
     * Rates from the windows of the current run. The start paths clear it, and the end of the run
     * averages it into the saved reading.
     */
    public List sampleList;

    public View overlayView;
    public TextView actionText;
    public CheckBox startCheckBox;
    public TextView pulseLabel;
    public LottieAnimationView heartAnimation;
    /**
     * Last averaged red value from a frame, read by stepPulseAnimation.
     */
    public static int latestRate;

    /**
     * stepPulseAnimation uses index 20 as a counter and steps displayIndex through indexes 0 to
     * 19.
     */
    public int[] pulseFrames = {9, 10, 11, 12, 13, 14, 13, 12, 11, 10, 9, 8, 7, 6, 7, 8, 9, 10, 11, 10, 10};

    public int activityType = 0;
    public Handler uiHandler;
    public ArcProgressBar progressBar;
    /**
     * Rows of the history list: every saved reading, newest first, for subscribers; otherwise only
     * the latest.
     */
    public List<HeartRateModel> historyModels = new ArrayList<>();

    public HeartRateAdapter rateAdapter;

    public NativeAdUtil nativeAdHelper;

    /**
     * Which interstitial has loaded: 6 after the AdColony request fills, 4 after IronSource
     * reports ready, and -1 when neither has loaded. onDestroy shows the matching one.
     */
    public int shownAdType = -1;
    /**
     * Number of closed windows in the current run, rejected ones included. When it passes
     * measureSeconds, the run ends.
     */
    public int elapsedSeconds = 0;

    public enum TYPE {
        GREEN, RED
    }


    /**
     * True while pulseLabel blinks, so the blink is not started twice or stopped when it is not
     * running.
     */
    public boolean pulsing = false;


    // 处理相机预览帧，计算心率
    public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] imgData, Camera cam) {

            int rateSum = 0;


            // The end check runs before the frame is read. With measureSeconds at 15, it fires on
            // the first frame after the sixteenth window.
            if (elapsedSeconds > measureSeconds) {
                // Unchecking fires onToggleChanged, which resets the graph and runs stopMeasuring.
                // sampleList survives this because only the start paths clear it.
                startCheckBox.setChecked(false);
                elapsedSeconds = 0;
                int bpm = AverageCalculator.average(sampleList);
                // A zero average is treated as a failed run: nothing is saved or shown, and a
                // toast asks the user to cover the lens.
                if (bpm != 0) {
                    HeartRateModel model = new HeartRateModel(bpm, System.currentTimeMillis(), activityType, HeartRateModel.intToString(sampleList));
                    HeartRateRepository.getInstance().save(model);
                    PreferenceStore.getInstance().putInt("key_heart_rate", bpm);

                    // Subscribers keep the whole list with the new reading on top; other users see
                    // only this reading.
                    if (WalkApplication.getInstance().isSubscribed()) {
                        historyModels.add(0, model);
                    } else {
                        historyModels.clear();
                        historyModels.add(model);
                    }
                    rateAdapter.notifyDataSetChanged();
                    heartView.reset();
                    if (WalkApplication.getInstance().isSubscribed()) {
                        // The result screen gets the reading's type, its finish time as hour and
                        // minute, the window rates rebuilt from the stored string, and the
                        // average. historyModels.size() - 1 is passed as the index.
                        HeartRateResultActivity.launch(HeartRateActivity.this, model.getType(), DateTimeUtils.formatHourMinute(model.getFinishTime()), HeartRateModel.stringToInt(model.getDatas() != null ? model.getDatas() : ""), model.getRate(), historyModels.size() - 1);
                    } else {
                        //免付
                        // The list holds only this reading; its place in getRecords() is the last.
                        HeartRateResultFullActivity.start(HeartRateActivity.this, model.getType(), DateTimeUtils.formatHourMinute(model.getFinishTime()), HeartRateModel.stringToInt(model.getDatas() != null ? model.getDatas() : ""), model.getRate(), HeartRateRepository.getInstance().getRecords().size() - 1);
                    }
                } else {
                    Toast.makeText(HeartRateActivity.this, "Please place finger on main camera lens and try again.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            Objects.requireNonNull(imgData);
            Camera.Size previewSize = cam.getParameters().getPreviewSize();
            Objects.requireNonNull(previewSize);
            // Only one frame is analysed at a time; a frame that arrives while processing is set
            // is dropped.
            if (!processing.compareAndSet(false, true)) {
                return;
            }
            int curW = previewSize.width;
            int curH = previewSize.height;
            // The frame becomes a single average red value for its width and height. The analysis
            // works on a copy of the camera buffer.
            int rawData = YuvConverter.averageRed(imgData.clone(), curH, curW);
            latestRate = rawData;
            // A value of exactly 0 or 255 skips the frame without touching the rings or the
            // window.
            if (rawData != 0 && rawData != 255) {
                int activeSum = 0;
                int activeAvg = 0;
                int idx = 0;
                // Moving average of the filled slots. For example, {210, 220, 0, 0} gives 430 / 2
                // = 215.
                for (int g : rateSamples) {
                    if (g > 0) {
                        activeSum += rateSamples[idx];
                        activeAvg++;
                    }
                    idx++;
                }
                if (activeAvg > 0) {
                    rateSum = activeSum / activeAvg;
                }
                TYPE oldType = beatType;
                TYPE newType = oldType;
                // A frame below the average is a dip (RED). Moving from GREEN to RED counts one
                // beat and raises the beat flag. A frame equal to the average keeps the current
                // side.
                if (rawData < rateSum) {
                    newType = TYPE.RED;
                    if (newType != oldType) {
                        beatCount++;
                        pulseScale = 0.0d;
                    }
                } else if (rawData > rateSum) {
                    newType = TYPE.GREEN;
                }
                if (ringIndex >= rateSamples.length) {
                    ringIndex = 0;
                }
                // The frame is stored only after the comparison, so it is not part of its own
                // threshold.
                rateSamples[ringIndex++] = rawData;
                if (newType != beatType) {
                    beatType = newType;
                }
                double elapsedTime = ((double) (System.currentTimeMillis() - startTime)) / 1000.0d;
                // A window closes once at least one second has passed since startTime. Frames
                // before that only count beats.
                if (elapsedTime >= 1.0d) {
                    countdownText.setText(String.valueOf(measureSeconds - elapsedSeconds));
                    elapsedSeconds++;
                    progressBar.setCurrentValue(elapsedSeconds, false, true);
                    // Window rate in beats per minute. For example, 2 beats in 1.2 s gives (2 /
                    // 1.2) * 60 = 100.
                    int beatRate = (int) ((beatCount / elapsedTime) * 60.0d);
                    // A rate outside 30..180, or a red value under 200, discards the window. Beats
                    // and the start time are reset and the graph gets a 0, but elapsedSeconds has
                    // already moved on.
                    if (beatRate < 30 || beatRate > 180 || rawData < 200) {
                        startTime = System.currentTimeMillis();
                        beatCount = 0.0d;
                        processing.set(false);
                        heartView.addPoint(0);
                        return;
                    }
                    if (beatIndex >= beatRates.length) {
                        beatIndex = 0;
                    }
                    beatRates[beatIndex++] = beatRate;
                    int rateTotal = 0;
                    int rateCount = 0;
                    // Average of the stored rates from 1 to 150. For example, {100, 160, 90} skips
                    // 160 and gives 95. This average, not the raw window rate, is shown, drawn and
                    // added to sampleList.
                    for (int g : beatRates) {
                        if (g > 0 && g <= 150) {
                            rateTotal += g;
                            rateCount++;
                        }
                    }
                    rateSum = 0;
                    if (rateCount != 0) {
                        rateSum = rateTotal / rateCount;
                    }
                    if (rateSum != 0) {
                        sampleList.add(rateSum);
                    }
                    bpmText.setText(String.valueOf((rateSum)));
                    heartView.addPoint(rateSum);
                    startTime = System.currentTimeMillis();
                    beatCount = 0.0d;
                }
                processing.set(false);
                return;
            }
            processing.set(false);
        }
    };
    //初始化View
    @Override
    public void initViews() {
        // The static instance points at the most recently initialised page.
        instance = this;
        setupViews();

        adContainer = findViewById(R.id.ad_container);
        nativeAdLayout = findViewById(R.id.native_ad_layout);
        nativeAdHelper = new NativeAdUtil(this, nativeAdLayout, 0, "heart_rate");
        // inner_sm_bn holds banner ids separated by ';'. One id is picked at random, and when its
        // banner loads it replaces whatever nativeAdLayout holds.
        if (!TextUtils.isEmpty(AppConfig.inner_sm_bn)) {
            String[] ids = AppConfig.inner_sm_bn.split(";");
            if (ids.length == 0) {
                initAds();
            } else {
                String adId = ids[new Random().nextInt(ids.length)];
                BannerView smaatoAd = new BannerView(this);
                smaatoAd.setEventListener(new BannerView.EventListener() {
                    @Override
                    public void onAdLoaded(@NonNull BannerView bannerView) {
                        // The callback can arrive after the page is gone, so the views and the
                        // destroyed state are checked before the layout is touched.
                        if (adContainer == null || nativeAdLayout == null || isDestroyed()) {
                            return;
                        }
                        nativeAdLayout.removeAllViews();
                        LinearLayout adLayout = (LinearLayout) LayoutInflater.from(HeartRateActivity.this).inflate(R.layout.layout_banner_ad, nativeAdLayout, false);
                        LinearLayout content = adLayout.findViewById(R.id.native_ad_content_view);
                        content.removeAllViews();
                        content.addView(bannerView);
                        nativeAdLayout.addView(adLayout);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError cause) {
                        // A failed banner falls back to the native ad path, unless the page is gone.
                        if (nativeAdHelper == null || isDestroyed()) {
                            return;
                        }
                        initAds();
                    }

                    @Override
                    public void onAdImpression(@NonNull BannerView bannerView) {
                    }

                    @Override
                    public void onAdClicked(@NonNull BannerView bannerView) {
                    }

                    @Override
                    public void onAdTTLExpired(@NonNull BannerView bannerView) {
                    }
                });
                smaatoAd.loadAd(adId, BannerAdSize.MEDIUM_RECTANGLE_300x250);
            }
        } else {
            initAds();
        }

        // The visit counter is read before it is raised, so an interstitial loads when the old
        // count is 0, 3, 6 and so on: the first visit and every third one after it.
        long times = PreferenceStore.getInstance().getLong("key_heart_show_times", 0L);
        PreferenceStore.getInstance().putLong("key_heart_show_times", times + 1);
        int k = 3;
        if ((times % k) != 0) {
            return;
        }

        // When both interstitial id lists are set, one network is chosen with even odds. Otherwise
        // whichever list is set is used.
        if (!TextUtils.isEmpty(AppConfig.inner_ad_fu) && !TextUtils.isEmpty(AppConfig.inner_ir_fu)) {
            Random random = new Random();
            int i = random.nextInt(2);
            if ((i % 2) == 0) {
                loadAdColonyInterstitial();
            } else {
                loadIronSourceInterstitial();
            }
        } else if (!TextUtils.isEmpty(AppConfig.inner_ad_fu)) {
            loadAdColonyInterstitial();
        }else if (!TextUtils.isEmpty(AppConfig.inner_ir_fu)){
            loadIronSourceInterstitial();
        }
    }

    /**
     * Starts a run once the box is checked. On API 23 and later, with the camera permission
     * granted, it counts the run under today's heart_times_ key, shows the overlay, clears
     * sampleList and opens the preview. Without the permission it requests it under code 999, and
     * onRequestPermissionsResult carries on from there. Below API 23 it only opens the preview.
     */
    public final void beginMeasurement() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(HeartRateActivity.this, Manifest.permission.CAMERA) == 0) {
                long nowTimes = PreferenceStore.getInstance().getInt("heart_times_" + DateTimeUtils.getCurrentDateString(), 0);
                PreferenceStore.getInstance().putInt("heart_times_" + DateTimeUtils.getCurrentDateString(), (int) nowTimes + 1);
                heartAnimation.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                actionText.setText("LEFT");
                sampleList.clear();
                startCameraPreview();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 999);
            }
        } else {
            startCameraPreview();
        }
    }

    /**
     * Does its work only while a camera is open, so after the first call the repeated calls from
     * onPause, the toggle and the end of a run do nothing.
     */
    public void stopMeasuring() {
        if (camera != null) {
            if (pulsing) {
                pulsing = false;
                stopBlink(pulseLabel);
                pulseLabel.setTextColor(getResources().getColor(R.color.main_txt_normal));
            }
            wakeLock.release();
            actionText.setText("START");
            countdownText.setText(String.valueOf(measureSeconds));
            progressBar.setCurrentValue(0.0f, false, true);
            bpmText.setText(String.valueOf(0));
            pulseLabel.setTextColor(getResources().getColor(R.color.main_txt_normal));
            // The frame callback is detached first, so delivery stops before the camera is stopped
            // and released.
            camera.setPreviewCallback((Camera.PreviewCallback) null);
            camera.stopPreview();
            camera.release();
            // camera is cleared before the box is unchecked. The uncheck re-enters this method
            // through onToggleChanged, which then finds camera null and returns.
            camera = null;
            cameraContainer.removeAllViews();
            heartView.setVisibility(View.GONE);
            if (startCheckBox != null) {
                startCheckBox.setChecked(false);
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void setupViews() {
        appContext = getApplicationContext();
        WindowHelper.apply(this);
        sampleList = new ArrayList();
        bpmText = findViewById(R.id.bpm);
        heartView = findViewById(R.id.heart_view);
        // The handler runs on the thread that calls setupViews. That lets stepPulseAnimation touch
        // views while the timer thread only posts messages.
        uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                stepPulseAnimation();
                super.handleMessage(msg);
            }
        };
        sampleTask = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                uiHandler.sendMessage(msg);
            }
        };
        overlayView = findViewById(R.id.overlay_view);
        countdownText = findViewById(R.id.countdown_timer);
        actionText = findViewById(R.id.start_text);
        startCheckBox = findViewById(R.id.start_checkbox);
        pulseLabel = findViewById(R.id.bpm_after);
        startCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(buttonView, isChecked));
        heartAnimation = findViewById(R.id.heart_animation);
        // The first tick comes after 1 ms and then one every 20 ms, about 50 animation steps a
        // second.
        sampleTimer.schedule(sampleTask, 1, 20);
        cameraContainer = findViewById(R.id.camera_container);
        progressBar = findViewById(R.id.arc_progress);
        // The arc maximum matches the default measureSeconds of 15, so the arc fills as the
        // countdown reaches zero.
        progressBar.setMaxProgress(15);
        historyList = findViewById(R.id.rate_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyModels.clear();

        // Subscribers get every record, reversed to newest first. Other users get only the last
        // record.
        if (HeartRateRepository.getInstance().getRecords() != null) {
            if (WalkApplication.getInstance().isSubscribed()) {
                historyModels.addAll(HeartRateRepository.getInstance().getRecords());
                Collections.reverse(historyModels);
            } else {
                List items = HeartRateRepository.getInstance().getRecords();
                ((List) historyModels).add(items.get(items.size() - 1));
            }
        }
        rateAdapter = new HeartRateAdapter(this, historyModels);
        historyList.setAdapter(rateAdapter);
        rateAdapter.notifyDataSetChanged();
        // The wake lock is acquired in startCameraPreview and released in stopMeasuring.
        wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(26, "DoNotDimScreen");
        // The intent extra "type" becomes the type stored with each reading. It is 0 when the
        // extra is absent.
        activityType = getIntent().getIntExtra("type", 0);
        WalkApplication.getInstance().applyCustomFont(countdownText);
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.countdown_after));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.start_text));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.bpm_before));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.tv_remark));
        remarkView = findViewById(R.id.tv_remark);
        remarkView.setOnClickListener(this::onCloseClick);
        // While the has_show_rate_guide flag is false, the guide dialog is shown. Its action
        // checks the box, which starts a run through onToggleChanged.
        if (!PreferenceStore.getInstance().getBoolean("has_show_rate_guide", false)) {
            rateGuideDialog = new RateGuideDialog(this);
            rateGuideDialog.setActionListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startCheckBox.setChecked(true);
                }
            });
            rateGuideDialog.show();
        }
    }

    /**
     * Sets up the native ad helper and loads it for non-subscribers. The default rates are {50, 0,
     * 50, 0}. An inner_ad_rate of three comma-separated ints such as "30,40,30" replaces the first
     * three, giving {30, 40, 30, 0}. Any other count keeps the defaults, and a parse error is
     * printed and also keeps them.
     */
    public final void initAds() {
        nativeAdHelper.setAdRates(new int[]{50, 0, 50, 0});
        nativeAdHelper.setAdPriorities(new int[]{5, 4, 3, 0});
        if (!TextUtils.isEmpty(AppConfig.inner_ad_rate)) {
            try {
                String[] rates = AppConfig.inner_ad_rate.split(",");
                if (rates.length == 3) {
                    nativeAdHelper.setAdRates(new int[]{
                            Integer.parseInt(rates[0]),
                            Integer.parseInt(rates[1]),
                            Integer.parseInt(rates[2]),
                            0
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (WalkApplication.getInstance().isSubscribed()) {
            adContainer.setVisibility(View.GONE);
        } else {
            // isAlive is handed to the helper so it can check whether the page still exists.
            nativeAdHelper.loadAd(this::onAdCompleted, () -> {
            }, this::isAlive, AppConfig.inner_ap_bn, 0, AppConfig.inner_am_nt, 0, AppConfig.inner_vm_nt, 0, "", 0);
        }
    }

    /**
     * Picks one ';'-separated id from inner_ad_fu at random and requests an interstitial with it.
     * A filled request is kept in adColonyAd and marked with shownAdType 6 for onDestroy. An empty
     * id ends the method without a request.
     */
    public final void loadAdColonyInterstitial() {
        String[] ids = AppConfig.inner_ad_fu.split(";");
        if (ids.length == 0) {
            return;
        }
        String adId = ids[new Random().nextInt(ids.length)];
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                adColonyAd = adColonyInterstitial;
                shownAdType = 6;
            }

            @Override
            public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                super.onClosed(adColonyInterstitial);
            }

            @Override
            public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                super.onExpiring(adColonyInterstitial);
            }

            @Override
            public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                super.onOpened(adColonyInterstitial);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone adColonyZone) {
                super.onRequestNotFilled(adColonyZone);
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial adColonyInterstitial) {
                super.onLeftApplication(adColonyInterstitial);
            }

            @Override
            public void onClicked(AdColonyInterstitial adColonyInterstitial) {
                super.onClicked(adColonyInterstitial);
            }

            @Override
            public void onIAPEvent(AdColonyInterstitial adColonyInterstitial, String str, int i) {
                super.onIAPEvent(adColonyInterstitial, str, i);
            }
        };
        AdColony.configure((Application) StatManager.getInstance().getContext(), "YOUR_ADCOLONY_APP_ID", adId);
        AdColony.requestInterstitial(adId, listener);
    }

    public AdColonyInterstitial adColonyAd;

    /**
     * Picks one ';'-separated id from inner_ir_fu at random and keeps it in ironSourceAdId for
     * showing later. The listener marks shownAdType 4 when the ad is ready, and only that callback
     * and the click log do anything.
     */
    public final void loadIronSourceInterstitial() {
        String[] ids = AppConfig.inner_ir_fu.split(";");
        if (ids.length == 0) {
            return;
        }
        String adId = ids[new Random().nextInt(ids.length)];
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        ironSourceAdId = adId;
        IronSource.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialAdReady() {
                shownAdType = 4;
            }

            public void onInterstitialAdLoadFailed(IronSourceError error) {

            }

            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            public void onInterstitialAdClosed() {

            }

            public void onInterstitialAdClicked() {
                Log.i("ironSource", "[ironSource] onInterstitialAdClicked");
            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Runs on each 20 ms tick. When the beat flag is up, it is reset to 1 and the label reacts. If
     * latestRate is under 200, the label starts blinking (once), and pulseFrames[20] counts from
     * 10 to 1 on the first beat, then to 2, then back to 1. If latestRate is 200 or more, the
     * blink stops, the counter returns to 10 and displayIndex returns to 0.
     */
    public final void stepPulseAnimation() {
        if (pulseScale != 1.0d) {
            pulseScale = 1.0d;
            if (latestRate < 200) {
                int[] frameArray = pulseFrames;
                if (frameArray[20] > 1) {
                    if (!pulsing) {
                        pulseLabel.setTextColor(getResources().getColor(R.color.main_title_text_color));
                        startBlink(pulseLabel);
                        pulsing = true;
                    }
                    pulseFrames[20] = 0;
                }
                int i = pulseFrames[20];
                pulseFrames[20] = i + 1;
                return;
            }
            pulsing = false;
            stopBlink(pulseLabel);
            pulseLabel.setTextColor(getResources().getColor(R.color.main_txt_normal));
            pulseFrames[20] = 10;
            displayIndex = 0;
        }

        // displayIndex advances by one per tick and stops at 20.
        if (displayIndex < 20) {
            int i = pulseFrames[displayIndex];
            displayIndex += 1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_rate;
    }

    @Override
    public void initData() {
    }

    /**
     * Listener for both user taps and programmatic setChecked calls. isPressed limits the
     * analytics event to a tapped start.
     */
    private void onToggleChanged(CompoundButton buttonView, boolean checked) {
        if (startCheckBox.isPressed() && checked) {
            FlurryLogger.logEvent("normal_page", "heart_rate", "start_button", "interaction", "click");
        }
        if (checked) {
            // Non-subscribers get three runs a day, counted by beginMeasurement. At the limit the
            // box is unchecked and the subscribe screen opens under loginRequestCode.
            if (WalkApplication.getInstance().isSubscribed() || PreferenceStore.getInstance().getInt("heart_times_" + DateTimeUtils.getCurrentDateString(), 0) < 3) {
                beginMeasurement();
                return;
            } else {
                startCheckBox.setChecked(false);
                SubscribeLauncher.launchSubscribeForResult(this, 2, loginRequestCode);
                return;
            }
        }
        // Unchecking, by the user or by code, resets the count and graph, hides the overlay and
        // stops the camera.
        elapsedSeconds = 0;
        heartView.reset();
        overlayView.setVisibility(View.GONE);
        heartAnimation.setVisibility(View.INVISIBLE);
        stopMeasuring();
    }

    public RateGuideDialog rateGuideDialog = null;

    public final void onAdCompleted() {
    }

    /**
     * Opens the camera only when none is open, so a second start does nothing. The SurfaceView's
     * callbacks finish the setup: surfaceCreated attaches the display and frame callback, and
     * surfaceChanged turns on the torch, sets the size and starts the preview.
     */
    public void startCameraPreview() {
        if (camera == null) {
            pulseLabel.setTextColor(getResources().getColor(R.color.main_title_text_color));
            startBlink(pulseLabel);
            pulsing = true;
            wakeLock.acquire();
            camera = Camera.open();
            SurfaceView cameraPreview = new SurfaceView(this);
            previewHolder = cameraPreview.getHolder();
            previewHolder.addCallback(surfaceCallback);
            previewHolder.setType(3);
            cameraContainer.addView(cameraPreview);
            // The first window is timed from the moment the preview is set up.
            startTime = System.currentTimeMillis();
            heartView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the view between full and 30% alpha every 500 ms and keeps repeating until stopBlink
     * clears it.
     */
    public final void startBlink(View view) {
        if (view == null) {
            return;
        }
        Animation alpha = new AlphaAnimation(1.0f, 0.3f);
        alpha.setDuration(500L);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setRepeatCount(-1);
        alpha.setRepeatMode(2);
        view.startAnimation(alpha);
    }

    public final void stopBlink(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
    }

    /**
     * Length of a run in windows. It is also the number the countdown starts from.
     */
    public int measureSeconds = 15;

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the subscribe screen returns and the user is now subscribed, the box is checked,
        // which starts the run that was refused.
        if (requestCode == loginRequestCode) {
            if (WalkApplication.getInstance().isSubscribed()) {
                startCheckBox.setChecked(true);
                return;
            }
        } else if (requestCode == historyRequestCode) {
            if (WalkApplication.getInstance().isSubscribed()) {
                startActivity(new Intent(appContext, HeartHistoryActivity.class));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer first stops further messages from the timer thread.
        sampleTimer.cancel();
        if (nativeAdHelper != null) {
            nativeAdHelper.destroy();
            nativeAdHelper = null;
        }
        if (rateGuideDialog != null) {
            rateGuideDialog.dismiss();
            rateGuideDialog = null;
        }

        // An interstitial loaded during the visit is shown as the page closes.
        if (shownAdType == 6 && adColonyAd != null) {
            adColonyAd.show();
        } else if (shownAdType == 4 && IronSource.isInterstitialReady() && !TextUtils.isEmpty(ironSourceAdId)) {
            IronSource.showInterstitial(ironSourceAdId);
        }
        super.onDestroy();
    }

    private boolean isAlive() {
        return !isDestroyed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page releases the camera and wake lock and unchecks the box through
        // stopMeasuring.
        stopMeasuring();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 999 comes from beginMeasurement. If the permission is granted and the box is
        // already checked, the preview starts here directly without raising the daily counter. An
        // unchecked box is checked instead, which goes through onToggleChanged and
        // beginMeasurement.
        if (requestCode == 999 && ContextCompat.checkSelfPermission(HeartRateActivity.this, Manifest.permission.CAMERA) == 0) {
            if (startCheckBox.isChecked()) {
                heartAnimation.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                actionText.setText("LEFT");
                sampleList.clear();
                startCameraPreview();
                return;
            }
            startCheckBox.setChecked(true);
            return;
        }
        // A denial or any other request code unchecks the box and opens the guide on page 2. A
        // dialog built here retries beginMeasurement, while one kept from setupViews checks the
        // box instead.
        startCheckBox.setChecked(false);
        if (rateGuideDialog == null) {
            rateGuideDialog = new RateGuideDialog(this);
            rateGuideDialog.setActionListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    beginMeasurement();
                }
            });
        }
        rateGuideDialog.showPage(2);
        rateGuideDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public android.view.SurfaceHolder.Callback surfaceCallback = new android.view.SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The torch lights the fingertip. A preview size no larger than the surface is chosen;
            // when none fits, the camera's current size stays. The parameters are applied before
            // the preview starts.
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode("torch");
            Camera.Size size = findPreviewSize(width, height, p);
            if (size != null) {
                p.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(p);
            camera.startPreview();
        }

        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(previewHolder);
                // This callback is what feeds frames to the measurement.
                camera.setPreviewCallback(previewCallback);
            } catch (Throwable th) {
                Log.e("HeartRate", "setPreviewDisplay failed", th);
                // Without a preview display no frames arrive, so the measurement is ended.
                startCheckBox.post(() -> {
                    startCheckBox.setChecked(false);
                    stopMeasuring();
                });
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    // 在不超过给定宽高的预览尺寸中选面积最小的
    public static Camera.Size findPreviewSize(int width, int height, Camera.Parameters cameraParams) {
        // Returns null when no supported size fits. For example, a 640x480 surface with sizes
        // 1280x720, 640x480 and 320x240 gets 320x240 (76,800 pixels).
        Camera.Size bestSize = null;
        for (Camera.Size cameraSize : cameraParams.getSupportedPreviewSizes()) {
            if (cameraSize.width <= width && cameraSize.height <= height) {
                if (bestSize == null || (cameraSize.width * cameraSize.height < bestSize.width * bestSize.height)) {
                    bestSize = cameraSize;
                }
            }
        }
        return bestSize;
    }

}
