package javax.comm;

import java.util.TooManyListenersException;

/**
 * Stand-in for javax.comm.SerialPort of the Java Communications API, which no registry serves: an
 * open RXTX serial port (gnu.io.SerialPort), to which every call is handed on; the parameter and
 * flow control values are the same numbers in both APIs. RXTX's events reach the listener as
 * javax.comm SerialPortEvents.
 */
public class SerialPort extends CommPort {

	private final gnu.io.SerialPort rxtx;

	SerialPort(gnu.io.SerialPort rxtx) {
		super(rxtx);
		this.rxtx = rxtx;
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		try {
			rxtx.setSerialPortParams(baudRate, dataBits, stopBits, parity);
		} catch (gnu.io.UnsupportedCommOperationException e) {
			throw new UnsupportedCommOperationException(e.getMessage());
		}
	}

	public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
		try {
			rxtx.setFlowControlMode(flowControl);
		} catch (gnu.io.UnsupportedCommOperationException e) {
			throw new UnsupportedCommOperationException(e.getMessage());
		}
	}

	public void setDTR(boolean dtr) {
		rxtx.setDTR(dtr);
	}

	public void setRTS(boolean rts) {
		rxtx.setRTS(rts);
	}

	public void disableReceiveFraming() {
		rxtx.disableReceiveFraming();
	}

	/**
	 * Data available is the only event that can be switched on here, while javax.comm's SerialPort
	 * also has notifyOnCTS, notifyOnDSR, notifyOnBreakInterrupt and others.
	 */
	public void notifyOnDataAvailable(boolean enable) {
		rxtx.notifyOnDataAvailable(enable);
	}

	/**
	 * There is no removeEventListener here, unlike javax.comm's SerialPort.
	 */
	public void addEventListener(final SerialPortEventListener listener) throws TooManyListenersException {
		rxtx.addEventListener(new gnu.io.SerialPortEventListener() {
			public void serialEvent(gnu.io.SerialPortEvent ev) {
				listener.serialEvent(new SerialPortEvent(SerialPort.this, ev.getEventType(), ev.getNewValue()));
			}
		});
	}
}
