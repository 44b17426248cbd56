package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.ReceptedData;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public class TCPIPReplicationThread extends Thread {
	
	/**
	 * Log output goes under LogUtils's logger name, not this class's.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Shared by all instances and keyed by receptor port. Writes go through the class-level
	 * synchronized methods below.
	 */
	static HashMap<String, TCPIPReplicationThread> activeThreads = new HashMap<String, TCPIPReplicationThread>();
	/**
	 * Shared by all instances and keyed by receptor id.
	 */
	static HashMap<Long, Long> sentEventsCounter = new HashMap<Long, Long>();
	
	private Receptor receptor;
	private Protocol protocol;
	private TOUpdateInterface to;
	SocketConnectedAddress sca = new SocketConnectedAddress();
	/**
	 * Same pattern as the reception time in packReceptedData.
	 */
	private SimpleDateFormat tcpipClockFormat = new SimpleDateFormat("ddMMyyHHmmss");
	
	private long connectionTime;
	// Diferença entre a hora do computador do TCPIP e a hora do computador deste sistema, em milis.
	private long synchronizingDiff;
	private int validAdressesNumber = 0;
	private ArrayList<Integer> blockedAddresses = new ArrayList<Integer>();
	// Leitora das respostas do DET
	
	private TCPIPReplicationResponseReaderThread reader;
	// Indica se o DET foi identificado
	private boolean identified = false;
	private boolean sync = false;
	
	public boolean isSync() {
		return sync;
	}

	public synchronized void setSync(boolean sync) {
		this.sync = sync;
		notifyAll();
	}

	/**
	 * 10 s is both the pause between failed searches and the longest wait for identification or
	 * synchronization.
	 */
	final static int WAIT_TO_CONNECT_AGAIN 	= 10000;
	// Tempo de espera entre uma checagem de evento para ser retransmitido e outra.
	final static int WAIT_TO_SEND 			= 5000;
	// Tempo para verificar se vale a pena mudar de endereço.
	final static int WAIT_TO_CHECK_FIRST_ADDRESS	= 300000;
	// Tempo para enviar o sinal de sincronizar o relógio
	final static int CLOCK_INTERVAL 		= 300000;
	// Tempo para enviar um sinal de teste.
	final static int KEEP_ALIVE_INTERVAL 	= 30000;
	// Intervlo de tempo para não perder a precisão do contador de tempo. Deve ser múltiplo de CLOCK_INTERVAL
	final static int RESET_COUNTER = 600000;
	
	boolean firstConnection = true;
	
	public TCPIPReplicationThread(Receptor receptor, TOUpdateInterface to, Protocol protocol) {
		this.receptor = receptor;
		this.to = to;
		this.protocol = protocol;
	}
	
	public static synchronized void addToActiveThreads(String port, TCPIPReplicationThread thread) {
		activeThreads.put(port, thread);
	}
	
	public static synchronized void removeFromActiveThreads(String port) {
		activeThreads.remove(port);
	}
	
	public static synchronized TCPIPReplicationThread getActiveThread(String port) {
		return activeThreads.get(port);
	}
	
	/**
	 * The first event of a receptor stores 1.
	 */
	private static synchronized void incrementEventsCounter(Long receptorId) {
		Long counter = sentEventsCounter.get(receptorId);
		if (counter == null) {
			sentEventsCounter.put(receptorId, new Long(1));
		} else {
			sentEventsCounter.put(receptorId, new Long(counter.longValue() + 1));
		}
	}
	
	/**
	 * Sums the counters of every receptor, not only this thread's receptor.
	 */
	public Long getTotalSentEvents() {
		Set<Long> keys = sentEventsCounter.keySet();
		Long total = 0L;
		for (Long key : keys) {
			total = total + sentEventsCounter.get(key);
		}
		return total;
	}

	public void run() {
		ReceptedDataFacade receptedDataFacade = null;
		int counter = 0;
		validAdressesNumber = this.getValidAddressesNumber();
		try {
			// Adiciona a thread na lista de threads ativas
			addToActiveThreads(receptor.getPort(), this);
			
			// Status 2: acessando
			updateReplicationStatus(2);
	
			// Fica em loop permanentemente
			while (true) {
				// Procura DETs ativos
				if (!identified) {
					// Se houver um socket aberto, fecha antes de procurar nova conexão.
					if (sca == null || sca.getSocket() == null || sca.getSocket().isClosed()) {
						
					} else {
						try {
							// TODO Confirmar se não vamos perder eventos enviados aqui!
							closeSocket(sca.getSocket());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					sca = new SocketConnectedAddress();
					// A partir do primeiro, tenta conectar em todos.
					findConnection();
					// Se não conseguiu pega no laço.
					if (sca.getIdConnectedAddress() <= 0) {
						sleep(WAIT_TO_CONNECT_AGAIN);
						continue;
					} else {
						// Status 1: conectado
						updateReplicationStatus(1);
					}
				}
				
				// Reset on every identification. getConnectedTime measures from here.
				connectionTime = new Date().getTime();
				// Envia o sinal de sincronizar os relógios.
				int keepAliveCounter = 0; 
				try {
					sendClockSynchronizationRequest(keepAliveCounter);
				} catch (IOException e1) {
					logger.error(": " + e1.getMessage());
				}
				
				// Loops until a socket error here, or setIdentified(false), drops the link. The
				// outer loop then reconnects.
				while (identified) {
					try {
						String receptedDataMessage = null;
						// Borrowed on every pass and returned in the finally below, including when
						// the loop breaks.
						receptedDataFacade = FacadePool.getInstance().borrowReceptedDataFacade();
						// Recupera a lista de eventos recepcionados pela porta do receptor.
						for(ReceptedData receptedData : receptedDataFacade.getReceptedDataBySerialPort(receptor.getPortNumber())) {
							// Transforma os dados para o formato apropriado
							receptedDataMessage = packReceptedData(receptedData);
							// Parses the frame just built, using the same ddMMyyHHmmss pattern,
							// only to build the UI text below.
							Event event = Event.getEventFromTransmissionPack(receptedDataMessage, this.tcpipClockFormat);
							// Envia pelo socket atual.
							sca.getSocket().getOutputStream().write(receptedDataMessage.getBytes());
							String message = I18NUtils.getString(I18N_N_Z.TRANSMITTER_COLON) + " " + receptor.getTcpipReplicationNickname();
							if (event.isAcceptted()) {
								if (event.getIdCentral() != null) message += " " + I18NUtils.getString(I18N_A_M.ACCOUNT) + " " + event.getIdCentral();
								message += " " + I18NUtils.getString(I18N_A_M.EVENT_COLON) + " " + event.getEventCode();
							} else {
								message += " " + I18NUtils.getString(I18N_N_Z.UNKNOWN_FORMAT_COLON) + " " + event.getOriginalData();
							}
							addMessageUI(message);
							incrementEventsCounter(this.getReceptor().getId());
						}
						sleep(WAIT_TO_SEND);
						keepAliveCounter += WAIT_TO_SEND;
						sendKeepAlive(keepAliveCounter);
						sendClockSynchronizationRequest(keepAliveCounter);
						// Se tiver mais que um endereço, e for o momento para checar os endereços-chave, faz a checagem.
						if (keepAliveCounter >= WAIT_TO_CHECK_FIRST_ADDRESS && keepAliveCounter % WAIT_TO_CHECK_FIRST_ADDRESS == 0) {
							if (this.sca.getIdConnectedAddress() > 1) {
								this.findConnection();
								if (this.sca.getIdConnectedAddress() <= 0) identified = false;
							}
						}
						// Must be a multiple of KEEP_ALIVE_INTERVAL, CLOCK_INTERVAL and
						// WAIT_TO_CHECK_FIRST_ADDRESS so their modulo tests still line up. At
						// 600000 the clock request and address check have already fired before the
						// reset. The next pass starts at 5000, so counter == 0 only happens in the
						// call right after connecting.
						if (keepAliveCounter >= RESET_COUNTER) keepAliveCounter = 0;
					} catch (SocketException e) {
						logger.debug("RETHR01:SocketException: " + e.getMessage());
						identified = false;
						addMessageUI(I18NUtils.getString(I18N_A_M.COMMUNICATION_CLOSED_WITH_THE_TRANSMITTER) + " " + this.receptor.getTcpipReplicationNickname() + " com " + this.sca.getConnectedAddress());
						break;
					} catch (IOException e) {
						logger.debug("RETHR02:IOException: " + e.getMessage());
						// TODO Se recebermos aqui vamos admitir que a conexão caiu.
						// Comunicar à interface a desconexão
						addMessageUI(I18NUtils.getString(I18N_A_M.COMMUNICATION_CLOSED_WITH_THE_TRANSMITTER) + " " + this.receptor.getTcpipReplicationNickname() + " com " + this.sca.getConnectedAddress());
						identified = false;
						break;
					} catch (InterruptedException e) {
						logger.debug("RETHR03:InterruptedException: " + e.getMessage());
	                    // Rethrown so the outer catch ends the thread. Other exceptions are only
	                    // logged and the loop goes on.
	                    throw e;
	                } catch (Exception e) {
	                	logger.error("RETHR04:" + e.getMessage());
					} finally {
						FacadePool.getInstance().returnFacade(receptedDataFacade);
					}
				}
				
				// Status 2: acessando
				updateReplicationStatus(2);
			}
		} catch (InterruptedException e) {
			return;
		} finally {
			// Cleanup order: stop the reader, close the socket with the closing warning, leave
			// activeThreads, store status 0, then wake threads waiting on the protocol.
			String message = I18NUtils.getString(I18N_A_M.FINALIZING_REPLICATION_THREAD_FOR_THE_TRASNMITTER) + this.receptor.getTcpipReplicationNickname();
			logger.debug(message);
			addMessageUI(message);
			if (reader != null) {
				reader.interrupt();
			}
			
			try {
				if (sca.getSocket() != null) closeSocket(sca.getSocket());
			} catch (IOException e) {
				logger.error("RETHR05: " + e.getMessage());
			}

            removeFromActiveThreads(receptor.getPort());
			ReceptorFacade rf = null;
			try {
				rf = FacadePool.getInstance().borrowReceptorFacade();
				rf.updateReplicationStatus(0, this.getReceptor().getId());
			} catch (Exception e) {
				logger.error("RETHR11: " + e.getMessage());
			} finally {
				FacadePool.getInstance().returnFacade(rf);
			}
			// Threads waiting on the shared protocol object are woken once this thread has
			// finished.
			synchronized (this.protocol) {
				this.protocol.notifyAll();
			}
		}
	}
	
	/**
	 * Status values used here: 0 ended, 1 connected, 2 accessing. Failures are ignored so status
	 * updates never stop replication.
	 */
	private void updateReplicationStatus(int status) {
		ReceptorFacade rf = null;
		try {
			rf = FacadePool.getInstance().borrowReceptorFacade();
			rf.updateReplicationStatus(status, this.getReceptor().getId());
		} catch (Exception e) {
		} finally {
			FacadePool.getInstance().returnFacade(rf);
		}
	}
	
	private void sendKeepAlive(int counter) throws IOException {
		// Every 30000 ms of counter, i.e. every 6th pass of 5000 ms.
		if (counter >= KEEP_ALIVE_INTERVAL && counter % KEEP_ALIVE_INTERVAL == 0) {
			sca.getSocket().getOutputStream().write("{1}".getBytes());
			addMessageUI(I18NUtils.getString(I18N_N_Z.TRANSMITTER_SENDING_AUTOMATIC_TEST, new Object[] {this.receptor.getTcpipReplicationNickname()}));
		}
	}
	
	private void sendClosingWarning() throws IOException {
		sca.getSocket().getOutputStream().write("{3}".getBytes());
	}
	
	/**
	 * The closing warning goes out on sca's current socket, not on the argument. Callers pass that
	 * same socket. The peer gets 100 ms between the warning and the close.
	 */
	private void closeSocket(Socket socket) throws IOException {
		try {
			sendClosingWarning();
			try {
				sleep(100);
			} catch (InterruptedException e) {
				logger.error(": " + e.getMessage());
			}
		} finally {
			socket.close();
		}
	}
	
	private synchronized void sendClockSynchronizationRequest(int counter) throws IOException {
		try {
			// TODO Verificar se não é mais seguro entrar em loop com o contador de tempo!
			// Se for hora de solicitar a diferença entre o relógio de cada DET e o aparelho
	    	if (counter == 0 || (counter >= CLOCK_INTERVAL && counter % CLOCK_INTERVAL == 0)) {
				sca.getSocket().getOutputStream().write("{2}".getBytes());
				addMessageUI(I18NUtils.getString(I18N_N_Z.TRANSMITTER_SENDING_TIME_REQUEST, new Object[] {this.receptor.getTcpipReplicationNickname()}));
	    	}
			// Blocks up to WAIT_TO_CONNECT_AGAIN (10 s) until setSync(true) calls notifyAll. The
			// wait time is not added to keepAliveCounter, which grows only by WAIT_TO_SEND per
			// loop pass.
			if (!this.isSync()) 
				wait(WAIT_TO_CONNECT_AGAIN);
		} catch (InterruptedException e) {
			logger.error(": " + e.getMessage());
		}
	}
	
	/**
	 * DET time = local time + synchronizingDiff.
	 */
	public Date getRecptorTCPIPTime() {
		// Calcula a hora atual do DET
		return new Date(this.synchronizingDiff + new Date().getTime());
	}
	
	private String packReceptedData(ReceptedData receptedData) throws Exception {
		String message = "";
		try {
			// Ajusta a data de recepção com a diferença de relógio do DET.
			receptedData.setDtReception(new Date(receptedData.getDtReception().getTime() + this.synchronizingDiff));
			// Frame is "{" + id padded to 10 digits + reception time (12 chars, ddMMyyHHmmss) +
			// message + "}". For example, id 42 becomes "0000000042". Ids longer than 10 digits
			// are sent unpadded.
			message = "{" + fillWithLeftChar(receptedData.getId().toString(), 10, "0") + DateUtils.dateToString(receptedData.getDtReception(), "ddMMyyHHmmss") + receptedData.getMessage() + "}";
		} catch (Exception e) {
			logger.error("RETHR06:" + e.getMessage());
			throw new Exception(e);
		}
		return message;
	}
	
	private String fillWithLeftChar(String original, int charQuantity, String character) {
		String result = original;
		while (result.length() < charQuantity) result = character + result;
		return result;
	}
	
	// Tenta conectar com todos os endereços configurados
	private void findConnection() {
		// Slots are tried in order 1 to 5. Blocked ones are skipped, and the first successful
		// connect stops the search.
		for (int i = 1; i < 6; i++) {
			// Se estiver bloqueado continua.
			if (blockedAddresses.contains(i)) continue;
			// Se conseguiu conectar no endereço corrente..
			if (connect(i)) break;
		}
	}
	
	/**
	 * Synchronized so the wait below can release the monitor to the reader's setters.
	 */
	private synchronized boolean connect(int addressNumber) {
		String address = null;
		String port = null;
		boolean connected = false;

		SettingsFacade sf = null;
		Settings settings = null;
		
		switch (addressNumber) {
		case 1: 
			address = receptor.getTcpipAddress1();
			port = this.receptor.getTcpipPort1();
			break;
		case 2: 
			address = receptor.getTcpipAddress2();
			port = this.receptor.getTcpipPort2();
			break;
		case 3: 
			address = receptor.getTcpipAddress3();
			port = this.receptor.getTcpipPort3();
			break;
		case 4: 
			address = receptor.getTcpipAddress4();
			port = this.receptor.getTcpipPort4();
			break;
		case 5: 
			address = receptor.getTcpipAddress5();
			port = this.receptor.getTcpipPort5();
			break;
		}
		// Se o DET não possuir o endereço, não conecta.
		if (address == null || address.length() <= 0 || port == null || port.length() <= 0) return connected;
		// Se estavamos conectado ao endereço anterior, fecha o socket anterior.
		if (sca != null && sca.getConnectedAddress() != null) {
			try {
				closeSocket(sca.getSocket());
			} catch (IOException e) {
				logger.error("RETHR07: " + e.getMessage());
			}
			addMessageUI(I18NUtils.getString(I18N_A_M.DISCONNECTING_TRANSMITTER) + " " + this.receptor.getTcpipReplicationNickname() + sca.getConnectedAddress());
		}
		sca = new SocketConnectedAddress();
		// Obtém o socket referente ao endereço.
		Socket currentSocket = createSocket(address, port);
		
		try {
			sf = FacadePool.getInstance().borrowSettingsFacade();
			settings = sf.getSettings();

		// A null socket means createSocket could not open the address.
		if (currentSocket != null) {
			// Declara que não está conectado para aguardar a resposta.
			identified = false;
			// Stops the reader of the previous socket before a new reader is bound to this thread.
			if (reader != null) reader.interrupt();
			sca.setSocket(currentSocket);
			// Inicia a thread que vai ler as respostas do DET.
			reader = new TCPIPReplicationResponseReaderThread(this);
			reader.start();
			addMessageUI(I18NUtils.getString(I18N_N_Z.TRANSMITTER_CONNECTING_TO_IP_PORT, new Object[] {this.receptor.getTcpipReplicationNickname(), address, port}));
			// Se conseguiu criar o socket, envia a identificação.
			currentSocket.getOutputStream().write(new String("{ISIG0004" + receptor.getTcpipReplicationNickname() + "}").getBytes());
			// Waits up to 10 s for the reader's reply. Because connect is synchronized, wait
			// releases the monitor, so setIdentified or setSync (both call notifyAll) can wake it
			// early. identified was set false just before, so only a reply to this identification
			// counts.
			wait(WAIT_TO_CONNECT_AGAIN);
			// Se identificou o DET
			if (identified) {
				// Declara que está conectado.
				connected = true;
				sca.setIdConnectedAddress(addressNumber);

				addMessageUI(I18NUtils.getString(I18N_A_M.IDENTIFICATION_ACCEPTED_FOR_TRANSMITTER_IN_IP_PORT, new Object[] {this.receptor.getTcpipReplicationNickname(), address, port}));
				sca.setConnectedAddress(address + ":" + port);

				// Verifica se foi a primeira conexão do ThreadManager
				if (firstConnection) firstConnection = false;
				else {
					// Se não foi a primeira conexão avisa mudança de endereço.
					// Primeiro TODO mudar esta classe para fazer as conexões em qualquer endereço, e somente
					// atualizar uma variavel no banco com o status da conexão (conectado=endereço ou desconectado).
					try {
						String warning = I18NUtils.getString(I18N_N_Z.THE_CONNECTION_TO_IP_PORT_WAS_REESTABLISHED, new Object[] {address, port});
						logger.info(warning);
						if (settings.isNotificateKeepAliveFailures()) {
							(new EMailUtils(null, warning, I18NUtils.getString(I18N_N_Z.SIGMA_TRANSMITTER) + ": " + warning, null, null, null, null)).start();
						}
					} catch (Exception e) {
						
					}
				}
			} else {
				String message = I18NUtils.getString(I18N_N_Z.TRANSMITTER_CONNECTED_IDENTIFIER_REFUSED, new Object[] {this.getReceptor().getTcpipReplicationNickname(), this.getReceptor().getPort(), address, port});
				// Possíveis razões: IP SigmaAlarm está incorreto, Receptor não conectado a TPCIP ou Em uso por um processador.
				// TODO Usar a comunicação com a interface para informar ao usuário que o processador deve ser reiniciado
				if (reader != null && reader.isIdentificationFailure()) {
					addMessageUI(I18NUtils.getString(I18N_A_M.IDENTIFIER_REFUSED_FOR_TRANSMITTER_IP_PORT, new Object[] {this.receptor.getTcpipReplicationNickname(), address, port}));
					// Parar a thread leitora para não occorer IOException
					reader.interrupt();
					// Mantém (no vetor) o endereço que está bloqueado.
					blockAddress(addressNumber);
				} else if (reader != null && reader.isAlreadyConnected()) {
					addMessageUI(I18NUtils.getString(I18N_A_M.IDENTIFIER_REFUSED_FOR_TRANSMITTER_ALREADY_CONNECTED, new Object[] {this.getReceptor().getTcpipReplicationNickname(), address, port}));
					message = I18NUtils.getString(I18N_A_M.IDENTIFIER_REFUSED_FOR_TRANSMITTER_ALREADY_CONNECTED_EMAIL, new Object[] {this.getReceptor().getTcpipReplicationNickname(), getReceptor().getPort(), address, port});
				} else if (reader != null && reader.isWrongVersion()) {
					String warning = I18NUtils.getString(I18N_N_Z.THE_VERSION_OF_THE_TRANSMITTER_CONNECTED_TO_PORT_IN_NOT_COMPATIBLE_WITH_THE_RECEIVER_VERSION_IP_PORT, new Object[] {receptor.getTcpipReplicationNickname(), address, port});
					addMessageUI(warning);
					// 0: mensagem de erro
					to.showMessageDialog(warning, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), 0);
					reader.interrupt();
					blockAddress(addressNumber);
				} else {
					addMessageUI(I18NUtils.getString(I18N_N_Z.NO_RESPONSE_TO_TRANSMITTER_IDENTIFICATION_IP_PORT, new Object[] {this.receptor.getTcpipReplicationNickname(), address, port}));
				}
				
				closeSocket(currentSocket);
				logger.info(message);
				if (settings.isNotificateKeepAliveFailures()) {
					(new EMailUtils(null, message, I18NUtils.getString(I18N_N_Z.SIGMA_TRANSMITTER_UNABLE_TO_CONNECT_TO_TPCIP_RECEIVER), null, null, null, null)).start();
				}
			}
		} else {
			addMessageUI(I18NUtils.getString(I18N_N_Z.THE_TRANSMITTER_WAS_UNABLE_TO_CONNECT_TO_THE_RECEIVER_IP_PORT, new Object[] {this.getReceptor().getTcpipReplicationNickname(), address, port}));
			String message = I18NUtils.getString(I18N_N_Z.THE_TRANSMITTER_WAS_UNABLE_TO_CONNECT_TO_RECEIVER_PORT_IP_PORT, new Object[] {this.getReceptor().getTcpipReplicationNickname(), getReceptor().getPort(), address, port});
			if (settings.isNotificateKeepAliveFailures()) {
				(new EMailUtils(null, message, I18NUtils.getString(I18N_N_Z.SIGMA_TRANSMITTER_UNABLE_TO_CONNECT_TO_TPCIP_RECEIVER), null, null, null, null)).start();
			}
		}

		} catch (IOException e) {
			logger.debug("RETHR08: " + e.getMessage());
		} catch (InterruptedException e) {
			logger.debug("RETHR09: " + e.getMessage());
		} catch (Exception e) {
			logger.error("RETHR10: " + e.getMessage());
		} finally {
			FacadePool.getInstance().returnFacade(sf);
		}

		return connected;
	}

	/**
	 * Returns null for an empty address or port, a non-numeric port, an unknown host or a failed
	 * connect. It logs only when a connect was actually attempted.
	 */
	private Socket createSocket(String address, String port) {
		String error = null;
		boolean tryed = false;
		try {
			// Tenta estabelecer a conexão com o endereço. Se não conseguir tentará o próximo
			if (address != null && address.length() > 0 && port != null && port.length() > 0) {
				tryed = true;
				return new Socket(address, Integer.valueOf(port));
			}
		} catch (NumberFormatException e) {
			error = e.getMessage();
		} catch (UnknownHostException e) {
			error = e.getMessage();
		} catch (IOException e) {
			error = e.getMessage();
		}
		if (tryed) {
			logger.info("Não foi possivel conectar no endereço " + address + ":" + port + " :" + error);
		}
		return null;
	}
	
	public Socket getSocket() {
		if (sca != null) return sca.getSocket();
		else return null;
	}
	
	public long getConnectedTime() {
		// 0 before the first identification.
		if (connectionTime > 0) return new Date().getTime() - connectionTime;
		else return 0;
	}
	
	public static long getSentEvents(Long receptorId) {
		Long sent = sentEventsCounter.get(receptorId);
		if (sent == null) return 0; 
		else return sent;
	}
	
	/**
	 * Empty string while not identified.
	 */
	public String getConnectedAddress() {
		if (identified && sca != null) {
			return sca.getConnectedAddress();
		} else return "";
	}
	
	public boolean isConnected() {
		return identified;
	}
	
	public long getSynchronizingDiff() {
		return synchronizingDiff;
	}

	public void setSynchronizingDiff(long synchronizingDiff) {
		this.synchronizingDiff = synchronizingDiff;
	}

	public boolean isIdentified() {
		return identified;
	}

	public synchronized void setIdentified(boolean identified) {
		this.identified = identified;
		notifyAll();
	}
	
	public TOUpdateInterface getTo() {
		return to;
	}

	public void setTo(TOUpdateInterface to) {
		this.to = to;
	}

	public Receptor getReceptor() {
		return receptor;
	}

	public void setReceptor(Receptor receptor) {
		this.receptor = receptor;
	}

	public void addMessageUI(String message) {
		to.addMessageSentData(message);
	}
	
	/**
	 * Counts slots whose address and port are both non-null and non-empty.
	 */
	public int getValidAddressesNumber() {
		int validNumber = 0;
		if (receptor.getTcpipAddress1() != null && !receptor.getTcpipAddress1().equals("") && this.receptor.getTcpipPort1() != null && !this.receptor.getTcpipPort1().equals("")) {
			validNumber++;
		}
		if (receptor.getTcpipAddress2() != null && !receptor.getTcpipAddress2().equals("") && this.receptor.getTcpipPort2() != null && !this.receptor.getTcpipPort2().equals("")) {
			validNumber++;
		}
		if (receptor.getTcpipAddress3() != null && !receptor.getTcpipAddress3().equals("") && this.receptor.getTcpipPort3() != null && !this.receptor.getTcpipPort3().equals("")) {
			validNumber++;
		}
		if (receptor.getTcpipAddress4() != null && !receptor.getTcpipAddress4().equals("") && this.receptor.getTcpipPort4() != null && !this.receptor.getTcpipPort4().equals("")) {
			validNumber++;
		}
		if (receptor.getTcpipAddress5() != null && !receptor.getTcpipAddress5().equals("") && this.receptor.getTcpipPort5() != null && !this.receptor.getTcpipPort5().equals("")) {
			validNumber++;
		}
		return validNumber;
	}
	
	public void blockAddress(int addressId) {
		blockedAddresses.add(addressId);
		// Sets this thread's interrupt flag once every configured slot is blocked.
		// validAdressesNumber is counted once, at the start of run.
		if (blockedAddresses.size() >= validAdressesNumber) {
			// Encerrar a thread de replicação, pois todos os seus endereços foram bloqueados.
			this.interrupt();
		}
	}
	
	/**
	 * Holds the current socket, its slot number (1 to 5, 0 when none) and the "address:port" text.
	 */
	private class SocketConnectedAddress {
		
		private Socket socket;
		private int idConnectedAddress;
		private String connectedAddress;
		
		public Socket getSocket() {
			return socket;
		}
		public void setSocket(Socket socket) {
			this.socket = socket;
		}
		public int getIdConnectedAddress() {
			return idConnectedAddress;
		}
		public void setIdConnectedAddress(int idConnectedAddress) {
			this.idConnectedAddress = idConnectedAddress;
		}
		public String getConnectedAddress() {
			return connectedAddress;
		}
		public void setConnectedAddress(String connectedAddress) {
			this.connectedAddress = connectedAddress;
		}
		
	}
	
}
