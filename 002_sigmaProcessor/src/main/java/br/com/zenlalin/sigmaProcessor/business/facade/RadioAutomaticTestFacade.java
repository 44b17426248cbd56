/*
 * Turns radio automatic test failures into EX15 events and keeps the test dates adjusted, using
 * DAOs borrowed from pools. verifyRadioAutomaticTestFailures does anything only when the setting
 * is on. It reads the failing centrals and builds one event per central. Each event is inserted
 * through ReceptedDataFacade.insertReceptedDataSigmaDataBase on the same connection, the X15 date
 * for that customer is recorded, and everything is committed once at the end.
 * adjustRadioAutomaticTestDates runs four date adjustments on its own connection and commits them
 * together.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IRadioAutomaticTestDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class RadioAutomaticTestFacade {

	public void verifyRadioAutomaticTestFailures() throws Exception {

		// When the setting is off, no connection is taken and nothing is written.
		if (isRadioAutomaticTestEnabled()) {
			try (Connection connection = DataBaseConnectionPool.getConnection()) {
				identifyRadioTestFailuresAndGenerateX15(connection);
				// A single commit makes all inserts and X15 date updates from the loop durable
				// together; if anything throws earlier, the commit is skipped and the connection
				// is closed without it.
				connection.commit();
			}
		}
	}

	private void identifyRadioTestFailuresAndGenerateX15(Connection connection) throws Exception {

		try (ReceptedDataFacade receptedDataFacade = FacadePool.getInstance().borrowReceptedDataFacade()) {
			try (ICentralDAO centralDAO = DAOPool.getInstance().borrowCentralDAO(connection)) {
				List<Central> radioAutomaticTestFailures = getRadioAutomaticTestFailures(connection);
				List<Event> eventsFromRadioTestFailures = generateEventsFromFailures(radioAutomaticTestFailures);

				for (Event event : eventsFromRadioTestFailures) {
					// With the time zone setting enabled, the reception time becomes the central's
					// time for the event's customer; otherwise the event keeps the reception time
					// it already has.
					if (SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled())
						event.setReceptionTime(centralDAO.getTimeCentral(event.getIdCustomer()));

					// Because the open connection is passed, the insert uses it and leaves closing
					// to this class, though it still commits after inserting; the null receptor
					// means no replication or last reception update happens there.
					receptedDataFacade.insertReceptedDataSigmaDataBase(event, connection, null);
					updateX15Date(connection, event);
				}
			}
		}
	}

	private void updateX15Date(Connection connection, Event event) throws Exception {

		try (IRadioAutomaticTestDAO radioAutomaticTestDAO = DAOPool.getInstance().borrowRadioAutomaticTestDAO(connection)) {
			try (ICentralDAO centralDAO = DAOPool.getInstance().borrowCentralDAO(connection)) {
				// The stored date is the central's time for the customer, fetched again here even
				// when the loop already fetched it.
				radioAutomaticTestDAO.updateX15Date(event.getIdCustomer(), centralDAO.getTimeCentral(event.getIdCustomer()));
			}
		}
	}

	boolean isRadioAutomaticTestEnabled() {

		return SigmaSettingsThread.getSigmaSettings().isRadioAutomaticTestEnabled();
	}

	public List<Central> getRadioAutomaticTestFailures(Connection connection) throws Exception {

		try (IRadioAutomaticTestDAO radioAutomaticTestDAO = DAOPool.getInstance().borrowRadioAutomaticTestDAO(connection)) {
			return radioAutomaticTestDAO.getRadioAutomaticTestFailures();
		}
	}

	/**
	 * Produces one event per failing central in list order, and an empty list gives an empty
	 * result. Every event is an EX15 ContactId event with auxiliary "0", port 99, SURGARD receptor
	 * type and automatic reception type, copying company, central id, customer and partition from
	 * the central.
	 */
	List<Event> generateEventsFromFailures(List<Central> radioAutomaticTestFailures) {

		List<Event> failureEvents = new ArrayList<>();
		for (Central central : radioAutomaticTestFailures) {
			Event ev = new ContactIdEvent();
			ev.setIdCompany(central.getIdCompany());
			ev.setEventCode("EX15");
			ev.setIdCentral(central.getId());
			ev.setIdCustomer(central.getIdCustomer());
			ev.setAuxiliary("0");
			ev.setPartition(central.getPartition());
			ev.setPort(99);
			ev.setReceptorType(Enumeration.ReceptorType.SURGARD);
			ev.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
			ev.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
			failureEvents.add(ev);
		}
		return failureEvents;
	}

	public void adjustRadioAutomaticTestDates() throws Exception {

		try (Connection connection = DataBaseConnectionPool.getConnection()) {
			try (IRadioAutomaticTestDAO radioAutomaticTestDAO = DAOPool.getInstance().borrowRadioAutomaticTestDAO(connection)) {
				// The four adjustments run in this order on one connection and are committed
				// together below.
				radioAutomaticTestDAO.adjustRadioAutomaticTestReceivedDateBiggerThan20Days();
				radioAutomaticTestDAO.adjustRadioAutomaticTestReceivedDate();
				radioAutomaticTestDAO.adjustRadioAutomaticTestX15GenerationDateBiggerThan20Days();
				radioAutomaticTestDAO.adjustRadioAutomaticTestX15GenerationDate();
				connection.commit();
			}
		}
	}
}
