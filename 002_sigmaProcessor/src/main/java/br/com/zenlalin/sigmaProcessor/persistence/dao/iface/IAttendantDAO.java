/*
 * Declares attendant queries: a zone-escape time by id, whether such a time is scheduled, a phone
 * by attendant id and a name by patrol device.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import java.sql.SQLException;
import java.util.Date;

public interface IAttendantDAO extends IBaseDAO{
	
	public Date getTimeAllowZoneEscape(Long id) throws SQLException;
	
	public boolean isTimeScheduledForZoneEscape(Date timeAllowZoneEscape) throws SQLException;
	
	public String getVtrPhone(Long attendantId) throws SQLException;
	
	public String getAttendantNameByPatrolDevice(String idPatrolDevice) throws SQLException;
	
}
