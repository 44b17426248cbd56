/*
 * Lets getSize report at least the preferred width to every caller except the box's own doLayout,
 * which must see the real size to keep its arrow and editor inside the box.
 */
package br.com.zenlalin.sigmaProcessor.view.model;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * JComboBox cuja lista aberta tem a largura do maior item, mesmo que a caixa seja mais estreita.
 */
public class WideComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	private boolean layingOut = false;

	public WideComboBox() {
	}

	@Override
	public void doLayout() {
		try {
			layingOut = true;
			super.doLayout();
		} finally {
			// Reset in finally so that an exception during layout cannot leave the flag set and
			// stop the widening.
			layingOut = false;
		}
	}

	/**
	 * Outside its own layout the box reports at least its preferred width, which is the width the
	 * popup takes when it is placed under the box.
	 */
	@Override
	public Dimension getSize() {
		Dimension dim = super.getSize();
		if (!layingOut) {
			dim.width = Math.max(dim.width, getPreferredSize().width);
		}
		return dim;
	}
}
