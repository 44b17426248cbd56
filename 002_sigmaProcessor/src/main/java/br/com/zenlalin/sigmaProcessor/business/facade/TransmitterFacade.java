/*
 * Keeps transmitter records in the Sigma database and the socket listener threads that serve them
 * in step with each other. Most database methods take a connection from DataBaseConnectionPool,
 * borrow a transmitter DAO bound to it, commit, and in finally return the DAO to DAOPool and close
 * the connection. Insert, update and delete commit the record and its company associations first,
 * and only then start, restart or stop the SocketListener registered under the transmitter id.
 * Startup goes through initializeAllSocketListeners, and the keep-alive handler turns overdue
 * transmitters into generated ContactID events, drops their connections and reports them to the UI
 * and, optionally, by e-mail.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.business.thread.TCPIPReceptorKeepAliveFailureThread;
import br.com.zenlalin.sigmaProcessor.exception.PortAlreadyUsedException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class TransmitterFacade extends Facade {

    /**
     * Inserts the transmitter, replaces its company associations and commits before starting its
     * listener, so no listener is started for a record that was rolled back. The port check is
     * skipped for SURGARD_SYSTEM_III and SURGARD_SYSTEM_5. A listener start failure is shown as a
     * dialog through `to` rather than thrown.
     */
    public void insertTransmitter(final Transmitter t, final TOUpdateInterface to) throws PortAlreadyUsedException, Exception {
        ITransmitterDAO dao = null;
        Connection con = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            if (t.getType() != Enumeration.TransmittionType.SURGARD_SYSTEM_III && t.getType() != Enumeration.TransmittionType.SURGARD_SYSTEM_5 && dao.isPortUsed(t.getPort())) {
                throw new PortAlreadyUsedException(t.getPort());
            }
            // The generated id has to be on t before the associations are saved, because they are
            // deleted and inserted by that id.
            t.setId(dao.insertTransmitter(t));
            this.saveAssocReceptorTCPIPCompany(t, dao);
            con.commit();
            initializeSocketListener(t, to);
        } catch (PortAlreadyUsedException paue) {
            throw paue;
        } catch (Exception e) {
            if (con != null) {
                con.rollback();
            }
            logger.error("TTFCD01: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Replaces rather than merges: every association for the transmitter id is deleted, then the
     * current company list is inserted, so a null or empty list leaves none. It runs on the
     * caller's DAO and connection, so its writes go into the caller's transaction, and the caller
     * commits.
     */
    private void saveAssocReceptorTCPIPCompany(final Transmitter t, final ITransmitterDAO dao) throws Exception {
        try {
            dao.deleteAssocReceptorTCPIPCompanyByReceptor(t.getId());
            if (t.getCompanies() != null && !t.getCompanies().isEmpty()) {
                dao.insertAssocReceptorTCPIPCompany(t);
            }
        } catch (Exception e) {
            logger.error("TransmitterFacade.saveAssocReceptorTCPIPCompany: " + e.getMessage());
            throw new Exception(e);
        }
    }

    public void updateTransmitter(Transmitter t, final TOUpdateInterface to) throws PortAlreadyUsedException, Exception {
        ITransmitterDAO dao = null;
        Connection con = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            // The stored record is read before the update so that the port comparison and the
            // listener teardown use the previous settings.
            Transmitter oldTransmitter = dao.getTransmitterById(t.getId());
            // The port is checked only when it changed. Otherwise a transmitter saved with its
            // current port would collide with its own record.
            if (t.getType() != Enumeration.TransmittionType.SURGARD_SYSTEM_III && t.getType() != Enumeration.TransmittionType.SURGARD_SYSTEM_5 && !t.getPort().equals(oldTransmitter.getPort())
                    && dao.isPortUsed(t.getPort())) {
                throw new PortAlreadyUsedException(t.getPort());
            }
            dao.updateTransmitter(t);
            this.saveAssocReceptorTCPIPCompany(t, dao);
            con.commit();
            // Server-type transmitters have their whole listener stopped. For other types, only
            // the connection for the old nickname is dropped on the listener registered under the
            // old id.
            if (oldTransmitter.getType().isServer()) {
                finalizeSocketListener(oldTransmitter.getId());
            } else {
                disconnectTransmitter(oldTransmitter);
            }
            // Gives the old listener 2 seconds to stop before a new one is started with the
            // updated settings.
            Thread.sleep(2000);
            initializeSocketListener(t, to);
        } catch (PortAlreadyUsedException paue) {
            throw paue;
        } catch (Exception e) {
            if (con != null) {
                con.rollback();
            }
            logger.error("TTFCD02: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Deletes the associations before the transmitter record, in one transaction. After the
     * commit, the listener is stopped only for SIGMA_TRANSMISSOR; other types just have their
     * connection dropped.
     */
    public void deleteTransmitter(final Transmitter transmitter) throws Exception {
        ITransmitterDAO dao = null;
        Connection con = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            dao.deleteAssocReceptorTCPIPCompanyByReceptor(transmitter.getId());
            dao.deleteTransmitter(transmitter.getId());
            con.commit();
            if (transmitter.getType() == Enumeration.TransmittionType.SIGMA_TRANSMISSOR) {
                finalizeSocketListener(transmitter.getId());
            } else {
                disconnectTransmitter(transmitter);
            }
        } catch (Exception e) {
            if (con != null) {
                con.rollback();
            }
            logger.error("TTFCD03: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Does nothing when no listener is registered for the transmitter id.
     */
    public void disconnectTransmitter(final Transmitter transmitter) {
        SocketListener sl = SocketListener.getSocketListener(transmitter.getId());
        if (sl != null) {
            sl.disconnectTransmitter(transmitter.getNickname());
        }
    }

    public List<Transmitter> getAllTransmitters() throws Exception {
        ITransmitterDAO dao = null;
        Connection con = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            return dao.getAllTransmitter();
        } catch (Exception e) {
            logger.error("TTFCD04: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
            if (con != null) {
                con.close();
            }
        }
    }

    public Transmitter getTransmitterByNickname(final String nickname) throws Exception {
        ITransmitterDAO dao = null;
        Connection con = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            return dao.getTransmitterByNickname(nickname);
        } catch (Exception e) {
            logger.error("TTFCD05: " + e.getMessage());
            throw new Exception(e);
        } finally {
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Every failure is swallowed, including rollback and close errors, so startup goes on even if
     * the reset does not happen.
     */
    private void resetTransmittersStatus() {
        ITransmitterDAO dao = null;
        Connection con = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            dao.resetTransmittersStatus();
            con.commit();
        } catch (Exception e) {
            try {
                if (con != null) {
                    con.rollback();
                }
            } catch (Exception e1) {
            }
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException sqle) {
            }
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
        }
    }

    /**
     * Statuses are reset before any listener starts, so listeners begin from reset values. Each
     * call also starts a new keep-alive failure watchdog thread.
     */
    public void initializeAllSocketListeners(List<Transmitter> transmitters, final TOUpdateInterface to) {
        this.resetTransmittersStatus();
        new TCPIPReceptorKeepAliveFailureThread(to).start();
        for (Transmitter t : transmitters) {
            this.initializeSocketListener(t, to);
        }
    }

    public void finalizeAllSocketListeners(List<Transmitter> transmitters) {
        for (Transmitter t : transmitters) {
            this.finalizeSocketListener(t.getId());
        }
    }

    /**
     * Construction and start errors are shown as an error dialog instead of thrown, so one failing
     * transmitter does not stop the loops in initializeAllSocketListeners or
     * reconnectDisconnectedClients.
     */
    public void initializeSocketListener(Transmitter t, final TOUpdateInterface to) {
        try {
            SocketListener sl = new SocketListener(t, to);
            sl.start();
        } catch (Exception e) {
            to.showMessageDialog(e.getMessage(), I18NUtils.getString(I18N_A_M.ERROR), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Does nothing for an id with no registered listener. Otherwise it calls stopListening on that
     * listener.
     */
    public void finalizeSocketListener(Long idTransmitter) {
        if (SocketListener.getSocketListener(idTransmitter) != null) {
            SocketListener sl = SocketListener.getSocketListener(idTransmitter);
            sl.stopListening();
        }
    }

    /**
     * Loads the transmitters whose keep-alive failed relative to dataInicializacao and marks them
     * as failed. For each one it inserts a generated ContactID event on this same connection, so
     * the marks and the events commit or roll back together. It then drops the transmitter's
     * connection, flags its listener and builds one summary message.
     */
    public void handleKeepAliveFailuredTransmitters(final TOUpdateInterface to, Date dataInicializacao) {
        ITransmitterDAO dao = null;
        Connection con = null;
        ReceptedDataFacade rdf = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            rdf = FacadePool.getInstance().borrowReceptedDataFacade();
            Settings settings = ProcessorSettingsThread.getProcessorSettings();
            String message = I18NUtils.getString(I18N_N_Z.THE_TCPIP_RECEPTOR_IS_NOT_RECEIVING_EVENTS_FROM_THE_FOLLOWING_TRANSMITTERS);
            List<Transmitter> transmitters = dao.getKeepAliveFailures(dataInicializacao);
            if (transmitters != null && transmitters.size() > 0) {
                dao.updateKeepAliveFailure(transmitters);
                for (Transmitter t : transmitters) {
                    // Each event is charged to the transmitter's own error-report partition,
                    // central and company. It is linked back to the transmitter through the
                    // receptor id and the TCPIP receptor table.
                    Event event = new ContactIdEvent();
                    event.setAuxiliary("000");
                    event.setPartition(t.getPartitionErrorReport());
                    event.setIdCentral(t.getIdCentralErrorReport());
                    event.setEventCode("EXXB");
                    event.setReceptorType(Enumeration.ReceptorType.SURGARD);
                    event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
                    event.setAcceptted(true);
                    event.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
                    event.setPort(19);
                    event.setIdCompany(t.getCompany().getId());
                    event.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
                    event.setReceptorId(t.getId());
                    event.setReceptorTable(ReceptorTable.TCPIP);
                    rdf.insertReceptedDataSigmaDataBase(event, con, null);
                    // Counts the generated event in the same counter that SerialPortListener
                    // keeps.
                    SerialPortListener.incrementGeneratedEventsCounter();
                    final SocketListener sl = SocketListener.getSocketListener(t.getId());
                    if (sl != null) {
                        sl.disconnectTransmitter(t.getNickname());
                        // The flag is set on the listener after the disconnect, so the listener
                        // can tell that this drop came from a keep-alive failure.
                        sl.setKeepAliveFailed(true);
                    }
                    // Each entry ends with ", ". Example: a prefix followed by "A(1000), B(1001),
                    // " becomes "A(1000), B(1001)." once the last two characters are cut and a
                    // period is added. The cut is only safe because the list here is non-empty.
                    message += t.getNickname() + "(" + t.getPort() + "), ";
                }
                message = message.substring(0, message.length() - 2);
                message = message + ".";
                logger.info(message);
                // The e-mail is sent on its own thread, and only when notification of keep-alive
                // failures is enabled in the processor settings.
                if (settings.isNotificateKeepAliveFailures()) {
                    EMailUtils emailUtils = new EMailUtils(null, message,
                            I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR_KEEP_ALIVE_FAILURE_DETECTION), SigmaSettingsThread.getSigmaSettings().getNotificationSenderEmail(),
                            settings.getNotificationRecipientEmail(), null, null);
                    emailUtils.start();
                }
                to.addMessageKeepAlive(message);
            }
            // Commits even when no failures were found, which then ends a transaction with no
            // writes.
            con.commit();
        } catch (SQLException e) {
            try {
                if (con != null) {
                    con.rollback();
                }
            } catch (Exception e1) {
            }
            logger.error("TTFCD06: " + e.getMessage());
        } catch (Exception e) {
            logger.error("TTFCD09: " + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
            }
            // Called whether or not the borrow succeeded.
            DAOPool.getInstance().returnDAO(dao);
            FacadePool.getInstance().returnFacade(rdf);
        }
    }

    /**
     * The connection is obtained outside the try. If getting it fails, the exception propagates
     * unwrapped and without a log entry.
     */
    public void updateLastReceptionTime(Long idTransmitter) throws Exception {
        ITransmitterDAO dao = null;
        Connection con = DataBaseConnectionPool.getSigmaConnection();
        try {
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            dao.updateLastReceptionTime(idTransmitter);
            con.commit();
        } catch (Exception e) {
            logger.error("TTFCD07: " + e.getMessage());
            if (con != null) {
                con.rollback();
            }
            throw new Exception(e);
        } finally {
            if (con != null) {
                con.close();
            }
            DAOPool.getInstance().returnDAO(dao);
        }
    }

    /**
     * Same pattern as updateLastReceptionTime: one committed DAO update, with a rollback and a
     * wrapped rethrow on failure.
     */
    public void updateStatus(final Long idTransmitter, final Enumeration.TransmitterStatus status) throws Exception {
        ITransmitterDAO dao = null;
        Connection con = DataBaseConnectionPool.getSigmaConnection();
        try {
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            dao.updateStatus(idTransmitter, status);
            con.commit();
        } catch (Exception e) {
            logger.error("TTFCD08: " + e.getMessage());
            if (con != null) {
                con.rollback();
            }
            throw new Exception(e);
        } finally {
            if (con != null) {
                con.close();
            }
            DAOPool.getInstance().returnDAO(dao);
        }
    }

    /**
     * Returns the date the DAO reports for the given id, or null on any failure, since errors are
     * logged rather than thrown.
     */
    public Date getDateNow(Long id) {
        ITransmitterDAO dao = null;
        Connection con = null;
        Date d = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            d = dao.getDateNow(id);
        } catch (SQLException e) {
            logger.error("TTFCD09: " + e.getMessage());
        } catch (Exception e) {
            logger.error("TTFCD10: " + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
            }
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
        }
        return d;
    }

    /**
     * Starts a fresh listener for each transmitter the DAO reports as a disconnected client. A
     * null list means there is nothing to do, and nothing is committed because the method only
     * reads.
     */
    public void reconnectDisconnectedClients(final TOUpdateInterface to) throws Exception {
        ITransmitterDAO dao = null;
        Connection con = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowTransmitterDAO(con);
            List<Transmitter> transmitters = dao.getDisconnectedClients();
            if (transmitters != null) {
                for (Transmitter t : transmitters) {
                    this.initializeSocketListener(t, to);
                }
            }
        } catch (Exception e) {
            logger.error("getDisconnectedClients: " + LogUtils.getExceptionMessage(e));
            throw new Exception(e);
        } finally {
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Try-with-resources closes the DAO first and then the connection. Exceptions propagate
     * unwrapped.
     */
    public boolean hasUnprocessedEvents(final Long transmitterId, final ReceptorTable receptorTable) throws Exception {
        try (final Connection con = DataBaseConnectionPool.getSigmaConnection(); final IReceptedDataDAO dao = DAOPool.getInstance().borrowReceptedDataDAO(con);) {
            return dao.hasUnprocessedEvents(transmitterId, receptorTable);
        }
    }
}
