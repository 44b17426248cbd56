/*
 * Turns raw text from an alarm receptor into stored events, either from the serial port or when
 * another caller passes text in along with a transmitter. serialEvent reads the available bytes
 * and passes them to processInput. processInput adds them to the input buffer, cuts complete
 * frames at the receptor's terminator, and parses each frame through the protocol. Accepted events
 * are stored and shown, unparseable frames go to refused events, and serial frames are
 * acknowledged on the port. Two failure flags are set from outside and cleared here when valid
 * traffic returns, which writes a restoring event. Facades are borrowed from FacadePool for each
 * call and returned in finally blocks.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.UnknownEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.AdemcoReceptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.business.thread.TCPIPReplicationThread;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;
import br.com.zenlalin.util.I18NUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Date;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ProcessorInputHandlerSerialIO extends InputHandler implements Runnable,
		SerialPortEventListener {

	/**
	 * The logger is named after LogUtils rather than this class, so its output is filed under that
	 * category.
	 */
	Logger								logger		= Logger.getLogger(LogUtils.class);
	SerialPort							port;
	private Thread						readThread;

	private SerialPortListener			listener;
	private TOUpdateInterface			to;

	boolean								active		= true;

	/**
	 * lastEvent holds the last frame handled, and a frame equal to it is not parsed again, though
	 * it is still acknowledged. input holds text not yet ended by a terminator and carries it over
	 * to the next processInput call.
	 */
	private String						lastEvent	= "", input = "";
	TCPIPReplicationThread				replicationThread;

	/**
	 * Set by the constructor or setter; treatKeepAliveRestoring clears it when a heartbeat or a
	 * valid event arrives.
	 */
	private boolean						keepAliveFailed;

	/**
	 * Set through setEventReceptionFailed; only an accepted event clears it, via
	 * treatEventReceptionFailureRestoring.
	 */
	private boolean						eventReceptionFailed;

	public ProcessorInputHandlerSerialIO() {
		super();
	}


	/**
	 * Passing true makes the first heartbeat or valid event produce a restoring event and message.
	 */
	public ProcessorInputHandlerSerialIO (boolean startWithKeepAliveFailed) {
		super();
		setKeepAliveFailed (startWithKeepAliveFailed);
	}


	/**
	 * serialEvent reads from spIn, which setPort fills; until then it is null.
	 */
	InputStream							spIn		= null;
	OutputStream						spOut		= null;


	public TOUpdateInterface getTo() {
		return to;
	}

	public void setTo(TOUpdateInterface to) {
		this.to = to;
	}

	public void initialize() {
		this.readThread = new Thread(this);
		this.readThread.start();
	}

	public SerialPort getPort() {
		return port;
	}

	/**
	 * If getting a stream throws, the exception is ignored and any stream not yet assigned keeps
	 * its previous value.
	 */
	public void setPort(SerialPort port) {
		this.port = port;
		try {
			spIn = port.getInputStream();
			spOut = port.getOutputStream();
		} catch (Exception e) {

		}
	}

	@Override
	public Receptor getReceptor() {
		return getProtocol().getReceptor();
	}

	/**
	 * Writes the receptor's keep-alive response character for heartbeats and its RS character
	 * otherwise. Nothing is sent when the system property "kcadnestonod" has any value or no port
	 * is set; write errors are logged, not thrown.
	 */
	public void sendAck(boolean keepAlive) {
		try {
			if (SystemPropertiesUtils.getProperties().getProperty(
					"kcadnestonod") == null && getPort() != null) {
				char rs = keepAlive ? getReceptor().getResponseKeepAlive()
						: getReceptor().getRS();
				logger.debug("enviando ack para a receptora: " + rs);
				getPort().getOutputStream().write(rs);
			}
		} catch (Exception e) {
			logger.error("Protocol.sendAck: "
					+ LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * Same gating as sendAck(boolean), but writes the given character; write(int) sends only its
	 * low 8 bits.
	 */
	public void sendAck(char c) {
		try {
			if (SystemPropertiesUtils.getProperties().getProperty(
					"kcadnestonod") == null && getPort() != null) {
				logger.debug("enviando start para a receptora: " + ((int)c));
				getPort().getOutputStream().write(c);
			}
		} catch (Exception e) {
			logger.error("Protocol.sendAck: "
					+ LogUtils.getExceptionMessage(e));
		}
	}

	private void stopListening() {
		active = false;
	}

	/**
	 * If any close step throws, finalizeComunication is skipped and only the PRPRO01 message is
	 * logged.
	 */
	public void closePort() {
		try {
			stopListening();
			if (getPort() != null) {
				getPort().disableReceiveFraming();
				getPort().getOutputStream().close();
				getPort().getInputStream().close();
				getPort().close();

			}
			finalizeComunication();
		} catch (Exception e) {
			logger.error("PRPRO01: " + e.getMessage());
		}

	}

	public SerialPortListener getListener() {
		return listener;
	}

	/**
	 * Marks the receptor INACTIVE, deactivates its port in SerialPortListener, stops replication
	 * and closes the port. Errors are ignored, but the facade is still returned in finally.
	 * Because stopReplication is synchronized on the same monitor, the two calls cannot
	 * interleave.
	 */
	public synchronized void finalizeComunication() {
		logger.info("Finalizando porta serial " + getReceptor().getPort());
		ReceptorFacade rFacade = null;
		try {
			rFacade = FacadePool.getInstance().borrowReceptorFacade();
			rFacade.updateReceptorStatus(getReceptor(),
					Enumeration.ReceptorStatus.INACTIVE);

			SerialPortListener.desactivatePort(getReceptor().getPort());

			stopReplication();

			port.close();
		} catch (Exception e) {
		} finally {
			FacadePool.getInstance().returnFacade(rFacade);
		}
	}

	public void setListener(SerialPortListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call may handle zero, one or many frames. Example with terminator T: input "ABTCD"
	 * yields frame "AB", and "CD" stays buffered until a later call brings its terminator.
	 */
	@Override
	public void processInput(String dataRead, Transmitter transmitter) {
		ReceptedDataFacade rdFacade = null;
		ReceptorFacade rFacade = null;
		TransmitterFacade tFacade = null;
		// Appending before the search lets a frame split across two serial reads be joined.
		input += dataRead;
		Event event = null;
		String f = "";
		try {
			if (input != null) {
				// Logs each byte as a signed decimal value followed by a space, using the platform
				// default charset.
				byte buf[] = input.getBytes();
				String aux = "";
				for (byte b : buf) {
					aux += b + " ";
				}

				String msgLog = "Dado recebido na porta "
						+ getReceptor().getPort();
				if (transmitter != null) {
					msgLog += "(" + transmitter.getNickname() + ")";
				}
				logger.debug(msgLog + ": " + aux);

				rdFacade = FacadePool.getInstance()
						.borrowReceptedDataFacade();

				rFacade = FacadePool.getInstance().borrowReceptorFacade();

				tFacade = FacadePool.getInstance().borrowTransmitterFacade();

				// The second terminator is searched only when the first is absent and the two
				// differ, so the first wins even if the second appears earlier.
				int position = input.indexOf(getReceptor().getFN());
				if (position == -1
						&& getReceptor().getFN() != getReceptor().getFN2())
					position = input.indexOf(getReceptor().getFN2());

				boolean falha = false;

				while (position > -1) {

					f = input.substring(0, position);

					logger.debug(msgLog + ": " + f);

					// Dropping position + 1 characters removes exactly one terminator character.
					input = input.substring(position + 1,
							input.length());

					// Ademco DISCARD_DX1 frames are skipped completely: no parsing, no
					// acknowledgement, and lastEvent is unchanged.
					if (!(getReceptor() instanceof AdemcoReceptor && f
							.equals(AdemcoReceptor.DISCARD_DX1))) {

						// Duplicates, heartbeats and frames containing either fixed marker skip
						// parsing but still reach the keep-alive check and acknowledgement below.
						if (!lastEvent.equals(f)
								&& f.indexOf(getReceptor().getHB()) == -1
								&& f.indexOf(getReceptor().getHB2()) == -1
								&& f.indexOf("[#0000|NYN") == -1
								&& f.indexOf("T 10 RCVB 55") == -1) {


							// A leading control character below ASCII 32 is stripped from Ademco
							// frames before parsing.
							if (getReceptor() instanceof AdemcoReceptor
									&& f.charAt(0) < 32)
								f = f.substring(1, f.length());

							// Only a "0p" after the first character trims the frame; at index 0
							// the frame is kept whole.
							int pos = f.indexOf("0p");
							if (pos > 0)
								f = f.substring(pos);

							// One frame may yield several events; the first comes from here and
							// the rest from the hasNextEvent loop below.
							event = getProtocol().getEventFromInput(f);

							falha = false;
							// An event counts only when it is non-null and has a non-blank code;
							// otherwise the frame is refused and falha makes the refusal message
							// appear below.
							if (event != null
									&& !StringUtils.isBlank(event
											.getEventCode())) {

								complementAcceptedEvent(event, f,
										transmitter);

								rdFacade.insertReceptedDataSigmaDataBase(
										event, null, getReceptor());

								notificateAcceptedEvent(event, transmitter);

								treatKeepAliveRestoring();
								treatEventReceptionFailureRestoring();

								// Serial receptions count against the port and TCP/IP receptions
								// against the transmitter id.
								if (transmitter == null)
									SerialPortListener
											.incrementReceivedEventsCounter(getReceptor()
													.getPort());
								else
									SocketListener
											.incrementReceivedEventsCounter(transmitter
													.getId());

								// Extra events from the same frame share its original data f but
								// do not repeat the restoring checks.
								while (getProtocol().hasNextEvent()) {

									event = getProtocol()
											.getNextEvent();

									complementAcceptedEvent(event, f,
											transmitter);

									rdFacade
											.insertReceptedDataSigmaDataBase(
													event, null,
													getReceptor());
									notificateAcceptedEvent(event,
											transmitter);

									if (transmitter == null)
										SerialPortListener
												.incrementReceivedEventsCounter(getReceptor()
														.getPort());
									else
										SocketListener
												.incrementReceivedEventsCounter(transmitter
														.getId());
								}
							} else {
								falha = true;
								event = sendToRefusedEvents(rdFacade, f,
										transmitter);
							}
						}

						// Checked on every frame, including duplicates, so repeated heartbeats
						// still refresh the last reception time.
						boolean keepAlive = f.indexOf(getReceptor()
								.getHB()) > -1
								|| f.indexOf(getReceptor().getHB2()) > -1;

						if (keepAlive) {
							treatKeepAliveRestoring();

							// Serial input updates the receptor's last reception time, TCP/IP
							// input updates the transmitter's.
							if (transmitter == null) {
								rFacade
										.updateLastReceptionTime(
												getReceptor().getId(), false);

								getTo()
										.addMessageReceptedData(
												I18NUtils
														.getString(
																I18N_A_M.KEEP_ALIVE_RECEIVED_IN,
																new Object[] { getReceptor()
																		.getPort() }));
							} else {
								tFacade
										.updateLastReceptionTime(transmitter
												.getId());

								getTo().addMessageTCPIPReception(
										I18NUtils
												.getString(
														I18N_A_M.KEEP_ALIVE_RECEIVED_IN_PORT,
														new Object[] { getReceptor()
																.getPort() }));
							}
						} else if (event != null && falha) {
							// event and falha are only reset when a frame is parsed, so for an
							// unparsed frame they keep the values from an earlier frame of the
							// same call.
							String msg = I18NUtils
									.getString(I18N_A_M.EVENT_RECEIVED_IN)
									+ getReceptor().getPort()
									+ " = ";
							msg += I18NUtils
									.getString(
											I18N_A_M.EVENT_REFUSED_UNKNOWN_FORMAT,
											new Object[] { event.getOriginalData() });

							if (transmitter == null)
								getTo().addMessageReceptedData(msg);
							else
								getTo().addMessageTCPIPReception(msg);
						}

						// Only serial input is acknowledged here; heartbeats get the keep-alive
						// response and other frames get RS.
						if (transmitter == null)
							sendAck(keepAlive);

						// Refused and heartbeat frames are also recorded, so an identical next
						// frame is not parsed.
						lastEvent = f;
					}

					// The terminator search is repeated on the remaining text; the loop ends when
					// no complete frame is left.
					position = input.indexOf(getReceptor().getFN());
					if (position == -1
							&& getReceptor().getFN() != getReceptor()
									.getFN2())
						position = input.indexOf(getReceptor().getFN2());
				}
			}
		} catch (ProtocolNotSupportedException e) {
			// An unsupported protocol refuses the current frame but still acknowledges with RS,
			// even for TCP/IP input. Text after it stays buffered for the next call.
			sendToRefusedEvents(rdFacade, f, transmitter);
			sendAck(false);
			logger.error(e.getMessage());
			if (transmitter == null)
				getTo().addMessageReceptedData(e.getMessage());
			else
				getTo().addMessageTCPIPReception(e.getMessage());
		} catch (Exception e) {
			// Other errors refuse the current frame without acknowledgement; if a facade was never
			// borrowed, sendToRefusedEvents does nothing and returns null.
			sendToRefusedEvents(rdFacade, f, transmitter);
			logger.error("ProcessorInputHandlerSerialIO: "
					+ LogUtils.getExceptionMessage(e));
		} finally {
			if (rdFacade != null) {
				FacadePool.getInstance().returnFacade(rdFacade);
			}
			if (rFacade != null) {
				FacadePool.getInstance().returnFacade(rFacade);
			}
			if (tFacade != null) {
				FacadePool.getInstance().returnFacade(tFacade);
			}
		}
	}

	/**
	 * The reception type is always SERIAL_RECEPTION, even when a transmitter is given.
	 */
	private Event sendToRefusedEvents(ReceptedDataFacade rdFacade, String f,
			Transmitter transmitter) {
		return sendToRefusedEvents(rdFacade, f, transmitter,
				Enumeration.ReceptionType.SERIAL_RECEPTION);
	}

	/**
	 * Stores the frame as an UnknownEvent with refusal motive GARBAGE, and also in the local
	 * database when TCP/IP replication is enabled, then counts it as refused. It returns null when
	 * rdFacade is null or any step throws.
	 */
	public Event sendToRefusedEvents(ReceptedDataFacade rdFacade, String f,
			Transmitter transmitter, Enumeration.ReceptionType receptionType) {

		try {
			if (rdFacade == null)
				return null;

			Event event = new UnknownEvent();
			event.setAcceptted(false);
			event.setOriginalData(f);
			// Refused events are stamped with the local clock, while accepted ones use the Sigma
			// settings time.
			event.setReceptionTime(new Date());
			event.setIdReceptor(getReceptor().getId());
			event.setReceptionType(receptionType);
			event.setReceptorType(getReceptor().getType());
			event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
			event.setReceptorName(getReceptor().getName());

			rdFacade.insertEventToRefusedEvents(event, Enumeration.RefusingMotive.GARBAGE);

			if (getReceptor().isActivateTCPIPReplication()) {
				rdFacade.insertReceptedDataLocalDataBase(event, getReceptor());
			}

			logger.info("Evento com formato desconhecido. Enviando para a lixeira: "
					+ f);

			if (transmitter == null)
				SerialPortListener
						.incrementRefusedEventsCounter(getReceptor().getPort());
			else
				SocketListener
						.incrementRefusedEventsCounter(transmitter.getId());

			return event;

		} catch (SQLException e) {
			logger.error("SGPRO05: " + e.getMessage());
			return null;
		} catch (Exception e) {
			logger.error("SGPRO06: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Builds "received in <port> (nickname) company: ids account: central partition: p event:
	 * code"; the company part appears only when the receptor does not serve all companies.
	 */
	private void notificateAcceptedEvent(Event event,
			Transmitter transmitter) {
		String msg = I18NUtils.getString(I18N_A_M.EVENT_RECEIVED_IN) + " "
				+ getReceptor().getPort();
		if (transmitter != null)
			msg += " (" + transmitter.getNickname() + ")";

		if (!getReceptor().isAllCompanies()) {
			msg += I18NUtils.getString(I18N_A_M.COMPANY_COLON)
					+ " "
					+ Utils.arrayToString(getReceptor().getCompaniesIds()
							.toArray()) + " ";
		}

		msg += I18NUtils.getString(I18N_A_M.ACCOUNT_COLON)
				+ event.getIdCentral() + " "
				+ I18NUtils.getString(I18N_N_Z.PARTITION_COLON) + " "
				+ event.getPartition() + " "
				+ I18NUtils.getString(I18N_A_M.EVENT_COLON)
				+ event.getEventCode();

		if (transmitter == null)
			getTo().addMessageReceptedData(msg);
		else
			getTo().addMessageTCPIPReception(msg);

	}

	/**
	 * TCP/IP events record the transmitter id both as transmitter and as receptor id, with table
	 * TCPIP; serial events use the receptor id and table SERIAL.
	 */
	public void complementAcceptedEvent (Event event, String f, Transmitter transmitter) {

		event.setAcceptted(true);
		event.setOriginalData(f);
		event.setReceptionTime(SigmaSettingsThread.getSigmaSettings()
				.getHoraAtual());
		event.setIdReceptor(getReceptor().getId());
		if (transmitter == null) {
			event.setReceptionType(Enumeration.ReceptionType.SERIAL_RECEPTION);
			event.setReceptorId(getReceptor().getId());
			event.setReceptorTable(ReceptorTable.SERIAL);
		} else {
			event.setReceptionType(Enumeration.ReceptionType.RECEPTOR_TCPIP_RECEPTION);
			event.setIdTransmitter(transmitter.getId());
			event.setReceptorId(transmitter.getId());
			event.setReceptorTable(ReceptorTable.TCPIP);
		}
		event.setReceptorName(getReceptor().getName());

		
	}

	/**
	 * Counts OUTPUT_BUFFER_EMPTY notifications received by serialEvent.
	 */
	int	emptyCnt	= 0;


	/**
	 * DATA_AVAILABLE drains the stream in reads of up to 1024 bytes, decoded with the platform
	 * charset, and passes each chunk to processInput at once. Other signal events are only
	 * printed.
	 */
	public void serialEvent(SerialPortEvent ev) {
		byte inBuf[] = new byte[ 1024 ];
		int avCnt, rdCnt;
		int evType = ev.getEventType();
		if (evType == SerialPortEvent.DATA_AVAILABLE) {
			try {
				while ((avCnt = spIn.available()) > 0) {
					rdCnt = spIn.read(inBuf, 0, Math.min(avCnt, inBuf.length));
					StringBuffer sb = new StringBuffer(rdCnt);
					sb.append(new String(inBuf, 0, rdCnt));
					processInput(sb.toString(), null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Error in JTermEventRcvr " + e);
			}
		} else if (evType == SerialPortEvent.CD) {
			System.out.println("CD =" + ev.getNewValue());
		} else if (evType == SerialPortEvent.DSR) {
			System.out.println("DSR =" + ev.getNewValue());
		} else if (evType == SerialPortEvent.CTS) {
			System.out.println("CTS =" + ev.getNewValue());
		} else if (evType == SerialPortEvent.RI) {
			System.out.println("RI =" + ev.getNewValue());
		} else if (evType == SerialPortEvent.BI) {
			System.out.println("BI");
		} else if (evType == SerialPortEvent.OUTPUT_BUFFER_EMPTY) {
			emptyCnt++;
		}

	}

	/**
	 * Writes a synthetic accepted Contact ID event with the given code to the settings'
	 * error-report account and partition. Its auxiliary is the receptor port number, its port is
	 * fixed at 19, its type is SURGARD, and it is inserted with no receptor. Errors are logged as
	 * PRPRO03 or PRPRO04, and the facade is returned in finally.
	 */
	public void generateRestoringEvent(Settings settings, String eventCode) {
		ReceptedDataFacade rdFacade = null;
		try {
			rdFacade = FacadePool.getInstance()
					.borrowReceptedDataFacade();
			Event event = new ContactIdEvent();
			event.setReceptionTime(new Date());
			event.setAuxiliary(getReceptor().getPortNumber());
			event.setPartition(settings.getPartitionErrorReport());
			event.setIdCentral(settings.getIdCentralErrorReport());
			event.setEventCode(eventCode);
			event.setReceptorType(Enumeration.ReceptorType.SURGARD);
			event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
			event.setAcceptted(true);
			event.setPort(19);

			event.setReceptorName(I18NUtils
					.getString(I18N_A_M.AUTOMATIC_GENERATION));

			event.setReceptorId(getReceptor().getId());
			event.setReceptorTable(ReceptorTable.SERIAL);

			event.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);

			rdFacade.insertReceptedDataSigmaDataBase(event, null, null);

			SerialPortListener.incrementGeneratedEventsCounter();

		} catch (SQLException e) {
			logger.error("PRPRO03: " + e.getMessage());
		} catch (Exception e) {
			logger.error("PRPRO04: " + e.getMessage());
		} finally {
			FacadePool.getInstance().returnFacade(rdFacade);
		}

	}

	@Override
	public void run() {

	}

	/**
	 * Interrupts the replication thread; if no thread is set, nothing happens.
	 */
	@Override
	public synchronized void stopReplication() {
		if (replicationThread != null) {
			replicationThread.interrupt();
			try {
				// The wait releases this monitor for up to 5 seconds. replicationThread is cleared only
				// if the wait is not interrupted.
				this.wait(5000);
				replicationThread = null;
			} catch (InterruptedException e) {
				logger.error("PRPRO07: " + e.getMessage());
			}
		}
	}

	/**
	 * Builds a replication thread with this receptor, the same update interface and the protocol,
	 * then starts it; stopReplication later interrupts it.
	 */
	@Override
	public synchronized void startReplication() {
		replicationThread = new TCPIPReplicationThread(getReceptor(), to,
				getProtocol());
		replicationThread.start();
	}

	public boolean isKeepAliveFailed () {
		return keepAliveFailed;
	}


	public final void setKeepAliveFailed (boolean keepAliveFailed) {
		this.keepAliveFailed = keepAliveFailed;
	}


	/**
	 * Acts only while keepAliveFailed is set: it writes one RXXA restoring event, posts a message,
	 * optionally starts a notification e-mail, and clears the flag. Example: with the flag true,
	 * the first heartbeat writes RXXA, and the next heartbeat finds the flag false and does
	 * nothing.
	 */
	private void treatKeepAliveRestoring() throws Exception {
		if (isKeepAliveFailed ()) {
			String message = I18NUtils.getString(I18N_N_Z.THE_RECEIVER_IN_PORT_RETURNED_TO_RECEIVE_EVENTS, new Object[] { getReceptor().getPort() });
			logger.info(message);

			Settings settings = ProcessorSettingsThread
					.getProcessorSettings();
			generateRestoringEvent(settings, "RXXA");

			getTo().addMessageKeepAlive(message);

			if (settings.isNotificateKeepAliveFailures()) {
				EMailUtils emailUtils = new EMailUtils (null, message, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR_THE_COMMUNICATION_WITH_SERIAL_PORTS_WAS_REESTABLISHED), null, null, null, null);
				emailUtils.start();
			}

			setKeepAliveFailed (false);
		}
	}


	/**
	 * Same sequence with code RXXC, triggered only by accepted events. The e-mail setting is
	 * shared with keep-alive failures.
	 */
	private void treatEventReceptionFailureRestoring() throws Exception {

		if (isEventReceptionFailed ()) {
			String message = I18NUtils.getString(I18N_N_Z.THE_RECEIVER_IN_PORT_RETURNED_TO_RECEIVE_EVENTS, new Object[] { getReceptor().getPort() });
			logger.info(message);

			Settings settings = ProcessorSettingsThread
					.getProcessorSettings();
			generateRestoringEvent(settings, "RXXC");

			getTo().addMessageKeepAlive(message);

			if (settings.isNotificateKeepAliveFailures()) {
				EMailUtils emailUtils = new EMailUtils (null, message, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR_THE_SERIAL_RECEIVER_RETURNED_TO_RECEIVE_VALID_EVENTS), null, null, null, null);
				emailUtils.start();
			}

			setEventReceptionFailed (false);
		}

	}


	public boolean isEventReceptionFailed() {
		return eventReceptionFailed;
	}


	/**
	 * Set from outside this class; cleared after a valid event writes the RXXC restoring event.
	 */
	@Override
	public void setEventReceptionFailed(boolean eventReceptionFailed) {
		this.eventReceptionFailed = eventReceptionFailed;
	}


}
