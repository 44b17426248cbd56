/*
 * Unlike javax.comm's CommPort, it offers no receive timeout, threshold or buffer size.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for javax.comm.CommPort of the Java Communications API, which no registry serves: an
 * open port of RXTX (gnu.io.CommPort), to which every call is handed on.
 */
public abstract class CommPort {

	private final gnu.io.CommPort rxtx;

	CommPort(gnu.io.CommPort rxtx) {
		this.rxtx = rxtx;
	}

	public InputStream getInputStream() throws IOException {
		return rxtx.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return rxtx.getOutputStream();
	}

	public void close() {
		rxtx.close();
	}
}
