package app.fitness.core.common.base.util;

import app.common.OfflineStore;
import app.fitness.core.common.base.event.SportProgressEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores a finished workout session and announces how far through its day plan the user got.
 */
public class SportRecordHelper {

    /**
     * The session goes into the SportRecord table; calories sit in the record's last slot.
     */
    public static void saveRecord(String name, long startTime, long endTime, long elapsedMillis, long calories) {
        OfflineStore.saveSportSummary(name, startTime, endTime, elapsedMillis, calories);
    }

    public static void postProgress(SportProgressEvent event) {
        EventBus.getDefault().post(event);
    }
}
