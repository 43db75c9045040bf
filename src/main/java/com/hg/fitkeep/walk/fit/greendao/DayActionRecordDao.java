/*
 * Maps SportDay objects to the DAY_ACTION_RECORD table for greenDAO, using a primitive long key
 * plus three nullable text columns. The entity's title, subtitle and remark are stored in the
 * NAME, MESSAGE and IMAGE columns, both when binding and when reading back. The DAO keeps its
 * DaoSession and hands it to each entity it attaches. The column order in createTable must match
 * the bind indexes and cursor offsets used throughout.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;
import app.data.SportDay;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "DAY_ACTION_RECORD".
 */
public class DayActionRecordDao extends AbstractDao<SportDay, Long> {

    public static final String TABLENAME = "DAY_ACTION_RECORD";

    /**
     * Properties of entity SportDay.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 3 match the column positions read through the cursor offsets
         * below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
    }

    /**
     * Kept so that attachEntity can store the session on each entity it attaches.
     */
    public DaoSession daoSession;


    public DayActionRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_ACTION_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MESSAGE\" TEXT," + // 2: message
                "\"IMAGE\" TEXT);"); // 3: image
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SportDay entity) {
        // clearBindings resets every parameter to NULL, so a null string skipped below is stored
        // as NULL rather than as a value from an earlier entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        // The title getter supplies the NAME column. Because the property name and the getter name
        // differ, both must change together.
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String message = entity.getSubtitle();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String image = entity.getRemark();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SportDay entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String message = entity.getSubtitle();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String image = entity.getRemark();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportDay readEntity(Cursor cursor, int offset) {
        SportDay entity = new SportDay( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // image
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(SportDay entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportDay entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, SportDay entity, int offset) {
        // Refreshes an existing entity in place; the text fields are assigned directly rather than
        // through setters.
        entity.setId(cursor.getLong(offset + 0));
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.subtitle = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.remark = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    public boolean hasKey(SportDay entity) {
        // Always true because the id is a primitive long, so every entity is treated as keyed.
        return true;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void attachEntity(SportDay entity) {
        // The base class attaches the entity first, and then the session is stored on the entity.
        super.attachEntity(entity);
        entity.setSession(daoSession);
    }

}
