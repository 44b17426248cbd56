/*
 * The tests drive one MainUI through its menu items and panel buttons, which they reach by
 * reflection on private fields. The frame is built once on the event thread in setUp, after the
 * test database, system properties and account are ready. Text fields are filled on the event
 * thread, and clicks are posted without waiting, since a click may open a modal pane; answer then
 * closes that pane. Each test polls the database or a panel's list with waitFor until the
 * background threads catch up. waitFor, count, query and account come from the static import of
 * SigmaTestDatabase. All tests share the frame and the database, so the receiver and transmitter
 * tests delete the rows they add.
 */
package br.com.zenlalin.sigmaProcessor.view;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;
import br.com.zenlalin.util.I18NUtils;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MainUI as main() builds it, behind the licence check: its own panels, delegates and running
 * threads over the Sigma stand-in. Needs a display (Xvfb); a serial port comes from a socat pty.
 */
public class MainUITest {

	/**
	 * Shared by every test; assigned only on the event thread in setUp, and later tests see what
	 * earlier ones left in its panels.
	 */
	private static MainUI ui;
	/**
	 * Stays null when socat could not be started, so tearDown destroys it only when it exists.
	 */
	private static Process socat;
	/**
	 * Link path of one pty; the file exists only if socat made it, which the serial receiver test
	 * checks before it runs.
	 */
	private static File serialPort;

