/*
 * Connects to a SurGard-style transmitter over TCP in the constructor, falling back to the
 * transmitter's redundancy IP and port if the first connection fails, and reports status and
 * messages through the transmitter facade and the update interface. Once started, run reads the
 * socket in 10-byte chunks until a short read or a chunk ending in the receptor's FN byte, joins
 * the chunks into one array, and passes it as a String to the protocol's input handler. It then
 * writes the receptor's RS value back. When run ends for any reason, the socket listener is
 * stopped and the transmitter is marked disconnected.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class NanocommSurGardSocketReceptor
    extends Thread
    implements SocketReceptionable {

    /**
     * Static logger named after LogUtils and shared by every instance.
     */
    static Logger logger = Logger.getLogger(LogUtils.class);

    /**
     * Loop flag for run; set true only after the constructor's setup and cleared by parar.
     */
    private boolean ativa;
    /**
     * Stays null when both the primary and the redundancy connection fail, so run skips its loop
     * and goes straight to its finally block.
     */
    private Socket socket;
    private TOUpdateInterface to;
    private Transmitter transmitter;
    private SurGardProtocol protocol;
    private SurGardReceptor receptor;
    private SocketListener socketListener;
    private TransmitterFacade transmitterFacade;

    /**
     * IOExceptions from connecting are caught here, so construction still completes; getSocket
     * then returns null if no connection was made.
     */
    public NanocommSurGardSocketReceptor(final Transmitter t, final TOUpdateInterface to,
                                         final SocketListener sl) {

        try {
            transmitterFacade = new TransmitterFacade();
            socketListener = sl;

            protocol = new SurGardProtocol();
            // The protocol and the input handler reference each other, and the handler gets the
            // update interface for its messages.
            ProcessorInputHandlerSerialIO ih = new ProcessorInputHandlerSerialIO();
            protocol.setInputHandler(ih);
            ih.setProtocol(protocol);
            ih.setTo(to);

            // The receptor copies the transmitter's port, companies and nickname; its port is set
            // again after a switch to the redundancy route.
            receptor = new SurGardReceptor();
            receptor.setType(Enumeration.ReceptorType.SURGARD);
            receptor.setPort(t.getPort());
            receptor.setCompanies(t.getCompanies());
            receptor.setAllCompanies(t.isAllCompanies());
            receptor.setName(t.getNickname());

            protocol.setReceptor(receptor);
            this.to = to;
            transmitter = t;
            ativa = true;

            String msg = I18NUtils.getString(I18N_A_M.CONNECTING_TO_THE_TRANSMITTER_IP_PORT,
                                             new Object[] { t.getNickname(), t.getIp(), t.getPort() });
            addMessage(msg);
            logger.info(msg);

            // conecta
            socket = new Socket(t.getIp(), new Integer(t.getPort()).intValue());
            // Once the socket is open, looks up the stored record and raises a keep-alive restoral
            // event if a keep-alive failure date is recorded; this happens before the status is
            // written as connected.
            checkKeepAliveRestoral();
            setStatus(Enumeration.TransmitterStatus.CONECTED);
            msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_SUCCESSFULLY_CONNECTED,
                                      new Object[] { transmitter.getNickname() });
            addMessage(msg);
            logger.info(msg);

        } catch (IOException ex) {

            logger.error("NanocommSurGardSocketReceptor: Não foi possível conectar ao transmissor  " +
                         t.getNickname() + " em " + t.getIp() + ":" + t.getPort() + ": " +
                         LogUtils.getExceptionMessage(ex));
            addMessage(
                       I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT,
                                           new Object[] { t.getNickname(), t.getIp(), t.getPort() }));

            // tenta a redundância
            if (transmitter.getIpRedundancia() != null) {

                // transmitter was assigned t before the connect attempt, so this overwrites the
                // caller's Transmitter and the t.getIp() below reads the redundancy address. The
                // port is replaced only when a redundancy port exists; otherwise the primary port
                // is reused.
                transmitter.setIp(transmitter.getIpRedundancia()); // muda a rota para
                                                                   // o
                                                                   // transmissor thread

                if (transmitter.getPortaRedundancia() != null) {
                    transmitter.setPort(transmitter.getPortaRedundancia()); // muda a
                                                                            // porta
                                                                            // para o
                                                                            // transmissor
                                                                            // thread
                }

                try {
                    socket = new Socket(t.getIp(), new Integer(t.getPort()).intValue());
                    // Keeps the receptor's port in step with the port actually connected.
                    receptor.setPort(t.getPort());
                    checkKeepAliveRestoral();
                    setStatus(Enumeration.TransmitterStatus.CONECTED);

                    String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_REDUNDANCY_SUCCESSFULLY_CONNECTED,
                                                     new Object[] { t.getNickname() });
                    addMessage(msg);
                    logger.info(msg);

                    // On the redundancy route the connection is time-limited: CloseSocket closes
                    // it after 250 seconds, which makes the pending read in run fail and ends the
                    // thread through its finally block.
                    new CloseSocket().start();

                } catch (Exception e) {

                    // Catches any Exception, not only IOException, so a failed redundancy attempt
                    // leaves socket null without aborting construction.
                    logger.error("NanocommSurGardSocketReceptor: Não foi possível conectar ao transmissor (redundância) " +
                                 t.getNickname() +
                                 " em " +
                                 t.getIpRedundancia() +
                                 ":" +
                                 t.getPortaRedundancia() +
                                 ": " +
                                 LogUtils.getExceptionMessage(e));

                    addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_TRANSMITTER_REDUNDANCY_IP_PORT,
                                                   new Object[] { t.getNickname(),
                                                                 t.getIpRedundancia(),
                                                                 t.getPortaRedundancia() }));
                }

            }

        }

    }

    /**
     * Clearing the flag stops the loop between blocks, and closing the socket makes a read blocked
     * in run throw, so the thread ends in either state.
     */
    public void parar()
        throws Exception {
        ativa = false;
        socket.close();
    }

    public Socket getSocket() {
        return socket;
    }

    public String getTransmitterNickname() {
        return transmitter.getNickname();
    }

    /**
     * Each pass of the outer loop handles one block: read, join, hand to the protocol, then reply.
     */
    public void run() {

        try {

            // spin loop para continuar a comunicação
            while (ativa && socket != null) {

                // lê o sinal
                byte[] buffer = new byte[10];
                // numBytesRead holds only the count of the last read, which sizes the tail of the
                // joined array.
                int i, i2, numBytesRead = 0;
                ArrayList<byte[]> listBytes = new ArrayList<>();

                // Each chunk gets a fresh buffer, because the list keeps references to the arrays
                // and reusing one would overwrite earlier chunks.
                while (true) { // nesse caso admito esse
                               // loop infinito

                    buffer = new byte[10];

                    // A read may return fewer than 10 bytes, or -1 at end of stream.
                    numBytesRead = socket.getInputStream().read(buffer, 0, 10);

                    listBytes.add(buffer);

                    // Example: a 23-byte block arrives as reads of 10, 10 and 3 bytes; the third
                    // read is short, so three chunks are kept and numBytesRead is 3. A full
                    // 10-byte chunk whose last byte equals the receptor's FN also ends the block.
                    if ((numBytesRead < 10) || (buffer[9] == receptor.getFN())) {
                        // pára quando o numBytesRead for menor que 10
                        // ou quando o bloco terminar com o FN

                        break;
                    }

                }

                // Checked before sizing the array: with -1 and a single chunk, the length below
                // would be -1.
                if (numBytesRead <= -1) {
                    throw new IOException("Fechou Socket");
                }

                // Every chunk except the last is full, so the length is (chunks - 1) * 10 + last
                // count; for the example, 2 * 10 + 3 = 23.
                byte[] data = new byte[(listBytes.size() - 1) * 10 + numBytesRead];

                // copia todos os elementos do list
                for (i = 0; i < listBytes.size() - 1; i++) {
                    byte[] b = listBytes.get(i);
                    for (i2 = 0; i2 < b.length; i2++) {
                        data[i * 10 + i2] = b[i2];
                    }
                }

                // copia o último bloco
                byte[] b = listBytes.get(listBytes.size() - 1);
                for (i = 0; i < numBytesRead; i++) {
                    data[(listBytes.size() - 1) * 10 + i] = b[i];
                }

                // The bytes are decoded with the platform default charset, and the transmitter
                // passed on may already point to the redundancy route.
                this.protocol.getInputHandler().processInput(new String(data), transmitter);

                // envia sinal
                socket.getOutputStream().write(receptor.getRS());
            }

        } catch (IOException e) {

            // This path covers the end-of-stream throw above and reads on a socket closed by parar
            // or CloseSocket.
            logger.error("SurGardSocketReceptor.run 1: " + LogUtils.getExceptionMessage(e));

        } catch (Exception e1) {

            logger.error("SurGardSocketReceptor.run 2: " + LogUtils.getExceptionMessage(e1));

        } finally {

            // Runs however the loop ends, including when socket was null and the loop never ran.
            socketListener.stopListening();
            setStatus(Enumeration.TransmitterStatus.DISCONNECTED);

            // The closing message is shown only when a connection had been made.
            if (socket != null) {
                to.addMessageTCPIPReception("Comunicação encerrada com o transmissor '" +
                                            transmitter.getNickname() + "'");
            }

        }

    }

    /**
     * Works on the stored record fetched by nickname, not the in-memory transmitter, and logs
     * errors without rethrowing so connection setup goes on.
     */
    private void checkKeepAliveRestoral() {

        try {

            Transmitter transmitter = transmitterFacade.getTransmitterByNickname(getTransmitterNickname());

            if (transmitter != null && transmitter.getDtKeepAliveFailure() != null) {
                generateKeepAliveRestoralEvent(transmitter);
            }

        } catch (Exception e) {
            logger.error("SurGardSocketReceptor.checkKeepAliveRestoral" +
                                                 LogUtils.getExceptionMessage(e));
        }

    }

    /**
     * The facade borrowed from the pool is returned in finally, even when generating or inserting
     * the event throws.
     */
    private void generateKeepAliveRestoralEvent(final Transmitter transmitter) {

        ReceptedDataFacade facade = null;

        try {

            facade = FacadePool.getInstance().borrowReceptedDataFacade();
            Event event = facade.generateTransmitterKeepAliveRestoralEvent(transmitter);

            // The event is stored against this connection's receptor.
            facade.insertReceptedDataSigmaDataBase(event, null, receptor);

        } catch (Exception e) {
            logger.error("SurGardSocketReceptor.generateKeepAliveRestoralEvent: " +
                                                 LogUtils.getExceptionMessage(e));
        } finally {
            FacadePool.getInstance().returnFacade(facade);
        }

    }

    /**
     * Errors are logged, not rethrown, so a database failure does not abort connection setup or
     * the shutdown in run. A CONECTED status also refreshes the last reception time.
     */
    private void setStatus(final Enumeration.TransmitterStatus status) {

        try {
            transmitterFacade.updateStatus(transmitter.getId(), status);
            if (status == Enumeration.TransmitterStatus.CONECTED) {
                transmitterFacade.updateLastReceptionTime(transmitter.getId());
            }
        } catch (Exception e) {
            logger.error("SurGardSocketReceptor 3: " + LogUtils.getExceptionMessage(e));
        }

    }

    /**
     * Returns null for null or empty input; otherwise it gives two uppercase hex digits per byte,
     * high nibble first. Example for 0xA5: masking gives 0xA0, which is negative as a byte, so the
     * unsigned shift on the promoted int leaves sign bits (0xFA after the cast). The 0x0F mask
     * leaves 10, giving "A", and the low nibble gives "5", so the result is "A5".
     */
    public static String convertByteArrayToHexString(byte[] in) {
        byte ch = 0x00;
        int i = 0;
        if (in == null || in.length <= 0) {
            return null;
        }

        String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C",
                           "D", "E", "F" };

        StringBuffer out = new StringBuffer(in.length * 2);

        while (i < in.length) {
            // Take the high 4 bits
            ch = (byte) (in[i] & 0xF0);
            // Shift 4 positions toward right
            ch = (byte) (ch >>> 4);
            // Clear any sign-extended bits
            ch = (byte) (ch & 0x0F);
            // Get the hexadecimal representation for the high nibble
            out.append(pseudo[(int) ch]);
            // Now the lower 4 bits
            ch = (byte) (in[i] & 0x0F);
            // Get the hexadecimal representation for the low nibble
            out.append(pseudo[(int) ch]);

            i++;
        }

        String rslt = new String(out);

        return rslt;
    }

    /**
     * Sends the text to the update interface's TCP/IP reception messages.
     */
    private void addMessage(String resposta) {
        to.addMessageTCPIPReception(resposta);
    }

    /**
     * As an inner class it reads the outer socket field when it wakes, so it closes whichever
     * socket is current at that moment.
     */
    class CloseSocket
        extends Thread {

        public void run() {
            try {
                // 250000 ms is 250 seconds; an interruption skips the close and is only logged.
                sleep(250000l);
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                logger.error("SurGardSocketReceptor.CloseSocket: " +
                                                     LogUtils.getExceptionMessage(e));
            }
        }

    }

}
