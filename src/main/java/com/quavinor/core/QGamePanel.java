/*
 * The base board panel the GUI calls, whatever the game. Every hook is empty or returns a default
 * that a concrete board overrides: false for navigation, 0 for player and turn, empty strings, and
 * new status and line-data objects. The GUI can therefore call any of these on any board. Only
 * toggleShowReleasingHandles does work, by flipping its flag and repainting.
 */
package com.quavinor.core;

import javax.swing.JPanel;

/**
 * The board panel that the GUI holds. Each game's board extends it and overrides what it offers;
 * the bodies here do nothing.
 */
public class QGamePanel extends JPanel {

	/**
	 * The build parameter's value is copied when the panel is created, so a later change to
	 * QBuildParameters does not reach an existing panel.
	 */
	public boolean doConstruction = QBuildParameters.doConstruction;
	public boolean showReleaseHandles = true;

	public void toggleShowReleasingHandles() {
		showReleaseHandles = !showReleaseHandles;
		repaint();
	}

	public void init() {
	}

	public void init(String defaultVariant) {
	}

	public void setShowOptions(boolean showOptions) {
	}

	public void stepPlayer(int playerDelay) {
	}

	public void updatePanelImage() {
	}

	public void updatePositionImages() {
	}

	public void sendOnButtons(int buttonNo) {
	}

	public boolean forwardAvailable() {
		return false;
	}

	public boolean backwardAvailable() {
		return false;
	}

	public int playerNo() {
		return 0;
	}

	public int turnNo() {
		return 0;
	}

	public String getPurePlyString() {
		return "";
	}

	public void testNewG(byte stackByte, int loc) {
	}

	public QGameStatus getGameStatus() {
		return new QGameStatus();
	}

	public void setZoom(String xy, double radius) {
	}

	public void resetZoom() {
	}

	public void setDoConstructionTrue() {
	}

	public void receiveMouseClick(int x, int y) {
	}

	public void receiveMouseZoom(int x, int y) {
	}

	public void receiveBoardQuString(String quString) {
	}

	public void rotateBoard(int quartersClockwise) {
	}

	public void passThruSpaceQuString(String quiString) {
	}

	public void passThroughLineInfo(String matchInfo) {
	}

	public void passThruRuleModification(boolean[] userRules) {
	}

	public QWholeLineData passUpWholeLineData() {
		return new QWholeLineData();
	}

	public String[] getQuString(String quStringFormat, boolean stateOut) {
		// Both slots are filled, so a caller reading index 0 or 1 gets an empty string rather than
		// null.
		String[] quStringReturn = new String[2];
		quStringReturn[0] = "";
		quStringReturn[1] = "";
		return quStringReturn;
	}

}
