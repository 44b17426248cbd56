/*
 * Holds the configuration of one event code: its ids, texts, answer, shift, priority, type,
 * closing settings and a set of behaviour flags. Three getters combine their flag with
 * automaticTreatment: isGenerateEvent, isHideEvent and isAutomaticClosing. They report true only
 * when automatic treatment is also on, so clearing that flag turns off all three without losing
 * their stored values. usesCachedPhrase and hasValidZone derive answers from type and
 * auxiliaryType. clone gives a shallow copy that can then be changed independently through the
 * setters.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

public class EventCode implements Cloneable {

	/**
	 * Values for the closing type. The closingType field is a nullable Integer, and nothing in
	 * this class checks it against these constants.
	 */
	public static final int CLOSING_TYPE_BOTH = 0;
	public static final int CLOSING_TYPE_OLDER = 1;
	public static final int CLOSING_TYPE_NEWER = 2;

	private String id;

	private String description;

	private String defaultText;

	private Integer answer;

	private Integer shift;

	private Integer priority;

	private Integer type;

	private String closingCodeId;

	private boolean discartEvent;

	private boolean webAlarme;

	private boolean closeIfAlreadyTreated;

	/**
	 * Nullable; compare it with the CLOSING_TYPE_* constants through equals or intValue, not with
	 * ==.
	 */
	private Integer closingType;

	private int segundosAtrasoMostrarEstacao;

	private boolean allowAutoClosingWhenShifting;

	private boolean changeEventStatusOnReception;

	private Integer statusOnReception;

	private boolean generateEvent;

	private String generatedEvent;

	private boolean hideEvent;

	private boolean automaticClosing;

	/**
	 * Master switch read by the generateEvent, hideEvent and automaticClosing getters.
	 */
	private boolean automaticTreatment;

	private int auxiliaryType;
	
	private boolean sendToMonitoringAreaWhenInVacationsMode;
	
	private boolean sendToMonitoringAreaWhenInMaintenanceMode;
	
	private boolean notifyEvents;
	
	private boolean allowAutomaticDispatchPatrolCar;

	private boolean radioReception;

	private boolean exibirMosaicoDigifortAutomaticamente;

	public boolean isWebAlarme() {
		return webAlarme;
	}

	public void setWebAlarme(boolean webAlarme) {
		this.webAlarme = webAlarme;
	}

	public boolean isDiscartEvent() {
		return discartEvent;
	}

	public void setDiscartEvent(boolean discartEvent) {
		this.discartEvent = discartEvent;
	}

	public String getClosingCodeId() {
		return closingCodeId;
	}

	public void setClosingCodeId(String closingCodeId) {
		this.closingCodeId = closingCodeId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public Integer getAnswer() {
		return answer;
	}

	public void setAnswer(Integer answer) {
		this.answer = answer;
	}

	public Integer getShift() {
		return shift;
	}

	public void setShift(Integer shift) {
		this.shift = shift;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean isCloseIfAlreadyTreated() {
		return closeIfAlreadyTreated;
	}

	public void setCloseIfAlreadyTreated(boolean closeIfAlreadyTreated) {
		this.closeIfAlreadyTreated = closeIfAlreadyTreated;
	}

	public int getSegundosAtrasoMostrarEstacao() {
		return segundosAtrasoMostrarEstacao;
	}

	public void setSegundosAtrasoMostrarEstacao(int segundosAtrasoMostrarEstacao) {
		this.segundosAtrasoMostrarEstacao = segundosAtrasoMostrarEstacao;
	}

	/**
	 * Object.clone copies each field by value. Every field is a String, a boxed number or a
	 * primitive, so changing the copy's fields never touches the source. The class implements
	 * Cloneable, so the catch branch is not expected to run; if it did, the method would log the
	 * exception and return null.
	 */
	@Override
	public EventCode clone() {
		EventCode clone = null;

		try {
			clone = (EventCode) super.clone();
		}
		catch (CloneNotSupportedException ex) {
			LogUtils.logException(ex);
		}

		return clone;
	}

	public boolean isAllowAutoClosingWhenShifting() {
		return allowAutoClosingWhenShifting;
	}

	public void setAllowAutoClosingWhenShifting(boolean allowAutoClosingWhenShifting) {
		this.allowAutoClosingWhenShifting = allowAutoClosingWhenShifting;
	}

	public boolean isChangeEventStatusOnReception() {
		return changeEventStatusOnReception;
	}

	public void setChangeEventStatusOnReception(boolean changeEventStatusOnReception) {
		this.changeEventStatusOnReception = changeEventStatusOnReception;
	}

	public Integer getStatusOnReception() {
		return statusOnReception;
	}

	public void setStatusOnReception(Integer statusOnReception) {
		this.statusOnReception = statusOnReception;
	}

	public boolean isGenerateEvent() {
		// Example: generateEvent true with automaticTreatment false returns false. The stored flag
		// cannot be read alone.
		return generateEvent && isAutomaticTreatment();
	}

	public void setGenerateEvent(boolean generateEvent) {
		this.generateEvent = generateEvent;
	}

	public String getGeneratedEvent() {
		return generatedEvent;
	}

	public void setGeneratedEvent(String generatedEvent) {
		this.generatedEvent = generatedEvent;
	}

	public boolean isHideEvent() {
		// Gated by automaticTreatment in the same way as isGenerateEvent.
		return hideEvent && isAutomaticTreatment();
	}

	public void setHideEvent(boolean hideEvent) {
		this.hideEvent = hideEvent;
	}

	public Integer getClosingType() {
		return closingType;
	}

	public void setClosingType(Integer closingType) {
		this.closingType = closingType;
	}

	public boolean isAutomaticClosing() {
		// Gated by automaticTreatment in the same way as isGenerateEvent.
		return automaticClosing && isAutomaticTreatment();
	}

	public void setAutomaticClosing(boolean automaticClosing) {
		this.automaticClosing = automaticClosing;
	}

	public boolean isAutomaticTreatment() {
		return automaticTreatment;
	}

	public void setAutomaticTreatment(boolean automaticTreatment) {
		this.automaticTreatment = automaticTreatment;
	}

	public int getAuxiliaryType() {
		return auxiliaryType;
	}

	public void setAuxiliaryType(int auxiliaryType) {
		this.auxiliaryType = auxiliaryType;
	}
	
	/**
	 * Compares raw type codes 2 and 5 with auxiliaryType 0. For example, type 5 with auxiliaryType
	 * 0 gives true, and type 5 with auxiliaryType 2 gives false. A null type throws
	 * NullPointerException at intValue.
	 */
	public boolean usesCachedPhrase() {
		return (this.getType().intValue() == 2 || this.getType().intValue() == 5)
				&& this.getAuxiliaryType() == 0;
	}

	public boolean isSendToMonitoringAreaWhenInVacationsMode() {
		return sendToMonitoringAreaWhenInVacationsMode;
	}

	public void setSendToMonitoringAreaWhenInVacationsMode(
			boolean sendToMonitoringAreaWhenInVacationsMode) {
		this.sendToMonitoringAreaWhenInVacationsMode = sendToMonitoringAreaWhenInVacationsMode;
	}

	public boolean isNotifyEvents() {
		return notifyEvents;
	}

	public void setNotifyEvents(boolean notifyEvents) {
		this.notifyEvents = notifyEvents;
	}
	
	
	
	public boolean isAllowAutomaticDispatchPatrolCar() {
		return allowAutomaticDispatchPatrolCar;
	}

	public void setAllowAutomaticDispatchPatrolCar(
			boolean allowAutomaticDispatchPatrolCar) {
		this.allowAutomaticDispatchPatrolCar = allowAutomaticDispatchPatrolCar;
	}

	
	
	public boolean isRadioReception() {
		return radioReception;
	}

	public void setRadioReception(boolean radioReception) {
		this.radioReception = radioReception;
	}

	public boolean isExibirMosaicoDigifortAutomaticamente() {
		return exibirMosaicoDigifortAutomaticamente;
	}

	public void setExibirMosaicoDigifortAutomaticamente(boolean exibirMosaicoDigifortAutomaticamente) {
		this.exibirMosaicoDigifortAutomaticamente = exibirMosaicoDigifortAutomaticamente;
	}
	
	/**
	 * The parentheses make the auxiliary-type check apply only to WITHOUT_CONTROL. An ALARM or
	 * PATROL type is true whatever auxiliaryType holds. WITHOUT_CONTROL is true only with the ZONE
	 * auxiliary type. type must be non-null, because equals is called on it.
	 */
	public boolean hasValidZone() {
		return   type.equals(Enumeration.EventType.ALARM.getType()) 
			  || type.equals(Enumeration.EventType.PATROL.getType())
			  || ( type.equals(Enumeration.EventType.WITHOUT_CONTROL.getType()) 
				&& auxiliaryType == Enumeration.EventAuxliaryType.ZONE.getType().intValue() );
	}

	public boolean isSendToMonitoringAreaWhenInMaintenanceMode() {
		return sendToMonitoringAreaWhenInMaintenanceMode;
	}

	public void setSendToMonitoringAreaWhenInMaintenanceMode(
			boolean sendToMonitoringAreaWhenInMaintenanceMode) {
		this.sendToMonitoringAreaWhenInMaintenanceMode = sendToMonitoringAreaWhenInMaintenanceMode;
	}
}
