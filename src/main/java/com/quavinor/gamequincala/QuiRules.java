/*
 * Holds the game's rule setup as static fields and switches it between rule versions and board
 * sizes. setEnvironment turns a two-character string into a rule number and a size number. It then
 * calls setRuleParameters before setSizeParameters, and that order matters because the size step
 * reads the ruleVersion that the rule step stores. setRuleParameters applies one of two base
 * presets, chosen by whether the version is above 9, then adjusts flags per version in a switch.
 * It then pushes the goal dots to QuiGraphics and rebuilds the valid off-board locations from
 * allowPass. setSizeParameters picks the board value table, the tower mask and the start position,
 * and every field is shared by all callers, so each call overwrites what the previous one set.
 */
package com.quavinor.gamequincala;

import com.quavinor.core.QGraphics;
import com.quavinor.core.QRules;
import com.quavinor.core.QSFUtils;

import java.util.ArrayList;

/**
 * All members are static, so the class acts as one global rule state rather than something to
 * instantiate.
 */
public class QuiRules extends QRules {

	// QDG versions of interest:
	public static final int latestBaseLine = 0;
	public static final int latestIncrement = 2;
	/**
	 * Set by setQDGVersion; the defaults equal the latest baseline and increment, which are also
	 * the highest values that method accepts.
	 */
	public static int baseLineToUse = latestBaseLine;
	public static int incrementToUse = latestIncrement;
	/**
	 * User choices kept apart from the active flags: setRuleParameters copies them into
	 * irreversibility and immunity for rule versions up to 9, after which version 0 forces both
	 * off again.
	 */
	public static boolean irreversibilityUser = false;
	private static boolean immunityUser = true;
	public static boolean freedomRule = true;
	public static boolean ledgePlacing = false;
	public static boolean minimumRule = false;
	/**
	 * Filled only by setSizeParameters, as copies of the arrays QuStartPositions returns for the
	 * current rule version and size count.
	 */
	public static byte[] startStacks;
	public static byte[] startBlackPieces;
	public static String StartingPosition;
	public static String environment="15";
	public static int ruleVersion=1;
	public static int numSizes=5;
	/**
	 * Computed once at class load from the default of 5 sizes (5*8 = 40); setSizeParameters
	 * recomputes it whenever it changes numSizes, which keeps the two in step.
	 */
	public static int numPieces = numSizes*8;
	/**
	 * Stays 0 until setTowerByte runs from setSizeParameters.
	 */
	public static byte towerByte = 0;
	public static boolean activePlayerLossAtTie=true;
	public static boolean winByCentreTower=false;
	public static boolean allowPass = true;
	public static boolean winByKnockAllSizes = false;
	public static boolean drawByMixingLast = false;
	public static boolean shortMove = false;
	public static boolean winByMixingAllOwnSizes = false;
	public static boolean winByKnockingLast = false;
	public static boolean drawByConsecutivePass = false;
	public static boolean goalDotWin = false;
	/**
	 * Both presets reset these to -1; only rule version 7 assigns real squares, 6 for white and
	 * 162 for black.
	 */
	public static int whiteGoalDot = -1;
	public static int blackGoalDot = -1;
	public static boolean homePlacing = true;
	public static boolean releasing = false;
	public static boolean fullReleasing=true;
	public static boolean bouncing=true;
	public static boolean leglimit=false;
	public static boolean immunity=true;
	public static boolean irreversibility = false;
	
	 
	/**
	 * Contains the squares the releasing paths start from (85 and 83) and pass through second (97
	 * and 71).
	 */
	public static int[] whiteDiamonds = {71,85,83,97};

	/**
	 * Holds the same sequence as ledgeNearBlack, while pathBlackPlayerKnocksBlackPiece below
	 * matches ledgeNearWhite.
	 */
	private final static int[] pathWhitePlayerKnocksWhitePiece = {4, 3 , 2, 1, 13, 26, 39};
	// Not yet used with miniQuavinor
	private final static int[] pathWhitePlayerKnocksBlackPiece = {71, 4, 3 , 2, 1, 13, 26};
	// Not yet used with miniQuavinor
	private final static int[] pathBlackPlayerKnocksWhitePiece = {97, 164, 165, 166, 167, 155, 142};
	private final static int[] pathBlackPlayerKnocksBlackPiece = {164, 165, 166, 167, 155, 142, 129};
	/**
	 * Every square on these two paths is one of the twelve entries left at 0 in
	 * miniQuavinorValues.
	 */
	private static final int[] miniQuavinorWhitePieceKnockPath = {41, 54, 106, 119};
	private static final int[] miniQuavinorBlackPieceKnockPath = {127, 114, 62, 49};
	/**
	 * Rows 0 and 2 hold the white-piece path and rows 1 and 3 the black-piece path, so on the
	 * small board the piece's colour picks the path whatever the player.
	 */
	private static final int[][] knockingPathsMiniQ = {miniQuavinorWhitePieceKnockPath, miniQuavinorBlackPieceKnockPath, miniQuavinorWhitePieceKnockPath, miniQuavinorBlackPieceKnockPath};

