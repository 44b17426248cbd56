/*
 * Holds one Digifort event's name, type, timestamps and data string, and translates the type into
 * a code. Each instance fills its own lookup table in the constructor. getEventCode looks up the
 * type and falls back to D999 for anything unmapped. isKeepAlive compares the name against
 * KEEP_ALIVE. Response calls both methods when it builds a ContactIdEvent or checks for
 * keep-alive.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class EventData {

    /**
     * Per-instance table filled in the constructor, so getEventCode works on any instance,
     * including one created empty by a deserializer.
     */
    private HashMap<String, String> eventMap;
    private String Name;
    private String Type;
    private Date Timestamp;
    private Date UTCTimestamp;
    private String Data;

    public EventData() {
        eventMap = new HashMap<>();
        loadEventMap();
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

    public Date getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(Date Timestamp) {
        this.Timestamp = Timestamp;
    }

    public Date getUTCTimestamp() {
        return UTCTimestamp;
    }

    public void setUTCTimestamp(Date UTCTimestamp) {
        this.UTCTimestamp = UTCTimestamp;
    }

    /**
     * Load the map: Digifort event name -> Translated Code.
     * This method is called in the constructor of this class.
     */
    private void loadEventMap() {
        eventMap.put("ALARM_INPUT", "D001");
        eventMap.put("MANUAL", "D002");
        eventMap.put("TIMER", "D003");
        eventMap.put("COMMUNICATION_FAILURE", "D004");
        eventMap.put("RECORDING_FAILURE", "D005");
        eventMap.put("MOTION", "D006");
        eventMap.put("SCHEDULED", "D007");
        eventMap.put("GLOBAL", "D008");
        eventMap.put("AUDIO_LEVEL_LOW", "D009");
        eventMap.put("AUDIO_LEVEL_HIGH", "D010");
        eventMap.put("FAILOVER", "D011");
        eventMap.put("FAILBACK", "D012");
        eventMap.put("KEEP_ALIVE", "D013");
        eventMap.put("ANALYTICS_PRESENCE", "D014");
        eventMap.put("ANALYTICS_ENTER", "D015");
        eventMap.put("ANALYTICS_EXIT", "D016");
        eventMap.put("ANALYTICS_APPEAR", "D017");
        eventMap.put("ANALYTICS_DISAPPEAR", "D018");
        eventMap.put("ANALYTICS_STOP", "D019");
        eventMap.put("ANALYTICS_LOITER", "D020");
        eventMap.put("ANALYTICS_DIRECTION", "D021");
        eventMap.put("ANALYTICS_SPEED", "D022");
        eventMap.put("ANALYTICS_TAILGATING", "D023");
        eventMap.put("ANALYTICS_COUNTING_LINE_A", "D024");
        eventMap.put("ANALYTICS_COUNTING_LINE_B", "D025");
        eventMap.put("ANALYTICS_TAMPER", "D026");
        eventMap.put("ANALYTICS_ABANDONED_OBJECT", "D027");
        eventMap.put("ANALYTICS_REMOVED_OBJECT", "D028");
        eventMap.put("ANALYTICS_SMOKE", "D029");
        eventMap.put("ANALYTICS_FIRE", "D030");
        eventMap.put("ANALYTICS_FACE_DETECTION", "D031");
        eventMap.put("LPR", "D032");
        eventMap.put("COMMUNICATION_RESTORED", "D033");
        eventMap.put("DEVICE_DISK_FAILURE", "D034");
        eventMap.put("DEVICE_VIDEO_LOSS", "D035");
        eventMap.put("DEVICE_INTERCOMM_BUTTON", "D036");
        // UNKNOWN maps to the same D999 that getEventCode returns for unmapped types, so both give
        // the same code.
        eventMap.put("UNKNOWN", "D999");
    }

    /**
     * Translates the event to a code: Example: AUDIO_LEVEL_LOW -> D009
     *
     * @return Event translated
     */
    String getEventCode() {
        // Keys on the type, not the name. Example: type MOTION gives D006; an unlisted type or a
        // null type finds no entry and falls through to D999.
        String eventCode = eventMap.get(this.getType());
        // isNotEmpty also covers the null returned for a missing key.
        if (StringUtils.isNotEmpty(eventCode)) {
            return eventCode;
        } else {
            return "D999";
        }
    }
    
    boolean isKeepAlive(){
        // A null name throws NullPointerException rather than returning false.
        return getName().equals("KEEP_ALIVE");
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

}
