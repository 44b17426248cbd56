package br.com.zenlalin.sigmaProcessor.digifort.pojo;

import java.util.ArrayList;
import java.util.List;

public class ObjectData {

    private List<String> supportedObjects;

    private String Name;
    private String Type;

    public ObjectData() {
        supportedObjects = new ArrayList<>();
        loadSupportedObjects();
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * Checks if the event objectData is supported by DIGIFORT. This method is
     * used to know if the Object triggers the event and can be processed.
     *
     * @return True if the event is supported, false otherwise.
     */
    boolean isSupported() {
        // Exact, case-sensitive match on Type; a null Type is never supported.
        return supportedObjects.contains(this.getType());
    }

    /**
     * Load the supported objects self.supportedObjects. This method is called
     * in the constructor of this class.
     */
    private void loadSupportedObjects() {
        // Only objects of these eight types let Response build a ContactIdEvent.
        supportedObjects.add("CAMERA");
        supportedObjects.add("ALARM_DEVICE");
        supportedObjects.add("SCHEDULED_EVENT");
        supportedObjects.add("SERVER");
        supportedObjects.add("GLOBAL_EVENT");
        supportedObjects.add("IO_DEVICE");
        supportedObjects.add("ANALYTICS_CONFIGURATION");
        supportedObjects.add("LPR_EVENT");
    }

}
