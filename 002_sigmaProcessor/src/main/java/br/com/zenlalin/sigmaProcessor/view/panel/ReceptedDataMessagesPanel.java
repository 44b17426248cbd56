/*
 * Lays out a reception tab: a read-only scrolling text area on top and two titled boxes of
 * counters below it. One box holds the serial reception counts for received, refused, processed,
 * generated and buffer; the other holds the TCP/IP counts for received and refused. Every counter
 * label starts at "0" and changes only through its update method. The text area is handed out
 * through getKeepAliveTextarea so other code can write to it.
 */
package br.com.zenlalin.sigmaProcessor.view.panel;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;

/**
 * Aba de recepcao: mensagens do processamento e contadores de eventos que o TOUpdateInterface
 * atualiza.
 */
public class ReceptedDataMessagesPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ReceptedDataMessagesPanel() {
		initComponents();
		// Set after initComponents because the area exists only from there on. With word wrap,
		// long lines break between words at the visible width, so text never runs off to the
		// right.
		keepAliveTextarea.setLineWrap(true);
		keepAliveTextarea.setWrapStyleWord(true);
	}

	/**
	 * Creates every component, sets fonts and starting texts, then builds three GroupLayouts: one
	 * for each counter box and one that stacks the text area and both boxes.
	 */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		keepAliveTextarea = new JTextArea();
		serialPanel = new JPanel();
		receivedTitleLabel = new JLabel();
		receivedLabel = new JLabel();
		refusedTitleLabel = new JLabel();
		refusedLabel = new JLabel();
		processedTitleLabel = new JLabel();
		processedLabel = new JLabel();
		generatedTitleLabel = new JLabel();
		generatedLabel = new JLabel();
		bufferTitleLabel = new JLabel();
		bufferLabel = new JLabel();
		tcpipPanel = new JPanel();
		tcpipReceivedTitleLabel = new JLabel();
		tcpipReceivedLabel = new JLabel();
		tcpipRefusedTitleLabel = new JLabel();
		tcpipRefusedLabel = new JLabel();

		// Read-only log area; line and word wrapping are switched on in the constructor.
		keepAliveTextarea.setEditable(false);
		// Columns 35 and rows 5 only set the area's preferred size; the panel layout below decides
		// its real size.
		keepAliveTextarea.setColumns(35);
		keepAliveTextarea.setFont(new Font("Arial", 0, 11));
		keepAliveTextarea.setRows(5);
		jScrollPane1.setViewportView(keepAliveTextarea);

		// A null border makes the titled border draw the look and feel's default border around the
		// title.
		serialPanel.setBorder(BorderFactory.createTitledBorder(null, I18NUtils.getString(I18N_N_Z.SERIAL_PORT_RECEPTION),
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 11)));

		receivedTitleLabel.setFont(new Font("Arial", 0, 11));
		receivedTitleLabel.setText(I18NUtils.getString(I18N_N_Z.RECEIVED) + ":");
		// Style 1 is Font.BOLD, so the values stand out against their plain titles.
		receivedLabel.setFont(new Font("Arial", 1, 11));
		// Shown until the first update call.
		receivedLabel.setText("0");

		refusedTitleLabel.setFont(new Font("Arial", 0, 11));
		refusedTitleLabel.setText(I18NUtils.getString(I18N_N_Z.REFUSED) + ":");
		refusedLabel.setFont(new Font("Arial", 1, 11));
		refusedLabel.setText("0");

		processedTitleLabel.setFont(new Font("Arial", 0, 11));
		// This title and the next two are literals, while the received and refused titles are
		// looked up through I18NUtils with a colon appended.
		processedTitleLabel.setText("Processados:");
		processedLabel.setFont(new Font("Arial", 1, 11));
		processedLabel.setText("0");

		generatedTitleLabel.setFont(new Font("Arial", 0, 11));
		generatedTitleLabel.setText("Gerados:");
		generatedLabel.setFont(new Font("Arial", 1, 11));
		generatedLabel.setText("0");

		bufferTitleLabel.setFont(new Font("Arial", 0, 11));
		bufferTitleLabel.setText("Eventos no buffer:");
		bufferLabel.setFont(new Font("Arial", 1, 11));
		bufferLabel.setText("0");

		GroupLayout serialPanelLayout = new GroupLayout(serialPanel);
		serialPanel.setLayout(serialPanelLayout);
		// One row of five title/value pairs, with a small gap inside each pair and a wider gap
		// between pairs; each value starts at 50 wide and shares any extra width.
		serialPanelLayout.setHorizontalGroup(serialPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(serialPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(receivedTitleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(receivedLabel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(refusedTitleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(refusedLabel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(processedTitleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(processedLabel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(generatedTitleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(generatedLabel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(bufferTitleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(bufferLabel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
						.addContainerGap()));
		// A single baseline row with no vertical container gaps, so the box is as tall as its
		// border plus one line of text.
		serialPanelLayout.setVerticalGroup(serialPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(serialPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(receivedTitleLabel).addComponent(receivedLabel)
						.addComponent(refusedTitleLabel).addComponent(refusedLabel)
						.addComponent(processedTitleLabel).addComponent(processedLabel)
						.addComponent(generatedTitleLabel).addComponent(generatedLabel)
						.addComponent(bufferTitleLabel).addComponent(bufferLabel)));

		// Same border style as the serial box, titled for TCP/IP reception.
		tcpipPanel.setBorder(BorderFactory.createTitledBorder(null, I18NUtils.getString(I18N_N_Z.TCPIP_RECEPTION),
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 11)));

		tcpipReceivedTitleLabel.setFont(new Font("Arial", 0, 11));
		tcpipReceivedTitleLabel.setText(I18NUtils.getString(I18N_N_Z.RECEIVED) + ":");
		tcpipReceivedLabel.setFont(new Font("Arial", 1, 11));
		tcpipReceivedLabel.setText("0");

		tcpipRefusedTitleLabel.setFont(new Font("Arial", 0, 11));
		tcpipRefusedTitleLabel.setText(I18NUtils.getString(I18N_N_Z.REFUSED) + ":");
		tcpipRefusedLabel.setFont(new Font("Arial", 1, 11));
		tcpipRefusedLabel.setText("0");

		GroupLayout tcpipPanelLayout = new GroupLayout(tcpipPanel);
		tcpipPanel.setLayout(tcpipPanelLayout);
		// Follows the same pair pattern as the serial row, with only received and refused.
		tcpipPanelLayout.setHorizontalGroup(tcpipPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(tcpipPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(tcpipReceivedTitleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(tcpipReceivedLabel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(tcpipRefusedTitleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(tcpipRefusedLabel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
						.addContainerGap()));
		tcpipPanelLayout.setVerticalGroup(tcpipPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(tcpipPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(tcpipReceivedTitleLabel).addComponent(tcpipReceivedLabel)
						.addComponent(tcpipRefusedTitleLabel).addComponent(tcpipRefusedLabel)));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The scroll pane and both boxes share one column and stretch to the panel's width; the
		// scroll pane asks for 672.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 672, Short.MAX_VALUE)
								.addComponent(serialPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(tcpipPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap()));
		// The scroll pane starts at 300 high and takes all extra height, while both boxes stay at
		// their preferred height.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(serialPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(tcpipPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));
	}

	/**
	 * Returns the live area, not a copy, so text set or appended through it appears in this tab.
	 */
	public JTextArea getKeepAliveTextarea() {
		return keepAliveTextarea;
	}

	/**
	 * String.valueOf(Object) is the overload chosen for a Long, so 12L shows "12" and null shows
	 * "null"; the same holds for every update method below.
	 */
	public void updateBufferLabel(Long n) {
		bufferLabel.setText(String.valueOf(n));
	}

	public void updateGeneratedLabel(Long n) {
		generatedLabel.setText(String.valueOf(n));
	}

	public void updateProcessedLabel(Long n) {
		processedLabel.setText(String.valueOf(n));
	}

	public void updateReceivedLabel(Long n) {
		receivedLabel.setText(String.valueOf(n));
	}

	public void updateRefusedLabel(Long n) {
		refusedLabel.setText(String.valueOf(n));
	}

	/**
	 * The two TCP/IP updates write to the lower box; the others write to the serial box.
	 */
	public void updateTcpipReceivedLabel(Long n) {
		tcpipReceivedLabel.setText(String.valueOf(n));
	}

	public void updateTcpipRefusedLabel(Long n) {
		tcpipRefusedLabel.setText(String.valueOf(n));
	}

	/**
	 * Assigned in initComponents, and null until the constructor runs it.
	 */
	private JLabel bufferLabel;
	private JLabel bufferTitleLabel;
	private JLabel generatedLabel;
	private JLabel generatedTitleLabel;
	private JScrollPane jScrollPane1;
	private JTextArea keepAliveTextarea;
	private JLabel processedLabel;
	private JLabel processedTitleLabel;
	private JLabel receivedLabel;
	private JLabel receivedTitleLabel;
	private JLabel refusedLabel;
	private JLabel refusedTitleLabel;
	private JPanel serialPanel;
	private JPanel tcpipPanel;
	private JLabel tcpipReceivedLabel;
	private JLabel tcpipReceivedTitleLabel;
	private JLabel tcpipRefusedLabel;
	private JLabel tcpipRefusedTitleLabel;
}
