/*
 * Runs one workout session screen: a rest countdown, then each exercise in the passed list in
 * turn, with a tick-driven countdown, cycling action frames, progress bars and optional spoken
 * cues. Control flows from onActivityCreate through initView and init_data into startRestTimer,
 * then endRest, showNewSport and startPlayTimer, whose finish either opens the rest screen or
 * calls nextTabAction. The fields currentIndex, currentPlayTime, totalTime and per are shared by
 * every step and are reset per exercise in showNewSport. Results from the exit dialog (request 1)
 * and the rest screen (request 2) resume play, jump to another exercise, or save the session and
 * close. When the last exercise finishes, elapsed time and calories are added to today's plan
 * totals and the finish screen opens.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.fitness.core.common.base.event.SportProgressEvent;
import app.volume2.VolumeObserver;
import app.fitness.core.common.base.util.ActivityWatcher;
import app.fitness.core.common.base.util.SportRecordHelper;
import app.common.DateTimeUtils;
import app.common.WindowHelper;
import app.common.TodayPlanRepository;
import app.common.PreferenceStore;
import app.common.SpeechHelper;
import app.fitness.core.common.base.util.SportTimeCounter;
import app.fitness.core.common.base.util.CalorieUtil;
import app.ui.dialog.StringPair;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.model.TodayPlanModel;
import com.hg.fitkeep.walk.fit.view.CircleTimeProgressView;
import com.hg.fitkeep.walk.fit.view.CycleViewPager;
import com.hg.fitkeep.walk.fit.view.LinearProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DoingSportActivity extends BaseActivity implements View.OnClickListener {

    List<StringPair> imgList = new ArrayList<>();

    ArrayList<SportItemBaseRecord> sportItems;

    /**
     * Static, so it is shared across instances; init_data overwrites it from the bundle's "index"
     * and falls back to whatever value it already holds.
     */
    public static int currentIndex = 0;

    SportItemBaseRecord curSport;


    /**
     * Accumulated play time of the current exercise, grown by per on each tick rather than taken
     * from the timer's remaining time; showNewSport resets it to 0.
     */
    private long currentPlayTime = 0;
    /**
     * Tick length: 2000 for sportType 1 (one count per 2 s) and 1000 otherwise, so totalTime / per
     * is the target count or seconds; for example sportCount 12 gives totalTime 24000 and a target
     * of 12 ticks.
     */
    private long per = 2000;
    /**
     * Spoken on the seventh tick when not null, not empty and voice is on.
     */
    String speakString = null;


    /**
     * Set true by endRest once an exercise is running and false when the rest timer starts;
     * onResume restarts the play timer only while it is true.
     */
    boolean paused = false;

    VolumeObserver watchVolume = null;


    // 计算得到的时间长度  毫秒
    long totalTime;

    CountDownTimer countDownTimer;

    /**
     * Index at launch; on an early exit progress is posted only if the user moved past it.
     */
    protected int lastIndex;

    private ImageView btn_status,btn_last;
    private CycleViewPager imgViewPager;

    LinearProgressView pro;


    private TextView index,count,total;

    /**
     * True means speech is muted; mirrors the "key_voice_stop" preference, which reads as true
     * when unset.
     */
    boolean disVoice;
    long id;
    String image;
    String name;
    String label;

    CircleTimeProgressView circleTimeProgressView1;
    CircleTimeProgressView circleTimeProgressView2;



    private View content;

    private Button btn_pause;

    private Button btn_resume;

    private ImageView imgInfo;





    CountDownTimer resultCountDownTimer;

    //暂停中剩余的时间
    long rst = 10000;
    /**
     * Full rest length used as the ring's denominator; rst counts down from the same 10000 in 1000
     * steps, so after three ticks 1 - 7000/10000 fills the ring to 0.3.
     */
    long all = 10000;

    /**
     * Packs the arguments into a nested bundle under "bundle" with the keys init_data reads back;
     * label travels as "message". Started for result so the list screen can refresh.
     */
    public static void launch(Activity activity, long id, String name, String image,String label, ArrayList<SportItemBaseRecord> sportItems, int currentIndex) {
        Intent intent = new Intent(activity, DoingSportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", sportItems);
        bundle.putLong("id", id);
        bundle.putString("name", name);
        bundle.putString("image", image);
        bundle.putString("message", label);
        bundle.putInt("index", currentIndex);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, DaySportListActivity.refreshRequestCode);
    }

    /**
     * Lists asset files under action_fun/<prefix>; any failure returns null, and showNewSport then
     * keeps the previous frames.
     */
    protected String[] listActionFrames(String prefix) {
        String[] frameFiles = null;
        try {
            frameFiles = getAssets().list("action_fun/" + prefix);
        } catch (Exception e) {
        }
        return frameFiles;
    }

    /**
     * 未正常运行到菜单，可以保存已经完成的部分。
     */
    public void saveSessionAndFinish() {
        // Sets the refresh result and finishes first, then adds elapsed time and calories onto
        // today's stored totals and writes a session record.
        setResult(DaySportListActivity.refreshRequestCode);
        finish();
        float h = PreferenceStore.getInstance().getFloat("key_now_height", 0.0F);
        float w = PreferenceStore.getInstance().getFloat("key_now_weight", 0.0F);
        // Height and weight read as 0 when never stored.
        long subKcal = CalorieUtil.calculate(h, w, SportTimeCounter.getInstance().getElapsedTime());
        // A non-zero value here stops onDestroy from adding the same time to the plan again.
        sp = SportTimeCounter.getInstance().getElapsedTime();
        long oldtime = TodayPlanRepository.getInstance().getTodayPlan() == null ? 0 : TodayPlanRepository.getInstance().getTodayPlan().getWorkoutMin();
        float oldkcal = TodayPlanRepository.getInstance().getTodayPlan() == null ? 0 : TodayPlanRepository.getInstance().getTodayPlan().getCalory();
        // New totals are the stored workout value and calories plus this session's; a missing plan
        // counts as 0 for both.
        TodayPlanRepository.getInstance().savePlan(new TodayPlanModel(DateTimeUtils.getCurrentDateString(), 0, sp + oldtime, 0, 0, subKcal + oldkcal));
        SportRecordHelper.saveRecord(name, System.currentTimeMillis(), System.currentTimeMillis(), SportTimeCounter.getInstance().getElapsedTime(), subKcal);

    }

    // 跳到下一个动作
    private void nextTabAction() {
        // Always advances by one, so callers that go back or jump set currentIndex one before the
        // target; for example the back button turns 3 into 1, which becomes 2 here.
        currentIndex++;
        if (currentIndex < sportItems.size()) {
            curSport = sportItems.get(currentIndex);
            showNewSport();
        } else {

            // Read before stopPlayTimer pauses the session counter.
            long time = SportTimeCounter.getInstance().getElapsedTime();

            stopPlayTimer();

            // Only landing exactly one past the last item finishes the session; a larger index
            // just stops the timer.
            if (currentIndex == sportItems.size()) {

                finish();

                float h = PreferenceStore.getInstance().getFloat("key_now_height", 0.0F);
                float w = PreferenceStore.getInstance().getFloat("key_now_weight", 0.0F);

                long subKcal = CalorieUtil.calculate(h, w, time);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", sportItems);
                bundle.putLong("id", id);
                bundle.putString("name", name);
                bundle.putString("image", image);
                bundle.putString("message", label);
                bundle.putInt("index", currentIndex);
                bundle.putString("name", name);
                bundle.putLong("cal", subKcal);
                // The finish screen gets the elapsed value divided by 1000, while the record below
                // stores it undivided.
                bundle.putLong("time", time / 1000);
                // Finishing the plans named "Day 7" or "Day 14" sets the "key_day_buy" flag.
                if (name.equals("Day 7") || name.equals("Day 14")){
                    PreferenceStore.getInstance().putBoolean("key_day_buy",true);
                }
                FinishSportActivity.start(this, bundle);
                SportRecordHelper.saveRecord(name, System.currentTimeMillis(), System.currentTimeMillis(), time, subKcal);
                // Progress 1f marks the whole plan as complete.
                SportRecordHelper.postProgress(new SportProgressEvent(id, name, 1f));

            }

        }
    }

    /**
     * 从目录中的动作和是否播放声音的设定中初始化
     */
    private void init_data() {
        {
            try {

                // Needs initView to have run, since it uses pro and index. Any exception, such as
                // a missing list or an index out of range, closes the screen.
                Bundle bundleExtra = getIntent().getBundleExtra("bundle");
                if (bundleExtra != null) {
                    sportItems = bundleExtra.getParcelableArrayList("list");
                    //  当前点击的下标
                    currentIndex = bundleExtra.getInt("index", currentIndex);
                    lastIndex=currentIndex;

                    curSport = sportItems.get(currentIndex);
                    id = bundleExtra.getLong("id");
                    image = bundleExtra.getString("image");
                    name=bundleExtra.getString("name");
                    label=bundleExtra.getString("message");
                    pro.setRound(false);
                    pro.setBackGroundColor(Color.parseColor("#3AD29B"));
                    pro.setProgressColor(Color.parseColor("#018578"));
                    pro.setProgress((float) ((currentPlayTime * 1.000000) / (totalTime * 1.000000)));
                    setTitle(curSport.getSportNames());
                    index.setText((currentIndex + 1) + "/" + sportItems.size());

                    // Only the rest countdown starts here; the exercise itself begins from
                    // endRest.
                    startRestTimer();
                }

                // Read even when no bundle was passed.
                disVoice = PreferenceStore.getInstance().getBoolean("key_voice_stop", true);
            } catch (Exception e) {
                finish();
            }
        }
    }

    /**
     * Binds the views and listeners; the pause button and frame pager stay hidden until the rest
     * ends, and the sound icon follows the stored mute setting.
     */
    private void initView() {
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        content = findViewById(R.id.content);
        imgViewPager = findViewById(R.id.media_pager);
        index = findViewById(R.id.sport_index);
        btn_status = this.findViewById(R.id.speek_but);

        pro = this.findViewById(R.id.actpro);

        btn_last = this.findViewById(R.id.last_but);
        count = this.findViewById(R.id.count);
        total = this.findViewById(R.id.count2);
        btn_pause = findViewById(R.id.btn_pause);
        btn_resume = findViewById(R.id.btn_resume);
        imgInfo = findViewById(R.id.btn_info);


        btn_pause.setVisibility(View.GONE);

        imgViewPager.setVisibility(View.INVISIBLE);

        btn_status.setOnClickListener(this);
        btn_last.setOnClickListener(this);
        btn_pause.setOnClickListener(this);
        btn_resume.setOnClickListener(this);
        imgInfo.setOnClickListener(this);


        disVoice = PreferenceStore.getInstance().getBoolean("key_voice_stop", true);

        if (disVoice) {
            btn_status.setBackgroundResource(R.mipmap.ic_sound_off);
        } else {
            btn_status.setBackgroundResource(R.mipmap.ic_sound_on);
        }

        circleTimeProgressView1 = findViewById(R.id.circleTimeProgressView1);
        circleTimeProgressView2 = findViewById(R.id.circleTimeProgressView2);

        circleTimeProgressView2.setupForDoing();
        circleTimeProgressView1.setupForDoing();
        // The rest ring starts empty, labelled with the full rest in seconds, such as 10''.
        circleTimeProgressView1.setProgress(0, "" + all / 1000 + "''");

    }

    /**
     * 开始执行定时器
     */
    private void startPlayTimer() {

        // Cancels any running timer so only one ticks; resume paths can call this repeatedly.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer=null;
        }
        // Each start runs a full totalTime again, but currentPlayTime is kept, so a resumed
        // exercise continues its count and the check on the tick count ends it.
        countDownTimer = new CountDownTimer(totalTime, per) {
            public void onTick(long millisUntilFinished) {
                // With per 1000, five ticks give currentPlayTime 5000 and duration 5.
                currentPlayTime = currentPlayTime + per;
                int duration = (int) (currentPlayTime / per);
                // Count exercises show "5/12"; timed ones show "5/30s".
                if (curSport.sportType==1){
                    count.setText(""+duration);
                    total.setText("/"+totalTime/per);
                }else{
                    total.setText("/" + (totalTime / per)+"s");
                    count.setText("" + duration);
                }


                pro.setRound(false);
                pro.setBackGroundColor(Color.parseColor("#3AD29B"));
                pro.setProgressColor(Color.parseColor("#018578"));
                pro.setProgress((float) ((currentPlayTime * 1.000000) / (totalTime * 1.000000)));
                pro.setRound(false);
                pro.setBackGroundColor(Color.parseColor("#3AD29B"));
                pro.setProgressColor(Color.parseColor("#018578"));
                // Inner ring fraction is ticks done over target ticks.
                circleTimeProgressView2.setProgress((float) duration / (float) (totalTime / per), "");

                // Count exercises speak every count unless speech is already playing; timed ones
                // speak only the cue at tick 7.
                if (curSport.sportType == 1) {

                    if (duration==7&&!disVoice&&speakString!=null&&!speakString.equals("")){
                       SpeechHelper.getInstance().speak(speakString);
                    }else if (!disVoice&&SpeechHelper.getInstance().isSpeaking() == false) {
                            SpeechHelper.getInstance().speak("" + duration);
                     }
                } else {

                    if (duration==7&&!disVoice&&speakString!=null&&!speakString.equals("")){
                        SpeechHelper.getInstance().speak(speakString);
                    }
                }

                // Finishing is driven by the tick count reaching its target, not by this timer's
                // own length running out.
                if (duration >=(totalTime / per)) {

                    onFinish();
                }

            }

            public void onFinish() {

                // With exercises left, the rest screen opens after 500 ms with the current index;
                // after the last one nextTabAction moves past the end and finishes the session.
                if (currentIndex + 1 < sportItems.size()) {

                    WalkApplication.postToUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RestSportActivity.launch(DoingSportActivity.this,false,false,id,name,image,label,sportItems,currentIndex);
                        }
                    },500);

                } else {
                    nextTabAction();
                }
            }

        };
        imgViewPager.setWheel(true);
        countDownTimer.start();

        // The session counter runs alongside the play timer and pauses in stopPlayTimer.
        SportTimeCounter.getInstance().start();
    }

    /**
     * 显示任务的信息
     */
    private void showNewSport() {

        // Without a current exercise nothing is shown and no timer starts.
        if (curSport==null){
            return;
        }
        // The back button is hidden on the first exercise.
        if (currentIndex>0){
            btn_last.setVisibility(View.VISIBLE);
        }else {
            btn_last.setVisibility(View.GONE);
        }
        String[] list = listActionFrames(curSport.getSportImg());
        if (list != null) {
            imgList.clear();
            List<StringPair> news = new ArrayList<>();
            for (int i = 0; i < list.length; i++) {
                if (!list[i].equals("icon.png")) {
                    StringPair item = new StringPair("", "action_fun/" + curSport.getSportImg() + "/" + list[i]);
                    news.add(item);
                }
            }
            imgList.addAll(news);
        }

        setTitle(curSport.getSportNames());
        index.setText((currentIndex + 1) + "/" + sportItems.size());

        if (curSport.sportType==1){
            // For example sportTime 30 gives totalTime 30000 with per 1000, a 30-tick target.
            totalTime= curSport.sportCount*2000L;
            per=2000;

        }else {
            totalTime= curSport.sportTime*1000L;
            per=1000;
        }
        // A single frame is held for the whole exercise without cycling; several frames switch
        // every 500 ms.
        if (imgList.size() <= 1) {
            imgViewPager.setDelay((int)totalTime);
            imgViewPager.setCycle(false);
        } else {
            imgViewPager.setDelay(500);
            imgViewPager.setCycle(true);
        }
        imgViewPager.setData(imgList, null);
        imgViewPager.refreshData();
        // Reset just before starting so the count begins at 0.
        currentPlayTime=0;
        startPlayTimer();
    }

    /**
     * Counts rst down in 1 s ticks, updating the rest ring and label and speaking cues; on finish
     * endRest starts the exercise. rst is not reset here, so it carries over whatever remains from
     * earlier ticks.
     */
    public void startRestTimer() {

         resultCountDownTimer = new CountDownTimer(rst, 1000) {

            public void onFinish() {

                endRest();

            }

            public void onTick(long millisUntilFinished) // 每秒调用一次
            {

                // Whole seconds left; 7400 ms gives 7.
                int temp = (int) (millisUntilFinished / 1000);

                rst = rst - 1000;
                circleTimeProgressView1.setProgress(1 - (float) (((rst * 1.0000) / (all * 1.0000))), "" + temp + "''");
                // Muted sessions still update the ring but skip all speech.
                if (disVoice) {
                    return;
                }

                int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int daySaveDay = PreferenceStore.getInstance().getInt("key_now_which_day", nowDay);
                // Runs only when the stored day matches today's day of month and the stored plan
                // name, defaulting to this name, differs from it; with both keys unset the name
                // matches and the block is skipped.
                if (daySaveDay==nowDay&&!PreferenceStore.getInstance().getString("key_now_which_daynum", name).equals(name)){
                    if (temp==8){
                        SpeechHelper.getInstance().speak("Take a break");
                    }
                    if (temp==6){
                        SpeechHelper.getInstance().speak("Next "+curSport.getSportNames());
                    }
                    if (temp<=3){

                        if (temp==0){
                            SpeechHelper.getInstance().speak("Start");
                        }else{
                            SpeechHelper.getInstance().speak("" + temp);
                        }
                    }
                }

                // Says "Ready" at 8, the next exercise name at 6, then 3, 2, 1 and "Start" at 0.
                if (temp==8){
                    SpeechHelper.getInstance().speak("Ready");
                }
                if (temp==6){
                    SpeechHelper.getInstance().speak("Next "+curSport.getSportNames());
                }
                if (temp<=3){

                    if (temp==0){
                        SpeechHelper.getInstance().speak("Start");
                    }else{
                        SpeechHelper.getInstance().speak("" + temp);
                    }
                }


            }

        };
        resultCountDownTimer.start();
        paused = false;


    }

    // 组间休息/暂停结束
    private void endRest() {

        // Shows the exercise views, hides the rest ring and swaps the pause and resume buttons.
        // The rest timer is cancelled because resume can end the rest early.
        paused = true;
        content.setVisibility(View.VISIBLE);
        imgViewPager.setVisibility(View.VISIBLE);
        circleTimeProgressView1.setVisibility(View.GONE);
        btn_pause.setVisibility(View.VISIBLE);
        btn_resume.setVisibility(View.GONE);
        cancelRestTimer();
        showNewSport();
    }


    /**
     * currentPlayTime is kept, so a later startPlayTimer continues the same exercise.
     */
    private void stopPlayTimer() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }


        SportTimeCounter.getInstance().pause();
    }

    private void cancelRestTimer() {
        if (resultCountDownTimer != null) {
            resultCountDownTimer.cancel();
            resultCountDownTimer = null;
        }

    }

    @Override
    public void backPressed() {

        // Play stops while the exit screen is shown; its answer arrives as request 1 in
        // onActivityResult.
        Intent intent = new Intent(this, ExitSportActivity.class);
        startActivityForResult(intent, 1);
        stopPlayTimer();

    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_starcher_play);
        WindowHelper.apply(this);
        // Keeps the screen on during the workout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must come first, because init_data writes to the views it binds.
        initView();
        init_data();

        ActivityWatcher.with(this).attach(this);

    }

    /**
     * Elapsed time saved by saveSessionAndFinish; while it is 0, onDestroy records the session
     * itself.
     */
    private long sp;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only while mForPoxy is false.
        if (!mForPoxy) {

            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                // Action 1, also the default, resumes play; action 0 saves the session and posts
                // partial progress.
                int cmd = data.getIntExtra("action", 1);
                if (cmd == 1) {
                    startPlayTimer();
                } else if (cmd == 0) {
                    saveSessionAndFinish();
                    // Counts one more tick, then checks whether the target is still unmet. If
                    // unmet, progress is finished exercises over total, posted only after moving
                    // past lastIndex; if met, the current one counts. With 5 exercises at index 2
                    // that gives 0.4 or 0.6.
                    if ((currentPlayTime += per) / per < totalTime / per) {
                        if (lastIndex < currentIndex) {
                            SportRecordHelper.postProgress(new SportProgressEvent(id, name, (float) ((currentIndex * 1.00000) / (sportItems.size() * 1.00000))));
                        }
                    } else {
                        SportRecordHelper.postProgress(new SportProgressEvent(id, name, (float) (((currentIndex+1) * 1.00000) / (sportItems.size() * 1.00000))));
                    }
                }
            }
            if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
                // From the rest screen: 2 resumes, 0 jumps past the returned index, and 3 saves
                // and quits with the same progress rule as above.
                int backtype = data.getIntExtra("action", 2);
                int backIndex=data.getIntExtra("index",currentIndex);
                if (backtype == 2) {
                    startPlayTimer();
                } else if (backtype == 0) {
                    // nextTabAction adds one, so a returned index of 2 starts the exercise at 3.
                    currentIndex=backIndex;
                    nextTabAction();

                } else if (backtype == 3) {
                    saveSessionAndFinish();
                    if ((currentPlayTime += per)/ per < totalTime / per){

                        if (lastIndex < currentIndex) {
                            SportRecordHelper.postProgress(new SportProgressEvent(id, name, (float) ((currentIndex * 1.00000) / (sportItems.size() * 1.00000))));
                        }
                    }else{
                        SportRecordHelper.postProgress(new SportProgressEvent(id, name, (float) (((currentIndex+1) * 1.00000) / (sportItems.size() * 1.00000))));
                    }

                }

            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view == btn_status) {
            // Flips the stored mute setting and reads it back.
            PreferenceStore.getInstance().putBoolean("key_voice_stop", !disVoice);
            disVoice = PreferenceStore.getInstance().getBoolean("key_voice_stop", false);

            if (disVoice) {
                btn_status.setBackgroundResource(R.mipmap.ic_sound_off);
            } else {
                btn_status.setBackgroundResource(R.mipmap.ic_sound_on);
            }
        } else if(view==btn_last){
            // Minus two here plus one in nextTabAction steps back one exercise. From index 0 the
            // clamp gives -1, so the first exercise replays; the old timer is cancelled when the
            // new one starts.
            currentIndex=currentIndex-2;
            if (currentIndex<=-2){
                currentIndex=-1;
            }
            nextTabAction();
        }
        else if (view == btn_pause) {
            // Stops play and opens the rest screen in its pause mode.
            stopPlayTimer();
            RestSportActivity.launch(DoingSportActivity.this,true,false,id,name,image,label,sportItems,currentIndex);
        } else if (view == btn_resume) {
            endRest();
        }else if (view==imgInfo){
            // The info screen stops play; onResume restarts it, since paused is already true.
            Intent intent = new Intent(DoingSportActivity.this, AboutSportActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", sportItems);
            bundle.putLong("id", id);
            bundle.putString("name", name);
            bundle.putString("image", image);
            bundle.putString("message", label);
            bundle.putInt("index", currentIndex);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent,3);
            stopPlayTimer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when saveSessionAndFinish already recorded the time; otherwise the elapsed time
        // and calories are added to today's plan here.
        if (sp==0){
            sp=SportTimeCounter.getInstance().getElapsedTime();
            float h = PreferenceStore.getInstance().getFloat("key_now_height", 0.0F);
            float w = PreferenceStore.getInstance().getFloat("key_now_weight", 0.0F);
            long subKcal = CalorieUtil.calculate(h, w, sp);
            long oldtime = TodayPlanRepository.getInstance().getTodayPlan() == null ? 0 : TodayPlanRepository.getInstance().getTodayPlan().getWorkoutMin();
            float oldkcal = TodayPlanRepository.getInstance().getTodayPlan() == null ? 0 : TodayPlanRepository.getInstance().getTodayPlan().getCalory();
            TodayPlanRepository.getInstance().savePlan(new TodayPlanModel(DateTimeUtils.getCurrentDateString(), 0, sp + oldtime, 0, 0, subKcal + oldkcal));
        }
        // Timers, speech, the session counter and the pager are released; failures from speech or
        // the pager are ignored.
        stopPlayTimer();

        cancelRestTimer();

        ActivityWatcher.with(this).detach();


        try {
            SpeechHelper.getInstance().release();
        } catch (Exception e) {
        }

        SportTimeCounter.getInstance().release();

        try {

            imgViewPager.destory();

            if (watchVolume != null) {
                watchVolume.unregister();

            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation behaves like the back key; every item reports as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the play timer stops; a running rest countdown keeps going.
        stopPlayTimer();
    }

    // 如果目前是暂停状态，重新启动计时器。
    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            startPlayTimer();
        }
    }


}
