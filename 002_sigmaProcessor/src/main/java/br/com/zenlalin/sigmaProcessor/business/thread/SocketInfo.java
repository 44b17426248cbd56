/*
 * Mutable holder that bundles one connection's Socket with its identifying strings, its
 * TOUpdateInterface and its SocketListener, so they travel as one object.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;

import java.net.Socket;

public class SocketInfo {

	private String transmitterNickname;

	/**
	 * The port is kept as a String, so nothing here checks that it is numeric or in range.
	 */
	private String port;

	private Socket socket;

	private TOUpdateInterface to;

	/**
	 * No setter validates its input, so every field stays null until it is set.
	 */
	private SocketListener socketListener;

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public TOUpdateInterface getTo() {
		return to;
	}

	public void setTo(TOUpdateInterface to) {
		this.to = to;
	}

	public String getTransmitterNickname() {
		return transmitterNickname;
	}

	public void setTransmitterNickname(String transmitterNickname) {
		this.transmitterNickname = transmitterNickname;
	}

	public SocketListener getSocketListener() {
		return socketListener;
	}

	public void setSocketListener(SocketListener socketListener) {
		this.socketListener = socketListener;
	}

}
