/* Stand-in for ironSource's EventData (no registry here serves the SDK): one event, its id, time and additional data (JSON text). */
package com.ironsource.eventsmodule;

public class EventData {

    private final int eventId;
    private final long timeStamp;
    private final String additionalData;

    public EventData(int eventId, long timeStamp, String additionalData) {
        this.eventId = eventId;
        this.timeStamp = timeStamp;
        this.additionalData = additionalData;
    }

    public int getEventId() {
        return eventId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getAdditionalData() {
        return additionalData;
    }
}
