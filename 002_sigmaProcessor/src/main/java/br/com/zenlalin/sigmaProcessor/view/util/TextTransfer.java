/*
 * Puts a string on the system clipboard as a StringSelection and registers itself as owner; losing
 * ownership to another program needs no action, so lostOwnership does nothing.
 */
package br.com.zenlalin.sigmaProcessor.view.util;

import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.Clipboard;

/**
 * Copia texto para a area de transferencia do sistema.
 */
public class TextTransfer implements ClipboardOwner {

	public void setClipboardContents(String text) {
		StringSelection selection = new StringSelection(text);
		// In a headless JVM getSystemClipboard throws HeadlessException, so this works only with a
		// display.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(selection, this);
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
