/*
 * A plain mutable holder for one notification: ids, event details, location, a log text, a channel
 * type and four flags, with no logic beyond getters and setters. The id, customer, event and city
 * setters take a primitive long while their getters return Long, so those fields read null only
 * until first set and can't be cleared again.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

import java.util.Date;

/**
 * An event notification waiting to go out to a customer's contacts by one channel (the type).
 */
public class Message {

	/**
	 * Null until setId runs; passing a null Long to the long setter throws NullPointerException on
	 * unboxing, before the field is touched.
	 */
	private Long id;
	private Long idCustomer;
	private Long idEvent;
	/**
	 * Unlike the other ids, its setter takes a Long, so this one can be set back to null.
	 */
	private Long idHistorico;
	private Integer eventType;
	private String eventCode;
	private String eventDescription;
	/**
	 * Stored by reference, not copied, so later changes to the caller's Date show through here.
	 */
	private Date eventReceptionTime;
	private String address;
	private String neighborhood;
	private String city;
	private Long idCity;
	private String state;
	private String log;
	/**
	 * The channel the notification goes out by; null until setType is called.
	 */
	private Enumeration.EventNotificationType type;
	/**
	 * These four flags start false and change only through their setters.
	 */
	private boolean recebimento;
	private boolean sentByDesktop;
	private boolean fechando;
	private boolean wasDisplaced;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getIdCustomer() {
		return idCustomer;
	}

	public void setIdCustomer(long idCustomer) {
		this.idCustomer = idCustomer;
	}

	public Long getIdEvent() {
		return idEvent;
	}

	public void setIdEvent(long idEvent) {
		this.idEvent = idEvent;
	}

	public Long getIdHistorico() {
		return idHistorico;
	}

	public void setIdHistorico(Long idHistorico) {
		this.idHistorico = idHistorico;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public Date getEventReceptionTime() {
		return eventReceptionTime;
	}

	public void setEventReceptionTime(Date eventReceptionTime) {
		this.eventReceptionTime = eventReceptionTime;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Long getIdCity() {
		return idCity;
	}

	public void setIdCity(long idCity) {
		this.idCity = idCity;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public Enumeration.EventNotificationType getType() {
		return type;
	}

	public void setType(Enumeration.EventNotificationType type) {
		this.type = type;
	}

	public boolean isRecebimento() {
		return recebimento;
	}

	public void setRecebimento(boolean recebimento) {
		this.recebimento = recebimento;
	}

	public boolean isSentByDesktop() {
		return sentByDesktop;
	}

	public void setSentByDesktop(boolean sentByDesktop) {
		this.sentByDesktop = sentByDesktop;
	}

	public boolean isFechando() {
		return fechando;
	}

	public void setFechando(boolean fechando) {
		this.fechando = fechando;
	}

	/**
	 * Named without an is or get prefix, so JavaBeans introspection won't list it as a property.
	 */
	public boolean wasDisplaced() {
		return wasDisplaced;
	}

	public void setWasDisplaced(boolean wasDisplaced) {
		this.wasDisplaced = wasDisplaced;
	}
}
