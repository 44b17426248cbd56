/*
 * Runs one thread per accepted TCP connection, reading brace-delimited packets and answering each
 * one according to its second character. run loops on readInput then processInput until an
 * IOException ends the connection; then an identified transmitter is removed from its listener and
 * its status set to DISCONNECTED. An identification packet must come first: handleIdentification
 * looks the transmitter up by nickname and stores it in the transmitter field, and keep-alive,
 * clock and event handling all need that field before they act. checkSocketIdentification, called
 * from elsewhere, closes connections that stay unidentified past a time limit measured from
 * connectionTime, which run sets when it starts.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class SocketReceptor extends Thread implements SocketReceptionable {
	
	/**
	 * Number of characters after which readInput stops keeping a packet's content.
	 */
	private static final int PACKET_LIMIT = 100;
	static Logger logger = Logger.getLogger(LogUtils.class);
	
	private SocketInfo socketInfo;
	private Transmitter transmitter;
	private TransmitterFacade transmitterFacade;
	/**
	 * Passed to event parsing for timestamps in event packets: day, month, two-digit year, hour,
	 * minute, second, two digits each, no separators.
	 */
	private SimpleDateFormat tcpipClockFormat = new SimpleDateFormat("ddMMyyHHmmss");
	
	/**
	 * Set at the start of run; checkSocketIdentification measures elapsed milliseconds from it.
	 */
	private long connectionTime;
	
	public SocketReceptor(SocketInfo socketInfo) {
		this.socketInfo = socketInfo;
		this.transmitterFacade = new TransmitterFacade();
	}

	public void run() {
		
		String data = "";
		
		try {

			connectionTime = System.currentTimeMillis();
			
			// The loop only ends by exception; readInput throws IOException at end of stream,
			// which is how a closed connection leaves this loop.
			while(true) {
				
				data = readInput();

				logger.debug("data received on port " + this.socketInfo.getPort() +" : " + data);
				
				processInput(data);
				
			}
			
		}
		catch (IOException e) {
			// Only connections that identified a transmitter are reported and removed from the
			// listener; unidentified ones just end.
			if (transmitter != null) {
				if (socketInfo.getTransmitterNickname() != null) {
					socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.COMMUNICATION_CLOSED_WITH_THE_TRANSMITTER)+" '" + socketInfo.getTransmitterNickname() + "'");
				}
				this.socketInfo.getSocketListener().disconnectTransmitter(this.socketInfo.getTransmitterNickname());
				this.socketInfo.getSocketListener().disconnectTransmitter(this.socketInfo.getTransmitterNickname());
			}
			
		}
		finally {
			// The finally block also runs for runtime exceptions from processInput, so an
			// identified transmitter is marked DISCONNECTED on every exit path.
			if (transmitter != null) {
				try {
					if (transmitter.getId() != null) {
						transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.DISCONNECTED);
					}
				}
				catch (Exception e) {
					logger.error("SRTHR01: " + e.getMessage());
				}
			}
		}
	}

	void sendCloseNotification() {
		this.sendCloseNotification(this.socketInfo.getSocket());
	}
	
	/**
	 * A failed write is logged at debug level only, so callers never see an error for a socket
	 * that is already closed.
	 */
	void sendCloseNotification(Socket socket) {
		try {
			socket.getOutputStream().write("{L}".getBytes());
		}
		catch (IOException e) {
			logger.debug("SRTHR08: " + e.getMessage());
		}
	}
	
	/**
	 * Does nothing before identification; database errors are logged and swallowed so packet
	 * handling continues.
	 */
	private void updateLastReceptionTime() {
		if (transmitter != null) {
			try {
				transmitterFacade.updateLastReceptionTime(transmitter.getId());
			}
			catch (Exception e) {
				logger.error("SRTHR02: " + e.getMessage());
			}
		}
	}
	
	/**
	 * If the first character is not '{', it is returned alone and processInput ignores it.
	 * Otherwise characters are read up to '}', e.g. "{1}". Once more than PACKET_LIMIT characters
	 * are counted, a warning is logged and only the closing '}' is still appended, so a
	 * 150-character packet keeps its first 101 characters plus '}'. The counter then restarts and
	 * warns again every further 101 characters.
	 */
	private String readInput() throws IOException {

		char c;
		String data = "";
		try {		
			int cint = this.socketInfo.getSocket().getInputStream().read();
			// read returns -1 at end of stream; turning it into an IOException is what ends run's
			// loop.
			if(cint == -1) {
				throw new IOException();
			}
			c = (char)cint;
			data += c;
			int count = 1;
			boolean truncated = false;
			if (c == '{') {
				while (c != '}') {
					c = (char) this.socketInfo.getSocket().getInputStream().read();
					if ((byte)c == -1) {
						throw new IOException("Connection closed by peer");
					}
					
					count++;
					// After truncation only the terminating '}' is appended, so the returned
					// string still ends with a brace.
					if (!truncated || c == '}') {
						data += c;
					}
					
					if (count > PACKET_LIMIT) {
						logger.warn("Unkwnown data received from " 
								+ this.socketInfo.getSocket().getInetAddress() 
								+ " in port " 
								+ this.socketInfo.getPort()
								+ ": " + data);
						count = 0;
						truncated = true;
					}
				}
			}
		}
		catch (IOException e) {
			logger.debug("SRTHR03: " + e.getMessage());
			throw e;
		}
	
		return data;
	}
	
	/**
	 * Dispatches on the character after the opening brace. Strings of two characters or fewer,
	 * such as "{}" or a stray single character, are dropped silently, and any unrecognised code is
	 * handled as an event.
	 */
	private void processInput(String data) {
		if (data.length() > 2) {
			switch (data.charAt(1)) {
				case 'I':
					this.handleIdentification(data);
					break;
				case '1':
					this.handleKeepAlive();
					break;
				case '2':
					this.handleClock();
					break;
				case '3':
					this.handleCloseTransmitter();
					break;
				default:
					this.handleEvent(data);
			}
		}
	}

	/**
	 * Closing the socket makes the next read in run fail, which takes run through its disconnect
	 * handling.
	 */
	private void handleCloseTransmitter() {
		try {
			getSocket().close();
		}
		catch(IOException e) {
			logger.debug("Closing socket with transmitter "+getTransmitterNickname());
		}
	}
	
	/**
	 * Expects '{', 'I', then "SIG0004" at indexes 2 to 8, then the nickname up to the closing
	 * brace: "{ISIG0004ABC}" gives nickname "ABC". A short or mismatched packet gets "{V}", then a
	 * 100 ms pause, then the socket is closed.
	 */
	private synchronized void handleIdentification(String data) {
		try {
			
			if (data.length() < 10 || ! data.substring(2,9).equals("SIG0004")) {
				socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_N_Z.THE_VERSION_OF_THE_TRANSMITTER_CONNECTED_TO_PORT_IN_NOT_COMPATIBLE_WITH_THE_RECEIVER_VERSION, new Object[]{socketInfo.getPort()}));

				getSocket().getOutputStream().write("{V}".getBytes());
				
				sleep(100);
				
				getSocket().close();
				return;
			}
			
			String nickname = data.substring(9, data.length()-1);
			
			transmitter = transmitterFacade.getTransmitterByNickname(nickname);

			// Accepted only when the transmitter exists and its configured port equals the port
			// this connection came in on; otherwise the reply is "{N}" followed by a close.
			if ( (transmitter != null) && transmitter.getPort().equals(this.socketInfo.getPort()) ) {
				
				// An earlier connection registered under the same nickname is closed and
				// disconnected first, so only the newest connection stays registered.
				SocketReceptor sr =  ((SocketReceptor) SocketListener.getSocketListener(transmitter.getId()).getReceptor(nickname));
				if(sr != null) {
					try {
						if (sr.getSocket() != null) {
							sr.getSocket().close();
							SocketListener.getSocketListener(transmitter.getId()).disconnectTransmitter(nickname);
						}
					}
					catch (Exception e) {
						LogUtils.logException(e);
					}
					finally {
						logger.info("There is already a open socket for this transmitter (" + sr.getSocket() + "). Closing first socket open.");
					}
				}
					
				socketInfo.setTransmitterNickname(transmitter.getNickname());
				this.updateLastReceptionTime();				
				getSocket().getOutputStream().write("{K}".getBytes());

				socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.IDENTIFIER_ACCEPTED_COLON) + " " + nickname);
				
				// If the listener recorded a keep-alive failure, one restoral event is generated
				// and stored, then the flag is cleared. The flag is cleared even when storing
				// failed, because both catch blocks only log.
				if (SocketListener.getSocketListener(transmitter.getId()).isKeepAliveFailed()) {
					ReceptedDataFacade facade = null;
					try {
						facade = FacadePool.getInstance().borrowReceptedDataFacade();
						Event event = facade.generateTransmitterKeepAliveRestoralEvent(transmitter);
						facade.insertReceptedDataSigmaDataBase(event, null, null);
						SerialPortListener.incrementGeneratedEventsCounter();
					}
					catch (SQLException e) {
						logger.error("SRTHR08: " + e.getMessage());
					}
					catch (Exception e) {
						logger.error("SRTHR09: " + e.getMessage());
					}
					finally {
						// The facade is returned in finally, even when borrowing failed and it is
						// still null.
						FacadePool.getInstance().returnFacade(facade);
					}
					
					SocketListener.getSocketListener(transmitter.getId()).setKeepAliveFailed(false);					
				}
				
			}
			else {
				socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.IDENTIFIER_REFUSED_COLON) + " " + nickname);
				getSocket().getOutputStream().write("{N}".getBytes());

				sleep(100);
				getSocket().close();
			}
			
		}
		catch (Exception e) {
			// Any failure during identification closes the socket, so run ends at its next read.
			logger.debug("SRTHR04: " + e.getMessage());
			
			try {
				getSocket().close();
			}
			catch (Exception closeException) {
				logger.debug("SocketReceptor: " + closeException.getMessage());
			}
		}
	}
	
	/**
	 * Ignored until identified; otherwise the test is displayed, the reception time is refreshed
	 * and "{@}" is sent back.
	 */
	private void handleKeepAlive() {
		if (transmitter != null) {
			socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_N_Z.TRANSMITTER_AUTOMATIC_TEST) + " " + transmitter.getNickname());
			updateLastReceptionTime();
			try {
				socketInfo.getSocket().getOutputStream().write("{@}".getBytes());
			} catch (IOException ex) {
				logger.debug("SRTHR08: " + ex.getMessage());
			}
		}
	}
	
	private void handleClock() {
		try {
			if (transmitter != null) {
				socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_N_Z.TRANSMITTER_TIME_REQUEST) + " " + transmitter.getNickname());
				
				// The reply carries the database's current time for this transmitter, formatted by
				// DateUtils and wrapped as "{&...}".
				String dateStr = "{&" + DateUtils.replicationClockNow(this.transmitterFacade.getDateNow(transmitter.getId())) + "}";
				socketInfo.getSocket().getOutputStream().write(dateStr.getBytes());
				
				updateLastReceptionTime();
			}
		} 
		catch (IOException e) {
			logger.error("SRTHR05: " + e.getMessage());
		}
	}
	
	/**
	 * The reply echoes characters 1 to 10 of the packet: "{0123456789...}" gives "{A0123456789}".
	 * Packets of 21 characters or fewer are refused as too short but still answered. Packets
	 * shorter than 11 characters make the substring throw before the reply is built, and the
	 * IndexOutOfBounds branch records them as refused.
	 */
	private void handleEvent(String data) {
		ReceptedDataFacade facade = null;
		String strEvent = "";
		String response = "";
		try {
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			strEvent = data.substring(1, 11);
			response = "{A" + strEvent + "}";
			if (data.length() > 21) {
		  		// Events from an unidentified connection, or from a transmitter whose port
		  		// differs, are only displayed; they are neither stored nor answered.
		  		if ((this.transmitter != null) && (this.transmitter.getPort().equals(this.socketInfo.getPort()))) {
		  				Event event = Event.getEventFromTransmissionPack(data, this.tcpipClockFormat);
		  				
		  				// For the internal codes, the account and partition are replaced by the
		  				// transmitter's error-report values.
		  				if(isInternalEvent(event.getEventCode())) {
		  					event.setIdCentral(transmitter.getIdCentralErrorReport());
		  					event.setPartition(transmitter.getPartitionErrorReport());
		  				}
		  				event.setPort(Integer.parseInt(transmitter.getPort()));
		  				event.setIdTransmitter(transmitter.getId());
		  				event.setReceptionType(Enumeration.ReceptionType.TCPIP_RECEPTION);
		  				event.setReceptorName(transmitter.getNickname());
		  				event.setReceptorId(transmitter.getId());
		  				event.setReceptorTable(ReceptorTable.TCPIP);
		  				event.setRadioReception(transmitter.isRadioReception());
		  				
		  				SocketListener.incrementReceivedEventsCounter(this.transmitter.getId());
		  				
		  				// Accepted events go to the received data; others are stored as refused
		  				// with motive GARBAGE and counted as refused.
		  				if(event.isAcceptted()) {
		  					facade.insertReceptedDataSigmaDataBase(event, null, null);
		  				} else {
		  					facade.insertEventToRefusedEvents(event, Enumeration.RefusingMotive.GARBAGE);

		  					SocketListener.incrementRefusedEventsCounter(this.transmitter.getId());
		  				}
		  				
		  				this.socketInfo.getSocket().getOutputStream().write(response.getBytes());
		  				
		  				String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_COLON) + " " + transmitter.getNickname();
		  				if(event.isAcceptted()) {
		  					if(event.getIdCentral()!=null) {
		  						msg += " "+I18NUtils.getString(I18N_A_M.ACCOUNT_COLON)+" " + event.getIdCentral();
		  					}
		  					msg += " "+I18NUtils.getString(I18N_A_M.EVENT_COLON)+" " + event.getEventCode();
		  				} else {
		  					msg += " " + I18NUtils.getString(I18N_N_Z.UNKNOWN_FORMAT_COLON) + " " + event.getOriginalData();
		  				}
		  				this.socketInfo.getTo().addMessageTCPIPReception(msg);

		  				this.updateLastReceptionTime();
		  				
		  				this.socketInfo.getSocket().getOutputStream().write(response.getBytes());
		  		}
		  		else {
		  			String msg = I18NUtils.getString(I18N_A_M.UNKNOWN_TRANSMITTER_OR_REJECTED_BY_SIZE) + " " + data;
		  			this.socketInfo.getTo().addMessageTCPIPReception(msg);
		  		}
			}
			else {
				String msg = I18NUtils.getString(I18N_N_Z.REJECTED_BY_SIZE) + " " + data;
	  			this.socketInfo.getTo().addMessageTCPIPReception(msg);
	  			
	  			this.insertToRefused(data, facade);

	  			this.socketInfo.getSocket().getOutputStream().write(response.getBytes());
			}
			
		}
		catch (NumberFormatException e) {
			logger.error("SRTHR06: " + e.getMessage() + ": " + data);
  			this.insertToRefused(data, facade);
			try {
	  			this.socketInfo.getSocket().getOutputStream().write(response.getBytes());
			}
			catch (IOException e1) {}
		}
		catch (IndexOutOfBoundsException e) {
			logger.error("SRTHR07: " + e.getMessage() + ": " + data);
  			this.insertToRefused(data, facade);
			try {
				this.socketInfo.getSocket().getOutputStream().write(response.getBytes());
			}
			catch (IOException e1) {}
		}
		catch (Exception e) {
			logger.error("SRTHR08: " + e.getMessage() + ": " + data);
  			// Here the facade may still be null if borrowing it was what threw.
  			if (facade != null) {
  				this.insertToRefused(data, facade);
  			}
			try {
				this.socketInfo.getSocket().getOutputStream().write(response.getBytes());
			}
			catch (IOException e1) {}
		}
		finally {
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
		}
	}
	
	/**
	 * Builds a minimal ContactIdEvent holding only the raw packet and a fixed port value.
	 */
	private void insertToRefused(String data, ReceptedDataFacade facade) {
		Event ev = new ContactIdEvent();	
		ev.setOriginalData(data);
		ev.setPort(19);
		facade.insertEventToRefusedEvents(ev, Enumeration.RefusingMotive.GARBAGE);		
	}
	
	/**
	 * Exact matches against six fixed codes; null never matches.
	 */
	private boolean isInternalEvent(String eventCode) {
		return eventCode != null 
		&& (eventCode.equals("EXXA")
		 ||	eventCode.equals("RXXB")
		 || eventCode.equals("RXXA")
		 || eventCode.equals("EXXC")
		 || eventCode.equals("RXXC")
		 || eventCode.equals("XX11"));
	}
	
	public Socket getSocket() {
		return  this.socketInfo.getSocket();
	}

	public String getTransmitterNickname()  {
		return this.socketInfo.getTransmitterNickname();
	}
	
	/**
	 * Returns true only when it closed the connection. The limit is in milliseconds: with 30000,
	 * an unidentified connection opened 31 s ago is closed and true is returned. Identified
	 * connections always return false.
	 */
	public boolean checkSocketIdentification(int timeLimit) {
		if(this.transmitter==null) {
			if(System.currentTimeMillis()-this.connectionTime>timeLimit) {
				logger.warn("Socket at " + this.getSocket().getLocalAddress() + " connected in port " + this.socketInfo.getPort() + " failed to identify in time");
				handleCloseTransmitter();
				return true;
			}
		}
		return false;
	}

}
