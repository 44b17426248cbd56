/*
 * Mutable holder for one monitored unit's settings and runtime state: identity, control and limit
 * flags, event timestamps, camera-server options and automatic-dispatch settings. Most members are
 * plain accessors, and only a few methods derive values from the stored fields. isValidEnabledUra
 * checks the response fields. The two CFTV URL helpers normalise the server string.
 * hasChangeReceptionLine compares an Event with the stored last line and receiver.
 * isAutomaticallyDispatch combines the dispatch fields with the caller-supplied currentTime, so
 * callers must fill lastArmTime and currentTime before asking for the commercial decision.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.AutomaticDispatchClientType;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;

import com.vividsolutions.jts.geom.Coordinate;

import java.util.Date;

/**
 * toString prints only id, idCompany, partitioned and partition, so log lines never show the CFTV
 * user, password or URA values held here.
 */
public class Central {
	
	/**
	 * Compared with clientType in isKiperClient. clientType is a primitive int that starts at 0,
	 * so a fresh instance never matches until setClientType(3) is called.
	 */
	public static final int KIPER_CLIENT_TYPE = 3;
	private Long idCustomer;
	private String id;
	private Long idModel;
	private boolean controled;
	private boolean timeControled;
	private boolean testControl;
	private boolean unarmedOutOfTimeControled;
	private boolean armedOutOfTimeControled;
	
	private Integer protocol;
	
	private Date testReceivedTime;
	private boolean armed;
	private Date x1EmissionTime;
	private Date x6EmissionTime;
	private Date seeWhenSet;
	private Date seeWhenUnset;
	private Date obsTime;
	private String obsTemp;
	private Integer x1Tmp;
	private Integer x1ProxyTemp;
	private boolean x2Disabled;
	/**
	 * Read by both getLastEventTime and isLastEventTime, which return the same Date reference.
	 */
	private Date lastEventTime;


	private boolean x1Variable;
	private boolean inMaintenance;
	private boolean inVacations;
	private boolean eventNotificationEnabled;
	private Long idCompany;
	private String companyName;
	private String city;
	private String address;
	private String neighborhood;
	private String state;
	private boolean updateTestTimeOnAnyEvent;
	private Long idCity;
	private Date creditsExpirationTime;
	private boolean trackingEnabled;
	private boolean partitioned;
	private String partition;
	private boolean uraX2Enabled;
	private boolean uraX5Enabled;
	private String response;
	private String coercionPassword;
	private String uraResponse;
	private String uraCoercionPassword;
	private boolean autoEnableTestControl;
	private boolean enableCustomProtocol;
	private boolean generateX4OnArm;
	private boolean generateX5OnDisarm;
	/**
	 * The limits are Integer and may be null, while the two counters are int and start at 0.
	 * Nothing in this class compares a counter with its limit or resets it; that is left to
	 * callers through the setters.
	 */
	private Integer daylyEventsLimit;
	private int numberOfEventsReceivedToday;
	private Integer perHourEventsLimit;
	private int numberOfEventsReceivedInHour;
	private boolean controlNumberOfEvents;
	private boolean x2Notificated;
	private Integer fusoHorario;
	
	private boolean controlaCFTV;
	private String servidorCFTV;
	private String portaCFTV;
	private boolean autenticaCFTV;
	private String usuarioCFTV;
	private String senhaCFTV;
	private String tiposEventosGravacaoImagens;
	private Integer tipoCFTV;
	private boolean communicationFailured;
	private String lineLastEvent;
	private String receiverLastEvent;
	/**
	 * Plain int code, tested only against KIPER_CLIENT_TYPE in this class.
	 */
	private int clientType;
	private AutomaticDispatchClientType automaticDispatchClientType;

