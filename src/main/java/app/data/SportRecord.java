/*
 * Entity for one recorded activity: its name, start and end times, duration and calorie value. It
 * has no id and no setters, so values come from the constructor or the public fields.
 */
package app.data;

public class SportRecord {

    public String name;
    public long startTime;

    public long endTime;
    /**
     * duration is stored as given, and nothing here checks it against endTime minus startTime.
     */
    public long duration;
    public long calorie;

    /**
     * calorie, in thousandths of a kcal, comes last in the constructor.
     */
    public SportRecord(String name, long startTime, long endTime, long duration,
            long calorie) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.calorie = calorie;
    }

    public SportRecord() {
    }

    public long getCalorie() {
        return this.calorie;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getName() {
        return this.name;
    }

    public long getStartTime() {
        return this.startTime;

    }
}
