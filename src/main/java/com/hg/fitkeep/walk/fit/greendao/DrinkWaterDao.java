/*
 * Maps DrinkWater entities to and from rows of the DRINK_WATER table, through the hooks that
 * greenDAO's AbstractDao calls when it inserts, loads and updates. The column order fixed in
 * createTable is id, user id, capacity, update time. The Properties ordinals, the bind positions 1
 * to 4 and the cursor offsets 0 to 3 all follow that order, so a schema change must touch all of
 * them together. The key is a nullable Long: left unbound, it is filled in by SQLite's
 * AUTOINCREMENT, and updateKeyAfterInsert then writes it back into the entity.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;
import app.data.DrinkWater;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "DRINK_WATER".
 */
public class DrinkWaterDao extends AbstractDao<DrinkWater, Long> {

    public static final String TABLENAME = "DRINK_WATER";

    /**
     * Properties of entity DrinkWater, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes this the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Capacity = new Property(2, int.class, "capacity", false, "CAPACITY");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public DrinkWaterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRINK_WATER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CAPACITY\" INTEGER NOT NULL ," + // 2: capacity
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 3: updateTime
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DrinkWater entity) {
        // SQLite keeps bindings between executions of a reused statement, so they are cleared
        // first. A null id or user id is then simply left unbound, which stores NULL, and a NULL
        // id makes SQLite generate a new one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCapacity());
        stmt.bindLong(4, entity.getUpdateTime());
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's statement wrapper; the two must
     * stay in step.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DrinkWater entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCapacity());
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    public Long getKey(DrinkWater entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public DrinkWater readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; isNull checks keep a NULL
        // id or user id as null instead of turning it into 0 or an empty value.
        DrinkWater entity = new DrinkWater(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // capacity
            cursor.getLong(offset + 3) // updateTime
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(DrinkWater entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id; for example, rowId 7 makes getId()
        // return 7, so later getKey and update calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Refreshes an existing object in place from the same four columns, assigning its members
     * directly rather than going through the constructor.
     */
    @Override
    public void readEntity(Cursor cursor, DrinkWater entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.setAmount(cursor.getInt(offset + 2));
        entity.time = cursor.getLong(offset + 3);
    }

    @Override
    public boolean hasKey(DrinkWater entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
