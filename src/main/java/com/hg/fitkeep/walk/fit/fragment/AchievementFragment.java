/*
 * Fills the achievements pager page the first time it becomes visible. lazyInit binds the views
 * and splits the entries of the shared Achievements.achievementMap into step, active-day, distance
 * and level lists sorted by target. It then computes progress from SportDataManager records and
 * shows the level panel and the next target of each kind. Progress and currentValue are written
 * into the AchieveModel objects of the shared map, because the lists hold references to them.
 * Clicks open StepGradeActivity for the level panel, or AchieveDetailsActivity with a type extra
 * for the three kinds.
 */
package com.hg.fitkeep.walk.fit.fragment;

import app.sensor.steps.SportDataManager;
import app.data.SportSummary;
import app.common.Achievements;
import app.common.DateTimeUtils;
import app.common.PreferenceStore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.activity.AchieveDetailsActivity;
import com.hg.fitkeep.walk.fit.activity.StepGradeActivity;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.model.AchieveModel;
import com.hg.fitkeep.walk.fit.model.TodaySportList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 成就里程碑界面
 */
public class AchievementFragment extends ViewPagerFragment implements View.OnClickListener {
    /**
     * 当前大ImageView挑战图标
     **/
    public ImageView currentBadge;

    /**
     * 当前TextView级别
     **/
    public TextView levelText;

    /**
     * 下一个ImageView挑战图标
     **/
    public ImageView nextBadge;

    /**
     * 下一个挑战TextView名字
     **/
    public TextView nextName;

    /**
     * Step Grade布局点击
     **/
    public LinearLayout stepGradeLayout;

    /**
     * levelProgressBar进度条
     **/
    public ProgressBar levelProgress;

    /**
     * 活动天数nextDays
     **/
    public TextView nextDays;

    /**
     * 距离nextDistance
     **/
    public TextView nextDistance;

    /**
     * 步数nextSteps
     **/
    public TextView nextSteps;

    /**
     * 活动天数
     **/
    public ImageView activeDaysBadge;

    /**
     * 最长距离
     **/
    public ImageView distanceBadge;

    /**
     * 活动天数进度条
     **/
    public ProgressBar activeDaysProgress;

    /**
     * 步数进度条
     **/
    public ProgressBar stepsProgress;

    /**
     * 最长距离进度条
     **/
    public ProgressBar distanceProgress;

    /**
     * 步数日
     **/
    public ImageView stepsBadge;

    /**
     * 线性布局
     **/
    public View stepsItem;
    public View activeDaysItem;
    public View distanceItem;

    /**
     * 今日步数
     **/
    public int todaySteps = 0;

    /**
     * 最长活动天数
     **/
    public int longestStreak = 1;

    /**
     * 最长距离
     **/
    public int totalDistance = 0;

    /**
     * classifyAchievements fills each list in ascending targetValue order. getNextAchievement and
     * isLastAchieved read the first three lists and throw if one is empty.
     */
    public ArrayList<AchieveModel> stepAchievements = new ArrayList<>(); // 步数成就
    public ArrayList<AchieveModel> activeDayAchievements = new ArrayList<>(); // 活动天数成就
    public ArrayList<AchieveModel> distanceAchievements = new ArrayList<>(); // 距离成就
    public ArrayList<AchieveModel> otherAchievements = new ArrayList<>(); // 其他成就
    public ArrayList<AchieveModel> displayAchievements = new ArrayList<>(); // 当前展示的定制化成就列表

    /**
     * Converts the gap to thousands with no decimals; target 10000 and current 3600 give 6.4,
     * shown as 6.
     */
    @SuppressLint("DefaultLocale")
    public final String formatRemaining(int target, int current) {
        return String.format("%.0f", (target - current) * 1.0 / 1000);
    }

