/*
 * Serializable holder of the proxy settings that ProxyDAO fills from the DBCONFIG row and
 * ProxyConfigurationFacade hands out. The password stays sealed inside the object and is opened
 * with a DES key each time getPassword is called.
 */
package br.com.zenlalin;

import java.io.Serializable;

import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

/**
 * Proxy settings of the DBCONFIG row (see ProxyDAO). The password is kept sealed; getPassword
 * opens it with the same DES key that DadosBdFacade seals config/sysgm with.
 */
public class ProxyConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean fgProxy;
	private String host;
	/**
	 * An Integer, so it reads null until setPort is called; setPort takes an int, so a null can
	 * never be stored back through it.
	 */
	private Integer port;
	private String username;
	private SealedObject sealedPassword;

	public boolean isFgProxy() {
		return fgProxy;
	}

	public void setFgProxy(boolean fgProxy) {
		this.fgProxy = fgProxy;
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

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public SealedObject getSealedPassword() {
		return sealedPassword;
	}

	public void setSealedPassword(SealedObject sealedPassword) {
		this.sealedPassword = sealedPassword;
	}

	/**
	 * The clear password, or null when none is stored. A password that cannot be unsealed throws
	 * IllegalStateException.
	 */
	public String getPassword() {
		if (sealedPassword == null) {
			return null;
		}
		try {
			// The cast is inside the try, so a sealed value that is not a String fails the same
			// way as a wrong key and surfaces as IllegalStateException.
			return (String) sealedPassword.getObject(new SecretKeySpec("PLACEHLD".getBytes(), "DES"));
		} catch (Exception e) {
			throw new IllegalStateException("Não foi possível ler a senha do proxy", e);
		}
	}
}