	@BeforeClass
	public static void setUp() throws Exception {
		// Skips the whole class on a headless JVM before any database or process is created,
		// instead of failing when the frame is built.
		Assume.assumeFalse("MainUI needs a display", GraphicsEnvironment.isHeadless());
		// Database, system properties and account must all be ready before the frame is built at
		// the end of setUp.
		SigmaTestDatabase.setUp();
		SystemPropertiesUtils.loadSystemProperties();
		account();
		// RXTX lists only the ports named here; the pty stands in for a serial line.
		File dir = Files.createTempDirectory("serial").toFile();
		serialPort = new File(dir, "ttyS0");
		File peer = new File(dir, "peer");
		try {
			// socat joins two ptys so that bytes written to one come out of the other; raw and
			// echo=0 pass bytes through unchanged.
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + serialPort, "pty,raw,echo=0,link=" + peer).start();
			// Polls at most 50 times 100 ms, that is 5 seconds, for both links to appear; if they
			// don't, setUp still goes on.
			for (int i = 0; i < 50 && !(serialPort.exists() && peer.exists()); i++)
				Thread.sleep(100);
		} catch (Exception noSocat) {
		}
		// Set even when socat failed, and before MainUI is built, so that RXTX enumerates these
		// two paths when the frame lists ports.
		System.setProperty("gnu.io.rxtx.SerialPorts", serialPort.getPath() + ":" + peer.getPath());
		// Swing components are built on the event thread; invokeAndWait makes setUp return only
		// once ui is assigned.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ui = new MainUI("Sigma");
			}
		});
	}

	@AfterClass
	public static void tearDown() {
		// Guarded because setUp leaves socat null when the process could not be started.
		if (socat != null)
			socat.destroy();
	}

	@Test
	public void manualEventIsFiledInHistoricoByTheProcessingThreads() throws Exception {
		// The menu item is a private field of MainUI, read by reflection, and the click is only
		// posted, so the dialog is awaited next.
		click(field(ui, "manualEventsGenerationItem"));
		// click returns after a fixed pause, and the dialog may not be showing yet, so this polls
		// until it is.
		waitFor(showing(ui.getManualEventGenerationDialog()));
		onEdt(new Runnable() {
			public void run() {
				JComboBox companies = ui.megPanel.getCompanyCombo();
				companies.setSelectedIndex(1);
				setText(ui.megPanel, "accountTf", "1234");
				setText(ui.megPanel, "eventTf", "E130");
				setText(ui.megPanel, "partitionTf", "002");
				setText(ui.megPanel, "zoneTf", "015");
			}
		});
		click(field(ui.megPanel, "generateButton"));

		// The thread files the event in HISTORICO before it deletes its RECEPCAO row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both counts must hold in the same poll: one HISTORICO row for account 1234 with
				// E130, and no RECEPCAO row left for it, which means the event was taken up and
				// consumed.
				return count("SELECT COUNT(*) FROM HISTORICO H JOIN DBCENTRAL C ON C.CD_CLIENTE = H.CD_CLIENTE"
						+ " WHERE C.ID_CENTRAL = '1234' AND H.CD_EVENTO = 'E130'") == 1
						&& count("SELECT COUNT(*) FROM RECEPCAO WHERE CD_CENTRAL = '1234'") == 0;
			}
		});
		// The dialog closes on its own once the event is generated; the test ends only when it is
		// hidden.
		waitFor(hidden(ui.getManualEventGenerationDialog()));
	}

	@Test
	public void settingsSavedInThePanelAreReloadedByProcessorSettingsThread() throws Exception {
		// Precondition that the limit is not already 250, so the wait below proves a reload rather
		// than a leftover value.
		assertTrue(!Integer.valueOf(250).equals(ProcessorSettingsThread.getProcessorSettings().getEventsInBufferAlarmLimit()));
		click(field(ui, "settingsItem"));
		waitFor(showing(ui.getSettingsDialog()));
		onEdt(new Runnable() {
			public void run() {
				((AbstractButton) field(ui.settingsPanel, "notifyBufferOverflowChk")).setSelected(true);
				setText(ui.settingsPanel, "bufferEmailTf", "central@localhost");
				setText(ui.settingsPanel, "bufferLimitTf", "250");
			}
		});
		click(field(ui.settingsPanel, "saveButton"));
		// The save opens an option pane; option 0 is picked and the message is not checked.
		answer(0);

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the settings that ProcessorSettingsThread holds statically, not the
				// database, so this passes only after the thread has reloaded them.
				Integer limit = ProcessorSettingsThread.getProcessorSettings().getEventsInBufferAlarmLimit();
				// The null check comes first, because limit == 250 unboxes the Integer and would
				// throw on null.
				return limit != null && limit == 250;
			}
		});
		// Read again after the wait, so the other two saved fields are checked against the same
		// reload.
		Settings settings = ProcessorSettingsThread.getProcessorSettings();
		assertTrue(settings.isNotificateBufferOverflow());
		assertEquals("central@localhost", settings.getEmailBufferNotification());
		waitFor(hidden(ui.getSettingsDialog()));
	}

	@Test
	public void serialReceiverIsAddedEditedListedAndDeletedFromItsPanel() throws Exception {
		// Without the socat link there is no port to select, so the test is skipped rather than
		// failed.
		Assume.assumeTrue("needs socat", serialPort.exists());
		final Object panel = ui.receptorPanel;
		// The panel's own list, read live by listed, so the waits below see changes as soon as the
		// panel makes them.
		final List<Receptor> receptors = ui.receptorPanel.getReceptors();
		click(field(panel, "insertReceptorButton"));
		onEdt(new Runnable() {
			public void run() {
				// The new form should preselect the pty link, the first path in the RXTX port list
				// set in setUp.
				assertEquals(serialPort.getPath(), ((JComboBox) field(panel, "portCombo")).getSelectedItem());
				setText(panel, "nameTf", "Receptora");
				setText(panel, "keepAliveIntervalTextField", "60");
			}
		});
		click(field(panel, "saveReceptorButton"));
		// Waits until both the panel's list and its table show one receiver, because the two may
		// be updated at different moments.
		waitFor(listed(receptors, 1, (JTable) field(panel, "receptorTable")));
		assertEquals("Receptora", receptors.get(0).getName());
		// The saved row must be active, FG_ATIVA = 1, not merely present.
		assertEquals(1, count("SELECT COUNT(*) FROM RECEPTORA_SERIAL WHERE FG_ATIVA = 1"));

		// A second receiver on the same port is refused (the other end of the pair is still free).
		click(field(panel, "insertReceptorButton"));
		onEdt(new Runnable() {
			public void run() {
				setText(panel, "nameTf", "Receptora B");
				setText(panel, "keepAliveIntervalTextField", "60");
			}
		});
		click(field(panel, "saveReceptorButton"));
		// answer returns the pane's message, which must be the translated duplicate-port text.
		assertEquals(I18NUtils.getString(I18N_N_Z.THERE_IS_ALREADY_A_RECEIVER_REGISTERED_FOR_THIS_PORT), answer(0));
		// The form stays open after the refusal, so it is cancelled by hand.
		click(field(panel, "cancelReceptorButton"));
		// Still one row in RECEPTORA_SERIAL: the refused receiver was never written.
		assertEquals(1, count("SELECT COUNT(*) FROM RECEPTORA_SERIAL"));

		// The edit button acts on the selected row, so row 0 is selected first.
		selectFirstRow((JTable) field(panel, "receptorTable"));
		click(field(panel, "updateReceptorButton"));
		onEdt(new Runnable() {
			public void run() {
				setText(panel, "nameTf", "Receptora 2");
			}
		});
		click(field(panel, "saveReceptorButton"));
		// The database is polled, not the list, since the rename reaches RECEPTORA_SERIAL after
		// the save returns.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return count("SELECT COUNT(*) FROM RECEPTORA_SERIAL WHERE NM_NOME = 'Receptora 2'") == 1;
			}
		});

		selectFirstRow((JTable) field(panel, "receptorTable"));
		click(field(panel, "deleteReceptorButton"));
		// Option 0 confirms the deletion pane.
		answer(0);
		waitFor(listed(receptors, 0, (JTable) field(panel, "receptorTable")));
		assertEquals(0, count("SELECT COUNT(*) FROM RECEPTORA_SERIAL"));
	}

	@Test
	public void transmitterIsAddedEditedListedAndDeletedFromItsPanel() throws Exception {
		final Object panel = ui.tcpipReceptionPanel;
		@SuppressWarnings("unchecked")
		final List<Transmitter> transmitters = (List<Transmitter>) field(panel, "transmitters");
		final JTable table = (JTable) field(panel, "transmittersTable");
		// A loopback listener on a free port, with a backlog of 5, gives the transmitter a real
		// address to connect to; try-with-resources closes it after the transmitter is deleted.
		try (final ServerSocket receiver = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			click(field(panel, "insertButton"));
			onEdt(new Runnable() {
				public void run() {
					// SurGard System III: the processor connects to the receiver at this address.
					((JComboBox) field(panel, "typeCombo")).setSelectedIndex(1);
					((JComboBox) field(panel, "companyCombo")).setSelectedIndex(1);
					// Fields filled for a complete form; type and company were chosen above by
					// index.
					setText(panel, "nicknameTextField", "Transmissor");
					setText(panel, "portTextField", String.valueOf(receiver.getLocalPort()));
					setText(panel, "ipTextField", "127.0.0.1");
					setText(panel, "centralTf", "9999");
					setText(panel, "jtfParticao", "001");
				}
			});
			click(field(panel, "saveTransmitterButton"));
			// Waits until the list and the table both show one transmitter.
			waitFor(listed(transmitters, 1, table));
			// Column 2 of the table shows the nickname.
			assertEquals("Transmissor", table.getValueAt(0, 2));
			// The chosen company is linked, not all companies, and the edit form shows it.
			assertEquals("0 1", query("SELECT CONCAT(T.FG_ALL_COMPANIES, ' ', A.CD_EMPRESA) FROM RECEPTORA_TCPIP T"
					+ " JOIN ASSOC_RECEPTORA_TCPIP_EMPRESA A ON A.CD_RECEPTORA_TCPIP = T.CD_RECEPTORA_TCPIP"));

			// Selecting row 0 enables the update button.
			selectFirstRow(table);
			click(field(panel, "updateButton"));
			onEdt(new Runnable() {
				public void run() {
					// String.valueOf compares the combo item's text form, whatever its type, with
					// the company name.
					assertEquals("Empresa", String.valueOf(((JComboBox) field(panel, "companyCombo")).getSelectedItem()));
					setText(panel, "nicknameTextField", "Transmissor 2");
				}
			});
			click(field(panel, "saveTransmitterButton"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The list entry is checked, not the table, because the renamed Transmitter
					// object is what the panel keeps.
					return transmitters.size() == 1 && "Transmissor 2".equals(transmitters.get(0).getNickname());
				}
			});

			selectFirstRow(table);
			click(field(panel, "deleteButton"));
			// Option 0 confirms the deletion pane.
			answer(0);
			waitFor(listed(transmitters, 0, table));
			// No row is left in RECEPTORA_TCPIP, so the listed(…, 0) wait matched a real delete.
			assertEquals(0, count("SELECT COUNT(*) FROM RECEPTORA_TCPIP"));
		}
	}

	@Test
	public void transmitterWithoutNicknameIsRefusedWithThePanelsMessage() throws Exception {
		final Object panel = ui.tcpipReceptionPanel;
		click(field(panel, "insertButton"));
		onEdt(new Runnable() {
			public void run() {
				// No nickname is set, which the save must refuse before anything is written.
				setText(panel, "portTextField", "9000");
				setText(panel, "centralTf", "9999");
				setText(panel, "jtfParticao", "001");
			}
		});
		click(field(panel, "saveTransmitterButton"));

		// The refusal pane must carry the translated invalid-nickname message; option 0 closes it.
		assertEquals(I18NUtils.getString(I18N_A_M.INVALID_NICKNAME), answer(0));
		JDialog form = (JDialog) field(panel, "transmitterFormDialog");
		// The form is still open after the refusal, keeping what was typed.
		assertTrue(form.isVisible());
		click(field(panel, "cancelSavingTransmitterButton"));
		waitFor(hidden(form));
		// Nothing reached RECEPTORA_TCPIP.
		assertEquals(0, count("SELECT COUNT(*) FROM RECEPTORA_TCPIP"));
	}

	/**
	 * getDeclaredField looks only at the runtime class of owner, not at its superclasses. Any
	 * reflection failure becomes an IllegalStateException, so the anonymous Runnables can call
	 * this without handling checked exceptions.
	 */
	private static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Must run on the event thread; every caller runs it inside onEdt.
	 */
	private static void setText(Object owner, String name, String text) {
		((JTextComponent) field(owner, name)).setText(text);
	}

	/**
	 * invokeAndWait wraps whatever the Runnable throws, assertion errors included, in an
	 * InvocationTargetException, so failures on the event thread still fail the test.
	 */
	private static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Later: the click may open a modal dialog, which blocks until it is answered. */
	private static void click(final Object button) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				((AbstractButton) button).doClick();
			}
		});
		// A fixed 300 ms lets the click run and any dialog open before the caller starts polling.
		Thread.sleep(300);
	}

	/** As a mouse click on the first row, which enables the panel's edit and delete buttons. */
	private static void selectFirstRow(final JTable table) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// Selection is set before the event is dispatched, so whatever handles the release
				// finds row 0 already selected.
				table.setRowSelectionInterval(0, 0);
				Rectangle cell = table.getCellRect(0, 0, true);
				// MOUSE_RELEASED at one pixel inside cell (0, 0), click count 1, left button, no
				// modifiers.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
						cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Waits for the option pane the program opens, picks option {@code index} and returns its message. */
	private static String answer(final int index) throws Exception {
		// A one-element array lets the anonymous poller pass out the pane it found, since it
		// cannot assign a local.
		final JOptionPane[] found = new JOptionPane[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An option pane's dialog holds the JOptionPane as the first child of its content
				// pane; the first showing dialog laid out like that is taken.
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog
							&& ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						found[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						return true;
					}
				}
				return false;
			}
		});
		onEdt(new Runnable() {
			public void run() {
				Object[] options = found[0].getOptions();
				// With custom options, the value must be one of them; with standard options, the
				// Integer index is the answer, so 0 is YES_OPTION or OK_OPTION. Setting the value
				// closes a dialog made by JOptionPane.
				found[0].setValue(options != null ? options[index] : Integer.valueOf(index));
			}
		});
		// Read after the pane closes; String.valueOf turns a null message into "null" instead of
		// throwing.
		return String.valueOf(found[0].getMessage());
	}

	/**
	 * A condition for waitFor, read on the calling thread.
	 */
	private static Callable<Boolean> showing(final Window w) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return w.isShowing();
			}
		};
	}

	private static Callable<Boolean> hidden(final Window w) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		};
	}

	/**
	 * Requires both the model list and the table, since a list change can land before the table
	 * refresh.
	 */
	private static Callable<Boolean> listed(final List<?> list, final int size, final JTable table) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.size() == size && table.getRowCount() == size;
			}
		};
	}
}
