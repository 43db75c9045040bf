package app.data;

import OooOOO0.OooO00o.OooO0O0.OooOO0O.OooO00o;

import android.content.Context;
import android.util.Log;

public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {
    public UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void OooO(OooO00o db, int oldVersion, int newVersion) {
        super.OooO(db, oldVersion, newVersion);
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    }

    @Override
    public void OooO0Oo(OooO00o db) {
        super.OooO0Oo(db);
    }
}
