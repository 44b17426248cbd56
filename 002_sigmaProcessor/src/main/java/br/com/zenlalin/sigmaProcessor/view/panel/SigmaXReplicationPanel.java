/*
 * Builds a Swing panel where the user switches a replication setting on or off and enters its IP,
 * port and access key, then saves them through SigmaXReplicationDelegate. populateFields loads
 * stored values and the checkbox enables or disables the inner field panel to match. Save
 * validates, copies the fields into a SigmaXReplication, locks the buttons and shows a wait label,
 * then runs delegate.save on a SwingWorker thread. The worker's done() reports success or a mapped
 * error and unlocks the buttons. Cancel and a successful save hide the JDialog given to the
 * constructor, so those paths need the JDialog constructor.
 */
package br.com.zenlalin.sigmaProcessor.view.panel;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaConfig.view.MaxSizeDocument;
import br.com.zenlalin.sigmaProcessor.business.delegate.SigmaXReplicationDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.exception.MigrationFailedException;
import br.com.zenlalin.sigmaProcessor.exception.SigmaXReplicationException;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;
import br.com.zenlalin.sigmaProcessor.view.document.IntegerDocument;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.xml.ws.http.HTTPException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.log4j.Logger;

public class SigmaXReplicationPanel extends JPanel{
    
    /**
     * Messages are logged under the LogUtils category, not under this class's name.
     */
    private static Logger logger = Logger.getLogger(LogUtils.class);
    private SigmaXReplicationDelegate delegate = new SigmaXReplicationDelegate();
    private JDialog dialog;
    /**
     * Gives the anonymous worker's callbacks a handle on the panel to parent message boxes. The
     * no-arg constructor leaves it null, so JOptionPane then centres on its default frame.
     */
    SigmaXReplicationPanel _instance;
    
    /**
     * Only builds the widgets: dialog and _instance stay null and the wait label stays visible.
     */
    public SigmaXReplicationPanel() {
        initComponents();
    }
    
