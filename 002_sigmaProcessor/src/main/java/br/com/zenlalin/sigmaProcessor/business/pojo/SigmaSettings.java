/*
 * Holds one set of processor settings in memory: on/off flags for event handling, connection
 * details for mail, SMS, the URA database, SigmaX replication and Digifort, and many text and
 * number options. Apart from five members, each accessor pair reads or writes a single field as it
 * is, with no checks. The five that derive a value are getUraTempoLimiteTratamentoEvento
 * (substitutes 5 for null), getNotificationSenderDescription, getSigmaXBaseUrl, and
 * isEventNotificationEnabled and isNotificationEnabled, which compute the same OR of three flags.
 * There is no constructor, so a new instance starts with every boolean false, every int 0 and
 * every object field null until its setters are called, and the derived getters read whatever the
 * setters last stored.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

/**
 * Silences compiler warnings about members never read in this class and about methods that could
 * be declared static; it does not change what any member does.
 */
@SuppressWarnings({ "unused", "static-method" })
public class SigmaSettings {
    
    // Priority grouping is stored in this field and again in groupByPriority further down; the two
    // are separate fields with separate accessor pairs, so setting one leaves the other unchanged.
    private boolean groupEventsByPriority;
    // Differs from the next field only by the X and the lowercase c, and each has its own
    // accessors whose names copy that spelling exactly, so callers must pick the right one by
    // name.
    private boolean openedXEventcontroled;
    private boolean openedEventControled;
    private boolean techControled;
    // The x1 to x7 flags are independent booleans that start false; each has one is/set pair and
    // none of them reads or changes another.
    private boolean x1Controled;
    private boolean x2Controled;
    private boolean x3Controled;
    private boolean x4Controled;
    private boolean x5Controled;
    private boolean x6Controled;
    private boolean x7Controled;
    
    // Plain flag with no link to the x2Controled flag above; setting one has no effect on the
    // other.
    private boolean automaticClosingX2OnArm;
    private boolean duplicatedCentralCodeAllowed;
    
    // Mail server group: smtpPort is an Integer and stays null until set, so a caller that unboxes
    // it must check for null first, or Java throws NullPointerException.
    private String smtpHost;
    private Integer smtpPort;
    // sslEnabled and the tlsEnabled field further down are two separate flags; nothing here stops
    // both from being true at once.
    private boolean sslEnabled;
    private boolean smtpAuthenticationEnabled;
    private String smtpUser;
    // Kept as a plain String and handed back by its getter exactly as stored.
    private String smtpPassword;
    
    // Sender email and name are joined by getNotificationSenderDescription, which needs both to be
    // non-null to produce the combined form.
    private String notificationSenderEmail;
    private String notificationSenderName;
    
    // Nullable Long, so a caller that unboxes it must handle null before any arithmetic.
    private Long outOfCreditsPeriod;
    // A java.util.Date is mutable, and its setter stores the reference it is given, so a caller
    // that changes that Date later also changes what this getter returns.
    private Date outOfCreditsNotificationTime;
    private boolean cleanTemporaryObservations;
    
    private boolean trackingEnabled;
    
    private boolean uraX2Enabled;
    private boolean uraX5Enabled;
    // Integer wrapper, null until set; a caller that uses it as a count must treat null
    // separately.
    private Integer numberLinesUraAvaliable;
    // The uraFrase strings are independent text settings with plain accessors; each stays null
    // until its setter is called.
    private String uraFraseNinguemAtende;
    private String uraFraseTelefoneInvalido;
    private String uraFraseSenhaInvalida;
    private String uraFraseSenhaCoacaoInformada;
    private String uraFraseHoraX2Invalida;
    private String uraFraseHoraX2Valida;
    private String uraFraseTelefoneOcupado;
    private String uraFraseClienteNaoResponde;
    private String uraFraseX5SenhaValida;
    // The URA server, database name, user and password are stored separately; no member here
    // assembles them into a connection string.
    private String uraServer;
    private String uraDatabase;
    private String uraDatabaseUser;
    private String uraDatabasePassword;
    // Stored as a Long, unlike smtpPort and sigmaXPort (Integer) and portDigifort (int); callers
    // must use the matching type when they pass it on.
    private Long uraServerPort;
    // Nullable Long and String pair; the id and the name are set independently and nothing here
    // keeps them consistent.
    private Long uraIdColaborador;
    private String uraColaboradorNome;
    // The raw field may be null; its getter never returns null because it substitutes 5, so a
    // stored null and a stored 5 look the same to callers.
    private Integer uraTempoLimiteTratamentoEvento;
    private String uraUrlWS;
    private String urlSigmaWS;
    // Primitive int, so it reads 0 until set, and there is no way to tell an unset value from a
    // stored 0.
    private int uraTipoIntegracao;
    // Same mutable-Date rule as outOfCreditsNotificationTime: the setter keeps the caller's object
    // rather than a copy.
    private Date horaAtual;
    
    // Plain flag read through isEnableCustomProtocol; this class gives it no other meaning.
    private boolean enableCustomProtocol;
    private boolean generateX4OnArm;
    private boolean generateX5OnDisarm;
    
    private boolean groupEvents;
    private boolean enableDelayShowingEvents;
    
