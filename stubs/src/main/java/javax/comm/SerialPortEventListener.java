package javax.comm;

import java.util.EventListener;

/**
 * Stand-in for javax.comm.SerialPortEventListener of the Java Communications API, which no
 * registry serves: SerialPort hands the events of RXTX (gnu.io) on to it.
 */
public interface SerialPortEventListener extends EventListener {

	void serialEvent(SerialPortEvent ev);
}
