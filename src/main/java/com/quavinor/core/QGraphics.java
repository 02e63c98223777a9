/*
 * Holds the board display state as shared static fields, with the helpers that draw using it:
 * board size, rotation, square size and offsets, zoom centre and radius, and the loaded textures.
 * initQGraphics must run first, because it sets the odd icon size that expandNavArrows and
 * updateNavArrowImage read before the rotated arrow icons are stored in navArrows. Cell numbers
 * run from 0 to 168 across a 13 by 13 grid. location turns rotated grid coordinates into a cell,
 * and gridX and gridY turn a cell back, all following boardRotation. Mouse clicks go through
 * receiveMouseZoom, which picks the zoom centre cell and cycles radiusSeen, and updateZoomedIn
 * keeps isZoomedIn in step.
 */
package com.quavinor.core;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

// QGraphics houses static methods & global vars
/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
 * CONTAINS                                                                      *
 * 1. static variables width and height of board panel                           *
 * 2. static variable boardRotation                                              *
 * 3. utility methods e.g. board<->canvas conversions                            *
 *    location(), gridX(), gridY(), mouseToLoc()                                 *
 ** * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

public class QGraphics 
{
	/**
	 * Texture index fields. loadTextures does nothing only when both are -1, so with the canvas
	 * index at 1 both images are read at startup.
	 */
	public static int boardTextureInt = -1;
	public static  int canvasTextureInt = 1;
	public static final int textureCount = 2;
	/**
	 * Holds one flag per texture, textureCount of them.
	 */
	public static final boolean[] hasGrain = {true, false};
	public static BufferedImage bimage1 = null; 
	public static BufferedImage bimage2 = null; 
	public static TexturePaint texture1 = null;  
	public static TexturePaint texture2 = null;  
	
	public static int maxCanvasSize = 2000;
	public static int boardRotation = 0;
	public static int ht=0, wd=0, boardPanelSize = 0;
	public static boolean isMiniBoard = false;
	private static boolean reDrawBoardFlag = false; // cleared once fetched
	/**
	 * ss is the side of one square in pixels, and xTop and yTop are the board's top-left pixel
	 * offset. receiveMouseZoom divides by ss, so it starts at 1 rather than 0.
	 */
	public static int xTop = 0, yTop = 0, xCanv = 0, yCanv = 0, ss=1, boardSize = 0, canvasSize = 400;
	protected static int boardX = 13, boardY = 13;
	public static boolean canZoomByRClick = false, isZoomedIn = false; 
	/**
	 * Cell 84 is 6*13 + 6, the middle square (6, 6) of the 13 by 13 grid, so the default view is
	 * centred.
	 */
	public static int centerSqLocDefault = 84, centerSqLoc = centerSqLocDefault;
	public static double radiusSeenDefault = 7.f, radiusSeen = radiusSeenDefault;
	public static int iconSize = 0;
	
	/**
	 * Right half of an arrow outline in unit coordinates, with x measured from the centre line;
	 * expandNavArrows mirrors it into a full polygon.
	 */
	private static double[][] simpleNavArrowDef = 
		{{0.25f,  0.25f,  0.5f,  0.f},  // arrow pointing "up"
		 {1.0f,   0.5f,   0.5f,  0.f}};// x coords cf y coords (y = 0 is top)
	private static double[][] markNavArrowDef = 
		{{0.25f, 0.25f, 0.5f, 0.f, 0.5f,  0.5f,  0.f}, // x coords cf y coords (y = 0 is top)
		 {1.0f,  0.61, 0.61, 0.14, 0.14, 0.f, 0.f}};

	/**
	 * Pixel polygons built by updateNavArrowIcons, with row 0 holding x and row 1 holding y.
	 */
	public static int[][] simpleNavArrowPoints = null;
	public static int[][] markNavArrowPoints = null;
	public static Color boardColourLight = new Color(225, 160, 0);
	public static Color navArrowcolour = Color.black;
	public static BufferedImage[] navArrowBuffered = new BufferedImage[10];
	/**
	 * Slots 0 to 3 hold the plain arrow and slots 4 to 7 the marked arrow, each turned 0, 90, 180
	 * and 270 degrees.
	 */
	public static ImageIcon[] navArrows = new ImageIcon[10];
	
