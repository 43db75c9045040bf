/*
 * Holds one day of a sport plan with title, subtitle and remark, and loads the day's
 * SportItemBaseRecord list lazily through a greenDAO DaoSession. setSession must run before the
 * first getItems call unless items is already set, because the lookup needs the session and uses
 * this entity's id as the parent key.
 */
package app.data;

import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class SportDay{

    //自定义的id
    public long id;

    public String title;
    public String remark;
    public String subtitle;

    /**
     * One-to-many related SportItemBaseRecord list.
     * 运动计划包含哪些运动
     */
    public List<SportItemBaseRecord> items;

    /** Used for active entity operations. */
    public transient DaoSession mSession;

    public SportDay(long id, String title, String subtitle, String remark) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.remark = remark;
    }

    public SportDay() {
    }

    public void setSession(DaoSession mSession) {
        this.mSession = mSession;
        // The DAO is looked up from the session, but the result is not kept.
        if (mSession != null) {
            mSession.getDayActionRecordDao();
        }
    }

    /**
     * To-many relationship, resolved on first access.
     */
    public List<SportItemBaseRecord> getItems() {
        // The query runs outside the lock, so two threads may both query; the synchronized
        // re-check keeps only the first list assigned, and both callers then return that same
        // list.
        if (items == null) {
            final DaoSession session = mSession;
            if (session == null) {
                // Only reached when items was never loaded and no session is attached.
                throw new DaoException("Entity is detached from DAO context");
            }
            List<SportItemBaseRecord> itemsNew = session.getSportItemBaseRecordDao().findByParentId(id);
            synchronized (this) {
                if(items == null) {
                    items = itemsNew;
                }
            }
        }
        return items;
    }

    public long getId() {
        return this.id;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setId(long id) {
        this.id = id;
    }

}
