/*
 * Maintains radio automatic test data for centrals. It lists centrals with test failures, clears a
 * customer's X15 emitted date, and adjusts received and X15 generation dates. Each adjust method
 * reads (DT_HORARIO_CENTRAL, CD_CLIENTE) pairs with one query and feeds them into a prepared
 * update, which runs as a single batch after the whole result is read. The "bigger than 20 days"
 * variants first move the central time back 15 days. updateX15Date applies the same X15 update to
 * one customer with a caller-supplied time.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IRadioAutomaticTestDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.RadioAutomaticTestSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RadioAutomaticTestDAO extends BaseDAO implements IRadioAutomaticTestDAO {
	
	@Override
	public List<Central> getRadioAutomaticTestFailures() throws Exception {
		try (Statement stmt = getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(RadioAutomaticTestSQL.GET_RADIO_AUTOMATIC_TEST_FAILURES)) {

			// An empty list is returned when the failure query yields no rows.
			List<Central> centrals = new ArrayList<>();

			while (rs.next()) {
				Central central = new Central();

				central.setIdCompany(rs.getLong("ID_EMPRESA"));
				central.setId(rs.getString("ID_CENTRAL"));
				central.setPartition(rs.getString("PARTICAO"));
				central.setIdCustomer(rs.getLong("CD_CLIENTE"));

				centrals.add(central);
			}
			
			return centrals;
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void removeRadioAutomaticTestFailureDate(Long idCustomer) throws Exception {
		// This clears DT_EMITIDO_X15 on every DBCENTRAL row of the customer. A null idCustomer
		// throws on unboxing.
		try (PreparedStatement pstmt = getConnection()
				.prepareStatement("UPDATE DBCENTRAL SET DT_EMITIDO_X15 = NULL WHERE CD_CLIENTE = ?")) {

			pstmt.setLong(1, idCustomer);

			pstmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void adjustRadioAutomaticTestReceivedDate() throws Exception {
		// The select statement and the update both come from getConnection(). The result set stays
		// open while rows are added to the batch.
		try (Statement stmt = getConnection().createStatement();
				PreparedStatement pstmt = getConnection()
						.prepareStatement(RadioAutomaticTestSQL.ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE)) {
			try (ResultSet rs = stmt.executeQuery(RadioAutomaticTestSQL.GET_ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE)) {

				while (rs.next()) {
					// Parameter 1 is the timestamp and parameter 2 the customer id, in the order
					// the ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE statement expects.
					pstmt.setTimestamp(1, rs.getTimestamp("DT_HORARIO_CENTRAL"));
					pstmt.setLong(2, rs.getLong("CD_CLIENTE"));

					pstmt.addBatch();
				}
				
				pstmt.executeBatch();
			} catch (Exception e) {
				throw e;
			}
		}
	}

	@Override
	public void adjustRadioAutomaticTestReceivedDateBiggerThan20Days() throws Exception { 
		try (Statement stmt = getConnection().createStatement();
				PreparedStatement pstmt = getConnection()
						.prepareStatement(RadioAutomaticTestSQL.ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE);
				ResultSet rs = stmt.executeQuery(RadioAutomaticTestSQL.GET_ADUST_RADIO_AUTOMATIC_TEST_RECEIVED_DATE_BIGGER_THAN_20_DAYS)) {

			while (rs.next()) {				
				Calendar dataCentral = new GregorianCalendar();
				dataCentral.setTime(rs.getTimestamp("DT_HORARIO_CENTRAL"));
				// Calendar arithmetic rolls across month and year boundaries and keeps the time of
				// day. For example, a central time 25 days old becomes 40 days old before it is
				// written.
				dataCentral.add(Calendar.DATE, -15);
			
			    pstmt.setTimestamp(1, new Timestamp(dataCentral.getTime().getTime()));
				pstmt.setLong(2, rs.getLong("CD_CLIENTE"));

				pstmt.addBatch();
			}
			
			pstmt.executeBatch();
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void adjustRadioAutomaticTestX15GenerationDate() throws Exception {
		// This is the same read-then-batch flow as adjustRadioAutomaticTestReceivedDate, but it
		// uses the X15 generation query and update.
		try (Statement stmt = getConnection().createStatement();
				PreparedStatement pstmt = getConnection()
						.prepareStatement(RadioAutomaticTestSQL.ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE);
				ResultSet rs = stmt.executeQuery(RadioAutomaticTestSQL.GET_ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE);) {

			while (rs.next()) {
				pstmt.setTimestamp(1, rs.getTimestamp("DT_HORARIO_CENTRAL"));
				pstmt.setLong(2, rs.getLong("CD_CLIENTE"));

				pstmt.addBatch();
			}
			
			pstmt.executeBatch();
			
		} catch (Exception e) {
			throw e;
		}
	}

	@Override 
	public void adjustRadioAutomaticTestX15GenerationDateBiggerThan20Days() throws Exception {
		try (Statement stmt = getConnection().createStatement();
				PreparedStatement pstmt = getConnection()
						.prepareStatement(RadioAutomaticTestSQL.ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE);
				ResultSet rs = stmt.executeQuery(RadioAutomaticTestSQL.GET_ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE_BIGGER_THAN_20_DAYS);) {

			while (rs.next()) {
				Calendar dataCentral = new GregorianCalendar();
				dataCentral.setTime(rs.getTimestamp("DT_HORARIO_CENTRAL"));
				// This is the same 15-day backward shift as in the received-date variant, applied
				// before the X15 generation update.
				dataCentral.add(Calendar.DATE, -15);
			
			    pstmt.setTimestamp(1, new Timestamp(dataCentral.getTime().getTime()));
				pstmt.setLong(2, rs.getLong("CD_CLIENTE"));

				pstmt.addBatch();
			}
			
			pstmt.executeBatch();
			
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void updateX15Date(Long idCustomer, Date clientTime) throws Exception {
		// This reuses the batch methods' X15 generation statement for a single customer.
		// clientTime must be non-null, because getTime() is called on it.
		try (PreparedStatement pstmt = getConnection()
				.prepareCall(RadioAutomaticTestSQL.ADUST_RADIO_AUTOMATIC_TEST_X15_GENERATION_DATE)) {
			pstmt.setTimestamp(1, new Timestamp(clientTime.getTime()));
			pstmt.setLong(2, idCustomer); 
			
			pstmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		}
	}
	
}
