/*
 * Turns bytes from an alarm receiver on an RXTX serial port, or text handed in for a TCP
 * transmitter, into stored events. RXTX calls serialEvent when data arrives; it reads the bytes
 * and passes them to processInput. processInput adds them to a persistent buffer, cuts frames at
 * the receptor's terminator, parses each frame through the protocol, and stores accepted or
 * refused events through pooled facades. Serial frames are acknowledged afterwards. The keep-alive
 * and reception-failure flags are cleared by the next valid frame, which also produces a restoring
 * event. closePort and finalizeComunication mark the receptor inactive and stop the replication
 * thread.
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

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ProcessorInputHandlerRXTX extends InputHandler implements
		Runnable, SerialPortEventListener {

	/**
	 * Bound to the LogUtils class category, so all messages from this handler land under that
	 * logger name.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	SerialPort port;

	private Thread readThread;

	private SerialPortListener listener;

	private TOUpdateInterface to;

	/**
	 * Set to false by stopListening when closePort runs.
	 */
	boolean active = true;

	/**
	 * Raw text of the previous frame; an identical next frame is not parsed or stored again,
	 * though it is still acknowledged.
	 */
	private String lastEvent = "";

	/**
	 * Text received but not yet ended by a terminator; it carries over between calls so a frame
	 * split across two reads is joined.
	 */
	private String input = "";

	/**
	 * Created by startReplication and interrupted and cleared by stopReplication; both are
	 * synchronized on this handler.
	 */
	TCPIPReplicationThread replicationThread;

	/**
	 * Set by the constructor or by the setter. Cleared by treatKeepAliveRestoring once traffic
	 * resumes, after it emits the RXXA restoring event.
	 */
	private boolean keepAliveFailed;

	/**
	 * Cleared by treatEventReceptionFailureRestoring after the next accepted event, which also
	 * emits RXXC.
	 */
	private boolean eventReceptionFailed;

	/**
	 * Filled by setPort; the send and read methods below still fetch the streams from the port
	 * directly.
	 */
	InputStream spIn = null;
	OutputStream spOut = null;

	public ProcessorInputHandlerRXTX() {
	}

	/**
	 * Passing true makes the first accepted event or heartbeat generate the RXXA restoring event
	 * and its notifications.
	 */
	public ProcessorInputHandlerRXTX(boolean startWithKeepAliveFaled) {
		this.setKeepAliveFailed(startWithKeepAliveFaled);
	}

	public TOUpdateInterface getTo() {
		return to;
	}

	public void setTo(TOUpdateInterface to) {
		this.to = to;
	}

	/**
	 * The started thread runs run(), which is empty, so incoming data is handled only through
	 * serialEvent callbacks.
	 */
	public void initialize() {
		readThread = new Thread(this);
		readThread.start();
	}

	public SerialPort getPort() {
		return port;
	}

	/**
	 * If fetching the streams fails, the error is swallowed and spIn/spOut keep their earlier
	 * values.
	 */
	public void setPort(SerialPort port) {
		this.port = port;
		try {
			this.spIn = port.getInputStream();
			this.spOut = port.getOutputStream();
		} catch (Exception e) {
		}
	}

	@Override
	public Receptor getReceptor() {
		return getProtocol().getReceptor();
	}

	/**
	 * Writes a single character: the keep-alive reply for heartbeat frames, otherwise the
	 * receptor's RS character. Nothing is sent when the system property "kcadnestonod" is present
	 * with any value, or when no port is set. Write errors are logged and not rethrown.
	 */
	public void sendAck(boolean keepAlive) {
		try {
			if (SystemPropertiesUtils.getProperties().getProperty(
					"kcadnestonod") == null) {
				if (getPort() != null) {
					char rs = (char) 0;
					if (keepAlive) {
						rs = getReceptor().getResponseKeepAlive();
					} else {
						rs = getReceptor().getRS();
					}
					logger.debug("enviando ack para a receptora: " + (int) rs);
					getPort().getOutputStream().write(rs);
				}
			}
		} catch (Exception e) {
			logger.error("Protocol.sendAck: " + LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * Same guards as the boolean overload, but writes the given character unchanged.
	 */
	public void sendAck(char c) {
		try {
			if (SystemPropertiesUtils.getProperties().getProperty(
					"kcadnestonod") == null) {
				if (getPort() != null) {
					logger.debug("enviando start para a receptora: " + (int) c);
					getPort().getOutputStream().write(c);
				}
			}
		} catch (Exception e) {
			logger.error("Protocol.sendAck: " + LogUtils.getExceptionMessage(e));
		}
	}

	private void stopListening() {
		this.active = false;
	}

	@Override
	public void closePort() {
		try {
			stopListening();
			getPort().disableReceiveFraming();

			if (getPort() != null) {
				getPort().getOutputStream().close();
				getPort().getInputStream().close();
				getPort().close();
			}

			this.finalizeComunication();
		} catch (Exception e) {
			logger.error("PRPRO01: " + e.getMessage());
		}
	}

	public SerialPortListener getListener() {
		return listener;
	}

	/**
	 * Marks the receptor INACTIVE in the database, deactivates its port in SerialPortListener,
	 * stops replication (which can block up to 5 s), then closes the port. Exceptions are
	 * swallowed, and the finally block returns the facade to the pool.
	 */
	public synchronized void finalizeComunication() {
		logger.info("Finalizando porta serial " + getReceptor().getPort());
		ReceptorFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowReceptorFacade();
			facade.updateReceptorStatus(getReceptor(),
					Enumeration.ReceptorStatus.INACTIVE);
			SerialPortListener.desactivatePort(getReceptor().getPort());
			stopReplication();
			port.close();
		} catch (Exception e) {
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	public void setListener(SerialPortListener listener) {
		this.listener = listener;
	}

	@Override
	public void processInput(String dataRead, Transmitter transmitter) {

		ReceptedDataFacade facade = null;
		ReceptorFacade receptorFacade = null;
		TransmitterFacade transmitterFacade = null;
		// Appending here is what joins partial frames; everything after the last terminator stays
		// in input.
		this.input = this.input + dataRead;
		Event event = null;
		String f = "";

		try {

			if (input != null) {
				// The whole buffer, not only the new data, is logged as signed byte values in the
				// platform default charset.
				byte[] buf = input.getBytes();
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

				// All three facades are borrowed for the whole call and returned in the finally
				// block, even when a frame fails.
				facade = FacadePool.getInstance()
						.borrowReceptedDataFacade();
				receptorFacade = FacadePool.getInstance().borrowReceptorFacade();
				transmitterFacade = FacadePool.getInstance()
						.borrowTransmitterFacade();

				// FN2 is searched only when FN is absent and differs from it. With FN '\r' and
				// input "1234\r56", position is 4, so the frame is "1234" and "56" waits for more
				// data.
				int position = input.indexOf(getReceptor().getFN());
				if (position == -1
						&& getReceptor().getFN() != getReceptor().getFN2()) {
					position = input.indexOf(getReceptor().getFN2());
				}

				boolean falha = false;
				while (position > -1) {

					f = input.substring(0, position);
					String rawFrame = f;

					logger.debug(msgLog + ": " + f);

					// Exactly one character after the frame is dropped, so a terminator is always
					// treated as a single character.
					input = input.substring(position + 1, input.length());

					// Ademco DX1 discard frames get no parse, no acknowledgement and no lastEvent
					// update. The next terminator must be found before continue, or the loop would
					// spin on a stale position.
					if ((getReceptor() instanceof AdemcoReceptor)
							&& (f.equals(AdemcoReceptor.DISCARD_DX1))) {
						position = input.indexOf(getReceptor().getFN());
						if (position == -1
								&& getReceptor().getFN() != getReceptor()
										.getFN2()) {
							position = input.indexOf(getReceptor().getFN2());
						}
						continue;
					}

					// Parsing is skipped for a repeat of the previous raw frame, for heartbeat
					// frames (HB/HB2) and for frames containing either literal marker.
					if ((!lastEvent.equals(f))
							&& (f.indexOf(getReceptor().getHB()) == -1)
							&& (f.indexOf(getReceptor().getHB2()) == -1)
							&& (f.indexOf("[#0000|NYN") == -1)
							&& (f.indexOf("T 10 RCVB 55") == -1)) {

						if (getReceptor() instanceof AdemcoReceptor) {
							// Removes one leading control character (code below 32) from Ademco
							// frames before parsing.
							if (f.length() > 0 && f.charAt(0) < 32) {
								f = f.substring(1, f.length());
							}
						}

						// Text before a "0p" that is not at index 0 is discarded; a frame already
						// starting with it is unchanged.
						int pos = f.indexOf("0p");
						if (pos > 0) {
							f = f.substring(pos);
						}

						// An event counts as accepted only when it is non-null and has a non-blank
						// code. Anything else goes to the refused store.
						event = getProtocol().getEventFromInput(f);
						falha = false;
						if ((event != null)
								&& !StringUtils.isBlank(event.getEventCode())) {

							// Order matters: the event is filled in, then stored, then shown. The
							// display message relies on the account, partition and code being set.
							complementAcceptedEvent(event, f, transmitter);

							facade.insertReceptedDataSigmaDataBase(event,
									null, getReceptor());

							notificateAcceptedEvent(event, transmitter);

							this.treatKeepAliveRestoring();

							this.treatEventReceptionFailureRestoring();

							// A null transmitter means the serial path, so counters are kept per
							// serial port; otherwise they are kept per transmitter id.
							if (transmitter == null) {
								SerialPortListener
										.incrementReceivedEventsCounter(getReceptor()
												.getPort());
							} else {
								SocketListener
										.incrementReceivedEventsCounter(transmitter
												.getId());
							}

							// VERIFICA SE O PROTOCOLO AINDA TEM OUTROS EVENTOS
							while (getProtocol().hasNextEvent()) {
								event = getProtocol().getNextEvent();

								complementAcceptedEvent(event, f,
										transmitter);

								facade.insertReceptedDataSigmaDataBase(
										event, null, getReceptor());

								notificateAcceptedEvent(event, transmitter);

								if (transmitter == null) {
									SerialPortListener
											.incrementReceivedEventsCounter(getReceptor()
													.getPort());
								} else {
									SocketListener
											.incrementReceivedEventsCounter(transmitter
													.getId());
								}

							}
						} else {
							// EVENTO DESCONHECIDO
							falha = true;
							// The returned event is null when no facade was borrowed or the insert
							// failed; it is used below to build the refusal message.
							event = sendToRefusedEvents(facade, f,
									transmitter);
						}
					}

					// Checked on the frame after any stripping. A heartbeat refreshes the last
					// reception time of the receptor (serial) or of the transmitter (TCP).
					boolean keepAlive = ((f.indexOf(getReceptor().getHB()) > -1) || (f
							.indexOf(getReceptor().getHB2()) > -1));

					if (keepAlive) {

						this.treatKeepAliveRestoring();

						if (transmitter == null) {
							receptorFacade.updateLastReceptionTime(getReceptor()
									.getId(), false);
							getTo().addMessageReceptedData(
									I18NUtils
											.getString(I18N_A_M.KEEP_ALIVE_RECEIVED_IN,
													new Object[] { getReceptor().getPort() }));
						} else {
							transmitterFacade.updateLastReceptionTime(transmitter
									.getId());
							getTo().addMessageTCPIPReception(
									I18NUtils
											.getString(
													I18N_A_M.KEEP_ALIVE_RECEIVED_IN_PORT,
													new Object[] { getReceptor().getPort() }));
						}
					} else {
						if (event != null) {
							if (falha) {
								String msg = I18NUtils
										.getString(I18N_A_M.EVENT_RECEIVED_IN)
										+ getReceptor().getPort() + " = ";

								msg += I18NUtils
										.getString(
												I18N_A_M.EVENT_REFUSED_UNKNOWN_FORMAT,
												new Object[] { event.getOriginalData() });

								if (transmitter == null) {
									getTo().addMessageReceptedData(msg);
								} else {
									getTo().addMessageTCPIPReception(msg);
								}
							}
						}
					}

					// Every serial frame that reaches this point is acknowledged, including
					// repeats and refused ones. TCP input is never acknowledged here.
					if (transmitter == null) {
						sendAck(keepAlive);
					}

					// Stored before the Ademco and "0p" trimming, so duplicate detection compares
					// untrimmed frames.
					lastEvent = rawFrame;

					position = input.indexOf(getReceptor().getFN());
					if (position == -1
							&& getReceptor().getFN() != getReceptor().getFN2()) {
						position = input.indexOf(getReceptor().getFN2());
					}
				}
			}
		} catch (ProtocolNotSupportedException e) {
			// The frame being parsed (empty if none yet) goes to the refused store, and RS is
			// still sent so the receiver is not left waiting.
			sendToRefusedEvents(facade, f, transmitter);
			sendAck(false);
			logger.error(e.getMessage());

			if (transmitter == null) {
				getTo().addMessageReceptedData(e.getMessage());
			} else {
				getTo().addMessageTCPIPReception(e.getMessage());
			}

		} catch (Exception e) {
			// Other failures also refuse the current frame, but send no acknowledgement.
			sendToRefusedEvents(facade, f, transmitter);
			logger.error("SGPRO03: " + e.getMessage());
		} finally {
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
			if (receptorFacade != null) {
				FacadePool.getInstance().returnFacade(receptorFacade);
			}
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}

	/**
	 * Returns null without storing anything when facade is null. The event is tagged as serial
	 * reception even when a transmitter is given; only the refused counter follows the channel.
	 */
	protected Event sendToRefusedEvents(ReceptedDataFacade facade, String f,
			Transmitter transmitter) {
		try {
			if (facade == null) {
				return null;
			}

			Event event = new UnknownEvent();
			event.setAcceptted(false);
			event.setOriginalData(f);
			event.setReceptionTime(new Date());
			event.setIdReceptor(getReceptor().getId());
			event.setReceptionType(Enumeration.ReceptionType.SERIAL_RECEPTION);
			event.setReceptorType(getReceptor().getType());
			event.setPort(Integer.valueOf(getReceptor().getPortNumber()));
			event.setReceptorName(getReceptor().getName());

			facade.insertEventToRefusedEvents(event, Enumeration.RefusingMotive.GARBAGE);

			if (getReceptor().isActivateTCPIPReplication()) {
				// A copy also goes to the local database when the receptor replicates over TCP/IP.
				facade.insertReceptedDataLocalDataBase(event, getReceptor());
			}

			logger.info("Evento com formato desconhecido. Enviando para a lixeira: "
					+ f);

			if (transmitter == null) {
				SerialPortListener.incrementRefusedEventsCounter(getReceptor()
						.getPort());
			} else {
				SocketListener.incrementRefusedEventsCounter(transmitter
						.getId());
			}

			return event;
		} catch (SQLException e) {
			logger.error("SGPRO05: " + e.getMessage());
			return null;
		} catch (Exception e) {
			logger.error("SGPRO06: " + e.getMessage());
			return null;
		}
	}

	protected void notificateAcceptedEvent(Event event, Transmitter transmitter) {
		// Builds the display line from port, optional transmitter nickname, company ids (unless
		// the receptor serves all companies), account, partition and event code.
		String msg = I18NUtils.getString(I18N_A_M.EVENT_RECEIVED_IN) + " "
				+ getReceptor().getPort();

		if (transmitter != null) {
			msg += " (" + transmitter.getNickname() + ")";
		}

		msg += " = ";

		if (!getReceptor().isAllCompanies()) {
			msg += I18NUtils.getString(I18N_A_M.COMPANY_COLON) + " "
					+ Utils.arrayToString(getReceptor().getCompaniesIds().toArray())
					+ " ";
		}

		msg += I18NUtils.getString(I18N_A_M.ACCOUNT_COLON)
				+ event.getIdCentral() + " "
				+ I18NUtils.getString(I18N_N_Z.PARTITION_COLON) + " "
				+ event.getPartition() + " "
				+ I18NUtils.getString(I18N_A_M.EVENT_COLON)
				+ event.getEventCode();

		if (transmitter == null) {
			getTo().addMessageReceptedData(msg);
		} else {
			getTo().addMessageTCPIPReception(msg);
		}
	}

	/**
	 * Reception time comes from the Sigma settings clock, while refused events use the local new
	 * Date().
	 */
	public void complementAcceptedEvent(Event event, String f,
			Transmitter transmitter) {
		event.setAcceptted(true);
		event.setOriginalData(f);
		event.setReceptionTime(SigmaSettingsThread.getSigmaSettings()
						.getHoraAtual());
		event.setIdReceptor(getReceptor().getId());

		if (transmitter == null) {
			event.setReceptionType(Enumeration.ReceptionType.SERIAL_RECEPTION);
			// Serial events record the receptor as source. TCP events record the transmitter id
			// both as transmitter and as receptor id.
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

	@Override
	public void serialEvent(SerialPortEvent event) {

		switch (event.getEventType()) {
			// Only DATA_AVAILABLE is handled; other serial port event types are ignored.
			case SerialPortEvent.DATA_AVAILABLE:
				try {
					String result = "";
					// All available bytes are read in 20-byte chunks; RXTX's read blocks when
					// nothing is left, so the loop stops once none are available. They are decoded
					// with the platform default charset and passed on as one string.
					byte[] buffer = new byte[20];
					int len = 0;
					while (this.getPort().getInputStream().available() > 0
							&& (len = this.getPort().getInputStream().read(buffer)) > 0) {
						result += new String(buffer, 0, len);
					}
					// A null transmitter selects the serial path in processInput, so
					// acknowledgements are written back to the port.
					processInput(result, null);
				} catch (IOException e) {
					logger.error("PRPRO01: " + e.getMessage());
				} catch (Exception e) {
					logger.error("PRPRO02: " + e.getMessage());
				}
				break;
		}
	}

	/**
	 * Builds a synthetic Contact ID event whose account and partition come from the settings'
	 * error-report fields, with the port number as auxiliary. It is stored with a null receptor
	 * argument. Failures are logged, not rethrown, so callers go on as if it succeeded.
	 */
	public void generateRestoringEvent(Settings settings, String eventCode) {
		ReceptedDataFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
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

			facade.insertReceptedDataSigmaDataBase(event, null,
					null);

			SerialPortListener.incrementGeneratedEventsCounter();
		} catch (SQLException e) {
			logger.error("PRPRO03: " + e.getMessage());
		} catch (Exception e) {
			logger.error("PRPRO04: " + e.getMessage());
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	@Override
	public void run() {
	}

	@Override
	public synchronized void stopReplication() {
		// The wait releases this monitor for up to 5000 ms or until something notifies this
		// object. The reference is cleared only if that wait is not interrupted.
		if (replicationThread != null) {
			replicationThread.interrupt();

			try {
				this.wait(5000);
				replicationThread = null;
			} catch (InterruptedException e) {
				logger.error("PRPRO07: " + e.getMessage());
			}
		}
	}

	@Override
	public synchronized void startReplication() {
		// Starts a new thread on every call with the current receptor, display target and
		// protocol.
		replicationThread = new TCPIPReplicationThread(
				getReceptor(), to, getProtocol());
		replicationThread.start();
	}

	@Override
	public boolean isKeepAliveFailed() {
		return keepAliveFailed;
	}

	@Override
	public final void setKeepAliveFailed(boolean keepAliveFailed) {
		this.keepAliveFailed = keepAliveFailed;
	}

	protected void treatKeepAliveRestoring() throws Exception {
		// Only acts while the flag is set. If the message lookup or email start throws, the flag
		// stays set; the exception then reaches processInput, which refuses the current frame.
		if (isKeepAliveFailed()) {
			// fecha o evento RXXA
			String message = I18NUtils.getString(
					I18N_N_Z.THE_RECEIVER_IN_PORT_RETURNED_TO_RECEIVE_EVENTS,
					new Object[] { getReceptor().getPort() });
			logger.info(message);

			Settings settings = ProcessorSettingsThread.getProcessorSettings();

			generateRestoringEvent(settings, "RXXA");

			getTo().addMessageKeepAlive(message);

			// The email is sent only when the processor settings enable keep-alive failure
			// notices.
			if (settings.isNotificateKeepAliveFailures()) {

				EMailUtils emailUtils = new EMailUtils(
						null,
						message,
						I18NUtils
								.getString(I18N_N_Z.SIGMA_PROCESSOR_THE_COMMUNICATION_WITH_SERIAL_PORTS_WAS_REESTABLISHED),
						null, null, null, null);
				emailUtils.start();
			}

			setKeepAliveFailed(false);
		}
	}

	protected void treatEventReceptionFailureRestoring() throws Exception {
		// Same sequence as keep-alive restoring, but generates RXXC and uses its own email
		// subject. It is gated by the same keep-alive notification setting.
		if (this.isEventReceptionFailed()) {
			// fecha o evento RXXC
			String message = I18NUtils.getString(
					I18N_N_Z.THE_RECEIVER_IN_PORT_RETURNED_TO_RECEIVE_EVENTS,
					new Object[] { getReceptor().getPort() });
			logger.info(message);

			Settings settings = ProcessorSettingsThread.getProcessorSettings();

			generateRestoringEvent(settings, "RXXC");

			getTo().addMessageKeepAlive(message);

			if (settings.isNotificateKeepAliveFailures()) {

				EMailUtils emailUtils = new EMailUtils(
						null,
						message,
						I18NUtils
								.getString(I18N_N_Z.SIGMA_PROCESSOR_THE_SERIAL_RECEIVER_RETURNED_TO_RECEIVE_VALID_EVENTS),
						null, null, null, null);
				emailUtils.start();
			}

			setEventReceptionFailed(false);
		}
	}

	public boolean isEventReceptionFailed() {
		return eventReceptionFailed;
	}

	@Override
	public void setEventReceptionFailed(boolean eventReceptionFailed) {
		this.eventReceptionFailed = eventReceptionFailed;
	}
}
