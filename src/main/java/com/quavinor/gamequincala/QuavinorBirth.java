/*
 * A board panel that shows no game, only the board's ornament outlines on a white background, and
 * offers an explanatory message in place of game status. init builds the message that
 * passUpWholeLineData returns, so until init has run that call yields null. paint takes the
 * smaller panel side as the square board size and rebuilds the board image only when that size
 * changes.
 */
package com.quavinor.gamequincala;

import com.quavinor.core.QGameStatus;
import com.quavinor.core.QWholeLineData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class QuavinorBirth extends QuavinorBoardPanel {
	public QWholeLineData infoMessage;
	public String infoText;
	
	public void init() {
		infoText = "This is not a game, but a \"transanimation\": it shows the birth of the Quavinor board. Please use the navigation buttons below left to explore it. Just press play to watch it unfold!";
		infoMessage = new QWholeLineData();
		infoMessage.setCustomString(infoText);
	}
	
	public void paint(Graphics g) {
		//switch to Graphics2d
		Graphics2D g2d = (Graphics2D) g;
		int ht = getHeight();
		int wd = getWidth();
		int sizeCandidate = ht;
		if(wd < ht) sizeCandidate = wd;
		// Rebuilding only on a size change keeps repaints cheap; an 800 x 600 panel gives 600, and
		// a repaint at the same size skips updateBoardImage.
		if(sizeCandidate != boardPanelSize) {
			boardPanelSize = sizeCandidate;
			updateBoardImage();
		}
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, wd, ht);
		//draw features (only ornaments in the case of QuavinorBirth)
		g2d.setStroke(ornLineStroke);
		g2d.setColor(ornOlineColour);
		// Indexes ornArray up to 63, so it must hold at least 64 shapes or this throws.
		for(int i=0; i<64; i++) g2d.draw(ornArray[i]);
	}
	
	public QGameStatus getGameStatus() {
		// A fresh default status on each call, since this panel keeps no game state.
		return new QGameStatus();
	}
	
	public QWholeLineData passUpWholeLineData() {
		return infoMessage;
	}
	
}