    // This switch and the two limits below are stored independently; nothing here enforces the
    // limits or checks that the daily limit is at least the hourly one.
    private boolean controlNumberOfEvents;
    // Both limits are ints that read 0 until set; the field name keeps the spelling dayly, which
    // its accessors copy.
    private int daylyEventsLimit;
    private int perHourEventsLimit;
    
    // A timezone flag separate from habilitarFusoHorario and fusoHorario below; each has its own
    // accessors and none affects the others.
    private boolean timeZoneEnabled;
    
    private boolean monitorarViaturas;
    // Primitive int, 0 until set; it is stored apart from monitorarViaturas and read even when
    // that flag is false.
    private int tempoFalhaKeepAliveViaturas;
    
    private boolean biEnabled;
    
    private boolean generateX3inVacationsMode;
    
    // Email, SMS and the pushNotificationEnabled field further down are the three inputs OR-ed by
    // isEventNotificationEnabled and isNotificationEnabled.
    private boolean emailNotificationEnabled;
    private boolean smsNotificationEnabled;
    
    // SMS credentials; smsUrl, smsSessionId, smsOperator and smsMessageMaxSize further down are
    // further SMS settings with their own accessors.
    private String smsLogin;
    private String smsPassword;
    private String tokenSMS;
    
    private boolean notificateFirstX2Only;
    private boolean habilitarFusoHorario;
    // Nullable Integer; a caller that applies it as an offset must check for null before unboxing.
    private Integer fusoHorario;
    
    private boolean converter4x2Bosch;
    private boolean gravarImagensDGuard;
    private boolean notificateEventsWithManagementLog;
    private String emailDestinationManagementLogNotification;
    
    // The protocol, host, port and context fields below are joined by getSigmaXBaseUrl; the
    // replication flag, access key and master company id are not part of that URL.
    private boolean sigmaXReplicationEnabled;
    private String sigmaXAccessKey;
    private Integer sigmaXMasterCompanyId;
    private String sigmaXHost;
    private Integer sigmaXPort;
    private String sigmaXContext;
    private String sigmaXProtocol;
    // Integer that may be null, unlike smsMessageMaxSize, which is a primitive int.
    private Integer smsOperator;
    
    private boolean pushNotificationEnabled;
    
    // Three independent flags; each pairs a generated event type with an event type already being
    // treated, as their names show.
    private boolean generateX2WithX5BeingTreated;
    private boolean generateX2WithX2BeingTreated;
    private boolean generateX5WithX5BeingTreated;
    
    private boolean groupEventsByType; 
    
    private boolean generateX2X3ToAccountsWithCommunicationFailure;
    private boolean generateLineChangeEvent;
    
    // Digifort settings: portDigifort is an int, so an unset port reads 0 rather than null.
    private boolean integrateDigifort;    
    private String ipDigifort;    
    private int portDigifort;    
    private String userDigifort;
    private String passwordDigifort;
    private boolean receiveDigifortEvents;
    
    private boolean enableCallingWebService;
    
    private boolean tlsEnabled;
    
    private boolean boschLineInAuxiliary;
    
    // Dispatch switch plus three nullable Integer timers; no member here compares the timers with
    // one another or with this flag.
    private boolean enableAutomaticDispatch;
    private Integer timeToSendToMonitoringIfDispatchIsNotStarted;
    private Integer timeToSendToMonitoringIfPatrolCarDoesNotArrive;
    private Integer timeToSendToMonitoringIfAttendanceIsNotFinished;
    
    // Three independent flags with one accessor pair each.
    private boolean generateXda1;
    private boolean generateXda2;
    private boolean generateXda3;
    
    // Nullable Integer, so callers must check for null before unboxing it.
    private Integer timeToAutomaticallyDispatchForEnterpriseClients;
    
    private boolean integrationUraMySecurity;
    
    private boolean utilizarEmailCadastradoNaEmpresa;
    
    private String smsUrl;
    private String smsSessionId;
    
    private boolean radioAutomaticTestEnabled;
    
    private String telefoneRemetenteSMS;
    
    private boolean exibirMosaicoDigifortAutomaticamente;
    
    private boolean groupEventsByZone;
    private boolean groupWithHiddenEvent;
    
    private boolean groupByPriority;
    
    private boolean considerVacationModeAsArmed;
    
    private boolean generateX2X5EvenWithScheduleControlDisabled;
    
    // Primitive int that reads 0 until set; nothing here rejects negative or zero sizes.
    private int smsMessageMaxSize;
    
    private String mySecurityPanicEventCode;
    
    private boolean callOnlyToTheUserWhoDisarmedOutOfSchedule;
    
    // Plain flag with a getter and setter and no other logic here.
    private boolean notUpdateLastReceivedEventDateWhenEventDiscarded;

    // The sender phone number is stored and returned as given, with no format check.
    public String getTelefoneRemetenteSMS() {
        return telefoneRemetenteSMS;
    }

    // Only setter in this class whose parameter is final; that only stops the body from
    // reassigning it and does not change what is stored.
    public void setTelefoneRemetenteSMS(final String telefoneRemetenteSMS) {
        this.telefoneRemetenteSMS = telefoneRemetenteSMS;
    }

