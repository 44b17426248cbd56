/*
 * Loads the monitoring system's global configuration from the single-row DBCONFIG table into
 * SigmaSettings objects, and writes a few of its fields back. getSigmaSettings maps the wide set
 * of processing, notification, integration and grouping options, while getSigmaSettingsUra reads a
 * narrower set of URA fields joined with the configured URA user's login. Both read only the first
 * row, stamp it with the database server's current time, and return null when the table has no
 * rows. The update methods each run one statement from SigmaSettingsSQL, binding parameters from
 * their arguments. All methods borrow the connection from getConnection() and never close it, only
 * their own statements and result sets.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaSettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.SigmaSettingsSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;

public class SigmaSettingsDAO extends BaseDAO implements ISigmaSettingsDAO {

	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Builds the full SigmaSettings from the first DBCONFIG row. It returns null if the table is
	 * empty. Any failure is logged with a short code and rethrown unchanged.
	 */
	@Override
	public SigmaSettings getSigmaSettings() throws SQLException, Exception {
		SigmaSettings settings = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			// WITH (NOLOCK) is a SQL Server table hint that reads without taking shared locks.
			// GETDATE() adds a HORA_ATUAL column holding the database server's clock, so the time
			// comes from the database, not from this JVM.
			rs = stmt
					.executeQuery("SELECT *,GETDATE() AS HORA_ATUAL FROM DBCONFIG WITH (NOLOCK)");

			// Uses "if" rather than a loop, so only the first row counts and any further rows are
			// ignored; with no row, settings stays null.
			if (rs.next()) {
				settings = new SigmaSettings();

				// Under JDBC, getBoolean returns false for SQL NULL, getInt and getLong return 0,
				// and getString returns null. An unset flag column therefore reads as disabled,
				// and an unset number reads as zero, for example a NULL NU_PORTA_SMTP gives port
				// 0.
				settings.setOpenedEventControled(rs.getBoolean("CTRLEVEABERTO"));
				settings.setOpenedXEventcontroled(rs
						.getBoolean("CTRLEVEXABERTO"));

				settings.setTechControled(rs.getBoolean("CTRLTECNICO"));
				settings.setX1Controled(rs.getBoolean("CTRLX1"));
				settings.setX2Controled(rs.getBoolean("CTRLX2"));
				settings.setX3Controled(rs.getBoolean("CTRLX3"));
				settings.setX4Controled(rs.getBoolean("CTRLX4"));
				settings.setX5Controled(rs.getBoolean("CTRLX5"));
				settings.setX6Controled(rs.getBoolean("CTRLX6"));
				settings.setX7Controled(rs.getBoolean("CTRLX7"));

				settings.setCleanTemporaryObservations(rs
						.getBoolean("FG_LIMPAR_OBS_TEMP"));
				settings.setAutomaticClosingX2OnArm(rs
						.getBoolean("CTRLX2ARMADO"));

				settings.setNotificationSenderEmail(rs
						.getString("NM_EMAILREMETENTE_SMTP"));
				settings.setNotificationSenderName(rs
						.getString("NM_REMETENTE_SMTP"));
				settings.setSmtpHost(rs.getString("NM_HOST_SMTP"));
				settings.setSmtpPort(rs.getInt("NU_PORTA_SMTP"));
				settings.setSmtpAuthenticationEnabled(rs
						.getBoolean("FG_AUTENTICACAO_SMTP"));
				settings.setSslEnabled(rs.getBoolean("FG_SSL_SMTP"));
				settings.setTlsEnabled(rs.getBoolean("FG_TLS_SMTP"));
				settings.setSmtpUser(rs.getString("NM_USERNAME_SMTP"));
				settings.setSmtpPassword(rs.getString("NM_SENHA_SMTP"));
				settings.setTokenSMS(rs.getString("TOKEN_SMS"));
				settings.setOutOfCreditsPeriod(rs.getLong("TMPVENCCARTAO"));

				// getTimestamp returns null for a NULL column, and calling getTime on it would
				// throw. When HORAEMISSAOX6 is NULL, the setter is skipped and the field keeps
				// whatever SigmaSettings holds by default.
				if (rs.getTimestamp("HORAEMISSAOX6") != null) {
					settings.setOutOfCreditsNotificationTime(new Date(rs
							.getTimestamp("HORAEMISSAOX6").getTime()));
				}

				settings.setTrackingEnabled(rs.getBoolean("FG_RASTREAR"));
				settings.setUraX2Enabled(rs.getBoolean("FG_UTILIZA_URA_X2"));
				settings.setUraX5Enabled(rs.getBoolean("FG_UTILIZA_URA_X5"));

				// No null check is needed here because HORA_ATUAL comes from GETDATE(), which
				// always yields a value.
				settings.setHoraAtual(new Date(rs.getTimestamp("HORA_ATUAL")
						.getTime()));

				settings.setEnableCustomProtocol(rs
						.getBoolean("FG_HABILITAR_PROTOCOLO_CENTRAL"));
				settings.setGenerateX4OnArm(rs
						.getBoolean("FG_GERAR_X4_NO_ARME"));
				settings.setGenerateX5OnDisarm(rs
						.getBoolean("FG_GERAR_X5_NO_DESARME"));

				settings.setGroupEvents(rs
						.getBoolean("FG_AGRUPAR_EVENTOS_ESTACAO"));

				settings.setEnableDelayShowingEvents(rs
						.getBoolean("FG_HABILITAR_ATRASO_MOSTRAR_ESTACAO"));

				settings.setDaylyEventsLimit(rs
						.getInt("NU_LIMITE_DIARIO_EVENTOS"));
				settings.setPerHourEventsLimit(rs
						.getInt("NU_LIMITE_POR_HORA_EVENTOS"));

				settings.setControlNumberOfEvents(rs
						.getBoolean("FG_CONTROLAR_NUMERO_EVENTOS_DIA"));

				settings.setTimeZoneEnabled(rs
						.getBoolean("FG_CONVERTER_FUSO_HORARIO_CENTRAL"));

				settings.setMonitorarViaturas(rs
						.getBoolean("FG_MONITORAR_VIATURAS"));
				settings.setTempoFalhaKeepAliveViaturas(rs
						.getInt("NU_TEMPO_KEEP_ALIVE_VIATURAS"));
				settings.setBiEnabled(rs.getBoolean("FG_UTILIZA_BI"));

				settings.setGenerateX3inVacationsMode(rs
						.getBoolean("FG_GERAR_X3_NO_FERIADO"));

				settings.setEmailNotificationEnabled(rs
						.getBoolean("FG_HABILITAR_NOTIFICACAO_EMAIL"));

				settings.setUtilizarEmailCadastradoNaEmpresa(rs
						.getBoolean("FG_UTILIZAR_EMAIL_EMPRESA"));

				settings.setSmsNotificationEnabled(rs
						.getBoolean("FG_HABILITAR_NOTIFICACAO_SMS"));

				settings.setSmsLogin(rs.getString("NM_LOGIN_SMS"));
				settings.setSmsPassword(rs.getString("NM_SENHA_SMS"));

				settings.setNotificateFirstX2Only(rs
						.getBoolean("FG_NOTIFICAR_SOMENTE_PRIMEIRO_X2"));

				// Reads the same FG_CONVERTER_FUSO_HORARIO_CENTRAL column as setTimeZoneEnabled
				// above, so both flags always carry the same value.
				settings.setHabilitarFusoHorario(rs
						.getBoolean("FG_CONVERTER_FUSO_HORARIO_CENTRAL"));

				settings.setFusoHorario(rs.getInt("NU_FUSO_HORARIO_LOCAL"));

				settings.setConverter4x2Bosch(rs
						.getBoolean("FG_CONVERTER_4X2_BOSCH"));

				settings.setGravarImagensDGuard(rs
						.getBoolean("FG_GRAVAR_IMAGENS_DGUARD"));

				settings.setNotificateEventsWithManagementLog(rs
						.getBoolean("FG_ENVIAR_EMAIL_LOG_GERENCIA"));

				settings.setEmailDestinationManagementLogNotification(rs
						.getString("NM_DESTINATARIO_EMAIL_LOG_GERENCIA"));

				settings.setSigmaXReplicationEnabled(rs
						.getBoolean("FG_HABILITAR_REPLICACAO_SIGMAX"));

				settings.setSigmaXAccessKey(rs
						.getString("NM_CHAVE_TRANSMISSOR_SIGMAX"));

				settings.setSigmaXHost(rs.getString("NM_HOST_SIGMAX"));

				settings.setSigmaXPort(rs.getInt("NU_PORT_SIGMAX"));

				settings.setSigmaXContext(rs.getString("NM_CONTEXT_SIGMAX"));

				settings.setSigmaXProtocol(rs.getString("NM_PROTOCOL_SIGMAX"));

				settings.setSigmaXMasterCompanyId(rs
						.getInt("ID_MASTER_COMPANY"));

				settings.setSmsOperator(rs.getInt("TP_OPERADORA_SMS"));

				settings.setPushNotificationEnabled(rs
						.getBoolean("FG_HABILITAR_NOTIFICACAO_PUSH"));

				settings.setGenerateX2WithX5BeingTreated(rs
						.getBoolean("FG_GERAR_X2_COM_X5_EM_ATENDIMENTO_URA"));

				settings.setGenerateX2WithX2BeingTreated(rs
						.getBoolean("FG_GERAR_X2_COM_X2_EM_ATENDIMENTO"));

				settings.setGroupEventsByType(rs
						.getBoolean("FG_AGRUPAR_EVENTOS_ESTACAO_TIPO"));

				settings.setGenerateX2X3ToAccountsWithCommunicationFailure(rs
						.getBoolean("FG_GERAR_X2_X3_FALHA_COMUNICACAO"));

				settings.setGenerateLineChangeEvent(rs
						.getBoolean("FG_GERAR_EVENTO_TROCA_LINHA"));
				settings.setIntegrateDigifort(rs
						.getBoolean("FG_INTEGRACAO_DIGIFORT"));
				settings.setIpDigifort(rs.getString("NM_IP_DIGIFORT"));
				settings.setPortDigifort(rs
						.getInt("NU_PORTA_DIGIFORT"));
				settings.setUserDigifort(rs.getString("NM_USUARIO_DIGIFORT"));
				settings.setPasswordDigifort(rs
						.getString("NM_SENHA_DIGIFORT"));
				settings.setReceiveDigifortEvents(rs
						.getBoolean("FG_RECEBER_EVENTOS_DIGIFORT"));
				// The flag is true when either column is true. For example, LISPBX false and KIPER
				// true gives true; it is false only when both are false or NULL.
				settings.setEnableCallingWebService(rs
						.getBoolean("FG_HABILITAR_DISCAGEM_LISPBX") || rs.getBoolean("FG_ATIVAR_DISCAGEM_AUTOMATICA_KIPER"));
				settings.setBoschLineInAuxiliary(rs
						.getBoolean("FG_BOSCH_LINHA_NO_AUXILIAR"));

				settings.setEnableAutomaticDispatch(rs
						.getBoolean("FG_HABILITAR_DESLOCAMENTO_AUTOMATICO"));

				settings.setTimeToSendToMonitoringIfDispatchIsNotStarted(rs
						.getInt("FG_HABILITAR_DESLOCAMENTO_AUTOMATICO"));

				// getInt would turn an SQL NULL into 0; these timing columns go through
				// readIntOrNullValue instead. The later call for the not-started dispatch time
				// replaces the value set on the line just before.
				settings.setTimeToSendToMonitoringIfDispatchIsNotStarted(readIntOrNullValue(
						rs, "NU_ENIVAR_MONITORAMENTO_DESLOCAMENTO_NAO_INICIADO"));

				settings.setTimeToSendToMonitoringIfPatrolCarDoesNotArrive(readIntOrNullValue(
						rs, "NU_ENIVAR_MONITORAMENTO_VIATURA_NAO_CHEGOU"));

				settings.setTimeToSendToMonitoringIfAttendanceIsNotFinished(readIntOrNullValue(
						rs, "NU_ENIVAR_MONITORAMENTO_ATENDIMENTO_NAO_CONCLUIDO"));
				
				settings.setTimeToAutomaticallyDispatchForEnterpriseClients(readIntOrNullValue(rs, "NU_TEMPO_DESLOCAMENTO_AUTOMATICO_SEM_ATENDIMENTO"));
				

				settings.setGenerateXda1(rs.getBoolean("FG_GERAR_XDA1"));
				settings.setGenerateXda2(rs.getBoolean("FG_GERAR_XDA2"));
				settings.setGenerateXda3(rs.getBoolean("FG_GERAR_XDA3"));

				settings.setIntegrationUraMySecurity(rs
						.getBoolean("FG_URA_INTEGRAR_MYSECURITY"));
				settings.setUraTipoIntegracao(rs.getInt("TP_URA_INTEGRACAO"));

				settings.setUraTempoLimiteTratamentoEvento(rs
						.getInt("NU_TEMPO_LIMITE_EVT_URA"));

				settings.setSmsUrl(rs.getString("NM_SMS_URL"));
				settings.setSmsSessionId(rs.getString("NM_SMS_SESSION_ID"));
				settings.setRadioAutomaticTestEnabled(rs.getBoolean("FG_X15"));
				settings.setTelefoneRemetenteSMS(rs.getString("NU_REMETENTE"));

				settings.setExibirMosaicoDigifortAutomaticamente(rs.getBoolean("FG_EXIBIR_MOSAICO_DIGIFORT_AUTOMATICAMENTE"));
				settings.setGroupEventsByZone(rs.getBoolean("FG_AGRUPAR_EVENTOS_ESTACAO_ZONA"));
				settings.setGroupWithHiddenEvent(rs.getBoolean("FG_AGRUPAR_COM_EVENTO_OCULTO"));
				settings.setGroupEventsByPriority(rs.getBoolean("FG_AGRUPAR_EVENTOS_ESTACAO_PRIORIDADE"));
				settings.setConsiderVacationModeAsArmed(rs.getBoolean("FG_CONSIDERAR_ARMADO_EM_MODO_FERIAS"));
				settings.setGenerateX5WithX5BeingTreated(rs.getBoolean("FG_GERAR_X5_COM_X5_EM_ATENDIMENTO"));
				settings.setGenerateX2X5EvenWithScheduleControlDisabled(rs.getBoolean("FG_GERAR_X2_X5_MODO_FERIAS_CTRL_HORARIO_DESABILITADO"));
				settings.setSmsMessageMaxSize(rs.getInt("NU_LIMITE_TEXTO_SMS"));
				settings.setMySecurityPanicEventCode(rs.getString("CD_EVENTO_PANICO_MY_SECURITY"));
				settings.setCallOnlyToTheUserWhoDisarmedOutOfSchedule(rs.getBoolean("FG_LIGAR_SOMENTE_USUARIO_GEROU_X5"));
				settings.setNotUpdateLastReceivedEventDateWhenEventDiscarded(rs.getBoolean("FG_NAO_ATUALIZAR_DATA_EVENTO_RECEBIDO_SE_EVENTO_DESCARTADO"));
			}

		} catch (SQLException e) {
			// SQLException is caught first, so database errors log as SSDAO01 and anything else
			// logs as SSDAO02. Both rethrow the original exception, so callers still see its real
			// type.
			logger.error("SSDAO01: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.error("SSDAO02: " + e.getMessage());
			throw e;
		} finally {

			// The result set and statement are closed even on failure. The connection from
			// getConnection() stays open for later calls.
			if (rs != null) {
				rs.close();
			}

			if (stmt != null) {
				stmt.close();
			}
		}
		return settings;
	}
	
	/**
	 * Reads only the URA-related configuration plus the server time. It follows the same pattern
	 * as getSigmaSettings: first row only, null when DBCONFIG is empty, and log-and-rethrow with
	 * SSUDAO codes.
	 */
	@Override
	public SigmaSettings getSigmaSettingsUra() throws SQLException, Exception {
		SigmaSettings settings = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			// The LEFT OUTER JOIN keeps the DBCONFIG row even when CD_USUARIO_URA is NULL or
			// matches no USUARIO row; U.NM_LOGIN_USUARIO is then NULL. The aliases NM_USUARIO and
			// TEMPO_LIMITE are the names the mapping below must use.
			rs = stmt
					.executeQuery("SELECT "
								+ "	FG_UTILIZA_URA_X2,"
								+ "	FG_UTILIZA_URA_X5,"
								+ "	NU_LIMITE_LIGACAO_URA,"
								+ "	CD_USUARIO_URA,"
								+ "	U.NM_LOGIN_USUARIO NM_USUARIO,"
								+ " NM_URA_SERVIDOR,"		
								+ " NM_URA_DATABASE_NAME,"
								+ " NM_URA_DATABASE_USER,"
								+ " NM_URA_DATABASE_PASSWORD,"
								+ " NU_URA_SERVIDOR_PORTA,"
								+ " TX_URA_FRASE_NINGUEM_ATENDE,"
								+ " TX_URA_FRASE_TELEFONE_INVALIDO,"
								+ " TX_URA_FRASE_SENHA_INVALIDA,"
								+ " TX_URA_FRASE_SENHA_COACAO_INFORMADA,"
								+ " TX_URA_FRASE_HORA_X2_INVALIDA,"
								+ " TX_URA_FRASE_HORA_X2_CORRETA,"
								+ " TX_URA_FRASE_TELEFONE_OCUPADO,"
								+ " TX_URA_FRASE_CLIENTE_NAO_RESPONDE,"
								+ " TX_URA_FRASE_X5_SENHA_CORRETA,"
								+ " NM_URA_URL_WS,"
								+ " NM_URL_SIGMA_WS,"
								+ " TP_URA_INTEGRACAO,"
								+ " GETDATE() AS HORA_ATUAL, "
								+ " NU_TEMPO_LIMITE_EVT_URA AS TEMPO_LIMITE,"
								+ " FG_AGRUPAR_EVENTOS_ESTACAO,  FG_GRAVAR_IMAGENS_DGUARD, FG_URA_INTEGRAR_MYSECURITY,"
								+ "	FG_LIGAR_SOMENTE_USUARIO_GEROU_X5"
								+ " FROM DBCONFIG CFG WITH (NOLOCK)"
								+ " LEFT OUTER JOIN USUARIO U ON CFG.CD_USUARIO_URA = U.CD_USUARIO");

			if (rs.next()) {
				settings = new SigmaSettings();
				
				settings.setUraX2Enabled(rs.getBoolean("FG_UTILIZA_URA_X2"));
				settings.setUraX5Enabled(rs.getBoolean("FG_UTILIZA_URA_X5"));
				settings.setNumberLinesUraAvaliable(rs.getInt("NU_LIMITE_LIGACAO_URA"));
				// getLong maps a NULL CD_USUARIO_URA to 0. When the join finds no user, the name
				// read on the next line is null.
				settings.setUraIdColaborador(rs.getLong("CD_USUARIO_URA"));
				settings.setUraColaboradorNome(rs.getString("NM_USUARIO"));
				settings.setUraServer(rs.getString("NM_URA_SERVIDOR"));
				settings.setUraDatabase(rs.getString("NM_URA_DATABASE_NAME"));
				settings.setUraDatabaseUser(rs.getString("NM_URA_DATABASE_USER"));
				settings.setUraDatabasePassword(rs.getString("NM_URA_DATABASE_PASSWORD"));
				settings.setUraServerPort(rs.getLong("NU_URA_SERVIDOR_PORTA"));
				settings.setUraFraseNinguemAtende(rs.getString("TX_URA_FRASE_NINGUEM_ATENDE"));
				settings.setUraFraseTelefoneInvalido(rs.getString("TX_URA_FRASE_TELEFONE_INVALIDO"));
				settings.setUraFraseSenhaInvalida(rs.getString("TX_URA_FRASE_SENHA_INVALIDA"));
				settings.setUraFraseSenhaCoacaoInformada(rs.getString("TX_URA_FRASE_SENHA_COACAO_INFORMADA"));
				settings.setUraFraseHoraX2Invalida(rs.getString("TX_URA_FRASE_HORA_X2_INVALIDA"));
				settings.setUraFraseHoraX2Valida(rs.getString("TX_URA_FRASE_HORA_X2_CORRETA"));
				settings.setUraFraseTelefoneOcupado(rs.getString("TX_URA_FRASE_TELEFONE_OCUPADO"));
				settings.setUraFraseClienteNaoResponde(rs.getString("TX_URA_FRASE_CLIENTE_NAO_RESPONDE"));
				settings.setUraFraseX5SenhaValida(rs.getString("TX_URA_FRASE_X5_SENHA_CORRETA"));
				// HORA_ATUAL is never null here because it comes from GETDATE().
				settings.setHoraAtual(new Date(rs.getTimestamp("HORA_ATUAL").getTime()));
				// Reads NU_TEMPO_LIMITE_EVT_URA through its TEMPO_LIMITE alias; asking for the
				// original column name would fail because the query renames it.
				settings.setUraTempoLimiteTratamentoEvento(rs.getInt("TEMPO_LIMITE"));
				settings.setUraUrlWS(rs.getString("NM_URA_URL_WS"));
				settings.setUrlSigmaWS(rs.getString("NM_URL_SIGMA_WS"));
				settings.setUraTipoIntegracao(rs.getInt("TP_URA_INTEGRACAO"));
				settings.setIntegrationUraMySecurity(rs.getBoolean("FG_URA_INTEGRAR_MYSECURITY"));
			}

		} catch (SQLException e) {
			logger.error("SSUDAO01: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.error("SSUDAO02: " + e.getMessage());
			throw e;
		} finally {

			if (rs != null) {
				rs.close();
			}

			if (stmt != null) {
				stmt.close();
			}
		}
		return settings;
	}

	/**
	 * Runs the parameterless UPDATE_VERSION statement once. On error it logs the full exception
	 * text through LogUtils and rethrows; the prepared statement is closed either way.
	 */
	@Override
	public void updateVersion() throws Exception {
		PreparedStatement pstmt = null;

		try {

			Connection con = getConnection();

			pstmt = con.prepareStatement(SigmaSettingsSQL.UPDATE_VERSION);
			pstmt.execute();

		} catch (Exception e) {
			logger.error("SigmaSettingsDAO.updateVersion: "
					+ LogUtils.getExceptionMessage(e));
			throw e;
		} finally {

			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

	/**
	 * Writes the notification switch and SMS credentials from a Settings object into the four
	 * placeholders of UPDATE_EVENT_NOTIFICATION_SETTINGS. The placeholder order in that SQL must
	 * match the indexes bound here.
	 */
	@Override
	public void updateEventNotificationSettings(Settings settings)
			throws Exception {
		PreparedStatement pstmt = null;

		try {

			Connection con = getConnection();

			pstmt = con.prepareStatement(SigmaSettingsSQL.UPDATE_EVENT_NOTIFICATION_SETTINGS);

			// The same isEventNotificationEnabled value fills both parameter 1 and parameter 2.
			// Turning notifications on therefore sets both target columns to true together.
			pstmt.setBoolean(1, settings.isEventNotificationEnabled());
			pstmt.setBoolean(2, settings.isEventNotificationEnabled());

			// A null login or password is bound with setNull as VARCHAR, which stores an SQL NULL.
			// Without this branch the null string would go to setString instead.
			if (settings.getSmsLogin() != null) {
				pstmt.setString(3, settings.getSmsLogin());
			} else {
				pstmt.setNull(3, Types.VARCHAR);
			}

			if (settings.getSmsPassword() != null) {
				pstmt.setString(4, settings.getSmsPassword());
			} else {
				pstmt.setNull(4, Types.VARCHAR);
			}

			pstmt.execute();

		} catch (Exception e) {
			logger.error("SigmaSettingsDAO.updateEventNotificationSettings: "
					+ LogUtils.getExceptionMessage(e));
			throw e;
		} finally {

			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

	/**
	 * Stores the given idiom through UPDATE_LAST_IDIOM. Try-with-resources closes the statement,
	 * and exceptions pass to the caller without being logged here.
	 */
	@Override
	public void updateLastIdiom(String idiom) throws Exception {

		Connection con = getConnection();
		try (PreparedStatement pstmt = con.prepareStatement(SigmaSettingsSQL.UPDATE_LAST_IDIOM)) {
			pstmt.setString(1, idiom);
			pstmt.executeUpdate();
		}
	}
	
	/**
	 * Writes the enableUra flag as the single parameter of UPDATE_PROCESSOR_URA_MODE. As with
	 * updateLastIdiom, only the statement is closed and errors propagate unlogged.
	 */
	@Override
	public void updateProcessorUraMode(boolean enableUra) throws Exception {
		
		Connection con = getConnection();
		try (PreparedStatement pstmt = con.prepareStatement(SigmaSettingsSQL.UPDATE_PROCESSOR_URA_MODE)) {
			pstmt.setBoolean(1, enableUra);
			pstmt.executeUpdate();
		}
	}

}
