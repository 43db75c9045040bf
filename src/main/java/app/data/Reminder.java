/*
 * Entity for a reminder with an id, a time value, a message text and an int type. All four are
 * public fields, and each also has its own getter and setter.
 */
package app.data;

public class Reminder {
    public long id;
    public long time;

    public String message;
    public int type;

    /**
     * The arguments are stored in the order id, time, message, type.
     */
    public Reminder(long id, long time, String message, int type) {
        this.id = id;
        this.time = time;
        this.message = message;
        this.type = type;
    }

    public Reminder() {
    }

    public long getId() {
        return this.id;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }
}
