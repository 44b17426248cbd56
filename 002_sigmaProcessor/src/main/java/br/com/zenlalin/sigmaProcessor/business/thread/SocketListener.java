/*
 * Runs one thread per configured Transmitter and, by the transmitter's type, decides how its
 * connections are obtained. Most types open a ServerSocket on the transmitter's port and start one
 * receptor thread per accepted connection, while others start a single receptor or controller
 * directly. Every receptor started is kept in socketsReceptors, so it can be found by nickname,
 * disconnected alone or closed with the rest by stopListening. Static maps, shared by all
 * instances, record which listener is active for each transmitter id and count received and
 * refused events per id. The constructor registers the listener, except for SURGARD_SYSTEM_III,
 * which registers inside run, and each accept loop's finally block unregisters it and closes the
 * receptor sockets once the loop ends.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.SurgardSystem5Controller;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.business.thread.jfl.JflActiveCenterSocketReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.jwm.JwmGuardSystemReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.linear.LinearReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.nanomir.NanomirSocketReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.protbr.ProtBrSocketReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.systemiii.SurgardServerReceptor;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.log4j.Logger;

/**
 * One instance per transmitter; for the accept-loop types, run blocks this thread inside the loop
 * until the server socket fails or is closed.
 */
public class SocketListener extends Thread {
	/**
	 * The logger is obtained under the LogUtils class, so messages from here go to that category.
	 */
	static Logger logger = Logger.getLogger(LogUtils.class);

	private final TOUpdateInterface to;
	/**
	 * Set only by the accept-loop initializers and left null for the other types; stopListening
	 * relies on that to decide whether it must unregister the listener itself.
	 */
	ServerSocket serv = null;
	/**
	 * Keyed by transmitter id and shared by every instance; writes go through
	 * add/removeFromActiveTransmitters, which lock the map.
	 */
	private static final HashMap<Long, SocketListener> activeTransmitters = new HashMap<Long, SocketListener>();
	/**
	 * stopListening and the finally blocks iterate over a copy, so the list may change while
	 * sockets are being closed; disconnectTransmitter and getReceptor iterate over the list
	 * itself.
	 */
	private List<SocketReceptionable> socketsReceptors = Collections.synchronizedList( new ArrayList<SocketReceptionable>());// Synchronized
	/**
	 * Per-id counts shared by all listeners; an id with no entry reads as zero.
	 */
	private static final HashMap<Long, Long> receivedEventsCounter = new HashMap<Long, Long>();
	private static final HashMap<Long, Long> refusedEventsCounter = new HashMap<Long, Long>();
	/**
	 * Only stored and returned here; callers set and read it.
	 */
	private boolean keepAliveFailed;
	
	public boolean isKeepAliveFailed() {
		return keepAliveFailed;
	}

	public void setKeepAliveFailed(boolean keepAliveFailed) {
		this.keepAliveFailed = keepAliveFailed;
	}

	private final Transmitter transmitter;

	/**
	 * Once more than this many receptors are held, a notice is logged, at most once per
	 * TIME_BETWEEN_TOO_MANY_CONNECTIONS_NOTIFICATION seconds.
	 */
	private static final int LIMIT_CONNECTIONS_NUMBER_TO_REPORT = 3000;
	private Date lastNotificationTime;
	private static final int TIME_BETWEEN_TOO_MANY_CONNECTIONS_NOTIFICATION = 600;//seconds

	/**
	 * Throws only for SIGMA_TRANSMISSOR when its id already has a listener; other types replace
	 * any existing entry with this instance. SURGARD_SYSTEM_III is skipped here because
	 * initializeSurgardSystemIII registers only when the id is free.
	 */
	public SocketListener(Transmitter t, TOUpdateInterface to) throws Exception {
		super();
		this.transmitter = t;
		this.to = to;
		if (t.getType() == Enumeration.TransmittionType.SIGMA_TRANSMISSOR && activeTransmitters.get(t.getId()) != null) {
			throw new Exception(I18NUtils.getString(I18N_N_Z.THIS_PORT_IS_ALREADY_BEING_USED));
		} else {
			if (t.getType() != Enumeration.TransmittionType.SURGARD_SYSTEM_III) {
				addToActiveTransmitters(t.getId());	
			}
		}
	}

