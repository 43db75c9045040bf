package com.hg.fitkeep.walk.fit;

import android.app.Application;

/**
 * The app's Application: it keeps the instance that the app's stores and helpers reach.
 */
public class WalkApplication extends Application {

    private static WalkApplication instance;

    public static WalkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
