package javax.comm;

import gnu.io.RXTXPort;

/**
 * Stand-in for javax.comm.CommPortIdentifier of the Java Communications API, which no registry
 * serves: it hands on to RXTX (gnu.io.CommPortIdentifier), which finds, owns and opens the ports.
 * Only the members the processor and the emulator call.
 */
public class CommPortIdentifier {

	public static final int PORT_SERIAL = gnu.io.CommPortIdentifier.PORT_SERIAL;

	private final gnu.io.CommPortIdentifier rxtx;

	private CommPortIdentifier(gnu.io.CommPortIdentifier rxtx) {
		this.rxtx = rxtx;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		try {
			return new CommPortIdentifier(gnu.io.CommPortIdentifier.getPortIdentifier(portName));
		} catch (gnu.io.NoSuchPortException e) {
			throw new NoSuchPortException(portName);
		}
	}

	/**
	 * Makes the port known. RXTX drives every port here, whatever driver is given: a name RXTX
	 * already knows is left as it is; another one is added to RXTX with a driver that opens it as
	 * an RXTX serial port.
	 */
	public static void addPortName(String portName, int portType, CommDriver driver) {
		try {
			gnu.io.CommPortIdentifier.getPortIdentifier(portName);
		} catch (gnu.io.NoSuchPortException e) {
			gnu.io.CommPortIdentifier.addPortName(portName, portType, new gnu.io.CommDriver() {
				public void initialize() {
				}

				public gnu.io.CommPort getCommPort(String name, int type) {
					try {
						return type == PORT_SERIAL ? new RXTXPort(name) : null;
					} catch (gnu.io.PortInUseException inUse) {
						return null;
					}
				}
			});
		}
	}

	public boolean isCurrentlyOwned() {
		return rxtx.isCurrentlyOwned();
	}

	/**
	 * A serial port comes back as a SerialPort; any other kind as a plain CommPort.
	 */
	public CommPort open(String owner, int timeoutMs) throws PortInUseException {
		gnu.io.CommPort port;
		try {
			port = rxtx.open(owner, timeoutMs);
		} catch (gnu.io.PortInUseException e) {
			throw new PortInUseException(e.currentOwner);
		}
		if (port instanceof gnu.io.SerialPort)
			return new SerialPort((gnu.io.SerialPort) port);
		return new CommPort(port) {
		};
	}
}
