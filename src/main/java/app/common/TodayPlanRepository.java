package app.common;

import com.hg.fitkeep.walk.fit.model.TodayPlanModel;

import java.util.List;

import org.litepal.LitePal;

/**
 * Today's plan figures (workout time, calories, steps, water) in LitePal, one row per date in the
 * yyyy/MM/dd form of DateTimeUtils.getCurrentDateString. Today's row is kept in memory, since the
 * screens read it on every step update; refresh reads it from the database again.
 */
public class TodayPlanRepository {

    public static volatile TodayPlanRepository instance;

    private String cachedDate;
    private TodayPlanModel cachedPlan;

    public static TodayPlanRepository getInstance() {
        if (instance == null) {
            synchronized (TodayPlanRepository.class) {
                if (instance == null) {
                    instance = new TodayPlanRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Null until a plan has been saved for today. A new day is read from the database first.
     */
    public synchronized TodayPlanModel getTodayPlan() {
        if (!DateTimeUtils.getCurrentDateString().equals(cachedDate)) {
            refresh();
        }
        return cachedPlan;
    }

    /**
     * The date is a unique column: a plan for a stored date updates that row.
     */
    public synchronized void savePlan(TodayPlanModel plan) {
        boolean saved = plan.saveOrUpdate("date = ?", plan.getDate());
        if (saved && plan.getDate().equals(cachedDate)) {
            cachedPlan = plan;
        }
    }

    public synchronized void refresh() {
        cachedDate = DateTimeUtils.getCurrentDateString();
        List<TodayPlanModel> plans = LitePal.where("date = ?", cachedDate).find(TodayPlanModel.class);
        cachedPlan = plans.isEmpty() ? null : plans.get(0);
    }
}
