package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description: Base database helper that initializes a SQLite database with the given name and version.
 *
 */
public abstract class DbHelperBase extends SQLiteOpenHelper {


    /**
     * A null cursor factory makes the helper use the platform's default cursors.
     */
    public DbHelperBase(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
    }

}
