/*
 * Paints the board background in layers. It fills the panel, draws an optional 13 by 13 grid of
 * cells with both diagonals, adds optional diamond marks at cell centres chosen per location by
 * QuiGraphics, and draws 64 cubic curves taken from the inherited ln table. The grid is drawn
 * twice, light before the curves and dark after, so its lines lie over them. The public flags
 * switch parts on or off for the next repaint. updateBoardImage is called whenever the panel's
 * shorter side changes.
 */
package com.quavinor.gamequincala;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;

public class QuiDrawingPanel extends QuavinorBoardPanel {

	public boolean showGrid = true;
	public boolean showDiamonds = true;
	public boolean showBezierPolygons = false;
	public boolean toPrint = false;

	private BasicStroke ornLineStroke = new BasicStroke(2.0f);
	private BasicStroke whiteDiamStroke = new BasicStroke(2.0f);

	static final float dash1[] = {5.0f};
	static final BasicStroke dashed =
		new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
			 BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

	public void init() {
	}

	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		int ht = getHeight();
		int wd = getWidth();
		// Takes the shorter side; for example, a 600 by 400 panel gives 400.
		int sizeCandidate = ht;
		if (wd < ht) {
			sizeCandidate = wd;
		}
		// Only a change in that size triggers updateBoardImage, so repaints at the same size skip
		// the call.
		if (sizeCandidate != boardPanelSize) {
			boardPanelSize = sizeCandidate;
			System.out.println("New boardPanelSize is "+boardPanelSize);
			updateBoardImage();
		}

		if (toPrint) {
			g2d.setColor(Color.WHITE);
		}
		else {
			g2d.setColor(Color.YELLOW);
		}

		g2d.fillRect(0,0,wd,ht);

		// main grid
		if (showGrid) {
			g2d.setColor(new Color(220, 220, 220));
			for (int x=0; x< 13; x++) {
				for (int y=0; y< 13; y++) {
					// For each cell this draws the left edge, the top edge, the diagonal from
					// bottom-left to top-right, and the one from top-left to bottom-right. The
					// bottom and right outer edges are added after the loops, at 13*ss.
					g2d.drawLine(xTop + x*ss,     yTop + y*ss, xTop + x*ss,        y*ss + yTop + ss-1);
					g2d.drawLine(xTop + x*ss,     yTop + y*ss, xTop + x*ss + ss-1, yTop + y*ss);
					g2d.drawLine(xTop + x*ss,     y*ss + yTop + ss,   xTop + x*ss + ss,   yTop + y*ss);
					g2d.drawLine(xTop + x*ss,     yTop + y*ss, xTop + x*ss + ss-1, y*ss + yTop + ss-1);
				}
			}
			g2d.drawLine(xTop, yTop + 13*ss, xTop + 13*ss, yTop + 13*ss);
			g2d.drawLine(xTop + 13*ss, yTop, xTop + 13*ss, yTop + 13*ss);
		}
		if (showDiamonds) {
			// diamonds
			g2d.setColor(new Color(180, 180, 180));
			for (int x=0; x< 13; x++) {
				for (int y=0; y< 13; y++) {
					int loc = QuiGraphics.location(x,y);
					int xMid = (int)(xTop + (x + .5)*ss) + 1;
					int yMid = (int)(yTop + (y + .5)*ss) + 1;
					if (QuiGraphics.hasStandardBlackDiamond(loc)) {
						// filled diamond, drawn row by row from the middle outwards
						for (int i=0; i <= ds; i++) {
							g2d.drawLine(xMid + ds-i,  yMid+i,      xMid-ds+i, yMid+i);
							g2d.drawLine(xMid + ds-i,  yMid-i,      xMid-ds+i, yMid-i);
						}
					}
					if (QuiGraphics.hasTurnedBlackDiamond(loc)) {
						g2d.fillRect(xMid-tds,yMid-tds,2*tds,2*tds);
					}
					if (QuiGraphics.hasWhiteDiamond(loc)) {
						g2d.setStroke(whiteDiamStroke);
						g2d.drawLine(xMid - 2*tds, yMid,      xMid,        yMid - 2*tds);
						g2d.drawLine(xMid - 2*tds, yMid,      xMid, 	       yMid + 2*tds);
						g2d.drawLine(xMid + 2*tds, yMid,      xMid,          yMid - 2*tds);
						g2d.drawLine(xMid + 2*tds, yMid,      xMid,          yMid + 2*tds);
						// Resets to a 1-pixel stroke so that later marks in the loop are not drawn
						// with the 2-pixel diamond stroke.
						g2d.setStroke(new BasicStroke(1));
					}
				}
			}
		}
		// ornaments - background --------------------------------------------------------
		g2d.setStroke(ornLineStroke);
		for (int i= 0; i < 64; i++) {
			g2d.setColor(new Color(180, 180, 180));
			CubicCurve2D orn = new CubicCurve2D.Double();
			// Each row of ln holds the start point, two control points and the end point as x, y
			// pairs.
			orn.setCurve(ln[i][0],ln[i][1],ln[i][2],ln[i][3],ln[i][4],ln[i][5],ln[i][6],ln[i][7]);
			g2d.draw(orn);
		}
		if (showGrid) {
			// Drawn after the curves so that the grid stays visible on top of them.
			g2d.setColor(new Color(120, 120, 120));
			for (int x=0; x< 13; x++) {
				for (int y=0; y< 13; y++) {
					g2d.drawLine(xTop + x*ss,     yTop + y*ss, xTop + x*ss,        y*ss + yTop + ss-1);
					g2d.drawLine(xTop + x*ss,     yTop + y*ss, xTop + x*ss + ss-1, yTop + y*ss);
					g2d.drawLine(xTop + x*ss,     y*ss + yTop + ss,   xTop + x*ss + ss,   yTop + y*ss);
					g2d.drawLine(xTop + x*ss,     yTop + y*ss, xTop + x*ss + ss-1, y*ss + yTop + ss-1);
				}
			}
			g2d.drawLine(xTop, yTop + 13*ss, xTop + 13*ss, yTop + 13*ss);
			g2d.drawLine(xTop + 13*ss, yTop, xTop + 13*ss, yTop + 13*ss);

		}
		for (int i= 0; i < 64; i++) {
			if (showBezierPolygons) {
				g2d.setColor(Color.blue);
				// k = 0, 2, 4 draws three segments (start → control 1 → control 2 → end), which
				// form the curve's control polygon.
				for (int k = 0; k < 6; k += 2) {
					g2d.drawLine((int)ln[i][0+k],(int)ln[i][1+k],(int)ln[i][2+k],(int)ln[i][3+k]);
				}
			}
		}
	}
}
