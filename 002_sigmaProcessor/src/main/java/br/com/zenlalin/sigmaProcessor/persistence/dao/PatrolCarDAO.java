/*
 * Supports patrol-car monitoring. It finds active cars whose last reception is older than a
 * configured number of minutes, applies a keep-alive failure update built from an id string, and
 * lists available cars with their assigned user for an attendance zone and client. The first two
 * methods close their resources in finally blocks, and the third uses try-with-resources.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;
import br.com.zenlalin.sigmaProcessor.business.pojo.User;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IPatrolCarDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.PatrolCarSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PatrolCarDAO extends BaseDAO implements IPatrolCarDAO {

	@Override
	public List<PatrolCar> getPatrolCarsKeepAliveFailure() throws Exception {

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		// The list is created only when the first row arrives, so the caller gets null, not an
		// empty list, when no car qualifies.
		ArrayList<PatrolCar> list = null;

		try {
			// DATEDIFF(mi, ...) counts minutes. With a threshold of 10, a car last heard 12
			// minutes ago is selected, but one heard exactly 10 minutes ago is not. Cars that
			// already have a DT_FALHA_KEEP_ALIVE, or that are inactive, are excluded.
			pstmt = getConnection()
					.prepareStatement("SELECT V.CD_VIATURA, NM_VIATURA FROM VIATURA V  WHERE  (DATEDIFF(mi,V.DT_ULTIMA_RECEPCAO, GETDATE())> ? ) AND V.DT_FALHA_KEEP_ALIVE IS NULL AND FG_ATIVO = 1");

			// The threshold is read from the settings thread on every call, so a changed setting
			// applies from the next query.
			pstmt.setInt(1, SigmaSettingsThread.getSigmaSettings().getTempoFalhaKeepAliveViaturas());

			rs = pstmt.executeQuery();

			PatrolCar v = null;

			while (rs.next()) {

				v = new PatrolCar();
				v.setId(rs.getLong("CD_VIATURA"));
				v.setName(rs.getString("NM_VIATURA"));

				if (list == null)
					list = new ArrayList<PatrolCar>();

				list.add(v);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}

		return list;
	}

	@Override
	public void updateDateKeepAliveFailure(String ids) throws Exception {

		Statement stmt = null;

		ResultSet rs = null;

		try {
			stmt = getConnection().createStatement();

			// PatrolCarSQL.mountUpdateKeepAlive builds the full update from ids.
			stmt.executeUpdate(PatrolCarSQL.mountUpdateKeepAlive(ids));

		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	@Override
	public List<PatrolCar> getAvaiablePatrolCarsByAttendanceZone(Long attendanceZoneId, Long clientId)
			throws SQLException {
		try (PreparedStatement pstmt = getConnection()
				.prepareStatement(PatrolCarSQL.mountGetAvailablePatrolCarsByAttendanceZone())) {
			// Both Long arguments are unboxed here, so passing null throws a NullPointerException
			// before the query runs.
			pstmt.setLong(1, attendanceZoneId);
			pstmt.setLong(2, clientId);

			try (ResultSet rs = pstmt.executeQuery()) {
				List<PatrolCar> patrolCars = new ArrayList<>();

				while (rs.next()) {
					PatrolCar patrolCar = new PatrolCar();
					User user = new User();

					patrolCar.setId(readLongOrNullValue(rs,"CD_VIATURA"));
					patrolCar.setName(rs.getString("NM_VIATURA"));
					patrolCar.setLatitude(rs.getString("NU_LATITUDE"));
					patrolCar.setLongitude(rs.getString("NU_LONGITUDE"));

					user.setId(readLongOrNullValue(rs,"CD_USUARIO"));
					user.setName(rs.getString("NM_COLABORADOR"));
					// CD_COLABORADOR is read with getLong, so SQL NULL becomes 0. The two ids
					// above go through readLongOrNullValue instead.
					user.setAttendantId(rs.getLong("CD_COLABORADOR"));

					patrolCar.setUser(user);

					patrolCars.add(patrolCar);
				}

				// An empty list, never null, is returned when no car is available.
				return patrolCars;
			}
		} catch (SQLException e) {
			throw e;
		}
	}
}
