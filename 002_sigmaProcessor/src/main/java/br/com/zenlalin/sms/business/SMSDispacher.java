/*
 * Builds one HTTP POST per MensagemVo, sends it, and turns the status and body into a ReturnVo.
 * The SMSType taken from the message's server code picks the form fields, the authentication and
 * the reader of the answer. Each call makes a new HttpClient, so timeouts, proxy and credentials
 * never carry over from one message to the next. Answers, good or bad, come back as a ReturnVo;
 * only I/O failures leave the method.
 */
package br.com.zenlalin.sms.business;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sms.enumeration.SMSType;
import br.com.zenlalin.sms.vo.MensagemVo;
import br.com.zenlalin.sms.vo.ReturnVo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

/**
 * Sends one SMS to the gateway URL of the message with an HTTP POST (UTF-8 form), through the
 * proxy when the proxy settings turn it on, and returns the gateway's answer.
 * <ul>
 * <li>GENERIC: form fields user, pass, token, sessionId, account, id, from, to, msg, dispatch and
 * code (empty ones are left out). The gateway answers "code;message", code 0 meaning accepted.</li>
 * <li>TWILIO: form fields To, From and Body, with the login as account and the token as password
 * in basic authentication. The gateway answers JSON; an error holds "code" and "message".</li>
 * </ul>
 * An HTTP status other than 2xx gives the gateway's error code, or the status itself when the
 * answer holds none. A failed connection throws, so the caller keeps the message queued.
 */
public class SMSDispacher {

	/**
	 * Logs under the LogUtils logger, the one whose messages EventNotificationTest captures with
	 * its appender.
	 */
	private static final Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Milliseconds, used both for the connection and as the socket read timeout, so a gateway that
	 * does not answer fails the call after 30 s.
	 */
	private static final int TIMEOUT = 30000;

	public static ReturnVo controller(MensagemVo m, ProxyConfiguration proxy) throws IOException {
		SMSType type = SMSType.getType(m.getServer());
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		// With no proxy object, or with the proxy turned off, the post goes straight to the
		// gateway.
		if (proxy != null && proxy.isFgProxy()) {
			client.getHostConfiguration().setProxy(proxy.getHost(), proxy.getPort().intValue());
			// Proxy credentials are set only for a non-empty username; otherwise the proxy is used
			// without authentication.
			if (proxy.getUsername() != null && !proxy.getUsername().isEmpty())
				client.getState().setProxyCredentials(new AuthScope(proxy.getHost(), proxy.getPort().intValue()),
						new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword()));
		}

		String text = m.getMsg();
		// A value of 0 or less leaves the text whole. For example, 160 cuts a 200-character text
		// to its first 160 before either form is built.
		if (m.getMessageMaxSize() > 0 && text.length() > m.getMessageMaxSize())
			text = text.substring(0, m.getMessageMaxSize());

		PostMethod post = new PostMethod(m.getUrl());
		post.getParams().setContentCharset("UTF-8");
		if (SMSType.TWILIO.equals(type)) {
			// Preemptive authentication sends the basic credentials with the first request instead
			// of waiting for a 401 challenge.
			client.getParams().setAuthenticationPreemptive(true);
			client.getState().setCredentials(AuthScope.ANY,
					new UsernamePasswordCredentials(m.getUser(), m.getTokenSMS()));
			addParameter(post, "To", m.getTo());
			addParameter(post, "From", m.getFrom());
			addParameter(post, "Body", text);
		} else {
			addParameter(post, "user", m.getUser());
			addParameter(post, "pass", m.getPass());
			addParameter(post, "token", m.getTokenSMS());
			addParameter(post, "sessionId", m.getSessionId());
			addParameter(post, "account", m.getAccount());
			addParameter(post, "id", m.getId());
			addParameter(post, "from", m.getFrom());
			addParameter(post, "to", m.getTo());
			addParameter(post, "msg", text);
			// String.valueOf of an int is never empty, so dispatch and code are always sent, as
			// "0" when unset.
			addParameter(post, "dispatch", String.valueOf(m.getDispatch()));
			addParameter(post, "code", String.valueOf(m.getCode()));
		}

		try {
			int status = client.executeMethod(post);
			String body = post.getResponseBodyAsString();
			logger.debug("SMS " + m.getId() + " to " + m.getTo() + ": HTTP " + status + " " + body);
			// The same type that chose the form chooses the reader, so a TWILIO answer is always
			// read as JSON and any other as "code;message".
			return SMSType.TWILIO.equals(type) ? readJsonAnswer(status, body) : readTextAnswer(status, body);
		} finally {
			// Runs both after a normal answer and when executeMethod throws, so the connection is
			// always released.
			post.releaseConnection();
		}
	}

	private static void addParameter(PostMethod post, String name, String value) {
		// Null and empty values are skipped, so an unset field is left out of the form instead of
		// being sent blank.
		if (value != null && !value.isEmpty())
			post.addParameter(name, value);
	}

	/**
	 * "code;message": the code decides when the status is 2xx; otherwise the status is the error
	 * unless the body gives a nonzero code.
	 */
	private static ReturnVo readTextAnswer(int status, String body) {
		ReturnVo ret = new ReturnVo();
		String text = body == null ? "" : body.trim();
		int sep = text.indexOf(';');
		Integer code = null;
		try {
			// If the text before ';' is not a number, valueOf throws before the next line, so code
			// stays null and the message stays the whole trimmed body. An empty body also throws
			// here, which gives error 0 for a 2xx answer.
			code = Integer.valueOf((sep < 0 ? text : text.substring(0, sep)).trim());
			text = sep < 0 ? "" : text.substring(sep + 1).trim();
		} catch (NumberFormatException e) {
			// no code in the answer: the HTTP status decides
		}
		// For example, 200 with "2;destination refused" gives error 2 and message "destination
		// refused". A 200 with "0;ok" gives 0. A 500 with "0;x" gives 500, and a 404 with "Not
		// found" gives 404 with message "Not found".
		if (status / 100 == 2)
			ret.setError(code == null ? 0 : code.intValue());
		else
			ret.setError(code == null || code.intValue() == 0 ? status : code.intValue());
		ret.setMenssagem(text);
		return ret;
	}

	/**
	 * JSON answer: 2xx is accepted (message = its "status"); otherwise "code" and "message", or the
	 * HTTP status and the body when the answer is not JSON.
	 */
	private static ReturnVo readJsonAnswer(int status, String body) {
		ReturnVo ret = new ReturnVo();
		JsonNode json = null;
		try {
			// A null body leaves json null, so the body itself is returned as the message.
			json = body == null ? null : new ObjectMapper().readTree(body);
		} catch (IOException e) {
			// not JSON: the HTTP status and the body are used
		}
		if (status / 100 == 2) {
			ret.setError(0);
			ret.setMenssagem(json != null && json.hasNonNull("status") ? json.get("status").asText() : body);
		} else {
			// path returns a missing node instead of null, so an absent "code" fails
			// canConvertToInt. For example, 400 with {"code":7,"message":"bad"} gives 7 and "bad";
			// 400 with {"code":0} gives 400 and the raw body.
			ret.setError(json != null && json.path("code").canConvertToInt() && json.path("code").asInt() != 0
					? json.path("code").asInt() : status);
			ret.setMenssagem(json != null && json.hasNonNull("message") ? json.get("message").asText() : body);
		}
		return ret;
	}
}
