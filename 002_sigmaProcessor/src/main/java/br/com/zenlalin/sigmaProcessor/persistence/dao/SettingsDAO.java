/*
 * Reads and writes the processor settings row and builds the records for operational-failure
 * monitoring: a collaborator, a failure rule, the link between them and a global enable flag. Each
 * method opens its own statement on the BaseDAO connection and closes only that statement and its
 * result set in finally. The settings methods log a short code and wrap any failure in a plain
 * Exception, while the collaborator and failure methods rethrow the original exception. The two
 * generated-key inserts append SELECT SCOPE_IDENTITY() to their INSERT, and getIdFromCallable
 * walks the statement's results to pull that key out.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISettingsDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SettingsDAO extends BaseDAO implements ISettingsDAO {

    static Logger logger = Logger.getLogger(LogUtils.class);

    public SettingsDAO() {
    }

    /**
     * Returns null when CONFIGURACAO_PROCESSADOR is empty. Otherwise only the first row returned
     * is read, so extra rows are ignored.
     */
    @Override
    public Settings getSettings() throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        Settings s = null;
        try {
            stmt = getConnection().createStatement();
            rs = stmt.executeQuery("SELECT * FROM CONFIGURACAO_PROCESSADOR WITH(NOLOCK)");

            if (rs.next()) {
                s = new Settings();
                s.setNotificateKeepAliveFailures(rs.getBoolean("FG_NOTIFICAR_FALHA_KEEPALIVE"));
                s.setNotificationRecipientEmail(rs.getString("NM_EMAIL_DESTINATARIO"));
                s.setProcessEventsEnabled(rs.getBoolean("FG_PROCESSAR_EVENTOS"));
                s.setEventsInBufferAlarmLimit(rs.getInt("NU_EVENTOS_BUFFER"));
                s.setNotificateBufferOverflow(rs.getBoolean("FG_NOTIFICAR_BUFFER_OVERFLOW"));
                s.setEmailBufferNotification(rs.getString("NM_EMAIL_BUFFER_OVERFLOW"));
                s.setExecuteVerifications(rs.getBoolean("FG_EXECUTAR_VERIFICACOES"));
                s.setIdCentralErrorReport(rs.getString("CD_CENTRAL_INFORMA_ERRO"));
                s.setPartitionErrorReport(rs.getString("NU_PARTICAO_INFORMA_ERRO"));
                s.setExcludeUsedCompanies(rs.getBoolean("FG_DESCONSIDERAR_EMPRESAS_UTILIZADAS"));
                s.setRestartSerialPortOnKeepAliveFailure(rs.getBoolean("FG_REINICIAR_PORTA_KEEPALIVE"));
                
                // getLong gives 0 for SQL NULL, so a missing or non-positive company code leaves
                // cdEmpresa at whatever the new Settings already holds. For example, a stored 0 is
                // skipped and a stored 12 is copied.
                Long cdEmpresa = rs.getLong("CD_EMPRESA");
                if (cdEmpresa != null && cdEmpresa > 0L) {
                    s.setCdEmpresa(cdEmpresa);
                }
            }
            // The return runs before finally, so the result set and statement are still closed
            // after the Settings object has been built.
            return s;
        } catch (Exception e) {
            logger.error("STDAO01: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Inserts a new settings row. Unlike updateSettings, it never writes a company code, writes
     * nothing to FG_DESCONSIDERAR_EMPRESAS_UTILIZADAS, and always stores 1 for the keep-alive port
     * restart flag.
     */
    @Override
    public void insertSettings(Settings settings) throws Exception {
        PreparedStatement pstmt = null;
        try {
            // There are ten placeholders, and the eleventh value, FG_REINICIAR_PORTA_KEEPALIVE, is
            // the literal 1, so parameter 10 maps to CD_EMPRESA.
            pstmt = getConnection().prepareStatement("INSERT INTO CONFIGURACAO_PROCESSADOR"
                    + "(FG_NOTIFICAR_BUFFER_OVERFLOW,"
                    + "NM_EMAIL_BUFFER_OVERFLOW,"
                    + "FG_NOTIFICAR_FALHA_KEEPALIVE,"
                    + "NM_EMAIL_DESTINATARIO,"
                    + "FG_PROCESSAR_EVENTOS,"
                    + "NU_EVENTOS_BUFFER,"
                    + "FG_EXECUTAR_VERIFICACOES,"
                    + "CD_CENTRAL_INFORMA_ERRO,"
                    + "NU_PARTICAO_INFORMA_ERRO,"
                    + "CD_EMPRESA,"
                    + "FG_REINICIAR_PORTA_KEEPALIVE)"
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,1)");

            pstmt.setBoolean(1, settings.isNotificateBufferOverflow());
            // Null e-mail addresses are bound with setNull and a VARCHAR type, so the column is
            // stored as SQL NULL.
            if (settings.getEmailBufferNotification() == null) {
                pstmt.setNull(2, java.sql.Types.VARCHAR);
            } else {
                pstmt.setString(2, settings.getEmailBufferNotification());
            }

            pstmt.setBoolean(3, settings.isNotificateKeepAliveFailures());
            if (settings.getNotificationRecipientEmail() == null) {
                pstmt.setNull(4, java.sql.Types.VARCHAR);
            } else {
                pstmt.setString(4, settings.getNotificationRecipientEmail());
            }

            pstmt.setBoolean(5, settings.isProcessEventsEnabled());

            // The buffer limit is a boxed Integer. Checking for null first avoids an unboxing
            // NullPointerException and stores NULL instead.
            if (settings.getEventsInBufferAlarmLimit() != null) {
                pstmt.setInt(6, settings.getEventsInBufferAlarmLimit());
            } else {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }

            pstmt.setBoolean(7, settings.isExecuteVerifications());
            
            // These two strings are passed to setString as they are, so a null here is left to the
            // driver.
            pstmt.setString(8, settings.getIdCentralErrorReport());
            pstmt.setString(9, settings.getPartitionErrorReport());
           
            // CD_EMPRESA is always inserted as NULL, whatever value the Settings object holds.
            pstmt.setNull(10, java.sql.Types.INTEGER);
            
            pstmt.execute();
        } catch (Exception e) {
            logger.error("SettingsDAO.insertSettings: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    @Override
    public void insertDefaultSettings() throws Exception {
        PreparedStatement pstmt = null;
        try {
            pstmt = getConnection().prepareStatement("insert into configuracao_processador "
                    + "(cd_central_informa_erro,nu_particao_informa_erro) "
                    + "values ('9999','001')");

            pstmt.execute();
        } catch (Exception e) {
            logger.error("SettingsDAO.insertSettings: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    @Override
    public Settings getSettingsFromDerby() throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        Settings s = new Settings();
        try {
            stmt = getConnection().createStatement();
            rs = stmt.executeQuery("SELECT * FROM CONFIGURACAO");

            if (rs.next()) {
                // Integer flags are turned into booleans with > 0, so 0 and SQL NULL (both read as
                // 0) become false, and any positive value becomes true.
                s.setNotificateKeepAliveFailures(rs.getInt("FG_NOTIFICAR_FALHA_KEEPALIVE") > 0);
                s.setNotificationRecipientEmail(rs.getString("NM_EMAIL_DESTINATARIO"));
                s.setEventNotificationEnabled(rs.getInt("FG_NOTIFICACAO_EVENTO") > 0);
                s.setOperationalFailureEnabled(rs.getInt("FG_NOTIFICACAO_FALHA_OPERACIONAL") > 0);
                s.setProcessEventsEnabled(rs.getInt("FG_PROCESSAR_EVENTOS") > 0);
                s.setTimeLimitOperationalFailure(rs.getInt("NU_TEMPO_LIMITE_FALHA_OPERACIONAL"));
                s.setFirstEmailOperationalFailure(rs.getString("NM_EMAIL1_FALHA_OPERACIONAL"));
                s.setSecondEmailOperationalFailure(rs.getString("NM_EMAIL2_FALHA_OPERACIONAL"));
                s.setThirdEmailOperationalFailure(rs.getString("NM_EMAIL3_FALHA_OPERACIONAL"));
                s.setEventsInBufferAlarmLimit(rs.getInt("NU_EVENTOS_BUFFER"));
                s.setSmsLogin(rs.getString("NM_LOGIN_SMS"));
                s.setSmsPassword(rs.getString("NM_SENHA_SMS"));
                s.setNotificateBufferOverflow(rs.getInt("FG_NOTIFICAR_BUFFER_OVERFLOW") > 0);
                s.setEmailBufferNotification(rs.getString("NM_EMAIL_BUFFER_OVERFLOW"));
                s.setExecuteVerifications(rs.getInt("FG_EXECUTAR_VERIFICACOES") > 0);
                s.setIdCentralErrorReport(rs.getString("CD_CENTRAL_INFORMA_ERRO"));
                s.setPartitionErrorReport(rs.getString("NU_PARTICAO_INFORMA_ERRO"));
                s.setOperationalFailureNotifyAlarm(rs.getInt("FG_NOTIFICAR_FALHAOP_ALARME") > 0);
                s.setOperationalFailureNotifyArm(rs.getInt("FG_NOTIFICAR_FALHAOP_ARME") > 0);
                s.setOperationalFailureNotifyUnarm(rs.getInt("FG_NOTIFICAR_FALHAOP_DESARME") > 0);
                s.setOperationalFailureNotifyAutomaticTest(rs.getInt("FG_NOTIFICAR_FALHAOP_TESTE_AUTOMATICO") > 0);
                s.setOperationalFailureNotifyPatrol(rs.getInt("FG_NOTIFICAR_FALHAOP_RONDA") > 0);
                s.setOperationalFailureNotifyWithoutControl(rs.getInt("FG_NOTIFICAR_FALHAOP_SEM_CONTROLE") > 0);

            }
            return s;
        } catch (Exception e) {
            logger.error("STDAO01: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    @Override
    public void updateSettings(Settings settings) throws Exception {
        PreparedStatement pstmt = null;
        try {
            pstmt = getConnection().prepareStatement("UPDATE CONFIGURACAO_PROCESSADOR SET "
                    + "FG_NOTIFICAR_BUFFER_OVERFLOW = ? , "
                    + "NM_EMAIL_BUFFER_OVERFLOW = ?, "
                    + " FG_NOTIFICAR_FALHA_KEEPALIVE = ?, "
                    + "NM_EMAIL_DESTINATARIO= ?, "
                    + " FG_PROCESSAR_EVENTOS = ?, "
                    + " NU_EVENTOS_BUFFER = ?, "
                    + " FG_EXECUTAR_VERIFICACOES = ?, "
                    + "CD_CENTRAL_INFORMA_ERRO = ?, "
                    + "NU_PARTICAO_INFORMA_ERRO = ?, "
                    + " CD_EMPRESA = ?, "
                    + "FG_DESCONSIDERAR_EMPRESAS_UTILIZADAS = ?,"
                    + "FG_REINICIAR_PORTA_KEEPALIVE=?");

            pstmt.setBoolean(1, settings.isNotificateBufferOverflow());
            if (settings.getEmailBufferNotification() == null) {
                pstmt.setNull(2, java.sql.Types.VARCHAR);
            } else {
                pstmt.setString(2, settings.getEmailBufferNotification());
            }

            pstmt.setBoolean(3, settings.isNotificateKeepAliveFailures());
            if (settings.getNotificationRecipientEmail() == null) {
                pstmt.setNull(4, java.sql.Types.VARCHAR);
            } else {
                pstmt.setString(4, settings.getNotificationRecipientEmail());
            }

            pstmt.setBoolean(5, settings.isProcessEventsEnabled());

            if (settings.getEventsInBufferAlarmLimit() != null) {
                pstmt.setInt(6, settings.getEventsInBufferAlarmLimit());
            } else {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }

            pstmt.setBoolean(7, settings.isExecuteVerifications());
            
            pstmt.setString(8, settings.getIdCentralErrorReport());
            pstmt.setString(9, settings.getPartitionErrorReport());
            
            // A null company code is written as SQL NULL; otherwise the Long is bound with
            // setLong.
            if (settings.getCdEmpresa() == null) {
                pstmt.setNull(10, java.sql.Types.INTEGER);
            } else {
                pstmt.setLong(10, settings.getCdEmpresa());
            }
            
            pstmt.setBoolean(11, settings.isExcludeUsedCompanies());
            pstmt.setBoolean(12, settings.isRestartSerialPortOnKeepAliveFailure());
            
            pstmt.execute();
        } catch (Exception e) {
            logger.error("STDAO02: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    @Override
    public Long getIdColaborador(String email) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getConnection().prepareStatement("SELECT TOP 1 CD_COLABORADOR FROM COLABORADOR "
                    + "WITH(NOLOCK) WHERE NM_EMAIL_COLABORADOR = ? AND FG_ATIVO_COLABORADOR = 1");
            pstmt.setString(1, email);

            rs = pstmt.executeQuery();
            if (rs.next()) {
                return rs.getLong("CD_COLABORADOR");
            }
            return null;
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    @Override
    public Long insertColaborador(String email, Long num, List localizacao) throws Exception {
        CallableStatement cstmt = null;
        try {
            // SELECT SCOPE_IDENTITY() runs in the same call as the INSERT, so it returns the
            // identity generated in that scope rather than one generated by another session.
            cstmt = getConnection().prepareCall("INSERT INTO COLABORADOR "
                    + "(NM_COLABORADOR, CD_PAIS, CD_ESTADO, CD_CIDADE, "
                    + "CD_BAIRRO,FG_ATIVO_COLABORADOR, FG_ACESSO_TODAS_EMPRESAS, "
                    + "NM_EMAIL_COLABORADOR) VALUES ('COLABORADOR FALHA OPERACIONAL',"
                    + " 1,?,?,?,1,1,? );SELECT SCOPE_IDENTITY();");

            cstmt.setString(1, (String) localizacao.get(0));
            cstmt.setLong(2, (Long) localizacao.get(1));
            cstmt.setLong(3, (Long) localizacao.get(2));
            cstmt.setString(4, email);

            // executeUpdate only runs the batch; the generated key is read afterwards from the
            // later results of the same statement.
            cstmt.executeUpdate();
            return getIdFromCallable(cstmt);
        } catch (Exception e) {
            throw e;
        } finally {
            if (cstmt != null) {
                cstmt.close();
            }
        }
    }

    @Override
    public Long insertFalhaOperacional(Settings settings) throws Exception {
        CallableStatement cstmt = null;
        try {
            cstmt = getConnection().prepareCall("INSERT INTO FALHA_OPERACIONAL "
                    + "(TP_FALHA_OPERACIONAL, NU_TEMPO_FALHA_OPERACIONAL, FG_MONITORAR_ALARME,"
                    + "FG_MONITORAR_ARME, FG_MONITORAR_DESARME, FG_MONITORAR_TESTE_AUTOMATICO, "
                    + "FG_MONITORAR_SEM_CONTROLE, FG_MONITORAR_RONDA, FG_NOTIFICAR_POR_EMAIL, "
                    + "FG_ATIVO) VALUES(1,?,?,?,?,?,?,?,1,1);SELECT SCOPE_IDENTITY();");

            // getTimeLimitOperationalFailure() is unboxed through intValue(), so a null time limit
            // throws NullPointerException before anything runs.
            cstmt.setLong(1, settings.getTimeLimitOperationalFailure().intValue());
            cstmt.setBoolean(2, settings.isOperationalFailureNotifyAlarm());
            cstmt.setBoolean(3, settings.isOperationalFailureNotifyArm());
            cstmt.setBoolean(4, settings.isOperationalFailureNotifyUnarm());
            cstmt.setBoolean(5, settings.isOperationalFailureNotifyAutomaticTest());
            // Parameter 6 is the no-control flag and parameter 7 is the patrol flag, matching
            // FG_MONITORAR_SEM_CONTROLE followed by FG_MONITORAR_RONDA in the column list.
            cstmt.setBoolean(6, settings.isOperationalFailureNotifyWithoutControl());
            cstmt.setBoolean(7, settings.isOperationalFailureNotifyPatrol());

            cstmt.executeUpdate();
            return getIdFromCallable(cstmt);
        } catch (Exception e) {
            throw e;
        } finally {
            if (cstmt != null) {
                cstmt.close();
            }
        }
    }

    /**
     * Steps through every result of an already executed statement and returns the first column of
     * the first row of the last result set that has a row. It returns null if no result set has
     * one.
     */
    public Long getIdFromCallable(CallableStatement cstmt) throws Exception {
        ResultSet rs = null;
        Long id = null;
        try {
            boolean bResult;
            int iUpdCount = cstmt.getUpdateCount();
            // bResult starts true so the loop body runs at least once, even if the first result is
            // an update count.
            bResult = true;
            // Under JDBC, the results are exhausted only when getMoreResults is false and
            // getUpdateCount is -1, so the loop keeps going while either one still signals a
            // result.
            while (bResult || (iUpdCount != -1)) {
                rs = cstmt.getResultSet();
                if (rs != null && rs.next()) {
                    id = rs.getLong(1);
                }
                // getMoreResults closes the current result set before moving on. Only the last
                // reference held in rs is closed again in finally.
                bResult = cstmt.getMoreResults();
                iUpdCount = cstmt.getUpdateCount();
            }
            return id;
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    @Override
    public void insertAssocFalhaOperacionalColaborador(Long idFalha, Long idColaborador) throws Exception {
        PreparedStatement pstmt = null;
        try {
            pstmt = getConnection().prepareStatement("INSERT INTO ASSOC_FALHA_OPERACIONAL_COLABORADOR "
                    + "(CD_FALHA_OPERACIONAL, CD_COLABORADOR)VALUES (?,?)");

            pstmt.setLong(1, idFalha);
            pstmt.setLong(2, idColaborador);

            pstmt.execute();
        } catch (Exception e) {
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }

    }

    @Override
    public void habilitarFalhaOperacional() throws Exception {
        Statement stmt = null;
        try {

            stmt = getConnection().createStatement();
            stmt.execute("UPDATE DBCONFIG SET FG_HABILITAR_FALHA_OPERACIONAL = 1");
        } catch (Exception e) {
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    @Override
    public List getEstadoCidadeBairro() throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = getConnection().createStatement();
            rs = stmt.executeQuery("SELECT TOP 1 "
                    + "E.ID_ESTADO,C.ID_CIDADE, B.ID_BAIRRO FROM DBESTADO E WITH(NOLOCK) "
                    + "INNER JOIN DBCIDADE C WITH(NOLOCK) ON E.ID_ESTADO = C.ID_ESTADO "
                    + "INNER JOIN DBBAIRRO B WITH(NOLOCK) ON C.ID_CIDADE = B.ID_BAIRRO");
            // ids stays null unless a row exists, so callers must check for null before passing it
            // to insertColaborador.
            List ids = null;
            if (rs.next()) {
                ids = new ArrayList();
                ids.add(rs.getString("ID_ESTADO"));
                ids.add(rs.getLong("ID_CIDADE"));
                ids.add(rs.getLong("ID_BAIRRO"));
            }
            return ids;
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
