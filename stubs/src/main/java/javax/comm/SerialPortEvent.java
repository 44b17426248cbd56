package javax.comm;

import java.util.EventObject;

/**
 * Stand-in for javax.comm.SerialPortEvent of the Java Communications API, which no registry
 * serves: SerialPort builds one from each RXTX gnu.io.SerialPortEvent; the event types are RXTX's,
 * which are the same numbers.
 */
public class SerialPortEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int DATA_AVAILABLE = gnu.io.SerialPortEvent.DATA_AVAILABLE;
	public static final int OUTPUT_BUFFER_EMPTY = gnu.io.SerialPortEvent.OUTPUT_BUFFER_EMPTY;
	public static final int CTS = gnu.io.SerialPortEvent.CTS;
	public static final int DSR = gnu.io.SerialPortEvent.DSR;
	public static final int RI = gnu.io.SerialPortEvent.RI;
	public static final int CD = gnu.io.SerialPortEvent.CD;
	public static final int BI = gnu.io.SerialPortEvent.BI;

	/**
	 * javax.comm's OE, PE and FE constants and getOldValue are absent, and no old value is kept.
	 */
	private final int eventType;
	private final boolean newValue;

	SerialPortEvent(SerialPort source, int eventType, boolean newValue) {
		super(source);
		this.eventType = eventType;
		this.newValue = newValue;
	}

	public int getEventType() {
		return eventType;
	}

	public boolean getNewValue() {
		return newValue;
	}
}
