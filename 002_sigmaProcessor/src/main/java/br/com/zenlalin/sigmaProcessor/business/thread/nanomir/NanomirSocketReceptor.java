/*
 * Connects over TCP to one remote transmitter, authenticates, then decodes, acknowledges and
 * stores each message it sends. The constructor builds a SurGard receptor and protocol, then opens
 * the socket, falling back to the transmitter's redundancy address if the first connection fails.
 * run() sends an encrypted authentication string, waits for the reply, and then loops while ativa,
 * sorting each decrypted message into keep-alive, event or refused data. Every message in either
 * direction is AES-encrypted with the same encryptor. parar() clears ativa and closes the socket,
 * which ends the blocking read and lets run() mark the transmitter disconnected.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.nanomir;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.cripto.AES128EncryptorDecryptor;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.exception.CryptoException;
import br.com.zenlalin.sigmaProcessor.exception.InvalidResponseException;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

public class NanomirSocketReceptor extends Thread implements SocketReceptionable {

	private static Logger logger = Logger.getLogger(LogUtils.class);
	static final String COMMAND_SEPARATOR = ";";
	private static final char ACK = 0x06;
	public static final int BUFFER_SIZE = 100;
	/**
	 * Random prefix range: nextDouble() in [0,1) times RANDOM_MULTIPLIER, plus RANDOM_FLOOR, gives
	 * 1000000000 to 9999999999, so the prefix is always ten digits.
	 */
	public static final long RANDOM_FLOOR = 1000000000L; 
	public static final long RANDOM_MULTIPLIER = 9000000000L; 
	private static final String AUTHENTICATION_REQUEST_ID = "0000";
	private static final String EVENT_KEEP_ALIVE_ACK_ID = "0001";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final byte[] ENCRYPTION_KEY = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Keeps run()'s read loop going; connect() sets it to true and parar() clears it.
	 */
	private boolean ativa;
	private Socket socket;
	/**
	 * UI sink for status messages. It is set before connect(), so the failure path in the
	 * constructor can still report.
	 */
	private TOUpdateInterface to;
	private Transmitter transmitter;
	private SurGardProtocol protocol;
	private SurGardReceptor receptor;
	private SocketListener socketListener;
	private TransmitterFacade transmitterFacade;
	private ProcessorInputHandlerSerialIO ih;
	private ReceptedDataFacade receptedDataFacade;
	private AES128EncryptorDecryptor encryptorDecryptor;
	
	public NanomirSocketReceptor(SocketListener sl) {
		try {
			// Build order matters: the receptor must exist before createProtocol() hands it to the
			// protocol, and ih must exist before initializeUIAcessor() gives it the UI accessor.
			this.encryptorDecryptor = new AES128EncryptorDecryptor(ENCRYPTION_KEY);
			this.receptedDataFacade = new ReceptedDataFacade();
			this.transmitterFacade = new TransmitterFacade();
			this.transmitter = sl.getTransmitter();
			this.socketListener = sl;

			this.createReceptor();
			this.createProtocol();

			this.initializeUIAcessor(sl);
			this.connect();
		}
		catch (IOException ex) {
			logger.error("NanomirSocketReceptor: Unable to connect to the transmitter  " + transmitter.getNickname() + " in " + transmitter.getIp() + ":" + transmitter.getPort() + ": " + LogUtils.getExceptionMessage(ex));
			addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT, transmitter.getNickname(), transmitter.getIp(), transmitter.getPort()));
			connectToRedundancy(ex);
		}
	}

	/**
	 * Closing the socket makes a read blocked in listenToNanomirPlataform() throw, so run() leaves
	 * its loop and reaches its finally block.
	 */
	public void parar() throws IOException {
		this.ativa = false;
		this.socket.close();
	}

	@Override
	public Socket getSocket() {
		return this.socket;
	}

	@Override
	public String getTransmitterNickname() {
		return this.transmitter.getNickname();
	}

	@Override
	public void run() {
		if (socket != null) {
			try {
				AuthenticationResponse response = null;
				do {
					sendAuthentication();
					response = receiveAuthenticationResponse();
					// A rejected reply updates the UI with the invalid-id or invalid-key reason.
					// The IOException then ends the thread through the shared finally block.
					if (!response.isSuccefull()){
						if (response.isInvalidId()){
							updateInterfaceInvalidId();
						} else {
							updateInterfaceInvalidKey();
						}
						//disconnect from the current transmitter
						throw new IOException("Disconnecting due to failed authentication");
					}
					updateInterfaceSuccefullConnection();

					while (ativa) {
						String data = listenToNanomirPlataform();
						processData(data);
					}
				} while (response == null || !response.isSuccefull());
			}
			catch (IOException e) {
				logger.error("NanomirSocketReceptor.run 1: " + LogUtils.getExceptionMessage(e));
			}
			catch (Exception e) {
				logger.error("NanomirSocketReceptor.run 2: " + LogUtils.getExceptionMessage(e));
			} finally {
				// Runs on every exit path: stops the listener, stores DISCONNECTED and reports the
				// closed link.
				socketListener.stopListening();
				setStatus(Enumeration.TransmitterStatus.DISCONNECTED);
				if (socket != null) {
					to.addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.COMMUNICATION_CLOSED_WITH_THE_TRANSMITTER) + " " + transmitter.getNickname());
				}
			}
		}
	}

	private String listenToNanomirPlataform() throws IOException, CryptoException {
		byte[] buffer = new byte[BUFFER_SIZE];
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// AES gives whole 16-byte blocks: a message longer than the buffer, or split by TCP, is
		// read on to its last block.
		do {
			int numBytesRead = socket.getInputStream().read(buffer);
			// End of stream means the peer closed the link. Throwing ends run() instead of
			// returning a partial message.
			if (numBytesRead == -1) {
				throw new IOException("socket closed");
			} 
			received.write(buffer, 0, numBytesRead);
		} while (received.size() % 16 != 0);
		byte[] encryptedData = received.toByteArray();
		byte[] decryptedData = decrypt(encryptedData);
		// Decrypted bytes are decoded as UTF-8 before the message is classified.
		String stringDecryptedData = new String(decryptedData, "UTF8");
		logger.debug("NANOMIR - received by transmitter " + this.transmitter.getNickname() + ": " + stringDecryptedData);
		return stringDecryptedData;
	}
	
	/**
	 * On each successful connect, if the stored transmitter still has a keep-alive failure date, a
	 * restoral event is recorded. Errors are only logged, so the connection goes ahead anyway.
	 */
	private void checkKeepAliveRestoral() {
		try {
			Transmitter t = this.transmitterFacade.getTransmitterByNickname(this.getTransmitterNickname());
			if (t == null){
				return;
			}
			if (t.getDtKeepAliveFailure() != null) {
				generateKeepAliveRestoralEvent(t);
			}
		}
		catch (Exception e) {
			logger.error("NanomirSocketReceptor.checkKeepAliveRestoral" + LogUtils.getExceptionMessage(e));
		}
	}

	private void generateKeepAliveRestoralEvent(Transmitter transmitter) {
		ReceptedDataFacade facade = null;
		try {
			// The facade is borrowed from the pool and given back in finally, even when building
			// or inserting the event throws.
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			Event event = facade.generateTransmitterKeepAliveRestoralEvent(transmitter);
			facade.insertReceptedDataSigmaDataBase(event, null, this.receptor);
		}
		catch (Exception e) {
			logger.error("NanomirSocketReceptor.generateKeepAliveRestoralEvent: " + LogUtils.getExceptionMessage(e));
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	private void setStatus(Enumeration.TransmitterStatus status) {
		try {
			this.transmitterFacade.updateStatus(this.transmitter.getId(), status);
			// A new connection also counts as a reception, so the last-reception time is refreshed
			// along with the status.
			if (status == Enumeration.TransmitterStatus.CONECTED) {
				this.transmitterFacade.updateLastReceptionTime(this.transmitter.getId());
			}
		}
		catch (Exception e) {
			logger.error("NanomirSocketReceptor 3: " + LogUtils.getExceptionMessage(e));
		}
	}

	private void addMessage(String resposta) {
		to.addMessageTCPIPReception(resposta);
	}

	private void processData(String data) {
		try {
			// Messages are ';'-separated and only the third field decides the route. For example,
			// "123;k;@;" is a keep-alive, "123;k;5abc;" is an event, and anything else is refused.
			// A message with fewer than three fields, or an empty third field, throws; the catch
			// logs it and the message is dropped.
			String[] cmd = data.split(COMMAND_SEPARATOR);
			if (cmd[2].indexOf('@') > -1) {
				handleKeepAlive();
			} 
			else if (cmd[2].charAt(0) == '5') {
				handleEvent(data);
			}
			else {
				handleTrash(data);
			}
		} catch (Exception e){
			logger.error(LogUtils.getExceptionMessage(e));
		}
	}

	private void sendAuthentication() throws IOException, Exception {
		// Layout: ten-digit random prefix;key;0000;nickname; with a trailing separator, sent
		// encrypted.
		String authString = getRandomNumber() + COMMAND_SEPARATOR + this.transmitter.getKey() 
			+ COMMAND_SEPARATOR + AUTHENTICATION_REQUEST_ID + COMMAND_SEPARATOR + this.transmitter.getNickname() + COMMAND_SEPARATOR;
		sendMessage(authString);
	}

	private String getRandomNumber() {
		long number = (long)Math.floor(RANDOM.nextDouble() * RANDOM_MULTIPLIER) + RANDOM_FLOOR;
		return String.valueOf(number);
	}

	private void sendMessage(String message) throws IOException, CryptoException {
		logger.debug("NANOMIR - Message sent by transmitter " + this.transmitter.getNickname());
		// The text is encoded with the platform default charset, then encrypted and written in one
		// call.
		socket.getOutputStream().write(encrypt(message.getBytes()));
	}

	private AuthenticationResponse receiveAuthenticationResponse() throws IOException, CryptoException, InvalidResponseException {
		String response = listenToNanomirPlataform();
		return new AuthenticationResponse(response);
	}

	private void updateInterfaceSuccefullConnection() {
		String msg = I18NUtils.getString(I18N_A_M.IDENTIFICATION_ACCEPTED_FOR_TRANSMITTER_IN_IP_PORT,
				getTransmitterNickname(), transmitter.getIp(), transmitter.getPort());
		to.addMessageTCPIPReception(msg);
	}

	private void updateInterfaceInvalidId() {
		String msg = I18NUtils.getString(I18N_A_M.INVALID_ID_FOR_TRANSMITTER, transmitter.getNickname());
		to.addMessageTCPIPReception(msg);
	}

	private void updateInterfaceInvalidKey() {
		String msg = I18NUtils.getString(I18N_A_M.INVALID_KEY_FOR_TRANSMITTER, getTransmitterNickname(), transmitter.getKey());
		to.addMessageTCPIPReception(msg);
	}

	private void handleKeepAlive() throws Exception {
		// A keep-alive refreshes the last-reception time and is acknowledged before the UI is
		// told.
		this.transmitterFacade.updateLastReceptionTime(this.transmitter.getId());
		sendAck();
		to.addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.KEEP_ALIVE_RECEIVED_IN_PORT, this.transmitter.getPort()));
	}

	private void handleEvent(String data) throws ProtocolNotSupportedException, Exception {
		String[] cmd = data.split(COMMAND_SEPARATOR);
		// The protocol parses only the third field; ih then fills in the rest of the event from
		// the whole raw message.
		Event event = protocol.getEventFromInput(cmd[2]);
		if (event != null) {
			ih.complementAcceptedEvent(event, data, this.transmitter);
			this.transmitterFacade.updateLastReceptionTime(this.transmitter.getId());
			event.setReceptorId(this.transmitter.getId());
			event.setReceptorTable(ReceptorTable.TCPIP);
			event.setReceptorName(this.transmitter.getNickname());
			// The event is stored before the ACK is sent. If the insert throws, no ACK goes out
			// and processData() logs the error.
			this.receptedDataFacade.insertReceptedDataSigmaDataBase(event, null, this.receptor);
			sendAck();
			SocketListener.incrementReceivedEventsCounter(this.transmitter.getId());
			notifyInterfaceWithEvent(event);
		} else {
			handleTrash(data);
		}
	}

	private void handleTrash(String data) {
		// Raw text is kept as a refused TCP/IP reception, then shown in the UI as an unknown
		// format.
		ih.sendToRefusedEvents(this.receptedDataFacade, data, this.transmitter, Enumeration.ReceptionType.TCPIP_RECEPTION);
		notifyInterfaceWithUnknownEvent(data);
	}

	private void createReceptor() {
		this.receptor = new SurGardReceptor();
		this.receptor.setPort(this.transmitter.getPort());
		this.receptor.setCompanies(this.transmitter.getCompanies());
		this.receptor.setAllCompanies(this.transmitter.isAllCompanies());
		this.receptor.setName(this.transmitter.getNickname());
		this.receptor.setType(Enumeration.ReceptorType.SURGARD);
	}

	private void createProtocol() {
		this.protocol = new SurGardProtocol();
		this.ih = new ProcessorInputHandlerSerialIO();
		// The protocol and input handler hold references to each other, and the protocol shares
		// the receptor built just before.
		this.protocol.setInputHandler(ih);
		this.ih.setProtocol(this.protocol);
		this.protocol.setReceptor(receptor);
	}

	private void initializeUIAcessor(SocketListener sl) {
		this.to = sl.getToUpdateInterface();
		this.ih.setTo(to);
	}

	private void connect() throws IOException {
		// Set before the socket is opened, so it is already true if connectToRedundancy() takes
		// over after a failure here.
		this.ativa = true;

		String msg = I18NUtils.getString(I18N_A_M.CONNECTING_TO_THE_TRANSMITTER_IP_PORT, transmitter.getNickname(), transmitter.getIp(), transmitter.getPort());
		addMessage(msg);
		logger.info(msg);
												
		// The Socket constructor blocks until connected or throws IOException, which the
		// constructor turns into the redundancy attempt.
		this.socket = new Socket(transmitter.getIp(), Integer.valueOf(transmitter.getPort()));

		checkKeepAliveRestoral();
		
		setStatus(Enumeration.TransmitterStatus.CONECTED);
		msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_SUCCESSFULLY_CONNECTED, transmitter.getNickname());
		addMessage(msg);
		logger.info(msg);

	}

	private void connectToRedundancy(IOException ex) {
		if (transmitter.getIpRedundancia() != null) {
			// The shared Transmitter object is overwritten with the redundancy address. Later
			// messages and reconnect logs therefore show it, and the primary port is kept when no
			// redundancy port is set.
			transmitter.setIp(transmitter.getIpRedundancia());
			if (transmitter.getPortaRedundancia() != null) {
				transmitter.setPort(transmitter.getPortaRedundancia());
			}
			try {	
			    this.socket = new Socket(transmitter.getIp(), Integer.valueOf(transmitter.getPort()));
				// The receptor was built with the primary port, so it is updated to match the
				// address now in use.
				this.receptor.setPort(this.transmitter.getPort());
				checkKeepAliveRestoral();
				setStatus(Enumeration.TransmitterStatus.CONECTED);
				String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_REDUNDANCY_SUCCESSFULLY_CONNECTED, transmitter.getNickname());
				addMessage(msg);
				logger.info(msg);
			}
			catch (Exception e) {
				logger.error("NanomirSocketReceptor: Unable to connect to the transmitter (redundancy )" + this.transmitter.getNickname() + " in " + transmitter.getIpRedundancia() + ":" + transmitter.getPortaRedundancia() + ": " + LogUtils.getExceptionMessage(ex));
    			addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_TRANSMITTER_REDUNDANCY_IP_PORT, transmitter.getNickname(), transmitter.getIpRedundancia(), transmitter.getPortaRedundancia()));
			}
		}
	}

	public void sendAck() throws IOException, CryptoException {
		// Layout: random prefix;key;0001;ACK;. The ACK char 0x06 is appended as a single
		// character.
		String ack = getRandomNumber() + COMMAND_SEPARATOR +  this.transmitter.getKey() 
				+ COMMAND_SEPARATOR + EVENT_KEEP_ALIVE_ACK_ID + COMMAND_SEPARATOR + ACK + COMMAND_SEPARATOR;
		sendMessage(ack);
	}
	
	private byte[] decrypt(byte[] data) throws CryptoException {
		return encryptorDecryptor.decrypt(data);
	}

	private byte[] encrypt(byte[] data) throws CryptoException {
		return encryptorDecryptor.encrypt(data);
	}

	private void notifyInterfaceWithEvent(Event event) {
		String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_COLON) + " " + this.transmitter.getNickname();
		// The account part is added only when the event carries a central id.
		if (event.getIdCentral() != null) {
			msg += " " + I18NUtils.getString(I18N_A_M.ACCOUNT_COLON) + " " + event.getIdCentral();
		}
		msg += " " + I18NUtils.getString(I18N_A_M.EVENT_COLON) + " " + event.getEventCode();
		to.addMessageTCPIPReception(msg);
	}

	private void notifyInterfaceWithUnknownEvent(String data) {
		String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_COLON) + " " + this.transmitter.getNickname();
		msg += " " + I18NUtils.getString(I18N_N_Z.UNKNOWN_FORMAT_COLON) + " " + data;
		to.addMessageTCPIPReception(msg);
	}
	
}
