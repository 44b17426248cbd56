/*
 * Filters every insertion into the document, passing to PlainDocument only strings of digits that
 * still fit within maxLen.
 */
package br.com.zenlalin.sigmaProcessor.view.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Documento de texto que aceita apenas digitos, ate o tamanho maximo informado.
 */
public class IntegerDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private int maxLen;

	public IntegerDocument(int maxLen) {
		this.maxLen = maxLen;
	}

	/**
	 * An insertion holding any non-digit, or one that would pass the limit, is dropped whole.
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// For example, with maxLen 4 and 3 characters present, pasting "12" makes 5 and is
		// refused, while typing "1" makes 4 and is kept.
		if (str == null || getLength() + str.length() > maxLen) {
			return;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII Unicode digits.
			if (!Character.isDigit(str.charAt(i))) {
				return;
			}
		}
		super.insertString(offs, str, a);
	}
}
