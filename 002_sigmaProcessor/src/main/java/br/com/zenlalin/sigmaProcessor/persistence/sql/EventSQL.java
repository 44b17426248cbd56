/*
 * Holds the SQL text used against the event history table HISTORICO and its lookup tables, as
 * fixed constants and as builder methods that join string fragments based on settings and event
 * data. Callers prepare each string and bind its "?" markers in the order they appear, so any
 * change to a string's clauses also changes the binding order its caller must use. Several
 * builders insert comma-separated id lists and a few event values straight into the text. Father
 * and older-brother lookups share the private grouping helpers, so the MySecurity, zone and
 * priority rules stay the same across those queries. Most reads use the SQL Server WITH(NOLOCK)
 * hint, which reads without taking shared locks.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.EventStatus;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventRestoring;
import br.com.zenlalin.sigmaProcessor.business.pojo.FiledEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.MySecuritySimpleEvent;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stateless holder of SQL strings; every member is static.
 */
public class EventSQL {

	/**
	 * Binds one value, the customer; the caller only needs to know whether any row with
	 * FG_GRAVANDO_CFTV = 1 and the other flag still 0 comes back.
	 */
	public static final String CLIENT_HAS_EVENT_WITH_RECORDING_FLAG_NOT_STARTED_BY_RECORD_WHEN_ARMED = 
																		" SELECT * " +
																		" FROM HISTORICO WITH(NOLOCK) " +
																		" WHERE CD_CLIENTE = ? AND FG_GRAVANDO_CFTV = 1 AND FG_INICIADO_GRAVAR_IMAGENS_CENTRAL_ARMADA = 0 ";
	
	/**
	 * Binds the event id, then the model id.
	 */
	public static final String GET_4x2_EVENT_MODEL = 	" SELECT ID_CODE, DESCRICAO, AUXILIAR" +
														" FROM DBEVENT42" +
														" WHERE ID_EVENTO = ? AND ID_MODELO = ? ";
	
	public static final String GET_CONTACT_ID_EVENT_MODEL = " SELECT ID_CODE, DESCRICAO" +
															" FROM DBEVENTCTID" +
															" WHERE ID_EVENTO = ? ";
	
	public static final String GET_SIA_EVENT_MODEL = " SELECT CD_CODE, NM_DESCRICAO" +
													" FROM EVENTO_SIA" +
													" WHERE CD_EVENTO_SIA = ? ";
	
	/**
	 * NU_AUXILIAR IS NULL is written out because "= ?" with a null binding never matches in SQL;
	 * the _WITH_AUX variant covers non-null auxiliaries.
	 */
	public static final String GET_MODEM_III_A2_EVENT_MODEL = " SELECT CD_CODE, NM_DESCRICAO" +
															" FROM EVENTO_MODEM_III_A2" +
															" WHERE CD_EVENTO_MODEM_III_A2 = ? AND NU_AUXILIAR IS NULL";
	
	/**
	 * Trims the stored NU_AUXILIAR on both sides before comparing, so a stored value with leading
	 * or trailing spaces still matches a trimmed binding.
	 */
	public static final String GET_MODEM_III_A2_EVENT_MODEL_WITH_AUX = " SELECT CD_CODE, NM_DESCRICAO,NU_AUXILIAR" +
																		" FROM EVENTO_MODEM_III_A2" +
																		" WHERE CD_EVENTO_MODEM_III_A2 = ? AND RTRIM(LTRIM(NU_AUXILIAR)) = ?";

	public static final String GET_EVENT_CODE = 
									" SELECT * " + 
									" FROM DBCODE WITH(NOLOCK) " +
									" WHERE ID_CODE = ?";
	
	/**
	 * Binds the closing code; the caller reads presence of rows, not their content.
	 */
	public static final String EXISTS_AUTOMATIC_TREATMENT = 
												" SELECT * FROM DBCODE WITH(NOLOCK) " +
												" WHERE FG_TRATAMENTO_AUTOMATICO = 1 " + 
												" AND CD_CODE_FECHAMENTO = ?";
	
	public static final String GET_SENSOR_DESCRIPTION = " SELECT DESCRICAO, FG_ANULADA "
																	+ " FROM DBEVENTO "
																	+ " WHERE CD_CLIENTE = ? "
																	+ " AND ID_EVENTO = ?";
	
	public static final String GET_DEVICE_DESCRIPTION = " SELECT NM_DESCRICAO_DISPOSITIVO "
																	+ " FROM DISPOSITIVO "
																	+ " WHERE CD_CLIENTE = ?"
																	+ " AND CD_DISPOSITIVO = ?";
	
	/**
	 * The inner join limits results to customers present in DBCENTRAL, and rows without a camera
	 * are dropped.
	 */
	public static final String GET_DVR_CAMERA = " SELECT Z.ID_CAMERA, Z.NM_SERVIDOR_CFTV, C.ID_EMPRESA "
															 + " FROM DBEVENTO Z "
															 + " INNER JOIN DBCENTRAL C ON Z.CD_CLIENTE = C.CD_CLIENTE "
															 + " WHERE C.CD_CLIENTE = ? "
															 + " AND Z.ID_EVENTO = ? "
															 + " AND Z.ID_CAMERA IS NOT NULL";
	
	/**
	 * Binds the customer, then one exact id and three LIKE patterns; the caller builds the pattern
	 * strings, so wildcards come only from those values.
	 */
	public static final String GET_ACCESS_NAME = " SELECT NOME "
																 + " FROM DBACESSO "
																 + " WHERE CD_CLIENTE = ? "
																 + " AND (ID_ACESSO = ? OR ID_ACESSO LIKE ? OR ID_ACESSO LIKE ? OR ID_ACESSO LIKE ?)";
	
	/**
	 * Binds the event code, then the auxiliary.
	 */
	public static String GET_AES_MULTINET_EVENT_MODEL = 		" SELECT CD_CODE, NM_DESCRICAO " +
																" FROM EVENTO_AES_MULTINET " +
																" WHERE CD_EVENTO = ? AND NU_AUXILIAR = ?";
	
	public static String GET_MODEM_4_EVENT_MODEL = 	" SELECT CD_CODE, NM_DESCRICAO " +
																" FROM EVENTO_MODEM_IV " +
																" WHERE CD_EVENTO_MODEM_IV = ?";
	
	/**
	 * Binds event, call, call date and phone number in the column order shown.
	 */
	public static String INSERT_EVENT_CALL_ASSOCIATION = " INSERT INTO CHAMADA_EVENTO " + 
														 " (CD_EVENTO, CD_CHAMADA, DT_CHAMADA, NU_TELEFONE) " +
														 " VALUES (?, ?, ?, ?)";
	
	/**
	 * COUNT(1) always returns exactly one row, so the caller reads EVENT_COUNT instead of checking
	 * whether the result is empty.
	 */
	public static String CHECK_IF_EVENT_EXISTS_ON_HISTORICO = " SELECT COUNT(1) AS  EVENT_COUNT " +
																		" FROM HISTORICO WITH(NOLOCK) " + " WHERE CD_CLIENTE = ? AND CD_EVENTO = ?";
	
	/**
	 * Both markers take the same history id. Children of that event are moved to its own father;
	 * ISNULL keeps their current father when the event has none. Example: event 10 with father 3
	 * and children 11 and 12 leaves 11 and 12 under 3; if 10 had no father, they stay under 10.
	 */
	public static String UPDATE_NEW_FATHER_FOR_RESTORES_CHILD_EVENTS = " UPDATE HISTORICO " + 
																" SET CD_HISTORICO_PAI = (ISNULL((SELECT CD_HISTORICO_PAI FROM HISTORICO WITH(NOLOCK) WHERE CD_HISTORICO = ?), CD_HISTORICO_PAI)) " + 
																" WHERE CD_HISTORICO_PAI = ?";
												
