/*
 * Connects to an alarm transmitter over TCP and runs a reader thread that turns its byte stream
 * into frames for the protocol's input handler. The constructor first tries the transmitter's own
 * address, then any configured redundancy address, and records status and keep-alive restoral
 * through the facades. run() then reads frames, each ended by the receptor's getFN() byte, and
 * answers each one with getRS(). parar() or the redundancy timer closes the socket, which ends
 * run(). Either way, the finally block stops the listener and marks the transmitter disconnected.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardSystemIIIProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardSystemIIIReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SurGardSystemIIISocketReceptor extends Thread implements SocketReceptionable {

	/**
	 * Log output goes under the LogUtils category, not this class.
	 */
	static Logger logger = Logger.getLogger(LogUtils.class);
	/**
	 * Keeps the read loop going; parar() clears it before closing the socket.
	 */
	private boolean ativa;
	private Socket socket;
	private TOUpdateInterface to;
	private Transmitter transmitter;
	private SurGardSystemIIIProtocol protocol;
	private SurGardSystemIIIReceptor receptor;
	private SocketListener socketListener;
	private TransmitterFacade transmitterFacade;
	/**
	 * Set only once the redundancy address has been connected.
	 */
	private boolean operandoEmRedundancia;
	
	/**
	 * Started only after a redundancy connection. Closing the socket makes the blocked read in
	 * run() throw, so the finally block there stops the listener and records DISCONNECTED.
	 */
	class CloseSocket extends Thread { 
		public void run(){
			try {
				/*
				 * Em redundância, fecha o socket após 250 segundos, encerrando a recepção.
				 */
				sleep(250000);
				
				if (socket != null){
					socket.close();
				}
				
			} catch (Exception e){
				logger.error("SurgardSystemIIISocketReceptor.CloseSocket: " + LogUtils.getExceptionMessage(e));
			}
		}
	}

	/**
	 * If both connections fail, or no redundancy IP is set, socket stays null. run() then skips
	 * its loop and goes straight to its finally block.
	 */
	public SurGardSystemIIISocketReceptor(Transmitter transmitter, TOUpdateInterface to, SocketListener socketListener) {
		
		try {
			this.transmitterFacade = new TransmitterFacade();
			this.socketListener = socketListener;
			this.protocol = new SurGardSystemIIIProtocol();
			ProcessorInputHandlerSerialIO protocolInputHandler = new ProcessorInputHandlerSerialIO();
			protocol.setInputHandler(protocolInputHandler);
			protocolInputHandler.setProtocol(protocol);
			protocolInputHandler.setTo(to);
			
			receptor = new SurGardSystemIIIReceptor();
			receptor.setType(Enumeration.ReceptorType.SURGARD_SYSTEM_III);
			receptor.setPort(transmitter.getPort());
			receptor.setCompany(transmitter.getCompany());
			receptor.setName(transmitter.getNickname());
			
			protocol.setReceptor(receptor);
			this.to = to;
			this.transmitter = transmitter;
			ativa = true;
			
			String msg = I18NUtils.getString(I18N_A_M.CONNECTING_TO_THE_TRANSMITTER_IP_PORT, 
					  new Object[]{transmitter.getNickname(), transmitter.getIp(), transmitter.getPort()});
			
			addMessage(msg);
			logger.info(msg);
			
			socket = new Socket(transmitter.getIp(), new Integer(transmitter.getPort()).intValue());
			// Runs before the CONECTED status update, so any restoral event is inserted before the
			// status changes.
			checkKeepAliveRestoral();
			
			//Mensagem de conexao do transmissor principal  
			setStatus(Enumeration.TransmitterStatus.CONECTED);

			addMessage(I18NUtils.getString(I18N_N_Z.TRANSMITTER_SUCCESSFULLY_CONNECTED, new Object[]{this.transmitter.getNickname()}));
			if (logger.isInfoEnabled())
				logger.info(I18NUtils.getString(I18N_N_Z.TRANSMITTER_SUCCESSFULLY_CONNECTED, new Object[]{this.transmitter.getNickname()}));
			
			
		} catch (IOException ioe) {
			logger.error("SurGardSystemIIISocketReceptor: Não foi possível conectar ao transmissor  " + transmitter.getNickname() +" em " + transmitter.getIp() +":" + transmitter.getPort() + ": " + LogUtils.getExceptionMessage(ioe));
			addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT,  new Object[]{transmitter.getNickname(), transmitter.getIp(), transmitter.getPort()}));

			// Tenta se conectar a um transmissor de redundância, se este estiver
			// configurado
			if (this.transmitter.getIpRedundancia() != null) {
				// Overwrites the passed Transmitter's ip and port, so later messages and the
				// caller see the redundancy address. The port is kept when no redundancy port is
				// set.
				this.transmitter.setIp(this.transmitter.getIpRedundancia());
				if (this.transmitter.getPortaRedundancia() != null)
					this.transmitter.setPort(this.transmitter.getPortaRedundancia());

				try {
					//Tenta se conectar a uma configuração de redundancia
					socket = new Socket(transmitter.getIp(), new Integer(transmitter.getPort()).intValue());

					// The receptor was given the primary port in the constructor, so it is updated
					// to the redundancy port.
					receptor.setPort(transmitter.getPort());
					checkKeepAliveRestoral();

					//Mensagem de conexao a redundancia
					setStatus(Enumeration.TransmitterStatus.CONECTED);
					
					String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_REDUNDANCY_SUCCESSFULLY_CONNECTED, new Object[]{transmitter.getNickname()});
					addMessage(msg);
					logger.info(msg);
					operandoEmRedundancia = true;
					
					new CloseSocket().start();
					
				} catch (Exception ioe1) {
					logger.error("SurGardSystemIIISocketReceptor: Não foi possível conectar ao transmissor (redundância) " + transmitter.getNickname() +" em " + transmitter.getIpRedundancia() +":" + transmitter.getPortaRedundancia() + ": " + LogUtils.getExceptionMessage(ioe1));
					addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_TRANSMITTER_REDUNDANCY_IP_PORT,   new Object[]{transmitter.getNickname(), transmitter.getIpRedundancia(), transmitter.getPortaRedundancia()}));
				}
			}
		}
	}
	
	/**
	 * Clearing ativa before close() makes run() leave its loop instead of reading again.
	 */
	public void parar() throws Exception{
		this.ativa = false;
		socket.close();
	}

	public Socket getSocket(){
		return socket;
	}
	
	public String getTransmitterNickname(){
		return transmitter.getNickname();
	}
		
	public void run(){
		try {
			byte[] bytes;
			while (ativa && socket != null) {
				
				bytes = new byte[10];
				
				int tamanho = 0;
				int i;
				ArrayList<byte[]> aux = new ArrayList<byte[]>();
				byte[] t;
				// Reads up to 10 bytes at a time. It stops when a read is short, returns -1, or
				// fills all 10 bytes with getFN() as the last byte. For a 23-byte frame, the reads
				// return 10, 10 and 3, so the loop stops on the short read.
				do {
					t = new byte[10];
					tamanho = socket.getInputStream().read(t, 0, 10);
					aux.add(t);
				} while (tamanho == 10 && t[9] != receptor.getFN());

				// se o tamanho lido for -1: Terminou de receber bytes da comunicação
				if (tamanho > -1){
					// Full chunks plus the last read's count. With the 23-byte example: (3 - 1) *
					// 10 + 3 = 23.
					bytes = new byte[(aux.size() - 1) * 10 + tamanho];
					
					// Copies every chunk except the last in full. The last chunk may be only
					// partly filled, so it is copied just up to tamanho.
					for (i = 0; i < aux.size() - 1; i++) {
						byte[] aux2;
						aux2 = aux.get(i);
						for (int j = 0; j < aux2.length; j++) {
							bytes[(i * 10) + j] = aux2[j];
						}
					}
					
					byte[] aux2 = aux.get(aux.size() - 1);
					for (int j = 0; j < tamanho; j++) {
						bytes[((aux.size() - 1) * 10) + j] = aux2[j];
					}
					
					// Builds the String with the platform default charset.
					protocol.getInputHandler().processInput(new String(bytes), transmitter);
					
					//tratar o canal de controle
					socket.getOutputStream().write(receptor.getRS());
					
				//se o tamanho lido for -1, fechou socket
				} else {
					// A -1 read drops any chunks already gathered for this frame and leaves the
					// loop through the IOException handler.
					throw new IOException("Fechou Socket");
				}
			}
		} catch (IOException ioex){
			logger.error("SurGardSystemIIISocketReceptor.run 1: " + LogUtils.getExceptionMessage(ioex));
		} catch (Exception e){
			logger.error("SurGardSystemIIISocketReceptor.run 2: " + LogUtils.getExceptionMessage(e));
		} finally {
			// Runs on every exit, including when the constructor never opened a socket.
			socketListener.stopListening();
			setStatus(Enumeration.TransmitterStatus.DISCONNECTED);
			if (socket!=null){
				// This message is sent only when a socket was opened. A failed connection already
				// reported its own message in the constructor.
				to.addMessageTCPIPReception("Comunicação encerrada com o transmissor '" + transmitter.getNickname() +"'");
			}
		}
	}

	/**
	 * Looks up the stored transmitter by nickname. A non-null keep-alive failure date means a
	 * restoral event is due. Any error is logged so that the connection still goes ahead.
	 */
	private void checkKeepAliveRestoral() {
		try {
			Transmitter t = transmitterFacade.getTransmitterByNickname(getTransmitterNickname());
			if (t != null && t.getDtKeepAliveFailure() != null)
				generateKeepAliveRestoralEvent(t);
			
		} catch (Exception e) {
			logger.error("SurgardSystemIIISocketReceptor.checkKeepAliveRestoral" + LogUtils.getExceptionMessage(e));
		}
	}

	private void generateKeepAliveRestoralEvent(Transmitter t) {
		ReceptedDataFacade rdf = null;
		try {
			// The facade is taken from the pool and returned in finally, so it goes back to the
			// pool even when the insert throws.
			rdf = FacadePool.getInstance().borrowReceptedDataFacade();
	        rdf.insertReceptedDataSigmaDataBase(rdf.generateTransmitterKeepAliveRestoralEvent(t), null, receptor);
		} catch (Exception ex) { 
			logger.error("SurgardSystemIIISocketReceptor.generateKeepAliveRestoralEvent: " + LogUtils.getExceptionMessage(ex));
		} finally {
			FacadePool.getInstance().returnFacade(rdf);
		}
	}
	
	private void setStatus(Enumeration.TransmitterStatus status){
		try {
			// A CONECTED status also refreshes the last reception time, so a new connection counts
			// as fresh contact.
			transmitterFacade.updateStatus(transmitter.getId(), status);
			if (status == Enumeration.TransmitterStatus.CONECTED){
				transmitterFacade.updateLastReceptionTime(transmitter.getId());
			}
		} catch (Exception e){
			logger.error("SurGardSystemIIISocketReceptor 3: " +LogUtils.getExceptionMessage(e));
		}
	}
	
	/**
	 * Returns null for null or empty input. Each byte becomes two uppercase hex digits, and the
	 * buffer is sized at twice the array length. Masking before the shift keeps the high digit in
	 * 0–15 for negative bytes. For example, -1 gives (0xFF & 0xF0) >>> 4 = 15 and 0xFF & 0x0F =
	 * 15, so "FF".
	 */
	public static String convertByteArrayToHexString(byte[] array) { 
		if (array != null && array.length > 0){
			String[] map = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
	    	StringBuffer hex = new StringBuffer(array.length << 1);
	    	for (int i = 0; i < array.length; i++) {
	    		hex.append(map[(array[i] & 0xF0) >>> 4]);
	    		hex.append(map[array[i] & 0x0F]);
	    	}
	    	return new String(hex);
		}
    	return null;
    }
	
	/**
	 * The constructor sends its connection messages through here. run() makes the same call
	 * directly in its finally block.
	 */
	private void addMessage(String msg){
		to.addMessageTCPIPReception(msg);
	}
}