    @Override
    public void lazyInit() {
        //大ImageView挑战图标
        currentBadge = findView(R.id.id_current_level_badge);

        //当前级别
        levelText = findView(R.id.id_current_level_text);

        //下一个ImageView挑战图标
        nextBadge = findView(R.id.id_next_challenge_badge);

        //下一个名字
        nextName = findView(R.id.id_next_challenge_name);

        //Step Grade布局点击
        stepGradeLayout = findView(R.id.id_ll_step_grade_view);
        // Only the level panel and the six achievement views get this listener, and onClick tells
        // them apart.
        stepGradeLayout.setOnClickListener(this);

        //levelProgressBar进度条
        levelProgress = findView(R.id.id_level_progress);

        //活动天数
        nextDays = findView(R.id.id_next_badge_needed_days);

        //步数
        nextSteps = findView(R.id.id_next_badge_needed_steps);

        //距离
        nextDistance = findView(R.id.id_next_badge_needed_distance);

        //活动天数ImageView
        activeDaysBadge = findView(R.id.id_active_days_badge);

        //步数ImageView
        stepsBadge = findView(R.id.id_steps_badge);

        //最长距离ImageView
        distanceBadge = findView(R.id.id_distance_badge);

        //活动天数进度条
        activeDaysProgress = findView(R.id.id_active_days_progress);

        //步数进度条
        stepsProgress = findView(R.id.id_steps_progress);

        //最长距离进度条
        distanceProgress = findView(R.id.id_distance_progress);

        //步数linwLayout
        stepsItem = findView(R.id.id_steps_item);

        //活动天数linwLayout
        activeDaysItem = findView(R.id.id_active_days_item);

        //最长距离linwLayout
        distanceItem = findView(R.id.id_distance_item);

        //绑定点击监听事件
        stepsItem.setOnClickListener(this);
        activeDaysItem.setOnClickListener(this);
        distanceItem.setOnClickListener(this);
        stepsBadge.setOnClickListener(this);
        activeDaysBadge.setOnClickListener(this);
        distanceBadge.setOnClickListener(this);

        //说明
        String STR_STEPS = getString(R.string.achieve_steps);
        String STR_ACTIVE_DAYS = getString(R.string.achieve_active_days);
        String STR_TOTAL_DISTANCE = getString(R.string.achieve_total_distance);

        // 分类成就
        classifyAchievements();

        // 计算进度
        computeProgress();

        // 下一个成就级别
        updateNextInfo();

        // 初始化显示的成就列表
        displayAchievements = new ArrayList<>();
        displayAchievements.addAll(stepAchievements);
        // Reads the progress and currentValue that computeProgress set, so it has to run after it.
        refreshProgress();
    }

    /**
     * 计算进度
     */
    public final void computeProgress() {

        //今日步数
        todaySteps = 0;

        //最长活动天数
        longestStreak = 1;

        //最长距离
        totalDistance = 0;

        //Get all sport records.
        List<SportSummary> records = SportDataManager.getInstance().getRecords(DateTimeUtils.getCurrentTimeMillis() / 1000);

        //Get the sports data today.
        TodaySportList todaySport = SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.getCurrentTimeMillis() / 1000);
        // getSportSummary may return null, and then today's steps stay 0. Both queries pass the
        // current time in seconds.
        if (todaySport != null) {
            todaySteps = todaySport.step;
        }

        // 计算连续活动天数
        int currentStreak = 1;
        // Walks neighbouring records and counts runs in which the helper reports a one-day gap
        // between their ids, read as seconds and converted to milliseconds. When a run breaks and
        // is the longest so far, it becomes longestStreak. Records on days 1, 2, 3, 5 and 6 give
        // runs of 3 and 2, so longestStreak ends at 3. The result depends on the order in which
        // getRecords returns the records.
        for (int i = 1; i < records.size(); i++) {
            SportSummary curRecord = records.get(i);
            long preTimestamp = records.get(i - 1).id;

            // 检查是否连续天
            if (DateTimeUtils.getDaysBetween(curRecord.id * 1000L, preTimestamp * 1000L) == 1) {
                currentStreak++;
            } else {
                if (currentStreak >= longestStreak) {
                    longestStreak = currentStreak;
                }
                currentStreak = 1;
            }
        }

