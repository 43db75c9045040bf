/*
 * Tracks today's water intake. lazyInit sums the stored records and plays a counting animation
 * that moves a water image and picks tip texts. It fills a wave view to the ratio of intake to
 * goal and lists the records under an inflated header in a RecyclerView. Each add, edit or delete
 * changes the shared fields drankAmount, records and the adapter together, and animates from the
 * old total to the new one. Adds made with the add button can end in showing or preloading a
 * full-screen ad. When any of three intent extras is present, the initial wave fill is skipped and
 * the add button is pressed automatically after a delay, which adds a record and then shows an ad.
 */
package com.hg.fitkeep.walk.fit.fragment;

import app.ui.InputDialog;
import app.data.AlarmClock;
import app.data.DrinkWater;
import app.common.DensityUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.PressScaleListener;
import analytics.flurry.FlurryLogger;
import app.ui.dialog.AnimatedChoiceDialog;
import app.ui.dialog.OkDialog;
import app.ui.dialog.NumberInputDialog;
import app.ui.dialog.WaveAnimator;

import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.ReminderActivity;
import com.hg.fitkeep.walk.fit.adapter.DrinkWaterAdapter;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action2;
import com.hg.fitkeep.walk.fit.util.ad.FullAdUtil;
import com.hg.fitkeep.walk.fit.util.ad.NativeAdUtil;
import com.hg.fitkeep.walk.fit.view.WaveView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.TourGuide;

/**
 * Most view and helper fields are assigned only in lazyInit, so every handler below relies on
 * lazyInit having run first.
 */
public class DrinkWaterFragment extends ViewPagerFragment {

    public DrinkWaterAdapter adapter;
    public View headerView;
    public Button addButton;
    public ImageView editMlView;
    public ImageView reminderView;
    public TextView mlText, goalText;
    public FrameLayout containerFrame;
    public RecyclerView recyclerView;
    public TourGuide tourGuide;
    public boolean tipShown;
    /**
     * drankAmount is the running total in ml that all progress animations start from. goal is the
     * target in ml and the divisor of every progress ratio; it is read from preferences with a
     * default of 3000.
     */
    public int drankAmount, goal;
    public WaveView waveView;
    public TextView tipText;
    public View waterView;
    // 每个实体项的数据
    public List<DrinkWater> records = new ArrayList<>();

    public ValueAnimator progressAnimator;

    public WaveAnimator waveController;


    public List<String> tips = new ArrayList<>();
    private Timer tipTimer;
    /**
     * Runs on the Timer's background thread, so it hands the tooltip work to the UI thread.
     * Cancelling the timer after the first run makes it fire once.
     */
    public TimerTask tipTimerTask = new TimerTask() {
        @Override
        public void run() {
            showTourGuideOnUiThread();
            tipTimer.cancel();
        }
    };
    /**
     * Position in tips, advanced on each repeat of the tip-text animation.
     */
    public int tipIndex = 0;
    /**
     * Static, so the values are shared by every instance and recomputed by each lazyInit.
     */
    public  static int waveStep;
    public  static int waveHeight;
    /**
     * Keyframe Y positions for tipText, filled in lazyInit: the first is waveHeight, indices 1 to
     * 98 are waveStep, and the last is -waveHeight.
     */
    public float[] waveOffsets = new float[100];
    public ObjectAnimator waveAnimator;
    // 从外部入口打开时携带的参数
    public String outsideIn,outsideInTop,outsideInCenter;




    /**
     * Adapter click callback that opens the edit/delete popup for the tapped record.
     */
    public Action2<View, DrinkWater> itemMenuAction = new Action2<View, DrinkWater>() {
        @Override
        public void call(View view, DrinkWater drinkWater) {
            showRecordMenu(view, drinkWater);
        }
    };

    public RelativeLayout nativeAdLayout;
    public NativeAdUtil nativeAdUtil;
    public FullAdUtil fullAdUtil;


