package app.data;

import OooOOO0.OooO00o.OooO0O0.OooO0OO_2;
import OooOOO0.OooO00o.OooO0O0.OooOOO0.OooO00o;

import com.hg.fitkeep.walk.fit.greendao.AlarmClockDao;
import com.hg.fitkeep.walk.fit.greendao.DayActionRecordDao;
import com.hg.fitkeep.walk.fit.greendao.DaySportRecordDao;
import com.hg.fitkeep.walk.fit.greendao.DrinkWaterDao;
import com.hg.fitkeep.walk.fit.greendao.LangOffilineDao;
import com.hg.fitkeep.walk.fit.greendao.LocalSportDao;
import com.hg.fitkeep.walk.fit.greendao.LogDataDao;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecordDao;
import com.hg.fitkeep.walk.fit.greendao.SportRecordDao;
import com.hg.fitkeep.walk.fit.greendao.TiXingDataDao;
import com.hg.fitkeep.walk.fit.greendao.WeightRecordDao;
import com.hg.fitkeep.walk.fit.model.LangOffiline;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * One config and one DAO per table, all final and set once in the constructor.
 */
public class DaoSession extends OooO0OO_2 {

    public final OooO00o alarmClockDaoConfig;
    public final OooO00o dayActionRecordDaoConfig;
    public final OooO00o daySportRecordDaoConfig;
    public final OooO00o drinkWaterDaoConfig;
    public final OooO00o localSportDaoConfig;
    public final OooO00o logDataDaoConfig;
    public final OooO00o sportItemBaseRecordDaoConfig;
    public final OooO00o sportRecordDaoConfig;
    public final OooO00o reminderDaoConfig;
    public final OooO00o weightRecordDaoConfig;
    public final OooO00o langOfflineDaoConfig;

    /**
     * The field name is spelled langOffline, but the type is LangOffilineDao.
     */
    public final LangOffilineDao langOfflineDao;

    public final AlarmClockDao alarmClockDao;
    public final DayActionRecordDao dayActionRecordDao;
    public final DaySportRecordDao daySportRecordDao;
    public final DrinkWaterDao drinkWaterDao;
    public final LocalSportDao localSportDao;
    public final LogDataDao logDataDao;
    public final SportItemBaseRecordDao sportItemBaseRecordDao;
    public final SportRecordDao sportRecordDao;
    /**
     * reminderDao holds a TiXingDataDao, which serves the Reminder entity.
     */
    public final TiXingDataDao reminderDao;
    public final WeightRecordDao weightRecordDao;

    public SportItemBaseRecordDao getSportItemBaseRecordDao() {
        return sportItemBaseRecordDao;
    }