        // 累计总距离 (every record, the first included; the steps field holds the metres)
        for (SportSummary record : records) {
            totalDistance += record.steps;
        }

        // 更新最长连续天
        if (currentStreak >= longestStreak) {
            // The last run never reaches the else branch, so it is compared here. With zero or one
            // record, longestStreak stays 1.
            longestStreak = currentStreak;
        }

        // 更新步数成就进度
        for (int i = 0; i < stepAchievements.size(); i++) {
            AchieveModel achievement = stepAchievements.get(i);
            // A target at or below the current value counts as done, which also keeps a zero
            // target from being used as a divisor. Otherwise progress is the ratio, so 2500 of
            // 10000 steps gives 0.25. getNextAchievement tests for exactly 1.0f.
            if (achievement.targetValue <= todaySteps) {
                achievement.progress = 1.0f;
            } else {
                achievement.progress = (float) (todaySteps * 1.0 / achievement.targetValue);
            }
            // currentValue holds the value that the progress was computed from.
            achievement.currentValue = todaySteps;
        }

        // 更新天数成就进度
        for (int i = 0; i < activeDayAchievements.size(); i++) {
            AchieveModel achievement = activeDayAchievements.get(i);
            // Same rule against the longest streak; a 3-day streak against a 7-day target gives
            // about 0.43.
            if (achievement.targetValue <= longestStreak) {
                achievement.progress = 1.0f;
            } else {
                achievement.progress = (float) (longestStreak * 1.0 / achievement.targetValue);
            }
            achievement.currentValue = longestStreak;
        }

