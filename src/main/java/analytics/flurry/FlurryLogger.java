/*
 * Sends analytics events to Flurry, but holds them in an offline store until a stored preference
 * flag is set. Each of the three logEvent overloads builds a parameter map from its key/value
 * pairs plus a normalized user_type. Then, under one shared static lock, it either replays every
 * stored record and sends the new event, or saves the new event as a timestamped record and sends
 * nothing.
 */
package analytics.flurry;

import app.common.AppLog;
import app.common.OfflineStore;
import app.common.PreferenceStore;
import app.data.SportInfo;
import app.job.UserProfile;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryLogger {

    public static final Object lock = new Object();

    /**
     * Single-pair variant; when queued, its unused pair slots in the stored record are filled with
     * empty strings.
     */
    public static void logEvent(String eventName, String key1, String value1) {
        try {
            Map<String, String> parameters = new HashMap<>();
            // HashMap keys may repeat or be null: a later put with the same key replaces the
            // earlier value, and a key of user_type is overwritten below.
            parameters.put(key1, value1);
            String userType = UserProfile.getInstance().getUserType();
            // TextUtils.isEmpty is true for null as well as empty, so a missing user type becomes
            // nature. Matching ignores case and maps to fixed labels, e.g. AdWords becomes adw and
            // FB becomes fb; any other value, such as Organic, passes through unchanged with its
            // case kept.
            if (TextUtils.isEmpty(userType)) {
                userType = "nature";
            } else if (userType.toLowerCase().equals("fb")) {
                userType = "fb";
            } else if (userType.toLowerCase().equals("adwords")) {
                userType = "adw";
            } else if (userType.toLowerCase().equals("test")) {
                userType = "test";
            }
            parameters.put("user_type", userType);
            // The static lock makes the flag check, replay and save of every overload run one at a
            // time, so no save from another logEvent call can land between reading the stored list
            // and passing it back.
            synchronized (lock) {
                if (PreferenceStore.getInstance().getBoolean("key_cochava_call_back", false)) {
                    // Send the events queued while the flag was not yet set
                    List<SportInfo> sportInfos = OfflineStore.getSportItems();
                    // Each stored record becomes its own Flurry event named by getName, tagged
                    // with the current user type rather than the one in force when it was saved.
                    for (SportInfo sport : sportInfos) {
                        Map<String, String> tempParameters = new HashMap<>();
                        tempParameters.put(sport.getCategory(), sport.getUnit());
                        // Besides the category/unit pair, each of these three is sent when its key
                        // and value are both non-empty.
                        if (!TextUtils.isEmpty(sport.getImageUrl()) && !TextUtils.isEmpty(sport.getDescription())) {
                            tempParameters.put(sport.getImageUrl(), sport.getDescription());
                        }
                        if (!TextUtils.isEmpty(sport.getIcon()) && !TextUtils.isEmpty(sport.getColor())) {
                            tempParameters.put(sport.getIcon(), sport.getColor());
                        }
                        if (!TextUtils.isEmpty(sport.getNote()) && !TextUtils.isEmpty(sport.getTag())) {
                            tempParameters.put(sport.getNote(), sport.getTag());
                        }
                        tempParameters.put("user_type", userType);
                        FlurryAgent.logEvent(sport.getName(), tempParameters);
                    }
                    // The new event is sent only after every stored record has been replayed.
                    FlurryAgent.logEvent(eventName, parameters);
                    // The replayed list is passed back to the store only after every send in the
                    // loop returned without throwing.
                    OfflineStore.replaceSportItems(sportInfos);
                } else {
                    // While the flag is unset nothing reaches Flurry; the event is kept with the
                    // current time and its raw key/value pairs but without the user type, which is
                    // added when it is replayed.
                    SportInfo sport = new SportInfo(System.currentTimeMillis(),
                            eventName, key1, value1, "", "", "", "", "", "");
                    OfflineStore.saveSportItem(sport);
                }
            }
        } catch (Exception e) {
            // Any exception, including one partway through the replay, is logged and swallowed, so
            // callers never see a logging failure.
            AppLog.printTrace(e);
        }
    }

    /**
     * Two-pair variant of the same flow; if key2 equals key1 the sent map keeps only value2, while
     * a queued record keeps both pairs.
     */
    public static void logEvent(String eventName, String key1, String value1, String key2, String value2) {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(key1, value1);
            parameters.put(key2, value2);
            String userType = UserProfile.getInstance().getUserType();
            if (TextUtils.isEmpty(userType)) {
                userType = "nature";
            } else if (userType.toLowerCase().equals("fb")) {
                userType = "fb";
            } else if (userType.toLowerCase().equals("adwords")) {
                userType = "adw";
            } else if (userType.toLowerCase().equals("test")) {
                userType = "test";
            }
            parameters.put("user_type", userType);
            synchronized (lock) {
                if (PreferenceStore.getInstance().getBoolean("key_cochava_call_back", false)) {
                    // Send the events queued while the flag was not yet set
                    List<SportInfo> sportInfos = OfflineStore.getSportItems();
                    for (SportInfo sport : sportInfos) {
                        Map<String, String> tempParameters = new HashMap<>();
                        tempParameters.put(sport.getCategory(), sport.getUnit());
                        if (!TextUtils.isEmpty(sport.getImageUrl()) && !TextUtils.isEmpty(sport.getDescription())) {
                            tempParameters.put(sport.getImageUrl(), sport.getDescription());
                        }
                        if (!TextUtils.isEmpty(sport.getIcon()) && !TextUtils.isEmpty(sport.getColor())) {
                            tempParameters.put(sport.getIcon(), sport.getColor());
                        }
                        if (!TextUtils.isEmpty(sport.getNote()) && !TextUtils.isEmpty(sport.getTag())) {
                            tempParameters.put(sport.getNote(), sport.getTag());
                        }
                        tempParameters.put("user_type", userType);
                        FlurryAgent.logEvent(sport.getName(), tempParameters);
                    }
                    FlurryAgent.logEvent(eventName, parameters);
                    OfflineStore.replaceSportItems(sportInfos);
                } else {
                    // Queued with its two pairs in the first four slots after the event name and
                    // the last four slots empty.
                    SportInfo sport = new SportInfo(System.currentTimeMillis(),
                            eventName, key1, value1, key2, value2, "", "", "", "");
                    OfflineStore.saveSportItem(sport);
                }
            }
        } catch (Exception e) {
            AppLog.printTrace(e);
        }
    }

    /**
     * Four-pair variant; it is the only one that fills every pair slot of a queued record.
     */
    public static void logEvent(String eventName, String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4) {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(key1, value1);
            parameters.put(key2, value2);
            parameters.put(key3, value3);
            parameters.put(key4, value4);
            String userType = UserProfile.getInstance().getUserType();
            if (TextUtils.isEmpty(userType)) {
                userType = "nature";
            } else if (userType.toLowerCase().equals("fb")) {
                userType = "fb";
            } else if (userType.toLowerCase().equals("adwords")) {
                userType = "adw";
            } else if (userType.toLowerCase().equals("test")) {
                userType = "test";
            }
            parameters.put("user_type", userType);
            synchronized (lock) {
                if (PreferenceStore.getInstance().getBoolean("key_cochava_call_back", false)) {
                    // Send the events queued while the flag was not yet set
                    List<SportInfo> sportInfos = OfflineStore.getSportItems();
                    for (SportInfo sport : sportInfos) {
                        Map<String, String> tempParameters = new HashMap<>();
                        tempParameters.put(sport.getCategory(), sport.getUnit());
                        if (!TextUtils.isEmpty(sport.getImageUrl()) && !TextUtils.isEmpty(sport.getDescription())) {
                            tempParameters.put(sport.getImageUrl(), sport.getDescription());
                        }
                        if (!TextUtils.isEmpty(sport.getIcon()) && !TextUtils.isEmpty(sport.getColor())) {
                            tempParameters.put(sport.getIcon(), sport.getColor());
                        }
                        if (!TextUtils.isEmpty(sport.getNote()) && !TextUtils.isEmpty(sport.getTag())) {
                            tempParameters.put(sport.getNote(), sport.getTag());
                        }
                        tempParameters.put("user_type", userType);
                        FlurryAgent.logEvent(sport.getName(), tempParameters);
                    }
                    FlurryAgent.logEvent(eventName, parameters);
                    OfflineStore.replaceSportItems(sportInfos);
                } else {
                    SportInfo sport = new SportInfo(System.currentTimeMillis(),
                            eventName, key1, value1, key2, value2, key3, value3, key4, value4);
                    OfflineStore.saveSportItem(sport);
                }
            }
        } catch (Exception e) {
            AppLog.printTrace(e);
        }
    }
}
