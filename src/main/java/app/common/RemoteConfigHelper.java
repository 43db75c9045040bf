/*
 * Keeps one FirebaseRemoteConfig with "false" as the default for will_purchase, fetches fresh
 * values, and after each fetch decides whether to set the should_show_sub_discount_dialog
 * preference. getRemoteConfig returns null until initRemoteConfig has run; fetchRemoteConfig runs
 * it itself.
 */
package app.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hg.fitkeep.walk.fit.WalkApplication;

import app.job.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigHelper {
    public static FirebaseRemoteConfig remoteConfig;

    public static FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Only the first call creates the instance and sets the defaults. Later calls leave it
     * unchanged.
     */
    public static void initRemoteConfig(Context context) {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            Map<String, Object> defaultValues = new HashMap<>();
            defaultValues.put("will_purchase", "false");
            remoteConfig.setDefaults(defaultValues);
        }
    }

    public static void fetchRemoteConfig(Context context) {
        initRemoteConfig(context);
        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation makes the fetched values visible to getBoolean. If the fetch
                    // failed, the previously active values or the default are read instead.
                    RemoteConfigHelper.getRemoteConfig().activateFetched();
                }
                boolean mWillPurchase = RemoteConfigHelper.getRemoteConfig().getBoolean("will_purchase");
                // The flag is set only for a user who is not subscribed and is a buy user, and
                // only when either the remote will_purchase is true or has_click_homework_start is
                // stored. The flag is never cleared here.
                if (!WalkApplication.getInstance().isSubscribed() && UserProfile.getInstance().isBuyUser() && (mWillPurchase || PreferenceStore.getInstance().getBoolean("has_click_homework_start", false))) {
                    PreferenceStore.getInstance().putBoolean("should_show_sub_discount_dialog", true);
                }
            }
        });
    }

}
