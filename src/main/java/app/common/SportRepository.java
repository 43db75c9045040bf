/*
 * Wraps one greenDAO session on the run_db database and offers queries and writes for daily sport
 * summaries, weight records, alarm clocks and drink-water entries. getInstance builds the
 * repository on first use, and its constructor opens the writable database and stores the session
 * in a static field. Each DAO getter fetches its DAO from that session once and caches it in
 * another static field. Sport dates are compared as seconds at a day's start, while weight and
 * drink-water times are compared in milliseconds.
 */
package app.common;

import app.data.AlarmClock;
import app.data.DaoMaster;
import app.data.DaoSession;
import app.data.DrinkWater;
import app.data.SportSummary;
import app.data.UpgradeOpenHelper;
import app.data.WeightRecord;

import org.greenrobot.greendao.query.QueryBuilder;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.greendao.AlarmClockDao;
import com.hg.fitkeep.walk.fit.greendao.DrinkWaterDao;
import com.hg.fitkeep.walk.fit.greendao.LocalSportDao;
import com.hg.fitkeep.walk.fit.greendao.WeightRecordDao;

import java.util.ArrayList;
import java.util.List;

public class SportRepository {
    public static volatile SportRepository instance;
    public static DaoSession daoSession;
    public static LocalSportDao localSportDao;
    public static WeightRecordDao weightRecordDao;
    public static AlarmClockDao alarmClockDao;
    public static DrinkWaterDao drinkWaterDao;

