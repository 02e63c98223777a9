/*
 * Keeps the whole state of a two-colour stacking board game on a 13 by 13 board of 169 cells, and
 * moves it forward one entered cell at a time. Each cell's stack is a byte whose bits are the
 * piece sizes present, and a parallel byte marks which of those pieces are black; moves are
 * QDuplet records that performDupletList applies. receiveLoc is the entry point: it checks the
 * cell against the options array and records it in locString and plyString. It then opens a
 * duplet, or completes one together with any knocking, and calls evaluatePosition.
 * evaluatePosition tests for the end of the line, continues sowing, placing or releasing, runs the
 * control tests, switches turns and refills options for the next entry. Zero-ply releases are
 * driven through the inherited zeroPlyDestination by completeZeroPlyMoves, and the helpers at the
 * end read QuiRules.boardValues, whose bits also say which of the eight directions are open from a
 * cell.
 */
package com.quavinor.gamequincala;

import com.quavinor.core.QDuplet;
import com.quavinor.core.QGameState;
import com.quavinor.core.QRules;
import com.quavinor.core.QSFUtils;
import com.quavinor.core.QWholeLineData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class QuiGameState extends QGameState implements Cloneable {

		/**
		 * Returns whatever the superclass clone gives; nothing in this method copies the board
		 * arrays, lists or the open QDuplet.
		 */
		public Object clone() throws CloneNotSupportedException {
	        return super.clone();
	    }


	/**
	 * When true, isValidEntry accepts any on-board cell whatever options says.
	 */
	private boolean disObeyOptions = false;

	public boolean doConstruction = false;
	/**
	 * One flag per cell for the cells the next receiveLoc may take. allowOwnPlain,
	 * allowAnyPieceAndPass, allowLegs and allowEmptyPlacingDots replace the array before marking,
	 * so older options do not leak through; allowSameLoc, allowOwnHomeDot and allowAllOptions only
	 * add to it.
	 */
	public boolean[] options = new boolean[169];

	/**
	 * Bit field per cell of the sizes present, with bits 1, 2, 4, 8 and 16 each standing for one
	 * size, so a cell holds at most one piece of each size; for example 9 means sizes 1 and 8.
	 */
	public byte[] stacks = new byte[169];
	/**
	 * Subset of stacks at the same cell: a set bit means that size is black, and a bit set in
	 * stacks but not here is white. hasWhitePiece and the XOR removals rely on this subset rule.
	 */
	public byte[] blackPieces = new byte[169];
	/**
	 * Sizes picked at each cell for the open duplet; startActiveDuplet fills it and then reads the
	 * duplet's active sizes back from it.
	 */
	public byte[] pieceSelections = new byte[169];

	/**
	 * Sizes at mixed cells that findReleased marked as releasable; updateReleasedPieces intersects
	 * this with stacks before each release, so a piece that has already left its cell is not
	 * released again.
	 */
	public byte[] releasedPieces = new byte[169];
	/**
	 * Rebuilt by getPieceArray under the freedom rule: the bit of a free piece that is the only
	 * free one of its size and colour.
	 */
	public byte[] immortalPieces = new byte[169];

	/**
	 * Immunity bookkeeping. A knocking piece is marked in both arrays; newTurn copies this array
	 * into noKnockPieces and then clears it. A mark made in turn T therefore still protects
	 * through turn T+1 and is gone after the following newTurn.
	 */
	public byte[] noKnockPiecesToBe = new byte[169];
	public byte[] noKnockPieces = new byte[169];

	/**
	 * 169 is one past the last cell and means that no cell is selected.
	 */
	public int activeLocation = 169;
	/**
	 * Raw handles from findReleased, one per direction in which an agent was found, so the same
	 * released piece can appear more than once.
	 */
	private ArrayList ReleaseHandles = new ArrayList();
	/**
	 * The same handles sorted with the colour other than player first, then by size bit ascending;
	 * ordrdReleaseHandlesArray mirrors this list for endOfLineTest's look-ahead and for
	 * receiveLoc's consumption.
	 */
	private ArrayList ordrdReleaseHandles = new ArrayList();
	public QDuplet[] ordrdReleaseHandlesArray = new QDuplet[0];
	public boolean doReleasing = false;

	/**
	 * Nonzero only after a LEG under the bouncing rule. It holds the cell step (±1, ±12, ±13 or
	 * ±14) that a further leg from bouncingOrigin may take after reflecting, and allowLegs grants
	 * one extra step along it.
	 */
	public int bouncingDirectionUnit = 0;
	public int bouncingOrigin = 0;
	public int[] bouncingLineLocs = new int[2];


	/**
	 * The duplet being built; receiveLoc treats origLoc 0 as no open duplet, which is how it tells
	 * a first click from a second.
	 */
	QDuplet active = new QDuplet();
	/**
	 * Duplets performed together on the second click: knocked-piece duplets are put at the front
	 * and the mover comes last.
	 */
	public ArrayList activeList = new ArrayList();

	public boolean mayMove = false;
	public boolean isMoving = false;

	public boolean mayPlaceLedge = false;
	public boolean mayPlaceHome = false;

	public boolean mayPass = false;
	/**
	 * Colour (0 white, 1 black) that passed with the last first click, or -1; opening any other
	 * duplet resets it to -1.
	 */
	public int passFlag = -1;
	/**
	 * Set by a pass and cleared when any other duplet is opened; a second pass while it is set
	 * ends the line when drawByConsecutivePass holds.
	 */
	private boolean justPassedFlag = false;

	public boolean failedControlTest = false;
	/**
	 * Sum of failure weights: 1 per irreversibility repeat, 2 per freedom failure and 4 per
	 * immunity breach, so a turn failing both irreversibility and freedom adds 3.
	 */
	public int controlPassInt = 0;
	public boolean hasBeenRewound = false;
	public boolean initialRetrace = false;
	public boolean buildLocString = false;
	/**
	 * confirmedPlyCount and confirmedLocPos hold the plyString and locString lengths at the last
	 * turn that passed every control test; getConfirmedLocString cuts locString back to that
	 * length.
	 */
	public int confirmedPlyCount = 0;
	public int confirmedLocPos = 0;

	private boolean doCrop = false;  //set when a 2-ply duplet is cancelled
	public boolean hasIllegalPlies = false;

	/**
	 * Type of the duplet open or just performed; turnPhase holds the type of the last performed
	 * list, and getWholeLineData reads EMPTY as no duplet yet played in the opened turn.
	 */
	public int presentDupletType = 0;
	public int lastPlyValue = 0;
	public int turnPhase = 0;

	//to be used in PresentDupletType and Turn Phase

	private final int EMPTY = 0;
	/**
	 * Order matters: evaluatePosition's test presentDupletType < H_PLACING picks out EMPTY and
	 * L_PLACING, the two states in which own stacks, the home dot and the ledge are offered
	 * afresh.
	 */
	private final int L_PLACING= 1;
	private final int H_PLACING = 2;
	private final int LEG = 3;
	private final int KNOCKING = 4;
	private final int END_LEG = 5;
	private final int RELEASING = 6;


	//selection types for startActiveDuplet

	private final int LARGEST_PIECE = 0;
	private final int ALL_OWN_PIECES = 1;
	private final int SOWERS = 2;


	QuiStack[] stackArray = new QuiStack[169];

	/**
	 * Origin and destination cells touched by the last performDupletList, as Integers; each call
	 * replaces the set.
	 */
	public Set changedLocs = new HashSet();


	/**
	 * Position keys from getIRPositionString after each of that colour's confirmed turns, newest
	 * at index 0; irreversibilityTest turns the index of a match into a turn number.
	 */
	public ArrayList whiteIRHistory = new ArrayList();
	public  ArrayList blackIRHistory = new ArrayList();
	/**
	 * Heads that initMatchString extends with two digit characters; resetGameState does not clear
	 * them, so each initMatchString call appends again.
	 */
	public String matchString = "qui";
	public String matchHexString = "qui";
	public String lineStringHead = "qui";
	/**
	 * plyString holds the hex cells of counted plies only, while locString holds every accepted
	 * cell, release destinations included, so the two strings differ in length once releasing
	 * happens.
	 */
	public String plyString = "";
	public String locString = "";
	public int turnNumber = 1;
	public int plyCount = 0;
	public int player = 0;
	/**
	 * This initialiser reads player, so the field must stay declared after player. In the shown
	 * code only switchTurns and resetGameState refresh it afterwards.
	 */
	private int homedot = ownHomeDot(player); //For speedup.
	public boolean whitesTurn = true;
	public int firstPlayer = 0;
	public  boolean whiteStarted = true;
	public boolean isWin = false;
	public boolean isWinAhead = false;
	public boolean isEndOfLine = false;
	/**
	 * -1 while play goes on; 0 or 1 when that colour resigned (cells 972 and 973), 2 after cell
	 * 988 and 3 after two passes in a row. endOfLineTest awards a win only for 0 and 1.
	 */
	public int resignInt = -1;
	public int winColour = -1;
	public int winLocation = 169; //outside board, default
	public int winLocationAhead = 169; //outside board, default

	public String matchPhaseString = "";
	public String statusBarText = "";
	public String controlStatusText = "";

	/**
	 * First colour whose bit-8 piece was released in a five-size game, -1 until then;
	 * setGoldenRuleFlag sets it once only.
	 */
	public int goldenRuleFlag = -1;

	public boolean goldenRuleHolds = false;
	public String goldenRuleInfo = "";

	public void setStack(byte stackByte, int loc) {
		for (int i = 0; i < 169; i++) {
			stackArray[i] = new QuiStack();
		}
		stackArray[loc].setSizes(stackByte);
		stackArray[loc].isPresent(2);
	}

	/**
	 * Lists every piece in a fixed order: size bit ascending, then white before black, then cell
	 * ascending. A piece is free when its stack holds one colour only and sits on a black dot.
	 */
	public QuiPiece[] getPieceArray(int boardRotation, int xTop, int yTop, int ss) {
		QuiPiece[] pieceArray = new QuiPiece[QuiRules.numPieces];
		int paIndex = 0;
		int size = 0;
		for (byte mask = 1; mask < QuiRules.towerByte; mask *= 2) {
			size++;
			for (int colour = 0; colour < 2; colour++) {
				for (int loc = 0; loc < 169; loc++){
					if (pieceIsAtLocation(mask, colour, loc)) {
						QuiPiece quiPiece = new QuiPiece();
						quiPiece.setLoc(loc);
						quiPiece.setType(size);
						quiPiece.setColour(colour);
						quiPiece.setStackSize(countBits(stacks[loc]));
						quiPiece.setOrderInStack(orderInStack(size, stacks[loc]));
						quiPiece.setReleased(isPresent(mask, releasedPieces[loc]));
						quiPiece.setFree(isPlain(stacks[loc], blackPieces[loc]) && isBlackDot(loc));
						quiPiece.setInMixedStack(isMixed(stacks[loc], blackPieces[loc]));

						pieceArray[paIndex] = quiPiece;
						paIndex++;
					}
				}
			}
		}
		// The immortal pass walks the array in blocks of four, one block per size and colour, so
		// it needs exactly four pieces of each size and colour in that order. Inside a block, when
		// fewer than two of the four are free, the free one is marked: for example, one free piece
		// out of four gets its bit added to immortalPieces.
		if (QuiRules.freedomRule && !isEndOfLine) {
			immortalPieces = new byte[169];
			int index = 0;
			for (byte mask=1; mask < QuiRules.towerByte; mask *=2) {
				for (int colour = 0; colour < 2; colour++) {
					int freeCount = 0;
					for (int i = 0; i < 4; i++) {
						if (pieceArray[index].isFree) {
							freeCount++;
						}
						index++;
					}
					if (freeCount < 2) {
						// Step back to the start of the block so the same four pieces can be
						// marked.
						index -= 4;
						for (int i = 0; i < 4; i++) {
							if (pieceArray[index].isFree) {
								immortalPieces[pieceArray[index].loc] += mask;
								pieceArray[index].setImmortal(true);
							}
							index++;
						}
					}
				}
			}
			return pieceArray;
		}
		return pieceArray;
	}


	public QuiGameStatus getGameStatus() {
		QuiGameStatus currentGameStatus = new QuiGameStatus();
		currentGameStatus.setCurrentTurnNo(turnNumber);
		currentGameStatus.setPlayerInt(player);
		// Runs before the texts are copied, because endOfLineTest rebuilds statusBarText and may
		// set the win fields copied below; mayRelease is reported while a zero-ply release
		// destination is pending.
		endOfLineTest();
		currentGameStatus.setMatchPhaseString(matchPhaseString);
		currentGameStatus.setStatusBarText(statusBarText);
		currentGameStatus.setGameVersion(QuiRules.ruleVersion);
		currentGameStatus.setGameVariant(QuiRules.numSizes);
		currentGameStatus.setMayMove(mayMove);
		currentGameStatus.setMayPass(mayPass);
		currentGameStatus.setMayPlaceHome(mayPlaceHome);
		currentGameStatus.setMayPlaceLedge(mayPlaceLedge);
		currentGameStatus.setMayRelease(zeroPlyDestination > 0);
		currentGameStatus.setZeroPlyDestIndex(zeroPlyDestIndex);
		currentGameStatus.setMoving(isMoving);
		currentGameStatus.setMayBounce(bouncingDirectionUnit != 0);
		currentGameStatus.setPassFlag(passFlag);
		currentGameStatus.setHasBeenRewound(hasBeenRewound);
		currentGameStatus.setWin(isWin);
		currentGameStatus.setWinAhead(isWinAhead);
		currentGameStatus.setWinColour(winColour);
		currentGameStatus.setResignInt(resignInt);
		currentGameStatus.setEndOfLine(isEndOfLine);
		return currentGameStatus;
	}
	
	public QWholeLineData getWholeLineData() {
		QWholeLineData currentStateEndData = new QWholeLineData();
		currentStateEndData.setGameVersion(QuiRules.ruleVersion);
		currentStateEndData.setGameVariant(QuiRules.numSizes);
		currentStateEndData.setLocString(locString);
		currentStateEndData.setTurnsOpened(turnNumber);
		int turnCount = turnNumber;
		// With turnPhase EMPTY no duplet has been played in the opened turn, so that turn is not
		// counted unless resignInt is set. For example, turnNumber 5 gives 4 turns in line.
		if (turnPhase == EMPTY && resignInt == -1) {
			turnCount--;
		}
		currentStateEndData.setTurnsInLine(turnCount);
		currentStateEndData.setTurnPhase(turnPhase);
		currentStateEndData.setPlayer(player);
		currentStateEndData.setWinnerInt(winColour);
		currentStateEndData.setResignInt(resignInt);
		currentStateEndData.setEndOfLine(isEndOfLine);
		// The end-of-line, winner and resign values above were copied before this refresh; only
		// goldenRuleFlag is read after it.
		endOfLineTest();
		currentStateEndData.setGoldenRuleFlag(goldenRuleFlag);
		return currentStateEndData;
	}
	
	
	
	
	/**
	 * Head plus counted plies: after initMatchString(3, 5) the head is "qui35", followed by two
	 * hex characters per ply.
	 */
	public String getLineString() {
		return lineStringHead + plyString;
	}


	public int getLocPos() {
		return locString.length();
	}

	public String getLocStringToLocPos(int locPos) {
		String extract = locString.substring(0, locPos);
		return extract;
	}


	public int getPlyPos() {
		return plyString.length();
	}

	public boolean[] getOptions() {
		return options;
	}

	/**
	 * Each cell takes two hex characters, so a locString of length 6 yields three cells; a
	 * trailing odd character is dropped by the integer division.
	 */
	public int[] getLocArray() {
		int length = locString.length();
		int [] locArray = new int[length/2];
		for (int i = 0; i < length/2; i++) {
			char hexChar1 = locString.charAt(i * 2);
			char hexChar2 = locString.charAt(i * 2 + 1);
			locArray[i] = QSFUtils.hexCharsToLoc(hexChar1, hexChar2);
		}
		return locArray;
	}

	/**
	 * Drops the last two cells (four characters) from both strings, the two entries a cancelled
	 * duplet leaves behind; each string must hold at least four characters or substring throws.
	 */
	public void cropFourChars() {
		plyString = plyString.substring(0, getPlyPos() - 4);
		locString = locString.substring(0, getLocPos() - 4);
	}


	public void setDoCropTrue() {
		doCrop = true;
	}

	/**
	 * Read-and-clear: returns the flag once and resets it, so a second call reports false until
	 * the next cancel.
	 */
	public boolean fetchDoCrop() {
		boolean value = doCrop;
		doCrop = false;
		return value;
	}

	/**
	 * Keeps the first colour recorded; later calls change nothing once the flag is non-negative.
	 */
	public void setGoldenRuleFlag(int colour) {
		if (goldenRuleFlag < 0) {
			goldenRuleFlag = colour;
		}
	}



	/**
	 * Unlike switchPlayer alone, this advances turnNumber, resets the inherited turnLocCount and
	 * rotates the immunity arrays.
	 */
	public void newTurn() {
		switchPlayer();
		turnNumber++;
		turnLocCount = 0;
		noKnockPieces = noKnockPiecesToBe.clone();
		noKnockPiecesToBe = new byte [169];
	}

	/**
	 * Flips the colour and clears the open-duplet state without touching turnNumber; position
	 * editing calls it directly to hand over the move.
	 */
	public void switchPlayer() {
		player = (player + 1) % 2;
		whitesTurn = !whitesTurn;
		turnPhase = EMPTY;
		activeLocation = 169;
		presentDupletType = EMPTY;
	}


	/**
	 * resetGameState runs first and then the stacks are copied, so blackPieces has to be set after
	 * this; the clone keeps later moves from changing the caller's array.
	 */
	public void setStacks(byte[] startStacks) {
		resetGameState();
		stacks = startStacks.clone();
	}

	public void setBlackPieces(byte[] startBlackPieces) {
		blackPieces = startBlackPieces.clone();
	}


	/**
	 * Seeds each colour's irreversibility history with the current position, so a turn that ends
	 * back in it fails irreversibilityTest.
	 */
	public void setTowerByte(int numSizes) {
		whiteIRHistory.add(0, getIRPositionString(0));
		blackIRHistory.add(0, getIRPositionString(1));
	}


	public void setPresentDupletType(int dType) {
		presentDupletType = dType;
	}


	public void selectUserSquare(int loc) {
		activeLocation = loc;
	}

	public void selectAllPieces(int loc) {
		pieceSelections[loc] = stacks[loc];
	}

	public void selectSomePieces(int loc, byte pieceSelection) {
		pieceSelections[loc] = pieceSelection;
	}



	public void addReleasedPiece(int loc, byte releasedPiece) {
		// OR keeps marks already set at this cell and adds the new sizes.
		releasedPieces[loc] = joinGroups(releasedPieces[loc], releasedPiece);
	}


	/**
	 * Keeps only the marks for sizes still present at each cell.
	 */
	public void updateReleasedPieces() {
		
		for (int i = 0; i < 169; i++) {
			releasedPieces[i] = (byte) (releasedPieces[i] & stacks[i]);
		}
	}

	public void clearReleasedPieces() {
		releasedPieces = new byte[169];
	}


	public void noActiveLocation() {
		activeLocation = 169;
	}

	public void deSelectAllPieces() {
		pieceSelections = new byte[169];
	}


	/**
	 * Overwrites both bytes; newBlacks must stay a subset of newStack.
	 */
	public void updatePosition(int atLoc, byte newStack, byte newBlacks) {
		stacks[atLoc] = newStack;
		blackPieces[atLoc] = newBlacks;
	}

	public boolean hasPieces(int loc) {
		boolean result = false;
		if (stacks[loc] > 0) {
			result = true;
		}
		return result;

	}

	public boolean hasCompleteTower(int loc) {
		boolean result = false;
		if (stacks[loc] == QuiRules.towerByte) {
			result = true;
		}
		return result;
	}



	public boolean hasMixedGroup(int loc) {
		if (blackPieces[loc] > 0 && stacks[loc] != blackPieces[loc]) {
			return true;
		}
		return false;
	}


	public boolean hasPlainGroup(int loc) {
		if (hasPlainWhite(loc) || hasPlainBlack(loc)) {
			return true;
		}
		return false;
	}


	public boolean hasPlainWhite(int loc) {

		if (stacks[loc] > 0 && blackPieces[loc] == 0) {
			return true;
		}
		return false;

	}

	public boolean hasWhitePiece(int loc) {
		// Because blacks are a subset of the stack and the values stay small and positive, stacks
		// exceeds blackPieces exactly when some size is white: stack 6 (sizes 2 and 4) with blacks
		// 4 gives 6 > 4.
		if (stacks[loc] > blackPieces[loc]) {
			return true;
		}
		return false;
	}

	public boolean hasBlackPiece(int loc) {
		if (blackPieces[loc] > 0) {
			return true;
		}
		return false;
	}


	public boolean hasPlainBlack(int loc) {
		if ((stacks[loc]) > 0 && stacks[loc] == blackPieces[loc]) {
			return true;
		}
		return false;
	}


	/**
	 * sizeMask must be a single size bit. Multiplying by colour turns the colour check into a bit
	 * comparison: for white (0) the bit must be clear in blackPieces, for black (1) it must equal
	 * sizeMask.
	 */
	public boolean pieceIsAtLocation(int sizeMask, int colour, int loc) {
		boolean result = false;
		byte stack = stacks[loc];
		byte blacks = blackPieces[loc];
		if ( (sizeMask & stack) != 0 & (sizeMask & blacks) == sizeMask * colour ) {
			result = true;
		}
		return result;		
	}


	/**
	 * Same test, but presence comes from releasedPieces while colour still comes from blackPieces.
	 */
	public boolean pieceIsInReleasedPieces(int sizeMask, int colour, int loc) {
		boolean result = false;
		byte stack = releasedPieces[loc];
		byte blacks = blackPieces[loc];
		if ( (sizeMask & stack) != 0 & (sizeMask & blacks) == sizeMask * colour ) {
			result = true;
		}
		return result;		
	}


	public void performUeberList(ArrayList listOfListsOfDupletLists) {
		// Only the first element of the outer list is performed, as a list of duplet lists.
		ArrayList ueberlist =
			(ArrayList) listOfListsOfDupletLists.get(0);
		performMetaList(ueberlist);
	}

	/**
	 * Performs each list in order; changedLocs ends up holding only the last list's cells because
	 * performDupletList replaces the set.
	 */
	public void performMetaList(ArrayList listOfDupletLists) {
		int s = listOfDupletLists.size();
		for (int i = 0; i < s; i++) {
			ArrayList dupletlist =
				(ArrayList) listOfDupletLists.get(i);
			performDupletList(dupletlist);
		}
	}




	/**
	 * Applies each duplet in list order by moving size bits: XOR takes them off the origin and OR
	 * adds them at the destination, with the black bits following the same path. XOR removal
	 * requires the moved sizes to be present at the origin, since a size missing there would be
	 * added instead. The phase and bouncing state come from the last duplet only.
	 */
	public void performDupletList(ArrayList dupletList) {
		changedLocs = new HashSet();
		int size = dupletList.size();
		int dType = EMPTY;
		int from = 0;
		int to = 0;
		for (int i = 0; i < size; i++) {
			QDuplet perform = (QDuplet)dupletList.get(i);
			from = perform.origLoc;
			to = perform.destLoc;
			byte movedPieces = perform.activeSizes;
			lastPlyValue = perform.plyValue;
			dType = perform.dupletType;

			changedLocs.add(new Integer(from));
			changedLocs.add(new Integer(to));

			// Black bits are taken from the origin before it changes, so the colours travel with
			// the pieces.
			byte movedBlacks = (byte) (movedPieces & blackPieces[from]);

			stacks[from] = removeFromByte(movedPieces, stacks[from]);
			blackPieces[from] = removeFromByte(movedBlacks, blackPieces[from]);
			stacks[to] = joinGroups(movedPieces, stacks[to]);
			blackPieces[to] = joinGroups(movedBlacks, blackPieces[to]);

			// Knocking and releasing duplets carry ply value 0, so only the player's own moves
			// raise plyCount.
			plyCount += lastPlyValue;

			// A LEG carries the movers' immunity marks to the destination, while a RELEASING
			// duplet only clears them at the origin, so released pieces arrive unprotected.
			if (QuiRules.immunity) {
				if (dType == LEG ) {
					//immune pieces keep their immunity when moving
					int immuneMovers = movedPieces & noKnockPieces[from];
					noKnockPieces[to] |= immuneMovers;
					noKnockPiecesToBe[to] |= immuneMovers;
					noKnockPieces[from] = (byte) (noKnockPieces[from] ^ immuneMovers);
					noKnockPiecesToBe[from] = (byte) (noKnockPiecesToBe[from] ^ immuneMovers);
				}
				if (dType == RELEASING) {
					int immuneMovers = movedPieces & noKnockPieces[from];
					noKnockPieces[from] = (byte) (noKnockPieces[from] ^ immuneMovers);
					noKnockPiecesToBe[from] = (byte) (noKnockPiecesToBe[from] ^ immuneMovers);
				}
			}
		}


		// from and to still hold the last duplet here, which is the mover. For example, a leg
		// moving +13 onto an edge cell with board value 7 sets the bounce unit to -13.
		if (QuiRules.bouncing && dType == LEG) {
			bouncingDirectionUnit = bouncingDirection(from, to);
			bouncingOrigin = to;
			bouncingLineLocs[0] = to;
			bouncingLineLocs[1] = to + bouncingDirectionUnit;
		}
		presentDupletType = dType;
		turnPhase = dType;
		
		
		
		Iterator it = changedLocs.iterator();
		while (it.hasNext()) {
            it.next();
          }	
	}

	
	public void performDuplet(QDuplet perform) {
	}
	
	

	public void initMatchString(int ruleVersion, int numSizes) {
		// Adding 48 turns a value from 0 to 9 into its digit character, so ruleVersion 3 becomes
		// '3'.
		matchString += (char) (ruleVersion + 48);
		matchString += (char) (numSizes + 48);
		matchHexString += (char) (ruleVersion + 48);
		matchHexString += (char) (numSizes + 48);
		lineStringHead += (char) (ruleVersion + 48);
		lineStringHead += (char) (numSizes + 48);
	}


	public void addToHistory(char quChar) {
		matchString += quChar;
	}

	public void addToPlyString(String quHexChars) {
		matchHexString += quHexChars;
		plyString += quHexChars;
	}



	/**
	 * Gathers, over mixed stacks on black dots, the union of black sizes and the union of white
	 * sizes. A colour wins when its union covers every size; if both do at once, the win goes to
	 * the colour other than player. Returns isEndOfLine, which may already have been true.
	 */
	public boolean mixingGameWinTest() {

		int whiteTower = 0;
		int blackTower = 0;

		for (int loc = 6; loc < 163; loc++) {
			if (isBlackDot(loc) && isMixed(stacks[loc], blackPieces[loc])) { 
				blackTower = blackTower | blackPieces[loc];
				// XOR leaves the non-black bits, that is, the white sizes of the stack.
				int whitePieces = stacks[loc] ^ blackPieces[loc];
				whiteTower = whiteTower | whitePieces;
			}
		}
		if (whiteTower == QuiRules.towerByte && blackTower == QuiRules.towerByte) {
			isWin = true;
			isEndOfLine = true;
			winColour = (player + 1) % 2;

		} else {
			if  (whiteTower == QuiRules.towerByte) {
				isWin = true;
				isEndOfLine = true;
				winColour = 0;
			}
			if  (blackTower == QuiRules.towerByte) {
				isWin = true;
				isEndOfLine = true;
				winColour = 1;
			}

		}

		return isEndOfLine;
	}


	/**
	 * Re-runs the win conditions on every call and rebuilds statusBarText from scratch, so
	 * repeated calls do not pile up text. A line that has already ended returns at once, and a
	 * resignation by 0 or 1 then hands the win to the other colour. With winByKnockAllSizes the
	 * method returns before any status text is built.
	 */
	public boolean endOfLineTest() {
		if (isEndOfLine) {
			if (resignInt > -1 && resignInt < 2) {
				isWin = true;
				winColour = (resignInt + 1) % 2;
				goldenRuleTest();
			}
			return true;
		}
		if (QuiRules.winByKnockAllSizes) {
			for (int i = 0; i < 2; i++) {
				// i = 0 checks the ledge numbered by player and i = 1 the other; the winner is the
				// colour other than the ledge number, so a complete tower on the first knocking
				// cell of path 1 gives the win to white (0).
				int ledgeNumber = (player + i) % 2;
				int knockLoc = QuiRules.knockingPaths[ledgeNumber][0];
				boolean knockTowerWin = hasCompleteTower(knockLoc);
				int lastLoc = QuiRules.knockingPaths[ledgeNumber][3];
				boolean lastPieceWin = hasPieces(lastLoc);
				if (knockTowerWin) {
					isWin = true;
					isEndOfLine = true;
					winLocation = knockLoc;
					winColour = (ledgeNumber+1)%2;
				}
				if (QuiRules.winByKnockingLast && lastPieceWin) {
					isWin = true;
					isEndOfLine = true;
					winLocation = lastLoc;
					winColour = (ledgeNumber+1)%2;
				}
			}
			return isEndOfLine;
		}
		if (QuiRules.ruleVersion > 1 && QuiRules.ruleVersion != 7) {
			for (int i = 0; i < 4; i++) {
				if (hasCompleteTower(QuiRules.whiteDiamonds[i])) {
					isWin = true;
					isEndOfLine = true;
					winLocation = QuiRules.whiteDiamonds[i]; 
					// whiteDiamonds entries 0 and 1 are white wins and entries 2 and 3 black wins.
					if (i < 2) {
						matchPhaseString = "White Win.";
						winColour = 0;
					} else {
						matchPhaseString = "Black Win.";
						winColour = 1;
					}
					goldenRuleTest();
				}
			}
			// Look-ahead: starting from the stacks on cells 85 and 83, adds the pending release
			// handles one by one in release order. If a tower completes, isWinAhead is set but the
			// line is not ended, so the releases still have to be performed.
			byte whiteQuavinorDiamondSizes = stacks[85];
			byte blackQuavinorDiamondSizes = stacks[83];
			int releaseHandlesCount = ordrdReleaseHandlesArray.length;
			for (int k = 0; k < releaseHandlesCount; k++) {
				int nextColourToBeReleased = ordrdReleaseHandlesArray[k].colour;
				byte nextSizeToBeReleased = ordrdReleaseHandlesArray[k].activeSizes;
				
				if (nextColourToBeReleased == 0) {
					whiteQuavinorDiamondSizes = joinGroups(whiteQuavinorDiamondSizes, nextSizeToBeReleased);
				} else {
					blackQuavinorDiamondSizes = joinGroups(blackQuavinorDiamondSizes, nextSizeToBeReleased);
				}
				if (whiteQuavinorDiamondSizes == QuiRules.towerByte) {
					isWinAhead = true;
					winLocationAhead = 85;
					matchPhaseString = "White Win.";
					winColour = 0;
					goldenRuleTest();
				} else if (blackQuavinorDiamondSizes == QuiRules.towerByte) {
					isWinAhead = true;
					winLocationAhead = 83;
					matchPhaseString = "Black Win.";
					winColour = 1;
					goldenRuleTest();
				}
			}
		} else if (QuiRules.ruleVersion == 7) {
			if (hasWhitePiece(QuiRules.whiteGoalDot)) {
				isWin = true;
				isEndOfLine = true;
				winLocation = QuiRules.whiteGoalDot;
				matchPhaseString = "White Win";
				winColour = 0;

			}
			if (hasBlackPiece(QuiRules.blackGoalDot)) {
				isWin = true;
				isEndOfLine = true;
				winLocation = QuiRules.blackGoalDot;
				matchPhaseString = "Black Win";
				winColour = 1;

			}
		}
		statusBarText = "Turn: " + turnNumber + ", " + matchPhaseString;
		if (!isWin) {
			if (presentDupletType == L_PLACING) {
				statusBarText += " Placing from ledge.";
			}
			if (presentDupletType == H_PLACING) {
				statusBarText += " Placing from own home dot.";
			}
			if (presentDupletType == LEG) {
				statusBarText += " Moving.";
			}
			if (presentDupletType == RELEASING) {
				statusBarText += " Releasing.";
			}
		}
		if (passFlag == 0) {
			statusBarText += " (White passed)";
		}
		if (passFlag == 1) {
			statusBarText += " (Black passed)";
		}
		statusBarText += controlStatusText;
		return isEndOfLine;
	}

	/**
	 * Acts only once goldenRuleFlag is set: the rule holds when the winner is not the flagged
	 * colour.
	 */
	public void goldenRuleTest() {

		if (goldenRuleFlag > -1) {
			if (goldenRuleFlag == winColour) {
				goldenRuleHolds = false;
				goldenRuleInfo = "Golden Rule failed.";
			} else {
				goldenRuleHolds = true;
				goldenRuleInfo = "Golden Rule holds.";
			}
		}
	}




	/**
	 * Compares the current position key of the colour on turn with each stored key, newest first;
	 * the first match fails the test and adds 1 to controlPassInt. Entry i lies i + 1 of that
	 * colour's turns back, hence 2 * (i + 1) turns: with turnNumber 7 a match at i = 0 points to
	 * turn 5. A result below 1 means the match is the seeded start position.
	 */
	public boolean irreversibilityTest() {
		if (!QuiRules.irreversibility) {
			return true;
		}
		String iRmessage = "";
		boolean result = true;
		int offendingTurn = 0;
		String currentPosString = getIRPositionString(player);
		if (player == 0) { //0 = white
			int size = whiteIRHistory.size();
			for (int i = 0; i < size; i++) {
				String testString = (String) whiteIRHistory.get(i);
				if (testString.equals(currentPosString)) {
					result = false;

					controlPassInt++;
					offendingTurn = turnNumber - 2 * (i+1);
					iRmessage = "end position same as turn "+  offendingTurn;
					if (offendingTurn < 1) {
						offendingTurn += 2;
						iRmessage = "end position same as start position (turn " +offendingTurn+")";
					}
					return result;
				}
			}
		} else {
			int size = blackIRHistory.size();
			for (int i = 0; i < size; i++) {
				String testString = (String) blackIRHistory.get(i);
				if (testString.equals(currentPosString)) {
					result = false;
					controlPassInt++;
					offendingTurn = turnNumber - 2 * (i+1);
					iRmessage = "end position same as turn "+  offendingTurn;
					if (offendingTurn < 1) {
						offendingTurn += 2;
						iRmessage = "end position same as start position (turn " +offendingTurn+".)";
					}
					return result;
				}
			}
		}
		return result;
	}



	/**
	 * Prepends the key of the colour on turn; evaluatePosition calls it before switchTurns, so it
	 * records the player who just finished.
	 */
	public void addToIRHistory() {
		System.out.println("addToIRHistory is run");
		if (player == 0) { //0 = white
			whiteIRHistory.add(0, getIRPositionString(0));
		} else {
			blackIRHistory.add(0, getIRPositionString(1));
		}


	}


	/**
	 * Builds a comparison key for one colour, size bit ascending. For each piece of that colour on
	 * ledge (colourInt + 1) % 2 it writes one fixed two-character marker, then the hex cell of
	 * each such piece on board cells 6 to 162, skipping the six listed cells. The marker makes any
	 * arrangement of the same pieces on the ledge compare equal.
	 */
	public String getIRPositionString(int colourInt) {
		String posString = "";
		String ledgePosString = "";
		//pieces on the ledge are all written with the same marker per colour
		if (colourInt == 0) {
			ledgePosString = "4c";
		} else {
			ledgePosString = "80";
		}
		int ledgeIndex = (colourInt + 1) % 2;
		int size = QuiRules.ledges[colourInt].length;
		for (int p=1; p< QuiRules.towerByte; p*=2) {			
			for (int l = 0; l < size; l++){
				if (pieceIsAtLocation(p, colourInt, QuiRules.ledges[ledgeIndex][l])) { 
					posString += ledgePosString;
				}
			}
			for (int i = 6; i < 163; i++) {
				if (i != 13 && i != 26 && i != 39 && i != 129 && i != 142 && i != 155) {
					int loc = i;
					if (pieceIsAtLocation(p, colourInt, loc)) {
						posString += QSFUtils.locToHexCharString(loc);

					}
				}
			}
		}
		return posString;
	}


	/**
	 * Each colour needs its one-colour stacks on black dots to cover every size between them; with
	 * three sizes, for example, a stack of sizes 1 and 2 plus one of size 4 gives 7. Both colours
	 * must pass, and a failure adds 2 to controlPassInt. The break only stops the scan once a
	 * colour is covered.
	 */
	public boolean freedomTest() {
		if (!QuiRules.freedomRule) {
			return true;
		}
		boolean blackFreedom = false;
		byte blackFreedomByte = 0;

		for (int i = 0; i < 169; i++) {
			if (hasPlainBlack(i) && isBlackDot(i)) {
				blackFreedomByte = joinGroups(blackFreedomByte, stacks[i]);
				if (blackFreedomByte == QuiRules.towerByte) {
					blackFreedom = true;
					break;
				}
			}
		}
		boolean whiteFreedom = false;
		byte whiteFreedomByte = 0;

		for (int i = 168; i >= 0; i--) {
			if (hasPlainWhite(i) && isBlackDot(i)) {
				whiteFreedomByte = joinGroups(whiteFreedomByte, stacks[i]);
				if (whiteFreedomByte == QuiRules.towerByte) {
					whiteFreedom = true;
					break;
				}
			}
		}

		boolean result = blackFreedom && whiteFreedom;
		if (!result) {
			controlPassInt +=2;
		}
		return result;
	}






	/**
	 * Writes every white piece, size bit ascending, with its cell mirrored through the centre (168
	 * - loc), then every black piece with its cell as it is; setPositionFromString undoes the
	 * mirror. Within a size, the written white values ascend because i runs up while loc runs
	 * down.
	 */
	public String getSimplePositionString() {
		String simplePositionString = "";
		for (int p=1; p< QuiRules.towerByte; p*=2) {
			for (int i = 0; i < 169; i++) {
				int loc = 168 - i;
				if (pieceIsAtLocation(p, 0, loc)) {
					simplePositionString += QSFUtils.locToHexCharString(i);
				}
			}
		}
		for (int p=1; p< QuiRules.towerByte; p*=2) {
			for (int i = 0; i < 169; i++) {
				int loc = i;
				if (pieceIsAtLocation(p, 1, loc)) {
					simplePositionString += QSFUtils.locToHexCharString(loc);
				}
			}
		}
		return simplePositionString;
	}



	/**
	 * Reads the format of getSimplePositionString: for each size bit below towerByte, four white
	 * cells and later four black cells, two hex characters each, so 16 characters per size (48
	 * with three sizes). Pieces are added with +=, so a cell must not receive two pieces of the
	 * same size or the bits would carry. A string shorter than the current rules need throws from
	 * charAt.
	 */
	public void setPositionFromString(String quPositionString) {
		resetGameState();

		stacks = new byte[169];
		blackPieces = new byte[169];
		int readIndex = 0;
		int numSizes = quPositionString.length() / 16; //Each size in each colour to 4 different locs
		//write white stacks first
		for (byte p = 1; p < QuiRules.towerByte; p *= 2) {
			for (int n = 0; n < 4; n++) {
				char xChar = quPositionString.charAt(readIndex);
				char yChar = quPositionString.charAt(readIndex+1);
				// White cells were written mirrored, so 168 minus the decoded value restores the
				// real cell.
				int loc = 168 - QSFUtils.hexCharsToLoc(xChar, yChar);
				stacks[loc] += p;
				readIndex += 2;
			}

		}
		//write black stacks second
		for (byte p = 1; p < QuiRules.towerByte; p *= 2) {
			for (int n = 0; n < 4; n++) {
				char xChar = quPositionString.charAt(readIndex);
				char yChar = quPositionString.charAt(readIndex + 1);
				int loc = QSFUtils.hexCharsToLoc(xChar, yChar);
				stacks[loc] += p;
				blackPieces[loc] += p;
				readIndex += 2;

			}

		}
		setTowerByte(numSizes);
	}

	/**
	 * Clears selection, strings and win state and hands the move to white; stacks, blackPieces,
	 * turnNumber, the histories and the string heads are left for the caller.
	 */
	public void resetGameState() {
		deSelectAllPieces();
		clearReleasedPieces();
		locString = "";
		plyString = "";
		activeLocation = 169;
		presentDupletType = EMPTY;
		player = EMPTY;
		whitesTurn = true;
		homedot = ownHomeDot(player);
		firstPlayer = EMPTY;
		isWin = false;
		isEndOfLine = false;
		matchPhaseString = "";
		statusBarText = "";
		goldenRuleFlag = -1;
		goldenRuleInfo = "";
		winLocation = 169;
	}

	public void resetAllowBooleans() {
		mayMove = false;
		isMoving = false;
		mayPlaceLedge = false;
		mayPlaceHome = false;
		mayPass = false;
	}

	/**
	 * Order matters: setStacks resets before copying, the black bits come next, and
	 * evaluatePosition(EMPTY) runs with cell 0 to offer white its first options.
	 */
	public void initGameState() {
		setStacks(QuiRules.startStacks);
		setBlackPieces(QuiRules.startBlackPieces);
		initMatchString(QuiRules.ruleVersion, QuiRules.numSizes);
		evaluatePosition(EMPTY);
	}

	/**
	 * Any accepted entry clears the control status text and the rewound flag.
	 */
	public void addToLocString(String addition) {
		locString += addition;
		controlStatusText = "";
		hasBeenRewound = false;
	}


	/**
	 * The parameter shadows the field, so this replays the given string through receiveLoc without
	 * reading the stored locString and without completing zero-ply moves.
	 */
	public void receiveLocString(String locString) {
		int length = locString.length();
		int [] plyArray = new int[length/2];
		for (int i = 0; i < length/2; i++) {
			char hexChar1 = locString.charAt(i * 2);
			char hexChar2 = locString.charAt(i * 2 + 1);
			plyArray[i] = QSFUtils.hexCharsToLoc(hexChar1, hexChar2);
		}
		receiveLocArray(plyArray);
	}


	public void receiveLocChars(char xChar, char yChar) {
		receiveLoc(QSFUtils.hexCharsToLoc(xChar, yChar));
	}


	public void receiveLocArray(int[] plies, boolean brake) {
		receiveLocArray(plies);
		// With brake false, pending releases are played out after the replay.
		if (!brake) {
			completeZeroPlyMoves();
		}
	}


	public void receiveLocArray(int[] plies) {
		int length = plies.length;
		for (int i = 0; i < length; i++) {
			receiveLoc(plies[i]);
		}
	}


	public void receiveLoc(int loc, boolean brake) {
		receiveLoc(loc);
		if (!brake) {
			completeZeroPlyMoves();
		}
	}

	/**
	 * Each receiveLoc of the pending destination performs one release. Through evaluatePosition
	 * and releasePieces it then either sets the next destination or leaves zeroPlyDestination at
	 * 0, which ends the loop; winStop also zeroes it.
	 */
	public void completeZeroPlyMoves() {
		while (zeroPlyDestination > 0) {
			receiveLoc(zeroPlyDestination);
		}
	}

	public void receiveLoc(int loc) {

		// A rejected cell leaves no trace in the strings or counters; isValidEntry only sets
		// hasIllegalPlies.
		if (!isValidEntry(loc)) {
			return;
		}
		addToLocString(QSFUtils.locToHexCharString(loc));
		turnLocCount ++;
		if (QRules.isPosEdit && loc == 84) {
			switchPlayer();
			active.fillOrigFields(loc, (byte) 0);
			active.setTypeAndPlyValue(END_LEG, 1);
			setPresentDupletType(END_LEG);
		}
		// Release destinations arrive while presentDupletType is RELEASING and so stay out of
		// plyString; position editing records no plies at all.
		if (presentDupletType != RELEASING && !QRules.isPosEdit) {
			addToPlyString(QSFUtils.locToHexCharString(loc));
		}

		// 972 gives resignInt 0 and 973 gives 1, the colour that resigned. evaluatePosition then
		// finds the line ended and calls winStop before it would index stacks with these off-board
		// values.
		if (loc == 972 || loc == 973) {
			isEndOfLine = true;
			resignInt = loc - 972;
			evaluatePosition(loc);
			return;
		}
		if (loc == 988) {
			isEndOfLine = true;
			resignInt = 2;
			evaluatePosition(loc);
			return;
		}
		if (active.origLoc == 0) {

			// In position editing, the turn passes to the owner of a clicked stack that holds one
			// colour only.
			if (QRules.isPosEdit) {
				if (hasPlainBlack(loc) && player == 0) {
					switchPlayer();
				}
				if (hasPlainWhite(loc) && player == 1) {
					switchPlayer();
				}
			}

			passFlag = -1;
			// A pass is stored as an END_LEG duplet from 84 to 84 with no sizes. performDupletList
			// moves nothing but sets the phase to END_LEG, and evaluatePosition(84) then runs the
			// end-of-turn tests.
			if (loc == 84 || loc == 1001) { //pass
				passFlag = player;
				active.fillOrigFields(84, (byte) 0);
				active.setTypeAndPlyValue(END_LEG, 1);
				setPresentDupletType(END_LEG);
				noActiveLocation();
				deSelectAllPieces();
				active.fillDestField(84);
				activeList.add(active);
				performDupletList(activeList);
				active = new QDuplet();
				activeList = new ArrayList();
				
				if (QuiRules.drawByConsecutivePass && justPassedFlag) {
					isEndOfLine = true;
					resignInt = 3;
				}

				justPassedFlag = true;
				evaluatePosition(84);
				return;
			} 
			justPassedFlag = false;
			// Home-dot and ledge clicks both open an H_PLACING duplet with ply value 2, which a
			// click back on the origin cancels; any other cell opens a LEG with all of the
			// player's own pieces there.
			if (loc == homedot || isLedge(loc)) {				
				startActiveDuplet(loc, LARGEST_PIECE);
				active.setTypeAndPlyValue(H_PLACING, 2);
				setPresentDupletType(H_PLACING);
				allowEmptyPlacingDots (player);
				allowOwnHomeDot(player);
			} else {
				startActiveDuplet(loc, ALL_OWN_PIECES);
				active.setTypeAndPlyValue(LEG, 2);
				setPresentDupletType(LEG);
				allowLegs(loc, active.activeSizes);
				allowSameLoc(loc);
			}
			
			
			
			if (QRules.isPosEdit) {
				allowAllOptions();
			}

		} else {  //if there had been clicked earlier...
			// Second click on the origin. With ply value 1 (a continuation) it ends the leg with
			// an empty END_LEG duplet. With ply value 2 (a fresh duplet) it cancels: turnLocCount
			// drops by the two entries and doCrop is raised for fetchDoCrop.
			if (active.origLoc == loc) {
				if (active.plyValue == 1) {
					bouncingDirectionUnit = 0;
					active.fillOrigFields(loc, (byte) 0);
					active.setTypeAndPlyValue(END_LEG, 1);
					setPresentDupletType(END_LEG);
				}
				if (active.plyValue == 2) { //Cancel
					active = new QDuplet();
					setDoCropTrue();
					turnLocCount -= 2;
					allowOwnPlain(player);
					if (hasPieces(homedot) && QuiRules.homePlacing) {
						allowOwnHomeDot(player);
					}
				}
			}

			// passFlag is cleared once a ledge placing completes.
			if (active.dupletType == L_PLACING) {
				passFlag = -1;
			}
			noActiveLocation();
			deSelectAllPieces();
			active.fillDestField(loc);
			if (isBouncingLeg(loc)) {
				active.setBouncingStackActive();
			}
			activeList.add(active);

			// Consumes the head handle, plus one more from the head for each later entry of the
			// previous array with the same destination and size. Handles found from several
			// directions for the same piece are thus used up together.
			if (active.dupletType == RELEASING) {
				ordrdReleaseHandles.remove(0);
				if (ordrdReleaseHandles.size() > 0) {
					int firstLoc = ordrdReleaseHandlesArray[0].destLoc;
					int firstSize = ordrdReleaseHandlesArray[0].activeSizes;
					for (int i = 1; i < ordrdReleaseHandlesArray.length; i++) {
						int nextLoc = ordrdReleaseHandlesArray[i].destLoc;
						int nextSize = ordrdReleaseHandlesArray[i].activeSizes;
						if (firstLoc == nextLoc && firstSize == nextSize) {
							ordrdReleaseHandles.remove(0);
						}
						
					}
				}
				ordrdReleaseHandlesArray = (QDuplet[])ordrdReleaseHandles.toArray(new QDuplet[ordrdReleaseHandles.size()]);
			}

			// Destination pieces of a size the mover also has are knocked: moving sizes 2 and 8
			// onto a stack of 8 and 16 knocks the 8.
			byte knockedPieces = extractKnockedPieces (active.activeSizes, stacks[loc]);
			
			// Knocking an immune piece counts as a control failure worth 4.
			if ((knockedPieces & noKnockPieces[loc]) > 0) {
				System.out.println("IMMUNITY RULE BROKEN!");
				failedControlTest = true;
				controlPassInt+=4;
			}

			if (knockedPieces > 0)  {
				byte oldBlacks = blackPieces[loc];
				if (QuiRules.immunity) {
					// XOR of the two black masks, limited to the knocked sizes, keeps the sizes
					// where the knocker and the knocked piece differ in colour; those knockers
					// become immune at the destination.
					int blackKnockers = knockedPieces & blackPieces[active.origLoc];
					int knockedBlacks = knockedPieces & blackPieces[loc];
					int immuneKnockers = blackKnockers ^ knockedBlacks;
					noKnockPieces[loc] |= immuneKnockers;
					noKnockPiecesToBe[loc] |= immuneKnockers;
				}
				// Visits sizes 16 down to 1 and inserts each knock at the front, so the list runs
				// from size 1 upward and ends with the mover. Knocked pieces must leave before the
				// mover lands: removal works by XOR, so merging same-size bits first would make
				// the later removal take the mover away.
				for (byte k = 16; k > 0; k /= 2) {
					if (isPresent(k, knockedPieces)) {
						active = new QDuplet();
						int colour = pieceColour(k, oldBlacks);
						int destination = destinationLocKnocking(k, colour);
						active.fillOrigFields(loc, k);
						active.setTypeAndPlyValue(KNOCKING, 0);
						active.fillDestField(destination);
						activeList.add(0, active); // First in list = first to be performed.
					}
				}
			}
			performDupletList(activeList);
			
			active = new QDuplet();
			activeList = new ArrayList();
			evaluatePosition(loc);
			
		}
	}


	/**
	 * Clears every pending move, selection, option and immunity or immortal mark; with options
	 * empty, on-board entries are rejected from then on.
	 */
	public void winStop() {
		zeroPlyDestination = 0;
		ReleaseHandles = new ArrayList();
		ordrdReleaseHandles = new ArrayList();
		ordrdReleaseHandlesArray = new QDuplet[0];
		clearReleasedPieces();
		resetDuplets();
		resetAllowBooleans();
		doReleasing = false;
		pieceSelections = new byte[169];

		options = new boolean[169];
		noKnockPiecesToBe = new byte[169];
		noKnockPieces = new byte[169];
		immortalPieces = new byte [169];
	}


	/**
	 * Decides what follows the duplet just performed at loc. endOfLineTest runs first, so
	 * off-board codes such as resignations never reach stacks[loc]. The switch falls through on
	 * purpose: a LEG with no further sowers becomes an END_LEG, and an END_LEG goes on to
	 * RELEASING, where releases are set up before the control tests end the turn.
	 */
	public void evaluatePosition(int loc) {
		if (endOfLineTest()) {
			winStop();
			return;
		}
		byte newStack = stacks[loc];
		byte newBlacks = blackPieces[loc];
		switch (presentDupletType) {
		// While the home dot still holds pieces, its lowest-bit piece is offered at once with ply
		// value 1, so a click on the origin ends the leg instead of cancelling; once the dot is
		// empty the player moves an own stack.
		case H_PLACING:
			if (hasPieces(homedot)) {
				startActiveDuplet(homedot, LARGEST_PIECE);
				active.setTypeAndPlyValue(H_PLACING, 1);
				setPresentDupletType(H_PLACING);
				allowEmptyPlacingDots (player);
				break;
			} else {
				allowOwnPlain(player);
				break;
			}
		case LEG:
			// Sowing continues from the landing cell with the own pieces above the lowest own bit:
			// for white with stack 11 (sizes 1, 2 and 8) and blacks 2, size 8 goes on. Under
			// bouncing, the leg also continues while a bounce unit is set, and it carries all own
			// pieces.
			byte sowers = sowingGroup(player, newStack, newBlacks);
			if (sowers > 0 || (QuiRules.bouncing && bouncingDirectionUnit != 0) ){
				startActiveDuplet(loc, SOWERS);
				active.setTypeAndPlyValue(LEG, 1);
				if (bouncingDirectionUnit != 0) {
					byte ownPieces = allOwnPieces(player, newStack, newBlacks);
					active.setBouncingStack(ownPieces);
				}

				setPresentDupletType(LEG);
				allowLegs(loc, active.activeSizes);
				allowSameLoc(loc);
				break;
			}
			//no further leg possible: falls through to end of leg

		case END_LEG:
			if (QRules.isPosEdit) {
				loc = EMPTY;
				break;
			} else {
				// Under the mixing win rule, a win here stops play before any release is looked
				// for.
				if (QuiRules.winByMixingAllOwnSizes && mixingGameWinTest()) {
					winStop();
					return;
				}
				if (QuiRules.releasing) {
					findReleased();
				}
			}
		case RELEASING:
			if (doReleasing) {
				releasePieces();
			}
			// releasePieces leaves doReleasing true while a release is pending, and the turn is
			// not handed over until every release is done.
			if (!doReleasing) { //may have been asked by releasePieces. then turn is not passed.
				boolean freePass = freedomTest();
				boolean IRPass = irreversibilityTest();
				// Only when all three tests pass are the confirmed lengths stored, the history
				// extended and the turn handed over; otherwise the same player stays on turn with
				// failedControlTest set.
				if (freePass && IRPass && !failedControlTest) {
					setConfirmedPlyCount();
					confirmedLocPos = locString.length();
					if (QuiRules.irreversibility) {
						addToIRHistory();
					}
					switchTurns();

				} else {
					setFailedControlTest(true);
				}
			}

		}
		if (QRules.isPosEdit) {
			if (hasPieces(loc)) {
				allowAllOptions();
			} else {
				allowAnyPieceAndPass(loc);
			}
		} else {
			// This test picks EMPTY (a new turn) and L_PLACING (a ledge piece just placed).
			// checkLedge runs last, so a waiting ledge piece replaces the options set just before
			// it.
			if (presentDupletType < H_PLACING) {
				allowOwnPlain(player);
				if (hasPieces(homedot) && QuiRules.homePlacing) {
					allowOwnHomeDot(player);
				}
				if (!QRules.isPosEdit) {
					if (QuiRules.ledgePlacing) {
						checkLedge();
					}
				}
			}
		}
	}


	/**
	 * homedot has to follow player, so it is recomputed after newTurn; in position editing,
	 * turnNumber and the immunity arrays stay as they are.
	 */
	public void switchTurns() {
		if (QRules.isPosEdit) {
			switchPlayer();
		} else {
			newTurn();
			homedot = ownHomeDot(player);
		}

	}


	/**
	 * Finds the first piece on the player's ledge, size bit ascending, the other colour before the
	 * player's own, and ledge slots from index 6 down to 0. It opens an L_PLACING duplet with it,
	 * which replaces options with the empty placing cells; if no piece is found, the caller's
	 * options stay.
	 */
	public void checkLedge() {
		int sizeMask = 1;
		int colour = 0;
		for (int sizeOrd = 0; sizeOrd < QuiRules.numSizes; sizeOrd++) {
			for (int c = 0; c < 2; c++) {
				colour = (c + player + 1) % 2;
				for (int i = 6; i >= 0; i--) {
					int ledgeloc = QuiRules.ledges[player][i];
					if (pieceIsAtLocation(sizeMask, colour, ledgeloc)) {
						startActiveDuplet(ledgeloc, LARGEST_PIECE);
						active.setTypeAndPlyValue(L_PLACING, 1);
						setPresentDupletType(L_PLACING);
						allowEmptyPlacingDots (player);
						return;
					}
				}

			}
			sizeMask *= 2;
		}
	}



	/**
	 * For each mixed stack on a black dot, looks in the eight directions for the nearest piece,
	 * within numSizes empty steps under leglimit and otherwise up to a blocked direction. If that
	 * neighbour holds one colour only and, under leglimit, is at least as tall as its distance,
	 * each size it shares with the mixed stack is marked released and gets a handle from the
	 * neighbour to the mixed cell.
	 */
	public void findReleased() {

		int maxPotential = QuiRules.numSizes;

		ReleaseHandles = new ArrayList();
		for (int rloc = 0; rloc < 169; rloc++) {
			if (hasMixedGroup(rloc) && isBlackDot(rloc)) {
				int dirMask = 1;
				byte mixedGroupSizes = stacks[rloc];
				for (int y = -1 ; y < 2; y++) {
					for (int x = -1; x < 2; x++) {
						// The centre offset becomes x = 1, so the eight directions get dirMask 1,
						// 2, 4 up to 128 in the order (-1,-1), (0,-1), (1,-1), (-1,0), (1,0),
						// (-1,1), (0,1), (1,1), with cell step x + 13y.
						if (x == 0 && y ==0) {
							x = 1;
						}
						int locDiff = x + 13 * y;
						int potential = maxPotential;
						int evalLoc = rloc;
						int stepCount = 0;
						while (potential > 0 && !isBlockedDirection(dirMask, evalLoc)) {
							evalLoc += locDiff;
							stepCount++;
							if (hasPieces(evalLoc)) {
								potential = 0;
								if (hasPlainGroup(evalLoc)) {
									byte agent = stacks[evalLoc];
									int agentHeight = countBits(agent);
									// potential is already 0, so continue simply ends the scan in
									// this direction with no release.
									if (agentHeight < stepCount && QuiRules.leglimit) {
										continue;
									}
									byte releasedPieces = extractKnockedPieces (agent, mixedGroupSizes);
									if (releasedPieces > 0) {
										addReleasedPiece(rloc, releasedPieces);
										doReleasing = true;
										int releasedHeight = countBits(releasedPieces);
										// Splits the released sizes into one handle each, lowest
										// bit first.
										for (int i = 0; i < releasedHeight; i++) {
											int releasedPiece = largestSize(releasedPieces);
											releasedPieces = removeFromByte ((byte) releasedPiece, releasedPieces);
											QDuplet relHandle = new QDuplet();
											relHandle.fillOrigFields(evalLoc, (byte) releasedPiece);
											// The handle's colour is that of the piece at the
											// mixed cell, not that of the agent.
											if (pieceIsAtLocation(releasedPiece, 0, rloc)) {
												relHandle.setReleasedPieceColour(0);
											} else {
												relHandle.setReleasedPieceColour(1);
											}
											relHandle.fillDestField(rloc);
											ReleaseHandles.add(relHandle);
										}
									}
								}
							} else if (QuiRules.leglimit) {
								potential--;
							}
						}
						dirMask *= 2;
					}
				}
			}
		}
		//order the release handles by colour, then by size
		int releaseHandlesCount = ReleaseHandles.size();
		// When no handle is found, the previously sorted lists are kept as they were.
		if (releaseHandlesCount > 0) {
			
			ordrdReleaseHandles = new ArrayList();
			int colour = 0;
			int fillIndex = 0;
			for (int c = 1; c < 3; c++) {
				colour = (player + c) % 2;
				for (byte size = 1; size < 17; size *= 2) {
					for (int i = 0; i < releaseHandlesCount; i++) {
						QDuplet testDuplet = (QDuplet) ReleaseHandles.get(i);
						if (testDuplet.activeSizes == size && testDuplet.colour == colour) {
							ordrdReleaseHandles.add(fillIndex, ReleaseHandles.get(i));
							fillIndex++;
						}
					}
				}
			}
			ordrdReleaseHandlesArray = (QDuplet[]) ordrdReleaseHandles.toArray(new QDuplet[releaseHandlesCount]);		
		}
	}



	/**
	 * Sets up one release at a time. After dropping marks for pieces that are gone, it takes the
	 * first marked piece by colour (the other colour than player first), then size bit ascending,
	 * then cell ascending. It opens a zero-ply RELEASING duplet toward that piece's path
	 * destination and makes that cell the only option. When nothing is left, doReleasing and
	 * zeroPlyDestination stay cleared.
	 */
	public void releasePieces() {

		doReleasing = false;
		zeroPlyDestination = EMPTY;
		updateReleasedPieces();
		int colour = 0;

		for (int c = 1; c < 3; c++) {
			colour = (player + c) % 2;
			for (byte size = 1; size < 17; size *= 2) {
				for (int rloc = 0; rloc < 169; rloc++) {
					if (pieceIsInReleasedPieces (size, colour, rloc)) {


						active.fillOrigFields(rloc, size);
						active.setTypeAndPlyValue(RELEASING, 0);
						setPresentDupletType(RELEASING);
						int destLoc = destinationLocReleasing(size, colour);
						// In a five-size game, releasing a bit-8 piece records that colour for the
						// golden rule.
						if (size == 8 && QuiRules.numSizes == 5) {
							setGoldenRuleFlag(colour);
						}
						doReleasing = true;
						selectSomePieces (rloc, size);
						options = new boolean[169];
						options[destLoc] = true;
						zeroPlyDestination = destLoc;
						return;


					}
				}
			}
		}
	}



	/**
	 * Selects, at loc, either the lowest-bit piece, every piece of player's colour, or the sowers,
	 * and copies that selection into the duplet's origin.
	 */
	public void startActiveDuplet(int loc, int selectionType) {
		byte newStack = stacks[loc];
		byte newBlacks = blackPieces[loc];
		selectUserSquare(loc);
		deSelectAllPieces();
		switch (selectionType) {
		case LARGEST_PIECE:
			byte largest = (byte) largestSize(newStack);
			selectSomePieces (loc, largest);

			break;
		case  ALL_OWN_PIECES:
			byte ownPieces = allOwnPieces(player, newStack, newBlacks);
			selectSomePieces(loc, ownPieces);
			break;
		case SOWERS:
			byte sowers = sowingGroup (player, newStack, newBlacks);
			selectSomePieces(loc, sowers);
			break;
		}
		active.fillOrigFields(loc, pieceSelections[loc]);
	}


	public boolean isValidEntry(int loc) {
		boolean result = false;
		
		
		// Off-board codes such as pass and resign are accepted only when QRules.validOffBoardLocs
		// lists them.
		if (loc > 168) {
			ArrayList<Integer> vobl = QRules.validOffBoardLocs;
			for (int validLoc : vobl) {
				if (loc == validLoc) {
					result = true;
				}
			}
			return result;
		}
		
		
		
		
		
		if (!options[loc] && !disObeyOptions) {
			hasIllegalPlies = true;
		} else {
			result = true;
		}
		return result;
	}



	/**
	 * Walks the seven cells of the knocking path for this player and piece colour and returns the
	 * first one without a piece of this size; if all seven have one, the seventh is returned.
	 */
	public int destinationLocKnocking(int pieceSize, int pieceColour) {
		int tryLoc = 0;
		for (int i = 0; i < 7; i++) {
			int pathIndex = pathIndex(player, pieceColour);
			tryLoc = QuiRules.knockingPaths[pathIndex][i];
			byte oldContent = stacks[tryLoc];
			if (!isPresent(pieceSize, oldContent)) {
				break;
			}
		}
		return tryLoc;
	}


	/**
	 * Same walk on the releasing path, and it also stores the index found in the inherited
	 * zeroPlyDestIndex; when all seven cells are occupied, that index keeps its old value.
	 */
	public int destinationLocReleasing(int pieceSize, int pieceColour) {
		int tryLoc = 0;
		for (int i = 0; i < 7; i++) {
			int pathIndex = pathIndex(player, pieceColour);
			tryLoc = QuiRules.releasingPaths[pathIndex][i];
			byte oldContent = stacks[tryLoc];
			if (!isPresent(pieceSize, oldContent)) {
				zeroPlyDestIndex = i;
				break;
			}
		}
		return tryLoc;
	}


	public void resetDuplets() {
		active = new QDuplet();
		activeList = new ArrayList();
	}




	/**
	 * Adds every cell with a positive board value without clearing the existing options.
	 */
	public void allowAllOptions() {
		for (int i = 0; i < 169; i++) {
			if (isPosEditLoc(i))
				options[i] = true;
		}
	}



	public void allowSameLoc(int loc) {
		options[loc] = true;
	}


	/**
	 * Offers the pass cell 84 when passing is allowed and each black dot holding a one-colour
	 * stack of the player; mayMove is set even if no such stack exists.
	 */
	public void allowOwnPlain(int activePlayer) {
		options = new boolean[169];
		resetAllowBooleans();
		mayMove = true;
		if (QuiRules.allowPass) {
			options[84] = true;
			mayPass = true;
		}
		if (activePlayer == 0) {
			for (int i = 0; i < 169; i++) {
				if (isBlackDot(i) && hasPlainWhite(i))
					options[i] = true;
			}
		} else {
			for (int i = 0; i < 169; i++) {
				if (isBlackDot(i) && hasPlainBlack(i))
					options[i] = true;
			}
		}
	}

	public void allowAnyPieceAndPass(int loc) {
		options = new boolean[169];
		for (int i = 0; i < 169; i++) {
			if (hasPieces(i)) 
				options[i] = true;
		}
		if (QuiRules.allowPass) {
			options[84] = true;
		}
	}


	/**
	 * Marks the reachable cells along each of the eight directions. In position editing it returns
	 * with options empty.
	 */
	public void allowLegs(int loc, byte movingStack) {
		options = new boolean[169];

		if (QRules.isPosEdit) {
			return;
		}
		resetAllowBooleans();
		isMoving = true;
		int height = countBits(movingStack);

		int dirMask = 1;
		for (int y = -1 ; y < 2; y++) {
			for (int x = -1; x < 2; x++) {
				if (x == 0 && y ==0) {
					x = 1;
				}
				int locDiff = x + 13 * y;
				int potential = height;
				int evalLoc = loc;
				// The direction matching a pending bounce unit gets one extra step.
				if (QuiRules.bouncing && locDiff == bouncingDirectionUnit) {
					potential++;
				}
				// The check reads the board value of the cell being left. An occupied cell is
				// offered and ends the ray, since it may be knocked; an empty cell costs a step
				// only under leglimit. Height 2 thus reaches two empty cells, or stops on a piece
				// one cell away.
				while ( potential > 0 && !isBlockedDirection(dirMask, evalLoc) ) {
					evalLoc += locDiff;					
					options[evalLoc] = true;
					if (hasPieces(evalLoc)) {
						potential = 0;

					} else if (QuiRules.leglimit) {
						potential--;
					}
				}
				dirMask *=2;
			}
		}


	}


	/**
	 * Reads the board value at activeLocation, so startActiveDuplet must have run first; value 5
	 * marks home placing, anything else ledge placing.
	 */
	public void allowEmptyPlacingDots(int activePlayer) {

		int [] fullPlacingArea = QuiRules.placingAreas[activePlayer];
		int length = fullPlacingArea.length;

		options = new boolean[169];
		resetAllowBooleans();
		if (QuiRules.boardValues[activeLocation] == 5) {
			mayPlaceHome = true;
		} else {
			mayPlaceLedge = true;
		}
		for (int i = 0; i < length; i++) {
			int optionLoc = fullPlacingArea[i];
			if (!hasPieces(optionLoc))
				options[optionLoc]= true;
		}
	}



	/**
	 * Adds the home dot without clearing the other options.
	 */
	public void allowOwnHomeDot(int activePlayer) {
		options[ownHomeDot(activePlayer)] = true;
		mayPlaceHome = true;
	}


	public void setFailedControlTest(boolean failedControlTest) {
		this.failedControlTest = failedControlTest;
	}




	public void setConfirmedPlyCount() {
		confirmedPlyCount = getPlyPos();
	}

	public String getConfirmedLocString() {
		return locString.substring(0, confirmedLocPos);
	}

	public void setControlStatusText (String controlStatusText) {
		this.controlStatusText = controlStatusText;
	}


	public void setInitialRetrace(boolean initialRetrace) {
		this.initialRetrace = initialRetrace;
	}

	public void setBuildLocString(boolean buildLocString) {
		this.buildLocString = buildLocString;
	}


	/*
	 *S O M E   C A L C U L A T I O N    H E L P E R S
	 */


	public int pathIndex (int actPlayer, int colourInt) {
		// Four path rows, one per player and piece colour: player 1 with a white piece uses row 2.
		int pIndex = (actPlayer * 2) + colourInt; 
		return pIndex;

	}


	public int smallestSizeInPlay(int numSizes) {
		// Returns 2 to the power numSizes - 1, e.g. 16 for five sizes.
		int value = 1;
		for (int k = 1; k<numSizes; k++) {
			value *= 2;
		}
		return value;
	}



	public byte calcTowerByte(int nSizes) {
		// Sets the lowest nSizes bits: 3 gives 7 and 5 gives 31.
		byte tByte = 0;
		int mask = 1;
		for (int i = 0; i < nSizes; i++) {
			tByte += mask;
			mask *= 2;
		}
		return tByte;
	}

	public int countBits(byte bits) {
		int bCounter = 0;
		// Counts only bits 1 to 16.
		for (int m =1; m < 17; m *= 2) {
			if ((bits & m) != 0)  {
				bCounter ++;
			}
		}
		return bCounter;
	}


	/**
	 * 1-based position of size among the set bits counted from the lowest: size 4 in a stack of
	 * bits 1, 4 and 16 gives 2. If size is absent, the count of all set bits is returned.
	 */
	public int orderInStack(int size, byte bits) {
		int ordinalNumber = 0;
		for (int m =1; m < 17; m *= 2) {
			if ((bits & m) != 0)  {
				ordinalNumber++;
				if (size == m) {
					break;
				}
			}
		}
		return ordinalNumber;
	}



	public boolean isEmpty(byte stack) {
		boolean empty = false;
		if (stack == 0) {
			empty = true;
		}
		return empty;
	}


	public boolean isWhite(byte stack, byte blacks) {
		boolean white = false;
		if (stack != 0 && blacks == 0) {
			white = true;
		}
		return white;
	}

	public boolean isBlack(byte stack, byte blacks) {
		boolean black = false;
		if (stack != 0 && blacks == stack) {
			black = true;
		}
		return black;
	}

	public boolean isMixed(byte stack, byte blacks) {
		boolean mixed = false;
		if (blacks > 0 && blacks != stack) {
			mixed = true;
		}
		return mixed;
	}

	public boolean isPlain(byte stack, byte blacks) {
		boolean plain = false;
		if (stack > 0 && (blacks == 0 || blacks == stack)) {
			plain = true;
		}
		return plain;
	}

	public boolean isPresent(int mask, byte stack) {
		boolean presence = false;
		if ((mask & stack) != 0) {
			presence = true;
		}
		return presence;
	}

	public boolean pieceIsPresent(int size, int colour, byte stack, byte blacks)  {
		if (isPresent(size, stack) && pieceColour((byte) size, blacks) == colour) {
			return true;
		}
		return false;
	}


	public boolean pieceIsWhite(int mask, byte blacks) {
		boolean white = false;
		if ((mask & blacks) == 0) {
			white = true;
		}
		return white;
	}

	public boolean pieceIsBlack(int mask, byte blacks) {
		boolean black = false;
		if ((mask & blacks) != 0) {
			black = true;
		}
		return black;
	}

	public boolean pieceIsSelected(int mask, byte stack) {
		boolean selection = false;
		if ((mask & stack) != 0) {
			selection = true;
		}
		return selection;
	}

	public int pieceColour(byte size, byte blacks) {
		int colour = 0;
		if  ((size & blacks) != 0) {
			colour = 1;
		}
		return colour;
	}

	public byte joinGroups(byte groupA, byte groupB) {
		byte resultingGroup = (byte) (groupA | groupB);
		return resultingGroup;
	}


	/**
	 * XOR removes only when movingPieces is a subset of originalStack.
	 */
	public byte removeFromByte (byte movingPieces, byte originalStack) {
		byte resultingGroup = (byte) (movingPieces ^ originalStack);
		return resultingGroup;
	}

	public byte removeBlacks (byte movingPieces, byte originalBlacks) {
		byte resultingBlacks = (byte) (movingPieces ^ originalBlacks);
		return resultingBlacks;
	}


	/**
	 * Sizes present in both groups, i.e. the pieces a mover knocks.
	 */
	public byte extractKnockedPieces (byte knockingPieces, byte oldPieces) {
		byte knockedPieces = (byte) (knockingPieces & oldPieces);
		return knockedPieces;
	}


	//own pieces of the stack except the bottom one
	public byte sowingGroup (int activePlayer, byte stack, byte blacks){
		
		// Under shortMove a mixed stack gives no sowers. Otherwise the lowest own bit stays as the
		// bottom piece and the player's other pieces are collected.
		if (QuiRules.shortMove && isMixed(stack, blacks)) {
			return EMPTY;
		}
		byte sGroup = 0;
		boolean isBottom = true;
		for (byte k = 1; k < 17; k *= 2) {
			if ((k & stack) != 0 && (k & blacks) == k * activePlayer) {
				if (isBottom) {
					isBottom = false;
				} else {
					sGroup = joinGroups(k, sGroup);

				}
			}
		}
		return sGroup;
	}






	public byte allOwnPieces (int activePlayer, byte stack, byte blacks){
		byte pGroup = 0;
		for (byte k = 1; k < 17; k *= 2) {
			// Same colour test as pieceIsAtLocation, applied to each of the five size bits.
			if ((k & stack) != 0 && (k & blacks) == k * activePlayer) {
				pGroup = joinGroups(k, pGroup);
			}
		}
		return pGroup;
	}

	/**
	 * Returns the lowest set bit among the five sizes: 12 gives 4, and an empty byte gives 32.
	 */
	public int largestSize (byte bits) {
		int mask = 1;
		for (int k = 0; k < 5; k++) {
			if ((bits & mask) != 0) {
				break;
			}
			mask *= 2;
		}
		return mask;
	}

	/**
	 * Total set bits minus twice the 1-based position of size: for group 7 and size 2 this is 3 -
	 * 4 = -1.
	 */
	public int yAdjustFactor(int size, byte groupByte) {
		int factor = 0;
		int bCounter = 0;
		int internalOrder = 0;
		for (int m =1; m < 17; m *= 2) {
			if ((groupByte & m) != 0)  {
				bCounter ++;
			}
			if ( size == m ) {
				internalOrder = bCounter;
			}
		}
		factor = bCounter - 2 * internalOrder;
		return factor;
	}



	/**
	 * With three sizes, masks 1, 2 and 4 give 5, 3 and 1; otherwise masks 1 to 16 give 5 down to
	 * 1.
	 */
	public int xAdjustFactor(int sizeMask, int numSizes) {
		int number = 5;
		if (numSizes == 3) {
			for (int k = 1; k < 5; k*=2) {
				if (sizeMask == k) {
					break;
				}
				number -= 2;
			}
			return number;
		} else {
			for (int k = 1; k < 17; k *= 2) {
				if (sizeMask == k) {
					break;
				}
				number --;
			}
			return number;
		}
	}


	public boolean isBlockedDirection(int dirMask, int loc) {
		// A cell's board value is also a mask of open directions, so a zero bit for dirMask blocks
		// that step out of the cell.
		int boardValue = QuiRules.boardValues[loc];
		boolean result = false;
		if ((dirMask & boardValue) == 0) {
			result = true;
		}
		return result;
	}


	/**
	 * By these tests, board values 3 and 4 are ledge cells, 5 home dots, 6 releasing dots, values
	 * above 6 black dots, and 64 counts as frame.
	 */
	public boolean isFrame(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] < 5 || QuiRules.boardValues[loc] == 64) {
			result = true;
		}
		return result;

	}

	public boolean isDot(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] > 4) {
			result = true;
		}
		return result;

	}

	public boolean isDotOrLedge(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] > 2 && QuiRules.boardValues[loc] != 64) {
			result = true;
		}
		return result;
	}

	public boolean isLedge(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] == 3 || QuiRules.boardValues[loc] == 4) {
			result = true;
		}
		return result;
	}

	public boolean isPosEditLoc(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] > 0) {
			result = true;
		}
		return result;
	}

	public boolean isBlackDot(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] > 6 && QuiRules.boardValues[loc] != 64 ) {
			result = true;
		}
		return result;
	}


	public boolean isWhiteDot(int loc) {
		boolean result = false;
		if ((QuiRules.boardValues[loc] == 5 || QuiRules.boardValues[loc] == 6) && QuiRules.boardValues[loc] != 64 ) {
			result = true;
		}
		return result;
	}
	
	
	
	
	public boolean isReleasingDot(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] == 6) {
			result = true;
		}
		return result;
	}
	
	
	public boolean isHomeDot(int loc) {
		boolean result = false;
		if (QuiRules.boardValues[loc] == 5) {
			result = true;
		}
		return result;
	}



	public int ownHomeDot(int activePlayer) {
		// Player 0 gets cell 97 and player 1 gets cell 71.
		return 97 - activePlayer * 26;
	}

	
	/**
	 * Takes the largest of 12, 13 and 14 that divides the distance, or 1 if none does: 100 to 74
	 * gives -26, which 13 divides, so -13, while 50 to 53 gives 1.
	 */
	public int directionUnit(int loc0, int loc1) {
		int sign = 1;
		int unit = 1;
		int leg = loc1 - loc0;
		if (leg == 0) {
			return 0;
		}
		if (leg < 0) {
			sign = -1;
			leg = -leg;
		}				
		for (int d = 12; d < 15; d++) {
			if (leg % d == 0) {
				unit = d;
			}
		}
		return unit*sign;
	}


	/**
	 * True only for a target lying along the pending bounce unit from bouncingOrigin.
	 */
	public boolean isBouncingLeg(int loc2) {
		if (bouncingDirectionUnit == 0) {
			return false;
		} 
		if (loc2 - bouncingOrigin == 0) {
			return false;
		}

		int unit1 = directionUnit(bouncingOrigin, loc2);
		if (unit1 == bouncingDirectionUnit) {
			return true;
		}
		return false;
	}


	//direction unit after bouncing off the board edge at loc1
	public int bouncingDirection(int loc0, int loc1) {
		// Only the listed board values with their listed incoming units reflect, e.g. value 11 or
		// 47 with incoming 1 gives -13; any other pair gives 0, which allowLegs and
		// evaluatePosition read as no bounce.
		int unit0 = directionUnit(loc0, loc1);
		int unit1 = 0;
		int lineDotValue = QuiRules.boardValues[loc1];
		switch (lineDotValue) {
		case 7: case 31:
			if (unit0 == 13) {
				unit1 = -13;}
			if (unit0 == 14) {
				unit1 = -12;}
			if (unit0 == 12) {
				unit1 = -14;}
			break;
		case 11: case 47:
			if (unit0 == 14) {
				unit1 = -14;}
			if (unit0 == 1) {
				unit1 = -13;}
			if (unit0 == 13) {
				unit1 = -1;}
			break;
		case 22: case 151:
			if (unit0 == 12) {
				unit1 = -12;}
			if (unit0 == -1) {
				unit1 = -13;}
			if (unit0 == 13) {
				unit1 = 1;}
			break;
		case 41: case 107:
			if (unit0 == 1) {
				unit1 = -1;}
			if (unit0 == 14) {
				unit1 = 12;}
			if (unit0 == -12) {
				unit1 = -14;}
			break;
		case 104: case 233:
			if (unit0 == -12) {
				unit1 = 12;}
			if (unit0 == 1) {
				unit1 = 13;}
			if (unit0 == -13) {
				unit1 = -1;}
			break;
		case 148: case 214:
			if (unit0 == -1) {
				unit1 = 1;}
			if (unit0 == 12) {
				unit1 = 14;}
			if (unit0 == -14) {
				unit1 = -12;}
			break;
		case 208: case 244:
			if (unit0 == -14) {
				unit1 = 14;}
			if (unit0 == -1) {
				unit1 = 13;}
			if (unit0 == -13) {
				unit1 = 1;}
			break;
		case 224: case 248:
			if (unit0 == -13) {
				unit1 = 13;}
			if (unit0 == -14) {
				unit1 = 12;}
			if (unit0 == -12) {
				unit1 = 14;}
			break;
		}
		return unit1;
	}


	public void setBouncingDirectionUnit(int bouncingDirectionUnit) {
		this.bouncingDirectionUnit = bouncingDirectionUnit;
	}




	public void setBouncingOrigin(int bouncingOrigin) {
		this.bouncingOrigin = bouncingOrigin;
	}


	public void setHasBeenRewound(boolean hasBeenRewound) {
		this.hasBeenRewound = hasBeenRewound;
	}

}
