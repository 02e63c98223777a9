/*
 * A mutable record of the displayed position's state, which a board fills and the GUI reads. It
 * covers which way the line can be stepped, passing, winning and resigning, the turn and player,
 * the game version and variant, and the status-bar and match-phase texts. All fields are public,
 * so a setter and a direct write to the field have the same effect.
 */
package com.quavinor.core;

/**
 * The status of the displayed position that a board reports up to the GUI. Subclasses such as
 * QuiGameStatus add their own flags and the texts of their game.
 */
public class QGameStatus {

	public boolean forwardAvailable = false;
	public boolean backwardAvailable = false;
	public boolean mayPass = false;
	public boolean isWin = false;
	public boolean isWinAhead = false;
	public boolean isEndOfLine = false;
	public int passFlag = -1; // -1: nobody has passed
	public int resignInt = -1; // -1: nobody has resigned
	/**
	 * Turn numbering starts at 1 here, not 0.
	 */
	public int currentTurnNo = 1;
	public int playerInt = 0;
	public int winColour = -1;
	public int zeroPlyDestIndex = 0;
	public int GameVersion = 0;
	public int GameVariant = 0;
	/**
	 * Two default names, White at index 0 and Black at index 1, which a board or subclass may
	 * replace.
	 */
	public String[] playerName = {"White", "Black"};
	public String matchPhaseString = "";
	public String statusBarText = "";

	public String getStatusBarText() {
		return statusBarText;
	}

	/**
	 * Gives an empty name here; a subclass supplies the name of its own game.
	 */
	public String getFullGameName() {
		return "";
	}

	public void setForwardAvailable(boolean state) {
		forwardAvailable = state;
	}

	public void setBackwardAvailable(boolean state) {
		backwardAvailable = state;
	}

	public void setMayPass(boolean state) {
		mayPass = state;
	}

	public void setWin(boolean state) {
		isWin = state;
	}

	public void setWinAhead(boolean state) {
		isWinAhead = state;
	}

	public void setEndOfLine(boolean state) {
		isEndOfLine = state;
	}

	public void setPassFlag(int c) {
		passFlag = c;
	}

	public void setResignInt(int c) {
		resignInt = c;
	}

	public void setCurrentTurnNo(int c) {
		currentTurnNo = c;
	}

	public void setPlayerInt(int c) {
		playerInt = c;
	}

	public void setWinColour(int c) {
		winColour = c;
	}

	public void setZeroPlyDestIndex(int c) {
		zeroPlyDestIndex = c;
	}

	public void setGameVersion(int c) {
		GameVersion = c;
	}

	public void setGameVariant(int c) {
		GameVariant = c;
	}

	public void setMatchPhaseString(String s) {
		matchPhaseString = s;
	}

	public void setStatusBarText(String s) {
		statusBarText = s;
	}

}
