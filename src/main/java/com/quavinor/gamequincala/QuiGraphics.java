/*
 * Builds the static pictures for a 13 by 13 board game on top of QGraphics: the board with its
 * ornament curves and diamond marks, a turn indicator at the canvas centre, and a layer of circles
 * on legal squares. Two layouts, standard and mini, each supply a per-location element table, an
 * outline polygon and a set of base ornament curves. redefineBoard picks the set named by the
 * QGraphics mini flag and mirrors the curves eight ways. setDrawSizes turns the panel size and
 * zoom radius into a pixel square size ss and scales every shape, and the image methods draw in
 * those pixels. initQuiGraphics must run before any image is requested, because setDrawSizes reads
 * the mirrored curves.
 */
package com.quavinor.gamequincala;

import com.quavinor.core.QGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.image.BufferedImage;

/**
 * All drawing state is static, so every caller shares one current layout and one set of sizes;
 * identity is the only per-object field.
 */
public class QuiGraphics extends QGraphics
{

	/**
	 * Points at standardQuavinorElements or miniQuavinorElements itself, not a copy, so the
	 * predicates below always read the active table. Codes per location: 4 turned black diamond, 3
	 * black diamond, 2 white diamond, 0 frame, -1 outside the mini board; 1 matches none of the
	 * diamond tests.
	 */
	static public int[] boardElements;
	final static public int[] standardQuavinorElements;
	final static private int[] miniQuavinorElements;

	/**
	 * Base ornament curves of the active layout, eight numbers per row in CubicCurve2D.setCurve
	 * order (start, two control points, end), in squares from the board centre. Each row is a
	 * shared reference to an allLineDef row, and only the first lineCount rows are read.
	 */
	static private double[][] boardLineDef;
	static private int lineCount;
	/**
	 * xpandLn holds lineCount * 8 curves in squares after mirroring and shifting, grouped so copy
	 * j of base line i sits at j * lineCount + i; ln has the same shape in pixels and is refilled
	 * by setDrawSizes.
	 */
	static private double[][] xpandLn, ln;

