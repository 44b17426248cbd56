/*
 * Enumerates the notification moments, each tied to a distinct integer code from 1 to 5 that
 * getType returns.
 */
package br.com.zenlalin.sigmaProcessor.business.enumeration;

public enum MomentoNotificacao {
	NO_RECEBIMENTO(1),
	NO_FECHAMENTO(2),
	NO_RECEBIMENTO_COM_FECHAMENTO_ALARME(3),
	NO_FECHAMENTO_DESLOCAMENTO(4),
	ALARME_NO_FECHAMENTO_SE_DESLOCADO_OUTROS_RECEBIMENTO(5);
	
	
	private int type;
	
	private MomentoNotificacao(int type){
		this.type = type;
	}
	
	public int getType(){
		return this.type;
	}
}
