/*
 * Maps the numeric operator code to a sending style: SMSDispacher reads the type from
 * MensagemVo.server to choose the form fields, the authentication and the reader of the answer.
 */
package br.com.zenlalin.sms.enumeration;

/**
 * SMS operators, selected by the SMS operator code of the settings (DBCONFIG.TP_OPERADORA_SMS).
 * GENERIC (0, also the default for an unset or unknown code) posts the message as a form to the
 * gateway URL of the settings and takes a personalized maximum size; TWILIO (1) posts To/From/Body
 * with the account as basic authentication and splits long texts itself, so its size is fixed.
 */
public enum SMSType {

	GENERIC(0, true),
	TWILIO(1, false);

	/**
	 * getType scans values() in declaration order, so each code must be unique or the first
	 * constant declared with it wins.
	 */
	private final int code;
	private final boolean personalizedSize;

	private SMSType(int code, boolean personalizedSize) {
		this.code = code;
		this.personalizedSize = personalizedSize;
	}

	/**
	 * Never returns null: a null or unknown operator code gives GENERIC.
	 */
	public static SMSType getType(Integer operator) {
		if (operator != null) {
			for (SMSType t : values()) {
				if (t.code == operator.intValue())
					return t;
			}
		}
		return GENERIC;
	}

	public boolean isPersonalizedSize() {
		return personalizedSize;
	}
}
