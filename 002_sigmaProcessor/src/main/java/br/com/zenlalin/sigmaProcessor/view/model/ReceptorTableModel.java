package br.com.zenlalin.sigmaProcessor.view.model;

import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Modelo da tabela de receptoras seriais. Guarda a mesma lista que o painel recebe, de modo que o
 * painel a altera e so pede a tabela que se redesenhe.
 */
public class ReceptorTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private List<Receptor> receptors;

	private String[] columns;

	public ReceptorTableModel(List<Receptor> receptors, String[] columns) {
		this.receptors = receptors;
		this.columns = columns;
	}

	public int getRowCount() {
		return receptors.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	/**
	 * Column 0 is the status as the Integer that IconTableCellRenderer draws: 1 active, 0 inactive.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Receptor r = receptors.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return r.isActive() ? 1 : 0;
		case 1:
			return r.getType();
		case 2:
			return r.getPort();
		case 3:
			return r.getDtLastReceptionFormatted();
		case 4:
			return r.getDtKeepAliveFailureFormatted();
		case 5:
			return r.getLastValidEventReceptionTimeFormatted();
		case 6:
			return r.getLastEventReceptionFailureTimeFormatted();
		case 7:
			return r.getNumberReceivedEvents();
		case 8:
			return r.getNumberRefusedEvents();
		}
		return null;
	}
}