	/**
	 * The instance lock alone would not keep two listeners apart, so the shared static map is
	 * locked as well.
	 */
	public synchronized void addToActiveTransmitters(Long identifier) {
		synchronized (activeTransmitters) {
			activeTransmitters.put(identifier, this);
		}
	}
	
	public synchronized void removeFromActiveTransmitters(Long identifier) {
		synchronized (activeTransmitters) {
			activeTransmitters.remove(identifier);
		}
	}

	/**
	 * Returns null when no listener is registered for the id.
	 */
	public static SocketListener getSocketListener(Long identifier) {
		return activeTransmitters.get(identifier);
	}

	/**
	 * Static and synchronized, so increments from any listener's threads are not lost; the first
	 * event stores 1, e.g. three calls for id 7 leave 3.
	 */
	public static synchronized void incrementReceivedEventsCounter(Long identifier) {
		if (receivedEventsCounter.get(identifier) == null) {
			receivedEventsCounter.put(identifier, 1L);
		} else {
			receivedEventsCounter.put(identifier, receivedEventsCounter.get(identifier) + 1L);
		}
	}

	public static synchronized void incrementRefusedEventsCounter(Long identifier) {
		if (refusedEventsCounter.get(identifier) == null) {
			refusedEventsCounter.put(identifier, 1L);
		} else {
			refusedEventsCounter.put(identifier, refusedEventsCounter.get(identifier) + 1L);
		}
	}

	/**
	 * Returns 0 instead of null for an id that has no events.
	 */
	public static Long getReceivedEventsNumber(Long identifier) {
		Long n = receivedEventsCounter.get(identifier);
		if (n != null) {
			return n;
		} else {
			return 0L;
		}
	}

	public static Long getRefusedEventsNumber(Long identifier) {
		Long n = refusedEventsCounter.get(identifier);
		if (n != null) {
			return n;
		} else {
			return 0L;
		}
	}

	/**
	 * Sums every id's count, e.g. id 1 with 4 and id 2 with 6 give 10; with no entries the result
	 * is 0.
	 */
	public static Long getTotalReceivedEvents() {
		Set<Long> keys = receivedEventsCounter.keySet();
		Long total = 0L;
		for (Long k : keys) {
			total += receivedEventsCounter.get(k);
		}
		return total;
	}

	public static Long getTotalRefusedEvents() {
		Set<Long> keys = refusedEventsCounter.keySet();
		Long total = 0L;
		for (Long k : keys) {
			total += refusedEventsCounter.get(k);
		}
		return total;
	}
	
	/**
	 * Set only for SURGARD_SYSTEM_5; stopListening and disconnectTransmitter stop it when present.
	 */
	private SurgardSystem5Controller system5;

	/**
	 * Closing serv makes the blocked accept throw, so the accept loop's finally block unregisters
	 * the listener; with no server socket nothing else would unregister, so it is done here. Any
	 * exception is logged with its code and ends the method.
	 */
	public synchronized void stopListening() {
		try {
			if (serv != null) {
				serv.close();
			} else {
				removeFromActiveTransmitters(transmitter.getId());
			}
			for(SocketReceptionable sr : new ArrayList<SocketReceptionable>(socketsReceptors)) {
				// SocketReceptor instances get a close notification first, and the 100 ms pause
				// (Thread.sleep, which pauses the calling thread) gives it time before the socket
				// is closed.
				if ((sr.getSocket() != null) && (!sr.getSocket().isClosed())) {
					if (sr instanceof SocketReceptor) {
						((SocketReceptor)sr).sendCloseNotification();//Envia close para o transmissor
					}
					//TODO anexe o socket dentro de SocketInfo.
					//TODO evitar de chamar socket.close!!
					sleep(100L);
					sr.getSocket().close();
				}
			}
			if (system5 != null) {
				system5.stopAll();
			}
			// The list is replaced with a new empty one, so receptors closed here are no longer
			// found by nickname.
			socketsReceptors = new ArrayList<SocketReceptionable>();
		} catch (IOException e) {
			logger.error("SLTHR03: " + e.getMessage());
		} catch (InterruptedException e) {
			logger.error("SLTHR04: " + e.getMessage());
		} catch (Exception e) {
			logger.error("SLTHR07: " + e.getMessage());
		}
	}

