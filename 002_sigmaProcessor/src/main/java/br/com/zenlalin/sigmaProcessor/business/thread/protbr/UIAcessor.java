/*
 * Formats localized status lines for a ProtBR connection and pushes them to the TCP/IP reception
 * panel through the InfoSocket's interface accessor. Every notifier ends in addMessage.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.protbr;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.util.I18NUtils;

public class UIAcessor {

    private UIAcessor() {
        
    }

    public static void notifyInterfaceWithUnknownEvent(InfoSocket info,
            String data) {
        // Identifies the source by transmitter type rather than description, then appends the raw
        // refused text.
        String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_COLON) + " " + info.getTransmitter().getType();
        msg += " " + I18NUtils.getString(I18N_N_Z.UNKNOWN_FORMAT_COLON) + " " + data;
        addMessage(info, msg);
    }
    
    public static void notifyInterfaceWithEvent(InfoSocket info, Event event) {

        String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_COLON) + " " + info.getTransmitterDescription();
        // The account is left out when the event has no central id, as for codes whose second
        // character is 9.
        if (event.getIdCentral() != null) {
            msg += " " + I18NUtils.getString(I18N_A_M.ACCOUNT_COLON) + " " + event.getIdCentral();
        }
        msg += " " + I18NUtils.getString(I18N_A_M.EVENT_COLON) + " " + event.getEventCode();
        addMessage(info, msg);
    }

    public static void notifyUnsuccessfulConnection(InfoSocket info) {

        // Message arguments are nickname, ip and port, in that order.
        addMessage(info, I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT, new Object[]{info.getTransmitter().getNickname(), info.getIp(), info.getPort()}));
    }

    public static void notifySuccessfulConnection(InfoSocket info) {

        String msg = I18NUtils.getString(I18N_A_M.IDENTIFICATION_ACCEPTED_FOR_TRANSMITTER_IN_IP_PORT, new Object[]{info.getTransmitter().getNickname(), info.getIp(), info.getPort()});
        addMessage(info, msg);
    }

    private static void addMessage(InfoSocket info, String resposta) {
        info.getInterfaceAcessor().addMessageTCPIPReception(resposta);
    }

}