	/**
	 * The event filter sits in the ON clause of an inner join, which filters the same way a WHERE
	 * would.
	 */
	public static final String GET_CLOSING_TEXT_CTID = " SELECT TEXTOPADRAO FROM DBCODE INNER JOIN DBEVENTCTID ON DBCODE.ID_CODE = DBEVENTCTID.ID_CODE AND ID_EVENTO = ?";
	
	public static final String GET_CLOSING_TEXT_4X2 = " SELECT TEXTOPADRAO FROM DBCODE INNER JOIN DBEVENT42 ON DBCODE.ID_CODE = DBEVENT42.ID_CODE AND ID_EVENTO = ? AND ID_MODELO = ?";
	
	/**
	 * Binds code and phrase text; used to find an existing phrase row before inserting a new one.
	 */
	public static final String GET_PHRASE = " SELECT * " +
															" FROM HISTORICO_FRASE_EVENTO WITH(NOLOCK) " +
															" WHERE CD_CODE = ? AND NM_FRASE_EVENTO = ? ";

	/**
	 * Runs as a batch; IDENT_CURRENT returns the last identity value generated for
	 * HISTORICO_FRASE_EVENTO, so the caller gets the new phrase id from the second statement.
	 */
	public static final String INSERT_PHRASE = " INSERT INTO HISTORICO_FRASE_EVENTO " +
															 " (CD_CODE, NM_FRASE_EVENTO) VALUES (?,?); " +
															 " SELECT IDENT_CURRENT('HISTORICO_FRASE_EVENTO');";
	
	/**
	 * Binds customer, event and auxiliary, plus the XDA collaborator only when isXda4 is true, so
	 * callers bind three or four values to match.
	 */
	public static final String mountVerifyOpenedEvent(boolean isXda4){
		String sql = 
				" SELECT DT_RECEBIDO " + 
				" FROM HISTORICO WITH(NOLOCK) " +
				" where CD_CLIENTE = ? " +
				" AND CD_EVENTO = ? " +
				" AND NU_AUXILIAR = ? " +
				" AND FG_STATUS <> 4 " +
				" AND FG_STATUS <> 7 ";
		if(isXda4){
			sql += " AND CD_COLABORADOR_XDA = ? ";
		}
		// Ascending CD_HISTORICO puts the oldest matching row first.
		sql += " ORDER BY CD_HISTORICO";
		
		return sql;
	}
	
	/**
	 * Builds the insert for a new history row; the extra columns it adds depend on the event's
	 * closed, invisible and status values.
	 */
	public static final String mountInsertFiledEvent(final FiledEvent ev){
		// Forty columns in total; DT_PROCESSADO, the ninth, is filled by getDate() instead of a
		// marker.
		String sql1 = " INSERT INTO HISTORICO ("+ 
											 "CD_CLIENTE, "+
											 "CD_EVENTO, "+
											 "NU_AUXILIAR, "+
											 "NU_PRIORIDADE, "+
											 "DT_RECEBIDO, "+
											 "CD_CODE, "+
											 "CD_FRASE_EVENTO, "+
											 "TP_EXECUCAO_EVENTO, "+ 
											 " DT_PROCESSADO, "+
											 "FG_STATUS," +
											 "DS_TIPO_EVENTO_RECEBIDO," +
											 "FG_REGISTRO_INCLUSO, "+
											 " TX_OBSERVACAO_FECHAMENTO, "+
											 "TP_RECEPCAO, "+
											 "NU_LATITUDE, "+
											 "NU_LONGITUDE, "+
											 "DT_ULTIMA_LOCALIZACAO, "+
											 "CD_MY_SAFETY_USUARIO, "+
											"CD_MY_SAFETY_CAUSA_AJUDA, " +
											"NU_LINHA, " +
											"NU_RECEPTORA, " +
											"NM_DESCRICAO_LINHA, "+
											"NM_RAMAL, " +
											"FG_LIGACAO_NOTIFICADA," +
											 "CD_VIATURA, " +
											 "FG_DESLOCAMENTO_AUTOMATICO," +
											 "TX_OBSERVACAO_GERENTE, " +
											 "CD_COLABORADOR_VIATURA, " +
											 "CD_COLABORADOR_XDA, " +
											 "CD_HISTORICO_PAI, " +
											 "CD_USUARIO_DONO, " +
											"CD_SYSTEM_5_IMAGEM_UNIQUE_ID, " +
											"FG_MANUTENCAO, " +
											"FG_GRAVANDO_CFTV, " +
											"FG_INICIADO_GRAVAR_IMAGENS_CENTRAL_ARMADA, "+
											"NM_EMAIL, "+
											"CD_MENSAGEM_CONFIG, " +
											 "NM_NOME_PESSOA, " + 
											 "NU_PRECISAO_LOCALIZACAO, " +
											 "CD_SERVICO_MY_SECURITY " ;
											
		// Thirty-nine markers plus getDate() at position nine, matching the forty columns above;
		// the caller binds thirty-nine values before any optional extras.
		String sql2 = ") VALUES ("+
										 "?, "+
										 "?, "+
										 "?, "+
										 "?, "+
										 "?, "+
										 "?, "+
										 "?, "+
										 "?,"+ 
										 " getDate(), "+
										 "?,"+
										 "?,"+
										 "?, "+
										 "?, "+
										 "?, "+  
										 "?, "+ 
										 "?, "+
										 "?, "+
										 "?," +
										 "?," +
										 "?," +
										 "?," +                                      
										 "?," + 
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "?," +
										 "? " ;
										 
		// Closed or invisible events take priority over status, so a closed event with status 1
		// still gets the closing pair. Example: status 2 and not closed gives 39 + 3 = 42
		// bindings; any status not listed and not closed stays at 39.
		if(ev.getEvent().isClosed() || ev.getEvent().isInvisible()){
				sql1 += ", CD_USUARIO_FECHAMENTO, DT_FECHAMENTO " ;
				sql2 += ", ?, ?" ;
		} else if (ev.getStatus().intValue() == 1) {
			 sql1 += ", CD_USUARIO_ESPERA, DT_ESPERA";
			 sql2 += ", ?, ?";
		}else if (ev.getStatus().intValue() == 5) {
			sql1 += ", CD_USUARIO_OBSERVACAO, DT_OBSERVACAO " ;
			sql2 += ", ?, ?" ;
	    }else if(ev.getStatus().intValue() == 2){
				 sql1 += ", CD_USUARIO_VIATURA_DESLOCAMENTO, DT_VIATURA_DESLOCAMENTO, DT_ESPERA_DESLOCAMENTO " ;
				 sql2 += ", ?, ?, ?" ;
		 }
								 
							
		// The trailing SELECT runs in the same batch, so the caller reads CD_HISTORICO from
		// HISTORICO_INCREMENT as a result set after the insert.
		return sql1+sql2 + "); SELECT CD_HISTORICO FROM HISTORICO_INCREMENT;";
	}
	
