/*
 * Maps AlarmClock objects to rows of the ALARM_CLOCK table for greenDAO, with the dayTime long as
 * the primary key and the open flag stored as an integer. createTable defines the two columns. The
 * bindValues overloads write an entity into a statement for insert or update, and the readEntity
 * methods turn a cursor row back into an entity. The column order in createTable, the 1-based bind
 * indexes and the 0-based cursor offsets must stay aligned.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.AlarmClock;
import app.data.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "ALARM_CLOCK".
 */
public class AlarmClockDao extends AbstractDao<AlarmClock, Long> {

    public static final String TABLENAME = "ALARM_CLOCK";

    /**
     * Properties of entity AlarmClock.
     */
    public static class Properties {
        /**
         * The key column is named _id and is backed by a primitive long, so every entity has a key
         * value.
         */
        public final static Property DayTime = new Property(0, long.class, "dayTime", true, "_id");
        public final static Property Open = new Property(1, boolean.class, "open", false, "OPEN");
    }


    public AlarmClockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_CLOCK\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dayTime
                "\"OPEN\" INTEGER NOT NULL );"); // 1: open
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AlarmClock entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // The boolean is stored as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(2, entity.isEnabled() ? 1L: 0L);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AlarmClock entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.isEnabled() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AlarmClock readEntity(Cursor cursor, int offset) {
        AlarmClock entity = new AlarmClock( //
            cursor.getLong(offset + 0), // dayTime
            cursor.getShort(offset + 1) != 0 // open
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AlarmClock entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlarmClock entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, AlarmClock entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setEnabled(cursor.getShort(offset + 1) != 0);
    }

    @Override
    public boolean hasKey(AlarmClock entity) {
        // Always true because the key is a primitive, so greenDAO treats every entity as already
        // keyed.
        return true;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
