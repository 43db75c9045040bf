/*
 * Maps LangOffiline entities to the LANG_OFFILINE table, where the text column EXPR, not an
 * integer row id, is the primary key. Columns run time, expr, result, type, and the Properties
 * ordinals, the bind positions 1 to 4 and the cursor offsets 0 to 3 follow that order. Because the
 * key is a string the caller supplies, an insert never generates one: updateKeyAfterInsert ignores
 * the row id and returns the entity's expr. A plain insert of a second row with an existing expr
 * breaks the primary key constraint.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.hg.fitkeep.walk.fit.model.LangOffiline;

/**
 * DAO for table "LANG_OFFILINE".
 */
public class LangOffilineDao extends AbstractDao<LangOffiline, String> {

    public static final String TABLENAME = "LANG_OFFILINE";

    /**
     * Properties of entity LangOffiline, referencing its column names.
     */
    public static class Properties {
        public final static Property Time = new Property(0, long.class, "time", false, "TIME");
        /**
         * Ordinal 1 with the true flag puts the key in the second column, which is why readKey
         * reads offset + 1.
         */
        public final static Property Expr = new Property(1, String.class, "expr", true, "EXPR");
        public final static Property Result = new Property(2, String.class, "result", false, "RESULT");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
    }


    public LangOffilineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EXPR is PRIMARY KEY NOT NULL, so an entity with a null expr cannot be stored even though
        // bindValues would leave it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"LANG_OFFILINE\" (" +
                "\"TIME\" INTEGER NOT NULL ," + // 0: time
                "\"EXPR\" TEXT PRIMARY KEY NOT NULL ," + // 1: expr
                "\"RESULT\" TEXT," + // 2: result
                "\"TYPE\" INTEGER NOT NULL );"); // 3: type
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LangOffiline entity) {
        // Time and type are primitives and are always bound; expr and result stay NULL when null,
        // and the bindings are cleared first so no value from a previous entity survives.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String expr = entity.getExpr();
        if (expr != null) {
            stmt.bindString(2, expr);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
        stmt.bindLong(4, entity.getType());
    }

    /**
     * Mirror of the SQLiteStatement overload; keep both identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, LangOffiline entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String expr = entity.getExpr();
        if (expr != null) {
            stmt.bindString(2, expr);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public String getKey(LangOffiline entity) {
        if(entity != null) {
            return entity.getExpr();
        } else {
            return null;
        }
    }

    @Override    
    public LangOffiline readEntity(Cursor cursor, int offset) {
        // Arguments are read in table column order; only the two text columns are null-checked,
        // because the others are NOT NULL.
        LangOffiline entity = new LangOffiline(
            cursor.getLong(offset + 0), // time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // expr
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // result
            cursor.getInt(offset + 3) // type
        );
        return entity;
    }
    
    @Override
    public final String updateKeyAfterInsert(LangOffiline entity, long rowId) {
        // The key is the expr already on the entity, so nothing needs writing back.
        return entity.getExpr();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the second column of the entity's block, not the first.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }
    
    /**
     * Refreshes an existing object in place, assigning its four members directly.
     */
    @Override
    public void readEntity(Cursor cursor, LangOffiline entity, int offset) {
        entity.time = cursor.getLong(offset + 0);
        entity.expr = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.result = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.type = cursor.getInt(offset + 3);
    }

    @Override
    public boolean hasKey(LangOffiline entity) {
        // Only an entity with a non-null expr has a usable key.
        return entity.getExpr() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
