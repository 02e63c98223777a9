/*
 * Runs the program as a browser applet. init calls initialise, then go, then hands the page's
 * document base to setWildQSFString. Most hooks are empty here, so any behaviour must come from a
 * subclass override. openExternalUrlString does real work, asking the applet context to show a URL
 * in a new browser window.
 */
package com.quavinor.gui2D;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class QApplet extends JApplet {
	/**
	 * Fixed true here and false in QApplication, so the same field name tells the two hosts apart.
	 */
	protected final boolean isApplet = true;
	
	public void init() {
		initialise();
		go();
		String base = getDocumentBase().toString();
		if(base != null) {
			System.out.println("base is " + base);
			// setWildQSFString is empty in this class, so the base only takes effect through an
			// override.
			setWildQSFString(base);
		}
	}
	
	public void initialise() {
		
	}
	
	protected void readLocation() {
		
	}
	
	public void go() {
		
	}
	
	public void setWildQSFString(String wildString) {
		
	}
	
	public void start() {
		
	}
	
	//Opens the given URL in a new browser window
	protected void openExternalUrlString(String externalURLString) {
		URL externalURL = null;
		try {
			externalURL = new URL(externalURLString);
		} catch (MalformedURLException e) {
			System.out.println("Exception: external URL String " + externalURLString + "does not form an URL");
			e.printStackTrace();
			// An invalid URL string is reported and no window is opened.
			return;
		}
		getAppletContext().showDocument(externalURL, "_blank");
	}
	
	protected void packApplication() {
		
	}
	
	protected void setCloseOperation() {
		
	}
	
	protected void setMaximized() {
		
	}
	
	protected void setTitleToTop(String mainTitleText) {
		
	}
	
	protected void manageWindowManagers() {
		
	}
	
	protected void writeSessionStateString(String stateString) {
		
	}
	
	protected void outputSessionStateStrings() {
		
	}
	
}
