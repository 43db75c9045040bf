/*
 * Shows the exercise list for one workout day, passed in through an intent bundle, and runs the
 * flow around it. The activity can reorder items by drag, edit or replace one item in a child
 * screen, and start the day. A shared records list backs the adapter and is changed in place by
 * intent loading, drag swaps and result merges, with selectedIndex marking which entry a returning
 * result overwrites. The start button is gated on subscription and then either launches the
 * exercise session or, for an empty day, marks the day done and plays Lottie animations before
 * finishing. A header also shows today's workout minutes against a goal computed in updateTotals.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.data.DaySportRecord;
import app.data.SportDay;
import app.job.HomeKeyWatcher;
import app.common.DialogHelper;
import app.common.OfflineStore;
import app.common.DateTimeUtils;
import app.common.LocaleHelper;
import app.common.PreferenceStore;
import app.common.TodayPlanRepository;
import app.common.SubscribeLauncher;
import app.common.SpeechHelper;
import app.common.SportDataLoader;
import app.common.SimpleCallback;
import analytics.flurry.FlurryLogger;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.R;
import com.facebook.audience.base.BaseActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.subscribe.SubscribeDiscountActivity;
import com.hg.fitkeep.walk.fit.adapter.DaySportAdapter;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.model.TodayPlanModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Hosts the day list screen; the public static helpers below give anonymous listeners and other
 * classes direct access to its fields.
 */
