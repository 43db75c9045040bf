package app.fitness.core.common.base.event;

/**
 * Posted on the EventBus when a workout day's progress changes: the day's id and name and the
 * finished share of its items, from 0 to 1.
 */
public class SportProgressEvent {

    public final long id;
    public final String name;
    public final float progress;

    public SportProgressEvent(long id, String name, float progress) {
        this.id = id;
        this.name = name;
        this.progress = progress;
    }
}