	/**
	 * One pixel-space curve per xpandLn row with the same index layout, rebuilt on every
	 * setDrawSizes call.
	 */
	static public CubicCurve2D[] ornArray;

/**
 * Switches the layout data to the board named by QGraphics.isMiniBoard, then re-mirrors the
 * curves. ornArray is not rebuilt here, so setDrawSizes (which getBoardImage calls) must run
 * before the pixel curves match the new layout.
 */
private static void redefineBoard()
{
	System.out.println("QuiGraphics.redefineBoard is RUN");
	if (isMiniBoard)
	{
		boardElements = miniQuavinorElements;

		//now set up board line definition.  need 8 lines but only from the upper half

		boardLineDef = new double[8][6];  //TODO check
		// The mini board uses six base curves: allLineDef rows 0 and 1, then rows 8 to 11.
		lineCount = 6;
		
	
		// k jumps to 6 at i == 2, so i = 2..5 read rows 8..11 and rows 2..7 are skipped.
		int k = 0;
		for (int i = 0; i < 6; i++)
		{
			if (i == 2)
				k = 6;
			// The row is shared, not copied, so the entries completeOrnLineDef writes into rows 0
			// and 1 show through here.
			boardLineDef[i] = allLineDef[i + k];

			//testing
			for (int j = 0; j < 8; j++)
				System.out.print(boardLineDef[i][j] + ", ");
			System.out.println();
			
		}

		QGraphics.setRadiusSeenDefault(5.0);


	}

	else
	{
		boardElements = standardQuavinorElements;
		
		boardLineDef = new double[8][8];
		lineCount = 8;
	//now set up board line definition.  need 8 lines but only from the upper half
		for (int i = 0; i < 8; i++)
		{
			// Standard board takes allLineDef rows 0 to 7 in order, again as shared rows.
			boardLineDef[i] = allLineDef[i];

			//testing
			for (int j = 0; j < 8; j++)
				System.out.print(boardLineDef[i][j] + ", ");
			System.out.println();
		}

		QGraphics.setRadiusSeenDefault(7.0);
	}
	
	// Must follow the setting of boardLineDef and lineCount, since the expansion sizes its arrays
	// by lineCount.
	expandBoardLineDef();


	}

AffineTransform identity = new AffineTransform();

 
		/**
		 * Standard layout, 169 entries for the 13 by 13 grid; every entry not listed stays 0,
		 * which isOnFrame reads as frame.
		 */
		static
		{

			standardQuavinorElements = new int[169];
		 {

			//diamonds, 4  =  turned black, 3 = black, 2 = white

			standardQuavinorElements[6] = 3;
			standardQuavinorElements[14] = 4;
			standardQuavinorElements[15] = 3;
			standardQuavinorElements[16] = 4;
			standardQuavinorElements[17] = 3;
			standardQuavinorElements[18] = 4;
			standardQuavinorElements[19] = 3;
			standardQuavinorElements[20] = 4;
			standardQuavinorElements[21] = 3;
			standardQuavinorElements[22] = 4;
			standardQuavinorElements[23] = 3;
			standardQuavinorElements[24] = 4;
			standardQuavinorElements[27] = 3;
			standardQuavinorElements[28] = 3;
			standardQuavinorElements[29] = 3;
			standardQuavinorElements[30] = 3;
			standardQuavinorElements[31] = 3;
			standardQuavinorElements[32] = 3;
			standardQuavinorElements[33] = 3;
			standardQuavinorElements[34] = 3;
			standardQuavinorElements[35] = 3;
			standardQuavinorElements[36] = 3;
			standardQuavinorElements[37] = 3;
			standardQuavinorElements[40] = 4;
			standardQuavinorElements[41] = 3;
			standardQuavinorElements[42] = 3;
			standardQuavinorElements[43] = 3;
			standardQuavinorElements[44] = 3;
			standardQuavinorElements[45] = 3;
			standardQuavinorElements[46] = 3;
			standardQuavinorElements[47] = 3;
			standardQuavinorElements[48] = 3;
			standardQuavinorElements[49] = 3;
			standardQuavinorElements[50] = 4;
			standardQuavinorElements[53] = 3;
			standardQuavinorElements[54] = 3;
			standardQuavinorElements[55] = 3;
			standardQuavinorElements[56] = 3;
			standardQuavinorElements[57] = 3;
			standardQuavinorElements[58] = 3;
			standardQuavinorElements[59] = 3;
			standardQuavinorElements[60] = 3;
			standardQuavinorElements[61] = 3;
			standardQuavinorElements[62] = 3;
			standardQuavinorElements[63] = 3;
			standardQuavinorElements[66] = 4;
			standardQuavinorElements[67] = 3;
			standardQuavinorElements[68] = 3;
			standardQuavinorElements[69] = 3;
			standardQuavinorElements[70] = 4;
			standardQuavinorElements[71] = 2;
			standardQuavinorElements[72] = 4;
			standardQuavinorElements[73] = 3;
			standardQuavinorElements[74] = 3;
			standardQuavinorElements[75] = 3;
			standardQuavinorElements[76] = 4;
			standardQuavinorElements[78] = 3;
			standardQuavinorElements[79] = 3;
			standardQuavinorElements[80] = 3;
			standardQuavinorElements[81] = 3;
			standardQuavinorElements[82] = 3;
			standardQuavinorElements[83] = 2;
			standardQuavinorElements[84] = 1;
			standardQuavinorElements[85] = 2;
			standardQuavinorElements[86] = 3;
			standardQuavinorElements[87] = 3;
			standardQuavinorElements[88] = 3;
			standardQuavinorElements[89] = 3;
			standardQuavinorElements[90] = 3;
			standardQuavinorElements[92] = 4;
			standardQuavinorElements[93] = 3;
			standardQuavinorElements[94] = 3;
			standardQuavinorElements[95] = 3;
			standardQuavinorElements[96] = 4;
			standardQuavinorElements[97] = 2;
			standardQuavinorElements[98] = 4;
			standardQuavinorElements[99] = 3;
			standardQuavinorElements[100] = 3;
			standardQuavinorElements[101] = 3;
			standardQuavinorElements[102] = 4;
			standardQuavinorElements[105] = 3;
			standardQuavinorElements[106] = 3;
			standardQuavinorElements[107] = 3;
			standardQuavinorElements[108] = 3;
			standardQuavinorElements[109] = 3;
			standardQuavinorElements[110] = 3;
			standardQuavinorElements[111] = 3;
			standardQuavinorElements[112] = 3;
			standardQuavinorElements[113] = 3;
			standardQuavinorElements[114] = 3;
			standardQuavinorElements[115] = 3;
			standardQuavinorElements[118] = 4;
			standardQuavinorElements[119] = 3;
			standardQuavinorElements[120] = 3;
			standardQuavinorElements[121] = 3;
			standardQuavinorElements[122] = 3;
			standardQuavinorElements[123] = 3;
			standardQuavinorElements[124] = 3;
			standardQuavinorElements[125] = 3;
			standardQuavinorElements[126] = 3;
			standardQuavinorElements[127] = 3;
			standardQuavinorElements[128] = 4;
			standardQuavinorElements[131] = 3;
			standardQuavinorElements[132] = 3;
			standardQuavinorElements[133] = 3;
			standardQuavinorElements[134] = 3;
			standardQuavinorElements[135] = 3;
			standardQuavinorElements[136] = 3;
			standardQuavinorElements[137] = 3;
			standardQuavinorElements[138] = 3;
			standardQuavinorElements[139] = 3;
			standardQuavinorElements[140] = 3;
			standardQuavinorElements[141] = 3;
			standardQuavinorElements[144] = 4;
			standardQuavinorElements[145] = 3;
			standardQuavinorElements[146] = 4;
			standardQuavinorElements[147] = 3;
			standardQuavinorElements[148] = 4;
			standardQuavinorElements[149] = 3;
			standardQuavinorElements[150] = 4;
			standardQuavinorElements[151] = 3;
			standardQuavinorElements[152] = 4;
			standardQuavinorElements[153] = 3;
			standardQuavinorElements[154] = 4;
			standardQuavinorElements[162] = 3;
			
		}
			}