	/**
	 * Binding order is user, note, the same note again, customer, event. The two SUBSTRING calls
	 * over identical text keep characters 1 to 4000 and 4001 to 5000 of old note + space + new
	 * note. The closing date is the expression CentralSQL.mountGetDate builds from the id.
	 */
	public static final String mountCloseX2(long id){
		return " UPDATE HISTORICO SET FG_STATUS = 4, CD_USUARIO_FECHAMENTO= ?, DT_FECHAMENTO = " + 
				CentralSQL.mountGetDate(String.valueOf(id)) + ", TX_OBSERVACAO_FECHAMENTO =  "
				+ " SUBSTRING(ISNULL(TX_OBSERVACAO_FECHAMENTO,'') + ' ' + ?, 1, 4000) +  SUBSTRING(ISNULL(TX_OBSERVACAO_FECHAMENTO,'') + ' ' + ?, 4001, 1000)" +
				" WHERE CD_CLIENTE = ? AND CD_EVENTO = ? " +
				" AND FG_STATUS <> 4 AND FG_STATUS <> 7 ";
							
	}
	
	/**
	 * Binds customer and event; rows come newest first by CD_HISTORICO, and the join keeps only
	 * rows whose code exists in DBCODE.
	 */
	public static final String getClosedX2(long id){
		return " SELECT H.CD_HISTORICO, C.TP_FECHAMENTO_AUTOMATICO, H.DT_RECEBIDO, H.CD_EVENTO " +
				" FROM HISTORICO H WITH (NOLOCK) " +
				" JOIN DBCODE C WITH (NOLOCK) ON ( H.CD_CODE = C.ID_CODE ) "+
				" WHERE CD_CLIENTE = ? " +
				" AND CD_EVENTO = ? " +
				" AND FG_STATUS <> 4 AND FG_STATUS <> 7"+
				" ORDER BY H.CD_HISTORICO DESC";
	}

	
	
	/**
	 * Binds a minute threshold first, then six TP_EXECUCAO_EVENTO values. Age is measured in
	 * minutes from DT_RECEBIDO to the per-customer expression from CentralSQL.
	 */
	public static final String GET_OPERATIONAL_FAILURES = 
			 " select CD_HISTORICO, H.CD_CLIENTE, CD_EVENTO, NU_AUXILIAR, DT_RECEBIDO, FG_STATUS, TP_EXECUCAO_EVENTO, C.ID_CENTRAL " +
			 " from HISTORICO h WITH(NOLOCK) INNER JOIN DBCENTRAL C WITH(NOLOCK) ON H.CD_CLIENTE = C.CD_CLIENTE " +
			 " where datediff(mi,DT_RECEBIDO," + CentralSQL.mountGetDate("H.CD_CLIENTE")+") > ? "+
			 " AND TP_EXECUCAO_EVENTO IN (?,?,?,?,?,?)";
	
	/**
	 * Binds auxiliary, closing code, then customer. The auxiliary is only compared for codes with
	 * FG_CONSIDERAR_AUXILIAR = 1; DISTINCT returns each generated event name once.
	 */
	public static final String GET_EVENT_GENERATION = " SELECT DISTINCT C.NM_EVENTO_GERADO " +
																				" FROM HISTORICO H WITH(NOLOCK) INNER JOIN DBCODE C WITH(NOLOCK) ON H.CD_CODE = C.ID_CODE" +
																				" WHERE  C.FG_TRATAMENTO_AUTOMATICO = 1 AND " +
																				" C.FG_GERAR_EVENTO = 1 AND (C.FG_CONSIDERAR_AUXILIAR =0 OR(C.FG_CONSIDERAR_AUXILIAR = 1 AND H.NU_AUXILIAR = ?)) " +
																				" AND C.CD_CODE_FECHAMENTO = ?" +
																				" AND H.FG_STATUS <>7" +
																				" AND H.CD_CLIENTE = ?"; 
	
	/**
	 * Binds auxiliary, customer, then closing code. It returns only rows whose color is null or
	 * differs from the code's color, so running it again after UPDATE_EVENT_COLOR finds nothing
	 * new.
	 */
	public static final String GET_EVENT_COLOR_CHANGE = " SELECT C.NM_COR_FUNDO_EVENTO, H.CD_HISTORICO " +
																			" FROM HISTORICO H WITH(NOLOCK) INNER JOIN DBCODE C WITH(NOLOCK) ON H.CD_CODE = C.ID_CODE " +
																			" WHERE (C.FG_CONSIDERAR_AUXILIAR =0 OR(C.FG_CONSIDERAR_AUXILIAR = 1 AND H.NU_AUXILIAR = ?)) " +
																			" AND H.CD_CLIENTE = ? " +
																			" AND (H.NM_COR_FUNDO_EVENTO IS NULL OR C.NM_COR_FUNDO_EVENTO <> H.NM_COR_FUNDO_EVENTO) " +
																			" AND  H.FG_STATUS <>7" +
																			" AND C.FG_TRATAMENTO_AUTOMATICO = 1 " +
																			" AND C.FG_MUDAR_COR_FUNDO_EVENTO = 1 " +
																			" AND C.CD_CODE_FECHAMENTO = ? ";
	
	/**
	 * Binds color, then history id.
	 */
	public static final String UPDATE_EVENT_COLOR = " UPDATE HISTORICO SET NM_COR_FUNDO_EVENTO = ? " +
																	" WHERE CD_HISTORICO = ?";
	
	/**
	 * Binds customer, auxiliary, then closing code. Hidden rows qualify while their age stays
	 * within the code's delay when FG_FECHAR_SOMENTE_NO_TEMPO_ATRASO = 1, and always otherwise.
	 * Example: delay 120 s, received 10:00:00, central time 10:01:30 gives 90 s, so it qualifies;
	 * at 10:02:30 it does not. Rows in status 2, 3 or 9 need FG_FECHAMENTO_AUTOMATICO_DESLOCAMENTO
	 * = 1. The inner join drops rows without a phrase, and DESC places rows with a null father
	 * last in SQL Server.
	 */
	public static final String GET_AUTOMATIC_CLOSED_EVENTS = " SELECT H.CD_HISTORICO, C.TP_FECHAMENTO_AUTOMATICO, H.DT_RECEBIDO, H.CD_EVENTO, H.NU_AUXILIAR, H.TP_EXECUCAO_EVENTO, C.TP_AUXILIAR_SEM_CONTROLE, C.FG_NOTIFICAR_EVENTOS, C.FG_ENVIAR_WEBALARME, H.DT_VIATURA_NO_LOCAL, HF.NM_FRASE_EVENTO " + 
																	" FROM HISTORICO H WITH(NOLOCK) INNER JOIN HISTORICO_FRASE_EVENTO HF WITH (NOLOCK) ON (H.CD_FRASE_EVENTO = HF.CD_FRASE_EVENTO) " +
																	" JOIN DBCODE C WITH(NOLOCK) ON ( H.CD_CODE = C.ID_CODE ) " +
																	" JOIN VIEW_CTRL_HORARIO_CENTRAL VCHC WITH(NOLOCK) ON ( VCHC.CD_CLIENTE = H.CD_CLIENTE ) " +
																	" WHERE H.CD_CLIENTE = ?" +
																	" AND H.FG_STATUS <> 4" +
																	" AND (C.FG_CONSIDERAR_AUXILIAR = 0 OR (C.FG_CONSIDERAR_AUXILIAR = 1 AND H.NU_AUXILIAR = ?)) " +
																	" AND H.FG_STATUS <> 7" +
																	" AND C.CD_CODE_FECHAMENTO = ?" +
																	" AND FG_TRATAMENTO_AUTOMATICO = 1" +
																	" AND C.FG_FECHAMENTO_AUTOMATICO = 1"+
																	" AND (" +
																	"  FG_OCULTAR_EVENTO = 0 OR " +
																	"  (FG_OCULTAR_EVENTO=1 AND FG_FECHAR_SOMENTE_NO_TEMPO_ATRASO = 1 " +
																	"		AND DATEDIFF(ss,H.DT_RECEBIDO,VCHC.DT_HORARIO_CENTRAL) <= C.NU_SEGUNDOS_ATRASO_MOSTRAR_ESTACAO)" +
																	" OR" +
																	"    (FG_OCULTAR_EVENTO=1 AND FG_FECHAR_SOMENTE_NO_TEMPO_ATRASO=0)" +
																	" )  AND ((C.FG_FECHAMENTO_AUTOMATICO_DESLOCAMENTO = 1) OR (H.FG_STATUS NOT IN (2,3,9)))" +
																	" ORDER BY CD_HISTORICO_PAI DESC";
	
	
	/**
	 * Binds the new father, then the history id.
	 */
	public static final String UPDATE_FATHER = "UPDATE HISTORICO SET CD_HISTORICO_PAI = ? WHERE CD_HISTORICO = ?";
	
	
	/**
	 * ids is a comma-separated list spliced twice; it returns children of the listed events that
	 * are not themselves listed. Example: "10,11" returns rows whose father is 10 or 11, except
	 * rows 10 and 11. An empty list gives invalid SQL.
	 */
	public static final String mountGetChildrenEvents(String ids){
		return "SELECT H.CD_HISTORICO_PAI, H.CD_HISTORICO, H.FG_STATUS FROM HISTORICO H WITH(NOLOCK) WHERE CD_HISTORICO_PAI IN (" + ids +
				") AND CD_HISTORICO NOT IN (" + ids + ") ORDER BY CD_HISTORICO_PAI, CD_HISTORICO";
	}
	
