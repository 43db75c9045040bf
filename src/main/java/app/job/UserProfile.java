package app.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * Where the install came from, as the attribution keeps it in "common_preference": the user type
 * ("fb", "adwords", "test", or empty for an organic install) and the campaign.
 */
public class UserProfile {

    public static UserProfile instance;

    public static synchronized UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile();
        }
        return instance;
    }

    public String getUserType() {
        return prefs().getString("key_user_type", "");
    }

    public String getCampaign() {
        return prefs().getString("key_campaign", "");
    }

    /**
     * A user brought in by a paid campaign: any attributed source except a test install.
     */
    public boolean isBuyUser() {
        String userType = getUserType();
        return !TextUtils.isEmpty(userType) && !"test".equalsIgnoreCase(userType);
    }

    private SharedPreferences prefs() {
        return WalkApplication.getInstance().getSharedPreferences("common_preference", Context.MODE_PRIVATE);
    }
}
