package com.hg.fitkeep.walk.fit.statistics.api;

import android.content.Context;

import app.common.AppLog;
import app.common.PreferenceStore;
import app.job.PromoLimiter;
import app.mainthread.MainThreadHelper;
import app.walk.step.base.core.remote.api.SportApi;
import app.walk.step.base.core.remote.api.impl.SportApiImpl;

import com.google.gson.Gson;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseServerBean;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the ad statistics code: the app's context, its debug switch, its product id, the
 * main thread and the ad settings from the app's server.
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

    /**
     * Asks the app's server (SportApiImpl) for the ad settings and hands each answer on: the ad
     * rules to AdRulesUtil's "key_ad_rules", each server value to the AppConfig field of its key
     * name, the app info's ad checks and limits to PromoLimiter. A null answer (not 200) changes
     * nothing. The request body carries the encrypted user type; AesUtil refuses an empty one, so
     * an install without a user type sends nothing.
     */
    public void loadRemoteSettings() {
        try {
            SportApi api = new SportApiImpl();
            api.getAdRules().subscribe(rules -> {
                if (rules != null) {
                    PreferenceStore.getInstance().putString("key_ad_rules", new Gson().toJson(rules));
                }
            }, AppLog::printTrace);
            api.getServers().subscribe(values -> {
                if (values != null) {
                    for (ResponseServerBean value : values) {
                        try {
                            AppConfig.class.getField(value.keyName).set(null, value.keyValue);
                        } catch (Exception e) {
                            AppLog.printTrace(e);
                        }
                    }
                }
            }, AppLog::printTrace);
            api.getAppInfo().subscribe(info -> {
                if (info != null) {
                    try {
                        PromoLimiter.applyRemoteSwitches(new JSONObject(new Gson().toJson(info.invalidAdCheck)));
                        PromoLimiter.applyTimingSwitches(new JSONObject(new Gson().toJson(info.developmentAdSetting)));
                    } catch (JSONException e) {
                        AppLog.printTrace(e);
                    }
                }
            }, AppLog::printTrace);
        } catch (Exception e) {
            AppLog.printTrace(e);
        }
    }
}
