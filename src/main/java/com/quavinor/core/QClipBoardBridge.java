/*
 * Copies a string to the system clipboard and reads text back from it, giving an empty string when
 * no text can be read.
 */
package com.quavinor.core;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Puts strings on and reads them from the system clipboard.
 */
public class QClipBoardBridge {

	public static void putStringOnClipboard(String stringToCopy) {
		StringSelection selection = new StringSelection(stringToCopy);
		// The selection is both the contents and the owner, so any notice of lost ownership goes
		// to the StringSelection itself.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	/**
	 * Returns "" when the clipboard holds no text.
	 */
	public String getStringOnClipBoard() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		try {
			if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return (String) clipboard.getData(DataFlavor.stringFlavor);
			}
		} catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
			// A failure is only printed and then gives the same empty result as a clipboard
			// without text, so callers cannot tell the two apart.
			System.out.println("clipboard text is not available: " + e);
		}
		return "";
	}

}