	/**
	 * Acts on the first receptor whose nickname matches; a null nickname never matches, and an
	 * unknown nickname does nothing.
	 */
	public void disconnectTransmitter(String nickname) {
		SocketReceptionable srAux = null;
		for(SocketReceptionable sr : socketsReceptors) {
			if (sr.getTransmitterNickname() != null && sr.getTransmitterNickname().equals(nickname)) {
				srAux = sr;
				break;
			}
		}

		if (srAux != null) {
			try {
				if (!srAux.getSocket().isClosed()) {
					if (srAux instanceof SocketReceptor) {
						((SocketReceptor)srAux).sendCloseNotification();
					}
					//TODO anexe o socket dentro de SocketInfo.
					//TODO evitar de chamar socket.close!!
					sleep(100L);
					srAux.getSocket().close();
				}
				// system5 is stopped whenever a match is found, whichever receptor it was.
				if (system5 != null) {
					system5.stopAll();
				}
			} catch (IOException ex) {
				logger.error("SLTHR05: " + ex.getMessage());
	    	} catch (Exception e) {
	    		logger.error("SLTHR06: " + e.getMessage());
	    	} 
			// Placed after the try/catch, so the receptor leaves the list even when closing its
			// socket throws.
			socketsReceptors.remove(srAux);
		}
	}

	public void removeSocketReceptor(SocketReceptionable sr) {
		socketsReceptors.remove(sr);
	}

	/**
	 * Linear search returning the first match, or null when none matches.
	 */
	public SocketReceptionable getReceptor(String transmitterNickname) {
		for(SocketReceptionable sr : socketsReceptors) {
			if (sr.getTransmitterNickname() != null && sr.getTransmitterNickname().equals(transmitterNickname)) {
				return sr;
			}
		}
		return null;
	}

