/*
 * Shows the configured receivers in a table, edits them in one modal form, and starts the
 * processor's background threads from its constructor. The constructor loads the receiver list
 * through ReceptorDelegate, builds the widgets, initializes the receivers and then starts threads:
 * some unconditionally, more when a Sigma database connection is configured, and more again
 * outside Sigma X mode. The receptors list is shared by the table model, the button handlers and
 * the refresh worker, which refills it in place about once per second from an inner polling
 * thread. Insert and edit share the form: selectedReceptor is null for an insert and holds the
 * row's receiver for an edit, and the save handler validates, copies the form into a Receptor and
 * inserts or updates it through the delegate.
 */
package br.com.zenlalin.sigmaProcessor.view.panel;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.config.Configuration;
import br.com.zenlalin.sigmaProcessor.business.delegate.ReceptorDelegate;
import br.com.zenlalin.sigmaProcessor.business.delegate.ServidorDigifortDelegate;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.ReceptorFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.task.TaskScheduler;
import br.com.zenlalin.sigmaProcessor.business.thread.AutomaticTestVerificationThread;
import br.com.zenlalin.sigmaProcessor.business.thread.BIUpdateThread;
import br.com.zenlalin.sigmaProcessor.business.thread.CentralVerificationScheduleThread;
import br.com.zenlalin.sigmaProcessor.business.thread.DigifortEventsMonitorThread;
import br.com.zenlalin.sigmaProcessor.business.thread.EventNotificationThread;
import br.com.zenlalin.sigmaProcessor.business.thread.LicenseKeyValidationThread;
import br.com.zenlalin.sigmaProcessor.business.thread.MySafetyThread;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessingThreadManager;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.ReceptorProcessingThreadManager;
import br.com.zenlalin.sigmaProcessor.business.thread.ReplicationResponseKeepAliveFailureThread;
import br.com.zenlalin.sigmaProcessor.business.thread.RestoreDelayedEventsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.RondaVerificationThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialReceptorEventReceptionFailureThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialReceptorKeepAliveFailureThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaMobilePushThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.UserKeepAliveThread;
import br.com.zenlalin.sigmaProcessor.business.thread.ViaturaKeepAliveFailureThread;
import br.com.zenlalin.sigmaProcessor.business.thread.automaticdispatch.AutomaticDispatchReturnToMonitoringThread;
import br.com.zenlalin.sigmaProcessor.business.thread.automaticdispatch.AutomaticDispatchStartThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;
import br.com.zenlalin.sigmaProcessor.view.model.ReceptorTableModel;
import br.com.zenlalin.sigmaProcessor.view.model.WideComboBox;
import br.com.zenlalin.sigmaProcessor.view.renderer.IconTableCellRenderer;
import br.com.zenlalin.sigmaProcessor.view.util.FixedSizeFilter;
import br.com.zenlalin.sigmaProcessor.view.util.TextTransfer;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.AbstractDocument;
import javax.swing.text.MaskFormatter;

/**
 * Panel holding the receiver table, the action buttons and the received-events text area, plus the
 * receiver form dialog it opens. A start-up failure does not reach the caller as an exception: the
 * constructor shows an error dialog and calls System.exit(1).
 */
public class ReceptorPanel extends javax.swing.JPanel {

    /**
     * Row i of receptorTable shows receptors.get(i), which is why every handler indexes this list
     * with getSelectedRow(); no row sorter is installed, so view and list order stay the same.
     * After the constructor the list is refilled in place and never reassigned, so the reference
     * passed to ReceptorTableModel and returned by getReceptors keeps pointing at current
     * contents.
     */
    private List<Receptor> receptors;
    /**
     * Nine localized column titles. Their order must match the column indexes 0 to 8 that
     * formatReceptorTable sizes, where column 0 (status) gets the icon renderer.
     */
    private String[] receptorTableHeader = { I18NUtils.getString(I18N_N_Z.STATUS), I18NUtils.getString(I18N_N_Z.TYPE),
	    I18NUtils.getString(I18N_N_Z.PORT), I18NUtils.getString(I18N_A_M.LAST_RECEPTION),
	    I18NUtils.getString(I18N_A_M.KEEP_ALIVE_FAILURE), I18NUtils.getString(I18N_A_M.LAST_EVENT),
	    I18NUtils.getString(I18N_A_M.EVENTS_FAILURE), I18NUtils.getString(I18N_N_Z.RECEIVED),
	    I18NUtils.getString(I18N_N_Z.REFUSED) };
    /**
     * Single entry point for loading, inserting, updating, deleting, activating and deactivating
     * receivers, and for listing serial ports and companies.
     */
    private ReceptorDelegate receptorDelegate;
    /**
     * Each error logged by this class carries a code from REPAN01 to REPAN06, which identifies the
     * catch block that produced it.
     */
    org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(LogUtils.class);
    /**
     * Marks the form's mode: null means insert, non-null is the receiver being edited. The edit
     * button sets it, the insert button and a successful save clear it, and the save handler
     * chooses update or insert by testing it.
     */
    Receptor selectedReceptor;
    /**
     * Shared callback object. The constructor registers this panel with it first, it is passed to
     * the delegate and to many threads, and the polling thread pushes the event counters and the
     * buffer size through it.
     */
    TOUpdateInterface to;
    /**
     * Twenty asterisks used as the MaskFormatter mask for nameTf; in a MaskFormatter '*' accepts
     * any character, so the name field takes up to 20 characters of any kind.
     */
    public String frmString20 = "********************";

    /**
     * Passed unchanged to ProcessingThreadManager, both ReceptorProcessingThreadManagers and
     * CentralVerificationScheduleThread.
     */
    private boolean uraEnabled;

