/*
 * Paints the panel's entire current area solid green and draws nothing else.
 */
package com.quavinor.gui2D;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class QControlPanel extends JPanel {
	
	public void paintComponent(Graphics g) {
		g.setColor(Color.GREEN);
		g.fillRect(0,0,getWidth(),getHeight());
	}
	
}
