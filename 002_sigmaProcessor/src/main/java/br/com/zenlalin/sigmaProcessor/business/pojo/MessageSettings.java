/*
 * Holds one customer's notification settings and decides, through isNotificableEvent, whether a
 * given event should produce a message. The decision first checks the stored notificationMoment
 * against the caller's reception, closing and displacement flags. It then maps the event to an
 * index, either from the shape of its code (codes starting with 'X') or from its numeric event
 * type. Finally it reads the character at that index in the eventType string, where '1' means
 * notify. The remaining members are plain properties, plus a check for the LOG_TAG placeholder in
 * the e-mail template.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.MomentoNotificacao;
import br.com.zenlalin.sigmaProcessor.intelbras.amtmobile.AmtMobileDeviceType;

import java.util.Date;

public class MessageSettings {
	
    /**
     * Placeholder that containsLogInEmailTemplate looks for in the e-mail template.
     */
    public static final String LOG_TAG = "$log$";
    
    /**
     * Same tag with each dollar sign escaped, so it can be used as a regular expression (for
     * example with String.replaceAll), where a bare $ would act as an end-of-input anchor.
     */
    public static final String ESCAPED_LOG_TAG = "\\$log\\$";

    private Long            id;
    private String          idCustomer;
    private String          recipient;
    private String          email;
    private String          phoneNumber;
    private String          type;
    /**
     * Flag string indexed by isNotificableEvent: the character at each position from 0 to 14
     * enables ('1') or disables one kind of event. It must be long enough for every index that can
     * be chosen, or charAt throws.
     */
    private String          eventType;
    private String          daysToSendMessage;
    private Date            initialTime;
    private Date            finalTime;
    private boolean         active;
    private String          emailTemplate;
    private String          SMSTemplate;
    private String          MonitoringCompanyName;
    private String          ClientCompanyTradeName;
    private String          ClientCompanyCorporationName;
    private boolean         amtMobile;
    private String          idAmtMobile;
    private AmtMobileDeviceType amtMobileDeviceType;
    private boolean         notifyArmDisarm;
    private String          mySecurityTemplate;
    private boolean         monitoringOnDemand;
	/**
	 * Compared with MomentoNotificacao type values by the five private isNotificar... predicates.
	 * A value that matches none of them makes every gate false, so isNotificableEvent returns
	 * false.
	 */
	private int notificationMoment;

    public String getClientCompanyTradeName() {
        return ClientCompanyTradeName;
    }

    public void setClientCompanyTradeName(String clientCompanyTradeName) {
        ClientCompanyTradeName = clientCompanyTradeName;
    }

    public String getClientCompanyCorporationName() {
        return ClientCompanyCorporationName;
    }

    public void setClientCompanyCorporationName(String ClientCompanyCorporationName) {
        this.ClientCompanyCorporationName = ClientCompanyCorporationName;
    }

    public String getMonitoringCompanyName() {
        return MonitoringCompanyName;
    }

    public void setMonitoringCompanyName(String monitoringCompanyName) {
        this.MonitoringCompanyName = monitoringCompanyName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(String idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getDaysToSendMessage() {
        return daysToSendMessage;
    }

    public void setDaysToSendMessage(String daysToSendMessage) {
        this.daysToSendMessage = daysToSendMessage;
    }

    public Date getInitialTime() {
        return initialTime;
    }

    public void setInitialTime(Date initialTime) {
        this.initialTime = initialTime;
    }

    public Date getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(Date finalTime) {
        this.finalTime = finalTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getEmailTemplate() {
        return emailTemplate;
    }

    public void setEmailTemplate(String emailTemplate) {
        this.emailTemplate = emailTemplate;
    }

    public String getSMSTemplate() {
        return SMSTemplate;
    }

    public void setSMSTemplate(String SMSTemplate) {
        this.SMSTemplate = SMSTemplate;
    }
    
    /**
     * Each predicate below tests notificationMoment against one MomentoNotificacao value, and
     * isNotificableEvent combines them with the caller's flags.
     */
    private boolean isNotificarNoFechamento() {
		return getNotificationMoment() == MomentoNotificacao.NO_FECHAMENTO.getType();
	}
	
	private boolean isNotificarNoFechamentoComDeslocamento() {
		return getNotificationMoment() == MomentoNotificacao.NO_FECHAMENTO_DESLOCAMENTO.getType();
	}
	
	private boolean isNotificarNoFechamentoAlarme() {
		return getNotificationMoment() == MomentoNotificacao.NO_RECEBIMENTO_COM_FECHAMENTO_ALARME.getType();
	}
	
	private boolean isNotificarNoRecebimento() {
		return getNotificationMoment() == MomentoNotificacao.NO_RECEBIMENTO.getType();
	}
	
	private boolean isNotificarAlarmeFechamentoOutrosNoRecebimento() {
		return getNotificationMoment() == MomentoNotificacao.ALARME_NO_FECHAMENTO_SE_DESLOCADO_OUTROS_RECEBIMENTO.getType();
	}

    /**
     * Returns true only when the configured moment fits the caller's flags and the flag at the
     * chosen index is '1'. Example: with notificationMoment equal to NO_RECEBIMENTO and
     * recebimento true, code "X12" ends in '2' preceded by '1', so pos is 13 and the result is
     * getEventType().charAt(13) == '1'. eventCode must be non-empty. The int eventType parameter
     * is the numeric event kind and is unrelated to the String returned by getEventType().
     */
    public boolean isNotificableEvent(String eventCode, int eventType, boolean sentByDesktopOrDoesNotGoesToMonitoring, boolean wasDisplacement, boolean recebimento) {
    	boolean ret = false;
        int pos = -1;
        // One gate per moment. Under NO_RECEBIMENTO_COM_FECHAMENTO_ALARME, an alarm qualifies only
        // through sentByDesktopOrDoesNotGoesToMonitoring and a non-alarm only on recebimento.
        // Under ALARME_NO_FECHAMENTO_SE_DESLOCADO_OUTROS_RECEBIMENTO, an alarm qualifies only when
        // not on recebimento and displaced.
        boolean noFechamento = isNotificarNoFechamento() && sentByDesktopOrDoesNotGoesToMonitoring,
        		noRecebimento = isNotificarNoRecebimento() && recebimento,
        		noFechamentoAlarme = isNotificarNoFechamentoAlarme() && (isAlarm(eventType) && sentByDesktopOrDoesNotGoesToMonitoring || recebimento && !isAlarm(eventType)),
        		noFechamentoDeslocado = isNotificarNoFechamentoComDeslocamento() && wasDisplacement,
        		alarmeFechamentoOutrosNoRecebimento = isNotificarAlarmeFechamentoOutrosNoRecebimento() && 
        				(!recebimento && wasDisplacement && isAlarm(eventType) || recebimento && !isAlarm(eventType));
        // If no gate is open, pos stays -1 and the method returns false without looking at
        // eventCode.
        if (noFechamento || noRecebimento || noFechamentoAlarme || noFechamentoDeslocado || alarmeFechamentoOutrosNoRecebimento) {
	        // Codes starting with 'X' are mapped by their last character: '1' goes to 3, '3' to
	        // '9' go to 5 through 11, and '2' is resolved below.
	        if (eventCode.charAt(0) == 'X') {
	            switch (eventCode.charAt(eventCode.length() - 1)) {
	                case '1':
	                    pos = 3;
	                    break;
	                case '2':
	                    // A code ending in '2' is split by its second-to-last character. 'X' gives
	                    // 4, as in "XX2", or "X2" where that character is the leading X itself;
	                    // '1' gives 13; anything else leaves -1.
	                    char eventDiff = eventCode.charAt(eventCode.length() - 2);
	                    if (eventDiff == 'X') {
	                        pos = 4;
	                    } else if (eventDiff == '1') {
	                        pos = 13;
	                    }
	                    break;
	                case '3':
	                    pos = 5;
	                    break;
	                case '4':
	                    pos = 6;
	                    break;
	                case '5':
	                    pos = 7;
	                    break;
	                case '6':
	                    pos = 8;
	                    break;
	                case '7':
	                    pos = 9;
	                    break;
	                case '8':
	                    pos = 10;
	                    break;
	                case '9':
	                    pos = 11;
	                    break;
	                // Last characters outside '1' to '9' leave pos at -1, so the event is not
	                // notified.
	                default:
	                    break;
	            }
	        } else {
	            // Other codes are mapped from the numeric event type, and the helper re-checks the
	            // moment for alarms.
	            pos = getNotificationPositionByEventType(eventType, sentByDesktopOrDoesNotGoesToMonitoring, wasDisplacement, recebimento);
	        }
        }
        // -1 means unmapped or gated out; only a real index reads the flag string.
        if (pos > -1) {
            ret = getEventType().charAt(pos) == '1';
        }
        return ret;
    }
    
    private boolean isAlarm(int eventType) {
    	return eventType == Enumeration.EventType.ALARM.getType();
    }
    
    /**
     * Maps a numeric event type to its flag index: ALARM 0, AUTOMATIC_TEST 1, ARM and DISARM 2,
     * PATROL 12, WITHOUT_CONTROL 14, anything else -1.
     */
    private int getNotificationPositionByEventType(int eventType, boolean sentByDesktopOrDoesNotGoesToMonitoring, boolean wasDisplaced, boolean recebimento) {
        int pos = -1;
        Enumeration.EventType event = Enumeration.EventType.getEventType(eventType);
        switch (event) {
            case ALARM:
            	// These alarm gates are stricter than the ones in isNotificableEvent. The
            	// displacement moment also needs sentByDesktopOrDoesNotGoesToMonitoring, and since
            	// isAlarm is true in this case, the last gate reduces to !recebimento &&
            	// wasDisplaced.
            	boolean notificarNoRecebimento = isNotificarNoRecebimento() && recebimento,
            			notificarNoFechamento = isNotificarNoFechamento() && sentByDesktopOrDoesNotGoesToMonitoring,
            			notificarNoFechamentoAlarme = isNotificarNoFechamentoAlarme() && sentByDesktopOrDoesNotGoesToMonitoring,
            			notificarNoFechamentoDeslocamento = isNotificarNoFechamentoComDeslocamento() && sentByDesktopOrDoesNotGoesToMonitoring && wasDisplaced,
            			alarmeFechamentoOutrosNoRecebimento = isNotificarAlarmeFechamentoOutrosNoRecebimento() && 
            					(!recebimento && wasDisplaced && isAlarm(eventType) || recebimento && !isAlarm(eventType));
            	if (notificarNoRecebimento || notificarNoFechamento || notificarNoFechamentoAlarme || notificarNoFechamentoDeslocamento || alarmeFechamentoOutrosNoRecebimento) {
            		pos = 0;
            	} else {
            		pos = -1;
            	}
                break;
            case AUTOMATIC_TEST:
                pos = 1;
                break;
            case ARM:
            case DISARM:
                pos = 2;
                break;
            case WITHOUT_CONTROL:
                pos = 14;
                break;
            case PATROL:
                pos = 12;
                break;
            default:
                break;
        }
        return pos;
    }

    public boolean isAmtMobile() {
        return amtMobile;
    }

    public void setAmtMobile(boolean amtMobile) {
        this.amtMobile = amtMobile;
    }

    public String getIdAmtMobile() {
        return idAmtMobile;
    }

    public void setIdAmtMobile(String idAmtMobile) {
        this.idAmtMobile = idAmtMobile;
    }

    public AmtMobileDeviceType getAmtMobileDeviceType() {
        return amtMobileDeviceType;
    }

    public void setAmtMobileDeviceType(AmtMobileDeviceType type) {
        this.amtMobileDeviceType = type;
    }

    public boolean isNotifyArmDisarm() {
        return notifyArmDisarm;
    }

    public void setNotifyArmDisarm(boolean notifyArmDisarm) {
        this.notifyArmDisarm = notifyArmDisarm;
    }

    public String getMySecurityTemplate() {
        return mySecurityTemplate;
    }

    public void setMySecurityTemplate(String mySecurityTemplate) {
        this.mySecurityTemplate = mySecurityTemplate;
    }

    public boolean isMonitoringOnDemand() {
        return monitoringOnDemand;
    }

    public void setMonitoringOnDemand(boolean monitoringOnDemand) {
        this.monitoringOnDemand = monitoringOnDemand;
    }

    public int getNotificationMoment() {
        return notificationMoment;
    }

    public void setNotificationMoment(int notificationMoment) {
        this.notificationMoment = notificationMoment;
    }
    
    /**
     * True when an e-mail template is set and contains the literal LOG_TAG; a null template gives
     * false.
     */
    public boolean containsLogInEmailTemplate() {
    	return getEmailTemplate() != null && getEmailTemplate().contains(LOG_TAG);
    }
}
