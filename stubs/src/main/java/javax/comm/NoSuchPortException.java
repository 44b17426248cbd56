package javax.comm;

/**
 * Stand-in for javax.comm.NoSuchPortException of the Java Communications API, which no registry
 * serves: this javax.comm stand-in hands on to RXTX (gnu.io) and passes RXTX's
 * gnu.io.NoSuchPortException on as this one (thrown by CommPortIdentifier.getPortIdentifier).
 */
public class NoSuchPortException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * javax.comm's NoSuchPortException also has a no-argument constructor, which this stub lacks.
	 */
	public NoSuchPortException(String message) {
		super(message);
	}
}
