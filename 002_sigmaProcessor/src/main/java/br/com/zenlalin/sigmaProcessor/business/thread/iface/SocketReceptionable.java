/*
 * Exposes an accepted connection's socket together with its transmitter's nickname.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.iface;

import java.net.Socket;

public interface SocketReceptionable {
	public Socket getSocket();

	public String getTransmitterNickname();
}
