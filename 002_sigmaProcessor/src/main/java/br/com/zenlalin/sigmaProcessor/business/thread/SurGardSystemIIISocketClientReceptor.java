/*
 * Opens an outgoing TCP connection to a SurGard System III transmitter and feeds its frames to a
 * protocol input handler. The constructor wires the protocol, input handler and receptor from the
 * transmitter's settings, connects to the main or redundancy address, raises a keep-alive restoral
 * event if one is pending and marks the transmitter CONECTED. run then reads frames ending in the
 * receptor's FN byte, passes each one as a string with the transmitter to the input handler and
 * writes the receptor's RS bytes back. Whenever reading stops, the listener is stopped and the
 * status becomes DISCONNECTED; parar ends the loop by clearing ativa and closing the socket.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N;
import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardSystemIIIProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardSystemIIIReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SurGardSystemIIISocketClientReceptor extends Thread implements SocketReceptionable {

	static Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Loop condition for run; parar clears it.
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
	 * The socket is opened here, so a connection failure is shown in the message display and
	 * rethrown, and the caller never gets an unconnected receptor.
	 */
	public SurGardSystemIIISocketClientReceptor(Transmitter t, TOUpdateInterface to, SocketListener sl, boolean redundancy) throws IOException {
		
		try {
			transmitterFacade = new TransmitterFacade();
						
			this.socketListener = sl;
			
			this.protocol = new SurGardSystemIIIProtocol();
			ProcessorInputHandlerSerialIO ih = new ProcessorInputHandlerSerialIO();
			this.protocol.setInputHandler(ih);
			ih.setProtocol(this.protocol);
			ih.setTo(to);
			
			this.receptor = new SurGardSystemIIIReceptor();
			this.receptor.setType(Enumeration.ReceptorType.SURGARD_SYSTEM_III);
			this.receptor.setPort(t.getPort());
			this.receptor.setCompanies(t.getCompanies());
			this.receptor.setAllCompanies(t.isAllCompanies());
			this.receptor.setName(t.getNickname());
	
			this.protocol.setReceptor(this.receptor);

			this.to = to;
			this.transmitter = t;
			this.ativa = true;
			
			I18N keyConnecting = I18N_A_M.CONNECTING_TO_THE_TRANSMITTER_IP_PORT;
			I18N keyConnected = I18N_N_Z.TRANSMITTER_SUCCESSFULLY_CONNECTED;

			String ip = t.getIp();
			String port = t.getPort();
			// The redundancy address is used only when both its IP and port are set; otherwise the
			// main address is used even if redundancy was requested.
			if (redundancy && t.getIpRedundancia()!=null && t.getPortaRedundancia()!=null) {
				keyConnected = I18N_N_Z.TRANSMITTER_REDUNDANCY_SUCCESSFULLY_CONNECTED;
				ip = t.getIpRedundancia();
				port = t.getPortaRedundancia();
			}
			String msg = I18NUtils.getString(keyConnecting, new Object[]{t.getNickname(), ip, port});
			addMessage(msg);
			logger.info(msg);
						
			// A non-numeric port throws NumberFormatException, which is not an IOException and so
			// bypasses the catch below.
			this.socket = new Socket(ip, new Integer(port).intValue());

			// The restoral check and status update come after the socket opens, so they happen
			// only on a successful connection.
			checkKeepAliveRestoral();

			setStatus(Enumeration.TransmitterStatus.CONECTED);
			
			msg = I18NUtils.getString(keyConnected, new Object[]{transmitter.getNickname()});
			addMessage(msg);
			logger.info(msg);
		}
		catch (IOException ex) {
			I18N keyUnnableToConnect = I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT;
			String ip = t.getIp();
			String port = t.getPort();
			if (redundancy && t.getIpRedundancia()!=null && t.getPortaRedundancia()!=null) {
				keyUnnableToConnect = I18N_N_Z.UNABLE_TO_CONNECT_TO_TRANSMITTER_REDUNDANCY_IP_PORT;
				ip = t.getIpRedundancia();
				port = t.getPortaRedundancia();
			}
			logger.error("SurGardSystemIIISocketReceptor: Não foi possível conectar ao transmissor  " + t.getNickname() + " em " + ip + ":" + port);
			this.addMessage(I18NUtils.getString(keyUnnableToConnect, new Object[]{t.getNickname(), ip, port}));
			throw ex;
		}

	}

	public void parar() throws Exception {
		this.ativa = false;
		// Closing the socket makes a read blocked in run throw, so the loop ends even while
		// waiting for data.
		this.socket.close();
	}

	public Socket getSocket() {
		return this.socket;
	}

	public String getTransmitterNickname() {
		return this.transmitter.getNickname();
	}

	public void run() {

		try {
			byte[] bufferByte; 
			int numBytesRead;
			InputStream in = new BufferedInputStream(this.socket.getInputStream());

			while (ativa && (this.socket != null)) {

				bufferByte = new byte[10];
				numBytesRead = 0;
				
				ArrayList<byte[]> listBytes = new ArrayList<byte[]>();
				
				// read into 10-byte blocks until the receptor's terminator is read
				do {
					
					bufferByte = new byte[10];
					numBytesRead = 0;

					listBytes.add(bufferByte);
					// Fills one block byte by byte, stopping at FN or at end of stream (marked by
					// numBytesRead = -1). The outer loop continues only when the block is full and
					// its last byte is not FN.
					while (numBytesRead < 10) {
						int c = in.read();
						if (c < 0) {
							numBytesRead = -1;
							break;
						}
						bufferByte[numBytesRead++] = (byte) c;
						if ((byte) c == this.receptor.getFN()) {
							break;
						}
					}
					
				} while (numBytesRead == 10 && (bufferByte[9]!=this.receptor.getFN()));
				
				if(numBytesRead <= -1) {
					throw new IOException("Fechou Socket");
				}

				// Size is the full earlier blocks times 10 plus the bytes in the last block: a
				// 23-byte frame uses blocks of 10, 10 and 3, giving (3-1)*10+3 = 23.
				byte[] data = new byte[((listBytes.size()-1)*10)+numBytesRead];
				
				for(int i=0; i<listBytes.size()-1;i++ ) {
					byte[] b = listBytes.get(i);
					for(int j=0; j<b.length; j++) {
						data[(i*10)+j] = b[j];
					}
				}

				byte[] b = listBytes.get(listBytes.size()-1);
				for(int k=0;k<numBytesRead;k++) {
					data[((listBytes.size()-1)*10)+k] = b[k];
				}

				// new String decodes with the platform default charset.
				this.protocol.getInputHandler().processInput(new String(data), this.transmitter);
				
				// RS is written after every frame, whatever the handler did with it.
				this.socket.getOutputStream().write(this.receptor.getRS());
			}
		}
		catch (IOException e) {
			logger.error("SurGardSystemIIISocketReceptor.run 1: " + LogUtils.getExceptionMessage(e));
		}
		catch (Exception e) {
			logger.error("SurGardSystemIIISocketReceptor.run 2: " + LogUtils.getExceptionMessage(e));
		}
		finally {
			// Runs on every exit from the loop, including after parar.
			this.socketListener.stopListening();
			this.setStatus(Enumeration.TransmitterStatus.DISCONNECTED);
			if (this.socket != null) {
				this.to.addMessageTCPIPReception("Comunicação encerrada com o transmissor '" + this.transmitter.getNickname()+"'");
			}
		}
	}


	/**
	 * Reloads the transmitter by nickname from storage, not the constructor's object, and raises a
	 * restoral event only when a keep-alive failure date is recorded; errors are only logged.
	 */
	private void checkKeepAliveRestoral() {
		try {
			Transmitter transmitter = transmitterFacade.getTransmitterByNickname(this.getTransmitterNickname());
			if(transmitter != null) {
				if (transmitter.getDtKeepAliveFailure() != null) {
					this.generateKeepAliveRestoralEvent(transmitter);
				}
			}
		}
		catch (Exception e) {
			logger.error("SurgardSystemIIISocketReceptor.checkKeepAliveRestoral" + LogUtils.getExceptionMessage(e));
		}
		
	}
	
	private void generateKeepAliveRestoralEvent(Transmitter transmitter) {
		ReceptedDataFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
		
			Event event = facade.generateTransmitterKeepAliveRestoralEvent(transmitter);
			facade.insertReceptedDataSigmaDataBase(event, null, this.receptor);
			
		}
		catch (Exception e) {
			logger.error("SurgardSystemIIISocketReceptor.generateKeepAliveRestoralEvent: "+LogUtils.getExceptionMessage(e));
		}
		finally {
			// returnFacade is also called with null if borrowing failed.
			FacadePool.getInstance().returnFacade(facade);
		}	
	}

	/**
	 * CONECTED also refreshes the last reception time; failures are logged and not propagated.
	 */
	private void setStatus(Enumeration.TransmitterStatus status) {
		try {
			this.transmitterFacade.updateStatus(transmitter.getId(), status);
			if (status == Enumeration.TransmitterStatus.CONECTED) {
				this.transmitterFacade.updateLastReceptionTime(transmitter.getId());
			}
		}
		catch (Exception e) {
			logger.error("SurGardSystemIIISocketReceptor 3: " + LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * Writes each byte as two uppercase hex digits, high nibble first: {0x1F, 0xA0} gives "1FA0".
	 * Null or empty input returns null. The final mask after the shift drops sign bits from
	 * negative bytes.
	 */
	public static String convertByteArrayToHexString(byte[] in) {
		byte ch = 0x00;
		int i = 0;
		if (in == null || in.length <= 0)
			return null;
		String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		StringBuffer out = new StringBuffer(in.length * 2);
		while (i < in.length) {
			ch = (byte) (in[i] & 0xF0);
			ch = (byte) (ch >>> 4);
			ch = (byte) (ch & 0x0F);
			out.append(pseudo[(int) ch]);
			ch = (byte) (in[i] & 0x0F);
			out.append(pseudo[(int) ch]);
			i++;
		}
		String rslt = new String(out);
		return rslt;
	}

	private void addMessage(String resposta) {
		this.to.addMessageTCPIPReception(resposta);
	}

	/**
	 * Sleeps 250000 ms, about 250 seconds, then closes the outer receptor's socket if one exists.
	 */
	class CloseSocket extends Thread {
		public void run() {
			try {
				this.sleep(250000);
				if (SurGardSystemIIISocketClientReceptor.this.socket != null) {
					SurGardSystemIIISocketClientReceptor.this.socket.close();
				}
			}
			catch (Exception e) {
				logger.error("SurgardSystemIIISocketReceptor.CloseSocket: " + LogUtils.getExceptionMessage(e));
			}
		}
	}
}
