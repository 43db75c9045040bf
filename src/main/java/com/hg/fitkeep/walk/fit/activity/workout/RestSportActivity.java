/*
 * Shows the rest screen between workout items. It reads the item list and position from the
 * launching intent, shows the upcoming item, and then either shows the sport layout or runs a rest
 * countdown that drives a circular progress view and speaks cues. When the countdown ends, or Next
 * or Done is tapped, it returns action 0 with the current index. The close buttons return action
 * 2, and a confirmed exit through ExitSportActivity returns action 3. onCreate must call initViews
 * before readIntent, because readIntent writes into the looked-up views; onDestroy releases the
 * timer and the receiver.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.common.DateTimeUtils;
import app.common.LocaleHelper;
import app.common.AssetBitmapLoader;
import app.common.SpeechHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.view.CircleTimeProgressView;

import java.util.ArrayList;

public class RestSportActivity extends Activity implements View.OnClickListener {

    public TextView sportNameText;
    public TextView sportCountText;
    public ImageView sportImage;
    public TextView restTextView;
    public TextView closeText;
    public ImageView closeIcon;
    public View restView;
    public View settingView;
    public ConstraintLayout sportLayout;
    public ConstraintLayout restLayout;
    public CircleTimeProgressView progressView;
    public ImageView addTimeButton;
    public View nextButton;
    public Button doneButton;
    // 休息总时长（30秒）
    public long restTimeMillis = 30 * 1000;
    // 已流逝时间（毫秒）
    public long elapsedMillis = 0;
    // 计时器
    public CountDownTimer countDownTimer;
    // 计时间隔（1秒）
    public long tickIntervalMillis = 1000;
    /**
     * Taken from the bundle. When true, the sport layout is shown and no countdown is started.
     */
    public boolean isPause;
    public ArrayList<SportItemBaseRecord> sportItems;
    /**
     * Position passed by the caller, shifted back when isPrevious is set. The item shown is
     * currentIndex + 1, and this value goes back to the caller in every result that carries
     * "index".
     */
    public int currentIndex;
    public boolean isPrevious;
    public BroadcastReceiver finishReceiver;

    /**
     * Looks up the views and sends their clicks to onClick. doneButton is not bound here; it is
     * bound only in readIntent's last-item branch and stays null otherwise.
     */
    public final void initViews() {
        closeText = findViewById(R.id.txt_close);
        restTextView = findViewById(R.id.text_rest);
        closeIcon = findViewById(R.id.image_close_icon);
        restView = findViewById(R.id.layout_rest);
        sportNameText = findViewById(R.id.text_sport_name);
        sportCountText = findViewById(R.id.text_sport_count);
        settingView = findViewById(R.id.img_setting);
        closeText.setOnClickListener(this);
        restTextView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        restView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        sportLayout = findViewById(R.id.layout_sport);
        restLayout = findViewById(R.id.layout_rest_container);
        progressView = findViewById(R.id.progress_view);
        progressView.setupForDoing();
        addTimeButton = findViewById(R.id.btn_add_time);
        nextButton = findViewById(R.id.btn_next);
        sportImage = findViewById(R.id.image);
        addTimeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        try {
            finishReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            // Any broadcast with action "act_dofinish" closes this screen, whatever state it is
            // in.
            registerReceiver(finishReceiver, new IntentFilter("act_dofinish"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 返回结果（action=0 及当前序号）并关闭页面
    public final void finishNext() {
        // Action 0 with the index lets the caller move on from this position. It is shared by
        // timer expiry, the Next button and the Done button.
        Intent intent = new Intent();
        intent.putExtra("action", 0);
        intent.putExtra("index", currentIndex);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void readIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            isPause = bundle.getBoolean("isPause", false);
            sportItems = bundle.getParcelableArrayList("list");
            currentIndex = bundle.getInt("index", 0);
            isPrevious = bundle.getBoolean("isPrevious", false);
            bundle.getLong("id");
            bundle.getString("image");
            bundle.getString("name");
            bundle.getString("message");
            // Moves back two, so that showing currentIndex + 1 gives the item before the one last
            // shown. For example, index 3 becomes 1 and item 2 is shown; index 0 becomes -2 and is
            // clamped to -1, which shows item 0.
            if (isPrevious) {
                currentIndex -= 2;
                if (currentIndex <= -2) {
                    currentIndex = -1;
                }
            }

            // With 5 items, index 4 (or more) lands here: the last item's data is set, but the
            // image, setting, name, count, rest and next views are hidden and Done is shown. Index
            // 3 takes the else branch and shows item 4.
            if (currentIndex >= sportItems.size() - 1) {
                // 运动结束
                showItem(sportItems.get(sportItems.size() - 1));
                sportImage.setVisibility(View.GONE);
                settingView.setVisibility(View.GONE);
                sportNameText.setVisibility(View.GONE);
                sportCountText.setVisibility(View.GONE);
                restView.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                // doneButton gets bound only here, so the doneButton check in onClick can only
                // match on this finishing screen.
                doneButton = findViewById(R.id.btn_done);
                doneButton.setVisibility(View.VISIBLE);
                doneButton.setOnClickListener(this);
            } else {
                showItem(sportItems.get(currentIndex + 1));
            }
            if (isPause) {
                showSportState();
            } else {
                showRestState();
            }
        }
    }

    /**
     * Type 1 items show a repetition count, such as "x 12". Other types show sportTime in seconds,
     * multiplied to milliseconds for formatting; for example, 45 becomes 45000 ms. The icon comes
     * from the asset path action_fun/<img>/icon.png.
     */
    public void showItem(SportItemBaseRecord item) {
        if (item.sportType == 1) {
            sportNameText.setText(item.getSportNames());
            sportCountText.setText("x " + item.sportCount);
        } else {
            sportNameText.setText(item.getSportNames());
            sportCountText.setText("" + DateTimeUtils.formatTime(item.sportTime * 1000L, DateTimeUtils.MINUTE_SECOND_PATTERN));
        }
        String path = "action_fun/" + item.getSportImg() + "/icon.png";
        sportImage.setImageBitmap(AssetBitmapLoader.loadBitmapCopy(this, path));
    }

    // 显示运动态UI
    public void showSportState() {
        sportLayout.setVisibility(View.VISIBLE);
        restLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    // 切换到休息态
    public void showRestState() {
        // 切换UI显示
        sportLayout.setVisibility(View.GONE);
        restLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        // 启动倒计时
        startTimer();
    }

    // 开始1秒/次的倒计时
    public final void startTimer() {
        // 重置已流逝时间
        elapsedMillis = 0;

        // 初始化计时器（总时长=休息时长，间隔=1秒）
        countDownTimer = new CountDownTimer(restTimeMillis, tickIntervalMillis) {

            @Override
            public void onTick(long l) {
                // Remaining whole seconds, truncated; for example, l = 27950 gives 27. The
                // progress label and the speech cues are keyed on this value.
                int s = (int) (l / 1000);
                // 累加1秒流逝时间
                elapsedMillis += 1000;

                // 计算当前进度（0~1）
                float currentProgress = (float) (elapsedMillis * 1.0 / restTimeMillis);
                progressView.setProgress(currentProgress, s + "''");
                // Cues are tied to the remaining seconds: 28 speaks a break prompt, 15 announces
                // the next item, 3 to 1 are spoken as numbers, and 0 speaks "Start".
                if (s == 28) {
                    SpeechHelper.getInstance().speak("Take a break.");
                }
                if (s == 15) {
                    // Reads the name that showItem wrote, so the announcement names the upcoming
                    // item.
                    SpeechHelper.getInstance().speak("Next " + sportNameText.getText());
                }
                if (s <= 3) {
                    if (s == 0) {
                        SpeechHelper.getInstance().speak("Start");
                    } else {
                        SpeechHelper.getInstance().speak("" + s);
                    }
                }
            }

            @Override
            public void onFinish() {
                // 倒计时结束
                finishNext();
            }
        };

        // 启动计时器
        countDownTimer.start();
    }

    // 停止定时器
    public final void stopTimer() {
        // Clearing the field makes a second call do nothing, whether it comes from onDestroy or
        // from an add-time restart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only an extra "action" of 0 counts as a confirmed exit, which this screen passes on
            // as action 3. A missing extra defaults to 1 and changes nothing.
            if (data.getIntExtra("action", 1) == 0) {
                // 退出运动
                Intent intent = new Intent();
                intent.putExtra("action", 3);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen; it opens the exit confirmation with request code 1, and
        // any running countdown keeps going.
        Intent intent = new Intent(this, ExitSportActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        // Close returns action 2 with the index. The rest views start the countdown, the setting
        // view does nothing, Next and Done return action 0, and add-time restarts the countdown
        // with a longer length.
        if (view == closeText || view == closeIcon) {
            //退出按钮
            Intent intent = new Intent();
            intent.putExtra("action", 2);
            intent.putExtra("index", currentIndex);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view == restTextView || view == restView) {
            //进入休息态
            showRestState();
        } else if (view == settingView) {
            //设置
        } else if (view == nextButton) {
            //下一个
            finishNext();
        } else if (view == addTimeButton) {
            // Stopping first and restarting resets elapsedMillis, so the count starts again at the
            // full new length. For example, 10 s into a 30 s rest, the countdown restarts at 50 s.
            stopTimer();
            restTimeMillis += 20 * 1000;
            startTimer();
        } else if (view == doneButton) {
            //下一个
            finishNext();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_sport_main);
        LocaleHelper.applyLocale(this);
        initViews();
        // Runs after initViews, because it writes into the views and may start the timer.
        readIntent();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen without setting a result; every menu item reports as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from calling finishNext after the screen is destroyed.
        stopTimer();
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Packs all arguments into a nested bundle under "bundle" and starts the screen with request
     * code 2. readIntent reads the same keys back.
     */
    public static void launch(Activity activity, boolean isPause, boolean isPrevious, long id, String name, String image, String msg, ArrayList<SportItemBaseRecord> list, int currentIndex) {
        Intent intent = new Intent(activity, RestSportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        bundle.putLong("id", id);
        bundle.putString("name", name);
        bundle.putString("image", image);
        bundle.putString("message", msg);
        bundle.putInt("index", currentIndex);
        bundle.putBoolean("isPause", isPause);
        bundle.putBoolean("isPrevious", isPrevious);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, 2);
    }
}
