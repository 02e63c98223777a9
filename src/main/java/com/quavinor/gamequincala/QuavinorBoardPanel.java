/*
 * Draws a 13 by 13 board of stacked pieces in Swing and turns mouse clicks and key=value command
 * strings into calls on a QuiGameSpace. updateBoardImage derives the layout (unit, ss, xTop, yTop)
 * from the panel's shorter side and the zoom radius. paint then layers the cached board, options
 * and turn-indicator images and draws pieces, highlights, release handles and the grid over them.
 * Zoom and rotation are kept both in this panel and in the static QGraphics state, and the setters
 * update both. After the game space changes, callers refresh images with updatePositionImages and
 * per-piece flags with requestGameData.
 */
package com.quavinor.gamequincala;

import com.quavinor.core.QDuplet;
import com.quavinor.core.QGamePanel;
import com.quavinor.core.QGameSpace;
import com.quavinor.core.QGameStatus;
import com.quavinor.core.QGraphics;
import com.quavinor.core.QRules;
import com.quavinor.core.QSFUtils;
import com.quavinor.core.QWholeLineData;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.image.BufferedImage;
import java.util.Set;

/**
 * boardPanelSize starts at 0, so the first paint with a non-zero panel size always runs
 * updatePanelImage and fills in the pixel measures below.
 */
public class QuavinorBoardPanel extends QGamePanel {
    private boolean viewBoardOnly= false;
    BufferedImage boardImage = null;
    public boolean drawExperimentalImage = true;
    BufferedImage optionsImage = null;
    BufferedImage turnIndicatorImage = null;
    public int ht = 0;
    public int wd = 0;
    // cubic curve definitions, four x,y pairs per row
    double[][]lineDef={{.622,1.117,.689,1.6,.429,2.0,0,2.0},
            {0,0,0,0,0,0,1,1},{0,6,.47,6,.53,0,1,5},{1,5,1.47,0,1.53,0,2,5},{2,5,2.3,5,2.6,0,2.8,4.6},
            {0,0,0,4.8,2.9,4.9,3,5},{3,5,0,0,0,0,4,5},{4,5,0,0,0,0,5,5}};
    // expanded line definitions
    double[][]xpandLn = new double[64][8]; // local, unit coordinates
    /**
     * Each row of xpandLn is scaled by ss and shifted by xTop (even indices) or yTop (odd indices)
     * into ln in updateBoardImage. ornArray then gets one CubicCurve2D built from each row.
     */
    double[][]ln = new double[64][8]; // coordinates on canvas
    CubicCurve2D[] ornArray = new CubicCurve2D[64];

    /**
     * Twenty polygon vertices in grid-square units; updateBoardImage multiplies each by ss and
     * adds xTop or yTop to fill boardPolygonXExp and boardPolygonYExp.
     */
    int[] boardPolygonX = {1,5,6,7,8,12,12,13,13,12,12,8,7,6,5,1,1,0,0,1};
    int[] boardPolygonY = {1,1,0,0,1,1,5,6,7,8,12,12,13,13,12,12,8,7,6,5};
    int[] boardPolygonXExp = new int[20];
    int[] boardPolygonYExp = new int[20];
    public boolean showGrid=false;

    /**
     * centre square of view area
     */
    public int centerSqLocDefault = 84;
    /**
     * Location index of the square that updateBoardImage centres when zoomed; resetZoom and
     * receiveMouseZoom put it back to the default.
     */
    public int centerSqLoc=centerSqLocDefault;

    /**
     * radius measured from center centerSq
     */
    public double radiusSeenDefault = 7;
    /**
     * updateBoardImage uses the standard full-board layout when this is within 0.5 of
     * QGraphics.radiusSeenDefault or at most 0.5, and the zoomed layout otherwise.
     */
    public double radiusSeen = radiusSeenDefault;

    /**
     * for displaying pieces, not stacks
     */
    public boolean[] legalOptions = new boolean[169];
    /**
     * Per-location bytes tested per piece size, like the stacks; requestGameData replaces these
     * references with the game state's own arrays.
     */
    public byte[] immortalPieces = new byte[169];
    public byte[] immunePieces = new byte[169];

    /** some pens and stroke widths **/
    private BasicStroke greyOutlineStroke = new BasicStroke(1);
    private BasicStroke selectOutlineStroke = new BasicStroke(1);
    public BasicStroke ornLineStroke = new BasicStroke(2);
    private  BasicStroke whiteDiamStroke = new BasicStroke(2);
    private BasicStroke relHandleStroke = new BasicStroke(1);
    private BasicStroke trailingCircleStroke = new BasicStroke(1.7f);
    /**
     * A single 5-pixel entry gives equal 5-pixel dashes and gaps for the bouncing line.
     */
    static final float dash1[] = {5.0f};
    private BasicStroke bouncingLineStroke =
            new BasicStroke(2,BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    10.0f, dash1, 0.0f);