	/**
	 * Spliced ids; sets the father of every listed row to NULL.
	 */
	public static final String mountClearFathers(String ids){
		return "UPDATE HISTORICO SET CD_HISTORICO_PAI = NULL WHERE CD_HISTORICO IN (" + ids + ")";
	}
	
	/**
	 * Binds user, note, note, note. When the stored note has non-blank text, the new note is
	 * appended after a space; otherwise the new note replaces it. The code's TEXTOPADRAO is
	 * appended after that, and the outer SUBSTRING bounds the result. Only listed rows that still
	 * have a father are touched.
	 */
	public static final String mountCloseEventsNoParent(String ids, long idCustomer){
		return " UPDATE HISTORICO SET FG_STATUS = 4, CD_USUARIO_FECHAMENTO = ?, DT_FECHAMENTO = " + 
				CentralSQL.mountGetDate(String.valueOf(idCustomer)) + ", " +
				"TX_OBSERVACAO_FECHAMENTO = SUBSTRING("+
				" (CASE WHEN TX_OBSERVACAO_FECHAMENTO IS NOT NULL AND LEN(RTRIM(TX_OBSERVACAO_FECHAMENTO)) > 0 THEN " + 
				" SUBSTRING(TX_OBSERVACAO_FECHAMENTO + ' ' + ?,1,4000) + SUBSTRING(TX_OBSERVACAO_FECHAMENTO + ' ' + ?,4001,1000)" +			
				" ELSE ? END) + (SELECT convert(varchar(4000),TEXTOPADRAO) FROM DBCODE C WHERE C.ID_CODE = CD_CODE),0,5000)" +
				" WHERE CD_CLIENTE = " + idCustomer + " AND CD_HISTORICO " + " in (" + ids + ") AND CD_HISTORICO_PAI IS NOT NULL";
	}
	
	/**
	 * Same update as mountCloseEventsNoParent except it touches only rows without a father;
	 * callers use the pair to handle children and roots of the same id list separately.
	 */
	public static final String mountCloseEvents(String ids, long idCustomer){
		return " UPDATE HISTORICO SET FG_STATUS = 4, CD_USUARIO_FECHAMENTO = ?, DT_FECHAMENTO = " + 
				CentralSQL.mountGetDate(String.valueOf(idCustomer)) + ", " +
				"TX_OBSERVACAO_FECHAMENTO = SUBSTRING("+
				" (CASE WHEN TX_OBSERVACAO_FECHAMENTO IS NOT NULL AND LEN(RTRIM(TX_OBSERVACAO_FECHAMENTO)) > 0 THEN " + 
				" SUBSTRING(TX_OBSERVACAO_FECHAMENTO + ' ' + ?,1,4000) + SUBSTRING(TX_OBSERVACAO_FECHAMENTO + ' ' + ?,4001,1000)" +			
				" ELSE ? END) + (SELECT convert(varchar(4000),TEXTOPADRAO) FROM DBCODE C WHERE C.ID_CODE = CD_CODE),0,5000)" +
				" WHERE CD_CLIENTE = " + idCustomer + " AND CD_HISTORICO " + " in (" + ids + ") AND CD_HISTORICO_PAI IS NULL";
	}
	
