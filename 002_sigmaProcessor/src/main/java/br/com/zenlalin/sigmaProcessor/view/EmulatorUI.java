/*
 * Swing window that sends emulated event strings and raw bytes over serial ports through the RXTX
 * gnu.io API. The constructor builds the widgets, lists each serial port as a check box, fills a
 * fixed list of sample events and loads the company combo from the database. Pressing Enviar
 * reloads central IDs from the database, then for each checked port opens it at 1200 baud 8N1 and
 * starts a SerialWriter that alternates two events and a SerialReader that prints incoming bytes
 * to standard output. Status lines from any thread go through addMessageSwing, which queues the
 * text-area update on the event dispatch thread. Opened ports and writer threads are kept in lists
 * so Parar can interrupt and close them.
 */
package br.com.zenlalin.sigmaProcessor.view;

import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.view.util.JCheckBoxList;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;

/**
 * Holds the widgets plus the state the inner workers read through the enclosing instance: open
 * ports, writer threads, loaded central IDs, sample events and the random generators.
 */
public class EmulatorUI extends JFrame {

	/**
	 * Combo item pairing a company code with its display name; toString returns the name so the
	 * JComboBox shows it, and the "Todas" placeholder keeps the default id 0.
	 */
	class Empresa {

		// fields
		private long id;
		private String nome;

		// methods
		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		@Override
		public String toString() {
			return this.getNome();
		}
	}

	/**
	 * Run only registers this object as the port's listener and returns, so the actual reading
	 * happens later in serialEvent, called by RXTX when data arrives rather than on this thread.
	 */
	public class SerialReader extends Thread implements SerialPortEventListener {

		SerialPort port;

		public SerialReader(SerialPort com3) {
			super();
			this.port = com3;
		}