    /**
     * Colours variables
     */
    public Color tableClothColour = new Color(230,230,230);
    public Color frameColour = new Color(180,180,180);
    public Color frameColourLight = new Color (225,180,180);
    public Color boardColourLight = new Color(225,160,0);
    public Color boardColour =  new Color(180,160,0);
    public Color boardColourPoly = new Color(30,160,200);
    public Color boardColourLightGoalDot = new Color(225,180,0);
    public Color boardColourGoalDot =  new Color(180,180,0);
    public Color selectedSquareColour = Color.red;
    public Color winSquareColor = Color.yellow;
    public Color ornOlineColour = new Color(180,180,180);
    public Color blackDotColour = new Color(180,180,180);
    public Color blackPieceColour = Color.black;
    public Color whitePieceColour = Color.white;
    public Color outlineColour =  new Color(140,140,140);
    public Color releaseOutlineColour = Color.green;
    public Color immortalOutlineColour = new Color(0,100,255);
    public Color selectedImmortalOutlineColour = Color.magenta;
    public Color immuneOutlineColour = Color.yellow;
    public Color selectedImmuneOutlineColour = new Color(255,130,0);
    public Color selectedOutlineColour = Color.red;
    public Color violetColour = new Color(35,0,228);
    public Color releaseHandleColour = Color.green;

    /** ***************************
     **    data members
     ***  ***************************/
    QuiGameSpace currentSpace;
    QuiGraphics boardGraphics;
    private QuCalc calc;

    /** ****************************
     **    Basic graphics measures
     ***  ************************* */
    public int boardPanelSize;

    /**
     * adjustable unit size
     */
        public int unit = 4;


    public int core;
    public int margin;
    public int pdiff;
    public int xLargestPiece;
    /**
     * pixel distance between adjacent grid squares
     */
    public int squareSize;
    /**
     * Pixel size of one grid square, 2*margin + 10*unit + core; paint positions cells with it and
     * the mouse handlers divide by it to find the clicked square.
     */
    public int ss;
    public int ds;
    public int tds;
    public int ts;
        public int CDs;
    public int smallestSize;
    public int pthick;
    public int pwide;

    public int xTop = 0;
    public int yTop = 0;
    public int markerRad=1;

    public Button toogleStudyModeButton;

    public Button toggleShowOptionsButton;

    public Button loadQuStringButton;

    private boolean studyMode = true;

    public boolean showLegal = false;

    private boolean edit;

    private boolean doPlay = false;

    public boolean doRecord = false;

    public int stepSpeed = 500;

    /**
     * Number of quarter turns; rotateBoard and the corner clicks keep it in 0..3 with modulo 4.
     */
    public int boardRotation = 0;

    public static final int EMPTY = 0;
    public static final int WHITE = 1;
    public static final int BLACK = 2;
    public static final int BOARD = 3;
    public static final int LINES = 4;
    public static final int FRAME = 4;


    /**
     * Only creates the helpers; init must run before the game space holds a game.
     */
    public QuavinorBoardPanel() {
        super();

        currentSpace = new QuiGameSpace();
        boardGraphics = new QuiGraphics();
        calc = new QuCalc();
    }

    @Override
    public void init() {
        // Same as init with an empty variant string.
        init("");
    }

    @Override
    public void init(String defaultVariant) {
        // Sets up the game space first, then turns on the edit flag that GridListener checks,
        // hides legal options in position-edit mode, passes on a pending construction flag, and
        // initialises the static QuiGraphics state.
        currentSpace.initGameSpace(defaultVariant);
        edit = true;

        if (QRules.isPosEdit) showLegal = false;
        if (doConstruction){
            currentSpace.setDoConstructionTrue();
        }
        QuiGraphics.initQuiGraphics();



    }

