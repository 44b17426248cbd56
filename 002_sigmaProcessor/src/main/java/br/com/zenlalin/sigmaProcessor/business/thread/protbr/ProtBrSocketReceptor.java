/*
 * Ties one transmitter to up to two ProtBR connections: client A on the main address and, when the
 * transmitter has redundancy, client B on the redundant one. Both threads get an InfoSocket
 * holding the same transmitter, UI accessor, protocol instance and this receptor. Messages from
 * either path therefore share one synchronized parser and duplicate filter. init starts the
 * threads and disconnect closes their sockets. When a thread stops, it calls back
 * checkIfThereIsAActiveConnection to decide whether the transmitter as a whole is down.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.protbr;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ProtBrSocketReceptor implements SocketReceptionable {
    
    static Logger logger = Logger.getLogger(LogUtils.class);
    
    private ProtBrSocketThread clientA;
    private ProtBrSocketThread clientB;
    
    private Transmitter transmitter;

    private TOUpdateInterface interfaceAcessor;
    
    private ProtBrProtocol protocol;    
    
    private TransmitterFacade transmitterFacade;

    /**
     * No connection is made here; sockets are opened only when init starts the threads.
     */
    public ProtBrSocketReceptor(SocketListener socketListener) throws UnknownHostException, IOException {

        this.transmitter = socketListener.getTransmitter();
        this.interfaceAcessor = socketListener.getToUpdateInterface();       
        this.transmitterFacade = new TransmitterFacade();

        protocol = new ProtBrProtocol();
        clientA = new ProtBrSocketThread(getInfoClientA());
        InfoSocket infoClientB =  getInfoClientB();
        if(infoClientB != null) {
            clientB = new ProtBrSocketThread(infoClientB);
        }
    }

    public boolean hasConnection() {
        // A thread's socket is assigned only after a successful connect, so this is true once
        // either path has connected.
        return clientA.getSocket() != null || (clientB != null && clientB.getSocket() != null);
    }

    public void init() {
        clientA.start();
        if (clientB != null) {
            clientB.start();
        }
    }

    public void disconnect() throws IOException {

        clientA.disconnect();
        if (clientB != null) {
            clientB.disconnect();
        }
    }

    private InfoSocket getInfoClientA() {

        InfoSocket info = getSocketsCommonInfo();
        info.setIp(transmitter.getIp());
        info.setPort(Integer.valueOf(transmitter.getPort()));
        return info;
    }

    private InfoSocket getInfoClientB() {

        // Stays null without redundancy, which tells the constructor to leave clientB unset.
        InfoSocket info = null;
        if(transmitter.hasRedundancy()) {
            info = getSocketsCommonInfo();
            info.setIp(transmitter.getIpRedundancia());
            info.setPort(Integer.valueOf(transmitter.getPortaRedundancia()));
        }
        return info;
    }

    /**
     * Each call builds a new InfoSocket, so A and B differ only in ip and port.
     */
    private InfoSocket getSocketsCommonInfo() {

        InfoSocket info = new InfoSocket();
        info.setTransmitter(transmitter);
        info.setInterfaceAcessor(interfaceAcessor);
        info.setProtocol(this.protocol);
        info.setReceptor(this);
        return info;
    }

    @Override
    public Socket getSocket() {
        // Builds a fresh SocketPair on every call. Either side may be null when its thread has not
        // connected or does not exist.
        return new SocketPair(getSocketClientA(), getSocketClientB());
    }

    private ProtBrClientSocket getSocketClientA() {
        return clientA != null ? clientA.getSocket() : null;
    }

    private ProtBrClientSocket getSocketClientB() {
        return clientB != null ? clientB.getSocket() : null;
    }

    @Override
    public String getTransmitterNickname() {
        return this.transmitter.getNickname();
    }
    
    /**
     * Checa se há conexão ativa. Se não desconecta o transmissor e altera o status para DISCONECTED para que a interface atualize esta informação)
     */
    void checkIfThereIsAActiveConnection() {
        SocketPair socketPair = (SocketPair) getSocket();
        
        // Called from the run method of whichever thread stopped. The transmitter is disconnected
        // and marked DISCONNECTED only when the pair is not active.
        if (!socketPair.isActive()) {
            try {
                transmitterFacade.disconnectTransmitter(transmitter);
                transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.DISCONNECTED);                
            } catch (Exception ex) {
                logger.error("ProtBrSocketReceptor.checkIfThereIsAActiveConnection: " + LogUtils.getExceptionMessage(ex));
            }
        }
    }
}
