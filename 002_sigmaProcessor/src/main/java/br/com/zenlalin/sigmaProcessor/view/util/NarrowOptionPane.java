/*
 * Makes JOptionPane wrap long message strings at a width the caller chooses, by returning the
 * constructor's value from the getter the look and feel reads.
 */
package br.com.zenlalin.sigmaProcessor.view.util;

import javax.swing.JOptionPane;

/**
 * JOptionPane que quebra as mensagens longas no numero de caracteres informado.
 */
public class NarrowOptionPane extends JOptionPane {

	private static final long serialVersionUID = 1L;

	private int maxCharactersPerLineCount;

	public NarrowOptionPane(int maxCharactersPerLineCount) {
		this.maxCharactersPerLineCount = maxCharactersPerLineCount;
	}

	/**
	 * JOptionPane's own version returns Integer.MAX_VALUE, which never wraps; a value such as 60
	 * breaks messages at spaces near 60 characters.
	 */
	@Override
	public int getMaxCharactersPerLineCount() {
		return maxCharactersPerLineCount;
	}
}
