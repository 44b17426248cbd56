/*
 * Answers attendant queries with try-with-resources, so every statement and result set is closed
 * even when a query fails. The queries return the time stored as an attendant's zone-escape
 * permission, whether a time of day falls inside any scheduled zone-escape window, and the phone
 * or name linked to an attendant or patrol device. Lookups return null when no row matches, and
 * SQL errors pass straight to the caller.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAttendantDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.AttendantSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class AttendantDAO extends BaseDAO implements IAttendantDAO {
	
	
	@Override
	public Date getTimeAllowZoneEscape(Long attendantId) throws SQLException {
		Date timeAllowZoneEscape = null;
		//@formatter:off
		try (PreparedStatement pstmt = getConnection().prepareStatement("SELECT "
					+ "DT_PERMITIDO_FUGA_ZONA "
				+ "FROM COLABORADOR "
				+ "WHERE CD_COLABORADOR = ?")) {
		//@formatter:on
			pstmt.setLong(1, attendantId);
			
			try (ResultSet rs = pstmt.executeQuery()) {
				// The result is null both when the attendant has no row and when the column is
				// null; otherwise the timestamp's millisecond value becomes a plain Date.
				if (rs.next() && rs.getTimestamp("DT_PERMITIDO_FUGA_ZONA") != null) {
					timeAllowZoneEscape = new Date(rs.getTimestamp("DT_PERMITIDO_FUGA_ZONA").getTime());
				}
			}
		}
		return timeAllowZoneEscape;
	}
	
	@Override
	public boolean isTimeScheduledForZoneEscape(Date receptionTime) throws SQLException {
		//@formatter:off
		try (PreparedStatement pstmt = getConnection().prepareStatement("SELECT 1 "
				+ "FROM HORARIO_FUGA_ZONA "
				+ "WHERE CONVERT(VARCHAR(8),?,108) > CONVERT(VARCHAR(8),DT_INICIO,108)"
				+ " AND CONVERT(VARCHAR(8),?,108) < CONVERT(VARCHAR(8),DT_FIM,108)")) {
		//@formatter:on
			
			Timestamp timestamp = new Timestamp(receptionTime.getTime());
			// The same instant fills both placeholders. CONVERT style 108 reduces it and each
			// bound to hh:mi:ss text, so only the time of day is compared, and the fixed width
			// makes string order match time order. Both bounds are exclusive: with a window of
			// 08:00:00 to 18:00:00, 08:00:00 does not match but 08:00:01 does.
			pstmt.setTimestamp(1, timestamp);
			pstmt.setTimestamp(2, timestamp);
			
			try (ResultSet rs = pstmt.executeQuery()) {
				// Returns true as soon as any window matches.
				return rs.next();
			}
		}
	}

    @Override
    public String getVtrPhone(Long attendantId) throws SQLException {
        try (PreparedStatement pstmt = getConnection()
                .prepareStatement(AttendantSQL.GET_VTR_PHONE)) {
            pstmt.setLong(1, attendantId);
            try (ResultSet rs = pstmt.executeQuery()) {
                // If several rows match, only the first one is read.
                if (rs.next()) {
                    return rs.getString("NU_TELEFONE_VTR_MOBILE");
                }
            }
        }
        return null;
    }

    @Override
    public String getAttendantNameByPatrolDevice(String patrolDevice) throws SQLException {
        try (PreparedStatement pstmt = getConnection()
                .prepareStatement(AttendantSQL.GET_ATTENDANT_NAME_BY_PATROL_DEVICE)) {
            pstmt.setString(1, patrolDevice);
            try (ResultSet rs = pstmt.executeQuery()) {
                // Returns null when no attendant matches the device.
                if (rs.next()) {
                    return rs.getString("NM_COLABORADOR");
                }
            }
        }
        return null;
    }
}
