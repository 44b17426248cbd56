/*
 * Swing panel that lists the configured TCP/IP receivers in a table and shows received events in a
 * text area. It lets the user insert, edit and delete receivers, disconnect them, and activate or
 * deactivate their ports. Construction loads the transmitters through TransmitterDelegate, builds
 * the widgets and starts the socket listeners. It then launches a one-second polling thread and a
 * reconnection thread; any startup failure shows a dialog and exits the JVM. The shared
 * transmitters list backs the table model and is refreshed in place by a SwingWorker that reloads
 * from the delegate and restores the selection by id. A modal dialog edits one transmitter at a
 * time, and the selectedTransmitter field decides whether saving it updates or inserts.
 */
package br.com.zenlalin.sigmaProcessor.view.panel;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.delegate.ReceptorDelegate;
import br.com.zenlalin.sigmaProcessor.business.delegate.TransmitterDelegate;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.thread.ClientReconnectionThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.exception.PortAlreadyUsedException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.model.TransmitterTableModel;
import br.com.zenlalin.sigmaProcessor.view.renderer.IconTableCellRenderer;
import br.com.zenlalin.sigmaProcessor.view.util.FixedSizeFilter;
import br.com.zenlalin.sigmaProcessor.view.util.TextTransfer;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Other code reaches the table and the event text area through the public getters; everything else
 * is driven by this panel's own listeners and threads.
 */
