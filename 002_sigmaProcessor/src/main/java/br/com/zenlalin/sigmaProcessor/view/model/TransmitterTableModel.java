package br.com.zenlalin.sigmaProcessor.view.model;

import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Modelo da tabela de transmissores TCP/IP. Guarda a mesma lista que o painel recebe, de modo que
 * o painel a altera e so pede a tabela que se redesenhe.
 */
public class TransmitterTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private List<Transmitter> transmitters;

	private String[] columns;

	public TransmitterTableModel(List<Transmitter> transmitters, String[] columns) {
		this.transmitters = transmitters;
		this.columns = columns;
	}

	public int getRowCount() {
		return transmitters.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	/**
	 * Columns 0 and 1 are the port and connection status as the Integer that IconTableCellRenderer
	 * draws: 1 active/connected, 0 otherwise.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Transmitter t = transmitters.get(rowIndex);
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
		return null;
	}
}
