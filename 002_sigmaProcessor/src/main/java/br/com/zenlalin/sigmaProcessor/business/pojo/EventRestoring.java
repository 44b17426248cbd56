/*
 * Holds one restoring entry whose values all come from the ten-argument constructor and may later
 * be changed through setters. Two accessors derive their result instead of returning a field:
 * getStatus hides the stored status behind the changeStatus flag, and getMySecuritySimpleEvent
 * assembles a MySecuritySimpleEvent from the service, message-config and event-code fields at call
 * time.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.pojo.event.MySecuritySimpleEvent;

public class EventRestoring {

    private Long id;

    /**
     * Acts as a gate for status: while false, getStatus reports 0 whatever value is stored.
     */
    private boolean changeStatus;
    private Integer status;
    private Integer type;
    private String auxiliary;
    private Integer typeAuxiliaryWithoutControl;
    
    private Long fatherId;
    private Long servicoMySecurityId;
    private Long mensagemConfigId;
    private String eventCode;

    /**
     * The only constructor, so every instance starts fully populated; arguments are positional,
     * and the Integer and Long ids sit next to each other, so swapping two of them still compiles.
     */
    public EventRestoring(Long id, boolean changeStatus, Integer status, Integer type, String auxiliary, Integer typeAuxiliaryWithoutControl, Long fatherId, Long servicoMySecurityId, Long mensagemConfigId, String eventCode) {
	this.id = id;
	this.changeStatus = changeStatus;
	this.status = status;
	this.type = type;
	this.auxiliary = auxiliary;
	this.typeAuxiliaryWithoutControl = typeAuxiliaryWithoutControl;
	this.fatherId = fatherId;
	this.servicoMySecurityId = servicoMySecurityId;
	this.mensagemConfigId = mensagemConfigId;
	this.eventCode = eventCode;
    }

    public Long getId() {
	return id;
    }

    public void setId(Long id) {
	this.id = id;
    }

    public boolean isChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(boolean changeStatus) {
        this.changeStatus = changeStatus;
    }

    public Integer getStatus() {
	// Both conditions are needed: with changeStatus false and status 5 the result is 0, and with
	// changeStatus true and status null the result is also 0 instead of null, so this getter never
	// returns null.
	if (isChangeStatus() && status != null) {
	    return status;
	} else {
	    return 0;
	}
    }

    public void setStatus(Integer status) {
	this.status = status;
    }

    public String getAuxiliary() {
	return auxiliary;
    }

    public void setAuxiliary(String auxiliary) {
	this.auxiliary = auxiliary;
    }

    public Integer getTypeAuxiliaryWithoutControl() {
        return typeAuxiliaryWithoutControl;
    }

    public void setTypeAuxiliaryWithoutControl(Integer typeAuxiliaryWithoutControl) {
        this.typeAuxiliaryWithoutControl = typeAuxiliaryWithoutControl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getFatherId() {
	return fatherId;
    }

    public void setFatherId(Long fatherId) {
	this.fatherId = fatherId;
    }

    public Long getServicoMySecurityId() {
	return servicoMySecurityId;
    }

    public void setServicoMySecurityId(Long servicoMySecurityId) {
	this.servicoMySecurityId = servicoMySecurityId;
    }

    public Long getMensagemConfigId() {
	return mensagemConfigId;
    }

    public void setMensagemConfigId(Long mensagemConfigId) {
	this.mensagemConfigId = mensagemConfigId;
    }

    public String getEventCode() {
	return eventCode;
    }

    public void setEventCode(String eventCode) {
	this.eventCode = eventCode;
    }

    public MySecuritySimpleEvent getMySecuritySimpleEvent() {
	// Built anew on each call from the current getter values, so setter changes made earlier are
	// reflected and repeated calls return distinct objects.
	return new MySecuritySimpleEvent(getServicoMySecurityId(), getMensagemConfigId(), getEventCode());
    }

}
