package javax.comm;

/**
 * Stand-in for javax.comm.UnsupportedCommOperationException of the Java Communications API, which
 * no registry serves: this javax.comm stand-in hands on to RXTX (gnu.io) and passes RXTX's
 * gnu.io.UnsupportedCommOperationException on as this one (thrown by
 * SerialPort.setSerialPortParams and setFlowControlMode).
 */
public class UnsupportedCommOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * javax.comm's version also has a no-argument constructor, which this stub lacks.
	 */
	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