	/**
	 * Rows follow the order of the path names: white player knocking white, white knocking black,
	 * black knocking white, black knocking black.
	 */
	private static final int[][] knockingPathsGame6 = {pathWhitePlayerKnocksWhitePiece, pathWhitePlayerKnocksBlackPiece, pathBlackPlayerKnocksWhitePiece, pathBlackPlayerKnocksBlackPiece};
	/**
	 * Each player's two rows repeat that player's own-colour path, so the colour of the knocked
	 * piece makes no difference under this table.
	 */
	private static final int[][] knockPathsGame1 = {pathWhitePlayerKnocksWhitePiece, pathWhitePlayerKnocksWhitePiece, pathBlackPlayerKnocksBlackPiece, pathBlackPlayerKnocksBlackPiece};
	/**
	 * Assigned by setRuleParameters as a clone of one of the tables above; the clone is shallow,
	 * so replacing a row leaves the tables intact but writing into a row's elements changes the
	 * shared path array.
	 */
	public static int[][] knockingPaths;

	private static int[] pathWreleasesW = {85, 97, 4, 3 , 2, 1, 13};
	private static int[] pathWreleasesB = {83, 97, 4, 3 , 2, 1, 13};
	private static int[] pathBreleasesW = {85, 71, 164, 165, 166, 167, 155, 142};
	private static int[] pathBreleasesB = {83, 71, 164, 165, 166, 167, 155, 142};
	/**
	 * The two white-release paths differ only in their first square (85 or 83) and then share 97
	 * and the run 4, 3, 2, 1, 13; the black pair share 71 and the run toward 142, and are one
	 * entry longer.
	 */
	public static int[][] releasingPaths = {pathWreleasesW, pathWreleasesB, pathBreleasesW,pathBreleasesB};

	/**
	 * ledgeNearWhite0 and ledgeNearBlack0 list the same squares as their private counterparts in
	 * reverse order.
	 */
	public static int[] ledgeNearWhite0 = {129, 142, 155, 167, 166, 165, 164};
	private static int[] ledgeNearWhite = {164, 165, 166, 167, 155, 142, 129};
	public static int[] ledgeNearBlack0 = {39, 26, 13, 1, 2, 3, 4};
	private static int[] ledgeNearBlack = {4, 3, 2, 1, 13, 26, 39};