    public SigmaXReplicationPanel(JDialog jDialog) {
        this.dialog = jDialog;
        initComponents();
        // The wait label is shown only while a save is running in the background.
        jlAguarde.setVisible(false);
        _instance = this;
    }

    
    /**
     * Creates and lays out every widget. The IP, port and access-key fields and their labels start
     * disabled, matching the unchecked checkbox, until a click or populateFields turns them on.
     */
    private void initComponents() {
        jcbEnableSigmaXReplication = new JCheckBox();
        jbSave = new JButton();
        jbCancel = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jtfAccessKey = new JTextField();
        jlIp = new JLabel();
        jtfIp = new JTextField();
        jlPort = new JLabel();
        jtfPort = new JTextField();
        jlAguarde = new JLabel();

        // Style 0 is Font.PLAIN; the wait label further down uses 1, Font.BOLD.
        jcbEnableSigmaXReplication.setFont(new Font("Arial", 0, 11));
        jcbEnableSigmaXReplication.setText(I18NUtils.getString(I18N_A_M.ENABLE_SIGMAX_REPLICATION));
        jcbEnableSigmaXReplication.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jcbEnableSigmaXReplication.setMargin(new Insets(0, 0, 0, 0));
        jcbEnableSigmaXReplication.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcbEnableSigmaXReplicationActionPerformed(evt);
            }
        });

        jbSave.setFont(new Font("Arial", 0, 11));
        jbSave.setText(I18NUtils.getString(I18N_N_Z.SAVE));
        jbSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbSaveActionPerformed(evt);
            }
        });

        jbCancel.setFont(new Font("Arial", 0, 11));
        jbCancel.setText(I18NUtils.getString(I18N_A_M.CANCEL));
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbCancelActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Arial", 0, 11));
        jLabel1.setText(I18NUtils.getString(I18N_A_M.ACCESS_KEY_COLON));
        jLabel1.setEnabled(false);

        jtfAccessKey.setFont(new Font("Arial", 0, 11));
        jtfAccessKey.setEnabled(false);

        jlIp.setFont(new Font("Arial", 0, 11));
        jlIp.setText(I18NUtils.getString(I18N_A_M.IP_COLON));
        jlIp.setEnabled(false);

        jtfIp.setDocument(new MaxSizeDocument(100));
        jtfIp.setFont(new Font("Arial", 0, 11));
        jtfIp.setEnabled(false);

        jlPort.setFont(new Font("Arial", 0, 11));
        jlPort.setText(I18NUtils.getString(I18N_N_Z.PORT_COLON));
        jlPort.setEnabled(false);

        // The save handler parses this text with Integer.valueOf, so anything this document
        // accepts that is not a valid int would throw NumberFormatException on the event thread.
        jtfPort.setDocument(new IntegerDocument(5));
        jtfPort.setFont(new Font("Arial", 0, 11));
        jtfPort.setEnabled(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Two columns: labels on the left and fields on the right. The access-key field prefers
        // 266 pixels and may stretch, which widens the whole field column.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(
                        jPanel1Layout.createSequentialGroup()
                            .addGroup(
                                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel1)
                                    .addComponent(jlIp)
                                    .addComponent(jlPort)
                            ).addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(
                                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jtfAccessKey, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                                    .addComponent(jtfIp)
                                    .addComponent(jtfPort)
                            )
                    )
        );
        
        // Rows run IP, port, access key from top to bottom. Only the access-key row aligns label
        // and field on their baseline.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(
                        jPanel1Layout.createSequentialGroup()
                            .addGroup(
                                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jlIp)
                                    .addComponent(jtfIp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            ).addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(
                                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jlPort)
                                    .addComponent(jtfPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            ).addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(
                                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel1)
                                    .addComponent(jtfAccessKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            )
                    )
        );

        jlAguarde.setFont(new Font("Arial", 1, 11));
        // 0 is SwingConstants.CENTER.
        jlAguarde.setHorizontalAlignment(0);
        // getResource returns null if the gif is not on the classpath, and ImageIcon then throws
        // NullPointerException, so the panel cannot be built without that resource.
        jlAguarde.setIcon(new ImageIcon(getClass().getResource("/br/com/zenlalin/sigmaProcessor/view/loading.gif")));
        jlAguarde.setText(I18NUtils.getString(I18N_N_Z.WAIT_SUSPENSION_POINTS));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // First row: the checkbox, with a trailing gap of at least 219 pixels. Below it, indented
        // 43 pixels: a flexible gap pushes the 106-pixel wait label and the two buttons to the
        // right, above the inner field panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jcbEnableSigmaXReplication)
                                        .addContainerGap(219, Short.MAX_VALUE)
                        ).addGroup(
                                layout.createSequentialGroup()
                                        .addGap(43, 43, 43)
                                        .addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                layout.createSequentialGroup()
                                                                            .addGap(0, 0, Short.MAX_VALUE)
                                                                            .addComponent(jlAguarde, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                                                                            .addPreferredGap(ComponentPlacement.RELATED)
                                                                            .addComponent(jbSave)
                                                                            .addPreferredGap(ComponentPlacement.RELATED)
                                                                            .addComponent(jbCancel)
                                                        )
                                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)                                            
                                        ).addContainerGap())
        );
        // Save and Cancel get the width of the wider of the two.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jbCancel, jbSave});
        
        // Vertically: checkbox, a wider "unrelated" gap, the inner panel at its preferred height,
        // then one row holding the buttons and the wait label.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jcbEnableSigmaXReplication)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(jbCancel)
                                                                        .addComponent(jbSave)
                                                        ).addComponent(jlAguarde)
                                        ).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    
    /**
     * Uses the same helper as populateFields, so a click and a load leave the fields in the same
     * enabled state.
     */
    private void jcbEnableSigmaXReplicationActionPerformed(ActionEvent evt) {
        Utils.setEnableComponentesPanel(jPanel1, jcbEnableSigmaXReplication.isSelected());
    }
    
    /**
     * Runs only when validation passes. With the checkbox unchecked, validation always passes, so
     * blank fields are saved as empty strings.
     */
    private void jbSaveActionPerformed(ActionEvent evt) {
        if(validateSigmaXReplication()) {
            
            final SigmaXReplication rep = new SigmaXReplication();
            rep.setEnabled(jcbEnableSigmaXReplication.isSelected());
            rep.setAccessKey(jtfAccessKey.getText().trim());
            rep.setHost(jtfIp.getText().trim());
            // A blank port is possible only when the checkbox is off. The pojo's port is then not
            // set and keeps whatever default SigmaXReplication gives it.
            if(!jtfPort.getText().trim().isEmpty())
                rep.setPort(Integer.valueOf(jtfPort.getText().trim()));
            
            // Blocks a second save or a cancel while the worker runs; the finally block in done()
            // restores them whatever the outcome.
            jbCancel.setEnabled(false);
            jbSave.setEnabled(false);
            jlAguarde.setVisible(true);
                        
            // doInBackground runs off the event thread and returns null because only success or
            // failure matters. Any exception from delegate.save is captured and rethrown by get()
            // wrapped in ExecutionException.
            SwingWorker<SigmaXReplication, Void> worker = new SwingWorker<SigmaXReplication, Void>() {
                @Override
                public SigmaXReplication doInBackground() throws SigmaXReplicationException, SQLException, MigrationFailedException, IOException, ConnectException, UnsupportedEncodingException, HttpException, URIException, UnknownHostException, UnsuccessfullHttpRequestException {
                    delegate.save(rep);
                    return null;
                }
                @Override
                public void done() {
                    try {
                        get();
                        showMessage(I18NUtils.getString(I18N_N_Z.SETTINGS_SUCCESSFULLY_SAVED));
                        // The dialog closes only on success; on failure it stays open with the
                        // user's input intact.
                        dialog.setVisible(false);
                    } catch (ExecutionException ex) {
                        showErrorMessage(ex, rep);
                    } catch (InterruptedException ex) {
                        // An interrupt is only logged: no message is shown and the dialog stays
                        // open.
                        logger.error(ex);
                    } finally {
                        jbCancel.setEnabled(true);
                        jbSave.setEnabled(true);
                        jlAguarde.setVisible(false);
                    }
                }
            };
            worker.execute();            
        }        
    }
    /**
     * Picks a message by the root cause. Commons HttpClient's HttpException and URIException
     * extend IOException, as do ConnectException and UnknownHostException. For example, a refused
     * connection yields the "unable to connect to" text followed by replication.getBaseUrl().
     */
    private void showErrorMessage(ExecutionException ex, SigmaXReplication replication){
        Throwable cause = ex.getCause();
        if( cause instanceof HTTPException || cause instanceof UnsuccessfullHttpRequestException ||
            cause instanceof IOException || cause instanceof UnknownHostException) {
            showMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO)+replication.getBaseUrl());
        } else if (cause instanceof SigmaXReplicationException){
            showMessage(I18NUtils.getString(I18N_A_M.INVALID_ACCESS_KEY));
        } else {
            showMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_SAVE_SIGMAX_REPLICATION_SETTINGS));
        }
        // The cause is logged after the message box closes, in every branch.
        logger.error(cause);
    }
    
    /**
     * Hides the dialog without saving; the entered values stay in the fields.
     */
    private void jbCancelActionPerformed(ActionEvent evt) {
        dialog.setVisible(false);
    }
    
    /**
     * Checks required fields only when replication is enabled, collecting each missing one on its
     * own "\n- " line. For example, a blank IP and port give "\n- IP\n- Port" (in the current
     * language), which is inserted into the required-fields message.
     */
    private boolean validateSigmaXReplication() {
        String camposObrigatorios = "";
        
        if(jcbEnableSigmaXReplication.isSelected()) {
            if(jtfIp.getText().trim().isEmpty())
                camposObrigatorios += "\n- "+I18NUtils.getString(I18N_A_M.IP);
            if(jtfPort.getText().trim().isEmpty())
                camposObrigatorios += "\n- "+I18NUtils.getString(I18N_N_Z.PORT);
            if(jtfAccessKey.getText().trim().isEmpty())
                camposObrigatorios += "\n- "+I18NUtils.getString(I18N_A_M.ACCESS_KEY_COLON).replace(":", "");

            if(camposObrigatorios.length() > 0) {
                String m = I18NUtils.getString(I18N_N_Z.THE_FOLLOWING_FIELDS_ARE_REQUIRED_MSG, new Object[]{camposObrigatorios});
                JOptionPane.showMessageDialog(getParent(), m, I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Fills the form from a stored setting and syncs the fields' enabled state with its flag.
     * getPort() must not be null, because toString is called on it.
     */
    public void populateFields(SigmaXReplication rep) {
        jcbEnableSigmaXReplication.setSelected(rep.isEnabled());
        jtfAccessKey.setText(rep.getAccessKey());
        jtfIp.setText(rep.getHost());
        jtfPort.setText(rep.getPort().toString());
        Utils.setEnableComponentesPanel(jPanel1, rep.isEnabled());
    }
    
    /**
     * Uses _instance as the parent because the callers include the worker's done(), where this
     * would be the worker.
     */
    private void showMessage(String message){
        JOptionPane.showMessageDialog(_instance, message, I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.INFORMATION_MESSAGE);
    }

    private JLabel jLabel1;
    /**
     * Public, so code outside the panel can reach the inner field panel directly.
     */
    public JPanel jPanel1;
    private JButton jbCancel;
    private JButton jbSave;
    /**
     * Public; its selection decides whether the fields are enabled, validated and saved as on.
     */
    public JCheckBox jcbEnableSigmaXReplication;
    private JLabel jlAguarde;
    private JLabel jlIp;
    private JLabel jlPort;
    /**
     * Public, unlike the IP and port fields.
     */
    public JTextField jtfAccessKey;
    private JTextField jtfIp;
    private JTextField jtfPort;
}