    public LinearLayout bannerLayout;
    /**
     * Pixel Y of waterView at zero progress. A full goal moves it to 0.
     */
    public float maxOffset;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_drink_water;
    }

    @Override
    public void lazyInit() {
        // Read first because later steps in this method branch on these extras.
        outsideIn = getActivity().getIntent().getStringExtra("outside_in");
        outsideInTop = getActivity().getIntent().getStringExtra("outside_in_top");
        outsideInCenter = getActivity().getIntent().getStringExtra("outside_in_center");
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // header
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_drink_water, (ViewGroup) recyclerView.getParent(), false);
        //隐藏奖章
        headerView.findViewById(R.id.drink_awards).setVisibility(View.GONE);
        addButton = headerView.findViewById(R.id.add_button);
        editMlView = headerView.findViewById(R.id.edit_ml_view);
        reminderView = headerView.findViewById(R.id.reminder_view);
        mlText = headerView.findViewById(R.id.ml_text);
        containerFrame = headerView.findViewById(R.id.container_frame);
        tipText = headerView.findViewById(R.id.tip_text);
        bannerLayout = headerView.findViewById(R.id.banner_layout);
        nativeAdLayout=headerView.findViewById(R.id.native_content_layout);
        waveView = headerView.findViewById(R.id.wave_view);
        waveView.setBorder(0, Color.parseColor("#FFFFFFFF"));
        waveView.setWaveColor(Color.parseColor("#1146ff"), Color.parseColor("#6E8FFF"));
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveController = new WaveAnimator(waveView);
        goalText = headerView.findViewById(R.id.goal_text);
        // A false flag schedules the tooltip further down. The flag is set once the user adds
        // water or the tooltip has been shown.
        tipShown = PreferenceStore.getInstance().getBoolean("key_add_water_tip", false);
        waterView = headerView.findViewById(R.id.water_img);



        nativeAdUtil = new NativeAdUtil(getActivity(), nativeAdLayout, 0, "drink_water");
        fullAdUtil = new FullAdUtil(getActivity(), "drink_water");

        maxOffset = DensityUtils.dpToPx(getContext(), 180);
        WalkApplication.getInstance().applyCustomFont(mlText);
        WalkApplication.getInstance().applyCustomFont(goalText);
        WalkApplication.getInstance().applyCustomFont((TextView) headerView.findViewById(R.id.plus4));
        WalkApplication.getInstance().applyCustomFont((TextView) headerView.findViewById(R.id.add_now_text));
        // 计算喝水项
        for (DrinkWater drinkWater : SportRepository.getInstance().getTodayDrinkWaters()) {
            drankAmount += drinkWater.getAmount();
        }
        animateProgress(0, drankAmount, false);
        // 设置目标水容量
        goal = PreferenceStore.getInstance().getInt("key_plan_drink_water", 3000);
        // On an external entry the wave is filled later by showRandomFullAds, through the slower
        // updateWaveAnimated.
        if (outsideIn == null && outsideInTop == null && outsideInCenter == null) {
            updateWaveProgress();
        }
        //增加一个records数据--
        records.clear();
        addPlaceholderRecord();
        records.addAll(SportRepository.getInstance().getTodayDrinkWaters());

        adapter = new DrinkWaterAdapter(getContext(), records);
        adapter.setClickAction(itemMenuAction);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        fullAdUtil.configure(
                this::showConfirmDialog,
                this::showAlertDialog,
                AppConfig.inner_ap_fu,0,
                AppConfig.inner_am_fu,0,
                AppConfig.inner_vm_fu,0);
        // After this the header sits at adapter position 0, so record positions in
        // notifyItemChanged calls are shifted by the header count.
        adapter.addHeaderView(headerView);

        addButton.setOnClickListener(this::onAddWaterClick);
        addButton.setOnTouchListener(new PressScaleListener());
        // 外部打开的启动函数，
        if (outsideIn != null || outsideInTop != null || outsideInCenter != null) {
            // Bumps the application's weekly counter once per external entry. The add-button press
            // is delayed 1000 ms.
            WalkApplication.getInstance().setWeeklyGoal(WalkApplication.getInstance().getWeeklyGoal() + 1);
            WalkApplication.postToUiThreadDelayed(this::playAddButtonAnimation, 1000);
        }
        editMlView.setOnClickListener(this::onEditMlClick);
        reminderView.setOnClickListener(this::onReminderClick);
        goalText.setText(goal + " ml");
        goalText.setOnClickListener(this::showGoalPicker);




        // 启动非UI线程，检查是否展示提示引导Overlay
        if (!tipShown) {
            tipTimer = new Timer();
            tipTimer.schedule(tipTimerTask, 300);
        }


        // e.g. at a density of 2, 62 dp is 124 px and waveStep is 124 / 5 = 24 by integer
        // division. tipText then starts at 124, moves to 24 and holds, and at the end moves to
        // -124.
        waveHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
        waveStep = waveHeight / 5;
        waveOffsets[0] = waveHeight;
        int i = 1;
        // The loop stops at i = 99, the last index, which the next line then overwrites.
        for (; i < waveOffsets.length - 1; i++) {
            waveOffsets[i] = waveStep;
        }
        waveOffsets[i] = -waveHeight;
        // Only starts when the page is visible to the user. Otherwise waveAnimator stays null.
        startWaveAnimation();
        // 广告加载请求
        loadAds();
    }

    // 添加一条喝水记录并刷新进度
    public final void addWaterRecord() {
        // An add clears any visible tooltip overlay through dismissTourGuide, which needs a
        // non-null tourGuide.
        if (tourGuide != null) {
            dismissTourGuide();
        }
        // The amount stored, and the amount later added to drankAmount, is the current value of
        // getRequestInterval.
        DrinkWater drinkWater = SportRepository.getInstance().addDrinkWater(WalkApplication.getInstance().getRequestInterval());
        // With a placeholder at index 0, the new record goes to data index 1, below it. When the
        // placeholder was the only row, adapter position 1 (just under the header) is refreshed.
        if (records.size() > 0 && records.get(0).getId() == 0 && records.get(0).getAmount() == 0 && records.get(0).getTime() == 0) {
            if (records.size() == 1) {
                adapter.notifyItemChanged(1);
            }
            adapter.addData(1, drinkWater);
        } else {
            // Without a placeholder the record goes on top. The former first record, now at
            // adapter position 2 behind the header, is refreshed.
            adapter.addData(0, drinkWater);
            if (records.size() > 1) {
                adapter.notifyItemChanged(2);
            }
        }
        // Arguments are evaluated left to right, so from takes the old total and to the new one.
        // e.g. 550 plus an interval of 250 animates 550 to 800 and leaves drankAmount at 800.
        // fromButton true enables the ad logic at the end.
        animateProgress(drankAmount, drankAmount += WalkApplication.getInstance().getRequestInterval(), true);
    }

    private void onAddWaterClick(View view) {
        addWaterRecord();
        FlurryLogger.logEvent("normal_page", "drink_water", "drink_button", "interaction", "click");
        // Fills the wave quickly, then sets the flag so the tooltip is not scheduled in later
        // sessions.
        updateWaveProgress();
        PreferenceStore.getInstance().setBoolean("key_add_water_tip", true);
    }




    private void playAddButtonAnimation() {
        // Posted with a delay from lazyInit, so the fragment may have been detached by the time it
        // runs.
        if (getActivity() == null) {
            return;
        }

        // 缩放按钮动画，结束后添加记录并弹出广告
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.85f, 1.0f, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The button shrinks to 85% around its centre for 500 ms and snaps back without fillAfter.
        // The record is added when that shrink ends.
        scaleAnimation.setDuration(500);

        addButton.startAnimation(scaleAnimation);
        WalkApplication.postToUiThreadDelayed(() -> {
            addWaterThenShowAd();
        }, 500);
    }

    public final void addPlaceholderRecord() {
        // 有喝水提醒时，在列表头部加入一条占位数据
        Calendar calendar = Calendar.getInstance();
        // 整个时钟数据的列表
        List<AlarmClock> alarmClocks = SportRepository.getInstance().getAlarmClocks();
        // Time since midnight in ms, e.g. 14:30 gives 52,200,000, which is compared with each
        // alarm's getId().
        long currentMilli = calendar.get(Calendar.HOUR_OF_DAY) * 60L * 60 * 1000 + calendar.get(Calendar.MINUTE) * 60 * 1000;
        AlarmClock currentAlarm = null;
        // Takes the first alarm in list order whose id is at or after now. With none left today,
        // it falls back to the first alarm.
        for (AlarmClock alarmClock : alarmClocks) {
            if (currentMilli <= alarmClock.getId()) {
                currentAlarm = alarmClock;
                break;
            }
        }
        if (currentAlarm == null && alarmClocks.size() > 0) {
            currentAlarm = alarmClocks.get(0);
        }

        // Because of the fallback, currentAlarm is null only for an empty alarm list, so the
        // placeholder is added exactly when at least one alarm exists.
        if (currentAlarm != null) {
            records.add(new DrinkWater(0L, null, 0, 0L));
        }
    }

    public final void loadAds() {
        // Defaults set before the subscription check. A three-part config string such as
        // "40,20,40" replaces the rates with {40,20,40,0}.
        nativeAdUtil.setAdRates(new int[]{50, 0, 50, 0});
        nativeAdUtil.setAdPriorities(new int[]{5, 4, 3, 0});
        if (WalkApplication.getInstance().isSubscribed()) {
            // 隐藏banner layout
            bannerLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(AppConfig.inner_ad_rate)) {
                try {
                    String[] split = AppConfig.inner_ad_rate.split(",");
                    if (split.length == 3) {
                        nativeAdUtil.setAdRates(new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), 0});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            nativeAdUtil.loadAd(
                    this::doNothing,
                    () -> {},
                    this::isFragmentReady,AppConfig.inner_ap_bn,0,
                    AppConfig.inner_am_nt,0,
                    AppConfig.inner_vm_nt,0,
                    "",0);
        }
    }

    private boolean isFragmentReady() {
        // destroyed comes from ViewPagerFragment. This check is the readiness test passed to the
        // native ad loader.
        return getActivity() != null && !destroyed && getContext() != null;
    }

    private void addWaterThenShowAd() {
        if (getActivity() == null) {
            return;
        }
        // 生成一个数据
        addWaterRecord();
        // The ad step runs 500 ms after the add. Through updateWaveAnimated it also does the wave
        // fill that lazyInit skipped for external entries.
        WalkApplication.postToUiThreadDelayed(() -> {
            showRandomFullAds();
        }, 500);
    }

    /**
     * Called when the pager hides this page: the wave stops and the tip scroll pauses.
     */
    @Override
    public void dispatchFakePause() {
        super.dispatchFakePause();
        if (waveController != null) {
            waveController.endAnimation();
        }
        if (waveAnimator != null) {
            waveAnimator.pause();
        }
    }

    @Override
    public void dispatchFakeResume() {
        super.dispatchFakeResume();
        if (waveController != null) {
            waveController.startAnimation();
        }
        // waveAnimator is null if startWaveAnimation ran while the page was not visible, and
        // resume is only valid after a pause.
        if (waveAnimator != null && waveAnimator.isPaused()) {
            waveAnimator.resume();
        }

        if (outsideIn == null) {
            if (outsideInTop != null) {

            }
        }
    }


    /**
     * Passed to nativeAdUtil.loadAd as an empty callback.
     */
    public final void doNothing() {
    }

    private void showRecordMenu(View view, DrinkWater data) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup_drink_water, popupMenu.getMenu());
        // The listener always returns false, the value onRecordMenuItemClick gives back.
        popupMenu.setOnMenuItemClickListener(item -> onRecordMenuItemClick(data, item));
        popupMenu.show();
    }

    public final void showTourGuideOnUiThread() {
        // Called from the Timer thread, where the activity may already be gone.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(this::showTourGuide);
    }

    private void showTourGuide() {
        // When the page is not visible nothing is shown and the flag stays unset, so a later
        // lazyInit schedules the tooltip again.
        if (getUserVisibleHint()) {
            ToolTip toolTip = new ToolTip();
            toolTip.setCustomView((LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_drink_water_tip, null));
            toolTip.setGravity(Gravity.TOP);
            toolTip.setShadow(false);

            Pointer pointer = new Pointer();
            pointer.setColor(Color.WHITE);
            pointer.setGravity(Gravity.CENTER);

            Overlay overlay = new Overlay();
            overlay.mBackgroundColor = Color.parseColor("#99000000");
            overlay.setStyle(Overlay.Style.Circle);
            overlay.disableClick(true);
            // The hole radius is half the button's larger side, e.g. 120 by 100 px gives 60.
            overlay.setHoleRadius((addButton.getWidth() > addButton.getHeight() ? addButton.getWidth() : addButton.getHeight()) / 2);
            overlay.setOnClickListener(this::onTourOverlayClick);
            tourGuide = TourGuide.init(getActivity());
            tourGuide.with(TourGuide.Technique.Click);
            tourGuide.setToolTip(toolTip);
            tourGuide.setOverlay(overlay);
            tourGuide.setPointer(pointer);
            tourGuide.playOn(addButton);
            // Stored at once so the tooltip appears only once, even if the user never taps it.
            PreferenceStore.getInstance().setBoolean("key_add_water_tip", true);
        }
    }

    private void onTourOverlayClick(View view) {
        dismissTourGuide();
    }

    public final void dismissTourGuide() {
        // Needs tourGuide to be non-null; both callers only reach here while a guide is shown.
        tourGuide.cleanUp();
        tourGuide = null;
        tipShown = true;
    }

    /**
     * @param dataSource   被点击的喝水记录
     * @param selectedItem 选中的菜单项
     * @return
     */

    private boolean onRecordMenuItemClick(DrinkWater dataSource, MenuItem selectedItem) {
        switch (selectedItem.getItemId()) {
            case R.id.menu_edit:
                // 弹窗输入当前的数据项
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dataSource.getTime());
                int minute = calendar.get(Calendar.MINUTE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(getContext());
                builder.setMessage(String.format(
                        "%s:%s",
                        (hour < 10 ? ("0" + hour) : hour),
                        (minute < 10 ? ("0" + minute) : minute)));
                builder.setCallback(input -> onRecordAmountPicked(dataSource, input));
                builder.create().show();
                break;

            case R.id.menu_delete:
                // Removed from storage first, then from the list by its data index. The animation
                // runs from the old total before drankAmount is reduced, and fromButton false
                // means no ad logic.
                SportRepository.getInstance().deleteDrinkWater(dataSource);
                adapter.remove(records.indexOf(dataSource));
                animateProgress(drankAmount, drankAmount - dataSource.getAmount(), false);
                drankAmount -= dataSource.getAmount();
                updateWaveProgress();
                break;
        }
        return false;
    }

    // 数字输入回调函数---
    private void onRecordAmountPicked(DrinkWater dataSource, Integer amount) {
        // Only the difference is applied. e.g. a total of 800 with a record changed from 250 to
        // 400 animates 800 to 950. The old amount is read before setAmount overwrites it.
        animateProgress(drankAmount, drankAmount + amount - dataSource.getAmount(), false);
        drankAmount += amount - dataSource.getAmount();
        updateWaveProgress();
        dataSource.setAmount(amount);
        SportRepository.getInstance().updateDrinkWater(dataSource);
        // The data index is turned into an adapter position by adding the header count.
        adapter.notifyItemChanged(records.indexOf(dataSource) + adapter.getHeaderLayoutCount());
    }

    /**
     * Passed to fullAdUtil.configure as a callback that may run after the fragment is detached,
     * hence the context check.
     */
    private void showAlertDialog() {
        if (getContext() != null) {
            OkDialog.OkDialogBuilder builder = new OkDialog.OkDialogBuilder(getContext());
            OkDialog dialog = builder.build();
            dialog.show();
        }
    }

    /**
     * Has the same body and guard as showAlertDialog, registered as the first of the two
     * callbacks.
     */
    private void showConfirmDialog() {
        if (getContext() != null) {
            OkDialog.OkDialogBuilder builder = new OkDialog.OkDialogBuilder(getContext());
            OkDialog dialog = builder.build();
            dialog.show();
        }
    }

    private void showGoalPicker(View v) {
        NumberInputDialog.Builder builder = new NumberInputDialog.Builder(getContext());
        builder.setCallback(this::onGoalPicked);
        builder.create().show();
    }

    private void onEditMlClick(View view) {
        FlurryLogger.logEvent("normal_page", "drink_water", "edit_ml", "interaction", "click");
        AnimatedChoiceDialog.ChoiceDialogBuilder builder = new AnimatedChoiceDialog.ChoiceDialogBuilder(getContext());
        builder.setCallback(this::onEditMlPicked);
        builder.build().show();
    }

    /**
     * The new per-tap amount is used by later addWaterRecord calls. The list is redrawn only when
     * the placeholder row is present.
     */
    private void onEditMlPicked(Integer integer) {
        WalkApplication.getInstance().setRequestInterval(integer);
        if (records.size() > 0 && records.get(0).getId() == 0L && records.get(0).getAmount() == 0 && records.get(0).getTime() ==0L) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onGoalPicked(Integer input) {
        goal = input;
        // 保存到偏好设置里
        PreferenceStore.getInstance().setInt("key_plan_drink_water", goal);
        // Only the wave is refreshed. The ml counter and tips keep their state until the next
        // progress animation.
        goalText.setText(String.format("%s:%s", getResources().getText(R.string.goal_text), goal));
        updateWaveProgress();
    }

    private void onReminderClick(View view) {
        FlurryLogger.logEvent("normal_page", "drink_water", "edit_reminder", "interaction", "click");
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(new Intent(getActivity(), ReminderActivity.class), 1);
    }

    public final void startWaveAnimation() {
        // 提示文字上下滚动，每轮切换一条提示
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
        if (getContext() != null && getUserVisibleHint()) {
            // "Y" sets absolute screen-relative positions, so waveOffsets hold positions, not
            // deltas. The 100 values split 10 s into 99 segments of about 101 ms each.
            waveAnimator = ObjectAnimator.ofFloat(tipText, "Y", waveOffsets);
            waveAnimator.setDuration(10000);
            waveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tipText.clearAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    tipText.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Any progress update leaves two entries in tips, so the index alternates
                    // between 0 and 1.
                    tipIndex = (tipIndex + 1) % tips.size();
                    tipText.setText(tips.get(tipIndex));
                }
            });
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 17 rebuilds the list the same way lazyInit does, because alarm changes decide
        // whether the placeholder exists.
        if (requestCode == 1 && resultCode == 17) {
            records.clear();
            addPlaceholderRecord();
            records.addAll(SportRepository.getInstance().getTodayDrinkWaters());

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (nativeAdUtil != null) {
            nativeAdUtil.destroy();
            nativeAdUtil = null;
        }
        if (waveController != null) {
            waveController.endAnimation();
            waveController = null;
        }
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
        if (tipTimer != null) {
            // Stops a tooltip still pending when the fragment is destroyed early.
            tipTimer.cancel();
        }
        super.onDestroy();
    }

    // 主要是进度的显示！
    private void onProgressUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        // Clamped at 1. e.g. goal 3000 and value 1500 give 0.5, putting waterView at half of
        // maxOffset (90 dp in px).
        float rate = 1F * animatedValue / goal > 1 ? 1F : (1F * animatedValue / goal);
        // 通过属性得到动画数值，进行设置
        mlText.setText(String.valueOf(animatedValue));
        Log.e("progressY", animatedValue + " " + rate + " " + (maxOffset * (1 - rate)));
        waterView.setY(maxOffset * (1 - rate));

        // The bands are exactly 0, below 1000 (which also catches negative values), 1000 to 2000
        // inclusive, and above 2000. Each band stores two tips for the scroll to alternate
        // between.
        if (animatedValue == 0) {
            tips.clear();
            tips.add(getResources().getString(R.string.drink_water_desc_0ml));
            tips.add(getResources().getString(R.string.drink_water_desc_0ml));
            tipText.setText(tips.get(0));
        } else if (animatedValue < 1000) {
            tips.clear();
            tips.add(getResources().getString(R.string.drink_water_desc_0_1l));
            tips.add(getResources().getString(R.string.drink_water_desc_1));
            tipText.setText(tips.get(0));
        } else if (1000 <= animatedValue && animatedValue <= 2000) {
            tips.clear();
            tips.add(getResources().getString(R.string.drink_water_desc_1_2l));
            tips.add(getResources().getString(R.string.drink_water_desc_1_2l));
            tipText.setText(tips.get(0));
        } else if (animatedValue > 2000) {
            tips.clear();
            tips.add(getResources().getString(R.string.drink_water_desc_2l));
            tips.add(getResources().getString(R.string.drink_water_desc_2l));
            tipText.setText(tips.get(0));
        }

    }

    public final void animateProgress(int from, int to, final boolean fromButton) {
        // cancel still delivers onAnimationEnd to the old animator's listener. A cancelled button
        // animation therefore runs its end logic too.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.addUpdateListener(DrinkWaterFragment.this::onProgressUpdate);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only adds driven by a button run this. The step-target counter goes up by one
                // per add: an even value shows an ad, an odd one preloads. e.g. 3 to 4 shows, 4 to
                // 5 loads.
                if (fromButton == true) {
                    WalkApplication.getInstance().setStepTarget(WalkApplication.getInstance().getStepTarget() + 1);
                    Log.d("Drank water","外部进来不走按键请求"+ outsideIn+outsideInTop+outsideInCenter);
                    if (outsideIn == null && outsideInTop == null && outsideInCenter == null) {
                        if (WalkApplication.getInstance().getStepTarget() % 2==0){
                            Log.d("Drink water","showRandomFullAds :   ");
                            fullAdUtil.showAd2();
                        }else{
                            // Weights default to {5,0,5} and are replaced by a valid three-part
                            // inner_ad_rate, as in loadAds.
                            fullAdUtil.setAdWeights(new int[]{5, 0, 5});
                            if (!TextUtils.isEmpty(AppConfig.inner_ad_rate)) {
                                try {
                                    String[] split = AppConfig.inner_ad_rate.split(",");
                                    if (split.length == 3) {
                                        fullAdUtil.setAdWeights(new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])});
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Loads only when no ad is ready and none is in flight, so repeated
                            // adds do not queue loads.
                            if (!fullAdUtil.isAdAvailable() && !fullAdUtil.isLoading()) {
                                Log.d("Drink water","loadRandomFullAds :   ");
                                fullAdUtil.loadRandom(null, false,false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    // 辅助更新动画
    public final void updateWaveAnimated() {
        // e.g. 3500 of 3000 gives 1.17, clamped to 1; a negative total clamps to 0. The level
        // change runs over 4000 ms.
        float rate = (drankAmount + 0f) / goal;
        waveController.animateWaterLevel(rate >= 1 ? 1 : (rate <= 0 ? 0 : rate), 4000);
    }


    public final void updateWaveProgress() {
        // Same clamp as updateWaveAnimated, using the fast level change instead of a 4000 ms one.
        float rate = (drankAmount + 0f) / goal;
        waveController.animateWaterLevelFast(rate >= 1 ? 1 : (rate <= 0 ? 0 : rate));
    }

    private void showRandomFullAds() {
        // Posted with a delay, so the activity may be gone by now.
        if (getActivity() == null) {
            return;
        }
        updateWaveAnimated();
        fullAdUtil.setAdWeights(new int[]{5, 0, 5});
        if (!TextUtils.isEmpty(AppConfig.inner_ad_rate)) {
            try {
                String[] split = AppConfig.inner_ad_rate.split(",");
                if (split.length == 3) {
                    fullAdUtil.setAdWeights(new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the preload in animateProgress, this passes true as its second argument.
        fullAdUtil.loadRandom(null, true,false);
    }

}