	public static int[][] ledges = {ledgeNearWhite, ledgeNearBlack};
	/**
	 * Each placing area holds 40 squares, and the two share the ten squares 78–82 and 86–90.
	 */
	private static int[] whitePlacingArea = {14, 24, 27, 28, 36, 37, 40, 41, 42, 48, 49, 50, 53, 54, 55, 56, 60, 61, 62, 63, 66, 67, 68, 69, 70, 72, 73, 74, 75, 76, 78, 79, 80, 81, 82, 86, 87, 88, 89, 90};
	private static int[] blackPlacingArea = {78, 79, 80, 81, 82, 86, 87, 88, 89, 90, 92, 93, 94, 95, 96, 98, 99, 100, 101, 102, 105, 106, 107, 108, 112, 113, 114, 115, 118, 119, 120, 126, 127, 128, 131, 132, 140, 141, 144, 154};
	/**
	 * The initial zero-filled rows are replaced by references to the private area arrays when a
	 * rule version up to 9 is set; versions above 9 leave the rows as they were, and since they
	 * are aliases, writing through them changes the source arrays.
	 */
	public static int[][] placingAreas = new int[2][40];
	/**
	 * Null until setSizeParameters assigns a copy of one of the two tables below, so changes to it
	 * never reach the tables.
	 */
	public static int[] boardValues;
	/**
	 * Only non-zero cells are assigned in the block below; any index not listed, such as 0, 11–13
	 * or 26, keeps Java's default of 0.
	 */
	public static final int[] standardBoardValues = new int[169];
	static{
		standardBoardValues[1]=0x04;
		standardBoardValues[2]=0x04;
		standardBoardValues[3]=0x04;
		standardBoardValues[4]=0x04;
		standardBoardValues[5]=0x04;
		standardBoardValues[6]=0xe0;
		standardBoardValues[7]=0x40;
		standardBoardValues[8]=0x40;
		standardBoardValues[9]=0x40;
		standardBoardValues[10]=0x40;
		standardBoardValues[14]=0xd0;
		standardBoardValues[15]=0xf8;
		standardBoardValues[16]=0x68;
		standardBoardValues[17]=0xe0;
		standardBoardValues[18]=0xf4;
		standardBoardValues[19]=0xfa;
		standardBoardValues[20]=0xe9;
		standardBoardValues[21]=0xe0;
		standardBoardValues[22]=0xd0;
		standardBoardValues[23]=0xf8;
		standardBoardValues[24]=0x68;
		standardBoardValues[25]=0x04;
		standardBoardValues[27]=0xd6;
		standardBoardValues[28]=0xff;
		standardBoardValues[29]=0xff;
		standardBoardValues[30]=0xfe;
		standardBoardValues[31]=0xff;
		standardBoardValues[32]=0xff;
		standardBoardValues[33]=0xff;
		standardBoardValues[34]=0xfb;
		standardBoardValues[35]=0xff;
		standardBoardValues[36]=0xff;
		standardBoardValues[37]=0x6b;
		standardBoardValues[38]=0x04;
		standardBoardValues[40]=0x16;
		standardBoardValues[41]=0xff;
		standardBoardValues[42]=0xff;
		standardBoardValues[43]=0xff;
		standardBoardValues[44]=0xff;
		standardBoardValues[45]=0xff;
		standardBoardValues[46]=0xff;
		standardBoardValues[47]=0xff;
		standardBoardValues[48]=0xff;
		standardBoardValues[49]=0xff;
		standardBoardValues[50]=0x0b;
		standardBoardValues[53]=0x94;
		standardBoardValues[54]=0xfe;
		standardBoardValues[55]=0xff;
		standardBoardValues[56]=0xff;
		standardBoardValues[57]=0x7f;
		standardBoardValues[58]=0x1f;
		standardBoardValues[59]=0xdf;
		standardBoardValues[60]=0xff;
		standardBoardValues[61]=0xff;
		standardBoardValues[62]=0xfb;
		standardBoardValues[63]=0x29;
		standardBoardValues[66]=0xf4;
		standardBoardValues[67]=0xff;
		standardBoardValues[68]=0xff;
		standardBoardValues[69]=0x7f;
		standardBoardValues[70]=0x0b;
		standardBoardValues[71]=0x05;
		standardBoardValues[72]=0x16;
		standardBoardValues[73]=0xdf;
		standardBoardValues[74]=0xff;
		standardBoardValues[75]=0xff;
		standardBoardValues[76]=0xe9;
		standardBoardValues[78]=0x94;
		standardBoardValues[79]=0xde;
		standardBoardValues[80]=0xff;
		standardBoardValues[81]=0xff;
		standardBoardValues[82]=0x6b;
		standardBoardValues[83]=0x06;
		standardBoardValues[84]=0x01;
		standardBoardValues[85]=0x06;
		standardBoardValues[86]=0xd6;
		standardBoardValues[87]=0xff;
		standardBoardValues[88]=0xff;
		standardBoardValues[89]=0x7b;
		standardBoardValues[90]=0x29;
		standardBoardValues[92]=0x97;
		standardBoardValues[93]=0xff;
		standardBoardValues[94]=0xff;
		standardBoardValues[95]=0xfb;
		standardBoardValues[96]=0x68;
		standardBoardValues[97]=0x05;
		standardBoardValues[98]=0xd0;
		standardBoardValues[99]=0xfe;
		standardBoardValues[100]=0xff;
		standardBoardValues[101]=0xff;
		standardBoardValues[102]=0x2f;
		standardBoardValues[105]=0x94;
		standardBoardValues[106]=0xdf;
		standardBoardValues[107]=0xff;
		standardBoardValues[108]=0xff;
		standardBoardValues[109]=0xfb;
		standardBoardValues[110]=0xf8;
		standardBoardValues[111]=0xfe;
		standardBoardValues[112]=0xff;
		standardBoardValues[113]=0xff;
		standardBoardValues[114]=0x7f;
		standardBoardValues[115]=0x29;
		standardBoardValues[118]=0xd0;
		standardBoardValues[119]=0xff;
		standardBoardValues[120]=0xff;
		standardBoardValues[121]=0xff;
		standardBoardValues[122]=0xff;
		standardBoardValues[123]=0xff;
		standardBoardValues[124]=0xff;
		standardBoardValues[125]=0xff;
		standardBoardValues[126]=0xff;
		standardBoardValues[127]=0xff;
		standardBoardValues[128]=0x68;
		standardBoardValues[130]=0x03;
		standardBoardValues[131]=0xd6;
		standardBoardValues[132]=0xff;
		standardBoardValues[133]=0xff;
		standardBoardValues[134]=0xdf;
		standardBoardValues[135]=0xff;
		standardBoardValues[136]=0xff;
		standardBoardValues[137]=0xff;
		standardBoardValues[138]=0x7f;
		standardBoardValues[139]=0xff;
		standardBoardValues[140]=0xff;
		standardBoardValues[141]=0x6b;
		standardBoardValues[143]=0x03;
		standardBoardValues[144]=0x16;
		standardBoardValues[145]=0x1f;
		standardBoardValues[146]=0x0b;
		standardBoardValues[147]=0x07;
		standardBoardValues[148]=0x97;
		standardBoardValues[149]=0x5f;
		standardBoardValues[150]=0x2f;
		standardBoardValues[151]=0x07;
		standardBoardValues[152]=0x16;
		standardBoardValues[153]=0x1f;
		standardBoardValues[154]=0x0b;
		standardBoardValues[158]=0x02;
		standardBoardValues[159]=0x02;
		standardBoardValues[160]=0x02;
		standardBoardValues[161]=0x02;
		standardBoardValues[162]=0x07;
		standardBoardValues[163]=0x03;
		standardBoardValues[164]=0x03;
		standardBoardValues[165]=0x03;
		standardBoardValues[166]=0x03;
		standardBoardValues[167]=0x03;
	}

