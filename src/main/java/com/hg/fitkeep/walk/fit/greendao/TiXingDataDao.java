/*
 * Maps Reminder objects to the TI_XING_DATA table for greenDAO. Property names and entity
 * accessors differ. The "_id" key comes from getId, TIXING_TIME from getTime, TIXING_WEEK from
 * getMessage and TIXING_TYPE from getType. Bind index is ordinal + 1 and cursor column is offset +
 * ordinal. Only TIXING_WEEK may be NULL.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;
import app.data.Reminder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class TiXingDataDao extends AbstractDao<Reminder, Long> {

    public static final String TABLENAME = "TI_XING_DATA";

    /**
     * Properties of entity Reminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key in "_id", declared as property "time" but filled from the entity's id
         * through getId and setId.
         */
        public final static Property Time = new Property(0, long.class, "time", true, "_id");
        public final static Property TixingTime = new Property(1, long.class, "tixingTime", false, "TIXING_TIME");
        public final static Property TixingWeek = new Property(2, String.class, "tixingWeek", false, "TIXING_WEEK");
        /**
         * Int column, read back with getInt.
         */
        public final static Property TixingType = new Property(3, int.class, "tixingType", false, "TIXING_TYPE");
    }


    public TiXingDataDao(DaoConfig config,
                         DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The "_id" column is the primary key. With ifNotExists true, an existing table is left as
        // it is.
        db.execSQL("CREATE TABLE " + constraint + "\"TI_XING_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: time
                "\"TIXING_TIME\" INTEGER NOT NULL ," + // 1: tixingTime
                "\"TIXING_WEEK\" TEXT," + // 2: tixingWeek
                "\"TIXING_TYPE\" INTEGER NOT NULL );"); // 3: tixingType
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Reminder entity) {
        // Clearing first makes a null message bind as SQL NULL at index 3, not a stale value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTime());
 
        // The message text is stored in the TIXING_WEEK column.
        String tixingWeek = entity.getMessage();
        if (tixingWeek != null) {
            stmt.bindString(3, tixingWeek);
        }
        // The int type widens to long for binding and is read back with getInt.
        stmt.bindLong(4, entity.getType());
    }

    /**
     * Mirrors the SQLiteStatement overload. Keep both in step.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Reminder entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTime());
 
        String tixingWeek = entity.getMessage();
        if (tixingWeek != null) {
            stmt.bindString(3, tixingWeek);
        }
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key is the first column of this entity, read at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Column offset + 2 maps NULL to null.
        Reminder entity = new Reminder(
            cursor.getLong(offset + 0), // time
            cursor.getLong(offset + 1), // tixingTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tixingWeek
            cursor.getInt(offset + 3) // tixingType
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Reminder entity, long rowId) {
        // Writes the new row id into the entity's id so later key-based calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Reminder entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Reminder entity, int offset) {
        // Refills an existing Reminder through the same accessors that bindValues reads.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
    }

    @Override
    public boolean hasKey(Reminder entity) {
        // Every entity reports that it has a key.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    

}
