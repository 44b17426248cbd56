/*
 * Rejects any insert or replace that would leave the Swing document longer than maxSize
 * characters, checking the length the document would have after the edit before passing it through
 * the bypass.
 */
package br.com.zenlalin.sigmaProcessor.view.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Filtro que limita o tamanho do texto de um documento.
 */
public class FixedSizeFilter extends DocumentFilter {

	private int maxSize;

	public FixedSizeFilter(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * An insertion that would pass the limit is dropped whole.
	 */
	@Override
	public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
		// A null string adds nothing and is passed on. For example, with maxSize 5 and length 3,
		// inserting "abc" would give 6, so the insert is dropped rather than cut to "ab".
		if (str == null || fb.getDocument().getLength() + str.length() <= maxSize) {
			super.insertString(fb, offset, str, attr);
		}
	}

	/**
	 * The replaced length is freed before the new text is counted.
	 */
	@Override
	public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
		// With maxSize 5 and a full document of 5, replacing 2 characters with "xy" gives 5 - 2 +
		// 2 = 5, so the replace passes.
		if (str == null || fb.getDocument().getLength() - length + str.length() <= maxSize) {
			super.replace(fb, offset, length, str, attrs);
		}
	}
}