	/**
	 * Same 169-cell layout, but nearly every index is written; the twelve left at 0 are 41, 49,
	 * 54, 62, 67, 75, 93, 101, 106, 114, 119 and 127.
	 */
	private static final int [] miniQuavinorValues = new int[169];
	static{ miniQuavinorValues[0]=-1;
		miniQuavinorValues[1]=-1;
		miniQuavinorValues[2]=-1;
		miniQuavinorValues[3]=-1;
		miniQuavinorValues[4]=-1;
		miniQuavinorValues[5]=-1;
		miniQuavinorValues[6]=-1;
		miniQuavinorValues[7]=-1;
		miniQuavinorValues[8]=-1;
		miniQuavinorValues[9]=-1;
		miniQuavinorValues[10]=-1;
		miniQuavinorValues[11]=-1;
		miniQuavinorValues[12]=-1;
		miniQuavinorValues[13]=-1;
		miniQuavinorValues[14]=-1;
		miniQuavinorValues[15]=-1;
		miniQuavinorValues[16]=-1;
		miniQuavinorValues[17]=-1;
		miniQuavinorValues[18]=-1;
		miniQuavinorValues[19]=-1;
		miniQuavinorValues[20]=-1;
		miniQuavinorValues[21]=-1;
		miniQuavinorValues[22]=-1;
		miniQuavinorValues[23]=-1;
		miniQuavinorValues[24]=-1;
		miniQuavinorValues[25]=-1;
		miniQuavinorValues[26]=-1;
		miniQuavinorValues[27]=-1;
		miniQuavinorValues[28]=0x04;
		miniQuavinorValues[29]=0x04;
		miniQuavinorValues[30]=0x04;
		miniQuavinorValues[31]=0x04;
		miniQuavinorValues[32]=0xe0;
		miniQuavinorValues[33]=0x40;
		miniQuavinorValues[34]=0x40;
		miniQuavinorValues[35]=0x40;
		miniQuavinorValues[36]=0x40;
		miniQuavinorValues[37]=-1;
		miniQuavinorValues[38]=-1;
		miniQuavinorValues[39]=-1;
		miniQuavinorValues[40]=-1;
		miniQuavinorValues[42]=0xd0;
		miniQuavinorValues[43]=0x68;
		miniQuavinorValues[44]=0xf4;
		miniQuavinorValues[45]=0xfa;
		miniQuavinorValues[46]=0xe9;
		miniQuavinorValues[47]=0xd0;
		miniQuavinorValues[48]=0x68;
		miniQuavinorValues[50]=-1;
		miniQuavinorValues[51]=-1;
		miniQuavinorValues[52]=-1;
		miniQuavinorValues[53]=-1;
		miniQuavinorValues[55]=0x16;
		miniQuavinorValues[56]=0xff;
		miniQuavinorValues[57]=0x7e;
		miniQuavinorValues[58]=0x1f;
		miniQuavinorValues[59]=0xdb;
		miniQuavinorValues[60]=0xff;
		miniQuavinorValues[61]=0x0b;
		miniQuavinorValues[63]=-1;
		miniQuavinorValues[64]=-1;
		miniQuavinorValues[65]=-1;
		miniQuavinorValues[66]=-1;
		miniQuavinorValues[68]=0xf4;
		miniQuavinorValues[69]=0x7e;
		miniQuavinorValues[70]=0x0b;
		miniQuavinorValues[71]=0x01;
		miniQuavinorValues[72]=0x16;
		miniQuavinorValues[73]=0xdb;
		miniQuavinorValues[74]=0xe9;
		miniQuavinorValues[76]=-1;
		miniQuavinorValues[77]=-1;
		miniQuavinorValues[78]=-1;
		miniQuavinorValues[79]=-1;
		miniQuavinorValues[80]=0x94;
		miniQuavinorValues[81]=0xde;
		miniQuavinorValues[82]=0x6b;
		miniQuavinorValues[83]=0x01;
		miniQuavinorValues[84]=0x01;
		miniQuavinorValues[85]=0x01;
		miniQuavinorValues[86]=0xd6;
		miniQuavinorValues[87]=0x7b;
		miniQuavinorValues[88]=0x29;
		miniQuavinorValues[89]=-1;
		miniQuavinorValues[90]=-1;
		miniQuavinorValues[91]=-1;
		miniQuavinorValues[92]=-1;
		miniQuavinorValues[94]=0x97;
		miniQuavinorValues[95]=0xdb;
		miniQuavinorValues[96]=0x68;
		miniQuavinorValues[97]=0x01;
		miniQuavinorValues[98]=0xd0;
		miniQuavinorValues[99]=0x7e;
		miniQuavinorValues[100]=0x2f;
		miniQuavinorValues[102]=-1;
		miniQuavinorValues[103]=-1;
		miniQuavinorValues[104]=-1;
		miniQuavinorValues[105]=-1;
		miniQuavinorValues[107]=0xd0;
		miniQuavinorValues[108]=0xff;
		miniQuavinorValues[109]=0xdb;
		miniQuavinorValues[110]=0xf8;
		miniQuavinorValues[111]=0x7e;
		miniQuavinorValues[112]=0xff;
		miniQuavinorValues[113]=0x68;
		miniQuavinorValues[115]=-1;
		miniQuavinorValues[116]=-1;
		miniQuavinorValues[117]=-1;
		miniQuavinorValues[118]=-1;
		miniQuavinorValues[120]=0x16;
		miniQuavinorValues[121]=0x0b;
		miniQuavinorValues[122]=0x97;
		miniQuavinorValues[123]=0x5f;
		miniQuavinorValues[124]=0x2f;
		miniQuavinorValues[125]=0x16;
		miniQuavinorValues[126]=0x0b;
		miniQuavinorValues[128]=-1;
		miniQuavinorValues[129]=-1;
		miniQuavinorValues[130]=-1;
		miniQuavinorValues[131]=-1;
		miniQuavinorValues[132]=0x02;
		miniQuavinorValues[133]=0x02;
		miniQuavinorValues[134]=0x02;
		miniQuavinorValues[135]=0x02;
		miniQuavinorValues[136]=0x07;
		miniQuavinorValues[137]=0x03;
		miniQuavinorValues[138]=0x03;
		miniQuavinorValues[139]=0x03;
		miniQuavinorValues[140]=0x03;
		miniQuavinorValues[141]=-1;
		miniQuavinorValues[142]=-1;
		miniQuavinorValues[143]=-1;
		miniQuavinorValues[144]=-1;
		miniQuavinorValues[145]=-1;
		miniQuavinorValues[146]=-1;
		miniQuavinorValues[147]=-1;
		miniQuavinorValues[148]=-1;
		miniQuavinorValues[149]=-1;
		miniQuavinorValues[150]=-1;
		miniQuavinorValues[151]=-1;
		miniQuavinorValues[152]=-1;
		miniQuavinorValues[153]=-1;
		miniQuavinorValues[154]=-1;
		miniQuavinorValues[155]=-1;
		miniQuavinorValues[156]=-1;
		miniQuavinorValues[157]=-1;
		miniQuavinorValues[158]=-1;
		miniQuavinorValues[159]=-1;
		miniQuavinorValues[160]=-1;
		miniQuavinorValues[161]=-1;
		miniQuavinorValues[162]=-1;
		miniQuavinorValues[163]=-1;
		miniQuavinorValues[164]=-1;
		miniQuavinorValues[165]=-1;
		miniQuavinorValues[166]=-1;
		miniQuavinorValues[167]=-1;
		miniQuavinorValues[168]=-1;

	}

