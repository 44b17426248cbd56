/*
 * Edits the processor's stored settings through check boxes, text fields and a company combo, and
 * can send a test e-mail. populateSettingsFields must run before the form is used: it loads a
 * Settings object and the company list through the delegates and keeps that object in a field.
 * Save checks the required e-mail fields, copies the form back into the same object so values the
 * form does not show keep theirs, and writes it through SettingsDelegate. On success it hides the
 * settings dialog, reached through the TOUpdateInterface's main UI. Cancel only hides the dialog,
 * and the form keeps its edits until populateSettingsFields runs again.
 */
package br.com.zenlalin.sigmaProcessor.view.panel;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.delegate.ReceptorDelegate;
import br.com.zenlalin.sigmaProcessor.business.delegate.SettingsDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;
import br.com.zenlalin.sigmaProcessor.view.document.IntegerDocument;
import br.com.zenlalin.sigmaProcessor.view.util.FixedSizeFilter;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Configuracoes do processador (tabela CONFIGURACAO_PROCESSADOR), com envio de e-mail de teste.
 */
public class SettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Logged under the LogUtils category; the STPAN codes identify which step of this panel
	 * failed.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Reads and writes the settings and sends the test e-mail.
	 */
	private SettingsDelegate delegate = new SettingsDelegate();

	/**
	 * Used here only to list the companies for the combo.
	 */
	private ReceptorDelegate receptorDelegate = new ReceptorDelegate();

	/**
	 * The settings last read; saving writes the fields into it, so values the form does not show
	 * go back unchanged.
	 */
	private Settings settings;

	/**
	 * Used only to reach the main UI that owns the settings dialog, which is hidden after a save
	 * or a cancel.
	 */
	TOUpdateInterface to;

	public SettingsPanel(TOUpdateInterface to) {
		this.to = to;
		// initComponents must come first, because the filters installed next go on the documents
		// of accountTf and partitionTf, which exist only after it; setDocumentFilter replaces any
		// earlier filter.
		initComponents();
		((AbstractDocument) accountTf.getDocument()).setDocumentFilter(new FixedSizeFilter(4));
		((AbstractDocument) partitionTf.getDocument()).setDocumentFilter(new FixedSizeFilter(3));
	}

	private void initComponents() {
		processEventsChk = new JCheckBox();
		executeVerificationsChk = new JCheckBox();
		excludeUsedCompaniesChk = new JCheckBox();
		restartSerialPortChk = new JCheckBox();
		notificationPanel = new JPanel();
		notifyKeepAliveChk = new JCheckBox();
		jLabel1 = new JLabel();
		recipientEmailTf = new JTextField();
		testEmailButton = new JButton();
		notifyBufferOverflowChk = new JCheckBox();
		jLabel2 = new JLabel();
		bufferEmailTf = new JTextField();
		jLabel3 = new JLabel();
		bufferLimitTf = new JTextField();
		errorReportPanel = new JPanel();
		jLabel4 = new JLabel();
		accountTf = new JTextField();
		jLabel5 = new JLabel();
		partitionTf = new JTextField();
		jLabel6 = new JLabel();
		companyCombo = new JComboBox();
		saveButton = new JButton();
		cancelButton = new JButton();

		processEventsChk.setFont(new Font("Arial", 0, 11));
		// validateSettings and the test-mail check quote check box and label texts in their
		// messages, so changing these captions changes those messages too.
		processEventsChk.setText("Processar eventos");

		executeVerificationsChk.setFont(new Font("Arial", 0, 11));
		executeVerificationsChk.setText("Executar verifica\u00e7\u00f5es");

		excludeUsedCompaniesChk.setFont(new Font("Arial", 0, 11));
		excludeUsedCompaniesChk.setText("Desconsiderar empresas associadas a receptoras");

		restartSerialPortChk.setFont(new Font("Arial", 0, 11));
		restartSerialPortChk.setText("Reiniciar a porta serial na falha de keep alive");

		notificationPanel.setBorder(BorderFactory.createTitledBorder(null, "Notifica\u00e7\u00f5es por e-mail",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 11)));

		notifyKeepAliveChk.setFont(new Font("Arial", 0, 11));
		notifyKeepAliveChk.setText("Notificar falhas de keep alive");

		jLabel1.setFont(new Font("Arial", 0, 11));
		// The text is reused with the colon stripped, giving "E-mail" in the required-field lists
		// of validateSettings and the test-mail check.
		jLabel1.setText("E-mail:");
		recipientEmailTf.setFont(new Font("Arial", 0, 11));

		testEmailButton.setFont(new Font("Arial", 0, 11));
		testEmailButton.setText("Enviar e-mail de teste");
		testEmailButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				testEmailButtonActionPerformed(evt);
			}
		});

		notifyBufferOverflowChk.setFont(new Font("Arial", 0, 11));
		notifyBufferOverflowChk.setText("Notificar excesso de eventos no buffer");

		jLabel2.setFont(new Font("Arial", 0, 11));
		jLabel2.setText("E-mail:");
		bufferEmailTf.setFont(new Font("Arial", 0, 11));

		jLabel3.setFont(new Font("Arial", 0, 11));
		jLabel3.setText("Limite de eventos no buffer:");
		// getSettingsFromFields parses this text with Integer.valueOf, so saving relies on what
		// this document lets the user type.
		bufferLimitTf.setDocument(new IntegerDocument(9));
		bufferLimitTf.setFont(new Font("Arial", 0, 11));

		GroupLayout notificationPanelLayout = new GroupLayout(notificationPanel);
		notificationPanel.setLayout(notificationPanelLayout);
		notificationPanelLayout.setHorizontalGroup(notificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(notificationPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(notificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(notifyKeepAliveChk)
								.addGroup(notificationPanelLayout.createSequentialGroup()
										.addComponent(jLabel1)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(recipientEmailTf, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(testEmailButton))
								.addComponent(notifyBufferOverflowChk)
								.addGroup(notificationPanelLayout.createSequentialGroup()
										.addComponent(jLabel2)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(bufferEmailTf, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
								.addGroup(notificationPanelLayout.createSequentialGroup()
										.addComponent(jLabel3)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(bufferLimitTf, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));
		notificationPanelLayout.setVerticalGroup(notificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(notificationPanelLayout.createSequentialGroup()
						.addComponent(notifyKeepAliveChk)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(notificationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(recipientEmailTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(testEmailButton))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(notifyBufferOverflowChk)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(notificationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel2)
								.addComponent(bufferEmailTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(notificationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel3)
								.addComponent(bufferLimitTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap()));

		// An empty title leaves only the frame of the border.
		errorReportPanel.setBorder(BorderFactory.createTitledBorder(""));

		jLabel4.setFont(new Font("Arial", 0, 11));
		jLabel4.setText(I18NUtils.getString(I18N_A_M.ACCOUNT_USED_TO_REPORT_ERRORS_IN_MONITORING_AREA_COLON));
		accountTf.setFont(new Font("Arial", 0, 11));

		jLabel5.setFont(new Font("Arial", 0, 11));
		jLabel5.setText(I18NUtils.getString(I18N_N_Z.PARTITION_USED_TO_REPORT_ERROS_IN_MONITORING_AREA));
		partitionTf.setFont(new Font("Arial", 0, 11));

		jLabel6.setFont(new Font("Arial", 0, 11));
		jLabel6.setText(I18NUtils.getString(I18N_A_M.COMPANY_COLON));
		companyCombo.setFont(new Font("Arial", 0, 11));

		GroupLayout errorReportPanelLayout = new GroupLayout(errorReportPanel);
		errorReportPanel.setLayout(errorReportPanelLayout);
		errorReportPanelLayout.setHorizontalGroup(errorReportPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(errorReportPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(errorReportPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jLabel4)
								.addComponent(jLabel5)
								.addComponent(jLabel6))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(errorReportPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(accountTf, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.addComponent(partitionTf, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.addComponent(companyCombo, 0, 200, Short.MAX_VALUE))
						.addContainerGap()));
		errorReportPanelLayout.setVerticalGroup(errorReportPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(errorReportPanelLayout.createSequentialGroup()
						.addGroup(errorReportPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel4)
								.addComponent(accountTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(errorReportPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel5)
								.addComponent(partitionTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(errorReportPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel6)
								.addComponent(companyCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap()));

		saveButton.setFont(new Font("Arial", 0, 11));
		saveButton.setText(I18NUtils.getString(I18N_N_Z.SAVE));
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});

		cancelButton.setFont(new Font("Arial", 0, 11));
		cancelButton.setText(I18NUtils.getString(I18N_A_M.CANCEL));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(processEventsChk)
								.addComponent(executeVerificationsChk)
								.addComponent(excludeUsedCompaniesChk)
								.addComponent(restartSerialPortChk)
								.addComponent(notificationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(errorReportPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(saveButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(cancelButton)))
						.addContainerGap()));
		// Save and Cancel get the same width, that of the wider button.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { cancelButton, saveButton });
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(processEventsChk)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(executeVerificationsChk)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(excludeUsedCompaniesChk)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(restartSerialPortChk)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(notificationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(errorReportPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(cancelButton)
								.addComponent(saveButton))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * Reads the stored settings and the companies into the form. The first company entry, with a
	 * null id, stands for no company. A failed read is logged and leaves the form as it was.
	 */
	public void populateSettingsFields() {
		try {
			settings = delegate.getSettings();
			// The combo is emptied first so repeated loads do not pile up entries. The null-id
			// entry goes in first, so an empty JComboBox selects it and it stays selected when no
			// company matches.
			companyCombo.removeAllItems();
			companyCombo.addItem(new Company(null, I18NUtils.getString(I18N_N_Z.NONE_FEMALE)));
			for (Company c : receptorDelegate.getAllCompanies()) {
				companyCombo.addItem(c);
				// The id check selects the company whose id equals the stored cdEmpresa, for
				// example 7; with a null cdEmpresa no company matches and the placeholder stays.
				if (c.getId() != null && c.getId().equals(settings.getCdEmpresa())) {
					companyCombo.setSelectedItem(c);
				}
			}
			processEventsChk.setSelected(settings.isProcessEventsEnabled());
			executeVerificationsChk.setSelected(settings.isExecuteVerifications());
			excludeUsedCompaniesChk.setSelected(settings.isExcludeUsedCompanies());
			restartSerialPortChk.setSelected(settings.isRestartSerialPortOnKeepAliveFailure());
			notifyKeepAliveChk.setSelected(settings.isNotificateKeepAliveFailures());
			recipientEmailTf.setText(settings.getNotificationRecipientEmail());
			notifyBufferOverflowChk.setSelected(settings.isNotificateBufferOverflow());
			bufferEmailTf.setText(settings.getEmailBufferNotification());
			// A null limit shows as an empty field, which textOrNull turns back into null on save.
			bufferLimitTf.setText(settings.getEventsInBufferAlarmLimit() != null ? settings.getEventsInBufferAlarmLimit().toString() : "");
			accountTf.setText(settings.getIdCentralErrorReport());
			partitionTf.setText(settings.getPartitionErrorReport());
		} catch (Exception e) {
			logger.error("STPAN01: " + LogUtils.getExceptionMessage(e));
		}
	}

	/**
	 * Copies the form into the settings read last, or into new settings when none could be read.
	 * Blank texts become null.
	 */
	private Settings getSettingsFromFields() {
		// The field object is changed in place, so it holds the form values even when the later
		// update or test e-mail fails.
		Settings s = settings != null ? settings : new Settings();
		s.setProcessEventsEnabled(processEventsChk.isSelected());
		s.setExecuteVerifications(executeVerificationsChk.isSelected());
		s.setExcludeUsedCompanies(excludeUsedCompaniesChk.isSelected());
		s.setRestartSerialPortOnKeepAliveFailure(restartSerialPortChk.isSelected());
		s.setNotificateKeepAliveFailures(notifyKeepAliveChk.isSelected());
		s.setNotificationRecipientEmail(textOrNull(recipientEmailTf));
		s.setNotificateBufferOverflow(notifyBufferOverflowChk.isSelected());
		s.setEmailBufferNotification(textOrNull(bufferEmailTf));
		// Example: "  120 " is not blank, so the trimmed "120" becomes 120; a blank field gives
		// null. Text Integer.valueOf cannot parse throws NumberFormatException, and both callers
		// run this inside a try, so that ends in their error dialog.
		s.setEventsInBufferAlarmLimit(textOrNull(bufferLimitTf) != null ? Integer.valueOf(bufferLimitTf.getText().trim()) : null);
		s.setIdCentralErrorReport(textOrNull(accountTf));
		s.setPartitionErrorReport(textOrNull(partitionTf));
		Company company = (Company) companyCombo.getSelectedItem();
		// The placeholder's id is null, so choosing it stores null as cdEmpresa.
		s.setCdEmpresa(company != null ? company.getId() : null);
		return s;
	}

	private String textOrNull(JTextField tf) {
		// Text of spaces only counts as empty, and any other text is returned trimmed.
		return tf.getText().trim().isEmpty() ? null : tf.getText().trim();
	}

	/**
	 * An e-mail is required for each notification that is switched on, and the buffer notification
	 * also needs its limit.
	 */
	private boolean validateSettings() {
		String camposObrigatorios = "";
		// Each gap adds a line built from the check box text and the label without its colon, for
		// example "\n- Notificar falhas de keep alive: E-mail".
		if (notifyKeepAliveChk.isSelected() && textOrNull(recipientEmailTf) == null)
			camposObrigatorios += "\n- " + notifyKeepAliveChk.getText() + ": " + jLabel1.getText().replace(":", "");
		if (notifyBufferOverflowChk.isSelected() && textOrNull(bufferEmailTf) == null)
			camposObrigatorios += "\n- " + notifyBufferOverflowChk.getText() + ": " + jLabel2.getText().replace(":", "");
		// The limit line uses only its label, giving "\n- Limite de eventos no buffer".
		if (notifyBufferOverflowChk.isSelected() && textOrNull(bufferLimitTf) == null)
			camposObrigatorios += "\n- " + jLabel3.getText().replace(":", "");
		// Every missing field is listed in one dialog, and nothing is saved.
		if (camposObrigatorios.length() > 0) {
			JOptionPane.showMessageDialog(this,
					I18NUtils.getString(I18N_N_Z.THE_FOLLOWING_FIELDS_ARE_REQUIRED_MSG, new Object[] { camposObrigatorios }),
					I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (validateSettings()) {
			try {
				// On failure the method returns before the success message, leaving the dialog
				// open for another try.
				delegate.updateSettings(getSettingsFromFields());
			} catch (Exception e) {
				logger.error("STPAN02: " + LogUtils.getExceptionMessage(e));
				JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_INSERT_REGISTER),
						I18NUtils.getString(I18N_A_M.ERROR), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The dialog is hidden only after a save that did not throw; the cast needs getMainUI
			// to return a MainUI.
			JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.SETTINGS_SUCCESSFULLY_SAVED),
					I18NUtils.getString(I18N_N_Z.SETTINGS), JOptionPane.INFORMATION_MESSAGE);
			((MainUI) to.getMainUI()).getSettingsDialog().setVisible(false);
		}
	}

	/**
	 * Sends to the address in the keep-alive e-mail field, through the SMTP settings of Sigma.
	 */
	private void testEmailButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Checked on its own, apart from validateSettings, because the test needs only this
		// address whatever the check boxes say.
		if (textOrNull(recipientEmailTf) == null) {
			JOptionPane.showMessageDialog(this,
					I18NUtils.getString(I18N_N_Z.THE_FOLLOWING_FIELDS_ARE_REQUIRED_MSG, new Object[] { "\n- " + jLabel1.getText().replace(":", "") }),
					I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			// Sends the unsaved values on screen; getSettingsFromFields also writes them into the
			// settings field without storing them.
			delegate.sendTestEmail(getSettingsFromFields(), recipientEmailTf.getText().trim());
			JOptionPane.showMessageDialog(this, "E-mail de teste enviado.", I18NUtils.getString(I18N_N_Z.SETTINGS),
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			logger.error("STPAN03: " + LogUtils.getExceptionMessage(e));
			// The exception message is shown to the user next to the fixed text, and the full
			// details go to the log.
			JOptionPane.showMessageDialog(this, "N\u00e3o foi poss\u00edvel enviar o e-mail de teste: " + e.getMessage(),
					I18NUtils.getString(I18N_A_M.ERROR), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Hides the dialog without restoring the fields, so the edits stay until the next
	 * populateSettingsFields.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		((MainUI) to.getMainUI()).getSettingsDialog().setVisible(false);
	}

	private JTextField accountTf;
	private JTextField bufferEmailTf;
	private JTextField bufferLimitTf;
	private JButton cancelButton;
	private JComboBox companyCombo;
	private JPanel errorReportPanel;
	private JCheckBox excludeUsedCompaniesChk;
	private JCheckBox executeVerificationsChk;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JPanel notificationPanel;
	private JCheckBox notifyBufferOverflowChk;
	private JCheckBox notifyKeepAliveChk;
	private JTextField partitionTf;
	private JCheckBox processEventsChk;
	private JTextField recipientEmailTf;
	private JCheckBox restartSerialPortChk;
	private JButton saveButton;
	private JButton testEmailButton;
}
