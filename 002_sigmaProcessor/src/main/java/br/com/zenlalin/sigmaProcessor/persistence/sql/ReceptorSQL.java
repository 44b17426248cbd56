/*
 * Holds the SQL Server statements for the RECEPTORA_SERIAL table and its company links, as
 * constants and as small builders that add optional SET clauses or id lists to the text. Callers
 * bind values to the ? placeholders in the listed column order. Monitoring works as a cycle: each
 * VERIFY query picks receptors whose last reception, event or acknowledgement is too old and whose
 * failure date is still null. The mountUpdate...Failure builders stamp that date so the same
 * receptor is not picked again, and the reception, status and ack updates set it back to null.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;

public class ReceptorSQL {

    /**
     * Returns every receptor, ordered by key. WITH(NOLOCK) reads without taking shared locks, so
     * rows from uncommitted transactions can appear. The column order here fixes the positions in
     * the result.
     */
    public static final String SELECT_ALL = "SELECT CD_RECEPTORA_SERIAL, TP_RECEPTORA, NM_PORTA, "
            + "NU_BAUD_RATE, NU_DATA_BITS, TP_PARITY, "
            + "NU_STOP_BITS, DT_ULTIMA_RECEPCAO, DT_FALHA_KEEPALIVE, "
            + "FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE, FG_REPLICACAO_PORTA_SERIAL, "
            + "FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC, NM_ENDERECO1_REPLIC, "
            + "NM_PORTA_TCPIP1_REPLIC, NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC, "
            + "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, NM_ENDERECO4_REPLIC, "
            + "NM_PORTA_TCPIP4_REPLIC, NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, "
            + "NM_APELIDO_TRANSMISSOR, DT_ULTIMO_ACK, DT_FALHA_KEEPALIVE_TCPIP, "
            + "TP_STATUS_REPLICACAO_TCPIP, NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, "
            + "DT_ULTIMO_EVENTO, DT_FALHA_RECEPCAO_EVENTO, FG_DTR, "
            + "FG_RTS, TP_HANDSHAKE, FG_ALL_COMPANIES, FG_RADIO "
            + "FROM RECEPTORA_SERIAL WITH(NOLOCK) ORDER BY CD_RECEPTORA_SERIAL";

    /**
     * Values are bound in the listed column order, ending with FG_RADIO, TP_HANDSHAKE and
     * FG_ALL_COMPANIES; monitoring dates and FG_ATIVA are not set here. The trailing SELECT
     * IDENT_CURRENT runs in the same batch and returns the table's latest identity value, so the
     * new key comes back as a result after the insert's update count.
     */
    public static final String INSERT = "INSERT INTO RECEPTORA_SERIAL (TP_RECEPTORA, NM_PORTA, NU_BAUD_RATE, NU_DATA_BITS,"
            + "TP_PARITY, NU_STOP_BITS, NU_TEMPO_CHECK_KEEPALIVE,"
            + "FG_REPLICACAO_PORTA_SERIAL, FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC,"
            + "NM_ENDERECO1_REPLIC, NM_PORTA_TCPIP1_REPLIC, NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC,"
            + "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, NM_ENDERECO4_REPLIC, NM_PORTA_TCPIP4_REPLIC,"
            + "NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, NM_APELIDO_TRANSMISSOR, "
            + " NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, FG_DTR, FG_RTS, FG_RADIO, TP_HANDSHAKE, FG_ALL_COMPANIES) values ("
            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); SELECT IDENT_CURRENT('RECEPTORA_SERIAL');";

    /**
     * Uses the same 28 columns in the same order as INSERT, so parameters 1 to 28 line up with
     * INSERT's. Parameter 29 is the CD_RECEPTORA_SERIAL key.
     */
    public static final String UPDATE = "UPDATE RECEPTORA_SERIAL SET "
            + "TP_RECEPTORA = ?, NM_PORTA = ?, NU_BAUD_RATE = ?, NU_DATA_BITS = ?, TP_PARITY = ?, "
            + "NU_STOP_BITS = ?, NU_TEMPO_CHECK_KEEPALIVE = ?,"
            + "FG_REPLICACAO_PORTA_SERIAL = ?, FG_REPLICACAO_TCPIP = ?, NM_PORTA_SERIAL_REPLIC = ?,"
            + "NM_ENDERECO1_REPLIC = ?, NM_PORTA_TCPIP1_REPLIC = ?, NM_ENDERECO2_REPLIC = ?, NM_PORTA_TCPIP2_REPLIC = ?, "
            + "NM_ENDERECO3_REPLIC = ?, NM_PORTA_TCPIP3_REPLIC = ? , NM_ENDERECO4_REPLIC = ? , NM_PORTA_TCPIP4_REPLIC = ?, "
            + "NM_ENDERECO5_REPLIC = ?, NM_PORTA_TCPIP5_REPLIC = ?, NM_APELIDO_TRANSMISSOR = ?, "
            + "NM_NOME = ?, NU_TEMPO_CHECK_RECEPCAO_EVENTO = ?, FG_DTR = ?, FG_RTS = ?, FG_RADIO = ?, TP_HANDSHAKE = ?, FG_ALL_COMPANIES = ?  "
            + "WHERE CD_RECEPTORA_SERIAL = ?";

    /**
     * Touches only RECEPTORA_SERIAL; links in ASSOC_RECEPTORA_SERIAL_EMPRESA are removed by
     * DELETE_ASSOC_COMPANIES_BY_RECEPTOR.
     */
    public static final String DELETE = "DELETE FROM RECEPTORA_SERIAL WHERE CD_RECEPTORA_SERIAL = ? ";

    public static final String SELECT_BY_ID = "SELECT CD_RECEPTORA_SERIAL, TP_RECEPTORA, NM_PORTA, NU_BAUD_RATE, NU_DATA_BITS,"
            + "TP_PARITY, NU_STOP_BITS, DT_ULTIMA_RECEPCAO, DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
            + "FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE, FG_REPLICACAO_PORTA_SERIAL, FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC,"
            + "NM_ENDERECO1_REPLIC, NM_PORTA_TCPIP1_REPLIC, NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC,"
            + "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, NM_ENDERECO4_REPLIC, NM_PORTA_TCPIP4_REPLIC,"
            + "NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, NM_APELIDO_TRANSMISSOR, DT_ULTIMO_ACK, DT_FALHA_KEEPALIVE_TCPIP,"
            + "TP_STATUS_REPLICACAO_TCPIP, NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, DT_ULTIMO_EVENTO, DT_FALHA_RECEPCAO_EVENTO, FG_DTR, "
            + "FG_RTS, TP_HANDSHAKE, FG_ALL_COMPANIES, FG_RADIO "
            + "FROM RECEPTORA_SERIAL WITH(NOLOCK) "
            + " WHERE CD_RECEPTORA_SERIAL = ?";

    /**
     * Picks active receptors not yet flagged with a keepalive failure whose silence exceeds
     * NU_TEMPO_CHECK_KEEPALIVE minutes. Silence is measured from the last reception or, if none
     * was ever received, from the last connection. The last clause also needs the connection to be
     * one minute older than the limit, which gives a fresh connection time to deliver. Example:
     * with the check at 5, a receptor connected 10 minutes ago whose last reception was 6 minutes
     * ago matches (360 > 300 and 600 > 360). Had it connected 5 minutes ago, it would not match
     * (300 is not > 360).
     */
    public static final String VERIFY_KEEEP_ALIVE_FAILURES = "SELECT CD_RECEPTORA_SERIAL, TP_RECEPTORA, NM_PORTA, NU_BAUD_RATE, NU_DATA_BITS,"
            + "TP_PARITY, NU_STOP_BITS, DT_ULTIMA_RECEPCAO, DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
            + "FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE, FG_REPLICACAO_PORTA_SERIAL, FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC,"
            + "NM_ENDERECO1_REPLIC, NM_PORTA_TCPIP1_REPLIC, NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC,"
            + "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, NM_ENDERECO4_REPLIC, NM_PORTA_TCPIP4_REPLIC, "
            + "NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, NM_APELIDO_TRANSMISSOR, DT_ULTIMO_ACK, DT_FALHA_KEEPALIVE_TCPIP, "
            + "TP_STATUS_REPLICACAO_TCPIP, CD_EMPRESA, NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, DT_ULTIMO_EVENTO, DT_FALHA_RECEPCAO_EVENTO, "
            + "FG_DTR, FG_RTS, TP_HANDSHAKE, FG_ALL_COMPANIES, FG_RADIO "
            + "FROM RECEPTORA_SERIAL WITH(NOLOCK) WHERE FG_ATIVA = 1 "
            + "AND DT_FALHA_KEEPALIVE IS NULL "
            + "AND ( "
            + "(DT_ULTIMA_RECEPCAO IS NOT NULL  "
            + "AND (DATEDIFF(ss,DT_ULTIMA_RECEPCAO, getdate())  >  NU_TEMPO_CHECK_KEEPALIVE * 60)) "
            + "OR (DT_ULTIMA_RECEPCAO IS NULL "
            + "AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  NU_TEMPO_CHECK_KEEPALIVE * 60)))"
            + "AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  (NU_TEMPO_CHECK_KEEPALIVE + 1) * 60)"
            + " ";

    /**
     * Picks receptors whose TCP/IP replication status is 1 and that are not yet flagged, when the
     * last acknowledgement is over 180 seconds old. This limit is fixed in the text, not read from
     * the row. A null DT_ULTIMO_ACK makes DATEDIFF null, so such a row never matches.
     */
    public static final String VERIFY_TCPIP_KEEEP_ALIVE_FAILURES = "SELECT CD_RECEPTORA_SERIAL, TP_RECEPTORA, NM_PORTA, NU_BAUD_RATE, NU_DATA_BITS,"
            + "TP_PARITY, NU_STOP_BITS, DT_ULTIMA_RECEPCAO, DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
            + "FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE, FG_REPLICACAO_PORTA_SERIAL, FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC,"
            + "NM_ENDERECO1_REPLIC, NM_PORTA_TCPIP1_REPLIC, NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC,"
            + "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, NM_ENDERECO4_REPLIC, NM_PORTA_TCPIP4_REPLIC,"
            + "NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, NM_APELIDO_TRANSMISSOR, DT_ULTIMO_ACK, DT_FALHA_KEEPALIVE_TCPIP,"
            + "TP_STATUS_REPLICACAO_TCPIP, CD_EMPRESA, NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, DT_ULTIMO_EVENTO, DT_FALHA_RECEPCAO_EVENTO,"
            + "FG_DTR, FG_RTS, TP_HANDSHAKE, FG_ALL_COMPANIES, FG_RADIO FROM RECEPTORA_SERIAL WITH(NOLOCK) "
            + " WHERE TP_STATUS_REPLICACAO_TCPIP = 1 AND DT_FALHA_KEEPALIVE_TCPIP IS NULL AND (DATEDIFF(ss,DT_ULTIMO_ACK, getdate()) >  3 * 60)";

    /**
     * Same shape as the keepalive check, but for events: the time since DT_ULTIMO_EVENTO (or
     * DT_ULTIMA_CONEXAO when that is null) is compared with NU_TEMPO_CHECK_RECEPCAO_EVENTO
     * minutes, and the connection must be one minute older than that limit. Rows already flagged
     * for a keepalive or an event failure are skipped, so a receptor in keepalive failure is not
     * also reported here.
     */
    public static final String VERIFY_EVENT_RECEPTION_FAILURE = "SELECT CD_RECEPTORA_SERIAL, TP_RECEPTORA, NM_PORTA, NU_BAUD_RATE, NU_DATA_BITS,"
            + "TP_PARITY, NU_STOP_BITS, DT_ULTIMA_RECEPCAO, DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
            + "FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE, FG_REPLICACAO_PORTA_SERIAL, FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC,"
            + "NM_ENDERECO1_REPLIC, NM_PORTA_TCPIP1_REPLIC, NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC,"
            + "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, NM_ENDERECO4_REPLIC, NM_PORTA_TCPIP4_REPLIC,"
            + "NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, NM_APELIDO_TRANSMISSOR, DT_ULTIMO_ACK, DT_FALHA_KEEPALIVE_TCPIP,"
            + "TP_STATUS_REPLICACAO_TCPIP, CD_EMPRESA, NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, DT_ULTIMO_EVENTO, DT_FALHA_RECEPCAO_EVENTO,"
            + "FG_DTR, FG_RTS, TP_HANDSHAKE, FG_ALL_COMPANIES, FG_RADIO "
            + "FROM RECEPTORA_SERIAL WITH(NOLOCK) "
            + "WHERE FG_ATIVA = 1 "
            + "AND DT_FALHA_KEEPALIVE IS NULL "
            + "AND DT_FALHA_RECEPCAO_EVENTO IS NULL "
            + "AND ( "
            + "(DT_ULTIMO_EVENTO IS NOT NULL  "
            + "AND (DATEDIFF(ss,DT_ULTIMO_EVENTO, getdate())  >  NU_TEMPO_CHECK_RECEPCAO_EVENTO * 60)) "
            + "OR (DT_ULTIMO_EVENTO IS NULL "
            + "AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  NU_TEMPO_CHECK_RECEPCAO_EVENTO * 60)))"
            + "AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  (NU_TEMPO_CHECK_RECEPCAO_EVENTO + 1) * 60)"
            + " ";

    /**
     * Records a reception and clears any keepalive failure, which makes the receptor eligible for
     * VERIFY_KEEEP_ALIVE_FAILURES again. With isEvent true it also stamps DT_ULTIMO_EVENTO and
     * clears the event failure; with false the event columns stay as they are. Either form takes
     * one parameter, the receptor key.
     */
    public static String mountSQLLastReceptionTime(boolean isEvent) {
        String s = "UPDATE RECEPTORA_SERIAL SET DT_ULTIMA_RECEPCAO = GETDATE(), DT_FALHA_KEEPALIVE = NULL ";

        if (isEvent) {
            s += ", DT_ULTIMO_EVENTO = GETDATE(), DT_FALHA_RECEPCAO_EVENTO = NULL ";
        }

        s += " WHERE CD_RECEPTORA_SERIAL = ?";

        return s;
    }

    /**
     * In both forms, parameter 1 is the FG_ATIVA value and parameter 2 is the key. Only ACTIVE
     * with updateKeepAliveInfo true also stamps DT_ULTIMA_CONEXAO and clears both failure dates,
     * which restarts the grace period the VERIFY queries measure from the connection time. Any
     * other status, or false, changes FG_ATIVA alone.
     */
    public static String mountUpdateStatus(Enumeration.ReceptorStatus status, boolean updateKeepAliveInfo) {
        String sql = "UPDATE RECEPTORA_SERIAL SET FG_ATIVA = ? ";

        if (status == Enumeration.ReceptorStatus.ACTIVE && updateKeepAliveInfo) {
            sql += ", "
                    + "DT_ULTIMA_CONEXAO = GETDATE(), DT_FALHA_KEEPALIVE = NULL, "
                    + "DT_FALHA_RECEPCAO_EVENTO = NULL ";

        }
        sql += " WHERE CD_RECEPTORA_SERIAL = ? ";
        return sql;
    }

    /**
     * ids is placed inside IN (...) as it stands, so it must be a non-empty comma-separated key
     * list such as "3,7"; an empty string yields IN (), which SQL Server rejects. Stamping
     * DT_FALHA_KEEPALIVE keeps these rows out of every VERIFY query that tests it until a
     * reception or an activation clears it.
     */
    public static String mountUpdateKeepAliveFailure(String ids) {
        return "UPDATE RECEPTORA_SERIAL"
                + " SET DT_FALHA_KEEPALIVE = GETDATE()"
                + " WHERE CD_RECEPTORA_SERIAL IN (" + ids + ")";
    }

    /**
     * Takes ids in the same list format. The stamp keeps the rows out of
     * VERIFY_EVENT_RECEPTION_FAILURE until mountSQLLastReceptionTime with isEvent true, or an
     * activation, clears it.
     */
    public static String mountUpdateEventReceptionFailure(String ids) {
        return "UPDATE RECEPTORA_SERIAL"
                + " SET DT_FALHA_RECEPCAO_EVENTO = GETDATE()"
                + " WHERE CD_RECEPTORA_SERIAL IN (" + ids + ")";
    }

    /**
     * Refreshes the acknowledgement time and clears the TCP/IP failure stamp, which restarts the
     * 180-second window of VERIFY_TCPIP_KEEEP_ALIVE_FAILURES.
     */
    public static String UPDATE_LAST_ACK = "UPDATE RECEPTORA_SERIAL"
            + " SET DT_ULTIMO_ACK = GETDATE(), DT_FALHA_KEEPALIVE_TCPIP = NULL"
            + " WHERE CD_RECEPTORA_SERIAL = ?";

    /**
     * Takes ids in the same list format as mountUpdateKeepAliveFailure. The stamp stays until
     * UPDATE_LAST_ACK or RESET_STATUS clears it.
     */
    public static String mountUpdateTCPIPKeepAliveFailure(String ids) {
        return "UPDATE RECEPTORA_SERIAL"
                + " SET DT_FALHA_KEEPALIVE_TCPIP = GETDATE()"
                + " WHERE CD_RECEPTORA_SERIAL IN (" + ids + ")";
    }

    /**
     * A receptor matches when either replication flag is above zero, so rows with serial only,
     * TCP/IP only or both enabled are all returned.
     */
    public final static String GET_REPLICATION_ENABLED_RECEPTORS = " SELECT CD_RECEPTORA_SERIAL, TP_RECEPTORA, NM_PORTA,"
            + " NU_BAUD_RATE, NU_DATA_BITS,TP_PARITY,"
            + " NU_STOP_BITS, DT_ULTIMA_RECEPCAO, DT_FALHA_KEEPALIVE,"
            + " FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,FG_ATIVA,"
            + " NU_TEMPO_CHECK_KEEPALIVE, FG_REPLICACAO_PORTA_SERIAL,"
            + " FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC,NM_ENDERECO1_REPLIC,"
            + " NM_PORTA_TCPIP1_REPLIC, NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC,"
            + "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, NM_ENDERECO4_REPLIC, NM_PORTA_TCPIP4_REPLIC,"
            + "NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, NM_APELIDO_TRANSMISSOR, DT_ULTIMO_ACK, DT_FALHA_KEEPALIVE_TCPIP,"
            + " TP_STATUS_REPLICACAO_TCPIP, NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, DT_ULTIMO_EVENTO, DT_FALHA_RECEPCAO_EVENTO,"
            + "FG_DTR, FG_RTS, TP_HANDSHAKE,"
            + "FG_ALL_COMPANIES, FG_RADIO"
            + " FROM RECEPTORA_SERIAL WITH(NOLOCK)"
            + " WHERE FG_REPLICACAO_TCPIP > 0 OR FG_REPLICACAO_PORTA_SERIAL > 0 ";

    /**
     * Has no WHERE clause, so every receptor is set inactive with replication status 0 and both
     * keepalive failure stamps cleared. The event failure date and the reception times are left as
     * they are.
     */
    public final static String RESET_STATUS = "UPDATE RECEPTORA_SERIAL SET "
            + "FG_ATIVA = 0, TP_STATUS_REPLICACAO_TCPIP = 0, "
            + "DT_FALHA_KEEPALIVE = NULL, DT_FALHA_KEEPALIVE_TCPIP = NULL";

    /**
     * Parameter 1 is the nickname and parameter 2 is a key to leave out, so checking a receptor's
     * own nickname while editing it does not count that row. Any key returned means another
     * receptor already uses the nickname.
     */
    public final static String SELECT_BY_TRANSMITTER_NICKNAME = "SELECT CD_RECEPTORA_SERIAL FROM RECEPTORA_SERIAL WITH(NOLOCK)"
            + " WHERE NM_APELIDO_TRANSMISSOR = ? AND CD_RECEPTORA_SERIAL <> ?";

    public final static String UPDATE_REPLICATION_STATUS = "UPDATE RECEPTORA_SERIAL SET TP_STATUS_REPLICACAO_TCPIP = ? "
            + "WHERE CD_RECEPTORA_SERIAL = ?";

    public final static String SELECT_ALL_COMPANIES = "SELECT CD_EMPRESA, NM_RAZAO_SOCIAL "
            + "FROM EMPRESA WITH(NOLOCK)"
            + " ORDER BY NM_RAZAO_SOCIAL";

    public final static String SELECT_ASSOC_COMPANIES_BY_RECEPTOR = "SELECT E.CD_EMPRESA, E.NM_RAZAO_SOCIAL"
            + " FROM EMPRESA E WITH(NOLOCK)"
            + "    INNER JOIN ASSOC_RECEPTORA_SERIAL_EMPRESA ASSOC WITH(NOLOCK)"
            + " ON E.CD_EMPRESA = ASSOC.CD_EMPRESA"
            + " WHERE ASSOC.CD_RECEPTORA_SERIAL = ?";

    /**
     * Removes every company link of one receptor. INSERT_ASSOC_COMPANIES, bound as receptor key
     * then company key, can then rebuild the set.
     */
    public final static String DELETE_ASSOC_COMPANIES_BY_RECEPTOR = "DELETE FROM ASSOC_RECEPTORA_SERIAL_EMPRESA"
            + " WHERE CD_RECEPTORA_SERIAL = ?";

    public final static String INSERT_ASSOC_COMPANIES = "INSERT INTO ASSOC_RECEPTORA_SERIAL_EMPRESA (CD_RECEPTORA_SERIAL, CD_EMPRESA) "
            + "values (?, ?)";

    /**
     * The table name from receptorTable forms both the link table ASSOC_<name>_EMPRESA and the key
     * column CD_<name>. If getTable() returned RECEPTORA_SERIAL, the text would match
     * SELECT_ASSOC_COMPANIES_BY_RECEPTOR without NM_RAZAO_SOCIAL and without NOLOCK on the link
     * table. The key is bound as the one parameter.
     */
    public static String mountSelectAssocCompaniesByReceptor(Long id, ReceptorTable receptorTable) {
        return "SELECT E.CD_EMPRESA"
                + " FROM EMPRESA E WITH(NOLOCK)"
                + "    INNER JOIN ASSOC_" + receptorTable.getTable() + "_EMPRESA ASSOC"
                + " ON E.CD_EMPRESA = ASSOC.CD_EMPRESA "
                + "WHERE ASSOC.CD_" + receptorTable.getTable() + " = ?";

    }

    /**
     * Reads key, FG_ALL_COMPANIES and NM_PORTA from whichever table receptorTable names, so that
     * table must have CD_<name>, FG_ALL_COMPANIES and NM_PORTA columns. The single parameter is
     * the key.
     */
    public static String mountGetReceptorShort(Long id, ReceptorTable receptorTable) {
        return "SELECT CD_" + receptorTable.getTable() + ", FG_ALL_COMPANIES, NM_PORTA "
                + "FROM " + receptorTable.getTable() + " WITH(NOLOCK) WHERE "
                + "CD_" + receptorTable.getTable() + " = ?";
    }
    
    /**
     * Returns the same three columns for all rows of the named table, with no filter or ordering.
     */
    public static String mountListReceptorShort(ReceptorTable receptorTable) {
        return "SELECT CD_" + receptorTable.getTable() + ", FG_ALL_COMPANIES, NM_PORTA "
                + "FROM " + receptorTable.getTable() + " WITH(NOLOCK) ";
    }
}
