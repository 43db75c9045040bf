/*
 * Maps SportItemBaseRecord objects to rows of the SPORT_ITEM_BASE_RECORD table for greenDAO, which
 * calls these overrides when it saves, loads and keys entities. Each column's ordinal in
 * Properties sets three things that must stay aligned: its position in createTable, its 1-based
 * bind index (ordinal + 1), and its cursor position (offset + ordinal). String columns may hold
 * NULL, and a null field is written and read back as null. Long columns are NOT NULL. Two lookup
 * methods build a parent-id query once under a lock on the DAO, cache it in a public field, then
 * run a per-thread copy with the caller's id.
 */
package com.hg.fitkeep.walk.fit.greendao;

import app.data.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public class SportItemBaseRecordDao extends AbstractDao<SportItemBaseRecord, Long> {

    /**
     * Table name for this entity. It must match the quoted name in the CREATE TABLE text below.
     */
    public static final String TABLENAME = "SPORT_ITEM_BASE_RECORD";

    /**
     * Properties of entity SportItemBaseRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key, stored in the "_id" column. Ordinal 0 means bind index 1 and cursor column
         * offset + 0.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property SportId = new Property(1, long.class, "sportId", false, "SPORT_ID");
        /**
         * Text column with no NOT NULL constraint, so a null sportName round-trips as SQL NULL.
         */
        public final static Property SportName = new Property(2, String.class, "sportName", false, "SPORT_NAME");
        public final static Property SportMsg = new Property(3, String.class, "sportMsg", false, "SPORT_MSG");
        public final static Property SportCount = new Property(4, long.class, "sportCount", false, "SPORT_COUNT");
        public final static Property SportTime = new Property(5, long.class, "sportTime", false, "SPORT_TIME");
        public final static Property SportImg = new Property(6, String.class, "sportImg", false, "SPORT_IMG");
        public final static Property SportTips = new Property(7, String.class, "sportTips", false, "SPORT_TIPS");
        public final static Property SportSpeed = new Property(8, long.class, "sportSpeed", false, "SPORT_SPEED");
        public final static Property SportType = new Property(9, long.class, "sportType", false, "SPORT_TYPE");
        /**
         * Column that both lookup methods filter on with an equality test.
         */
        public final static Property ParentId = new Property(10, long.class, "parentId", false, "PARENT_ID");
    }

    /**
     * Query cached by findByParentIdAlt. It stays null until that method first runs, and
     * afterwards it is never rebuilt.
     */
    public Query<SportItemBaseRecord> parentIdQuery;
    /**
     * Query cached by findByParentId. It is built and reused the same way as parentIdQuery, but it
     * is a separate instance.
     */
    public Query<SportItemBaseRecord> parentIdQuery2;

    /**
     * Takes the table and column setup from config and keeps the session that created this DAO.
     */
    public SportItemBaseRecordDao(DaoConfig config,
                                  DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_ITEM_BASE_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SPORT_ID\" INTEGER NOT NULL ," + // 1: sportId
                "\"SPORT_NAME\" TEXT," + // 2: sportName
                "\"SPORT_MSG\" TEXT," + // 3: sportMsg
                "\"SPORT_COUNT\" INTEGER NOT NULL ," + // 4: sportCount
                "\"SPORT_TIME\" INTEGER NOT NULL ," + // 5: sportTime
                "\"SPORT_IMG\" TEXT," + // 6: sportImg
                "\"SPORT_TIPS\" TEXT," + // 7: sportTips
                "\"SPORT_SPEED\" INTEGER NOT NULL ," + // 8: sportSpeed
                "\"SPORT_TYPE\" INTEGER NOT NULL ," + // 9: sportType
                "\"PARENT_ID\" INTEGER NOT NULL );"); // 10: parentId
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SportItemBaseRecord entity) {
        // Statements are reused between entities, so old values are cleared first. A skipped null
        // string then binds as SQL NULL instead of keeping the previous row's text.
        stmt.clearBindings();
        // Bind index is the ordinal plus one. For example, sportTips has ordinal 7 and binds at
        // index 8.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSportId());
 
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(3, sportName);
        }
 
        String sportMsg = entity.getSportMsg();
        if (sportMsg != null) {
            stmt.bindString(4, sportMsg);
        }
        stmt.bindLong(5, entity.getSportCount());
        stmt.bindLong(6, entity.getSportTime());
 
        String sportImg = entity.getSportImg();
        if (sportImg != null) {
            stmt.bindString(7, sportImg);
        }
 
        String sportTips = entity.getSportTips();
        if (sportTips != null) {
            stmt.bindString(8, sportTips);
        }
        stmt.bindLong(9, entity.getSportSpeed());
        stmt.bindLong(10, entity.getSportType());
        stmt.bindLong(11, entity.getParentId());
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's Database wrapper. Change both
     * together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SportItemBaseRecord entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSportId());
 
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(3, sportName);
        }
 
        String sportMsg = entity.getSportMsg();
        if (sportMsg != null) {
            stmt.bindString(4, sportMsg);
        }
        stmt.bindLong(5, entity.getSportCount());
        stmt.bindLong(6, entity.getSportTime());
 
        String sportImg = entity.getSportImg();
        if (sportImg != null) {
            stmt.bindString(7, sportImg);
        }
 
        String sportTips = entity.getSportTips();
        if (sportTips != null) {
            stmt.bindString(8, sportTips);
        }
        stmt.bindLong(9, entity.getSportSpeed());
        stmt.bindLong(10, entity.getSportType());
        stmt.bindLong(11, entity.getParentId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportItemBaseRecord readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in the cursor. With offset 4, id is
        // read from column 4 and parentId from column 14.
        SportItemBaseRecord entity = new SportItemBaseRecord(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // sportId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sportName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sportMsg
            cursor.getLong(offset + 4), // sportCount
            cursor.getLong(offset + 5), // sportTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sportImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sportTips
            cursor.getLong(offset + 8), // sportSpeed
            cursor.getLong(offset + 9), // sportType
            cursor.getLong(offset + 10) // parentId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(SportItemBaseRecord entity, long rowId) {
        // Stores the SQLite row id in the entity, so later key-based calls such as update find
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportItemBaseRecord entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, SportItemBaseRecord entity, int offset) {
        // Refills an existing object in the same column order as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSportId(cursor.getLong(offset + 1));
        entity.setSportName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSportMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSportCount(cursor.getLong(offset + 4));
        entity.setSportTime(cursor.getLong(offset + 5));
        entity.setSportImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSportTips(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSportSpeed(cursor.getLong(offset + 8));
        entity.setSportType(cursor.getLong(offset + 9));
        entity.setParentId(cursor.getLong(offset + 10));
    }

    @Override
    public boolean hasKey(SportItemBaseRecord entity) {
        // Reports every entity as already having a key.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows greenDAO's update calls on this entity.
        return true;
    }
    
    /** Lists the records with the given parent id through a lazily built, per-thread query. */
    public List<SportItemBaseRecord> findByParentId(long parentId) {
        // The lock makes sure only one thread builds the query, so parentIdQuery2 is assigned
        // once.
        synchronized (this) {
            if (parentIdQuery2 == null) {
                QueryBuilder<SportItemBaseRecord> queryBuilder = queryBuilder();
                // The null passed to eq is a placeholder parameter at index 0. Each call fills it
                // through setParameter.
                queryBuilder.where(Properties.ParentId.eq(null));
                parentIdQuery2 = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not affect a concurrent call. For example, with parentId 12 the query lists every row
        // whose PARENT_ID is 12.
        Query<SportItemBaseRecord> query = parentIdQuery2.forCurrentThread();
        query.setParameter(0, parentId);
        return query.list();
    }

    /** Lists the records with the given parent id through a lazily built, per-thread query. */
    public List<SportItemBaseRecord> findByParentIdAlt(long parentId) {
        // Follows the same steps as findByParentId but caches its query in parentIdQuery, so the
        // two methods return the same rows.
        synchronized (this) {
            if (parentIdQuery == null) {
                QueryBuilder<SportItemBaseRecord> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentId.eq(null));
                parentIdQuery = queryBuilder.build();
            }
        }
        Query<SportItemBaseRecord> query = parentIdQuery.forCurrentThread();
        query.setParameter(0, parentId);
        return query.list();
    }

}
