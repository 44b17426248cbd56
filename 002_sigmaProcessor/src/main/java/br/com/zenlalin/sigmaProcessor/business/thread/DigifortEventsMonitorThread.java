/*
 * Runs an endless loop that, while the `isIntegrateDigifort` setting is on, opens an event stream
 * from one `ServidorDigifort` through `DigifortFacade` and reads it line by line. Each payload
 * line is parsed into a `Response`, and any `ContactIdEvent` it carries is stored after the
 * client, auxiliary and phrase fields are filled from the `Zona` matched to the camera name. When
 * the stream ends or fails, the loop closes it, sleeps 60 s and reconnects. `lastEvent` survives
 * reconnections, and a synthetic `D000` event is inserted when it grows older than
 * `KEEP_ALIVE_INTERVAL`.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.DigifortFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.Response;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.parser.DigifortXmlResponseParser;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import com.thoughtworks.xstream.io.StreamException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Thread responsible for receiving the digifort events.
 */
public class DigifortEventsMonitorThread extends Thread {

	/**
	 * Header lines holding either of the first two markers are skipped by `isResponse`, while the
	 * boundary marker is only stripped from payload lines.
	 */
	private static final String CONTENT_TYPE = "Content-Type: text/xml";
	private static final String CONTENT_LENGTH = "Content-Length: ";
	private static final String DIGIFORT_BOUNDARY = "--DigifortBoundary";
	/**
	 * 120000 ms is two minutes, measured from the last parsed line and checked once after each
	 * connection attempt.
	 */
	private static final int KEEP_ALIVE_INTERVAL = 120000;
	private static final String DIGIFORT_COMMUNICATION_FAILURE_EVENT = "D004";
	private static final String DIGIFORT_COMMUNICATION_RESTORE_EVENT = "D033";

	/**
	 * The logger uses the `LogUtils` category rather than this class, so its output lands with the
	 * other `LogUtils`-based logs.
	 */
	static Logger logger = Logger.getLogger(LogUtils.class);

	ReceptedDataFacade receptedDataFacade;
	/**
	 * Not set by the constructor: `run` creates a new facade on every connection attempt.
	 */
	DigifortFacade digifortFacade;
	DigifortXmlResponseParser parser;
	ServidorDigifort servidorDigifort;

	/**
	 * Creates a new thread to receive the digifort events from an specific digifort server.
	 * 
	 * @param servidorDigifort
	 *            The digifort server.
	 */
	public DigifortEventsMonitorThread(ServidorDigifort servidorDigifort) {
		super();
		this.servidorDigifort = servidorDigifort;
		parser = new DigifortXmlResponseParser();
		receptedDataFacade = new ReceptedDataFacade();
		// Every instance gets the same name, so threads for different servers cannot be told apart
		// by name.
		setName(getClass().getName());
	}

