/*
 * Pairs a receptor with a replication target address, connected time and sent-event count. It
 * reports the live connection state by looking up the active TCPIPReplicationThread registered
 * under the receptor's port.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.TCPIPReplicationThread;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;

public class Replication {

    private Receptor receptor;
    private String   toAdress;
    /**
     * Raw long, formatted only on demand by getConnectedTimeFormatted.
     */
    private long     connectedTime;
    private long     sentEvents;

    public String getToAdress() {
        return toAdress;
    }

    public void setToAdress(String toAdress) {
        this.toAdress = toAdress;
    }

    /**
     * Returns 0 when no active thread exists for the port, 1 when the thread is connected, and 2
     * when it exists but is not connected. The receptor must be set, since its port is read first.
     */
    public int getConnectionStatus() {
        int status = 0;
        String port = this.getReceptor().getPort();
        if (TCPIPReplicationThread.getActiveThread(port) != null) {
            TCPIPReplicationThread thread = TCPIPReplicationThread.getActiveThread(port);
            if (thread != null) {
                if (thread.isConnected()) {
                    status = 1;
                } else {
                    status = 2;
                }
            }
        }
        return status;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public long getSentEvents() {
        return sentEvents;
    }

    public void setSentEvents(long sentEvents) {
        this.sentEvents = sentEvents;
    }

    /**
     * Connected time rendered through DateUtils.longToTimeFormat.
     */
    public String getConnectedTimeFormatted() {
        return DateUtils.longToTimeFormat(this.getConnectedTime());
    }

    public Receptor getReceptor() {
        return receptor;
    }

    public void setReceptor(Receptor receptor) {
        this.receptor = receptor;
    }

}
