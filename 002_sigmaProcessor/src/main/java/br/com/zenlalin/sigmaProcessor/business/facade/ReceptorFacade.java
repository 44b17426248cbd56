/*
 * Manages receptor records in the Sigma database and the serial ports that receive their events.
 * Each database method opens its own Sigma connection, borrows a DAO bound to it from DAOPool,
 * commits its writes explicitly, rolls back on failure, then closes the connection and returns the
 * DAO. Insert and update save the rows first and then start the port listener, while delete stops
 * the listener before removing rows. The SerialIO system property selects javax.comm or RXTX for
 * port access. Periodic handlers find receptors whose keep-alive or event reception has failed,
 * store generated Contact ID events, flag the live input handlers and notify the UI and,
 * optionally, by email.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptorStatus;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.factory.ReceptorFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptorShort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Replication;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.InputHandler;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.TCPIPReplicationThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptorDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import gnu.io.CommPortIdentifier;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.comm.CommPort;
import javax.comm.SerialPort;
import javax.swing.JOptionPane;

/**
 * Holds no state of its own; the logger used throughout comes from Facade, and live port state is
 * reached only through SerialPortListener's static lookups.
 */
public class ReceptorFacade extends Facade {
	public ReceptorFacade() {

	}

	/**
	 * The connection is taken before the try, so if obtaining it throws there is nothing to close.
	 * Unlike most methods here, the caught exception is rethrown as is rather than wrapped.
	 */
	public List<Receptor> getAllReceptors() throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			return dao.getAllReceptors();
		} catch (Exception e) {
			logger.error("REFCD01: " + e.getMessage());
			throw e;
		} finally {
			// The connection is closed before the DAO goes back to the pool, because the DAO was
			// borrowed bound to this connection.
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	public List<Company> getAllCompanies() throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			return dao.getAllCompanies();

		} catch (Exception e) {
			logger.error("REFCD01: " + e.getMessage());
			// Wrapping keeps the original exception as the cause, so callers see one generic
			// Exception type with the DAO error underneath.
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	public Receptor getReceptor(Long id) throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();

		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			return dao.getReceptor(id);
		} catch (Exception e) {
			logger.error("REFCD02: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Try-with-resources closes the DAO first and then the connection, in reverse declaration
	 * order. No returnDAO call is made here, so the DAO's close is its only release.
	 */
	public ReceptorShort getReceptorShort(Long id, ReceptorTable receptorTable) throws Exception {
		// IReceptorDAO must be AutoCloseable for this form to compile.
		try (	Connection con = DataBaseConnectionPool.getSigmaConnection(); 
				IReceptorDAO dao = DAOPool.getInstance().borrowReceptorDAO(con);){
			return dao.getReceptorShort(id, receptorTable);
		} catch (Exception e) {
			logger.error("ReceptorFacade.getReceptorShort: " + e.getMessage());
			throw new Exception(e);
		} 
	}

	/**
	 * Returns true only when a Sigma connection can be obtained; any exception maps to false. The
	 * connection is closed at once, and errors on close are swallowed so they cannot change the
	 * result.
	 */
	public boolean validateSigmaDatabaseConnection() {
		Connection con = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			return con != null;
		} catch (Exception e) {
			return false;
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {
				}
		}
	}

	/**
	 * Same check as above, against the local reception database instead of Sigma.
	 */
	public boolean validateLocalDatabaseConnection() {
		Connection con = null;
		try {
			con = DataBaseConnectionPool.getDbReceptionConnection();
			return con != null;
		} catch (Exception e) {
			return false;
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {
				}
		}
	}

	/**
	 * The generated id from the insert is stored on the receptor before the company associations
	 * are saved, because that step deletes and inserts by receptor.getId(). One commit covers both
	 * writes.
	 */
	public void insertReceptor(Receptor receptor, TOUpdateInterface to) throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();

		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			receptor.setId(dao.insertReceptor(receptor));
			saveAssocReceptorSerialCompany(receptor, dao);
			con.commit();
		}

		catch (Exception e) {
			logger.error("REFCD03: " + e.getMessage());
			if (con != null)
				con.rollback();
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}

		// Placed after the try, so the port is opened only when the insert committed; on failure
		// the exception has already propagated and no listener is started.
		initializeReceptor(receptor, to, true, false);
	}

	/**
	 * Replaces the receptor's company links by deleting them all and inserting the current list. A
	 * null or empty list therefore leaves no links. It uses the caller's DAO and connection, so
	 * the caller's commit or rollback decides the outcome.
	 */
	private void saveAssocReceptorSerialCompany(Receptor receptor, IReceptorDAO dao) throws Exception {
		try {
			dao.deleteAssocReceptorSerialCompanyByReceptor(receptor.getId());
			if (receptor.getCompanies() != null && !receptor.getCompanies().isEmpty())
				dao.insertAssocReceptorSerialCompany(receptor);
		} catch (Exception e) {
			logger.error("ReceptorFacade.saveAssocReceptorSerialCompany: " + e.getMessage());
			throw new Exception(e);
		}

	}

	/**
	 * The stored receptor is read before the update so the listener on the old port can be stopped
	 * even when the port changed. The order is: update, commit, stop the old listener, then start
	 * the new one.
	 */
	public void updateReceptor(Receptor r, TOUpdateInterface to) throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();

		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			Receptor oldReceptor = dao.getReceptor(r.getId());
			dao.updateReceptor(r);
			saveAssocReceptorSerialCompany(r, dao);
			con.commit();

			// finaliza a antiga
			finalizeReceptor(oldReceptor);

			// caso tenha trocado o tipo do receptor, o objeto será mapeado para
			// a
			// classe correspondente ao novo tipo
			Receptor receptorToInitialize = r;
			// When the type differs, changeReceptorClass copies the edited data into the instance
			// ReceptorFactory creates for the new type, and that instance is the one started.
			if (oldReceptor.getType() != r.getType()) {
				receptorToInitialize = changeReceptorClass(r);
			}

			// sobe a nova/editada
			initializeReceptor(receptorToInitialize, to, true, false);
		} catch (Exception e) {
			logger.error("REFCD04: " + e.getMessage());
			if (con != null)
				con.rollback();
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Field-by-field copy: any field added to Receptor must also be copied here, or it is lost
	 * when a receptor's type is changed. The companies list object is handed over as returned by
	 * the getter.
	 */
	private Receptor changeReceptorClass(Receptor r) throws Exception {
		Receptor receptor = ReceptorFactory.createReceptor(r.getType());

		receptor.setId(r.getId());

		receptor.setParity(r.getParity());
		receptor.setBaudRate(r.getBaudRate());
		receptor.setDataBits(r.getDataBits());
		receptor.setStopBits(r.getStopBits());
		receptor.setType(r.getType());
		receptor.setPort(r.getPort());
		receptor.setDtr(r.isDtr());
		receptor.setRts(r.isRts());
		receptor.setHandshake(r.getHandshake());

		receptor.setKeepAliveCheckInterval(r.getKeepAliveCheckInterval());
		receptor.setEventReceptionCheckInterval(r.getEventReceptionCheckInterval());
		receptor.setDtLastReception(r.getDtLastReception());
		receptor.setStatus(r.getStatus());
		receptor.setDtKeepaliveFailure(r.getDtKeepaliveFailure());

		// replication
		receptor.setActivateSerialPortReplication(r.isActivateSerialPortReplication());
		receptor.setActivateTCPIPReplication(r.isActivateTCPIPReplication());
		receptor.setReplicationSerialPort(r.getReplicationSerialPort());
		receptor.setTcpipAddress1(r.getTcpipAddress1());
		receptor.setTcpipAddress2(r.getTcpipAddress2());
		receptor.setTcpipAddress3(r.getTcpipAddress3());
		receptor.setTcpipAddress4(r.getTcpipAddress4());
		receptor.setTcpipAddress5(r.getTcpipAddress5());
		receptor.setTcpipPort1(r.getTcpipPort1());
		receptor.setTcpipPort2(r.getTcpipPort2());
		receptor.setTcpipPort3(r.getTcpipPort3());
		receptor.setTcpipPort4(r.getTcpipPort4());
		receptor.setTcpipPort5(r.getTcpipPort5());
		receptor.setTcpipReplicationNickname(r.getTcpipReplicationNickname());

		receptor.setAllCompanies(r.isAllCompanies());
		receptor.setCompanies(r.getCompanies());

		receptor.setName(r.getName());

		return receptor;
	}

	/**
	 * The listener is stopped before any row is deleted, so if the deletion fails and rolls back
	 * the port stays closed.
	 */
	public void deleteReceptor(Receptor receptor) throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		try {
			// finaliza e remove a porta
			finalizeReceptor(receptor);

			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			// Association rows for the receptor are removed before the receptor row itself, inside
			// the same transaction.
			dao.deleteAssocReceptorSerialCompanyByReceptor(receptor.getId());
			dao.deleteReceptor(receptor.getId());
			con.commit();
		} catch (Exception e) {
			logger.error("REFCD05: " + e.getMessage());
			if (con != null)
				con.rollback();
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();

			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Lists the names of RXTX-detected ports whose type is serial, skipping other port types.
	 */
	public List<String> getAllSerialPorts() throws Exception {
		try {
			// lista todas as portas conhecidas
			Enumeration<?> portEnum = CommPortIdentifier.getPortIdentifiers();

			ArrayList<String> list = new ArrayList<String>();

			while (portEnum.hasMoreElements()) {
				CommPortIdentifier portIdentifier = (CommPortIdentifier) portEnum.nextElement();
				if (portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					// With SerialIO set, each serial port name is also registered with javax.comm
					// so the javax.comm lookup in initializeReceptorSerialIO can resolve it by the
					// same name.
					if (System.getProperty("SerialIO") != null)
						// Adiciona no pool de porta seriais para oimplementação
						// javax.comm
						javax.comm.CommPortIdentifier.addPortName(portIdentifier.getName(),
								javax.comm.CommPortIdentifier.PORT_SERIAL, null);
					list.add(portIdentifier.getName());
				}
			}

			return list;

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * updateStatus is passed on as updateKeepAliveInfo to the DAO status update, and
	 * keepAliveFailed is handed to the new SerialPortListener.
	 */
	public void initializeReceptor(Receptor r, TOUpdateInterface to, boolean updateStatus, boolean keepAliveFailed) {
		// a propriedade SerialIO seleciona a implementação javax.comm; sem ela usa RXTX
		if (System.getProperty("SerialIO") != null)
			initializeReceptorSerialIO(r, to, updateStatus, keepAliveFailed);
		else
			initializeReceptorRXTX(r, to, updateStatus, keepAliveFailed);
	}

	/**
	 * Statuses are reset for all receptors before any port is opened. Each initializeReceptor call
	 * catches its own errors, so one failing port does not stop the rest.
	 */
	public void initializeReceptors(List<Receptor> receptors, TOUpdateInterface to) throws Exception {
		try {
			resetReceptorsStatus();

			// up all receptors
			for (Receptor r : receptors) {
				initializeReceptor(r, to, true, false);
			}
		} catch (Exception e) {
			logger.error("REFCD06: " + e.getMessage());
		}
	}

	/**
	 * Failures are rolled back and dropped without logging, so startup continues even if the reset
	 * did not happen.
	 */
	private void resetReceptorsStatus() {
		IReceptorDAO dao = null;
		Connection con = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			dao.resetReceptorsStatus();
			con.commit();

		} catch (Exception e) {
			try {
				if (con != null)
					con.rollback();
			} catch (Exception ignore) {
			}
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
			}
			// The DAO is returned only if borrowing succeeded.
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	/*
	 * Usada quando estiver utilizando a implementação javax.comm
	 */
	public void initializeReceptorSerialIO(Receptor receptor, TOUpdateInterface to, boolean updateKeepAliveInfo,
			boolean keepAliveFailed) {
		// If the port is already owned, the method only logs and shows a dialog, with no database
		// change. Otherwise it opens and configures the port, starts a listener on it and marks
		// the receptor ACTIVE.
		IReceptorDAO dao = null;
		Connection con = null;

		// Holds the port only while this method still owns it, so the catch block closes a port
		// opened here but never one passed on to the listener.
		CommPort commPort = null;
		try {
			// Carrega a porta atual
			javax.comm.CommPortIdentifier portIdentifier = javax.comm.CommPortIdentifier
					.getPortIdentifier(receptor.getPort());

			// Verifica se ela ja foi aberta
			if (portIdentifier.isCurrentlyOwned()) {
				logger.error(
						"REFCD07: a porta especificada para a receptora já está sendo usada por outro dispositivo("
								+ receptor.getPort() + ")");
				to.showMessageDialog(I18NUtils.getString(I18N_N_Z.RECEIVER_PORT_IS_ALREADY_BEING_USED),
						I18NUtils.getString(I18N_A_M.EVENT_RECEPTION, new Object[] { receptor.getPort() }),
						JOptionPane.ERROR_MESSAGE);

			} else {
				// Abre porta COM e atribui parâmetros de conexao
				commPort = portIdentifier.open(this.getClass().getName(), 20000);
				if (commPort instanceof SerialPort) {
					SerialPort serialPort = (SerialPort) commPort;
					// Baud rate, data bits, stop bits and parity come from the receptor's
					// settings, converted through their numeric ids.
					serialPort.setSerialPortParams(receptor.getBaudRate(), receptor.getDataBits().getBitsNumber(),
							receptor.getStopBits().getBitsNumber(), receptor.getParity().getParityId());

					// Ajusta DTR e RTS conforme a receptora
					serialPort.setDTR(receptor.isDtr());
					serialPort.setRTS(receptor.isRts());

					// Caso HandShake seja selecionado
					if (receptor.getHandshake() != null && receptor.getHandshake() != br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.Handshake.HS_NONE) {
						// Flow control is set only when a handshake other than HS_NONE is chosen;
						// its id is passed as the flow-control mode.
						serialPort.setFlowControlMode(receptor.getHandshake().getId());
					}

					// Clearing commPort right after the listener starts means a later database
					// failure leaves the port open and the listener running, even though the error
					// dialog reports that startup failed.
					new SerialPortListener(receptor, serialPort, to, keepAliveFailed).start();
					// the listener now owns the port
					commPort = null;

					// Atualiza o status da porta
					con = DataBaseConnectionPool.getSigmaConnection();
					dao = DAOPool.getInstance().borrowReceptorDAO(con);
					dao.updateStatus(ReceptorStatus.ACTIVE, receptor.getId(), updateKeepAliveInfo);
					con.commit();

				} else {
					logger.error("REFCD08: a porta especificada para a receptora não é uma porta serial("
							+ receptor.getPort() + ")");
					to.showMessageDialog(I18NUtils.getString(I18N_N_Z.THE_PORT_IS_NOT_A_SERIAL_PORT,
							new Object[] { receptor.getPort() }), I18NUtils.getString(I18N_A_M.EVENT_RECEPTION),
							JOptionPane.ERROR_MESSAGE);
				}
			}

		} catch (Exception ex) {
			// The dialog title is a fixed Portuguese string, not a translated one, unlike the
			// message text.
			logger.error("REFCD09: não foi possível inicializar a receptora na porta " + receptor.getPort() + ".\n");
			logger.error(LogUtils.getExceptionMessage(ex));
			to.showMessageDialog(I18NUtils.getString(I18N_N_Z.UNABLE_TO_START_RECEIVER_IN_PORT,
					new Object[] { receptor.getPort() }) + ".\n", "Recepção de Eventos", JOptionPane.ERROR_MESSAGE);
			if (commPort != null)
				commPort.close();
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);

		}
	}

	/*
	 * Usada quando estiver utilizando a implementação RXTX (gnu.io)
	 */
	public void initializeReceptorRXTX(Receptor receptor, TOUpdateInterface to, boolean updateKeepAliveInfo,
			boolean keepAliveFailed) {
		// Same steps as initializeReceptorSerialIO, using the RXTX gnu.io port classes.
		IReceptorDAO dao = null;
		Connection con = null;

		gnu.io.CommPort commPort = null;
		try {
			// Carrega a porta atual
			CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(receptor.getPort());

			// Verifica se ela ja foi aberta
			if (portIdentifier.isCurrentlyOwned()) {
				logger.error(
						"REFCD07: a porta especificada para a receptora já está sendo usada por outro dispositivo("
								+ receptor.getPort() + ")");
				to.showMessageDialog(I18NUtils.getString(I18N_N_Z.RECEIVER_PORT_IS_ALREADY_BEING_USED),
						I18NUtils.getString(I18N_A_M.EVENT_RECEPTION, new Object[] { receptor.getPort() }),
						JOptionPane.ERROR_MESSAGE);

			} else {
				// Abre porta COM e atribui parâmetros de conexao
				commPort = portIdentifier.open(this.getClass().getName(), 20000);
				if (commPort instanceof gnu.io.SerialPort) {
					gnu.io.SerialPort serialPort = (gnu.io.SerialPort) commPort;
					serialPort.setSerialPortParams(receptor.getBaudRate(), receptor.getDataBits().getBitsNumber(),
							receptor.getStopBits().getBitsNumber(), receptor.getParity().getParityId());

					// Ajusta DTR e RTS conforme a receptora
					serialPort.setDTR(receptor.isDtr());
					serialPort.setRTS(receptor.isRts());

					// Caso HandShake seja selecionado
					if (receptor.getHandshake() != null && receptor.getHandshake() != br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.Handshake.HS_NONE) {
						serialPort.setFlowControlMode(receptor.getHandshake().getId());
					}

					// As in the javax.comm path, the port belongs to the listener from here on;
					// clearing commPort keeps the catch block from closing it.
					new SerialPortListener(receptor, serialPort, to, keepAliveFailed).start();
					// the listener now owns the port
					commPort = null;

					// Atualiza o status da porta
					con = DataBaseConnectionPool.getSigmaConnection();
					dao = DAOPool.getInstance().borrowReceptorDAO(con);
					dao.updateStatus(ReceptorStatus.ACTIVE, receptor.getId(), updateKeepAliveInfo);
					con.commit();

				} else {
					logger.error("REFCD08: a porta especificada para a receptora não é uma porta serial("
							+ receptor.getPort() + ")");
					to.showMessageDialog(I18NUtils.getString(I18N_N_Z.THE_PORT_IS_NOT_A_SERIAL_PORT,
							new Object[] { receptor.getPort() }), I18NUtils.getString(I18N_A_M.EVENT_RECEPTION),
							JOptionPane.ERROR_MESSAGE);
				}
			}

		} catch (Exception ex) {
			logger.error("REFCD09: não foi possível inicializar a receptora na porta " + receptor.getPort() + ".\n");
			logger.error(LogUtils.getExceptionMessage(ex));
			to.showMessageDialog(I18NUtils.getString(I18N_N_Z.UNABLE_TO_START_RECEIVER_IN_PORT,
					new Object[] { receptor.getPort() }) + ".\n", "Recepção de Eventos", JOptionPane.ERROR_MESSAGE);
			if (commPort != null)
				commPort.close();
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);

		}
	}

	/**
	 * The anonymous Runnable is invoked with run(), so it executes at once on the calling thread,
	 * not on a new one. If no input handler is registered for the port nothing happens, and the
	 * receptor's database status is left unchanged.
	 */
	public void finalizeReceptor(Receptor receptor) {
		try {
			// para de 'ouvir' a porta
			new Runnable() {
				@Override
				public void run() {
					InputHandler ih = SerialPortListener.getInputHandlerByPort(receptor.getPort());

					if (ih != null) {
						ih.closePort();
					}
				}
			}.run();
		} catch (Exception e) {
			logger.error("REFCD10: " + e.getMessage());
		}
	}

	/**
	 * Always passes true for the keep-alive flag of updateStatus; failures are logged, not thrown.
	 */
	public void updateReceptorStatus(Receptor receptor, ReceptorStatus status) {
		IReceptorDAO dao = null;
		Connection con = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			dao.updateStatus(status, receptor.getId(), true);
			con.commit();
		} catch (Exception e) {
			logger.error("REFCD10: " + e.getMessage());
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {

				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Stops each listener in turn; finalizeReceptor logs its own errors, so the loop always
	 * reaches every receptor.
	 */
	public void finalizeReceptors(List<Receptor> receptors) {
		for (Receptor r : receptors)
			finalizeReceptor(r);
	}

	/**
	 * The failure marks and the generated events for the Sigma database share one connection and
	 * one commit. Events for the local database are written through the borrowed
	 * ReceptedDataFacade with no connection passed in.
	 */
	public void handleKeepAliveFailuredReceptors(TOUpdateInterface to) {
		IReceptorDAO dao = null;
		Connection con = null;
		ReceptedDataFacade facade = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			List<Receptor> receptorsList = dao.getKeepAliveFailuredReceptors();
			Settings settings = ProcessorSettingsThread.getProcessorSettings();
			String message = I18NUtils.getString(
					I18N_A_M.A_KEEP_ALIVE_FAILURE_WAS_DETECTED_IN_THE_RECEIVERS_AT_THE_FOLLOWING_PORTS);

			if (receptorsList != null && receptorsList.size() > 0) {
				dao.updateKeepAliveFailure(receptorsList);

				for (Receptor r : receptorsList) {
					Event event = new ContactIdEvent();
					event.setReceptionTime(new Date());
					event.setAuxiliary(r.getPortNumber());
					event.setIdCentral(settings.getIdCentralErrorReport());
					event.setPartition(settings.getPartitionErrorReport());
					// Each generated event reports port 19 with the receptor's port number as the
					// auxiliary value, and the central id and partition from the processor
					// settings.
					event.setEventCode("EXXA");
					event.setReceptorType(br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptorType.SURGARD);
					event.setEventProtocolType(br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.EventProtocolType.CONTACT_ID);
					event.setAcceptted(true);
					event.setPort(19);
					event.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
					event.setReceptorId(r.getId());
					event.setReceptorTable(ReceptorTable.SERIAL);
					event.setReceptionType(br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);

					facade.insertReceptedDataSigmaDataBase(event, con, null);

					// insere no banco local caso a replicação TCP/IP esteja
					// habilitada
					if (r.isActivateTCPIPReplication()) {
						facade.insertReceptedDataLocalDataBase(event, null);
					}

					// atualiza o erro nas receptoras
					message += r.getPort() + ", ";

					// The flag set here is read back by reinitializeReceptor and carried into the
					// new listener.
					if (SerialPortListener.getInputHandlerByPort(r.getPort()) != null) {
						SerialPortListener.getInputHandlerByPort(r.getPort()).setKeepAliveFailed(true);
					}

					SerialPortListener.incrementGeneratedEventsCounter();
				}

				con.commit();
				message = message.substring(0, message.length() - 2);
				message += ".";
				logger.info(message);

				// Email goes out only when keep-alive notifications are enabled; EMailUtils is
				// started as a separate thread, so sending does not block this handler.
				if (settings.isNotificateKeepAliveFailures()) {
					EMailUtils emailUtils = new EMailUtils(message,
							I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR_KEEP_ALIVE_FAILURE_DETECTION),
							SigmaSettingsThread.getSigmaSettings().getNotificationSenderEmail(),
							settings.getNotificationRecipientEmail(), null, null);
					emailUtils.start();
				}

				to.addMessageKeepAlive(message);

				// Ports are restarted only when the setting is on and the javax.comm
				// implementation is in use.
				if (settings.isRestartSerialPortOnKeepAliveFailure() && System.getProperty("SerialIO") != null) {
					// reinicializa a porta das receptoras apenas se a
					// configuração estiver habilitada
					for (Receptor receptor : receptorsList)
						reinitializeReceptor(receptor, to);
				}
			}

		} catch (SQLException e) {
			// Only SQL errors trigger a rollback; other exceptions are just logged, and the
			// finally block still releases the connection, DAO and facade.
			if (con != null)
				try {
					con.rollback();
				} catch (Exception ignore) {
				}
			logger.error("REFCD11: " + e.getMessage());
		} catch (Exception e) {
			logger.error("REFCD14: " + e.getMessage());
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {
				}
			DAOPool.getInstance().returnDAO(dao);
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	/**
	 * The keep-alive flag is read before finalizeReceptor closes the handler, because after that
	 * there may be no handler to read. initializeReceptor is then called with updateStatus false,
	 * so the keep-alive data in the database is not updated.
	 */
	private void reinitializeReceptor(Receptor receptor, TOUpdateInterface to) {
		try {
			boolean keepAliveFailed = false;

			InputHandler ih = SerialPortListener.getInputHandlerByPort(receptor.getPort());

			if (ih != null) {
				keepAliveFailed = ih.isKeepAliveFailed();
			}

			logger.info("Reinicializando porta " + receptor.getPort() + "...");
			finalizeReceptor(receptor);
			initializeReceptor(receptor, to, false, keepAliveFailed);
			logger.info("Reinicialização da porta " + receptor.getPort() + " concluída");
		} catch (Exception e) {
			logger.error("ReceptorFacade.reinitializeSerialPort" + LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * Follows the keep-alive handler, with event code "EXXC" and the event-reception flag on the
	 * handler. No receptor id is set on the event and no port restart follows. Email is sent under
	 * the keep-alive notification setting.
	 */
	public void handleEventReceptionFailuredReceptors(TOUpdateInterface to) {
		IReceptorDAO dao = null;
		Connection con = null;
		ReceptedDataFacade facade = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			List<Receptor> receptorsList = dao.getEventReceptionFailuredReceptors();
			Settings settings = ProcessorSettingsThread.getProcessorSettings();
			String message = I18NUtils.getString(
					I18N_A_M.A_EVENT_RECEPTION_FAILURE_WAS_DETECTED_IN_THE_RECEIVERS_AT_THE_FOLLOWING_PORTS);

			if (receptorsList != null && receptorsList.size() > 0) {
				dao.updateEventReceptionFailure(receptorsList);

				for (Receptor r : receptorsList) {
					Event event = new ContactIdEvent();
					event.setReceptionTime(new Date());
					event.setAuxiliary(r.getPortNumber());
					event.setIdCentral(settings.getIdCentralErrorReport());
					event.setPartition(settings.getPartitionErrorReport());
					event.setEventCode("EXXC");
					event.setReceptorType(br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptorType.SURGARD);
					event.setEventProtocolType(br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.EventProtocolType.CONTACT_ID);
					event.setAcceptted(true);
					event.setPort(19);
					event.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
					event.setReceptorTable(ReceptorTable.SERIAL);
					event.setReceptionType(br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);

					facade.insertReceptedDataSigmaDataBase(event, con, null);

					// insere no banco local caso a replicação TCP/IP esteja
					// habilitada
					if (r.isActivateTCPIPReplication()) {
						facade.insertReceptedDataLocalDataBase(event, null);
					}

					// atualiza o erro nas receptoras
					message += r.getPort() + ", ";

					if (SerialPortListener.getInputHandlerByPort(r.getPort()) != null) {
						SerialPortListener.getInputHandlerByPort(r.getPort()).setEventReceptionFailed(true);
					}

					SerialPortListener.incrementGeneratedEventsCounter();
				}

				con.commit();
				message = message.substring(0, message.length() - 2);
				message += ".";
				logger.info(message);

				if (settings.isNotificateKeepAliveFailures()) {
					EMailUtils emailUtils = new EMailUtils(message,
							I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR_EVENT_RECEPTION_FAILURE_DETECTION),
							SigmaSettingsThread.getSigmaSettings().getNotificationSenderEmail(),
							settings.getNotificationRecipientEmail(), null, null);
					emailUtils.start();
				}

				to.addMessageKeepAlive(message);
			}

		} catch (SQLException e) {
			if (con != null)
				try {
					con.rollback();
				} catch (Exception ignore) {
				}
			logger.error("ReceptorFacade.handleEventReceptionFailuredReceptors: " + e.getMessage());
		} catch (Exception e) {
			logger.error("ReceptorFacade.handleEventReceptionFailuredReceptors: " + e.getMessage());
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {
				}
			DAOPool.getInstance().returnDAO(dao);
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	/**
	 * Only SQL errors roll back; other exceptions are wrapped and rethrown without a rollback.
	 */
	public void updateLastReceptionTime(Long idReceptor, boolean isEvent) throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			dao.updateLastReceptionTime(idReceptor, isEvent);
			con.commit();

		} catch (SQLException e1) {
			logger.error("REFCD12: " + e1.getMessage());
			if (con != null)
				con.rollback();
			throw new Exception(e1);
		} catch (Exception e) {
			logger.error("REFCD12: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Enriches each replication row with runtime data: the sent-event count is looked up by
	 * receptor id, and the connected time and address come from the active replication thread for
	 * the receptor's port, if there is one.
	 */
	public List<Replication> getAllReplicationEnabledReceptors() throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			List<Replication> list = dao.getAllReplicationEnabledReceptors();

			for (Replication r : list) {
				TCPIPReplicationThread t = TCPIPReplicationThread.getActiveThread(r.getReceptor().getPort());

				r.setSentEvents(TCPIPReplicationThread.getSentEvents(r.getReceptor().getId()));

				if (t != null) {
					r.setConnectedTime(t.getConnectedTime());
					r.setToAdress(t.getConnectedAddress());
				}
			}

			return list;
		} catch (Exception e) {
			logger.error("REFCD13: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Replication is restarted by stopping and then starting it on the port's input handler;
	 * nothing happens when no listener is registered for that port.
	 */
	public void connectTCPIPReplication(Replication r, TOUpdateInterface to) {
		InputHandler ih = SerialPortListener.getInputHandlerByPort(r.getReceptor().getPort());

		if (ih != null) {
			ih.stopReplication();
			ih.startReplication();
		}
	}

	public void disconnectTCPIPReplication(Replication r) {
		disconnectTCPIPReplication(r.getReceptor().getPort());
	}

	/**
	 * Stops replication on the handler registered for the port, if any; the listener itself keeps
	 * running.
	 */
	public void disconnectTCPIPReplication(String port) {
		InputHandler ih = SerialPortListener.getInputHandlerByPort(port);

		if (ih != null) {
			ih.stopReplication();
		}
	}

	/**
	 * Any failure rolls back and is rethrown wrapped; the commit covers only the last-ack update.
	 */
	public void updateLastAck(Long idReceptor) throws Exception {
		IReceptorDAO dao = null;
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		try {
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			dao.updateLastAck(idReceptor);
			con.commit();

		} catch (Exception e) {
			logger.error("REFCD14: " + e.getMessage());
			if (con != null)
				con.rollback();
			throw new Exception(e);
		} finally {
			if (con != null)
				con.close();
			DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * The failure marks are committed before the loop. For each replication whose port has an
	 * active thread, its address is added to the message and the thread is marked as not
	 * identified.
	 */
	public void handleTCPIPKeepAliveFailuredReceptors() {
		IReceptorDAO dao = null;
		Connection con = null;
		ReceptedDataFacade facade = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			Settings settings = ProcessorSettingsThread.getProcessorSettings();
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			List<Replication> replicationList = dao.getTCPIPKeepAliveFailuredReceptors();

			String message = I18NUtils.getString(
					I18N_N_Z.THE_TRANSMITTERS_ARE_NOT_RECEIVING_RESPONSE_FROM_RECEPTORS_IN_THE_FOLLOWING_ADDRESSES);

			if (replicationList != null && replicationList.size() > 0) {
				dao.updateTCPIPKeepAliveFailure(replicationList);
				con.commit();

				for (Replication r : replicationList) {
					TCPIPReplicationThread t = TCPIPReplicationThread.getActiveThread(r.getReceptor().getPort());

					if (t != null) {
						message += t.getConnectedAddress() + ", ";
						t.setIdentified(false);
					}
				}

				message = message.substring(0, message.length() - 2);
				message += ".";
				logger.info(message);

				// This email uses a fixed subject and passes null for sender and recipient, unlike
				// the receptor failure handlers.
				if (settings.isNotificateKeepAliveFailures()) {
					EMailUtils emailUtils = new EMailUtils(message,
							"Sigma Transmissor: Detecção de Falha de Keep Alive", null, null, null, null);
					emailUtils.start();
				}

			}

		} catch (SQLException e) {
			if (con != null)
				try {
					con.rollback();
				} catch (Exception ignore) {
				}
			logger.error("REFCD115: " + e.getMessage());
		} catch (Exception e) {
			logger.error("REFCD15: " + e.getMessage());
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {
				}
			DAOPool.getInstance().returnDAO(dao);
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	/**
	 * The integer status goes to the DAO unchanged; failures are logged and not thrown.
	 */
	public void updateReplicationStatus(int status, long idReceptor) {
		IReceptorDAO dao = null;
		Connection con = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowReceptorDAO(con);
			dao.updateReplicationStatus(status, idReceptor);
			con.commit();
		} catch (Exception e) {
			logger.error("REFCD16: " + e.getMessage());
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (Exception ignore) {

				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Both counters are read from SerialPortListener's static totals, so they cover all listeners
	 * together.
	 */
	public Long getTotalEventsReceived() {
		return SerialPortListener.getTotalReceivedEvents();
	}

	public Long getTotalEventsRefused() {
		return SerialPortListener.getTotalRefusedEvents();
	}

	/**
	 * Returns true when any detected serial port is not assigned to a receptor; for example, ports
	 * COM1 and COM2 with one receptor on COM1 give true. When SerialIO is set, calling
	 * getAllSerialPorts also registers the ports with javax.comm.
	 */
	public boolean existsUnusedSerialPort() throws Exception {
		List<Receptor> receptors = getAllReceptors();
		List<String> serialPorts = getAllSerialPorts();

		ArrayList<String> usedSerialPorts = new ArrayList<String>();

		for (Receptor r : receptors)
			usedSerialPorts.add(r.getPort());

		for (String sp : serialPorts) {
			if (!usedSerialPorts.contains(sp))
				return true;
		}

		return false;
	}

	/**
	 * Returns the short form for the given table; unlike the other lookups, exceptions propagate
	 * without logging or wrapping.
	 */
	public List<ReceptorShort> getAllReceptors(ReceptorTable receptorTable) throws Exception {
		try (Connection	con = DataBaseConnectionPool.getSigmaConnection();
				IReceptorDAO dao = DAOPool.getInstance().borrowReceptorDAO(con); ){
			return dao.getAllReceptors(receptorTable);
		}
	}
	
	/**
	 * Uses the received-data DAO on the Sigma connection; both resources are closed in reverse
	 * order by try-with-resources.
	 */
	public boolean hasUnprocessedEvents(Long receptorId, ReceptorTable receptorTable) throws Exception {
		try (Connection con = DataBaseConnectionPool.getSigmaConnection();
				IReceptedDataDAO dao = DAOPool.getInstance().borrowReceptedDataDAO(con);){
			return dao.hasUnprocessedEvents(receptorId, receptorTable);
		}
	}
}
