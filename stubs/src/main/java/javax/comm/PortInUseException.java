package javax.comm;

/**
 * Stand-in for javax.comm.PortInUseException of the Java Communications API, which no registry
 * serves: this javax.comm stand-in hands on to RXTX (gnu.io) and passes RXTX's
 * gnu.io.PortInUseException on as this one (thrown by CommPortIdentifier.open).
 */
public class PortInUseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The owner is only the message here, and javax.comm's public currentOwner field is absent.
	 */
	public PortInUseException(String message) {
		super(message);
	}
}
