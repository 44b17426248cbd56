/*
 * Runs the serial receivers end to end against an emulator window over socat pseudo-terminal
 * pairs. setUp starts one socat per name in PAIRS, hands the link names to RXTX, seeds the
 * accounts and settings, starts a capturing SMTP server and the processing threads, and only then
 * tees System.out into stdout. Each test builds a receiver with receptor(), inserts it, steers the
 * shared EmulatorUI through onEdt and reflection, then polls RECEPCAO, the captured output or the
 * mail server. The emulator window, the socat processes and the captured output are static and
 * last across all tests until tearDown.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.delegate.ReceptorDelegate;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.ReceptorFactory;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.view.EmulatorUI;
import br.com.zenlalin.sigmaProcessor.view.panel.ReplicationPanel;
import br.com.zenlalin.sigmaProcessor.view.util.JCheckBoxList;
import br.com.zenlalin.util.I18NUtils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serial reception end to end on pairs of virtual serial ports made by socat: EmulatorUI writes
 * on one end, a receiver added as ReceptorPanel adds it listens on the other (RXTX, or javax.comm
 * in SerialIO mode), files the frames into RECEPCAO and answers them. EmulatorUI is a window: these
 * tests need a display (DISPLAY, e.g. under Xvfb), socat, and RXTX's gnu.io with working natives.
 */
public class SerialReceptionTest {

	/**
	 * One socat process per entry of PAIRS, in the same order; tearDown destroys them all.
	 */
	private static final List<Process> socats = new ArrayList<Process>();
	/**
	 * Everything printed after setUp's redirect builds up here and is never cleared, so waitFor
	 * also matches text that an earlier test printed.
	 */
	private static final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
	/** One pair of ports a job: the emulator's end, then the receiver's. */
	private static final List<String> PAIRS = java.util.Arrays.asList("surgard", "ademco", "serialio", "failure", "replication", "bosch");
	/**
	 * Created by the first emulator() call and reused by every later one, so ticks and text fields
	 * carry over unless the next call resets them; disposed on the EDT in tearDown.
	 */
	private static EmulatorUI emulator;
	/**
	 * Collects the notification mails; mailed() scans its received messages.
	 */
	private static GreenMail smtp;

	@BeforeClass
	public static void setUp() throws Exception {
		// The program reads a receiver's port number after the first three characters of its name
		// (COM3 is 3), so the links are made as COMn in the working folder, where the emulator and
		// the receivers run, and RXTX is told their names. RXTX's lock files go by the same name.
		int first = 1000 + new java.util.Random().nextInt(90000);
		StringBuilder ports = new StringBuilder();
		// The pair at position i gets COM(first+2i) for the emulator and COM(first+2i+1) for the
		// receiver. With first at 5000, surgard is COM5000/COM5001 and ademco is COM5002/COM5003.
		// first is a random number from 1000 to 90999.
		for (int i = 0; i < PAIRS.size(); i++) {
			String a = "COM" + (first + 2 * i), b = "COM" + (first + 2 * i + 1);
			socats.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start());
			// Waits up to 5 s for socat to create both links; if they never appear, the loop just
			// ends without failing.
			long end = System.currentTimeMillis() + 5000;
			while (!(new File(a).exists() && new File(b).exists()) && System.currentTimeMillis() < end)
				Thread.sleep(20);
			// Builds "COM5000:COM5001:COM5002:..." in PAIRS order; port() splits this same
			// property back apart, so both the order and the colon separator must stay as they
			// are.
			ports.append(ports.length() > 0 ? ":" : "").append(a).append(":").append(b);
		}
		// Set before start() and startProcessing() are called below.
		System.setProperty("gnu.io.rxtx.SerialPorts", ports.toString());

