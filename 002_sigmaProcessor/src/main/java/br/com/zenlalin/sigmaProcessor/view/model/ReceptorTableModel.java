/*
 * Maps each Receptor to nine cells, in the order the column-name array must follow: status, type,
 * port, the four formatted times, and the received and refused counts.
 */
package br.com.zenlalin.sigmaProcessor.view.model;

import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;

import java.util.List;

/**
 * Modelo da tabela de receptoras seriais.
 */
public class ReceptorTableModel extends ListTableModel<Receptor> {

	private static final long serialVersionUID = 1L;

	public ReceptorTableModel(List<Receptor> receptors, String[] columns) {
		super(receptors, columns);
	}

	/**
	 * Column 0 is the status as the Integer that IconTableCellRenderer draws: 1 active, 0 inactive.
	 */
	@Override
	protected Object getValue(Receptor r, int columnIndex) {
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
		// An index outside 0 to 8 gives null; this is reached only when the array names more than
		// nine columns.
		return null;
	}
}