        // 更新距离成就进度
        for (int i = 0; i < distanceAchievements.size(); i++) {
            AchieveModel achievement = distanceAchievements.get(i);
            // Same rule against the distance summed over all records.
            if (achievement.targetValue <= totalDistance) {
                achievement.progress = 1.0f;
            } else {
                achievement.progress = (float) (totalDistance * 1.0 / achievement.targetValue);
            }
            achievement.currentValue = totalDistance;
        }
    }

    /**
     * Type 1, 2 or 3 selects the step, active-day or distance list, and any other value throws.
     * The list must be non-empty. While the first entry is unfinished it is returned, and once the
     * last entry is done the last is returned. Otherwise the result is the first unfinished entry
     * that follows a finished one, so progress 1, 1, 0.4, 0.2 returns the third. The final return
     * covers orders in which no such pair exists.
     */
    public final AchieveModel getNextAchievement(int type) {
        ArrayList<AchieveModel> achieveList;
        switch (type) {
            case 1:
                achieveList = stepAchievements;
                break;
            case 2:
                achieveList = activeDayAchievements;
                break;
            case 3:
                achieveList = distanceAchievements;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }

        // 如果该类型成就中第一项未达成,显示第一项
        if (achieveList.get(0).progress != 1) {
            return achieveList.get(0);
        }

        // 如果该类型成就已全部达成,返回显示已达到的最后一项
        if (isLastAchieved(type)) {
            return achieveList.get(achieveList.size() - 1);
        }

        // 找到下一个需要挑战的成就
        for (int i = 1; i < achieveList.size(); i++) {
            if (achieveList.get(i).progress != 1 && achieveList.get(i - 1).progress == 1) {
                return achieveList.get(i);
            }
        }
        return achieveList.get(0);
    }

    /**
     * Uses the same type mapping and exceptions as getNextAchievement. It is true only when the
     * entry with the highest target has progress exactly 1.
     */
    public final boolean isLastAchieved(int difficulty) {

        // 获取指定类型的成就列表
        ArrayList<AchieveModel> achieveList;
        switch (difficulty) {
            case 1:
                achieveList = stepAchievements;
                break;
            case 2:
                achieveList = activeDayAchievements;
                break;
            case 3:
                achieveList = distanceAchievements;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + difficulty);
        }
        // 检查最后一项成就是否已达成
        return achieveList.get(achieveList.size() - 1).progress == 1;
    }

    /**
     * Appends without clearing, so each call adds every map entry again. Entries whose type is
     * outside 1 to 4 are dropped.
     */
    public final void classifyAchievements() {
        // 遍历所有成就,按类型分类
        for (Map.Entry<Integer, AchieveModel> entry : Achievements.achievementMap.entrySet()) {
            AchieveModel achievement = entry.getValue();

            // 根据成就类型将其添加到对应的列表中
            if (achievement.type == 1) {
                stepAchievements.add(achievement);
            } else if (achievement.type == 2) {
                activeDayAchievements.add(achievement);
            } else if (achievement.type == 3) {
                distanceAchievements.add(achievement);
            } else if (achievement.type == 4) {
                otherAchievements.add(achievement);
            }
        }

        // 按目标值排序每个成就列表
        Comparator<AchieveModel> stepComparator = new Comparator<AchieveModel>() {
            // Subtracting the targets gives ascending order, so index 0 holds the smallest target,
            // which the next-achievement lookup relies on.
            @Override
            public int compare(AchieveModel a1, AchieveModel a2) {
                // 按目标值升序排序
                return a1.targetValue - a2.targetValue;
            }
        };

        // 对每个成就列表进行排序
        Collections.sort(stepAchievements, stepComparator);
        Collections.sort(activeDayAchievements, stepComparator);
        Collections.sort(distanceAchievements, stepComparator);
        Collections.sort(otherAchievements, stepComparator);
    }

    /**
     * 更新下个信息
     */
    public final void updateNextInfo() {
        // 对其他成就列表按目标值升序排序
        Collections.sort(otherAchievements, new Comparator<AchieveModel>() {
            // otherAchievements is already sorted by classifyAchievements, so this sort leaves its
            // order unchanged.
            @Override
            public int compare(AchieveModel a1, AchieveModel a2) {
                return a1.targetValue - a2.targetValue;
            }
        });

        //获取总运动数据
        List<SportSummary> records = SportDataManager.getInstance().
                getRecords(DateTimeUtils.getCurrentTimeMillis() / 1000);

        // This local shadows the field and sums the steps of every record (held in the distance
        // field), as Achievements.getDistanceAchievement does for StepGradeActivity.
        int totalDistance = 0;

        //历史运动距离累计
        for (int i = 0; i < records.size(); i++) {
            totalDistance += records.get(i).distance;
        }

        // 查找当前总距离对应的等级
        for (int i = 0; i < otherAchievements.size(); i++) {
            // 如果总距离小于当前等级的目标值,说明在当前等级范围内
            if (totalDistance < otherAchievements.get(i).targetValue) {
                // The first target above the summed value marks the next level, and the entry
                // before it is the current level. Targets 1000, 5000 and 20000 with a sum of 3000
                // pick 5000 as next and 1000 as current, and the bar shows 60. Below the first
                // target there is no current level, so the level text and badge keep whatever they
                // showed before.
                AchieveModel currentLevel = i > 0 ? otherAchievements.get(i - 1) : null;
                AchieveModel nextLevel = otherAchievements.get(i);

                // 更新等级显示信息
                if (currentLevel != null) {
                    levelText.setText("S" + (currentLevel.index - 23));   // 更新等级文本
                    currentBadge.setBackgroundResource(currentLevel.successIcon); // 更新当前等级徽章
                }
                nextName.setText(nextLevel.name);  // 更新下一等级名称
                nextBadge.setBackgroundResource(nextLevel.icon);  // 更新下一等级徽章

                // 更新进度条
                levelProgress.setProgress((int) (totalDistance * 100.0 / nextLevel.targetValue));
                // Returning ends the loop, so levels beyond the next one get no timestamp. Each
                // level passed before this point went through the else branch, which stores the
                // current time under walk_level_ plus the index only when -1 shows that nothing is
                // stored, so the first passing time is kept. If the sum reaches every target, the
                // loop ends without touching the level views.
                return;
            } else {
                //如果在偏好设置中存储等级完成时间为空，则记录初始时间
                if (PreferenceStore.getInstance().getLong("walk_level_" + i, -1) == -1) {
                    //记录初始完成时间
                    PreferenceStore.getInstance().putLong("walk_level_" + i, DateTimeUtils.getCurrentTimeMillis());
                }
            }
        }
    }

    /**
     * Needs computeProgress to have run, since it reads the progress and currentValue of the
     * chosen entries. Progress becomes a whole percentage by truncation, so 0.456 shows 45.
     */
    public final void refreshProgress() {
        // 获取每种类型的下一个成就
        AchieveModel nextStepAchievement = getNextAchievement(1);
        AchieveModel nextDayAchievement = getNextAchievement(2);
        AchieveModel nextDistanceAchievement = getNextAchievement(3);

        // 更新各类型成就的图标
        stepsBadge.setImageResource(nextStepAchievement.successIcon);
        activeDaysBadge.setImageResource(nextDayAchievement.successIcon);
        distanceBadge.setImageResource(nextDistanceAchievement.successIcon);

        // 更新各类型成就的进度条
        stepsProgress.setProgress((int) (nextStepAchievement.progress * 100));
        activeDaysProgress.setProgress((int) (nextDayAchievement.progress * 100));
        distanceProgress.setProgress((int) (nextDistanceAchievement.progress * 100));

        // 创建一个StringBuilder用于构建显示文本
        StringBuilder strBuilder = new StringBuilder();

        // 更新步数成就文本
        nextSteps.setText(strBuilder.append("Next Achievement：")
                .append(formatRemaining(nextStepAchievement.targetValue, nextStepAchievement.currentValue))
                .append("K to go").toString());
        // The builder is emptied between the texts so each text starts fresh.
        strBuilder.delete(0, strBuilder.length());

        // 更新活动天数成就文本
        nextDays.setText(strBuilder.append("Next Achievement：")
                .append(nextDayAchievement.targetValue - nextDayAchievement.currentValue)
                .append(" days to reach").toString());
        // Days are shown as a plain difference, so target 7 and streak 3 give 4. Steps and
        // distance go through formatRemaining in thousands instead.
        strBuilder.delete(0, strBuilder.length());

        // 更新最长距离成就文本
        nextDistance.setText(strBuilder.append("Next Achievement：")
                .append(formatRemaining(nextDistanceAchievement.targetValue, nextDistanceAchievement.currentValue))
                .append("KM to reach").toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lv5_star;
    }

    @Override
    public void onClick(View v) {
        // Apart from the level panel, only the six achievement views reach the else branch, and
        // each maps to one type string. Any other view would start the details activity with no
        // extra.
        if (v == stepGradeLayout) {
            // 如果点击的是步数等级布局，启动步数等级活动
            StepGradeActivity.start(getContext());
        } else {
            // 如果点击的是其他成就布局，启动成就详情活动
            Intent intent = new Intent(getContext(), AchieveDetailsActivity.class);

            // 根据点击的视图ID，设置要传递的成就类型
            switch (v.getId()) {
                case R.id.id_active_days_item:
                case R.id.id_active_days_badge:
                    // 点击了活跃天数成就，设置类型为"活跃天数"
                    intent.putExtra("type", "Active Days");
                    break;
                case R.id.id_steps_item:
                case R.id.id_steps_badge:
                    // 点击了步数成就，设置类型为"每日步数"
                    intent.putExtra("type", "Steps for Day");
                    break;
                case R.id.id_distance_item:
                case R.id.id_distance_badge:
                    // 点击了距离成就，设置类型为"最长距离"
                    intent.putExtra("type", "Longest Distance");
                    break;
            }

            // 启动成就详情活动，并传递类型信息
            startActivity(intent);
        }
    }

    /**
     * Only delegates; the base onDestroy resets the lazy-load flags.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