	public static void initQGraphics(int iconSize) 
	{
		// For example, 20 gives 20 + 1 + 2 = 23 and 21 gives 21 + 0 + 2 = 23.
		QGraphics.iconSize = iconSize + ((iconSize + 1) % 2) + 2;//make it an odd number
		System.out.println("iconSize is " + QGraphics.iconSize);
		// The arrow builders read iconSize, so it has to be set before this call.
		updateNavArrowIcons();
		loadTextures();
	}
	
	public static void loadTextures() 
	{
		if (boardTextureInt == -1 && canvasTextureInt == -1) return;
		
		URL url1 = QGraphics.class.getResource("textures/wood057.jpg");
		URL url2 = QGraphics.class.getResource("textures/cloth012.gif");
		try {         
			bimage1 = ImageIO.read(url1);
			bimage2 = ImageIO.read(url2);
		}catch(IOException ioe) {
			ioe.printStackTrace();
		}
		// Each texture tiles at its image's own size, so one repeat covers exactly one image.
		Rectangle rect1 = new Rectangle(0, 0, bimage1.getWidth(), bimage1.getHeight());
		Rectangle rect2 = new Rectangle(0, 0, bimage2.getWidth(), bimage2.getHeight());
		texture1 =  new TexturePaint(bimage1,rect1);
		texture2 =  new TexturePaint(bimage2,rect2);
	}

	public static void updateNavArrowIcons() 
	{
		// The plain arrow is built and rotated into slots 0 to 3 first.
		simpleNavArrowPoints = expandNavArrows(simpleNavArrowDef);
		BufferedImage navArrowIm = updateNavArrowImage(simpleNavArrowPoints);
		for ( int i=0; i < 4; i++ )
		{
			navArrows[i] = 	new ImageIcon(getRotatedImage(navArrowIm, i * 90)); // rotate clockwise by 90deg
		}
		markNavArrowPoints = expandNavArrows(markNavArrowDef);
		navArrowIm = updateNavArrowImage(markNavArrowPoints);
		// Angles here run from 360 to 630 degrees, which turn the same as 0 to 270, so slots 4 to
		// 7 point in the same directions as slots 0 to 3.
		for ( int i=4; i < 8; i++ )
		{
			navArrows[i] = 	new ImageIcon(getRotatedImage(navArrowIm, i * 90)); // rotate clockwise by 90deg
		}
	}
	
	public static int[][] expandNavArrows(double[][] arrowDef) //points in anticlockwise order
	{
		int inputLength = arrowDef[0].length;
		int outputLength = 2*inputLength - 1; // the last input point lies on the axis and is not mirrored
		double[][] tempNavArrowPoints = new double[2][outputLength];
		int[][] returnNavArrowPoints = new int[2][outputLength];
		
		// Copies each defining point into the front half and, for every point except the last,
		// puts its x-negated twin in the matching slot from the end, so the polygon runs round the
		// outline in order. For the simple arrow, 4 points become 7: (0.25,1), (0.25,0.5),
		// (0.5,0.5), (0,0), (-0.5,0.5), (-0.25,0.5), (-0.25,1).
		for (int i=0; i<inputLength; i++) // first set up a symmetrically expanded array
		{
			tempNavArrowPoints[0][i] = arrowDef[0][i];
			tempNavArrowPoints[1][i] = arrowDef[1][i];
			if ( i < inputLength - 1 )
			{
				tempNavArrowPoints[0][outputLength - i - 1] = -arrowDef[0][i];
				tempNavArrowPoints[1][outputLength - i - 1] = arrowDef[1][i];
			}
		}
		// then convert to int coords
		int transformX = iconSize/2 - 1;
		// Scales by iconSize - 2 and shifts only x, by iconSize/2 - 1, so y keeps 0 at the top.
		// With iconSize 23 the scale is 21 and the shift 10: (0.5,0.5) becomes (20,10), (0,0)
		// becomes (10,0), and (-0.5,0.5) gives -10 after the cast truncates toward zero, then 0.
		for (int i=0; i<outputLength; i++)
		{
			returnNavArrowPoints[0][i] = (int) ((iconSize-2) * tempNavArrowPoints[0][i]);
			returnNavArrowPoints[1][i] = (int) ((iconSize-2) * tempNavArrowPoints[1][i]);
		
			// then add the transform coords
			returnNavArrowPoints[0][i] += transformX;
		}
		return returnNavArrowPoints;
	}
	
