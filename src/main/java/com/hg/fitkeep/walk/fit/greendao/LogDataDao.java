/*
 * Maps SportInfo entities to the LOG_DATA table: a long time key in "_id", a name, then eight
 * generic text columns A1 to A8. The Properties ordinals 0 to 9, the bind positions 1 to 10 and
 * the cursor offsets 0 to 9 all follow createTable's column order. Only the key is NOT NULL, and
 * every text value is stored as NULL when the entity's value is null. As in LocalSportDao, the key
 * is supplied by the caller: hasKey is always true, readKey skips the null check, and
 * updateKeyAfterInsert copies the row id, equal to the bound time, back into the entity.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;
import app.data.SportInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "LOG_DATA".
 */
public class LogDataDao extends AbstractDao<SportInfo, Long> {

    public static final String TABLENAME = "LOG_DATA";

    /**
     * Properties of entity SportInfo, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes the time the primary key.
         */
        public final static Property Time = new Property(0, long.class, "time", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Ordinals 2 to 9 are plain text columns with no constraints; their order must match the
         * bind positions 3 to 10 and the cursor offsets 2 to 9.
         */
        public final static Property A1 = new Property(2, String.class, "a1", false, "A1");
        public final static Property A2 = new Property(3, String.class, "a2", false, "A2");
        public final static Property A3 = new Property(4, String.class, "a3", false, "A3");
        public final static Property A4 = new Property(5, String.class, "a4", false, "A4");
        public final static Property A5 = new Property(6, String.class, "a5", false, "A5");
        public final static Property A6 = new Property(7, String.class, "a6", false, "A6");
        public final static Property A7 = new Property(8, String.class, "a7", false, "A7");
        public final static Property A8 = new Property(9, String.class, "a8", false, "A8");
    }


    public LogDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL; NAME and A1 to A8 all accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: time
                "\"NAME\" TEXT," + // 1: name
                "\"A1\" TEXT," + // 2: a1
                "\"A2\" TEXT," + // 3: a2
                "\"A3\" TEXT," + // 4: a3
                "\"A4\" TEXT," + // 5: a4
                "\"A5\" TEXT," + // 6: a5
                "\"A6\" TEXT," + // 7: a6
                "\"A7\" TEXT," + // 8: a7
                "\"A8\" TEXT);"); // 9: a8
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SportInfo entity) {
        // Clearing matters here because nine columns are bound conditionally. Without it, a string
        // from the previous entity would stay bound wherever this entity holds null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // Each string's position is its ordinal plus one; for example, a1 = "x" and a2 = null bind
        // "x" at 3 and leave 4 as NULL.
        String a1 = entity.getA1();
        if (a1 != null) {
            stmt.bindString(3, a1);
        }
 
        String a2 = entity.getA2();
        if (a2 != null) {
            stmt.bindString(4, a2);
        }
 
        String a3 = entity.getA3();
        if (a3 != null) {
            stmt.bindString(5, a3);
        }
 
        String a4 = entity.getA4();
        if (a4 != null) {
            stmt.bindString(6, a4);
        }
 
        String a5 = entity.getA5();
        if (a5 != null) {
            stmt.bindString(7, a5);
        }
 
        String a6 = entity.getA6();
        if (a6 != null) {
            stmt.bindString(8, a6);
        }
 
        String a7 = entity.getA7();
        if (a7 != null) {
            stmt.bindString(9, a7);
        }
 
        String a8 = entity.getA8();
        if (a8 != null) {
            stmt.bindString(10, a8);
        }
    }

    /**
     * Mirror of the SQLiteStatement overload; any column added to one must be added to both.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SportInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String a1 = entity.getA1();
        if (a1 != null) {
            stmt.bindString(3, a1);
        }
 
        String a2 = entity.getA2();
        if (a2 != null) {
            stmt.bindString(4, a2);
        }
 
        String a3 = entity.getA3();
        if (a3 != null) {
            stmt.bindString(5, a3);
        }
 
        String a4 = entity.getA4();
        if (a4 != null) {
            stmt.bindString(6, a4);
        }
 
        String a5 = entity.getA5();
        if (a5 != null) {
            stmt.bindString(7, a5);
        }
 
        String a6 = entity.getA6();
        if (a6 != null) {
            stmt.bindString(8, a6);
        }
 
        String a7 = entity.getA7();
        if (a7 != null) {
            stmt.bindString(9, a7);
        }
 
        String a8 = entity.getA8();
        if (a8 != null) {
            stmt.bindString(10, a8);
        }
    }

    @Override
    public Long getKey(SportInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getTime();
        } else {
            return null;
        }
    }

    @Override    
    public SportInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments are time, name, then a1 to a8; each text column is null-checked so
        // NULL stays null.
        SportInfo entity = new SportInfo(
            cursor.getLong(offset + 0), // time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // a1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // a2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // a3
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // a4
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // a5
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // a6
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // a7
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // a8
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(SportInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id equals the bound time, so this rewrites the same
        // value.
        entity.setTime(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, since _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }
    
    /**
     * Refreshes an existing object in place, assigning offset 1 to name and offsets 2 to 9, in
     * order, to the eight members listed, one column each.
     */
    @Override
    public void readEntity(Cursor cursor, SportInfo entity, int offset) {
        entity.setTime(cursor.getLong(offset + 0));
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.category = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.unit = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.imageUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.description = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.icon = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.color = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.note = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.tag = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    @Override
    public boolean hasKey(SportInfo entity) {
        // Always true, because the time key is a primitive long.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
