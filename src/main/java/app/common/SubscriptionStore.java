package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * The subscription state that the billing code records; 3 means a purchase is confirmed.
 */
public class SubscriptionStore {

    public static SubscriptionStore instance;

    private final SharedPreferences prefs;

    private SubscriptionStore(Context context) {
        prefs = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
    }

    public static synchronized SubscriptionStore getInstance() {
        if (instance == null) {
            instance = new SubscriptionStore(WalkApplication.getInstance());
        }
        return instance;
    }

    public int getSubStatus() {
        return prefs.getInt("sub_status", 0);
    }

    /**
     * Written by BillingManager when the store reports a purchase.
     */
    public void setSubStatus(int status) {
        prefs.edit().putInt("sub_status", status).apply();
    }
}
