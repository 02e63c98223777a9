/*
 * Keeps the current game line in one static field shared by every instance. init replaces it, and
 * lineHasPlies reports whether its pure ply string is non-empty. Of the other members, getQuString
 * returns two empty strings and the rest, save historyURLString, have empty bodies.
 * historyURLString resolves a resource path against the package of QGameLabsGUI.
 */
package com.quavinor.core;

import com.quavinor.gui2D.QGameLabsGUI;

import java.net.URL;

public class QGameSpace {
	QRules currentRules;
	QGameState currentState;

	public static final int PREV_MARK = 2;

	public static final int BACK_STEP = 3;
	public static final int FORWARD_STEP = 6;
	public static final int NEXT_MARK = 7;
	/**
	 * Being static, this line is shared by every instance and by lineHasPlies, and a call to init
	 * replaces it for all of them.
	 */
	public static QGameLine currentLine = new QGameLine();

	public static boolean lineHasPlies() {
		String plyString = currentLine.getPurePlyString();
		System.out.println("lineHasPlies works with: "+plyString);
		if (plyString.length() > 0) return true;
		return false;
	}

	public void init() {
		currentLine = new QGameLine();
	}

	public synchronized String[] getQuString(String quStringFormat) {
		String[] quStringreturn = new String[2];
		quStringreturn[0] = "";
		quStringreturn[1] = "";
		return quStringreturn;
	}

	public String historyURLString() {

		// Class.getResource returns null when the file is absent, and toString on that result then
		// throws NullPointerException.
		URL historyURL = QGameLabsGUI.class.getResource("history/qustringhistory.txt");
		return historyURL.toString();
	}

	public void modifyRules(boolean[] userRules) {
	}

	protected void receiveCDButtonClick(int cdButtonNo) {

	}

	public synchronized void receiveSpaceQuString(String quString) {
	}

	protected void receiveSetUpString(String quSetUpString) {

	}


}
