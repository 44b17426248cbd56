/*
 * Runs one thread per socket connection for a text protocol. It marks the transmitter connected,
 * answers the keepalive "K1" with "A", turns 15-character messages into Contact ID events stored
 * through a pooled ReceptedDataFacade, and logs any other input as unknown. The transmitter status
 * is set to connected after each processed message and to disconnected once the loop ends. The
 * thread removes itself from the socket listener on exit only if the transmitter lookup produced a
 * value.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.linear;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.EventFactory;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketInfo;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;

public class LinearReceptor extends Thread implements SocketReceptionable {
	private final static Logger LOGGER = Logger.getLogger(LogUtils.class);
	/**
	 * The whole chunk must equal "K1" exactly. A chunk carrying extra bytes, such as a line
	 * ending, falls through to the length checks.
	 */
	private final static String KEEPALIVE = "K1";
	private final static String KEEPALIVE_ACK = "A";
	private final SocketInfo socketInfo;
	private final TransmitterFacade transmitterFacade;
	private Transmitter transmitter;
	private boolean open = true;
	
	public LinearReceptor(SocketInfo socketInfo) {
		this.socketInfo = socketInfo;
		this.transmitterFacade = new TransmitterFacade();
	}

	@Override
	public Socket getSocket() {
		return socketInfo.getSocket();
	}
	
	@Override
	public String getTransmitterNickname() {
		return socketInfo.getTransmitterNickname();
	}
	
	@Override
	public void run() {
		try {
			LOGGER.info("Connection opened: " + getSocket());
			transmitter = transmitterFacade.getTransmitterByNickname(socketInfo.getTransmitterNickname());
			transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.CONECTED);
			
			while (open) {
				try {
					byte[] data = readInput();
					// An empty result only comes from an immediate end of stream, which also
					// clears open, so the loop stops.
					if (data.length > 0) {
						processInput(data);
					}
				} catch (Exception e) {
					LogUtils.logException(e);
					open = false;
				}
			}
			
			LOGGER.info("Connection closed: " + getSocket());
			transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.DISCONNECTED);
		} catch (Exception e) {
			// Reached only when the lookup or a status update outside the loop throws, because the loop
			// catches its own exceptions.
			LOGGER.error(LogUtils.getExceptionMessage(e));
			try {
				if (transmitter != null) {
					if (transmitter.getId() != null) {
						transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.DISCONNECTED);
					}
				}
			} catch (Exception ex) {
				LOGGER.error(LogUtils.getExceptionMessage(ex));
			}
		}
		
		// Skipped when the transmitter lookup returned null.
		if (transmitter != null) {
			socketInfo.getSocketListener().removeSocketReceptor(this);
		}
	}
	
	public byte[] readInput() throws IOException {
		int numBytesRead;
		byte[] buffer = new byte[1024];
		
		int c = getSocket().getInputStream().read();
		// At end of stream this returns an empty array at once and clears open, so run skips
		// processing.
		if (c == -1) {
			open = false;
			return new byte[0];
		}
		numBytesRead = getSocket().getInputStream().read(buffer);
		
		List<byte[]> bytes = new ArrayList<byte[]>();
		bytes.add(new byte[]{(byte)c});
		// Keeps reading as long as each read fills the whole 1024-byte buffer, then appends the
		// final partial read. A read of -1 at that point ends the connection.
		while (numBytesRead == buffer.length) {
			bytes.add(buffer.clone());
			numBytesRead = getSocket().getInputStream().read(buffer);
		}
		if (numBytesRead > -1) {
			byte[] rest = new byte[numBytesRead];
			System.arraycopy(buffer, 0, rest, 0, numBytesRead);
			bytes.add(rest);
		} else {
			open = false;
		}
		
		byte[] finalRead = new byte[0];
		for (byte[] b : bytes) {
			finalRead = ArrayUtils.addAll(finalRead, b);
		}
		
		if (finalRead.length > 0) {
			LOGGER.debug("Received in Linear:Socket= " + getSocket() + " " + ArrayUtils.toString(finalRead));
		}
		return finalRead;
	}
	
	private void processInput(byte[] command) throws Exception {
		ReceptedDataFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			// Decoded with the platform default charset; both the keepalive comparison and the
			// fixed-position parsing depend on this text.
			String ev = new String(command);
			LOGGER.info("LinearReceptor " + getSocket() + ": Received: " + ev);
			
			if (KEEPALIVE.equals(ev)) {
				LOGGER.info("LinearReceptor " + getSocket() + ": Keepalive");
				transmitterFacade.updateLastReceptionTime(transmitter.getId());
				
				socketInfo.getSocket().getOutputStream().write(KEEPALIVE_ACK.getBytes());
				socketInfo.getSocket().getOutputStream().flush();
			} else if (ev.length() == 15) {
				Event event = getEvent(ev);
				facade.insertReceptedDataSigmaDataBase(event, null, null);
				socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.EVENT_RECEIVED_ARG,
						new Object[]{event.toLegendedString()}));
			} else {
				LOGGER.info("LinearReceptor " + getSocket() + ": Unknown package");
			}
			
			// Reached for keepalives, events and unknown packets alike, but not when an earlier
			// step threw.
			transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.CONECTED);
		} catch(Exception e) {
			LOGGER.error("LinearReceptor.processInput: " + LogUtils.getExceptionMessage(e));
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	/**
	 * Fixed positions, e.g. "1234XX113001001" gives central "1234", event code "1130", partition
	 * "01" and auxiliary "001". Characters 4 and 5 are not read.
	 */
	private Event getEvent(String ev) throws Exception {
		Event event = null;
		try {
			event = EventFactory.createEvent(Enumeration.EventProtocolType.CONTACT_ID);
			event.setIdCentral(ev.substring(0,4));
			event.setEventCode(ev.substring(6,10));
			event.setPartition(ev.substring(10,12));
			event.setAuxiliary(ev.substring(12,15));
			event.setReceptorId(transmitter.getId());
			event.setReceptorTable(ReceptorTable.TCPIP);
			event.setReceptionType(Enumeration.ReceptionType.TCPIP_RECEPTION);
			event.setReceptorType(Enumeration.ReceptorType.SURGARD);
			event.setIdTransmitter(transmitter.getId());
			event.setReceptorName(transmitter.getNickname());
		} catch (Exception ex) {
			LogUtils.logException(ex);
		}
		return event;
	}
}
