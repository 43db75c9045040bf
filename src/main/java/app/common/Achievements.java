/*
 * Keeps a fixed table of 31 badges, keyed 0 to 30, and works out which of them are reached. The
 * static block fills achievementMap through add. updateAchievements reads sport records and
 * today's summary from SportDataManager, finds the longest run of days and the summed steps field,
 * and adds the reached indexes to a string set. That set is stored under a per-day preference key,
 * which getFinishedAchievements reads back and maps to models. Two stored best values, the longest
 * run and the summed distance, keep run and distance badges from being added again on later days.
 */
package app.common;

import app.data.SportSummary;
import app.sensor.steps.SportDataManager;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.model.AchieveModel;
import com.hg.fitkeep.walk.fit.model.TodaySportList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Achievements {

    /**
     * Index-to-badge table shared by every method here. It is filled once by the static block and
     * read by index, so the index strings kept in preferences must match these keys.
     */
    public static final HashMap<Integer, AchieveModel> achievementMap = new HashMap<>();

    /**
     * Builds each badge locked: the off badge image plus the icon for when it is reached. The
     * target is kept both as a string and as the int that the checks compare against, and the two
     * trailing numbers start at 0.
     */
    private static void add(int index, int name, int successIcon, int targetValue, int type) {
        achievementMap.put(index, new AchieveModel(index, name, R.drawable.achieve_badge_off, successIcon,
                String.valueOf(targetValue), targetValue, 0, 0f, type));
    }

    static {
        // Steps in one day.
        add(0, R.string.achieve_steps_3000, R.drawable.achieve_badge_steps, 3000, AchieveModel.TYPE_DAILY_STEP);
        add(1, R.string.achieve_steps_5000, R.drawable.achieve_badge_steps, 5000, AchieveModel.TYPE_DAILY_STEP);
        add(2, R.string.achieve_steps_8000, R.drawable.achieve_badge_steps, 8000, AchieveModel.TYPE_DAILY_STEP);
        add(3, R.string.achieve_steps_10000, R.drawable.achieve_badge_steps, 10000, AchieveModel.TYPE_DAILY_STEP);
        add(4, R.string.achieve_steps_15000, R.drawable.achieve_badge_steps, 15000, AchieveModel.TYPE_DAILY_STEP);
        add(5, R.string.achieve_steps_20000, R.drawable.achieve_badge_steps, 20000, AchieveModel.TYPE_DAILY_STEP);
        add(6, R.string.achieve_steps_30000, R.drawable.achieve_badge_steps, 30000, AchieveModel.TYPE_DAILY_STEP);
        add(7, R.string.achieve_steps_40000, R.drawable.achieve_badge_steps, 40000, AchieveModel.TYPE_DAILY_STEP);
        // Days in a row with a record.
        add(8, R.string.achieve_days_3, R.drawable.achieve_badge_days, 3, AchieveModel.TYPE_TARGET_CONTINUE);
        add(9, R.string.achieve_days_5, R.drawable.achieve_badge_days, 5, AchieveModel.TYPE_TARGET_CONTINUE);
        add(10, R.string.achieve_days_7, R.drawable.achieve_badge_days, 7, AchieveModel.TYPE_TARGET_CONTINUE);
        add(11, R.string.achieve_days_14, R.drawable.achieve_badge_days, 14, AchieveModel.TYPE_TARGET_CONTINUE);
        add(12, R.string.achieve_days_21, R.drawable.achieve_badge_days, 21, AchieveModel.TYPE_TARGET_CONTINUE);
        add(13, R.string.achieve_days_30, R.drawable.achieve_badge_days, 30, AchieveModel.TYPE_TARGET_CONTINUE);
        add(14, R.string.achieve_days_60, R.drawable.achieve_badge_days, 60, AchieveModel.TYPE_TARGET_CONTINUE);
        add(15, R.string.achieve_days_100, R.drawable.achieve_badge_days, 100, AchieveModel.TYPE_TARGET_CONTINUE);
        // Total distance in metres (the records' steps field holds the metres).
        add(16, R.string.achieve_distance_5, R.drawable.achieve_badge_distance, 5000, AchieveModel.TYPE_SUM_DISTANCE);
        add(17, R.string.achieve_distance_10, R.drawable.achieve_badge_distance, 10000, AchieveModel.TYPE_SUM_DISTANCE);
        add(18, R.string.achieve_distance_half_marathon, R.drawable.achieve_badge_distance, 21097, AchieveModel.TYPE_SUM_DISTANCE);
        add(19, R.string.achieve_distance_marathon, R.drawable.achieve_badge_distance, 42195, AchieveModel.TYPE_SUM_DISTANCE);
        add(20, R.string.achieve_distance_100, R.drawable.achieve_badge_distance, 100000, AchieveModel.TYPE_SUM_DISTANCE);
        add(21, R.string.achieve_distance_200, R.drawable.achieve_badge_distance, 200000, AchieveModel.TYPE_SUM_DISTANCE);
        add(22, R.string.achieve_distance_500, R.drawable.achieve_badge_distance, 500000, AchieveModel.TYPE_SUM_DISTANCE);
        add(23, R.string.achieve_distance_1000, R.drawable.achieve_badge_distance, 1000000, AchieveModel.TYPE_SUM_DISTANCE);
        // Walk levels 1 to 7 (index - 23) by total steps, the tiers of getDistanceAchievement.
        add(24, R.string.walk_level_1, R.drawable.achieve_badge_level, 0, AchieveModel.TYPE_STEP_GRADE);
        add(25, R.string.walk_level_2, R.drawable.achieve_badge_level, 10000, AchieveModel.TYPE_STEP_GRADE);
        add(26, R.string.walk_level_3, R.drawable.achieve_badge_level, 25000, AchieveModel.TYPE_STEP_GRADE);
        add(27, R.string.walk_level_4, R.drawable.achieve_badge_level, 55000, AchieveModel.TYPE_STEP_GRADE);
        add(28, R.string.walk_level_5, R.drawable.achieve_badge_level, 150000, AchieveModel.TYPE_STEP_GRADE);
        add(29, R.string.walk_level_6, R.drawable.achieve_badge_level, 400000, AchieveModel.TYPE_STEP_GRADE);
        add(30, R.string.walk_level_7, R.drawable.achieve_badge_level, 1000000, AchieveModel.TYPE_STEP_GRADE);
    }

    /**
     * Maps today's stored index strings back to badges; with no set stored for today the list is
     * empty. Order follows the stored set's iteration, and each string must parse as an int,
     * because Integer.valueOf throws otherwise.
     */
    public static List<AchieveModel> getFinishedAchievements() {

        List<AchieveModel> finishedAchieves = new ArrayList<>();
        long time = DateTimeUtils.getCurrentTimeMillis();
        // Same key that updateAchievements builds, so only today's finds are read.
        String key = "action_finish_" + DateTimeUtils.startOfDay(time);
        Set<String> finishedSet = PreferenceStore.getInstance().getStringSet(key, null);

        if (finishedSet != null) {
            for (String s : finishedSet) {
                int index = Integer.valueOf(s);
                AchieveModel achieveModel = achievementMap.get(index);
                finishedAchieves.add(achieveModel);
            }
        }
        return finishedAchieves;
    }

    /**
     * Picks the level badge from the top down with strict greater-than tiers, so a count equal to
     * a threshold stays at the lower level: 10000 steps gives index 24, 10001 gives 25 and 30000
     * gives 26.
     */
    public static AchieveModel getDistanceAchievement() {
        long todaySteps = SportDataManager.getInstance().getTodaySteps();

        if (todaySteps > 1000000L) {
            return achievementMap.get(30);  // 100万步
        } else if (todaySteps > 400000L) {
            return achievementMap.get(29);  // 40万步
        } else if (todaySteps > 150000L) {
            return achievementMap.get(28);  // 15万步
        } else if (todaySteps > 55000L) {
            return achievementMap.get(27);  //  5.5万步
        } else if (todaySteps > 25000L) {
            return achievementMap.get(26);  //  2.5万步
        } else if (todaySteps > 10000L) {
            return achievementMap.get(25);  // 1万步
        }
        return achievementMap.get(24);
    }

    /**
     * Writes today's reached badge indexes into the per-day set. It loads the set and the data,
     * scans the records for the longest run of one-day gaps and the summed steps field, and groups
     * the badges by type. It then tests each badge against its value, and finally stores the new
     * bests and the set.
     */
    public static void updateAchievements() {
        long time = DateTimeUtils.getCurrentTimeMillis();
        String key = "action_finish_" + DateTimeUtils.startOfDay(time);
        // An empty default means there is always a set to add to below. A copy, because the set
        // that SharedPreferences returns must not be changed and written back as is.
        Set<String> finishedSet = new HashSet<>(PreferenceStore.getInstance().getStringSet(key, new HashSet<String>()));
        List<SportSummary> summaryList = SportDataManager.getInstance().getMergedRecords("100000", DateTimeUtils.getCurrentTimeMillis() / 1000);
        TodaySportList todaySummary = SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.getCurrentTimeMillis() / 1000);
        // A missing summary counts as 0 steps, so no daily step badge is added.
        int todaySteps = todaySummary == null ? 0 : todaySummary.step;
        int maxTargetContinue = PreferenceStore.getInstance().getInt("key_max_target_continue", 0);
        int maxSumDistance = PreferenceStore.getInstance().getInt("key_max_sum_distance", 0);
        // Both counters start at 1, so a single record, or none, counts as a one-day run.
        int continueDay = 1;
        int maxContinueDay = 1;
        int sumStep = 0;
        // Runs are counted only between neighbouring list entries, so the list order decides the
        // result. Trace with day ids D, D+1, D+2, D+5: the gaps of 1 and 1 raise continueDay and
        // maxContinueDay to 3, the gap of 3 resets the count to 1, and the last entry leaves the
        // best at 3.
        for (int i = 0; i < summaryList.size(); i++) {
            long id = summaryList.get(i).id;
            if (i + 1 < summaryList.size()) {
                long nextTime = summaryList.get(i + 1).id;
                // Record ids are day starts in seconds.
                int days = DateTimeUtils.getDaysBetween(id * 1000L, nextTime * 1000L);
                if (days == 1) {
                    continueDay++;
                } else {
                    // A run that ends here is kept as the best before the count restarts at 1.
                    if (continueDay >= maxContinueDay) {
                        maxContinueDay = continueDay;
                        continueDay = 1;
                    } else {
                        continueDay = 1;
                    }
                }
            }

            // Also updates the best while a run is still going, which covers a run that reaches
            // the end of the list.
            if (continueDay >= maxContinueDay) {
                maxContinueDay = continueDay;
            }
            sumStep += summaryList.get(i).steps;
        }

        List<AchieveModel> stepList = new ArrayList<>();
        List<AchieveModel> timeList = new ArrayList<>();
        List<AchieveModel> distanceList = new ArrayList<>();

        // type 1: daily steps, 2: consecutive days, 3: total distance (metres)
        Iterator<Map.Entry<Integer, AchieveModel>> it = achievementMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AchieveModel> entry = it.next();
            AchieveModel achieveModel = entry.getValue();
            if (achieveModel.type == 1) {
                stepList.add(achieveModel);
            } else if (achieveModel.type == 2) {
                timeList.add(achieveModel);
            } else if (achieveModel.type == 3) {
                distanceList.add(achieveModel);
            }
        }
        // Subtraction is enough because the targets stay between 0 and 1000000. The loops below
        // check every entry, so sorting only fixes the order of the checks; the set ends with the
        // same indexes either way.
        Comparator comparator = new Comparator<AchieveModel>() {
            public int compare(AchieveModel p1, AchieveModel p2) {
                return p1.targetValue - p2.targetValue;
            }
        };
        Collections.sort(stepList, comparator);
        Collections.sort(timeList, comparator);
        Collections.sort(distanceList, comparator);
        //添加步数achievement
        for (int i = 0; i < stepList.size(); i++) {
            AchieveModel achieveModel = stepList.get(i);
            // Daily step badges are tested against today's count alone: 8500 steps adds indexes 0,
            // 1 and 2.
            if (todaySteps >= achieveModel.targetValue) {
                finishedSet.add("" + achieveModel.index);
            }
        }
        //添加最大连续
        for (int i = 0; i < timeList.size(); i++) {
            AchieveModel achieveModel = timeList.get(i);
            // Only targets above the stored best run are added, so a badge is added on the day its
            // run is first reached. With a stored best of 5 and a run of 7, only index 10 (7 days)
            // is added.
            if (maxContinueDay >= achieveModel.targetValue && achieveModel.targetValue > maxTargetContinue) {
                finishedSet.add("" + achieveModel.index);
            }
        }
        //添加总步行
        for (int i = 0; i < distanceList.size(); i++) {
            AchieveModel achieveModel = distanceList.get(i);
            // Same rule for distance: with a stored 6000 and a sum of 12000, only index 17 (target
            // 10000) is added.
            if (sumStep >= achieveModel.targetValue && achieveModel.targetValue > maxSumDistance) {
                finishedSet.add("" + achieveModel.index);
            }
        }
        // The bests are saved after the checks, because the checks compare against the old values.
        // Saving first would make every reached target look as if it had already been passed.
        if (maxContinueDay > maxTargetContinue) {
            PreferenceStore.getInstance().putInt("key_max_target_continue", maxContinueDay);
        }
        if (sumStep > maxSumDistance) {
            PreferenceStore.getInstance().putInt("key_max_sum_distance", sumStep);
        }
        // Writes the copy under today's key, so getFinishedAchievements sees these indexes until
        // the day changes.
        PreferenceStore.getInstance().putStringSet(key, finishedSet);
    }
}
