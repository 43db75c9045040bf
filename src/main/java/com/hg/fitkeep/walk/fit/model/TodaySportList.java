package com.hg.fitkeep.walk.fit.model;

/**
 * Plain holder of one day's totals, with no behaviour.
 */
public class TodaySportList {
    public int step;
    public int calory;
    public int distance;
    public long sportTime;
}
