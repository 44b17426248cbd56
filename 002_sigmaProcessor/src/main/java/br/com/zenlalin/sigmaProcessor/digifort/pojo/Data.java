/*
 * Holds the event part and the screen-view part of a Digifort reply; Response walks Data to Event
 * for event fields and Data to ScreenView for camera names.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo;

public class Data {
  
    private Event Event;
    private ScreenView ScreenView;

    public Data() {
    }

    public Event getEvent() {
        return Event;
    }

    public void setEvent(Event Event) {
        this.Event = Event;
    }

    public br.com.zenlalin.sigmaProcessor.digifort.pojo.ScreenView getScreenView() {
        return ScreenView;
    }

    public void setScreenView(br.com.zenlalin.sigmaProcessor.digifort.pojo.ScreenView ScreenView) {
        this.ScreenView = ScreenView;
    }
}