	/**
	 * Switches posEdit off first so that only version 0 turns it back on, and every flag is
	 * assigned by one of the two presets before the switch, so leftovers from a previous version
	 * cannot survive.
	 */
	public static void setRuleParameters(int ruleVersion){

		QRules.setPosEdit(false);
		QuiRules.ruleVersion=ruleVersion;

		//Set rules that are constant for each ruleset here:
		if (ruleVersion>9){
			  QRules.setWithSimpleRules(true);
			  whiteGoalDot = -1;
			  blackGoalDot = -1;
			  allowPass = true;
			  winByCentreTower=false;
			  winByKnockAllSizes=false;
			  drawByMixingLast=false;
			  shortMove=false;
			  winByKnockingLast = false;
			  drawByConsecutivePass = true;
			  winByMixingAllOwnSizes = false;
			  goalDotWin = false;
			  homePlacing = false;
			  releasing = false;
			  fullReleasing=false;
			  bouncing=false;
			  leglimit=true;
			  immunity=false;
			  irreversibility=false;
			  freedomRule=false;
			  ledgePlacing = false;
			  // Versions above 9 get the small-board knock paths and the simple-rules preset, in
			  // which pass-draw and leg limit are on and placing, releasing, bouncing and immunity
			  // are off.
			  knockingPaths = knockingPathsMiniQ.clone();
			  
		}
		else{
			  QRules.setWithSimpleRules(false);
			  whiteGoalDot = -1;
			  blackGoalDot = -1;
			  allowPass = true;
			  winByCentreTower=true;
			  winByKnockAllSizes=false;
			  drawByMixingLast=false;
			  shortMove=false;
			  winByKnockingLast = false;
			  drawByConsecutivePass = false;
			  winByMixingAllOwnSizes = false;
			  goalDotWin = false;
			  homePlacing = true;
			  releasing = true;
			  fullReleasing=false;
			  bouncing=true;
			  leglimit=false;
			  // The user's stored choices feed only this branch.
			  immunity=immunityUser;
			  irreversibility=irreversibilityUser;
			  freedomRule = true;
			  minimumRule=false;
			  ledgePlacing=true;
			  knockingPaths = knockingPathsGame6.clone();
			  // Reassigned on every call up to version 9, which undoes the swap that version 7
			  // makes below.
			  placingAreas[0] = whitePlacingArea;
			  placingAreas[1] = blackPlacingArea;
			}
		
		// Set the rules that alter for each ruleset here:
		switch(ruleVersion){

		case 0:
			// Version 0 is the only one that enables position editing, and it also turns off
			// bouncing, releasing, immunity and irreversibility.
			QRules.setPosEdit(true);
			bouncing=false;
			releasing=false;
			immunity=false;
			irreversibility=false;
			break;
		// cases 7, 1, 2 and 3 fall through to case 4
		case 7: // goal dot win with swapped placing areas
			// With no breaks, version 7 picks up every step through case 4. It gets goal dots 6
			// and 162 and swapped placing areas, turns off the centre-tower win, turns on the
			// mixing win, uses the game-1 knock paths, drops home placing, releasing and bouncing,
			// and ends with leglimit on.
			goalDotWin = true;
			whiteGoalDot = 6;
			blackGoalDot = 162;
			placingAreas[1] = whitePlacingArea;
			placingAreas[0] = blackPlacingArea;
		case 1:// no placing rule, no release rule, no bounce rule
			winByCentreTower=false;
			winByMixingAllOwnSizes = true;
			knockingPaths = knockPathsGame1.clone();
		// For example, version 2 starts here: home placing, releasing and bouncing go off and
		// leglimit comes on, while the centre-tower win and the game-6 knock paths from the preset
		// remain.
		case 2:
			homePlacing=false;
			releasing=false;
		case 3:
			bouncing=false;
		case 4:
			leglimit=true;
			break;
		case 5:
			//standard rules
			break;
		// Sets both flags on top of the preset and prints a notice; nothing else in this class
		// changes for version 6.
		case 6:
			leglimit=true;
			fullReleasing=true;
			System.out.println("Game 6 with full move release won't be implemented for now!");
			break;
		case 20: //Simple rules 3 sizes
			// Version 20 adds to the simple preset a win for knocking all sizes, short moves, and
			// no pass and no pass-draw; with allowPass false, setValidOffBoardLocs leaves out
			// 1001.
			winByKnockAllSizes=true;
			drawByMixingLast=false;
			winByKnockingLast=false;
			allowPass=false;
			drawByConsecutivePass=false;
			shortMove=true;
			break;
		case 22: //Simple rules 3 sizes
			// Last case, so it needs no break; versions such as 10–19 or 21 match no case and keep
			// the plain preset.
			winByMixingAllOwnSizes = true;
		    winByKnockingLast = true;
		    drawByConsecutivePass = true;

		}
		// Makes version 5 always end with leglimit off, whatever the switch did.
		if (ruleVersion==5)
			leglimit=false;
		
		// These steps run after the switch because they read the final values, and
		// setValidOffBoardLocs depends on allowPass.
		QuiGraphics.setWhiteGoalDot(whiteGoalDot);
		QuiGraphics.setBlackGoalDot(blackGoalDot);
		setValidOffBoardLocs();
		printRuleParams();
    }


