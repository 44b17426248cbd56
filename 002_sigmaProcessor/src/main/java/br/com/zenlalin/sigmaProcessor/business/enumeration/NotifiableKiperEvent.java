/*
 * Lists the Kiper event codes treated as notifiable, each mapped to a message type; lookups by
 * name give false or null instead of throwing for unknown codes.
 */
package br.com.zenlalin.sigmaProcessor.business.enumeration;

public enum NotifiableKiperEvent {
	/**
	 * K249 and K250 reuse message types 6 and 7, the same as K203 and K204.
	 */
	K154(1), K155(2), K127(3), K183(4), K184(5), K203(6), K204(7), K249(6), K250(7);
	
	private Integer tpMensg;
	
	private NotifiableKiperEvent(Integer tpMensg){
		this.tpMensg = tpMensg;
	}
	
	public static boolean isNotifiable(String code) {
		boolean res = false;
		try {
			NotifiableKiperEvent ret = NotifiableKiperEvent.valueOf(code);
			res = ret != null;
		} catch (IllegalArgumentException e) {
		}
		return res;
	}
	
	public static NotifiableKiperEvent getNotifiableKiperEvent(String code) {
		NotifiableKiperEvent res = null;
		try {
			res = NotifiableKiperEvent.valueOf(code);
		} catch (IllegalArgumentException e) {
		}
		return res;
	}
	
	public Integer getTpMensg(){
		return this.tpMensg;
	}
}