		/**
		 * Mini layout: -1 marks locations outside the smaller board, entries left at 0 are frame,
		 * and the inner entries carry the diamond codes read by the predicates below.
		 */
		static
		{

//initially off table
			miniQuavinorElements = new int[169];
		 {


			miniQuavinorElements[0] = -1;
			miniQuavinorElements[1] = -1;
			miniQuavinorElements[2] = -1;
			miniQuavinorElements[3] = -1;
			miniQuavinorElements[4] = -1;
			miniQuavinorElements[5] = -1;
			miniQuavinorElements[6] = -1;
			miniQuavinorElements[7] = -1;
			miniQuavinorElements[8] = -1;
			miniQuavinorElements[9] = -1;
			miniQuavinorElements[10] = -1;
			miniQuavinorElements[11] = -1;
			miniQuavinorElements[12] = -1;
			miniQuavinorElements[13] = -1;
			miniQuavinorElements[14] = -1;
			miniQuavinorElements[15] = -1;
			miniQuavinorElements[16] = -1;
			miniQuavinorElements[17] = -1;
			miniQuavinorElements[18] = -1;
			miniQuavinorElements[19] = -1;
			miniQuavinorElements[20] = -1;
			miniQuavinorElements[21] = -1;
			miniQuavinorElements[22] = -1;
			miniQuavinorElements[23] = -1;
			miniQuavinorElements[24] = -1;
			miniQuavinorElements[25] = -1;
			miniQuavinorElements[26] = -1;
			miniQuavinorElements[27] = -1;
			miniQuavinorElements[32] = 3;
			miniQuavinorElements[37] = -1;
			miniQuavinorElements[38] = -1;
			miniQuavinorElements[39] = -1;
			miniQuavinorElements[40] = -1;
			miniQuavinorElements[42] = 4;
			miniQuavinorElements[43] = 4;
			miniQuavinorElements[44] = 4;
			miniQuavinorElements[45] = 3;
			miniQuavinorElements[46] = 4;
			miniQuavinorElements[47] = 4;
			miniQuavinorElements[48] = 4;
			miniQuavinorElements[50] = -1;
			miniQuavinorElements[51] = -1;
			miniQuavinorElements[52] = -1;
			miniQuavinorElements[53] = -1;
			miniQuavinorElements[55] = 4;
			miniQuavinorElements[56] = 3;
			miniQuavinorElements[57] = 3;
			miniQuavinorElements[58] = 3;
			miniQuavinorElements[59] = 3;
			miniQuavinorElements[60] = 3;
			miniQuavinorElements[61] = 4;
			miniQuavinorElements[63] = -1;
			miniQuavinorElements[64] = -1;
			miniQuavinorElements[65] = -1;
			miniQuavinorElements[66] = -1;
			miniQuavinorElements[68] = 4;
			miniQuavinorElements[69] = 3;
			miniQuavinorElements[70] = 4;
			miniQuavinorElements[71] = 1;
			miniQuavinorElements[72] = 4;
			miniQuavinorElements[73] = 3;
			miniQuavinorElements[74] = 4;
			miniQuavinorElements[76] = -1;
			miniQuavinorElements[77] = -1;
			miniQuavinorElements[78] = -1;
			miniQuavinorElements[79] = -1;
			miniQuavinorElements[80] = 3;
			miniQuavinorElements[81] = 3;
			miniQuavinorElements[82] = 3;
			miniQuavinorElements[83] = 1;
			miniQuavinorElements[84] = 1;
			miniQuavinorElements[85] = 1;
			miniQuavinorElements[86] = 3;
			miniQuavinorElements[87] = 3;
			miniQuavinorElements[88] = 3;
			miniQuavinorElements[89] = -1;
			miniQuavinorElements[90] = -1;
			miniQuavinorElements[91] = -1;
			miniQuavinorElements[92] = -1;
			miniQuavinorElements[94] = 4;
			miniQuavinorElements[95] = 3;
			miniQuavinorElements[96] = 4;
			miniQuavinorElements[97] = 1;
			miniQuavinorElements[98] = 4;
			miniQuavinorElements[99] = 3;
			miniQuavinorElements[100] = 4;
			miniQuavinorElements[102] = -1;
			miniQuavinorElements[103] = -1;
			miniQuavinorElements[104] = -1;
			miniQuavinorElements[105] = -1;
			miniQuavinorElements[107] = 4;
			miniQuavinorElements[108] = 3;
			miniQuavinorElements[109] = 3;
			miniQuavinorElements[110] = 3;
			miniQuavinorElements[111] = 3;
			miniQuavinorElements[112] = 3;
			miniQuavinorElements[113] = 4;
			miniQuavinorElements[115] = -1;
			miniQuavinorElements[116] = -1;
			miniQuavinorElements[117] = -1;
			miniQuavinorElements[118] = -1;
			miniQuavinorElements[120] = 4;
			miniQuavinorElements[121] = 4;
			miniQuavinorElements[122] = 4;
			miniQuavinorElements[123] = 3;
			miniQuavinorElements[124] = 4;
			miniQuavinorElements[125] = 4;
			miniQuavinorElements[126] = 4;
			miniQuavinorElements[128] = -1;
			miniQuavinorElements[129] = -1;
			miniQuavinorElements[130] = -1;
			miniQuavinorElements[131] = -1;
			miniQuavinorElements[136] = 3;
			miniQuavinorElements[141] = -1;
			miniQuavinorElements[142] = -1;
			miniQuavinorElements[143] = -1;
			miniQuavinorElements[144] = -1;
			miniQuavinorElements[145] = -1;
			miniQuavinorElements[146] = -1;
			miniQuavinorElements[147] = -1;
			miniQuavinorElements[148] = -1;
			miniQuavinorElements[149] = -1;
			miniQuavinorElements[150] = -1;
			miniQuavinorElements[151] = -1;
			miniQuavinorElements[152] = -1;
			miniQuavinorElements[153] = -1;
			miniQuavinorElements[154] = -1;
			miniQuavinorElements[155] = -1;
			miniQuavinorElements[156] = -1;
			miniQuavinorElements[157] = -1;
			miniQuavinorElements[158] = -1;
			miniQuavinorElements[159] = -1;
			miniQuavinorElements[160] = -1;
			miniQuavinorElements[161] = -1;
			miniQuavinorElements[162] = -1;
			miniQuavinorElements[163] = -1;
			miniQuavinorElements[164] = -1;
			miniQuavinorElements[165] = -1;
			miniQuavinorElements[166] = -1;
			miniQuavinorElements[167] = -1;
			miniQuavinorElements[168] = -1;

		}
			}


		/**
		 * Ornament curve rows, eight numbers each in CubicCurve2D order. The array is final but
		 * its contents are not: completeOrnLineDef overwrites several entries of rows 0 to 7 from
		 * other entries, so some literal values there are replaced before use.
		 */
		final static private double[][] allLineDef = 
	{
		{0, 0, 1, 0, 0.66666, 2, 0, 2},

		{0, 0, 0, 0, 0, 0, 1, 1}, {0, 6, .47, 6, .53, 0, 1, 5},
		{1, 5, 1.47, 0, 1.53, 0, 2, 5}, {2, 5, 2.3, 5, 2.6, 0, 2.8, 4.6},
		{0, 0, 0, 4.8, 2.9, 4.9, 3, 5}, {3, 5, 0, 0, 0, 0, 4, 5},
		{4, 5, 0, 0, 0, 0, 5, 5},
		// rows 8 to 11 are used only by the mini board
		{0, 4, .5, 4, .65, 3.35, 1, 3},
		{1, 3, 1.35, 2.65, 1.5, 2.65, 1.85, 2.65},
		{1.85, 2.65, 1.85, 2.76, 1.95, 2.95, 2, 3}, {2, 3, 2.3, 3.3, 2.7, 3.3, 3, 3} };


