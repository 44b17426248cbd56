/*
 * Declares patrol-car queries: list the cars with a keep-alive failure, update their failure date,
 * and list the cars available in an attendance zone for a client.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;

import java.sql.SQLException;
import java.util.List;

public interface IPatrolCarDAO extends IBaseDAO {
	
	List<PatrolCar> getPatrolCarsKeepAliveFailure() throws Exception;
	
	/**
	 * Takes the patrol car ids as one comma-separated String.
	 */
	void updateDateKeepAliveFailure(String ids) throws Exception;
	
	List<PatrolCar> getAvaiablePatrolCarsByAttendanceZone(Long idAreaAtendimento, Long clientId) throws SQLException;
}
