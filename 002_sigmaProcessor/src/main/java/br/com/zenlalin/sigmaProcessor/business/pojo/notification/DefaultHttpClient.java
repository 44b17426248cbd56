/*
 * Extends HttpClient with a user and password kept beside the client's own state. setUser and
 * setPassword change only those kept copies; updateCredentials also installs them as the
 * credentials HttpClient sends, so the two can differ if the setters are used alone.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.notification;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * A commons-httpclient 3 client that remembers the user and password it authenticates with, so
 * a refused request can name them.
 */
public class DefaultHttpClient extends HttpClient {

	private String user;
	private String password;

	public DefaultHttpClient() {
		super();
	}

	public DefaultHttpClient(HttpConnectionManager manager) {
		super(manager);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Keeps the new user and password and makes them the basic credentials for any host.
	 */
	public void updateCredentials(String user, String password) {
		setUser(user);
		setPassword(password);
		// AuthScope.ANY matches every host, port and realm, so one call replaces the credentials
		// for all of them.
		getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
	}
}