	/**
	 * Requires ruleVersion to be set already. Above 19, sz0 is ignored and 3 sizes with the small
	 * board are forced; otherwise sz0 is used as given.
	 */
	public static void setSizeParameters(int sz0){
		if (ruleVersion > 19) {
			numSizes = 3;
			numPieces = numSizes*8;
			setTowerByte();
			boardValues = miniQuavinorValues.clone();
			QuiGraphics.setMiniBoard(true);
		}
		else{
			numSizes = sz0;
			numPieces = numSizes*8;
			setTowerByte();
			boardValues = standardBoardValues.clone();
			QuiGraphics.setMiniBoard(false);
		}
		QGraphics.setReDrawBoardFlag();
		QuStartPositions startpos=new QuStartPositions();
		// Plain string concatenation, so ruleVersion 1 gives "qui10" followed by the position
		// string, and ruleVersion 20 gives "qui200".
		StartingPosition = "qui"+ruleVersion+0+startpos.getStartPosString(ruleVersion,numSizes);
		System.out.println("StartingPosition is "+StartingPosition);
		startStacks = startpos.setStacksStartPos(ruleVersion,numSizes).clone();
		startBlackPieces = startpos.setBlacksStartPos(ruleVersion,numSizes).clone();
	}

	/**
	 * Sets the low numSizes bits (3 gives 0x07, 4 gives 0x0f, 5 gives 0x1f); any other size leaves
	 * towerByte unchanged from its previous value.
	 */
	private static void setTowerByte() {

		switch (numSizes){
		case 3: towerByte = 0x07; break;
		case 4: towerByte = 0x0f; break;
		case 5: towerByte = 0x1f;
				System.out.println("towerByte is "+towerByte);
				 break;
		}
		
	}
	