	@Override
	public void run() {
		InputStream is = null;

		// Declared outside the loop so the keep-alive timer carries over across reconnect
		// attempts.
		long lastEvent = System.currentTimeMillis();

		while (true) {

			if (!isEventReceptionEnabled()) {
				waitToCheckEventReceptionConfiguration();
			} else {

				digifortFacade = new DigifortFacade();

				logger.info("Starting Digifort event reception... " + servidorDigifort.getIpInterno() + ":" + servidorDigifort.getPortaInterna());

				try {

					is = digifortFacade.getEventsMonitorStream(servidorDigifort);

					BufferedReader reader = new BufferedReader(new InputStreamReader(is));

					String line;
					// `readLine` blocks until a line arrives, and null (end of stream) drops into
					// the finally block, which then reconnects.
					while ((line = reader.readLine()) != null) {

						if (isResponse(line)) {

							try {

								// `replace` removes every occurrence of the boundary, so a payload
								// sharing a line with the boundary is kept.
								line = removeBoundary(line);

								// Encodes with the platform default charset and decodes those
								// bytes as UTF-8.
								line = new String(line.getBytes(), "UTF-8");
								logger.info("DEMT: Received - " + line);

								Response response = parser.parseResponse(line);

								// Null when the response carries no event; such lines still
								// refresh `lastEvent` below.
								ContactIdEvent ev = response.getContactIdEvent();

								if (ev != null) {

									Zona zona = digifortFacade.getZonaByCameraName(servidorDigifort.getId(), response.getCameraName());

									// Without a zone mapped to this camera on this server, the
									// event is logged and dropped.
									if (zona == null) {

										logger.info("Client not found for camera " + response.getCameraName() + " on server " + servidorDigifort.getDescription());

									} else {

										ev.setClientId(zona.getIdCustomer());
										ev.setAuxiliary(zona.getIdEvent());
										ev.setPhraseComplement(zona.getDigifortDescricaoCamera());

										// Only these two codes get the server's
										// `isFalhaComunicacaoPorCliente` flag copied onto the
										// event.
										if (ev.getEventCode().equals(DIGIFORT_COMMUNICATION_FAILURE_EVENT) || ev.getEventCode().equals(DIGIFORT_COMMUNICATION_RESTORE_EVENT)) {
											ev.setFalhaComunicacaoPorCliente(servidorDigifort.isFalhaComunicacaoPorCliente());
										}

										insertEvent(ev);

									}

								}

								// Refreshed for every parsed line, stored or not; a
								// `StreamException` skips this and only logs, and reading
								// continues with the next line.
								lastEvent = System.currentTimeMillis();

							} catch (StreamException e) {
								LogUtils.logException(e);
							}

						}

					}

				} catch (IOException | RuntimeException | UnsuccessfullHttpRequestException ex) {
					// Any of these ends the current connection; the finally block then runs
					// exactly as after a clean end of stream.
					LogUtils.logException(ex);
				} finally {

					logger.info("Finalizing Digifort event reception...");

					closeInputStream(is);
					// The check below runs after this 60 s sleep, so the sleep counts toward the
					// gap. Example: the last line arrives 70 s before the stream drops; after
					// sleeping, the gap is 130 s > 120 s, so one failure event is inserted and the
					// timer is reset.
					waitToRecoverFromError();

					if (keepAliveFailure(lastEvent)) {
						lastEvent = System.currentTimeMillis();
						generateKeepAliveFailure();
					}

				}

			}

		}

	}

	/**
	 * Re-read on every loop pass, so toggling the setting takes effect within about a minute.
	 */
	private boolean isEventReceptionEnabled() {
		return SigmaSettingsThread.getSigmaSettings().isIntegrateDigifort();
	}

	private void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException ex) {
				LogUtils.logException(ex);
			}
		}
	}

	/**
	 * An interrupt is only logged; the loop keeps running, so interrupting does not stop this
	 * thread.
	 */
	private void waitToRecoverFromError() {
		try {
			sleep(60000);
		} catch (InterruptedException ex) {
			LogUtils.logException(ex);
		}
	}

	private void waitToCheckEventReceptionConfiguration() {
		try {
			sleep(60000);
		} catch (InterruptedException ex) {
			LogUtils.logException(ex);
		}
	}

	/**
	 * Rejects blank lines and header lines; a line holding only the boundary passes and becomes
	 * empty after `removeBoundary`.
	 */
	private boolean isResponse(String line) {
		return line != null && !line.trim().isEmpty() && line.indexOf(CONTENT_LENGTH) == -1 && line.indexOf(CONTENT_TYPE) == -1;
	}

	private String removeBoundary(String line) {
		return line.replace(DIGIFORT_BOUNDARY, "");
	}

	private void insertEvent(ContactIdEvent ev) {
		try {
			// Any failure is logged and never escapes into the read loop, so one bad event does
			// not drop the connection.
			receptedDataFacade.insertReceptedDataSigmaDataBase(ev, null, null);
		} catch (Exception ex) {
			LogUtils.logException(ex);
		}
	}

	private boolean keepAliveFailure(long lastEvent) {
		return System.currentTimeMillis() - lastEvent > KEEP_ALIVE_INTERVAL;
	}

	/**
	 * Builds the event from the processor's error-report central and partition, the company code
	 * and the configured port, with fixed code, auxiliary and receptor fields; any exception, such
	 * as missing settings, is only logged.
	 */
	private void generateKeepAliveFailure() {
		try {

			ContactIdEvent event = new ContactIdEvent();

			Settings settings = ProcessorSettingsThread.getProcessorSettings();
			event.setIdCentral(settings.getIdCentralErrorReport());

			event.setIdCompany(settings.getCdEmpresa());
			event.setPartition(settings.getPartitionErrorReport());
			event.setEventCode("D000");
			event.setAuxiliary("000");
			event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
			event.setPort(SigmaSettingsThread.getSigmaSettings().getPortDigifort());
			event.setReceptorName("DIGIFORT");
			event.setReceptorType(Enumeration.ReceptorType.SURGARD);
			event.setReceptionType(Enumeration.ReceptionType.DIGIFORT);

			insertEvent(event);

		} catch (Exception ex) {
			LogUtils.logException(ex);

		}

	}

}
