/*
 * Shows the receptors that replicate over TCP/IP in a table and lets the user start or stop
 * replication for the selected row, with a text area for replication messages that other code
 * reaches through getMessagesList. The constructor builds the widgets, then starts a background
 * thread that calls updateReplicationTable about once a second while the table is visible. That
 * method loads rows in a SwingWorker and, on the event thread, refills the one replications list
 * the table model reads. Button state is recomputed after every refill and every mouse release on
 * the table, and connect or disconnect triggers an immediate refill.
 */
package br.com.zenlalin.sigmaProcessor.view.panel;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.delegate.ReceptorDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.Replication;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.model.ListTableModel;
import br.com.zenlalin.sigmaProcessor.view.renderer.IconTableCellRenderer;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Aba de replicacao: receptoras que replicam por TCP/IP, com conexao e desconexao da replicacao,
 * e as mensagens dos dados enviados.
 */
public class ReplicationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The logger is taken under the LogUtils class name, so this panel logs under that category;
	 * the RPPAN codes in the messages tell the sources apart.
	 */
	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * The table model wraps this same instance; a refresh empties and refills it in place.
	 */
	private List<Replication> replications = new ArrayList<Replication>();

	/**
	 * Titles are in the order getValue returns columns 0 to 7, and the width settings in
	 * initComponents index the same eight columns, so all three must change together. Three titles
	 * are fixed Portuguese text rather than I18NUtils lookups.
	 */
	private String[] replicationTableHeader = { I18NUtils.getString(I18N_N_Z.STATUS), I18NUtils.getString(I18N_N_Z.PORT),
			I18NUtils.getString(I18N_N_Z.NICKNAME), I18NUtils.getString(I18N_A_M.IP), "Tempo conectado", "Enviados",
			"\u00daltimo ACK", I18NUtils.getString(I18N_A_M.KEEP_ALIVE_FAILURE) };

	/**
	 * One delegate serves both the row loads and the connect and disconnect calls.
	 */
	private ReceptorDelegate receptorDelegate = new ReceptorDelegate();

	/**
	 * Handed on only to connectTCPIPReplication; the panel reads nothing from it.
	 */
	TOUpdateInterface to;

	public ReplicationPanel(TOUpdateInterface to) {
		this.to = to;
		initComponents();
		// Set after initComponents because messagesList exists only once that method has run.
		messagesList.setLineWrap(true);
		messagesList.setWrapStyleWord(true);
		// Started last because the thread reads replicationTable, which would still be null before
		// initComponents.
		new updateReplicationTableThread().start();
	}

	/**
	 * Refreshes the table once a second while it is on screen, for the life of the process.
	 */
	class updateReplicationTableThread extends Thread {

		public void run() {
			while (true) {
				try {
					if (replicationTable.isShowing()) {
						updateReplicationTable();
					}
					// The sleep is inside the try, so an interrupt or a failed check is logged and
					// the loop goes on; if the check throws, that pass skips its sleep and the
					// next one starts at once.
					sleep(1000);
				} catch (Exception e) {
					logger.error("RPPAN03: " + e.getMessage());
				}
			}
		}
	}

	private void initComponents() {
		replicationTableScrollPane = new JScrollPane();
		replicationTable = new JTable();
		connectButton = new JButton();
		disconnectButton = new JButton();
		jPanel1 = new JPanel();
		jScrollPane1 = new JScrollPane();
		messagesList = new JTextArea();

		replicationTable.setFont(new Font("Arial", 0, 11));
		// The model must be set before the column settings below, because the column model is
		// built from its eight headers and getColumn(0..7) needs them.
		replicationTable.setModel(new ReplicationTableModel());
		replicationTable.getTableHeader().setFont(new Font("Arial", 1, 11));
		replicationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		replicationTable.getTableHeader().setReorderingAllowed(false);
		// With auto-resize off, the preferred widths below hold as given: they add up to 730
		// pixels, wider than the 672-pixel preferred scroll pane, so the pane scrolls sideways.
		replicationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		replicationTable.setFocusable(false);
		// Column 0 is the connection status drawn as an icon (0 disconnected, 1 connected, 2 connecting).
		replicationTable.getColumnModel().getColumn(0).setCellRenderer(new IconTableCellRenderer());
		replicationTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		replicationTable.getColumnModel().getColumn(1).setPreferredWidth(50);
		replicationTable.getColumnModel().getColumn(2).setPreferredWidth(95);
		replicationTable.getColumnModel().getColumn(3).setPreferredWidth(125);
		replicationTable.getColumnModel().getColumn(4).setPreferredWidth(90);
		replicationTable.getColumnModel().getColumn(5).setPreferredWidth(70);
		replicationTable.getColumnModel().getColumn(6).setPreferredWidth(125);
		replicationTable.getColumnModel().getColumn(7).setPreferredWidth(125);
		replicationTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				// The table is not focusable, so a mouse click is the user's only way to change
				// the selection, and a release is enough to re-evaluate the buttons.
				replicationTableMouseReleased(evt);
			}
		});
		replicationTableScrollPane.setViewportView(replicationTable);

		connectButton.setFont(new Font("Arial", 0, 11));
		connectButton.setText(I18NUtils.getString(I18N_A_M.ACTIVATE));
		// Both buttons start disabled until handleButtons finds a selected row.
		connectButton.setEnabled(false);
		connectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				connectButtonActionPerformed(evt);
			}
		});

		disconnectButton.setFont(new Font("Arial", 0, 11));
		disconnectButton.setText(I18NUtils.getString(I18N_A_M.DEACTIVATE));
		disconnectButton.setEnabled(false);
		disconnectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				disconnectButtonActionPerformed(evt);
			}
		});

		jPanel1.setBorder(BorderFactory.createTitledBorder(null, I18NUtils.getString(I18N_A_M.EVENTS_REPLICATION),
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 11)));

		messagesList.setEditable(false);
		messagesList.setColumns(35);
		messagesList.setFont(new Font("Arial", 0, 11));
		messagesList.setRows(5);
		jScrollPane1.setViewportView(messagesList);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE)
						.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
						.addContainerGap()));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(replicationTableScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 672, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(connectButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(disconnectButton)))
						.addContainerGap()));
		// The table is held at 135 pixels high, and the events panel takes whatever vertical space
		// remains.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(replicationTableScrollPane, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(disconnectButton)
								.addComponent(connectButton))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap()));
	}

	/**
	 * Exposes the text area so other code can write replication messages into it; this panel only
	 * sets it up.
	 */
	public JTextArea getMessagesList() {
		return messagesList;
	}

	/**
	 * Reloads the replicating receptors in the background and refills the shared list on the event
	 * thread, keeping the selected receptor's row selected. A failed load is logged and leaves the
	 * table empty.
	 */
	public void updateReplicationTable() {
		new SwingWorker<List<Replication>, Void>() {

			@Override
			public List<Replication> doInBackground() {
				try {
					// Runs on the worker thread, so the delegate call does not block the UI. On
					// failure the empty list makes done() clear the table.
					return receptorDelegate.getAllReplicationEnabledReceptors();
				} catch (Exception e) {
					logger.error("RPPAN01: " + e.getMessage());
					return new ArrayList<Replication>();
				}
			}

			@Override
			public void done() {
				// The selected port is read before the list is replaced, so the same receptor can
				// be selected again wherever it lands. Example: a receptor at row 2 that comes
				// back at row 0 gets row 0 selected; if it is gone, nothing stays selected.
				int row = replicationTable.getSelectedRow();
				String port = row > -1 && row < replications.size() ? replications.get(row).getReceptor().getPort() : null;
				try {
					// The selection is cleared before the list shrinks, so the table never holds a
					// selected index past the new end.
					replicationTable.clearSelection();
					replications.clear();
					// If get() or a later step throws, the exception is logged and the list keeps
					// only what was added so far, possibly nothing.
					replications.addAll(get());
					for (int i = 0; i < replications.size(); i++) {
						// With port null, equals is always false, so no row is selected. If two
						// rows share the port, the later one ends selected because only single
						// selection is allowed.
						if (replications.get(i).getReceptor().getPort().equals(port)) {
							replicationTable.setRowSelectionInterval(i, i);
						}
					}
				} catch (Exception e) {
					logger.error("RPPAN02: " + e.getMessage());
				}
				// Runs even after a failure, so the buttons match whatever rows the table now
				// holds.
				handleButtons();
				// Redraws the table, since the rows were changed here in the shared list rather
				// than through the model.
				replicationTable.updateUI();
			}
		}.execute();
	}

	private void replicationTableMouseReleased(java.awt.event.MouseEvent evt) {
		handleButtons();
	}

	/**
	 * Connect is offered while no replication thread runs for the selected port, disconnect while
	 * one does; neither without a selection.
	 */
	private void handleButtons() {
		boolean selected = replicationTable.getSelectedRow() > -1;
		// Status 0 is disconnected; any other value, such as 2 for connecting, counts as running,
		// so only Disconnect is enabled.
		boolean running = selected && replications.get(replicationTable.getSelectedRow()).getConnectionStatus() != 0;
		connectButton.setEnabled(selected && !running);
		disconnectButton.setEnabled(running);
	}

	private void connectButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (replicationTable.getSelectedRow() > -1) {
			// Sends the selected row's Replication and the TOUpdateInterface to the delegate; the
			// refill right after shows the new status.
			receptorDelegate.connectTCPIPReplication(replications.get(replicationTable.getSelectedRow()), to);
			updateReplicationTable();
		}
	}

	private void disconnectButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (replicationTable.getSelectedRow() > -1) {
			receptorDelegate.disconnectTCPIPReplication(replications.get(replicationTable.getSelectedRow()));
			updateReplicationTable();
		}
	}

	private class ReplicationTableModel extends ListTableModel<Replication> {

		private static final long serialVersionUID = 1L;

		ReplicationTableModel() {
			// Passes the panel's list itself, so every later clear and addAll in done() shows up
			// in the model without a new model being set.
			super(replications, replicationTableHeader);
		}

		@Override
		protected Object getValue(Replication r, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return r.getConnectionStatus();
			case 1:
				return r.getReceptor().getPort();
			case 2:
				return r.getReceptor().getTcpipReplicationNickname();
			case 3:
				return r.getToAdress();
			case 4:
				return r.getConnectedTimeFormatted();
			case 5:
				return r.getSentEvents();
			case 6:
				return r.getReceptor().getDtLastAckFormated();
			case 7:
				return r.getReceptor().getDtTCPIPKeepAliveFailureFormated();
			}
			// Any index outside 0 to 7 yields an empty cell.
			return null;
		}
	}

	private JButton connectButton;
	private JButton disconnectButton;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JTextArea messagesList;
	private JTable replicationTable;
	private JScrollPane replicationTableScrollPane;
}
