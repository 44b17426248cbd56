/*
 * Holds the processor's configuration as a mutable JavaBean: switches for event processing,
 * notifications and verifications, the recipients and limits those notifications use, and
 * per-event-type flags under the operational-failure group. There is no logic beyond plain getters
 * and setters, so every value is whatever was last set. Boolean switches start false, and the
 * Integer and Long values start null until assigned. Callers read through the is/get methods and
 * write through the matching setters, the naming that bean-mapping libraries rely on.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

public class Settings {

	/**
	 * Primitive booleans default to false, so an instance built without calling setters has every
	 * switch off, including event processing, keep-alive notifications and verifications.
	 */
	private boolean notificateKeepAliveFailures;
	private String notificationRecipientEmail;
	private boolean processEventsEnabled;
	private boolean eventNotificationEnabled;
	private boolean operationalFailureEnabled;
	/**
	 * Boxed so it can be absent; unboxing it into an int without a null check throws
	 * NullPointerException when it was never set.
	 */
	private Integer timeLimitOperationalFailure;
	/**
	 * Three separate recipient slots for operational-failure messages; each is stored
	 * independently and may be null.
	 */
	private String firstEmailOperationalFailure;
	private String secondEmailOperationalFailure;
	private String thirdEmailOperationalFailure;
	/**
	 * Also boxed and null until set, so the same unboxing caveat applies.
	 */
	private Integer eventsInBufferAlarmLimit;
	private String smsLogin;
	private String smsPassword;
	private boolean notificateBufferOverflow;
	private String emailBufferNotification;
	private boolean executeVerifications;
	private String idCentralErrorReport;
	private String partitionErrorReport;
	/**
	 * Six independent flags named after event kinds in the operational-failure group; each
	 * defaults to false, and nothing in this class ties them to operationalFailureEnabled.
	 */
	private boolean operationalFailureNotifyAlarm;
	private boolean operationalFailureNotifyArm;
	private boolean operationalFailureNotifyUnarm;
	private boolean operationalFailureNotifyAutomaticTest;
	private boolean operationalFailureNotifyWithoutControl;
	private boolean operationalFailureNotifyPatrol;
	/**
	 * Long rather than long, so an unset company code is null, not zero.
	 */
	private Long cdEmpresa;
	private boolean excludeUsedCompanies;
	/**
	 * Stored independently of notificateKeepAliveFailures; nothing here requires one to be on for
	 * the other.
	 */
	private boolean restartSerialPortOnKeepAliveFailure;

	public String getEmailBufferNotification() {
		return emailBufferNotification;
	}

	public void setEmailBufferNotification(String emailBufferNotification) {
		this.emailBufferNotification = emailBufferNotification;
	}

	public boolean isEventNotificationEnabled() {
		return eventNotificationEnabled;
	}

	public void setEventNotificationEnabled(boolean eventNotificationEnabled) {
		this.eventNotificationEnabled = eventNotificationEnabled;
	}

	public String getSmsLogin() {
		return smsLogin;
	}

	public void setSmsLogin(String smsLogin) {
		this.smsLogin = smsLogin;
	}

	public String getSmsPassword() {
		return smsPassword;
	}

	public void setSmsPassword(String smsPassword) {
		this.smsPassword = smsPassword;
	}

	/**
	 * Returns the boxed value as stored, which is null if the setter was never called.
	 */
	public Integer getEventsInBufferAlarmLimit() {
		return eventsInBufferAlarmLimit;
	}

	public void setEventsInBufferAlarmLimit(Integer eventsInBufferAlarmLimit) {
		this.eventsInBufferAlarmLimit = eventsInBufferAlarmLimit;
	}

	public Integer getTimeLimitOperationalFailure() {
		return timeLimitOperationalFailure;
	}

	public void setTimeLimitOperationalFailure(Integer timeLimitOperationalFailure) {
		this.timeLimitOperationalFailure = timeLimitOperationalFailure;
	}

	public String getFirstEmailOperationalFailure() {
		return firstEmailOperationalFailure;
	}

	public void setFirstEmailOperationalFailure(String firstEmailOperationalFailure) {
		this.firstEmailOperationalFailure = firstEmailOperationalFailure;
	}

	public String getSecondEmailOperationalFailure() {
		return secondEmailOperationalFailure;
	}

	public void setSecondEmailOperationalFailure(String secondEmailOperationalFailure) {
		this.secondEmailOperationalFailure = secondEmailOperationalFailure;
	}

	public String getThirdEmailOperationalFailure() {
		return thirdEmailOperationalFailure;
	}

	public void setThirdEmailOperationalFailure(String thirdEmailOperationalFailure) {
		this.thirdEmailOperationalFailure = thirdEmailOperationalFailure;
	}

	public boolean isNotificateKeepAliveFailures() {
		return notificateKeepAliveFailures;
	}

	public void setNotificateKeepAliveFailures(boolean notificateKeepAliveFailures) {
		this.notificateKeepAliveFailures = notificateKeepAliveFailures;
	}

	public String getNotificationRecipientEmail() {
		return notificationRecipientEmail;
	}

	/**
	 * The parameter name differs from the field, but the value lands in
	 * notificationRecipientEmail, the field that getNotificationRecipientEmail returns.
	 */
	public void setNotificationRecipientEmail(String notificationEmail) {
		this.notificationRecipientEmail = notificationEmail;
	}

	public boolean isProcessEventsEnabled() {
		return processEventsEnabled;
	}

	public void setProcessEventsEnabled(boolean processEventsEnabled) {
		this.processEventsEnabled = processEventsEnabled;
	}

	public boolean isOperationalFailureEnabled() {
		return operationalFailureEnabled;
	}

	public void setOperationalFailureEnabled(boolean operationalFailureEnabled) {
		this.operationalFailureEnabled = operationalFailureEnabled;
	}

	public boolean isNotificateBufferOverflow() {
		return notificateBufferOverflow;
	}

	public void setNotificateBufferOverflow(boolean notificateBufferOverflow) {
		this.notificateBufferOverflow = notificateBufferOverflow;
	}

	public boolean isExecuteVerifications() {
		return executeVerifications;
	}

	/**
	 * Writes executeVerifications whatever the parameter is called; isExecuteVerifications reads
	 * it back.
	 */
	public void setExecuteVerifications(boolean iniciarVerificacoes) {
		this.executeVerifications = iniciarVerificacoes;
	}

	/**
	 * Both error-report values are Strings kept exactly as given; no parsing of the id or
	 * partition happens here.
	 */
	public String getIdCentralErrorReport() {
		return idCentralErrorReport;
	}

	public void setIdCentralErrorReport(String idCentralErrorReport) {
		this.idCentralErrorReport = idCentralErrorReport;
	}

	public String getPartitionErrorReport() {
		return partitionErrorReport;
	}

	/**
	 * The value is stored in partitionErrorReport, which getPartitionErrorReport returns.
	 */
	public void setPartitionErrorReport(String particaoErrorReport) {
		this.partitionErrorReport = particaoErrorReport;
	}

	public boolean isOperationalFailureNotifyAlarm() {
		return operationalFailureNotifyAlarm;
	}

	public void setOperationalFailureNotifyAlarm(boolean operationalFailureNotifyAlarm) {
		this.operationalFailureNotifyAlarm = operationalFailureNotifyAlarm;
	}

	public boolean isOperationalFailureNotifyArm() {
		return operationalFailureNotifyArm;
	}

	public void setOperationalFailureNotifyArm(boolean operationalFailureNotifyArm) {
		this.operationalFailureNotifyArm = operationalFailureNotifyArm;
	}

	public boolean isOperationalFailureNotifyUnarm() {
		return operationalFailureNotifyUnarm;
	}

	public void setOperationalFailureNotifyUnarm(boolean operationalFailureNotifyUnarm) {
		this.operationalFailureNotifyUnarm = operationalFailureNotifyUnarm;
	}

	public boolean isOperationalFailureNotifyAutomaticTest() {
		return operationalFailureNotifyAutomaticTest;
	}

	public void setOperationalFailureNotifyAutomaticTest(boolean operationalFailureNotifyAutomaticTest) {
		this.operationalFailureNotifyAutomaticTest = operationalFailureNotifyAutomaticTest;
	}

	public boolean isOperationalFailureNotifyWithoutControl() {
		return operationalFailureNotifyWithoutControl;
	}

	public void setOperationalFailureNotifyWithoutControl(boolean operationalFailureNotifyWithoutControl) {
		this.operationalFailureNotifyWithoutControl = operationalFailureNotifyWithoutControl;
	}

	public boolean isOperationalFailureNotifyPatrol() {
		return operationalFailureNotifyPatrol;
	}

	public void setOperationalFailureNotifyPatrol(boolean operationalFailureNotifyPatrol) {
		this.operationalFailureNotifyPatrol = operationalFailureNotifyPatrol;
	}

	public Long getCdEmpresa() {
		return cdEmpresa;
	}

	/**
	 * Accepts null; getCdEmpresa then returns null.
	 */
	public void setCdEmpresa(Long cdEmpresa) {
		this.cdEmpresa = cdEmpresa;
	}

	public boolean isExcludeUsedCompanies() {
		return excludeUsedCompanies;
	}

	public void setExcludeUsedCompanies(boolean excludeUsedCompanies) {
		this.excludeUsedCompanies = excludeUsedCompanies;
	}

	public boolean isRestartSerialPortOnKeepAliveFailure() {
		return restartSerialPortOnKeepAliveFailure;
	}

	public void setRestartSerialPortOnKeepAliveFailure(boolean restartSerialPortOnKeepAliveFailure) {
		this.restartSerialPortOnKeepAliveFailure = restartSerialPortOnKeepAliveFailure;
	}
}
