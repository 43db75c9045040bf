/*
 * Stores and aggregates step, distance, calorie and duration data in SportRepository, as a lazily
 * created singleton that registers itself with StepCounter on construction. Saves go through
 * updateSportData or saveSportRange, which trim a time range to one hour and then call
 * insertRecord; insertRecord adds the new amounts to the day's totals read back through
 * getSportSummary and writes one record per day. Read methods normalize second-based timestamps to
 * the start of the day before querying. Step counts are carried in the distance fields and
 * distances in the steps fields, and insertRecord and getSportSummary use the same mapping, so
 * changing one requires changing the other.
 */
package app.sensor.steps;

import app.data.SportSummary;
import app.data.WeightRecord;
import app.common.DateTimeUtils;
import app.common.LocalBroadcastHelper;
import app.common.SportRepository;
import app.common.ShareUtils;
import app.common.UnitConverter;

import android.text.TextUtils;
import android.util.Log;

import com.hg.fitkeep.walk.fit.model.TodaySportList;

import java.util.ArrayList;
import java.util.List;

public class SportDataManager implements StepListener {

    /**
     * Wall-clock milliseconds of the last save; insertRecord adds the time since this moment to
     * the day's duration, then resets it.
     */
    public long lastUpdateTime;

    public static long lastSaveTime;
    public static SportDataManager instance;

    public boolean syncDone = false;

    public static synchronized SportDataManager getInstance() {
        if (instance == null) {
            instance = new SportDataManager();
        }
        return instance;
    }

    @Override
    public void onInitFinish() {
        syncDone = true;
    }

    public SportDataManager() {
        StepCounter.getInstance().addListener(this);
        lastUpdateTime = DateTimeUtils.getCurrentTimeMillis();
    }

    public void resetLastUpdateTime() {
        lastUpdateTime = DateTimeUtils.getCurrentTimeMillis();
    }

    public List<SportSummary> getRecords(long time) {
        return SportRepository.getInstance().getSportsSince(time);
    }

