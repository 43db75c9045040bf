/*
 * Maps DaySportRecord objects to the DAY_SPORT_RECORD table for greenDAO, using a primitive long
 * key, a nullable NAME text column and a required PERCENT real column. On write, the entity's date
 * string goes into NAME and its distance float into PERCENT, and readEntity reads them back from
 * the same positions. Attached entities receive this DAO's DaoSession through attachSession. The
 * column order in createTable must stay aligned with the 1-based bind indexes and the 0-based
 * cursor offsets.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaySportRecord;
import app.data.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "DAY_SPORT_RECORD".
 */
public class DaySportRecordDao extends AbstractDao<DaySportRecord, Long> {

    public static final String TABLENAME = "DAY_SPORT_RECORD";

    /**
     * Properties of entity DaySportRecord.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Stored as REAL NOT NULL, so a value is bound on every write.
         */
        public final static Property Percent = new Property(2, float.class, "percent", false, "PERCENT");
    }

    public DaoSession daoSession;


    public DaySportRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_SPORT_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PERCENT\" REAL NOT NULL );"); // 2: percent
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DaySportRecord entity) {
        stmt.clearBindings();
        // After clearBindings, a skipped null date leaves NAME as NULL.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getDate();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The float distance widens to double for binding and is read back with getFloat, so it
        // round-trips at float precision.
        stmt.bindDouble(3, entity.getDistance());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DaySportRecord entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getDate();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindDouble(3, entity.getDistance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DaySportRecord readEntity(Cursor cursor, int offset) {
        DaySportRecord entity = new DaySportRecord( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getFloat(offset + 2) // percent
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(DaySportRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DaySportRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, DaySportRecord entity, int offset) {
        // Refreshes an existing entity in place, writing the date and distance fields directly.
        entity.setId(cursor.getLong(offset + 0));
        entity.date = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.distance = cursor.getFloat(offset + 2);
    }

    @Override
    public boolean hasKey(DaySportRecord entity) {
        // Always true since the id is a primitive long.
        return true;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void attachEntity(DaySportRecord entity) {
        super.attachEntity(entity);
        // The session is handed to the entity after the base class has attached it.
        entity.attachSession(daoSession);
    }

}
