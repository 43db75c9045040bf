/*
 * Maps WeightRecord objects to the WEIGHT_RECORD table for greenDAO. The "_id" key is filled from
 * getId, and weight and height are stored as REAL. Bind index is ordinal + 1 and cursor column is
 * offset + ordinal. No column may be NULL.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;
import app.data.WeightRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class WeightRecordDao extends AbstractDao<WeightRecord, Long> {

    public static final String TABLENAME = "WEIGHT_RECORD";

    /**
     * Properties of entity WeightRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key in "_id", declared as property "time" but moved through the entity's getId
         * and setId.
         */
        public final static Property Time = new Property(0, long.class, "time", true, "_id");
        /**
         * The float properties go into REAL columns. bindDouble widens the value and getFloat
         * narrows it back, so a float like 70.5f round-trips unchanged.
         */
        public final static Property Weight = new Property(1, float.class, "weight", false, "WEIGHT");
        public final static Property Height = new Property(2, float.class, "height", false, "HEIGHT");
    }


    public WeightRecordDao(DaoConfig config,
                           DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three columns are NOT NULL. With ifNotExists true, an existing table is left alone.
        db.execSQL("CREATE TABLE " + constraint + "\"WEIGHT_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: time
                "\"WEIGHT\" REAL NOT NULL ," + // 1: weight
                "\"HEIGHT\" REAL NOT NULL );"); // 2: height
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, WeightRecord entity) {
        // Every column is bound each time, so clearing the bindings only resets old state.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindDouble(2, entity.getWeight());
        stmt.bindDouble(3, entity.getHeight());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, WeightRecord entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindDouble(2, entity.getWeight());
        stmt.bindDouble(3, entity.getHeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key read from offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeightRecord readEntity(Cursor cursor, int offset) {
        // Reads the key and the two floats in column order starting at offset.
        WeightRecord entity = new WeightRecord(
            cursor.getLong(offset + 0), // time
            cursor.getFloat(offset + 1), // weight
            cursor.getFloat(offset + 2) // height
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(WeightRecord entity, long rowId) {
        // Stores the row id from the insert as the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeightRecord entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, WeightRecord entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // Weight and height are assigned directly to fields, while the id goes through setId.
        entity.weight = cursor.getFloat(offset + 1);
        entity.height = cursor.getFloat(offset + 2);
    }

    @Override
    public boolean hasKey(WeightRecord entity) {
        // Every entity is treated as keyed.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Marks the entity as updatable.
        return true;
    }
    

}
