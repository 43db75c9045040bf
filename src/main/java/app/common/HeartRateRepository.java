/*
 * Stores and queries HeartRateModel rows through LitePal, keyed by the "yyyy/MM/dd" day string
 * from DateTimeUtils that save stamps on each model. The date finders and getRecords return null
 * instead of an empty list when nothing matches, so callers must check for null. getLatest builds
 * on getRecords. All access goes through one lazily created instance.
 */
package app.common;

import com.hg.fitkeep.walk.fit.model.HeartRateModel;

import java.util.List;

import org.litepal.LitePal;

public class HeartRateRepository {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public static volatile HeartRateRepository instance;

    public static HeartRateRepository getInstance() {
        if (instance == null) {
            synchronized (HeartRateRepository.class) {
                if (instance == null) {
                    instance = new HeartRateRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The argument must use the same slash pattern as getCurrentDateString. A date in any other
     * format matches no rows and returns null.
     */
    public List<HeartRateModel> findByDate(String date) {
        List<HeartRateModel> list = LitePal.where("date = ?", date).find(HeartRateModel.class);
        if (list.size() == 0) {
            return null;
        }
        return list;
    }

    public List<HeartRateModel> findToday() {
        String date = DateTimeUtils.getCurrentDateString();
        List<HeartRateModel> list = LitePal.where("date = ?", date).find(HeartRateModel.class);
        if (list.size() == 0) {
            return null;
        }
        return list;
    }

    public List<HeartRateModel> findYesterday() {
        String date = DateTimeUtils.getYesterdayDateString();
        List<HeartRateModel> list = LitePal.where("date = ?", date).find(HeartRateModel.class);
        if (list.size() == 0) {
            return null;
        }
        return list;
    }

    /**
     * Every stored reading, oldest first; null when there is none, like the finders above.
     */
    public List<HeartRateModel> getRecords() {
        // save always sets a date, so this matches every stored reading.
        List<HeartRateModel> list = LitePal.where("date IS NOT NULL").find(HeartRateModel.class);
        if (list.size() == 0) {
            return null;
        }
        return list;
    }

    /**
     * The newest reading of any day, or null when none has been stored.
     */
    public HeartRateModel getLatest() {
        // A null from getRecords, meaning no rows, is passed straight through. Otherwise the last
        // row in the returned list is taken.
        List<HeartRateModel> list = getRecords();
        if (list == null) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    public void save(HeartRateModel model) {
        // The date is set from the clock at save time, replacing any date the caller set, so each
        // reading is filed under the day it was saved.
        model.setDate(DateTimeUtils.getCurrentDateString());
        model.save();
    }
}
