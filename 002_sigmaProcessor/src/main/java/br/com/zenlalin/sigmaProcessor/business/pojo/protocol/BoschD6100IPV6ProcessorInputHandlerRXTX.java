/*
 * Buffers serial text from a Bosch D6100IPV6 receiver and takes one complete frame per pass. Each
 * frame is parsed by the receptor's protocol. Link-test frames refresh the keep-alive state, while
 * other events are completed, notified, stored and counted. Frames that cannot be parsed, or that
 * fail, go to refused events. Every frame is answered with an ACK, except after a CRC error, which
 * sends a NAK. The method is synchronized because the buffer is shared state between calls, and it
 * calls itself to drain any further buffered frames.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.protocols.utils.crc.InvalidCRCException;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.D6100IPV6Modem4Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.BoschD6100IPV6Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class BoschD6100IPV6ProcessorInputHandlerRXTX extends ProcessorInputHandlerRXTX {
	/**
	 * Holds unmatched text across calls, so a frame split over several reads is joined before
	 * matching.
	 */
	private String input = ""; // NOSONAR
	/**
	 * A frame is a newline, six hex characters, 'a' or a tab, eight digits, a bracketed body and a
	 * carriage return. Since '.' does not match line terminators, the body cannot span lines.
	 */
	private final Pattern pattern = Pattern.compile("\n[A-F0-9]{6}[a\t][0-9]{8}\\[.*\\]\r");

	public BoschD6100IPV6ProcessorInputHandlerRXTX(boolean startWithKeepAliveFailed) {
		super(startWithKeepAliveFailed);
	}

	@Override
	public synchronized void processInput(String dataRead, Transmitter to) {
		logPacket("Recebido", dataRead);

		input = input + dataRead;

		// Whitespace-only input counts as blank, and the buffer keeps it.
		if (StringUtils.isBlank(input)) {
			return;
		}

		String packet = null;
		ReceptedDataFacade rdf = null;
		ReceptorFacade rcf = null;

		try {
			// Borrowed before matching, and always returned to the pool in finally.
			rdf = FacadePool.getInstance().borrowReceptedDataFacade();

			Matcher matcher = pattern.matcher(input);
			// Only the first frame found is processed here; the text after it stays buffered.
			if (matcher.find()) {
				packet = matcher.group();

				// Any text before the frame is dropped along with it, and only the text after the
				// frame stays buffered.
				input = input.substring(matcher.end());
			}

			if (packet == null) {
				// No complete frame yet; finally returns the facade and skips the recursive drain
				// because packet is null.
				return;
			}
			logPacket("Processando", packet);

			BoschD6100IPV6Receptor receptor = (BoschD6100IPV6Receptor) getReceptor();
			Event event = getProtocol().getEventFromInput(packet);

			// The protocol found no known message type, so the frame is reported and stored as
			// refused but is still acknowledged.
			if (event == null) {
				String eventReceivedInMsg = I18NUtils.getString(I18N_A_M.EVENT_RECEIVED_IN);
				String eventRefusedUnknowFormatMsg = I18NUtils.getString(I18N_A_M.EVENT_REFUSED_UNKNOWN_FORMAT,
						new Object[] { StringEscapeUtils.escapeJava(packet) });
				getTo().addMessageReceptedData(String.format("%s %s = %s", eventReceivedInMsg, receptor.getPort(), eventRefusedUnknowFormatMsg));

				sendToRefusedEvents(rdf, packet, to);
				sendAck(packet);

				return;
			}

			// A link-test frame is treated as a keep-alive: the alarm state is restored, and the
			// receptor's last reception time is updated instead of an event being stored.
			if (event instanceof D6100IPV6Modem4Event && ((D6100IPV6Modem4Event) event).isLinkTest()) {
				treatKeepAliveRestoring();
				rcf = FacadePool.getInstance().borrowReceptorFacade();
				rcf.updateLastReceptionTime(getReceptor().getId(), false);

				getTo().addMessageReceptedData(I18NUtils.getString(I18N_A_M.KEEP_ALIVE_RECEIVED_IN, new Object[] { receptor.getPort() }));
			} else {
				Settings configuracoes = ProcessorSettingsThread.getProcessorSettings();
				// A missing account or partition is replaced by the values configured for error
				// reports before the event is stored.
				event.setIdCentral(event.getIdCentral() == null ? configuracoes.getIdCentralErrorReport() : event.getIdCentral());
				event.setPartition(event.getPartition() == null ? configuracoes.getPartitionErrorReport() : event.getPartition());

				logger.debug(String.format("Parsed event = %s", event));

				complementAcceptedEvent(event, packet, to);
				notificateAcceptedEvent(event, to);

				rdf.insertReceptedDataSigmaDataBase(event, null, receptor);
				treatEventReceptionFailureRestoring();
				SerialPortListener.incrementReceivedEventsCounter(receptor.getPort());
			}

			sendAck(packet);
		} catch (InvalidCRCException ice) {
			logger.warn(ice.getMessage());

			sendToRefusedEvents(rdf, packet, to);
			getTo().addMessageTCPIPReception(ice.getMessage());

			sendNak(packet);
		} catch (Exception e) {
			sendToRefusedEvents(rdf, packet, to);

			sendAck(packet);
		} finally {
			if (rdf != null) {
				FacadePool.getInstance().returnFacade(rdf);
			}
			if (rcf != null) {
				FacadePool.getInstance().returnFacade(rcf);
			}
			// Further complete frames left in the buffer are processed in turn.
			if (packet != null && pattern.matcher(input).find()) {
				processInput("", to);
			}
		}
	}

	@Override
	protected Event sendToRefusedEvents(ReceptedDataFacade rdf, String dataRead, Transmitter t) {
		// Escaping turns the frame's newline and carriage return into visible sequences before
		// storage.
		return super.sendToRefusedEvents(rdf, StringEscapeUtils.escapeJava(dataRead), t);
	}

	private void logPacket(String msg, String packet) {
		// Logs the frame both escaped and as raw byte values, so control characters can be seen.
		logger.debug(String.format("%s %s: %s = %s", msg, getReceptor().getPort(), StringEscapeUtils.escapeJava(packet), Arrays.toString(packet.getBytes())));
	}

	private void sendAck(String packet) {
		try {
			// Without an open port nothing is written, and the reply packet comes from the
			// receptor's protocol instance.
			if (getPort() != null) {
				BoschD6100IPV6Protocol protocol = (BoschD6100IPV6Protocol) getReceptor().getProtocolInstance();
				packet = protocol.getAck(packet);

				logPacket("Enviando ack", packet);
				getPort().getOutputStream().write(packet.getBytes());
			}
		} catch (Exception e) {
			logger.error("Protocol.sendAck: " + LogUtils.getExceptionMessage(e));
		}
	}

	private void sendNak(String packet) {
		try {
			// A NAK is built only for a non-blank packet longer than 14 characters.
			if (getPort() != null && StringUtils.isNotBlank(packet) && packet.length() > 14) {
				BoschD6100IPV6Protocol protocol = (BoschD6100IPV6Protocol) getReceptor().getProtocolInstance();
				packet = protocol.getNak(packet);

				logPacket("Enviando nak", packet);
				getPort().getOutputStream().write(packet.getBytes());
			}
		} catch (Exception e) {
			logger.error("Protocol.sendNak: " + LogUtils.getExceptionMessage(e));
		}
	}
}