    /**
     * Meant to run once through getInstance. A direct call opens another session and overwrites
     * the static daoSession that every instance reads.
     */
    public SportRepository() {
        UpgradeOpenHelper helper = new UpgradeOpenHelper(WalkApplication.getInstance(), "run_db");
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * 单例
     */
    public static SportRepository getInstance() {
        // The volatile field makes a fully built instance visible to other threads. The second
        // null check inside the lock stops two threads that both saw null from each building a
        // repository.
        if (instance == null) {
            synchronized (SportRepository.class) {
                if (instance == null) {
                    instance = new SportRepository();
                }
            }
        }
        return instance;
    }

    public final LocalSportDao getLocalSportDao() {
        if (localSportDao == null) {
            localSportDao = getDaoSession().getLocalSportDao();
        }
        return localSportDao;
    }

    /**
     * Multiplies the seconds by 1000 for DateTimeUtils.startOfDay, divides back to seconds, and
     * matches Date_time exactly. A row stored at any other second of that day never matches.
     * Returns at most one row, or null if the query throws.
     */
    public List<SportSummary> getSportAtTime(long timestamp) {
        List<SportSummary> sportSummaryList = null;

        //获取当天00:00:00时间戳
        long timeStamp = DateTimeUtils.startOfDay(timestamp * 1000) / 1000;

        QueryBuilder<SportSummary> queryBuilder = getLocalSportDao().queryBuilder();
        queryBuilder.where(LocalSportDao.Properties.Date_time.eq(timeStamp));
        queryBuilder.limit(1);
        try {
            sportSummaryList = queryBuilder.list();
        } catch (Throwable e) {
        }


        return sportSummaryList;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Skips rows whose Step is zero or less and returns the one with the latest Date_time, or null
     * if the query throws.
     */
    public List<SportSummary> getLatestSport() {
        List<SportSummary> sportSummaryList = null;
        QueryBuilder<SportSummary> queryBuilder = getLocalSportDao().queryBuilder();
        queryBuilder.where(LocalSportDao.Properties.Step.gt(0));
        queryBuilder.orderDesc(LocalSportDao.Properties.Date_time);
        queryBuilder.limit(1);
        try {
            sportSummaryList = queryBuilder.list();
        } catch (Throwable e) {
        }
        return sportSummaryList;
    }

    /**
     * Returns up to 7 rows dated on or before the given day, newest first. These are the last
     * seven stored days, not a calendar week, so gaps in the data pull in older days.
     */
    public List<SportSummary> getSportsForWeek(long timeStamp) {
        List<SportSummary> sportSummaryList = null;

        //获取当天00:00:00时间戳
        long timeStamp7 = DateTimeUtils.startOfDay(timeStamp * 1000) / 1000;

        QueryBuilder<SportSummary> queryBuilder = getLocalSportDao().queryBuilder();
        queryBuilder.where(LocalSportDao.Properties.Date_time.le(timeStamp7));
        queryBuilder.orderDesc(LocalSportDao.Properties.Date_time);
        queryBuilder.limit(7);
        try {
            sportSummaryList = queryBuilder.list();
        } catch (Throwable e) {
        }

        return sportSummaryList;
    }

    public List<SportSummary> getSportsInMonth(long timeInSec) {
        List<SportSummary> sportSummaryList = null;

        //获取当天00:00:00时间戳
        long timeStamp31 = DateTimeUtils.startOfDay(timeInSec * 1000) / 1000;
        QueryBuilder<SportSummary> queryBuilder = getLocalSportDao().queryBuilder();
        // The lower bound is 30 days of seconds before the day start, giving 31 days inclusive to
        // match limit(31). For example, a day start of 3,000,000 gives a window from 408,000 to
        // 3,000,000.
        queryBuilder.where(LocalSportDao.Properties.Date_time.le(timeStamp31),
                LocalSportDao.Properties.Date_time.ge(timeStamp31 - 30 * 86400));
        queryBuilder.orderDesc(LocalSportDao.Properties.Date_time);
        queryBuilder.limit(31);
        try {
            sportSummaryList = queryBuilder.list();
        } catch (Throwable e) {
        }


        return sportSummaryList;
    }

    /**
     * Same day rounding as the other sport queries, but no limit call is made here.
     */
    public List<SportSummary> getSportsSince(long timeInSecond) {
        List<SportSummary> sportSummaryList = null;

        // Every row on or before this day comes back, newest first, so the result grows with the
        // table.
        long date_time = DateTimeUtils.startOfDay(timeInSecond * 1000) / 1000;
        QueryBuilder<SportSummary> queryBuilder = getLocalSportDao().queryBuilder();
        queryBuilder.where(LocalSportDao.Properties.Date_time.le(date_time));
        queryBuilder.orderDesc(LocalSportDao.Properties.Date_time);
        try {
            sportSummaryList = queryBuilder.list();
        } catch (Throwable e) {
        }


        return sportSummaryList;
    }

    public List<WeightRecord> getWeightRecords() {
        List<WeightRecord> weightRecords = null;
        QueryBuilder<WeightRecord> queryBuilder = getWeightRecordDao().queryBuilder();
        queryBuilder.where(WeightRecordDao.Properties.Time.gt(0));
        queryBuilder.orderAsc(WeightRecordDao.Properties.Time);
        try {
            weightRecords = queryBuilder.list();
        } catch (Throwable e) {

        }
        return weightRecords;
    }

    public final WeightRecordDao getWeightRecordDao() {
        if (weightRecordDao == null) {
            weightRecordDao = getDaoSession().getWeightRecordDao();
        }
        return weightRecordDao;
    }

    public List<WeightRecord> getWeightRecordsLastDay() {
        QueryBuilder<WeightRecord> queryBuilder = getWeightRecordDao().queryBuilder();
        // Compares Time with yesterday's start in milliseconds, found by stepping 86,400,000 ms
        // back from now. Unlike getWeightRecords, this query is not wrapped in a try block.
        queryBuilder.where(WeightRecordDao.Properties.Time.eq(DateTimeUtils.startOfDay(System.currentTimeMillis() - 86400_000L)));
        return queryBuilder.list();
    }

    public void saveWeightRecord(WeightRecord weightRecord) {
        try {
            getWeightRecordDao().insertOrReplace(weightRecord);
        } catch (Throwable e) {
        }
    }

    public void insertAlarmClock(AlarmClock alarmClock) {
        AlarmClockDao alarmClockDao = getAlarmClockDao();
        alarmClockDao.delete(alarmClock);
    }


    public void deleteDrinkWater(DrinkWater drinkWater) {
        DrinkWaterDao drinkWaterDao = getDrinkWaterDao();
        drinkWaterDao.delete(drinkWater);
    }

    public List<AlarmClock> getAlarmClocks() {
        QueryBuilder<AlarmClock> queryBuilder = getAlarmClockDao().queryBuilder();
        queryBuilder.orderAsc(AlarmClockDao.Properties.DayTime);
        return queryBuilder.list();
    }

    public List<AlarmClock> getAlarmClocksByDayTimes(List<Long> dayTimes) {
        QueryBuilder<AlarmClock> queryBuilder = getAlarmClockDao().queryBuilder();
        queryBuilder.where(AlarmClockDao.Properties.DayTime.in(dayTimes));
        queryBuilder.orderAsc(AlarmClockDao.Properties.DayTime);
        return queryBuilder.list();
    }

    /**
     * insertOrReplaceInTx writes the whole list in one transaction, replacing rows that share a
     * key.
     */
    public void saveAlarmClocks(List<AlarmClock> clocks) {
        AlarmClockDao alarmClockDao = getAlarmClockDao();
        alarmClockDao.insertOrReplaceInTx(clocks);
    }

    public AlarmClockDao getAlarmClockDao() {
        if (alarmClockDao == null) {
            alarmClockDao = getDaoSession().getAlarmClockDao();
        }
        return alarmClockDao;
    }

    public void updateAlarmClock(AlarmClock ac) {
        getAlarmClockDao().insertOrReplace(ac);
    }

    public DrinkWater addDrinkWater(int mlNum) {
        DrinkWater drinkWater = new DrinkWater(null, "", mlNum, System.currentTimeMillis());
        getDrinkWaterDao().insertOrReplace(drinkWater);
        return drinkWater;
    }

    /**
     * Exceptions are caught and printed, so a failed write never reaches the caller.
     */
    public void updateSport(SportSummary sms) {
        try {
            LocalSportDao sportDao = getLocalSportDao();
            sportDao.insertOrReplace(sms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final DrinkWaterDao getDrinkWaterDao() {
        if (drinkWaterDao == null) {
            drinkWaterDao = getDaoSession().getDrinkWaterDao();
        }
        return drinkWaterDao;
    }

    public void updateDrinkWater(DrinkWater ind) {
        getDrinkWaterDao().insertOrReplace(ind);
    }

    public List<DrinkWater> getTodayDrinkWaters() {
        return getDrinkWaterRecords(0);
    }

    public List<DrinkWater> getDrinkWaterRecords(int deltaDay) {
        // The window runs from the start of the day deltaDay days back up to, but not including,
        // the start of the following day. deltaDay 0 gives today, and deltaDay 1 runs from
        // yesterday's start up to today's start.
        long start = DateTimeUtils.startOfDay(System.currentTimeMillis() - 86400000L * deltaDay);
        long end = DateTimeUtils.startOfDay(System.currentTimeMillis() + 86400000L * (1 - deltaDay));

        DrinkWaterDao dao = getDrinkWaterDao();
        // Returns an empty list rather than null when no DAO is available.
        if (dao == null) {
            return new ArrayList<>();
        }
        QueryBuilder<DrinkWater> queryBuilder = getDrinkWaterDao().queryBuilder();
        queryBuilder.where(DrinkWaterDao.Properties.UpdateTime.ge(start),
                DrinkWaterDao.Properties.UpdateTime.lt(end));
        queryBuilder.orderDesc(DrinkWaterDao.Properties.UpdateTime);

        return queryBuilder.list();
    }

    public boolean hasWeightRecordToday() {
        QueryBuilder<WeightRecord> queryBuilder = getWeightRecordDao().queryBuilder();
        // Only a record whose Time equals today's start-of-day millisecond counts. A Time saved at
        // any other moment today is not found.
        queryBuilder.where(WeightRecordDao.Properties.Time.eq(DateTimeUtils.startOfDay(System.currentTimeMillis())));
        return !queryBuilder.list().isEmpty();
    }
}
