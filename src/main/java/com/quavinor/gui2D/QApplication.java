/*
 * Runs the program as a desktop window, filling the same protected hooks as QApplet with frame
 * calls for packing, exit on close, maximising and the title. Session state goes to the file named
 * by QSessionManager.sessionName. outputSessionStateStrings reads that file back and passes its
 * text to setPlainTextInBrowser, which is empty here. Input and output failures are only printed,
 * never thrown.
 */
package com.quavinor.gui2D;

import com.quavinor.core.QSessionManager;
import com.quavinor.core.QXLauncher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFrame;

public class QApplication extends JFrame {
	protected final boolean isApplet = false;
	
	protected void readLocation() {
		// Prints the path of the location (jar or class folder) this class was loaded from.
		String c = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		System.out.println("This class Path: " + c);
	}
	
	protected void writeSessionStateString(String stateString) {
		// FileWriter without the append flag truncates, so each call replaces earlier state; the
		// try block closes and flushes the writer.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(QSessionManager.sessionName))) {
			out.write(stateString);
		} catch (IOException e) {
			System.out.println("session file could not be written");
		}
	}
	
	protected void outputSessionStateStrings() {
		String page = QSessionManager.sessionName + ":\n\n";
		try (BufferedReader in = new BufferedReader(new FileReader(QSessionManager.sessionName))) {
			String line;
			while((line = in.readLine()) != null) {
				// readLine strips line ends, so each line gets its break back.
				page = page + line + "\n";
			}
			System.out.println("page is " + page);
			setPlainTextInBrowser(page);
		} catch (IOException e) {
			// On a missing or unreadable file nothing reaches setPlainTextInBrowser.
			System.out.println("not found file exception is thrown");
		}
	}
	
	protected void setPlainTextInBrowser(String page) {
		
	}
	
	protected void openExternalUrlString(String externalURLString) {
		QXLauncher.open(externalURLString);
	}
	
	protected void packApplication() {
		pack();
	}
	
	protected void setCloseOperation() {
		// Closing the window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	protected void setMaximized() {
		setExtendedState(JFrame.MAXIMIZED_BOTH);
	}
	
	protected void setTitleToTop(String mainTitleText) {
		setTitle(mainTitleText);
	}
	
	protected void manageWindowManagers() {
		
	}
	
}
