/*
 * Carries one received event through the processor. It records where and how the event arrived
 * (reception type, communication mean, receiver, port, protocol), what it says (account, event,
 * partition, auxiliary), and two reception timestamps. It also holds processing markers such as
 * treatedInTransmitter and refuseReason. The class is Serializable and is also mapped by Jackson,
 * whose getters decide the JSON shape, with refuseReason kept out of output. toString gives a
 * one-line dump of most fields, and the private date helper formats through a per-instance
 * SimpleDateFormat.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.CommunicationMean;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.EventReceptionType;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.SigmaXEventProtocolType;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class has the generic structure for received events.
 *
 */

public class SigmaXReceptedData implements Serializable {

	/**
	 * Created per instance, so instances never share formatter state. The pattern uses hh, the
	 * 1–12 hour field, with no AM/PM marker, so 14:05:09 is written as 02:05:09. As a non-static,
	 * non-transient field, it is also written out when the object is serialized.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	/**
	 * Fixed at 1 so the serialized form keeps the same identifier across recompiles, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed ids stay null until set, unlike treatedInTransmitter, which defaults to false.
	 */
	private Integer masterCompanyId;
	private String id;
	private Date receptionTimeInTransmitter;
	private EventReceptionType receptionType;
	private CommunicationMean communicationMean;
	private String receiverDescription;
	private String receptionPort;
	private SigmaXEventProtocolType protocol;
	private String account;
	private String event;
	private String partition;
	private String auxiliary;
	private String receiverNumber;
	private String receiverGroupNumber;
	private String lineNumber;
	private Integer companyId;
	private String originalDataUnknownFormat;
	private Integer patrolCarId;
	/**
	 * A second timestamp alongside receptionTimeInTransmitter; both setters store the caller's
	 * Date reference as given, so later changes to that Date object show through here.
	 */
	private Date receptionTimeInProcessor;
	private boolean treatedInTransmitter;
	private String imei;
	private Integer refuseReason;


	public boolean isTreatedInTransmitter() {
		return treatedInTransmitter;
	}

	public void setTreatedInTransmitter(boolean treatedInTransmitter) {
		this.treatedInTransmitter = treatedInTransmitter;
	}

	public Integer getPatrolCarId() {
		return patrolCarId;
	}

	public void setPatrolCarId(Integer patrolCarId) {
		this.patrolCarId = patrolCarId;
	}

	public Integer getMasterCompanyId() {
		return masterCompanyId;
	}

	public void setMasterCompanyId(Integer masterCompanyId) {
		this.masterCompanyId = masterCompanyId;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public EventReceptionType getReceptionType() {
		return receptionType;
	}

	public void setReceptionType(EventReceptionType receptionType) {
		this.receptionType = receptionType;
	}

	public String getReceiverDescription() {
		return receiverDescription;
	}

	public void setReceiverDescription(String receiverDescription) {
		this.receiverDescription = receiverDescription;
	}

	public String getReceptionPort() {
		return receptionPort;
	}

	public void setReceptionPort(String receptionPort) {
		this.receptionPort = receptionPort;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getPartition() {
		return partition;
	}

	public void setPartition(String partition) {
		this.partition = partition;
	}

	public String getAuxiliary() {
		return auxiliary;
	}

	public void setAuxiliary(String auxiliary) {
		this.auxiliary = auxiliary;
	}

	public String getReceiverNumber() {
		return receiverNumber;
	}

	public void setReceiverNumber(String receiverNumber) {
		this.receiverNumber = receiverNumber;
	}

	public String getReceiverGroupNumber() {
		return receiverGroupNumber;
	}

	public void setReceiverGroupNumber(String receiverGroupNumber) {
		this.receiverGroupNumber = receiverGroupNumber;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Returns an Integer, so callers get null when no company id was assigned.
	 */
	public Integer getCompanyId(){
		return companyId;
	}

	public void setCompanyId(Integer idCompany){
		this.companyId = idCompany;
	}

	public CommunicationMean getCommunicationMean() {
		return communicationMean;
	}

	public void setCommunicationMean(CommunicationMean communicationMean) {
		this.communicationMean = communicationMean;
	}
	
	public SigmaXEventProtocolType getProtocol() {
		return protocol;
	}

	public void setProtocol(SigmaXEventProtocolType protocol) {
		this.protocol = protocol;
	}

	public String getOriginalDataUnknownFormat() {
		return originalDataUnknownFormat;
	}

	public void setOriginalDataUnknownFormat(String originalDataUnknownFormat) {
		this.originalDataUnknownFormat = originalDataUnknownFormat;
	}

	public Date getReceptionTimeInTransmitter() {
		return receptionTimeInTransmitter;
	}

	public void setReceptionTimeInTransmitter(Date receptionTimeInTransmitter) {
		this.receptionTimeInTransmitter = receptionTimeInTransmitter;
	}

	public Date getReceptionTimeInProcessor() {
		return receptionTimeInProcessor;
	}

	public void setReceptionTimeInProcessor(Date receptionTimeInProcessor) {
		this.receptionTimeInProcessor = receptionTimeInProcessor;
	}

	/**
	 * Null-safe: a missing date becomes the empty string instead of reaching format, which would
	 * throw on null.
	 */
	private String getFormattedDate(Date date){
		if (date == null){
			return "";
		}else{
			return dateFormat.format(date);
		}
	}

	/**
	 * Lists fields in declaration order up to treatedInTransmitter, leaving out imei, refuseReason
	 * and dateFormat, and prints dates through Date.toString rather than dateFormat.
	 */
	@Override
	public String toString() {
		return "ReceptedData [masterCompanyId=" + masterCompanyId + ", id=" + id + ", receptionTimeInTransmitter=" + receptionTimeInTransmitter + ", receptionType="
				+ receptionType + ", communicationMean=" + communicationMean + ", receiverDescription=" + receiverDescription + ", receptionPort=" + receptionPort
				+ ", protocol=" + protocol + ", account=" + account + ", event=" + event + ", partition=" + partition + ", auxiliary=" + auxiliary + ", receiverNumber="
				+ receiverNumber + ", receiverGroupNumber=" + receiverGroupNumber + ", lineNumber=" + lineNumber + ", companyId=" + companyId
				+ ", originalDataUnknownFormat=" + originalDataUnknownFormat + ", patrolCarId=" + patrolCarId + ", receptionTimeInProcessor=" + receptionTimeInProcessor
				+ ", treatedInTransmitter=" + treatedInTransmitter + "]";
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}


	/**
	 * Jackson skips this getter, so refuseReason does not appear in serialized JSON, while
	 * setRefuseReason still stores it on the object.
	 */
	@JsonIgnore
	public Integer getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(Integer refuseReason) {
		this.refuseReason = refuseReason;
	}
}
