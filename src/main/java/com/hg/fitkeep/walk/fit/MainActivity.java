/*
 * Runs the main step-tracking screen: one running fragment in a pager that can't be swiped, a side
 * drawer of settings rows, and today's step, distance, calorie and sport-time totals pushed into
 * that fragment. Setup happens in prepareExit, which reads stored preferences, points every drawer
 * row at the single onClick dispatcher, and registers the step listener, a local broadcast
 * receiver and EventBus. Totals are cached in the today* fields by loadTodaySport, which runs on
 * resume or on a broadcast, and are combined with live step deltas in onStepChanged. Avatar
 * changes pass through permission requests and camera or gallery results keyed 1001 and 1002, and
 * onDestroy undoes the registrations.
 */
package com.hg.fitkeep.walk.fit;

import app.sensor.steps.StepCounter;
import app.sensor.steps.StepListener;
import app.sensor.steps.SportDataManager;
import app.job.HomeKeyWatcher;
import app.job.UserProfile;
import app.common.Achievements;
import app.common.ImageLoader;
import app.common.DialogHelper;
import app.common.DateTimeUtils;
import app.common.LocaleHelper;
import app.common.LocalBroadcastHelper;
import app.common.PreferenceStore;
import app.common.NamedPreferences;
import analytics.flurry.FlurryLogger;
import notification.step.LongNotificationManager;
import app.common.UnitConverter;
import app.common.AlarmScheduler;
import app.common.SimpleCallback;
import app.common.ShareUtils;
import app.ui.dialog.CustomAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hg.fitkeep.walk.fit.activity.AchieveItemActivity;
import com.hg.fitkeep.walk.fit.activity.BaseAppCompatActivity;
import com.hg.fitkeep.walk.fit.activity.DrinkWaterActivity;
import com.hg.fitkeep.walk.fit.activity.FaqActivity;
import com.hg.fitkeep.walk.fit.activity.LanguageActivity;
import com.hg.fitkeep.walk.fit.activity.MenuAboutActivity;
import com.hg.fitkeep.walk.fit.fragment.RunMainFragment;
import com.hg.fitkeep.walk.fit.model.AchieveModel;
import com.hg.fitkeep.walk.fit.model.BmiChangeEvent;
import com.hg.fitkeep.walk.fit.model.DistanceChangeEvent;
import com.hg.fitkeep.walk.fit.model.TodaySportList;
import com.hg.fitkeep.walk.fit.model.UserChangeEvent;
import com.hg.fitkeep.walk.fit.service.StepCounterServices;
import com.hg.fitkeep.walk.fit.stepservice.StepHistoryService;
import com.hg.fitkeep.walk.fit.view.NoScrollViewPager;
import com.hg.fitkeep.walk.fit.view.RateV2Dialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is itself the click, step, switch and tab listener, so every listener registered in
 * prepareExit calls back into this class; onClick and the two onCheckedChanged overloads tell
 * their sources apart by comparing the view against the stored fields.
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener, StepListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set in prepareExit and cleared in onDestroy only when no pending flag is set, so readers
     * must expect null after the screen is gone.
     */
    public static MainActivity instance;
    /**
     * Created in initHomeListener; stays null if construction throws, which is why onDestroy
     * checks it before unregistering.
     */
    public HomeKeyWatcher homeKeyListener = null;
    /**
     * Set when the recent-apps key is seen, so the next home press only clears this flag instead
     * of finishing the activity.
     */
    public boolean isInRecentApps = false;
    /**
     * Lets onResume act on the launch intent's MAIN_ITEM extra once; initFragments resets it to
     * false.
     */
    public boolean mainItemHandled = false;
    public TextView nameView;
    public LinearLayout bmiLayout, distanceLayout, sportLayout, noticeLayout, subscribeLayout, promoLayout, aboutLayout, languageLayout;
    public Switch longNotificationSwitch, stepSwitch;
    public View faqView;
    public TextView noticeTimeView;
    public ImageView avatarView;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NoScrollViewPager viewPager;
    public RadioGroup tabGroup;
    public CoordinatorLayout coordinatorLayout;
    /**
     * The only page in fragments; onStepChanged, onCheckedChanged and the tab handler use it
     * without a null check, so they depend on initFragments having run.
     */
    public RunMainFragment runFragment;
    /**
     * Output file handed to the camera app; onActivityResult reads it back for request 1001, so it
     * must hold the same file between launch and result.
     */
    public File cameraFile;
    public List<Fragment> fragments;
    /**
     * Cached totals for today, filled from the stored sport summary by loadTodaySport;
     * onStepChanged passes its own calorie estimate, scaled by 1000, in the slot where
     * todayCalories usually goes.
     */
    public int todaySteps;
    public long todaySportTime;
    public int todayDistance;
    public int todayCalories;
    public RatingBar ratingBar;
    public TextView ratingText;
    /**
     * Kept so onCreateOptionsMenu can reapply the value once the rating views exist; setRating
     * caps it at 6.
     */
    public int ratingValue;
    /**
     * Launch-intent extras; when all three are null, prepareExit may run the rate-dialog check.
     */
    public String outsideIn, outsideInTop, outsideInCenter;
    public static boolean isExiting = true;

    /**
     * Minute of the hour only (0 to 59), recorded at creation and at destruction and also written
     * to preferences.
     */
    public static int destroyMinute = 0, createMinute = 0;
    public static boolean isActive = false;

    /**
     * Static accessors that the anonymous listeners below call with MainActivity.this to reach
     * fields and private work.
     */
    public static RunMainFragment getRunFragment(MainActivity activity) {
        return activity.runFragment;
    }

    public static List getFragments(MainActivity activity) {
        return activity.fragments;
    }

    public static void refreshNoticeTime(MainActivity activity) {
        activity.updateNoticeTime();
    }

    public static TextView getNameView(MainActivity activity) {
        return activity.nameView;
    }

    public static void startGalleryPick(MainActivity activity) {
        activity.pickFromGallery();
    }

    public static void launchCamera(MainActivity activity) {
        activity.startCameraCapture();
    }

    public static boolean isInRecentApps(MainActivity activity) {
        return activity.isInRecentApps;
    }

    /**
     * Returns the value just assigned, which is always inApps.
     */
    public static boolean setInRecentApps(MainActivity activity, boolean inApps) {
        return activity.isInRecentApps = inApps;
    }

    /**
     * Launch counter stored under app_enter_times, default 0; checkRateDialog compares it with
     * exactly 4, and onActivityResult requires more than 4.
     */
    public static int getEnterTimes() {
        return PreferenceStore.getInstance().getInt("app_enter_times", 0);
    }

    /**
     * Reads the stored count and writes it back plus one, so a count of 3 becomes 4, the value
     * checkRateDialog waits for.
     */
    public static void incrementEnterTimes() {
        PreferenceStore.getInstance().putInt("app_enter_times", getEnterTimes() + 1);
    }

    /**
     * Forwards the four cached totals unchanged; loadTodaySport calls it through runOnUiThread.
     */
    private void pushSportData() {
        runFragment.onSportDataChanged(todaySteps, todayDistance, todayCalories, todaySportTime);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Treats step as an amount on top of the cached todaySteps: with 5000 cached and step 120, the
     * fragment gets 5120 steps, and calories are estimated from stored weight, height and 5120.
     * Distance and sport time stay at their cached values.
     */
    @Override
    public void onStepChanged(int step) {
        // While the step service is switched off, live updates are dropped and the fragment keeps
        // the last totals pushed to it.
        if (!WalkApplication.getInstance().isServiceEnabled()) {
            return;
        }
        int realSteps = todaySteps + step;
        float calories = UnitConverter.estimateCalories(ShareUtils.getWeight(), ShareUtils.getHeight(), realSteps);
        // The cast truncates, so an estimate of 0.2507 becomes 250.
        int milliCalories = (int) (calories * 1000);
        runFragment.onSportDataChanged(todaySteps + step, todayDistance, milliCalories, todaySportTime);
    }

    /**
     * Returns false after closing an open drawer or after base handling, and true while the exit
     * confirmation is on screen; the activity finishes only through its Exit button.
     */
    @Override
    public boolean canGoBack() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return false;
        }
        if (runFragment != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure exit app?").setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The exit animation is set first; the overridden finish then writes the
                    // current step count to the sport data store.
                    overridePendingTransition(R.anim.slide_out_down_menu, R.anim.anim_stay);
                    MainActivity.this.finish();
                    isExiting = true;
                }
            }).setNegativeButton("Cancel", null).setCancelable(true).create().show();
            return true;
        } else {
            // Without a fragment, the base handling runs and a broadcast with the RESET action is
            // sent through the application context.
            super.canGoBack();
            sendResetBroadcast();
            return false;
        }
    }

    @Override
    public void prepareExit() {
        // Sets up the whole screen: window flags, extras, locale, home-key watcher, toolbar with
        // drawer toggle, drawer rows, fragments, listeners, rate check, first-enter time, the
        // activity-recognition permission and EventBus.
        FlurryLogger.logEvent("normal_page", "home_page", "page", "interaction", "display");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// dark font
        }
        // Read once here; each is null when the screen is opened without that extra.
        outsideIn = getIntent().getStringExtra("outside_in");
        outsideInTop = getIntent().getStringExtra("outside_in_top");
        outsideInCenter = getIntent().getStringExtra("outside_in_center");
        LocaleHelper.applyLocale(this);
        // Published before the listeners and receivers below are registered, so their callbacks
        // can already reach the activity.
        instance = this;
        initHomeListener();
        Calendar calendar = Calendar.getInstance();
        // Stores only the minute, so a start at 14:37 records 37.
        createMinute = calendar.get(Calendar.MINUTE);
        PreferenceStore.getInstance().putInt("key_onresume_time", createMinute);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setClickable(true);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer);
        drawerLayout.setScrimColor(getResources().getColor(R.color.color_drawer_right_bg));
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open_description, R.string.drawer_close_description);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.syncState();
        // Multiplying the icon's colours by black turns the drawer icon black whatever its own
        // colours are.
        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        viewPager = findViewById(R.id.mainPager);
        // With swiping off, pages change only through selectTab or the tab handler.
        viewPager.setNoScroll(true);
        // user info
        avatarView = findViewById(R.id.profile_avatar_view);
        // An empty path means no avatar has been chosen yet, so the default head image is shown
        // instead.
        String avatarPath = PreferenceStore.getInstance().getString("key_user_avatar", "");
        if (!TextUtils.isEmpty(avatarPath)) {
            ImageLoader.loadFile(this, new File(avatarPath), avatarView);
        } else {
            avatarView.setBackgroundResource(R.mipmap.ic_default_head);
        }
        nameView = findViewById(R.id.profile_name_view);
        // Shows the app name until showNameDialog saves a name.
        nameView.setText(PreferenceStore.getInstance().getString("key_user_name", getString(R.string.app_name)));
        bmiLayout = findViewById(R.id.body_metrics_ly);
        distanceLayout = findViewById(R.id.distance_unit_ly);
        sportLayout = findViewById(R.id.step_goal_ly);
        noticeLayout = findViewById(R.id.daily_reminder_ly);
        noticeTimeView = findViewById(R.id.daily_reminder_time_view);
        subscribeLayout = findViewById(R.id.subscribe_layout_dm);
        longNotificationSwitch = findViewById(R.id.notification_switch);
        // Defaults to on when the preference has never been written.
        longNotificationSwitch.setChecked(PreferenceStore.getInstance().getBoolean("key_open_long_notification", true));
        promoLayout = findViewById(R.id.promo_layout);
        faqView = findViewById(R.id.faq_view);
        faqView.setOnClickListener(this);
        stepSwitch = findViewById(R.id.step_switch);
        // Both initial setChecked calls come before the listeners are attached below, so restoring
        // state here does not reach onCheckedChanged or call setServiceEnabled.
        stepSwitch.setChecked(WalkApplication.getInstance().isServiceEnabled());
        languageLayout = findViewById(R.id.language_layout);
        aboutLayout = findViewById(R.id.about_ly);
        tabGroup = findViewById(R.id.tab_group);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        bmiLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        promoLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        longNotificationSwitch.setOnCheckedChangeListener(this);
        stepSwitch.setOnCheckedChangeListener(this);
        // Must come before addListener, since onStepChanged dereferences runFragment as soon as
        // steps arrive.
        initFragments();
        StepCounter.getInstance().addListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        // Both actions lead to loadTodaySport in dataUpdateReceiver.
        LocalBroadcastHelper.registerActions(dataUpdateReceiver, "sport_data_update_action", "day_over_action_ui");
        // Only a plain launch, with none of the three extras and AchieveItemActivity.destroyed
        // false, counts as an enter and may show the rate prompt.
        if (outsideIn == null && outsideInTop == null && outsideInCenter == null && !AchieveItemActivity.destroyed) {
            checkRateDialog();
        }
        if (outsideIn == null) {
            String now = outsideInTop;
        }
        // Buyers never see the subscribe row; onEvent repeats this when a UserChangeEvent arrives
        // later.
        if (UserProfile.getInstance().isBuyUser()) {
            subscribeLayout.setVisibility(View.GONE);
        }
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.body_metrics_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.body_metrics_value_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.distance_unit_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.distance_unit_value_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.step_goal_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.step_goal_value_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.daily_reminder_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.daily_reminder_hint_view));
        WalkApplication.getInstance().applyCustomFont((TextView) findViewById(R.id.subscribe_view));


        // 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes after the first-enter time, which the
        // first start of this screen records.
        long startTimeMillis = PreferenceStore.getInstance().getLong("KEY_FIRST_ENTER_LOCAL_TIME_MILLIS", 0);
        // Zero means no first-enter time has been stored, so this launch becomes the reference
        // point.
        if (startTimeMillis == 0) {
            startTimeMillis = System.currentTimeMillis();
            PreferenceStore.getInstance().putLong("KEY_FIRST_ENTER_LOCAL_TIME_MILLIS", startTimeMillis);
        }
        // Any launch after that window sets the flag, and nothing here clears it again.
        if (System.currentTimeMillis() - startTimeMillis > 30 * 60 * 1000) {
            PreferenceStore.getInstance().putBoolean("key_cochava_call_back", true);
        }
        // Activity recognition is a runtime permission only from Android 10 (Q); the answer
        // arrives in onRequestPermissionsResult under 10003, where a grant starts the step
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                        10003);
            }
        }
        // Registered last; onDestroy unregisters it in every case, unlike the other registrations.
        EventBus.getDefault().register(this);
    }

    /**
     * A home press finishes the activity unless a recent-apps press came first, in which case the
     * press only clears that flag; so recent-apps then home keeps the activity, and a plain home
     * press ends it. A failure while building the watcher is caught and leaves homeKeyListener
     * null.
     */
    public final void initHomeListener() {
        try {
            homeKeyListener = new HomeKeyWatcher(this, new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onHome() {
                    try {
                        if (isInRecentApps(MainActivity.this)) {
                            setInRecentApps(MainActivity.this, false);

                        } else {

                            MainActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRecentApps() {
                    setInRecentApps(MainActivity.this, true);
                }

                @Override
                public void onLock() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts an Intent with action android.intent.action.RESET through the application
     * context.
     */
    public final void sendResetBroadcast() {
        Intent intent = new Intent("android.intent.action.RESET");
        WalkApplication.getInstance().sendBroadcast(intent);
    }

    public int getTodaySteps() {
        return todaySteps;
    }

    /**
     * Counts this enter, then reacts only when the count is exactly 4: counts 1 to 3 do nothing, 4
     * shows the dialog if RateV2Dialog allows it, and later counts never trigger it from here.
     */
    public final void checkRateDialog() {
        incrementEnterTimes();
        if (getEnterTimes() == 4) {
            if (RateV2Dialog.shouldShowRateDialog()) {
                RateV2Dialog.showDialog(false, this);
            }
        }
    }

    /**
     * Builds a one-page adapter whose count and items are read from fragments on every call, so
     * changes to the list show up in the adapter.
     */
    public final void initFragments() {
        runFragment = new RunMainFragment();
        fragments = new ArrayList<>();
        fragments.add(runFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return getFragments(MainActivity.this).size();
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) getFragments(MainActivity.this).get(position);
            }
        });
        viewPager.setOffscreenPageLimit(4);
        // indexOf finds the single page at 0.
        viewPager.setCurrentItem(fragments.indexOf(runFragment));
        // Cleared so that onResume handles the MAIN_ITEM extra again.
        mainItemHandled = false;
    }

    public final void startCameraCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraFile = ShareUtils.createCameraFile(this);
            if (null != cameraFile) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri imageUri = FileProvider.getUriForFile(this,
                            "com.hg.fitkeep.walk.fit.fileprovider", cameraFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                }
            }
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Any failure to start the picker is swallowed, so the user sees no feedback.
     */
    public final void pickFromGallery() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 1002);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Records the start of today and the number of finished achievements. With a stored -1 or a
     * different day, both values are overwritten; on the same day they are written only when the
     * count grew, for example stored 3 and now 5 stores 5, while 5 and 5 changes nothing. An empty
     * list writes nothing.
     */
    public final void updateAchieveShown() {
        try {
            List<AchieveModel> data = Achievements.getFinishedAchievements();
            if (data.size() > 0) {
                long show = NamedPreferences.forName("default_sharepreferences_file_name").getLong("Achieve_Show");
                long todayStartMill = DateTimeUtils.startOfDay(DateTimeUtils.getCurrentTimeMillis());
                if (show != -1) {
                    if (show == todayStartMill) {
                        if (NamedPreferences.forName("default_sharepreferences_file_name").getLong("Achieve_Show_Size") < data.size()) {
                            NamedPreferences.forName("default_sharepreferences_file_name").put("Achieve_Show", todayStartMill);
                            NamedPreferences.forName("default_sharepreferences_file_name").put("Achieve_Show_Size", data.size());

                        }
                    } else {
                        NamedPreferences.forName("default_sharepreferences_file_name").put("Achieve_Show", todayStartMill);
                        NamedPreferences.forName("default_sharepreferences_file_name").put("Achieve_Show_Size", data.size());

                    }
                } else {
                    NamedPreferences.forName("default_sharepreferences_file_name").put("Achieve_Show", todayStartMill);
                    NamedPreferences.forName("default_sharepreferences_file_name").put("Achieve_Show_Size", data.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes 1 and 2 check the matching tab button and 0 checks none; every index is then passed
     * to the pager, which holds one page.
     */
    public void selectTab(int index) {
        if (index == 1) {
            tabGroup.check(R.id.tab_running);
        } else if (index == 2) {
            tabGroup.check(R.id.tab_map);
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * The time is stored as seconds since midnight, defaulting to 8 * 60 * 60 = 28800, which is
     * 08:00; multiplying by 1000 gives milliseconds for formatting, so 27000 shows as 7:30.
     */
    public final void updateNoticeTime() {
        int time = PreferenceStore.getInstance().getInt("key_daily_notice_time", 8 * 60 * 60);
        noticeTimeView.setText(DateTimeUtils.formatHoursMinutes(time * 1000));
    }

    public void updateStepSwitch() {
        stepSwitch.setChecked(WalkApplication.getInstance().isServiceEnabled());
    }

    /**
     * The camera button checks only CAMERA; when that is missing it asks for camera and storage
     * under 1001, and the result handler looks only at the first grant. The gallery button checks
     * write storage and asks under 1002. In every branch the dialog is dismissed after the click.
     */
    public void showAvatarDialog(Context context) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_pic, null);
        dialog.hideTopPanel();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCustomView(contentView);
        contentView.findViewById(R.id.bt_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    launchCamera(MainActivity.this);
                } else {
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, 1001);
                }
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.bt_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
                } else {
                    MainActivity.startGalleryPick(MainActivity.this);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Blank or whitespace-only input is ignored; otherwise the trimmed name is saved and shown, so
     * "  Ann " becomes "Ann".
     */
    public void showNameDialog(Context context, String originalName) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_username, null);
        dialog.hideTopPanel();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCustomView(contentView);
        final EditText nameInput = contentView.findViewById(R.id.edit_text);
        nameInput.setText(originalName);
        dialog.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    PreferenceStore.getInstance().putString("key_user_name", nameInput.getText().toString().trim());
                    getNameView(MainActivity.this).setText(nameInput.getText().toString().trim());
                }
            }
        });
        dialog.show();
    }

    /**
     * Values above 6 are capped, so 9 shows as "6/6"; there is no lower bound. Before the menu
     * exists the views are null, and only ratingValue is kept for onCreateOptionsMenu.
     */
    public void setRating(int rating) {
        if (rating > 6) {
            rating = 6;
        }
        ratingValue = rating;
        if (ratingText != null && ratingBar != null) {
            ratingText.setText(rating + "/" + "6");
            ratingBar.setRating(rating);
        }
    }

    public void loadTodaySport() {
        // Looks up the summary for "100000" at the start of today, converted to seconds.
        TodaySportList local = SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.addDaysFromStartOfDay(DateTimeUtils.getCurrentTimeMillis(), 0) / 1000);
        // A missing summary or a negative step count returns early and leaves all cached totals
        // unchanged.
        if (local == null || local.step < 0) {
            return;
        }
        // Takes the larger of the live counter and the stored steps, so live 5200 and stored 5000
        // give 5200.
        if (StepCounter.getInstance().getSteps() > local.step) {
            todaySteps = StepCounter.getInstance().getSteps();
        } else {
            todaySteps = local.step;
        }
        todayCalories = local.calory;
        todayDistance = local.distance;
        todaySportTime = local.sportTime;
        // runOnUiThread makes the fragment update run on the UI thread whichever thread called
        // loadTodaySport.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushSportData();
            }
        });
        Achievements.updateAchievements();
    }

    /**
     * Writes the current counter after finishing, which covers the exit dialog and the home-key
     * path, since both call finish.
     */
    @Override
    public void finish() {
        super.finish();

        SportDataManager.getInstance().updateSportData("100000", DateTimeUtils.getCurrentTimeMillis(), StepCounter.getInstance().getSteps());
    }

    @Override
    public void onInitFinish() {
    }

    public void onStepsCleared() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to each fragment first, before the avatar codes below are handled.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
        // photo camera
        if (1001 == requestCode) {
            // Returns when there is no output file or it was never written, for example when the
            // capture was cancelled.
            if (null == cameraFile || !cameraFile.exists()) {
                return;
            }
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, "com.hg.fitkeep.walk.fit.fileprovider", cameraFile);
            } else {
                imageUri = Uri.fromFile(cameraFile);
            }
            Bitmap img = null;
            try {
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    img = BitmapFactory.decodeStream(in);
                }
                // The decoded image is saved under "/run" with a timestamp name, and that path
                // becomes the stored avatar; the bitmap is recycled only after the loader has been
                // given the saved file.
                File newFile = ShareUtils.saveBitmap(this, img, DateTimeUtils.getCurrentTimeMillis() + ".jpg", "/run");
                PreferenceStore.getInstance().putString("key_user_avatar", newFile.toString());
                ImageLoader.loadFile(this, newFile, avatarView);
                if (null != img) {
                    img.recycle();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (1002 == requestCode) {
            // The intent is null when the picker is cancelled, so nothing changes.
            if (null != intent) {
                Uri imageUri = intent.getData();
                Bitmap img = null;
                try {
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        img = BitmapFactory.decodeStream(in);
                    }
                    File newFile = ShareUtils.saveBitmap(this, img, DateTimeUtils.getCurrentTimeMillis() + ".jpg", "/run");
                    PreferenceStore.getInstance().putString("key_user_avatar", newFile.toString());
                    ImageLoader.loadFile(this, newFile, avatarView);
                    if (null != img) {
                        img.recycle();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Offers the rate dialog again for this request and result pair when the user has neither
        // rated nor sent feedback and has more than 4 enters, and clears
        // AchieveItemActivity.destroyed so the prompt in prepareExit is no longer blocked.
        if (requestCode == 16 && resultCode == 272) {
            if (!RateV2Dialog.hasRatedOrFeedback() && getEnterTimes() > 4) {
                RateV2Dialog.showDialog(false, this);
                AchieveItemActivity.destroyed = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the rate dialog instead of leaving when RateV2Dialog allows it and
        // should_go_to_subscribe is false.
        boolean goToSub = PreferenceStore.getInstance().getBoolean("should_go_to_subscribe", false);
        boolean shouldNormalShow = RateV2Dialog.shouldShowRateDialog();
        if (shouldNormalShow && !goToSub) {
            RateV2Dialog.showDialog(true, this);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh, achievement update and service start are skipped whenever any of the three
        // pending flags is set.
        if (!pendingFlagA && !pendingFlagB && !pendingFlagC) {
            loadTodaySport();
            updateAchieveShown();
            StepCounterServices.startServiceIfNeeded(WalkApplication.getInstance());
        }

        // MAIN_ITEM equal to 1 opens DrinkWaterActivity with the same extras under request 32.
        // Notification 2 is cancelled whenever extras exist, and the handled flag stops a second
        // resume from repeating either step.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (!mainItemHandled) {
                if (getIntent().getExtras().getInt("MAIN_ITEM", 0) == 1) {
                    startActivityForResult(new Intent(this, DrinkWaterActivity.class).putExtras(getIntent()), 32);
                }
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
                mainItemHandled = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the same pending-flag guard as onResume; the step service is started inside its own
        // try so a failure there doesn't skip the notification, reminder and switch refresh.
        if (!pendingFlagA && !pendingFlagB && !pendingFlagC) {
            try {
                StepHistoryService.startStepService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LongNotificationManager.getInstance().refreshEnabled();
            updateNoticeTime();
            updateStepSwitch();
            NamedPreferences.forName("default_sharepreferences_file_name").putBoolean("first_splash", Boolean.FALSE);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The step switch writes the service state and then reads it back into the switch, and
        // setChecked with an unchanged value doesn't fire this listener again; the fragment then
        // updates its running state.
        if (buttonView == longNotificationSwitch) {
            LongNotificationManager.getInstance().setEnabled(isChecked);
        } else if (buttonView == stepSwitch) {
            WalkApplication.getInstance().setServiceEnabled(isChecked);
            updateStepSwitch();
            runFragment.syncRunningState();
        }
    }

    /**
     * The rating views exist only inside the inflated action view, so the cached ratingValue is
     * applied here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        MenuItem item = menu.findItem(R.id.action_rate);
        ratingBar = item.getActionView().findViewById(R.id.action_rating_bar);
        ratingText = item.getActionView().findViewById(R.id.action_rating_text);
        setRating(ratingValue);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The rate action opens the FAQ screen; every item returns true.
        if (item.getItemId() == R.id.action_rate) {
            // start faq
            startActivity(new Intent(this, FaqActivity.class));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // key_app_splash is set to true once and is not reset here.
        if (!PreferenceStore.getInstance().getBoolean("key_app_splash", false)) {
            PreferenceStore.getInstance().putBoolean("key_app_splash", true);
        }
        // Unregistration and clearing the static instance follow the same pending-flag guard as
        // onStart and onResume; failures while unregistering the home watcher are ignored.
        if (!pendingFlagA && !pendingFlagB && !pendingFlagC) {
            try {
                if (homeKeyListener != null) {
                    homeKeyListener.unregister();
                }
            } catch (Exception e) {
            }
            LocalBroadcastHelper.unregister(dataUpdateReceiver);
            StepCounter.getInstance().removeListener(this);
            if (fragments != null) {
                fragments.clear();
            }
            instance = null;
        }
        Calendar calendar = Calendar.getInstance();
        destroyMinute = calendar.get(Calendar.MINUTE);
        PreferenceStore.getInstance().putInt("key_ondestory_time", destroyMinute);
    }

    /**
     * Skipped once the activity is destroyed, since its views are gone; it only hides the
     * subscribe row and never shows it again.
     */
    @Subscribe
    public void onEvent(UserChangeEvent event) {
        if (!isDestroyed()) {
            if (UserProfile.getInstance().isBuyUser()) {
                subscribeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each code looks only at grantResults[0], which is CAMERA for 1001 and WRITE_EXTERNAL_STORAGE
     * for 1002, so a grant of the other permissions alone doesn't count.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1001 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture();
            } else {
                Toast.makeText(this, R.string.permission_denied_hint, Toast.LENGTH_SHORT).show();
            }
        } else if (1002 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
            } else {
                Toast.makeText(this, R.string.gallery_permission_hint, Toast.LENGTH_SHORT).show();
            }
        } else if (10003 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WalkApplication.getInstance().initStepService();
            } else {
                Toast.makeText(this, R.string.stepcounter_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The item is null until onCreateOptionsMenu has run, hence the check.
        MenuItem item = toolbar.getMenu().findItem(R.id.action_rate);
        // Only the running tab is handled; other ids change nothing.
        if (checkedId == R.id.tab_running) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(R.string.app_name);
            if (item != null) {
                item.setVisible(true);
            }
            coordinatorLayout.setBackgroundResource(R.mipmap.page_background);
            viewPager.setCurrentItem(fragments.indexOf(runFragment));
            runFragment.relayoutRoot();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void test(View view) {
    }

    /**
     * Both accepted actions reload today's totals from the stored summary.
     */
    public BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("sport_data_update_action".equals(action)) {
                loadTodaySport();
            } else if ("day_over_action_ui".equals(action)) {
                loadTodaySport();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields; the subscribe and promo rows
        // fall into empty branches and do nothing.
        if (v.equals(avatarView)) {
            showAvatarDialog(this);
        } else if (v.equals(nameView)) {
            showNameDialog(this, nameView.getText().toString());
        } else if (v == bmiLayout) {
            // After confirming body metrics, the rate prompt may show unless
            // AchieveItemActivity.destroyed is true, and a BmiChangeEvent is posted either way.
            DialogHelper.showBodyMetricsDialog(this, new SimpleCallback() {
                @Override
                public void onConfirm() {
                    if (!AchieveItemActivity.destroyed) {
                        if (RateV2Dialog.shouldShowRateDialog()) {
                            RateV2Dialog.showDialog(false, MainActivity.this);
                        }
                    }
                    EventBus.getDefault().post(new BmiChangeEvent());
                }
            });
        } else if (v == distanceLayout) {
            DialogHelper.showDistanceUnitDialog(this, new SimpleCallback() {
                @Override
                public void onConfirm() {
                    EventBus.getDefault().post(new DistanceChangeEvent());
                }
            });
        } else if (v == sportLayout) {
            DialogHelper.showStepGoalDialog(this, new SimpleCallback() {
                @Override
                public void onConfirm() {
                    getRunFragment(MainActivity.this).refreshStepGoal();
                }
            });
        } else if (v == noticeLayout) {
            final Calendar calendar = Calendar.getInstance();
            TimePickerDialog dialog = new TimePickerDialog(this, R.style.TimePickerStyle, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Saves the reminder as seconds since midnight, so 21:15 becomes 21*3600 +
                    // 15*60 = 76500.
                    PreferenceStore.getInstance().putInt("key_daily_notice_time", hourOfDay * 60 * 60 + minute * 60);
                    refreshNoticeTime(MainActivity.this);
                    Calendar calendar = Calendar.getInstance();
                    // The first trigger is today at the chosen time with seconds zeroed, repeating
                    // every day.
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    AlarmScheduler.scheduleRepeatingTimer(MainActivity.this, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY);
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            dialog.show();
            // The window is resized after show(), to 80% of the value getSessionGroup returns, so
            // 1080 gives 864, with height wrapping the content.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = WalkApplication.getInstance().getSessionGroup();
            lp.width = (int) (width * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } else if (v == subscribeLayout) {
        } else if (v == promoLayout) {
        } else if (v == languageLayout) {
            startActivity(new Intent(this, LanguageActivity.class));
            overridePendingTransition(R.anim.anim_keep_full, R.anim.anim_out_to_hold);
        } else if (v == aboutLayout) {
            startActivity(new Intent(this, MenuAboutActivity.class));
            overridePendingTransition(R.anim.anim_keep_full, R.anim.anim_out_to_hold);
        } else if (v == faqView) {
            startActivity(new Intent(this, FaqActivity.class));
        }
    }
}
