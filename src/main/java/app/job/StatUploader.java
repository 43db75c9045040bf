package app.job;

import android.content.Context;

import app.db.LibDbManager;
import app.stat.info.LibRecord;
import app.stat.info.StatBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Records ad events (impressions "I", clicks "C") in the app's local statistics table. There is no
 * server to send them to; nothing leaves the device.
 */
public class StatUploader {

    /**
     * The table's protocol id for ad events.
     */
    private static final int PTL_AD_EVENT = 1;

    /**
     * Stores one row: "sense,action,platform,type,unit id" with the GMT+8 time of the event.
     */
    public static void reportEvent(Context context, String senseName, String action, String platformName,
                                   String platformType, String adUnitId) {
        String line = senseName + "," + action + "," + platformName + "," + platformType + "," + adUnitId;
        List<LibRecord> records = new ArrayList<>();
        records.add(new LibRecord(PTL_AD_EVENT, line, StatBase.formatTimestampGmt8()));
        try {
            LibDbManager.getInstance(context).insertRecords(records);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
