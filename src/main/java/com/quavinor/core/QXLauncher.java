/*
 * Opens an address in the system browser through java.awt.Desktop when browsing is supported, and
 * otherwise runs xdg-open; errors are printed, not thrown.
 */
package com.quavinor.core;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens an address in the system's web browser.
 */
public class QXLauncher {

	public static void open(String urlString) {
		System.out.println("QXLauncher opens " + urlString);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(urlString));
			} else {
				// The process is started without waiting for it or checking its exit, so only a
				// failure to start it is reported.
				new ProcessBuilder("xdg-open", urlString).start();
			}
		} catch (IOException e) {
			System.out.println("Exception: the browser could not open " + urlString);
			e.printStackTrace();
		} catch (URISyntaxException e) {
			System.out.println("Exception: " + urlString + " does not form an URI");
			e.printStackTrace();
		}
	}

}
