/*
 * Carries one record's identifiers and settings as plain fields, with a getter and setter for each
 * and no logic or validation.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

public class Zona {
	/**
	 * The numeric fields use Long and Integer wrappers, so each can be null when unset, and a new
	 * object starts with all of them null.
	 */
	private Long id;
	private String idEvent;
	private Long idCustomer;
	/**
	 * idCentral and partition are kept as Strings exactly as given, so leading zeros are kept and
	 * no numeric check is made.
	 */
	private String idCentral;
	private String partition;
	private Integer protocol;
	private Long idCompany;
	private Long idCity;
	private String idState;
	/**
	 * Stored as a String and neither parsed nor checked here.
	 */
	private String rondaDays;
	private String digifortCamera;
	private String digifortDescricaoCamera;
	/**
	 * As a primitive, ignoreHolidays starts false and can never be null, unlike the other fields.
	 */
	private boolean ignoreHolidays;
	private String name;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIdEvent() {
		return idEvent;
	}
	public void setIdEvent(String idEvent) {
		this.idEvent = idEvent;
	}
	public Long getIdCustomer() {
		return idCustomer;
	}
	public void setIdCustomer(Long idCustomer) {
		this.idCustomer = idCustomer;
	}
	public String getIdCentral() {
		return idCentral;
	}
	public void setIdCentral(String idCentral) {
		this.idCentral = idCentral;
	}
	public String getPartition() {
		return partition;
	}
	public void setPartition(String partition) {
		this.partition = partition;
	}
	public Integer getProtocol() {
		return protocol;
	}
	public void setProtocol(Integer protocol) {
		this.protocol = protocol;
	}
	public Long getIdCompany() {
		return idCompany;
	}
	public void setIdCompany(Long idCompany) {
		this.idCompany = idCompany;
	}
	public Long getIdCity() {
		return idCity;
	}
	public void setIdCity(Long idCity) {
		this.idCity = idCity;
	}
	public String getIdState() {
		return idState;
	}
	public void setIdState(String idState) {
		this.idState = idState;
	}
	public String getRondaDays() {
		return rondaDays;
	}
	public void setRondaDays(String rondaDays) {
		this.rondaDays = rondaDays;
	}
	public String getDigifortCamera() {
		return digifortCamera;
	}
	public void setDigifortCamera(String digifortCamera) {
		this.digifortCamera = digifortCamera;
	}
	public String getDigifortDescricaoCamera() {
		return digifortDescricaoCamera;
	}
	public void setDigifortDescricaoCamera(String digifortDescricaoCamera) {
		this.digifortDescricaoCamera = digifortDescricaoCamera;
	}
	public boolean isIgnoreHolidays() {
		return ignoreHolidays;
	}
	public void setIgnoreHolidays(boolean ignoreHolidays) {
		this.ignoreHolidays = ignoreHolidays;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
