/*
 * Reads and writes serial receptor rows in RECEPTORA_SERIAL and their company links in
 * ASSOC_RECEPTORA_SERIAL_EMPRESA over the JDBC connection supplied by BaseDAO, using SQL Server
 * syntax such as WITH(NOLOCK), DATEDIFF and SCOPE_IDENTITY. Every full-row query is mapped by
 * populateReceptor, and the detailed lookups then attach companies through getCompaniesByReceptor,
 * which costs one extra query per receptor. Monitoring queries pick receptors whose keep-alive,
 * event or TCP/IP acknowledgement window has lapsed. The matching update methods turn such lists
 * into a comma-separated id string for statements built by ReceptorSQL. A parallel short form,
 * keyed by a ReceptorTable, reads only id, port and the all-companies flag.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.factory.ReceptorFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Replication;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptorDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.ReceptorSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each method opens and closes its own statements on the connection from getConnection. No method
 * here commits or rolls back, so transaction handling depends on how that connection is set up.
 */
public class ReceptorDAO extends BaseDAO implements IReceptorDAO {

	/**
	 * Logs under the LogUtils class rather than this one, so error lines from here appear under
	 * that logger's name and settings.
	 */
	private static final Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Returns every receptor ordered by id, with its companies filled in. An empty table gives an
	 * empty list, never null. SQLException is wrapped in Exception, while any other exception is
	 * logged and rethrown unchanged.
	 */
	@Override
	public List<Receptor> getAllReceptors() throws Exception {
		Statement stmt = null;
		ResultSet rs = null;

		ArrayList<Receptor> list = new ArrayList<Receptor>();

		try {
			stmt = this.getConnection().createStatement();

			// WITH(NOLOCK) reads without taking shared locks, so rows that another transaction is
			// still writing may be seen uncommitted.
			rs = stmt
					.executeQuery(
							"SELECT CD_RECEPTORA_SERIAL, "
									+ "TP_RECEPTORA, "
									+ "NM_PORTA, "
									+ "NU_BAUD_RATE, "
									+ "NU_DATA_BITS, "
									+ "TP_PARITY, "
									+ "NU_STOP_BITS, "
									+ "DT_ULTIMA_RECEPCAO, "
									+ "DT_FALHA_KEEPALIVE, "
									+ "FG_ATIVA, "
									+ "NU_TEMPO_CHECK_KEEPALIVE, "
									+ "FG_REPLICACAO_PORTA_SERIAL, "
									+ "FG_REPLICACAO_TCPIP, "
									+ "NM_PORTA_SERIAL_REPLIC, "
									+ "NM_ENDERECO1_REPLIC, "
									+ "NM_PORTA_TCPIP1_REPLIC, "
									+ "NM_ENDERECO2_REPLIC, "
									+ "NM_PORTA_TCPIP2_REPLIC, "
									+ "NM_ENDERECO3_REPLIC, "
									+ "NM_PORTA_TCPIP3_REPLIC, "
									+ "NM_ENDERECO4_REPLIC, "
									+ "NM_PORTA_TCPIP4_REPLIC, "
									+ "NM_ENDERECO5_REPLIC, "
									+ "NM_PORTA_TCPIP5_REPLIC, "
									+ "NM_APELIDO_TRANSMISSOR, "
									+ "DT_ULTIMO_ACK, "
									+ "DT_FALHA_KEEPALIVE_TCPIP, "
									+ "TP_STATUS_REPLICACAO_TCPIP, "
									+ "NM_NOME, "
									+ "NU_TEMPO_CHECK_RECEPCAO_EVENTO, "
									+ "DT_ULTIMO_EVENTO, "
									+ "DT_FALHA_RECEPCAO_EVENTO, "
									+ "FG_DTR, "
									+ "FG_RTS, "
									+ "TP_HANDSHAKE, "
									+ "FG_ALL_COMPANIES, "
									+ "FG_RADIO "
									+ "FROM RECEPTORA_SERIAL WITH(NOLOCK) "
									+ "ORDER BY CD_RECEPTORA_SERIAL");

			Receptor receptor = null;

			while (rs.next()) {
				receptor = this.populateReceptor(rs);
				// One additional query runs per receptor, so a table of n rows costs n + 1 round
				// trips.
				List<Company> companies = this.getCompaniesByReceptor(receptor.getId());
				receptor.setCompanies(companies);
				list.add(receptor);
			}

		} catch (SQLException e) {
			logger.error("REDAO12: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO12: " + e.getMessage());
			throw e;
		} finally {
			// The result set is closed before its statement. An exception thrown while closing
			// propagates out of finally and replaces any exception raised earlier.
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
	 * Tells whether another receptor row already uses this receptor's TCP/IP replication nickname.
	 * The row carrying the receptor's own id is excluded, so updating a receptor without changing
	 * its nickname is not a clash.
	 */
	private boolean transmitterNicknameExists(Receptor receptor) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = this.getConnection().prepareStatement("SELECT CD_RECEPTORA_SERIAL FROM RECEPTORA_SERIAL WITH(NOLOCK) WHERE NM_APELIDO_TRANSMISSOR = ? AND CD_RECEPTORA_SERIAL <> ?");
			pstmt.setString(1, receptor.getTcpipReplicationNickname());

			// A receptor not yet inserted has a null id, which setLong cannot take. 0 is bound
			// instead, so the exclusion then only skips a row whose id is 0.
			if (receptor.getId() != null) {
				pstmt.setLong(2, receptor.getId());
			} else {
				pstmt.setLong(2, 0l);
			}

			rs = pstmt.executeQuery();
			// One matching row is enough; the returned ids are not read.
			return rs.next();

		} catch (SQLException e) {
			logger.error("REDAO01: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO01: " + e.getMessage());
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

	/**
	 * Builds a Receptor from the current row of any full-row query in this class, so each query
	 * must select every column read below, or the getter throws SQLException for the missing name.
	 * The concrete class comes from ReceptorFactory, chosen by TP_RECEPTORA.
	 */
	private Receptor populateReceptor(ResultSet rs) throws SQLException, Exception {
		Receptor receptor = ReceptorFactory.createReceptor(Enumeration.ReceptorType.getReceptorType(rs.getInt("TP_RECEPTORA")));
		receptor.setId(rs.getLong("CD_RECEPTORA_SERIAL"));
		receptor.setParity(Enumeration.Parity.getParity(rs.getInt("TP_PARITY")));
		receptor.setBaudRate(rs.getInt("NU_BAUD_RATE"));
		receptor.setDataBits(Enumeration.DataBits.getDataBits(rs.getInt("NU_DATA_BITS")));
		receptor.setStopBits(Enumeration.StopBits.getStopBits(rs.getInt("NU_STOP_BITS")));
		// The type is also stored on the object after the factory has used it to pick the class.
		receptor.setType(Enumeration.ReceptorType.getReceptorType(rs.getInt("TP_RECEPTORA")));
		receptor.setPort(rs.getString("NM_PORTA"));
		receptor.setKeepAliveCheckInterval(rs.getInt("NU_TEMPO_CHECK_KEEPALIVE"));
		receptor.setEventReceptionCheckInterval(rs.getInt("NU_TEMPO_CHECK_RECEPCAO_EVENTO"));

		// Each date column is copied only when non-null. A NULL in the database leaves the
		// Receptor's field as it was created rather than setting it explicitly.
		if (rs.getTimestamp("DT_ULTIMA_RECEPCAO") != null) {
			receptor.setDtLastReception(new Date(rs.getTimestamp("DT_ULTIMA_RECEPCAO").getTime()));
		}

		receptor.setStatus(Enumeration.ReceptorStatus.getReceptorStatus(rs.getInt("FG_ATIVA")));

		if (rs.getTimestamp("DT_FALHA_KEEPALIVE") != null) {
			receptor.setDtKeepaliveFailure(new Date(rs.getTimestamp("DT_FALHA_KEEPALIVE").getTime()));
		}

		// The replication flags are integers, and any value above 0 counts as enabled. A value of
		// 0, a negative value or SQL NULL (which getInt returns as 0) counts as disabled.
		receptor.setActivateSerialPortReplication(rs.getInt("FG_REPLICACAO_PORTA_SERIAL") > 0);
		receptor.setActivateTCPIPReplication(rs.getInt("FG_REPLICACAO_TCPIP") > 0);
		receptor.setReplicationSerialPort(rs.getString("NM_PORTA_SERIAL_REPLIC"));
		receptor.setTcpipAddress1(rs.getString("NM_ENDERECO1_REPLIC"));
		receptor.setTcpipAddress2(rs.getString("NM_ENDERECO2_REPLIC"));
		receptor.setTcpipAddress3(rs.getString("NM_ENDERECO3_REPLIC"));
		receptor.setTcpipAddress4(rs.getString("NM_ENDERECO4_REPLIC"));
		receptor.setTcpipAddress5(rs.getString("NM_ENDERECO5_REPLIC"));
		receptor.setTcpipPort1(rs.getString("NM_PORTA_TCPIP1_REPLIC"));
		receptor.setTcpipPort2(rs.getString("NM_PORTA_TCPIP2_REPLIC"));
		receptor.setTcpipPort3(rs.getString("NM_PORTA_TCPIP3_REPLIC"));
		receptor.setTcpipPort4(rs.getString("NM_PORTA_TCPIP4_REPLIC"));
		receptor.setTcpipPort5(rs.getString("NM_PORTA_TCPIP5_REPLIC"));
		receptor.setTcpipReplicationNickname(rs.getString("NM_APELIDO_TRANSMISSOR"));
		
		if (rs.getTimestamp("DT_ULTIMO_ACK") != null) {
			receptor.setDtLastAck(new Date(rs.getTimestamp("DT_ULTIMO_ACK").getTime()));
		}

		if (rs.getTimestamp("DT_FALHA_KEEPALIVE_TCPIP") != null) {
			receptor.setDtTCPIPKeepaliveFailure(new Date(rs.getTimestamp("DT_FALHA_KEEPALIVE_TCPIP").getTime()));
		}

		receptor.setReplicationStatus(rs.getInt("TP_STATUS_REPLICACAO_TCPIP"));
		receptor.setName(rs.getString("NM_NOME"));

		if (rs.getTimestamp("DT_FALHA_RECEPCAO_EVENTO") != null) {
			receptor.setLastEventReceptionFailureTime(new Date(rs.getTimestamp("DT_FALHA_RECEPCAO_EVENTO").getTime()));
		}

		if (rs.getTimestamp("DT_ULTIMO_EVENTO") != null) {
			receptor.setLastValidEventReceptionTime(new Date(rs.getTimestamp("DT_ULTIMO_EVENTO").getTime()));
		}

		receptor.setDtr(rs.getBoolean("FG_DTR"));
		receptor.setRts(rs.getBoolean("FG_RTS"));

		// getInt returns 0 for SQL NULL, so the column is tested with getObject first. A NULL
		// handshake leaves the field unset rather than passing 0 to valueOf.
		if (rs.getObject("TP_HANDSHAKE") != null) {
			receptor.setHandshake(Enumeration.Handshake.valueOf(rs.getInt("TP_HANDSHAKE")));
		}

		receptor.setAllCompanies(rs.getBoolean("FG_ALL_COMPANIES"));
		receptor.setRadioReception(rs.getBoolean("FG_RADIO"));
		return receptor;
	}

	/**
	 * Removes only the receptor row. Its company links are removed by
	 * deleteAssocReceptorSerialCompanyByReceptor, which this method does not call. A null id fails
	 * on unboxing before the statement runs and is logged as REDAO02.
	 */
	@Override
	public void deleteReceptor(Long id) throws Exception {

		PreparedStatement pstmt = null;

		try {
			pstmt = this.getConnection().prepareStatement("DELETE FROM RECEPTORA_SERIAL WHERE CD_RECEPTORA_SERIAL = ? ");
			pstmt.setLong(1, id);
			pstmt.execute();
		} catch (Exception e) {
			logger.error("REDAO02:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Deletes every company link of one receptor. Unlike most methods here it neither logs nor
	 * wraps, so SQLException reaches the caller as it is, and try-with-resources closes the
	 * statement.
	 */
	@Override
	public void deleteAssocReceptorSerialCompanyByReceptor(Long receptorId) throws Exception {
		try (PreparedStatement pstmt = this.getConnection().prepareStatement("DELETE FROM ASSOC_RECEPTORA_SERIAL_EMPRESA WHERE CD_RECEPTORA_SERIAL = ?")) {
			pstmt.setLong(1, receptorId);
			pstmt.execute();
		}
	}

	/**
	 * Writes one link row per company of the receptor in a single JDBC batch. The receptor's id
	 * must already be set, e.g. the value returned by insertReceptor: setLong unboxes it, and a
	 * null id throws NullPointerException, which is logged and wrapped. Existing links are not
	 * removed first.
	 */
	@Override
	public void insertAssocReceptorSerialCompany(Receptor receptor) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = this.getConnection().prepareStatement("INSERT INTO ASSOC_RECEPTORA_SERIAL_EMPRESA (CD_RECEPTORA_SERIAL, CD_EMPRESA) values (?, ?)");

			// Parameter 1 is the same on every pass. Both parameters are bound before each
			// addBatch, which records the current parameter set as one batch entry.
			for (Company company : receptor.getCompanies()) {
				pstmt.setLong(1, receptor.getId());
				pstmt.setLong(2, company.getId());
				pstmt.addBatch();
			}

			pstmt.executeBatch();
		} catch (SQLException e) {
			logger.error("REDAOSQL.insertAssocReceptorSerialCompany:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAOEX.insertAssocReceptorSerialCompany:" + e.getMessage());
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

	/**
	 * Inserts a receptor and returns the identity value the database generated for it, or null if
	 * no result row carried one. A non-empty nickname already used by another receptor aborts with
	 * an exception before anything is written. Status, date and replication-state columns are not
	 * in the column list, so they take whatever the table gives them.
	 */
	@Override
	public Long insertReceptor(Receptor receptor) throws Exception {
		CallableStatement cstmt = null;
		ResultSet rs = null;
		Long id = null;

		try {

			// An empty nickname skips the uniqueness check, so several receptors may share the
			// empty value.
			if (!receptor.getTcpipReplicationNickname().equals("")) {

				if (this.transmitterNicknameExists(receptor)) {
					throw new Exception("nickname already exists");
				}

			}

			// The text holds two statements: the INSERT, then SELECT SCOPE_IDENTITY(), which
			// returns the identity created by that INSERT in the same scope. Parameters are bound
			// through the CallableStatement like those of a prepared statement.
			cstmt = this.getConnection().prepareCall("INSERT INTO RECEPTORA_SERIAL (TP_RECEPTORA, NM_PORTA, NU_BAUD_RATE, NU_DATA_BITS,"
					+ "TP_PARITY, NU_STOP_BITS, NU_TEMPO_CHECK_KEEPALIVE,"
					+ "FG_REPLICACAO_PORTA_SERIAL, FG_REPLICACAO_TCPIP, NM_PORTA_SERIAL_REPLIC,"
					+ "NM_ENDERECO1_REPLIC, NM_PORTA_TCPIP1_REPLIC, "
					+ "NM_ENDERECO2_REPLIC, NM_PORTA_TCPIP2_REPLIC,"
					+ "NM_ENDERECO3_REPLIC, NM_PORTA_TCPIP3_REPLIC, "
					+ "NM_ENDERECO4_REPLIC, NM_PORTA_TCPIP4_REPLIC,"
					+ "NM_ENDERECO5_REPLIC, NM_PORTA_TCPIP5_REPLIC, NM_APELIDO_TRANSMISSOR, "
					+ " NM_NOME, NU_TEMPO_CHECK_RECEPCAO_EVENTO, FG_DTR, FG_RTS, FG_RADIO, TP_HANDSHAKE, FG_ALL_COMPANIES) "
					+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); SELECT SCOPE_IDENTITY();");

			// Parameter positions follow the column list one to one, and updateReceptor uses the
			// same positions 1 to 28. Adding a column means adding a placeholder and renumbering
			// every later setter in both methods.
			cstmt.setInt(1, receptor.getType().getType());
			cstmt.setString(2, receptor.getPort());
			cstmt.setInt(3, receptor.getBaudRate());
			cstmt.setInt(4, receptor.getDataBits().getBitsNumber());
			cstmt.setInt(5, receptor.getParity().getParityId());
			cstmt.setInt(6, receptor.getStopBits().getBitsNumber());
			cstmt.setInt(7, receptor.getKeepAliveCheckInterval());
			cstmt.setInt(8, receptor.isActivateSerialPortReplication() ? 1 : 0);
			cstmt.setInt(9, receptor.isActivateTCPIPReplication() ? 1 : 0);
			cstmt.setString(10, receptor.getReplicationSerialPort());
			cstmt.setString(11, receptor.getTcpipAddress1());
			cstmt.setString(12, receptor.getTcpipPort1());
			cstmt.setString(13, receptor.getTcpipAddress2());
			cstmt.setString(14, receptor.getTcpipPort2());
			cstmt.setString(15, receptor.getTcpipAddress3());
			cstmt.setString(16, receptor.getTcpipPort3());
			cstmt.setString(17, receptor.getTcpipAddress4());
			cstmt.setString(18, receptor.getTcpipPort4());
			cstmt.setString(19, receptor.getTcpipAddress5());
			cstmt.setString(20, receptor.getTcpipPort5());
			cstmt.setString(21, receptor.getTcpipReplicationNickname());
			cstmt.setString(22, receptor.getName());
			cstmt.setInt(23, receptor.getEventReceptionCheckInterval());
			cstmt.setBoolean(24, receptor.isDtr());
			cstmt.setBoolean(25, receptor.isRts());
			cstmt.setBoolean(26, receptor.isRadioReception());
			// A missing handshake is stored as SQL NULL, which populateReceptor detects with its
			// getObject check.
			if (receptor.getHandshake() == null) {
				cstmt.setNull(27, Types.INTEGER);
			} else {
				cstmt.setInt(27, receptor.getHandshake().getId());
			}
			cstmt.setBoolean(28, receptor.isAllCompanies());
			cstmt.executeUpdate();

			// Walk through all results of the batch to read the generated id
			int iUpdCount = cstmt.getUpdateCount();
			// JDBC signals the end of the results only when getMoreResults is false and
			// getUpdateCount is -1 at the same time. The loop therefore runs past the INSERT's
			// update count until it has seen the SCOPE_IDENTITY result set. Typical sequence:
			// update count 1, then a result set whose first column holds the new id, then false
			// and -1.
			boolean moreResults = true;
			while (moreResults || iUpdCount != -1) {

				rs = cstmt.getResultSet();

				// Only a result set with a row assigns id. For update-count results getResultSet
				// returns null, so those results are skipped.
				if (rs != null && rs.next()) {
					id = rs.getLong(1);
				}

				moreResults = cstmt.getMoreResults();
				iUpdCount = cstmt.getUpdateCount();
			}

			try {
				// This extra read looks for a LASTID column on the last result set held in rs. Any
				// exception it raises is ignored, so the id found in the loop is kept.
				if (rs != null && rs.next()) {
					id = rs.getLong("LASTID");
				}
			} catch (Exception e) {
			}

		} catch (SQLException e) {
			logger.error("REDAO03.1:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO03.2:" + e.getMessage());
			throw new Exception(e);
		} finally {

			if (rs != null) {
				rs.close();
			}

			if (cstmt != null) {
				cstmt.close();
			}
		}

		return id;
	}

	/**
	 * After the same nickname check as insertReceptor, overwrites every editable column of the row
	 * whose id matches the receptor's. The check excludes the receptor's own row, so keeping its
	 * current nickname is allowed. Company links are not touched. An id that matches no row
	 * updates nothing and raises no error.
	 */
	@Override
	public void updateReceptor(Receptor receptor) throws Exception {
		PreparedStatement pstmt = null;

		try {

			if (!receptor.getTcpipReplicationNickname().equals("")) {

				if (this.transmitterNicknameExists(receptor)) {
					throw new Exception("nickname already exists");
				}

			}

			// Placeholders 1 to 28 are in the same order as in insertReceptor, and placeholder 29
			// is the id in the WHERE clause.
			pstmt = this.getConnection().prepareStatement("UPDATE RECEPTORA_SERIAL SET " + "TP_RECEPTORA = ?, "
					+ "NM_PORTA = ?, " + "NU_BAUD_RATE = ?, " + "NU_DATA_BITS = ?, " + "TP_PARITY = ?, "
					+ "NU_STOP_BITS = ?, " + "NU_TEMPO_CHECK_KEEPALIVE = ?,"
					+ "FG_REPLICACAO_PORTA_SERIAL = ?, "
					+ "FG_REPLICACAO_TCPIP = ?, "
					+ "NM_PORTA_SERIAL_REPLIC = ?,"
					+ "NM_ENDERECO1_REPLIC = ?, NM_PORTA_TCPIP1_REPLIC = ?, "
					+ "NM_ENDERECO2_REPLIC = ?, NM_PORTA_TCPIP2_REPLIC = ?, "
					+ "NM_ENDERECO3_REPLIC = ?, NM_PORTA_TCPIP3_REPLIC = ? , "
					+ "NM_ENDERECO4_REPLIC = ? , NM_PORTA_TCPIP4_REPLIC = ?, "
					+ "NM_ENDERECO5_REPLIC = ?, NM_PORTA_TCPIP5_REPLIC = ?, NM_APELIDO_TRANSMISSOR = ?, "
					+ "NM_NOME = ?, NU_TEMPO_CHECK_RECEPCAO_EVENTO = ?, FG_DTR = ?, FG_RTS = ?, FG_RADIO = ?, TP_HANDSHAKE = ?, FG_ALL_COMPANIES = ? "
					+ " WHERE CD_RECEPTORA_SERIAL = ?");

			pstmt.setInt(1, receptor.getType().getType());
			pstmt.setString(2, receptor.getPort());
			pstmt.setInt(3, receptor.getBaudRate());
			pstmt.setInt(4, receptor.getDataBits().getBitsNumber());
			pstmt.setInt(5, receptor.getParity().getParityId());
			pstmt.setInt(6, receptor.getStopBits().getBitsNumber());
			pstmt.setInt(7, receptor.getKeepAliveCheckInterval());
			pstmt.setInt(8, receptor.isActivateSerialPortReplication() ? 1 : 0);
			pstmt.setInt(9, receptor.isActivateTCPIPReplication() ? 1 : 0);
			pstmt.setString(10, receptor.getReplicationSerialPort());
			pstmt.setString(11, receptor.getTcpipAddress1());
			pstmt.setString(12, receptor.getTcpipPort1());
			pstmt.setString(13, receptor.getTcpipAddress2());
			pstmt.setString(14, receptor.getTcpipPort2());
			pstmt.setString(15, receptor.getTcpipAddress3());
			pstmt.setString(16, receptor.getTcpipPort3());
			pstmt.setString(17, receptor.getTcpipAddress4());
			pstmt.setString(18, receptor.getTcpipPort4());
			pstmt.setString(19, receptor.getTcpipAddress5());
			pstmt.setString(20, receptor.getTcpipPort5());
			pstmt.setString(21, receptor.getTcpipReplicationNickname());
			pstmt.setString(22, receptor.getName());
			pstmt.setInt(23, receptor.getEventReceptionCheckInterval());
			pstmt.setBoolean(24, receptor.isDtr());
			pstmt.setBoolean(25, receptor.isRts());
			pstmt.setBoolean(26, receptor.isRadioReception());
			if (receptor.getHandshake() == null) {
				pstmt.setNull(27, Types.INTEGER);
			} else {
				pstmt.setInt(27, receptor.getHandshake().getId());
			}
			pstmt.setBoolean(28, receptor.isAllCompanies());
			pstmt.setLong(29, receptor.getId());

			pstmt.execute();

		} catch (Exception e) {
			logger.error("REDAO04:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Loads the short form of one receptor from the table named by receptorTable, with its company
	 * ids attached, or returns null when no row has that id. The SQL built by ReceptorSQL must
	 * take the id as parameter 1 and have no other placeholder, since only that one is bound.
	 */
	@Override
	public ReceptorShort getReceptorShort(Long id, ReceptorTable receptorTable) throws Exception {
		try (PreparedStatement pstmt = this.getConnection().prepareStatement(ReceptorSQL.mountGetReceptorShort(id, receptorTable))) {

			pstmt.setLong(1, id);

			try (ResultSet rs = pstmt.executeQuery()) {
				if (rs.next()) {
					ReceptorShort receptor = this.populateReceptorShort(rs, receptorTable);
					// Unlike getAllReceptors(ReceptorTable), this loads companies even when the
					// receptor is flagged as covering all companies.
					receptor.setCompanies(this.getCompaniesByReceptor(receptor.getId(), receptorTable));
					return receptor;
				}
			}
		}

		return null;
	}

	/**
	 * Returns one fully mapped receptor with its companies, or null if the id matches no row.
	 * Every failure, including a mapping error in populateReceptor, is logged as REDAO05 and
	 * wrapped.
	 */
	@Override
	public Receptor getReceptor(Long id) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = this.getConnection().prepareStatement("SELECT CD_RECEPTORA_SERIAL, "
					+ "TP_RECEPTORA, "
					+ "NM_PORTA, "
					+ "NU_BAUD_RATE, "
					+ "NU_DATA_BITS,"
					+ "TP_PARITY, "
					+ "NU_STOP_BITS, "
					+ "DT_ULTIMA_RECEPCAO, "
					+ "DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
					+ "FG_ATIVA, "
					+ "NU_TEMPO_CHECK_KEEPALIVE, "
					+ "FG_REPLICACAO_PORTA_SERIAL, "
					+ "FG_REPLICACAO_TCPIP, "
					+ "NM_PORTA_SERIAL_REPLIC,"
					+ "NM_ENDERECO1_REPLIC, "
					+ "NM_PORTA_TCPIP1_REPLIC, "
					+ "NM_ENDERECO2_REPLIC, "
					+ "NM_PORTA_TCPIP2_REPLIC,"
					+ "NM_ENDERECO3_REPLIC, "
					+ "NM_PORTA_TCPIP3_REPLIC, "
					+ "NM_ENDERECO4_REPLIC, "
					+ "NM_PORTA_TCPIP4_REPLIC,"
					+ "NM_ENDERECO5_REPLIC, "
					+ "NM_PORTA_TCPIP5_REPLIC, "
					+ "NM_APELIDO_TRANSMISSOR, "
					+ "DT_ULTIMO_ACK, "
					+ "DT_FALHA_KEEPALIVE_TCPIP,"
					+ "TP_STATUS_REPLICACAO_TCPIP, "
					+ "NM_NOME, "
					+ "NU_TEMPO_CHECK_RECEPCAO_EVENTO, "
					+ "DT_ULTIMO_EVENTO, "
					+ "DT_FALHA_RECEPCAO_EVENTO, "
					+ "FG_DTR, "
					+ "FG_RTS, "
					+ "TP_HANDSHAKE, "
					+ "FG_ALL_COMPANIES, "
					+ "FG_RADIO "
					+ "FROM RECEPTORA_SERIAL WITH(NOLOCK)  WHERE CD_RECEPTORA_SERIAL = ?");

			pstmt.setLong(1, id);

			rs = pstmt.executeQuery();

			Receptor receptor = null;

			if (rs.next()) {
				receptor = this.populateReceptor(rs);
				List<Company> companies = this.getCompaniesByReceptor(receptor.getId());
				receptor.setCompanies(companies);
			}

			return receptor;
		} catch (Exception e) {
			logger.error("REDAO05: " + e.getMessage());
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

	/**
	 * Updates a last-reception timestamp using SQL built by ReceptorSQL, where isEvent selects
	 * which statement is built. The receptor id is the single bound parameter.
	 */
	@Override
	public void updateLastReceptionTime(Long idReceptor, boolean isEvent) throws Exception {
		PreparedStatement pstmt = null;

		try {

			pstmt = this.getConnection().prepareStatement(ReceptorSQL.mountSQLLastReceptionTime(isEvent));
			pstmt.setLong(1, idReceptor);

			pstmt.execute();

		} catch (SQLException e) {
			logger.error("REDAO06:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO06:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

	/**
	 * Finds active receptors that have gone quiet for longer than their keep-alive interval and
	 * carry no keep-alive failure date yet. Companies are not attached to the results.
	 * NU_TEMPO_CHECK_KEEPALIVE is multiplied by 60 before it is compared with DATEDIFF in seconds.
	 */
	@Override
	public List<Receptor> getKeepAliveFailuredReceptors() throws Exception {
		Statement stmt = null;
		ResultSet rs = null;

		ArrayList<Receptor> list = new ArrayList<Receptor>();

		try {

			stmt = this.getConnection().createStatement();

			// Example with an interval of 5: a receptor last heard 301 s ago meets the first
			// condition. It is returned only if its last connection is also more than 360 s old,
			// which gives one extra minute after connecting. A receptor never heard from is
			// measured from DT_ULTIMA_CONEXAO instead.
			rs = stmt
					.executeQuery("SELECT CD_RECEPTORA_SERIAL, "
							+ "TP_RECEPTORA, "
							+ "NM_PORTA, "
							+ "NU_BAUD_RATE, "
							+ "NU_DATA_BITS,"
							+ "TP_PARITY, "
							+ "NU_STOP_BITS, "
							+ "DT_ULTIMA_RECEPCAO, "
							+ "DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
							+ "FG_ATIVA, "
							+ "NU_TEMPO_CHECK_KEEPALIVE, "
							+ "FG_REPLICACAO_PORTA_SERIAL, "
							+ "FG_REPLICACAO_TCPIP, "
							+ "NM_PORTA_SERIAL_REPLIC,"
							+ "NM_ENDERECO1_REPLIC, "
							+ "NM_PORTA_TCPIP1_REPLIC, "
							+ "NM_ENDERECO2_REPLIC, "
							+ "NM_PORTA_TCPIP2_REPLIC,"
							+ "NM_ENDERECO3_REPLIC, "
							+ "NM_PORTA_TCPIP3_REPLIC, "
							+ "NM_ENDERECO4_REPLIC, "
							+ "NM_PORTA_TCPIP4_REPLIC, "
							+ "NM_ENDERECO5_REPLIC, "
							+ "NM_PORTA_TCPIP5_REPLIC, "
							+ "NM_APELIDO_TRANSMISSOR, "
							+ "DT_ULTIMO_ACK, "
							+ "DT_FALHA_KEEPALIVE_TCPIP, "
							+ "TP_STATUS_REPLICACAO_TCPIP, "
							+ "CD_EMPRESA, "
							+ "NM_NOME, "
							+ "NU_TEMPO_CHECK_RECEPCAO_EVENTO, "
							+ "DT_ULTIMO_EVENTO, "
							+ "DT_FALHA_RECEPCAO_EVENTO, "
							+ "FG_DTR, "
							+ "FG_RTS, "
							+ "TP_HANDSHAKE, "
							+ "FG_ALL_COMPANIES, "
							+ "FG_RADIO "
							+ "FROM RECEPTORA_SERIAL WITH(NOLOCK) WHERE FG_ATIVA = 1 AND DT_FALHA_KEEPALIVE IS NULL AND "
							+ "( " + "(DT_ULTIMA_RECEPCAO IS NOT NULL  AND (DATEDIFF(ss,DT_ULTIMA_RECEPCAO, getdate())  >  NU_TEMPO_CHECK_KEEPALIVE * 60)) "
							+ "OR (DT_ULTIMA_RECEPCAO IS NULL AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  NU_TEMPO_CHECK_KEEPALIVE * 60))" + ")" + "AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  (NU_TEMPO_CHECK_KEEPALIVE + 1) * 60) ");

			Receptor receptor = null;

			while (rs.next()) {
				receptor = this.populateReceptor(rs);
				list.add(receptor);
			}
		} catch (SQLException e) {
			logger.error("REDAO07: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO07: " + e.getMessage());
			throw new Exception(e);
		} finally {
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
	 * Uses the same structure as the keep-alive query, but measures from DT_ULTIMO_EVENTO against
	 * NU_TEMPO_CHECK_RECEPCAO_EVENTO. Receptors already holding a keep-alive or event-failure date
	 * are excluded. Example with an interval of 10: an event 601 s old qualifies once the last
	 * connection is more than 660 s old.
	 */
	@Override
	public List<Receptor> getEventReceptionFailuredReceptors() throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ArrayList<Receptor> list = new ArrayList<Receptor>();

		try {

			pstmt = this.getConnection().prepareStatement(
					"SELECT CD_RECEPTORA_SERIAL, "
							+ "TP_RECEPTORA, "
							+ "NM_PORTA, "
							+ "NU_BAUD_RATE, "
							+ "NU_DATA_BITS,"
							+ "TP_PARITY, "
							+ "NU_STOP_BITS, "
							+ "DT_ULTIMA_RECEPCAO, "
							+ "DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
							+ "FG_ATIVA, "
							+ "NU_TEMPO_CHECK_KEEPALIVE, "
							+ "FG_REPLICACAO_PORTA_SERIAL, "
							+ "FG_REPLICACAO_TCPIP, "
							+ "NM_PORTA_SERIAL_REPLIC,"
							+ "NM_ENDERECO1_REPLIC, "
							+ "NM_PORTA_TCPIP1_REPLIC, "
							+ "NM_ENDERECO2_REPLIC, "
							+ "NM_PORTA_TCPIP2_REPLIC,"
							+ "NM_ENDERECO3_REPLIC, "
							+ "NM_PORTA_TCPIP3_REPLIC, "
							+ "NM_ENDERECO4_REPLIC, "
							+ "NM_PORTA_TCPIP4_REPLIC,"
							+ "NM_ENDERECO5_REPLIC, "
							+ "NM_PORTA_TCPIP5_REPLIC, "
							+ "NM_APELIDO_TRANSMISSOR, "
							+ "DT_ULTIMO_ACK, "
							+ "DT_FALHA_KEEPALIVE_TCPIP,"
							+ "TP_STATUS_REPLICACAO_TCPIP, "
							+ "CD_EMPRESA, "
							+ "NM_NOME, "
							+ "NU_TEMPO_CHECK_RECEPCAO_EVENTO, "
							+ "DT_ULTIMO_EVENTO, "
							+ "DT_FALHA_RECEPCAO_EVENTO,"
							+ "FG_DTR, "
							+ "FG_RTS, "
							+ "TP_HANDSHAKE, "
							+ "FG_ALL_COMPANIES, "
							+ "FG_RADIO "
							+ "FROM RECEPTORA_SERIAL WITH(NOLOCK) WHERE FG_ATIVA = 1 AND DT_FALHA_KEEPALIVE IS NULL AND DT_FALHA_RECEPCAO_EVENTO IS NULL AND "
							+ "( " + "(DT_ULTIMO_EVENTO IS NOT NULL  AND (DATEDIFF(ss,DT_ULTIMO_EVENTO, getdate())  >  NU_TEMPO_CHECK_RECEPCAO_EVENTO * 60)) "
							+ "OR (DT_ULTIMO_EVENTO IS NULL AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  NU_TEMPO_CHECK_RECEPCAO_EVENTO * 60))"
							+ ")" + "AND (DATEDIFF(ss,DT_ULTIMA_CONEXAO, getdate())  >  (NU_TEMPO_CHECK_RECEPCAO_EVENTO + 1) * 60) ");

			rs = pstmt.executeQuery();

			Receptor receptor = null;

			while (rs.next()) {
				receptor = this.populateReceptor(rs);
				list.add(receptor);
			}
		} catch (SQLException e) {
			logger.error("ReceptorDAO.getEventReceptionFailuredReceptors 1: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("ReceptorDAO.getEventReceptionFailuredReceptors 2: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (rs != null) {
				rs.close();
			}

			if (pstmt != null) {
				pstmt.close();
			}
		}

		return list;
	}

	/**
	 * Parameter 1 is the status id and parameter 2 the receptor id. The SQL that ReceptorSQL
	 * builds for every combination of status and updateKeepAliveInfo must therefore use exactly
	 * that order.
	 */
	@Override
	public void updateStatus(Enumeration.ReceptorStatus status, Long idReceptor, boolean updateKeepAliveInfo) throws Exception {
		PreparedStatement pstmt = null;

		try {

			pstmt = this.getConnection().prepareStatement(ReceptorSQL.mountUpdateStatus(status, updateKeepAliveInfo));
			pstmt.setInt(1, status.getId());
			pstmt.setLong(2, idReceptor);

			pstmt.execute();

		} catch (SQLException e) {
			logger.error("REDAO08:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO08:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Marks all listed receptors as keep-alive failed in one statement, using the id string from
	 * getIds. An empty list still produces the string "0".
	 */
	@Override
	public void updateKeepAliveFailure(List<Receptor> receptors) throws Exception {
		Statement stmt = null;

		try {
			stmt = this.getConnection().createStatement();
			stmt.executeUpdate(ReceptorSQL.mountUpdateKeepAliveFailure(this.getIds(receptors)));

		} catch (SQLException e) {
			logger.error("REDAO09:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO09:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Marks all listed receptors as event-reception failed in one statement, using the same id
	 * string format as updateKeepAliveFailure.
	 */
	@Override
	public void updateEventReceptionFailure(List<Receptor> receptors) throws Exception {
		Statement stmt = null;

		try {
			stmt = this.getConnection().createStatement();
			stmt.executeUpdate(ReceptorSQL.mountUpdateEventReceptionFailure(this.getIds(receptors)));
		} catch (SQLException e) {
			logger.error("ReceptorDAO.updateEventReceptionFailure 1:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("ReceptorDAO.updateEventReceptionFailure 2:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Joins receptor ids into a comma-separated string that always starts with 0, so the result is
	 * never empty. Ids 5 and 9 give "0,5,9", and an empty list gives "0". A null id is appended as
	 * the text null.
	 */
	private String getIds(List<Receptor> receptors) {
		String ids = "0";

		for (Receptor r : receptors) {
			ids += "," + r.getId();
		}

		return ids;
	}

	/**
	 * Works like getIds but takes each id from the replication's receptor, so replications for
	 * receptors 3 and 7 give "0,3,7".
	 */
	private String getIdsReplications(List<Replication> replications) {
		String ids = "0";

		for (Replication r : replications) {
			ids += "," + r.getReceptor().getId();
		}

		return ids;
	}

	/**
	 * Wraps each receptor that has serial or TCP/IP replication enabled in a new Replication
	 * holding only that receptor; companies are not loaded. A flag counts as enabled when it is
	 * above 0, the same rule populateReceptor applies.
	 */
	@Override
	public List<Replication> getAllReplicationEnabledReceptors() throws Exception {
		Statement stmt = null;
		ResultSet rs = null;

		ArrayList<Replication> list = new ArrayList<Replication>();

		try {

			stmt = this.getConnection().createStatement();

			rs = stmt
					.executeQuery(" SELECT CD_RECEPTORA_SERIAL, "
							+ "TP_RECEPTORA, "
							+ "NM_PORTA, "
							+ "NU_BAUD_RATE, "
							+ "NU_DATA_BITS,"
							+ "TP_PARITY, "
							+ "NU_STOP_BITS, "
							+ "DT_ULTIMA_RECEPCAO, "
							+ "DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
							+ "FG_ATIVA, "
							+ "NU_TEMPO_CHECK_KEEPALIVE, "
							+ "FG_REPLICACAO_PORTA_SERIAL, "
							+ "FG_REPLICACAO_TCPIP, "
							+ "NM_PORTA_SERIAL_REPLIC,"
							+ "NM_ENDERECO1_REPLIC, "
							+ "NM_PORTA_TCPIP1_REPLIC, "
							+ "NM_ENDERECO2_REPLIC, "
							+ "NM_PORTA_TCPIP2_REPLIC,"
							+ "NM_ENDERECO3_REPLIC, "
							+ "NM_PORTA_TCPIP3_REPLIC, "
							+ "NM_ENDERECO4_REPLIC, "
							+ "NM_PORTA_TCPIP4_REPLIC,"
							+ "NM_ENDERECO5_REPLIC, "
							+ "NM_PORTA_TCPIP5_REPLIC, "
							+ "NM_APELIDO_TRANSMISSOR, "
							+ "DT_ULTIMO_ACK, "
							+ "DT_FALHA_KEEPALIVE_TCPIP, "
							+ "TP_STATUS_REPLICACAO_TCPIP, "
							+ "NM_NOME, "
							+ "NU_TEMPO_CHECK_RECEPCAO_EVENTO, "
							+ "DT_ULTIMO_EVENTO, "
							+ "DT_FALHA_RECEPCAO_EVENTO,"
							+ "FG_DTR, "
							+ "FG_RTS, "
							+ "TP_HANDSHAKE,"
							+ "FG_ALL_COMPANIES, FG_RADIO "
							+ "FROM RECEPTORA_SERIAL WITH(NOLOCK) "
							+ "WHERE FG_REPLICACAO_TCPIP > 0 OR FG_REPLICACAO_PORTA_SERIAL > 0 ");

			Replication rep = null;

			while (rs.next()) {
				rep = new Replication();
				Receptor r = this.populateReceptor(rs);
				rep.setReceptor(r);
				list.add(rep);
			}
		} catch (SQLException e) {
			logger.error("REDAO10: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO10: " + e.getMessage());
			throw new Exception(e);
		} finally {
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
	 * Has no WHERE clause, so every receptor becomes inactive, gets replication status 0 and loses
	 * both keep-alive failure dates. The keep-alive and event queries require FG_ATIVA = 1, so a
	 * reset receptor is not checked by them until it is marked active again.
	 */
	@Override
	public void resetReceptorsStatus() throws Exception {
		Statement stmt = null;

		try {
			stmt = this.getConnection().createStatement();
			stmt.executeUpdate("UPDATE RECEPTORA_SERIAL SET FG_ATIVA = 0, TP_STATUS_REPLICACAO_TCPIP = 0, DT_FALHA_KEEPALIVE = NULL, DT_FALHA_KEEPALIVE_TCPIP = NULL");

		} catch (SQLException e) {
			logger.error("REDAO11:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO11:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Runs ReceptorSQL.UPDATE_LAST_ACK with the receptor id as its single bound parameter.
	 */
	@Override
	public void updateLastAck(Long idReceptor) throws Exception {
		PreparedStatement pstmt = null;

		try {

			pstmt = this.getConnection().prepareStatement(ReceptorSQL.UPDATE_LAST_ACK);
			pstmt.setLong(1, idReceptor);

			pstmt.execute();

		} catch (SQLException e) {
			logger.error("REDAO12:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO12:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

	/**
	 * Returns receptors whose TCP/IP replication status is 1, that have no TCP/IP keep-alive
	 * failure date, and whose last acknowledgement is more than 180 s old. This three-minute limit
	 * is fixed and ignores the receptor's own intervals. A NULL DT_ULTIMO_ACK makes DATEDIFF NULL,
	 * so such receptors are never selected.
	 */
	@Override
	public List<Replication> getTCPIPKeepAliveFailuredReceptors() throws Exception {
		Statement stmt = null;
		ResultSet rs = null;

		ArrayList<Replication> list = new ArrayList<Replication>();

		try {

			stmt = this.getConnection().createStatement();

			rs = stmt
					.executeQuery("SELECT CD_RECEPTORA_SERIAL, "
							+ "TP_RECEPTORA, "
							+ "NM_PORTA, "
							+ "NU_BAUD_RATE, "
							+ "NU_DATA_BITS,"
							+ "TP_PARITY, "
							+ "NU_STOP_BITS, "
							+ "DT_ULTIMA_RECEPCAO, "
							+ "DT_FALHA_KEEPALIVE, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
							+ "FG_ATIVA, "
							+ "NU_TEMPO_CHECK_KEEPALIVE, "
							+ "FG_REPLICACAO_PORTA_SERIAL, "
							+ "FG_REPLICACAO_TCPIP, "
							+ "NM_PORTA_SERIAL_REPLIC,"
							+ "NM_ENDERECO1_REPLIC, "
							+ "NM_PORTA_TCPIP1_REPLIC, "
							+ "NM_ENDERECO2_REPLIC, "
							+ "NM_PORTA_TCPIP2_REPLIC,"
							+ "NM_ENDERECO3_REPLIC, "
							+ "NM_PORTA_TCPIP3_REPLIC, "
							+ "NM_ENDERECO4_REPLIC, "
							+ "NM_PORTA_TCPIP4_REPLIC,"
							+ "NM_ENDERECO5_REPLIC, "
							+ "NM_PORTA_TCPIP5_REPLIC, "
							+ "NM_APELIDO_TRANSMISSOR, "
							+ "DT_ULTIMO_ACK, "
							+ "DT_FALHA_KEEPALIVE_TCPIP,"
							+ "TP_STATUS_REPLICACAO_TCPIP, "
							+ "CD_EMPRESA, "
							+ "NM_NOME, "
							+ "NU_TEMPO_CHECK_RECEPCAO_EVENTO, "
							+ "DT_ULTIMO_EVENTO, "
							+ "DT_FALHA_RECEPCAO_EVENTO,"
							+ "FG_DTR, "
							+ "FG_RTS, "
							+ "TP_HANDSHAKE, "
							+ "FG_ALL_COMPANIES, "
							+ "FG_RADIO "
							+ "FROM RECEPTORA_SERIAL WITH(NOLOCK) "
							+ " WHERE TP_STATUS_REPLICACAO_TCPIP = 1 AND DT_FALHA_KEEPALIVE_TCPIP IS NULL AND (DATEDIFF(ss,DT_ULTIMO_ACK, getdate()) >  3 * 60)");

			Replication rep = null;

			while (rs.next()) {
				rep = new Replication();
				Receptor receptor = this.populateReceptor(rs);
				rep.setReceptor(receptor);
				list.add(rep);
			}
		} catch (SQLException e) {
			logger.error("REDAO13: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO13: " + e.getMessage());
			throw new Exception(e);
		} finally {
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
	 * Uses getIdsReplications, so the ids come from each replication's receptor, and an empty list
	 * yields "0".
	 */
	@Override
	public void updateTCPIPKeepAliveFailure(List<Replication> replications) throws Exception {
		Statement stmt = null;

		try {
			stmt = this.getConnection().createStatement();
			stmt.executeUpdate(ReceptorSQL.mountUpdateTCPIPKeepAliveFailure(this.getIdsReplications(replications)));

		} catch (SQLException e) {
			logger.error("REDAO09:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO09:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

	}

	/**
	 * Sets the TCP/IP replication status directly. This is the value
	 * getTCPIPKeepAliveFailuredReceptors tests for 1 and resetReceptorsStatus sets to 0.
	 */
	@Override
	public void updateReplicationStatus(int status, Long idReceptor) throws Exception {
		PreparedStatement pstmt = null;

		try {

			pstmt = this.getConnection().prepareStatement("UPDATE RECEPTORA_SERIAL SET TP_STATUS_REPLICACAO_TCPIP = ? WHERE CD_RECEPTORA_SERIAL = ?");
			pstmt.setInt(1, status);
			pstmt.setLong(2, idReceptor);
			pstmt.executeUpdate();

		} catch (SQLException e) {
			logger.error("REDAO14:" + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO14:" + e.getMessage());
			throw new Exception(e);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Lists every company, sorted by NM_RAZAO_SOCIAL, whether or not it is linked to a receptor.
	 */
	@Override
	public List<Company> getAllCompanies() throws Exception {
		Statement stmt = null;
		ResultSet rs = null;

		ArrayList<Company> list = new ArrayList<Company>();

		try {

			stmt = this.getConnection().createStatement();

			rs = stmt
					.executeQuery("SELECT CD_EMPRESA, NM_RAZAO_SOCIAL "
							+ "FROM EMPRESA WITH(NOLOCK) ORDER BY NM_RAZAO_SOCIAL");

			Company c = null;

			while (rs.next()) {
				c = new Company(rs.getLong("CD_EMPRESA"), rs.getString("NM_RAZAO_SOCIAL"));
				list.add(c);
			}
		} catch (SQLException e) {
			logger.error("REDAO15: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO15: " + e.getMessage());
			throw new Exception(e);
		} finally {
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
	 * Returns full Company objects linked to one receptor through the association table. A
	 * receptor with no links gives an empty list. There is no ORDER BY, so the order is whatever
	 * the database returns.
	 */
	public List<Company> getCompaniesByReceptor(Long receptorId) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ArrayList<Company> list = new ArrayList<Company>();

		try {

			pstmt = this.getConnection().prepareStatement(
					"SELECT E.CD_EMPRESA, E.NM_RAZAO_SOCIAL FROM EMPRESA E WITH(NOLOCK) "
							+ "   INNER JOIN ASSOC_RECEPTORA_SERIAL_EMPRESA ASSOC WITH(NOLOCK) ON E.CD_EMPRESA = ASSOC.CD_EMPRESA WHERE ASSOC.CD_RECEPTORA_SERIAL = ?");

			pstmt.setLong(1, receptorId);

			rs = pstmt.executeQuery();

			Company c = null;

			while (rs.next()) {
				c = new Company(rs.getLong("CD_EMPRESA"), rs.getString("NM_RAZAO_SOCIAL"));
				list.add(c);
			}
		} catch (SQLException e) {
			logger.error("REDAO16: " + e.getMessage());
			throw new Exception(e);
		} catch (Exception e) {
			logger.error("REDAO16: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (rs != null) {
				rs.close();
			}

			if (pstmt != null) {
				pstmt.close();
			}
		}

		return list;
	}

	/**
	 * Returns only the company ids for a receptor in the short-form table. ReceptorSQL builds the
	 * query from receptorTable, and the receptor id is bound as parameter 1. Errors are wrapped
	 * without being logged.
	 */
	public List<Long> getCompaniesByReceptor(Long receptorId, ReceptorTable receptorTable) throws Exception {
		List<Long> list = new ArrayList<>();

		try (PreparedStatement pstmt = this.getConnection().prepareStatement(ReceptorSQL.mountSelectAssocCompaniesByReceptor(receptorId, receptorTable))) {

			pstmt.setLong(1, receptorId);

			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					list.add(rs.getLong("CD_EMPRESA"));
				}
			}
		} catch (SQLException e) {
			throw new Exception(e);
		} catch (Exception e) {
			throw new Exception(e);
		}

		return list;
	}

	/**
	 * Lists short-form receptors from the table named by receptorTable. Company ids are fetched
	 * only for receptors not flagged as covering all companies; flagged ones keep the companies a
	 * new ReceptorShort starts with. A mapping error propagates unlogged.
	 */
	@Override
	public List<ReceptorShort> getAllReceptors(ReceptorTable receptorTable) throws Exception {
		ArrayList<ReceptorShort> list = new ArrayList<>();

		try (Statement stmt = this.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(ReceptorSQL.mountListReceptorShort(receptorTable));) {

			while (rs.next()) {
				ReceptorShort receptor = this.populateReceptorShort(rs, receptorTable);

				if (!receptor.isAllCompanies()) {
					receptor.setCompanies(this.getCompaniesByReceptor(receptor.getId(), receptorTable));
				}

				list.add(receptor);
			}
		}

		return list;
	}

	/**
	 * The id column name is derived from the table, so a getTable() value of RECEPTORA_SERIAL
	 * reads column CD_RECEPTORA_SERIAL. The query built by ReceptorSQL must therefore select that
	 * column along with FG_ALL_COMPANIES and NM_PORTA.
	 */
	private ReceptorShort populateReceptorShort(ResultSet rs, ReceptorTable receptorTable) throws Exception {
		ReceptorShort receptor = new ReceptorShort();

		receptor.setId(rs.getLong("CD_" + receptorTable.getTable()));
		receptor.setAllCompanies(rs.getBoolean("FG_ALL_COMPANIES"));
		receptor.setReceptorTable(receptorTable);
		receptor.setPort(rs.getString("NM_PORTA"));

		return receptor;
	}

}