    public List<WeightRecord> getSamples() {
        return SportRepository.getInstance().getWeightRecords();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Returns the id of the first record from getLatestSport, or 0 when there is none; callers
     * multiply it by 1000 to get milliseconds.
     */
    public long getLastRecordTime() {
        List<SportSummary> ssl = SportRepository.getInstance().getLatestSport();
        if (ssl != null && ssl.size() > 0) {
            return ssl.get(0).id;
        }
        return 0;
    }

    public void addSample(long time, float weight, float height) {
        WeightRecord record = new WeightRecord(time, weight, height);
        SportRepository.getInstance().saveWeightRecord(record);
    }


    /**
     * Sums the positive distance fields, which hold step counts, of the records returned for the
     * current second.
     */
    public long getTodaySteps() {
        long time = DateTimeUtils.getCurrentTimeMillis() / 1000;
        List<SportSummary> ssl = SportRepository.getInstance().getSportsSince(time);
        long count = 0;
        if (ssl != null && ssl.size() > 0) {
            for (int i = 0; i < ssl.size(); i++) {
                if (ssl.get(i).distance > 0) {
                    count += (long) ssl.get(i).distance;
                }
            }
        }
        return count;
    }


    public List<SportSummary> getDayRecords(String mac, long last_time) {
        long ztime = DateTimeUtils.startOfDay(last_time * 1000) / 1000;
        return SportRepository.getInstance().getSportsInMonth(ztime);
    }

    /**
     * Totals every record stored for the day of last_time (seconds); an empty result yields a
     * TodaySportList with zero totals, never null.
     */
    public TodaySportList getSportSummary(String mac, long last_time) {
        if (TextUtils.isEmpty(mac)) {
            mac = "100000";
        }
        long ztime = DateTimeUtils.startOfDay(last_time * 1000) / 1000;
        TodaySportList sport = new TodaySportList();
        List<SportSummary> ssl = SportRepository.getInstance().getSportAtTime(ztime);
        if (ssl != null && ssl.size() > 0) {
            int len = ssl.size();
            for (int i = 0; i < len; i++) {
                sport.calory = sport.calory + ssl.get(i).calories;
                sport.distance = sport.distance + ssl.get(i).steps;
                sport.step = sport.step + ssl.get(i).distance;
                sport.sportTime = sport.sportTime + ssl.get(i).duration;
            }
        }
        return sport;
    }


    public List<SportSummary> getRecordsByDay(String mac, long time) {
        long ztime = DateTimeUtils.startOfDay(time * 1000) / 1000;
        List<SportSummary> ssl = SportRepository.getInstance().getSportsForWeek(ztime);
        return ssl;
    }

    /**
     * 合并一小时内的所有数据
     */
    public List<SportSummary> getMergedRecords(String mac, long lastTime) {
        long ztime = DateTimeUtils.startOfDay(lastTime * 1000) / 1000;
        List<SportSummary> ssl = SportRepository.getInstance().getSportsSince(ztime);
        List<SportSummary> nssl = new ArrayList<>();
        if (ssl != null && ssl.size() > 0) {
            SportSummary ss = new SportSummary();
            for (int i = 0; i < ssl.size(); i++) {
                if (!DateTimeUtils.isSameHour(ssl.get(i).id * 1000, ss.id * 1000) && ss.id > 0) {
                    nssl.add(ss);
                    ss = new SportSummary();
                }
                ss.distance = ss.distance + ssl.get(i).distance;
                ss.steps = ss.steps + ssl.get(i).steps;
                ss.calories = ss.calories + ssl.get(i).calories;
                ss.duration = ss.duration + ssl.get(i).duration;
                ss.id = ssl.get(i).id;
            }
            if (ss.id > 0) {
                nssl.add(ss);
            }
        }
        return nssl;
    }


    /**
     * Writes steps since the last record when there are any or the hour has changed; all times
     * here are milliseconds and the last record time is converted from seconds.
     */
    public void updateSportData(String mac, long time, int step) {
        if (TextUtils.isEmpty(mac)) {
            mac = "100000";
        }
        long lastTime = getLastRecordTime() * 1000;
        if (step > 0 || !DateTimeUtils.isSameHour(lastTime, time)) {
            lastSaveTime = DateTimeUtils.getCurrentTimeMillis();
            // Calories are scaled by 1000 before truncation to int.
            int calory = (int) (UnitConverter.estimateCalories(ShareUtils.getWeight(), ShareUtils.getHeight(), step) * 1000);
            int distance = UnitConverter.estimateDistance(ShareUtils.getHeight(), step);
            long last_time;
            if (lastTime <= 0) {
                last_time = DateTimeUtils.startOfHour(DateTimeUtils.getCurrentTimeMillis());
            } else {
                // One second after the last record, so the new range never overlaps it.
                last_time = lastTime + 1000;
            }
            // A range that does not advance by a whole second is dropped, and the step counter is
            // not reset.
            if (last_time / 1000 >= time / 1000) {
                return;
            }
            // A time exactly on the hour is pulled back one second so the range stays in the
            // previous hour.
            if (DateTimeUtils.isWholeHour(time)) {
                time = time - 1000;
            }
            // When the estimated distance fails the range check it is replaced by three per
            // elapsed second, for example 100 seconds gives 300.
            if (!DateTimeUtils.isWithinRange(last_time, time, distance)) {
                distance = (int) ((time - last_time) / 1000) * 3;
            }
            if (!DateTimeUtils.isSameDay(last_time, time)) {
                last_time = DateTimeUtils.startOfDay(time);
            }
            insertRecord(mac, last_time / 1000, time / 1000, distance, calory, step);
            // Runs even when step is 0 and insertRecord writes nothing, because a change of hour
            // alone reaches this branch.
            StepCounter.getInstance().setStepCount(0);
        } else {
            lastSaveTime = DateTimeUtils.getCurrentTimeMillis();
        }
    }

    /**
     * Saves a millisecond range clipped to a single hour; negative steps are ignored, and zero
     * steps are ignored within the same hour as the last record.
     */
    public synchronized void saveSportRange(long sTime, long eTime, int distance, int calory, int step) {
        if (step < 0) return;
        long lastTime = getLastRecordTime() * 1000;
        if (step == 0) {
            if (DateTimeUtils.isSameHour(lastTime, eTime)) {
                return;
            }
        }

        if (sTime / 1000 == eTime / 1000) {
            eTime += 1000;
        }
        // For a range crossing an hour boundary the larger side is kept: 10:50:00 to 11:20:00,
        // with the hour ending at 10:59:59, keeps about 20 minutes after the hour, so the start
        // moves to 11:00:00.
        if (!DateTimeUtils.isSameHour(sTime, eTime)) {
            long middle_time = DateTimeUtils.endOfHour(sTime);
            if (middle_time - sTime > eTime - middle_time) {
                eTime = middle_time;
            } else {
                sTime = middle_time + 1000;
            }
            Log.v("saveSportData", "no same hour:start:" + sTime + ",end:" + eTime);
        }
        if (sTime > eTime || !DateTimeUtils.isSameHour(sTime, eTime)) {
            return;
        }
        // Distance is always recomputed from height and steps, while a supplied nonzero calorie
        // value is kept.
        distance = UnitConverter.estimateDistance(ShareUtils.getHeight(), step);
        if (calory == 0) {
            calory = (int) (UnitConverter.estimateCalories(ShareUtils.getWeight(), ShareUtils.getHeight(), step) * 1000);
        }
        insertRecord("100000", sTime / 1000, eTime / 1000, distance, calory, step);
    }

    /**
     * start and end are in seconds; the record id is the start of start's day, so repeated calls
     * for one day update the same record with cumulative totals.
     */
    public final void insertRecord(String mac, long start, long end, int distance, int calory, int step) {
        if (step <= 0) return;
        TodaySportList sl = getSportSummary(mac, start);
        SportSummary ss = new SportSummary();
        ss.name = "100000";
        ss.id = DateTimeUtils.startOfDay(start * 1000) / 1000;
        if (sl != null) {
            ss.calories = sl.calory + calory;
            ss.steps = sl.distance + distance;
            ss.distance = sl.step + step;
            ss.duration = sl.sportTime + (DateTimeUtils.getCurrentTimeMillis() - getLastUpdateTime());
        } else {
            ss.calories = calory;
            ss.steps = distance;
            ss.distance = step;
            ss.duration = DateTimeUtils.getCurrentTimeMillis() - getLastUpdateTime();
        }
        SportRepository.getInstance().updateSport(ss);
        Log.i("ojhero", "保存到本地数据库：" + mac + " : " + start + " : " + end + " : " + step + " : " + distance + " : " + calory);
        // Must follow the duration calculation so the next save counts time only from here.
        resetLastUpdateTime();
        LocalBroadcastHelper.sendAction("sport_data_update_action");
    }


    /**
     * Only the first step event marks initialization as finished.
     */
    @Override
    public void onStepChanged(int steps) {
        if (!syncDone) {
            onInitFinish();
        }
    }


}
