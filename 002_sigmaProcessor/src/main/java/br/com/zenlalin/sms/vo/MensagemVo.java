/*
 * Holds the data of one SMS as plain fields, filled by the caller and read by
 * SMSDispacher.controller to build the post.
 */
package br.com.zenlalin.sms.vo;

/**
 * One SMS to send: the operator's login, password, token and session id from the settings, the
 * gateway URL, the sender and destination numbers, the message id and text. server is the operator
 * code (see SMSType); messageMaxSize 0 means the text is sent whole.
 */
public class MensagemVo {

	/**
	 * Sent as "user" for GENERIC and as the basic-authentication account for TWILIO.
	 */
	private String user;
	private String pass;
	/**
	 * Sent as "token" for GENERIC and as the basic-authentication password for TWILIO.
	 */
	private String tokenSMS;
	/**
	 * Sent as "to" or "To"; it also appears in the debug log line with id.
	 */
	private String to;
	/**
	 * account, id, sessionId and pass are sent only in the GENERIC form, and left out when null or
	 * empty.
	 */
	private String account;
	private String from;
	private String id;
	/**
	 * Cut to messageMaxSize before sending; it must not be null when messageMaxSize is positive,
	 * because its length is read.
	 */
	private String msg;
	/**
	 * Used as the POST target for both operators.
	 */
	private String url;
	private String sessionId;
	/**
	 * Passed to SMSType.getType; null or an unknown value selects GENERIC.
	 */
	private Integer server;
	/**
	 * dispatch and code are always sent in the GENERIC form, as "0" when unset.
	 */
	private int dispatch;
	private int code;
	private int messageMaxSize;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getTokenSMS() {
		return tokenSMS;
	}

	public void setTokenSMS(String tokenSMS) {
		this.tokenSMS = tokenSMS;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Integer getServer() {
		return server;
	}

	public void setServer(Integer server) {
		this.server = server;
	}

	public int getDispatch() {
		return dispatch;
	}

	public void setDispatch(int dispatch) {
		this.dispatch = dispatch;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getMessageMaxSize() {
		return messageMaxSize;
	}

	public void setMessageMaxSize(int messageMaxSize) {
		this.messageMaxSize = messageMaxSize;
	}
}
