/*
 * Maps rows of the RECEPTORA_TCPIP table to Transmitter objects and back, and keeps each
 * transmitter's company links in ASSOC_RECEPTORA_TCPIP_EMPRESA. Every read sends its rows through
 * populateTransmitter, and only getAllTransmitter and getDisconnectedClients then fill the company
 * list through getCompaniesByTransmitter, one extra query per row. The writes cover insert
 * (returning the generated key), update, delete, the FG_CONECTADO connection flag and the
 * keep-alive failure and reception timestamps. All statements run on the connection from
 * BaseDAO.getConnection(), and none of the methods here commits, rolls back or closes that
 * connection. Methods with explicit catch blocks log a coded message and rethrow the failure
 * wrapped in a plain Exception, while the try-with-resources methods let SQLException reach the
 * caller unwrapped.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.TransmitterSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Inherits getConnection() from BaseDAO; each method closes the statement it creates, in a finally
 * block or through try-with-resources, but never the connection.
 */
public class TransmitterDAO extends BaseDAO implements ITransmitterDAO {
    
    /**
     * Shared class-wide log4j logger; the catch blocks write a short code prefix followed by the
     * exception message.
     */
    private static final Logger logger = Logger.getLogger(LogUtils.class);
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#deleteTransmitter(java.lang.Long)
     */
    @Override
    public void deleteTransmitter(Long id) throws Exception {
        // Deletes only the transmitter row with this key; association rows in
        // ASSOC_RECEPTORA_TCPIP_EMPRESA are not touched here. A null id fails while unboxing in
        // setLong, lands in the generic catch and is logged with TTDAO02.
        PreparedStatement pstmt = null;
        
        try {
            
            pstmt = this.getConnection().prepareStatement("DELETE FROM RECEPTORA_TCPIP WHERE CD_RECEPTORA_TCPIP = ?");
            pstmt.setLong(1, id);
            pstmt.execute();
            
        } catch (SQLException e) {
            // Both branches log and rewrap, so callers always receive a checked Exception with the
            // original failure as its cause.
            TransmitterDAO.logger.error("TTDAO01: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO02: " + e.getMessage());
            throw new Exception(e);
        } finally {
            // pstmt is still null when prepareStatement itself failed, hence the check before
            // close.
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#getAllTransmitter()
     */
    @Override
    public List<Transmitter> getAllTransmitter() throws Exception {
        // Loads every transmitter with its company list. Nothing is caught here, so SQL errors
        // reach the caller unwrapped, and try-with-resources closes the result set before the
        // statement.
        final List<Transmitter> list = new ArrayList<Transmitter>();
        
        // WITH(NOLOCK) reads without taking shared locks, so rows that other transactions have not
        // yet committed can be returned.
        try (PreparedStatement pstmt = this.getConnection().prepareStatement("SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK)")) {
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    final Transmitter t = this.populateTransmitter(rs);
                    // One extra query per row, run on the same connection while the outer result
                    // set is still open; unlike getDisconnectedClients, the list is fetched even
                    // when the all-companies flag is set.
                    t.setCompanies(this.getCompaniesByTransmitter(t.getId()));
                    list.add(t);
                }
            }
        }
        
        return list;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#getKeepAliveFailures(java.util.Date)
     */
    @Override
    public List<Transmitter> getKeepAliveFailures(final Date dataInicializacao) throws Exception {
        
        // Returns the transmitters matched by TransmitterSQL.VERIFY_KEEP_ALIVE_FAILURES for the
        // given date, without their company lists; the list is empty when no row matches.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        final List<Transmitter> list = new ArrayList<Transmitter>();
        Transmitter t;
        
        try {
            
            pstmt = this.getConnection().prepareStatement(TransmitterSQL.VERIFY_KEEP_ALIVE_FAILURES);
            // The same instant is bound to both placeholders, converted to a Timestamp with its
            // milliseconds kept; a null date throws here and is rethrown with TTDAO06.
            final Timestamp date = new Timestamp(dataInicializacao.getTime());
            pstmt.setTimestamp(1, date);
            pstmt.setTimestamp(2, date);
            
            rs = pstmt.executeQuery();
            t = null;
            while (rs.next()) {
                t = this.populateTransmitter(rs);
                list.add(t);
            }
            
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO05: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO06: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
        
        return list;
    }
    
    /**
     * Builds a Transmitter from the current row of the result set.
     */
    private Transmitter populateTransmitter(final ResultSet rs) throws SQLException {
        // Reads only the current row and never calls rs.next(), so the caller must position the
        // cursor first. Any query passed here must return every column named below, as the SELECT
        // * queries in this class do.
        final Transmitter t = new Transmitter();
        t.setId(rs.getLong("CD_RECEPTORA_TCPIP"));
        t.setNickname(rs.getString("NM_APELIDO"));
        t.setPort(rs.getString("NM_PORTA"));
        t.setImagePort(rs.getInt("NM_PORTA_IMAGENS"));
        t.setRedundancyImagePort(rs.getInt("NM_PORTA_IMAGENS_REDUNDANCIA"));
        
        // JDBC yields null for a NULL timestamp, so the date field stays unset instead of becoming
        // the epoch; the column is read a second time for the conversion.
        if (rs.getTimestamp("DT_FALHA_KEEPALIVE") != null) {
            t.setDtKeepAliveFailure(new Date(rs.getTimestamp("DT_FALHA_KEEPALIVE").getTime()));
        }
        if (rs.getTimestamp("DT_ULTIMA_RECEPCAO") != null) {
            t.setDtLastReception(new Date(rs.getTimestamp("DT_ULTIMA_RECEPCAO").getTime()));
        }
        
        // getLong returns 0 for SQL NULL, so 0 is turned back into a null company id: a row with
        // CD_EMPRESA NULL or 0 gives Company(null, null), while 12 gives Company(12, null). The
        // company name is never filled here.
        Long idCompany = rs.getLong("CD_EMPRESA");
        if ((idCompany != null) && (idCompany.longValue() == 0L)) {
            idCompany = null;
        }
        
        t.setCompany(new Company(idCompany, null));
        t.setIdCentralErrorReport(rs.getString("CD_CENTRAL_INFORMA_ERRO"));
        t.setPartitionErrorReport(rs.getString("NU_PARTICAO_INFORMA_ERRO"));
        // The stored integer is mapped to the enum by getTransmittionType; on write the reverse is
        // getType().getType().
        t.setType(Enumeration.TransmittionType.getTransmittionType(rs.getInt("TP_TRANSMISSOR")));
        t.setIp(rs.getString("NM_IP_RECEPTORA"));
        // getInt would return 0 for NULL, so getObject checks first and leaves fusoHorario unset,
        // which keeps "no offset stored" distinct from an offset of 0.
        if (rs.getObject("NU_FUSO_HORARIO") != null) {
            t.setFusoHorario(rs.getInt("NU_FUSO_HORARIO"));
        }
        t.setIpRedundancia(rs.getString("NM_IP_RECEPTORA_REDUNDANCIA"));
        t.setPortaRedundancia(rs.getString("NM_PORTA_REDUNDANCIA"));
        t.setKey(rs.getString("NM_KEY"));
        // getBoolean returns false for NULL, so unset flags read as not connected, not
        // all-companies and not radio.
        t.setConnected(rs.getBoolean("FG_CONECTADO"));
        t.setAllCompanies(rs.getBoolean("FG_ALL_COMPANIES"));
        t.setRadioReception(rs.getBoolean("FG_RADIO"));
        // getInt again, so a NULL keep-alive value reads as 0.
        t.setKeepAlive(rs.getInt("NU_KEEP_ALIVE"));
        return t;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#insertTransmitter(br.com.zenlalin.sigmaProcessor.business
     * .pojo.Transmitter)
     */
    @Override
    public Long insertTransmitter(final Transmitter t) throws Exception {
        
        // Inserts a transmitter and returns its generated CD_RECEPTORA_TCPIP, or null if no key
        // row came back. Connection flag, company id, timestamps and company links are not written
        // here; links are written by insertAssocReceptorTCPIPCompany.
        CallableStatement cstmt = null;
        ResultSet rs = null;
        Long id = null;
        
        try {
            
            // Two statements sent together: the INSERT, then SELECT SCOPE_IDENTITY(), which
            // returns the identity value created by that insert in the same scope. No stored
            // procedure is called, so the CallableStatement is only walked for its results.
            cstmt = this.getConnection().prepareCall("INSERT INTO RECEPTORA_TCPIP(NM_APELIDO, NM_PORTA, FG_ALL_COMPANIES, CD_CENTRAL_INFORMA_ERRO, NU_PARTICAO_INFORMA_ERRO,TP_TRANSMISSOR, NM_IP_RECEPTORA, NU_FUSO_HORARIO, NM_IP_RECEPTORA_REDUNDANCIA, NM_PORTA_REDUNDANCIA, NM_KEY, FG_RADIO, NU_KEEP_ALIVE, NM_PORTA_IMAGENS, NM_PORTA_IMAGENS_REDUNDANCIA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);"
                    + "SELECT SCOPE_IDENTITY();");
            cstmt.setString(1, t.getNickname());
            cstmt.setString(2, t.getPort());
            cstmt.setBoolean(3, t.isAllCompanies());
            cstmt.setString(4, t.getIdCentralErrorReport());
            cstmt.setString(5, t.getPartitionErrorReport());
            // getType() must be non-null; otherwise the NullPointerException is caught by the
            // generic branch and rethrown with TTDAO08.
            cstmt.setInt(6, t.getType().getType().intValue());
            // Optional fields are bound with setNull and their SQL type when absent; for the
            // Integer time-zone offset this also avoids unboxing null in setInt.
            if (t.getIp() == null) {
                cstmt.setNull(7, Types.VARCHAR);
            } else {
                cstmt.setString(7, t.getIp());
            }
            if (t.getFusoHorario() == null) {
                cstmt.setNull(8, Types.INTEGER);
            } else {
                cstmt.setInt(8, t.getFusoHorario().intValue());
            }
            if (t.getIpRedundancia() == null) {
                cstmt.setNull(9, Types.VARCHAR);
            } else {
                cstmt.setString(9, t.getIpRedundancia());
            }
            if (t.getPortaRedundancia() == null) {
                cstmt.setNull(10, Types.VARCHAR);
            } else {
                cstmt.setString(10, t.getPortaRedundancia());
            }
            if (t.getKey() == null) {
                cstmt.setNull(11, Types.VARCHAR);
            } else {
                cstmt.setString(11, t.getKey());
            }
            cstmt.setBoolean(12, t.isRadioReception());
            cstmt.setInt(13, t.getKeepAlive());
            cstmt.setInt(14, t.getImagePort());
            cstmt.setInt(15, t.getRedundancyImagePort());
            cstmt.execute();
            
            // Standard JDBC result walk: the batch yields an update count for the INSERT and a
            // result set for the SELECT. The loop starts with moreResults true so it runs at least
            // once, and stops only when getMoreResults is false and getUpdateCount is -1, the JDBC
            // signal that no results remain.
            int iUpdCount = cstmt.getUpdateCount();
            boolean moreResults = true;
            while (moreResults || (iUpdCount != -1)) {
                rs = cstmt.getResultSet();
                // An update-count turn leaves getResultSet null; the SCOPE_IDENTITY row sets id
                // from its first column, so a new key of 42 gives id 42.
                if ((rs != null) && rs.next()) {
                    id = rs.getLong(1);
                }
                // getMoreResults also closes the current result set, so rs can refer to a closed
                // set after this call.
                moreResults = cstmt.getMoreResults();
                iUpdCount = cstmt.getUpdateCount();
            }
            
            // Extra read of a LASTID column from whatever rs last held; any exception, such as a
            // closed set or a missing column, is swallowed so the id found by the loop stands.
            try {
                if ((rs != null) && rs.next()) {
                    id = rs.getLong("LASTID");
                }
            } catch (Exception e) {
                // All ok
            }
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO07: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO08: " + e.getMessage());
            throw new Exception(e);
        } finally {
            // Closes the last result set held, then the statement, on both success and failure.
            if (rs != null) {
                rs.close();
            }
            if (cstmt != null) {
                cstmt.close();
            }
        }
        return id;
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#updateTransmitter(br.com.zenlalin.sigmaProcessor.business
     * .pojo.Transmitter)
     */
    @Override
    public void updateTransmitter(final Transmitter t) throws Exception {
        // Overwrites the same fifteen columns insertTransmitter writes, in the same parameter
        // order, for the row keyed by t.getId(); connection flag, timestamps, company id and links
        // stay as they are. An id with no row updates nothing and raises no error.
        PreparedStatement pstmt = null;
        
        try {
            
            pstmt = this.getConnection().prepareStatement("UPDATE RECEPTORA_TCPIP SET NM_APELIDO =  ?, NM_PORTA = ?, FG_ALL_COMPANIES = ?, CD_CENTRAL_INFORMA_ERRO = ?, NU_PARTICAO_INFORMA_ERRO = ?,  TP_TRANSMISSOR = ?, NM_IP_RECEPTORA = ?, NU_FUSO_HORARIO = ?, NM_IP_RECEPTORA_REDUNDANCIA = ?, NM_PORTA_REDUNDANCIA = ?, NM_KEY = ?, FG_RADIO = ?, NU_KEEP_ALIVE = ?, NM_PORTA_IMAGENS = ?, NM_PORTA_IMAGENS_REDUNDANCIA = ? WHERE CD_RECEPTORA_TCPIP = ?");
            
            pstmt.setString(1, t.getNickname());
            pstmt.setString(2, t.getPort());
            pstmt.setBoolean(3, t.isAllCompanies());
            pstmt.setString(4, t.getIdCentralErrorReport());
            pstmt.setString(5, t.getPartitionErrorReport());
            pstmt.setInt(6, t.getType().getType().intValue());
            if (t.getIp() == null) {
                pstmt.setNull(7, Types.INTEGER);
            } else {
                pstmt.setString(7, t.getIp());
            }
            if (t.getFusoHorario() == null) {
                pstmt.setNull(8, Types.INTEGER);
            } else {
                pstmt.setInt(8, t.getFusoHorario().intValue());
            }
            if (t.getIpRedundancia() == null) {
                pstmt.setNull(9, Types.VARCHAR);
            } else {
                pstmt.setString(9, t.getIpRedundancia());
            }
            if (t.getPortaRedundancia() == null) {
                pstmt.setNull(10, Types.VARCHAR);
            } else {
                pstmt.setString(10, t.getPortaRedundancia());
            }
            if (t.getKey() == null) {
                pstmt.setNull(11, Types.VARCHAR);
            } else {
                pstmt.setString(11, t.getKey());
            }
            pstmt.setBoolean(12, t.isRadioReception());
            pstmt.setInt(13, t.getKeepAlive());
            pstmt.setInt(14, t.getImagePort());
            pstmt.setInt(15, t.getRedundancyImagePort());
            // Key bound last; a null id fails while unboxing and is rethrown with TTDAO10.
            pstmt.setLong(16, t.getId());
            
            pstmt.execute();
            
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO09: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO10: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#getTransmitterByNickname(java.lang.String)
     */
    @Override
    public Transmitter getTransmitterByNickname(final String nickname) throws Exception {
        // Returns the first row whose NM_APELIDO equals nickname, or null if none; with several
        // matches and no ORDER BY, which row comes first is up to the database. The company list
        // is not loaded, only the company id from the row.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Transmitter t = null;
        
        try {
            pstmt = this.getConnection().prepareStatement("SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE NM_APELIDO = ?");
            pstmt.setString(1, nickname);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                t = this.populateTransmitter(rs);
            }
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO11: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO012: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
        return t;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#getTransmitterById(java.lang.Long)
     */
    @Override
    public Transmitter getTransmitterById(final Long id) throws Exception {
        // Primary-key lookup, so at most one row; null when the id does not exist. Like the
        // nickname lookup, it leaves the company list unfilled.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Transmitter t = null;
        
        try {
            pstmt = this.getConnection().prepareStatement("SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE CD_RECEPTORA_TCPIP = ?");
            pstmt.setLong(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                t = this.populateTransmitter(rs);
            }
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO13: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO014: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
        
        return t;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#isPortUsed(java.lang.String)
     */
    @Override
    public boolean isPortUsed(final String port) throws Exception {
        // True as soon as one row has this NM_PORTA and TP_TRANSMISSOR equal to 1; rows of other
        // type codes on the same port are ignored. Ports are compared as strings, so "0800" and
        // "800" differ.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try {
            
            pstmt = this.getConnection().prepareStatement("SELECT CD_RECEPTORA_TCPIP FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE NM_PORTA = ? AND TP_TRANSMISSOR=1");
            pstmt.setString(1, port);
            rs = pstmt.executeQuery();
            // Returning from inside try still runs the finally block, so the result set and
            // statement close after rs.next() has been evaluated.
            return rs.next();
            
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO15: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO16: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#updateKeepAliveFailure(java.util.List)
     */
    @Override
    public void updateKeepAliveFailure(final List<Transmitter> transmitters) throws Exception {
        // Puts the transmitters' ids into the statement text through TransmitterSQL instead of
        // binding parameters, so the whole list is handled by one statement; what it sets is
        // defined there.
        PreparedStatement pstmt = null;
        
        try {
            
            pstmt = this.getConnection().prepareStatement(
                    TransmitterSQL.mountUpdateKeepAliveFailure(this.getIds(transmitters)));
            pstmt.execute();
            
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO17: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO18: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    
    /**
     * 
     * getIds.
     * 
     * @param transmitters
     * @return Apenas os ids dos transmitters.
     */
    private String getIds(final List<Transmitter> transmitters) {
        // Joins ids into a comma-separated string that starts with "0", so it is never empty: an
        // empty list gives "0", and ids 5 and 7 give "0,5,7". A null id appends the text "null".
        String ids = "0";
        for (final Transmitter t : transmitters) {
            ids += "," + t.getId();
        }
        return ids;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO#
     * updateLastReceptionTime(java.lang.Long)
     */
    @Override
    public void updateLastReceptionTime(final Long idTransmitter) throws Exception {
        // Marks one transmitter as heard from: the reception time comes from the database clock
        // through getDate() rather than the Java side, any keep-alive failure time is cleared and
        // FG_CONECTADO becomes 1. An unknown id updates nothing.
        PreparedStatement pstmt = null;
        
        try {
            pstmt = this.getConnection().prepareStatement("UPDATE RECEPTORA_TCPIP SET DT_ULTIMA_RECEPCAO = getDate(), DT_FALHA_KEEPALIVE = NULL, FG_CONECTADO = 1 WHERE CD_RECEPTORA_TCPIP = ?");
            pstmt.setLong(1, idTransmitter);
            pstmt.execute();
            
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAOO19:" + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO20:" + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO#
     * updateStatus(java.lang.Long, Enumeration.TransmitterStatus)
     */
    @Override
    public void updateStatus(final Long idTransmitter, final Enumeration.TransmitterStatus status) throws Exception {
        // Writes the status's numeric value into FG_CONECTADO for one row; unlike
        // updateLastReceptionTime, it leaves the reception and keep-alive failure timestamps
        // untouched.
        PreparedStatement pstmt = null;
        
        try {
            pstmt = this.getConnection().prepareStatement("UPDATE RECEPTORA_TCPIP SET FG_CONECTADO = ? WHERE CD_RECEPTORA_TCPIP = ?");
            pstmt.setInt(1, status.getValue());
            pstmt.setLong(2, idTransmitter);
            pstmt.execute();
            
        } catch (SQLException e) {
            TransmitterDAO.logger.error("REDAO21:" + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("REDAO22:" + e.getMessage());
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO#
     * resetTransmittersStatus()
     */
    @Override
    public void resetTransmittersStatus() throws Exception {
        // No WHERE clause: every transmitter is marked disconnected and loses its keep-alive
        // failure time, while DT_ULTIMA_RECEPCAO is kept. A plain Statement is enough because
        // there are no parameters.
        Statement stmt = null;
        try {
            stmt = this.getConnection().createStatement();
            stmt.executeUpdate("UPDATE RECEPTORA_TCPIP SET FG_CONECTADO = 0, DT_FALHA_KEEPALIVE = NULL");
            
        } catch (SQLException e) {
            TransmitterDAO.logger.error("REDAO23:" + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("REDAO23:" + e.getMessage());
            throw new Exception(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO#
     * getDateNow(java.lang.Long)
     */
    @Override
    public Date getDateNow(final Long id) throws SQLException, Exception {
        // Runs the query built by TransmitterSQL.mountGetDateNow for this id and converts its NOW
        // column to a java.util.Date; null when the query returns no row.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try {
            pstmt = this.getConnection().prepareStatement(TransmitterSQL.mountGetDateNow(id));
            Date now = null;
            rs = pstmt.executeQuery();
            if (rs.next()) {
                now = new Date(rs.getTimestamp("NOW").getTime());
            }
            return now;
        } catch (SQLException e) {
            TransmitterDAO.logger.error("TTDAO15: " + e.getMessage());
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("TTDAO16: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO#getDisconnectedClients()
     */
    @Override
    public List<Transmitter> getDisconnectedClients() throws Exception {
        // Selects transmitters with FG_CONECTADO 0 whose type code is 2, 3, 4, 5, 6 or 9; rows of
        // other type codes are never returned, whatever their connection flag.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        final List<Transmitter> list = new ArrayList<Transmitter>();
        
        try {
            pstmt = this.getConnection().prepareStatement("SELECT * FROM RECEPTORA_TCPIP WITH(NOLOCK) WHERE TP_TRANSMISSOR IN (2, 3, 4, 5, 6, 9) AND FG_CONECTADO = 0");
            rs = pstmt.executeQuery();
            Transmitter t = null;
            while (rs.next()) {
                t = this.populateTransmitter(rs);
                // Companies are fetched only for transmitters without the all-companies flag, each
                // fetch being another query on the same connection while rs is open; for flagged
                // ones the list is left as Transmitter creates it.
                if (!t.isAllCompanies()) {
                    t.setCompanies(this.getCompaniesByTransmitter(t.getId()));
                }
                list.add(t);
            }
        } catch (SQLException e) {
            // Logs through LogUtils.getExceptionMessage rather than getMessage, with the method
            // name and branch number as prefix.
            TransmitterDAO.logger.error("getDisconnectedClients".concat(" 1: ") + LogUtils.getExceptionMessage(e));
            throw new Exception(e);
        } catch (Exception e) {
            TransmitterDAO.logger.error("getDisconnectedClients".concat(" 2: ") + LogUtils.getExceptionMessage(e));
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
        
        return list;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see br.com.zenlalin.sigmaProcessor.persistence.dao.iface.
     * ITransmitterDAO
     * #deleteAssocReceptorTCPIPCompanyByReceptor(java.lang.Long)
     */
    @Override
    public void deleteAssocReceptorTCPIPCompanyByReceptor(final Long transmitterId) throws Exception {
        
        // Removes every company link of one transmitter, and does nothing when it has none. There
        // is no catch, so an SQLException reaches the caller unwrapped.
        try (PreparedStatement pstmt = this.getConnection().prepareStatement(
                "DELETE FROM ASSOC_RECEPTORA_TCPIP_EMPRESA WHERE CD_RECEPTORA_TCPIP = ?")) {
            pstmt.setLong(1, transmitterId);
            pstmt.execute();
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO#
     * insertAssocReceptorTCPIPCompany
     * (br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter)
     */
    @Override
    public void insertAssocReceptorTCPIPCompany(final Transmitter transmitter) throws Exception {
        
        // Writes one link per entry of transmitter.getCompanies() in a single JDBC batch; existing
        // links stay, since removing them is the job of deleteAssocReceptorTCPIPCompanyByReceptor.
        // The transmitter id and each company id are unboxed, so a null in either, or a null
        // company list, throws before executeBatch and nothing is sent.
        try (PreparedStatement pstmt = this.getConnection().prepareStatement(
                "INSERT INTO ASSOC_RECEPTORA_TCPIP_EMPRESA (CD_RECEPTORA_TCPIP, CD_EMPRESA) values (?, ?)")) {
            
            for (final Company company : transmitter.getCompanies()) {
                pstmt.setLong(1, transmitter.getId());
                pstmt.setLong(2, company.getId());
                pstmt.addBatch();
            }
            
            pstmt.executeBatch();
        }
    }
    
    /**
     * Returns each linked company with its id and NM_RAZAO_SOCIAL, or an empty list when there are
     * no links. The inner join drops any link whose company id has no EMPRESA row.
     */
    public List<Company> getCompaniesByTransmitter(final Long transmitterId) throws Exception {
        
        final ArrayList<Company> list = new ArrayList<Company>();
        
        try (PreparedStatement pstmt = this.getConnection().prepareStatement("SELECT E.CD_EMPRESA, E.NM_RAZAO_SOCIAL FROM EMPRESA E WITH(NOLOCK)    INNER JOIN ASSOC_RECEPTORA_TCPIP_EMPRESA ASSOC WITH(NOLOCK) ON E.CD_EMPRESA = ASSOC.CD_EMPRESA WHERE ASSOC.CD_RECEPTORA_TCPIP = ?")) {
            
            pstmt.setLong(1, transmitterId);
            
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    list.add(new Company(rs.getLong("CD_EMPRESA"), rs.getString("NM_RAZAO_SOCIAL")));
                }
                
                // Returns from inside both try blocks; the result set and then the statement close
                // after the list has been captured.
                return list;
            }
        }
    }
}