public class TCPIPReceptionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private List<Transmitter> transmitters;
	/**
	 * Column titles in display order. formatTransmittersTable sizes columns 0–9 by this same
	 * order, with 0 and 1 drawn as icons for port and connection status, so adding or reordering
	 * entries means changing those index-based widths too.
	 */
	private String[] transmitterTableHeader = { I18NUtils.getString(I18N_N_Z.PORT_STATUS_ABBREVIATION), I18NUtils.getString(I18N_A_M.CONNECTION_STATUS_ABBREVIATION), I18NUtils.getString(I18N_N_Z.NICKNAME), I18NUtils.getString(I18N_N_Z.PORT), I18NUtils.getString(I18N_N_Z.TYPE), I18NUtils.getString(I18N_A_M.ACCOUNT),
			I18NUtils.getString(I18N_N_Z.RECEIVED), I18NUtils.getString(I18N_N_Z.REFUSED), I18NUtils.getString(I18N_A_M.LAST_RECEPTION), I18NUtils.getString(I18N_A_M.KEEP_ALIVE_FAILURE)

	};
	/**
	 * Created in the constructor and used for every load, save, delete, port and connection
	 * action; the refresh worker also calls it from its background thread.
	 */
	private TransmitterDelegate delegate = null;
	/**
	 * Named after LogUtils rather than this class, so entries fall under that logger's
	 * configuration.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);
	/**
	 * Edit target of the form dialog: set by updateButtonActionPerformed and cleared by insert and
	 * cancel. Saving updates when it is non-null and inserts otherwise. The refresh worker
	 * declares a local of the same name, which is a different variable.
	 */
	Transmitter selectedTransmitter = null;
	/**
	 * Callback object handed to the delegate on listener start, port activation, insert and
	 * update, and to ClientReconnectionThread.
	 */
	TOUpdateInterface to;

	/**
	 * Order matters here. The transmitters must be loaded before initComponents, because the table
	 * model is built around that list. The placeholder combo entries are inserted only after
	 * initComponents has created the combo models. formatTransmittersTable needs the ten columns
	 * the model provides.
	 */
	public TCPIPReceptionPanel(TOUpdateInterface to) {
		try {
			this.to = to;
			// Registers this panel with the callback object before anything else runs; later
			// delegate calls receive the same object.
			to.setTcpipReceptionPanel(this);
			this.delegate = new TransmitterDelegate();
			transmitters = delegate.getAllTransmitters();
			initComponents();

			// Index 0 becomes a placeholder entry, shifting GMT-12…GMT+12 to indices 1–25; the
			// save handler treats index 0 as no time zone.
			jcbFusoHorario.insertItemAt(I18NUtils.getString(I18N_N_Z.SELECT_SUSPENSION_POINTS), 0);

			// Prepends the Sigma transmitter entry, so the combo holds four types at indices 0–3
			// and combo index + 1 is the type code (index 0 → code 1). validateTransmitter and
			// typeComboActionPerformed rely on these shifted indices.
			typeCombo.insertItemAt(I18NUtils.getString(I18N_N_Z.SIGMA_TRANSMITTER), 0);

			transmitterFormDialog.setIconImage(new ImageIcon(getClass().getResource("/br/com/zenlalin/sigmaProcessor/view/sigma_64x64.png")).getImage());
			// Starts listening on the loaded transmitters' ports; a failure here lands in the
			// catch below and terminates the application.
			this.delegate.initializeAllSocketLisneters(transmitters, to);
			formatTransmittersTable();
			transmitterFormDialog.setContentPane(transmitterDialogContentPanel);
			transmitterFormDialog.pack();
			// The dialog is not showing yet, so Swing centers it on the screen.
			transmitterFormDialog.setLocationRelativeTo(transmitterFormDialog);
			// Document filters cap typed length. The nickname gets 20 characters and each port
			// gets 5, enough for 65535. The account and partition get 4 and 3, matching the hex
			// patterns in validateTransmitter, and the addresses get 50. The key field has no
			// limit.
			setFixedSizeFilter(nicknameTextField, 20);
			setFixedSizeFilter(portTextField, 5);
			setFixedSizeFilter(portaRedundanciaTextField, 5);
			setFixedSizeFilter(centralTf, 4);
			setFixedSizeFilter(jtfParticao, 3);
			setFixedSizeFilter(ipTextField, 50);
			setFixedSizeFilter(ipRedundanciaTextField, 50);
			messagesList.setLineWrap(true);
			messagesList.setWrapStyleWord(true);
			// Both threads run for the life of the application; no reference to either is kept, so
			// nothing here can stop them.
			new updateTransmittersTableThread().start();
			new ClientReconnectionThread(to).start();

		} catch (Exception e) {
			// Startup errors are classified by substrings of the exception message: a database
			// start failure, a pool error code, or anything else, which is shown with the raw
			// message. Every branch ends in System.exit(1), so a half-built panel is never left
			// running.
			logger.error("TTPAN01: " + e.getMessage());
			if (e.getMessage() != null && e.getMessage().indexOf("Failed to start database") > -1) {
				javax.swing.JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_START_APPLICATION_VERIFY_IF_ANOTHER_INSTANCE_IS_RUNNING), I18NUtils.getString(I18N_N_Z.SIGMA), javax.swing.JOptionPane.ERROR_MESSAGE);
			} else if (e.getMessage() != null && e.getMessage().indexOf("DBPOOL01") > -1) {
				javax.swing.JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_START_APPLICATION_UNABLE_TO_CONNECT_TO_THE_DATABASE), I18NUtils.getString(I18N_N_Z.SIGMA), javax.swing.JOptionPane.ERROR_MESSAGE);
			} else {
				javax.swing.JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_START_APLICATION_MESSAGE, new Object[] { e.getMessage() }));
			}
			System.exit(1);
		}
	}

	/**
	 * Installs a FixedSizeFilter on the field's document; the cast holds for the default
	 * PlainDocument that JTextField uses.
	 */
	private void setFixedSizeFilter(JTextField tf, int max) {
		((AbstractDocument) tf.getDocument()).setDocumentFilter(new FixedSizeFilter(max));
	}

	/**
	 * Polling thread: every second, while the table is on screen, it requests a refresh.
	 * updateTransmittersTable only schedules a SwingWorker, so each pass returns quickly.
	 * Exceptions, including an interrupt during sleep, are logged and the loop goes on, so the
	 * thread never ends.
	 */
	class updateTransmittersTableThread extends Thread {

		public void run() {
			while (true) {
				try {
					if (transmittersTable.isShowing()) {
						updateTransmittersTable();
					}
					sleep(1000);
				} catch (Exception e) {
					logger.error("TRPAN02: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Reloads all transmitters off the event thread and applies the result on it. The polling
	 * thread, the button handlers and save all call it. Each call starts its own worker, so
	 * overlapping calls replace the list contents one after another.
	 */
	public void updateTransmittersTable() {
		new SwingWorker<List<Transmitter>, Void>() {

			@Override
			public List<Transmitter> doInBackground() {
				try {
					return delegate.getAllTransmitters();
				} catch (Exception e) {
					logger.error("TRPAN03: " + e.getMessage());
					return null;
				}
			}

			// Runs on the event dispatch thread. It remembers the selected transmitter, empties
			// the shared list in place, refills it and reselects by id. The list is mutated rather
			// than replaced because the table model was constructed with this instance.
			public void done() {

				Transmitter selectedTransmitter = null;
				// Bounding the index by the old list size guards against a selection that no
				// longer matches the list's contents.
				if (transmittersTable.getSelectedRow() > -1 && transmittersTable.getSelectedRow() < transmitters.size()) {
					selectedTransmitter = transmitters.get(transmittersTable.getSelectedRow());
				}
				// Selection is cleared before the list is emptied, so no selected row index points
				// past the new contents during the swap.
				transmittersTable.clearSelection();
				// Removing the list from itself empties it. If get() then throws or returns null,
				// the list stays empty until a later refresh succeeds.
				transmitters.removeAll(transmitters);

				try {

					transmitters.addAll(get());

					// restore the previous selection by transmitter id
					if (selectedTransmitter != null) {

						// Linear search for the previous id. A transmitter with id 7 that moved
						// from row 2 to row 0 is found with index 0. If it was deleted, the loop
						// runs out and index equals size.
						int index = 0;

						Iterator<Transmitter> i = transmitters.iterator();
						while (i.hasNext()) {
							Transmitter iterator = i.next();

							if (iterator.getId().equals(selectedTransmitter.getId())) {
								break;
							} else {
								index++;
							}
						}

						// index == size means no match, so nothing is reselected.
						if (index < transmitters.size()) {
							transmittersTable.setRowSelectionInterval(index, index);
						}
					}

					// Button states follow the reselected row, since its port or connection status
					// may have changed since the last poll; the edit and delete buttons are not
					// touched here.
					if (transmittersTable.getSelectedRow() > -1) {
						Transmitter selected = transmitters.get(transmittersTable.getSelectedRow());
						handleButtons(selected);
					}

				} catch (InterruptedException e) {
					logger.error("TRPAN04: " + e.getMessage());
				} catch (ExecutionException e) {
					logger.error("TRPAN05: " + e.getMessage());
				} catch (Exception e) {
					logger.error("TRPAN06: " + e.getMessage());
				}

				// Makes the table rebuild its UI delegate and repaint after the model contents
				// changed in place.
				transmittersTable.updateUI();
			}
		}.execute();
	}

	/**
	 * Disconnect is enabled only for a connected transmitter. Activate and deactivate apply only
	 * to SIGMA_TRANSMISSOR and exclude each other: an active port enables only deactivate, an
	 * inactive one only activate. Other types get both disabled.
	 */
	private void handleButtons(Transmitter selected) {
		disconnectButton.setEnabled(selected.isConnected());
		activatePortButton.setEnabled(!selected.isPortActive() && selected.getType() == Enumeration.TransmittionType.SIGMA_TRANSMISSOR);
		desactivatePortButton.setEnabled(selected.isPortActive() && selected.getType() == Enumeration.TransmittionType.SIGMA_TRANSMISSOR);
	}

	/**
	 * Sets single-row selection and fixed column widths. It must run after initComponents has set
	 * the model, because it addresses columns 0–9 by index; a model with fewer columns would make
	 * getColumn throw.
	 */
	private void formatTransmittersTable() {
		// Centers every cell drawn by the default Object renderer; columns 0 and 1 get their own
		// icon renderer below, which takes precedence.
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				this.setHorizontalAlignment(SwingConstants.CENTER);
				return this;
			}
		};

		transmittersTable.setDefaultRenderer(Object.class, centerRenderer);
		// Style 1 is Font.BOLD; the style 0 used elsewhere is Font.PLAIN.
		transmittersTable.getTableHeader().setFont(new Font("Arial", 1, 11));
		transmittersTable.setCellSelectionEnabled(false);
		// Mode 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedRow names the one row every
		// handler acts on.
		transmittersTable.setSelectionMode(0);

		transmittersTable.setRowSelectionAllowed(true);
		transmittersTable.setColumnSelectionAllowed(false);
		transmittersTable.setRequestFocusEnabled(false);
		transmittersTable.getTableHeader().setReorderingAllowed(false);
		// With auto-resize off, the widths below are used as given: together they total 840
		// pixels, and the scroll pane scrolls horizontally when its viewport is narrower.
		transmittersTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		transmittersTable.setFocusable(false);

		transmittersTable.getColumnModel().getColumn(0).setCellRenderer(new IconTableCellRenderer());
		transmittersTable.getColumnModel().getColumn(0).setPreferredWidth(55);
		transmittersTable.getColumnModel().getColumn(1).setCellRenderer(new IconTableCellRenderer());
		transmittersTable.getColumnModel().getColumn(1).setPreferredWidth(70);

		transmittersTable.getColumnModel().getColumn(2).setPreferredWidth(95);
		transmittersTable.getColumnModel().getColumn(3).setPreferredWidth(65);
		transmittersTable.getColumnModel().getColumn(4).setPreferredWidth(110);
		transmittersTable.getColumnModel().getColumn(5).setPreferredWidth(60);
		transmittersTable.getColumnModel().getColumn(6).setPreferredWidth(65);
		transmittersTable.getColumnModel().getColumn(7).setPreferredWidth(70);		
		transmittersTable.getColumnModel().getColumn(8).setPreferredWidth(125);
		transmittersTable.getColumnModel().getColumn(9).setPreferredWidth(125);
	}

	/**
	 * Prepares the dialog for a new transmitter. It reloads the companies, blanks every text field
	 * and disables the address fields. It then resets both combos to index 0: the Sigma type and
	 * no time zone.
	 */
	public void clearTransmitterForm() {
		populateCompanyCombo();
		nicknameTextField.setText("");
		jtfKey.setText("");
		portTextField.setText("");
		centralTf.setText("");
		jtfParticao.setText("");
		
		ipTextField.setText("");
		ipRedundanciaTextField.setText("");
		portaRedundanciaTextField.setText("");
		setEnabledIpAndPortFields(false);
		// Text fields are cleared before the type is reset, so if the change runs
		// typeComboActionPerformed it sees empty fields; index 0 fills in no defaults there.
		typeCombo.setSelectedIndex(0);
		this.jcbFusoHorario.setSelectedIndex(0);
	}
	
	/**
	 * Toggles the primary address and the redundancy address and port together with their labels;
	 * the main port field stays enabled for every type.
	 */
	private void setEnabledIpAndPortFields(boolean flag) {
		ipLabel.setEnabled(flag);
		ipTextField.setEnabled(flag);
		jlIPRedundancia.setEnabled(flag);
		ipRedundanciaTextField.setEnabled(flag);
		jlPortaRedundancia.setEnabled(flag);
		portaRedundanciaTextField.setEnabled(flag);
	}
	
	/**
	 * Key label and field, which typeComboActionPerformed enables only for combo index 2.
	 */
	private void setEnabledKeyFields(boolean flag) {		
		jlKey.setEnabled(flag);
		jtfKey.setEnabled(flag);		
	}
		
	/**
	 * Checks the form in a fixed order and stops at the first problem, showing its message and
	 * returning false. The order is: nickname not blank; port made of digits; account four hex
	 * digits; partition one to three hex digits; an address for type index 1; a redundancy address
	 * whenever a redundancy port is given; a redundancy port of digits or empty; a key for type
	 * index 2.
	 */
	public boolean validateTransmitter() {
		if (nicknameTextField.getText().trim().length() > 0) {
			if (portTextField.getText().trim().matches("[0-9]+")) {
				// The union class [[0-9]ABCDEFabcdef] accepts a digit or a hex letter in either
				// case, exactly four times: '1A2f' passes, while '12G4' and '123' fail.
				if (centralTf.getText().trim().matches("[[0-9]ABCDEFabcdef]{4}")) {
					// Same hex class with one to three characters: '1' and '0FF' pass, while ''
					// and '1000' fail; the document filter already caps input at 3.
					if (jtfParticao.getText().trim().matches("[[0-9]ABCDEFabcdef]{1,3}")) {
						// Index 1 is the first model entry after the inserted Sigma item, and only
						// it makes the main address mandatory here.
						if (typeCombo.getSelectedIndex() == 1 && ipTextField.getText().trim().length() == 0) {
							JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.THE_RECEIVER_IP_IS_REQUIRED), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
						} else {
							if (portaRedundanciaTextField.getText().trim().length() > 0 && ipRedundanciaTextField.getText().trim().length() == 0) {
								JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.PLEASE_INFORM_THE_REDUNDANCE_IP_OR_LEAVE_THE_FIELD_PORT_BLANK));
							} else if (portaRedundanciaTextField.getText().matches("[0-9]*")) {
								// The key is required only for index 2, the same type for which
								// typeComboActionPerformed enables the key field.
								if (typeCombo.getSelectedIndex() == 2) {
									if (jtfKey.getText().trim().isEmpty()) {
										JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.PLEASE_INFORM_THE_KEY_FOR_THIS_TRANSMITTER), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
									} else {
										return true;
									}
								} else {
									return true;
								}
							} else {
								JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_A_M.INVALID_PORT_REDUNDANCE), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_A_M.INVALID_PARTITION), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_A_M.INVALID_ACCOUNT), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_A_M.INVALID_PORT), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_A_M.INVALID_NICKNAME), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/**
	 * Exposes the table widget itself; the rows it shows come from the transmitters list owned by
	 * this panel.
	 */
	public JTable getTransmittersTable() {
		return transmittersTable;
	}

	/**
	 * Exposes the read-only event text area; this panel only configures it and copies its text.
	 */
	public JTextArea getMessagesList() {
		return messagesList;
	}

	/**
	 * Rebuilds the company choices. The first entry is a Company built with a null first argument
	 * and the localized 'all' label, followed by every company from ReceptorDelegate. A load error
	 * is swallowed, which leaves only the first entry, and saving then assigns that entry.
	 */
	private void populateCompanyCombo() {
		companyCombo.removeAllItems();
		companyCombo.addItem(new Company(null, I18NUtils.getString(I18N_A_M.ALL_FEMALE)));
		ReceptorDelegate delegate = new ReceptorDelegate();
		try {
			List<Company> list = delegate.getAllCompanies();
			Iterator<Company> iterator = list.iterator();
			while (iterator.hasNext()) {
				Company company = iterator.next();
				companyCombo.addItem(company);
			}
		} catch (Exception e) {

		}
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		transmitterFormDialog = new JDialog();
		transmitterDialogContentPanel = new JPanel();
		jLabel1 = new JLabel();
		nicknameTextField = new JTextField();
		jLabel2 = new JLabel();
		portTextField = new JTextField();
		cancelSavingTransmitterButton = new JButton();
		saveTransmitterButton = new JButton();
		jLabel3 = new JLabel();
		companyCombo = new JComboBox();
		jLabel4 = new JLabel();
		centralTf = new JTextField();
		jLabel5 = new JLabel();
		jtfParticao = new JTextField();
		jLabel6 = new JLabel();
		typeCombo = new JComboBox();
		jLabel7 = new JLabel();
		jcbFusoHorario = new JComboBox();
		ipLabel = new JLabel();
		ipTextField = new JTextField();
		jlIPRedundancia = new JLabel();
		ipRedundanciaTextField = new JTextField();
		jlPortaRedundancia = new JLabel();
		portaRedundanciaTextField = new JTextField();
		jlKey = new JLabel();
		jtfKey = new JTextField();
		jButton2 = new JButton();
		jScrollPane1 = new JScrollPane();
		transmittersTable = new JTable();
		jPanel1 = new JPanel();
		scrollPane1 = new JScrollPane();
		messagesList = new JTextArea();
		jButton1 = new JButton();
		deleteButton = new JButton();
		updateButton = new JButton();
		insertButton = new JButton();
		disconnectButton = new JButton();
		desactivatePortButton = new JButton();
		activatePortButton = new JButton();

		// Modal, so setVisible(true) in the insert and edit handlers blocks until save succeeds or
		// cancel hides the dialog.
		transmitterFormDialog.setTitle(I18NUtils.getString(I18N_N_Z.TCPIP_RECEIVER_REGISTER));
		transmitterFormDialog.setModal(true);

		transmitterDialogContentPanel.setBorder(BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 11)));

		jLabel1.setFont(new Font("Arial", 0, 11));
		jLabel1.setText(I18NUtils.getString(I18N_N_Z.NICKNAME_COLON));

		nicknameTextField.setFont(new Font("Arial", 0, 11));

		jLabel2.setFont(new Font("Arial", 0, 11));
		jLabel2.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));

		portTextField.setFont(new Font("Arial", 0, 11));

		cancelSavingTransmitterButton.setFont(new Font("Arial", 0, 11));
		cancelSavingTransmitterButton.setText(I18NUtils.getString(I18N_A_M.CANCEL));
		cancelSavingTransmitterButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelSavingTransmitterButtonActionPerformed(evt);
			}
		});

		saveTransmitterButton.setFont(new Font("Arial", 0, 11));
		saveTransmitterButton.setText(I18NUtils.getString(I18N_N_Z.SAVE));
		saveTransmitterButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveTransmitterButtonActionPerformed(evt);
			}
		});

		jLabel3.setFont(new Font("Arial", 0, 11));
		jLabel3.setText(I18NUtils.getString(I18N_A_M.COMPANY_COLON));

		companyCombo.setFont(new Font("Arial", 0, 11));

		jLabel4.setFont(new Font("Arial", 0, 11));
		jLabel4.setText(I18NUtils.getString(I18N_A_M.ACCOUNT_USED_TO_REPORT_ERRORS_IN_MONITORING_AREA_COLON));

		centralTf.setFont(new Font("Arial", 0, 11));
		centralTf.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				centralTfActionPerformed(evt);
			}
		});

		jLabel5.setFont(new Font("Arial", 0, 11));
		jLabel5.setText(I18NUtils.getString(I18N_N_Z.PARTITION_USED_TO_REPORT_ERROS_IN_MONITORING_AREA));

		jtfParticao.setFont(new Font("Arial", 0, 11));

		jLabel6.setFont(new Font("Arial", 0, 11));
		jLabel6.setText(I18NUtils.getString(I18N_N_Z.TYPE_COLON));

		typeCombo.setFont(new Font("Arial", 0, 11));
		// Three model entries; the constructor later inserts the Sigma item at 0, which moves
		// these to indices 1–3.
		typeCombo.setModel(new DefaultComboBoxModel(new String[] { "SurGard System III", "Nanomir", "ProtBR" }));
		typeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				typeComboActionPerformed(evt);
			}
		});

		jLabel7.setFont(new Font("Arial", 0, 11));
		jLabel7.setText(I18NUtils.getString(I18N_N_Z.TIME_ZONE_COLON));

		jcbFusoHorario.setFont(new Font("Arial", 0, 11));
		// 25 offsets from GMT-12 to GMT+12 in one-hour steps. The save handler parses the text
		// back to an integer and the edit handler rebuilds it, so entries must keep the 'GMT'
		// prefix and signed-number form.
		jcbFusoHorario.setModel(new DefaultComboBoxModel(new String[] { "GMT-12", "GMT-11", "GMT-10", "GMT-9", "GMT-8", "GMT-7", "GMT-6", "GMT-5", "GMT-4", "GMT-3", "GMT-2", "GMT-1", "GMT+0", "GMT+1", "GMT+2", "GMT+3", "GMT+4", "GMT+5", "GMT+6", "GMT+7", "GMT+8", "GMT+9", "GMT+10", "GMT+11", "GMT+12" }));
		jcbFusoHorario.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jcbFusoHorarioActionPerformed(evt);
			}
		});

		ipLabel.setFont(new Font("Arial", 0, 11));
		ipLabel.setText(I18NUtils.getString(I18N_A_M.IP_COLON));
		// The address fields start disabled and become enabled only for combo indices 1–3 through
		// typeComboActionPerformed.
		ipLabel.setEnabled(false);

		ipTextField.setFont(new Font("Arial", 0, 11));
		ipTextField.setEnabled(false);

		jlIPRedundancia.setFont(new Font("Arial", 0, 11));
		jlIPRedundancia.setText(I18NUtils.getString(I18N_A_M.IP_REDUNDANCE_COLON));
		jlIPRedundancia.setEnabled(false);

		ipRedundanciaTextField.setFont(new Font("Arial", 0, 11));
		ipRedundanciaTextField.setEnabled(false);

		jlPortaRedundancia.setFont(new Font("Arial", 0, 11));
		jlPortaRedundancia.setText(I18NUtils.getString(I18N_N_Z.PORT_REDUNDANCE_COLON));
		jlPortaRedundancia.setEnabled(false);

		portaRedundanciaTextField.setFont(new Font("Arial", 0, 11));
		portaRedundanciaTextField.setEnabled(false);

		jlKey.setFont(new Font("Arial", 0, 11));
		jlKey.setText(I18NUtils.getString(I18N_A_M.KEY_COLON));

		jtfKey.setFont(new Font("Arial", 0, 11));

		GroupLayout transmitterDialogContentPanelLayout = new GroupLayout(transmitterDialogContentPanel);
		transmitterDialogContentPanel.setLayout(transmitterDialogContentPanelLayout);
		transmitterDialogContentPanelLayout.setHorizontalGroup(
				transmitterDialogContentPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(transmitterDialogContentPanelLayout.createSequentialGroup().addContainerGap().addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.LEADING).addComponent(jLabel1).addComponent(jLabel3).addComponent(jLabel6)
						.addComponent(jLabel2).addComponent(ipLabel).addComponent(jlIPRedundancia).addComponent(jlPortaRedundancia).addComponent(jlKey)).addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(transmitterDialogContentPanelLayout
										.createParallelGroup(Alignment.LEADING, false)
										.addComponent(jcbFusoHorario, 0, 463, Short.MAX_VALUE).addComponent(portaRedundanciaTextField).addComponent(ipRedundanciaTextField).addComponent(ipTextField)
										.addComponent(portTextField).addComponent(typeCombo, 0, 463, Short.MAX_VALUE).addComponent(companyCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(nicknameTextField).addComponent(jtfKey))
								.addGap(27, 27, 27))
				.addGroup(transmitterDialogContentPanelLayout.createSequentialGroup().addGap(10, 10, 10).addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(transmitterDialogContentPanelLayout.createSequentialGroup().addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.TRAILING).addGroup(transmitterDialogContentPanelLayout.createSequentialGroup()
								.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.LEADING).addComponent(jLabel4).addComponent(jLabel5)).addPreferredGap(ComponentPlacement.RELATED).addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.LEADING, false)
										.addComponent(centralTf, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE).addComponent(jtfParticao, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE))
								.addGap(53, 53, 53))
						.addGroup(
								transmitterDialogContentPanelLayout.createSequentialGroup().addComponent(saveTransmitterButton)
										.addPreferredGap(ComponentPlacement.UNRELATED)))
						.addComponent(cancelSavingTransmitterButton)).addComponent(jLabel7)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		transmitterDialogContentPanelLayout.setVerticalGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(transmitterDialogContentPanelLayout.createSequentialGroup().addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel6).addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5).addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel3).addComponent(companyCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel1).addComponent(nicknameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jlKey).addComponent(jtfKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
				.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel2).addComponent(portTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED).addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(ipLabel).addComponent(ipTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED).addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jlIPRedundancia).addComponent(ipRedundanciaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jlPortaRedundancia).addComponent(portaRedundanciaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED).addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel7).addComponent(jcbFusoHorario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel4).addComponent(centralTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel5).addComponent(jtfParticao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18)
				.addGroup(transmitterDialogContentPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(cancelSavingTransmitterButton).addComponent(saveTransmitterButton)).addContainerGap()));

		GroupLayout transmitterFormDialogLayout = new GroupLayout(transmitterFormDialog.getContentPane());
		transmitterFormDialog.getContentPane().setLayout(transmitterFormDialogLayout);
		transmitterFormDialogLayout.setHorizontalGroup(transmitterFormDialogLayout.createParallelGroup(Alignment.LEADING).addComponent(transmitterDialogContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		transmitterFormDialogLayout.setVerticalGroup(transmitterFormDialogLayout.createParallelGroup(Alignment.LEADING).addGroup(transmitterFormDialogLayout.createSequentialGroup().addComponent(transmitterDialogContentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

		jButton2.setText("jButton2");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		transmittersTable.setFont(new Font("Arial", 0, 11));
		// The model receives the same list instance that updateTransmittersTable later empties and
		// refills.
		transmittersTable.setModel(new TransmitterTableModel(transmitters, transmitterTableHeader));

		// Button states are set on mouse release, after the click has already changed the
		// selection.
		transmittersTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				transmittersTableMouseReleased(evt);
			}
		});
		jScrollPane1.setViewportView(transmittersTable);

		jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(null, I18NUtils.getString(I18N_N_Z.RECEIVED_EVENTS), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 11)), "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 11)));

		messagesList.setEditable(false);
		messagesList.setColumns(20);
		messagesList.setFont(new Font("Arial", 0, 11));
		messagesList.setRows(5);
		scrollPane1.setViewportView(messagesList);

		jButton1.setFont(new Font("Arial", 0, 11));
		jButton1.setText(I18NUtils.getString(I18N_A_M.COPY));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jButton1)).addComponent(scrollPane1, GroupLayout.DEFAULT_SIZE, 658, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addComponent(scrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jButton1)));

		deleteButton.setFont(new Font("Arial", 0, 11));
		deleteButton.setText(I18NUtils.getString(I18N_A_M.DELETE));
		// Starts disabled; transmittersTableMouseReleased enables it once a row is selected.
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		updateButton.setFont(new Font("Arial", 0, 11));
		updateButton.setText(I18NUtils.getString(I18N_A_M.EDIT));
		updateButton.setEnabled(false);
		updateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateButtonActionPerformed(evt);
			}
		});

		insertButton.setFont(new Font("Arial", 0, 11));
		insertButton.setText(I18NUtils.getString(I18N_A_M.INSERT));
		insertButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				insertButtonActionPerformed(evt);
			}
		});

		disconnectButton.setFont(new Font("Arial", 0, 11));
		disconnectButton.setText(I18NUtils.getString(I18N_A_M.DISCONNECT_TRANSMITTER));
		disconnectButton.setEnabled(false);
		disconnectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				disconnectButtonActionPerformed(evt);
			}
		});

		desactivatePortButton.setFont(new Font("Arial", 0, 11));
		desactivatePortButton.setText(I18NUtils.getString(I18N_A_M.DEACTIVATE_PORT));
		desactivatePortButton.setEnabled(false);
		desactivatePortButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				desactivatePortButtonActionPerformed(evt);
			}
		});

		activatePortButton.setFont(new Font("Arial", 0, 11));
		activatePortButton.setText(I18NUtils.getString(I18N_A_M.ACTIVATE_PORT));
		activatePortButton.setEnabled(false);
		activatePortButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				activatePortButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addComponent(activatePortButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(desactivatePortButton).addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(disconnectButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(insertButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(updateButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(deleteButton)))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(deleteButton).addComponent(updateButton).addComponent(insertButton).addComponent(disconnectButton).addComponent(desactivatePortButton).addComponent(activatePortButton)).addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Activates the selected row's port, passing the callback object. On failure a dialog naming
	 * the port is shown. The table refreshes either way, so the status icons reflect the outcome.
	 */
	private void activatePortButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_activatePortButtonActionPerformed
		Transmitter selectedTransmitter;
		if (transmittersTable.getSelectedRow() > -1) {
			selectedTransmitter = transmitters.get(transmittersTable.getSelectedRow());

			try {
				delegate.activatePort(selectedTransmitter, to);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_ACTIVATE_PORT_NUMBER, new Object[] { selectedTransmitter.getPort() }));
			}
			updateTransmittersTable();
		}
	}// GEN-LAST:event_activatePortButtonActionPerformed

	/**
	 * Deactivation needs only the id. A failure is logged and reported with the port number, and
	 * the table then refreshes.
	 */
	private void desactivatePortButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_desactivatePortButtonActionPerformed
		Transmitter selectedTransmitter;
		if (transmittersTable.getSelectedRow() > -1) {
			selectedTransmitter = transmitters.get(transmittersTable.getSelectedRow());

			try {
				delegate.desactivatePort(selectedTransmitter.getId());
			} catch (Exception e) {
				logger.error("TRPAN08: " + e.getMessage());
				JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_DEACTIVATE_PORT_NUMBER, new Object[] { selectedTransmitter.getPort() }));
			}

			updateTransmittersTable();
		}
	}// GEN-LAST:event_desactivatePortButtonActionPerformed

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton2ActionPerformed
	}// GEN-LAST:event_jButton2ActionPerformed

	/**
	 * Selecting a row enables edit and delete, and sets the connection and port buttons for that
	 * transmitter.
	 */
	private void transmittersTableMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_transmittersTableMouseReleased

		if (transmittersTable.getSelectedRow() > -1) {
			handleButtons(transmitters.get(transmittersTable.getSelectedRow()));
			updateButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}// GEN-LAST:event_transmittersTableMouseReleased

	/**
	 * Disconnects the selected transmitter, then waits 2000 ms on the event thread before
	 * refreshing, so the UI does not respond for those two seconds. Any failure, including an
	 * interrupted sleep, shows one generic error dialog.
	 */
	private void disconnectButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_disconnectButtonActionPerformed
		try {

			if (transmittersTable.getSelectedRow() > -1) {
				Transmitter t = transmitters.get(transmittersTable.getSelectedRow());
				delegate.disconnectTransmitter(t);
				Thread.sleep(2000);
				updateTransmittersTable();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_DISCONNECT_TRANSMITTER), I18NUtils.getString(I18N_A_M.DISCONNECT_TRANSMITTER), JOptionPane.ERROR_MESSAGE);
		}
	}// GEN-LAST:event_disconnectButtonActionPerformed

	/**
	 * Copies the whole event text to the system clipboard through TextTransfer.
	 */
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed
		TextTransfer tt = new TextTransfer();
		tt.setClipboardContents(messagesList.getText());

	}// GEN-LAST:event_jButton1ActionPerformed

	/**
	 * Builds a fresh Transmitter from the form after validation. It updates when
	 * selectedTransmitter is set and inserts otherwise. On success the dialog hides and the table
	 * refreshes; on any exception the dialog stays open.
	 */
	private void saveTransmitterButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_saveTransmitterButtonActionPerformed
		if (validateTransmitter()) {
			try {
				Transmitter t = new Transmitter();
				t.setNickname(nicknameTextField.getText());
				t.setKey(jtfKey.getText());
				t.setPort(portTextField.getText());
				t.setCompany((Company) companyCombo.getSelectedItem());
				t.setIdCentralErrorReport(centralTf.getText().trim());
				t.setPartitionErrorReport(jtfParticao.getText().trim());
				// Combo index + 1 is the type code: index 0 → 1, index 3 → 4.
				// updateButtonActionPerformed applies the inverse mapping.
				t.setType(Enumeration.TransmittionType.getTransmittionType(typeCombo.getSelectedIndex() + 1));
				
				// A blank address, redundancy address or redundancy port is left unset on the new
				// object rather than stored as an empty string.
				if (ipTextField.getText().trim().length() > 0) {
					t.setIp(ipTextField.getText().trim());
				}
				
				if (ipRedundanciaTextField.getText().trim().length() > 0) {
					t.setIpRedundancia(ipRedundanciaTextField.getText().trim());
				}
				
				
				if (portaRedundanciaTextField.getText().trim().length() > 0) {
					t.setPortaRedundancia(portaRedundanciaTextField.getText().trim());
				}

				if (jcbFusoHorario.getSelectedIndex() > 0) {
					// Strips 'GMT' and '+' and parses the rest: 'GMT-3' becomes -3, 'GMT+5'
					// becomes 5, and 'GMT+0' becomes 0. The placeholder at index 0 leaves the time
					// zone unset.
					t.setFusoHorario(Integer.valueOf(((String) jcbFusoHorario.getSelectedItem()).replace("GMT", "").replace("+", "")));

					// The offset is saved even when the global time zone setting is off; the user
					// only gets a warning shown over the dialog.
					if (jcbFusoHorario.getSelectedIndex() > 0 && !SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled()) {
						JOptionPane.showMessageDialog(this.transmitterFormDialog, I18NUtils.getString(I18N_A_M.ATTENTION_THE_SETTING_ENABLE_CONVERSION_TOACCOUNT_TIME_ZONE_IS_DISABLED), I18NUtils.getString(I18N_N_Z.SIGMA), javax.swing.JOptionPane.WARNING_MESSAGE);
					}
				}

				// Since t is a new object, only the id is taken from selectedTransmitter; every
				// other value comes from the form.
				if (selectedTransmitter != null) {
					t.setId(selectedTransmitter.getId());
					delegate.updateTransmitter(t, to);
				} else {
					delegate.insertTransmitter(t, to);
				}
				transmitterFormDialog.setVisible(false);
				updateTransmittersTable();
			} catch (PortAlreadyUsedException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), javax.swing.JOptionPane.ERROR_MESSAGE);
			} catch (Exception e) {
				// A message containing this code anywhere after its first character is reported as
				// a duplicate nickname; all other failures are only logged.
				if (e.getMessage() != null && e.getMessage().indexOf("AKRECEPTORATCPIP01") > 0) {
					JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.THIS_NICKNAME_IS_ALREADY_REGISTERED), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), JOptionPane.ERROR_MESSAGE);
				}
				logger.error("TRPAN07: " + e.getMessage());
			}

		}
	}// GEN-LAST:event_saveTransmitterButtonActionPerformed

	/**
	 * Hides the dialog and drops the edit target, so the next save after an insert cannot update
	 * the previously edited record.
	 */
	private void cancelSavingTransmitterButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelSavingTransmitterButtonActionPerformed
		transmitterFormDialog.setVisible(false);
		selectedTransmitter = null;
	}// GEN-LAST:event_cancelSavingTransmitterButtonActionPerformed

	/**
	 * Asks with localized yes/no labels, with 'no' (options[1]) as the default. showOptionDialog
	 * returns the chosen index, and index 0 equals YES_OPTION, so only 'yes' deletes. Closing the
	 * dialog returns -1, and nothing happens.
	 */
	private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_deleteButtonActionPerformed
		if (transmittersTable.getSelectedRow() > -1) {
			try {

				final String[] options = { I18NUtils.getString(I18N_N_Z.YES), I18NUtils.getString(I18N_N_Z.NO) };
				if (JOptionPane.showOptionDialog(this, I18NUtils.getString(I18N_A_M.DO_YOU_REALLY_WANT_TO_DELETE_THE_TRANSMITTER), I18NUtils.getString(I18N_N_Z.TRANSMITTER_DELETION), javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null, options, options[1]) == JOptionPane.YES_OPTION) {
					delegate.deleteTransmitter(transmitters.get(transmittersTable.getSelectedRow()));
					updateTransmittersTable();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_DELETE_TRANSMITTER), I18NUtils.getString(I18N_N_Z.TRANSMITTER_REGISTER), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
	}// GEN-LAST:event_deleteButtonActionPerformed

	/**
	 * Loads the selected transmitter into the form and opens the dialog in edit mode; setting
	 * selectedTransmitter here is what makes save call updateTransmitter. Companies are reloaded
	 * first so the combo can select the stored one, and that selection depends on Company
	 * equality.
	 */
	private void updateButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_updateButtonActionPerformed
		if (transmittersTable.getSelectedRow() > -1) {
			populateCompanyCombo();
			selectedTransmitter = transmitters.get(transmittersTable.getSelectedRow());
			companyCombo.setSelectedItem(selectedTransmitter.getCompany());
			nicknameTextField.setText(selectedTransmitter.getNickname());
			jtfKey.setText(selectedTransmitter.getKey() == null ? "" : selectedTransmitter.getKey());
			portTextField.setText(selectedTransmitter.getPort());
			centralTf.setText(selectedTransmitter.getIdCentralErrorReport());
			jtfParticao.setText(selectedTransmitter.getPartitionErrorReport());
			// Inverse of the save mapping: type code 1 → index 0. This runs before the address
			// fields are filled, so any defaults the type handler writes into empty address fields
			// are replaced by the stored values just below.
			typeCombo.setSelectedIndex(selectedTransmitter.getType().getType() - 1);
				
			ipTextField.setText(selectedTransmitter.getIp());
			ipRedundanciaTextField.setText(selectedTransmitter.getIpRedundancia());
			portaRedundanciaTextField.setText(selectedTransmitter.getPortaRedundancia());			

			// Rebuilds the combo text: 0 becomes 'GMT+0', 5 becomes 'GMT+5', and -3 becomes
			// 'GMT-3'. A value outside -12..12 matches no entry, and the previous choice stays
			// selected.
			if (selectedTransmitter.getFusoHorario() != null) {

				String s = "GMT";
				if (selectedTransmitter.getFusoHorario() > -1) {
					s += "+";
				}
				s += selectedTransmitter.getFusoHorario();
				jcbFusoHorario.setSelectedItem(s);
			} else {
				jcbFusoHorario.setSelectedIndex(0);
			}

			// Modal, so the call blocks here until save or cancel hides the dialog.
			transmitterFormDialog.setVisible(true);
		}
	}// GEN-LAST:event_updateButtonActionPerformed

	/**
	 * Clearing selectedTransmitter first makes the following save insert rather than update.
	 */
	private void insertButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_insertButtonActionPerformed
		selectedTransmitter = null;
		clearTransmitterForm();
		transmitterFormDialog.setVisible(true);
	}// GEN-LAST:event_insertButtonActionPerformed

	private void centralTfActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_centralTfActionPerformed
	}// GEN-LAST:event_centralTfActionPerformed

	/**
	 * Indices 1–3, every type but the Sigma item at 0, enable the address and redundancy fields;
	 * index 0 disables them. Leaving index 2 disables the key field but keeps any text already in
	 * it.
	 */
	private void typeComboActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_typeComboActionPerformed
		setEnabledIpAndPortFields((typeCombo.getSelectedIndex() == 1 || typeCombo.getSelectedIndex() == 2 || typeCombo.getSelectedIndex() == 3));			
			
		// index 2 is the Nanomir type, which needs a key and gets default service addresses
		boolean isKey = (typeCombo.getSelectedIndex() == 2);
		setEnabledKeyFields(isKey);
		// Only blank fields get defaults, so values already typed or loaded for editing are kept;
		// the primary and redundancy ports get the same value.
		if (isKey) {
			if (ipTextField.getText().trim().isEmpty()) {
				ipTextField.setText("nanosvc1.com.ar");
			}
			if (portTextField.getText().trim().isEmpty()) {
				portTextField.setText("10050");
			}
			if (ipRedundanciaTextField.getText().trim().isEmpty()) {
				ipRedundanciaTextField.setText("nanosvc2.com.ar");
			}
			if (portaRedundanciaTextField.getText().trim().isEmpty()) {
				portaRedundanciaTextField.setText("10050");
			}
		}
	}// GEN-LAST:event_typeComboActionPerformed

	private void jcbFusoHorarioActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jcbFusoHorarioActionPerformed

	}// GEN-LAST:event_jcbFusoHorarioActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton activatePortButton;
	private javax.swing.JButton cancelSavingTransmitterButton;
	/**
	 * Account for error reports: four hex digits, capped by its filter.
	 */
	private javax.swing.JTextField centralTf;
	private javax.swing.JComboBox companyCombo;
	private javax.swing.JButton deleteButton;
	private javax.swing.JButton desactivatePortButton;
	private javax.swing.JButton disconnectButton;
	private javax.swing.JButton insertButton;
	private javax.swing.JLabel ipLabel;
	private javax.swing.JTextField ipRedundanciaTextField;
	private javax.swing.JTextField ipTextField;
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	/**
	 * Index 0 is the placeholder inserted by the constructor; indices 1–25 hold GMT-12 to GMT+12.
	 */
	private javax.swing.JComboBox jcbFusoHorario;
	private javax.swing.JLabel jlIPRedundancia;
	private javax.swing.JLabel jlPortaRedundancia;
	private javax.swing.JLabel jlKey;
	
	/**
	 * Wrapped by word in the constructor; this class never writes to it, and it is exposed through
	 * getMessagesList.
	 */
	private javax.swing.JTextArea messagesList;
	private javax.swing.JTextField nicknameTextField;
	/**
	 * The only form field without a length filter; save stores its text untrimmed.
	 */
	private javax.swing.JTextField jtfKey;
	private javax.swing.JTextField portTextField;
	private javax.swing.JTextField portaRedundanciaTextField;
	private javax.swing.JButton saveTransmitterButton;
	private javax.swing.JScrollPane scrollPane1;
	private javax.swing.JPanel transmitterDialogContentPanel;
	/**
	 * Shared by insert and edit; which of the two a save performs depends on selectedTransmitter.
	 */
	private javax.swing.JDialog transmitterFormDialog;
	private javax.swing.JTable transmittersTable;
	/**
	 * Holds four entries once the constructor inserts the Sigma type at index 0.
	 */
	private javax.swing.JComboBox typeCombo;
	private javax.swing.JButton updateButton;
	/**
	 * Partition for error reports: one to three hex digits.
	 */
	private javax.swing.JTextField jtfParticao;
	// End of variables declaration//GEN-END:variables
}