    public DaoSession(OooOOO0.OooO00o.OooO0O0.OooOO0O.OooO00o db, IdentityScopeType type,
            Map<Class<? extends OooOOO0.OooO00o.OooO0O0.OooO00o<?, ?>>, OooO00o> daoConfigMap) {
        super(db);

        // Configs are looked up by DAO class. A class with no entry makes get return null, and
        // clone() then throws NullPointerException. The identity scope is set before the DAO is
        // built from the config.
        alarmClockDaoConfig = daoConfigMap.get(AlarmClockDao.class).clone();
        alarmClockDaoConfig.OooO0Oo(type);

        dayActionRecordDaoConfig = daoConfigMap.get(DayActionRecordDao.class).clone();
        dayActionRecordDaoConfig.OooO0Oo(type);

        daySportRecordDaoConfig = daoConfigMap.get(DaySportRecordDao.class).clone();
        daySportRecordDaoConfig.OooO0Oo(type);

        drinkWaterDaoConfig = daoConfigMap.get(DrinkWaterDao.class).clone();
        drinkWaterDaoConfig.OooO0Oo(type);

        localSportDaoConfig = daoConfigMap.get(LocalSportDao.class).clone();
        localSportDaoConfig.OooO0Oo(type);

        logDataDaoConfig = daoConfigMap.get(LogDataDao.class).clone();
        logDataDaoConfig.OooO0Oo(type);

        sportItemBaseRecordDaoConfig = daoConfigMap.get(SportItemBaseRecordDao.class).clone();
        sportItemBaseRecordDaoConfig.OooO0Oo(type);

        sportRecordDaoConfig = daoConfigMap.get(SportRecordDao.class).clone();
        sportRecordDaoConfig.OooO0Oo(type);

        reminderDaoConfig = daoConfigMap.get(TiXingDataDao.class).clone();
        reminderDaoConfig.OooO0Oo(type);

        weightRecordDaoConfig = daoConfigMap.get(WeightRecordDao.class).clone();
        weightRecordDaoConfig.OooO0Oo(type);

        langOfflineDaoConfig = daoConfigMap.get(LangOffilineDao.class).clone();
        langOfflineDaoConfig.OooO0Oo(type);

        // Each DAO gets this session, which lets entities such as DaySportRecord reach other DAOs,
        // for example getSportItemBaseRecordDao.
        alarmClockDao = new AlarmClockDao(alarmClockDaoConfig, this);
        dayActionRecordDao = new DayActionRecordDao(dayActionRecordDaoConfig, this);
        daySportRecordDao = new DaySportRecordDao(daySportRecordDaoConfig, this);
        drinkWaterDao = new DrinkWaterDao(drinkWaterDaoConfig, this);
        localSportDao = new LocalSportDao(localSportDaoConfig, this);
        logDataDao = new LogDataDao(logDataDaoConfig, this);
        sportItemBaseRecordDao = new SportItemBaseRecordDao(sportItemBaseRecordDaoConfig, this);
        sportRecordDao = new SportRecordDao(sportRecordDaoConfig, this);
        reminderDao = new TiXingDataDao(reminderDaoConfig, this);
        weightRecordDao = new WeightRecordDao(weightRecordDaoConfig, this);
        langOfflineDao = new LangOffilineDao(langOfflineDaoConfig, this);

        // The entity and DAO names differ here: SportDay uses DayActionRecordDao, SportSummary
        // uses LocalSportDao, SportInfo uses LogDataDao, and Reminder uses TiXingDataDao. Keep
        // these pairs in step when renaming.
        OooO00o(AlarmClock.class, alarmClockDao);
        OooO00o(SportDay.class, dayActionRecordDao);
        OooO00o(DaySportRecord.class, daySportRecordDao);
        OooO00o(DrinkWater.class, drinkWaterDao);
        OooO00o(SportSummary.class, localSportDao);
        OooO00o(SportInfo.class, logDataDao);
        OooO00o(SportItemBaseRecord.class, sportItemBaseRecordDao);
        OooO00o(SportRecord.class, sportRecordDao);
        OooO00o(Reminder.class, reminderDao);
        OooO00o(WeightRecord.class, weightRecordDao);
        OooO00o(LangOffiline.class, langOfflineDao);
    }

    public AlarmClockDao getAlarmClockDao() {
        return alarmClockDao;
    }

    public DayActionRecordDao getDayActionRecordDao() {
        return dayActionRecordDao;
    }

    public DaySportRecordDao getDaySportRecordDao() {
        return daySportRecordDao;
    }

    public LangOffilineDao getLangOfflineDao() {
        return langOfflineDao;
    }

    public DrinkWaterDao getDrinkWaterDao() {
        return drinkWaterDao;
    }

    public LocalSportDao getLocalSportDao() {
        return localSportDao;
    }

    public LogDataDao getLogDataDao() {
        return logDataDao;
    }


    public SportRecordDao getSportRecordDao() {
        return sportRecordDao;
    }

    public TiXingDataDao getReminderDao() {
        return reminderDao;
    }

    public WeightRecordDao getWeightRecordDao() {
        return weightRecordDao;
    }

}
