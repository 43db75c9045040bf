/*
 * Static wrappers around greenDAO DAOs taken from SportRepository's session. They cover
 * language-offline entries, sport records and items, reminders, day stats and item records. Each
 * insert, update, delete and query goes straight to one DAO. The load methods first detach cached
 * entities so that rows are read fresh, then touch each entity's items so the related lists are
 * filled before returning.
 */
package app.common;

import app.data.DaySportRecord;
import app.data.Reminder;
import app.data.SportDay;
import app.data.SportInfo;
import app.data.SportRecord;

import org.greenrobot.greendao.query.QueryBuilder;

import com.hg.fitkeep.walk.fit.greendao.LangOffilineDao;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecordDao;
import com.hg.fitkeep.walk.fit.model.LangOffiline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfflineStore {

    public static void saveLangOffline(LangOffiline langOffline) {
        SportRepository.getInstance().getDaoSession().getLangOfflineDao().insert(langOffline);
    }

    public static void saveSportSummary(String sportId, long startTime, long endTime, long totalSec, long calories) {
        SportRecord summary = new SportRecord(sportId, startTime, endTime, totalSec, calories);
        SportRepository.getInstance().getDaoSession().getSportRecordDao().insert(summary);
    }

    public static void saveSportItem(SportInfo sportItem) {
        SportRepository.getInstance().getDaoSession().getLogDataDao().insert(sportItem);
    }

    /**
     * Stamps the reminder with the current wall-clock time as well as the given time.
     */
    public static void insertSportEvent(long time, String addr, int mac) {
        Reminder ev = new Reminder(System.currentTimeMillis(), time, addr, mac);
        SportRepository.getInstance().getDaoSession().getReminderDao().insert(ev);
    }

    /**
     * Unlike saveLangOffline, any exception on insert is caught and dropped, so the caller gets no
     * signal when the write does not happen.
     */
    public static void insertLangOffline(long time, String expr, String content, int status) {
        try {
            LangOffiline langOffiline = new LangOffiline(time, expr, content, status);
            SportRepository.getInstance().getDaoSession().getLangOfflineDao().insert(langOffiline);
        } catch (Exception e) {
        }
    }


    public static void saveSportStats(DaySportRecord stats) {
        // insertOrReplace overwrites a row with the same key, so saving the same day twice keeps
        // one row.
        SportRepository.getInstance().getDaoSession().getDaySportRecordDao().insertOrReplace(stats);
    }

    public static void updateLangOffline(LangOffiline langOffline) {
        SportRepository.getInstance().getDaoSession().getLangOfflineDao().update(langOffline);
    }

    public static void updateSportEvent(Reminder sportEvent) {
        SportRepository.getInstance().getDaoSession().getReminderDao().update(sportEvent);
    }

    public static void deleteSportEvent(Reminder sportEvent) {
        SportRepository.getInstance().getDaoSession().getReminderDao().delete(sportEvent);
    }

    public static void replaceSportEvent(Reminder sportEvent) {
        SportRepository.getInstance().getDaoSession().getReminderDao().insertOrReplace(sportEvent);
    }

    /**
     * Matches on expression and type 1. unique() returns null when no row matches and throws when
     * more than one does.
     */
    public static LangOffiline findLangOffline(String expr) {
        QueryBuilder<LangOffiline> builder = SportRepository.getInstance().getDaoSession().getLangOfflineDao().queryBuilder();
        builder.where(LangOffilineDao.Properties.Expr.eq(expr),
                LangOffilineDao.Properties.Type.eq(1));
        return builder.build().unique();
    }

    /**
     * Same lookup without the type filter, so rows of any type with this expression all count
     * toward unique().
     */
    public static LangOffiline findLangOfflineByExpr(String expr) {
        QueryBuilder<LangOffiline> builder = SportRepository.getInstance().getDaoSession().getLangOfflineDao().queryBuilder();
        builder.where(LangOffilineDao.Properties.Expr.eq(expr));
        return builder.build().unique();
    }

    public static List<LangOffiline> getLangOfflines() {
        QueryBuilder<LangOffiline> builder = SportRepository.getInstance().getDaoSession().getLangOfflineDao().queryBuilder();
        // Ascending by time, oldest first.
        builder.orderAsc(LangOffilineDao.Properties.Time);
        return builder.list();
    }

    /**
     * detachAll drops cached entities, so the query builds fresh objects from the database.
     * getItems is called only so that each record's related list is loaded while the session is at
     * hand. Returns null, not an empty list, when there are no rows.
     */
    public static List<DaySportRecord> loadSportStats() {
        SportRepository.getInstance().getDaoSession().getDaySportRecordDao().detachAll();
        List<DaySportRecord> sportStatsList = SportRepository.getInstance().getDaoSession().getDaySportRecordDao().queryBuilder().list();
        if (sportStatsList != null && sportStatsList.size() > 0) {
            for (DaySportRecord stats : sportStatsList) {
                stats.getItems();
            }
            return sportStatsList;
        }
        return null;
    }

    public static List<SportInfo> getSportItems() {
        QueryBuilder<SportInfo> builder = SportRepository.getInstance().getDaoSession().getLogDataDao().queryBuilder();
        return builder.list();
    }

    public static List<Reminder> getSportEvents() {
        QueryBuilder<Reminder> builder = SportRepository.getInstance().getDaoSession().getReminderDao().queryBuilder();
        return builder.list();
    }

    /**
     * Deletes the given rows in one transaction; nothing is inserted.
     */
    public static void replaceSportItems(List<SportInfo> items) {
        SportRepository.getInstance().getDaoSession().getLogDataDao().deleteInTx(items);
    }

    /**
     * Replaces every row under the first item's parent id with the given list. It deletes the
     * current rows, then inserts the items with their own ids handed out again in sorted order. An
     * empty but non-null list makes items.get(0) throw.
     */
    public static void replaceSportItemRecords(List<SportItemBaseRecord> items) {
        if (items != null) {
            QueryBuilder<SportItemBaseRecord> builder = SportRepository.getInstance().getDaoSession().getSportItemBaseRecordDao().queryBuilder();
            // All items are taken to share the first item's parent, so only that parent's rows are
            // deleted.
            builder.where(SportItemBaseRecordDao.Properties.ParentId.eq(items.get(0).parentId));
            List<SportItemBaseRecord> currList = builder.list();
            SportRepository.getInstance().getDaoSession().getSportItemBaseRecordDao().deleteInTx(currList);
            // The rows are read back in id order, so the items' ids are handed out again in the
            // given order: a new order is kept.
            List<Long> ids = new ArrayList<>();
            for (SportItemBaseRecord item : items) {
                ids.add(item.getId());
            }
            Collections.sort(ids);
            // Items with ids 7, 3 and 5, in that order, get 3, 5 and 7, so the first item is read
            // back first.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setId(ids.get(i));
            }
            SportRepository.getInstance().getDaoSession().getSportItemBaseRecordDao().insertInTx(items);
        }
    }

    /**
     * Same load pattern as loadSportStats, here for day action records, and it also returns null
     * when there are none.
     */
    public static List<SportDay> loadSportEntries() {
        SportRepository.getInstance().getDaoSession().getDayActionRecordDao().detachAll();
        List<SportDay> sportEntryList = SportRepository.getInstance().getDaoSession().getDayActionRecordDao().queryBuilder().list();
        if (sportEntryList != null && sportEntryList.size() > 0) {
            for (SportDay entry : sportEntryList) {
                entry.getItems();
            }
            return sportEntryList;
        }
        return null;
    }
}