		@Override
		public void run() {
			try {
				// Data-available notification must be switched on for DATA_AVAILABLE events to
				// reach serialEvent; a port takes one listener, so a second registration throws
				// TooManyListenersException, which is only printed.
				port.notifyOnDataAvailable(true);
				port.addEventListener(this);
			} catch (TooManyListenersException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void serialEvent(SerialPortEvent event) {
			// Only DATA_AVAILABLE is handled; every other port event type falls to the default
			// branch and is ignored.
			switch (event.getEventType()) {
			case SerialPortEvent.DATA_AVAILABLE:
				try {
					String received = "";
					// Reused as the count returned by each read; the loop condition assigns it
					// before the body runs, so the starting 10 is never used as a count.
					int available = 10;
					byte[] readBuffer = new byte[10];
					// Reads 10 bytes at a time while bytes are available (RXTX's read blocks when
					// none are) and read returns more than 0. Only the first "available" bytes of
					// each chunk are appended.
					while (port.getInputStream().available() > 0
							&& (available = port.getInputStream().read(readBuffer)) > 0) {
						received += new String(readBuffer, 0, available);
						readBuffer = new byte[10];
					}
					// The collected text is printed as decimal byte values on standard output, so
					// "AB" prints [65, 66]; nothing reaches the window's log.
					System.out.println(Arrays.toString(received.getBytes()));

				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writes the configured (or random) events to a serial port.
	 */
	public class SerialWriter extends Thread {
		SerialPort serialPort;
		OutputStream out;
		/**
		 * eventsCounter starts at 0 and counts every event written; numEvents is the limit at
		 * which run stops.
		 */
		long eventsCounter;
		long numEvents;
		/**
		 * The pair alternated on each loop pass; replaced by fresh random samples every pass when
		 * randomEvents is set, and rewritten in place when the random-central box is checked.
		 */
		String ev1, ev2;
		EmulatorUI frame;
		byte[] bev1 = null, bev2 = null;
		/**
		 * Set when the event text passed to the constructor is blank.
		 */
		boolean randomEvents = false;

		/**
		 * The eventos argument is only tested for being blank; the event text itself is copied
		 * from both event fields of the frame here, so edits made while the writer runs are not
		 * picked up.
		 */
		public SerialWriter(SerialPort com3, int numEventos, String eventos,
				EmulatorUI f) {
			super();
			try {
				// If the output stream cannot be obtained the error is only printed and out stays
				// null.
				this.out = com3.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			numEvents = numEventos;
			// Blank text, such as "   ", switches the writer to random sample events drawn from
			// the events list.
			if(eventos.trim().length()>0){
				this.ev1 = evento1TextField.getText();
				this.ev2 = evento2TextField.getText();
			}
			else{
				randomEvents = true;
			}
			this.frame = f;
			this.serialPort = com3;
		}

		@Override
		public void run() {
			try {
				// Pause in milliseconds after each write, giving 100 ms between consecutive
				// events.
				int delay = 100;

				// Writes ev1 then ev2 per pass and stops as soon as the counter reaches numEvents:
				// with 3 the port gets ev1, ev2, ev1; with 0 nothing is written but the final
				// message, pause and close still happen.
				while (eventsCounter < numEvents) {

					// Each pass draws two independent samples, so ev1 and ev2 can be the same
					// string.
					if(randomEvents){
						ev1 = getRandomEvent();
						ev2 = getRandomEvent();
					}

					// The check box is read from this worker thread on every pass, so toggling it
					// during a run affects the next pair.
					if (cbCentralAleatoria.isSelected()) {

						// Needs a non-empty centrals list, loaded by the send button, and IDs of
						// at least four characters; only the first four are used.
						String id = getIdCentral().substring(0, 4);
						// Only events whose ev1 starts with '5' are rewritten, and ev2 is
						// rewritten on ev1's test. Characters 7 to 10 become the ID and the last
						// character a digit 0 to 8: with ID "1234" and digit 7, "5011
						// 180009E13001001" becomes "5011 181234E13001007". Events need at least 12
						// characters for these substrings.
						switch (ev1.charAt(0)) {
						case '5':
							ev1 = ev1.substring(0, 7) + id
									+ ev1.substring(11, ev1.length() - 1)
									+ auxGenerator.nextInt(9);
							ev2 = ev2.substring(0, 7) + id
									+ ev2.substring(11, ev2.length() - 1)
									+ auxGenerator.nextInt(9);

							break;
						default:
							break;
						}
					}

					// toBytes reads the header and trailer fields at every write and frames the
					// event with them.
					out.write(toBytes(ev1));
					eventsCounter++;

					frame.addMessageSwing("Enviou evento " + eventsCounter
							+ " :" + ev1);
					// Ends the pass after ev1 when the limit is odd, so no event is written past
					// numEvents.
					if (eventsCounter == numEvents) {
						break;
					}

					Thread.sleep(delay);

					out.write(toBytes(ev2));
					eventsCounter++;
					frame.addMessageSwing("Enviou evento " + eventsCounter
							+ ":" + ev2);

					Thread.sleep(delay);
				}
				// Reached only when the loop ends normally; an interrupt from Parar during a sleep
				// jumps to the catch and skips this message, the pause and the close.
				frame.addMessageSwing("Todos os eventos enviados para a porta:"
						+ serialPort.getName());
				// aguarda um tempo para que
				// a distancia entre o envio do último evento para a porta
				// e o fechamento dessa não seja tão pequena.
				Thread.sleep(5000);
				serialPort.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posted to the event dispatch thread by addMessageSwing; each instance appends one message to
	 * the text area, first dropping the oldest line when the area holds more than maxRows lines.
	 */
	private class UpdateMessageListThread implements Runnable {

		JTextArea textarea;
		String message;
		int maxRows;
		boolean printDateTime;

		/**
		 * Leaves textarea null, so run works only on instances built with the four-argument
		 * constructor.
		 */
		public UpdateMessageListThread() {

		}

		public UpdateMessageListThread(JTextArea message, String text,
				int maxRows, boolean printDate) {
			this.textarea = message;
			this.maxRows = maxRows;
			this.message = text;
			this.printDateTime = printDate;

		}

		@Override
		public void run() {
			// Length of the first line including its newline, 6 for "hello\nworld"; with no
			// newline indexOf gives -1, this becomes 0 and the remove below deletes nothing.
			int lineIndex = textarea.getText().indexOf("\n") + 1;
			// At most one line is dropped per append, which keeps the line count near maxRows as
			// messages keep arriving.
			if (textarea.getLineCount() > maxRows) {
				try {
					textarea.getDocument().remove(0, lineIndex);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
			// Timestamped messages take the form "<DateUtils.nowToString()>: message" followed by
			// a newline.
			if (printDateTime)
				message = DateUtils.nowToString() + ": " + message + "\n";
			else
				message = message + "\n";
			textarea.append(message);
			// Moving the caret to the end scrolls the view to the newest message.
			textarea.setCaretPosition(textarea.getDocument().getLength());
		}
	}

	/**
	 * Check-box list of serial port names; its checked boxes decide which ports the Enviar and
	 * Enviar Bytes buttons use.
	 */
	JCheckBoxList cbList = new JCheckBoxList();

	/**
	 * The constructor sets cbList as this pane's view before initComponents runs.
	 */
	JScrollPane scrollCbList = new JScrollPane();
	/**
	 * Array list with threads to write to each port selected
	 */
	ArrayList<Thread> writeThreads = new ArrayList<Thread>();
	/**
	 * Interrupted by the stop button together with writeThreads.
	 */
	ArrayList<Thread> readThreads = new ArrayList<Thread>();
	/**
	 * Contains a reference to all open serial ports be able to close them later
	 */
	ArrayList<SerialPort> serialPorts = new ArrayList<SerialPort>();
	/**
	 * Replaced with a fresh database query on each press of Enviar and read by getIdCentral from
	 * writer threads.
	 */
	ArrayList<String> centrals = new ArrayList<String>();
	/**
	 * Sample events filled once by mountEventsArray and drawn by getRandomEvent.
	 */
	ArrayList<String> events = new ArrayList<String>();
	/**
	 * Generates random number to select the central
	 */
	Random generator = new Random();
	/**
	 * Generates random number to select the event sent to the port
	 */
	Random eventsGenerator = new Random();
	/**
	 * Generates random number to be used as a last character on the events
	 */
	Random auxGenerator = new Random();
	/**
	 * When checked, writers splice a random central ID into each event before sending.
	 */
	private JCheckBox cbCentralAleatoria;
	private JButton cleanMessageListButton;
	private JTextField evento1TextField;
	private JTextField evento2TextField;
	private JPanel eventsPane;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTextArea jTextArea1;
	/**
	 * Index 0 is the "Todas" placeholder, which getCentrals treats as no company filter.
	 */
	private javax.swing.JComboBox<Empresa> jcbEmpresa;
	/**
	 * Space-separated decimal byte values sent unframed by the Enviar Bytes button.
	 */
	private javax.swing.JTextField jtfBytes;
	/**
	 * Optional decimal value of a byte sent before each event; blank means no header byte.
	 */
	private javax.swing.JTextField jtfHeader;
	/**
	 * Decimal value of the byte appended after each event; toBytes parses it on every call, so it
	 * must hold a number.
	 */
	private javax.swing.JTextField jtfTrailer;
	/**
	 * Status log, updated only through addMessageSwing.
	 */
	private JTextArea messageList;
	private JTextField numEventosTextField;
	private JList portList;
	private JScrollPane portListScroll;
	private JPanel portsPane;

	/**
	 * initComponents must run first because populatePortsPane and populateComboEmpresa fill
	 * widgets it creates; pack runs last so the window fits the filled lists.
	 */
	public EmulatorUI() {
		scrollCbList.setViewportView(cbList);
		initComponents();
		populatePortsPane();
		mountEventsArray();
		populateComboEmpresa();
		pack();
	}

	/**
	 * Fixed samples for random mode; each starts with '5' and has 20 characters, so the
	 * random-central splice in SerialWriter applies to every one.
	 */
	private void mountEventsArray() {
		events.add("5011 180009E13001001");
		events.add("5011 180009E13101001");
		events.add("5011 180009R13001001");
		events.add("5011 180009E13201001");
		events.add("5011 180009E13301001");
		events.add("5011 180009E13401001");
		events.add("5011 180009E40201001");
		events.add("5011 180009R40201001");
		events.add("5011 180009E10001001");
		events.add("5011 180009E10101001");
		events.add("5011 180009R10001001");
	}

	/**
	 * Returns an array list with the IDs of all centrals with CTRL_CENTRAL = 1
	 * in the database, filtered by the selected company.
	 */
	public ArrayList<String> getCentrals() throws Exception {
		// Base query; a company filter is appended below when a real company is selected.
		String sql = "SELECT ID_CENTRAL FROM DBCENTRAL WHERE CTRL_CENTRAL = 1";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			// Index 0 is "Todas", so only a real company adds the filter; its numeric id is
			// concatenated straight into the SQL text.
			if (jcbEmpresa.getSelectedIndex() > 0) {
				Empresa empresaSelecionada = (Empresa) jcbEmpresa
						.getSelectedItem();

				sql += " AND ID_EMPRESA = " + empresaSelecionada.getId();
			}
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			ArrayList<String> ids = new ArrayList<>();
			while (rs.next()) {
				ids.add(rs.getString("ID_CENTRAL"));
			}
			// No matching rows give an empty list, which makes getIdCentral throw later if the
			// random-central box is checked.
			return ids;
		} catch (Exception e) {
			// Rethrown unchanged; the finally block still closes whatever was opened.
			throw e;
		} finally {
			if (con != null)
				con.close();
			if (ps != null)
				ps.close();
			if (rs != null)
				rs.close();
		}
	}

	/**
	 * Opens the given port and writes the space separated bytes to it.
	 */
	private void writeBytesToSerialPort(String commPortName, String bytes)
			throws PortInUseException, UnsupportedCommOperationException,
			NoSuchPortException, IOException {

		// A port already owned is reported on standard output and skipped without throwing, so the
		// caller's loop continues with the next port.
		CommPortIdentifier portIdentifier = CommPortIdentifier
				.getPortIdentifier(commPortName);
		if (portIdentifier.isCurrentlyOwned()) {
			System.out.println("Error: Port is currently in use");
		} else {

			// Waits up to 2000 ms to take the port, naming this class as owner.
			CommPort commPort = portIdentifier.open(this.getClass().getName(),
					2000);

			if (commPort instanceof SerialPort) {
				SerialPort serialPort = (SerialPort) commPort;
				// Recorded before writing so the stop button can close it as well.
				serialPorts.add(serialPort);

				// 1200 baud, 8 data bits, 1 stop bit, no parity, matching the other send paths.
				serialPort.setSerialPortParams(1200, SerialPort.DATABITS_8,
						SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

				// Split on single spaces and parsed as signed decimal bytes: "2 65 3" sends 2, 65
				// and 3; a value outside -128 to 127, or the empty piece left by a double space,
				// throws NumberFormatException.
				String bytesArray[] = bytes.split(" ");
				byte pointer[] = new byte[bytesArray.length];

				for (int i = 0; i < bytesArray.length; i++) {
					pointer[i] = Byte.valueOf(bytesArray[i]);
				}
				serialPort.getOutputStream().write(pointer);
				// Closed right after the write, unlike the event path, where the writer thread
				// closes the port when done.
				serialPort.close();

			} else {
				System.out
						.println("Error: Only serial ports are handled by this example.");
			}
		}
	}

	/**
	 * The placeholder goes in first so it sits at index 0, which getCentrals relies on; a database
	 * error is printed and leaves the placeholder plus any rows added before the failure.
	 */
	private void populateComboEmpresa() {

		Empresa all = new Empresa();
		all.setNome("Todas");
		jcbEmpresa.addItem(all);

		String sql = "SELECT CD_EMPRESA, NM_RAZAO_SOCIAL FROM EMPRESA";

		// Uses DataBaseConnectionPool.getConnection, while getCentrals uses getSigmaConnection.
		try (Connection con = DataBaseConnectionPool.getConnection()) {
			try (ResultSet rs = con.createStatement().executeQuery(sql);) {
				while (rs.next()) {
					Empresa e = new Empresa();
					e.setId(rs.getLong("CD_EMPRESA"));
					e.setNome(rs.getString("NM_RAZAO_SOCIAL"));
					jcbEmpresa.addItem(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The pattern must match the whole text and accepts exactly one digit: "7" returns 7, while
	 * "12" or "" return -1.
	 */
	public int getNumEvents() {
		if (numEventosTextField.getText().matches("[0-9]"))
			return Integer.valueOf(numEventosTextField.getText());
		else
			return -1;
	}

	/**
	 * Uniform pick from the sample list; depends on mountEventsArray having filled it, since
	 * nextInt(0) throws.
	 */
	public String getRandomEvent() {
		int index = eventsGenerator.nextInt(events.size());
		return events.get(index);
	}

	/**
	 * Returns a random ID of a central
	 */
	public String getIdCentral() {
		// Random.nextInt throws IllegalArgumentException when centrals is empty, as when no
		// central matched or Enviar has not been pressed.
		int index = generator.nextInt(centrals.size());
		return centrals.get(index);
	}

	/**
	 * Gets an array of bytes containing the event, preceded by the optional
	 * header byte and followed by the trailer byte.
	 */
	private byte[] toBytes(String evento) {
		// Result layout is an optional header byte, the event's bytes, then the trailer byte; with
		// a blank header, trailer "20" and a 20-character event the array has 21 bytes and the
		// last is 20.
		byte[] bev = null;
		int startPosition = 0;
		if (!jtfHeader.getText().trim().isEmpty()) {
			bev = new byte[evento.length() + 2];
			// Header and trailer are parsed as decimal ints and cut to their low 8 bits, so "300"
			// sends 44 and "255" becomes -1 as a Java byte, sent as 0xFF.
			bev[0] = Integer.valueOf(jtfHeader.getText().trim()).byteValue();
			bev[evento.length() + 1] = Integer.valueOf(
					jtfTrailer.getText().trim()).byteValue();
			startPosition = 1;
		} else {
			bev = new byte[evento.length() + 1];
			// The trailer is parsed in both branches, so a blank or non-numeric trailer throws
			// NumberFormatException on every send.
			bev[evento.length()] = Integer.valueOf(jtfTrailer.getText().trim())
					.byteValue();
		}
		// Default-charset bytes; the copy loop assumes one byte per character, which holds for the
		// ASCII sample events.
		byte[] b = evento.getBytes();
		for (int i = 0; i < evento.length(); i++) {
			bev[i + startPosition] = b[i];
		}
		return bev;
	}

	/**
	 * Opens the given port and writes the numEvents to it.
	 */
	void writeEventsToSerialPort(String commPortName, int numEvents,
			String evento) throws Exception {

		CommPortIdentifier portIdentifier = null;
		portIdentifier = CommPortIdentifier.getPortIdentifier(commPortName);
		// An owned port is reported on standard output and no threads are started for it.
		if (portIdentifier.isCurrentlyOwned()) {
			System.out.println("Error: Port is currently in use");
		} else {

			CommPort commPort = portIdentifier.open(this.getClass().getName(),
					2000);

			if (commPort instanceof SerialPort) {
				SerialPort serialPort = (SerialPort) commPort;
				serialPorts.add(serialPort);

				serialPort.setSerialPortParams(1200, SerialPort.DATABITS_8,
						SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

				// SerialWriter and SerialReader extend Thread but are wrapped in plain Threads
				// whose run calls theirs; the wrapper is what writeThreads holds and what the stop
				// button interrupts.
				Thread writer = new Thread(new SerialWriter(serialPort,
						numEvents, evento, this));
				// This thread ends soon after starting, once the listener is registered; reading
				// then continues through serialEvent.
				Thread reader = new Thread(new SerialReader(serialPort));

				writeThreads.add(writer);
				reader.start();
				writer.start();
				// Posted through the event queue like the writer's messages, so it can appear
				// after the writer's first lines.
				this.addMessageSwing("Connectou a porta " + commPortName);

			} else {
				System.out
						.println("Error: Only serial ports are handled by this example.");
			}
		}
	}

	/**
	 * Sends an automatic test event of a random central to the port.
	 */
	void writeAutomaticTestToSerialPort(String commPortName) throws Exception {

		// Same open and configure steps as writeEventsToSerialPort, but one framed event is
		// written on the caller's thread and the port is closed right away.
		CommPortIdentifier portIdentifier = null;
		portIdentifier = CommPortIdentifier.getPortIdentifier(commPortName);
		if (portIdentifier.isCurrentlyOwned()) {
			System.out.println("Error: Port is currently in use");
		} else {

			CommPort commPort = portIdentifier.open(this.getClass().getName(),
					2000);

			if (commPort instanceof SerialPort) {
				SerialPort serialPort = (SerialPort) commPort;
				serialPorts.add(serialPort);

				serialPort.setSerialPortParams(1200, SerialPort.DATABITS_8,
						SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

				// Needs centrals loaded beforehand; here the whole ID is inserted into the event
				// text, not only its first four characters as in SerialWriter.
				String id = getIdCentral();

				addMessageSwing("Teste autm\u00e1tico enviado para a porta "
						+ commPortName + " central " + id);
				serialPort.getOutputStream().write(
						toBytes("5011 18" + id + "E60201001"));
				serialPort.close();

			} else {
				System.out
						.println("Error: Only serial ports are handled by this example.");
			}
		}
	}

	/**
	 * Callable from worker threads because the text-area change runs later on the event dispatch
	 * thread; each message gets a timestamp and the log is capped near 500 lines.
	 */
	private void addMessageSwing(String message) {
		EventQueue.invokeLater(new UpdateMessageListThread(messageList,
				message, 500, true));
	}

	/**
	 * Creates every widget, connects the buttons to their handlers and builds the nested
	 * GroupLayouts; it must run before any method that reads a widget field.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		portsPane = new JPanel();
		portListScroll = new JScrollPane();
		portList = new JList();
		// The new JList is replaced at once by cbList, so the list shown and the one the send
		// buttons scan are the same JCheckBoxList.
		portList = cbList;
		eventsPane = new JPanel();
		jLabel1 = new JLabel();
		evento1TextField = new JTextField();
		jLabel3 = new JLabel();
		numEventosTextField = new JTextField();
		jLabel4 = new JLabel();
		evento2TextField = new JTextField();
		jScrollPane2 = new JScrollPane();
		jTextArea1 = new JTextArea();
		cbCentralAleatoria = new JCheckBox();
		jLabel2 = new JLabel();
		jtfHeader = new javax.swing.JTextField();
		jLabel5 = new JLabel();
		jtfTrailer = new javax.swing.JTextField();
		jLabel6 = new JLabel();
		jtfBytes = new javax.swing.JTextField();
		jLabel7 = new JLabel();
		jcbEmpresa = new javax.swing.JComboBox<>();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jScrollPane1 = new JScrollPane();
		messageList = new JTextArea();
		cleanMessageListButton = new JButton();
		jButton3 = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setResizable(false);
		jPanel1.setBorder(BorderFactory.createTitledBorder(null,
				"Emulador de Eventos", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN,
						11)));
		portsPane.setBorder(BorderFactory.createTitledBorder(null,
				"Selecione as portas", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN,
						11)));
		portList.setFont(new Font("Arial", Font.PLAIN, 11));
		portList.setModel(cbList.getModel());
		// Adding cbList as this view moves it out of the scrollCbList viewport set in the
		// constructor, because a Swing component has only one parent.
		portListScroll.setViewportView(portList);
		GroupLayout portsPaneLayout = new GroupLayout(portsPane);
		portsPane.setLayout(portsPaneLayout);
		portsPaneLayout
				.setHorizontalGroup(portsPaneLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(portListScroll,
								GroupLayout.PREFERRED_SIZE, 181,
								GroupLayout.PREFERRED_SIZE));
		portsPaneLayout
				.setVerticalGroup(portsPaneLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								portsPaneLayout
										.createSequentialGroup()
										.addComponent(portListScroll,
												GroupLayout.DEFAULT_SIZE, 110,
												Short.MAX_VALUE)
										.addContainerGap()));
		eventsPane.setBorder(BorderFactory.createTitledBorder(null, "Eventos",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN,
						11)));
		jLabel1.setFont(new Font("Arial", Font.PLAIN, 11));
		jLabel1.setText("Evento 1:");
		evento1TextField.setFont(new Font("Arial", Font.PLAIN, 11));
		// Default events differ only in the letter after the six digits, E in the first and R in
		// the second.
		evento1TextField.setText("5011 182211E13001001");
		evento1TextField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				evento1TextFieldActionPerformed(evt);
			}
		});

		jLabel3.setFont(new Font("Arial", Font.PLAIN, 11));
		jLabel3.setText("Num. Eventos:");
		numEventosTextField.setFont(new Font("Arial", Font.PLAIN, 11));
		// The default of 2 sends event 1 and then event 2 once per checked port.
		numEventosTextField.setText("2");
		jLabel4.setFont(new Font("Arial", Font.PLAIN, 11));
		jLabel4.setText("Evento 2:");
		evento2TextField.setFont(new Font("Arial", Font.PLAIN, 11));
		evento2TextField.setText("5011 182211R13001001");
		evento2TextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				evento2TextFieldActionPerformed(evt);
			}
		});

		jTextArea1.setColumns(20);
		jTextArea1.setFont(new Font("Arial", Font.PLAIN, 10));
		jTextArea1.setRows(5);
		// Fixed reference text in several formats; nothing in this class reads it back.
		jTextArea1
				.setText("Ctid: 5011 180009E13001001\nSIA: S01001[#0009|NAC0001/DT0002/PT0001]\nAdemco: 50 0001 18 1130 01 1001\nMCDI: 1111111111111111 0001    E130 01 001");
		jScrollPane2.setViewportView(jTextArea1);
		cbCentralAleatoria.setFont(new Font("Arial", Font.PLAIN, 11));
		cbCentralAleatoria.setText("Centra aleatória");
		cbCentralAleatoria.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cbCentralAleatoriaActionPerformed(evt);
			}
		});

		jLabel2.setFont(new Font("Arial", Font.PLAIN, 11));
		jLabel2.setText("Header:");

		jtfHeader.setFont(new Font("Arial", 0, 11)); // NOI18N

		jLabel5.setFont(new Font("Arial", Font.PLAIN, 11));
		jLabel5.setText("Trailer:");

		jtfTrailer.setFont(new Font("Arial", 0, 11)); // NOI18N
		// Default trailer byte value 20.
		jtfTrailer.setText("20");

		jLabel6.setFont(new Font("Arial", Font.PLAIN, 11));
		jLabel6.setText("Bytes:");

		jtfBytes.setFont(new Font("Arial", 0, 11)); // NOI18N
		jtfBytes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jtfBytesActionPerformed(evt);
			}
		});

		jLabel7.setFont(new Font("Arial", Font.PLAIN, 11));
		jLabel7.setText("Empresa");

		jcbEmpresa.setFont(new Font("Arial", 1, 11)); // NOI18N

		GroupLayout eventsPaneLayout = new GroupLayout(eventsPane);
		eventsPane.setLayout(eventsPaneLayout);
		// Labels and fields sit in two columns on the left, with the reference text area fixed at
		// 248 pixels on the right.
		eventsPaneLayout
				.setHorizontalGroup(eventsPaneLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								eventsPaneLayout
										.createSequentialGroup()
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																eventsPaneLayout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addGroup(
																				eventsPaneLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jLabel5)
																						.addComponent(
																								jLabel4)
																						.addComponent(
																								jLabel1)
																						.addComponent(
																								jLabel6))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				eventsPaneLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jtfBytes,
																								GroupLayout.DEFAULT_SIZE,
																								286,
																								Short.MAX_VALUE)
																						.addComponent(
																								jtfTrailer,
																								GroupLayout.Alignment.TRAILING,
																								GroupLayout.DEFAULT_SIZE,
																								286,
																								Short.MAX_VALUE)
																						.addComponent(
																								evento1TextField,
																								GroupLayout.Alignment.TRAILING,
																								GroupLayout.DEFAULT_SIZE,
																								286,
																								Short.MAX_VALUE)
																						.addComponent(
																								evento2TextField,
																								GroupLayout.Alignment.TRAILING,
																								GroupLayout.DEFAULT_SIZE,
																								286,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED))
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																eventsPaneLayout
																		.createSequentialGroup()
																		.addGroup(
																				eventsPaneLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addGroup(
																								GroupLayout.Alignment.LEADING,
																								eventsPaneLayout
																										.createSequentialGroup()
																										.addGap(10,
																												10,
																												10)
																										.addComponent(
																												jLabel3)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												numEventosTextField,
																												GroupLayout.DEFAULT_SIZE,
																												240,
																												Short.MAX_VALUE))
																						.addGroup(
																								eventsPaneLayout
																										.createSequentialGroup()
																										.addContainerGap()
																										.addComponent(
																												jLabel2)
																										.addGap(19,
																												19,
																												19)
																										.addComponent(
																												jtfHeader,
																												GroupLayout.DEFAULT_SIZE,
																												262,
																												Short.MAX_VALUE)))
																		.addGap(30,
																				30,
																				30))
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																eventsPaneLayout
																		.createSequentialGroup()
																		.addGap(10,
																				10,
																				10)
																		.addComponent(
																				cbCentralAleatoria)
																		.addGap(55,
																				55,
																				55)
																		.addComponent(
																				jLabel7)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jcbEmpresa,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(0,
																				0,
																				Short.MAX_VALUE)))
										.addComponent(
												jScrollPane2,
												GroupLayout.PREFERRED_SIZE,
												248,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		eventsPaneLayout
				.setVerticalGroup(eventsPaneLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								eventsPaneLayout
										.createSequentialGroup()
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel2)
														.addComponent(jtfHeader,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel5)
														.addComponent(jtfTrailer,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel1)
														.addComponent(
																evento1TextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel4)
														.addComponent(
																evento2TextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel6)
														.addComponent(jtfBytes,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel3)
														.addComponent(
																numEventosTextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												eventsPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																eventsPaneLayout
																		.createSequentialGroup()
																		.addComponent(
																				cbCentralAleatoria)
																		.addGap(1,
																				1,
																				1))
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																eventsPaneLayout
																		.createSequentialGroup()
																		.addGroup(
																				eventsPaneLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel7)
																						.addComponent(
																								jcbEmpresa,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addContainerGap())))
										.addComponent(jScrollPane2,
												GroupLayout.Alignment.TRAILING,
												GroupLayout.DEFAULT_SIZE, 197,
												Short.MAX_VALUE));
		jButton1.setFont(new Font("Arial", Font.PLAIN, 11));
		jButton1.setText("Enviar");
		jButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		jButton2.setFont(new Font("Arial", Font.PLAIN, 11));
		jButton2.setText("Parar");
		jButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		messageList.setColumns(20);
		messageList.setFont(new Font("Arial", Font.PLAIN, 11));
		messageList.setRows(5);
		jScrollPane1.setViewportView(messageList);
		cleanMessageListButton.setFont(new Font("Arial", Font.PLAIN, 11));
		cleanMessageListButton.setText("Limpar");
		cleanMessageListButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cleanMessageListButtonActionPerformed(evt);
			}
		});

		jButton3.setFont(new Font("Arial", Font.PLAIN, 11));
		jButton3.setText("Enviar Bytes");
		jButton3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton3ActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				portsPane,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jScrollPane1,
																				GroupLayout.PREFERRED_SIZE,
																				408,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanel1Layout
																		.createSequentialGroup()
																		.addContainerGap(
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addComponent(
																				jButton3)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jButton1)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jButton2)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				cleanMessageListButton)))
										.addContainerGap())
						.addComponent(eventsPane, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanel1Layout
										.createSequentialGroup()
										.addComponent(eventsPane,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																portsPane,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jScrollPane1,
																GroupLayout.PREFERRED_SIZE,
																147,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																cleanMessageListButton)
														.addComponent(jButton2)
														.addComponent(jButton1)
														.addComponent(jButton3))
										.addContainerGap()));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap()));
	}

	/**
	 * Clears the whole log; addMessageSwing keeps appending to it afterwards.
	 */
	private void cleanMessageListButtonActionPerformed(ActionEvent evt) {
		messageList.setText("");
	}

	/**
	 * Interrupting a writer that sleeps between writes ends its run through the
	 * InterruptedException catch; every port recorded since the window opened is then closed.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {

		for (Thread t : writeThreads) {
			t.interrupt();
		}
		for (Thread t : readThreads) {
			t.interrupt();
		}
		for (SerialPort s : serialPorts) {
			s.close();
		}
	}

	/**
	 * Central IDs are reloaded first, so a failed query touches no port. Each checked port gets
	 * its own writer; the count is parsed per port before opening, so non-numeric text throws
	 * there, is printed, and that port is left unopened.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		try {
			centrals = getCentrals();
			for (int i = 0; i < cbList.getModel().getSize(); i++) {
				JCheckBox cb = cbList.getModel().getElementAt(i);
				if (cb.isSelected()) {
					try {
						writeEventsToSerialPort(cb.getText(), Integer.valueOf(numEventosTextField.getText()),evento1TextField.getText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * No action; the field is read only when Enviar starts a writer.
	 */
	private void evento2TextFieldActionPerformed(ActionEvent evt) {

	}

	/**
	 * No action; SerialWriter reads the box on every pass.
	 */
	private void cbCentralAleatoriaActionPerformed(ActionEvent evt) {

	}

	/**
	 * No action; the field is read only when Enviar starts a writer.
	 */
	private void evento1TextFieldActionPerformed(ActionEvent evt) {

	}

	/**
	 * No action; the field is read only by the Enviar Bytes button.
	 */
	private void jtfBytesActionPerformed(ActionEvent evt) {

	}

	/**
	 * Sends the raw byte field to each checked port in turn on the event dispatch thread; a
	 * failure on one port is printed and the loop moves to the next.
	 */
	private void jButton3ActionPerformed(ActionEvent evt) {
		for (int i = 0; i < cbList.getModel().getSize(); i++) {
			JCheckBox cb = cbList.getModel().getElementAt(i);
			if (cb.isSelected()) {
				try {
					writeBytesToSerialPort(cb.getText(), jtfBytes.getText()
							.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Builds and shows the frame on the event dispatch thread, as Swing expects for component
		// creation.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				new EmulatorUI().setVisible(true);

			}
		});

	}

	/**
	 * @return A List<String> with names of all avaliable serial ports in the
	 *         existing serial port list.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getAllSerialPorts() throws Exception {
		// Same scan as populatePortsPane but returns the serial port names; the catch only
		// rethrows.
		List<String> portIds = null;
		try {
			Enumeration<CommPortIdentifier> pList = CommPortIdentifier
					.getPortIdentifiers();
			portIds = new ArrayList<String>();
			while (pList.hasMoreElements()) {
				CommPortIdentifier cpi = pList.nextElement();
				if (cpi.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					// When the SerialIO system property is set, each serial port name is also
					// registered with the javax.comm API as a serial port.
					if (System.getProperty("SerialIO") != null) {
						javax.comm.CommPortIdentifier.addPortName(
								cpi.getName(),
								javax.comm.CommPortIdentifier.PORT_SERIAL, null);
					}
					portIds.add(cpi.getName());
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return portIds;
	}

	@SuppressWarnings("unchecked")
	private void populatePortsPane() {
		// Built once from the constructor, one unchecked box per serial port found at that moment;
		// nothing rescans later.
		Enumeration<CommPortIdentifier> pList = CommPortIdentifier
				.getPortIdentifiers();
		Vector<JCheckBox> ports = new Vector<JCheckBox>();
		while (pList.hasMoreElements()) {
			CommPortIdentifier cpi = pList.nextElement();
			if (cpi.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				if (System.getProperty("SerialIO") != null) {
					javax.comm.CommPortIdentifier.addPortName(cpi.getName(),
							javax.comm.CommPortIdentifier.PORT_SERIAL, null);
				}
				JCheckBox cb = new JCheckBox(cpi.getName());
				ports.add(cb);
			}
		}
		// setListData takes the Vector of boxes as the list's data; repaint refreshes the pane.
		cbList.setListData(ports);
		portsPane.repaint();

	}
}