    @Override
    public void paint(Graphics g){

        Graphics2D g2d = (Graphics2D)g;

        ht = getHeight();
        wd = getWidth();
        QGraphics.setHeightAndWidth(ht,wd);
            // The board is square, so the shorter side sets its size. Images are rebuilt only when
            // that value changes: resizing from 800x600 to 800x650 rebuilds at 650, while resizing
            // to 900x600 rebuilds nothing.
            int sizeCandidate= ht;
            if (wd < ht){
                sizeCandidate = wd;
            }
            if (sizeCandidate != boardPanelSize) {
                boardPanelSize = sizeCandidate;
                QGraphics.setBoardPanelSize(sizeCandidate);
                updatePanelImage();
            }




            // A texture index of -1 selects the flat table-cloth colour; any other value fills the
            // panel with the shared texture paint.
            if (QGraphics.canvasTextureInt == -1){
                g2d.setColor(QuiGraphics.tableClothColour);
            }else{
                g2d.setPaint(QGraphics.texture2);
            }
            g2d.fillRect(0,0,wd,ht);


        if (drawExperimentalImage) {

            int xCanv = QGraphics.xCanv;
            int yCanv = QGraphics.yCanv;
            g2d.drawImage(boardImage, xCanv, yCanv, null);
            if (showLegal) {
                // Legal options are overlaid at 50% opacity. The composite is set back to opaque
                // afterwards so the turn indicator and everything after it draw fully opaque.
                float transparency = 0.50f;
                g2d.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, transparency));
                g2d.drawImage(optionsImage, xCanv, yCanv, null);
                // restore full opacity after drawing options
                transparency = 1.0f;
                g2d.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, transparency));
            }
                // In board-only mode, painting stops after the board and options layers; no
                // pieces, handles or grid are drawn.
                if (viewBoardOnly){
                    g2d.dispose();
                    return;
                }
                g2d.drawImage(turnIndicatorImage,xCanv,yCanv,null);
        }

        // ****** bouncing line ********
        if (currentSpace.currentState.bouncingDirectionUnit != 0){
            // While the state has a non-zero bouncing direction, a dashed red line joins the
            // centres of the first two locations in bouncingLineLocs.
            int [] bLine= currentSpace.currentState.bouncingLineLocs;
            int xMidOrig=
                    (int)(QGraphics.xTop+(QGraphics.gridX(bLine[0])+0.5)*ss);
            int yMidOrig=
                    (int)(QGraphics.yTop+(QGraphics.gridY(boardRotation,bLine[0])+.5)*QGraphics.ss);
            int xMidDest=
                    (int)(QGraphics.xTop+(QGraphics.gridX(boardRotation, bLine[1])+0.5)*QGraphics.ss);
            int yMidDest=
                    (int)(QGraphics.yTop+(QGraphics.gridY(boardRotation, bLine[1])+0.5)*QGraphics.ss);
            g2d.setStroke(bouncingLineStroke);
            g2d.setColor(selectedOutlineColour);
            g2d.drawLine(xMidOrig,yMidOrig,xMidDest,yMidDest);
        }

        // ** to display pieces not stacks  *** //
        for (int y = 0; y < 13; y ++){
            for(int x = 0; x <13; x++){
                // Each cell reads the stack, released, black and selected bytes for its location;
                // countBits of the stack gives how many bars are drawn.
                int loc = QGraphics.location(x,y);
                byte inStack = currentSpace.currentState.stacks[loc];
                byte releasedSizes =
                        currentSpace.currentState.releasedPieces[loc];
                int height = calc.countBits(inStack);
                byte inBlack = currentSpace.currentState.
                        blackPieces[loc];
                byte inPieceSel = currentSpace.currentState.pieceSelections[loc];
                // Cell centre in pixels, one pixel right and down of the exact middle.
                int xMid = (int)(QGraphics.xTop + (x+0.5)* QGraphics.ss)+1;
                int yMid = (int)(QGraphics.yTop + (y+.5)* QGraphics.ss)+1;
                // The first bar starts (height-2)*unit below the centre, and each later bar moves
                // up by pthick. Example with unit 4 and three pieces: bars start at yMid+4, yMid-4
                // and yMid-12, so the stack stays roughly centred.
                int yPiece = yMid + (height-2)*unit;
                int xPiece =  xMid-xLargestPiece;
                // size takes the values 1, 2, 4, and so on up to smallestSize. xPiece moves in by
                // pdiff on every pass, even for an absent size, so each size keeps a fixed width.
                // Example with unit 4, core 3 and pdiff 4: xLargestPiece is 22, giving widths 44,
                // 36, 28 and 20.
                for (int size = 1; size <= smallestSize; size *=2) {
                    int pwide = (xMid - xPiece) * 2;
                    if (calc.isPresent(size, inStack)) {
                        // color the body
                        if (calc.isPresent(size, inBlack)) {
                            g2d.setColor(blackPieceColour);
                        }else{
                            g2d.setColor(whitePieceColour);
                        }
                        g2d.fillRect(xPiece, yPiece, pwide, pthick);
                        // mark the middle of sizes 2 and 8
                        if (size == 2 || size == 8){

                            g2d.setColor(outlineColour);
                            g2d.drawLine(xMid, yPiece+pthick/2,
                                xMid, yPiece+(pthick/2));
                            if (markerRad >= 1) {
                                // The circle is shifted up by half its radius, capped at one
                                // pixel.
                                int yOffset = markerRad/2;
                                if (yOffset > 1) yOffset = 1;
                                g2d.fillOval(xMid - markerRad,  yPiece+(pthick/2)-yOffset, 2 * markerRad, 2 * markerRad);
                            } else{
                                g2d.drawLine(xMid, yPiece+(pthick-1)/2,
                                             xMid, yPiece+(pthick-1)/2);
                            }
                        }

                        // and draw the outline
                        if (calc.isPresent(size, releasedSizes)) {
                            g2d.setColor(releaseOutlineColour);
                            g2d.setStroke(selectOutlineStroke);
                        } else {
                            g2d.setColor(outlineColour);
                            g2d.setStroke(greyOutlineStroke);
                        }

                        g2d.drawLine(xPiece, yPiece, xPiece + pwide, yPiece);
                        g2d.drawLine(xPiece, yPiece, xPiece, yPiece + pthick);
                        g2d.drawLine(xPiece + pwide, yPiece, xPiece + pwide, yPiece + pthick);
                        g2d.drawLine(xPiece, yPiece + pthick, xPiece + pwide, yPiece + pthick);
                        // Only drawn pieces raise yPiece, so bars stack with no gaps where sizes
                        // are missing.
                        yPiece -= pthick;
                    }
                    xPiece+=pdiff;
                }
                // outline of special selected states last so it is on top
                yPiece = yMid + (height-2)*unit;
                xPiece =  xMid-xLargestPiece;
                g2d.setStroke(selectOutlineStroke);
                for (int size = 1; size <= smallestSize; size *=2) {
                    int pwide = (xMid - xPiece) * 2;
                    if (calc.isPresent(size, inStack)) {

                    // and draw the outline
                        boolean drawIt = false;

                        boolean isSelected = calc.isPresent(size, inPieceSel);
                        boolean isImmortal= calc.isPresent(size, immortalPieces[loc]);
                        boolean isImmune = calc.isPresent(size, immunePieces[loc]);
                        // Later checks override earlier ones: selected beats immortal, and
                        // immortal beats immune. A selected immune piece turns orange, and a
                        // selected immortal piece turns magenta even if it is also immune.
                        if (isImmune) {
                            g2d.setColor(immuneOutlineColour);
                            drawIt = true;
                        }
                        if (isImmortal) {
                            g2d.setColor(immortalOutlineColour);
                            drawIt = true;
                        }

                        if (isSelected) {
                            g2d.setColor(selectedOutlineColour);
                            drawIt = true;
                        }

                        if (isSelected && isImmune) {
                            g2d.setColor(selectedImmuneOutlineColour);
                        }

                        if (isSelected && isImmortal) {
                            g2d.setColor(selectedImmortalOutlineColour);
                        }

                        if (drawIt) {
                            g2d.drawLine(xPiece, yPiece, xPiece + pwide, yPiece);
                            g2d.drawLine(xPiece, yPiece, xPiece, yPiece + pthick);
                            g2d.drawLine(xPiece + pwide, yPiece, xPiece + pwide, yPiece + pthick);
                            g2d.drawLine(xPiece, yPiece + pthick, xPiece + pwide, yPiece + pthick);
                        }
                        yPiece -= pthick;
                    }
                    xPiece+=pdiff;
                }
                // Puts back the thin stroke that the win outline and the following cells expect.
                g2d.setStroke(greyOutlineStroke);


                // The win square gets two yellow outlines, the cell border and a second one a
                // pixel further out. Both use the unrotated x and y of the loop.
                if (currentSpace.currentState.winLocation == loc){

                    g2d.setColor(winSquareColor);
                    g2d.drawLine(xTop+x* ss,yTop+y* ss,xTop+x* ss,(y+1)* ss+yTop);
                    g2d.drawLine(xTop+x* ss,yTop+y* ss,xTop+(x+1)* ss, yTop+y* ss);
                    g2d.drawLine(xTop+(x+1)* ss, yTop+(y+1)* ss, xTop+x* ss, yTop+(y+1)* ss);
                    g2d.drawLine(xTop+(x+1)* ss, yTop+(y+1)* ss, xTop+(x+1)* ss, yTop+y* ss);

                    // second, outer outline one pixel further out
                    g2d.drawLine(xTop+x* ss-1,yTop+y* ss-1,xTop+x* ss-1,(y+1)* ss+yTop+1);
                    g2d.drawLine(xTop+x* ss-1,yTop+y* ss-1,xTop+(x+1)* ss+1, yTop+y* ss-1);
                    g2d.drawLine(xTop+(x+1)* ss+1, yTop+(y+1)* ss+1, xTop+x* ss-1, yTop+(y+1)* ss+1);
                    g2d.drawLine(xTop+(x+1)* ss+1, yTop+(y+1)* ss+1, xTop+(x+1)* ss+1, yTop+y* ss-1);
                }



            }
        }

        // draw release handles
        if (showReleaseHandles) {
            // Each handle links the centre of a release origin to the centre of its destination,
            // after rotation. The ends are raised or lowered by yAdjustFactor*unit according to
            // each end's host stack.
            QDuplet[] relH = currentSpace.currentState.ordrdReleaseHandlesArray;
            int releasedPiecesCount = relH.length;
            if (releasedPiecesCount>0) {
                g2d.setStroke(relHandleStroke);
                g2d.setColor(releaseHandleColour);
                for (int i = 0; i < releasedPiecesCount; i++) {
                    int xMidOrig =
                            (int) (xTop + (QuiGraphics.gridX(boardRotation, relH[i].origLoc) + 0.5) * ss);
                    int yMidOrig =
                            (int) (yTop + (QuiGraphics.gridY(boardRotation,relH[i].origLoc) + 0.5) * ss);
                    int xMidDest =
                            (int) (xTop + (QuiGraphics.gridX(boardRotation,relH[i].destLoc) + 0.5) * ss);
                    int yMidDest =
                            (int) (yTop + (QuiGraphics.gridY(boardRotation,relH[i].destLoc) + 0.5) * ss);
                    byte hostGroup = currentSpace.currentState.stacks[relH[i].origLoc];
                    int yAdjustFactor = calc.yAdjustFactor(relH[i].activeSizes, hostGroup);
                    int yOrigAdj = yAdjustFactor * unit;
                    hostGroup = currentSpace.currentState.stacks[relH[i].destLoc];
                    yAdjustFactor = calc.yAdjustFactor(relH[i].activeSizes, hostGroup);
                    int yDestAdj = yAdjustFactor * unit;

                    // One horizontal offset from the active sizes is used for both ends; only its
                    // sign differs per end.
                    int xOrigAdj = calc.xAdjustFactor(relH[i].activeSizes, QuiRules.numSizes) * unit;
                    int xDestAdj = xOrigAdj;
                    // For a destination to the right, the origin end shifts right and the
                    // destination end shifts left, both toward each other; a destination to the
                    // left reverses both. A vertical handle going down has both ends shifted left,
                    // and one going up has both shifted right.
                    if (xMidDest < xMidOrig || (xMidDest == xMidOrig && yMidDest>yMidOrig)) {
                        xOrigAdj = -xOrigAdj;
                    }
                    if (xMidDest > xMidOrig || (xMidDest == xMidOrig && yMidDest>yMidOrig)) {
                        xDestAdj = -xDestAdj;
                    }

                    g2d.drawLine(xMidOrig + xOrigAdj, yMidOrig + yOrigAdj, xMidDest + xDestAdj, yMidDest + yDestAdj);
                    // A 6x6 square centred on the adjusted destination point marks the handle's
                    // head.
                    g2d.fillRect(xMidDest + xDestAdj - 3, yMidDest + yDestAdj - 3, 6, 6);
                }
            }

        }



        // For every cell the grid draws the left edge, the top edge and both diagonals. The bottom
        // and right borders of the whole board are added once after the loop.
        if (showGrid){
            g2d.setColor(new Color(220,220,220));
            for (int x = 0; x<13; x++){
                for (int y = 0; y<13; y++){
                    g2d.drawLine(xTop+x*ss,yTop+y*ss,xTop+x*ss,y*ss+yTop+ss-1);
                    g2d.drawLine(xTop+x*ss,yTop+y*ss,xTop+x*ss+ss-1, yTop+y*ss);
                    g2d.drawLine(xTop+x*ss,y*ss+yTop+ss,xTop+x*ss +ss, yTop+y*ss);
                    g2d.drawLine(xTop+x*ss,yTop+y*ss,xTop+x*ss+ss-1, y*ss+yTop+ss-1);
                }
            }
            g2d.drawLine(xTop,yTop+13*ss,xTop+13*ss,yTop+13*ss);
            g2d.drawLine(xTop+13*ss,yTop,xTop+13*ss, yTop+13*ss);
        }


        g2d.dispose();
    }

    @Override
    public void setShowOptions(boolean showOptions){
        // Turning options off replaces legalOptions with a fresh all-false array of 169 entries;
        // turning them on recomputes it and the overlay image.
        showLegal = showOptions;
        System.out.println("showLegal is " + showLegal);
        if (showLegal) updateOptionsImage(); else legalOptions = new boolean[169];


        repaint();
    }

    public void updateOptionsImage(){
        System.out.println("boardpanel.updateOptionsImage is run");
        // Legal options come from the game space, and the overlay image is rendered from that
        // array.
        legalOptions = currentSpace.getLegalOptions();
        optionsImage = QuiGraphics.getOptionsImage(legalOptions);
    }

    public void toggleStudyMode(){
        studyMode = !studyMode;
        repaint();
    }


    /**
     * Rotation works by clicking a corner: bottom-right adds 1 quarter turn, top-right 2 and
     * top-left 3, all modulo 4. The click is then still passed to receiveEntry.
     */
    public class GridListener extends MouseAdapter{
		@Override
		public void mouseClicked(MouseEvent e){

            if (edit){
                int x = e.getX();
                int y = e.getY();
                if (x < xTop) return;
                x -= xTop;
                if (y < yTop) return;
                y -= yTop;
                int xSquare = x/squareSize;
                int ySquare = y/squareSize;
                if (xSquare == 12 && ySquare == 12) {
                    boardRotation = (boardRotation + 1) % 4;
                    System.out.println("BoardRotation is " + boardRotation);
                }
                if (xSquare == 12 && ySquare == 0) {
                    boardRotation = (boardRotation + 2) % 4;
                    System.out.println("BoardRotation is " + boardRotation);
                }
                if (xSquare == 0 && ySquare == 0) {
                    boardRotation = (boardRotation + 3) % 4;
                    System.out.println("BoardRotation is " + boardRotation);
                }
                // Clicks left of or above the board are dropped; every other click, corners
                // included, goes to the game space as a location.
                int loc = QuiGraphics.location(xSquare,ySquare);
                currentSpace.receiveEntry(loc);
                repaint();
            }

		}
	}

    /**
     * continuously steps forward until no forward step
     * is available
     */
    @Override
    public void stepPlayer(int playerDelay){
        // Temporarily hides legal options and restores the previous setting on exit. Each pass
        // waits playerDelay milliseconds, sends one forward-step command, then repaints. The loop
        // continues while the current line reports a further forward step.
        doPlay = true;
        // we step ahead by executing QuString "nav=6"
        String forwardStepString = "nav=" + QGameSpace.FORWARD_STEP;
        boolean defaultshowLegal = showLegal;
        showLegal = false;
        paint(getGraphics()); //paint before delay
        while (doPlay){

            synchronized (this){
                // Object.wait needs the monitor held; it may also return early on notify or
                // interrupt, and any exception just ends that wait.
                try {
                    wait(playerDelay);
                }catch(Exception ex){

                }
            }

            currentSpace.receiveSpaceQuString(forwardStepString);

            // check availability and set loop bool for next go around
            doPlay = currentSpace.currentLine.forwardStepAvailable();
            // paint
            paint(getGraphics());

        }
        showLegal = defaultshowLegal;
    }

    @Override
    public void updatePanelImage(){
        // The board image is rebuilt first because updateBoardImage sets the layout measures. The
        // options overlay is rebuilt only while it is shown, and the turn indicator always.
        updateBoardImage();
        if (showLegal)updateOptionsImage();
        updateTurnIndicatorImage();
    }

    /**
     * updates all images other than BoardImage
     * calls repaint
     */
    @Override
    public void updatePositionImages(){

        // Leaves the board image untouched, so this is the cheap refresh after a move, a rotation
        // or a state change.
        if (showLegal) updateOptionsImage();
        updateTurnIndicatorImage();
        repaint();
    }

    public void updateTurnIndicatorImage(){
        // The indicator image depends on both the pass flag and the side to move.
        turnIndicatorImage =
        QuiGraphics.getTurnIndicatorImage(currentSpace.currentState.passFlag,currentSpace.currentState.player);
    }
    public void updateBoardImage(){
        // Example for the standard case: a 700-pixel panel on the 13-square board gives 700/13 =
        // 53, minus 2*margin and core gives 48, divided by 10 gives unit 4. Then ss = 2+40+3 = 45,
        // the board spans 585 pixels, and xTop = yTop = (700-585)/2 = 57.
        smallestSize = calc.smallestSizeInPlay(QuiRules.numSizes);
        core = 3;
        margin = 1;
        if (radiusSeen >= QGraphics.radiusSeenDefault - .5 || radiusSeen <= .5){
            //std case
            int gridSize = 1;
            if (QGraphics.isMiniBoard){
                // The mini board divides the panel into 10 squares when choosing unit, but ss and
                // the centring below still use 13.
                gridSize = 10;
            } else {
                gridSize = 13;
            }
            unit = (boardPanelSize/gridSize - margin*2 - core)/10;
            // unit is raised to at least 2, then lowered one step at a time, recalculating
            // QuiGraphics after each step, until QuiGraphics.canvasSize no longer exceeds the
            // maximum.
            if (unit < 2) unit = 2;
            QuiGraphics.calcFromUnit();
            while (QuiGraphics.canvasSize > QGraphics.maxCanvasSize){
                unit = unit -1;
                QuiGraphics.calcFromUnit();
            }
            System.out.println("boardpanel unit is " + unit);
            ss = margin*2+unit*10 + core;
            int boardSize = ss*13;
            xTop = (boardPanelSize - boardSize)/2;
            yTop = xTop;

        }else{
            //zoomed case
            unit = (int)(boardPanelSize/(2.0*radiusSeen+1 ) - margin*2 - core)/10;
            System.out.println("zoomed boardpanel original unit is " + unit);
            ss = margin*2+unit*10 + core;
            while (15*ss > QGraphics.maxCanvasSize){
             unit --;
            ss = margin*2+unit*10 + core;
            }
            System.out.println("zoomed boardpanel unit is " + unit);
            int centerSqXCoord = QuiGraphics.gridX(boardRotation,centerSqLoc);
            int centerSqYCoord = QuiGraphics.gridY(boardRotation,centerSqLoc);
            // Offsets the board so the centre square's middle lands at the middle of the view. For
            // radius 3, ss 95 and centre column 6: (7-12-1)*95/2 = -285.
            xTop = (int)((2*radiusSeen + 1 - centerSqXCoord*2-1.0)*ss/2.0);
            //                         diff = center square theoretical - actual from top
            yTop = (int)((2*radiusSeen + 1 - centerSqYCoord*2-1.0)*ss/2.0);
            // Offsets are clamped at 0, so the board's top-left corner is never pushed right of or
            // below the panel origin.
            if (xTop > 0) xTop = 0;
            if (yTop > 0) yTop = 0;

        }
        // Marker radius and outline width grow with unit. For unit 4, markerRad is 1 and the
        // stroke is 2; for unit 9, they are 3 and 3.
        markerRad = unit/3;
        float thickness;
        switch (unit) {
            case 1:
            case 2:
            case 3:
                thickness = 1.0f;
                break;
            case 4:
            case 5:
                thickness = 2.0f;
                break;
            default: thickness = 3.0f;
        }
        relHandleStroke = new BasicStroke(thickness);
        selectOutlineStroke = new BasicStroke(thickness);

        // The curves are rebuilt from scratch because their canvas coordinates depend on ss, xTop
        // and yTop.
        ornArray = new CubicCurve2D[64];
        for (int k = 0; k<64; k++){
            for (int i=0; i<8;i++){
                // even indices are x coordinates
                if (i%2 == 0) ln[k][i] = xpandLn[k][i]*ss+xTop; else ln[k][i] = xpandLn[k][i]*ss+yTop;
            }
            ornArray[k] = new CubicCurve2D.Double();
            ornArray[k].setCurve(ln[k][0],ln[k][1],ln[k][2],ln[k][3],ln[k][4],ln[k][5],ln[k][6],ln[k][7]);

        }


        pdiff = unit;
        // With three sizes, bar widths step by 4*unit instead of 2*unit.
        if (QuiRules.numSizes == 3){
            pdiff = 2*unit;
        }
        pthick = unit *2;
        xLargestPiece = 5*unit + core - 1;
        ds = unit;
        // Integer arithmetic: with unit 4, tds = 28/10 + 1 = 3.
        tds = ds*7/10 +1;
        ts = unit*3;

        // get a polygon including all fully playable squares for the board drawing
        for (int i = 0; i<20;i++){
            // Polygon vertices are converted to pixels with the same ss and offsets used for the
            // pieces.
            boardPolygonXExp[i] = ss *boardPolygonX[i]+xTop;
            boardPolygonYExp[i] = ss *boardPolygonY[i]+yTop;
        }

        // The board image is fetched only after every measure above is set.
        boardImage = QuiGraphics.getBoardImage();

		repaint();
	}

    @Override
    public void sendOnButtons(int buttonNo){
        // forward button click
        String forwardStepString = "nav=" + QGameSpace.FORWARD_STEP;
        // Advances one step with the forward-step navigation command, then refreshes the position
        // images and the piece flags.
        currentSpace.receiveSpaceQuString(forwardStepString);
        updatePositionImages();
        requestGameData();
    }

    @Override
    public boolean forwardAvailable(){
        return currentSpace.currentLine.forwardStepAvailable();
    }
    @Override
    public boolean backwardAvailable(){
        return currentSpace.currentLine.backStepAvailable();
    }

    @Override
    public int playerNo(){
        return currentSpace.currentState.player;
    }

    @Override
    public int turnNo(){
        // Reports turns counted from 1, so an internal turnNumber of 0 reads as turn 1.
        return currentSpace.currentState.turnNumber+1;
    }

    @Override
    public String getPurePlyString(){

        return currentSpace.currentState.getLineString();


    }

    public Set getChangedLocs(){

        // Returns the state's own set object, not a copy.
        return currentSpace.currentState.changedLocs;
    }

    @Override
    public void testNewG(byte stackByte, int loc){
        // Writes the stack byte straight into the current state at loc, with no rule checks here.
        currentSpace.currentState.setStack(stackByte, loc);
    }

    @Override
    public QGameStatus getGameStatus(){
        return currentSpace.getGameStatus();
    }

    @Override
    public void setZoom(String xy, double radius){
        // The first two characters name the centre square; a string shorter than two characters
        // throws StringIndexOutOfBoundsException. The radius is raised to at least 1.
        char x = xy.charAt(0);
        char y = xy.charAt(1);
        centerSqLoc = calc.hexCharsToLoc(x,y);

        radiusSeen = radius;
        if (radiusSeen < 1) radiusSeen = 1;

        updatePanelImage();
        repaint();
    }


    @Override
    public void resetZoom(){
        // Resets only this panel's zoom fields; QGraphics keeps its own zoom until its resetZoom
        // is called.
        radiusSeen = radiusSeenDefault;
        centerSqLoc = centerSqLocDefault;
        updateBoardImage();
        repaint();

    }

    /**
     * this sets, not toggles, the flag on.
     */
    @Override
    public void setDoConstructionTrue(){
        doConstruction = true;
    }

    public void requestGameData(){
        // The state builds its piece array for the current rotation and pixel layout. The immortal
        // and no-knock arrays are then shared with paint by reference.
        currentSpace.currentState.getPieceArray(boardRotation, xTop, yTop, ss);

        // transfer over to JComponent data slots
        immortalPieces = currentSpace.currentState.immortalPieces;
        immunePieces = currentSpace.currentState.noKnockPieces;




    }

    @Override
    public void receiveMouseClick(int x, int y){
        // Clicks left of or above the board are ignored. The three corner squares rotate the board
        // and consume the click; any other square becomes a move or selection command.
        if (x < xTop) return;
        x -= xTop;
        if (y < yTop) return;
        y -= yTop;
        int xSquare = x/ss;
        int ySquare = y/ss;
        if (xSquare == 12 && ySquare == 12) {
            rotateBoard(1);
            return;
        }

        if (xSquare == 12 && ySquare == 0) {
            rotateBoard(2);
            return;
        }

        if (xSquare == 0 && ySquare == 0) {
            rotateBoard(3);
            return;
        }

        int loc = QGraphics.location(xSquare,ySquare);
        // Location 84 sends the command "ply=rt" instead of a location entry.
        if (loc == 84){
            currentSpace.receiveSpaceQuString("ply=rt");
        }else {
            currentSpace.receiveSpaceQuString("loc=" + loc);
        }

        // Piece flags are refreshed before the images, so the repaint queued by
        // updatePositionImages sees the new flags.
        requestGameData();
        updatePositionImages();

    }

    /**
     * centres on the clicked square and advances the radius by 5 (mod 8)
     * @param x
     * @param y
     */
    @Override
    public void receiveMouseZoom(int x, int y){
        // Centres the view on the clicked square and steps the radius by (radius + 5) mod 8,
        // resetting to the default once it reaches 6. From the default of 7: 12 mod 8 = 4, then 9
        // mod 8 = 1, then 6, which resets to 7, so clicks cycle 7, 4, 1, 7.
        if (x < xTop) return;
        x -= xTop;
        if (y < yTop) return;
        y -= yTop;
        int xSquare = x/ss;
        int ySquare = y/ss;
        // Squares beyond the 13th row or column are ignored.
        if (xSquare > 12 || ySquare > 12) return;
        centerSqLoc = QuiGraphics.location(xSquare,ySquare);
        if (radiusSeen < 1) radiusSeen = 1;
        radiusSeen = (radiusSeen + 5)%8;
        if (radiusSeen < 1) radiusSeen = 1;
        System.out.println("radiusSeen is " + radiusSeen);
        if (radiusSeen >= 6){
            radiusSeen = radiusSeenDefault;
            centerSqLoc = centerSqLocDefault;
        }
        updateBoardImage();
    }


    @Override
    public void receiveBoardQuString(String quString){
        String key = QSFUtils.getKey(quString);
        String value = QSFUtils.getValue(quString);
        // On the mini board, zoom commands are ignored entirely.
        if (key.equals("zoom") && !QGraphics.isMiniBoard){

            String [] splitValue = value.split(";"); // 0 - center co-ordinates, 1 = radius
            // A value without a semicolon is only acted on when it is "0", which clears the zoom
            // in this panel and in QGraphics.
            if (splitValue.length < 2){
                if (value.equals("0")){
                    resetZoom();
                    QGraphics.resetZoom();
                    updatePanelImage();
                }
                return;
            }
            String centre = splitValue[0];
            if (!QSFUtils.isCoordStringlet(centre)) return;
            // An unparsable radius is reported and the default radius is used, so the zoom still
            // moves to the given centre.
            double radius = QGraphics.radiusSeenDefault;
            try{
                radius = Double.parseDouble(splitValue[1]);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }

            setZoom(centre, radius);
            QGraphics.setZoom(centre, radius);
            updatePanelImage();
            return;

        }
        if (key.equals("rotation")){
            // cand stays -1 if the text is not an integer. Values 0 through 4 are applied to both
            // the panel and QGraphics; anything else is reported and ignored.
            int cand = -1;
            try{
                cand = Integer.parseInt(value);
            } catch (NumberFormatException e){
                System.out.println("Invalid board rotation value");
            }
            if (cand > -1 && cand < 5) {
                boardRotation = cand;
                QGraphics.setBoardRotation(cand);
                updatePositionImages();
            } else{
                System.out.println("Invalid board rotation value");
            }

        }
    }

    @Override
    public void rotateBoard(int quartersClockwise){
        // Example: rotation 3 turned by 2 becomes (3+2) mod 4 = 1 here, and QGraphics receives the
        // same relative turn.
        boardRotation = (boardRotation + quartersClockwise) % 4;
        QGraphics.rotateBoard(quartersClockwise);
        updatePositionImages();
    }




    /**
     * passes a QuString on to the game space and
     * refreshes the images
     *
     * @param quiString
     */
    @Override
    public void passThruSpaceQuString(String quiString){
        // The mini-board flag is captured before the command so a switch between board types can
        // be detected afterwards.
        boolean wasMiniBoard = QGraphics.isMiniBoard;
        currentSpace.receiveSpaceQuString(quiString);
        // A change between mini and full board resets QGraphics' zoom; the panel's zoom follows.
        if (QGraphics.isMiniBoard != wasMiniBoard) resetZoom();

        // The board image is rebuilt only when QGraphics reports a board redefinition.
        if (QGraphics.fetchBoardReDefinitionFlag()) {
            updateBoardImage();
        }

        updatePositionImages();
        requestGameData();
    }

    @Override
    public void passThroughLineInfo(String matchInfo){
        currentSpace.currentLine.setLineTitle(matchInfo);
    }

    @Override
    public void passThruRuleModification(boolean[] userRules){
        currentSpace.modifyRules(userRules);
    }

    @Override
    public QWholeLineData passUpWholeLineData(){
        return currentSpace.currentLine.getWholeLineData();
    }

    @Override
    public String[] getQuString(
            String quStringFormat, boolean stateOut){
        // For the board key "zoom", the result has "centre;radius" in element 0 and nothing in
        // element 1. Other board keys fall through to the game space.
        if (QSFUtils.isBoardKey(quStringFormat)){
            String[] boardStringReturn = new String[2];
            if(quStringFormat.equals("zoom")){

               // returns a QuString with x and y pair for center and radius;
               String centreStringlet =
                        QSFUtils.locToHexCharString(QGraphics.centerSqLoc);
               String radiusString = ""+QGraphics.radiusSeen;
               boardStringReturn[0]= centreStringlet+";"+radiusString;
               return boardStringReturn;
            }
        }

        String[] returnString =
        currentSpace.getQuString(
                quStringFormat);

        if (!stateOut) return returnString;

        // With stateOut set, a zoom smaller than the default and any non-zero rotation are
        // appended to element 0, each joined by "&" when text is already present. Example: a line
        // string plus zoom radius 3 and rotation 2 becomes the line string followed by
        // "&zoom=<centre>;3.0&rotation=2".
        if (QGraphics.radiusSeen < QGraphics.radiusSeenDefault){

            System.out.println("&&zoom= will be added! ");
            if (returnString[0].length() > 0){
                returnString[0] += "&";
            }
            String centreStringlet =
                    QSFUtils.locToHexCharString(QGraphics.centerSqLoc);
            String radiusString = ""+QGraphics.radiusSeen;
            returnString[0] += "zoom="+centreStringlet+";"+radiusString;

        }
        if (QGraphics.boardRotation > 0){
            System.out.println("&&rotation= will be added! ");
            if (returnString[0].length() > 0){
                returnString[0] += "&";
            }
            returnString[0] += "rotation="+QGraphics.boardRotation;

        }




        return returnString;

    }

}
