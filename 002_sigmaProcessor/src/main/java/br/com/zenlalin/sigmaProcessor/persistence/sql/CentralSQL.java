/*
 * Builds the SQL Server statements that read and update alarm-central rows in DBCENTRAL and
 * related tables, either as constant strings or as strings assembled by static methods from flags
 * and id lists. Most statements use ? placeholders, which the caller binds in the order they
 * appear; some builders instead write ids or quoted text straight into the string. mountGetDate
 * decides whether "now" means the server clock or the central's own time from
 * VIEW_CTRL_HORARIO_CENTRAL. The constants that call it are built once, when the class
 * initializes, so their time-zone choice is fixed from then on. The private GET_CENTRAL prefix
 * ends in a dangling AND that each builder completes with its own predicate.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.util.Utils;

import java.util.List;

public class CentralSQL {

    /**
     * Shared SELECT for one central with its neighbourhood, city, state time zone, company and
     * optional Digifort server; the LEFT OUTER JOIN keeps centrals without a server, whose
     * DIGIFORT aliases then come back null. The WHERE restates the inner-join conditions so the
     * trailing "AND " always follows a valid predicate. The string cannot run until a condition is
     * appended, as mountGetCentral and the partition-identifier builders do.
     */
    private static final String GET_CENTRAL = "select CD_CLIENTE,"
            + "ID_CENTRAL, ID_MODELO, CTRL_CENTRAL, CTRL_HORARIO, CTRL_TESTE, "
            + " CTRL_DESARMADOFORA, CTRL_ARMADOFORA, PROTOCOLO, RECEBIDOTESTE, "
            + "  ARMADA, EMITIDOX1, DATAOBS, OBSTEMP, "
            + " EMITIDOX6 , NU_TOLERANCIA_X1, NU_PERIODO_TESTE, DESABILITADOX2, DATAULTEVENTO, X1VARIAVEL, "
            + " MANUTENCAO, FERIAS, FG_ENVIAR_MENSAGEM, ID_EMPRESA, "
            + "  ENDERECO, B.NOME AS BAIRRO, CID.NOME AS CIDADE, CID.ID_ESTADO, FG_CONSIDERAR_EVENTOS_COMO_TESTE, "
            + "  CID.ID_CIDADE AS ID_CIDADE, FG_RASTREAR, FG_CONTROLAR_PARTICAO, PARTICAO, "
            + "  FG_UTILIZA_URA_X2, FG_UTILIZA_URA_X5, FG_X2_NOTIFICADO, "
            + "  RESPOSTA, NM_SENHA_COACAO, NU_SENHA_URA, NU_SENHA_URA_COACAO, "
            + "  FG_AUTO_HABILITAR_CTRL_TESTE, FG_HABILITAR_PROTOCOLO_CENTRAL, "
            + "  FG_GERAR_X4_NO_ARME, FG_GERAR_X5_NO_DESARME, NU_EVENTOS_RECEBIDOS_DIA, "
            + " NU_LIMITE_DIARIO_EVENTOS, NU_LIMITE_POR_HORA_EVENTOS, "
            + "  NU_EVENTOS_RECEBIDOS_HORA, FG_CONTROLAR_NUMERO_EVENTOS_DIA, E.NU_FUSO_HORARIO, "
            + " STSERVIDORCFTV, SERVIDORCFTV, PORTACFTV, FG_AUTENTICACAO_CFTV, USERCFTV,  "
            + " SENHACFTV, TP_CFTV, NM_TIPO_EVENTO_GRAVACAO, "
            + " NU_LINHA_ULTIMO_EVENTO, NU_RECEPTORA_ULTIMO_EVENTO, TP_PESSOA,  "
            + " TP_TIPO_CLIENTE, NU_TEMPO_DESLOCAMENTO_AUTOMATICO, DT_ULTIMO_ARME,  "
            + " CD_ZONA_ATENDIMENTO, FG_DESLOCAR_VIATURA, NU_LATITUDE, NU_LONGITUDE,  "
            + " FG_MYSECURITY_URA_X2, FG_MYSECURITY_URA_X5, FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO,"
            +"  S.CD_SERVIDOR_DIGIFORT AS CD_DIGIFORT, S.NM_DESCRICAO AS DESCRICAO_DIGIFORT,  "
            + " S.NM_IP_INTERNO AS IP_DIGIFORT,  "
            + " S.NU_PORTA_INTERNA AS PORTA_DIGIFORT,  "
            + " S.FG_FALHA_COMUNICACAO_POR_CLIENTE AS FG_FALHA_COMUNICACAO_POR_CLIENTE,  "
            + " S.NM_USUARIO AS USUARIO_DIGIFORT, S.NM_SENHA AS SENHA_DIGIFORT, S.FG_ATIVO ATIVO_DIGIFORT, "
            + " C.FG_MONITORAMENTO_ON_DEMAND, "
            + " C.FG_GRAVAR_TODAS_CAMERAS, "
            + " C.NM_MOSAICO_DIGIFORT, "
            + " C.NM_ESTILO_MOSAICO_DIGIFORT, DT_EMITIDO_X15, FG_X15, FG_DISCARD_MOTION_DETECTION_EVENT, "
            + " FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO_RADIO,  "
            + " C.FG_GRAVAR_IMAGENS_CENTRAL_ARMADA "
            + "FROM dbCENTRAL C WITH(NOLOCK)"
            + " INNER JOIN DBBAIRRO B WITH(NOLOCK) ON C.ID_BAIRRO = B.ID_BAIRRO  "
            + " INNER JOIN DBCIDADE CID WITH(NOLOCK) ON C.ID_CIDADE = CID.ID_CIDADE  "
            + " INNER JOIN DBESTADO E WITH(NOLOCK) ON C.ID_ESTADO = E.ID_ESTADO  "
            + " INNER JOIN EMPRESA EMP WITH(NOLOCK) ON C.ID_EMPRESA = EMP.CD_EMPRESA  "
            + " LEFT OUTER JOIN SERVIDOR_DIGIFORT S WITH(NOLOCK) ON C.CD_SERVIDOR_DIGIFORT = S.CD_SERVIDOR_DIGIFORT "+
                          "where C.ID_ESTADO = E.ID_ESTADO  "
            + " AND C.ID_BAIRRO = B.ID_BAIRRO  "
            + " AND C.ID_CIDADE = CID.ID_CIDADE  "
            + " AND C.ID_EMPRESA = EMP.CD_EMPRESA "
            + "  AND ";
    /**
     * Same columns and joins as GET_CENTRAL, completed with a CD_CLIENTE = ? filter, so it takes
     * exactly one parameter, the customer code.
     */
    public static final String GET_CENTRAL_BY_ID = "select CD_CLIENTE,"
            + "ID_CENTRAL, ID_MODELO, CTRL_CENTRAL, CTRL_HORARIO, CTRL_TESTE, "
            + " CTRL_DESARMADOFORA, CTRL_ARMADOFORA, PROTOCOLO, RECEBIDOTESTE, "
            + "  ARMADA, EMITIDOX1, DATAOBS, OBSTEMP, "
            + " EMITIDOX6 , NU_TOLERANCIA_X1, NU_PERIODO_TESTE, DESABILITADOX2, DATAULTEVENTO, X1VARIAVEL, "
            + " MANUTENCAO, FERIAS, FG_ENVIAR_MENSAGEM, ID_EMPRESA, "
            + "  ENDERECO, B.NOME AS BAIRRO, CID.NOME AS CIDADE, CID.ID_ESTADO, FG_CONSIDERAR_EVENTOS_COMO_TESTE, "
            + "  CID.ID_CIDADE AS ID_CIDADE, FG_RASTREAR, FG_CONTROLAR_PARTICAO, PARTICAO, "
            + "  FG_UTILIZA_URA_X2, FG_UTILIZA_URA_X5, FG_X2_NOTIFICADO, "
            + "  RESPOSTA, NM_SENHA_COACAO, NU_SENHA_URA, NU_SENHA_URA_COACAO, "
            + "  FG_AUTO_HABILITAR_CTRL_TESTE, FG_HABILITAR_PROTOCOLO_CENTRAL, "
            + "  FG_GERAR_X4_NO_ARME, FG_GERAR_X5_NO_DESARME, NU_EVENTOS_RECEBIDOS_DIA, "
            + " NU_LIMITE_DIARIO_EVENTOS, NU_LIMITE_POR_HORA_EVENTOS, "
            + "  NU_EVENTOS_RECEBIDOS_HORA, FG_CONTROLAR_NUMERO_EVENTOS_DIA, E.NU_FUSO_HORARIO, "
            + " STSERVIDORCFTV, SERVIDORCFTV, PORTACFTV, FG_AUTENTICACAO_CFTV, USERCFTV,  "
            + " SENHACFTV, TP_CFTV, NM_TIPO_EVENTO_GRAVACAO, "
            + " NU_LINHA_ULTIMO_EVENTO, NU_RECEPTORA_ULTIMO_EVENTO, TP_PESSOA,  "
            + " TP_TIPO_CLIENTE, NU_TEMPO_DESLOCAMENTO_AUTOMATICO, DT_ULTIMO_ARME,  "
            + " CD_ZONA_ATENDIMENTO, FG_DESLOCAR_VIATURA, NU_LATITUDE, NU_LONGITUDE,  "
            + " FG_MYSECURITY_URA_X2, FG_MYSECURITY_URA_X5, FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO,"
            +"  S.CD_SERVIDOR_DIGIFORT AS CD_DIGIFORT, S.NM_DESCRICAO AS DESCRICAO_DIGIFORT,  "
            + " S.NM_IP_INTERNO AS IP_DIGIFORT,  "
            + " S.NU_PORTA_INTERNA AS PORTA_DIGIFORT,  "
            + " S.FG_FALHA_COMUNICACAO_POR_CLIENTE AS FG_FALHA_COMUNICACAO_POR_CLIENTE,  "
            + " S.NM_USUARIO AS USUARIO_DIGIFORT, S.NM_SENHA AS SENHA_DIGIFORT, S.FG_ATIVO ATIVO_DIGIFORT, "
            + " C.FG_MONITORAMENTO_ON_DEMAND, "
            + " C.FG_GRAVAR_TODAS_CAMERAS, "
            + " C.NM_MOSAICO_DIGIFORT, "
            + " C.NM_ESTILO_MOSAICO_DIGIFORT, DT_EMITIDO_X15, FG_X15, FG_DISCARD_MOTION_DETECTION_EVENT, "
            + " FG_DESCARTAR_EVENTO_TESTE_AUTOMATICO_RADIO,  "
            + " C.FG_GRAVAR_IMAGENS_CENTRAL_ARMADA "
            + "FROM dbCENTRAL C WITH(NOLOCK)"
            + " INNER JOIN DBBAIRRO B WITH(NOLOCK) ON C.ID_BAIRRO = B.ID_BAIRRO  "
            + " INNER JOIN DBCIDADE CID WITH(NOLOCK) ON C.ID_CIDADE = CID.ID_CIDADE  "
            + " INNER JOIN DBESTADO E WITH(NOLOCK) ON C.ID_ESTADO = E.ID_ESTADO  "
            + " INNER JOIN EMPRESA EMP WITH(NOLOCK) ON C.ID_EMPRESA = EMP.CD_EMPRESA  "
            + " LEFT OUTER JOIN SERVIDOR_DIGIFORT S WITH(NOLOCK) ON C.CD_SERVIDOR_DIGIFORT = S.CD_SERVIDOR_DIGIFORT "+
                          "where C.ID_ESTADO = E.ID_ESTADO  "
            + " AND C.ID_BAIRRO = B.ID_BAIRRO  "
            + " AND C.ID_CIDADE = CID.ID_CIDADE  "
            + " AND C.ID_EMPRESA = EMP.CD_EMPRESA "
            + "  AND  CD_CLIENTE = ?";

    /**
     * Takes the customer code twice: the first ? feeds the subquery that stamps EMITIDOX1 with the
     * central's current time from the view, and the second selects the row. The same statement
     * clears the X1 schedule and sets FG_FALHA_TESTE_AUTOMATICO.
     */
    public static final String UPDATE_AUTOMATIC_TEST_MISSING = "UPDATE dbCENTRAL"
            + " SET DT_AGENDAMENTO_X1 = NULL,"
            + " EMITIDOX1 = (SELECT DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL VCHC WITH(NOLOCK) WHERE VCHC.CD_CLIENTE = ?),"
            + " FG_FALHA_TESTE_AUTOMATICO = 1"
            + " WHERE CD_CLIENTE = ? ";

    /**
     * The GET_CENTRALS_ADJUST_* queries pair with the ADJUST_* updates that follow them. Each
     * plain variant finds rows whose timestamp is null or later than the central's current time,
     * and each BIGGER_THAN_20_DAYS variant finds rows more than 20 days behind it. Every query
     * returns a key and DT_HORARIO_CENTRAL, matching the two placeholders of its update.
     */
    public static final String GET_CENTRALS_ADJUST_RECEPTION_TIME = "SELECT CD_CLIENTE, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE CTRL_CENTRAL <> 0 AND (RECEBIDOTESTE IS NULL      OR RECEBIDOTESTE > DT_HORARIO_CENTRAL)";
    /**
     * Example: with DT_HORARIO_CENTRAL at day 30 and RECEBIDOTESTE at day 5, dateadd gives day 10
     * and 5 < 10 selects the row; a NULL RECEBIDOTESTE is not matched here, only by the query
     * above.
     */
    public static final String GET_CENTRALS_ADJUST_RECEPTION_TIME_BIGGER_THAN_20_DAYS = "SELECT CD_CLIENTE, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE CTRL_CENTRAL <> 0 AND RECEBIDOTESTE < dateadd(d,-20,DT_HORARIO_CENTRAL)";
    /**
     * Binds the new RECEBIDOTESTE first and the customer code second;
     * ADJUST_TEST_FAILURE_GENERATION_TIME uses the same order for EMITIDOX1.
     */
    public static final String ADJUST_TEST_RECEPTION_TIME = "UPDATE DBCENTRAL SET RECEBIDOTESTE = ? WHERE CD_CLIENTE = ?";
    public static final String GET_CENTRALS_ADJUST_TEST_FAILURE_GENERATION_TIME = "SELECT CD_CLIENTE, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE CTRL_CENTRAL <> 0 AND (EMITIDOX1 IS NULL      OR EMITIDOX1 > DT_HORARIO_CENTRAL)";
    public static final String GET_CENTRALS_ADJUST_TEST_FAILURE_GENERATION_TIME_BIGGER_THAN_20_DAYS = "SELECT CD_CLIENTE, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE CTRL_CENTRAL <> 0 AND EMITIDOX1 < dateadd(d,-20,DT_HORARIO_CENTRAL)";
    public static final String ADJUST_TEST_FAILURE_GENERATION_TIME = "UPDATE DBCENTRAL SET EMITIDOX1 = ? WHERE CD_CLIENTE = ? ";
    /**
     * The ronda variants read VIEW_CTRL_HORARIO_ZONA, so they are keyed by zone CD_EVENTO and
     * filtered on FG_HABILITAR_RONDA instead of CTRL_CENTRAL, and their updates target DBEVENTO.
     */
    public static final String GET_CENTRALS_ADJUST_RONDA_FAILURE_GENERATION_TIME = "SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK) WHERE FG_HABILITAR_RONDA <> 0 AND (DT_EMITIDO_X7 IS NULL      OR DT_EMITIDO_X7 > DT_HORARIO_CENTRAL)";
    public static final String GET_CENTRALS_ADJUST_RONDA_FAILURE_GENERATION_TIME_BIGGER_THAN_20_DAYS = "SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK) WHERE FG_HABILITAR_RONDA <> 0 AND DT_EMITIDO_X7 < dateadd(d,-20,DT_HORARIO_CENTRAL)";
    public static final String ADJUST_RONDA_FAILURE_GENERATION_TIME = "UPDATE DBEVENTO SET DT_EMITIDO_X7 = ? WHERE CD_EVENTO = ?";
    public static final String GET_CENTRALS_ADJUST_RONDA_RECEPTION_TIME = "SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK) WHERE FG_HABILITAR_RONDA <> 0 AND (DT_RONDA IS NULL      OR DT_RONDA > DT_HORARIO_CENTRAL)";
    public static final String GET_CENTRALS_ADJUST_RONDA_RECEPTION_TIME_BIGGER_THAN_20_DAYS = "SELECT CD_EVENTO, DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_ZONA WITH(NOLOCK)  WHERE FG_HABILITAR_RONDA <> 0  AND DT_RONDA < dateadd(d,-20,DT_HORARIO_CENTRAL)";
    public static final String ADJUST_RONDA_RECEPTION_TIME = "UPDATE DBEVENTO SET DT_RONDA = ? WHERE CD_EVENTO = ?";

    /**
     * Returns the SQL expression used as "now": a scalar subquery of the central's time from
     * VIEW_CTRL_HORARIO_CENTRAL when the time-zone setting is on, otherwise the server's
     * getDate(). The cliente argument is pasted in unquoted, so it may be a literal code such as
     * "123" or a column such as "C.CD_CLIENTE"; the column form correlates the subquery with each
     * outer row.
     */
    public static String mountGetDate(String cliente) {
        // The setting is read on every call, but the static constants below call this method only
        // once, at class initialization, and keep whichever form was active then.
        if (SigmaSettingsThread.getSigmaSettings().isHabilitarFusoHorario()) {
            return "(SELECT DT_HORARIO_CENTRAL FROM VIEW_CTRL_HORARIO_CENTRAL VCHC WITH(NOLOCK) WHERE VCHC.CD_CLIENTE = " + cliente + ")";
        } else {
            return "getDate()";
        }
    }

    /**
     * Montar a query get central.
     *
     * @param companiesIds the companies ids
     * @return the string
     */
    public static final String mountGetCentral(List<Long> companiesIds, boolean excludeUsedCompanies) {
        // The central id is the only placeholder; every later filter is written into the text, so
        // the query always takes exactly one parameter.
        String sql = GET_CENTRAL + " C.ID_CENTRAL = ? ";

        // A null list and an empty list take the same branch, so neither restricts to "no
        // companies"; both apply the company-level filtering below instead.
        if (companiesIds != null && !companiesIds.isEmpty()) {
            // The ids are written into the SQL text rather than bound as parameters.
            sql += " AND C.ID_EMPRESA IN (" + Utils.getIds(companiesIds) + ")";
        } else {

            // Without an explicit company list, only companies whose
            // FG_DESCONSIDERAR_RECEPTORA_TODAS_EMPRESAS is 0 are kept.
            sql += " AND EMP.FG_DESCONSIDERAR_RECEPTORA_TODAS_EMPRESAS = 0 ";

            // exclui empresas associadas a receptoras que não atendem todas as empresas
            if (excludeUsedCompanies) {
                // The subquery gathers companies bound to serial, TCP/IP or GPRS receivers whose
                // FG_ALL_COMPANIES is 0; UNION ALL may repeat a company, which does not change the
                // NOT IN result.
                sql += " AND C.ID_EMPRESA NOT IN (SELECT ASSOC.CD_EMPRESA"
                        + " FROM ASSOC_RECEPTORA_SERIAL_EMPRESA ASSOC WITH(NOLOCK)"
                        + " JOIN RECEPTORA_SERIAL S WITH(NOLOCK)"
                        + " ON S.CD_RECEPTORA_SERIAL = ASSOC.CD_RECEPTORA_SERIAL"
                        + " WHERE S.FG_ALL_COMPANIES = 0"
                        + " UNION ALL"
                        + " SELECT AT.CD_EMPRESA"
                        + " FROM ASSOC_RECEPTORA_TCPIP_EMPRESA AT WITH(NOLOCK)"
                        + " JOIN RECEPTORA_TCPIP T WITH(NOLOCK)"
                        + " ON T.CD_RECEPTORA_TCPIP = AT.CD_RECEPTORA_TCPIP"
                        + " WHERE T.FG_ALL_COMPANIES = 0"
                        + " UNION ALL"
                        + " SELECT AG.CD_EMPRESA"
                        + " FROM ASSOC_RECEPTORA_GPRS_EMPRESA AG WITH(NOLOCK)"
                        + " JOIN RECEPTORA_GPRS G WITH(NOLOCK)"
                        + " ON G.CD_RECEPTORA_GPRS = AG.CD_RECEPTORA_GPRS"
                        + " WHERE G.FG_ALL_COMPANIES = 0 )";
            }
        }

        return sql;
    }

    /**
     * Montar a query para atualizar o ultimo evento.
     *
     * @param updateTestTime true se é para atualizar o horário de teste.
     */
    public static final String mountUpdateLastEventTime(boolean updateTestTime, boolean autoEnableTestControl,
            boolean radio) {
        // Placeholders bind in this order: last event time, daily count, hourly count, one
        // test-time value when updateTestTime is true, and the customer code last. For example,
        // updateTestTime=true with radio=false needs five parameters, while updateTestTime=false
        // needs four.
        String sql = "UPDATE DBCENTRAL SET DATAULTEVENTO = ?, NU_EVENTOS_RECEBIDOS_DIA = ?, NU_EVENTOS_RECEBIDOS_HORA = ? ";

        if (updateTestTime) {

            // Radio tests only stamp DT_TESTE_RADIO; the other branch also clears the X1 schedule
            // and the automatic-test failure flag, the same columns
            // mountUpdateLastAutomaticTestTime writes.
            if (radio) {
                sql += ", DT_TESTE_RADIO = ? ";
            } else {
                sql += ", RECEBIDOTESTE = ?, DT_AGENDAMENTO_X1 = NULL, FG_FALHA_TESTE_AUTOMATICO = 0 ";

            }

            // autoEnableTestControl has effect only for a non-radio test-time update; with radio
            // true or updateTestTime false it is ignored and adds no placeholder.
            if (autoEnableTestControl && !radio) {
                sql += ", CTRL_TESTE = 1 ";
            }
        }

        sql += "WHERE CD_CLIENTE = ?";

        return sql;
    }

    public static final String mountUpdateLastAutomaticTestTime() {

        // Two parameters: the received test time, then the customer code.
        return "UPDATE DBCENTRAL SET RECEBIDOTESTE = ?, DT_AGENDAMENTO_X1 = NULL, FG_FALHA_TESTE_AUTOMATICO = 0 WHERE CD_CLIENTE= ?";
    }

    public static final String mountUpdateLastRadioAutomaticTestTime() {

        // Two parameters, the radio test time then the customer code; DT_EMITIDO_X15 is cleared in
        // the same statement.
        return "UPDATE DBCENTRAL SET DT_TESTE_RADIO = ?, DT_EMITIDO_X15 = NULL WHERE CD_CLIENTE= ?";
    }

    /**
     * Builds the arm/disarm update from the central's state. Placeholders are ARMADA, then
     * RECEBIDOTESTE only when isX1Variable() is true, then the customer code, so the caller binds
     * two or three values in that order. getIdCustomer() must be non-null, because its toString()
     * is embedded in the time expressions.
     */
    public static String mountSetCentralArmed(Central central) {
        String sql = "UPDATE DBCENTRAL SET ARMADA = ? ";

        if (central.isX1Variable()) {
            sql += ", RECEBIDOTESTE = ?, FG_FALHA_TESTE_AUTOMATICO = 0 ";
        }
        // Only an armed central resets the X2 notification flag and moves DATANOVAX2 to now; a
        // disarm leaves both untouched, while DT_ULTIMO_ARME below is stamped in every case.
        if (central.isArmed()) {
            sql += ", FG_X2_NOTIFICADO = 0 ";

            sql += ", DATANOVAX2 = " + mountGetDate(central.getIdCustomer().toString());
        }

        sql += ", DT_ULTIMO_ARME = " + mountGetDate(central.getIdCustomer().toString());

        sql += " WHERE CD_CLIENTE = ?";

        return sql;
    }

    /**
     * cdCliente only chooses whose clock supplies the time; the zone row itself is selected by the
     * CD_EVENTO placeholder.
     */
    public static final String mountUpdateEmitidoX7(long cdCliente) {
        String getDate = mountGetDate(String.valueOf(cdCliente));
        return "UPDATE DBEVENTO SET DT_EMITIDO_X7 = " + getDate + " WHERE CD_EVENTO = ?";
    }

    /**
     * Stamps the server's getDate() regardless of the time-zone setting, unlike the updates built
     * with mountGetDate.
     */
    public static final String mountUpdateCellOutOfCredits() {
        return "UPDATE DBCENTRAL SET EMITIDOX6 = getDate() WHERE CD_CLIENTE= ?";
    }

    /**
     * Selects up to 10000 monitored centrals with test control on whose test is overdue; DBCONFIG
     * is joined with no condition to supply FG_AGENDAMENTO_X1. A row passes the schedule check if
     * its X1 schedule time has passed, it has none, or scheduling is off. It then needs more
     * minutes since RECEBIDOTESTE than tolerance plus period, and more minutes since EMITIDOX1
     * than the period. The _ARMADA columns apply only to armed centrals with X1VARIAVEL set.
     * Example: period 60, tolerance 10, last test 75 minutes ago and last X1 90 minutes ago give
     * 70 < 75 and 60 < 90, so the row is selected.
     */
    public static final String GET_TEST_FAILURES = "SELECT TOP 10000 CD_CLIENTE,"
                + "                   ID_CENTRAL,"
                + "                  PROTOCOLO,"
                + "                  ID_EMPRESA,"
                + "                  PARTICAO "
                + " FROM DBCENTRAL C WITH(nolock),"
                + "       DBCONFIG CFG WITH(nolock) "
                + " WHERE  ( CTRL_CENTRAL <> 0 )"
                + "        AND ( CTRL_TESTE <> 0 )"
                + "        AND ("
                + "              ("
                + "                  ( DT_AGENDAMENTO_X1 IS NOT NULL AND DT_AGENDAMENTO_X1 < " + mountGetDate("C.CD_CLIENTE") + " AND CFG.FG_AGENDAMENTO_X1 = 1 ) "
                + "                 OR DT_AGENDAMENTO_X1 IS NULL "
                + "                 OR CFG.FG_AGENDAMENTO_X1 = 0 "
                + "             ) "
                + "            AND ( "
                + "                   ( "
                + "                      ( X1VARIAVEL = 0 OR X1VARIAVEL IS NULL ) "
                + "                      AND (( NU_TOLERANCIA_X1 + NU_PERIODO_TESTE ) < Datediff(mi, RECEBIDOTESTE, " + mountGetDate("C.CD_CLIENTE") + ") ) "
                + "                      AND ( NU_PERIODO_TESTE < Datediff(mi, EMITIDOX1, " + mountGetDate("C.CD_CLIENTE") + ") ) "
                + "                   ) "
                + "                 OR  "
                + "                   ( "
                + "                       ( X1VARIAVEL <> 0 ) "
                + "                       AND ( ARMADA = 1 ) "
                + "                       AND ( ( NU_TOLERANCIA_X1_ARMADA + NU_PERIODO_TESTE_ARMADA ) < Datediff(mi, RECEBIDOTESTE, " + mountGetDate("C.CD_CLIENTE") + ") ) "
                + "                       AND ( NU_PERIODO_TESTE_ARMADA < Datediff(mi, EMITIDOX1, " + mountGetDate("C.CD_CLIENTE") + ") ) "
                + "                   ) "
                + "                 OR "
                + "                   ( "
                + "                       ( X1VARIAVEL <> 0 ) "
                + "                       AND ( ARMADA = 0 ) "
                + "                       AND ( ( NU_TOLERANCIA_X1 + NU_PERIODO_TESTE ) < Datediff(mi, RECEBIDOTESTE, " + mountGetDate("C.CD_CLIENTE") + ") ) "
                + "                       AND ( NU_PERIODO_TESTE < Datediff(mi, EMITIDOX1, " + mountGetDate("C.CD_CLIENTE") + ") ) "
                + "                   ) "
                + "                ) "
                + "           ) ";

    /**
     * Finds monitored zones with ronda enabled whose ronda is overdue. Times of day are compared
     * as hh:mi:ss strings from CONVERT style 108: end after start is a normal window, equal means
     * all day, and start after end wraps midnight. Intervals are minutes converted to
     * milliseconds: with interval 30 and tolerance 5, 2,100,000 ms must have passed since DT_RONDA
     * and 1,800,000 ms since DT_EMITIDO_X7. The last block also requires one full interval since
     * the window start, taken from today's midnight, or yesterday's when the start is still ahead.
     */
    public static final String GET_RONDA_FAILURES = "SELECT DISTINCT CD_EVENTO,"
            + " C.CD_CLIENTE, Z.ID_EVENTO,"
            + " C.ID_CENTRAL,"
            + " C.PARTICAO,"
            + " C.PROTOCOLO,"
            + " C.ID_EMPRESA,"
            + " C.ID_CIDADE,"
            + " C.ID_ESTADO,"
            + " R.TP_DIA_RONDA,"
            +"R.FG_IGNORAR_FERIADOS "
            + " FROM DBCENTRAL C WITH(NOLOCK) INNER JOIN DBEVENTO Z WITH(NOLOCK) ON C.CD_CLIENTE = Z.CD_CLIENTE"
            + " INNER JOIN RONDA R WITH(NOLOCK) ON Z.CD_EVENTO =  R.CD_ZONA"
            + " WHERE C.CTRL_CENTRAL = 1"
            + " AND Z.FG_HABILITAR_RONDA = 1"
            + " AND ( "
            + "\t("
            + "\t\tR.DT_HORARIO_FIM >DT_HORARIO_INICIO AND "
            + "        CONVERT(varchar, " + mountGetDate("C.CD_CLIENTE") + " ,108) >= CONVERT(varchar,r.DT_HORARIO_INICIO, 108) AND "
            + "        CONVERT(varchar, " + mountGetDate("C.CD_CLIENTE") + " ,108) <= CONVERT(varchar,r.DT_HORARIO_FIM,108) "
            + "\t) "
            + "\tOR "
            + "\t("
            + "\t\tR.DT_HORARIO_INICIO = R.DT_HORARIO_FIM"
            + "\t) "
            + "\tOR "
            + "    ( "
            + "\t\tR.DT_HORARIO_INICIO > R.DT_HORARIO_FIM "
            + "\t\tAND "
            + "        ( "
            + "            CONVERT(varchar, " + mountGetDate("C.CD_CLIENTE") + " ,108) <= CONVERT(varchar,R.DT_HORARIO_FIM,108) OR "
            + "            CONVERT(varchar, " + mountGetDate("C.CD_CLIENTE") + " ,108) >= CONVERT(varchar,R.DT_HORARIO_INICIO,108) "
            + "        ) "
            + "     )"
            + ") "
            + "AND "
            + "("
            + "\tZ.NU_INTERVALO_RONDA + COALESCE(NU_TOLERANCIA_X7,0)) * 60000 <= datediff(ms,Z.DT_RONDA, " + mountGetDate("C.CD_CLIENTE") + " "
            + ") "
            + "AND "
            + "\tZ.NU_INTERVALO_RONDA * 60000 <= datediff(ms,Z.DT_EMITIDO_X7, " + mountGetDate("C.CD_CLIENTE") + " ) "
            + "AND "
            + "("
            + "\t("
            + "\t\t("
            + "\t\t\tCONVERT(varchar,r.DT_HORARIO_INICIO, 108) <=CONVERT(varchar, " + mountGetDate("C.CD_CLIENTE") + " ,108) AND"
            + "\t\t\tZ.NU_INTERVALO_RONDA * 60000 <= ABS(DATEDIFF(ms,DATEADD(dd, DATEDIFF(dd, 0, " + mountGetDate("C.CD_CLIENTE") + "), 0) + CONVERT(varchar,DT_HORARIO_INICIO, 108)," + mountGetDate("C.CD_CLIENTE") + " ))"
            + "\t\t)"
            + "\t\tOR"
            + "\t\t("
            + "\t\t\tCONVERT(varchar,r.DT_HORARIO_INICIO, 108) > CONVERT(varchar, " + mountGetDate("C.CD_CLIENTE") + " ,108) AND"
            + "\t\t\tZ.NU_INTERVALO_RONDA * 60000 <= ABS(DATEDIFF(ms,DATEADD(dd, DATEDIFF(dd, 0, " + mountGetDate("C.CD_CLIENTE") + "), -1) + CONVERT(varchar,DT_HORARIO_INICIO, 108)," + mountGetDate("C.CD_CLIENTE") + " ))"
            + "\t\t)"
            + "\t) "
            + "\tOR "
            + "    ("
            + "\t\tCONVERT(varchar,r.DT_HORARIO_INICIO, 108) = CONVERT(varchar,r.DT_HORARIO_FIM, 108)"
            + "\t)"
            + ");";

    /**
     * Lists armed centrals whose CTRL_CENTRAL, CTRL_HORARIO and CTRL_NAODESARMADO are all nonzero,
     * excluding TP_PESSOA 3; it takes no parameters and applies no time condition.
     */
    public static final String GET_NOT_UNARMED = "SELECT ID_CENTRAL,"
                    + " PROTOCOLO,"
                    + " ID_EMPRESA,"
                    + " CD_CLIENTE,"
                    + " PARTICAO,"
                    + " FERIAS,"
                    + " ID_CIDADE,"
                    + " ID_ESTADO,"
                    + " FG_FALHA_TESTE_AUTOMATICO,"
                    + " CTRL_TESTE "
                    + "FROM DBCENTRAL WITH(NOLOCK) "
                    + "WHERE  (CTRL_CENTRAL <> 0)"
                    + " AND (CTRL_HORARIO <> 0) "
                    + " AND (CTRL_NAODESARMADO <> 0)"
                    + " AND (ARMADA <> 0)"
                    + " AND (TP_PESSOA <> 3)";
    /**
     * Selects centrals whose maintenance end, DATAMANUTENCAO, has reached the central's own time.
     * Each returned code fits the single placeholder of END_MAINTENANCE and
     * END_MAINTENANCE_TECNICO_MANUT, which clear the central flag and the active technician rows.
     */
    public static final String GET_CENTRALS_MAINTENANCE = "SELECT CD_CLIENTE FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE MANUTENCAO > 0 AND DATAMANUTENCAO <= DT_HORARIO_CENTRAL";
    public static final String END_MAINTENANCE = "UPDATE DBCENTRAL SET MANUTENCAO = 0 WHERE CD_CLIENTE = ?";
    public static final String END_MAINTENANCE_TECNICO_MANUT = "UPDATE DBTECNICOMANUT SET ATIVADO=0 WHERE ATIVADO=1 AND CD_CLIENTE = ?";
    /**
     * Temporary observations qualify once DATAOBS has reached the central's time and both columns
     * are non-null; CLEAN_TEMP_OBSERVATIONS nulls both for one customer code.
     */
    public static final String GET_CENTRALS_CLEAN_TEMP_OBSERVATIONS = "SELECT CD_CLIENTE FROM VIEW_CTRL_HORARIO_CENTRAL WITH(NOLOCK) WHERE DATAOBS <= DT_HORARIO_CENTRAL AND DATAOBS IS NOT NULL AND OBSTEMP IS NOT NULL";
    public static final String CLEAN_TEMP_OBSERVATIONS = "UPDATE DBCENTRAL SET DATAOBS = NULL, OBSTEMP=NULL WHERE CD_CLIENTE = ?";

    /**
     * Base query for disarmed centrals. A row qualifies through schedule control with
     * CTRL_NAOARMADO on, or through vacation mode when both vacation configuration flags are 1 and
     * neither URA X2 flag is 1; either way DATANOVAX2 must be null or not after now.
     * mountSetCentralArmed moves DATANOVAX2 to now on each arm. The string ends on a complete
     * predicate so the variants below can append AND clauses. A NULL URA flag makes "<> 1"
     * unknown, which keeps that row out of the vacation branch.
     */
    public static final String mountGetNotArmed() {
        return "SELECT ID_CENTRAL, PROTOCOLO, ID_EMPRESA, CD_CLIENTE, "
                + " PARTICAO, ID_CIDADE, ID_ESTADO, FG_FALHA_TESTE_AUTOMATICO, CTRL_TESTE, FERIAS"
                + " FROM DBCENTRAL C WITH(NOLOCK), DBCONFIG CFG WITH(NOLOCK)"
                + " WHERE  (CTRL_CENTRAL <> 0) AND (((CTRL_HORARIO <> 0) AND (CTRL_NAOARMADO <> 0)) OR ( (FG_CONSIDERAR_ARMADO_EM_MODO_FERIAS = 1 "
                + " AND FG_GERAR_X2_X5_MODO_FERIAS_CTRL_HORARIO_DESABILITADO = 1 AND FERIAS = 1 AND C.FG_MYSECURITY_URA_X2 <> 1 AND C.FG_UTILIZA_URA_X2 <> 1))) AND (ARMADA = 0) AND (TP_PESSOA <> 3) AND (DATANOVAX2 <= "
                + mountGetDate("C.CD_CLIENTE") + " OR DATANOVAX2 IS NULL)";
    }

    /**
     * Excludes every customer with any HISTORICO row whose CD_EVENTO is 'XXX5', with no date limit
     * on the history searched.
     */
    public static final String mountGetNotArmedWithoutTreatedX5() {
        String sql = mountGetNotArmed();
        sql += "   AND CD_CLIENTE NOT IN(SELECT DISTINCT CD_CLIENTE FROM HISTORICO WITH(NOLOCK) WHERE CD_EVENTO='XXX5' )";
        return sql;
    }

    /**
     * Same exclusion as above, using 'XXX2' instead of 'XXX5'.
     */
    public static final String mountGetNotArmedWithoutTreatedX2() {
        String sql = mountGetNotArmed();
        sql += "   AND CD_CLIENTE NOT IN(SELECT DISTINCT CD_CLIENTE FROM HISTORICO WITH(NOLOCK) WHERE CD_EVENTO='XXX2' )";
        return sql;
    }

    /**
     * Excludes customers whose history holds either code, so one entry of either kind is enough to
     * drop the central.
     */
    public static final String mountGetNotArmedWithoutTreatedX5AndTreatedX2() {
        String sql = mountGetNotArmed();
        sql += "   AND CD_CLIENTE NOT IN(SELECT DISTINCT CD_CLIENTE FROM HISTORICO WITH(NOLOCK) WHERE CD_EVENTO='XXX2' OR CD_EVENTO='XXX5')";
        return sql;
    }

    /**
     * Keeps only URA X2 users with no 'X2' or 'XXX2' history. The base query's vacation branch
     * requires both URA X2 flags to differ from 1, so only rows from its schedule-control branch
     * can pass here. CTRL_HORARIO = 1 further rules out other nonzero values.
     */
    public static final String mountGetNotArmedUra() {
        String sql = mountGetNotArmed();
        sql += "  AND (C.FG_UTILIZA_URA_X2 = 1 OR C.FG_MYSECURITY_URA_X2 = 1) AND CTRL_HORARIO = 1 AND CTRL_HORARIO <> 0 AND CTRL_NAOARMADO <> 0 AND CD_CLIENTE NOT IN(SELECT DISTINCT CD_CLIENTE FROM HISTORICO WITH(NOLOCK) WHERE CD_EVENTO = 'X2' OR CD_EVENTO='XXX2')";
        return sql;
    }

    /**
     * Like mountGetNotArmedUra, but also excludes 'XXX5' history and accepts any nonzero
     * CTRL_HORARIO, not only 1.
     */
    public static final String mountGetNotArmedUraWithoutTreatedX5() {
        String sql = mountGetNotArmed();
        sql += "  AND (C.FG_UTILIZA_URA_X2 = 1 OR C.FG_MYSECURITY_URA_X2 = 1) AND CTRL_HORARIO <> 0 AND CTRL_NAOARMADO <> 0 AND CD_CLIENTE NOT IN(SELECT DISTINCT CD_CLIENTE FROM HISTORICO WITH(NOLOCK) "
                + "WHERE CD_EVENTO = 'X2' OR CD_EVENTO='XXX2' OR CD_EVENTO='XXX5' )";
        return sql;
    }

    /**
     * Parameters: a day threshold, then a value whose hh:mi:ss part is compared with the central's
     * time of day. A central with CARTAO and CELULAR nonzero qualifies when DATACARTAO is at most
     * that many server days away, past dates included; for example, 3 days ahead with threshold 5
     * gives 3 <= 5. It also needs a null EMITIDOX6 or 24 hours since it, the column
     * mountUpdateCellOutOfCredits stamps.
     */
    public static final String GET_OUT_OF_CREDIT = "SELECT ID_CENTRAL,"
            + " PROTOCOLO,"
            + " DATACARTAO,"
            + " ID_EMPRESA,"
            + " CD_CLIENTE,"
            + " PARTICAO"
            + " FROM DBCENTRAL  C WITH(NOLOCK) "
            + " WHERE (CTRL_CENTRAL <> 0) AND (CARTAO <> 0) AND (CELULAR <> 0) AND (datediff(dd,GETDATE(),DATACARTAO) <= ?)"
            + " AND  convert(varchar, " + mountGetDate("C.CD_CLIENTE") + ", 108) >= convert(varchar, ?, 108) "
            + " AND ((datediff(hh,EMITIDOX6," + mountGetDate("C.CD_CLIENTE") + ") >= 24) OR (EMITIDOX6 IS NULL))";

    /**
     * Single parameter: the customer code whose CTRL_TESTE is set to 1, the same effect as the
     * autoEnableTestControl branch of mountUpdateLastEventTime.
     */
    public static final String ACTIVATE_TEST_CONTROL = "UPDATE DBCENTRAL SET CTRL_TESTE = 1 WHERE CD_CLIENTE = ?";

    /**
     * Counts distinct (id_empresa, id_central) pairs among monitored rows: partitions of one
     * central in one company count once, while the same central id under two companies counts
     * twice. The two queries below count the pairs with TP_PESSOA other than 3 and equal to 3.
     */
    public static final String GET_ALL_NUM_CENTRAIS_ATIVAS = "select count(1) AS NUM from (select distinct id_empresa, id_central from dbcentral  WITH(NOLOCK) WHERE CTRL_CENTRAL = 1) t";
    public static final String GET_NUM_CENTRAIS_ATIVAS = "select count(1) AS NUM from (select distinct id_empresa, id_central from dbcentral  WITH(NOLOCK) WHERE CTRL_CENTRAL = 1 and TP_PESSOA != 3) t";
    public static final String GET_NUM_CENTRAIS_KIPER_ATIVAS = "select count(1) AS NUM from (select distinct id_empresa, id_central from dbcentral  WITH(NOLOCK) WHERE CTRL_CENTRAL = 1 and TP_PESSOA = 3) t";

    /**
     * Returns pending tasks (FG_STATUS 0) whose execution time, truncated to the minute, is not
     * after now for the task's customer; for example, a task at 10:15:42 is due from 10:15:00. It
     * adds the responsible-technician settings of the account, its company and OS_CONFIGURACAO,
     * the last joined with no condition. mountMarkCentralsTasksAsExecuted sets FG_STATUS to 1,
     * which drops tasks from this result.
     */
    public static final String GET_UNEXECUTED_CENTRALS_TASKS = "\t SELECT TC.*, "
            + "\t\tC.FG_FORCAR_OS_RESPONSAVEL AS FG_FORCAR_TECNICO_RESPONSAVEL_CONTA, "
            + "\t\tC.CD_TECNICO_RESPONSAVEL AS CD_TECNICO_RESPONSAVEL_CONTA, "
            + "\t\tE.FG_FORCAR_OS_RESPONSAVEL AS FG_FORCAR_TECNICO_RESPONSAVEL_EMPRESA,  "
            + "\t\tE.CD_TECNICO_RESPONSAVEL AS CD_TECNICO_RESPONSAVEL_EMPRESA, "
            + "\t\tOSCFG.FG_FORCAR_OS_RESPONSAVEL AS OS_CONF_FG_FORCAR_OS_RESPONSAVEL,        "
            + " TC.CD_EVENTO "
            + "\tFROM TAREFA_CENTRAL TC WITH(NOLOCK) "
            + "     JOIN DBCENTRAL C WITH(NOLOCK) "
            + "         ON C.CD_CLIENTE=TC.CD_CLIENTE "
            + "     JOIN EMPRESA E WITH(NOLOCK) "
            + "\t\tON C.ID_EMPRESA=E.CD_EMPRESA, "
            + "      OS_CONFIGURACAO OSCFG WITH(NOLOCK) "
            + " WHERE " + mountGetDate("TC.CD_CLIENTE") + ">= DATEADD(mi, DATEDIFF(mi, 0, TC.DT_EXECUCAO_TAREFA), 0)  "
            + "\t \t\tAND TC.FG_STATUS = 0 ";

    /**
     * Clears FG_ANULADA on every zone of one customer; the next statement does the same for a
     * single zone by CD_EVENTO.
     */
    public static final String DESABILITAR_TODAS_ZONAS_ANULADAS_CLIENTE = "UPDATE DBEVENTO SET FG_ANULADA = 0  WHERE CD_CLIENTE = ?";
    public static final String DESABILITAR_ZONA_ANULADA = "UPDATE DBEVENTO SET FG_ANULADA = 0  WHERE CD_EVENTO = ?";
    /**
     * Three parameters: ronda time, customer code, then the zone's ID_EVENTO, unlike the
     * ADJUST_RONDA_* updates, which key on CD_EVENTO.
     */
    public static final String UPDATE_RONDA = "UPDATE DBEVENTO SET DT_RONDA = ? WHERE CD_CLIENTE = ? AND ID_EVENTO = ?";

    /**
     * Returns the latest maintenance record by ID_MANUTENCAO for one customer; the LEFT OUTER JOIN
     * keeps the row, with a null NM_COLABORADOR, when no matching colaborador exists.
     */
    public static final String GET_MAINTENANCE_TECHNICIAN_NAME = "select TOP 1 NM_COLABORADOR, FEITO FROM DBTECNICOMANUT M WITH(NOLOCK) LEFT OUTER JOIN COLABORADOR C WITH(NOLOCK) ON M.CD_COLABORADOR = C.CD_COLABORADOR WHERE M.CD_CLIENTE = ? ORDER BY ID_MANUTENCAO DESC";
    /**
     * Style 112 renders yyyymmdd, so string comparison orders whole days: any positive daily
     * counter whose last event fell on an earlier server day is reset, whatever the time of day.
     */
    public static final String RESET_NUMBER_RECEIVED_EVENTS
            = "UPDATE DBCENTRAL SET NU_EVENTOS_RECEBIDOS_DIA = 0 WHERE NU_EVENTOS_RECEBIDOS_DIA >0 AND  convert(varchar(10),DATAULTEVENTO, 112)  < convert(varchar(10),GETDATE(), 112)";

    /**
     * Zeroes every positive hourly counter with no time condition, so the timing of resets depends
     * entirely on when the statement is run.
     */
    public static final String RESET_NUMBER_RECEIVED_EVENTS_PER_HOUR
            = "UPDATE DBCENTRAL SET NU_EVENTOS_RECEBIDOS_HORA = 0 WHERE NU_EVENTOS_RECEBIDOS_HORA > 0";

    /**
     * Parameters: the flag value, then the customer code.
     */
    public static final String UPDATE_X2_NOTIFICATION
            = "UPDATE DBCENTRAL SET FG_X2_NOTIFICADO = ? WHERE CD_CLIENTE = ?";

    /**
     * Time-zone-aware variant of the daily reset: the server clock is shifted by the state's
     * offset minus the configured local offset, both defaulting to 0, before the day is taken.
     * Example: a state offset of -3 and a local offset of -2 shift the clock by -1 hour. At 00:30
     * server time the shifted day is still the previous one, so a counter whose last event fell on
     * that day is not yet reset.
     */
    public static final String RESET_NUMBER_RECEIVED_EVENTS_TIMEZONE
            = "update dbcentral set nu_eventos_recebidos_dia = 0 where cd_cliente in (select CD_CLIENTE from dbCENTRAL c with (nolock) inner join dbESTADO "
            + " e with (nolock) on c.ID_ESTADO = e.ID_ESTADO where nu_eventos_recebidos_dia > 0 and convert(varchar(10),DATAULTEVENTO, 112)"
            + " < (CONVERT(varchar(10), DATEADD(hh, coalesce(E.NU_FUSO_HORARIO,0) -"
            + "\t(select coalesce(NU_FUSO_HORARIO_LOCAL,0) from dbCONFIG WITH (NOLOCK)) ,GETDATE()),112)))";

    /**
     * The matching update takes the line, then the receiver, then the customer code.
     */
    public static final String GET_LINE_LAST_EVENT = "SELECT NU_LINHA_ULTIMO_EVENTO FROM DBCENTRAL WITH(NOLOCK) WHERE CD_CLIENTE = ?";
    public static final String UPDATE_LINE_LAST_EVENT = "UPDATE DBCENTRAL SET NU_LINHA_ULTIMO_EVENTO = ?, NU_RECEPTORA_ULTIMO_EVENTO = ? WHERE CD_CLIENTE = ?";

    /**
     * Parameters: camera name, then Digifort server code; returns each matching zone with its
     * customer and camera description.
     */
    public static final String GET_ZONA_BY_CAMERA
            = "SELECT C.CD_CLIENTE,"
            + " Z.ID_EVENTO,"
            + " Z.NM_DESCRICAO_CAMERA"
            + " FROM DBCENTRAL C WITH(NOLOCK) INNER JOIN DBEVENTO Z WITH(NOLOCK) ON C.CD_CLIENTE=Z.CD_CLIENTE"
            + " WHERE Z.NM_CAMERA = ? AND C.CD_SERVIDOR_DIGIFORT = ?";

    /**
     * Nine placeholders bound in the listed column order, from CD_CLIENTE to DEFEITO; a row
     * inserted with FG_STATUS 0 and a reached DT_EXECUCAO_TAREFA is returned by
     * GET_UNEXECUTED_CENTRALS_TASKS.
     */
    public static final String INSERT_SCHEDULE = " INSERT INTO TAREFA_CENTRAL "
            + "\t(CD_CLIENTE, "
            + "\tDT_EXECUCAO_TAREFA, "
            + "\tTP_TAREFA, "
            + "\tFG_STATUS, "
            + "\tTP_PERIODICIDADE, "
            + "\tID_DEFEITO, "
            + "\tID_SOLICITANTE, "
            + " FG_REPETIR_AGENDAMENTO, "
            + " DEFEITO)"
            + " VALUES (?,?,?,?,?,?,?,?,?)";

    /**
     * ids is written verbatim inside IN (...), so it must be a non-empty, comma-separated list of
     * codes. DATAINST records the server time of enabling, and the disable method below records
     * DATACANCELAMENTO the same way.
     */
    public static final String mountEnableCentralsMonitoring(String ids) {
        return "UPDATE DBCENTRAL SET CTRL_CENTRAL = 1, DATAINST = GETDATE() WHERE CD_CLIENTE IN (" + ids + ")";
    }

    public static final String mountDisableCentralsMonitoring(String ids) {
        return "UPDATE DBCENTRAL SET CTRL_CENTRAL = 0, DATACANCELAMENTO = GETDATE() WHERE CD_CLIENTE IN (" + ids + ")";
    }

    /**
     * Both vacation-mode updates take one parameter, the customer code; FERIAS feeds the vacation
     * branch of mountGetNotArmed.
     */
    public static final String mountEnableCentralsVacationsMode() {
        return "UPDATE DBCENTRAL SET FERIAS = 1 WHERE CD_CLIENTE = ?";
    }

    public static final String mountDisableCentralsVacationsMode() {
        return "UPDATE DBCENTRAL SET FERIAS = 0  WHERE CD_CLIENTE = ?";
    }

    /**
     * ids is placed verbatim in the IN list; setting FG_STATUS to 1 removes these tasks from
     * GET_UNEXECUTED_CENTRALS_TASKS.
     */
    public static final String mountMarkCentralsTasksAsExecuted(String ids) {
        return "UPDATE TAREFA_CENTRAL SET FG_STATUS = 1 WHERE CD_TAREFA_CENTRAL IN (" + ids + ")";
    }

    // Duplica aspas simples para uso do valor dentro de um literal SQL
    private static String escapeSqlLiteral(String value) {
        // For example, ab'c becomes ab''c. A null value stays null, and once the builders below
        // concatenate it, it becomes the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Appends an exact match on NM_IDENTIFICADOR_PARTICAO and adds ID_CENTRAL and the company list
     * only when given; no placeholders remain, so the result runs without bound parameters.
     */
    public static String mountGetCentralByIdCentralAndPartitionIdentifier(String idCentral, String partitionIdentifier, List<Long> companiesIds) {
        String sql = GET_CENTRAL + " NM_IDENTIFICADOR_PARTICAO = '" + escapeSqlLiteral(partitionIdentifier) + "'";
        if (idCentral != null) {
            sql += " AND ID_CENTRAL = '" + escapeSqlLiteral(idCentral) + "'";
        }
        if (companiesIds != null && !companiesIds.isEmpty()) {
            sql += " AND ID_EMPRESA IN (" + Utils.getIds(companiesIds) + ")";
        }
        return sql;
    }

    public static String mountGetCentralByIdCentralOrPartitionIdentifier(String idCentral, String partitionIdentifier, List<Long> companiesIds) {
        // The parentheses keep the OR between partition identifier and central id inside one
        // group, so it cannot escape the preceding AND conditions of GET_CENTRAL; with a null
        // idCentral the group holds only the partition test.
        String sql = GET_CENTRAL + " (NM_IDENTIFICADOR_PARTICAO = '" + escapeSqlLiteral(partitionIdentifier) + "'";
        if (idCentral != null) {
            sql += " OR ID_CENTRAL = '" + escapeSqlLiteral(idCentral) + "'";
        }
        sql += ")";
        if (companiesIds != null && !companiesIds.isEmpty()) {
            sql += " AND ID_EMPRESA IN (" + Utils.getIds(companiesIds) + ")";
        }
        return sql;
    }

    /**
     * Monta a query que obtém o horário da central a partir da conta, ou o horário atual caso não seja encontrada.
     */
    public static String mountGetClienteTimeFromAccountInfo(boolean company) {
        // Placeholders in order: central id pattern and partition pattern, both for LIKE, then the
        // company id when company is true. ISNULL falls back to the server's GETDATE() when no
        // account matches, so the query always returns exactly one row.
        String query = "SELECT ISNULL((SELECT TOP 1 VH.DT_HORARIO_CENTRAL from VIEW_CTRL_HORARIO_CENTRAL VH WITH(NOLOCK) "
                + " JOIN DBCENTRAL C WITH(NOLOCK) ON  VH.CD_CLIENTE = C.CD_CLIENTE "
                + " WHERE ID_CENTRAL LIKE ? AND PARTICAO LIKE ? ";
        if (company) {
            query += " AND ID_EMPRESA = ? ";
        }
        query += " ), GETDATE()) ";
        return query;
    }

    /**
     * Parameters: the new CTRL_HORARIO value, then the customer code; this column gates the
     * schedule-control conditions of mountGetNotArmed and GET_NOT_UNARMED.
     */
    public static final String mountEnableDisableScheduleControl() {
        return "UPDATE DBCENTRAL SET CTRL_HORARIO = ? WHERE CD_CLIENTE = ?";
    }
}
