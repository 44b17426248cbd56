/*
 * Holds two Long identifiers and an event code string. The constructor fills all three, and the
 * class has plain getters and setters. It does not extend Event, so it has no protocol type and
 * none of the code predicates the other event classes provide. Its fields accept null.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

public class MySecuritySimpleEvent {
	
	private Long servicoMySecurityId;
	
	private Long mensagemConfigId;
	
	private String eventCode;
	
	public MySecuritySimpleEvent(Long servicoMySecurityId, Long mensagemConfigId, String eventCode){
		this.servicoMySecurityId = servicoMySecurityId;
		this.mensagemConfigId = mensagemConfigId;
		this.eventCode = eventCode;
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
}
