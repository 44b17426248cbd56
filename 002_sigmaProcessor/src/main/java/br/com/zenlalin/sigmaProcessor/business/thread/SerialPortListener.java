/*
 * Starts one serial receptor. On run it builds an input handler for either a javax.comm port or an
 * RXTX (gnu.io) port, links the handler to the receptor's protocol and to the port's
 * data-available events, and registers it in a static map keyed by the receptor's port name. That
 * map is shared by every instance under the class lock and backs the per-port lookups and the
 * received and refused totals. The processed and generated counters are class-wide as well. Each
 * constructor sets only one of the two port fields, and run picks its branch by whether the RXTX
 * port is null.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.BoschD6100IPV6ProcessorInputHandlerRXTX;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.InputHandler;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerRXTX;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.HashMap;
import java.util.Set;

import javax.comm.SerialPort;

import org.apache.log4j.Logger;

public class SerialPortListener extends Thread {

	/**
	 * Set only by the javax.comm constructor.
	 */
	private SerialPort port;
	/**
	 * Set only by the RXTX constructor; run treats null here as meaning a javax.comm port.
	 */
	private gnu.io.SerialPort portRXTX;
	private Receptor receptor;
	/**
	 * Maps a port name to its live input handler. An entry is added near the end of a successful
	 * run and removed by desactivatePort. A later run for the same port name replaces the earlier
	 * entry.
	 */
	private static HashMap<String, InputHandler> activePorts = new HashMap<String, InputHandler>();
	/**
	 * Kept separately from activePorts, so a port keeps its processed count here after it is
	 * deactivated.
	 */
	private static HashMap<String, Long> processedEventsCounter = new HashMap<String, Long>();
	private static Long generatedEventsCounter = new Long(0);

	private TOUpdateInterface to;
	/**
	 * Passed unchanged to the input handler's constructor in run.
	 */
	private boolean startWithKeepAliveFailed;

	private static final Logger LOGGER = Logger.getLogger(LogUtils.class);

	public SerialPortListener(Receptor receptor, SerialPort port,
			TOUpdateInterface to, boolean starWithKeepAliveFailed) {
		this.port = port;
		this.receptor = receptor;
		this.to = to;
		this.startWithKeepAliveFailed = starWithKeepAliveFailed;
	}

	public SerialPortListener(Receptor receptor, gnu.io.SerialPort port,
			TOUpdateInterface to, boolean starWithKeepAliveFailed) {
		this.portRXTX = port;
		this.receptor = receptor;
		this.to = to;
		this.startWithKeepAliveFailed = starWithKeepAliveFailed;
	}

	/**
	 * Counts only ports that are currently registered. The count itself is kept by Receptor's
	 * static per-port counter.
	 */
	public synchronized static void incrementRefusedEventsCounter(String port) {
		if (activePorts.get(port) != null) {
			activePorts.get(port).getReceptor();
			Receptor.incrementNumberRefusedEvents(port);
		}
	}

	public synchronized static void incrementReceivedEventsCounter(String port) {
		if (activePorts.get(port) != null) {
			activePorts.get(port).getReceptor();
			Receptor.incrementNumberReceivedEvents(port);
		}
	}

	/**
	 * The first event for a port stores 1, and later events add 1; for example, three calls for
	 * one port leave 3.
	 */
	public synchronized static void incrementProcessedEventsCounter(String port) {
		if (processedEventsCounter.get(port) == null) {
			processedEventsCounter.put(port, 1l);
		} else {
			processedEventsCounter.put(port,
					processedEventsCounter.get(port) + 1);
		}
	}

	public  synchronized static void incrementGeneratedEventsCounter() {
		generatedEventsCounter++;
	}

	/**
	 * Adds a whole batch at once; for example, adding 5 to a total of 2 gives 7.
	 */
	public synchronized static void incrementGeneratedEventsCounter(long value) {
		generatedEventsCounter += value;
	}

	/**
	 * Sums the received count of each registered handler's receptor, reached through its protocol.
	 * Deactivated ports do not contribute, and an empty map gives 0.
	 */
	public synchronized static Long getTotalReceivedEvents() {
		Set<String> keys = activePorts.keySet();
		Long total = 0L;

		for (String k : keys)
			total += activePorts.get(k).getProtocol().getReceptor()
					.getNumberReceivedEvents();

		return total;
	}

	public synchronized static Long getTotalRefusedEvents() {
		Set<String> keys = activePorts.keySet();
		Long total = 0L;

		for (String k : keys)
			total += activePorts.get(k).getProtocol().getReceptor()
					.getNumberRefusedEvents();

		return total;
	}

	/**
	 * Sums every port ever counted, including deactivated ones; for example, counts of 3 and 4
	 * give 7.
	 */
	public static Long getTotalProcessedEvents() {

		Set<String> keys = processedEventsCounter.keySet();
		Long total = 0L;

		for (String k : keys)
			total += processedEventsCounter.get(k);

		return total;
	}

	public static Long getTotalGeneratedEvents() {

		return generatedEventsCounter;
	}

	/**
	 * Returns null for a port name that has no registered handler.
	 */
	public synchronized static Protocol getProtocolByPort(String portName) {
		if (activePorts.get(portName) != null)
			return activePorts.get(portName).getProtocol();

		return null;
	}

	public synchronized static InputHandler getInputHandlerByPort(String portName) {
		return activePorts.get(portName);
	}

	/**
	 * Only removes the map entry; the serial port and its event listener are left untouched.
	 */
	public synchronized static void desactivatePort(String portName) {
		activePorts.remove(portName);
	}

	/**
	 * A failure at any setup step is logged under SPLIST01 and the thread ends. If the failure
	 * happens before the map put, the port stays unregistered.
	 */
	public void run() {
		try {

			LOGGER.debug("Iniciando receptora na porta: " + receptor.getPort());

			InputHandler ih = null;
			if (portRXTX == null) { // nao eh um RXTX
				ih = new ProcessorInputHandlerSerialIO(
						startWithKeepAliveFailed);
				// Each listener gets a fresh protocol instance, linked both ways: the handler
				// holds the protocol, and the protocol holds the receptor.
				Protocol prot = receptor.getProtocolInstance();
				ih.setProtocol(prot);
				prot.setReceptor(receptor);
				((ProcessorInputHandlerSerialIO) ih).setTo(to);

				if (receptor.isActivateTCPIPReplication()) {
					LOGGER.info("Inicializando thread de replicacao para a receptora na porta "
							+ receptor.getPort());
					((ProcessorInputHandlerSerialIO) ih).startReplication();
				}
				((ProcessorInputHandlerSerialIO) ih).setPort(port);
				// Turns on data-available notification and adds the handler as the port's event
				// listener, so incoming bytes are delivered to it.
				port.notifyOnDataAvailable(true);
				port.addEventListener(((ProcessorInputHandlerSerialIO) ih));
				prot.setReceptor(receptor);
				((ProcessorInputHandlerSerialIO) ih).setListener(this);
				((ProcessorInputHandlerSerialIO) ih).initialize();
				// The put takes the class lock so it stays consistent with the synchronized static
				// readers. Because it happens after initialize, lookups only find handlers whose
				// setup has finished.
				synchronized (SerialPortListener.class) {
					activePorts.put(receptor.getPort(),
							((ProcessorInputHandlerSerialIO) ih));
				}

				// A positive start character is sent once after registration; zero or a negative
				// value means nothing is sent.
				if (receptor.getTransmissionStartChar() > 0) {
					((ProcessorInputHandlerSerialIO) ih).sendAck(receptor.getTransmissionStartChar());
				}

			} else {// eh um RXTX
				// The Bosch D6100 IPv6 receptor type gets its own handler class, and every other
				// type gets the generic RXTX handler. Both are then used through
				// ProcessorInputHandlerRXTX casts.
				if(Enumeration.ReceptorType.BOSH_D6100IPV6.equals(receptor.getType())){
					ih = new BoschD6100IPV6ProcessorInputHandlerRXTX( startWithKeepAliveFailed);					
				}else{
					ih = new ProcessorInputHandlerRXTX( startWithKeepAliveFailed);
				}
				Protocol prot = receptor.getProtocolInstance();
				ih.setProtocol(prot);
				prot.setReceptor(receptor);
				((ProcessorInputHandlerRXTX) ih).setTo(to);

				if (receptor.isActivateTCPIPReplication()) {
					LOGGER.info("Inicializando thread de replicacao para a receptora na porta "
							+ receptor.getPort());
					((ProcessorInputHandlerRXTX) ih).startReplication();
				}
				((ProcessorInputHandlerRXTX) ih).setPort(portRXTX);
				// Same wiring as the javax.comm branch, but on the gnu.io port.
				portRXTX.notifyOnDataAvailable(true);
				portRXTX.addEventListener(((ProcessorInputHandlerRXTX) ih));
				prot.setReceptor(receptor);

				((ProcessorInputHandlerRXTX) ih).setListener(this);
				((ProcessorInputHandlerRXTX) ih).initialize();
				synchronized (SerialPortListener.class) {
					activePorts.put(receptor.getPort(),
							((ProcessorInputHandlerRXTX) ih));
				}

				if (receptor.getTransmissionStartChar() > 0) {
					((ProcessorInputHandlerRXTX) ih).sendAck(receptor.getTransmissionStartChar());
				}
			}
		} catch (Exception e) {
			LOGGER.error("SPLIST01: " + e.getMessage());
		}
	}
}
