/*
 * Groups the object that raised an event with the event's own data; Response reads ObjectData for
 * support and camera name, and EventData for code, timestamp and keep-alive.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo;

public class Event {
  
    private ObjectData ObjectData;
    private EventData EventData;

    public Event() {
    }

    public ObjectData getObjectData() {
        return ObjectData;
    }

    public void setObjectData(ObjectData ObjectData) {
        this.ObjectData = ObjectData;
    }

    public br.com.zenlalin.sigmaProcessor.digifort.pojo.EventData getEventData() {
        return EventData;
    }

    public void setEventData(br.com.zenlalin.sigmaProcessor.digifort.pojo.EventData EventData) {
        this.EventData = EventData;
    }
}
