/*
 * Concrete open helper built on DaoMaster.DevOpenHelper, so a new database gets all its tables
 * from createAllTables.
 */
package app.data;

import org.greenrobot.greendao.database.Database;

import android.content.Context;
import android.util.Log;

public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {
    public UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Upgrade work is left to the superclass, and this method only adds a log line naming both
        // versions.
        super.onUpgrade(db, oldVersion, newVersion);
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }
}
