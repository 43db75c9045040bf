package app.prefs;

import android.content.Context;

public class GeoPrefs {

    public static volatile GeoPrefs instance;

    /**
     * The second null check under the class lock keeps racing first callers from creating two
     * instances.
     */
    public static GeoPrefs getInstance() {
        if (instance == null) {
            synchronized (GeoPrefs.class) {
                if (instance == null) {
                    instance = new GeoPrefs();
                }
            }
        }
        return instance;
    }


    public String getCountryCode(Context context){
        return ProfileSettings.getInstance().getString(context,"country_code","");
    }

    public String getLastIp(Context context){
        return ProfileSettings.getInstance().getString(context,"last_ip","127.0.0.1");
    }
}
