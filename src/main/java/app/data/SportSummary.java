/*
 * Plain record of one activity summary with a long id, a name, a duration, and integer steps,
 * calories and distance, filled by the full constructor or field by field. Several accessors are
 * second names for the same fields: getDateTime and setDateTime use id, getUserId returns name,
 * getSportTime returns duration and getCalory returns calories.
 */
package app.data;

public class SportSummary {

    //自定义的id
    public long id;

    public int calories;
    public int distance;
    public int steps;
    public String name;
    public long duration;

    public void setId(long id) {
        this.id = id;
    }

    public SportSummary(long id, String name, long duration, int steps, int calories, int distance) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
    }

    public SportSummary() {
    }

    /**
     * Autoboxes the int field, so the returned Integer is never null.
     */
    public Integer getCalories() {
        return calories;
    }

    public Long getId() {
        return id;
    }

    public Integer getSteps() {
        return steps;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public Integer getDistance() {
        return distance;
    }


    public long getDateTime() {
        return id;
    }

    public void setDateTime(long dateTime) {
        this.id = dateTime;
    }

    public String getUserId() {
        return name;
    }

    public long getSportTime() {
        return duration;
    }

    public int getCalory() {
        return calories;
    }

    /**
     * The day's step count, which this entity keeps in distance (see SportDataManager).
     */
    public int getStep() {
        return distance;
    }
}
