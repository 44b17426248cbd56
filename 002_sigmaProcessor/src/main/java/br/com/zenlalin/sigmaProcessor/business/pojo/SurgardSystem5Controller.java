/*
 * Starts two socket receivers for one Surgard System 5 transmitter on its own thread: first an
 * event receiver, then an image receiver. Each is first constructed on the primary connection. If
 * that throws, it is retried on the redundancy connection when one is configured. Each receiver
 * that gets created is named and started as its own thread, and stopAll stops whichever of them
 * exist.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SurGardSystemIIISocketClientReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.SurgardSystem5SocketImage;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.net.Socket;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.log4j.Logger;

public class SurgardSystem5Controller extends Thread {

    /**
     * Registered under the LogUtils class, so output lands in that logger's category.
     */
    private static final Logger logger = Logger.getLogger(LogUtils.class);

    private final Transmitter transmitter;
    private final TOUpdateInterface to;
    private final SocketListener listener;

    private SurgardSystem5SocketImage imageSocket;
    private SurGardSystemIIISocketClientReceptor eventSocket;

    public SurgardSystem5Controller(Transmitter transmitter, TOUpdateInterface to, SocketListener listener){
        this.transmitter = transmitter;
        this.to = to;
        this.listener = listener;
    }

    /**
     * Events must come first: the image thread's name embeds the event socket's address, and that
     * part is blank if no event socket was created.
     */
    @Override
    public void run() {
        this.initEventsSocket();
        this.initImagesSocket();
    }

    /**
     * The null checks let this run before run() has created either socket, or after one of them
     * failed to open.
     */
    public void stopAll() throws Exception {
        logger.info("Parando recebimento de eventos e imagens da Receptora System5: " + this.transmitter.getNickname());
        if (this.imageSocket != null){
            this.imageSocket.parar();
        }
        if (this.eventSocket != null){
            this.eventSocket.parar();
        }

    }


    private void initImagesSocket(){
        try{
            this.imageSocket = new SurgardSystem5SocketImage(this.to, this.listener,this.transmitter, false);
        }catch (Exception e) {
            try{
                // Redundancy is tried only when an IP and a positive image port are both set;
                // otherwise imageSocket stays null and no image thread starts.
                if (this.transmitter.getIpRedundancia() != null && this.transmitter.getRedundancyImagePort() > 0){
                    this.imageSocket = new SurgardSystem5SocketImage(this.to, this.listener,this.transmitter, true);
                }
            }catch (Exception ex) {
                logger.error("SurgardSystem5Controller: Não foi possivel iniciar a porta de imagens", e);
            }
        }

        if (this.imageSocket != null){
            this.imageSocket.setName(getRandomId() +"-"+ this.transmitter.getNickname() + "(Surgard System 5 Imagens)-"+ (this.eventSocket != null ? getSocketInfo(this.eventSocket.getSocket()) : ""));
            this.imageSocket.start();
        }

    }
    private void initEventsSocket(){
        // The transmitter is marked active before connecting. It is unmarked when the primary
        // attempt fails and either no redundancy is set or the redundancy attempt also throws.
        this.listener.addToActiveTransmitters(this.transmitter.getId());
        try{
            this.eventSocket = new SurGardSystemIIISocketClientReceptor(this.transmitter, this.to, listener, false);
        }catch (Exception e) {
            try{
                if (this.transmitter.getIpRedundancia() != null && this.transmitter.getPortaRedundancia() != null){
                    this.eventSocket = new SurGardSystemIIISocketClientReceptor(this.transmitter, this.to, listener, true);
                }else{
                    this.listener.removeFromActiveTransmitters(this.transmitter.getId());
                }
            }catch (Exception ex) {
                this.listener.removeFromActiveTransmitters(this.transmitter.getId());
            }
        }

        if (this.eventSocket != null){
            // Adds the receptor to the listener's socket receptor collection before the thread
            // starts.
            this.listener.getSocketReceptors().add(this.eventSocket);
            this.eventSocket.setName(getRandomId() +"-"+ this.transmitter.getNickname() + "(Surgard System 5)-"+ getSocketInfo(this.eventSocket.getSocket()));
            this.eventSocket.start();
        }
    }
    /**
     * Returns ten mixed letters and digits, such as k3P9zQ1aBc, used as a prefix in thread names.
     */
    private String getRandomId(){
        return RandomStringUtils.random(10, true, true);
    }

    /**
     * Joins the socket's remote host address and its local port with a colon.
     */
    private String getSocketInfo(Socket socket){
        return socket.getInetAddress().getHostAddress()+":"+socket.getLocalPort();
    }



}