	/**
	 * Only logs that it ran; it changes no rule state.
	 */
	public static void setRuleVariants(){
		   		System.out.println("setRuleVariants is RUN");
	}

	/**
	 * Writes the current flags to standard output; winByKnockAllSizes appears under the label
	 * winBySimpleKnock.
	 */
	private static void printRuleParams() {
		System.out.println("====");
		System.out.println("RULES ARE SET TO:");
		System.out.println("ruleVersion is "+ruleVersion);
		System.out.println("winByCentreTower is "+winByCentreTower);
		System.out.println("QRules.posEdit is "+QRules.isPosEdit);

		System.out.println("whiteGoalDot is "+whiteGoalDot);
		System.out.println("blackGoalDot is "+blackGoalDot);
		System.out.println("goalDotWin is "+goalDotWin);
		
		System.out.println("homePlacing is "+homePlacing);
		System.out.println("releasing is "+releasing);
		System.out.println("fullReleasing is "+fullReleasing);
		System.out.println("bouncing is "+bouncing);
		System.out.println("leglimit is "+leglimit);
		System.out.println("irreversibility is "+irreversibility);
		System.out.println();
		
		System.out.println("freedom is "+freedomRule);
		System.out.println("immunity is "+immunity);
		System.out.println("minimumRule is "+minimumRule);
		System.out.println("ledgePlacing is "+ledgePlacing);

		System.out.println("winByMixingAllOwnSizes is "+winByMixingAllOwnSizes);
		System.out.println("winByKnockingLast is "+winByKnockingLast);

		System.out.println("allowPass is "+allowPass);
		System.out.println("drawByConsecutivePass is "+drawByConsecutivePass);

		System.out.println("winBySimpleKnock is "+winByKnockAllSizes);

		System.out.println("drawByMixingLast is "+drawByMixingLast);
		System.out.println("shortMove is "+shortMove);

		System.out.println("valid off board locs are "+QRules.validOffBoardLocs);

		System.out.println("END OF PRINT RULES");
		System.out.println("====");
	}

