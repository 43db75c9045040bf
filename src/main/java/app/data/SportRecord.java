package app.data;

/**
 * duration is stored on its own. Nothing here ties it to endTime - startTime.
 */
public class SportRecord {

    public String name;
    public long startTime;

    public long endTime;
    public long duration;
    public long id;

    /**
     * id comes last in the constructor, unlike the other entities.
     */
    public SportRecord(String name, long startTime, long endTime, long duration,
            long id) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.id = id;
    }

    public SportRecord() {
    }

    public long getId() {
        return this.id;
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
