/*
 * Entity for one day's sport totals, holding a date string and a distance, plus a list of its item
 * rows that is loaded lazily. The list is fetched through the DaoSession held in dao, so the
 * entity must be attached before getItems first runs.
 */
package app.data;

import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecordDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DaySportRecord {

    public long id;

    public String date;

    public float distance;
    /** Used to resolve relations */
    public transient DaoSession dao;

    /**
     * items stays null until getItems loads it. Once it is non-null, getItems returns it without
     * querying again.
     */
    public List<SportItemBaseRecord> items;

    public DaySportRecord(long id, String date, float distance) {
        this.id = id;
        this.date = date;
        this.distance = distance;
    }

    public DaySportRecord() {
    }

    public long getId() {
        return this.id;
    }

    public String getDate() {
        return this.date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getDistance() {
        return this.distance;
    }

    /**
     * To-many relationship, resolved on first access.
     */
    public List<SportItemBaseRecord> getItems() {
        if (items == null) {
            final DaoSession daoSession = dao;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SportItemBaseRecordDao targetDao = daoSession.getSportItemBaseRecordDao();
            // The query runs outside the lock, so two threads may both run it. Only the first
            // result to pass the check below is stored, and both callers return that stored list.
            List<SportItemBaseRecord> itemsNew = targetDao.findByParentIdAlt(id);
            synchronized (this) {
                if (items == null) {
                    items = itemsNew;
                }
            }
        }
        return items;
    }

    /** Attaches this entity to a session. */
    public void attachSession(DaoSession dao) {
        this.dao = dao;
        if(this.dao !=null){
            dao.getDaySportRecordDao();
        }
    }
}
