/*
 * Moves received alarm events between the reception database and the Sigma database, and builds
 * events that are generated manually or automatically. Each method takes its own pooled connection
 * unless one is passed in, borrows DAOs from DAOPool, commits its own work, and returns the DAOs
 * and closes the connections it opened in finally. insertReceptedDataSigmaDataBase is the main
 * path: generateEventManually and RadioAutomaticTestFacade feed it. It may also replicate serial
 * events into the reception database and update the last reception time of the receptor or
 * transmitter. The read and delete methods log failures and return normally, while the insert
 * methods log and rethrow wrapped in Exception.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventRestoring;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptedData;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptorDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceptedDataFacade extends Facade {

	/**
	 * Obtem todos os eventos recebidos para uma porta serial.
	 *
	 * @param serialPort
	 *            - Porta serial.
	 *
	 * @return Eventos recebidos em uma porta serial.
	 */
	public List<ReceptedData> getReceptedDataBySerialPort(String serialPort) {
		Connection con = null;
		IReceptedDataDAO receptedDataDAO = null;
		// Stays null when any step throws, so callers get null rather than an empty list on
		// failure.
		List<ReceptedData> receptedDataList = null;
		try {
			con = DataBaseConnectionPool.getDbReceptionConnection();
			receptedDataDAO = DAOPool.getInstance().borrowReceptedDataDAO(con);
			receptedDataList = receptedDataDAO.getReceptedDataBySerialPort(serialPort);

		} catch (Exception e) {
			logger.error("RDFCD01:" + e.getMessage());
		} finally {
			// Errors on close are ignored, and the DAO goes back to the pool after the connection
			// is closed.
			try {
				if (con != null)
					con.close();
			} catch (SQLException et) {
			}

			if (receptedDataDAO != null) {
				DAOPool.getInstance().returnDAO(receptedDataDAO);
			}
		}
		return receptedDataList;
	}

	/**
	 * Apaga o EVENTO que esta sendo lido do banco de dados.
	 *
	 * @param idReceptedData
	 *            - ID do evento a ser excluído.
	 */
	public void deleteReceptedDataById(Long idReceptedData) {
		Connection con = null;
		IReceptedDataDAO receptedDataDAO = null;
		try {
			con = DataBaseConnectionPool.getDbReceptionConnection();
			receptedDataDAO = DAOPool.getInstance().borrowReceptedDataDAO(con);
			receptedDataDAO.deleteEventById(idReceptedData);

			// If any earlier step throws, the exception is only logged and the delete is never
			// committed.
			con.commit();
		} catch (Exception e) {
			logger.error("RDFCD02:" + e.getMessage());
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
			}

			if (receptedDataDAO != null)
				DAOPool.getInstance().returnDAO(receptedDataDAO);
		}
	}

	/**
	 * Metodo usado para insercao de eventos recebidos no banco de dados SIGMA.
	 *
	 * @param ev
	 *            - Evento preenchido de acordo com o protocolo.
	 * @param conSigma
	 *            - Conexao com a base Sigma.
	 * @param receptor
	 *            -Receptor que recebeu o evento.
	 *
	 * @throws Exception
	 */
	public void insertReceptedDataSigmaDataBase(Event ev, Connection conSigma, Receptor receptor)
			throws Exception {

		IReceptedDataDAO dao = null;
		IReceptedDataDAO daoReception = null;
		IReceptorDAO receptorDAO = null;

		ITransmitterDAO transmitterDAO = null;

		Connection conSig = null;
		Connection conDbReception = null;
		// True only when this method opened the Sigma connection itself. It decides both whether
		// the connection is closed here and whether the last reception time is updated, so callers
		// that pass a connection skip that update.
		boolean closeConn = false;
		try {
			if (conSigma == null) {
				conSig = DataBaseConnectionPool.getSigmaConnection();
				closeConn = true;
			} else
				conSig = conSigma;

			dao = DAOPool.getInstance().borrowReceptedDataDAO(conSig);

			// With a null receptor, the radio reception flag stays as it was already set on the
			// event.
			if (receptor != null)
				ev.setRadioReception(receptor.isRadioReception());

			dao.insertEventToProcess(ev);
			// The commit comes before replication, so the Sigma insert stays even if the reception
			// database step below fails; that exception is still rethrown.
			conSig.commit();

			// Replication happens only for serial receptions whose receptor has TCP/IP replication
			// enabled; for example, a TCPIP_RECEPTION event is never replicated here.
			if (receptor != null && receptor.isActivateTCPIPReplication()
					&& ev.getReceptionType() == Enumeration.ReceptionType.SERIAL_RECEPTION) {
				conDbReception = DataBaseConnectionPool.getDbReceptionConnection();
				daoReception = DAOPool.getInstance().borrowReceptedDataDAO(conDbReception);
				daoReception.insertEventToTransmitt(ev);
				conDbReception.commit();
			}
			if (closeConn) {
				// Serial events update the receptor's last reception time by idReceptor, and both
				// TCP/IP types update the transmitter's by idTransmitter; other types, such as
				// manual or automatic generation, change nothing.
				switch (ev.getReceptionType()) {
				case SERIAL_RECEPTION:
					receptorDAO = DAOPool.getInstance().borrowReceptorDAO(conSig);
					receptorDAO.updateLastReceptionTime(ev.getIdReceptor(), true);
					break;

				case TCPIP_RECEPTION:
				case RECEPTOR_TCPIP_RECEPTION:
					transmitterDAO = DAOPool.getInstance().borrowTransmitterDAO(conSig);
					transmitterDAO.updateLastReceptionTime(ev.getIdTransmitter());
					break;
				default: // Nao faz nada.
				}
				// This second commit covers only the last reception time update.
				conSig.commit();
			}
		} catch (Exception e) {
			LogUtils.logException(e);
			// Wrapping keeps the original as the cause, but callers always see a plain Exception
			// whatever the original type was.
			throw new Exception(e);
		} finally {
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
			if (daoReception != null)
				DAOPool.getInstance().returnDAO(daoReception);
			if (receptorDAO != null)
				DAOPool.getInstance().returnDAO(receptorDAO);
			if (transmitterDAO != null) {
				DAOPool.getInstance().returnDAO(transmitterDAO);
			}
			// A connection supplied by the caller is never closed here; the caller commits and
			// closes it.
			if (closeConn && conSig != null) {
				try {
					conSig.close();
				} catch (Exception e) {
				}
			}
			if (conDbReception != null) {
				try {
					conDbReception.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Metodo usado para insercao de eventos recebidos no banco de dados local.
	 *
	 * @param ev
	 *            - Evento preenchido de acordo com o protocolo.
	 * @param receptor
	 *            -Receptor que recebeu o evento.
	 *
	 * @throws Exception
	 */
	public void insertReceptedDataLocalDataBase(Event ev, Receptor receptor) throws Exception {

		IReceptedDataDAO dao = null;
		Connection dbReceptionConnection = null;

		try {
			dbReceptionConnection = DataBaseConnectionPool.getDbReceptionConnection();
			dao = DAOPool.getInstance().borrowReceptedDataDAO(dbReceptionConnection);
			// Only the reception database is written here; nothing goes to Sigma.
			dao.insertEventToTransmitt(ev);
			dbReceptionConnection.commit();
		} catch (SQLException e) {
			logger.error("RDFCD04: " + e.getMessage());
			throw new Exception(e);

		} catch (Exception e) {
			logger.error("RDFCD04: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);

			if (dbReceptionConnection != null)
				try {
					dbReceptionConnection.close();
				} catch (Exception e) {
				}
		}
	}

	public void insertEventToRefusedEvents(Event ev, Enumeration.RefusingMotive refusingMotive) {
		IReceptedDataDAO dao = null;
		Connection connection = null;
		try {
			connection = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowReceptedDataDAO(connection);
			dao.insertEventToRefusedEvents(ev, refusingMotive);
			connection.commit();
		} catch (SQLException e) {
			try {
				if (connection != null)
					connection.rollback();
			} catch (SQLException e1) {
			}
		} catch (Exception e) {
			logger.error("RDFCD05: " + e.getMessage());
		} finally {
			if (connection != null)
				try {
					connection.close();
				} catch (SQLException e) {
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	public void generateEventManually(Long companyId, String codUser, String eventCode, String particao, String zone) throws SQLException, Exception {

		Event event = null;
		// A two-character code selects FourByTwoEvent and any other length selects ContactIdEvent;
		// for example, "E1" gives the first and "E130" the second. A null code throws
		// NullPointerException.
		if (eventCode.length() == 2)
			event = new FourByTwoEvent();
		else
			event = new ContactIdEvent();

		event.setIdCentral(codUser);
		event.setEventCode(eventCode);
		event.setAuxiliary(zone);
		event.setReceptorType(Enumeration.ReceptorType.SURGARD);
		event.setReceptionType(Enumeration.ReceptionType.MANUALLY_GENERATED);
		event.setPort(99);
		event.setIdCompany(companyId);
		event.setReceptorName(I18NUtils.getString(I18N_A_M.MANUAL_GENERATION));
		event.setPartition(particao);
		// A null connection and a null receptor make the insert open and close its own Sigma
		// connection; the MANUALLY_GENERATED type means no replication and no last reception
		// update.
		insertReceptedDataSigmaDataBase(event, null, null);
		// Incremented only after the insert succeeds, since the insert throws on failure.
		SerialPortListener.incrementGeneratedEventsCounter();
	}

	public void restoreDelayedEvent() throws SQLException, Exception {
		IEventDAO eventDAO = null;
		Connection conSig = null;
		try {
			conSig = DataBaseConnectionPool.getSigmaConnection();
			eventDAO = DAOPool.getInstance().borrowEventDAO(conSig);
			List<EventRestoring> eventRestoringList = eventDAO.getRestoredEvents();

			// A null list skips the loop but still reaches the commit.
			if (eventRestoringList != null) {
				SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
				for (EventRestoring eventRestoring : eventRestoringList) {
					eventDAO.restoreEvent(eventRestoring, sigmaSettings);
					HashMap<Long, ArrayList<EventInfo>> childrenMap = eventDAO.getChildrenEvents(eventRestoring.getId().toString());
					// Only emptiness of the key set is checked, so any child found makes the
					// restored event's children take their new parent.
					if (!childrenMap.keySet().isEmpty()) {
						eventDAO.updateNewFatherForRestoredChildEvents(eventRestoring.getId());
					}
				}
			}
			// One commit covers all restored events. A non-SQL exception is logged and swallowed,
			// leaving the work uncommitted, while an SQLException is logged and rethrown.
			conSig.commit();
		} catch (SQLException e) {
			logger.error("ReceptedDataFacade.restoreDelayedEvent 1: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			logger.error("ReceptedDataFacade.restoreDelayedEvent 2: " + LogUtils.getExceptionMessage(e));
		} finally {
			if (conSig != null) {
				conSig.close();
			}
			if (eventDAO != null) {
				DAOPool.getInstance().returnDAO(eventDAO);
			}
		}
	}

	/**
	 * Builds the event without storing it; the company comes from transmitter.getCompany(), so a
	 * transmitter without a company throws here. Code RXXB, auxiliary "000", port 19, accepted and
	 * the TCPIP receptor table are fixed, and partition and central come from the transmitter's
	 * error report settings.
	 */
	public Event generateTransmitterKeepAliveRestoralEvent(Transmitter transmitter) {
		Event event = new ContactIdEvent();
		event.setAuxiliary("000");
		event.setPartition(transmitter.getPartitionErrorReport());
		event.setIdCentral(transmitter.getIdCentralErrorReport());
		event.setEventCode("RXXB");
		event.setReceptorType(Enumeration.ReceptorType.SURGARD);
		event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
		event.setAcceptted(true);
		event.setPort(19);
		event.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
		event.setIdCompany(transmitter.getCompany().getId());
		event.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
		event.setReceptorId(transmitter.getId());
		event.setReceptorTable(ReceptorTable.TCPIP);
		return event;
	}
}
