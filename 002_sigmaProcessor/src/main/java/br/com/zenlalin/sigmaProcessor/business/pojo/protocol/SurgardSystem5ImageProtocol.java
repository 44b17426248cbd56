/*
 * Handles the text commands that arrive on one TCP connection from a Surgard System 5 style
 * receiver. process strips line breaks, parses the text into a Command and branches on its
 * concrete type. Image output commands are Base64-decoded and stored through a DAO on a pooled
 * database connection. Event-present commands become VISV events saved through a pooled facade,
 * and heartbeats post a keep-alive message to the TO interface. Each recognised command is
 * answered on the same socket with a reply built by CommandToSurgard, written after its handling
 * finishes, and jobID is the only state that changes between calls.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.protocols.system5.Command;
import br.com.zenlalin.protocols.system5.CommandParser;
import br.com.zenlalin.protocols.system5.CommandToSurgard;
import br.com.zenlalin.protocols.system5.SGVisualRcvAutomationQuery;
import br.com.zenlalin.protocols.system5.SGVisualRcvHeartbeat;
import br.com.zenlalin.protocols.system5.SGVisualRcvSystemInfoUpdate;
import br.com.zenlalin.protocols.system5.VisualVerificationRcvEventComplete;
import br.com.zenlalin.protocols.system5.VisualVerificationRcvEventPresent;
import br.com.zenlalin.protocols.system5.VisualVerificationRcvOutput;
import br.com.zenlalin.protocols.utils.Utils;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISystem5ImageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.util.Base64;

import org.apache.log4j.Logger;

public class SurgardSystem5ImageProtocol {

    private static final Logger logger = Logger.getLogger(LogUtils.class);

    private final Transmitter transmitter;
    private final TOUpdateInterface to;
    private final Socket socket;
    /**
     * Last job number handed out: the first event-present reply gets 410001, and nextJobID keeps
     * later values in 410001 to 419999.
     */
    private int jobID = 410000;
    private int port;

    public SurgardSystem5ImageProtocol(Transmitter transmitter, TOUpdateInterface to, int port, Socket socket) {
        this.transmitter = transmitter;
        this.port = port;
        this.socket = socket;
        this.to = to;
    }

    /**
     * Advances and returns the job number, wrapping before it passes 419999. From 419998 it
     * returns 419999; from 419999 the check sees 420000, resets to 410000 and returns 410001, so
     * 410000 itself is never returned.
     */
    private int nextJobID() {
        if ((jobID + 1) > 419999) {
            jobID = 410000;
        }
        jobID++;
        return jobID;
    }

    /**
     * Any exception from parsing, handling or writing is logged and swallowed, so process itself
     * never throws. Each reply is written after its handler, so a failed store or insert means no
     * reply goes out for that message. A command of any type not tested below gets no reply at
     * all.
     */
    public void process(String data) {
        try {
            String noBreaklines = Utils.removeBreakline(data);
            logger.info("RECEIVED: " + noBreaklines);

            // Line breaks are removed first so that a message split over several lines reaches the
            // parser as one string.
            Command command = CommandParser.parse(noBreaklines);

            if (command instanceof SGVisualRcvHeartbeat) {
                SGVisualRcvHeartbeat heartbeat = (SGVisualRcvHeartbeat) command;
                processHeartbeat();
                String response = CommandToSurgard.getSGVisualACK(heartbeat.getOrig(), heartbeat.getSeqRCV());
                respondToSocket(response);
            } else if (command instanceof SGVisualRcvAutomationQuery) {
                SGVisualRcvAutomationQuery automationQuery = (SGVisualRcvAutomationQuery) command;
                String response = CommandToSurgard.getSGVisualAAutomationQuery(automationQuery.getOrig(), automationQuery.getSeqRCV());
                respondToSocket(response);
            } else if (command instanceof SGVisualRcvSystemInfoUpdate) {
                SGVisualRcvSystemInfoUpdate systemInfoUpdate = (SGVisualRcvSystemInfoUpdate) command;
                String response = CommandToSurgard.getSGVisualACK(systemInfoUpdate.getOrig(), systemInfoUpdate.getSeqRCV());
                respondToSocket(response);
            } else if (command instanceof VisualVerificationRcvOutput) {
                VisualVerificationRcvOutput receiveImage = (VisualVerificationRcvOutput) command;
                // The image is committed to the database before the acknowledgement is built; if
                // storing throws, the reply is skipped.
                processImage(receiveImage);
                String response = CommandToSurgard.getVisualVerificationACK(receiveImage.getOrig(), receiveImage.getSeqRcv());
                respondToSocket(response);
            } else if (command instanceof VisualVerificationRcvEventComplete) {
                VisualVerificationRcvEventComplete eventComplete = (VisualVerificationRcvEventComplete) command;
                String response = CommandToSurgard.getVisualVerificationACK(eventComplete.getOrig(), eventComplete.getSeqRcv());
                respondToSocket(response);
            } else if (command instanceof VisualVerificationRcvEventPresent) {
                VisualVerificationRcvEventPresent newEvent = (VisualVerificationRcvEventPresent) command;
                processEvent(newEvent);
                // The reply carries a fresh job number from nextJobID, which is drawn only after
                // processEvent has succeeded.
                String response = CommandToSurgard.getVisualVerificationAcsEventPresent(newEvent.getOrig(), newEvent.getSeqRcv(), Integer.toString(nextJobID()));
                respondToSocket(response);

            }
        } catch (Exception e) {
            logger.error("SurgardSystem5ImageProtocol.process:", e);
        }
    }

    /**
     * Encodes the reply in the platform default charset and writes it straight to the socket's
     * output stream, adding no delimiter.
     */
    private void respondToSocket(String xml) throws IOException {
        logger.info("SENT: " + xml);
        socket.getOutputStream().write(xml.getBytes());
    }

    private void processImage(VisualVerificationRcvOutput receiveImage) throws Exception {
        ISystem5ImageDAO dao = null;
        ByteArrayInputStream bis = null;
        Connection connection = null;
        try {
            // The MIME decoder ignores line separators and other characters outside the Base64
            // alphabet, so wrapped file content still decodes.
            byte[] imageByte = Base64.getMimeDecoder().decode(receiveImage.getFilePartContent());

            bis = new ByteArrayInputStream(imageByte);

            connection = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowSystem5ImageDAO(connection);
            dao.insertSystem5Image(receiveImage, bis, transmitter.getCompanyId());
            // The commit runs only after the insert returns; an exception skips it and goes
            // straight to the cleanup below.
            connection.commit();
        } catch (Exception e) {
            logger.error("processImage", e);
            throw e;
        } finally {
            if (bis != null) {
                bis.close();
            }
            if (dao != null) {
                DAOPool.getInstance().returnDAO(dao);
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Builds a ContactIdEvent from the message's account, auxiliary and partition plus this
     * connection's port and transmitter data, tagged with code VISV and the System 5 unique id. It
     * is inserted through a facade borrowed from the pool. The facade is returned in finally even
     * when the insert throws, and the exception is passed back up to process.
     */
    private void processEvent(VisualVerificationRcvEventPresent newEvent) throws Exception {
        ReceptedDataFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptedDataFacade();
            Event event = new ContactIdEvent();
            event.setEventCode("VISV");
            event.setIdCentral(newEvent.getAccount());
            event.setAuxiliary(newEvent.getAuxiliary());
            event.setPartition(newEvent.getPartition());
            event.setReceptorType(Enumeration.ReceptorType.SURGARD_SYSTEM_III);
            event.setReceptionType(Enumeration.ReceptionType.RECEPTOR_TCPIP_RECEPTION);
            event.setPort(port);
            event.setIdCompany(transmitter.getCompanyId());
            event.setReceptorName(transmitter.getNickname());
            event.setIdTransmitter(transmitter.getId());
            event.setSystem5UniqueId(newEvent.getUnique());
            facade.insertReceptedDataSigmaDataBase(event, null, null);
        } catch (Exception e) {
            throw e;
        } finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    /**
     * Posts a localized keep-alive message naming this connection's port to the TO interface;
     * nothing is written to the database.
     */
    private void processHeartbeat() {
        to.addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.KEEP_ALIVE_RECEIVED_IN_PORT, new Object[]{Integer.toString(port)}));
    }

}
