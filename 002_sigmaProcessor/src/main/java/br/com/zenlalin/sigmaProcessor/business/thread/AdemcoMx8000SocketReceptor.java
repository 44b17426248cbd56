/*
 * Keeps one TCP connection to an Ademco MX8000 transmitter. The constructor links an
 * AdemcoMX800Protocol, its input handler and an AdemcoMX800Receptor built from the Transmitter,
 * then opens the socket. If that fails, it retries on the redundancy address. After a successful
 * connect it may record a keep-alive restoral event and marks the transmitter connected. run reads
 * frames ending in the receptor's FN byte, hands each one to the input handler and answers with
 * RS. When run ends, the listener is stopped.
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
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.AdemcoMX800Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.AdemcoMX800Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class AdemcoMx8000SocketReceptor extends Thread implements SocketReceptionable {

	static Logger logger = Logger.getLogger(LogUtils.class);

	private boolean ativa;
	/**
	 * Stays null when both the primary and the redundancy connection fail, and run then skips its
	 * loop entirely.
	 */
	private Socket socket;
	private TOUpdateInterface to;
	private Transmitter transmitter;
	private AdemcoMX800Protocol protocol;
	private AdemcoMX800Receptor receptor;

	private SocketListener socketListener;

	private TransmitterFacade transmitterFacade;

	public AdemcoMx8000SocketReceptor(Transmitter t, TOUpdateInterface to, SocketListener sl) {
		try {
			this.transmitterFacade = new TransmitterFacade();
			
			this.socketListener = sl;

			this.protocol = new AdemcoMX800Protocol();

			ProcessorInputHandlerSerialIO ih = new ProcessorInputHandlerSerialIO();
			this.protocol.setInputHandler(ih);
			ih.setProtocol(this.protocol);
			ih.setTo(to);

			this.receptor = new AdemcoMX800Receptor();
			this.receptor.setType(Enumeration.ReceptorType.ADEMCO_MX8000);
			this.receptor.setPort(t.getPort());
			this.receptor.setCompanies(t.getCompanies());
			this.receptor.setAllCompanies(t.isAllCompanies());
			this.receptor.setName(t.getNickname());
			this.protocol.setReceptor(this.receptor);

			// to must be set before the first addMessage call below, and transmitter before the
			// catch block reads this.transmitter.
			this.to = to;
			this.transmitter = t;

			this.ativa = true;

			String msg = I18NUtils.getString(I18N_A_M.CONNECTING_TO_THE_TRANSMITTER_IP_PORT, new Object[]{t.getNickname(), t.getIp(), t.getPort()});
			this.addMessage(msg);
			logger.info(msg);
			this.socket = new Socket(t.getIp(), new Integer(t.getPort()).intValue());
			
			checkKeepAliveRestoral();
			
			this.setStatus(Enumeration.TransmitterStatus.CONECTED);

			msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_SUCCESSFULLY_CONNECTED, new Object[]{this.transmitter.getNickname()});
			this.addMessage(msg);
			logger.info(msg);
		} catch (IOException ex) {
			logger.error("AdemcoMx8000SocketReceptor: Não foi possível conectar ao transmissor  " + t.getNickname() + " em " + t.getIp() + ":" + t.getPort() + ": " + LogUtils.getExceptionMessage(ex));

			this.addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT, new Object[]{t.getNickname(), t.getIp(), t.getPort()}));

			// Tentar ip/porta de redundancia, caso tenha configurado no transmissor
			if (this.transmitter.getIpRedundancia() != null) {
				// This changes the Transmitter passed in, so the caller's object now also holds
				// the redundancy IP. It also takes the redundancy port when one is set; otherwise
				// the original port is kept.
				this.transmitter.setIp(this.transmitter.getIpRedundancia());
				if (this.transmitter.getPortaRedundancia() != null) {
					this.transmitter.setPort(this.transmitter.getPortaRedundancia());
				}

				try {
					this.socket = new Socket(t.getIp(), new Integer(t.getPort()).intValue());

					this.receptor.setPort(t.getPort());
		
					checkKeepAliveRestoral();					
					this.setStatus(Enumeration.TransmitterStatus.CONECTED);
					
					String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_REDUNDANCY_SUCCESSFULLY_CONNECTED, new Object[]{t.getNickname()});
					this.addMessage(msg);
					logger.info(msg);
					// A redundancy connection is time-limited: CloseSocket closes it after 250
					// seconds, which ends run and its listener.
					new CloseSocket().start();
				} catch (Exception e) {
					logger.error("AdemcoMx8000SocketReceptor: Não foi possível conectar ao transmissor (redundância) " + t.getNickname() + " em " + t.getIpRedundancia() + ":" + t.getPortaRedundancia() + ": " + LogUtils.getExceptionMessage(e));

					this.addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_TRANSMITTER_REDUNDANCY_IP_PORT, new Object[]{t.getNickname(), t.getIpRedundancia(), t.getPortaRedundancia()}));

				}

			}
		}
	}

	/**
	 * Closing the socket makes a read blocked in run fail with an IOException, so the loop ends
	 * even before it rechecks ativa.
	 */
	public void parar() throws Exception {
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
		try {
			while (this.ativa && this.socket != null) {
				byte[] buffer = new byte[10];
				int entrada = 0;
				ArrayList bytes = new ArrayList();

				// Reads 10-byte chunks until a read returns fewer than 10 bytes or a full chunk
				// ends with FN. For example, a 23-byte frame that arrives as 10, 10 and 3 bytes
				// leaves three chunks and entrada = 3.
				do {
					buffer = new byte[10];
					entrada = this.socket.getInputStream().read(buffer, 0, 10);
					bytes.add(buffer);
				} while (entrada == 10 && buffer[9] != this.receptor.getFN());

				// A read of -1 means the peer closed the stream. The exception below then skips to
				// the finally block, and any chunks already gathered are dropped.
				if (entrada > -1) {
					// Each full chunk adds 10 bytes and the last chunk adds only entrada bytes, so
					// the example gives (3 - 1) * 10 + 3 = 23.
					byte[] buffer2 = new byte[(bytes.size() - 1) * 10 + entrada];

					for (int i = 0; i < bytes.size() - 1; ++i) {
						byte[] b = (byte[]) bytes.get(i);
						for (int j = 0; j < b.length; ++j) {
							buffer2[i * 10 + j] = b[j];
						}
					}
					byte[] b = (byte[]) bytes.get(bytes.size() - 1);
					for (int i = 0; i < entrada; i++) {
						buffer2[(bytes.size() - 1) * 10 + i] = b[i];
					}

					this.protocol.getInputHandler().processInput(new String(buffer2), this.transmitter);

					// write(int) sends only the low eight bits of RS, as one byte after each
					// processed frame.
					socket.getOutputStream().write(receptor.getRS());
				} else {
					throw new IOException("Fechou Socket");
				}
			}

		} catch (IOException e) {
			logger.error("AdemcoMx8000SocketReceptor.run 1: " + LogUtils.getExceptionMessage(e));
		} catch (Exception e) {
			logger.error("AdemcoMx8000SocketReceptor.run 2: " + LogUtils.getExceptionMessage(e));
		} finally {
			// Runs on every exit, including when the constructor never connected: the listener
			// stops and the status becomes disconnected. The closing message appears only if a
			// socket was opened.
			socketListener.stopListening();
			this.setStatus(Enumeration.TransmitterStatus.DISCONNECTED);

			if (socket != null) {
				to.addMessageTCPIPReception("Comunicação encerrada com o transmissor '" + this.transmitter.getNickname() + "'");
			}
		}
	}

	/**
	 * Looks the transmitter up by nickname and generates a restoral event when the stored record
	 * has a keep-alive failure date. Failures are only logged, so the connection still goes ahead.
	 */
	private void checkKeepAliveRestoral() {
		try {
			// Verifica restaurações de keep alive
			Transmitter transmitterFound = this.transmitterFacade.getTransmitterByNickname(this.getTransmitterNickname());

			// Se o keep alive foi restaurado, gera um evento de restauracao do keep alive
			if (transmitterFound != null && transmitterFound.getDtKeepAliveFailure() != null) {
				generateKeepAliveRestoralEvent(transmitterFound);
			}
		} catch (Exception e) {
			logger.error("AdemcoMx8000SocketReceptor.checkKeepAliveRestoral" + LogUtils.getExceptionMessage(e));
		}
	}

	private void generateKeepAliveRestoralEvent(Transmitter transmitter) {
		ReceptedDataFacade facade = null;
		Event event;

		try {
			facade = FacadePool.getInstance().borrowReceptedDataFacade();

			event = facade.generateTransmitterKeepAliveRestoralEvent(transmitter);

			facade.insertReceptedDataSigmaDataBase(event, null, this.receptor);

		} catch (Exception e) {
			logger.error("AdemcoMx8000SocketReceptor.generateKeepAliveRestoralEvent: " + LogUtils.getExceptionMessage(e));
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	/**
	 * Stores the status, and a CONECTED status also refreshes the last reception time. Errors are
	 * logged, not thrown, so a failed update never stops connecting or shutting down.
	 */
	private void setStatus(Enumeration.TransmitterStatus status) {
		try {
			this.transmitterFacade.updateStatus(this.transmitter.getId(), status);

			if (status == Enumeration.TransmitterStatus.CONECTED) {
				this.transmitterFacade.updateLastReceptionTime(this.transmitter.getId());
			}
		} catch (Exception e) {
			logger.error("AdemcoMx8000SocketReceptor 3: " + LogUtils.getExceptionMessage(e));
		}

	}

	/**
	 * Returns null, not an empty string, for null or empty input; otherwise it gives two uppercase
	 * hex digits per byte, high nibble first.
	 */
	public static String convertByteArrayToHexString(byte[] in) {
		byte ch = 0x00;
		int i = 0;

		if (in == null || in.length <= 0) {
			return null;
		}

		String pseudo[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

		StringBuffer out = new StringBuffer(in.length * 2);

		while (i < in.length) {

			ch = (byte) (in[i] & 0xF0); // Keep only the high nibble

			// For byte 0xA7 the masked byte 0xA0 widens to a negative int, so >>> 4 leaves 0xFA
			// after the cast. The next mask makes it 0x0A, giving "A", and the low nibble then
			// gives "7".
			ch = (byte) (ch >>> 4);
			// shift the bits down

			ch = (byte) (ch & 0x0F); 
			// must do this is high order bit is on!

			out.append(pseudo[ (int) ch]); // convert the nibble to a String Character

			ch = (byte) (in[i] & 0x0F); // Keep only the low nibble

			out.append(pseudo[ (int) ch]); // convert the nibble to a String Character

			i++;

		}
		String rslt = new String(out);
		return rslt;
	}

    private void addMessage(String resposta) {
        this.to.addMessageTCPIPReception(resposta);
    }
    
    /**
     * Sleeps 250000 ms, then closes the socket the outer instance holds at that moment. This makes
     * the blocked read in run fail and starts its finally cleanup.
     */
    class CloseSocket extends Thread {
		@Override
		public void run() {
			try {
				sleep(250000);
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				logger.error("AdemcoMx8000SocketReceptor.CloseSocket: " + LogUtils.getExceptionMessage(e));
			}
		}
	} 
}