	/**
	 * Sets only the fields and does not notify QuiGraphics; the next setRuleParameters call resets
	 * both values.
	 */
	public static void setGoalDots(int white, int black){
		whiteGoalDot=white;
		blackGoalDot=black;
	}

	/**
	 * Expects at least two entries, irreversibility at index 0 and immunity at index 1, and
	 * reapplies the current rule version so they take effect at once.
	 */
	public static void setUserRules(boolean[] userRules){
		irreversibilityUser=userRules[0];
		immunityUser=userRules[1];
		setRuleParameters(ruleVersion);

	}

	public static void setEnvironment(String envString) {
		// Returns without changing anything if the string fails validation or is not exactly two
		// characters long.
		if (QSFUtils.isValidEnvironmentString(gameHead, envString)==false){
			return;
		}
		if (envString.length()!=2){
			return;
		}
		environment=envString;
		// Subtracting 48 turns a digit character into its value, so "15" gives rule 1 and size 5;
		// with one digit each, this path reaches only rule versions 0–9.
		int ruleNo = envString.charAt(0)-48;
		int sizeNo = envString.charAt(1)-48;

		setRuleParameters(ruleNo);
		setSizeParameters(sizeNo);

	}
	
	/**
	 * Empty input resets to baseline 0 and the latest increment. Otherwise the text is split on
	 * dots, and a missing increment defaults to the latest one. For example, "0.1" is stored and
	 * returns true, while "1" or "0.3" exceed the limits and return false, leaving the stored
	 * version as it was.
	 */
	public static boolean setQDGVersion(String QDGVersion){
		System.out.println("definitionString received is "+QDGVersion);
		if (QDGVersion.length()==0){
			baseLineToUse = 0;
			incrementToUse = latestIncrement;
			return true;
		}
		int baseLine = 0;
		int increment = latestIncrement;
		
		// Integer.parseInt throws NumberFormatException for a non-numeric part before any field is
		// changed; parts after the second are ignored.
		String[] Qpart = QDGVersion.split("\\.");
		int sz = Qpart.length;
		System.out.println("fieldCount is "+sz);
		if (sz>0){
			baseLine = Integer.parseInt(Qpart[0]);
		}
		if (sz>1){
			increment = Integer.parseInt(Qpart[1]);
		}
		if (baseLine>latestBaseLine || increment>latestIncrement){
			return false;
		}
		baseLineToUse = baseLine;
		incrementToUse = increment;
		return true;
	}
    
	/**
	 * Builds a fresh list on each call with three fixed locations and adds 1001 only when passing
	 * is allowed, so it must run after allowPass is final.
	 */
	public static void setValidOffBoardLocs(){
		ArrayList <Integer> validOBLocs = new ArrayList<Integer>();
		validOBLocs.add(972);
		validOBLocs.add(973);
		validOBLocs.add(988);
		if (allowPass){
			validOBLocs.add(1001);
		}
		QRules.setValidOffBoardLocs(validOBLocs);
	}

}
