package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;

import java.sql.SQLException;
import java.util.List;

public interface IPatrolCarDAO extends IBaseDAO {
	
	List<PatrolCar> getPatrolCarsKeepAliveFailure() throws Exception;
	
	/**
	 * Takes id_vtr as a String, while IAttendantDAO keys the same name with a Long.
	 */
	void updateDateKeepAliveFailure(String id_vtr) throws Exception;
	
	/**
	 * Declares only SQLException, unlike the other two methods here.
	 */
	List<PatrolCar> getAvaiablePatrolCarsByAttendanceZone(Long idAreaAtendimento, Long id_empresa) throws SQLException;
}
