/*
 * Sets up a greenDAO schema at version 1 covering eleven entity tables. The constructor registers
 * every DAO class, which fills the inherited daoConfigMap. Each newSession call hands that map to
 * a fresh DaoSession, and the session clones the configs it needs. createAllTables issues each
 * table's create statement in a fixed order, and DevOpenHelper runs it when a new database is
 * created. DevOpenHelper is abstract, so a subclass such as UpgradeOpenHelper is what gets
 * instantiated.
 */
package app.data;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import android.content.Context;
import android.util.Log;

import com.hg.fitkeep.walk.fit.greendao.AlarmClockDao;
import com.hg.fitkeep.walk.fit.greendao.DayActionRecordDao;
import com.hg.fitkeep.walk.fit.greendao.DaySportRecordDao;
import com.hg.fitkeep.walk.fit.greendao.DrinkWaterDao;
import com.hg.fitkeep.walk.fit.greendao.LangOffilineDao;
import com.hg.fitkeep.walk.fit.greendao.LocalSportDao;
import com.hg.fitkeep.walk.fit.greendao.LogDataDao;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecordDao;
import com.hg.fitkeep.walk.fit.greendao.SportRecordDao;
import com.hg.fitkeep.walk.fit.greendao.TiXingDataDao;
import com.hg.fitkeep.walk.fit.greendao.WeightRecordDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed unchanged to every table. With false, a table that already exists
        // makes its create statement fail, so false suits only a database with none of these
        // tables yet.
        AlarmClockDao.createTable(db, ifNotExists);
        DayActionRecordDao.createTable(db, ifNotExists);
        DaySportRecordDao.createTable(db, ifNotExists);
        DrinkWaterDao.createTable(db, ifNotExists);
        LocalSportDao.createTable(db, ifNotExists);
        LogDataDao.createTable(db, ifNotExists);
        SportItemBaseRecordDao.createTable(db, ifNotExists);
        SportRecordDao.createTable(db, ifNotExists);
        TiXingDataDao.createTable(db, ifNotExists);
        WeightRecordDao.createTable(db, ifNotExists);
        LangOffilineDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        // Schema version 1 is the same number that DevOpenHelper opens the database with.
        super(db, 1);
        // A DAO class missing from this list has no entry in daoConfigMap. DaoSession's
        // constructor looks up each of its eleven classes in that map and would then fail.
        registerDaoClass(AlarmClockDao.class);
        registerDaoClass(DayActionRecordDao.class);
        registerDaoClass(DaySportRecordDao.class);
        registerDaoClass(DrinkWaterDao.class);
        registerDaoClass(LocalSportDao.class);
        registerDaoClass(LogDataDao.class);
        registerDaoClass(SportItemBaseRecordDao.class);
        registerDaoClass(SportRecordDao.class);
        registerDaoClass(TiXingDataDao.class);
        registerDaoClass(WeightRecordDao.class);
        registerDaoClass(LangOffilineDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities for the life of the session, so reading the same
        // row twice in one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false is used because onCreate runs only for a freshly created database, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }

}
