/*
 * Holds one buffered push notification: its row id, target phone, custom text and target type.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

/**
 * A push notification waiting in SIGMA_MOBILE_NOTIFICATION_BUFFER for one phone.
 */
public class MobilePushMessage {

	/**
	 * Boxed but set from a long, so null means the id was never set.
	 */
	private Long id;
	private String phone;
	private String customText;
	/**
	 * An Enumeration.PushNotificationTarget constant; null until setType is called.
	 */
	private Enumeration.PushNotificationTarget type;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCustomText() {
		return customText;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}

	public Enumeration.PushNotificationTarget getType() {
		return type;
	}

	public void setType(Enumeration.PushNotificationTarget type) {
		this.type = type;
	}
}
