/*
 * Builds and runs HTTP requests with Commons HttpClient 3. getDefaultHttpClient assembles a client
 * with ten-second timeouts and preemptive credentials. For hosts whose name lacks "localhost", it
 * also adds a proxy that treatProxy reads from the Sigma database. getPostMethod builds a form
 * POST. makeHttpRequest and makeHttpRequestForStream pass a method through the shared makeRequest
 * status check, then return the body as bytes or as a stream.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaProcessor.business.pojo.notification.DefaultHttpClient;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.sql.Connection;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.log4j.Logger;

public class HttpFacade {

	/**
	 * Logs under the LogUtils category rather than this class's own.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Runs the method through makeRequest and returns the whole body as bytes; each catch clause
	 * rethrows the exception unchanged, so callers see the original type.
	 */
	public byte[] makeHttpRequest(HttpClient httpClient, HttpMethod get) throws UnknownHostException, HttpException, IOException, RuntimeException, UnsuccessfullHttpRequestException {

		try {
			makeRequest(get, httpClient);

			return get.getResponseBody();
		}
		catch (UnknownHostException ex) {
			throw ex;
		}
		catch (HttpException ex) {
			throw ex;
		}
		catch (IOException ex) {
			throw ex;
		}
		catch (RuntimeException ex) {
			throw ex;
		}

	}

	/**
	 * Same flow as makeHttpRequest, but the body comes back as a stream tied to the method's
	 * response, so it should be read before the method is released.
	 */
	public InputStream makeHttpRequestForStream(HttpClient httpClient, HttpMethod get) throws UnknownHostException, HttpException, IOException, RuntimeException, UnsuccessfullHttpRequestException {

		try {
			makeRequest(get, httpClient);

			return get.getResponseBodyAsStream();
		}
		catch (UnknownHostException ex) {
			throw ex;
		}
		catch (HttpException ex) {
			throw ex;
		}
		catch (IOException ex) {
			throw ex;
		}
		catch (RuntimeException ex) {
			throw ex;
		}

	}

	private void makeRequest(HttpMethod get, HttpClient httpClient)
			throws UnsuccessfullHttpRequestException, IOException {

		// Browser-compatible cookie handling is set on the method itself, so it also applies to
		// the retries below.
		get.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);

		int status = httpClient.executeMethod(get);

		// tenta novamente ate 3 vezes enquanto a resposta for 403
		if (status == HttpStatus.SC_FORBIDDEN) {
			// A 403 is retried up to three more times, stopping at the first other status: 403,
			// 403, 200 ends after two retries with 200, while four 403s in a row leave status 403.
			for (int cont = 0; (status == HttpStatus.SC_FORBIDDEN && cont < 3); cont++) {
				status = httpClient.executeMethod(get);
			}
		}

		// Only 200 counts as success; a 401 from a DefaultHttpClient puts the user and password it
		// was built with into the exception, recording which credentials were rejected.
		if (status != HttpStatus.SC_OK) {
			if (status != HttpStatus.SC_UNAUTHORIZED) {
				throw new UnsuccessfullHttpRequestException(status);
			}
			if (httpClient instanceof DefaultHttpClient) {
				DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
				throw new UnsuccessfullHttpRequestException(status, defaultHttpClient.getUser(), defaultHttpClient.getPassword());
			}
		}
	}

	//tratamento feito para enviar notificacoes atraves de proxy.
	public ProxyHost treatProxy(HttpClient httpClient) {

		// Returns null when no configuration exists, the proxy flag is off, or any step throws;
		// failures are only logged.
		ProxyHost proxyHost = null;

		Connection con = null;

		try {

			con = DataBaseConnectionPool.getSigmaConnection();
			ProxyConfiguration proxyConf = SigmaConfiguration.getProxyConfiguration(con);

			if(proxyConf != null && proxyConf.isFgProxy()) {

				proxyHost = new ProxyHost(proxyConf.getHost(), proxyConf.getPort());

				// Proxy credentials are stored on the client's state, scoped to the proxy host and
				// port, so they are offered only to that proxy.
				httpClient.getState().setProxyCredentials(new AuthScope(proxyConf.getHost(), proxyConf.getPort()),
						new UsernamePasswordCredentials(proxyConf.getUsername(), proxyConf.getPassword()));
			}
		} catch (Exception e) {
			logger.error("HttpFacade.treatProxy: " + LogUtils.getExceptionMessage(e));
		} finally {
			// The database connection is closed on every path, and errors while closing are
			// ignored.
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {}
			}
		}

		return proxyHost;
	}
	public DefaultHttpClient getDefaultHttpClient(String host, Integer port, String user, String password) throws RuntimeException {

		// This no-argument client is what gets returned if a runtime exception occurs before the
		// configured client replaces it.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try{

			HttpConnectionManager manager = new SimpleHttpConnectionManager();

			HttpConnectionManagerParams params = new HttpConnectionManagerParams();
			// Connection and socket timeouts are both 10000 ms; the socket timeout is set again on
			// the client parameters below.
			params.setConnectionTimeout(10000);
			params.setSoTimeout(10000);

			manager.setParams(params);

			httpClient = new DefaultHttpClient(manager);

			HttpClientParams par = new HttpClientParams();
			par.setSoTimeout(10000);
			httpClient.setParams(par);

			httpClient.setUser(user);
			httpClient.setPassword(password);

			HostConfiguration hostConfiguration = new HostConfiguration();

			if(host != null && port != null){
				hostConfiguration.setHost(host, port);
			}

			// The credentials apply to any host and realm, and preemptive mode sends them with the
			// first request instead of waiting for a 401 challenge.
			httpClient.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));

			if (httpClient.getParams() != null) {
				httpClient.getParams().setAuthenticationPreemptive(true);
			}

			// A null host, or any host whose name lacks "localhost", gets the database proxy;
			// treatProxy returns null when none is configured.
			if (host == null || host.indexOf("localhost") == -1) {
				ProxyHost proxyHost = treatProxy(httpClient);
				hostConfiguration.setProxyHost(proxyHost);
			}

			httpClient.setHostConfiguration(hostConfiguration);
		}
		catch (RuntimeException e) {
			// Runtime failures are logged and swallowed, so callers get a client back, possibly
			// only partly configured.
			logger.error("DGuardCenterFacade.getHttpClient: " + LogUtils.getExceptionMessage(e));
		}

		return httpClient;
	}

	public PostMethod getPostMethod(String url, NameValuePair[] parameters) throws UnsupportedEncodingException, URIException {

		PostMethod post = new PostMethod(url);

		// The name/value pairs become a form-encoded request body.
		post.setRequestBody(parameters);

		return post;
	}

}
