package br.com.zenlalin.sigmaProcessor.business.pojo.notification;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.util.Utils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Push result from the notification service. The key is stored in decoded form, and objectId is
 * exposed to JSON as text.
 */
public class PushNotificationResponse {
	private Enumeration.PushNotificationResponseType type;
	private String key;
	private Object objectId;
	private String detail;
	private Integer masterCompanyId;
	private Map<String, String> errors;

	public Map<String, String> getErrors() {
		return errors;
	}

	public void setErrors(Map<String, String> erros) {
		this.errors = erros;
	}

	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		// Stores what Utils.decodeString returns, so getKey and isMessageSent both see the decoded
		// value, not the raw one.
		this.key = Utils.decodeString(key);
	}

	/**
	 * @param idObjeto the idObjeto to set
	 */
	public void setObjectId(Object idObjeto) {
		this.objectId = idObjeto;
	}

	/**
	 * @return the idObjeto
	 */
	public Object getObjectId() {
		return objectId;
	}

	/**
	 * Serializes objectId through toString, e.g. 42 becomes "42"; a null objectId stays null.
	 */
	@JsonProperty("objectId")
	public String getId() {
		return objectId == null ? null : objectId.toString();
	}

	/**
	 * @return the type
	 */
	public Enumeration.PushNotificationResponseType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Enumeration.PushNotificationResponseType type) {
		this.type = type;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Throws NullPointerException when type was never set.
	 */
	public String getReasonDeliveryDenial() {
		return type.toString();
	}
	
	/**
	 * Verifica se a mensagem foi ou não enviada.
	 * 
	 * @return
	 * 			Sucesso = True.
	 * 			Fracasso = False.
	 */
	public boolean isMessageSent() {
		// The match ignores case, so "SUCCESS" also counts as sent. A null key means not sent.
		return getKey() != null && getKey().equalsIgnoreCase("success");
	}

	public Integer getMasterCompanyId() {
		return masterCompanyId;
	}

	public void setMasterCompanyId(Integer masterCompanyId) {
		this.masterCompanyId = masterCompanyId;
	}
}
