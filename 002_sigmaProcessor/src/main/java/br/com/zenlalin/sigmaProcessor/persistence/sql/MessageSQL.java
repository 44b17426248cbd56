/*
 * Builds SQL for notification message tables whose names come from
 * EventNotificationType.getTable(), plus fixed statements for sent-message history and log status.
 * Each builder splices the table name into the text and leaves values as placeholders, except the
 * template query, which inlines the customer, the day and the type.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.EventNotificationType;
import br.com.zenlalin.sigmaProcessor.business.pojo.Message;

public class MessageSQL {

	public static String mountInsertMessages(Message message) {
		String sql = "INSERT INTO "+ message.getType().getTable() +" (CD_CLIENTE, TP_EVENTO, DT_EVENTO, NM_EVENTO,";
		sql += "CD_EVENTO, NM_ENDERECO, NM_BAIRRO, NM_CIDADE, CD_ESTADO, FG_RECEBIMENTO, FG_ENVIADO_PELO_DESKTOP, FG_HOUVE_DESLOCAMENTO ";
		// Push and email types each add one column here and one placeholder below, so the 12 base
		// placeholders become 13; other types keep 12.
		sql += (EventNotificationType.MOBILE_PUSH.equals(message.getType()) ? String.format(",ID_EVENTO") : "");
		sql += (EventNotificationType.EMAIL.equals(message.getType()) ? String.format(",TX_LOG") : "");
		sql += ")  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
		sql += (EventNotificationType.MOBILE_PUSH.equals(message.getType()) ? ", ?" : "");
		sql += (EventNotificationType.EMAIL.equals(message.getType()) ? ",?" : "");
		sql += ")";
		return sql;
	}
	
	public static String mountInsertMessagesUpdateHour(EventNotificationType type) {
		return "INSERT INTO "+ type.getTable() +" (CD_CLIENTE, ID_EVENTO, TP_EVENTO, DT_EVENTO, CD_EVENTO) VALUES (?, ?, ?, ?, ?)";
	}	
	
	public static String mountGetMessages(EventNotificationType type) {
		return "SELECT " + type.getTable() + ".*,DBCENTRAL.ID_CIDADE FROM " + type.getTable() + " WITH(NOLOCK) " + " INNER JOIN DBCENTRAL WITH(NOLOCK) ON " + type.getTable() + 
				".CD_CLIENTE = DBCENTRAL.CD_CLIENTE";
	}
	
	public static String mountDeleteMessage(EventNotificationType type) {
		return "DELETE FROM "+ type.getTable() +" WHERE CD_MENSAGEM_TEMP = ?";
	}
	
	/**
	 * Selects active templates for one customer, whose id is quoted as a string literal. The day
	 * is a 1-based position in TP_DIA_ENVIO, and the type's ordinal plus one is a position in
	 * TP_MENSAGEM_ENVIO, so the enum order must match that flag layout.
	 */
	public static String mountGetMessagesTemplates(Long idCustomer, Integer day, EventNotificationType notificationType) {
		String sql = "select MENSAGEM_CONFIG.*, dbCENTRAL.FANTASIA, dbCENTRAL.RAZAO, dbCENTRAL.FG_AMT_MOBILE, EMPRESA.NM_RAZAO_SOCIAL AS NOME_EMPRESA, dbCENTRAL.FG_MONITORAMENTO_ON_DEMAND from MENSAGEM_CONFIG WITH(NOLOCK) JOIN dbCENTRAL WITH(NOLOCK) ON dbCENTRAL.CD_CLIENTE = MENSAGEM_CONFIG.CD_CLIENTE JOIN EMPRESA WITH(NOLOCK) ON DBCENTRAL.ID_EMPRESA = EMPRESA.CD_EMPRESA WHERE FG_ATIVAR_ENVIO = 1 AND MENSAGEM_CONFIG.CD_CLIENTE = " + "'" + idCustomer + "'";
		
		String diaDeEnvio = ""; 
		String tipoMensagem = "";
		
		if (day != null) {
			diaDeEnvio += " SUBSTRING(TP_DIA_ENVIO," + day + ", 1) = '1'";
		}
		
		if(notificationType != null && EventNotificationType.UPDATE_HOUR_MOBILE_PUSH != notificationType) {
			tipoMensagem += " SUBSTRING(TP_MENSAGEM_ENVIO," + (notificationType.ordinal()+1) + " , 1) = '1'";
		}
		
		String clausulaAnd = "";
		
		// Example: day 3 and ordinal 1 give AND (( SUBSTRING(TP_DIA_ENVIO,3, 1) = '1' AND
		// SUBSTRING(TP_MENSAGEM_ENVIO,2 , 1) = '1'), and the on-demand OR below closes the group.
		if(!diaDeEnvio.isEmpty() && !tipoMensagem.isEmpty()) {
			clausulaAnd += "AND ((" + diaDeEnvio + " AND " + tipoMensagem +") ";
			
		} else if(!diaDeEnvio.isEmpty()) {
			clausulaAnd += "AND (" + diaDeEnvio; 
			
		} else if(!tipoMensagem.isEmpty()) {
			clausulaAnd += "AND (" + tipoMensagem;
		} 
		
		// Types other than update-hour also accept on-demand customers; with no day or type filter
		// this becomes a plain AND. For update-hour the type filter never exists, so only the day
		// filter, if there is one, is closed.
		if(EventNotificationType.UPDATE_HOUR_MOBILE_PUSH != notificationType) {
			if (!clausulaAnd.isEmpty()) {
				clausulaAnd += " OR dbCENTRAL.FG_MONITORAMENTO_ON_DEMAND = 1)";
				
			} else {
				clausulaAnd += " AND dbCENTRAL.FG_MONITORAMENTO_ON_DEMAND = 1"; 
			}
		} else if (!clausulaAnd.isEmpty()) {
			clausulaAnd += ")";
		}
		return sql + clausulaAnd;
	}	
	
	public static String INSERT_SENT_MESSAGE = "INSERT INTO MENSAGEM_HISTORICO (CD_CLIENTE, NM_TEXTO, DT_ENVIO_MENSAGEM, NM_EMAIL, NU_TELEFONE, TP_MENSAGEM_ENVIO, TP_STATUS_MENSAGEM, NM_NOME) VALUES (?, ?, getDate(), ?, ?, ?, ?, ?)";
	
	public static String UPDATE_LOG_STATUS_HISTORICO = "UPDATE HISTORICO SET FG_STATUS = 0, TX_OBSERVACAO_GERENTE = ? WHERE CD_HISTORICO = ?";

	/**
	 * Uses the same join as mountGetMessages but without NOLOCK hints.
	 */
	public static String mountGetMessagesUpdateHour(EventNotificationType type) {
		return "SELECT " + type.getTable() + ".*,DBCENTRAL.ID_CIDADE FROM " + type.getTable() + " " + " INNER JOIN DBCENTRAL ON " + type.getTable() + 
				".CD_CLIENTE = DBCENTRAL.CD_CLIENTE";
	}	
	
}
