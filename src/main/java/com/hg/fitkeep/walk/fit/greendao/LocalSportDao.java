/*
 * Maps SportSummary entities to the LOCAL_SPORT table, keyed by a long date/time value stored in
 * the "_id" column. The table has six columns, and the Properties ordinals, the bind positions 1
 * to 6 and the cursor offsets 0 to 5 follow that order. The key property is a primitive long, so
 * it is always present: hasKey returns true and readKey reads it without a null check. On insert
 * the caller's value is bound as the key, and updateKeyAfterInsert writes back SQLite's row id,
 * which for an INTEGER PRIMARY KEY column is that same value.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;
import app.data.SportSummary;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "LOCAL_SPORT".
 */
public class LocalSportDao extends AbstractDao<SportSummary, Long> {

    public static final String TABLENAME = "LOCAL_SPORT";

    /**
     * Properties of entity SportSummary, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes the date/time the primary key.
         */
        public final static Property Date_time = new Property(0, long.class, "date_time", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Sport_time = new Property(2, long.class, "sport_time", false, "SPORT_TIME");
        public final static Property Distance = new Property(3, int.class, "distance", false, "DISTANCE");
        public final static Property Calory = new Property(4, int.class, "calory", false, "CALORY");
        public final static Property Step = new Property(5, int.class, "step", false, "STEP");
    }


    public LocalSportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no AUTOINCREMENT here: the _id value always comes from the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_SPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: date_time
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"SPORT_TIME\" INTEGER NOT NULL ," + // 2: sport_time
                "\"DISTANCE\" INTEGER NOT NULL ," + // 3: distance
                "\"CALORY\" INTEGER NOT NULL ," + // 4: calory
                "\"STEP\" INTEGER NOT NULL );"); // 5: step
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SportSummary entity) {
        // Position 1 is always bound, and only the user id can be left NULL; bindings are cleared
        // first so a previous entity's user id does not carry over.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDateTime());
 
        String user_id = entity.getUserId();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        stmt.bindLong(3, entity.getSportTime());
        stmt.bindLong(4, entity.getSteps());
        stmt.bindLong(5, entity.getCalory());
        stmt.bindLong(6, entity.getStep());
    }

    /**
     * Mirror of the SQLiteStatement overload; keep both identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SportSummary entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDateTime());
 
        String user_id = entity.getUserId();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        stmt.bindLong(3, entity.getSportTime());
        stmt.bindLong(4, entity.getSteps());
        stmt.bindLong(5, entity.getCalory());
        stmt.bindLong(6, entity.getStep());
    }

    @Override
    public Long getKey(SportSummary entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getDateTime();
        } else {
            return null;
        }
    }

    @Override    
    public SportSummary readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow table column order; only the user id column is
        // null-checked, because the rest are NOT NULL.
        SportSummary entity = new SportSummary(
            cursor.getLong(offset + 0), // date_time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.getLong(offset + 2), // sport_time
            cursor.getInt(offset + 3), // distance
            cursor.getInt(offset + 4), // calory
            cursor.getInt(offset + 5) // step
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(SportSummary entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id equals the bound key; for example, inserting
        // date/time 1000 returns rowId 1000 and leaves the value unchanged.
        entity.setDateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, since _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }
    
    /**
     * Refreshes an existing object in place, assigning offsets 0 through 5 to its members one
     * column each.
     */
    @Override
    public void readEntity(Cursor cursor, SportSummary entity, int offset) {
        entity.setDateTime(cursor.getLong(offset + 0));
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.duration = cursor.getLong(offset + 2);
        entity.steps = cursor.getInt(offset + 3);
        entity.calories = cursor.getInt(offset + 4);
        entity.distance = cursor.getInt(offset + 5);
    }

    @Override
    public boolean hasKey(SportSummary entity) {
        // Always true, because the key is a primitive long and so is always set.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
