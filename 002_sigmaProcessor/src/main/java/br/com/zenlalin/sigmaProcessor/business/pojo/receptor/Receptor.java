/*
 * Holds the configuration and monitoring state of one receptor: serial line settings, TCP/IP
 * replication targets, keep-alive and reception timestamps, and the companies it serves.
 * Subclasses supply the protocol instance and the framing characters and strings, and the base
 * methods getFN2 and getResponseKeepAlive delegate to those abstract accessors. The received and
 * refused event counters are static maps keyed by port string, so every instance with the same
 * port reads and updates one shared count. The formatted date getters render with the localized
 * date-time pattern and return an empty string when the date is unset.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.util.I18NUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class Receptor {

    private Long id;
    private Enumeration.ReceptorType type;
    /**
     * Serial line settings, kept as set; this class only stores them.
     */
    private Integer baudRate;
    private Enumeration.Parity parity;
    private Enumeration.StopBits stopBits;
    private Enumeration.DataBits dataBits;
    private String port;
    private Date dtLastReception;
    private Date dtKeepaliveFailure;
    private Enumeration.ReceptorStatus status;
    private Integer keepAliveCheckInterval;
    private Integer eventReceptionCheckInterval;
    private boolean activateSerialPortReplication;
    private String replicationSerialPort;
    private boolean activateTCPIPReplication;
    /**
     * Up to five replication targets, each an address paired with the port of the same number,
     * both held as strings.
     */
    private String tcpipAddress1;
    private String tcpipAddress2;
    private String tcpipAddress3;
    private String tcpipAddress4;
    private String tcpipAddress5;
    private String tcpipPort1;
    private String tcpipPort2;
    private String tcpipPort3;
    private String tcpipPort4;
    private String tcpipPort5;
    private String tcpipReplicationNickname;
    private Date dtLastAck;
    private Date dtTCPIPKeepaliveFailure;
    private int replicationStatus;
    private String name;
    private Date lastValidEventReceptionTime;
    private Date lastEventReceptionFailureTime;
    /**
     * Read as minutes by isGenerateX11, which compares it with the minutes elapsed since
     * lastX11GenerationTime.
     */
    private Integer x11GenerationInterval;
    private Date lastX11GenerationTime;
    /**
     * Static, so shared by all Receptor instances and keyed by port string rather than by
     * receptor; a port that has never been counted has no entry.
     */
    private static final HashMap<String, Integer> REFUSED_EVENTS_COUNTER = new HashMap<>();
    private static final HashMap<String, Integer> RECEIVED_EVENTS_COUNTER = new HashMap<>();
    private boolean dtr;
    private boolean rts;
    private Enumeration.Handshake handshake;
    /**
     * setCompany keeps these two consistent: allCompanies is true exactly when companies is empty.
     * setAllCompanies and setCompanies set each field on its own.
     */
    private boolean allCompanies;
    private List<Company> companies;
    private boolean radioReception;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Enumeration.ReceptorType getType() {
        return type;
    }

    public void setType(Enumeration.ReceptorType type) {
        this.type = type;
    }

    public Integer getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(Integer baudRate) {
        this.baudRate = baudRate;
    }

    public Enumeration.Parity getParity() {
        return parity;
    }

    public void setParity(Enumeration.Parity parity) {
        this.parity = parity;
    }

    public Enumeration.StopBits getStopBits() {
        return stopBits;
    }

    public void setStopBits(Enumeration.StopBits stopBits) {
        this.stopBits = stopBits;
    }

    public Enumeration.DataBits getDataBits() {
        return dataBits;
    }

    public void setDataBits(Enumeration.DataBits dataBits) {
        this.dataBits = dataBits;
    }

    public String getTypeName() {
        return getType().toString();
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * A null status is not ACTIVE, so an unconfigured receptor reports inactive.
     */
    public boolean isActive() {
        return getStatus() == Enumeration.ReceptorStatus.ACTIVE;
    }

    /**
     * Equality goes by id alone, as does hashCode, so two receptors with the same id count as
     * equal whatever their other settings.
     */
    @Override
    public boolean equals(Object obj) {
        Receptor r = (Receptor) obj;
        return getId().equals(r.getId());

    }

    /**
     * Hashes only id. For example, a null id hashes to 0, giving 13 * 7 + 0 = 91.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 13 * hash + Objects.hashCode(this.id);
        return hash;
    }

    /**
     * Subclasses decide whether each call creates a new protocol; the Bosch IPv6 receptor returns
     * a new one every time.
     */
    public abstract Protocol getProtocolInstance();

    public abstract char getFN();

    /**
     * Defaults to the same character as getFN; a subclass may override it to return a different
     * one.
     */
    public char getFN2() {
        return getFN();
    }

    public abstract String getRC();

    public abstract String getHB();

    /**
     * Returns a fixed string of X characters unless a subclass overrides it.
     */
    public String getHB2() {
        return "XXXXXXXXXXX";
    }

    public abstract char getRS();

    public Date getDtLastReception() {
        return dtLastReception;
    }

    public void setDtLastReception(Date dtLastReception) {
        this.dtLastReception = dtLastReception;
    }

    /**
     * Renders the last reception with the localized DATE_TIME_FORMAT pattern; an unset date yields
     * an empty string rather than null.
     */
    public String getDtLastReceptionFormatted() {
        if (getDtLastReception() != null) {
            return DateUtils.dateToString(getDtLastReception(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
        }
        return "";
    }

    public Date getDtKeepaliveFailure() {
        return dtKeepaliveFailure;
    }

    public void setDtKeepaliveFailure(Date dtKeepaliveFailure) {
        this.dtKeepaliveFailure = dtKeepaliveFailure;
    }

    public String getDtKeepAliveFailureFormatted() {
        if (getDtKeepaliveFailure() != null) {
            return DateUtils.dateToString(getDtKeepaliveFailure(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
        }
        return "";
    }

    public String getLastValidEventReceptionTimeFormatted() {
        if (getLastValidEventReceptionTime() != null) {
            return DateUtils.dateToString(getLastValidEventReceptionTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
        }
        return "";
    }

    public String getLastEventReceptionFailureTimeFormatted() {
        if (getLastEventReceptionFailureTime() != null) {
            return DateUtils.dateToString(getLastEventReceptionFailureTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
        }
        return "";
    }

    public Enumeration.ReceptorStatus getStatus() {
        return status;
    }

    public void setStatus(Enumeration.ReceptorStatus status) {
        this.status = status;
    }

    public Integer getKeepAliveCheckInterval() {
        return keepAliveCheckInterval;
    }

    public void setKeepAliveCheckInterval(Integer keepAliveCheckInterval) {
        this.keepAliveCheckInterval = keepAliveCheckInterval;
    }

    /**
     * Looks up the shared counter under this receptor's current port; 0 when nothing has been
     * counted for that port yet.
     */
    public int getNumberReceivedEvents() {
        if (RECEIVED_EVENTS_COUNTER.get(getPort()) != null) {
            return RECEIVED_EVENTS_COUNTER.get(port);
        }
        return 0;
    }

    public int getNumberRefusedEvents() {
        if (REFUSED_EVENTS_COUNTER.get(getPort()) != null) {
            return REFUSED_EVENTS_COUNTER.get(port);
        }
        return 0;
    }

    /**
     * The first call for a port stores 1 and each later call adds 1, so three calls with the same
     * port string leave a count of 3. The counter is keyed by the string as given, so ports that
     * differ only in case are counted apart.
     */
    public static void incrementNumberReceivedEvents(String port) {
        if (RECEIVED_EVENTS_COUNTER.get(port) != null) {
            RECEIVED_EVENTS_COUNTER.put(port, RECEIVED_EVENTS_COUNTER.get(port) + 1);
        } else {
            RECEIVED_EVENTS_COUNTER.put(port, 1);
        }
    }

    /**
     * Same scheme as the received counter, kept in the separate refused map.
     */
    public static void incrementNumberRefusedEvents(String port) {
        if (REFUSED_EVENTS_COUNTER.get(port) != null) {
            REFUSED_EVENTS_COUNTER.put(port, REFUSED_EVENTS_COUNTER.get(port) + 1);
        } else {
            REFUSED_EVENTS_COUNTER.put(port, 1);
        }
    }

    /**
     * Drops the first three characters of the port, so a port of COM5 gives 5 and a
     * three-character port gives an empty string. A null port also gives an empty string, while a
     * port shorter than three characters makes substring throw.
     */
    public String getPortNumber() {
        String s = "";
        if (getPort() != null) {
            s = getPort().substring(3);
        }
        return s;
    }

    public boolean isActivateSerialPortReplication() {
        return activateSerialPortReplication;
    }

    public void setActivateSerialPortReplication(boolean activateSerialPortReplication) {
        this.activateSerialPortReplication = activateSerialPortReplication;
    }

    public String getReplicationSerialPort() {
        return replicationSerialPort;
    }

    public void setReplicationSerialPort(String replicationSerialPort) {
        this.replicationSerialPort = replicationSerialPort;
    }

    public boolean isActivateTCPIPReplication() {
        return activateTCPIPReplication;
    }

    public void setActivateTCPIPReplication(boolean activateTCPIPReplication) {
        this.activateTCPIPReplication = activateTCPIPReplication;
    }

    public String getTcpipAddress1() {
        return tcpipAddress1;
    }

    public void setTcpipAddress1(String tcpipAddress1) {
        this.tcpipAddress1 = tcpipAddress1;
    }

    public String getTcpipAddress2() {
        return tcpipAddress2;
    }

    public void setTcpipAddress2(String tcpipAddress2) {
        this.tcpipAddress2 = tcpipAddress2;
    }

    public String getTcpipAddress3() {
        return tcpipAddress3;
    }

    public void setTcpipAddress3(String tcpipAddress3) {
        this.tcpipAddress3 = tcpipAddress3;
    }

    public String getTcpipAddress4() {
        return tcpipAddress4;
    }

    public void setTcpipAddress4(String tcpipAddress4) {
        this.tcpipAddress4 = tcpipAddress4;
    }

    public String getTcpipAddress5() {
        return tcpipAddress5;
    }

    public void setTcpipAddress5(String tcpipAddress5) {
        this.tcpipAddress5 = tcpipAddress5;
    }

    public String getTcpipPort1() {
        return tcpipPort1;
    }

    public void setTcpipPort1(String tcpipPort1) {
        this.tcpipPort1 = tcpipPort1;
    }

    public String getTcpipPort2() {
        return tcpipPort2;
    }

    public void setTcpipPort2(String tcpipPort2) {
        this.tcpipPort2 = tcpipPort2;
    }

    public String getTcpipPort3() {
        return tcpipPort3;
    }

    public void setTcpipPort3(String tcpipPort3) {
        this.tcpipPort3 = tcpipPort3;
    }

    public String getTcpipPort4() {
        return tcpipPort4;
    }

    public void setTcpipPort4(String tcpipPort4) {
        this.tcpipPort4 = tcpipPort4;
    }

    public String getTcpipPort5() {
        return tcpipPort5;
    }

    public void setTcpipPort5(String tcpipPort5) {
        this.tcpipPort5 = tcpipPort5;
    }

    public String getTcpipReplicationNickname() {
        return tcpipReplicationNickname;
    }

    public void setTcpipReplicationNickname(String tcpipReplicationNickname) {
        this.tcpipReplicationNickname = tcpipReplicationNickname;
    }

    /**
     * Overload, not override: it is chosen only when the argument's static type is Receptor, while
     * collections call equals(Object). Two receptors with null ids are equal here, and a null id
     * never equals a non-null one.
     */
    public boolean equals(Receptor obj) {
        if (id == null) {
            return obj.getId() == null;
        } else {
            if (obj.getId() == null) {
                return false;
            } else {
                return obj.getId().equals(this.getId());
            }
        }
    }

    public Date getDtLastAck() {
        return dtLastAck;
    }

    public void setDtLastAck(Date dtUltimoAck) {
        this.dtLastAck = dtUltimoAck;
    }

    public Date getDtTCPIPKeepaliveFailure() {
        return dtTCPIPKeepaliveFailure;
    }

    public void setDtTCPIPKeepaliveFailure(Date dtTCPIPKeepaliveFailure) {
        this.dtTCPIPKeepaliveFailure = dtTCPIPKeepaliveFailure;
    }

    public String getDtLastAckFormated() {
        if (getDtLastAck() != null) {
            return DateUtils.dateToString(getDtLastAck(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
        }
        return "";
    }

    public String getDtTCPIPKeepAliveFailureFormated() {
        if (getDtTCPIPKeepaliveFailure() != null) {
            return DateUtils.dateToString(getDtTCPIPKeepaliveFailure(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
        }
        return "";
    }

    public int getReplicationStatus() {
        return replicationStatus;
    }

    public void setReplicationStatus(int replicationStatus) {
        this.replicationStatus = replicationStatus;
    }

    public Integer getEventReceptionCheckInterval() {
        return eventReceptionCheckInterval;
    }

    public void setEventReceptionCheckInterval(Integer eventReceptionCheckInterval) {
        this.eventReceptionCheckInterval = eventReceptionCheckInterval;
    }

    public Date getLastValidEventReceptionTime() {
        return lastValidEventReceptionTime;
    }

    public void setLastValidEventReceptionTime(Date lastValidEventReceptionTime) {
        this.lastValidEventReceptionTime = lastValidEventReceptionTime;
    }

    public Date getLastEventReceptionFailureTime() {
        return lastEventReceptionFailureTime;
    }

    public void setLastEventReceptionFailureTime(Date lastEventReceptionFailureTime) {
        this.lastEventReceptionFailureTime = lastEventReceptionFailureTime;
    }

    public Integer getX11GenerationInterval() {
        return x11GenerationInterval;
    }

    public void setX11GenerationInterval(Integer x11GenerationInterval) {
        this.x11GenerationInterval = x11GenerationInterval;
    }

    public Date getLastX11GenerationTime() {
        return lastX11GenerationTime;
    }

    public void setLastX11GenerationTime(Date lastX11GenerationTime) {
        this.lastX11GenerationTime = lastX11GenerationTime;
    }

    /**
     * True when no X11 has been generated yet. Otherwise it is true when the whole minutes since
     * the last generation reach the interval. With an interval of 60, a last generation 45 minutes
     * ago gives false, and one 60 minutes ago gives true.
     */
    public boolean isGenerateX11() {
        if (getLastX11GenerationTime() == null) {
            return true;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(getLastX11GenerationTime());
        return DateUtils.differenceInMinutes(new Date(), getLastX11GenerationTime()) >= getX11GenerationInterval();
    }

    /**
     * Delegates to getRS, so subclasses change the keep-alive reply by overriding getRS.
     */
    public char getResponseKeepAlive() {
        return getRS();
    }

    /**
     * Returns the null character unless a subclass overrides it.
     */
    public char getTransmissionStartChar() {
        return Character.MIN_VALUE;
    }

    public boolean isDtr() {
        return dtr;
    }

    public void setDtr(boolean dtr) {
        this.dtr = dtr;
    }

    public boolean isRts() {
        return rts;
    }

    public void setRts(boolean rts) {
        this.rts = rts;
    }

    public Enumeration.Handshake getHandshake() {
        return handshake;
    }

    public void setHandshake(Enumeration.Handshake handshake) {
        this.handshake = handshake;
    }

    public boolean isAllCompanies() {
        return allCompanies;
    }

    public void setAllCompanies(boolean allCompanies) {
        this.allCompanies = allCompanies;
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    /**
     * The first of the companies, or the "all" entry (null id) when there is none (all companies).
     */
    public Company getCompany() {
        // When the list is null or empty, a new Company with null id and name is created on each
        // call; it is not stored in companies.
        return companies == null || companies.isEmpty() ? new Company(null, null) : companies.get(0);
    }

    /**
     * Makes the given company the only one; null or the "all" entry (null id) means all companies.
     */
    public void setCompany(Company company) {
        allCompanies = company == null || company.getId() == null;
        // The company is copied into a new mutable ArrayList, so callers can later add to
        // getCompanies. For example, a company with id 5 gives allCompanies false and a
        // one-element list, while null gives allCompanies true and an empty list.
        companies = allCompanies ? new ArrayList<Company>() : new ArrayList<>(Arrays.asList(company));
    }

    /**
     * Returns ids in list order, one per company, including null ids. An empty list, as in the
     * all-companies case, gives an empty result.
     */
    public List<Long> getCompaniesIds() {
        List<Long> ids = new ArrayList<>();
        for (Company company : companies) {
            ids.add(company.getId());
        }
        return ids;
    }

    public boolean isRadioReception() {
        return radioReception;
    }

    public void setRadioReception(boolean radioReception) {
        this.radioReception = radioReception;
    }

}
