/*
 * Turns each ProtBR message, already stripped of its '#' trailer, into a Contact ID event and
 * stores it. processInput splits the message on commas. A message without exactly eight fields
 * goes to the refused-events path through a lazily built SurGard input handler. A valid one is
 * mapped field by field into an event and stored unless the same raw text was seen recently; then
 * the last reception time is updated, the UI is notified and a keep-alive restoral check runs. The
 * recent-message list is static, so every instance shares it, and all access to it goes through
 * static synchronized methods.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.protbr;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProtBrProtocol {
    static Logger logger = Logger.getLogger(LogUtils.class);

    /**
     * Raw text of recently stored messages in arrival order, oldest first, capped at
     * DUPLICATION_CHECK_LIST_SIZE entries.
     */
    static List<String> lastMessages = new ArrayList<String>();

    public static final int DUPLICATION_CHECK_LIST_SIZE = 1000;

    public static final String SEPARATOR = ",";
    public static final int CENTRAL_SIZE = 6;
    public static final int EVENT_CODE_SIZE = 50;
    public static final int AUXILIARY_SIZE = 4;
    public static final int PARTITION_SIZE = 3;
    public static final int PARTITION_IDENTIFIER_SIZE = 50;
    public static final int FIELDS_NUMBER = 8;
    public static final String DEFAULT_PARTITION = "01";
    /**
     * Built without a protocol; handleTrash attaches one the first time a refused message arrives.
     */
    private ProcessorInputHandlerSerialIO ih = new ProcessorInputHandlerSerialIO();
    TransmitterFacade transmitterFacade;
    ReceptedDataFacade receptedDataFacade = new ReceptedDataFacade();

    public ProtBrProtocol() {
        transmitterFacade = new TransmitterFacade();
    }

    /**
     * Synchronized because the receptor shares one instance between its A and B threads.
     * Exceptions from storing the event propagate, so the calling thread skips the acknowledgment
     * for that message.
     */
    public synchronized void processInput(String input, InfoSocket info)
            throws Exception {

        String[] splitedInput = input.split(SEPARATOR);

        // A valid message has fields 0 to 7. Fields 1 and 3 are never read, and field 0 is only
        // echoed back in the reply.
        if (splitedInput.length != FIELDS_NUMBER) {
            handleTrash(input, info);
        } else {
            Event event = getEvent(splitedInput, info);
            insertEvent(input, event, info);
            transmitterFacade.updateLastReceptionTime(info.getTransmitterId());
            UIAcessor.notifyInterfaceWithEvent(info, event);
            checkKeepAliveRestoral(info);
            
        }
    }

    private void handleTrash(String data, InfoSocket info) {

        // Done once per instance: the receptor's port and name come from the transmitter of the
        // first refused message.
        if (ih.getProtocol() == null) {
            SurGardProtocol protocol = new SurGardProtocol();
            protocol.setInputHandler(ih);
            ih.setProtocol(protocol);
            SurGardReceptor receptor = new SurGardReceptor();
            receptor.setType(Enumeration.ReceptorType.SURGARD);
            receptor.setPort(info.getTransmitter().getPort());
            receptor.setName(info.getTransmitterNickName());
            protocol.setReceptor(receptor);
        }
        // sendToRefusedEvents also counts the refused message for the transmitter.
        ih.sendToRefusedEvents(receptedDataFacade, data,
                info.getTransmitter(),
                Enumeration.ReceptionType.TCPIP_RECEPTION);
        UIAcessor.notifyInterfaceWithUnknownEvent(info, data);
    }

    private Event getEvent(String[] splitedInput, InfoSocket info) {

        Event event = new ContactIdEvent();
        event.setIdCentral(getCentralCode(splitedInput[2]));
        event.setEventCode(getEventCode(splitedInput));
        // Branches on the second character of the event code, so a one-character code throws
        // StringIndexOutOfBoundsException. With '9', field 6 becomes the partition identifier, the
        // partition is forced to 01 and the account is cleared. With '8', the account is rebuilt
        // from field 2 in hex, e.g. 255 becomes ff.
        if (event.getEventCode().charAt(1) == '9') {
            event.setPartitionIdentifier(getPartitionIdentifier(splitedInput[6]));
            event.setPartition(DEFAULT_PARTITION);
            event.setIdCentral(null);
        } else {
            if (event.getEventCode().charAt(1) == '8') {
            	event.setIdCentral(getCentralCode(toHex(splitedInput[2])));
            }
            event.setPartition(splitedInput[6]);
        }
        event.setAuxiliary(getAuxiliary(splitedInput[7]));
        event.setIdCompany(info.getCompanyId());
        event.setPort(info.getPort());
        event.setReceptorType(Enumeration.ReceptorType.SURGARD);
        event.setReceptionType(Enumeration.ReceptionType.TCPIP_RECEPTION);
        event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
        event.setIdTransmitter(info.getTransmitterId());
        event.setReceptorName(info.getTransmitterNickName());
        event.setReceptorId(info.getTransmitterId());
        event.setReceptorTable(ReceptorTable.TCPIP);
        return event;
    }

    private String getEventCode(String[] splitedInput)
            throws NumberFormatException {

        // Field 4 is kept as text, and field 5 is parsed as decimal and appended in lowercase hex,
        // e.g. fields 1 and 130 give 182. A non-numeric field 5 throws NumberFormatException.
        String eventCode = splitedInput[4] + toHex(splitedInput[5]);
        return cropIfExceedsLimit(eventCode, EVENT_CODE_SIZE);
    }

    private String getPartitionIdentifier(String partitionIdentifier) {
        return cropIfExceedsLimit(partitionIdentifier, PARTITION_IDENTIFIER_SIZE);
    }

    private String getCentralCode(String centralCode) {
        return cropIfExceedsLimit(centralCode, CENTRAL_SIZE);
    }

    private String getAuxiliary(String auxiliary) {
        return cropIfExceedsLimit(auxiliary, AUXILIARY_SIZE);
    }

    /**
     * Example: 1234567 with limit 6 gives 234567; a string no longer than the limit is returned as
     * is.
     */
    public String cropIfExceedsLimit(String toBeCroped, final int limit) {
        // Aqui pegamos a sobra dos dados que sobraram do lado esquerdo, pq será desconsiderado.
        if (toBeCroped.length() > limit) {
            return toBeCroped.substring(toBeCroped.length()
                    - limit, toBeCroped.length());
        } else {
            return toBeCroped;
        }
    }

    public void insertEvent(String input, Event event, InfoSocket info)
            throws Exception {
        try {
            // Duplicates are matched on the whole raw message. A repeat, such as one arriving over
            // the redundant connection, is neither stored nor counted, but the method still
            // returns normally.
            if (!checkDuplication(input)) {
                event.setReceptorId(info.getTransmitterId());
                event.setReceptorTable(ReceptorTable.TCPIP);
                receptedDataFacade.insertReceptedDataSigmaDataBase(event, null, null);
                SocketListener.incrementReceivedEventsCounter(info.getTransmitterId());
                // Added only after a successful insert, so a message whose insert failed is not
                // remembered.
                insertInDuplicationControlList(input);
            }
        } catch (Exception e) {
            logger.error("ProtBrSocketThread.insertEvent: " + LogUtils.getExceptionMessage(e));
            // Keeps a failed message out of the list, so a resend is stored instead of being
            // skipped as a duplicate.
            removeFromDuplicationControlList(input);
            throw e;
        }
    }

    static synchronized boolean checkDuplication(String message) {
        return lastMessages.contains(message);
    }

    private static synchronized void insertInDuplicationControlList(String message) {

        lastMessages.add(message);
        // Only unseen messages are added, so removing the value of the first entry drops exactly
        // the oldest one.
        if (lastMessages.size() > DUPLICATION_CHECK_LIST_SIZE) {
            lastMessages.remove(lastMessages.get(0));
        }
    }

    private static synchronized void removeFromDuplicationControlList(String input) {

        lastMessages.remove(input);
    }

    private String toHex(String decimal)
            throws NumberFormatException {

        // Integer.valueOf parses decimal text; negative values give two's-complement hex, e.g. -1
        // gives ffffffff.
        return Integer.toHexString(Integer.valueOf(decimal));
    }

    /**
     * Runs after every valid message. A non-null keep-alive failure date on the transmitter
     * triggers a restoral event, and errors are only logged, so they never reach processInput's
     * caller.
     */
    private void checkKeepAliveRestoral(InfoSocket info) {

        try {
            Transmitter t = transmitterFacade.getTransmitterByNickname(info.getTransmitterNickName());
            if (t != null && t.getDtKeepAliveFailure() != null) {
                generateKeepAliveRestoralEvent(info);
            }

        } catch (Exception e) {
            logger.error("ProtBR.checkKeepAliveRestoral" + LogUtils.getExceptionMessage(e));
        }

    }

    /**
     * Builds the restoral event through the facade and stores it like a received event; any
     * failure is logged and swallowed.
     */
    private void generateKeepAliveRestoralEvent(InfoSocket info) {

        try {
            Event event = receptedDataFacade.generateTransmitterKeepAliveRestoralEvent(info.getTransmitter());
            receptedDataFacade.insertReceptedDataSigmaDataBase(event, null, null);
        } catch (Exception e) {
            logger.error("NanomirSocketReceptor.generateKeepAliveRestoralEvent: " + LogUtils.getExceptionMessage(e));
        }
    }

}
