/*
 * Entity holding an alarm's id and on/off flag, which can be read and written either through the
 * public fields or through the getter and setter pairs.
 */
package app.data;

public class AlarmClock {
    public long id;
    public boolean enabled;

    public AlarmClock(long id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public AlarmClock() {
    }

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
