/*
 * Holds the replication settings and derives the base URL from protocol, host, port and context.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * The SigmaX replication settings of DBCONFIG.
 */
public class SigmaXReplication {

	private boolean enabled;
	private String accessKey;
	private String protocol;
	private String host;
	private Integer port;
	private String context;
	/**
	 * Boxed, so it stays null until set.
	 */
	private Integer masterCompanyId;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Integer getMasterCompanyId() {
		return masterCompanyId;
	}

	public void setMasterCompanyId(Integer masterCompanyId) {
		this.masterCompanyId = masterCompanyId;
	}

	/**
	 * Built as SigmaSettings.getSigmaXBaseUrl does, e.g. "https://host:8443/sigmax".
	 */
	public String getBaseUrl() {
		return protocol.toLowerCase() + "://" + host + ":" + port + "/" + context;
	}
}