	/**
	 * Read in minutes: isTimeToStartAutomaticallyDispatchExpired multiplies it by 60 before
	 * comparing it with seconds since the last arm. The getter maps null to 0.
	 */
	private Integer timeToAutomaticallyDispatchAfterArm;
	private Date lastArmTime;
	private Long attendanceZoneId;
	private boolean allowPatrolCarDispatch;
	/**
	 * A caller-supplied instant, not the system clock. isAutomaticallyDispatch reads it through
	 * getCurrentTime, so it must be set first whenever the commercial branch can be reached.
	 */
	private Date currentTime;
	/**
	 * Both coordinates are kept as text and converted only when getCoordinate is called.
	 */
	private String latitude;
	private String longitude;
	
	private boolean uraMySecurityX2;
	private boolean uraMySecurityX5;
	
	private boolean testeAutomaticoDescartarEventos;
	private boolean testeAutomaticoRadioDescartarEventos;
	
	private ServidorDigifort servidorDigifort;
	
	private boolean onDemandMonitoring;

	private boolean gravarTodasCameras;

	private String nomeMosaicoDigifort;

	private String estiloMosaicoDigifort;

	private boolean radioAutomaticTestFailured;
	
	private boolean x15Control;
	
	private boolean discardMotionDetectionEvent;

	private boolean recordWhenArmed;
	
	public boolean isAutoEnableTestControl() {
		return autoEnableTestControl;
	}

	public void setAutoEnableTestControl(boolean autoEnableTestControl) {
		this.autoEnableTestControl = autoEnableTestControl;
	}
	
	/**
	 * All three parts must hold. At least one of the four URA flags must be set, and uraResponse
	 * and uraCoercionPassword must both be non-null. String.matches must also match the whole
	 * string against [0-9]+, so "1234" passes while "", "12a4" and " 12" fail. The plain response
	 * and coercionPassword fields are not consulted.
	 */
	public boolean isValidEnabledUra(){
		return (isUraX2Enabled() || isUraX5Enabled() || isUraMySecurityX2() || isUraMySecurityX5()) && 
				this.getUraResponse() != null && 
				this.getUraResponse().matches("[0-9]+") && 
				getUraCoercionPassword() != null &&
				getUraCoercionPassword().matches("[0-9]+");
	}
	
	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getCoercionPassword() {
		return coercionPassword;
	}

	public void setCoercionPassword(String coercionPassword) {
		this.coercionPassword = coercionPassword;
	}

	public boolean isUraX2Enabled() {
		return uraX2Enabled;
	}

	public void setUraX2Enabled(boolean uraX2Enabled) {
		this.uraX2Enabled = uraX2Enabled;
	}

	public String getPartition() {
		return partition;
	}

	public void setPartition(String partition) {
		this.partition = partition;
	}

	public boolean isPartitioned() {
		return partitioned;
	}

	public void setPartitioned(boolean patitioned) {
		this.partitioned = patitioned;
	}

	public Date getLastEventTime(){
		return lastEventTime;
	}
	
	public boolean isTrackingEnabled() {
		return trackingEnabled;
	}

	
	public void setTrackingEnabled(boolean trackingEnabled) {
		this.trackingEnabled = trackingEnabled;
	}

	public Date getCreditsExpirationTime() {
		return creditsExpirationTime;
	}

	public void setCreditsExpirationTime(Date creditsExpirationTime) {
		this.creditsExpirationTime = creditsExpirationTime;
	}

	public Long getIdCity() {
		return idCity;
	}

	public void setIdCity(Long idCity) {
		this.idCity = idCity;
	}

	public boolean isUpdateTestTimeOnAnyEvent() {
		return updateTestTimeOnAnyEvent;
	}