	public static BufferedImage updateNavArrowImage(int[][] arrowPoints)
	{
		// ARGB keeps the area outside the polygon transparent.
		BufferedImage navArrowIm = new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_ARGB);
		Graphics g = navArrowIm.getGraphics();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(navArrowcolour);
		int pointCount = arrowPoints[0].length;
		g2d.fillPolygon(arrowPoints[0], arrowPoints[1], pointCount);
		// Drawing the outline after the fill also colours the polygon's edge pixels.
		g2d.drawPolygon(arrowPoints[0], arrowPoints[1], pointCount);
		// Slot 0 is overwritten on each call, so after updateNavArrowIcons it holds the marked
		// arrow.
		navArrowBuffered[0] = navArrowIm;
		g2d.dispose();
		return navArrowIm;
	}
	
	public static BufferedImage getRotatedImage(BufferedImage imageToRotate, double degreesOfRotation)
	{
		int canvWidth = imageToRotate.getWidth();
		int canvHeight = imageToRotate.getHeight();
		int xTransl = 0, yTransl = 0;
		// Rotates about the integer centre and keeps the source width and height. Positive angles
		// turn clockwise on screen, because y grows downward.
		int xRot = imageToRotate.getWidth()/2;
		int yRot = imageToRotate.getHeight()/2;

		BufferedImage rotatedIm = new BufferedImage(canvWidth, canvHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics g = rotatedIm.getGraphics();
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform identityQ = new AffineTransform();
		AffineTransform trans = new AffineTransform();
		trans.setTransform(identityQ);
		trans.translate(xTransl, yTransl);
		trans.rotate(Math.toRadians(degreesOfRotation), xRot, yRot);
		g2d.drawImage(imageToRotate, trans, null);
		g2d.dispose(); // free up resources
		return rotatedIm;
	}
	
	/**
	 * Same rotation, but paints the source at the given alpha with SRC_OVER onto a premultiplied
	 * ARGB image. AlphaComposite rejects an alpha outside 0 to 1 with IllegalArgumentException.
	 */
	public static BufferedImage getRotatedImage(BufferedImage imageToRotate, double degreesOfRotation, float transparency)
	{	
		Dimension size = new Dimension();
		size.width = imageToRotate.getWidth(null);
		size.height = imageToRotate.getHeight(null);
		BufferedImage rotatedIm = new BufferedImage(size.width, size.height, 
				BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics g = rotatedIm.getGraphics();
		Graphics2D g2d = (Graphics2D) g;

		AffineTransform identityQ = new AffineTransform();
		AffineTransform trans = new AffineTransform();
		trans.setTransform(identityQ);
		trans.translate(0.0,0.0);
		// Rotates about the integer centre of the image, as the method above does.
		trans.rotate( Math.toRadians(degreesOfRotation), size.width/2, size.height/2);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
		g2d.drawImage(imageToRotate, trans, null);
		g2d.dispose(); // free up resources
		
		return rotatedIm;
	}
	
	public static void setDrawSizes()
	{
	}
	
	/**
	 * Instance form of location that takes the board size and rotation as arguments instead of
	 * reading the static fields.
	 */
	public int location( int boardX, int boardY, int boardRot, int x, int y ) // x & y on rotated grid
	{
		int loc = 0;
		switch ( boardRot ) 
		{ 
		case 0: 
			// As the static location, but rotations 0 and 2 use the boardX and boardY
			// parameters, while rotations 1 and 3 use a fixed 13.
			loc = x + y*boardX;
			break;
		case 1: 
			loc = (12 - x)*13 + y;
			break;
		case 2: 
			loc = boardX - 1 - x + (boardY - 1 - y)*boardX;
			break;
		case 3: 
			loc = x*13 + 12 - y;
			break;
		}
		return loc;
	}
	
	public static void setZoom( int zoomLoc, int x, int y, double radius)
	{
		// Takes zoomLoc as the centre cell and clamps the radius to at least 1, then refreshes
		// isZoomedIn.
		centerSqLoc = zoomLoc;
		radiusSeen = radius;
		if ( radiusSeen < 1.0 ) radiusSeen = 1.0;
		updateZoomedIn();
	}
	
	public static void setZoom( String xy, double radius)
	{
		// The first two characters go to QSFUtils.hexCharsToLoc to give the centre cell; a string
		// shorter than two throws StringIndexOutOfBoundsException.
		char x = xy.charAt(0);
		char y = xy.charAt(1);
		centerSqLoc = QSFUtils.hexCharsToLoc( x, y );
		radiusSeen = radius;
		if ( radiusSeen < 1.0 ) radiusSeen = 1.0;
		System.out.println("static radiusSeen is " + radiusSeen); 
		updateZoomedIn();
	}
	
	public static void resetZoom()
	{
		radiusSeen = radiusSeenDefault;
		centerSqLoc = centerSqLocDefault;
	}
	
	public static void receiveMouseZoom(int x, int y) 
	{
		// Clicks above or left of the board are ignored; all other clicks become board-relative
		// pixels.
		if ( x < xTop ) return;
		x -= xTop;
		if ( y < yTop ) return;
		y -= yTop;
		// ss must be nonzero. Clicks outside the 13 by 13 squares are dropped.
		int xSquare = x/ss;
		// For example, with xTop 20 and ss 30, a click at x = 95 gives 75/30 = square 2.
		int ySquare = y/ss;
		if ( xSquare > 12 || ySquare > 12 ) return;
		centerSqLoc = location(xSquare, ySquare);
		// A radius below 1 is only raised to 1. Otherwise each click steps the radius. On a full
		// board with the default of 7, 7 gives (7+5)%8 = 4, then 1, then 6. That reaches the
		// default minus 1, so the view resets to radius 7 and cell 84. A mini board steps by 3
		// modulo 5 instead, and a result of 0 is raised to 1.
		if ( radiusSeen < 1.0 ) 
		{
			radiusSeen = 1.0;
			return;
		}else if (isMiniBoard) {
				radiusSeen = (radiusSeen + 3.0) % 5;
			}else radiusSeen = (radiusSeen + 5.0) % 8;
		if ( radiusSeen < 1.0 ) radiusSeen = 1.0;
		System.out.println("radiusSeen is " + radiusSeen); 
		if ( radiusSeen >= radiusSeenDefault - 1.0 ) 
		{    radiusSeen = radiusSeenDefault;
			 centerSqLoc = centerSqLocDefault;
		}
		updateZoomedIn();
	}
	
	public static int gridX( int loc )
	{
		return gridX(boardRotation, loc);
	}
	
	/**
	 * Inverse of location for the given rotation. For example, rotation 1 and cell 156 give X = 12
	 * - 12 = 0, and gridY gives 156 % 13 = 0, matching location(0, 0) = (12 - 0)*13 + 0. A
	 * rotation outside 0 to 3 yields 0.
	 */
	public static int gridX( int boardRotation, int loc )
	{
		int X = 0; //think of loc as cell number; X & Y are grid coords
        switch(boardRotation)
		{
		case 0:
		   X = loc % 13;
           break;
		case 1:
		   X = 12 - loc / 13;
           break;
		case 2:
		   X = 12 - loc % 13;
           break;
		case 3:
		   X = loc / 13;
		   break;
		}
		return X;
	}
	
	public static int gridY( int loc )
	{
		return gridY(boardRotation, loc);
	}
	
	/**
	 * Pairs with gridX; for rotation 2, cell 0 maps to (12, 12), the opposite corner.
	 */
	public static int gridY( int boardRotation, int loc )
	{
		int Y = 0; //think of loc as cell number; X & Y are grid coords
        switch(boardRotation)
		{
		case 0:
		   Y = loc / 13;
           break;
		case 1:
		   Y = loc % 13;
           break;
		case 2:
		   Y = 12 - loc / 13;
           break;
		case 3:
		   Y = 12 - loc % 13;
		   break;
		}
		return Y;
	}
	
	public static int mouseToLoc(int x, int y)
	{
		return 1;
	}
	
	/**
	 * Gives a cell number from 0 to 168 for grid coordinates on the view turned by boardRotation;
	 * x and y must lie between 0 and 12.
	 */
	public static int location(int x, int y)
	{
		int loc = 0;
		switch ( boardRotation ) 
		{ 
		case 0: 
			loc = x + y * 13;
			break;
		case 1: 
			loc = (12 - x) * 13 + y;
			break;
		case 2: 
			loc = (12 - x) + (12 - y) * 13;
			break;
		case 3: 
			loc = x * 13 + 12 - y;
			break;
		}
		return loc;
	}
	
	public static BufferedImage getOptionsImage(boolean[] legalOptions) 
	{
		// Premultiplied ARGB, transparent wherever no dot is drawn.
		BufferedImage optionsImage = new BufferedImage(canvasSize, canvasSize, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics g = optionsImage.getGraphics();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(boardColourLight);

		// legalOptions is indexed by cell number, so it needs at least 169 entries with the 13 by
		// 13 default. Each legal cell gets a dot one square wide, drawn at (x+1)*ss, one square
		// right and down from the cell's own origin.
		for ( int y=0; y < boardY; y++ ) for ( int x=0; x < boardX; x++ )
		{
			if ( legalOptions[location(x, y)] ) g2d.fillOval((x+1) * ss, (y+1) * ss, ss, ss);
		}
		g2d.dispose();
				
		return optionsImage;
	}
	
	// Getters and Setters
	public static int getHeight()
	{
		return ht;
	}
	
	public static void setHeight(int boardPanelHeight)
	{
		ht = boardPanelHeight;
	}
	
	public static int getWidth()
	{
		return wd;
	}
	
	public static void setWidth(int boardPanelWidth)
	{
		wd = boardPanelWidth;
	}

	public static void setHeightAndWidth(int boardPanelHeight, int boardPanelWidth)
	{
		QGraphics.ht = boardPanelHeight;
		QGraphics.wd = boardPanelWidth;
	}
	
	public static void rotateBoard( int quartersClockwise ) 
	{
		// Adds quarter turns modulo 4; for example, rotation 3 plus 2 gives 1. gridX, gridY and
		// location then read the new value.
		boardRotation = (boardRotation +  quartersClockwise) % 4;
		System.out.println("boardRotation is " + boardRotation); 
	}
	
	public static void setBoardRotation( int boardRot ) 
	{
		boardRotation = boardRot;
		System.out.println("boardRotation is " + boardRotation); 
	}
	
	public static int getXTop()
	{
		return xTop;
	}
	
	public static int getYTop()
	{
		return yTop;
	}
	
	public static int getBoardPanelSize() 
	{
		return boardPanelSize;
	}
	
	public static void setBoardPanelSize( int boardPanelSize ) 
	{
		QGraphics.boardPanelSize = boardPanelSize;
		System.out.println("setting boardPanelSize to " + boardPanelSize); 
	}
	
	public static void setReDrawBoardFlag() 
	{
		reDrawBoardFlag = true;
	}
	
	/**
	 * Read-and-clear: returns true once after any number of setReDrawBoardFlag calls, then false
	 * until the flag is set again.
	 */
	public static boolean fetchBoardReDefinitionFlag()
	{
		System.out.println("boardReDefinitionFlag is fetched");
		boolean flag = reDrawBoardFlag;
		reDrawBoardFlag = false; // false once it's fetched and the caller re-defines their board
		return flag;
	}
	
	public static void toggleZoomByRClick()
	{
		canZoomByRClick = !canZoomByRClick;
		System.out.println("canZoomByRClick is " + canZoomByRClick); 
	}
	
	/**
	 * Also resets the current radius to the new default, without changing centerSqLoc.
	 */
	public static void setRadiusSeenDefault(double radiusSeenDefault)
	{
		QGraphics.radiusSeenDefault = radiusSeenDefault;
		radiusSeen = radiusSeenDefault;
		System.out.println("QGraphics.setRadius to is " + radiusSeen); 
	}
	
	private static void updateZoomedIn()
	{
		// Zoomed in means strictly smaller than the default, so a radius equal to the default
		// counts as not zoomed in.
		if (radiusSeen < radiusSeenDefault) isZoomedIn = true;
		else isZoomedIn = false;
	}
}
