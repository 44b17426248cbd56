/*
 * Serves one accepted socket for a transmitter on its own thread. The constructor looks the
 * transmitter up by nickname, wires a SurGardProtocol and a ProcessorInputHandlerSerialIO to each
 * other, and gives the protocol a SurGardReceptor built from the transmitter's settings. run marks
 * the transmitter connected and loops on readInput, which returns each chunk of bytes.
 * processInput passes each chunk to the input handler and then writes the receptor's getRS() bytes
 * back. The open flag is shared by readInput and run; once it is cleared, the status is set to
 * disconnected and the thread removes itself from the socket listener.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.systemiii;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketInfo;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Reads the input from Receptor's clients and sends to
 * the Receptor to process.
 *
 */
public class SurgardServerReceptor extends Thread implements SocketReceptionable {

    private static final Logger LOGGER = Logger.getLogger(LogUtils.class);
    private final SocketInfo socketInfo;
    private final TransmitterFacade transmitterFacade;
    private final Transmitter transmitter;
    private final SurGardProtocol protocol;
    private final SurGardReceptor receptor;
    /**
     * Cleared by readInput when the stream ends, and by run when reading or processing throws;
     * run's loop stops at its next check.
     */
    private boolean open = true;

    /**
     * Any exception from the facade lookup leaves the constructor, so no thread is created. If the
     * lookup returns null, the receptor setup dereferences it and throws.
     */
    public SurgardServerReceptor(SocketInfo socketInfo) throws Exception {
        this.socketInfo = socketInfo;
        transmitterFacade = new TransmitterFacade();
        transmitter = transmitterFacade.getTransmitterByNickname(socketInfo.getTransmitterNickname());
        protocol = new SurGardProtocol();
        ProcessorInputHandlerSerialIO ih = new ProcessorInputHandlerSerialIO();
        // The protocol and the input handler refer to each other, so both setters must run before
        // any input is processed.
        protocol.setInputHandler(ih);
        ih.setProtocol(protocol);
        ih.setTo(socketInfo.getTo());
        receptor = new SurGardReceptor();
        receptor.setType(Enumeration.ReceptorType.SURGARD);
        receptor.setPort(transmitter.getPort());
        receptor.setCompanies(transmitter.getCompanies());
        receptor.setAllCompanies(transmitter.isAllCompanies());
        receptor.setName(transmitter.getNickname());
        protocol.setReceptor(receptor);
    }

    @Override
    public Socket getSocket() {
        return this.socketInfo.getSocket();
    }

    @Override
    public String getTransmitterNickname() {
        return this.socketInfo.getTransmitterNickname();
    }

    @Override
    public void run() {
        try {
            LOGGER.info("Connection opened: " + getSocket());
            // If this status update throws, the loop never runs and the outer catch tries to set
            // the status to disconnected instead.
            transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.CONECTED);
            while (open) {
                try {
                    byte[] data = readInput();
                    if (data.length > 0) {
                        processInput(data);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                    open = false;
                }
            }
            LOGGER.info("Connection closed: " + getSocket());
            transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.DISCONNECTED);
        } catch (Exception e) {
            LOGGER.error(LogUtils.getExceptionMessage(e));
            if (transmitter != null) {
                // A failure here is logged and swallowed, so the listener removal below still
                // happens.
                try {
                    if (transmitter.getId() != null) {
                        transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.DISCONNECTED);
                    }
                } catch (Exception ex) {
                    LOGGER.error(LogUtils.getExceptionMessage(ex));
                }
            }

        }
        // Deregisters this receptor from the listener after either the normal or the failing path.
        if (transmitter != null) {
            this.socketInfo.getSocketListener().removeSocketReceptor(this);
        }
    }

    /**
     * Blocks on a single-byte read until data arrives; -1 means the peer closed, so the method
     * clears open and returns an empty array, which run skips. It then reads chunks while each one
     * fills the 1024-byte buffer. Example: a first byte plus a full chunk of 1024 plus 300 more
     * gives 1 + 1024 + 300 = 1325 bytes returned.
     */
    public byte[] readInput() throws IOException {

        byte[] buffer = new byte[1024];
        int c = getSocket().getInputStream().read();
        if (c == -1) {
            open = false;
            return new byte[0];
        }
        int numBytesRead = getSocket().getInputStream().read(buffer);
        List<byte[]> bytes = new ArrayList<>();
        bytes.add(new byte[]{(byte) c});
        while (numBytesRead == buffer.length) {
            // The buffer is reused by the next read, so each full chunk is stored as a copy.
            bytes.add(buffer.clone());
            numBytesRead = getSocket().getInputStream().read(buffer);
        }
        // If the stream ends right after full chunks, the bytes already read are still returned,
        // but open is cleared so the loop stops.
        if (numBytesRead > -1) {
            byte[] rest = new byte[numBytesRead];
            System.arraycopy(buffer, 0, rest, 0, numBytesRead);
            bytes.add(rest);
        } else {
            open = false;
        }
        // Joins the first byte and all chunks in arrival order into one array.
        byte[] finalRead = new byte[0];
        for (byte[] b : bytes) {
            finalRead = ArrayUtils.addAll(finalRead, b);
        }
        if (finalRead.length > 0) {
            LOGGER.debug("Received in Surgard Server:Socket= " + getSocket() + " " + ArrayUtils.toString(finalRead));
        }
        return finalRead;
    }

    /**
     * Decodes the bytes with the platform default charset. The reply from getRS() is written once
     * per chunk, after the handler returns; if the handler throws, no reply is sent.
     */
    private void processInput(byte[] data) throws Exception {
        protocol.getInputHandler().processInput(new String(data), transmitter);
        getSocket().getOutputStream().write(receptor.getRS());       
    }
}