    /**
     * Construtor do painel de receptoras; inicializa as receptoras e inicia as
     * threads de processamento.
     */
    public ReceptorPanel(TOUpdateInterface to, boolean uraEnabled) {
	// All start-up steps share this single try, so an exception at any step, including a thread
	// constructor, skips every later step and lands in the catch that ends the process.
	try {
	    this.to = to;
	    this.uraEnabled = uraEnabled;
	    // The panel registers itself with the callback object before any receiver or thread is
	    // created, so anything that calls back through it can already reach this panel.
	    to.setReceptorPanel(this);
	    receptorDelegate = new ReceptorDelegate();
	    // The list must be loaded before initComponents, because initComponents builds the table
	    // model from this.receptors.
	    this.receptors = receptorDelegate.getAllReceptors();
	    initComponents();
	    // The dialog's window icon is loaded from the class path, relative to the class path root.
	    receptorFormDialog.setIconImage(new ImageIcon(this.getClass()
		    .getResource("/br/com/zenlalin/sigmaProcessor/view/sigma_64x64.png")).getImage());
	    // Long received-event lines wrap at word boundaries instead of widening the text area.
	    receptedDataMessagesTextArea.setLineWrap(true);
	    receptedDataMessagesTextArea.setWrapStyleWord(true);
	    // Length caps: 20 characters for the nickname, 200 for each address, 5 for each port,
	    // enough digits for the highest TCP port 65535. These calls must follow initComponents,
	    // which creates the fields.
	    this.setFixedSizeFilter(TcpipReplicationNicknameTextField, 20);
	    this.setFixedSizeFilter(replicationAddress1TextField, 200);
	    this.setFixedSizeFilter(replicationAddress2TextField, 200);
	    this.setFixedSizeFilter(replicationAddress3TextField, 200);
	    this.setFixedSizeFilter(replicationAddress4TextField, 200);
	    this.setFixedSizeFilter(replicationAddress5TextField, 200);
	    this.setFixedSizeFilter(replicationTcpIpPort1TextField, 5);
	    this.setFixedSizeFilter(replicationTcpIpPort2TextField, 5);
	    this.setFixedSizeFilter(replicationTcpIpPort3TextField, 5);
	    this.setFixedSizeFilter(replicationTcpIpPort4TextField, 5);
	    this.setFixedSizeFilter(replicationTcpIpPort5TextField, 5);
	    // Receivers are initialized only after the list and the widgets exist, and they receive
	    // the callback object for later updates.
	    receptorDelegate.initializeReceptors(this.receptors, to);
	    // Runs after initComponents has set the table model, because it addresses columns 0 to 8
	    // of the column model.
	    formatReceptorTable();
	    // Combos are filled before pack, so the dialog is sized with their contents, and before
	    // any insert or edit, which select items by index or value.
	    populateCombos();
	    // receptorDialogPanel becomes the content pane itself, and pack sizes the dialog to the
	    // panel's preferred size.
	    receptorFormDialog.setContentPane(receptorDialogPanel);
	    receptorFormDialog.pack();
	    // The dialog is not showing at this point, so Swing places it at the centre of the screen.
	    receptorFormDialog.setLocationRelativeTo(receptorFormDialog);
	    /*
	     * Criar, startar e distribuir todas as Threads do SigmaProcessador.
	     */
	    new updateReceptorTableThread().start();
	    // These three checks start unconditionally, before the database test; the two serial ones
	    // receive the callback object.
	    new ReplicationResponseKeepAliveFailureThread().start();
	    new SerialReceptorKeepAliveFailureThread(to).start();
	    new SerialReceptorEventReceptionFailureThread(to).start();
	    // Settings, license, event processing and everything after this line start only when a
	    // Sigma database connection is configured.
	    if (Configuration.isConnectedToSigmaDatabase()) {
		new SigmaSettingsThread().start();
		new ProcessorSettingsThread().start();
		new LicenseKeyValidationThread(to).start();
		new ProcessingThreadManager(to, this.uraEnabled).start();
		// Serial and TCP/IP events are filed with their receiver id, which only these managers read.
		EventInsertionFacade eventInsertionFacade = new EventInsertionFacade();
		new ReceptorProcessingThreadManager(to, this.uraEnabled, ReceptorTable.SERIAL, eventInsertionFacade).start();
		new ReceptorProcessingThreadManager(to, this.uraEnabled, ReceptorTable.TCPIP, eventInsertionFacade).start();
		// Notification, verification, keep-alive, video-server, dispatch and BI workers start only
		// when the process is not in Sigma X mode.
		if (!SystemPropertiesUtils.isSigmaXmode()) {
		    // One EventNotificationThread per notification type; five types are started here, each
		    // as its own thread.
		    new EventNotificationThread(
			    Enumeration.EventNotificationType.EMAIL).start();
		    new EventNotificationThread(
			    Enumeration.EventNotificationType.SMS).start();
		    new EventNotificationThread(
			    Enumeration.EventNotificationType.MOBILE_PUSH).start();
		    new EventNotificationThread(
			    Enumeration.EventNotificationType.AMT_MOBILE_PUSH).start();
		    new EventNotificationThread(
			    Enumeration.EventNotificationType.UPDATE_HOUR_MOBILE_PUSH).start();
		    new MySafetyThread().start();
		    new AutomaticTestVerificationThread().start();
		    new CentralVerificationScheduleThread(this.uraEnabled).start();
		    new RondaVerificationThread().start();
		    new RestoreDelayedEventsThread().start();
		    new ViaturaKeepAliveFailureThread(to).start();
		    new UserKeepAliveThread(to).start();
		    // Schedules recurring tasks instead of starting a thread directly.
		    new TaskScheduler().scheduleTasks();
		    // One monitor thread is started for each server the delegate returns; an empty list
		    // starts none.
		    for (ServidorDigifort servidor : new ServidorDigifortDelegate().getServidoresAtivosERecebemEventos()) {
			new DigifortEventsMonitorThread(servidor).start();
		    }
		    new SigmaMobilePushThread().start();
		    new AutomaticDispatchStartThread().start();
		    new AutomaticDispatchReturnToMonitoringThread().start();
		    new BIUpdateThread(to, false).start();
		}
	    }
	} catch (Exception e) {
	    // Only the message is logged, not the stack trace; a null message logs as "REPAN01: null".
	    logger.error("REPAN01: " + e.getMessage());
	    // The dialog is chosen by substring of the exception message: first "Failed to start
	    // database", then "DBPOOL01", otherwise a generic message that embeds the text. A message
	    // "DBPOOL01: timeout" takes the second branch; a null message skips both tests and reaches
	    // the generic dialog.
	    if ((e.getMessage() != null) && e.getMessage().indexOf("Failed to start database") > -1) {
		// If the failure came before initComponents, receptorFormDialog is still null and
		// JOptionPane falls back to its default parent frame.
		JOptionPane.showMessageDialog(
			receptorFormDialog,
			I18NUtils
				.getString(I18N_N_Z.UNABLE_TO_START_APPLICATION_VERIFY_IF_ANOTHER_INSTANCE_IS_RUNNING),
			I18NUtils.getString(I18N_N_Z.SIGMA), JOptionPane.ERROR_MESSAGE);
	    } else if ((e.getMessage() != null) && e.getMessage().indexOf("DBPOOL01") > -1) {
		JOptionPane
			.showMessageDialog(
				receptorFormDialog,
				I18NUtils
					.getString(I18N_N_Z.UNABLE_TO_START_APPLICATION_UNABLE_TO_CONNECT_TO_THE_DATABASE),
				I18NUtils.getString(I18N_N_Z.SIGMA), JOptionPane.ERROR_MESSAGE);

	    } else {
		// The generic branch uses the panel as parent and formats the exception message into the
		// localized text.
		JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_START_APLICATION_MESSAGE,
			new Object[] { e.getMessage() }));
	    }
	    // Runs after the user dismisses the modal error dialog, since showMessageDialog blocks
	    // until then; every start-up failure ends with exit code 1.
	    System.exit(1);
	}
    }

    /**
     * Hands out the live text area itself, so callers append to the same widget the panel shows.
     */
    public JTextArea getMessagesTextArea() {
	return receptedDataMessagesTextArea;
    }

    /**
     * Replaces the document filter of the given field with a FixedSizeFilter; the cast holds for a
     * JTextField's default document, which extends AbstractDocument.
     */
    private void setFixedSizeFilter(JTextField textField, int maxSize) {
	((AbstractDocument) textField.getDocument()).setDocumentFilter(new FixedSizeFilter(maxSize));
    }

    /**
     * Styles the receiver table after its model is set: centred cells, a bold header, single-row
     * selection without focus, and fixed column widths.
     */
    private void formatReceptorTable() {
	// One renderer instance serves every cell of type Object; it re-applies centre alignment on
	// each call after the default renderer sets text and colours.
	receptorTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
		    boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.CENTER);
		return this;
	    }
	});
	// Font style 1 is Font.BOLD, so the header is 11-point bold Arial.
	receptorTable.getTableHeader().setFont(new java.awt.Font("Arial", 1, 11));
	receptorTable.setCellSelectionEnabled(false);
	// Single selection keeps getSelectedRow() unambiguous for the handlers that index the
	// receptors list with it.
	receptorTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	receptorTable.setRowSelectionAllowed(true);
	receptorTable.setColumnSelectionAllowed(false);
	receptorTable.setRequestFocusEnabled(false);
	// Columns cannot be dragged, so view column indexes stay equal to model indexes and the widths
	// below land on the intended columns.
	receptorTable.getTableHeader().setReorderingAllowed(false);
	// With auto-resize off the widths below are kept as given: 50+90+50+125×4+70×2 adds up to 830
	// pixels.
	receptorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	// The table takes no keyboard focus, so selection changes come from the mouse, which is where
	// receptorTableMouseReleased updates the buttons.
	receptorTable.setFocusable(false);

	// Column 0 (status) gets the icon renderer instead of the centred text renderer.
	receptorTable.getColumnModel().getColumn(0).setCellRenderer(new IconTableCellRenderer());
	receptorTable.getColumnModel().getColumn(0).setPreferredWidth(50);
	receptorTable.getColumnModel().getColumn(1).setPreferredWidth(90);
	receptorTable.getColumnModel().getColumn(2).setPreferredWidth(50);
	receptorTable.getColumnModel().getColumn(3).setPreferredWidth(125);
	receptorTable.getColumnModel().getColumn(4).setPreferredWidth(125);
	receptorTable.getColumnModel().getColumn(5).setPreferredWidth(125);
	receptorTable.getColumnModel().getColumn(6).setPreferredWidth(125);
	receptorTable.getColumnModel().getColumn(7).setPreferredWidth(70);
	receptorTable.getColumnModel().getColumn(8).setPreferredWidth(70);
    }

    /**
     * Fills every form combo once at start-up in a single try: if one step throws, the combos
     * after it stay empty and the error is logged as REPAN02.
     */
    private void populateCombos() {
	try {
	    for (Enumeration.ReceptorType type : Enumeration.ReceptorType.values()) {
		receptorCombo.addItem(type);
	    }
	    for (Enumeration.StopBits stopBits : Enumeration.StopBits.values()) {
		stopBitsCombo.addItem(stopBits);
	    }
	    for (Enumeration.DataBits dataBits : Enumeration.DataBits.values()) {
		dataBitsCombo.addItem(dataBits);
	    }
	    for (Enumeration.Parity parity : Enumeration.Parity.values()) {
		parityCombo.addItem(parity);
	    }
	    // The same serial port list feeds both the receiver port combo and the serial replication
	    // port combo; when it is empty, the insert handler refuses to open the form.
	    for (String port : receptorDelegate.getAllAvaiablePorts()) {
		portCombo.addItem(port);
		replicationSerialPortCompo.addItem(port);
	    }

	    // Baud rates are fixed values rather than an enum.
	    populateBaudRateCombo();

	    for (Enumeration.Handshake handshake : Enumeration.Handshake.values()) {
		jcbHandshake.addItem(handshake);
	    }
	} catch (Exception e) {
	    logger.error("REPAN02: " + e.getMessage());
	}
    }

    /**
     * Rebuilds the company list each time the form opens. removeAllItems prevents duplicates
     * across openings, and the first entry is a Company built with null and the localized "all"
     * label, so index 0 is not a stored company. Exceptions are swallowed: if getAllCompanies
     * throws, the combo keeps its previous items.
     */
    private void populateCompanyCombo() {
	try {
	    List<Company> companies = this.receptorDelegate.getAllCompanies();
	    companyCombo.removeAllItems();
	    companyCombo.addItem(new Company(null, I18NUtils.getString(I18N_A_M.ALL_FEMALE)));
	    for (Company c : companies) {
		companyCombo.addItem(c);
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Returns the live list shared with the table, not a copy.
     */
    public List<Receptor> getReceptors() {
	return receptors;
    }

    /**
     * Twelve ascending rates added as autoboxed Integers, which populateReceptor casts back to
     * Integer; index 3 is 1200, the default chosen by cleanReceptorForm.
     */
    private void populateBaudRateCombo() {
	baudRateCombo.addItem(110);
	baudRateCombo.addItem(300);
	baudRateCombo.addItem(600);
	baudRateCombo.addItem(1200);
	baudRateCombo.addItem(2400);
	baudRateCombo.addItem(4800);
	baudRateCombo.addItem(9600);
	baudRateCombo.addItem(14400);
	baudRateCombo.addItem(19200);
	baudRateCombo.addItem(38400);
	baudRateCombo.addItem(56000);
	baudRateCombo.addItem(57600);
    }

    /**
     * Recarrega em segundo plano a lista de receptoras e atualiza a tabela,
     * mantendo a linha selecionada.
     */
    public void updateReceptorTable() {
	// The database read runs on a SwingWorker background thread and the table change runs in
	// done() on the event dispatch thread. The polling thread calls this about once per second, so
	// one worker is created per tick.
	SwingWorker<List<Receptor>, Void> worker = new SwingWorker<List<Receptor>, Void>() {

	    @Override
	    public List<Receptor> doInBackground() {
		// On failure the error is logged as REPAN03 and null is returned to done().
		List<Receptor> allReceptors = null;
		try {
		    allReceptors = receptorDelegate.getAllReceptors();
		} catch (Exception e) {
		    logger.error("REPAN03:" + e.getMessage());
		}
		return allReceptors;
	    }

	    @Override
	    public void done() {
		try {
		    Receptor receptorTmp = null;
		    // The selected receiver object is remembered before the list is refilled, so the
		    // selection can follow its id if its row index moves; the size check guards a
		    // selection left from an older, longer list.
		    if ((receptorTable.getSelectedRow() > -1) && (receptorTable.getSelectedRow() < receptors.size())) {
			receptorTmp = receptors.get(receptorTable.getSelectedRow());
		    }
		    // The list is emptied and refilled in place instead of being replaced, so the table
		    // model's reference stays valid.
		    receptors.removeAll(receptors);
		    receptors.addAll(get());
		    // The old row index may now point to another receiver, so the selection is cleared
		    // before being restored by id.
		    receptorTable.clearSelection();
		    if (receptorTmp != null) {
			// Finds the remembered receiver's new index by id. Example: row 2 held id 7 and id 7
			// now sits at index 4, so the loop stops with count 4 and row 4 is selected; if id 7
			// is gone, count ends equal to the list size and nothing is selected.
			int count = 0;
			for (Receptor r : receptors) {
			    if (r.getId().equals(receptorTmp.getId())) {
				break;
			    }
			    count++;
			}
			if (count < receptors.size()) {
			    receptorTable.setRowSelectionInterval(count, count);
			}
		    }
		    // Activate and deactivate follow the restored row's active flag, and both are disabled
		    // when no row is selected; delete and edit are left as they were.
		    if (receptorTable.getSelectedRow() > -1) {
			final Receptor receptorTmp2 = receptors.get(receptorTable.getSelectedRow());
			activateButton.setEnabled(!receptorTmp2.isActive());
			desactivateButton.setEnabled(receptorTmp2.isActive());
		    } else {
			activateButton.setEnabled(false);
			desactivateButton.setEnabled(false);
		    }
		    // updateUI reinstalls the table's look-and-feel delegate, which repaints it with the
		    // refilled list; no table-model event is fired here.
		    receptorTable.updateUI();
		} catch (Exception e) {
		    // Errors while restoring the selection or reading the result are logged as REPAN04 and
		    // the table is left as far as it got.
		    logger.error("REPAN04:" + e.getMessage());
		}
	    }
	};
	// Returns at once; the list and buttons change later, when done() runs on the event dispatch
	// thread.
	worker.execute();
    }

    /**
     * Creates every widget and listener and lays them out with GroupLayout. Of the panel's data it
     * uses only this.receptors, passed to the table model, so the constructor must load the list
     * first.
     */
    private void initComponents() {
	receptorFormDialog = new javax.swing.JDialog();
	receptorDialogPanel = new javax.swing.JPanel();
	jLabel1 = new javax.swing.JLabel();
	receptorCombo = new WideComboBox();
	jLabel2 = new javax.swing.JLabel();
	portCombo = new javax.swing.JComboBox();
	jLabel3 = new javax.swing.JLabel();
	jLabel4 = new javax.swing.JLabel();
	dataBitsCombo = new javax.swing.JComboBox();
	jLabel5 = new javax.swing.JLabel();
	stopBitsCombo = new javax.swing.JComboBox();
	jLabel6 = new javax.swing.JLabel();
	parityCombo = new javax.swing.JComboBox();
	cancelReceptorButton = new javax.swing.JButton();
	saveReceptorButton = new javax.swing.JButton();
	baudRateCombo = new javax.swing.JComboBox();
	keepAliveIntervalTextField = new javax.swing.JTextField();
	jLabel7 = new javax.swing.JLabel();
	jPanel2 = new javax.swing.JPanel();
	repAddress1Label = new javax.swing.JLabel();
	replicationAddress1TextField = new javax.swing.JTextField();
	replicationTcpIpPort1TextField = new javax.swing.JTextField();
	repPortTcpip1Label = new javax.swing.JLabel();
	repAddress2Label = new javax.swing.JLabel();
	repAddress3Label = new javax.swing.JLabel();
	repAddress4Label = new javax.swing.JLabel();
	repAddress5Label = new javax.swing.JLabel();
	replicationAddress2TextField = new javax.swing.JTextField();
	replicationAddress3TextField = new javax.swing.JTextField();
	replicationAddress4TextField = new javax.swing.JTextField();
	replicationAddress5TextField = new javax.swing.JTextField();
	repPortTcpip2Label = new javax.swing.JLabel();
	repPortTcpip3Label = new javax.swing.JLabel();
	repPortTcpip4Label = new javax.swing.JLabel();
	repPortTcpip5Label = new javax.swing.JLabel();
	replicationTcpIpPort2TextField = new javax.swing.JTextField();
	replicationTcpIpPort3TextField = new javax.swing.JTextField();
	replicationTcpIpPort4TextField = new javax.swing.JTextField();
	replicationTcpIpPort5TextField = new javax.swing.JTextField();
	activateTcpipRepChk = new javax.swing.JCheckBox();
	TcpipReplicationNicknameTextField = new javax.swing.JTextField();
	TcpipReplicationNicknameLabel = new javax.swing.JLabel();
	jLabel8 = new javax.swing.JLabel();
	companyCombo = new javax.swing.JComboBox();
	jLabel9 = new javax.swing.JLabel();
	// Built with the 20-character mask. MaskFormatter pads unfilled positions with its
	// placeholder, a space by default, which is why the validator and populateReceptor trim the
	// name.
	nameTf = new javax.swing.JFormattedTextField(this.createMaskFormatter(this.frmString20));
	jLabel10 = new javax.swing.JLabel();
	jtfTempoFalhaRecepcaoEventos = new javax.swing.JTextField();
	jcbDtr = new JCheckBox();
	jcbRts = new JCheckBox();
	jcbHandshake = new javax.swing.JComboBox();
	jLabel11 = new javax.swing.JLabel();
	processmentRadioGroup = new javax.swing.ButtonGroup();
	hiddenDialog = new javax.swing.JDialog();
	serialReplicationPanel = new javax.swing.JPanel();
	activateSerialRepChk = new javax.swing.JCheckBox();
	replicationSerialPortCompo = new javax.swing.JComboBox();
	repSerialPortLabel = new javax.swing.JLabel();
	receptorTableScrollPane = new javax.swing.JScrollPane();
	receptorTable = new javax.swing.JTable();
	deleteReceptorButton = new javax.swing.JButton();
	updateReceptorButton = new javax.swing.JButton();
	insertReceptorButton = new javax.swing.JButton();
	desactivateButton = new javax.swing.JButton();
	activateButton = new javax.swing.JButton();
	jPanel1 = new javax.swing.JPanel();
	jScrollPane1 = new javax.swing.JScrollPane();
	receptedDataMessagesTextArea = new javax.swing.JTextArea();
	receptedDataCopyButton = new javax.swing.JButton();

	receptorFormDialog.setTitle(I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER));
	// Modal, so setVisible(true) in the insert and edit handlers blocks until save or cancel hides
	// the dialog.
	receptorFormDialog.setModal(true);

	receptorDialogPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
	receptorDialogPanel.setFont(new java.awt.Font("Arial", 0, 11));

	jLabel1.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel1.setText(I18NUtils.getString(I18N_N_Z.RECEIVER_COLON));

	receptorCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	jLabel2.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel2.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));

	portCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	jLabel3.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel3.setText(I18NUtils.getString(I18N_A_M.BAUD_RATE_COLON));

	jLabel4.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel4.setText(I18NUtils.getString(I18N_A_M.DATA_BITS_COLON));

	dataBitsCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	jLabel5.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel5.setText(I18NUtils.getString(I18N_N_Z.STOP_BITS_COLON));

	stopBitsCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	jLabel6.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel6.setText(I18NUtils.getString(I18N_N_Z.PARITY));

	parityCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	cancelReceptorButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	cancelReceptorButton.setText(I18NUtils.getString(I18N_A_M.CANCEL));
	cancelReceptorButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		cancelReceptorButtonActionPerformed(evt);
	    }
	});

	saveReceptorButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	saveReceptorButton.setText(I18NUtils.getString(I18N_N_Z.SAVE));
	saveReceptorButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		saveReceptorButtonActionPerformed(evt);
	    }
	});

	baudRateCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	keepAliveIntervalTextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	jLabel7.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel7.setText(I18NUtils.getString(I18N_A_M.KEEP_ALIVE_MIN_COLON));

	// Unlike the other labels, this title is looked up with a literal key string instead of an
	// I18N constant.
	jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
		I18NUtils.getString("REPLICATION_IN_TCPIP_PORT"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
		javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 11)));

	repAddress1Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repAddress1Label
		.setText(I18NUtils.getString(I18N_A_M.DESTINATION_1_COLON));
	// All TCP/IP replication labels and fields start disabled; enableTcpIpReplicationFields
	// switches them together with the checkbox.
	repAddress1Label.setEnabled(false);

	replicationAddress1TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationAddress1TextField.setEnabled(false);

	replicationTcpIpPort1TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationTcpIpPort1TextField.setEnabled(false);

	repPortTcpip1Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repPortTcpip1Label.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));
	repPortTcpip1Label.setEnabled(false);

	repAddress2Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repAddress2Label
		.setText(I18NUtils.getString(I18N_A_M.DESTINATION_2_COLON));
	repAddress2Label.setEnabled(false);

	repAddress3Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repAddress3Label
		.setText(I18NUtils.getString(I18N_A_M.DESTINATION_3_COLON));
	repAddress3Label.setEnabled(false);

	repAddress4Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repAddress4Label
		.setText(I18NUtils.getString(I18N_A_M.DESTINATION_4_COLON));
	repAddress4Label.setEnabled(false);

	repAddress5Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repAddress5Label
		.setText(I18NUtils.getString(I18N_A_M.DESTINATION_5_COLON));
	repAddress5Label.setEnabled(false);

	replicationAddress2TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationAddress2TextField.setEnabled(false);

	replicationAddress3TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationAddress3TextField.setEnabled(false);

	replicationAddress4TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationAddress4TextField.setEnabled(false);

	replicationAddress5TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationAddress5TextField.setEnabled(false);

	repPortTcpip2Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repPortTcpip2Label.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));
	repPortTcpip2Label.setEnabled(false);

	repPortTcpip3Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repPortTcpip3Label.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));
	repPortTcpip3Label.setEnabled(false);

	repPortTcpip4Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repPortTcpip4Label.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));
	repPortTcpip4Label.setEnabled(false);

	repPortTcpip5Label.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repPortTcpip5Label.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));
	repPortTcpip5Label.setEnabled(false);

	replicationTcpIpPort2TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationTcpIpPort2TextField.setEnabled(false);

	replicationTcpIpPort3TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationTcpIpPort3TextField.setEnabled(false);

	replicationTcpIpPort4TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationTcpIpPort4TextField.setEnabled(false);

	replicationTcpIpPort5TextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationTcpIpPort5TextField.setEnabled(false);

	activateTcpipRepChk.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	activateTcpipRepChk.setText(I18NUtils
		.getString(I18N_A_M.ACTIVATE_TCPIP_REPLICATION));
	activateTcpipRepChk.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	activateTcpipRepChk.setMargin(new java.awt.Insets(0, 0, 0, 0));
	// A user click on the checkbox fires this listener and toggles the replication fields to match
	// the checkbox.
	activateTcpipRepChk.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		activateTcpipRepChkActionPerformed(evt);
	    }
	});

	TcpipReplicationNicknameTextField.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	TcpipReplicationNicknameTextField.setEnabled(false);
	TcpipReplicationNicknameTextField.addKeyListener(new java.awt.event.KeyAdapter() {

	    @Override
	    public void keyPressed(java.awt.event.KeyEvent evt) {
		TcpipReplicationNicknameTextFieldKeyPressed(evt);
	    }
	});

	TcpipReplicationNicknameLabel.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	TcpipReplicationNicknameLabel.setText(I18NUtils.getString(I18N_N_Z.NICKNAME_COLON));
	TcpipReplicationNicknameLabel.setEnabled(false);

	// Horizontal layout of the TCP/IP replication box: the checkbox on top, then the nickname row,
	// then an address column and a port column. Address field 1 and port field 1 get fixed
	// preferred widths of 139 and 85 pixels, and the other rows sit in the same parallel groups.
	javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
	jPanel2.setLayout(jPanel2Layout);
	jPanel2Layout
		.setHorizontalGroup(jPanel2Layout
			.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(
				jPanel2Layout
					.createSequentialGroup()
					.addContainerGap()
					.addGroup(
						jPanel2Layout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(
								jPanel2Layout
									.createParallelGroup(
										javax.swing.GroupLayout.Alignment.LEADING,
										false)
									.addGroup(
										jPanel2Layout
											.createSequentialGroup()
											.addComponent(
												TcpipReplicationNicknameLabel)
											.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(
												TcpipReplicationNicknameTextField))
									.addGroup(
										jPanel2Layout
											.createSequentialGroup()
											.addGroup(
												jPanel2Layout
													.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING,
														false)
													.addGroup(
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repAddress5Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationAddress5TextField))
													.addGroup(
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repAddress4Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationAddress4TextField))
													.addGroup(
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repAddress3Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationAddress3TextField))
													.addGroup(
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repAddress2Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationAddress2TextField))
													.addGroup(
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repAddress1Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationAddress1TextField,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																139,
																javax.swing.GroupLayout.PREFERRED_SIZE)))
											.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addGroup(
												jPanel2Layout
													.createParallelGroup(
														javax.swing.GroupLayout.Alignment.TRAILING,
														false)
													.addGroup(
														javax.swing.GroupLayout.Alignment.LEADING,
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repPortTcpip5Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationTcpIpPort5TextField))
													.addGroup(
														javax.swing.GroupLayout.Alignment.LEADING,
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repPortTcpip4Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationTcpIpPort4TextField))
													.addGroup(
														javax.swing.GroupLayout.Alignment.LEADING,
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repPortTcpip3Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationTcpIpPort3TextField))
													.addGroup(
														javax.swing.GroupLayout.Alignment.LEADING,
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repPortTcpip2Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationTcpIpPort2TextField))
													.addGroup(
														javax.swing.GroupLayout.Alignment.LEADING,
														jPanel2Layout
															.createSequentialGroup()
															.addComponent(
																repPortTcpip1Label)
															.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																replicationTcpIpPort1TextField,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																85,
																javax.swing.GroupLayout.PREFERRED_SIZE)))))
							.addComponent(
								activateTcpipRepChk))
					.addContainerGap(
						javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)));
	// Vertical order in the replication box: checkbox, nickname, then address and port pairs 1 to
	// 5; the gap above pair 5 can grow when the box is taller than needed.
	jPanel2Layout
		.setVerticalGroup(jPanel2Layout
			.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(
				jPanel2Layout
					.createSequentialGroup()
					.addGap(11, 11, 11)
					.addComponent(activateTcpipRepChk)
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
						jPanel2Layout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(
								TcpipReplicationNicknameLabel)
							.addComponent(
								TcpipReplicationNicknameTextField,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGap(12, 12, 12)
					.addGroup(
						jPanel2Layout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(repAddress1Label)
							.addComponent(repPortTcpip1Label)
							.addComponent(
								replicationTcpIpPort1TextField,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(
								replicationAddress1TextField,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
						jPanel2Layout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(
								jPanel2Layout
									.createSequentialGroup()
									.addGroup(
										jPanel2Layout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												repAddress2Label)
											.addComponent(
												replicationAddress2TextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(
										jPanel2Layout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												repAddress3Label)
											.addComponent(
												replicationAddress3TextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
											.addComponent(
												repPortTcpip3Label)
											.addComponent(
												replicationTcpIpPort3TextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(
										jPanel2Layout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												repAddress4Label)
											.addComponent(
												replicationAddress4TextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
											.addComponent(
												repPortTcpip4Label)
											.addComponent(
												replicationTcpIpPort4TextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
									.addGroup(
										jPanel2Layout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												repAddress5Label)
											.addComponent(
												replicationAddress5TextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
											.addComponent(
												repPortTcpip5Label)
											.addComponent(
												replicationTcpIpPort5TextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)))
							.addGroup(
								jPanel2Layout
									.createParallelGroup(
										javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(repPortTcpip2Label)
									.addComponent(
										replicationTcpIpPort2TextField,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)))
					.addContainerGap()));

	jLabel8.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel8.setText(I18NUtils.getString(I18N_A_M.COMPANY_COLON));

	companyCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	// The company combo has an action listener attached, like the name field, the DTR and RTS
	// checkboxes and the nickname key listener below.
	companyCombo.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		companyComboActionPerformed(evt);
	    }
	});

	jLabel9.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel9.setText(I18NUtils.getString(I18N_N_Z.NAME_COLON));

	nameTf.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	nameTf.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		nameTfActionPerformed(evt);
	    }
	});

	jLabel10.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel10.setText(I18NUtils
		.getString(I18N_A_M.MAX_TIME_WITHOUT_RECEIVING_EVENTS_MIN_COLON));

	jtfTempoFalhaRecepcaoEventos.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	jcbDtr.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jcbDtr.setText("DTR");
	jcbDtr.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	jcbDtr.setMargin(new java.awt.Insets(0, 0, 0, 0));
	jcbDtr.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jcbDtrActionPerformed(evt);
	    }
	});

	jcbRts.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jcbRts.setText("RTS");
	jcbRts.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	jcbRts.setMargin(new java.awt.Insets(0, 0, 0, 0));
	jcbRts.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jcbRtsActionPerformed(evt);
	    }
	});

	jcbHandshake.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	jLabel11.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	jLabel11.setText("Handshake:");

	// Form layout: name, company, receiver type, baud rate and stop bits in the left column; port,
	// data bits and parity beside the 128-pixel combos; then keep-alive, the DTR/RTS/handshake
	// row, the event-reception interval, the replication box and the save and cancel buttons.
	javax.swing.GroupLayout receptorDialogPanelLayout = new javax.swing.GroupLayout(receptorDialogPanel);
	receptorDialogPanel.setLayout(receptorDialogPanelLayout);
	receptorDialogPanelLayout
		.setHorizontalGroup(receptorDialogPanelLayout
			.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(
				receptorDialogPanelLayout
					.createSequentialGroup()
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(
								receptorDialogPanelLayout
									.createSequentialGroup()
									.addGap(13, 13,
										13)
									.addComponent(
										jLabel7)
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(
										keepAliveIntervalTextField))
							.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								receptorDialogPanelLayout
									.createSequentialGroup()
									.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
									.addComponent(
										saveReceptorButton)
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(
										cancelReceptorButton))
							.addGroup(
								receptorDialogPanelLayout
									.createSequentialGroup()
									.addContainerGap()
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
											.addComponent(
												jLabel5)
											.addComponent(
												jLabel3)
											.addComponent(
												jLabel1)
											.addComponent(
												jLabel9)
											.addComponent(
												jLabel8))
									.addGap(18, 18,
										18)
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
											.addComponent(
												companyCombo,
												0,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
											.addComponent(
												nameTf)
											.addGroup(
												receptorDialogPanelLayout
													.createSequentialGroup()
													.addGroup(
														receptorDialogPanelLayout
															.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
															.addComponent(
																stopBitsCombo,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																128,
																javax.swing.GroupLayout.PREFERRED_SIZE)
															.addComponent(
																baudRateCombo,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																128,
																javax.swing.GroupLayout.PREFERRED_SIZE)
															.addComponent(
																receptorCombo,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																128,
																javax.swing.GroupLayout.PREFERRED_SIZE))
													.addGap(18, 18,
														18)
													.addGroup(
														receptorDialogPanelLayout
															.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
															.addComponent(
																jLabel6)
															.addComponent(
																jLabel4)
															.addComponent(
																jLabel2))
													.addPreferredGap(
														javax.swing.LayoutStyle.ComponentPlacement.RELATED)
													.addGroup(
														receptorDialogPanelLayout
															.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
															.addComponent(
																portCombo,
																0,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
															.addComponent(
																dataBitsCombo,
																0,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
															.addComponent(
																parityCombo,
																javax.swing.GroupLayout.Alignment.TRAILING,
																0,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)))))
					.addGroup(
						receptorDialogPanelLayout
							.createSequentialGroup()
							.addGap(10, 10, 10)
							.addComponent(
								jPanel2,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE))
					.addGroup(
						receptorDialogPanelLayout
							.createSequentialGroup()
							.addGap(10, 10, 10)
							.addComponent(jLabel10)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
							.addComponent(
								jtfTempoFalhaRecepcaoEventos))
					.addGroup(
						receptorDialogPanelLayout
							.createSequentialGroup()
							.addContainerGap()
							.addComponent(jcbDtr)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(jcbRts)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(jLabel11)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
							.addComponent(
								jcbHandshake,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								255,
								javax.swing.GroupLayout.PREFERRED_SIZE)))
					.addContainerGap()));
	receptorDialogPanelLayout
		.setVerticalGroup(receptorDialogPanelLayout
			.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(
				receptorDialogPanelLayout
					.createSequentialGroup()
					.addGap(14, 14, 14)
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(jLabel9)
							.addComponent(
								nameTf,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(jLabel8)
							.addComponent(
								companyCombo,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.TRAILING)
							.addGroup(
								receptorDialogPanelLayout
									.createSequentialGroup()
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												jLabel1)
											.addComponent(
												receptorCombo,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												jLabel3)
											.addComponent(
												baudRateCombo,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												jLabel5)
											.addComponent(
												stopBitsCombo,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)))
							.addGroup(
								receptorDialogPanelLayout
									.createSequentialGroup()
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												jLabel2)
											.addComponent(
												portCombo,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												jLabel4)
											.addComponent(
												dataBitsCombo,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(
										receptorDialogPanelLayout
											.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
											.addComponent(
												jLabel6)
											.addComponent(
												parityCombo,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))))
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(jLabel7)
							.addComponent(
								keepAliveIntervalTextField,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(jcbDtr)
							.addComponent(jcbRts)
							.addComponent(
								jcbHandshake,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel11))
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(jLabel10)
							.addComponent(
								jtfTempoFalhaRecepcaoEventos,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(jPanel2,
						javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(
						receptorDialogPanelLayout
							.createParallelGroup(
								javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(
								cancelReceptorButton)
							.addComponent(
								saveReceptorButton))
					.addContainerGap()));

	// Layout for the dialog's original content pane; the constructor later replaces that pane with
	// receptorDialogPanel itself.
	javax.swing.GroupLayout receptorFormDialogLayout = new javax.swing.GroupLayout(
		receptorFormDialog.getContentPane());
	receptorFormDialog.getContentPane().setLayout(receptorFormDialogLayout);
	receptorFormDialogLayout.setHorizontalGroup(receptorFormDialogLayout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING).addGroup(
		receptorFormDialogLayout.createSequentialGroup().addContainerGap()
			.addComponent(receptorDialogPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	receptorFormDialogLayout.setVerticalGroup(receptorFormDialogLayout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING).addGroup(
		receptorFormDialogLayout.createSequentialGroup().addContainerGap()
			.addComponent(receptorDialogPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

	receptorFormDialog.getAccessibleContext().setAccessibleParent(receptorFormDialog);
	serialReplicationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
		"Replica\u00e7\u00e3o em Porta Serial", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
		javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 11)));

	// Serial replication controls. The checkbox drives enableSerialPortReplicationFields,
	// populateReceptor reads all three, and the edit handler sets them from the receiver.
	activateSerialRepChk.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	activateSerialRepChk
		.setText(I18NUtils.getString(I18N_A_M.ACTIVATE_SERIAL_PORT_REPLICATION));
	activateSerialRepChk.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	activateSerialRepChk.setMargin(new java.awt.Insets(0, 0, 0, 0));
	activateSerialRepChk.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		activateSerialRepChkActionPerformed(evt);
	    }
	});

	replicationSerialPortCompo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	replicationSerialPortCompo.setEnabled(false);

	repSerialPortLabel.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	repSerialPortLabel.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));
	repSerialPortLabel.setEnabled(false);

	javax.swing.GroupLayout serialReplicationPanelLayout = new javax.swing.GroupLayout(serialReplicationPanel);
	serialReplicationPanel.setLayout(serialReplicationPanelLayout);
	serialReplicationPanelLayout.setHorizontalGroup(serialReplicationPanelLayout
		.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(
			serialReplicationPanelLayout
				.createSequentialGroup()
				.addContainerGap()
				.addGroup(
					serialReplicationPanelLayout
						.createParallelGroup(
							javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(activateSerialRepChk)
						.addGroup(
							serialReplicationPanelLayout
								.createSequentialGroup()
								.addComponent(repSerialPortLabel)
								.addPreferredGap(
									javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(
									replicationSerialPortCompo,
									javax.swing.GroupLayout.PREFERRED_SIZE,
									88,
									javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(
					javax.swing.GroupLayout.DEFAULT_SIZE,
					Short.MAX_VALUE)));
	serialReplicationPanelLayout.setVerticalGroup(serialReplicationPanelLayout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING).addGroup(
		serialReplicationPanelLayout.createSequentialGroup().addContainerGap().addComponent(activateSerialRepChk)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(serialReplicationPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(replicationSerialPortCompo, javax.swing.GroupLayout.PREFERRED_SIZE,
					javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(repSerialPortLabel))
			.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

	// serialReplicationPanel is laid out inside hiddenDialog, a dialog separate from
	// receptorFormDialog.
	javax.swing.GroupLayout hiddenDialogLayout = new javax.swing.GroupLayout(hiddenDialog.getContentPane());
	hiddenDialog.getContentPane().setLayout(hiddenDialogLayout);
	hiddenDialogLayout.setHorizontalGroup(hiddenDialogLayout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE)
		.addComponent(serialReplicationPanel, javax.swing.GroupLayout.DEFAULT_SIZE,
			0, Short.MAX_VALUE));
	hiddenDialogLayout.setVerticalGroup(hiddenDialogLayout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE)
		.addComponent(serialReplicationPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 0, javax.swing.GroupLayout.PREFERRED_SIZE));

	setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

	receptorTable.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	// The model is given the receptors list and the nine titles; it must be set before
	// formatReceptorTable addresses its columns.
	receptorTable.setModel(new ReceptorTableModel(this.receptors, receptorTableHeader));
	// Button states are refreshed on mouse release, the only way rows get selected since the table
	// cannot take focus.
	receptorTable.addMouseListener(new java.awt.event.MouseAdapter() {

	    @Override
	    public void mouseReleased(java.awt.event.MouseEvent evt) {
		receptorTableMouseReleased(evt);
	    }
	});
	receptorTableScrollPane.setViewportView(receptorTable);

	deleteReceptorButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	deleteReceptorButton.setText(I18NUtils.getString(I18N_A_M.DELETE));
	// Delete, edit, activate and deactivate start disabled and are enabled once a row is clicked;
	// insert is enabled from the start.
	deleteReceptorButton.setEnabled(false);
	deleteReceptorButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		deleteReceptorButtonActionPerformed(evt);
	    }
	});

	updateReceptorButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	updateReceptorButton.setText(I18NUtils.getString(I18N_A_M.EDIT));
	updateReceptorButton.setEnabled(false);
	updateReceptorButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		updateReceptorButtonActionPerformed(evt);
	    }
	});

	insertReceptorButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	insertReceptorButton.setText(I18NUtils.getString(I18N_A_M.INSERT));
	insertReceptorButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		insertReceptorButtonActionPerformed(evt);
	    }
	});

	desactivateButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	desactivateButton.setText(I18NUtils.getString(I18N_A_M.DEACTIVATE));
	desactivateButton.setEnabled(false);
	desactivateButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		desactivateButtonActionPerformed(evt);
	    }
	});

	activateButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	activateButton.setText(I18NUtils.getString(I18N_A_M.ACTIVATE));
	activateButton.setEnabled(false);
	activateButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		activateButtonActionPerformed(evt);
	    }
	});

	jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
		I18NUtils.getString(I18N_N_Z.RECEIVED_EVENTS),
		javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
		javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 11)));

	// Read-only event log with an initial size of 35 columns by 5 rows; the copy button takes its
	// whole text.
	receptedDataMessagesTextArea.setEditable(false);
	receptedDataMessagesTextArea.setColumns(35);
	receptedDataMessagesTextArea.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	receptedDataMessagesTextArea.setRows(5);
	jScrollPane1.setViewportView(receptedDataMessagesTextArea);

	receptedDataCopyButton.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
	receptedDataCopyButton.setText(I18NUtils.getString(I18N_A_M.COPY));
	receptedDataCopyButton.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		receptedDataCopyButtonActionPerformed(evt);
	    }
	});

	javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
	jPanel1.setLayout(jPanel1Layout);
	jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING).addGroup(
		javax.swing.GroupLayout.Alignment.TRAILING,
		jPanel1Layout
			.createSequentialGroup()
			.addContainerGap()
			.addGroup(
				jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(
						jScrollPane1,
						javax.swing.GroupLayout.Alignment.LEADING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						638, Short.MAX_VALUE)
					.addComponent(
						receptedDataCopyButton))
			.addContainerGap()));
	jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING).addGroup(
		javax.swing.GroupLayout.Alignment.TRAILING,
		jPanel1Layout
			.createSequentialGroup()
			.addComponent(jScrollPane1,
				javax.swing.GroupLayout.DEFAULT_SIZE, 237,
				Short.MAX_VALUE)
			.addPreferredGap(
				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(receptedDataCopyButton)
			.addContainerGap()));

	// Panel layout: the receiver table at a fixed height of 135 pixels, the action button row, and
	// the received-events box taking all remaining height.
	javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
		javax.swing.GroupLayout.Alignment.TRAILING,
		layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(jPanel1,
						javax.swing.GroupLayout.Alignment.LEADING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)
					.addComponent(receptorTableScrollPane,
						javax.swing.GroupLayout.Alignment.LEADING,
						javax.swing.GroupLayout.DEFAULT_SIZE, 672,
						Short.MAX_VALUE)
					.addGroup(
						layout.createSequentialGroup()
							.addComponent(activateButton)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(desactivateButton)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(insertReceptorButton)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(updateReceptorButton)
							.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(deleteReceptorButton)))
			.addContainerGap()));
	layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
		layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(receptorTableScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 135,
				javax.swing.GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(deleteReceptorButton)
					.addComponent(updateReceptorButton).addComponent(insertReceptorButton)
					.addComponent(desactivateButton).addComponent(activateButton))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Stops the selected receiver through the delegate, then starts an asynchronous refresh, which
     * recomputes activate and deactivate once the list has been reloaded.
     */
    private void desactivateButtonActionPerformed(java.awt.event.ActionEvent evt) {
	if (receptorTable.getSelectedRow() > -1) {
	    receptorDelegate.finalizeReceptor(receptors.get(receptorTable.getSelectedRow()));
	    this.updateReceptorTable();
	}
    }

    /**
     * Starts the selected receiver with the callback object, then refreshes asynchronously like
     * the deactivate handler.
     */
    private void activateButtonActionPerformed(java.awt.event.ActionEvent evt) {
	if (receptorTable.getSelectedRow() > -1) {
	    receptorDelegate.initializeReceptor(receptors.get(receptorTable.getSelectedRow()), to);
	    this.updateReceptorTable();
	}
    }

    private void activateTcpipRepChkActionPerformed(java.awt.event.ActionEvent evt) {
	enableTcpIpReplicationFields(activateTcpipRepChk.isSelected());
    }

    /**
     * Switches the nickname and the five address/port pairs, with their labels, to one state (22
     * widgets). The activation checkbox itself is left alone, so the user can always tick it.
     */
    private void enableTcpIpReplicationFields(boolean enabled) {
	TcpipReplicationNicknameLabel.setEnabled(enabled);
	TcpipReplicationNicknameTextField.setEnabled(enabled);
	repAddress1Label.setEnabled(enabled);
	repAddress2Label.setEnabled(enabled);
	repAddress3Label.setEnabled(enabled);
	repAddress4Label.setEnabled(enabled);
	repAddress5Label.setEnabled(enabled);
	repPortTcpip1Label.setEnabled(enabled);
	repPortTcpip2Label.setEnabled(enabled);
	repPortTcpip3Label.setEnabled(enabled);
	repPortTcpip4Label.setEnabled(enabled);
	repPortTcpip5Label.setEnabled(enabled);
	replicationAddress1TextField.setEnabled(enabled);
	replicationAddress2TextField.setEnabled(enabled);
	replicationAddress3TextField.setEnabled(enabled);
	replicationAddress4TextField.setEnabled(enabled);
	replicationAddress5TextField.setEnabled(enabled);
	replicationTcpIpPort1TextField.setEnabled(enabled);
	replicationTcpIpPort2TextField.setEnabled(enabled);
	replicationTcpIpPort3TextField.setEnabled(enabled);
	replicationTcpIpPort4TextField.setEnabled(enabled);
	replicationTcpIpPort5TextField.setEnabled(enabled);
    }

    /**
     * Driven by user clicks on the serial replication checkbox.
     */
    private void activateSerialRepChkActionPerformed(java.awt.event.ActionEvent evt) {
	enableSerialPortReplicationFields(activateSerialRepChk.isSelected());
    }

    private void enableSerialPortReplicationFields(boolean enabled) {
	repSerialPortLabel.setEnabled(enabled);
	replicationSerialPortCompo.setEnabled(enabled);
    }

    /**
     * Click handler for the table: activate and deactivate follow the row's active flag, while
     * delete and edit become enabled for any selected row.
     */
    private void receptorTableMouseReleased(java.awt.event.MouseEvent evt) {
	if (receptorTable.getSelectedRow() > -1) {
	    final Receptor receptorTmp = receptors.get(receptorTable.getSelectedRow());
	    activateButton.setEnabled(!receptorTmp.isActive());
	    desactivateButton.setEnabled(receptorTmp.isActive());
	    deleteReceptorButton.setEnabled(true);
	    updateReceptorButton.setEnabled(true);
	}
    }

    /**
     * Deletes the selected receiver after confirmation. Yes is options[0], so showOptionDialog
     * returns 0 for it; No is the default button, and closing the dialog returns -1, which deletes
     * nothing. After a delete the refresh cannot find the removed id, so the selection is cleared
     * and activate and deactivate end up disabled.
     */
    private void deleteReceptorButtonActionPerformed(java.awt.event.ActionEvent evt) {
	if (receptorTable.getSelectedRow() > -1) {
	    try {
		final String[] options = { I18NUtils.getString(I18N_N_Z.YES),
			I18NUtils.getString(I18N_N_Z.NO) };
		if (JOptionPane
			.showOptionDialog(
				this,
				I18NUtils
					.getString(I18N_A_M.DO_YOU_REALLY_WANT_TO_DELETE_THIS_RECEIVER),
				I18NUtils.getString(I18N_N_Z.RECEIVER_DELETION), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]) == 0) {
		    receptorDelegate.deleteReceptor(receptors.get(receptorTable.getSelectedRow()));
		    this.updateReceptorTable();
		    deleteReceptorButton.setEnabled(false);
		    updateReceptorButton.setEnabled(false);
		}
	    } catch (Exception e) {
		// Any exception from the confirmation or the delegate shows a single generic deletion
		// error; buttons and selection stay as they were.
		JOptionPane.showMessageDialog(this,
			I18NUtils.getString(I18N_N_Z.UNABLE_TO_DELETE_RECEIVER),
			I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER), JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    /**
     * Loads the selected receiver into the form and opens it in edit mode. The company combo is
     * rebuilt before its item is selected, and the replication fields are enabled explicitly
     * because setSelected on a checkbox fires no ActionEvent. For these non-editable combos,
     * setSelectedItem with a value not in the list leaves the previous selection.
     */
    private void updateReceptorButtonActionPerformed(java.awt.event.ActionEvent evt) {
	if (receptorTable.getSelectedRow() > -1) {
	    this.populateCompanyCombo();
	    selectedReceptor = receptors.get(receptorTable.getSelectedRow());
	    enableSerialPortReplicationFields(selectedReceptor.isActivateSerialPortReplication());
	    enableTcpIpReplicationFields(selectedReceptor.isActivateTCPIPReplication());
	    receptorCombo.setSelectedItem(selectedReceptor.getType());
	    baudRateCombo.setSelectedItem(selectedReceptor.getBaudRate());
	    dataBitsCombo.setSelectedItem(selectedReceptor.getDataBits());
	    parityCombo.setSelectedItem(selectedReceptor.getParity());
	    stopBitsCombo.setSelectedItem(selectedReceptor.getStopBits());
	    portCombo.setSelectedItem(selectedReceptor.getPort());
	    // Null intervals are shown as empty text, which the validator then rejects, so a save
	    // requires a value.
	    keepAliveIntervalTextField
		    .setText(selectedReceptor.getKeepAliveCheckInterval() != null ? selectedReceptor
			    .getKeepAliveCheckInterval().toString() : "");
	    jtfTempoFalhaRecepcaoEventos.setText(selectedReceptor.getEventReceptionCheckInterval() != null ? selectedReceptor
		    .getEventReceptionCheckInterval().toString() : "");
	    activateSerialRepChk.setSelected(selectedReceptor.isActivateSerialPortReplication());
	    activateTcpipRepChk.setSelected(selectedReceptor.isActivateTCPIPReplication());
	    replicationSerialPortCompo.setSelectedItem(selectedReceptor.getReplicationSerialPort());
	    TcpipReplicationNicknameTextField
		    .setText(selectedReceptor.getTcpipReplicationNickname() != null ? selectedReceptor
			    .getTcpipReplicationNickname() : "");
	    replicationAddress1TextField.setText(selectedReceptor.getTcpipAddress1() != null ? selectedReceptor
		    .getTcpipAddress1() : "");
	    replicationAddress2TextField.setText(selectedReceptor.getTcpipAddress2() != null ? selectedReceptor
		    .getTcpipAddress2() : "");
	    replicationAddress3TextField.setText(selectedReceptor.getTcpipAddress3() != null ? selectedReceptor
		    .getTcpipAddress3() : "");
	    replicationAddress4TextField.setText(selectedReceptor.getTcpipAddress4() != null ? selectedReceptor
		    .getTcpipAddress4() : "");
	    replicationAddress5TextField.setText(selectedReceptor.getTcpipAddress5() != null ? selectedReceptor
		    .getTcpipAddress5() : "");
	    // Ports are held as strings, and a null port is shown as an empty field.
	    replicationTcpIpPort1TextField.setText(selectedReceptor.getTcpipPort1() != null ? selectedReceptor
		    .getTcpipPort1() : "");
	    replicationTcpIpPort2TextField.setText(selectedReceptor.getTcpipPort2() != null ? selectedReceptor
		    .getTcpipPort2() : "");
	    replicationTcpIpPort3TextField.setText(selectedReceptor.getTcpipPort3() != null ? selectedReceptor
		    .getTcpipPort3() : "");
	    replicationTcpIpPort4TextField.setText(selectedReceptor.getTcpipPort4() != null ? selectedReceptor
		    .getTcpipPort4() : "");
	    replicationTcpIpPort5TextField.setText(selectedReceptor.getTcpipPort5() != null ? selectedReceptor
		    .getTcpipPort5() : "");
	    companyCombo.setSelectedItem(selectedReceptor.getCompany());
	    nameTf.setText(selectedReceptor.getName());
	    jcbDtr.setSelected(selectedReceptor.isDtr());
	    jcbRts.setSelected(selectedReceptor.isRts());
	    // A null handshake is shown as index 0; populateReceptor maps index 0 back to null, so the
	    // two stay in step.
	    if (selectedReceptor.getHandshake() == null) {
		jcbHandshake.setSelectedIndex(0);
	    } else {
		jcbHandshake.setSelectedItem(selectedReceptor.getHandshake());
	    }
	    // Blocks here until save or cancel hides the modal dialog.
	    receptorFormDialog.setVisible(true);
	}
    }

    /**
     * Copies every form value onto the given receiver and expects validateReceptor to have passed:
     * the interval texts are parsed with Integer.valueOf, and a digit string too large for an int
     * throws NumberFormatException, which the save handler reports as an insert or edit failure.
     */
    private void populateReceptor(Receptor receptor) {
	receptor.setType((Enumeration.ReceptorType) receptorCombo.getSelectedItem());
	receptor.setBaudRate((Integer) baudRateCombo.getSelectedItem());
	receptor.setDataBits((Enumeration.DataBits) dataBitsCombo.getSelectedItem());
	receptor.setStopBits((Enumeration.StopBits) stopBitsCombo.getSelectedItem());
	receptor.setParity((Enumeration.Parity) parityCombo.getSelectedItem());
	receptor.setPort((String) portCombo.getSelectedItem());
	// The keep-alive text is parsed untrimmed, matching the validator, while the event-reception
	// interval is trimmed in both places.
	receptor.setKeepAliveCheckInterval(Integer.valueOf(keepAliveIntervalTextField.getText()));
	receptor.setEventReceptionCheckInterval(Integer.valueOf(jtfTempoFalhaRecepcaoEventos.getText().trim()));
	receptor.setActivateSerialPortReplication(activateSerialRepChk.isSelected());
	receptor.setReplicationSerialPort((String) replicationSerialPortCompo.getSelectedItem());
	receptor.setActivateTCPIPReplication(activateTcpipRepChk.isSelected());
	receptor.setTcpipReplicationNickname(TcpipReplicationNicknameTextField.getText());
	receptor.setTcpipAddress1(replicationAddress1TextField.getText());
	receptor.setTcpipAddress2(replicationAddress2TextField.getText());
	receptor.setTcpipAddress3(replicationAddress3TextField.getText());
	receptor.setTcpipAddress4(replicationAddress4TextField.getText());
	receptor.setTcpipAddress5(replicationAddress5TextField.getText());
	receptor.setTcpipPort1(replicationTcpIpPort1TextField.getText());
	receptor.setTcpipPort2(replicationTcpIpPort2TextField.getText());
	receptor.setTcpipPort3(replicationTcpIpPort3TextField.getText());
	receptor.setTcpipPort4(replicationTcpIpPort4TextField.getText());
	receptor.setTcpipPort5(replicationTcpIpPort5TextField.getText());
	// The placeholder "all" Company at index 0 is stored as is when it is selected.
	receptor.setCompany((Company) companyCombo.getSelectedItem());
	// Trimming removes the mask's padding, so a 5-letter name is stored as 5 characters, not 20.
	receptor.setName(nameTf.getText().trim());
	receptor.setDtr(jcbDtr.isSelected());
	receptor.setRts(jcbRts.isSelected());
	// Index 0 of the handshake combo is stored as no handshake (null); any other index stores the
	// selected enum constant.
	if (jcbHandshake.getSelectedIndex() == 0) {
	    receptor.setHandshake(null);
	} else {
	    receptor.setHandshake((Enumeration.Handshake) jcbHandshake.getSelectedItem());
	}
    }

    /**
     * Checks the form fields in a fixed order (name, port selection, keep-alive, event-reception
     * interval) and reports only the first failure in a dialog. The regex [0-9]+ needs at least
     * one digit, so an empty field fails; "15 " passes for the event interval, which is trimmed,
     * but fails for keep-alive, which is not.
     */
    private boolean validateReceptor() {
	if (!nameTf.getText().trim().equals("")) {
	    if (portCombo.getSelectedIndex() > -1) {
		if (!keepAliveIntervalTextField.getText().matches("[0-9]+")) {
		    JOptionPane.showMessageDialog(receptorFormDialog,
			    I18NUtils.getString(I18N_N_Z.THE_FIELD_KEEP_ALIVE_MUST_HAVE_AN_INTEGER),
			    I18NUtils.getString(I18N_A_M.INVALID_KEEP_ALIVE), JOptionPane.ERROR_MESSAGE);
		    return false;
		} else if (!jtfTempoFalhaRecepcaoEventos.getText().trim().matches("[0-9]+")) {
		    JOptionPane.showMessageDialog(receptorFormDialog, I18NUtils.getString(
			    I18N_N_Z.THE_FIELD_MAX_TIME_WITHOUT_RECEIVING_VALID_EVENTS_MUST_BE_AN_INTEGER),
			    I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.ERROR_MESSAGE);
		    return false;
		}
		return true;
	    } else {
		JOptionPane.showMessageDialog(
			receptorFormDialog,
			I18NUtils.getString(I18N_N_Z.SELECT_AN_AVAILABLE_PORT),
			I18NUtils.getString(I18N_N_Z.SELECT_AN_AVAILABLE_PORT), JOptionPane.ERROR_MESSAGE);
	    }
	} else {
	    JOptionPane.showMessageDialog(receptorFormDialog,
		    I18NUtils.getString(I18N_N_Z.THE_FIELD_NAME_IS_REQUIRED),
		    I18NUtils.getString(I18N_A_M.INVALID_NAME), JOptionPane.ERROR_MESSAGE);
	}
	// Reached after the port or name dialog has been shown; both of those paths return false.
	return false;
    }

    /**
     * Validates TCP/IP replication in four stages and stops at the first failure with one dialog:
     * nickname when ticked, address characters, port digits, address/port pairing, and at least
     * one address when ticked. The character and pairing checks run whether or not replication is
     * ticked.
     */
    private boolean validadeTCPIPReplication() {
	String count = null;
	// The nickname is required only when replication is ticked.
	if (activateTcpipRepChk.isSelected() && (TcpipReplicationNicknameTextField.getText().length() == 0)) {
	    JOptionPane.showMessageDialog(receptorFormDialog,
		    I18NUtils.getString(I18N_N_Z.THE_FIELD_NICKNAME_IS_REQUIRED),
		    I18NUtils.getString(I18N_A_M.INVALID_FIELD), JOptionPane.ERROR_MESSAGE);
	    return false;
	}

	if (!replicationAddress1TextField.getText().matches("[a-zA-Z0-9.\\-_]*")) {
	    count = "1";
	} else if (!replicationAddress2TextField.getText().matches("[a-zA-Z0-9.\\-_]*")) {
	    count = "2";
	} else if (!replicationAddress3TextField.getText().matches("[a-zA-Z0-9.\\-_]*")) {
	    count = "3";
	} else if (!replicationAddress4TextField.getText().matches("[a-zA-Z0-9.\\-_]*")) {
	    count = "4";
	} else if (!replicationAddress5TextField.getText().matches("[a-zA-Z0-9.\\-_]*")) {
	    count = "5";
	}
	if (count != null) {
	    JOptionPane.showMessageDialog(receptorFormDialog, I18NUtils.getString(
		    I18N_N_Z.THE_FIELD_DESTINATION_NUMBER_MUST_HAVE_AN_VALID_TCPIP_ADRESS, new Object[] { count }),
		    I18NUtils.getString(I18N_A_M.INVALID_FIELD), JOptionPane.ERROR_MESSAGE);
	    return false;
	}

	// Ports must be digits or empty; there is no range check here, so "99999" passes, within the
	// 5-character filter.
	if (!replicationTcpIpPort1TextField.getText().matches("[0-9]*")) {
	    count = "1";
	} else if (!replicationTcpIpPort2TextField.getText().matches("[0-9]*")) {
	    count = "2";
	} else if (!replicationTcpIpPort3TextField.getText().matches("[0-9]*")) {
	    count = "3";
	} else if (!replicationTcpIpPort4TextField.getText().matches("[0-9]*")) {
	    count = "4";
	} else if (!replicationTcpIpPort5TextField.getText().matches("[0-9]*")) {
	    count = "5";
	}
	if (count != null) {
	    JOptionPane.showMessageDialog(
		    receptorFormDialog,
		    I18NUtils.getString(I18N_N_Z.THE_PORT_INFORMED_FOR_DESTINATION_NUMBER_IS_INVALID,
			    new Object[] { count }), I18NUtils.getString(I18N_A_M.INVALID_FIELD),
		    JOptionPane.ERROR_MESSAGE);
	    return false;
	}

	JTextField f = null;

	if ((replicationAddress1TextField.getText().length() > 0 ? 1 : 0) != (replicationTcpIpPort1TextField
		.getText().length() > 0 ? 1 : 0)) {

	    count = "1";
	    f = replicationAddress1TextField;
	} else if ((replicationAddress2TextField.getText().length() > 0 ? 1 : 0) != (replicationTcpIpPort2TextField
		.getText().length() > 0 ? 1 : 0)) {

	    count = "2";
	    f = replicationAddress2TextField;
	} else if ((replicationAddress3TextField.getText().length() > 0 ? 1 : 0) != (replicationTcpIpPort3TextField
		.getText().length() > 0 ? 1 : 0)) {

	    count = "3";
	    f = replicationAddress3TextField;
	} else if ((replicationAddress4TextField.getText().length() > 0 ? 1 : 0) != (replicationTcpIpPort4TextField
		.getText().length() > 0 ? 1 : 0)) {

	    count = "4";
	    f = replicationAddress4TextField;
	} else if ((replicationAddress5TextField.getText().length() > 0 ? 1 : 0) != (replicationTcpIpPort5TextField
		.getText().length() > 0 ? 1 : 0)) {

	    count = "5";
	    f = replicationAddress5TextField;
	}
	if (count != null) {
	    String message = I18NUtils.getString(
		    I18N_A_M.A_PORT_MUST_BE_INFORMED_FOR_THE_FIELD_DESTINATION_NUMBER,
		    new Object[] { count });
	    // Reached when the port was typed but the address is blank, so the message says the
	    // destination field itself is empty.
	    if ((f != null) && (f.getText().length() == 0)) {
		message = I18NUtils.getString(
			I18N_A_M.A_PORT_MUST_BE_INFORMED_FOR_THE_FIELD_DESTINATION_NUMBER_BUT_THE_FIELD_IS_BLANK,
			new Object[] { count });
	    }
	    JOptionPane.showMessageDialog(receptorFormDialog, message,
		    I18NUtils.getString(I18N_A_M.INVALID_FIELD), JOptionPane.ERROR_MESSAGE);
	    return false;
	}

	// With replication ticked, at least one address must be filled in; after the pairing check
	// that means at least one complete address and port pair.
	if (activateTcpipRepChk.isSelected() && (replicationAddress1TextField.getText().length() == 0)
		&& (replicationAddress2TextField.getText().length() == 0)
		&& (replicationAddress3TextField.getText().length() == 0)
		&& (replicationAddress4TextField.getText().length() == 0)
		&& (replicationAddress5TextField.getText().length() == 0)) {
	    JOptionPane.showMessageDialog(receptorFormDialog,
		    I18NUtils.getString(I18N_N_Z.NO_DESTINATION_ADDRESS_WAS_INFORMED),
		    I18NUtils.getString(I18N_A_M.INVALID_FIELD), JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	return true;
    }

    /**
     * Resets the form for an insert. Baud index 3 gives 1200, the event-reception interval
     * defaults to "45", keep-alive stays blank so the user must type one, and handshake index 0
     * means none. Port index 0 exists because the insert handler opens the form only with a
     * non-empty port list, which also fills the replication port combo.
     */
    private void cleanReceptorForm() {
	populateCompanyCombo();
	enableTcpIpReplicationFields(false);
	enableSerialPortReplicationFields(false);
	receptorCombo.setSelectedIndex(0);
	baudRateCombo.setSelectedIndex(3);
	dataBitsCombo.setSelectedIndex(3);
	stopBitsCombo.setSelectedIndex(0);
	parityCombo.setSelectedIndex(0);
	portCombo.setSelectedIndex(0);
	keepAliveIntervalTextField.setText("");
	jtfTempoFalhaRecepcaoEventos.setText("45");
	activateSerialRepChk.setSelected(false);
	activateTcpipRepChk.setSelected(false);
	activateTcpipRepChk.setEnabled(true);
	replicationSerialPortCompo.setSelectedIndex(0);
	replicationAddress1TextField.setText("");
	replicationAddress2TextField.setText("");
	replicationAddress3TextField.setText("");
	replicationAddress4TextField.setText("");
	replicationAddress5TextField.setText("");
	replicationTcpIpPort1TextField.setText("");
	replicationTcpIpPort2TextField.setText("");
	replicationTcpIpPort3TextField.setText("");
	replicationTcpIpPort4TextField.setText("");
	replicationTcpIpPort5TextField.setText("");
	TcpipReplicationNicknameTextField.setText("");
	// The company combo can be empty if populateCompanyCombo failed on its first call, and
	// selecting index 0 then would throw.
	if (companyCombo.getItemCount() > 0) {
	    companyCombo.setSelectedIndex(0);
	}
	nameTf.setText("");
	jcbDtr.setSelected(false);
	jcbRts.setSelected(false);
	jcbHandshake.setSelectedIndex(0);
    }

    /**
     * Returns null when the mask cannot be parsed, after logging the error instead of throwing.
     */
    public MaskFormatter createMaskFormatter(String mask) {
	MaskFormatter formatter = null;
	try {
	    formatter = new MaskFormatter(mask);
	} catch (final Exception e) {
	    logger.error("SigmaProcessador.createMaskFormatter: " + e.getMessage());
	}
	return formatter;
    }

    /**
     * Opens an empty form in insert mode only when the port combo has entries and the delegate
     * reports an unused serial port; otherwise an information dialog explains that no serial port
     * is available.
     */
    private void insertReceptorButtonActionPerformed(java.awt.event.ActionEvent evt) {
	if ((portCombo.getModel().getSize() > 0) && receptorDelegate.existsUnusedSerialPort()) {
	    selectedReceptor = null;
	    cleanReceptorForm();
	    receptorFormDialog.setVisible(true);
	} else {
	    JOptionPane
		    .showMessageDialog(
			    this,
			    I18NUtils
				    .getString(I18N_N_Z.THERE_ARE_NO_AVAILABLE_SERIAL_PORTS_IN_THIS_COMPUTER),
			    I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.INFORMATION_MESSAGE);
	}
    }

    /**
     * Puts the whole received-events text on the system clipboard.
     */
    private void receptedDataCopyButtonActionPerformed(java.awt.event.ActionEvent evt) {
	new TextTransfer().setClipboardContents(receptedDataMessagesTextArea.getText());
    }

    private void nameTfActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void companyComboActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void TcpipReplicationNicknameTextFieldKeyPressed(java.awt.event.KeyEvent evt) {
    }

    /**
     * Save flow: both validators must pass. The receiver is the edited one or a new one from
     * ReceptorFactory for the chosen type; it is filled from the form, then updated or inserted
     * with the callback object. On success the dialog closes, edit mode is cleared and the table
     * is refreshed.
     */
    private void saveReceptorButtonActionPerformed(java.awt.event.ActionEvent evt) {
	try {
	    if (validateReceptor() && validadeTCPIPReplication()) {
		Receptor receptor;
		if (selectedReceptor != null) {
		    receptor = selectedReceptor;
		} else {
		    // The new receiver's concrete class comes from the type chosen in the combo; in edit
		    // mode the existing object is kept and only its type field is set by populateReceptor.
		    receptor = ReceptorFactory.createReceptor((Enumeration.ReceptorType) receptorCombo.getSelectedItem());
		}
		populateReceptor(receptor);
		if (selectedReceptor != null) {
		    receptorDelegate.updateReceptor(receptor, to);
		} else {
		    receptorDelegate.insertReceptor(receptor, to);
		}
		// Hiding the modal dialog lets the insert or edit handler that opened it return.
		receptorFormDialog.setVisible(false);
		selectedReceptor = null;
		this.updateReceptorTable();
	    }
	} catch (Exception e) {
	    // Any failure, including NumberFormatException from populateReceptor, is logged as REPAN06
	    // and the dialog stays open so the user can correct the form.
	    logger.error("REPAN06: " + e.getMessage());
	    // Messages are checked in order for the port key code, the name key code, the nickname
	    // text and the localized no-connection text. The last check matches the current language's
	    // wording, so it depends on that text appearing in the message.
	    if ((e.getMessage() != null) && e.getMessage().indexOf("AKRECEPTORASERIAL01") > -1) {
		JOptionPane.showMessageDialog(receptorFormDialog,
			I18NUtils.getString(I18N_N_Z.THERE_IS_ALREADY_A_RECEIVER_REGISTERED_FOR_THIS_PORT),
			I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER), JOptionPane.ERROR_MESSAGE);
	    } else if ((e.getMessage() != null) && e.getMessage().indexOf("AKRECEPTORASERIAL02") > -1) {
		JOptionPane.showMessageDialog(receptorFormDialog,
			I18NUtils.getString(I18N_N_Z.THERE_IS_ALREADY_A_RECEIVER_REGISTERED_WITH_THIS_NAME),
			I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER), JOptionPane.ERROR_MESSAGE);
	    } else if ((e.getMessage() != null) && e.getMessage().indexOf("nickname already exists") > -1) {
		JOptionPane.showMessageDialog(receptorFormDialog,
			I18NUtils.getString(I18N_N_Z.THE_NICKNAME_IS_BEING_USED_BY_ANOTHER_RECEIVER),
			I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER), JOptionPane.ERROR_MESSAGE);
	    } else if ((e.getMessage() != null)
		    && e.getMessage().indexOf(I18NUtils.getString(I18N_N_Z.NO_CONNECTION_TO_SIGMA_DATABASE)) > -1) {
		JOptionPane.showMessageDialog(receptorFormDialog,
			I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_DATABASE_TO_PROCESS_EVENTS_LOCALLY_ITS_NECESSARY_A_VALID_CONNECTION),
			I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER), JOptionPane.ERROR_MESSAGE);
	    } else if (selectedReceptor != null) {
		JOptionPane.showMessageDialog(receptorFormDialog,
			I18NUtils.getString(I18N_N_Z.UNABLE_TO_EDIT_RECEIVER),
			I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER), JOptionPane.ERROR_MESSAGE);
	    } else {
		JOptionPane.showMessageDialog(receptorFormDialog,
			I18NUtils.getString(I18N_N_Z.UNABLE_TO_INSERT_REGISTER),
			I18NUtils.getString(I18N_N_Z.RECEIVER_REGISTER), JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    /**
     * Closes the form without saving; selectedReceptor keeps its value until the next insert or
     * edit sets it.
     */
    private void cancelReceptorButtonActionPerformed(java.awt.event.ActionEvent evt) {
	receptorFormDialog.setVisible(false);
    }

    private void jcbDtrActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jcbRtsActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private javax.swing.JButton activateButton;
    private javax.swing.JCheckBox activateSerialRepChk;
    private javax.swing.JCheckBox activateTcpipRepChk;
    private javax.swing.JComboBox baudRateCombo;
    private javax.swing.JButton cancelReceptorButton;
    private javax.swing.JComboBox companyCombo;
    private javax.swing.JComboBox dataBitsCombo;
    private javax.swing.JButton deleteReceptorButton;

    private javax.swing.JButton desactivateButton;
    private javax.swing.JDialog hiddenDialog;
    private javax.swing.JButton insertReceptorButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JCheckBox jcbDtr;
    private javax.swing.JComboBox jcbHandshake;
    private javax.swing.JCheckBox jcbRts;
    private javax.swing.JTextField jtfTempoFalhaRecepcaoEventos;
    private javax.swing.JTextField keepAliveIntervalTextField;
    private javax.swing.JFormattedTextField nameTf;
    private javax.swing.JComboBox parityCombo;
    private javax.swing.JComboBox portCombo;
    private javax.swing.ButtonGroup processmentRadioGroup;
    private javax.swing.JButton receptedDataCopyButton;
    private javax.swing.JTextArea receptedDataMessagesTextArea;
    private javax.swing.JComboBox receptorCombo;
    private javax.swing.JPanel receptorDialogPanel;
    private javax.swing.JDialog receptorFormDialog;
    private javax.swing.JTable receptorTable;
    private javax.swing.JScrollPane receptorTableScrollPane;
    private javax.swing.JLabel repAddress1Label;
    private javax.swing.JLabel repAddress2Label;
    private javax.swing.JLabel repAddress3Label;
    private javax.swing.JLabel repAddress4Label;
    private javax.swing.JLabel repAddress5Label;
    private javax.swing.JLabel TcpipReplicationNicknameLabel;
    private javax.swing.JLabel repPortTcpip1Label;
    private javax.swing.JLabel repPortTcpip2Label;
    private javax.swing.JLabel repPortTcpip3Label;
    private javax.swing.JLabel repPortTcpip4Label;
    private javax.swing.JLabel repPortTcpip5Label;
    private javax.swing.JLabel repSerialPortLabel;
    private javax.swing.JTextField replicationAddress1TextField;
    private javax.swing.JTextField replicationAddress2TextField;
    private javax.swing.JTextField replicationAddress3TextField;
    private javax.swing.JTextField replicationAddress4TextField;
    private javax.swing.JTextField replicationAddress5TextField;
    private javax.swing.JComboBox replicationSerialPortCompo;
    private javax.swing.JTextField replicationTcpIpPort1TextField;
    private javax.swing.JTextField replicationTcpIpPort2TextField;
    private javax.swing.JTextField replicationTcpIpPort3TextField;
    private javax.swing.JTextField replicationTcpIpPort4TextField;
    private javax.swing.JTextField replicationTcpIpPort5TextField;
    private javax.swing.JButton saveReceptorButton;
    private javax.swing.JPanel serialReplicationPanel;
    private javax.swing.JTextField TcpipReplicationNicknameTextField;

    private javax.swing.JComboBox stopBitsCombo;
    private javax.swing.JButton updateReceptorButton;

    /**
     * Polling thread that runs for the process lifetime: about once per second it reloads the
     * table when the panel is visible and updates the event counters, and about every tenth pass
     * it queries the buffered event count.
     */
    class updateReceptorTableThread extends Thread {

	/**
	 * Number of completed passes since the last buffer query; reset to 0 at 10.
	 */
	int count = 0;

	@Override
	public void run() {

	    try {
		// The buffer count is queried once before the loop, so the label is filled without waiting
		// ten passes.
		this.updateNumberOfEventsInBuffer();
		while (true) {
		    try {
			// When the table is not on screen the database reload is skipped, but the counters
			// below are still updated.
			if (receptorTable.isShowing()) {
			    updateReceptorTable();
			}
			to.updateEventCountersLabels();
			// Pause of one second between passes; each pass also takes the time of its own work.
			sleep(1000L);
			count++;
			// Passes 1 to 9 only sleep; the 10th queries the buffer and resets, so the query runs
			// about every ten seconds. A pass that throws before count++ does not advance the
			// counter.
			if (count == 10) {
			    this.updateNumberOfEventsInBuffer();
			    count = 0;
			}
		    } catch (Exception e) {
			logger.error("REPAN05: " + LogUtils.getExceptionMessage(e));
		    }
		}
	    } finally {
		// Reached only if an Error escapes the loop, since the inner catch handles every
		// Exception.
		logger.debug("Encerrando thread de atualização da tabela de receptoras.");
	    }
	}

	/**
	 * Borrows a pooled connection and a DAO, reads the number of buffered events and pushes it to
	 * the callback object's label. Errors are logged, and the finally block releases the
	 * connection and the DAO on every path.
	 */
	private void updateNumberOfEventsInBuffer() {

	    IReceptedDataDAO receptedDataDAO = null;
	    Connection con = null;

	    try {
		con = DataBaseConnectionPool.getConnection();
		receptedDataDAO = DAOPool.getInstance().borrowReceptedDataDAO(con);
		to.updateNumberEventsInBufferLabel(receptedDataDAO.getNumberOfEventsInBuffer());
	    } catch (Exception e) {
		logger.error(LogUtils.getExceptionMessage(e));
	    } finally {
		this.closeConnection(con);
		DAOPool.getInstance().returnDAO(receptedDataDAO);
	    }
	}

	/**
	 * Closes a connection if there is one and ignores an SQLException from close, so cleanup in a
	 * finally block cannot throw.
	 */
	private void closeConnection(Connection connection) {
	    if (connection != null) {
		try {
		    connection.close();
		} catch (final SQLException e) {
		}
	    }
	}
    }
}