	public void setUpdateTestTimeOnAnyEvent(boolean updateTestTimeOnAnyEvent) {
		this.updateTestTimeOnAnyEvent = updateTestTimeOnAnyEvent;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public boolean isEventNotificationEnabled() {
		return eventNotificationEnabled;
	}

	public void setEventNotificationEnabled(boolean eventNotificationEnabled) {
		this.eventNotificationEnabled = eventNotificationEnabled;
	}

	public Long getIdCompany() {
		return idCompany;
	}

	public void setIdCompany(Long idCompany) {
		this.idCompany = idCompany;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getIdModel() {
		return idModel;
	}

	public void setIdModel(Long idMode) {
		this.idModel = idMode;
	}

	public boolean isControled() {
		return controled;
	}

	public void setControled(boolean controled) {
		this.controled = controled;
	}

	public boolean isTimeControled() {
		return timeControled;
	}

	public void setTimeControled(boolean timeControled) {
		this.timeControled = timeControled;
	}

	public boolean isTestControl() {
		return testControl;
	}

	public void setTestControl(boolean testControl) {
		this.testControl = testControl;
	}

	public boolean isUnarmedOutOfTimeControled() {
		return unarmedOutOfTimeControled;
	}

	public void setUnarmedOutOfTimeControled(boolean unsetOutOfTimeControled) {
		this.unarmedOutOfTimeControled = unsetOutOfTimeControled;
	}

	public boolean isArmedOutOfTimeControled() {
		return armedOutOfTimeControled;
	}

	public void setArmedOutOfTimeControled(boolean setOutOfTimeControled) {
		this.armedOutOfTimeControled = setOutOfTimeControled;
	}

	public Integer getProtocol() {
		return protocol;
	}

	public void setProtocol(Integer protocol) {
		this.protocol = protocol;
	}

	public Date getTestReceivedTime() {
		return testReceivedTime;
	}

	public void setTestReceivedTime(Date testReceivedTime) {
		this.testReceivedTime = testReceivedTime;
	}

	public boolean isArmed() {
		return armed;
	}

	public void setArmed(boolean set) {
		this.armed = set;
	}

	public Date getX1EmissionTime() {
		return x1EmissionTime;
	}

	public void setX1EmissionTime(Date emissionTime) {
		this.x1EmissionTime = emissionTime;
	}

	public Date getX6EmissionTime() {
		return x6EmissionTime;
	}

	public void setX6EmissionTime(Date emissionTime) {
		this.x6EmissionTime = emissionTime;
	}

	public Date getSeeWhenSet() {
		return seeWhenSet;
	}

	public void setSeeWhenSet(Date seeWhenSet) {
		this.seeWhenSet = seeWhenSet;
	}

	public Date getSeeWhenUnset() {
		return seeWhenUnset;
	}

	public void setSeeWhenUnset(Date seeWhenUnset) {
		this.seeWhenUnset = seeWhenUnset;
	}

	public Date getObsTime() {
		return obsTime;
	}

	public void setObsTime(Date obsTime) {
		this.obsTime = obsTime;
	}

	public String getObsTemp() {
		return obsTemp;
	}

	public void setObsTemp(String obsTemp) {
		this.obsTemp = obsTemp;
	}

	public Integer getX1Tmp() {
		return x1Tmp;
	}

	public void setX1Tmp(Integer tmp) {
		this.x1Tmp = tmp;
	}

	public Integer getX1ProxyTemp() {
		return x1ProxyTemp;
	}

	public void setX1ProxyTemp(Integer proxyTemp) {
		this.x1ProxyTemp = proxyTemp;
	}

	public boolean isX2Disabled() {
		return x2Disabled;
	}

	public void setX2Disabled(boolean disabled) {
		this.x2Disabled = disabled;
	}



	public Date isLastEventTime() {
		return lastEventTime;
	}

	public void setLastEventTime(Date lastEventTime) {
		this.lastEventTime = lastEventTime;
	}

	public boolean isX1Variable() {
		return x1Variable;
	}

	public void setX1Variable(boolean variable) {
		this.x1Variable = variable;
	}

	public boolean isInMaintenance() {
		return inMaintenance;
	}

	public void setInMaintenance(boolean inMaintenance) {
		this.inMaintenance = inMaintenance;
	}

	public boolean isInVacations() {
		return inVacations;
	}

	public void setInVacations(boolean inVacations) {
		this.inVacations = inVacations;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getIdCustomer() {
		return idCustomer;
	}

	public void setIdCustomer(Long idCustomer) {
		this.idCustomer = idCustomer;
	}

	public boolean isEnableCustomProtocol() {
		return enableCustomProtocol;
	}

	public void setEnableCustomProtocol(boolean enableCustomProtocol) {
		this.enableCustomProtocol = enableCustomProtocol;
	}

	public boolean isGenerateX4OnArm() {
		return generateX4OnArm;
	}

	public void setGenerateX4OnArm(boolean generateX4OnArm) {
		this.generateX4OnArm = generateX4OnArm;
	}

	public boolean isGenerateX5OnDisarm() {
		return generateX5OnDisarm;
	}

	public void setGenerateX5OnDisarm(boolean generateX5OnDisarm) {
		this.generateX5OnDisarm = generateX5OnDisarm;
	}

	public boolean isUraX5Enabled() {
		return uraX5Enabled;
	}

	public void setUraX5Enabled(boolean uraX5Enabled) {
		this.uraX5Enabled = uraX5Enabled;
	}

	public String getUraResponse() {
		return uraResponse;
	}

	public void setUraResponse(String uraResponse) {
		this.uraResponse = uraResponse;
	}

	public String getUraCoercionPassword() {
		return uraCoercionPassword;
	}

	public void setUraCoercionPassword(String uraCoercionPassword) {
		this.uraCoercionPassword = uraCoercionPassword;
	}

	public Integer getDaylyEventsLimit() {
		return daylyEventsLimit;
	}

	public void setDaylyEventsLimit(Integer daylyEventsLimit) {
		this.daylyEventsLimit = daylyEventsLimit;
	}

	public int getNumberOfEventsReceivedToday() {
		return numberOfEventsReceivedToday;
	}

	public void setNumberOfEventsReceivedToday(int numberOfEventsReceivedToday) {
		this.numberOfEventsReceivedToday = numberOfEventsReceivedToday;
	}

	public Integer getPerHourEventsLimit() {
		return perHourEventsLimit;
	}

	public void setPerHourEventsLimit(Integer perHourEventsLimit) {
		this.perHourEventsLimit = perHourEventsLimit;
	}

	public int getNumberOfEventsReceivedInHour() {
		return numberOfEventsReceivedInHour;
	}

	public void setNumberOfEventsReceivedInHour(int numberOfEventsReceivedInHour) {
		this.numberOfEventsReceivedInHour = numberOfEventsReceivedInHour;
	}

	public boolean isControlNumberOfEvents() {
		return controlNumberOfEvents;
	}

	public void setControlNumberOfEvents(boolean controlNumberOfEvents) {
		this.controlNumberOfEvents = controlNumberOfEvents;
	}

	public boolean isX2Notificated() {
		return x2Notificated;
	}

	public void setX2Notificated(boolean x2Notificated) {
		this.x2Notificated = x2Notificated;
	}

	public Integer getFusoHorario() {
		return fusoHorario;
	}

	public void setFusoHorario(Integer fusoHorario) {
		this.fusoHorario = fusoHorario;
	}

	public boolean isControlaCFTV() {
		return controlaCFTV;
	}

	public void setControlaCFTV(boolean controlaCFTV) {
		this.controlaCFTV = controlaCFTV;
	}

	public String getServidorCFTV() {
		return servidorCFTV;
	}

	public void setServidorCFTV(String servidorCFTV) {
		this.servidorCFTV = servidorCFTV;
	}

	public String getPortaCFTV() {
		return portaCFTV;
	}

	public void setPortaCFTV(String portaCFTV) {
		this.portaCFTV = portaCFTV;
	}

	public boolean isAutenticaCFTV() {
		return autenticaCFTV;
	}

	public void setAutenticaCFTV(boolean autenticaCFTV) {
		this.autenticaCFTV = autenticaCFTV;
	}

	public String getUsuarioCFTV() {
		return usuarioCFTV;
	}

	public void setUsuarioCFTV(String usuarioCFTV) {
		this.usuarioCFTV = usuarioCFTV;
	}

	public String getSenhaCFTV() {
		return senhaCFTV;
	}

	public void setSenhaCFTV(String senhaCFTV) {
		this.senhaCFTV = senhaCFTV;
	}

	public String getTiposEventosGravacaoImagens() {
		return tiposEventosGravacaoImagens;
	}

	public void setTiposEventosGravacaoImagens(String tiposEventosGravacaoImagens) {
		this.tiposEventosGravacaoImagens = tiposEventosGravacaoImagens;
	}

	public Integer getTipoCFTV() {
		return tipoCFTV;
	}

	public void setTipoCFTV(Integer tipoCFTV) {
		this.tipoCFTV = tipoCFTV;
	}

	public String getServidorCFTVComHttp() {
		if (getServidorCFTV().toLowerCase().trim().startsWith("http://"))
			return getServidorCFTV().trim();
		else
			return "http://" + getServidorCFTV().trim();
	}
	
	public String getServidorCFTVSemHttp() {
		if (getServidorCFTV().toLowerCase().trim().startsWith("http://"))
			return getServidorCFTV().trim().substring(7);
		else
			return getServidorCFTV().trim();
	}

	public boolean isCommunicationFailured() {
		return communicationFailured;
	}

	public void setCommunicationFailured(boolean communicationFailured) {
		this.communicationFailured = communicationFailured;
	}

	public String getLineLastEvent() {
		return lineLastEvent;
	}

	public void setLineLastEvent(String lineLastEvent) {
		this.lineLastEvent = lineLastEvent;
	}

	public String getReceiverLastEvent() {
		return receiverLastEvent;
	}

	public void setReceiverLastEvent(String receiverLastEvent) {
		this.receiverLastEvent = receiverLastEvent;
	}

	/**
	 * Answers only; it does not store the event's values, so the caller must update lineLastEvent
	 * and receiverLastEvent afterwards or later events will keep reporting a change. The
	 * comparison uses equals between the stored strings and the event's values.
	 */
	public boolean hasChangeReceptionLine(Event ev) {
		
		// An event that lacks either the line number or the receptor number never counts as a
		// change and falls through to false.
		if (ev.getLineNumber() != null && ev.getReceptorNumber() != null){
			// A missing stored value counts as a change, so the first event carrying both numbers
			// returns true. With stored receiver "1" and line "2", an event with receptor "1" and
			// line "3" also returns true. An event with receptor "1" and line "2" returns false.
			if (getLineLastEvent() == null 
				|| getReceiverLastEvent() == null 
				|| !getLineLastEvent().equals(ev.getLineNumber())
				|| !getReceiverLastEvent().equals(ev.getReceptorNumber())){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Central{");
		sb.append("id=").append(id);
		sb.append(", idCompany=").append(idCompany);
		sb.append(", partitioned=").append(partitioned);
		sb.append(", partition=").append(partition);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Joins idCompany, the id padded by Utils.completeWithZeros to width 6, and partition with
	 * underscores. String concatenation turns a null idCompany or partition into the text "null",
	 * so an unpartitioned unit ends with "_null".
	 */
	public String getDigifortCameraName() {
		return getIdCompany() + "_" + getIdCentralWithSixChars() + "_" + getPartition();
	}

	private String getIdCentralWithSixChars() {
		return Utils.completeWithZeros(getId(), 6);
	}

	/**
	 * Receiver first, then a slash, then the line. Unset values appear as "null", so a unit with
	 * no event yet yields "null/null".
	 */
	public String getInfoLine() {
		
		return getReceiverLastEvent() + "/" + getLineLastEvent();
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public boolean isKiperClient() {
		return getClientType() == KIPER_CLIENT_TYPE;
	}

	public AutomaticDispatchClientType getAutomaticDispatchClientType() {
		return automaticDispatchClientType;
	}

	public void setAutomaticDispatchClientType(AutomaticDispatchClientType automaticDispatchClientType) {
		this.automaticDispatchClientType = automaticDispatchClientType;
	}

	/**
	 * Unboxing-safe default: an unset delay reads as 0 minutes, so a commercial unit becomes
	 * eligible as soon as any whole second has passed since lastArmTime.
	 */
	public Integer getTimeToAutomaticallyDispatchAfterArm() {
		return timeToAutomaticallyDispatchAfterArm == null ? 0 : timeToAutomaticallyDispatchAfterArm;
	}

	public void setTimeToAutomaticallyDispatchAfterArm(Integer timeToAutomaticallyDispatchAfterArm) {
		this.timeToAutomaticallyDispatchAfterArm = timeToAutomaticallyDispatchAfterArm;
	}

	public Date getLastArmTime() {
		return lastArmTime;
	}

	public void setLastArmTime(Date lastArmTime) {
		this.lastArmTime = lastArmTime;
	}

	public Long getAttendanceZoneId() {
		return attendanceZoneId;
	}

	public void setAttendanceZoneId(Long attendanceZoneId) {
		this.attendanceZoneId = attendanceZoneId;
	}

	public boolean isAllowPatrolCarDispatch() {
		return allowPatrolCarDispatch;
	}

	public void setAllowPatrolCarDispatch(boolean allowPatrolCarDispatch) {
		this.allowPatrolCarDispatch = allowPatrolCarDispatch;
	}

	/**
	 * Four gates come first: patrol dispatch allowed, not in maintenance, a non-null
	 * attendanceZoneId and a client type other than ENTERPRISE. A null client type passes the
	 * ENTERPRISE gate but matches none of the three categories, so the result is false. The
	 * categories are tried in order and short-circuit, so currentTime is consulted only when the
	 * unit is not a fixed residential on vacation.
	 */
	public boolean isAutomaticallyDispatch() {
		return isAllowPatrolCarDispatch() &&
				!isInMaintenance() &&
				getAttendanceZoneId() != null &&
				getAutomaticDispatchClientType() != AutomaticDispatchClientType.ENTERPRISE &&
				(
						isFixedResidentialOnVacation() ||
						(dispatchForCommertial(getCurrentTime())) ||
						isResidentialVacationer()
				);
	}

	/**
	 * A COMMERTIAL unit dispatches immediately while on vacation; otherwise it waits for the
	 * post-arm delay to expire.
	 */
	private boolean dispatchForCommertial(Date currentTime) {
		
		return getAutomaticDispatchClientType() == AutomaticDispatchClientType.COMMERTIAL && (isInVacations() || isTimeToStartAutomaticallyDispatchExpired(currentTime));
	}

	/**
	 * A null lastArmTime returns false before any time difference is computed. The test is strict.
	 * With a delay of 10 and an arm at 12:00, a currentTime of 12:10:00 gives 600 < 600, which is
	 * false. At 12:11:00 it gives 600 < 660, which is true.
	 */
	private boolean isTimeToStartAutomaticallyDispatchExpired(Date currentTime) {
		
		return getLastArmTime() != null && getTimeToAutomaticallyDispatchAfterArm() * 60 < getSecondsSinceLastArm(currentTime);
	}

	/**
	 * Passes lastArmTime first and currentTime second; the comparison above relies on the result
	 * growing as currentTime moves past the arm instant.
	 */
	private long getSecondsSinceLastArm(Date currentTime) {
		
		return DateUtils.differenceInSeconds(getLastArmTime(), currentTime);
	}

	/**
	 * Requires both the FIXED_RESIDENTIAL type and the vacation flag; outside vacation this
	 * category never dispatches.
	 */
	public boolean isFixedResidentialOnVacation() {
		
		return getAutomaticDispatchClientType() == AutomaticDispatchClientType.FIXED_RESIDENTIAL && isInVacations();
	}

	/**
	 * Depends only on the type: a RESIDENTIAL_VACATIONER passes regardless of inVacations,
	 * lastArmTime or currentTime, once the gates in isAutomaticallyDispatch hold.
	 */
	public boolean isResidentialVacationer() {
		
		return getAutomaticDispatchClientType() == AutomaticDispatchClientType.RESIDENTIAL_VACATIONER;
	}

	/**
	 * Returns the stored value as is, possibly null; this class never fills it from the clock.
	 */
	public Date getCurrentTime() {
		
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public String getLatitude() {
		
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Reads the latitude and longitude fields directly and leaves parsing and any handling of
	 * blank or null text to Utils.getCooodinate. A new JTS Coordinate is built on each call, so
	 * changing the strings takes effect on the next call.
	 */
	public Coordinate getCoordinate() {
		
		return Utils.getCooodinate(latitude, longitude);
	}

	public boolean isUraMySecurityX2() {
		return uraMySecurityX2;
	}

	public void setUraMySecurityX2(boolean uraMySecurityX2) {
		this.uraMySecurityX2 = uraMySecurityX2;
	}

	public boolean isUraMySecurityX5() {
		return uraMySecurityX5;
	}

	public void setUraMySecurityX5(boolean uraMySecurityX5) {
		this.uraMySecurityX5 = uraMySecurityX5;
	}

	public boolean isTesteAutomaticoDescartarEventos() {
		return testeAutomaticoDescartarEventos;
	}

	public void setTesteAutomaticoDescartarEventos(boolean testeAutomaticoDescartarEventos) {
		this.testeAutomaticoDescartarEventos = testeAutomaticoDescartarEventos;
	}

	public boolean isTesteAutomaticoRadioDescartarEventos() {
		return testeAutomaticoRadioDescartarEventos;
	}

	public void setTesteAutomaticoRadioDescartarEventos(boolean testeAutomaticoRadioDescartarEventos) {
		this.testeAutomaticoRadioDescartarEventos = testeAutomaticoRadioDescartarEventos;
	}

	/**
	 * Holds the camera-server object separately from the servidorCFTV, portaCFTV and credential
	 * strings above. Nothing in this class links or checks the two sets against each other.
	 */
	public ServidorDigifort getServidorDigifort() {
		return servidorDigifort;
	}

	public void setServidorDigifort(ServidorDigifort servidorDigifort) {
		this.servidorDigifort = servidorDigifort;
	}
	
	public boolean isOnDemandMonitoring() {
		return onDemandMonitoring;
	}

	public void setOnDemandMonitoring(boolean onDemandMonitoring) {
		this.onDemandMonitoring = onDemandMonitoring;
	}

	public boolean isGravarTodasCameras() {
		return gravarTodasCameras;
	}

	public void setGravarTodasCameras(boolean gravarTodasCameras) {
		this.gravarTodasCameras = gravarTodasCameras;
	}

	public String getNomeMosaicoDigifort() {
		return nomeMosaicoDigifort;
	}

	public void setNomeMosaicoDigifort(String nomeMosaicoDigifort) {
		this.nomeMosaicoDigifort = nomeMosaicoDigifort;
	}

	public String getEstiloMosaicoDigifort() {
		return estiloMosaicoDigifort;
	}

	public void setEstiloMosaicoDigifort(String estiloMosaicoDigifort) {
		this.estiloMosaicoDigifort = estiloMosaicoDigifort;
	}

	public boolean isRadioAutomaticTestFailured() {
		return radioAutomaticTestFailured;
	}

	public void setRadioAutomaticTestFailured(boolean radioAutomaticTestFailured) {
		this.radioAutomaticTestFailured = radioAutomaticTestFailured;
	}

	public boolean isX15Control() {
		return x15Control;
	}

	public void setX15Control(boolean x15Control) {
		this.x15Control = x15Control;
	}

	public boolean isDiscardMotionDetectionEvent() {
		return discardMotionDetectionEvent;
	}

	public void setDiscardMotionDetectionEvent(boolean discardMotionDetectionEvent) {
		this.discardMotionDetectionEvent = discardMotionDetectionEvent;
	}

	public boolean isRecordWhenArmed() {
		return recordWhenArmed;
	}

	public void setRecordWhenArmed(boolean recordWhenArmed) {
		this.recordWhenArmed = recordWhenArmed;
	}
}