public class DaySportListActivity extends BaseActivity
        implements View.OnClickListener {

    public Toolbar toolbar;
    public TextView messageText;
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout, startLayout;
    public Button actionButton;

    /**
     * Day identifier from the intent; matched against stored stats when the list is empty and
     * forwarded to SportChangeActivity and DoingSportActivity.
     */
    public long recordId;
    public String recordImage;
    public String recordName;
    public String planMessage;
    public int recordType;
    /**
     * Fraction of the day already done. 0 or 1 starts from the first item; any other value picks
     * the start index as size times percent, truncated.
     */
    public float recordPercent;
    public CheckBox voiceCheckBox;

    /**
     * Backing list shared with the adapter. loadIntentData, drag swaps and result merges all
     * change it in place, so each change needs a matching notify call.
     */
    public ArrayList<SportItemBaseRecord> records = new ArrayList<>();

    public DaySportAdapter adapter;
    /**
     * Position of the item last opened for editing or replacing; onActivityResult overwrites the
     * entry at this index with the returned item.
     */
    public int selectedIndex = 0;


    public TextView editHintText;

    // 在初始化时创建拖拽Helper
    public ItemTouchHelper dragHelper;


    public SportItemBaseRecord selectedRecord;
    /**
     * While true, back and the action button only leave sort mode instead of closing the screen or
     * starting the workout.
     */
    public boolean sortMode = false;
    public LinearLayout recordLayout;
    public RelativeLayout actionLayout;

    public TextView countText, durationText;
    public TextView finishedText;
    public ImageView finishedImage;
    // 在Activity中定义一个请求码
    public static int refreshRequestCode = 8240;
    public static int subscribeRequestCode = 8242;
    /**
     * Result code of the subscribe screen opened by the start button; when the user comes back
     * subscribed, the button is clicked again to continue.
     */
    public static int startRequestCode = 8241;

    public LottieAnimationView startAnimView, doneAnimView;
    public AppBarLayout appBarLayout;
    public HomeKeyWatcher subscription = null;
    /**
     * Cleared after the done animation sequence starts, so repeated taps cannot start it a second
     * time.
     */
    public boolean canStart = true;


    public TextView goalText, workoutMinText, statusText,noticeText;
    public ProgressBar progressBar;
    /**
     * Goal value used as the progress bar maximum and in the goal label; set by updateTotals and
     * reused unchanged by the refresh result branch.
     */
    public int totalCount;


    /**
     * 播放完成的动画
     */
    public final void playExitAnimation() {
        // One animation object is shared by both Lottie views and the status text, so all three
        // move up 400 pixels together over 400 ms and stay there because of fillAfter.
        TranslateAnimation tanimation = new TranslateAnimation(0f, 0f, 0f, -400f);
        tanimation.setDuration(400);//动画时间
        tanimation.setFillAfter(true);//动画效果执行完毕后，View对象不回到执行前的位置
        startAnimView.startAnimation(tanimation);
        doneAnimView.startAnimation(tanimation);
        statusText.startAnimation(tanimation);
        tanimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clearing the animation drops the fillAfter offset, so each view is laid out
                // again 400 pixels (done view: 395) higher to stay where the animation left it.
                startAnimView.clearAnimation();
                doneAnimView.clearAnimation();

                int left = getStartAnimView(DaySportListActivity.this).getLeft();
                int top = getStartAnimView(DaySportListActivity.this).getTop();
                top = top - 400;
                int width = getStartAnimView(DaySportListActivity.this).getWidth();
                int height = getStartAnimView(DaySportListActivity.this).getHeight();
                getStartAnimView(DaySportListActivity.this).layout(left, top, left + width, top + height);
                // Once the views have moved up, the status text switches to the done string and
                // the done animation plays.
                getStatusText(DaySportListActivity.this).setText(DaySportListActivity.this.getResources().getString(R.string.hs_done));
                getDoneAnimView(DaySportListActivity.this).playAnimation();


                left = getDoneAnimView(DaySportListActivity.this).getLeft();
                top = getDoneAnimView(DaySportListActivity.this).getTop();
                top = top - 395;

                width = getDoneAnimView(DaySportListActivity.this).getWidth();
                height = getDoneAnimView(DaySportListActivity.this).getHeight();
                getDoneAnimView(DaySportListActivity.this).layout(left, top, left + width, top + height);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Static helpers reach fields and methods through an explicit instance, and the anonymous
     * listeners in this class call them with DaySportListActivity.this.
     */
    public static void refreshTotals(DaySportListActivity activity) {
        activity.updateTotals();
    }

    public static int setSelectedIndex(DaySportListActivity activity, int num) {
        activity.selectedIndex = num;
        return activity.selectedIndex;
    }

    public static TextView getStatusText(DaySportListActivity activity) {
        return activity.statusText;
    }

    public static int getRecordType(DaySportListActivity activity) {
        return activity.recordType;
    }

    public static long getRecordId(DaySportListActivity activity) {
        return activity.recordId;
    }

    public static SportItemBaseRecord setSelectedRecord(DaySportListActivity activity, SportItemBaseRecord sportItemBaseRecord) {
        activity.selectedRecord = sportItemBaseRecord;
        return activity.selectedRecord;
    }

    public static ArrayList getRecords(DaySportListActivity activity) {
        return activity.records;
    }

    public static DaySportAdapter getAdapter(DaySportListActivity activity) {
        return activity.adapter;
    }


    public static LottieAnimationView getStartAnimView(DaySportListActivity activity) {
        return activity.startAnimView;
    }

    public static void triggerExitAnimation(DaySportListActivity activity) {

        activity.playExitAnimation();
    }

    public static LottieAnimationView getDoneAnimView(DaySportListActivity activity) {
        return activity.doneAnimView;
    }

    public BroadcastReceiver finishReceiver;

    /**
     * Packs all arguments into a nested bundle under "bundle", which loadIntentData reads back key
     * by key, and starts the screen with request code 32.
     */
    public static void startForResult(Activity context, long id, String title, String img, String msg, List<SportItemBaseRecord> list, int titleType, float percent) {
        Intent starter = new Intent(context, DaySportListActivity.class);

        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the given list is copied into a new one.
        ArrayList<? extends Parcelable> records = new ArrayList<>(list);
        bundle.putParcelableArrayList("list", records);
        bundle.putLong("id", id);
        bundle.putString("name", title);
        bundle.putString("image", img);
        bundle.putString("message", msg);
        bundle.putInt("type", titleType);
        bundle.putFloat("percent", percent);
        starter.putExtra("bundle", bundle);
        context.startActivityForResult(starter, 32);
    }

    /**
     * Same bundle as startForResult plus outside_in, which makes handleBack send non-subscribers
     * to the discount screen instead of finishing.
     */
    public static void startFromOutside(Activity context, long id, String title, String img, String msg, List<SportItemBaseRecord> list, int titleType, float percent) {
        Intent starter = new Intent(context, DaySportListActivity.class);

        Bundle bundle = new Bundle();
        ArrayList<? extends Parcelable> records = new ArrayList<>(list);
        bundle.putParcelableArrayList("list", records);
        bundle.putLong("id", id);
        bundle.putString("name", title);
        bundle.putString("image", img);
        bundle.putString("message", msg);
        bundle.putInt("type", titleType);
        bundle.putFloat("percent", percent);
        starter.putExtra("bundle", bundle);
        starter.putExtra("outside_in",true);
        context.startActivityForResult(starter, 32);
    }


    /**
     * 获取Intent数据
     */
    public final void loadIntentData() {

        // Without the nested bundle nothing is loaded: the fields keep their defaults and the
        // views keep their layout state.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            ArrayList list = bundle.getParcelableArrayList("list");

            recordId = bundle.getLong("id");
            recordImage = bundle.getString("image");
            recordName = bundle.getString("name");
            planMessage = bundle.getString("message");

            recordType = bundle.getInt("type");
            recordPercent = bundle.getFloat("percent");


            // A missing list leaves every view untouched, including the message text; only a
            // present list, even an empty one, shows the message.
            if (list != null) {
                messageText.setText(planMessage);
                if (list.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.VISIBLE);
                    records.clear();
                    records.addAll(list);
                    adapter.notifyDataSetChanged();

                    // Duration estimate: count-type items (type 1) add 5 seconds per repetition,
                    // and others add their time. Example: 12 reps plus a 30 s item gives 60 + 30 =
                    // 90 s, which integer division turns into 1 minute.
                    long totalSecond = 0;
                    for (int i = 0; i < records.size(); i++) {
                        SportItemBaseRecord item = (SportItemBaseRecord) records.get(i);
                        if (item.getSportType() == 1) {
                            //次数
                            totalSecond += item.getSportCount() * 5;
                        } else {
                            totalSecond += item.getSportTime();
                        }
                    }
                    long minutes = totalSecond / 60;
                    durationText.setText(minutes + getResources().getString(R.string.hs_total));

                    countText.setText(records.size() + getResources().getString(R.string.hs_summary));
                } else {
                    // An empty list means a rest-style day. The stored stats entry with the same
                    // id decides the state: a distance of exactly 1.0 shows the finished layout,
                    // and any other value leaves a "Finish" button that marks the day done in
                    // onClick.
                    List<DaySportRecord> byId = OfflineStore.loadSportStats();
                    // A null store result skips the lookup, leaving the layout as inflated;
                    // several matching entries each reapply their state in order.
                    if (byId != null) for (DaySportRecord daySportRecord : byId) {
                        if (recordId == daySportRecord.id) {
                            Log.d("DaySportListActivity", "DaySportRecord" + daySportRecord.id);
                            Log.d("DaySportListActivity", "initData: getPercent()" + daySportRecord.getDistance());
                            if (daySportRecord.getDistance() == 1.0f) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recordLayout.setVisibility(View.GONE);
                                actionButton.setText("Finished");
                                actionLayout.setVisibility(View.GONE);
                                appBarLayout.setExpanded(false);
                                finishedImage.setVisibility(View.VISIBLE);
                                finishedText.setVisibility(View.VISIBLE);

                                statusText.setVisibility(View.GONE);
                                doneAnimView.setVisibility(View.GONE);
                                startAnimView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recordLayout.setVisibility(View.GONE);
                                actionButton.setText("Finish");
                                actionLayout.setVisibility(View.GONE);
                                appBarLayout.setExpanded(false);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 返回按钮
     */
    public final void handleBack() {
        // Back in sort mode only turns sort mode off. The new order stays in records but is not
        // written to OfflineStore, which only the action button's sort branch does.
        if (sortMode) {
            sortMode = false;
            dragHelper.attachToRecyclerView(null);
            actionButton.setText(getResources().getString(R.string.hs_change_order));
            editHintText.setVisibility(View.GONE);


            voiceCheckBox.setVisibility(View.VISIBLE);
            adapter.setMode(1);
            adapter.notifyDataSetChanged();
        } else {
            // Non-subscribers who came in through startFromOutside get the discount screen; its
            // result, handled under subscribeRequestCode, then finishes this activity.
            boolean outsideIn = getIntent().getBooleanExtra("outside_in", false);
            if (!WalkApplication.getInstance().isSubscribed() && outsideIn) {
                Intent intent = new Intent(DaySportListActivity.this, SubscribeDiscountActivity.class);
                startActivityForResult(intent, subscribeRequestCode);
            } else {
                finish();
            }
        }

    }


    /**
     * 页面控件初始化
     */
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // Tapping anywhere on the toolbar acts as a back press.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }


        voiceCheckBox = findViewById(R.id.checkbox);
        // The stored key holds the inverse of the checkbox: checked means voice on. The default of
        // true for the key leaves the box unchecked on first use.
        voiceCheckBox.setChecked(!PreferenceStore.getInstance().getBoolean("key_voice_stop", true));
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("key_voice_stop", !isChecked);
            }
        });


        startLayout = findViewById(R.id.vg_start);
        startLayout.setOnClickListener(this);
        editHintText = findViewById(R.id.txt_edit_title);

        recyclerView = findViewById(R.id.lv_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps the same records list, so it shows whatever loadIntentData and the
        // merges put there.
        adapter = new DaySportAdapter(records);
        adapter.setListener(new DaySportAdapter.OnSportClickListener() {

            @Override
            public void onSportClick(SportItemBaseRecord item, int position) {
                // Rows that carry an ad view ignore taps; only real exercise rows open the
                // settings screen.
                if (item.getAdView() == null) {
                    selectedIndex = position;
                    SportItemSettingActivity.launch(DaySportListActivity.this, item, 1, 2);
                }
            }

            @Override
            public void onSportAction(SportItemBaseRecord item, int position) {
                // Clears selectedRecord and remembers the position before opening the replace
                // screen, whose returned item is merged at selectedIndex.
                if (item.getAdView() == null) {
                    selectedRecord = null;
                    selectedIndex = position;
                    SportChangeActivity.launch(DaySportListActivity.this, getRecordId(DaySportListActivity.this), getRecordType(DaySportListActivity.this), item, 1);
                }
            }
        });

        recyclerView.setAdapter(adapter);


        actionButton = findViewById(R.id.btn_start_fitness);
        actionButton.setOnClickListener(this);


        recordLayout = findViewById(R.id.linearLayout);
        emptyLayout = findViewById(R.id.rl_starting_fitness);



        startAnimView = findViewById(R.id.startAnim);
        doneAnimView = findViewById(R.id.doneAnim);
        statusText = findViewById(R.id.tv_status);
        noticeText = findViewById(R.id.tv_notice);


        // 添加拖拽功能
        dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // 交换位置
                Collections.swap(records,
                        viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        dragHelper.attachToRecyclerView(null);

        appBarLayout = findViewById(R.id.appbar);
        actionLayout = findViewById(R.id.vg_count_lay);
        countText = findViewById(R.id.tv_total_count);
        messageText = findViewById(R.id.tv_message);
        durationText = findViewById(R.id.tv_total_duration);
        ConstraintLayout startFitnessLayout = findViewById(R.id.rl_start_fitness);
        finishedImage = findViewById(R.id.image_finished);
        finishedText = findViewById(R.id.tv_finished);

        workoutMinText = findViewById(R.id.workoutMin);
        goalText = findViewById(R.id.tv_goal);
        progressBar = findViewById(R.id.progressBar);

        // Must run after progressBar, goalText and workoutMinText are found, because updateTotals
        // writes to all three.
        updateTotals();


        WalkApplication instance = WalkApplication.getInstance();
        // On the first visit by a non-subscriber, the flag is cleared and today's date number is
        // stored, so this happens at most once.
        if (PreferenceStore.getInstance().getBoolean("first_enter_workout", true) && !instance.isSubscribed()) {
            PreferenceStore.getInstance().putBoolean("first_enter_workout", false);
            PreferenceStore.getInstance().putInt("first_enter_workout_time", DateTimeUtils.getTodayDateNumber());

        }

        // The notice card stays visible only on that first-visit day and shows the date seven days
        // ahead; on any other day, or if the date was never stored (-1), it is hidden.
        if (DateTimeUtils.getTodayDateNumber() != PreferenceStore.getInstance().getInt("first_enter_workout_time", -1)) {
            findViewById(R.id.cv_notice).setVisibility(View.GONE);
        }else {
            noticeText.setText(DateTimeUtils.getFormattedDateInSevenDays());
        }

        instance.applyCustomFont(countText);
        instance.applyCustomFont(durationText);


        instance.applyCustomFont(workoutMinText);
        instance.applyCustomFont(goalText);
        instance.applyCustomFont(noticeText);
        instance.applyCustomFont(findViewById(R.id.sport_title));
        instance.applyCustomFont(findViewById(R.id.workout_title));
        instance.applyCustomFont(findViewById(R.id.blog2back_title));
        instance.applyCustomFont(findViewById(R.id.blog2backtip_text));
        instance.applyCustomFont(findViewById(R.id.back_title));
        instance.applyCustomFont(findViewById(R.id.back_text));
        instance.applyCustomFont(findViewById(R.id.back_text1));
        instance.applyCustomFont(findViewById(R.id.back_text2));
        instance.applyCustomFont(findViewById(R.id.finished_title));
        instance.applyCustomFont(findViewById(R.id.finishedText));


        // Any broadcast with this action closes the screen. The receiver is unregistered in
        // onDestroy, and only if registration produced one.
        try {
            IntentFilter intentFilter = new IntentFilter("act_selfgg");
            finishReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }

            };
            registerReceiver(finishReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When the start animation finishes, the activity closes with back_0 as the enter
        // transition and no exit animation.
        startAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                int i = R.anim.back_0;
                overridePendingTransition(i, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        findViewById(R.id.workout_info_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the goal dialog recomputes totals so the new goal shows right away.
                DialogHelper.showWorkoutGoalDialog(DaySportListActivity.this, new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        refreshTotals(DaySportListActivity.this);
                    }
                });
            }
        });
    }

    public final void updateTotals() {
        // Index of the current plan day, default 0. Stored entries are used when present,
        // otherwise the loader's built-in day list; dayPosition must be within that list's size.
        int dayPosition = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        List<SportDay> records = OfflineStore.loadSportEntries();
        if (records == null || records.size() == 0) {
            records = SportDataLoader.getInstance().loadDayActions();
        }
        SportDay dayRecord = records.get(dayPosition);
        long totalSecond = 0;
        // totalCount is rewritten on each pass from the running sum, so after the loop it holds
        // whole minutes of the full day times 3. Example: 600 s gives 10 min and a goal of 30. A
        // day with no items leaves the previous value.
        for (int i = 0; i < dayRecord.items.size(); i++) {
            SportItemBaseRecord item = dayRecord.items.get(i);
            if (item.getSportType() == 1) {
                //次数
                totalSecond += item.getSportCount() * 5;
            } else {
                totalSecond += item.getSportTime();
            }
            long minutes = totalSecond / 60;
            int count = (int) minutes * 3;
            totalCount = count;
        }
        int workoutGoal = PreferenceStore.getInstance().getInt("key_action_workout", 0);
        // A saved non-zero workout goal overrides the computed value.
        if (workoutGoal != 0) {
            totalCount = workoutGoal;
        }

        TodayPlanModel todayPlan = TodayPlanRepository.getInstance().getTodayPlan();
        long workoutMs = 0;
        if (todayPlan != null){
            workoutMs = todayPlan.getWorkoutMin();
        }
        // The plan's workout value is treated as milliseconds. Example: 90000 ms becomes 1.5,
        // shown as "1.50", with bar progress 1 because of the int cast.
        double workoutMin = workoutMs * 1.0 / 60000.0;

        progressBar.setMax(totalCount);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String workoutMinStr = decimalFormat.format(workoutMin);
        workoutMinText.setText(workoutMinStr);
        goalText.setText(String.format(getString(R.string.workout_goal_format), String.valueOf(totalCount)));
        progressBar.setProgress((int) workoutMin);
    }

    @Override
    public void backPressed() {
        handleBack();
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById. initViews must run before
        // loadIntentData, because that method writes to views and to the adapter created in
        // initViews.
        setContentView(R.layout.act_daysportlist);

        LocaleHelper.applyLocale(this);

        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.title));

        initViews();

        loadIntentData();
        // Logs an extra analytics event when the launching intent carries outside_notice; the
        // display event is logged on every creation.
        boolean outsideNotice = getIntent().getBooleanExtra("outside_notice", false);
        if (outsideNotice) {
            FlurryLogger.logEvent("normal_page","outside_notice ","notice","interaction","click");

        }
        FlurryLogger.logEvent("normal_page","home_workout","action_list","interaction","display");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == startRequestCode) {
            if (WalkApplication.getInstance().isSubscribed()) {
                // Clicking the button programmatically resumes the start flow that the subscribe
                // screen interrupted, now on the subscribed path.
                actionButton.callOnClick();
            }
        } else if (requestCode == refreshRequestCode) {
            // Refreshes only the minutes display from today's plan and reuses the current
            // totalCount without recomputing it.
            TodayPlanModel todayPlan = TodayPlanRepository.getInstance().getTodayPlan();
            long workoutMs = 0;
            if (todayPlan != null){
                workoutMs = todayPlan.getWorkoutMin();
            }
            double workoutMin = workoutMs * 1.0 / 60000.0;
            progressBar.setMax(totalCount);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String workoutMinStr = decimalFormat.format(workoutMin);
            workoutMinText.setText(workoutMinStr);
            goalText.setText(String.format(getString(R.string.workout_goal_format), String.valueOf(totalCount)));
            progressBar.setProgress((int) workoutMin);
            //刷新数据

        }else if (requestCode == subscribeRequestCode) {
            // If the main screen is not running, it is started in a new task before this one
            // finishes, so the user does not land outside the app.
            if (MainActivity.instance == null) {
                Intent intent = new Intent(DaySportListActivity.this, MainActivity.class);
                intent.putExtra("outside_in_top", "outside_in_top");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
        }

        // 修改数据后的回调
        if (data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                Parcelable item = bundle.getParcelable("item");
                if (item != null) {
                    SportItemBaseRecord record = (SportItemBaseRecord) item;
                    // The returned item's fields are copied into the existing entry instead of
                    // replacing it, so the adapter's list keeps the same object; selectedIndex
                    // must still be valid.
                    SportItemBaseRecord originRecord = (SportItemBaseRecord) records.get(selectedIndex);
                    originRecord.setParentId(record.parentId);
                    originRecord.setSportCount(record.sportCount);
                    originRecord.setSportId(record.sportId);
                    originRecord.setSportImg(record.getSportImg());
                    originRecord.setSportMsg(record.getSportMsgs());
                    originRecord.setSportName(record.getSportNames());
                    originRecord.setSportTime(record.sportTime);
                    originRecord.setSportType(record.sportType);

                    adapter.notifyItemChanged(selectedIndex);

                    // 修改完成后保存到本地
                    if (requestCode == 2) {

                        ArrayList finalList = new ArrayList();
                        finalList.addAll(records);
                        // When set, the entry at index 2 is left out of the copy that is saved;
                        // records must then hold at least three entries.
                        if (hideExtraItem) {
                            finalList.remove(2);
                        }
                        OfflineStore.replaceSportItemRecords(finalList);
                    }

                }
            }
        }

    }

    /**
     * Flag read whenever a copy of records is saved or passed on; while true, index 2 is dropped
     * from that copy.
     */
    public boolean hideExtraItem = false;

    @Override
    public void onClick(View v) {
        if (v == startLayout) {

        } else if (v == actionButton) {
            FlurryLogger.logEvent("normal_page","home_workout","start_button","interaction","click");
            // Non-subscribers are sent to the subscribe screen with startRequestCode, and the
            // click is stored in preferences.
            if (!WalkApplication.getInstance().isSubscribed()) {
                PreferenceStore.getInstance().putBoolean("has_click_homework_start", true);
                SubscribeLauncher.launchSubscribeForResult(DaySportListActivity.this, 0, startRequestCode);
            } else {

                // The second press in sort mode saves the order: drag is detached, adapter mode 1
                // is restored and the copied list is written to OfflineStore.
                if (sortMode) {
                    sortMode = false;
                    dragHelper.attachToRecyclerView(null);
                    actionButton.setText(getResources().getString(R.string.hs_change_order));
                    adapter.setMode(1);
                    ArrayList finalList = new ArrayList();
                    finalList.addAll(records);

                    if (hideExtraItem) {
                        finalList.remove(2);
                    }
                    OfflineStore.replaceSportItemRecords(finalList);
                    adapter.notifyDataSetChanged();
                    editHintText.setVisibility(View.GONE);

                    voiceCheckBox.setVisibility(View.VISIBLE);

                } else {

                    if (records.size() > 0) {
                        // Speech is initialised before the session starts so voice prompts are
                        // ready in DoingSportActivity.
                        SpeechHelper.getInstance().init(DaySportListActivity.this);
                        ArrayList finalList = new ArrayList();
                        finalList.addAll(records);

                        if (hideExtraItem) {
                            finalList.remove(2);
                        }

                        // Start index example: 10 items at percent 0.35 start at (int) 3.5 = 3.
                        // Position is computed from records, not from finalList, so it ignores the
                        // hideExtraItem removal.
                        if (recordPercent == 0 || recordPercent == 1) {
                            DoingSportActivity.launch(DaySportListActivity.this, recordId, recordName, recordImage, planMessage, finalList, 0);
                        } else {
                            int position = (int) (records.size() * recordPercent);
                            DoingSportActivity.launch(DaySportListActivity.this, recordId, recordName, recordImage, planMessage, finalList, position);
                        }
                    } else {

                        // An empty day is completed directly: a zero summary is saved and the
                        // stats entry is set to 1.0, so the next load shows the finished layout.
                        OfflineStore.saveSportSummary(recordName, System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
                        OfflineStore.saveSportStats(new DaySportRecord(recordId, recordName, 1.0F));
                        // "Finished" is the label loadIntentData sets for an already completed
                        // day, which is simply closed; otherwise the done sequence plays once.
                        if (!actionButton.getText().toString().equals("Finished")) {

                            if (canStart) {
                                statusText.setText(getResources().getString(R.string.stay_home));
                                startAnimView.playAnimation();

                                // The exit animation starts 700 ms after the start animation
                                // begins.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        triggerExitAnimation(DaySportListActivity.this);
                                    }
                                }, 700);

                                canStart = false;
                            }
                        } else {
                            finish();
                        }
                    }
                }


                // Runs after any subscribed click, including the sort branch. It records the day
                // of the month and recordName once per day-of-month change.
                Calendar instance = Calendar.getInstance();
                int i = instance.get(Calendar.DATE);
                if (i != PreferenceStore.getInstance().getInt("key_now_which_day", -1)) {
                    PreferenceStore.getInstance().putInt("key_now_which_day", i);
                    PreferenceStore.getInstance().putString("key_now_which_daynum", recordName);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initViews; the null check covers a registration
        // that threw.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        if (subscription != null) {
            subscription.unregister();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the voice preference each time the screen resumes, so the checkbox matches the
        // stored inverse value.
        if (voiceCheckBox != null) {
            voiceCheckBox.setChecked(!PreferenceStore.getInstance().getBoolean("key_voice_stop", true));
        }
    }


}
