/*
 * Stores, reads and removes LibRecord rows in the sh_lib_table SQLite table through one lazily
 * created manager. getInstance builds the manager once, with an SdkIdProvider helper that every
 * method uses for its database handle. A record's recordId decides its role: a negative id, the
 * LibRecord default of -1, marks an unsaved record that insertRecords writes, and a non-negative
 * id marks a stored row that deleteRecords removes. queryByPtlId fills recordId from _id, so its
 * results can go straight to deleteRecords.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.stat.info.LibRecord;

import java.util.ArrayList;
import java.util.List;

public class LibDbManager {

    /**
     * Double-checked locking needs volatile so another thread never sees a half-built instance.
     */
    public static volatile LibDbManager instance;

    public SQLiteOpenHelper dbHelper;


    public LibDbManager(Context context) {
        // The application context lets the long-lived singleton hold no shorter-lived context.
        dbHelper = new SdkIdProvider(context.getApplicationContext());
    }

    public static Object lock = new Object();
    /**
     * The context matters only on the first call; later calls ignore it and return the same
     * manager.
     */
    public static LibDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LibDbManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Helper function to convert a LibRecord into a ContentValues
     * @param libRecord record to be converted
     * @return converted ContentValues
     *
     */
    public ContentValues toContentValues(LibRecord libRecord) {
        final ContentValues values = new ContentValues();
        values.put("ptl_id", libRecord.ptlId);
        values.put("lib_str", libRecord.libStr);
        values.put("lib_date", libRecord.libDate);
        return values;
    }

    /**
     * Insert records into the SQL database in a single transaction
     *
     * @param libRecords records to be inserted
     * @return row id of the last inserted record, or 0 if none was inserted
     */
    public long insertRecords(List<LibRecord> libRecords) throws Exception {
        if (libRecords == null) {
            return 0;
        }

        long valueId = 0;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            for (int i = 0; i < libRecords.size(); i++) {
                LibRecord record = libRecords.get(i);
                // Records already loaded from the table have a non-negative id and are skipped, so
                // passing a mixed list adds no duplicate rows.
                if (record.recordId < 0) {
                    // Only the last insert's row id is kept: for ids [-1, 7, -1] two rows are
                    // written and the second one's id is returned; a failed insert yields -1.
                    valueId = db.insert("sh_lib_table", null, toContentValues(record));
                }
            }
            // Without this mark, endTransaction rolls back every insert made above.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // The wrapped rethrow still runs the finally block, which ends the unmarked
            // transaction and so rolls back all earlier inserts.
            throw new Exception(ex);
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return valueId;
    }

    /**
     * Permanently delete records from the SQL database in a single transaction
     *
     * @param libRecords records to be deleted, based on record ids
     */
    public void deleteRecords(List<LibRecord> libRecords) throws Exception {
        if (libRecords == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            for (int i = 0; i < libRecords.size(); i++) {
                LibRecord libRecord = libRecords.get(i);
                // Negative ids were never stored, so there is no row to delete for them.
                if (libRecord.recordId >= 0) {
                    // A stored id with no matching row deletes nothing and raises no error.
                    db.execSQL("delete from sh_lib_table where _id = " + libRecord.recordId);
                }
            }
            db.setTransactionSuccessful();
        }  catch (Exception ex) {
            throw new Exception(ex);
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public List<LibRecord> queryByPtlId(int ptlId) {
        // Stays null when no row matches or the query fails before the first row, so callers must
        // check for null rather than an empty list.
        List<LibRecord> libRecords = null;
        try {

            String sqlQuery = "select * from sh_lib_table where ptl_id = " + ptlId;

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sqlQuery, null);
            try {
            if (cursor != null && cursor.moveToFirst()) {
                libRecords = new ArrayList<>();
                do {
                    // Column indexes are looked up again for every row.
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int p_id = cursor.getInt(cursor.getColumnIndex("ptl_id"));
                    String libStr = cursor.getString(cursor.getColumnIndex("lib_str"));
                    String libDate = cursor.getString(cursor.getColumnIndex("lib_date"));

                    LibRecord libRecord = new LibRecord(p_id, libStr, libDate);
                    // The three-argument constructor leaves recordId at -1; without this line
                    // deleteRecords would skip every returned record.
                    libRecord.recordId = id;

                    libRecords.add(libRecord);
                } while (cursor.moveToNext());
            }
            } finally {
                // Closing in finally frees the cursor even when reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SQLException ex) {
            // Errors are printed and swallowed; if one occurs mid-loop, the rows read so far are
            // returned.
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return libRecords;
    }
}
