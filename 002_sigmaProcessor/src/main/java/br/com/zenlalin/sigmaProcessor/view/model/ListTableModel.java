/*
 * Adapts a List to a JTable: the row count and cells come from the list, and the column count and
 * headers come from the array. Each subclass maps a row object and a column index to the cell
 * value.
 */
package br.com.zenlalin.sigmaProcessor.view.model;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Modelo de tabela sobre a mesma lista que o painel recebe, de modo que o painel a altera e so pede
 * a tabela que se redesenhe. Cada subclasse diz o valor de cada coluna de uma linha.
 */
public abstract class ListTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Held, not copied, so changes the owner makes to the list appear only after it fires a table
	 * change event.
	 */
	private final List<T> rows;

	private final String[] columns;

	protected ListTableModel(List<T> rows, String[] columns) {
		this.rows = rows;
		this.columns = columns;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return getValue(rows.get(rowIndex), columnIndex);
	}

	protected abstract Object getValue(T row, int columnIndex);
}
