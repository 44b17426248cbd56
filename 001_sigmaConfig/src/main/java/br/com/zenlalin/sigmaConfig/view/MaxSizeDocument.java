/*
 * Caps the length of a Swing text field's content by filtering insertions; removals go through
 * unchanged.
 */
package br.com.zenlalin.sigmaConfig.view;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that takes at most maxSize characters; an insertion that would pass the
 * limit is refused whole.
 */
public class MaxSizeDocument extends PlainDocument {

	private final int maxSize;

	public MaxSizeDocument(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// With maxSize 5 and 3 characters present, inserting "ab" is accepted and "abc" is dropped
		// entirely; a null text is ignored.
		if (str != null && getLength() + str.length() <= maxSize) {
			super.insertString(offs, str, a);
		}
	}
}
