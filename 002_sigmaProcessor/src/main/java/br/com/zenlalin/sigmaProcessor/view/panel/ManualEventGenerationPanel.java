/*
 * Collects company, account, event code, partition and zone, checks that account and code are
 * filled, and passes the trimmed texts to ReceptedDataDelegate.generateEventManually. The dialog
 * holding the panel is reached through the TOUpdateInterface given to the constructor. A
 * successful generation and Close both only hide that dialog. The panel never clears its fields,
 * so the last values are still there when it is shown again.
 */
package br.com.zenlalin.sigmaProcessor.view.panel;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.delegate.ReceptedDataDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;
import br.com.zenlalin.sigmaProcessor.view.util.FixedSizeFilter;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Component;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Geracao manual de eventos: empresa, conta, codigo, particao e zona. O evento gerado entra na
 * RECEPCAO como os recebidos pelas receptoras.
 */
public class ManualEventGenerationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the MEGPAN01 error entries written when generation fails.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Created with the panel and reused for every click of Generate.
	 */
	private ReceptedDataDelegate delegate = new ReceptedDataDelegate();

	/**
	 * Used only to reach MainUI and its manual-event dialog; getMainUI must return a MainUI, or
	 * the cast in the button handlers throws ClassCastException.
	 */
	TOUpdateInterface to;

	/**
	 * The company combo is filled by MainUI each time the dialog opens.
	 */
	public ManualEventGenerationPanel(TOUpdateInterface to) {
		this.to = to;
		// Must run before the filters below, which read the text fields created here; in the other
		// order setFixedSizeFilter would get null and throw NullPointerException.
		initComponents();
		// Same limits as the error-report account and partition of the transmitter form; a Contact
		// ID code has four characters and its zone three.
		setFixedSizeFilter(accountTf, 4);
		setFixedSizeFilter(eventTf, 4);
		setFixedSizeFilter(partitionTf, 3);
		setFixedSizeFilter(zoneTf, 3);
	}

	/**
	 * A JTextField's default document is a PlainDocument, which is an AbstractDocument, so the
	 * cast holds; setting a filter replaces any filter already on that document.
	 */
	private void setFixedSizeFilter(JTextField tf, int max) {
		((AbstractDocument) tf.getDocument()).setDocumentFilter(new FixedSizeFilter(max));
	}

	/**
	 * Creates the components, gives them fonts and texts, wires the two buttons, then places
	 * everything with one GroupLayout for the whole panel.
	 */
	private void initComponents() {
		jLabel1 = new JLabel();
		companyCombo = new JComboBox();
		jLabel2 = new JLabel();
		accountTf = new JTextField();
		jLabel3 = new JLabel();
		eventTf = new JTextField();
		jLabel4 = new JLabel();
		partitionTf = new JTextField();
		jLabel5 = new JLabel();
		zoneTf = new JTextField();
		generateButton = new JButton();
		closeButton = new JButton();

		// Style 0 is Font.PLAIN; every label, field and button here uses plain Arial 11.
		jLabel1.setFont(new Font("Arial", 0, 11));
		jLabel1.setText(I18NUtils.getString(I18N_A_M.COMPANY_COLON));
		companyCombo.setFont(new Font("Arial", 0, 11));

		jLabel2.setFont(new Font("Arial", 0, 11));
		jLabel2.setText(I18NUtils.getString(I18N_A_M.ACCOUNT_COLON));
		accountTf.setFont(new Font("Arial", 0, 11));

		jLabel3.setFont(new Font("Arial", 0, 11));
		jLabel3.setText(I18NUtils.getString(I18N_A_M.EVENT_COLON));
		eventTf.setFont(new Font("Arial", 0, 11));

		jLabel4.setFont(new Font("Arial", 0, 11));
		jLabel4.setText(I18NUtils.getString(I18N_N_Z.PARTITION_COLON));
		partitionTf.setFont(new Font("Arial", 0, 11));

		jLabel5.setFont(new Font("Arial", 0, 11));
		// Unlike the other labels, this text is a literal and is not looked up through I18NUtils;
		// the same holds for the Generate button.
		jLabel5.setText("Zona:");
		zoneTf.setFont(new Font("Arial", 0, 11));

		generateButton.setFont(new Font("Arial", 0, 11));
		generateButton.setText("Gerar");
		generateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				generateButtonActionPerformed(evt);
			}
		});

		closeButton.setFont(new Font("Arial", 0, 11));
		closeButton.setText(I18NUtils.getString(I18N_A_M.CLOSE));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally there is a column of labels, a small gap, then a column of fields. The
		// combo starts at 250 and grows with the panel, while each text field stays fixed at 60.
		// The buttons sit in a row aligned to the right edge.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(jLabel1)
												.addComponent(jLabel2)
												.addComponent(jLabel3)
												.addComponent(jLabel4)
												.addComponent(jLabel5))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(companyCombo, 0, 250, Short.MAX_VALUE)
												.addComponent(accountTf, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
												.addComponent(eventTf, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
												.addComponent(partitionTf, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
												.addComponent(zoneTf, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(generateButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(closeButton)))
						.addContainerGap()));
		// Gives both buttons the width of the wider one.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { closeButton, generateButton });
		// Vertically, each label shares a baseline row with its field, and the fields keep their
		// preferred height. A wider gap separates the buttons, and the last gap takes any extra
		// height so the rows stay at the top.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(companyCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel2)
								.addComponent(accountTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel3)
								.addComponent(eventTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel4)
								.addComponent(partitionTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel5)
								.addComponent(zoneTf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(closeButton)
								.addComponent(generateButton))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * Exposes the combo so it can be filled from outside; the Generate handler casts the selected
	 * item to Company, so only Company items may be put in it.
	 */
	public JComboBox getCompanyCombo() {
		return companyCombo;
	}

	/**
	 * Account and code are required; a blank partition or zone is left for the processing to fill
	 * with its defaults. The "all" company entry has a null id, which files the event with no company.
	 */
	private void generateButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Gathers one line per missing field: a line break and a dash, then the label text without
		// its colon. With both fields blank it holds two such lines, and that text fills the
		// required-fields message.
		String camposObrigatorios = "";
		// Trimming makes a field that holds only spaces count as blank.
		if (accountTf.getText().trim().isEmpty())
			camposObrigatorios += "\n- " + I18NUtils.getString(I18N_A_M.ACCOUNT_COLON).replace(":", "");
		if (eventTf.getText().trim().isEmpty())
			camposObrigatorios += "\n- " + I18NUtils.getString(I18N_A_M.EVENT_COLON).replace(":", "");
		// Any missing field stops here, before the delegate is called.
		if (camposObrigatorios.length() > 0) {
			JOptionPane.showMessageDialog(this,
					I18NUtils.getString(I18N_N_Z.THE_FOLLOWING_FIELDS_ARE_REQUIRED_MSG, new Object[] { camposObrigatorios }),
					I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Null when nothing is selected, which sends a null company id.
		Company company = (Company) companyCombo.getSelectedItem();
		try {
			// Partition and zone are sent trimmed even when empty, as empty strings.
			delegate.generateEventManually(company != null ? company.getId() : null, accountTf.getText().trim(),
					eventTf.getText().trim(), partitionTf.getText().trim(), zoneTf.getText().trim());
		} catch (Exception e) {
			logger.error("MEGPAN01: " + LogUtils.getExceptionMessage(e));
			JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.UNABLE_TO_INSERT_REGISTER),
					I18NUtils.getString(I18N_A_M.ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		}
		((MainUI) to.getMainUI()).getManualEventGenerationDialog().setVisible(false);
	}

	/**
	 * Only hides the dialog; nothing is sent.
	 */
	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
		((MainUI) to.getMainUI()).getManualEventGenerationDialog().setVisible(false);
	}

	/**
	 * Component fields are declared after the methods; all are assigned in initComponents and are
	 * null before it runs.
	 */
	private JTextField accountTf;
	private JButton closeButton;
	private JComboBox companyCombo;
	private JTextField eventTf;
	private JButton generateButton;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JTextField partitionTf;
	private JTextField zoneTf;
}
