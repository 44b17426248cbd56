/*
 * Maps each Transmitter to ten cells, in the order the column-name array must follow: port status,
 * connection status, nickname, port, type, error-report central id, received and refused counts,
 * and the two formatted times.
 */
package br.com.zenlalin.sigmaProcessor.view.model;

import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.util.List;

/**
 * Modelo da tabela de transmissores TCP/IP.
 */
public class TransmitterTableModel extends ListTableModel<Transmitter> {

	private static final long serialVersionUID = 1L;

	public TransmitterTableModel(List<Transmitter> transmitters, String[] columns) {
		super(transmitters, columns);
	}

	/**
	 * Columns 0 and 1 are the port and connection status as the Integer that IconTableCellRenderer
	 * draws: 1 active/connected, 0 otherwise.
	 */
	@Override
	protected Object getValue(Transmitter t, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return t.isPortActive() ? 1 : 0;
		case 1:
			return t.isConnected() ? 1 : 0;
		case 2:
			return t.getNickname();
		case 3:
			return t.getPort();
		case 4:
			return t.getType();
		case 5:
			return t.getIdCentralErrorReport();
		case 6:
			return t.getReceivedEventsNumber();
		case 7:
			return t.getRefusedEventsNumber();
		case 8:
			return t.getDtLastReceptionFormatted();
		case 9:
			return t.getDtKeepAliveFailureFormatted();
		}
		// Indexes past 9 give null; they are reached only when the column array has more than ten
		// names.
		return null;
	}
}
