/*
 * Base for receiver-side handlers that feed raw text to a Protocol; subclasses supply the
 * receptor, port control, failure flags and replication control.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;

public abstract class InputHandler {

    // ========================================================================

    public static final String DO_NOT_SEND_ACK_KEY = "kcadnestonod";

    /**
     * System property key read by BoschProtocol; the value "true" forces type '1' lines into 4x2
     * conversion.
     */
    public static final String BOSCH_MODEM_III_A2_TO_4X2 = "boschModemIIIa2To4X2";

    // ========================================================================

    private Protocol protocol;

    // ========================================================================

    public abstract void processInput(String strData, Transmitter transmitterInfo);

    // ========================================================================

    public Protocol getProtocol() {
	return this.protocol;
    }

    public void setProtocol(Protocol protocol) {
	this.protocol = protocol;

	// Links the protocol back to this handler, so its getInputHandler, used by
	// BoschProtocol.isProcessor, returns this object; passing null clears only this side and
	// leaves the old protocol's back-reference.
	if (protocol != null) protocol.setInputHandler(this);
    }

    // ========================================================================

    public abstract Receptor getReceptor();

    public abstract void closePort();

    public abstract void setKeepAliveFailed(boolean keepAliveFailed);

    public abstract void setEventReceptionFailed(boolean eventReceptionFailed);

    public abstract void stopReplication();

    public abstract void startReplication();

    // ========================================================================

    public boolean isKeepAliveFailed() {
	return false;
    }

}
