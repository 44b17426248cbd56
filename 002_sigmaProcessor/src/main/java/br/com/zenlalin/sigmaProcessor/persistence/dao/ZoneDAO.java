/*
 * Loads Zona objects from rows of the dbEVENTO table by CD_EVENTO, by CD_CLIENTE plus ID_EVENTO,
 * or by DS_BUTTON_RONDA. Each lookup prepares a statement on the connection from BaseDAO and binds
 * its parameters. It reads only the first matching row and passes it to populateZone, returning
 * null when nothing matches. The first two lookups log any failure and wrap it in a new Exception.
 * The button-code lookup lets the SQLException through unwrapped.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IZoneDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ZoneDAO extends BaseDAO implements IZoneDAO {

	private static final Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * id is bound with setLong, which takes a primitive, so a null id throws NullPointerException
	 * on unboxing; the catch logs and wraps that like any SQL error.
	 */
	public Zona getZonaById(Long id) throws Exception {
		
		Zona zona = null;
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {

			statement = this.getConnection().prepareStatement("SELECT * FROM dbEVENTO WHERE CD_EVENTO = ?");
			statement.setLong(1, id);
			resultSet = statement.executeQuery();
			if (resultSet.next())
				zona = populateZone(resultSet);
				
		} catch (Exception e) {

			logger.error("ZoneDAO.getZonaById: " + e.getMessage());
			throw new Exception(e);

		} finally {
			// The result set is closed before its statement, on success and failure alike, while
			// the connection stays open for later calls.
			if (resultSet != null)
				resultSet.close();
			if (statement != null)
				statement.close();
		}

		return zona;

	}
	
	public Zona getZonaByCentralAndAuxiliary(Long idCustomer, String auxiliary) throws Exception {

		Zona zona = null;
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {

			statement = this.getConnection().prepareStatement("SELECT * FROM dbEVENTO WHERE CD_CLIENTE = ? AND ID_EVENTO = ?");
			statement.setLong(1, idCustomer);
			statement.setString(2, auxiliary);
			resultSet = statement.executeQuery();
			if (resultSet.next())
				zona = populateZone(resultSet);
				
		} catch (Exception e) {

			logger.error("ZoneDAO.getZonaById: " + e.getMessage());
			throw new Exception(e);

		} finally {
			if (resultSet != null)
				resultSet.close();
			if (statement != null)
				statement.close();
		}

		return zona;

	}

	
	@Override
	public Zona getZonaByButtonCode(String buttonCode) throws Exception {
		
		// try-with-resources closes the statement and result set even if populateZone throws.
		try (PreparedStatement statement = getConnection().prepareStatement("SELECT * FROM DBEVENTO WHERE DS_BUTTON_RONDA = ?")) {

			statement.setString(1, buttonCode);

			try (ResultSet resultSet = statement.executeQuery();) {

				Zona zona = null;
				if (resultSet.next()) {

					zona = populateZone(resultSet);

				}

				return zona;
			}

		} 
	}
	
	/**
	 * Columns are read by name, so a missing one throws SQLException; getLong turns a SQL NULL
	 * into 0 and getString returns null.
	 */
	private Zona populateZone(ResultSet resultSet) throws SQLException {
		Zona zona = new Zona();
		
		zona.setIdCustomer(resultSet.getLong("CD_CLIENTE"));
		zona.setId(resultSet.getLong("CD_EVENTO"));
		zona.setIdEvent(resultSet.getString("ID_EVENTO"));
		zona.setDigifortCamera(resultSet.getString("NM_CAMERA"));
		zona.setDigifortDescricaoCamera(resultSet.getString("NM_DESCRICAO_CAMERA"));		
		zona.setName(resultSet.getString("DESCRICAO"));

		return zona;
	}

}
