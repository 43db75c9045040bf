package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the database that holds LibSchema's sh_lib_table for LibDbManager.
 */
public class SdkIdProvider extends DbHelperBase {

    public SdkIdProvider(Context context) {
        super(context, "sh_lib.db", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LibSchema.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
