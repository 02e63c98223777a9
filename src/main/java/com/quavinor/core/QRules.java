package com.quavinor.core;

import java.util.ArrayList;

/**
 * The rules every game shares, all static. A game's own rules class, such as QuiRules, extends
 * it.
 */
public class QRules {

	public static boolean isPosEdit = false;
	public static boolean withSimpleRules = false;
	public static ArrayList<Integer> validOffBoardLocs = new ArrayList<Integer>();
	public static String gameHead = "Quavinor";
	/**
	 * The variant field of the game string, e.g. "35" or "KM".
	 */
	public static String environmentString = "";

	public static void setPosEdit(boolean state) {
		isPosEdit = state;
	}

	public static void setWithSimpleRules(boolean state) {
		withSimpleRules = state;
	}

	public static void setValidOffBoardLocs(ArrayList<Integer> locs) {
		validOffBoardLocs = locs;
	}

	public static void setGameHead(String head) {
		gameHead = head;
	}

	/**
	 * Only keeps the variant; the rules themselves are set by the setup string.
	 */
	public static void setEnvironmentString(String envString) {
		environmentString = envString;
	}

	/**
	 * Game head and variant, e.g. "Quavinor;35": the head of every copied string.
	 */
	public static String getGameStringHead() {
		return gameHead + ";" + environmentString;
	}

	/**
	 * The rules PDF of the current game, encoded for the address, e.g. "Quavinor%20Rules%2035.pdf".
	 */
	public static String getRuleSheetName() {
		return gameHead + "%20Rules%20" + environmentString + ".pdf";
	}

}