	// used by getBoardImage

		final static private int[] boardPolygonX = { 1, 5, 6, 7, 8, 12, 12, 13, 13, 12, 12,
		8, 7, 6, 5, 1, 1, 0, 0, 1 };
		/**
		 * Pairs with boardPolygonX as 20 grid vertices: a square from 1 to 12 with a bump reaching
		 * the grid edge (0 or 13) between 5 and 8 on each side.
		 */
		final static private int[] boardPolygonY = { 1, 1, 0, 0, 1, 1, 5, 6, 7, 8, 12, 12, 13,
		13, 12, 12, 8, 7, 6, 5 };

		/**
		 * Mini outline in the same vertex order: a square from 3 to 10 with bumps out to 2 and 11.
		 */
		final static private int[] miniBoardPolygonX = { 3, 5, 6, 7, 8, 10, 10, 11, 11, 10, 10,
		8, 7, 6, 5, 3, 3, 2, 2, 3 };
		final static private int[] miniBoardPolygonY = { 3, 3, 2, 2, 3, 3, 5, 6, 7, 8, 10, 10,
		11, 11, 10, 10, 8, 7, 6, 5 };


/**
 * Pixel copies of the active outline, filled by setDrawSizes as ss * (vertex + 1), where the +1
 * leaves the one-square canvas border. Twenty slots because each outline has 20 vertices.
 */
static public int[]
		boardPolygonXExp = new int[20], boardPolygonYExp = new int[20];


		/**
		 * All of these but numberOfSizes are recomputed from unit in setDrawSizes, so the initial
		 * values only hold until its first call.
		 */
		static public int	unit = 4, core, margin, pdiff,
		xLargestPiece, ds, tds, ts, numberOfSizes = 5, smallestSize, pthick, pwide,
		markerRad = 1;///divide unit by 3

		/**
		 * Locations drawn by getBoardImage as full goal-coloured squares; set through
		 * setWhiteGoalDot and setBlackGoalDot.
		 */
		static public int whiteGoalDot = -1, blackGoalDot = -1; //no dot for -1
		


		/**
		 * selectOutlineStroke and relHandleStroke are replaced in setDrawSizes with a width
		 * matched to unit; the other strokes keep their fixed widths.
		 */
		static private BasicStroke
		greyOutlineStroke = new BasicStroke(1f),
		selectOutlineStroke = new BasicStroke(1f);
		static public BasicStroke ornLineStroke = new BasicStroke(2f);
		static private BasicStroke whiteDiamStroke = new BasicStroke(2f), 
			relHandleStroke = new BasicStroke(1f),
			trailingCircleStroke = new BasicStroke(1.7f);
			final static float[] dash1 ={5f}; 
		/**
		 * The single-entry dash array gives 5-pixel dashes separated by 5-pixel gaps.
		 */
		static private BasicStroke bouncingLineStroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash1, 0f);
		
		

		/**
		 * Palette shared by all images; tableClothColour and boardColour give way to texture2 and
		 * texture1 when the matching texture index is not -1.
		 */
		static public Color tableClothColour = new Color(230, 230, 230),
		frameColour = new Color(180, 180, 180), frameColourLight= new Color(225, 180, 180),   
		boardColourLight = new Color(255, 140, 0),
		boardColour = new Color(180, 160, 0),
		boardColourPoly = new Color(30, 160, 200),
		boardColourLightGoalDot = new Color(225, 180, 0),
		boardColourGoalDot = new Color(180, 180, 0),
		
