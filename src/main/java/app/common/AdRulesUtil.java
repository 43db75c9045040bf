package app.common;

import com.google.gson.Gson;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAdRules;

/**
 * The ad rules the server hands out (ResponseAdRules), kept as a JSON array in PreferenceStore
 * under "key_ad_rules". A rule holds its platform back until its unlockTimeMillis.
 */
public class AdRulesUtil {

    /**
     * True while a rule for this platform has not reached its unlock time; the ad code then skips
     * the platform. No stored rules means no platform is held back.
     */
    public static boolean isPlatformUnlocked(String platformName) {
        String json = PreferenceStore.getInstance().getString("key_ad_rules", null);
        if (json == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (ResponseAdRules rule : new Gson().fromJson(json, ResponseAdRules[].class)) {
            if (platformName.equals(rule.adPlatform) && now < rule.unlockTimeMillis) {
                return true;
            }
        }
        return false;
    }
}
