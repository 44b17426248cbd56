/*
 * A Socket that opens its TCP connection in the constructor and carries an active flag, set true
 * once connected and cleared by the reading thread when its loop ends.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.protbr;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ProtBrClientSocket extends Socket {
    private boolean active;

    public ProtBrClientSocket(String ip, int port) throws UnknownHostException, IOException { //NOPMD
        super(ip, port);
        setActive(true);
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

}
