/*
 * Stores one day's plan totals as a LitePal row: finished plan count, workout minutes, steps,
 * water and calories. The date column is unique, so each day has at most one row; the database
 * constraint rejects a second row with the same date.
 */
package com.hg.fitkeep.walk.fit.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class TodayPlanModel extends LitePalSupport {
    /**
     * Unique key of the row; a day's totals must be updated in its existing row and not inserted a
     * second time.
     */
    @Column(unique = true)
    public String date;
    public int finishPlan;
    public long workoutMin;
    public int step;
    public int water;
    public float calory;

    public TodayPlanModel(String date, int finishPlan, long workoutMin, int step, int water, float calory) {
        this.date = date;
        this.finishPlan = finishPlan;
        this.workoutMin = workoutMin;
        this.step = step;
        this.water = water;
        this.calory = calory;
    }

    public float getCalory() {
        return calory;
    }

    public String getDate() {
        return date;
    }

    public int getFinishPlan() {
        return finishPlan;
    }

    public int getStep() {
        return step;
    }

    public int getWater() {
        return water;
    }

    public long getWorkoutMin() {
        return workoutMin;
    }

    public void setCalory(float calory) {
        this.calory = calory;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFinishPlan(int finishPlan) {
        this.finishPlan = finishPlan;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public void setWorkoutMin(long workoutMin) {
        this.workoutMin = workoutMin;
    }
}
