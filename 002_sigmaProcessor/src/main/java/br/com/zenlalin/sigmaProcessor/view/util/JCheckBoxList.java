/*
 * Shows JCheckBox items in a JList and flips one on mouse press. The model holds the very boxes
 * that are painted: the renderer restyles each item and returns it, and a press changes that
 * item's own selected flag, so the tick lives in the model's elements rather than in the list's
 * selection.
 */
package br.com.zenlalin.sigmaProcessor.view.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Lista de JCheckBox: cada item e desenhado como a propria caixa, e um clique inverte sua marcacao.
 */
public class JCheckBoxList extends JList<JCheckBox> {

	private static final long serialVersionUID = 1L;

	public JCheckBoxList() {
		setCellRenderer(new CheckBoxCellRenderer());
		// The list's selection only colours the row; whether a box is ticked is read from the box
		// itself.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				// locationToIndex gives the nearest row, so the click must also fall inside it.
				if (index != -1 && getCellBounds(index, index).contains(e.getPoint())) {
					JCheckBox checkbox = getModel().getElementAt(index);
					// The toggle happens on press, not on release or click, so a press that is
					// dragged off the row still flips the box.
					checkbox.setSelected(!checkbox.isSelected());
					// Changing the box fires no list model event, so without repaint the new tick
					// would not show.
					repaint();
				}
			}
		});
	}

	private class CheckBoxCellRenderer implements ListCellRenderer<JCheckBox> {

		public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// Colours, enabled state and font are copied from the list on every paint, so the
			// boxes follow changes made to the list.
			value.setBackground(isSelected ? getSelectionBackground() : getBackground());
			value.setForeground(isSelected ? getSelectionForeground() : getForeground());
			value.setEnabled(isEnabled());
			value.setFont(getFont());
			return value;
		}
	}
}
