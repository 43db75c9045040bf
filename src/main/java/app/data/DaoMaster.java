package app.data;

import OooOOO0.OooO00o.OooO0O0.OooOO0O.OooO00o;

import OooOOO0.OooO00o.OooO0O0.OooO0O0_2;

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

/**
 * Creates the tables and builds sessions for schema version 1.
 */
public class DaoMaster extends OooO0O0_2 {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(OooO00o db, boolean ifNotExists) {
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

    /**
     * The version 1 here must match the 1 in DevOpenHelper. These eleven DAO classes also appear
     * in createAllTables and DaoSession; keep all three lists in step.
     */
    public DaoMaster(OooO00o db) {
        super(db, 1);
        OooO00o(AlarmClockDao.class);
        OooO00o(DayActionRecordDao.class);
        OooO00o(DaySportRecordDao.class);
        OooO00o(DrinkWaterDao.class);
        OooO00o(LocalSportDao.class);
        OooO00o(LogDataDao.class);
        OooO00o(SportItemBaseRecordDao.class);
        OooO00o(SportRecordDao.class);
        OooO00o(TiXingDataDao.class);
        OooO00o(WeightRecordDao.class);
        OooO00o(LangOffilineDao.class);
    }

    /**
     * Each call builds a new DaoSession with Session identity scope.
     */
    public DaoSession newSession() {
        return new DaoSession(OooO00o, IdentityScopeType.Session, OooO0O0);
    }

    public static abstract class DevOpenHelper extends OooOOO0.OooO00o.OooO0O0.OooOO0O.OooO0O0_2 {
        public DevOpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void OooO0Oo(OooO00o db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

}
