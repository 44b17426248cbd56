/*
 * Loads every Digifort server row that is flagged both active and event-receiving, and maps each
 * row to a ServidorDigifort one column at a time. Failures are logged with a short code and
 * rethrown wrapped in a plain Exception. The result set and statement are closed in finally, but
 * the connection is not.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IServidorDigifortDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ServidorDigifortDAO extends BaseDAO implements IServidorDigifortDAO {

    private static final Logger LOGGER = Logger.getLogger(LogUtils.class);

    @Override
    public List<ServidorDigifort> getServidoresAtivosERecebemEventos() throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        // The list is created before the query runs, so a table with no matching rows gives an
        // empty list rather than null.
        List<ServidorDigifort> list = new ArrayList<ServidorDigifort>();
        try {
            stmt = getConnection().createStatement();
            rs = stmt.executeQuery("SELECT CD_SERVIDOR_DIGIFORT, "
                    + "NM_DESCRICAO, NM_IP_INTERNO, NU_PORTA_INTERNA, NM_USUARIO, NM_SENHA, "
                    + "FG_ATIVO, FG_RECEBER_EVENTOS, "
                    + "FG_FALHA_COMUNICACAO_POR_CLIENTE "
                    + "FROM SERVIDOR_DIGIFORT WHERE FG_ATIVO = 1 AND FG_RECEBER_EVENTOS = 1"); // Returns the server services that are active and receive events.

            ServidorDigifort servidorDigifort = null;
            while (rs.next()) {
                servidorDigifort = populateServidorDigifort(rs);
                list.add(servidorDigifort);
            }

        } catch (SQLException e) {
            LOGGER.error("SDDAO1: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            LOGGER.error("SDDAO1.2: " + e.getMessage());
            throw new Exception(e);
        } finally {
            // The result set is closed before its statement. Either one may still be null if
            // createStatement or executeQuery failed, hence the checks.
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }

        }
        return list;
    }

    /**
     * Maps only the row the cursor is on, so the caller must already have advanced it with next().
     * JDBC's getInt and getBoolean give 0 and false for SQL NULL, so empty port or flag columns
     * never fail here.
     */
    private ServidorDigifort populateServidorDigifort(ResultSet rs) throws SQLException, Exception {
        ServidorDigifort servidorDigifort = new ServidorDigifort();

        servidorDigifort.setId(rs.getLong("CD_SERVIDOR_DIGIFORT"));
        servidorDigifort.setDescription(rs.getString("NM_DESCRICAO"));
        servidorDigifort.setIpInterno(rs.getString("NM_IP_INTERNO"));
        servidorDigifort.setPortaInterna(rs.getInt("NU_PORTA_INTERNA"));
        servidorDigifort.setUsuario(rs.getString("NM_USUARIO"));
        servidorDigifort.setSenha(rs.getString("NM_SENHA"));
        servidorDigifort.setAtivo(rs.getBoolean("FG_ATIVO"));
        servidorDigifort.setReceberEventos(rs.getBoolean("FG_RECEBER_EVENTOS"));
        servidorDigifort.setFalhaComunicacaoPorCliente(rs.getBoolean("FG_FALHA_COMUNICACAO_POR_CLIENTE"));

        return servidorDigifort;
    }
}