	/**
	 * Fourteen markers bound in the column order shown; the query text is the same for every
	 * reception type.
	 */
	public static String mountInsertDicartedEvent(Enumeration.ReceptionType type){
		return "INSERT INTO EVENTO_DESCARTADO (CD_CENTRAL, NM_EVENTO, NU_PARTICAO, "+
				"NU_AUXILIAR, NU_PORTA, NU_RECEPTORA, NU_LINHA, NU_PROTOCOLO, NU_GRUPO_RECEPTORA," +
				"TP_RECEPTORA, NM_RECEPTORA, CD_EMPRESA, DT_RECEPCAO, CD_CLIENTE)" +
				" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}                    
	
	/**
	 * Selects FG_STATUS = 8 rows once their delay has passed. When processing came more than 180 s
	 * after receipt, age is counted from DT_RECEBIDO; otherwise from DT_PROCESSADO. Example: delay
	 * 60, received 10:00:00, processed 10:05:00 means a match after 10:01:00; processed 10:00:30
	 * means a match after 10:01:30. A negative age also matches, and a null delay counts as 0.
	 */
	public static final String GET_RESTORED_EVENTS = 
			"SELECT H.CD_HISTORICO, C.FG_TROCAR_STATUS_EVENTO, C.TP_STATUS_EVENTO, C.TIPO, H.NU_AUXILIAR, C.TP_AUXILIAR_SEM_CONTROLE, H.CD_HISTORICO_PAI, H.CD_SERVICO_MY_SECURITY, H.CD_MENSAGEM_CONFIG, H.CD_EVENTO " +
			" FROM HISTORICO H WITH(NOLOCK) INNER JOIN DBCODE C WITH(NOLOCK) ON H.CD_CODE = C.ID_CODE " +
			" WHERE H.FG_STATUS=8 AND " + 
			" (" + 
			"   (	" + 
			"       DATEDIFF(ss,DT_RECEBIDO,DT_PROCESSADO) > 180 AND " +  
			"       (" +  
			"           (" +
			"               DATEDIFF(ss,H.DT_RECEBIDO," + CentralSQL.mountGetDate("H.CD_CLIENTE")+")> COALESCE(C.NU_SEGUNDOS_ATRASO_MOSTRAR_ESTACAO,0)" +
			"           )" +
			"           OR " +
			"           (" +
			"               DATEDIFF(ss,H.DT_RECEBIDO," + CentralSQL.mountGetDate("H.CD_CLIENTE") + ") < 0" + 
			"           )" +
			"       ) " +
			"   )" +  
			"   OR " + 
			"   (" + 
			"       DATEDIFF(ss,DT_RECEBIDO,DT_PROCESSADO) <= 180 AND " +  
			"       (" +  
			"           (" +
			"               DATEDIFF(ss,H.DT_PROCESSADO," + CentralSQL.mountGetDate("H.CD_CLIENTE") + ") > COALESCE(C.NU_SEGUNDOS_ATRASO_MOSTRAR_ESTACAO,0)" +
			"           )" +
			"           OR " +
			"           (" +
			"               DATEDIFF(ss,H.DT_PROCESSADO," + CentralSQL.mountGetDate("H.CD_CLIENTE") + ") < 0" + 
			"           )" +
			"       ) " +
			"   )" +
			")";
	
	/**
	 * Binds the SIA event code.
	 */
	public static final String GET_CLOSING_TEXT_SIA = " SELECT TEXTOPADRAO FROM DBCODE WITH(NOLOCK) INNER JOIN EVENTO_SIA WITH(NOLOCK) ON DBCODE.ID_CODE = EVENTO_SIA.CD_CODE AND EVENTO_SIA.CD_EVENTO_SIA = ?";
	
	public static final String GET_CLOSING_TEXT_MODEM_III_A2 = " SELECT TEXTOPADRAO FROM DBCODE WITH(NOLOCK) INNER JOIN EVENTO_MODEM_III_A2 WITH(NOLOCK) ON DBCODE.ID_CODE = EVENTO_MODEM_III_A2.CD_CODE AND EVENTO_MODEM_III_A2.CD_EVENTO_MODEM_III_A2 = ?";
	
	/**
	 * Three variants exist for one lookup: ignore the auxiliary, match it, or require it to be
	 * null, since "= ?" cannot match null.
	 */
	public static final String GET_CUSTOM_EVENT_MODEL = " SELECT * " +
			" FROM PROTOCOLO_CENTRAL WITH(NOLOCK)" +
			" WHERE CD_CLIENTE = ? AND CD_EVENTO = ?";
	
	public static final String GET_CUSTOM_EVENT_MODEL_WITH_AUXILIARY = " SELECT * " +
			" FROM PROTOCOLO_CENTRAL WITH(NOLOCK)" +
			" WHERE CD_CLIENTE = ? AND CD_EVENTO = ? AND NU_AUXILIAR = ?";
	
	public static final String GET_CUSTOM_EVENT_MODEL_WITH_AUXILIARY_NULL = " SELECT * " +
			" FROM PROTOCOLO_CENTRAL WITH(NOLOCK)" +
			" WHERE CD_CLIENTE = ? AND CD_EVENTO = ? AND NU_AUXILIAR IS NULL";

	/**
	 * Binds customer, then closing code; the subquery limits codes to automatic-treatment ones
	 * flagged for monitoring alerts.
	 */
	public static final String GET_ALERT_EVENT = 	" SELECT CD_HISTORICO, CD_EVENTO, DT_RECEBIDO,FG_STATUS " +
																	" FROM HISTORICO WITH(NOLOCK) " +
																	" WHERE CD_CLIENTE = ? AND CD_CODE IN (SELECT ID_CODE FROM DBCODE WITH(NOLOCK) " +
																		" WHERE FG_TRATAMENTO_AUTOMATICO = 1 AND FG_ALERTA_MONITORAMENTO = 1 " +
																		" AND CD_CODE_FECHAMENTO = ?)";
	
	/**
	 * Binds customer, history list text, event and event type.
	 */
	public static final String INSERT_STATION_ALERT =  " INSERT INTO ALERTA_ESTACAO "+
															" (CD_CLIENTE, DS_HISTORICO_LISTA, CD_EVENTO, TP_EVENTO) " +
															" VALUES (?,?,?,?)";
	
	public static final String GET_RASTREAMENTO_EVENT_MODEL = " SELECT * "
																				+ " FROM EVENTO_RASTREAMENTO WITH(NOLOCK) "
																				+ " WHERE CD_EVENTO_RASTREAMENTO= ?";
	
	public static final String GET_HIGH_SPEED_EVENT_MODEL = " SELECT CD_CODE, NM_DESCRICAO " +
																			 " FROM EVENTO_HIGH_SPEED WITH(NOLOCK) " +
																			 " WHERE CD_EVENTO_HIGH_SPEED = ? ";
	
	/**
	 * Binds the text to append, then the history id; a null log counts as empty, and the result is
	 * cut to the first 4000 characters.
	 */
	public static final String UPDATE_SIGMA_EVENT_MANAGEMENT_LOG = " UPDATE HISTORICO SET TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) WHERE CD_HISTORICO = ?"; 
	
	/**
	 * Binds minutes; "? * 60" turns them into seconds. Example: 5 makes rows qualify after more
	 * than 300 s between DT_RECEBIDO and central time. The computed first column is 1 when the
	 * same customer already has any row in status 2, 9 or 3.
	 */
	public static final String GET_EVENTS_TO_DISPATCH = "SELECT  "+
			"(CASE WHEN EXISTS   "+
			" (SELECT 1 FROM HISTORICO WITH(NOLOCK) WHERE H.CD_CLIENTE = CD_CLIENTE AND FG_STATUS IN (2,9,3))  "+
			" THEN 1 ELSE 0 END) AS FG_IGNORAR_DESLOCAMENTO_AUTOMATICO,"+ 
			"H.CD_HISTORICO, ZA.CD_ZONA_ATENDIMENTO, VHC.DT_HORARIO_CENTRAL,"+
			"H.NU_LATITUDE AS LATITUDE_EVENTO, H.NU_LONGITUDE LONGITUDE_EVENTO, "+
			"C.NU_LATITUDE AS LATITUDE_CENTRAL, C.NU_LONGITUDE AS LONGITUDE_CENTRAL, "+
			"H.CD_CLIENTE from HISTORICO H WITH(NOLOCK) "+ 
			"INNER JOIN DBCENTRAL C WITH(NOLOCK) ON H.CD_CLIENTE = C.CD_CLIENTE "+ 
			"INNER JOIN VIEW_CTRL_HORARIO_CENTRAL VHC WITH(NOLOCK) ON VHC.CD_CLIENTE = C.CD_CLIENTE "+ 
			"INNER JOIN ZONA_ATENDIMENTO ZA WITH(NOLOCK) ON C.CD_ZONA_ATENDIMENTO = ZA.CD_ZONA_ATENDIMENTO "+  
			"INNER JOIN DBCODE CD WITH(NOLOCK) ON H.CD_CODE = CD.ID_CODE "+ 
			"WHERE H.FG_STATUS = 0 AND C.TP_TIPO_CLIENTE in (0, 3) AND C.FG_DESLOCAR_VIATURA = 1 AND C.MANUTENCAO = 0 AND CD.DESLOCA = 1 AND CD.DESLOCAMENTO_AUTOMATICO = 1  AND FG_IGNORAR_DESLOCAMENTO_AUTOMATICO = 0  AND FG_DESLOCAMENTO_AUTOMATICO = 0  AND  DATEDIFF(ss, DT_RECEBIDO, VHC.dt_horario_central) > ? * 60";
	
	/**
	 * Binds vehicle, dispatch date, waiting date, log text, collaborator and history id. It sets
	 * FG_STATUS to 2 with a fixed user 9999 and marks FG_DESLOCAMENTO_AUTOMATICO so
	 * GET_AUTOMATICALLY_DISPATCHED_EVENTS picks the row up.
	 */
	public static final String AUTOMATIC_DISPATCH =  "UPDATE HISTORICO SET "+
			"FG_STATUS = 2,"+
			" FG_DESLOCAMENTO_AUTOMATICO = 1,"+
			"CD_VIATURA = ?,"+ 
			" DT_VIATURA_DESLOCAMENTO = ?,"+
			" DT_ESPERA_DESLOCAMENTO = ?,"+
			"TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000),"+
			"CD_USUARIO_VIATURA_DESLOCAMENTO = 9999,"+ 
			" CD_COLABORADOR_VIATURA = ?"+
			" WHERE CD_HISTORICO = ?";
	
	/**
	 * Binds log text, then history id; sets FG_IGNORAR_DESLOCAMENTO_AUTOMATICO to 1 on the row.
	 */
	public static final String AUTOMATIC_DISPATCH_NOT_STARTED =  "UPDATE HISTORICO SET "+
			"TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000),"+
			"FG_IGNORAR_DESLOCAMENTO_AUTOMATICO = 1 WHERE CD_HISTORICO = ?";
	
	/**
	 * LEFT JOINs keep dispatched rows even with no matching central, time view or alarm reason,
	 * leaving those columns null. Oldest received comes first.
	 */
	public static final String GET_AUTOMATICALLY_DISPATCHED_EVENTS ="SELECT H.CD_HISTORICO, H.FG_STATUS, VHC.DT_HORARIO_CENTRAL, H.DT_RECEBIDO, H.DT_VIATURA_DESLOCAMENTO, " +
			"H.DT_VIATURA_NO_LOCAL,MA.NU_TEMPO_PREVISTO_ATENDIMENTO, H.CD_COLABORADOR_VIATURA, C.ID_CENTRAL, C.ID_EMPRESA,C.PARTICAO, H.CD_EVENTO FROM HISTORICO H WITH(NOLOCK)" +
			" LEFT JOIN VIEW_CTRL_HORARIO_CENTRAL VHC WITH(NOLOCK) ON H.CD_CLIENTE = VHC.CD_CLIENTE" +
			" LEFT JOIN DBCENTRAL C WITH(NOLOCK) ON H.CD_CLIENTE = C.CD_CLIENTE LEFT OUTER JOIN " +
			"MOTIVO_ALARME MA WITH(NOLOCK) ON H.CD_MOTIVO_ALARME = MA.CD_MOTIVO_ALARME " +
			"WHERE FG_DESLOCAMENTO_AUTOMATICO = 1 ORDER BY DT_RECEBIDO ";

	/**
	 * Resetting FG_DESLOCAMENTO_AUTOMATICO to 0 removes the row from
	 * GET_AUTOMATICALLY_DISPATCHED_EVENTS.
	 */
	public static final String AUTOMATIC_DISPATCH_SEND_TO_MONTORING = 	"UPDATE HISTORICO SET "+
			"FG_DESLOCAMENTO_AUTOMATICO = 0, TX_OBSERVACAO_GERENTE = SUBSTRING((ISNULL(TX_OBSERVACAO_GERENTE, '') + ?),1,4000) "+
			"WHERE CD_HISTORICO = ?";

	/**
	 * Binds new status, a flag, then the history id. When the flag is 1, the father becomes one
	 * other father-less row of the same customer with FG_DUPLA_VERIFICACAO = 0 and status outside
	 * 6 and 8. Any other flag value clears the father.
	 */
	public static String mountRestoreEvent(EventRestoring eventRestoring, SigmaSettings sigmaSettings){
		String sql = "UPDATE HISTORICO SET FG_STATUS = ?, CD_HISTORICO_PAI = " +
		             "CASE WHEN ? = 1 "+
		             "THEN (  SELECT TOP 1 CD_HISTORICO FROM HISTORICO H WITH(NOLOCK) " +
		             "WHERE " +
		             "    H.CD_CLIENTE = HISTORICO.CD_CLIENTE AND " +
		             "    H.CD_HISTORICO <> HISTORICO.CD_HISTORICO AND " +
		             "    H.FG_DUPLA_VERIFICACAO = 0 AND " +
		             "    H.CD_HISTORICO_PAI IS NULL AND " +
		             "    H.FG_STATUS NOT IN (6,8)";
		// The "H." prefix keeps the MySecurity columns tied to the candidate father and not to the
		// row being updated.
		sql += treatMySecurityEventsGrouping(eventRestoring.getMySecuritySimpleEvent(), sigmaSettings, "H.");
		sql += 		  ") " +
		             "ELSE     NULL " +
		             " END";
		
		// Status 1 and 5 also stamp user 9999 and copy DT_RECEBIDO into the matching date; other
		// statuses add nothing.
		if(eventRestoring.getStatus().equals(1)){
			sql += ", CD_USUARIO_ESPERA = 9999, DT_ESPERA = DT_RECEBIDO ";
		}else if(eventRestoring.getStatus().equals(5)){
			sql += ", CD_USUARIO_OBSERVACAO = 9999, DT_OBSERVACAO = DT_RECEBIDO ";
		}
		
		sql += " WHERE CD_HISTORICO = ?";
		
		return sql;
	}

	/**
	 * Builds the restore update grouping the event with a father by zone, type and/or priority, as configured
	 */
	public static String mountRestoreEventGroupByZoneOrTypeOrPriority(
			EventRestoring eventRestoring, SigmaSettings sigmaSettings) {
		// Binds status, flag, then history id, as in mountRestoreEvent; only the father-selection
		// filters differ.
		String sql = "UPDATE HISTORICO SET FG_STATUS = ?, CD_HISTORICO_PAI = " + 
				"CASE WHEN ? = 1 " + 
				"THEN (  SELECT TOP 1 CD_HISTORICO FROM HISTORICO H WITH(NOLOCK) ";
		// DBCODE is joined only when grouping by zone, because the zone clauses below read C.TIPO.
		if (sigmaSettings.isGroupEventsByZone()) {
			sql += " INNER JOIN DBCODE C ON (H.CD_CODE = C.ID_CODE) ";
		}
		
		sql += " WHERE H.CD_CLIENTE = HISTORICO.CD_CLIENTE AND H.FG_STATUS NOT IN (6,8) ";
		
		// The type and priority filters compare the candidate with the row being updated, so no
		// extra values are bound.
		if(sigmaSettings.isGroupEventsByType()) {
			sql += " AND H.TP_EXECUCAO_EVENTO = HISTORICO.TP_EXECUCAO_EVENTO ";
		}
		if(sigmaSettings.isGroupEventsByPriority()) {
			sql += " AND H.NU_PRIORIDADE = HISTORICO.NU_PRIORIDADE ";
		}
		if (sigmaSettings.isGroupEventsByZone()) {
			// Zone-based codes must share the same auxiliary and be zone-based too; all other
			// codes may only group with codes outside that set.
			if ((Enumeration.EventType.ALARM.getType().equals(eventRestoring.getType())) 
					|| Enumeration.EventType.PATROL.getType().equals(eventRestoring.getType()) 
					|| (Enumeration.EventType.WITHOUT_CONTROL.getType().equals(eventRestoring.getType()) 
							&& Enumeration.EventAuxliaryType.ZONE.getType().equals(eventRestoring.getTypeAuxiliaryWithoutControl()))) {
				sql += 	" AND (NU_AUXILIAR = ";
				// The auxiliary is inlined as a literal with single quotes doubled. Example: O'1
				// becomes 'O''1'.
				sql += "'"+String.valueOf(eventRestoring.getAuxiliary()).replace("'", "''")+"'";
				sql += " AND ( C.TIPO IN (1, 6) OR (C.TIPO = 5 AND TP_AUXILIAR_SEM_CONTROLE = 2 ))) ";
			}else{
				sql += " AND ( C.TIPO NOT IN (1, 5, 6) OR (C.TIPO = 5 AND TP_AUXILIAR_SEM_CONTROLE <> 2 )) ";
			}
		}
		sql += treatMySecurityEventsGrouping(eventRestoring.getMySecuritySimpleEvent(), sigmaSettings, "");
		
		sql +=  " AND H.CD_HISTORICO <> HISTORICO.CD_HISTORICO AND " + 
				" H.FG_DUPLA_VERIFICACAO = 0 AND  H.CD_HISTORICO_PAI IS NULL) " + 
				"ELSE NULL " + 
				"END";
		// Status 1 and 5 stamp user 9999 with DT_RECEBIDO as the date; other statuses add nothing.
		if(eventRestoring.getStatus().intValue() == 1) {
			sql += ", CD_USUARIO_ESPERA = 9999, DT_ESPERA = DT_RECEBIDO ";
		} else if (eventRestoring.getStatus().intValue() == 5) {
			sql += ", CD_USUARIO_OBSERVACAO = 9999, DT_OBSERVACAO = DT_RECEBIDO ";
		}
		sql += " WHERE CD_HISTORICO = ?";
		return sql;
	}
	
	/**
	 * ids is a spliced comma list. DT_FECHAMENTO in the output is the customer's CentralSQL
	 * expression, not the stored column, and only rows with a non-null closing note come back.
	 */
	public static final String getManagementNotificationInfo(String ids, Long idCustomer){
		return "SELECT C.RAZAO, C.FANTASIA, C.ID_CENTRAL, C.PARTICAO, H.CD_EVENTO, E.NM_EMAIL, HF.NM_FRASE_EVENTO, H.DT_RECEBIDO, " +
				CentralSQL.mountGetDate(String.valueOf(idCustomer)) + " AS DT_FECHAMENTO, "+
				"H.TX_OBSERVACAO_GERENTE, TX_OBSERVACAO_FECHAMENTO " +
				"FROM DBCENTRAL C WITH(NOLOCK) INNER JOIN HISTORICO H WITH(NOLOCK) ON " +
				"C.CD_CLIENTE = H.CD_CLIENTE INNER JOIN " +
				"HISTORICO_FRASE_EVENTO HF WITH(NOLOCK) ON " +
				"H.CD_FRASE_EVENTO = HF.CD_FRASE_EVENTO " +
				" JOIN EMPRESA E WITH(NOLOCK) ON E.CD_EMPRESA = C.ID_EMPRESA " +
				" WHERE H.TX_OBSERVACAO_FECHAMENTO IS NOT NULL AND " +
				"H.CD_HISTORICO IN (" + ids + ")";
	}
	
	
	/**
	 * Binds the received date limit, then the customer. It returns one father-less row of the
	 * customer, skipping status 6 and 4, rows with NM_RAMAL, double-checked rows and the given
	 * automatically closed ids.
	 */
	public static final String mountGetFatherEvent(FiledEvent filedEvent, SigmaSettings sigmaSettings, String automaticClosedEventsIds)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT TOP 1 CD_HISTORICO, FG_STATUS, CD_USUARIO_DONO FROM HISTORICO H WITH(NOLOCK) WHERE " +
				"H.DT_RECEBIDO <= ? AND H.CD_CLIENTE = ? AND  H.CD_HISTORICO_PAI IS NULL " +
				" AND H.FG_STATUS NOT IN (6,4) AND H.NM_RAMAL IS NULL " + 
				" AND H.FG_DUPLA_VERIFICACAO = 0 ");
		// isNotBlank skips the clause for null, empty or whitespace-only lists, which would
		// otherwise produce "NOT IN ()".
		if(StringUtils.isNotBlank(automaticClosedEventsIds)) {
			sql.append(" AND CD_HISTORICO NOT IN (")
				.append(automaticClosedEventsIds)
				.append(") ");
		}
		// Status 8 candidates are excluded unless the settings allow grouping with hidden events
		// or the incoming event is itself HIDDEN.
		if(!sigmaSettings.isGroupWithHiddenEvent() && EventStatus.valueOf(filedEvent.getStatus().intValue()) != EventStatus.HIDDEN) {
			sql.append(" AND FG_STATUS <> 8");
		}
		sql.append(treatMySecurityEventsGrouping(filedEvent.getEvent().getMySecuritySimpleEvent(), sigmaSettings, ""));
		return sql.toString();
	}
	
	/**
	 * Binds the date limit and customer, then TP_EXECUCAO_EVENTO only when grouping by type.
	 * Unlike mountGetFatherEvent, it excludes only status 6, and the earliest processed candidate
	 * wins.
	 */
	public static final String mountGetFatherEventGroupByType(FiledEvent filedEvent, 
			SigmaSettings sigmaSettings, String automaticClosedEventsIds) {
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT TOP 1 CD_HISTORICO, FG_STATUS, CD_USUARIO_DONO FROM HISTORICO H WITH(NOLOCK) ");
		// DBCODE is joined only for zone grouping, because groupEventsByZone refers to alias C.
		if (sigmaSettings.isGroupEventsByZone()) {
			sql.append(" INNER JOIN dbCODE C ON (H.CD_CODE = C.ID_CODE) ");	
		}
		
		sql.append(" WHERE H.DT_RECEBIDO <= ?")
		   .append(" AND H.CD_CLIENTE = ?")
		   .append(" AND H.CD_HISTORICO_PAI IS NULL ")
		   .append(" AND H.FG_STATUS <> 6")
		   .append(" AND H.NM_RAMAL IS NULL ")
		   .append(" AND H.FG_DUPLA_VERIFICACAO = 0 ");
		if(sigmaSettings.isGroupEventsByType()) {
			sql.append(" AND TP_EXECUCAO_EVENTO = ? ");
		}
		if(!sigmaSettings.isGroupWithHiddenEvent() && EventStatus.valueOf(filedEvent.getStatus().intValue()) != EventStatus.HIDDEN) {
			sql.append(" AND FG_STATUS <> 8");
		}
		
		// Zone and priority clauses inline event values, so they add no bindings.
		sql.append(groupEventsByZone(sigmaSettings.isGroupEventsByZone(), filedEvent));
		sql.append(groupEventsByPriority(sigmaSettings.isGroupEventsByPriority(), filedEvent));
		
		if(StringUtils.isNotBlank(automaticClosedEventsIds)){
			sql.append(" AND CD_HISTORICO NOT IN (")
			   .append(automaticClosedEventsIds)
			   .append(")");
		}
		
		sql.append(treatMySecurityEventsGrouping(filedEvent.getEvent().getMySecuritySimpleEvent(), sigmaSettings, ""));
		sql.append(" ORDER BY H.DT_PROCESSADO");
		
		return sql.toString();
	}
	
	/**
	 * Returns an AND fragment for the MySecurity rule, with historicTableAlias put before each
	 * column name, e.g. "H." gives " AND H.CD_MENSAGEM_CONFIG IS NULL  AND
	 * H.CD_SERVICO_MY_SECURITY IS NULL ". A panic event groups only with rows of the same message
	 * config, no service and the panic event code; other events group only with rows that have
	 * neither config nor service.
	 */
	private static String treatMySecurityEventsGrouping(MySecuritySimpleEvent ev,
			SigmaSettings sigmaSettings, String historicTableAlias) {
		StringBuilder sql = new StringBuilder();
		// My safety panic special treatment
		if (isMySecurityPanic(ev, sigmaSettings)) {
			sql.append(" AND ")
				.append(historicTableAlias)
				.append("CD_MENSAGEM_CONFIG = ")
				.append(ev.getMensagemConfigId())
				.append(" AND ")
				.append(historicTableAlias)
				.append("CD_SERVICO_MY_SECURITY IS NULL ")
				.append(" AND ")
				.append(historicTableAlias)
				.append("CD_EVENTO = '")
				.append(sigmaSettings.getMySecurityPanicEventCode())
				.append("' ");
		// Other events are grouped only with events without message configuration id and service id
		} else {
			sql.append(" AND ")
				.append(historicTableAlias)
				.append("CD_MENSAGEM_CONFIG IS NULL ")
				.append(" AND ")
				.append(historicTableAlias)
				.append("CD_SERVICO_MY_SECURITY IS NULL ");
		}
		return sql.toString();
	}

	/**
	 * True only when the event has a message config id, no MySecurity service, and an event code
	 * equal to the configured panic code; the checks stop at the first false one.
	 */
	private static boolean isMySecurityPanic(MySecuritySimpleEvent ev,
			SigmaSettings sigmaSettings) {
		return 
			ev.getMensagemConfigId() != null 
			&& 
			!hasMySecurityService(ev)
			&& 
			ev.getEventCode().equals(sigmaSettings.getMySecurityPanicEventCode());
	}

	/**
	 * A null service id counts as 0, so only a non-zero id means the event has a service.
	 */
	private static boolean hasMySecurityService(MySecuritySimpleEvent ev) {
		return 0L != ObjectUtils.defaultIfNull(ev.getServicoMySecurityId(), 0L).longValue();
	}

	/**
	 * Returns an empty builder when zone grouping is off. When it is on, it applies the same zone
	 * rule as mountRestoreEventGroupByZoneOrTypeOrPriority, but reads type and auxiliary type from
	 * the event's code.
	 */
	private static StringBuilder groupEventsByZone(boolean isGroupEventsByZone, FiledEvent filedEvent) {
		StringBuilder sql = new StringBuilder();
		Event event = filedEvent.getEvent();
		if (isGroupEventsByZone) {
			if ((Enumeration.EventType.ALARM.getType().equals(event.getCode().getType())) 
					|| Enumeration.EventType.PATROL.getType().equals(event.getCode().getType()) 
					|| (Enumeration.EventType.WITHOUT_CONTROL.getType().equals(event.getCode().getType()) 
							&& Enumeration.EventAuxliaryType.ZONE.getType().equals(event.getCode().getAuxiliaryType()))) {
				sql.append(" AND (NU_AUXILIAR = ");
				// Quotes are doubled so the inlined auxiliary stays a single SQL literal.
				sql.append("'").append(String.valueOf(event.getAuxiliary()).replace("'", "''")).append("'");
				sql.append(" AND ( C.TIPO IN (1, 6) OR (C.TIPO = 5 AND TP_AUXILIAR_SEM_CONTROLE = 2 ))) ");
			}else{
				sql.append(" AND ( C.TIPO NOT IN (1, 5, 6)  OR (C.TIPO = 5 AND TP_AUXILIAR_SEM_CONTROLE <> 2 )) ");
			}
		}
		return sql;
	}
	
	/**
	 * Appends the event code's priority as an inline number when enabled; a trailing space is
	 * always added, even when disabled.
	 */
	private static StringBuilder groupEventsByPriority(boolean isGroupEventByPriority, FiledEvent filedEvent) {
		StringBuilder sql = new StringBuilder();
		Event event = filedEvent.getEvent();
		if(isGroupEventByPriority) {
			sql.append(" AND NU_PRIORIDADE = ")
				.append(event.getCode().getPriority());
		}
		return sql.append(" ");
	}

	
	/**
	 * Binds only the father id. Among that father's children, it skips status 6 and 4, rows with
	 * NM_RAMAL, double-checked rows and the given ids, then returns the earliest processed one.
	 */
	public static final String mountGetOlderBrotherEvent(FiledEvent filedEvent, SigmaSettings sigmaSettings, boolean considerHiddenEvents, Long fatherId, String automaticClosedEventsIds)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT TOP 1 CD_HISTORICO, FG_STATUS, CD_USUARIO_DONO FROM HISTORICO H WITH(NOLOCK) WHERE " +
				"H.CD_HISTORICO_PAI = ? AND H.FG_STATUS NOT IN (6,4) AND H.NM_RAMAL IS NULL" +
				" AND H.FG_DUPLA_VERIFICACAO = 0 ");
		if(StringUtils.isNotBlank(automaticClosedEventsIds)){
			sql.append(" AND CD_HISTORICO NOT IN (")
			   .append(automaticClosedEventsIds)
			   .append(") ");
		}
		
		// Status 8 siblings are excluded unless the caller asks to consider hidden events.
		if(!considerHiddenEvents){
				sql.append(" AND FG_STATUS <> 8");
		}
		
		sql.append(treatMySecurityEventsGrouping(filedEvent.getEvent().getMySecuritySimpleEvent(), sigmaSettings, ""));
			sql.append(" ORDER BY H.DT_PROCESSADO");
		
		return sql.toString();
	}
	
	/**
	 * Binds the father id, then TP_EXECUCAO_EVENTO only when grouping by type. Like
	 * mountGetFatherEventGroupByType, it excludes only status 6, and it applies zone and priority
	 * rules through the shared helpers.
	 */
	public static final String mountGetOlderBrotherGroupByType(boolean considerHiddenEvents, 
			FiledEvent event, Long fatherId, String automaticClosedEventsIds, SigmaSettings sigmaSettings){
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT TOP 1 CD_HISTORICO, FG_STATUS, CD_USUARIO_DONO FROM HISTORICO H WITH(NOLOCK) ");
		// DBCODE is joined only when zone grouping needs alias C.
		if (sigmaSettings.isGroupEventsByZone()) {
			sql.append(" INNER JOIN dbCODE C ON (H.CD_CODE = C.ID_CODE) ");
		}
		sql.append(" WHERE H.CD_HISTORICO_PAI = ?")
		   .append(" AND H.FG_STATUS <> 6")
		   .append(" AND H.NM_RAMAL IS NULL ")
		   .append(" AND H.FG_DUPLA_VERIFICACAO = 0 ");
		if(sigmaSettings.isGroupEventsByType()) {
			sql.append(" AND TP_EXECUCAO_EVENTO = ? ");
		}
		
		sql.append(groupEventsByZone(sigmaSettings.isGroupEventsByZone(), event));
		sql.append(groupEventsByPriority(sigmaSettings.isGroupEventsByPriority(), event));
		sql.append(treatMySecurityEventsGrouping(event.getEvent().getMySecuritySimpleEvent(), sigmaSettings, ""));

		if(StringUtils.isNotBlank(automaticClosedEventsIds)){
			sql.append(" AND CD_HISTORICO NOT IN (")
			   .append(automaticClosedEventsIds)
			   .append(")");
		}
		
		if(!considerHiddenEvents){
				sql.append(" AND FG_STATUS <> 8");
		}
		
		// Ascending DT_PROCESSADO returns the sibling processed first.
		sql.append(" ORDER BY H.DT_PROCESSADO");
		
		return sql.toString();
	}
	
}
