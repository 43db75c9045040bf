/*
 * Maps SportRecord objects to the SPORT_RECORD table for greenDAO. The table has no primary key,
 * so the key type is Void. Columns are bound at ordinal + 1 and read at offset + ordinal. Only
 * NAME may be NULL.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;
import app.data.SportRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class SportRecordDao extends AbstractDao<SportRecord, Void> {

    public static final String TABLENAME = "SPORT_RECORD";

    /**
     * Properties of entity SportRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * None of the five properties is flagged as the primary key. Name is the only nullable
         * column.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, long.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property Calorie = new Property(4, long.class, "calorie", false, "CALORIE");
    }


    public SportRecordDao(DaoConfig config,
                          DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is skipped instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_RECORD\" (" +
                "\"NAME\" TEXT," + // 0: name
                "\"START_TIME\" INTEGER NOT NULL ," + // 1: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 2: endTime
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"CALORIE\" INTEGER NOT NULL );"); // 4: calorie
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SportRecord entity) {
        // Clearing first means a null name leaves index 1 as SQL NULL, not a value left from an
        // earlier bind.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        // The long fields bind at ordinal + 1. For example, startTime has ordinal 1 and binds at
        // index 2.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getCalorie());
    }

    /**
     * Mirrors the SQLiteStatement overload for the Database wrapper. Keep both in step.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SportRecord entity) {
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getCalorie());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key is ever read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SportRecord readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order starting at offset. A NULL name becomes null.
        SportRecord entity = new SportRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.getLong(offset + 1), // startTime
            cursor.getLong(offset + 2), // endTime
            cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4) // calorie
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(SportRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SportRecord entity) {
        // Every entity reports a null key.
        return null;
    }

    @Override
    public void readEntity(Cursor cursor, SportRecord entity, int offset) {
        // Writes the fields directly instead of calling setters, in the same column order.
        entity.name = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.startTime = cursor.getLong(offset + 1);
        entity.endTime = cursor.getLong(offset + 2);
        entity.duration = cursor.getLong(offset + 3);
        entity.calorie = cursor.getLong(offset + 4);
    }

    @Override
    public boolean hasKey(SportRecord entity) {
        // Reports that no entity has a key, so greenDAO cannot address one row by key for this
        // type.
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Marks the entity as updatable.
        return true;
    }
    

}
