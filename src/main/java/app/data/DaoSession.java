/*
 * Holds one working set of DAOs over a shared database. The constructor takes the config map built
 * by DaoMaster and clones each of the eleven configs, so this session gets its own identity scope
 * of the requested type. It then builds a DAO on each clone, with this session as owner. Finally
 * it registers each DAO under its entity class, so the inherited generic methods can route an
 * entity to its DAO. Entities such as DaySportRecord reach other DAOs through the getters here,
 * and all fields are final and set only in the constructor.
 */
package app.data;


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

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs, and the identity scope each one
     * carries belongs to this session alone.
     */
    public final DaoConfig alarmClockDaoConfig;
    public final DaoConfig dayActionRecordDaoConfig;
    public final DaoConfig daySportRecordDaoConfig;
    public final DaoConfig drinkWaterDaoConfig;
    public final DaoConfig localSportDaoConfig;
    public final DaoConfig logDataDaoConfig;
    public final DaoConfig sportItemBaseRecordDaoConfig;
    public final DaoConfig sportRecordDaoConfig;
    public final DaoConfig reminderDaoConfig;
    public final DaoConfig weightRecordDaoConfig;
    public final DaoConfig langOfflineDaoConfig;

    public final LangOffilineDao langOfflineDao;

    public final AlarmClockDao alarmClockDao;
    public final DayActionRecordDao dayActionRecordDao;
    public final DaySportRecordDao daySportRecordDao;
    public final DrinkWaterDao drinkWaterDao;
    public final LocalSportDao localSportDao;
    public final LogDataDao logDataDao;
    public final SportItemBaseRecordDao sportItemBaseRecordDao;
    public final SportRecordDao sportRecordDao;
    public final TiXingDataDao reminderDao;
    public final WeightRecordDao weightRecordDao;

    /**
     * DaySportRecord.getItems calls this to load a day's item rows.
     */
    public SportItemBaseRecordDao getSportItemBaseRecordDao() {
        return sportItemBaseRecordDao;
    }

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // clone() leaves the master's config untouched, so sessions opened with different scope
        // types keep separate caches. A class absent from daoConfigMap makes get return null and
        // this line throw. DaoMaster registers all eleven classes used here.
        alarmClockDaoConfig = daoConfigMap.get(AlarmClockDao.class).clone();
        // The scope is set here, before the DAO for this config is built below, because a greenDAO
        // DAO takes its identity scope from its config when it is constructed.
        alarmClockDaoConfig.initIdentityScope(type);

        dayActionRecordDaoConfig = daoConfigMap.get(DayActionRecordDao.class).clone();
        dayActionRecordDaoConfig.initIdentityScope(type);

        daySportRecordDaoConfig = daoConfigMap.get(DaySportRecordDao.class).clone();
        daySportRecordDaoConfig.initIdentityScope(type);

        drinkWaterDaoConfig = daoConfigMap.get(DrinkWaterDao.class).clone();
        drinkWaterDaoConfig.initIdentityScope(type);

        localSportDaoConfig = daoConfigMap.get(LocalSportDao.class).clone();
        localSportDaoConfig.initIdentityScope(type);

        logDataDaoConfig = daoConfigMap.get(LogDataDao.class).clone();
        logDataDaoConfig.initIdentityScope(type);

        sportItemBaseRecordDaoConfig = daoConfigMap.get(SportItemBaseRecordDao.class).clone();
        sportItemBaseRecordDaoConfig.initIdentityScope(type);

        sportRecordDaoConfig = daoConfigMap.get(SportRecordDao.class).clone();
        sportRecordDaoConfig.initIdentityScope(type);

        // The reminder config and DAO use reminder names in this class but are keyed by
        // TiXingDataDao, which is the class DaoMaster registers.
        reminderDaoConfig = daoConfigMap.get(TiXingDataDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        weightRecordDaoConfig = daoConfigMap.get(WeightRecordDao.class).clone();
        weightRecordDaoConfig.initIdentityScope(type);

        langOfflineDaoConfig = daoConfigMap.get(LangOffilineDao.class).clone();
        langOfflineDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope. Each one runs on its own
        // cloned config and receives this session as owner.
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

        // registerDao maps an entity class to the DAO that stores it. The inherited session calls
        // that take an entity or an entity class, such as insert, update, delete and load, find
        // their DAO through this mapping. An entity class left off this list can't go through
        // those calls.
        registerDao(AlarmClock.class, alarmClockDao);
        registerDao(SportDay.class, dayActionRecordDao);
        registerDao(DaySportRecord.class, daySportRecordDao);
        registerDao(DrinkWater.class, drinkWaterDao);
        registerDao(SportSummary.class, localSportDao);
        registerDao(SportInfo.class, logDataDao);
        registerDao(SportItemBaseRecord.class, sportItemBaseRecordDao);
        registerDao(SportRecord.class, sportRecordDao);
        // Reminder entities are routed to the TiXingDataDao instance held in reminderDao.
        registerDao(Reminder.class, reminderDao);
        registerDao(WeightRecord.class, weightRecordDao);
        registerDao(LangOffiline.class, langOfflineDao);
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

    /**
     * Returns the TiXingDataDao that stores Reminder entities.
     */
    public TiXingDataDao getReminderDao() {
        return reminderDao;
    }

    public WeightRecordDao getWeightRecordDao() {
        return weightRecordDao;
    }

}
