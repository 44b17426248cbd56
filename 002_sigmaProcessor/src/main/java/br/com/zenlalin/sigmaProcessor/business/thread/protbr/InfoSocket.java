/*
 * Holds the connection details for one transmitter link: the address and port, the Transmitter
 * record, the interface accessor, the protocol handler and the receptor. Its state is only set
 * through the setters. The derived getters read through the transmitter.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.protbr;

import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

public class InfoSocket {

	private String ip;
	private Integer port;
	private Transmitter transmitter;
	private TOUpdateInterface interfaceAcessor;
	private ProtBrProtocol protocol;
	private ProtBrSocketReceptor receptor;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}
	
	/**
	 * Returns null when no transmitter is attached rather than failing. getTransmitterId and
	 * getTransmitterNickName follow the same rule.
	 */
	public Long getCompanyId() {
		if (getTransmitter() != null) {
			return getTransmitter().getCompanyId();
		}
		return null;
	}
	
	public Transmitter getTransmitter() {
		return transmitter;
	}

	public void setTransmitter(Transmitter transmitter) {
		this.transmitter = transmitter;
	}

	public Long getTransmitterId() {
		if (getTransmitter() != null) {
			return getTransmitter().getId();
		}
		return null;
	}

	public TOUpdateInterface getInterfaceAcessor() {
		return interfaceAcessor;
	}

	public void setInterfaceAcessor(TOUpdateInterface interfaceAcessor) {
		this.interfaceAcessor = interfaceAcessor;
	}

	/**
	 * Builds "nickname (ip:port)". Unlike the other transmitter getters, it reads the transmitter
	 * without a null check, so a transmitter must be set first. A null ip or port prints as
	 * "null".
	 */
	public String getTransmitterDescription() {
		return getTransmitter().getNickname() + " (" + getIp() + ":"
				+ getPort() + ")";
	}

	public ProtBrProtocol getProtocol() {
		return protocol;
	}

	public void setProtocol(ProtBrProtocol protocol) {
		this.protocol = protocol;
	}

	public String getTransmitterNickName() {
		if (getTransmitter() != null) {
			return getTransmitter().getNickname();
		}
		return null;
	}

	public ProtBrSocketReceptor getReceptor() {
		return receptor;
	}

	public void setReceptor(ProtBrSocketReceptor receptor) {
		this.receptor = receptor;
	}
}