selectedSquareColour = Color.red, winSquareColor = Color.yellow,
		blackPieceColour = Color.black, whitePieceColour = Color.white,
		outlineColour = new Color(140, 140, 140), releaseOutlineColour = Color.green,
		immortalOutlineColour = new Color(0,100,255),
		selectedImmortalOutlineColour = Color.magenta, 
		immuneOutlineColour = Color.yellow,
		selectedImmuneOutlineColour = new Color(255,130,0),  
		selectedOutlineColour = Color.red, 
		violetColour = new Color(35,0,228),
		releaseHandleColour = Color.green,
		 ornOlineColour = new Color(180, 180, 180), blackDotColour = new Color(180,180,180) ;


	
	/**
	 * Order matters: completeOrnLineDef must fill in allLineDef before redefineBoard mirrors the
	 * rows, because expandBoardLineDef copies values. Calling this again gives the same curves,
	 * since completeOrnLineDef never reads an entry it writes.
	 */
	public static void initQuiGraphics()
	{
		completeOrnLineDef();
		redefineBoard();
	}

	/**
	 * One square is ten units plus a margin on each side plus core; the board spans 13 squares and
	 * the canvas 15, one spare square per side. Example: unit 4, margin 1, core 3 gives ss 45,
	 * boardSize 585, canvasSize 675.
	 */
	static public void calcFromUnit()
	{
		ss = margin*2 + unit*10 + core;
		boardSize = ss * 13;
		canvasSize = ss * 15;
		System.out.println("QuiGraphics.calcFromUnit()canvasSize is " + canvasSize);
	}
	
	/**
	 * Derives unit from panel size and zoom, shrinks it until the canvas fits
	 * QGraphics.maxCanvasSize, positions board and canvas, then rescales strokes, curves and
	 * outline from the result. Needs xpandLn from redefineBoard; ornArray is replaced and the
	 * outline arrays overwritten on each call.
	 */
	static public void setDrawSizes()
	{
		System.out.println("static setdrawsizes is run!");

		smallestSize = QuiUtils.smallestSizeInPlay(numberOfSizes);
		core = 3;
		margin = 1;
		

		
			System.out.println("QuiGraphics.setDrawsizes radiusSeen is " + radiusSeen);
			// A radius within 0.5 of the default, or at most 0.5, takes the whole-board path;
			// anything between zooms around centerSqLoc.
			if (radiusSeen >= (radiusSeenDefault - 0.5D) || radiusSeen <= 0.5D)  //full board or one square
			
		{
				int gridSize =1;

				//calculate number of grid squares that squeezed into board
				if (isMiniBoard)
					gridSize = 10;
					else gridSize = 13;

					// Integer arithmetic throughout. Example: boardPanelSize 800 on the standard
					// board: 800 / 13 = 61, minus 5 = 56, / 10 = 5, so unit 5 and ss 55.
					unit = (  boardPanelSize
						/gridSize  - 2*margin - core)/10;
					
				// Floor of 2 here; the shrink loop below can still lower it.
				if (unit < 2)
				unit = 2;

				calcFromUnit();
				// Each step lowers ss by 10 and canvasSize by 150.
				while (canvasSize > QGraphics.maxCanvasSize) {
					unit--;
					calcFromUnit();
				}	

				// Centres board and canvas in the panel; with the example above xTop = (800 - 715)
				// / 2 = 42 and xCanv = (800 - 825) / 2 = -12, so the canvas overhangs the panel.
				xTop = (boardPanelSize - boardSize)/2;
				yTop = xTop;
				
				xCanv = (boardPanelSize - canvasSize)/2;
				yCanv = xCanv;

			}

		else  //half or quarter board
		{
			// The cast covers the whole difference, then integer division by 10. Example: panel
			// 800, radiusSeen 3: 800 / 7 = 114.3, minus 5 gives 109, / 10 = 10, so ss = 105.
			unit = (int)(boardPanelSize/ (2*radiusSeen + 1) - 2*margin - core)/10;  //(2* radiusSeen + 1) is no of whole ss's squares in view
			//So (boardPanelSize/ (2* radiusSeen + 1) is size of whole ss square in pixels
			calcFromUnit();
			while (canvasSize > QGraphics.maxCanvasSize) {
				unit--;
				calcFromUnit();
			}	

			// Grid column and row of centerSqLoc as given by gridX and gridY for the current
			// boardRotation.
			int centerSqXCoord = gridX(boardRotation, centerSqLoc);
			int centerSqYCoord = gridY(boardRotation, centerSqLoc);
			
			// Equals (radiusSeen - centre) * ss, putting the centre square mid-view. Example:
			// radiusSeen 3, centre column 6, ss 105: (7 - 12 - 1) * 105 / 2 = -315.
			xTop = (int)( (2.0 * radiusSeen + 1 - centerSqXCoord * 2 - 1) * ss / 2.0);
				yTop = (int)( (2.0 * radiusSeen + 1 - centerSqYCoord * 2 - 1) * ss / 2.0);
				
				
				// Clamp so the board's top-left never lies right of or below the panel origin.
				if (xTop > 0)  xTop = 0;
				if (yTop > 0)  yTop = 0;
	
			// The canvas sits one square left of and above the board, its border square: with the
			// same numbers (3 - 6 - 1) * 105 = -420 = xTop - ss.
			xCanv = (int)  ((radiusSeen - centerSqXCoord -1)*ss);
			yCanv = (int)  ((radiusSeen - centerSqYCoord -1)*ss);
			
			// Matches the board clamp at 0, one border square further out.
			if (xCanv > -ss)  xCanv = -ss;
			if (yCanv > -ss)  yCanv = -ss;
			

		}
		
		markerRad = unit/3;
		
		
		float lw = 1;
		
		// Stroke width steps with unit: 1 pixel up to unit 3, 2 pixels for 4 or 5, 3 pixels
		// otherwise.
		switch (unit)
		{
		case 1:
		case 2:
		case 3:
			lw = 1f;
			break;
		case 4:
		case 5:
			lw = 2f;
			break;
		default:
			lw =3f;
		}
		
		relHandleStroke = new BasicStroke(lw);
		selectOutlineStroke = new BasicStroke(lw);
		
		

		// Converts each mirrored curve from squares to pixels; the +1 shifts past the canvas
		// border square, and both branches of the parity test apply the same formula to x and y.
		int expandedLinesCount = xpandLn.length;
		ornArray = new CubicCurve2D[expandedLinesCount]; 
		
		for (int k = 0; k < expandedLinesCount; k++)

		{

			for (int i = 0; i < 8; i++) {
				if (i%2 == 0)
				ln[k][i] = (xpandLn[k][i] + 1) * ss;
				else 
					ln[k][i] = (xpandLn[k][i] + 1) * ss;
			}

			ornArray[k] = new CubicCurve2D.Double();

			ornArray[k].setCurve(ln[k][0], ln[k][1], ln[k][2], ln[k][3], ln[k][4],
					ln[k][5], ln[k][6], ln[k][7]);
		}

		//ds is diamond size, ts is triangle size, tds is turned diamond size

		pdiff = unit;
		if (numberOfSizes == 3)
			pdiff = 2 * unit;

		pthick = unit*2;
		xLargestPiece = 5*unit + core -1;
		ds = unit;
		ts = 3 * unit;
		// The turned-diamond half size lags ds more as unit grows: ds 2 gives 3, 5 gives 5, 7
		// gives 6, 10 gives 8, 12 gives 9.
		if (ds < 3)
			tds = ds + 1;
		else if (ds < 6)
			{tds = ds;}
		else if (ds < 8)
			tds = ds - 1;
		else if (ds < 12)
			tds = ds - 2;
		else tds = ds - 3;

		// Same +1 border offset as the curves; e.g. mini vertex 3 with ss 55 lands at pixel 220.
		if (isMiniBoard)
		{
			int polyPointCount = miniBoardPolygonX.length;
			for (int i = 0; i < polyPointCount; i++)
		{
			
			boardPolygonXExp[i]  = ss * (miniBoardPolygonX[i] + 1);
			boardPolygonYExp[i]  = ss *(miniBoardPolygonY[i] + 1);
		}
		}
		else
		{
			int polyPointCount = boardPolygonX.length;
			for (int i = 0; i < polyPointCount; i++)
		{
			
			boardPolygonXExp[i]  = ss * (boardPolygonX[i] + 1);  //boardPolygonX is a size independent array defined at top. 
			boardPolygonYExp[i]  = ss *(boardPolygonY[i] + 1);
		}
		}
	}

	/**
	 * Recomputes sizes first, then paints in layers: background, frame square, board polygon, goal
	 * squares, ornament curves, and one mark per diamond location. The result is opaque RGB,
	 * canvasSize pixels square.
	 */
	static public BufferedImage getBoardImage()     //draws board, some with ornamentation
	{
		System.out.println("getBoardImage is run");

			setDrawSizes();

		BufferedImage board = new BufferedImage(canvasSize, canvasSize, BufferedImage.TYPE_INT_RGB);

		Graphics g = board.getGraphics();
		Graphics2D g2d = (Graphics2D) g;
		
		if (canvasTextureInt == -1)
			g2d.setColor(tableClothColour); 
		else 
		g2d.setPaint(texture2); 

		g2d.fillRect(0, 0, canvasSize, canvasSize);

		g2d.setColor(frameColour); 

		// m is the first framed square and gridSize the frame width, both in squares, and the -1
		// and +2 add a one-pixel rim. Mini uses 3 and 9, matching its outline from (2 + 1) * ss to
		// (11 + 1) * ss.
		int m = 1, gridSize = 13;
		
		if (isMiniBoard)
		{m = 3; gridSize = 9;
		g2d.fillRect((m-0) * ss - 1, (m-0)* ss - 1, gridSize * ss + 2, gridSize * ss + 2); //MINI SCREEN
		}
		else
		g2d.fillRect((m-0) * ss - 1, (m-0)* ss - 1, gridSize * ss + 2, gridSize * ss + 2); 
		
		if (boardTextureInt == -1)
			g2d.setColor(boardColour); 
		else 
		g2d.setPaint(texture1); 
		

		g2d.fillPolygon(boardPolygonXExp, boardPolygonYExp, 20);

		// The goal square fills the whole cell, offset by one square for the canvas border.
		if (whiteGoalDot > -1)
		{
			int gdx = gridX(whiteGoalDot);
			int gdy = gridY(whiteGoalDot);
			
			g2d.setColor(boardColourGoalDot);
		g2d.fillRect(ss + gdx * ss, ss + gdy * ss,  ss,  ss);
		}
		
		if (blackGoalDot > -1)
		{
			int gdx = gridX(blackGoalDot);
			int gdy = gridY(blackGoalDot);
			
			g2d.setColor(boardColourGoalDot);
			g2d.fillRect(ss + gdx * ss, ss + gdy * ss,  ss,  ss);

		}
		g2d.setStroke(ornLineStroke);
		g2d.setColor(ornOlineColour);
System.out.println("ornArray.length is " +ornArray.length);
		// Copy j of base line i sits at j * lineCount + i, so the inner loop draws all eight
		// mirror images of one base line.
		for (int i = 0; i < lineCount; i++) {
			for (int j = 0; j < 8; j++)
				g2d.draw(ornArray[j * lineCount + i]);  //draw 8  lines

			if (i == 0)
			{
				if (boardTextureInt == -1)
					g2d.setColor(boardColour); 
				else 
				g2d.setPaint(texture1); 

				for (int k = 0; k < 8; k++)
					g2d.fill(ornArray[k * lineCount + 1]);  //fill diamonds

				// A board-coloured square half a square wide, centred on 7.5 * ss, the canvas
				// centre.
				g2d.fillRect(29 * ss / 4, 29 * ss / 4, ss / 2, ss / 2);

				g2d.setColor(ornOlineColour);
			}
		}
		
//black dots
		g2d.setColor(blackDotColour);

		// Visits all 169 locations; on the mini board the -1 entries match none of the tests and
		// get no mark.
		for (int x = 0; x < 13; x++)
			for (int y = 0; y < 13; y++)
			{
			int loc = location(x, y);
			
			int xMid = (int) ((x + 1.5) * ss) + 1;  //the plus1's are for canvas border
			int yMid = (int) ((y + 1.5) * ss ) + 1;
			
			// Filled diamond of half-diagonal ds, drawn as ds + 1 horizontal lines each above and
			// below the centre row, narrowing by one pixel per side per step. With ds 5, row 0
			// spans xMid - 5 to xMid + 5 and row 5 is a single point.
			if (hasStandardBlackDiamond(loc))
			        for (int i = 0; i <= ds; i++)
		        	{
						g2d.drawLine(xMid + ds - i, yMid + i,
								xMid - ds + i, yMid + i);

						g2d.drawLine(xMid + ds - i, yMid - i,
								xMid - ds + i, yMid - i);
		        	}
			// An axis-aligned square of side 2 * tds reads as a diamond turned 45 degrees.
			if (hasTurnedBlackDiamond(loc))
			{
				//small diamond and turn it 45 degrees
				g2d.fillRect(xMid - tds , yMid - tds, 2 * tds, 2 *tds);
			}
			// Outline only, with half-diagonal 2 * tds, drawn in the same blackDotColour set
			// before the loop.
			if (hasWhiteDiamond(loc))
			{
				//outline diamond
				g2d.setStroke(whiteDiamStroke);
				g2d.drawLine(xMid - 2*tds, yMid, xMid, yMid - 2*tds);
				g2d.drawLine(xMid - 2*tds, yMid, xMid, yMid + 2*tds);
				g2d.drawLine(xMid + 2*tds, yMid, xMid, yMid - 2*tds);
				g2d.drawLine(xMid + 2*tds, yMid, xMid, yMid + 2*tds);
			}

			}
		

		g2d.dispose();
		
		return board;

	}

	/**
	 * Draws on a transparent canvas at its centre square, using ss and canvasSize from the last
	 * setDrawSizes call: an optional ring when passFlag is 0 (white) or above (black), and a
	 * filled triangle for playerInt 0 (white) or any other value (black). Apex direction follows
	 * boardRotation, and black in rotation r matches white in r + 2 mod 4, so the players'
	 * triangles point opposite ways. A boardRotation outside 0 to 3 draws no triangle.
	 */
	static public BufferedImage
	getTurnIndicatorImage(int passFlag, int playerInt)
	{
		System.out.println("getTurnIndicatorImage is run");

		BufferedImage turnIndicatorImage = new BufferedImage(canvasSize, canvasSize, BufferedImage.TYPE_INT_ARGB);

		Graphics g = turnIndicatorImage.getGraphics();
		Graphics2D g2d = (Graphics2D) g;
		
		
		// Canvas centre, 7.5 of the 15 squares.
		int xMid = 15 * ss / 2;
		int yMid = 15 * ss / 2;
		
		if (passFlag > -1)
		{
			if (passFlag == 0) // 0 is white
				g2d.setColor(whitePieceColour);
			else
				g2d.setColor(blackPieceColour);

			g2d.setStroke(trailingCircleStroke);
			// The ring fills the centre canvas square, 7 * ss to 8 * ss.
			g2d.drawOval(7 * ss, 7 * ss, ss, ss);
		
		}
	
		if  (playerInt == 0) // 0 is white
		{
			g2d.setColor(whitePieceColour);

			// Each case draws ts + 1 lines with the base across the centre: case 0 points down, 1
			// left, 2 up, 3 right.
			switch (boardRotation)
			{
			case 0: 
			for (int i = 0; i <= ts; i++)
			{
				
				g2d.drawLine(xMid + ts - i, yMid + i,
						xMid - ts + i, yMid + i);
			}

			break;
			case 1:
				for (int i = 0; i <= ts; i++)
				{
					g2d.drawLine(xMid - i, yMid + ts - i,
							xMid - i, yMid - ts + i);

				}
				break;	
			case 2:
				for (int i = 0; i <= ts; i++)
				{
					g2d.drawLine(xMid + ts - i, yMid - i,
							xMid - ts + i, yMid - i);	
				}
				break;
			case 3:
				for (int i = 0; i <= ts; i++)
				{
					g2d.drawLine(xMid + i, yMid + ts - i,
							xMid + i, yMid - ts + i);			
				}
				break;
			
			} //switch


		} //white triangle
			
		else
		{

			g2d.setColor(blackPieceColour);

			// Same shapes two rotations on: case 0 points up, 1 right, 2 down, 3 left.
			switch (boardRotation)
			{
			case 0: 
			for (int i = 0; i <= ts; i++)
			{
				g2d.drawLine(xMid + ts - i, yMid - i,
						xMid - ts + i, yMid - i);
			
			}

			break;
			case 1:
				for (int i = 0; i <= ts; i++)
				{
					g2d.drawLine(xMid + i, yMid + ts - i,
							xMid + i, yMid - ts + i);
				
				}
				break;	
			case 2:
				for (int i = 0; i <= ts; i++)
				{
					g2d.drawLine(xMid + ts - i, yMid + i,
							xMid - ts + i, yMid + i);		
				}
				break;
			case 3:
				for (int i = 0; i <= ts; i++)
				{
					g2d.drawLine(xMid - i, yMid + ts - i,
							xMid - i, yMid - ts + i);						
				}
				break;
			
			} //switch



		} //else, drawing black triangle

		g2d.dispose();
		return turnIndicatorImage;
		
	} //end get new turn triangle
	
	/**
	 * Transparent layer with one filled circle per location flagged true, light frame colour on
	 * frame squares and light board colour elsewhere. legalOptions needs an entry for every
	 * location(x, y) on the 13 by 13 grid; ss comes from the last setDrawSizes call.
	 */
	static public BufferedImage getOptionsImage(boolean[] legalOptions)
	{

		System.out.println("getOptionsImage is run");

		BufferedImage optionsImage = new BufferedImage(canvasSize, canvasSize, BufferedImage.TYPE_INT_ARGB_PRE);

		Graphics g = optionsImage.getGraphics();
		Graphics2D g2d = (Graphics2D) g;

		g2d.setColor(boardColourLight);
	
		for (int y = 0; y < 13; y++)
			for (int x = 0; x < 13; x++)
			{
				int loc = location(x,y);
				
				if (legalOptions[loc])
				{
					if (isOnFrame(loc))
					g2d.setColor(frameColourLight);
					else
					g2d.setColor(boardColourLight);
					g2d.fillOval((x + 1)*ss,(y + 1)*ss, ss, ss);
				}
			}
			
		g2d.dispose(); 
		return optionsImage;
	}
	
	/**
	 * Fills the dependent entries of rows 0 to 7 so neighbouring curves share points. With the
	 * literal rows, diff = 1.47 - 1 = 0.47 and vDiff = 2 - 1.53 = 0.47; row 3's control points
	 * become (1.47, 4.53) and (1.53, 5), row 6's (3.47, 5.47) and (3.53, 5), row 4's first control
	 * x becomes 2.47, and row 5 starts at row 4's end (2.8, 4.6).
	 */
	static private void completeOrnLineDef()
	{
		// Row 0 starting at x 0 selects the derived values; with row 0's 0.66666 they come to
		// [1][4] = 0.66667 and [1][5] = 1.33333, close to the fixed 2/3 and 4/3 of the else
		// branch.
		if (allLineDef[0][0] == 0)
		{
			allLineDef[0][3] = allLineDef[0][2]; //endX1 is startX1
			allLineDef[1][3] = allLineDef[0][2];
			allLineDef[1][4] = 1 - (allLineDef[0][4] / 2);
			allLineDef[1][5] = 1 + (allLineDef[0][4] / 2);
		} else {
			allLineDef[1][3] = 1; //set endX1 to 1
			allLineDef[1][4] = (double) 2/3;
			allLineDef[1][5] = (double) 4/3;
		}




		// Ties the y of row 2's second control point to its x: 6 - 0.53 = 5.47.
		allLineDef[2][5] = 6 - allLineDef[2][4];

		double diff = allLineDef[3][2] - 1;
		double vDiff = 2 - allLineDef[3][4];

		allLineDef[3][3] = 5 - diff;
		allLineDef[3][5] = 5;

		allLineDef[6][2] = 3 + diff;
		allLineDef[6][3] = 5 + diff;
		allLineDef[6][4] = 4 - vDiff;
		allLineDef[6][5] = 5;

		allLineDef[6][6] = 4;
		allLineDef[6][7] = 5;
		allLineDef[7][2] = 4 + vDiff;
		allLineDef[7][3] = 5;
		allLineDef[7][4] = 5 - diff;
		allLineDef[7][5] = 5 + diff;

		allLineDef[4][5] = allLineDef[4][7];
		allLineDef[5][0] = allLineDef[4][6];
		allLineDef[5][1] = allLineDef[4][7];
		allLineDef[5][2] = allLineDef[4][6];
		allLineDef[5][5] = allLineDef[5][4] + 2;
		allLineDef[4][2] = 2 + vDiff;


	}



	/**
	 * Makes eight symmetric copies of each base curve in three doubling passes (negate x, negate
	 * y, swap x and y), each pass copying every row built so far into the next block. With
	 * lineCount 8: rows 0-7 are originals, 8-15 x-mirrored, 16-31 y-mirrored copies of 0-15, 32-63
	 * swaps of 0-31. A final shift of 6.5 moves the origin to the centre of the 13-square grid.
	 */
	static private void expandBoardLineDef() {

		xpandLn = new double[lineCount * 8][8];
		ln = new double[lineCount * 8][8];  							
		System.out.println("lineCount is " + lineCount);
		
	for (int k = 0; k < lineCount; k++)
			for (int i = 0; i < 8; i++)
				xpandLn[k][i] = boardLineDef[k][i];

			for (int k = 0; k < lineCount; k++)    //reflect in y axis
				for (int i = 0; i < 8; i++) {
					if (i%2 == 0)
					xpandLn[k + lineCount][i] = -xpandLn[k][i];
					else 
						xpandLn[k + lineCount][i] = xpandLn[k][i];
				}

					for (int k = 0; k < lineCount * 2; k++)  //reflect in x axis
						for (int i = 0; i < 8; i++) {
							if (i%2 == 0)
							xpandLn[k + lineCount * 2][i] = xpandLn[k][i];
							else 
								xpandLn[k + lineCount * 2][i] = -xpandLn[k][i];
						}

							for (int k = 0; k < lineCount * 4; k++)   //reflect in y = x
								for (int i = 0; i < 8; i++) {
									if (i%2 == 0)
									xpandLn[k + lineCount * 4][i] = xpandLn[k][i + 1];
									else
										xpandLn[k + lineCount * 4][i] = xpandLn[k][i - 1];
								}

									for (int k = 0; k < lineCount * 8; k++)   //shift to board centre
										for (int i = 0; i < 8; i++)
											xpandLn[k][i] = xpandLn[k][i] + 6.5;

	}

		/**
		 * Only code 0 counts as frame; -1 and 1 cells return false.
		 */
		static public boolean isOnFrame(int loc)
		{
		boolean result = false;
			if (boardElements[loc] == 0)
				result = true;
			return result;
		}
		
		/**
		 * True for codes 2, 3 and 4.
		 */
		static public boolean hasDiamond(int loc)  //any diamond
		{
		boolean result = false;
			if (boardElements[loc] > 1)
				result = true;
			return result;
		}

		/**
		 * True for codes 3 and 4, standard or turned.
		 */
		static public boolean hasBlackDiamond(int loc)
		{
		
			boolean result = false;
			if (boardElements[loc] > 2)
				result = true;
			return result;
				
		}
		static public boolean hasWhiteDiamond(int loc)
		{
		
			boolean result = false;
			if (boardElements[loc] == 2)
				result = true;
			return result;
				
		}
		static public boolean hasStandardBlackDiamond(int loc)
		{
		
			boolean result = false;
			if (boardElements[loc] == 3)
				result = true;
			return result;
				
		}
		
		static public boolean hasTurnedBlackDiamond(int loc)
		{
		
			boolean result = false;
			if (boardElements[loc] == 4)
				result = true;
			return result;
				
		}

	
	/**
	 * Read by setDrawSizes for smallestSize and pdiff, so it takes effect on the next call.
	 */
	public static void setNumberOfSizes(int noSizes)  {

		numberOfSizes = noSizes;
		
	}
	
	public static void setWhiteGoalDot(int whiteGoalDot) {
		QuiGraphics.whiteGoalDot = whiteGoalDot;
	}

	public static void setBlackGoalDot(int blackGoalDot) {
		QuiGraphics.blackGoalDot = blackGoalDot;
		
	}



	static public BufferedImage rotatedIm = null;

	/**
	 * Rebuilds layout data and raises the redraw flag only when the mode changes. The new value
	 * must be stored in QGraphics.isMiniBoard before redefineBoard runs, because redefineBoard
	 * chooses the layout from that field.
	 */
	static public void setMiniBoard(boolean isMiniBoard)
	{
		boolean doRedefine = false;
		
		if (QGraphics.isMiniBoard != isMiniBoard)
		{
			doRedefine = true;
			setReDrawBoardFlag();
		}
		
		QGraphics.isMiniBoard  = isMiniBoard;
		
		System.out.println("QuiGraphics.isMiniBoard is set " + isMiniBoard);

	if (doRedefine)
		redefineBoard();
		
	}

	
}