	public boolean isTransmitterConnected(String transmitterNickname) {
		SocketReceptionable sr = getReceptor(transmitterNickname);
		if (sr != null) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * The thread is named from nickname, type and port, e.g. nickname Central, type LINEAR, port
     * 9000 gives "Central(LINEAR):9000".
     */
    @Override
    public void run() 
    {
        setName(transmitter.getNickname() + "(" + transmitter.getType() + "):" + transmitter.getPort());
        // The accept-loop cases do not return until their loop ends, so the table update after the
        // switch then runs only after listening stops; for the other cases it runs right after the
        // receptor is started.
        switch ( transmitter.getType() ) {
		case SIGMA_TRANSMISSOR: {
			initializeSigmaTransmitter();
			break;
		}

		case SURGARD_SYSTEM_III: {
			initializeSurgardSystemIII();
			break;
		}
		
		case NANOMIR: {
			NanomirSocketReceptor n = new NanomirSocketReceptor(this);
			socketsReceptors.add(n);
			// getSocketInfo dereferences the socket, so the receptor must already hold a connected
			// socket when its constructor returns.
			n.setName(getRandomId() + "-" + transmitter.getNickname() + "(NANOMIR)-" +
					getSocketInfo(n.getSocket()));
			n.start();
			break;
		}
		
		// The receptor is added before init, so one whose init throws stays in the list; the
		// exception is only logged.
		case PROTBR:
			try {
				ProtBrSocketReceptor ptbr = new ProtBrSocketReceptor(this);
				socketsReceptors.add(ptbr);
				ptbr.init();
				break;
			} catch (Exception ex) {
				logger.error("PROTBR: " + LogUtils.getExceptionMessage(ex));
				break;
			}
			
		case NANOCOMM_RECEPTOR: {
			NanocommSurGardSocketReceptor ssr = new NanocommSurGardSocketReceptor(transmitter, to, this);
			socketsReceptors.add(ssr);
			ssr.setName(getRandomId() + "-" + transmitter.getNickname() + "(NANOCOMM RECEPTOR)-" +
					getSocketInfo(ssr.getSocket()));
			ssr.start();
			break;
		}

		case ADEMCO_MX8000: {
			AdemcoMx8000SocketReceptor asr = new AdemcoMx8000SocketReceptor(transmitter, to, this);
			socketsReceptors.add(asr);
			asr.setName(getRandomId() + "-" + transmitter.getNickname() + "(MX8000)-" +
					getSocketInfo(asr.getSocket()));
			asr.start();
			break;
		}

		case JFL_ACTIVE_CENTER: {
			initializeJflActiveCenter();
			break;
		}

		case JWM_GUARD_SYSTEM: {
			initializeJwmGuardSystem();
			break;
		}

		case SURGARD_SYSTEM_5: {
			initializeSurgardSystem5();
			break;
		}

		case LINEAR: {
			initLinear();
			break;
		}
		case SURGARD_SERVER: {
			initSurgardServer();
			break;
		}

		case SURGARD_CLIENT: {
			SurgardClientReceptor surgardClient = new SurgardClientReceptor(transmitter, to, this);
			socketsReceptors.add(surgardClient);
			surgardClient.setName(getRandomId() + "-" + transmitter.getNickname() + "(Surgard Client)-" +
					getSocketInfo(surgardClient.getSocket()));
			surgardClient.start();
			break;
		}
		default:
			break;
		}
        // Refreshes the transmitters table once the chosen branch returns.
        to.updateTransmittersTable();
    }
    
    /**
     * Port is parsed from the transmitter's port value, throwing NumberFormatException if it is
     * not numeric. Each accepted connection is wrapped in a SocketInfo carrying the socket, port,
     * nickname, update interface and this listener, then handed to a new receptor thread. The loop
     * ends only through an exception.
     */
    public void initSurgardServer() {   
		try {
			int portNumber = new Integer(transmitter.getPort()).intValue();
			serv = new ServerSocket(portNumber);
			if (to.transmittersTableExists() == true) {
				to.updateTransmittersTable();
			}
			while (true) {
				Socket socket = serv.accept();
				SocketInfo si = new SocketInfo();

				si.setSocket(socket);
				si.setPort(transmitter.getPort());
				si.setTransmitterNickname(transmitter.getNickname());
				si.setTo(to);
				si.setSocketListener(this);
				
				SurgardServerReceptor t = new SurgardServerReceptor(si);

				socketsReceptors.add(t);

				t.start();

				to.updateTransmittersTable();
			}
		} catch (IOException e) {
			// Only an "Address already in use" failure is reported to the UI; any other
			// IOException, such as the one raised when stopListening closes serv, goes straight to
			// the finally block.
			if (e.getMessage().indexOf("Address already in use") > -1) {
				String msg = I18NUtils.getString(I18N_N_Z.SERIAL_PORT_IS_IN_USE, new Object[]{transmitter.getPort()});
				logger.error("Communication failure:" + e.getMessage());
				to.addMessageTCPIPReception(msg);
				if (to.transmittersTableExists() == true) {
					// A dialog is shown only when the transmitters table exists.
					to.showMessageDialog(msg, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (NumberFormatException nfe) {
			logger.fatal("Invalid port?(" + nfe.getMessage() + ")");
		} catch (Exception nfe) {
			logger.fatal("Surgard System 3 Server" + nfe.getMessage() + ")");
		} finally {
			// Unregisters the id and closes every receptor socket still open, without the close
			// notification stopListening sends, then closes the server socket.
			removeFromActiveTransmitters(transmitter.getId());
			for (SocketReceptionable s : new ArrayList<SocketReceptionable>(socketsReceptors)) {
				// Assumes every receptor returns a non-null socket.
				if (s.getSocket().isClosed() == false) {
					try {
						s.getSocket().close();
					} catch (IOException e1) {
						logger.error("SLTHR01: " + e1.getMessage());
					}
				}
			}
			logger.info("TPC/IP receptor closed on port " + transmitter.getPort());
			// Fecha a porta de escuta
			if(serv != null){
				try {
					serv.close();
				} catch (IOException e1) {
					logger.error("SLTHR02: " + e1.getMessage());
				}
			}
		}
    }
    
    /**
     * Same accept loop as initSurgardServer, with LinearReceptor and unnamed threads; only
     * IOException and NumberFormatException are handled, so other exceptions leave the thread
     * after the finally block.
     */
    public void initLinear() {   
		try {
			int portNumber = new Integer(transmitter.getPort()).intValue();
			serv = new ServerSocket(portNumber);
			if (to.transmittersTableExists() == true) {
				to.updateTransmittersTable();
			}
			while (true) {
				Socket socket = serv.accept();
				SocketInfo si = new SocketInfo();

				si.setSocket(socket);
				si.setPort(transmitter.getPort());
				si.setTransmitterNickname(transmitter.getNickname());
				si.setTo(to);
				si.setSocketListener(this);
				
				LinearReceptor t = new LinearReceptor(si);

				socketsReceptors.add(t);

				t.start();

				to.updateTransmittersTable();
			}
		} catch (IOException e) {
			if (e.getMessage().indexOf("Address already in use") > -1) {
				String msg = I18NUtils.getString(I18N_N_Z.SERIAL_PORT_IS_IN_USE, new Object[]{transmitter.getPort()});
				logger.error("Communication failure:" + e.getMessage());
				to.addMessageTCPIPReception(msg);
				if (to.transmittersTableExists() == true) {
					to.showMessageDialog(msg, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (NumberFormatException nfe) {
			logger.fatal("Invalid port?(" + nfe.getMessage() + ")");
		} finally {
			removeFromActiveTransmitters(transmitter.getId());
			for (SocketReceptionable s : new ArrayList<SocketReceptionable>(socketsReceptors)) {
				if (s.getSocket().isClosed() == false) {
					try {
						s.getSocket().close();
					} catch (IOException e1) {
						logger.error("SLTHR01: " + e1.getMessage());
					}
				}
			}
			logger.info("TPC/IP receptor closed on port " + transmitter.getPort());
			// Fecha a porta de escuta
			if(serv != null){
				try {
					serv.close();
				} catch (IOException e1) {
					logger.error("SLTHR02: " + e1.getMessage());
				}
			}
		}
    }
    
    /**
     * Accept loop for SIGMA_TRANSMISSOR; unlike the other loops, the SocketInfo carries no
     * nickname, and each receptor thread is named.
     */
    public void initializeSigmaTransmitter() 
    {
		try {
			int portNumber = new Integer(transmitter.getPort()).intValue();
			serv = new ServerSocket(portNumber);
			if (to.transmittersTableExists() == true) {
				to.updateTransmittersTable();
			}
			while (true) {
				Socket socket = serv.accept();
				/**
				 * Daqui em diante eh um novo socket de comunicacao
				 * existe uma conexão para esse cliente (QUALQUER conectado na porta configurada - limitar conexão se possível)
				 */
				logger.info("Conection accepted on port " + transmitter.getPort() + " requested by " + socket.getInetAddress() + "(" + socketsReceptors.size() + ")");
				SocketInfo si = new SocketInfo();

				si.setSocket(socket);
				si.setPort(transmitter.getPort());
				si.setTo(to);
				si.setSocketListener(this);
				
				SocketReceptor t = new SocketReceptor(si);
				socketsReceptors.add(t);

				// TODO: create a screen with connections number.
				if (socketsReceptors.size() > LIMIT_CONNECTIONS_NUMBER_TO_REPORT
						&&
						(lastNotificationTime == null 
							|| DateUtils.differenceInSeconds(new Date(), lastNotificationTime) > TIME_BETWEEN_TOO_MANY_CONNECTIONS_NOTIFICATION
						)
					) {
					LogUtils.logInPapertrail("Too many connections on Processor port " + transmitter.getPort() + ": " + socketsReceptors.size());
					lastNotificationTime = new Date();
				}
				// Names look like ten random letters/digits, a dash, the nickname,
				// "(TRANSMITTER)-", then remote address and local port.
				t.setName(getRandomId() + "-" + transmitter.getNickname() + "(TRANSMITTER)-" +
						getSocketInfo(socket));
				t.start();
				to.updateTransmittersTable();
			}
		} catch (IOException e) {
			if (e.getMessage().indexOf("Address already in use") > -1) {
				String msg = I18NUtils.getString(I18N_N_Z.SERIAL_PORT_IS_IN_USE, new Object[]{transmitter.getPort()});
				logger.error("Communication failure:" + e.getMessage());
				to.addMessageTCPIPReception(msg);
				if (to.transmittersTableExists() == true) {
					to.showMessageDialog(msg, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (NumberFormatException nfe) {
			logger.fatal("Invalid port?(" + nfe.getMessage() + ")");
		} finally {
			removeFromActiveTransmitters(transmitter.getId());
			for (SocketReceptionable s : new ArrayList<SocketReceptionable>(socketsReceptors)) {
				if (s.getSocket().isClosed() == false) {
					try {
						s.getSocket().close();
					} catch (IOException e1) {
						logger.error("SLTHR01: " + e1.getMessage());
					}
				}
			}
			logger.info("TPC/IP receptor closed on port " + transmitter.getPort());
			// Fecha a porta de escuta
			if(serv != null){
				try {
					serv.close();
				} catch (IOException e1) {
					logger.error("SLTHR02: " + e1.getMessage());
				}
			}
		}
	}

	/**
	 * Same accept loop as initSurgardServer with JflActiveCenterSocketReceptor, each thread named;
	 * only IOException and NumberFormatException are handled.
	 */
	public void initializeJflActiveCenter() {
		try {
			int portNumber = new Integer(transmitter.getPort()).intValue();
			serv = new ServerSocket(portNumber);
			if (to.transmittersTableExists() == true) {
				to.updateTransmittersTable();
			}
			while (true) {
				Socket socket = serv.accept();
				SocketInfo si = new SocketInfo();

				si.setSocket(socket);
				si.setPort(transmitter.getPort());
				si.setTransmitterNickname(transmitter.getNickname());
				si.setTo(to);
				si.setSocketListener(this);

				JflActiveCenterSocketReceptor t = new JflActiveCenterSocketReceptor(si);

				socketsReceptors.add(t);

				t.setName(getRandomId() + "-" + transmitter.getNickname() + "(JFL ACTIVE CENTER)-" +
						getSocketInfo(socket));
				t.start(); 
				to.updateTransmittersTable();
			}
		} catch (IOException e) {
			if (e.getMessage().indexOf("Address already in use") > -1) {
				String msg = I18NUtils.getString(I18N_N_Z.SERIAL_PORT_IS_IN_USE, new Object[]{transmitter.getPort()});
				logger.error("Communication failure:" + e.getMessage());
				to.addMessageTCPIPReception(msg);
				if (to.transmittersTableExists() == true) {
					to.showMessageDialog(msg, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (NumberFormatException nfe) {
			logger.fatal("Invalid port?(" + nfe.getMessage() + ")");
		} finally {
			removeFromActiveTransmitters(transmitter.getId());
			for (SocketReceptionable s : new ArrayList<SocketReceptionable>(socketsReceptors)) {
				if (s.getSocket().isClosed() == false) {
					try {
						s.getSocket().close();
					} catch (IOException e1) {
						logger.error("SLTHR01: " + e1.getMessage());
					}
				}
			}
			logger.info("TPC/IP receptor closed on port " + transmitter.getPort());
			// Fecha a porta de escuta
			if(serv != null){
				try {
					serv.close();
				} catch (IOException e1) {
					logger.error("SLTHR02: " + e1.getMessage());
				}
			}
		}
	}

	/**
	 * Opens one outgoing client connection instead of listening, and only when no listener is
	 * registered for the id. If building the receptor with the principal address throws, the
	 * redundancy address is tried only when both its IP and port are set; otherwise the id is
	 * unregistered and nothing starts.
	 */
	private void initializeSurgardSystemIII() {
		if (activeTransmitters.get(transmitter.getId()) == null) {
			addToActiveTransmitters(transmitter.getId());
			SurGardSystemIIISocketClientReceptor s;
    		try {
    			s = new SurGardSystemIIISocketClientReceptor(transmitter, to, this, false);// Ip principal
    		} catch (Exception e) {
    			try {// Se não conseguiu usa a redundancia
    				if (transmitter.getIpRedundancia() != null && transmitter.getPortaRedundancia() != null ) {
    					s = new SurGardSystemIIISocketClientReceptor(transmitter, to, this, true);
    				} else {//Pois não é possível abrir o socket
    					removeFromActiveTransmitters(transmitter.getId());
    					s = null;
    				}
        		} catch (Exception ex) {
        			removeFromActiveTransmitters(transmitter.getId());
            		s = null;
    			}
    		}
    		// s stays null when both attempts failed, so no thread is started or added.
    		if (s != null) {
    			socketsReceptors.add(s);
    			s.setName(getRandomId() + "-" + transmitter.getNickname() + "(SYSTEM III)-" +
    					getSocketInfo(s.getSocket()));
    			s.start();
    		}
		}
	}

	public Transmitter getTransmitter() {
		return transmitter;
	}

	public TOUpdateInterface getToUpdateInterface() {
		return to;
	}

	/**
	 * The controller is the only thing started for this type; no receptor is added to
	 * socketsReceptors here.
	 */
	private void initializeSurgardSystem5() {
		system5 = new SurgardSystem5Controller(transmitter, to, this);
		system5.start();
	}

	/**
	 * Same accept loop as initSurgardServer with JwmGuardSystemReceptor and unnamed threads; only
	 * IOException and NumberFormatException are handled.
	 */
	private void initializeJwmGuardSystem() {
		try {
			int portNumber = new Integer(transmitter.getPort()).intValue();
			serv = new ServerSocket(portNumber);
			if (to.transmittersTableExists() == true) {
				to.updateTransmittersTable();
			}
			while (true) {
				Socket socket = serv.accept();
				SocketInfo si = new SocketInfo();

				si.setSocket(socket);
				si.setPort(transmitter.getPort());
				si.setTransmitterNickname(transmitter.getNickname());
				si.setTo(to);
				si.setSocketListener(this);

				JwmGuardSystemReceptor t = new JwmGuardSystemReceptor(si);
				socketsReceptors.add(t);
				t.start();

				to.updateTransmittersTable();
			}
		} catch (IOException e) {
			if (e.getMessage().indexOf("Address already in use") > -1) {
				String msg = I18NUtils.getString(I18N_N_Z.SERIAL_PORT_IS_IN_USE, new Object[]{transmitter.getPort()});
				logger.error("Communication failure:" + e.getMessage());
				to.addMessageTCPIPReception(msg);
				if (to.transmittersTableExists() == true) {
					to.showMessageDialog(msg, I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (NumberFormatException nfe) {
			logger.fatal("Invalid port?(" + nfe.getMessage() + ")");
		} finally {
			removeFromActiveTransmitters(transmitter.getId());
			for (SocketReceptionable s : new ArrayList<SocketReceptionable>(socketsReceptors)) {
				if (s.getSocket().isClosed() == false) {
					try {
						s.getSocket().close();
					} catch (IOException e1) {
						logger.error("SLTHR01: " + e1.getMessage());
					}
				}
			}
			logger.info("TPC/IP receptor closed on port " + transmitter.getPort());
			// Fecha a porta de escuta
			if(serv != null){
				try {
					serv.close();
				} catch (IOException e1) {
					logger.error("SLTHR02: " + e1.getMessage());
				}
			}
		}
	}

	/**
	 * Returns the list itself, so callers see and change the same list this listener uses.
	 */
	public List<SocketReceptionable> getSocketReceptors() {
		return socketsReceptors;
	}
	
	public static HashMap<Long, SocketListener> getActiveTransmitters() {
		return activeTransmitters;
	}

	/**
	 * Ten random letters and digits, used to tell apart receptor threads that share a nickname.
	 */
	private String getRandomId() {
		return RandomStringUtils.random(10, true, true);
	}

	private String getSocketInfo(Socket socket) {
		return socket.getInetAddress().getHostAddress() + ":" +
				socket.getLocalPort();
	}
}
