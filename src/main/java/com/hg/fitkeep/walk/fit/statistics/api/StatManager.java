package com.hg.fitkeep.walk.fit.statistics.api;

import android.content.Context;

import app.mainthread.MainThreadHelper;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * Entry point of the ad statistics code: the app's context, its debug switch, its product id and
 * the main thread.
 */
public class StatManager {

    /**
     * The product id the app sends to its server (the same 201 as the API request bodies).
     */
    private static final int PRODUCT_ID = 201;

    private static StatManager instance;

    public static synchronized StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    /**
     * The app's debug switch; in debug the ad loaders use the networks' test units.
     */
    public boolean isDebug() {
        return WalkApplication.debug;
    }

    /**
     * Queues the runnable on the main thread; it never runs inline.
     */
    public void postRunOnUiThread(Runnable runnable) {
        MainThreadHelper.getInstance().post(runnable);
    }

    /**
     * The application context.
     */
    public Context getContext() {
        return WalkApplication.getInstance();
    }

    public int getProductId() {
        return PRODUCT_ID;
    }
}