    public Date getHoraAtual() {
        return horaAtual;
    }

    // Keeps the caller's Date object, so later changes to that object show up here.
    public void setHoraAtual(Date horaAtual) {
        this.horaAtual = horaAtual;
    }

    // May return null, because the Integer field has no default.
    public Integer getNumberLinesUraAvaliable() {
        return numberLinesUraAvaliable;
    }

    public void setNumberLinesUraAvaliable(Integer numberLinesUraAvaliable) {
        this.numberLinesUraAvaliable = numberLinesUraAvaliable;
    }

    public boolean isUraX2Enabled() {
        return uraX2Enabled;
    }

    // Writes only uraX2Enabled even though the parameter is named uraEnabled; uraX5Enabled is set
    // only through setUraX5Enabled.
    public void setUraX2Enabled(boolean uraEnabled) {
        this.uraX2Enabled = uraEnabled;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public boolean isX2Controled() {
        return x2Controled;
    }

    // The parameter is named controled in each xN setter, but each one writes only its own
    // numbered field.
    public void setX2Controled(boolean controled) {
        this.x2Controled = controled;
    }

    public boolean isX3Controled() {
        return x3Controled;
    }

    public void setX3Controled(boolean controled) {
        this.x3Controled = controled;
    }

    public boolean isCleanTemporaryObservations() {
        return cleanTemporaryObservations;
    }

    public void setCleanTemporaryObservations(boolean cleanTemporaryObservations) {
        this.cleanTemporaryObservations = cleanTemporaryObservations;
    }

    // Returns the stored Long, which may be null.
    public Long getOutOfCreditsPeriod() {
        return outOfCreditsPeriod;
    }

    public void setOutOfCreditsPeriod(Long outOfCreditsPeriod) {
        this.outOfCreditsPeriod = outOfCreditsPeriod;
    }

    public Date getOutOfCreditsNotificationTime() {
        return outOfCreditsNotificationTime;
    }

    // Stores the given Date reference as it is.
    public void setOutOfCreditsNotificationTime(Date outOfCreditsNotificationTime) {
        this.outOfCreditsNotificationTime = outOfCreditsNotificationTime;
    }

    public String getNotificationSenderEmail() {
        return notificationSenderEmail;
    }

    public void setNotificationSenderEmail(String notificationSenderEmail) {
        this.notificationSenderEmail = notificationSenderEmail;
    }

    public boolean isDuplicatedCentralCodeAllowed() {
        return duplicatedCentralCodeAllowed;
    }

    public void setDuplicatedCentralCodeAllowed(boolean duplicatedCentralCodeAllowed) {
        this.duplicatedCentralCodeAllowed = duplicatedCentralCodeAllowed;
    }

    public boolean isX5Controled() {
        return x5Controled;
    }

    public void setX5Controled(boolean controled) {
        this.x5Controled = controled;
    }

    public boolean isAutomaticClosingX2OnArm() {
        return automaticClosingX2OnArm;
    }

    public void setAutomaticClosingX2OnArm(boolean automaticClosingX2OnArm) {
        this.automaticClosingX2OnArm = automaticClosingX2OnArm;
    }

    public boolean isX4Controled() {
        return x4Controled;
    }

    public void setX4Controled(boolean controled) {
        this.x4Controled = controled;
    }

    public boolean isOpenedXEventcontroled() {
        return openedXEventcontroled;
    }

    public void setOpenedXEventcontroled(boolean openedXEventcontroled) {
        this.openedXEventcontroled = openedXEventcontroled;
    }

    public boolean isOpenedEventControled() {
        return openedEventControled;
    }

    public void setOpenedEventControled(boolean openedEventControled) {
        this.openedEventControled = openedEventControled;
    }

    public boolean isTechControled() {
        return techControled;
    }

    public void setTechControled(boolean techControled) {
        this.techControled = techControled;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    // Returns null when no port was set; unboxing that result into an int throws
    // NullPointerException.
    public Integer getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public boolean isSmtpAuthenticationEnabled() {
        return smtpAuthenticationEnabled;
    }

    public void setSmtpAuthenticationEnabled(boolean smtpAuthenticationEnabled) {
        this.smtpAuthenticationEnabled = smtpAuthenticationEnabled;
    }

    public String getSmtpUser() {
        return smtpUser;
    }

    public void setSmtpUser(String smtpUser) {
        this.smtpUser = smtpUser;
    }

    public String getSmtpPassword() {
        return smtpPassword;
    }

    // Stores the password string without change.
    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }

    public boolean isX6Controled() {
        return x6Controled;
    }

    public void setX6Controled(boolean controled) {
        this.x6Controled = controled;
    }

    public boolean isX1Controled() {
        return x1Controled;
    }

    public void setX1Controled(boolean controled) {
        this.x1Controled = controled;
    }

    public String getUraFraseNinguemAtende() {
        return uraFraseNinguemAtende;
    }

    public void setUraFraseNinguemAtende(String uraFraseNinguemAtende) {
        this.uraFraseNinguemAtende = uraFraseNinguemAtende;
    }

    public String getUraFraseTelefoneInvalido() {
        return uraFraseTelefoneInvalido;
    }

    public void setUraFraseTelefoneInvalido(String uraFraseTelefoneInvalido) {
        this.uraFraseTelefoneInvalido = uraFraseTelefoneInvalido;
    }

    public String getUraFraseSenhaInvalida() {
        return uraFraseSenhaInvalida;
    }

    public void setUraFraseSenhaInvalida(String uraFraseSenhaInvalida) {
        this.uraFraseSenhaInvalida = uraFraseSenhaInvalida;
    }

    public String getUraFraseSenhaCoacaoInformada() {
        return uraFraseSenhaCoacaoInformada;
    }

    public void setUraFraseSenhaCoacaoInformada(String uraFraseSenhaCoacaoInformada) {
        this.uraFraseSenhaCoacaoInformada = uraFraseSenhaCoacaoInformada;
    }

    public String getUraFraseHoraX2Invalida() {
        return uraFraseHoraX2Invalida;
    }

    public void setUraFraseHoraX2Invalida(String uraFraseHoraX2Invalida) {
        this.uraFraseHoraX2Invalida = uraFraseHoraX2Invalida;
    }

    public String getUraFraseHoraX2Valida() {
        return uraFraseHoraX2Valida;
    }

    public void setUraFraseHoraX2Valida(String uraFraseHoraX2Valida) {
        this.uraFraseHoraX2Valida = uraFraseHoraX2Valida;
    }

    public String getUraFraseTelefoneOcupado() {
        return uraFraseTelefoneOcupado;
    }

    public void setUraFraseTelefoneOcupado(String uraFraseTelefoneOcupado) {
        this.uraFraseTelefoneOcupado = uraFraseTelefoneOcupado;
    }

    public String getUraFraseClienteNaoResponde() {
        return uraFraseClienteNaoResponde;
    }
    
    public void setUraFraseClienteNaoResponde(String uraFraseClienteNaoResponde) {
        this.uraFraseClienteNaoResponde = uraFraseClienteNaoResponde;
    }

    public String getUraServer() {
        return uraServer;
    }

    public void setUraServer(String uraServer) {
        this.uraServer = uraServer;
    }

    public String getUraDatabase() {
        return uraDatabase;
    }

    public void setUraDatabase(String uraDatabase) {
        this.uraDatabase = uraDatabase;
    }

    public String getUraDatabaseUser() {
        return uraDatabaseUser;
    }

    public void setUraDatabaseUser(String uraDatabaseUser) {
        this.uraDatabaseUser = uraDatabaseUser;
    }

    public String getUraDatabasePassword() {
        return uraDatabasePassword;
    }

    public void setUraDatabasePassword(String uraDatabasePassword) {
        this.uraDatabasePassword = uraDatabasePassword;
    }

    public Long getUraIdColaborador() {
        return uraIdColaborador;
    }

    public void setUraIdColaborador(Long uraIdColaborador) {
        this.uraIdColaborador = uraIdColaborador;
    }

    public String getUraFraseX5SenhaValida() {
        return uraFraseX5SenhaValida;
    }

    public void setUraFraseX5SenhaValida(String uraFraseX5SenhaValida) {
        this.uraFraseX5SenhaValida = uraFraseX5SenhaValida;
    }

    public Long getUraServerPort() {
        return uraServerPort;
    }

    public void setUraServerPort(Long uraServerPort) {
        this.uraServerPort = uraServerPort;
    }

    public String getUraColaboradorNome() {
        return uraColaboradorNome;
    }

    public void setUraColaboradorNome(String uraColaboradorNome) {
        this.uraColaboradorNome = uraColaboradorNome;
    }

    public boolean isEnableCustomProtocol() {
        return this.enableCustomProtocol;
    }

    public void setEnableCustomProtocol(boolean enableCustomProtocol) {
        this.enableCustomProtocol = enableCustomProtocol;
    }

    public boolean isX7Controled() {
        return x7Controled;
    }

    public void setX7Controled(boolean x7Controled) {
        this.x7Controled = x7Controled;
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

    // Independent of isUraX2Enabled; each reads its own field.
    public boolean isUraX5Enabled() {
        return uraX5Enabled;
    }

    public void setUraX5Enabled(boolean uraX5Enabled) {
        this.uraX5Enabled = uraX5Enabled;
    }

    // Never returns null: if the field is null it returns 5, otherwise the stored value, so after
    // setUraTempoLimiteTratamentoEvento(null) this returns 5, and after
    // setUraTempoLimiteTratamentoEvento(12) it returns 12.
    public Integer getUraTempoLimiteTratamentoEvento() {
        // intValue() unboxes the stored value and the result is boxed again to Integer, so the
        // returned object is equal to the stored one but not necessarily the same instance.
        return uraTempoLimiteTratamentoEvento != null ? uraTempoLimiteTratamentoEvento.intValue() : 5;
    }

    // Accepts null, which makes the getter fall back to 5 again.
    public void setUraTempoLimiteTratamentoEvento(Integer uraTempoLimiteTratamentoEvento) {
        this.uraTempoLimiteTratamentoEvento = uraTempoLimiteTratamentoEvento;
    }
    
    public String getUraUrlWS() {
        return uraUrlWS;
    }

    public void setUraUrlWS(String uraUrlWS) {
        this.uraUrlWS = uraUrlWS;
    }

    public String getUrlSigmaWS() {
        return urlSigmaWS;
    }

    public void setUrlSigmaWS(String urlSigmaWS) {
        this.urlSigmaWS = urlSigmaWS;
    }

    // Returns 0 until set, because the field is a primitive int.
    public int getUraTipoIntegracao() {
        return uraTipoIntegracao;
    }

    public void setUraTipoIntegracao(int uraTipoIntegracao) {
        this.uraTipoIntegracao = uraTipoIntegracao;
    }

    public boolean isGroupEvents() {
        return this.groupEvents;
    }

    public void setGroupEvents(boolean groupEvents) {
        this.groupEvents = groupEvents;
    }

    public boolean isEnableDelayShowingEvents() {
        return enableDelayShowingEvents;
    }

    public void setEnableDelayShowingEvents(boolean enableDelayShowingEvents) {
        this.enableDelayShowingEvents = enableDelayShowingEvents;
    }

    // Returns 0 until set; this class gives 0 no special meaning.
    public int getDaylyEventsLimit() {
        return this.daylyEventsLimit;
    }

    public void setDaylyEventsLimit(int daylyEventsLimit) {
        this.daylyEventsLimit = daylyEventsLimit;
    }

    public int getPerHourEventsLimit() {
        return perHourEventsLimit;
    }

    public void setPerHourEventsLimit(int perHourEventsLimit) {
        this.perHourEventsLimit = perHourEventsLimit;
    }

    public boolean isControlNumberOfEvents() {
        return controlNumberOfEvents;
    }

    public void setControlNumberOfEvents(boolean controlNumberOfEvents) {
        this.controlNumberOfEvents = controlNumberOfEvents;
    }

    public boolean isTimeZoneEnabled() {
        return this.timeZoneEnabled;
    }

    public void setTimeZoneEnabled(boolean timeZoneEnabled) {
        this.timeZoneEnabled = timeZoneEnabled;
    }

    public boolean isMonitorarViaturas() {
        return monitorarViaturas;
    }

    public void setMonitorarViaturas(boolean monitorarViaturas) {
        this.monitorarViaturas = monitorarViaturas;
    }

    // Returns 0 until set.
    public int getTempoFalhaKeepAliveViaturas() {
        return this.tempoFalhaKeepAliveViaturas;
    }

    public void setTempoFalhaKeepAliveViaturas(int tempoFalhaKeepAliveViaturas) {
        this.tempoFalhaKeepAliveViaturas = tempoFalhaKeepAliveViaturas;
    }

    public boolean isBiEnabled() {
        return biEnabled;
    }

    public void setBiEnabled(boolean biEnabled) {
        this.biEnabled = biEnabled;
    }

    public boolean isGenerateX3inVacationsMode() {
        return generateX3inVacationsMode;
    }

    public void setGenerateX3inVacationsMode(boolean generateX3inVacationsMode) {
        this.generateX3inVacationsMode = generateX3inVacationsMode;
    }

    public boolean isEmailNotificationEnabled() {
        return emailNotificationEnabled;
    }

    public void setEmailNotificationEnabled(boolean emailNotificationEnabled) {
        this.emailNotificationEnabled = emailNotificationEnabled;
    }

    public boolean isSmsNotificationEnabled() {
        return smsNotificationEnabled;
    }

    public void setSmsNotificationEnabled(boolean smsNotificationEnabled) {
        this.smsNotificationEnabled = smsNotificationEnabled;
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

    public String getTokenSMS() {
        return tokenSMS;
    }

    public void setTokenSMS(String tokenSMS) {
        this.tokenSMS = tokenSMS;
    }

    // True if at least one of email, SMS or push notification is on; with all three false it
    // returns false. It evaluates the same expression as isNotificationEnabled, so the two always
    // agree.
    public boolean isEventNotificationEnabled() {
        return isEmailNotificationEnabled() || isSmsNotificationEnabled() || isPushNotificationEnabled();
    }

    public boolean isNotificateFirstX2Only() {
        return notificateFirstX2Only;
    }

    // The parameter name sendFirstX2Only differs from the field, but the value goes straight into
    // notificateFirstX2Only.
    public void setNotificateFirstX2Only(boolean sendFirstX2Only) {
        this.notificateFirstX2Only = sendFirstX2Only;
    }

    public boolean isHabilitarFusoHorario() {
        return habilitarFusoHorario;
    }

    public void setHabilitarFusoHorario(boolean habilitarFusoHorario) {
        this.habilitarFusoHorario = habilitarFusoHorario;
    }

    // Returns the stored Integer, which may be null.
    public Integer getFusoHorario() {
        return fusoHorario;
    }

    public void setFusoHorario(Integer fusoHorario) {
        this.fusoHorario = fusoHorario;
    }

    public boolean isConverter4x2Bosch() {
        return converter4x2Bosch;
    }

    public void setConverter4x2Bosch(boolean converter4x2Bosch) {
        this.converter4x2Bosch = converter4x2Bosch;
    }

    public boolean isGravarImagensDGuard() {
        return gravarImagensDGuard;
    }

    public void setGravarImagensDGuard(boolean gravarImagensDGuard) {
        this.gravarImagensDGuard = gravarImagensDGuard;
    }

    public String getNotificationSenderName() {
        return notificationSenderName;
    }

    public void setNotificationSenderName(String notificationSenderName) {
        this.notificationSenderName = notificationSenderName;
    }

    // Builds the sender line: with name N and email E both set it returns "N <E>"; if the name is
    // null it returns just E; if the email is null it returns the email value, null, even when a
    // name is set.
    public String getNotificationSenderDescription() {
        // Both must be non-null for the combined form; otherwise string concatenation would put
        // the text null into the result.
        if (this.notificationSenderName != null && this.notificationSenderEmail != null) {
            return this.notificationSenderName + " <" + this.notificationSenderEmail + ">";
        }
        // Reached when either part is null, so the result is the email alone, which may itself be
        // null.
        return this.notificationSenderEmail;
    }

    public boolean isSigmaXReplicationEnabled() {
        return sigmaXReplicationEnabled;
    }

    public void setSigmaXReplicationEnabled(boolean sigmaXReplicationEnabled) {
        this.sigmaXReplicationEnabled = sigmaXReplicationEnabled;
    }

    public String getSigmaXAccessKey() {
        return sigmaXAccessKey;
    }

    public void setSigmaXAccessKey(String sigmaXAccessKey) {
        this.sigmaXAccessKey = sigmaXAccessKey;
    }

    public Integer getSigmaXMasterCompanyId() {
        return sigmaXMasterCompanyId;
    }

    public void setSigmaXMasterCompanyId(Integer sigmaXMasterCompanyId) {
        this.sigmaXMasterCompanyId = sigmaXMasterCompanyId;
    }

    public String getSigmaXHost() {
        return sigmaXHost;
    }

    public void setSigmaXHost(String sigmaXHost) {
        this.sigmaXHost = sigmaXHost;
    }

    // May return null; getSigmaXBaseUrl then writes the text null in the port position.
    public Integer getSigmaXPort() {
        return sigmaXPort;
    }

    public void setSigmaXPort(Integer sigmaXPort) {
        this.sigmaXPort = sigmaXPort;
    }

    public String getSigmaXContext() {
        return sigmaXContext;
    }

    public void setSigmaXContext(String sigmaXContext) {
        this.sigmaXContext = sigmaXContext;
    }

    public String getSigmaXProtocol() {
        return sigmaXProtocol;
    }

    public void setSigmaXProtocol(String sigmaXProtocol) {
        this.sigmaXProtocol = sigmaXProtocol;
    }

    public String getSigmaXBaseUrl() {
        // toLowerCase() is called on the protocol, so a null protocol throws NullPointerException;
        // a null host, port or context is written as the text null by string concatenation. The
        // lowercasing uses the default locale.
        return getSigmaXProtocol().toLowerCase() + "://" + getSigmaXHost() + ":" + getSigmaXPort() + "/" + getSigmaXContext();
    }

    public boolean isNotificateEventsWithManagementLog() {
        return notificateEventsWithManagementLog;
    }

    public void setNotificateEventsWithManagementLog(boolean notificateEventsWithManagementLog) {
        this.notificateEventsWithManagementLog = notificateEventsWithManagementLog;
    }

    public String getEmailDestinationManagementLogNotification() {
        return emailDestinationManagementLogNotification;
    }

    public void setEmailDestinationManagementLogNotification(String emailDestinationManagementLogNotification) {
        this.emailDestinationManagementLogNotification = emailDestinationManagementLogNotification;
    }

    // Returns the stored Integer, which may be null.
    public Integer getSmsOperator() {
        return smsOperator;
    }

    public void setSmsOperator(Integer smsOperator) {
        this.smsOperator = smsOperator;
    }

    public boolean isPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    public void setPushNotificationEnabled(boolean pushNotificationEnabled) {
        this.pushNotificationEnabled = pushNotificationEnabled;
    }

    // Same result as isEventNotificationEnabled: the OR of the email, SMS and push flags,
    // evaluated left to right and stopping at the first true.
    public boolean isNotificationEnabled() {
        return isEmailNotificationEnabled() || isSmsNotificationEnabled() || isPushNotificationEnabled();
    }

    public boolean isGenerateX2WithX5BeingTreated() {
        return generateX2WithX5BeingTreated;
    }

    public void setGenerateX2WithX5BeingTreated(boolean generateX2WithX5BeingTreated) {
        this.generateX2WithX5BeingTreated = generateX2WithX5BeingTreated;
    }

    // Declared before its getter; member order in a class has no effect on behavior.
    public void setGenerateX2WithX2BeingTreated(boolean generateX2WithX2BeingTreated) {
        this.generateX2WithX2BeingTreated = generateX2WithX2BeingTreated;
    }

    public boolean isGenerateX2WithX2BeingTreated() {
        return this.generateX2WithX2BeingTreated;
    }

    public boolean isGenerateX5WithX5BeingTreated() {
        return generateX5WithX5BeingTreated;
    }

    public void setGenerateX5WithX5BeingTreated(boolean generateX5WithX5BeingTreated) {
        this.generateX5WithX5BeingTreated = generateX5WithX5BeingTreated;
    }

    public boolean isGroupEventsByType() {
        return groupEventsByType;
    }

    public void setGroupEventsByType(boolean groupEventsByType) {
        this.groupEventsByType = groupEventsByType;
    }

    public boolean isGenerateX2X3ToAccountsWithCommunicationFailure() {
        return generateX2X3ToAccountsWithCommunicationFailure;
    }

    public void setGenerateX2X3ToAccountsWithCommunicationFailure(boolean generateX2X3ToAccountsWithCommunicationFailure) {
        this.generateX2X3ToAccountsWithCommunicationFailure = generateX2X3ToAccountsWithCommunicationFailure;
    }

    public boolean isGenerateLineChangeEvent() {
        return generateLineChangeEvent;
    }

    public void setGenerateLineChangeEvent(boolean generateLineChangeEvent) {
        this.generateLineChangeEvent = generateLineChangeEvent;
    }

    public String getIpDigifort() {
        return ipDigifort;
    }

    public void setIpDigifort(String ipDigifort) {
        this.ipDigifort = ipDigifort;
    }

    // Returns 0 when no port was set, since the field is a primitive int.
    public int getPortDigifort() {
        return portDigifort;
    }

    public void setPortDigifort(int portDigifort) {
        this.portDigifort = portDigifort;
    }

    public String getUserDigifort() {
        return userDigifort;
    }

    public void setUserDigifort(String userDigifort) {
        this.userDigifort = userDigifort;
    }

    public String getPasswordDigifort() {
        return passwordDigifort;
    }

    public void setPasswordDigifort(String passwordDigifort) {
        this.passwordDigifort = passwordDigifort;
    }

    public boolean isIntegrateDigifort() {
        return integrateDigifort;
    }

    public void setIntegrateDigifort(boolean integrateDigifort) {
        this.integrateDigifort = integrateDigifort;
    }

    public boolean isReceiveDigifortEvents() {
        return receiveDigifortEvents;
    }

    public void setReceiveDigifortEvents(boolean receiveDigifortEvents) {
        this.receiveDigifortEvents = receiveDigifortEvents;
    }

    public boolean isEnableCallingWebService() {
        return enableCallingWebService;
    }

    public void setEnableCallingWebService(boolean enableCallingWebService) {
        this.enableCallingWebService = enableCallingWebService;
    }

    public boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public void setTlsEnabled(boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
    }

    public boolean isBoschLineInAuxiliary() {
        return boschLineInAuxiliary;
    }

    public void setBoschLineInAuxiliary(boolean boschLineInAuxiliary) {
        this.boschLineInAuxiliary = boschLineInAuxiliary;
    }

    public boolean isEnableAutomaticDispatch() {
        return enableAutomaticDispatch;
    }

    public void setEnableAutomaticDispatch(boolean enableAutomaticDispatch) {
        this.enableAutomaticDispatch = enableAutomaticDispatch;
    }

    // Each of the three monitoring timers returns null until set; callers must check before
    // unboxing.
    public Integer getTimeToSendToMonitoringIfDispatchIsNotStarted() {
        return timeToSendToMonitoringIfDispatchIsNotStarted;
    }

    public void setTimeToSendToMonitoringIfDispatchIsNotStarted(Integer timeToSendToMonitoringIfDispatchIsNotStarted) {
        this.timeToSendToMonitoringIfDispatchIsNotStarted = timeToSendToMonitoringIfDispatchIsNotStarted;
    }

    public Integer getTimeToSendToMonitoringIfPatrolCarDoesNotArrive() {
        return timeToSendToMonitoringIfPatrolCarDoesNotArrive;
    }

    public void setTimeToSendToMonitoringIfPatrolCarDoesNotArrive(Integer timeToSendToMonitoringIfPatrolCarDoesNotArrive) {
        this.timeToSendToMonitoringIfPatrolCarDoesNotArrive = timeToSendToMonitoringIfPatrolCarDoesNotArrive;
    }

    public Integer getTimeToSendToMonitoringIfAttendanceIsNotFinished() {
        return timeToSendToMonitoringIfAttendanceIsNotFinished;
    }

    public void setTimeToSendToMonitoringIfAttendanceIsNotFinished(Integer timeToSendToMonitoringIfAttendanceIsNotFinished) {
        this.timeToSendToMonitoringIfAttendanceIsNotFinished = timeToSendToMonitoringIfAttendanceIsNotFinished;
    }

    public boolean isGenerateXda1() {
        return generateXda1;
    }

    public void setGenerateXda1(boolean generateXda1) {
        this.generateXda1 = generateXda1;
    }

    public boolean isGenerateXda2() {
        return generateXda2;
    }

    public void setGenerateXda2(boolean generateXda2) {
        this.generateXda2 = generateXda2;
    }

    public boolean isGenerateXda3() {
        return generateXda3;
    }

    public void setGenerateXda3(boolean generateXda3) {
        this.generateXda3 = generateXda3;
    }

    // Returns the stored Integer, which may be null.
    public Integer getTimeToAutomaticallyDispatchForEnterpriseClients() {
        return timeToAutomaticallyDispatchForEnterpriseClients;
    }

    public void setTimeToAutomaticallyDispatchForEnterpriseClients(Integer timeToAutomaticallyDispatchForEnterpriseClients) {
        this.timeToAutomaticallyDispatchForEnterpriseClients = timeToAutomaticallyDispatchForEnterpriseClients;
    }

    public boolean isIntegrationUraMySecurity() {
        return integrationUraMySecurity;
    }

    public void setIntegrationUraMySecurity(boolean integrationUraMySecurity) {
        this.integrationUraMySecurity = integrationUraMySecurity;
    }

    public boolean isUtilizarEmailCadastradoNaEmpresa() {
        return utilizarEmailCadastradoNaEmpresa;
    }

    public void setUtilizarEmailCadastradoNaEmpresa(boolean utilizarEmailCadastradoNaEmpresa) {
        this.utilizarEmailCadastradoNaEmpresa = utilizarEmailCadastradoNaEmpresa;
    }

    public String getSmsSessionId() {
        return smsSessionId;
    }

    public void setSmsSessionId(String smsSessionId) {
        this.smsSessionId = smsSessionId;
    }

    public String getSmsUrl() {
        return smsUrl;
    }

    public void setSmsUrl(String smsUrl) {
        this.smsUrl = smsUrl;
    }

    public void setRadioAutomaticTestEnabled(boolean radioAutomaticTestEnabled) {
        this.radioAutomaticTestEnabled = radioAutomaticTestEnabled;
    }

    public boolean isRadioAutomaticTestEnabled() {
        return radioAutomaticTestEnabled;
    }

    public boolean isExibirMosaicoDigifortAutomaticamente() {
        return exibirMosaicoDigifortAutomaticamente;
    }

    public void setExibirMosaicoDigifortAutomaticamente(boolean exibirMosaicoDigifortAutomaticamente) {
        this.exibirMosaicoDigifortAutomaticamente = exibirMosaicoDigifortAutomaticamente;
    }

    public boolean isGroupEventsByZone() {
        return groupEventsByZone;
    }

    public void setGroupEventsByZone(boolean groupEventsByZone) {
        this.groupEventsByZone = groupEventsByZone;
    }

    public boolean isGroupWithHiddenEvent() {
        return groupWithHiddenEvent;
    }

    public void setGroupWithHiddenEvent(boolean groupWithHiddenEvent) {
        this.groupWithHiddenEvent = groupWithHiddenEvent;
    }

    // Reads groupEventsByPriority, a different field from the one isGroupByPriority reads; the two
    // can hold different values.
    public boolean isGroupEventsByPriority() {
        return this.groupEventsByPriority;
    }

    public void setGroupEventsByPriority(boolean groupEventsByPriority) {
        this.groupEventsByPriority = groupEventsByPriority;
    }

    public boolean isConsiderVacationModeAsArmed() {
        return considerVacationModeAsArmed;
    }

    public void setConsiderVacationModeAsArmed(boolean considerVacationModeAsArmed) {
        this.considerVacationModeAsArmed = considerVacationModeAsArmed;
    }

    // Reads groupByPriority, not groupEventsByPriority; setting one through its setter leaves the
    // other unchanged.
    public boolean isGroupByPriority() {
        return groupByPriority;
    }

    public void setGroupByPriority(boolean groupByPriority) {
        this.groupByPriority = groupByPriority;
    }

    public boolean isGenerateX2X5EvenWithScheduleControlDisabled() {
        return generateX2X5EvenWithScheduleControlDisabled;
    }

    public void setGenerateX2X5EvenWithScheduleControlDisabled(boolean generateX2X5EvenWithScheduleControlDisabled) {
        this.generateX2X5EvenWithScheduleControlDisabled = generateX2X5EvenWithScheduleControlDisabled;
    }

    // Returns 0 until set, because the field is a primitive int.
    public int getSmsMessageMaxSize() {
        return smsMessageMaxSize;
    }

    public void setSmsMessageMaxSize(int smsMessageMaxSize) {
        this.smsMessageMaxSize = smsMessageMaxSize;
    }

    // Returns the stored code string, which may be null.
    public String getMySecurityPanicEventCode() {
        return mySecurityPanicEventCode;
    }

    public void setMySecurityPanicEventCode(String mySecurityPanicEventCode) {
        this.mySecurityPanicEventCode = mySecurityPanicEventCode;
    }

    public boolean isCallOnlyToTheUserWhoDisarmedOutOfSchedule() {
        return callOnlyToTheUserWhoDisarmedOutOfSchedule;
    }

    public void setCallOnlyToTheUserWhoDisarmedOutOfSchedule(boolean callOnlyToTheUserWhoDisarmedOutOfSchedule) {
        this.callOnlyToTheUserWhoDisarmedOutOfSchedule = callOnlyToTheUserWhoDisarmedOutOfSchedule;
    }

    // The getter name keeps the leading not of the field, so true from this getter means the
    // behavior the name describes is on.
    public boolean isNotUpdateLastReceivedEventDateWhenEventDiscarded() {
        return notUpdateLastReceivedEventDateWhenEventDiscarded;
    }

    public void setNotUpdateLastReceivedEventDateWhenEventDiscarded(boolean notUpdateLastReceivedEventDateWhenEventDiscarded) {
        this.notUpdateLastReceivedEventDateWhenEventDiscarded = notUpdateLastReceivedEventDateWhenEventDiscarded;
    }
    
}
