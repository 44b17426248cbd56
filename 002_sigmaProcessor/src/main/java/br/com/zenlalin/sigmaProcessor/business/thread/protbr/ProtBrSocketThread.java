/*
 * Runs one ProtBR connection. It connects once, then repeatedly reads a '#'-terminated message,
 * hands it to the shared protocol and replies with the message's first field followed by SIGMA. An
 * IOException, including end of stream, ends the loop, while any other exception is logged and
 * reading continues. On exit the socket is marked inactive and the receptor re-checks the
 * transmitter's overall connection. There is no reconnect; a failed connect only notifies the UI.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.protbr;

import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ProtBrSocketThread extends Thread {

    static Logger logger = Logger.getLogger(LogUtils.class);
    
    public static final char TRAILER = '#';
    public static final String MSID = "SIGMA";

    private InfoSocket info;
    ProtBrClientSocket socket;
    private boolean active = true;
    
    TransmitterFacade transmitterFacade;

    public ProtBrSocketThread(InfoSocket info)
            throws UnknownHostException, IOException {

        this.info = info;
        transmitterFacade = new TransmitterFacade();
    }

    @Override
    public void run() {
        boolean connected = connect();

        while (active && connected) {
            try {
                String input = read();                
                logger.debug("Received from transmitter " + info.getTransmitterDescription() + ":" + input);
                // The reply goes out only if processing returns normally, so a message whose
                // storage failed is left unacknowledged.
                info.getProtocol().processInput(input, info);
                sendResponse(input);
             } catch (IOException ex) {
                logger.info("ProtBR Closing connection: " + ex.getMessage());
                active = false;
            } catch (Exception ex) {
                logger.error("ProtBrSocket.run " + LogUtils.getExceptionMessage(ex));
            }
        }

        // Skipped when connect failed, so a thread that never connected does not trigger the
        // disconnect check.
        if(socket != null) {
            socket.setActive(false);
            info.getReceptor().checkIfThereIsAActiveConnection();
        }
    }

    private boolean connect() {

        try {

            socket = new ProtBrClientSocket(info.getIp(), info.getPort());
            transmitterFacade.updateLastReceptionTime(info.getTransmitterId());
            UIAcessor.notifySuccessfulConnection(info);
            return true;

        } catch (Exception ex) {
            handleUnsuccefulConnection(ex);
            return false;
        }
    }

    private String read() throws IOException {

        StringBuilder sb = new StringBuilder();

        char c;
        while ((c = (char) socket.getInputStream().read()) != TRAILER) {
            if ((byte) c == -1) {
                throw new IOException("connection closed");
            }
            sb.append(c);
        }

        return sb.toString();
    }

    private void sendResponse(String input) throws IOException {

        String[] splited = input.split(ProtBrProtocol.SEPARATOR);
        // For example, an input starting 0001,... gives the reply 0001,SIGMA#.
        String response = splited[0] + ProtBrProtocol.SEPARATOR + MSID + TRAILER;

        logger.debug("ProtBR sending to transmitter " + info.getTransmitterDescription() +": " + response);
        socket.getOutputStream().write(response.getBytes("UTF8"));
    }

    public void disconnect() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    private void handleUnsuccefulConnection(Exception ex) {
        
        logger.error("PROTBR connect: " + LogUtils.getExceptionMessage(ex));
        UIAcessor.notifyUnsuccessfulConnection(info);        
    }

    public ProtBrClientSocket getSocket() {
        return socket;
    }
}
