/*
 * Holds one transmitter's configuration and mixes stored fields with live status read from
 * SocketListener. That status is looked up by the transmitter's id, so id must be set before
 * asking about connection, port or event counts. A company list with an allCompanies flag limits
 * the transmitter to certain companies or leaves it open to all. The type decides whether the port
 * or the IP identifies the transmitter.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.util.I18NUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Transmitter {

	private Long id;
	
	private String nickname;
	
	private String port;
	
	private Date dtLastReception;
	
	private Date dtKeepAliveFailure;

	private String idCentralErrorReport;
	
	private String partitionErrorReport;
	
	private Enumeration.TransmittionType type;
	
	private String ip;
	
	private String ipRedundancia;
	
	private String portaRedundancia;

	private Integer fusoHorario;
	
	private String key;
	
	private boolean connected;
	
	private boolean allCompanies;
	
	private List<Company> companies;
	
	private boolean radioReception;
	
	private int keepAlive;
	
	private int imagePort;
	
	private int redundancyImagePort;
	
	
	public String getPartitionErrorReport() {
		return partitionErrorReport;
	}
	
	public void setPartitionErrorReport(String partitionErrorReport) {
		this.partitionErrorReport = partitionErrorReport;
	}
	
	public String getIdCentralErrorReport() {
		return idCentralErrorReport;
	}
	
	public void setIdCentralErrorReport(String idCentralErrorReport) {
		this.idCentralErrorReport = idCentralErrorReport;
	}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getPort() {
		return port;
	}
	
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * PROTBR transmitters report the flag stored by setConnected. Other types ask the socket
	 * listener registered under this id by nickname, and report false when no listener exists.
	 */
	public boolean isConnected() {
		
		if(getType() == Enumeration.TransmittionType.PROTBR) {
			return connected;
		} else {
			SocketListener sl = SocketListener.getSocketListener(getId());
			if(sl != null) {
				return sl.isTransmitterConnected(getNickname());
			} else {
				return false;
			}			
		}
		
	}
	
	/**
	 * True whenever a socket listener is registered for this id, whether or not any transmitter is
	 * connected to it.
	 */
	public boolean isPortActive() {
		return SocketListener.getSocketListener(getId()) != null;
	}	
	
	public Date getDtLastReception() {
		return dtLastReception;
	}
	
	public void setDtLastReception(Date dtLastReception) {
		this.dtLastReception = dtLastReception;
	}
	

	public Date getDtKeepAliveFailure() {
		return dtKeepAliveFailure;
	}

	public void setDtKeepAliveFailure(Date dtKeepAliveFailure) {
		this.dtKeepAliveFailure = dtKeepAliveFailure;
	}

	/**
	 * Returns an empty string rather than null when no failure date is set, so table cells show
	 * blank. The pattern comes from the localized date-time format.
	 */
	public String getDtKeepAliveFailureFormatted(){
		if(getDtKeepAliveFailure() != null){
			return DateUtils.dateToString(getDtKeepAliveFailure(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
		} else {
			return "";
		}
	}

	public String getDtLastReceptionFormatted(){
		if(getDtLastReception() != null){
			return DateUtils.dateToString(getDtLastReception(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
		} else {
			return "";
		}
	}
	
	/**
	 * Counts are returned as text, and an empty string means SocketListener has no count for this
	 * id.
	 */
	public String getReceivedEventsNumber() {
		Long total = SocketListener.getReceivedEventsNumber(getId());
		if (total != null)
			return String.valueOf(total);
		else
			return "";
	}
	
	public String getRefusedEventsNumber() {
		Long total = SocketListener.getRefusedEventsNumber(getId());
		if (total != null)
			return String.valueOf(total);
		else
			return "";
	}
	
	/**
	 * The first of the companies, or the "all" entry (null id) when there is none (all companies).
	 */
	public Company getCompany() {
		// The placeholder is a new Company on each call, so changes made to it are not kept.
		return companies == null || companies.isEmpty() ? new Company(null, null) : companies.get(0);
	}
	
	/**
	 * Makes the given company the only one; null or the "all" entry (null id) means all companies.
	 */
	public void setCompany(Company company) {
		allCompanies = company == null || company.getId() == null;
		// A fresh mutable list replaces any earlier one, holding just the given company or nothing
		// for all companies.
		companies = allCompanies ? new ArrayList<Company>() : new ArrayList<>(Arrays.asList(company));
	}
	
	public Enumeration.TransmittionType getType() {
		return type;
	}
	public void setType(Enumeration.TransmittionType type) {
		this.type = type;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Integer getFusoHorario() {
		return fusoHorario;
	}
	public void setFusoHorario(Integer fusoHorario) {
		this.fusoHorario = fusoHorario;
	}
	
	/**
	 * SIGMA_TRANSMISSOR is identified by its port and every other type, including a null type, by
	 * its IP.
	 */
	public String getIdentifier(){
		if(getType() == Enumeration.TransmittionType.SIGMA_TRANSMISSOR) {
			return getPort();
		} else {
			return getIp();
		}
	}
	
	public String getIpRedundancia() {
		return ipRedundancia;
	}
	public void setIpRedundancia(String ipRedundancia) {
		this.ipRedundancia = ipRedundancia;
	}
	public String getPortaRedundancia() {
		return portaRedundancia;
	}
	public void setPortaRedundancia(String portaRedundancia) {
		this.portaRedundancia = portaRedundancia;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * getCompany gives the null-id placeholder when the list is null or empty, so this then
	 * returns null as well.
	 */
	public Long getCompanyId () {
		if (getCompany() != null) {
			return getCompany().getId();
		} 
		
		return null;
	}
	
	public boolean hasRedundancy() {
		return	 (getIpRedundancia() != null && !getIpRedundancia().trim().isEmpty()) 
				&& 
				(getPortaRedundancia() != null && !getPortaRedundancia().trim().isEmpty());
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isAllCompanies() {
		return allCompanies;
	}

	/**
	 * Sets only the flag and leaves the company list as it is. setCompanies likewise leaves the
	 * flag unchanged.
	 */
	public void setAllCompanies(boolean allCompanies) {
		this.allCompanies = allCompanies;
	}

	public List<Company> getCompanies() {
		return companies;
	}

	public void setCompanies(List<Company> companies) {
		this.companies = companies;
	}

	public void setRadioReception(boolean radioReception) {
		this.radioReception = radioReception;
	}

	public boolean isRadioReception() {
		return radioReception;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	public int getImagePort() {
		return imagePort;
	}

	public void setImagePort(int imagePort) {
		this.imagePort = imagePort;
	}

	public int getRedundancyImagePort() {
		return redundancyImagePort;
	}

	public void setRedundancyImagePort(int redundancyImagePort) {
		this.redundancyImagePort = redundancyImagePort;
	}


}
