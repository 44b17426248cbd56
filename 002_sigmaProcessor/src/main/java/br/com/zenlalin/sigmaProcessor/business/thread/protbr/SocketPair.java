/*
 * Wraps two ProtBrClientSocket connections as one Socket so callers can close or query both
 * together. Either one may be null.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.protbr;

import java.io.IOException;
import java.net.Socket;

public class SocketPair extends Socket {

	private ProtBrClientSocket socket1;
	private ProtBrClientSocket socket2;

	public SocketPair(ProtBrClientSocket socket1, ProtBrClientSocket socket2) {
		this.socket1 = socket1;
		this.socket2 = socket2;
	}

	@Override
	public void close() throws IOException {
		// Closes socket1 before socket2. If the first close throws, the second is not attempted.
		closeSocket(socket1);
		closeSocket(socket2);
	}

	@Override
	public boolean isClosed() {
		// The pair counts as closed only when every non-null socket is closed. With both sockets
		// null, it reports closed.
		if (socket1 != null && socket2 != null) {
			return socket1.isClosed() && socket2.isClosed();
		} else if (socket1 != null){
			return socket1.isClosed();
		} else if (socket2 != null){
			return socket2.isClosed();
		}
		return true;
	}

	private void closeSocket(Socket socket) throws IOException {
		if (socket != null && ! socket.isClosed()) {
			socket.close();
		}
	}

	/**
	 * The pair is active when either present socket reports active.
	 */
	boolean isActive(){
		return (socket1 != null && socket1.isActive()) || (socket2 != null && socket2.isActive());
	}
	
}