		start();
		company();
		// 2211 is the account carried in the emulator frames; 9999 is the account named below in
		// CD_CENTRAL_INFORMA_ERRO, under which the failure events are expected.
		for (String account : new String[] { "2211", "9999" })
			update("INSERT INTO DBCENTRAL (ID_CENTRAL, PARTICAO, ID_EMPRESA, ID_ESTADO, ID_CIDADE, ID_BAIRRO, RAZAO, CTRL_CENTRAL)"
					+ " VALUES (?, '01', 1, 'SC', 1, 1, 'Conta', 1)", account);
		// Event processing (the Settings tab's switch) stays off while the tests read RECEPCAO.
		sql("UPDATE CONFIGURACAO_PROCESSADOR SET CD_CENTRAL_INFORMA_ERRO = '9999', NU_PARTICAO_INFORMA_ERRO = '01', FG_NOTIFICAR_FALHA_KEEPALIVE = 1,"
				+ " NM_EMAIL_DESTINATARIO = 'operador@localhost', FG_PROCESSAR_EVENTOS = 0");
		// Bound to a free loopback port; DBCONFIG is then pointed at that host and port so the
		// processor's mail reaches this server.
		smtp = new GreenMail(new ServerSetup(TcpipPeer.freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		update("UPDATE DBCONFIG SET NM_HOST_SMTP = '127.0.0.1', NU_PORTA_SMTP = ?, NM_EMAILREMETENTE_SMTP = 'central@localhost'",
				smtp.getSmtp().getPort());

		// As MainUI and ReceptorPanel start them: the local replication buffer, then the threads.
		new ReceptorDelegate().validateLocalDatabaseConnection();
		startProcessing(TO);

		// Installed last, so setup output is not captured; autoflush makes each println reach
		// TeeStream at once.
		System.setOut(new PrintStream(new TeeStream(System.out), true));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		for (Process p : socats)
			p.destroy();
		smtp.stop();
		// Null when no test opened the window.
		if (emulator != null)
			EventQueue.invokeAndWait(() -> emulator.dispose());
	}

	/** Adds a receiver as the Serial Port Reception tab's Save does. */
	private static Receptor receptor(Enumeration.ReceptorType type, String pair) throws Exception {
		// The receiver is only built here; the caller must pass it to insertReceptor. Both check
		// intervals are 1, which the failure test exceeds by pushing the timestamps back 200 s.
		// The replication test overrides the empty nickname and turns replication on.
		Receptor r = ReceptorFactory.createReceptor(type);
		r.setType(type);
		r.setPort(port("R", pair));
		r.setName(pair);
		r.setBaudRate(1200);
		r.setDataBits(Enumeration.DataBits.DATABITS_8);
		r.setParity(Enumeration.Parity.NONE);
		r.setStopBits(Enumeration.StopBits.STOPBITS_1);
		r.setKeepAliveCheckInterval(1);
		r.setEventReceptionCheckInterval(1);
		r.setTcpipReplicationNickname("");
		r.setAllCompanies(true);
		return r;
	}

	private static String port(String end, String pair) {
		// Picks index 2*position, plus 1 for any end other than "E". "ademco" is at position 1, so
		// "R" gives element 3, its receiver link. A name missing from PAIRS gives a negative index
		// and an ArrayIndexOutOfBoundsException.
		return System.getProperty("gnu.io.rxtx.SerialPorts").split(":")[2 * PAIRS.indexOf(pair) + (end.equals("E") ? 0 : 1)];
	}

	/** The emulator, as its main() opens it, with only the pair's port ticked. */
	private static void emulator(final String pair, final String event, final String trailer, final String number)
			throws Exception {
		// The second event is the first with every 'E' turned into 'R'. For example, "5011
		// 182211E13001001" becomes "5011 182211R13001001", which is why the assertions expect an E
		// row followed by an R row.
		emulator(pair, event, event.replace('E', 'R'), trailer, number);
	}

	private static void emulator(final String pair, final String event, final String event2, final String trailer,
			final String number)
			throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				if (emulator == null)
					emulator = new EmulatorUI();
				// Takes the first JCheckBoxList in the window and ticks only the checkbox whose
				// text is the pair's emulator link, unticking any port a previous test selected.
				JCheckBoxList list = find(emulator, JCheckBoxList.class, null);
				for (int i = 0; i < list.getModel().getSize(); i++) {
					JCheckBox cb = list.getModel().getElementAt(i);
					cb.setSelected(cb.getText().equals(port("E", pair)));
				}
				// These fields are read by reflection under their declared names, so renaming them
				// in EmulatorUI makes field() throw AssertionError.
				field("evento1TextField").setText(event);
				field("numEventosTextField").setText(number);
				field("evento2TextField").setText(event2);
				field("jtfTrailer").setText(trailer);
				return null;
			}
		});
	}

	private static JTextField field(String name) {
		return (JTextField) field(emulator, name);
	}

	private static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, so a field declared in a
			// superclass is not found.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void click(final String button) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				// Presses the first button, in depth-first order, whose text equals the label;
				// doClick runs its listeners before onEdt returns.
				find(emulator, AbstractButton.class, button).doClick();
				return null;
			}
		});
	}

	/**
	 * Runs the callable through invokeAndWait, so the caller blocks until the EDT has finished it,
	 * then hands back its result. A checked or runtime exception thrown on the EDT is stored in
	 * the result slot and rethrown on the calling thread. invokeAndWait throws an Error if called
	 * from the EDT itself, so this must be called from the test thread.
	 */
	private static <T> T onEdt(Callable<T> c) throws Exception {
		final Object[] result = new Object[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				result[0] = e;
			}
		});
		if (result[0] instanceof Exception)
			throw (Exception) result[0];
		// An unchecked cast: a wrong T only fails where the caller uses the value.
		return (T) result[0];
	}

	/**
	 * Collects every component of the type in depth-first order and returns the first one. When a
	 * text is given, only a component whose getText equals it is returned, which assumes the type
	 * is an AbstractButton. Throws AssertionError naming the type and text when nothing matches.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		List<T> all = new ArrayList<T>();
		collect(c, type, all);
		for (T t : all)
			if (text == null || text.equals(((AbstractButton) t).getText()))
				return t;
		throw new AssertionError(type + " " + text);
	}

	private static <T extends Component> void collect(Container c, Class<T> type, List<T> into) {
		// Descends into every child container, so nested panels and tabs are searched too.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				into.add(type.cast(child));
			if (child instanceof Container)
				collect((Container) child, type, into);
		}
	}

	/**
	 * "CD_CENTRAL NM_EVENTO" of the receiver's RECEPCAO rows with the code (of all receivers when
	 * null), waiting up to 10 s for count rows.
	 */
	private static List<String> received(Receptor r, String code, int count) throws Exception {
		// A null receiver drops the receiver and table filters, matching rows of every receiver.
		return received(r != null ? r.getId() : null, ReceptorTable.SERIAL, code, count);
	}

	private static List<String> received(Long receptorId, ReceptorTable table, String code, int count) throws Exception {
		// code is used as a LIKE pattern: "_130" matches both E130 and R130, and "%" matches
		// everything. The table type is filtered along with the id because the replication test
		// reads a TCP/IP transmitter's rows from this same table.
		return rows(count, 10000, "SELECT CD_CENTRAL, NM_EVENTO FROM RECEPCAO WHERE NM_EVENTO LIKE ?"
				+ (receptorId != null ? " AND CD_RECEPTORA = ? AND TP_TABELA_RECEPTORA = ?" : "") + " ORDER BY CD_RECEPCAO",
				receptorId != null ? new Object[] { code, receptorId, table.getType() } : new Object[] { code });
	}

	private static void waitFor(String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms for up to 10 s. The capture is decoded as ISO-8859-1 so every byte
		// maps to one char, and on timeout the whole capture goes into the failure message.
		while (!stdout.toString("ISO-8859-1").contains(text)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(text + " not printed: " + stdout.toString("ISO-8859-1"));
			Thread.sleep(50);
		}
	}

	@Test
	public void emulatorSendsToSurGardAndAdemcoReceiversWhichFileAndAcknowledge() throws Exception {
		ReceptorDelegate delegate = new ReceptorDelegate();
		Receptor surgard = receptor(Enumeration.ReceptorType.SURGARD, "surgard");
		delegate.insertReceptor(surgard, TO);
		Receptor ademco = receptor(Enumeration.ReceptorType.ADEMCO, "ademco");
		delegate.insertReceptor(ademco, TO);

		// Two events, the second built by emulator() as the R twin of the first, each ended by the
		// trailer "20".
		emulator("surgard", "5011 182211E13001001", "20", "2");
		click("Enviar");
		assertEquals("[2211 E130, 2211 R130]", received(surgard, "_130", 2).toString());
		// Waits until "[6]" has been printed before Parar stops the send.
		waitFor("[6]");
		click("Parar");

		// Ademco frame with trailer "13" and a single event.
		emulator("ademco", "50 2211 18 1401 01 C003", "13", "1");
		click("Enviar");
		assertEquals("[2211 1401]", received(ademco, "1401", 1).toString());

		// Enviar Bytes: one SurGard frame, then one its protocol refuses.
		onEdt(() -> {
			field("jtfBytes").setText(bytes("5011 182211E30101004\u0014XYZ\u0014"));
			return null;
		});
		// An empty event with one repeat only ticks the surgard port; emulator() does not touch
		// jtfBytes, so the bytes set above stay in place.
		emulator("surgard", "", "20", "1");
		click("Enviar Bytes");
		assertEquals("[2211 E301]", received(surgard, "E301", 1).toString());
		assertEquals("1", query("SELECT COUNT(*) FROM EVENTO_RECUSADO WHERE NM_RECEBIDO = 'XYZ'"));

		// Parar stops a long send.
		emulator("surgard", "5011 182211E13201001", "20", "60");
		click("Enviar");
		received(surgard, "E132", 1);
		click("Parar");
		// received returns what was filed once its 10 s wait runs out, so the size counts the
		// events sent before Parar took effect. Either 0 or 60 would mean the stop did not cut the
		// send short.
		int sent = received(surgard, "_132", 60).size();
		assertTrue(sent > 0 && sent < 60);

		// With processing on, the receivers' processing threads file the events into HISTORICO.
		sql("UPDATE CONFIGURACAO_PROCESSADOR SET FG_PROCESSAR_EVENTOS = 1");
		try {
			// Done once neither receiver has any rows left in RECEPCAO.
			SigmaTestDatabase.waitFor(() -> count("SELECT COUNT(*) FROM RECEPCAO WHERE CD_RECEPTORA IN (?, ?)", surgard.getId(),
					ademco.getId()) == 0);
			// Sorted by CD_EVENTO as text, so 1401 comes before the E and R codes; only these four
			// codes are selected, which leaves out E132.
			assertEquals("[1401, E130, E301, R130]", rows("SELECT H.CD_EVENTO FROM HISTORICO H JOIN DBCENTRAL C ON C.CD_CLIENTE"
					+ " = H.CD_CLIENTE WHERE C.ID_CENTRAL = '2211' AND H.CD_EVENTO IN ('E130', 'R130', '1401', 'E301') ORDER BY H.CD_EVENTO")
					.toString());
		} finally {
			// Processing is switched back off, and the test waits until ProcessorSettingsThread
			// reports it off, plus one more second, before later tests count rows in RECEPCAO.
			sql("UPDATE CONFIGURACAO_PROCESSADOR SET FG_PROCESSAR_EVENTOS = 0");
			while (ProcessorSettingsThread.getProcessorSettings().isProcessEventsEnabled())
				Thread.sleep(100);
			Thread.sleep(1000);
		}
	}

	private static String bytes(String s) {
		StringBuilder b = new StringBuilder();
		// getBytes uses the platform default charset and Java bytes are signed, so non-ASCII text
		// would show negative values; the frames here are ASCII.
		for (byte x : s.getBytes())
			b.append(b.length() > 0 ? " " : "").append(x);
		return b.toString();
	}

	/** Two Bosch D6100IPv6 frames (those of ReceptorFramesTest) written at once are both filed. */
	@Test
	public void boschReceiverFilesEachFrameOfOneWrite() throws Exception {
		Receptor bosch = receptor(Enumeration.ReceptorType.BOSH_D6100IPV6, "bosch");
		new ReceptorDelegate().insertReceptor(bosch, TO);
		onEdt(() -> {
			field("jtfBytes").setText(bytes("\n95291Ca00120301[#1234|1130 02 015]\r"
					+ "\n412830\t00130301[5678\t0101\t02\t0005\t012\t1\t\t10:15\t\t\t\t\t\t\t]\r"));
			return null;
		});
		emulator("bosch", "", "20", "1");
		click("Enviar Bytes");
		// "%" returns every row of this receiver; two rows show that both frames of the single
		// write were split apart and filed.
		assertEquals("[1234 1130, 5678 0101]", received(bosch, "%", 2).toString());
	}

	@Test
	public void serialIOModeReceivesThroughJavaxComm() throws Exception {
		// The property selects javax.comm for the receiver; the finally block clears it so later
		// receivers use RXTX again.
		System.setProperty("SerialIO", "SerialIO");
		try {
			ReceptorDelegate delegate = new ReceptorDelegate();
			// As MainUI's start does: the ports RXTX finds are made known to javax.comm.
			delegate.getAllAvaiablePorts();
			Receptor r = receptor(Enumeration.ReceptorType.SURGARD, "serialio");
			delegate.insertReceptor(r, TO);
			emulator("serialio", "5011 182211E13401002", "20", "2");
			click("Enviar");
			assertEquals("[2211 E134, 2211 R134]", received(r, "_134", 2).toString());
			click("Parar");
		} finally {
			System.clearProperty("SerialIO");
		}
	}

	@Test
	public void keepAliveAndReceptionFailuresAreRaisedAndReturn() throws Exception {
		Receptor r = receptor(Enumeration.ReceptorType.SURGARD, "failure");
		new ReceptorDelegate().insertReceptor(r, TO);
		ReceptorFacade facade = new ReceptorFacade();
		// The monitor marks the receiver's handler, which its listener thread opens.
		for (int i = 0; i < 100 && SerialPortListener.getInputHandlerByPort(r.getPort()) == null; i++)
			Thread.sleep(100);

		// Silent for over the 1 minute the receiver allows, as ReceptorPanel's monitor finds it.
		update("UPDATE RECEPTORA_SERIAL SET DT_ULTIMA_RECEPCAO = DATEADD(ss, -200, GETDATE()),"
				+ " DT_ULTIMA_CONEXAO = DATEADD(ss, -200, GETDATE()) WHERE CD_RECEPTORA_SERIAL = ?", r.getId());
		// With both timestamps 200 s old, the keep-alive check files EXXA for this receiver under
		// account 9999.
		facade.handleKeepAliveFailuredReceptors(TO);
		assertEquals("[9999 EXXA]", received(r, "_XXA", 1).toString());
		// A new event from the emulator ends the silence; the return is filed as RXXA and mailed.
		emulator("failure", "5011 182211E13501001", "20", "1");
		click("Enviar");
		assertEquals("[9999 EXXA, 9999 RXXA]", received(r, "_XXA", 2).toString());
		mailed(I18N_N_Z.SIGMA_PROCESSOR_THE_COMMUNICATION_WITH_SERIAL_PORTS_WAS_REESTABLISHED);
		click("Parar");

		update("UPDATE RECEPTORA_SERIAL SET DT_ULTIMO_EVENTO = DATEADD(ss, -200, GETDATE()),"
				+ " DT_ULTIMA_CONEXAO = DATEADD(ss, -200, GETDATE()) WHERE CD_RECEPTORA_SERIAL = ?", r.getId());
		// Pushing back DT_ULTIMO_EVENTO instead raises the reception failure, EXXC.
		facade.handleEventReceptionFailuredReceptors(TO);
		// The reception failure event is filed with no receiver; its return with this one.
		assertEquals("[9999 EXXC]", received((Receptor) null, "_XXC", 1).toString());
		emulator("failure", "5011 182211E13601001", "20", "1");
		click("Enviar");
		assertEquals("[9999 EXXC, 9999 RXXC]", received((Receptor) null, "_XXC", 2).toString());
		mailed(I18N_N_Z.SIGMA_PROCESSOR_THE_SERIAL_RECEIVER_RETURNED_TO_RECEIVE_VALID_EVENTS);
		click("Parar");
	}

	/** Waits for the mail of that subject to the settings' notification recipient. */
	private static void mailed(I18N_N_Z subject) throws Exception {
		// The expected text joins the recipient list and the subject with one space, the same
		// shape the loop builds from each message.
		String expected = "operador@localhost " + I18NUtils.getString(subject);
		// Polls until any received message matches; mails from earlier tests stay in the server
		// and are searched too.
		SigmaTestDatabase.waitFor(() -> {
			for (MimeMessage m : smtp.getReceivedMessages())
				if (expected.equals(GreenMailUtil.getAddressList(m.getAllRecipients()) + " " + m.getSubject()))
					return true;
			return false;
		});
	}

	@Test
	public void replicatingReceiverSendsItsEventsToAnotherProcessorsSigmaTransmitterPort() throws Exception {
		// The other processor: a SIGMA_TRANSMISSOR port for the receiver's nickname.
		int tcpPort = TcpipPeer.freePort();
		Transmitter t = TcpipPeer.insert(TcpipPeer.transmitter(Enumeration.TransmittionType.SIGMA_TRANSMISSOR, "REPLICA", tcpPort));

		Receptor r = receptor(Enumeration.ReceptorType.SURGARD, "replication");
		r.setActivateTCPIPReplication(true);
		r.setTcpipReplicationNickname("REPLICA");
		r.setTcpipAddress1("127.0.0.1");
		r.setTcpipPort1(String.valueOf(tcpPort));
		new ReceptorDelegate().insertReceptor(r, TO);

		emulator("replication", "5011 182211E13701001", "20", "2");
		click("Enviar");
		assertEquals("[2211 E137, 2211 R137]", received(r, "_137", 2).toString());
		// The other processor files them under its transmitter, and the acknowledged rows leave
		// the local buffer.
		assertEquals("[2211 E137, 2211 R137]", received(t.getId(), ReceptorTable.TCPIP, "_137", 2).toString());
		// The acknowledged rows leave the local buffer; this waits up to 10 s for its count to
		// reach "0".
		long end = System.currentTimeMillis() + 10000;
		while (!"0".equals(localBuffer()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals("0", localBuffer());
		click("Parar");

		// The Replication tab, once open, lists it connected; Desativar stops the replication, whose
		// events then wait in the local buffer until Ativar sends them.
		final ReplicationPanel panel = onEdt(() -> new ReplicationPanel(TO));
		final JFrame tab = onEdt(() -> {
			JFrame f = new JFrame();
			f.add(panel);
			f.pack();
			f.setVisible(true);
			return f;
		});
		replicationStatus(panel, 1);
		// After Desativar the status must drop to 0 before the next event is sent, so E138 is
		// known to go into the buffer.
		clickRow(panel, "disconnectButton");
		replicationStatus(panel, 0);
		emulator("replication", "5011 182211E13801001", "20", "1");
		click("Enviar");
		assertEquals("[2211 E138]", received(r, "E138", 1).toString());
		click("Parar");
		// The unsent event waits in the local buffer as exactly one row.
		assertEquals("1", localBuffer());
		clickRow(panel, "connectButton");
		replicationStatus(panel, 1);
		assertEquals("[2211 E138]", received(t.getId(), ReceptorTable.TCPIP, "E138", 1).toString());
		// Stops the peer's listener on tcpPort, then closes the frame.
		new TransmitterFacade().finalizeSocketListener(t.getId());
		EventQueue.invokeAndWait(() -> tab.dispose());
	}

	/** Selects the tab's only row, as a mouse click does, and clicks the button. */
	private static void clickRow(final ReplicationPanel panel, final String button) throws Exception {
		onEdt(() -> {
			JTable table = (JTable) field(panel, "replicationTable");
			table.setRowSelectionInterval(0, 0);
			// A button-1 release with one click at (1,1), dispatched after the selection, so the
			// panel's mouse handling sees the selected row as a real click would leave it.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1,
					false, MouseEvent.BUTTON1));
			((AbstractButton) field(panel, button)).doClick();
			return null;
		});
	}

	/** Waits for the tab's own refresh to show the status (0 off, 1 connected). */
	private static void replicationStatus(final ReplicationPanel panel, int status) throws Exception {
		// Polls every 200 ms for up to 15 s. The cell is read only while the table has exactly one
		// row, so an empty or fuller table counts as not yet shown. The final assertEquals
		// compares the boxed status with the cell, so the cell must hold an Integer.
		long end = System.currentTimeMillis() + 15000;
		Object shown = null;
		while (!Integer.valueOf(status).equals(shown) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			shown = onEdt(() -> {
				JTable table = (JTable) field(panel, "replicationTable");
				return table.getRowCount() == 1 ? table.getValueAt(0, 0) : null;
			});
		}
		assertEquals(status, shown);
	}

	private static String localBuffer() throws Exception {
		// Counts every RECEPCAO row over the reception connection, which holds the local buffer.
		// COUNT(*) always yields one row, so rs.next() has a row to read.
		try (Connection con = DataBaseConnectionPool.getDbReceptionConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM RECEPCAO")) {
			rs.next();
			return rs.getString(1);
		}
	}

	/**
	 * Copies each byte into stdout and on to the original stream. Only write(int) is overridden,
	 * so PrintStream's array writes arrive through it byte by byte, and synchronized serializes
	 * threads writing to the capture. Errors from the original stream are ignored, so the capture
	 * keeps growing.
	 */
	private static class TeeStream extends OutputStream {
		private final OutputStream out;

		TeeStream(OutputStream out) {
			this.out = out;
		}

		@Override
		public synchronized void write(int b) {
			stdout.write(b);
			try {
				out.write(b);
			} catch (Exception ignore) {
			}
		}
	}
}
