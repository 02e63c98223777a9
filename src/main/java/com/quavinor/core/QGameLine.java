/*
 * Keeps one line of play as a marked ply string and derives from it a pure ply string, marker
 * positions and a cursor for stepping through it. Each change to the marked buffer through add,
 * set, crop or cap ends in analyzeBuffers. That call strips spaces, rebuilds the pure buffer from
 * the ply characters, rewrites or drops certain pairs under the "Quavinor" rule head, fixes the
 * first mark position once, and rebuilds markers. Navigation reads the pure string through plyPos
 * and the location string through locPos, both moving in two-character steps. Titles may carry a
 * branch digit.
 */
package com.quavinor.core;

import java.util.ArrayList;

public class QGameLine {

	public boolean doConstruction = false;
	public int turnsInLine = 0;
	public boolean lastPlyIsIllegal = false;
	public boolean hasRedundantPlies = false;
	public boolean isSealed = false;
	public boolean isPosted = false;
	public int resignInt = -1;
	public int winnerInt = -1;
	public String winnerString = "";
	public QWholeLineData lineData = new QWholeLineData();
	protected String titleString = "";
	public int branchNo = 0;
	/**
	 * Position at the first 'x' or 'v' mark; analyzeBuffers fills it once and places it into
	 * markers.
	 */
	public QPlyPosition xPosition = new QPlyPosition();
	/**
	 * Rebuilt on each analyzeBuffers call, so it is null until the first one; it then holds two or
	 * three positions.
	 */
	public QPlyPosition[] markers;
	/**
	 * getPreviousMarkerPlyPos scans only indices below this count, even when markers holds three
	 * entries.
	 */
	private int markerCount = 2;
	public String setUpString = "";
	public String markedPlyString = "";
	public String purePlyString = "";
	public String locString = "";
	public int loadEndPlyPos = 0;
	public int loadEndTurnNo = 1;
	public boolean isLoadEndTurnOpen = false;
	public StringBuffer markedPlyStringBfr = new StringBuffer("");
	public StringBuffer purePlyStringBfr = new StringBuffer("");
	public int plyPos = 0;
	public int locPos = 0;
	/**
	 * -1 means no mark seen yet; analyzeBuffers sets it only while it is still negative.
	 */
	public int xPos = -1;
	public int markingsOffset = 0;
	public int turnCount = 0;
	public int lastBranchIndex = 0;
	public boolean addBranchToMatchInfo = false; 
	public int lastTurnIndex = 0;
	public int lastTurnPhaseIndex = 0;
	public int releaseCount  = 0;


	/**
	 * Clears the cursor, the offsets and the markedPlyString copy, but not the buffers, markers or
	 * xPos; the next analyzeBuffers call refills markedPlyString from the buffer.
	 */
	public void resetGameLine() {
		setPlyPos(0);
		markedPlyString = ""; 
		markingsOffset = 0;
		lastBranchIndex = 0;
		lastTurnIndex = 0;
		lastTurnPhaseIndex = 0; 
	}

	public void setPlyPos(int currentPos) {
		plyPos = currentPos;
	}

	public String getMarkedPlyString() { 
		return markedPlyStringBfr.toString();
	}

	public String getPurePlyString() {
		return purePlyStringBfr.toString();
	}

	/**
	 * Cuts the marked buffer at plyPos, which is a pure-string index, so mark characters before it
	 * use up room; a plyPos beyond the buffer length throws StringIndexOutOfBoundsException.
	 */
	public String getMarkedPlyStringToCurrent() {

		String b = markedPlyStringBfr.substring(0,plyPos);
		System.out.println("MarkedPlyStringToCurrent is "+b);
		return b;
	}

	/**
	 * Walks the marked buffer counting ply characters (those up to 'r', where an 'r' and its next
	 * character count two) until plyPos is reached, then adds the marks above 'r' that follow at
	 * once. Example: buffer "12x34" with plyPos 2 stops after '2' and returns "12x".
	 */
	public String getMarkedStem() {
		if (plyPos == 0) {
			System.out.println("PROGRAMMING ERROR: line.getMarkedStem is reached from starting position!");
			return "";
		}
		int markedBufferLength = markedPlyStringBfr.length();
		StringBuffer stem = new StringBuffer(0);
		int coordCount = 0;
		int i = 0;
		char ch;
		int breakIndex = 0;
		while (i<markedBufferLength) {
			ch = markedPlyStringBfr.charAt(i);

			if (ch=='r') {
				coordCount ++;
				stem.append(ch);
				i++;
				if (i>=markedBufferLength) {
					break;
				}
				coordCount ++;
				stem.append(markedPlyStringBfr.charAt(i));

			} else {

				// Characters above 'r' are marks: they go into the stem but don't advance
				// coordCount.
				if (ch > 'r') {
					stem.append(ch);

				} else {
					coordCount ++;
					stem.append(ch);
				}


			}
			// An 'r' pair adds two at once, so the count may pass plyPos; for example, plyPos 1 on
			// "r9" stops only after both characters.
			if (coordCount >= plyPos) {
				breakIndex = i;
				break;
			}
			i++;
		}
		// append the annotation chars that directly follow the stem
		i = breakIndex + 1;
		while (i < markedBufferLength) {
			ch = markedPlyStringBfr.charAt(i);
			if (ch <= 'r') { //ply marking char
				break;
			}
			stem.append(ch);
			System.out.println("stem is "+stem.toString());
			i++;
		}

		return stem.toString();
	}

	public void addToMarkedPlyString(String plyStringToAdd) {
		markedPlyStringBfr.append(plyStringToAdd);
		analyzeBuffers();
	}

	/**
	 * Replacing the whole buffer marks the line sealed before it is analysed again.
	 */
	public void setMarkedPlyString(String markedPlyString) {
		markedPlyStringBfr = new StringBuffer(markedPlyString); 
		isSealed = true;
		analyzeBuffers();
	}

	/**
	 * Finds the marked index of pure position cropPlyPos, then walks back deleting the four
	 * characters below 's' before it while skipping marks. Example: "12x34" cropped at 4 leaves
	 * "x". With fewer than four such characters before the index, charAt reaches -1 and throws.
	 */
	public void cropFourOffMarkedPlyString(int cropPlyPos) { 
		System.out.println("CROPPING!");
		int i = getMarkedPlyPos(cropPlyPos);
		int cropCount = 0;
		i--;
		while (cropCount < 4) {
			if (markedPlyStringBfr.charAt(i) < 's') {
				markedPlyStringBfr.deleteCharAt(i);
				cropCount++;
			}
			i--;
		}
		analyzeBuffers();

	}

	/**
	 * Truncates at the marked index of capPlyPos, so marks after the last kept ply go too: "12x34"
	 * capped at 2 gives "12".
	 */
	public void capMarkedPlyString(int capPlyPos) {
		int i = getMarkedPlyPos(capPlyPos);
		markedPlyStringBfr.setLength(i);
		analyzeBuffers();
	}

	/**
	 * Maps a pure position to a marked index by counting characters below 's'; a position past
	 * that count yields the buffer length, and 0 yields 0.
	 */
	private int getMarkedPlyPos(int currentPlyPos) {
		int markedLength = markedPlyStringBfr.length();
		int purePlyPos = 0; int i = 0;
		while (i < markedLength) { 	
			if (purePlyPos == currentPlyPos) {
				break;
			}
			if (markedPlyStringBfr.charAt(i) < 's') {
				purePlyPos++;
			}
			i++; 	
		}
		return i;
	}

	public void setSetUpString(String setUpStringToSet) {
		setUpString = setUpStringToSet;
	}

	public void analyzeBuffers() {

		//INITIAL STRING CONTROL
		//Remove all spaces.

		int markedPlyStringLength = markedPlyStringBfr.length();

		// Walking backward keeps the indexes not yet visited valid after each deletion; both the
		// ASCII space and the no-break space 0xA0 are removed.
		for (int i = markedPlyStringLength - 1; i>=0; i--) {
			char testChar = markedPlyStringBfr.charAt(i);
			if (testChar == (char) 0x20 || testChar == (char) 0xA0) {
				int textCharInt = markedPlyStringBfr.charAt(i);
				markedPlyStringBfr.deleteCharAt(i);
				System.out.println("removed "+textCharInt+" char at "+i);
			}
		}

		// Keeps the String copy in step with the buffer once the spaces are gone.
		markedPlyString = markedPlyStringBfr.toString();

		//CREATE PURE

		purePlyStringBfr = new StringBuffer();

		int i = 0;
		int markedLength = markedPlyStringBfr.length();
		int xPurePos = -1;
		// Keeps chars up to 'r'. An 'r' also takes its next char whatever it is, and a lone
		// trailing 'r' is kept on its own. The pure index of the first 'x' or 'v' is noted.
		while (i < markedLength) {
			char ci = markedPlyStringBfr.charAt(i);
			if (ci == 'r') {
				purePlyStringBfr.append(ci);
				if (i < markedLength - 1 ) {
					char ciPlusOne = markedPlyStringBfr.charAt(i+1);
					purePlyStringBfr.append(ciPlusOne);
					i++;
				}
			} else {
				// Both 'x' and 'v' lie above 'r', so neither reaches the pure string; only the
				// pure position of the first one is recorded.
				if ((ci == 'x' || ci == 'v') && xPurePos < 0) {
					xPurePos = purePlyStringBfr.length();
				}
				if (ci != 'x') {
					if (ci <= 'r') {
						purePlyStringBfr.append(ci);
					}	
				}
			}
			i++;
		}
		purePlyString = purePlyStringBfr.toString();
		isValidPurePlyString();

		//ANALYZE PURE


		int plyStringLength = purePlyStringBfr.length(); 

		hasRedundantPlies = false; 
		// Pairs are read from the end in steps of two, so a deletion never moves a pair still to
		// be read; with an odd length the pairs sit at odd offsets and the first character is
		// never tested.
		int k = plyStringLength - 2; 
		while (k >= 0) {
			//Difference between gameheads is respected only: 
			if (QRules.gameHead.equalsIgnoreCase("Quavinor")) { 
				// Only reached when QRules.gameHead is "Quavinor" in any letter case; under other
				// heads every pair is kept as it is.
				String stringLet = purePlyStringBfr.substring(k,k+2);
				// Pairs "56" and "76" are dropped and flagged; a mark after them moves back two,
				// but never below k. Example: xPurePos 6 with a drop at k 2 becomes max(2, 4) = 4.
				if (stringLet.equals("56") || stringLet.equals("76")) {
					hasRedundantPlies = true;
					purePlyStringBfr.delete(k, k+2);
					if (k < xPurePos) {
						xPurePos = Math.max(k, xPurePos - 2);
					}
				} 
				// These replacements keep the length, so no later index shifts: "66" and "r9"
				// become "rt", and "r3" becomes "rg".
				if (stringLet.equals("66") || stringLet.equals("r9")) {
					purePlyStringBfr.replace(k, k+2, "rt");
				}
				if (stringLet.equals("r3")) {
					System.out.println("r3 is found!! and converted");
					purePlyStringBfr.replace(k, k+2, "rg");
				}
			}
			k = k-2;
		}

		purePlyString = purePlyStringBfr.toString();


		// Only the first 'x' or 'v' counts: xPos starts at -1 and nothing in this class sets it
		// negative again. Its index in the pure string is taken, which leaves out redundant pairs
		// dropped before it; an 'x' that an 'r' takes as its pair is a ply, not a mark. An odd index
		// is rounded up to a pair boundary for xPos while plyPos keeps it, e.g. 5 gives plyPos 5 and
		// xPos 6.
		if (xPurePos >= 0 && xPos < 0) {
			setPlyPos(xPurePos);
			xPos = xPurePos;
			if (xPos % 2 == 0) {
				// An even index clears the brake; an odd one leaves xPosition's brake as it was.
				xPosition.setZeroplyBrake(false);
			} else {
				xPos++;
			}
			// xPosition receives the pure prefix up to the rounded xPos.
			xPosition.setPurePlyString(purePlyString.substring(0, xPos));
		}

		//SETTING MARKERS
		QPlyPosition endPosition = new QPlyPosition();
		endPosition.setPurePlyString(purePlyString);
		ArrayList markerList = new ArrayList(2);
		markerList.add(0, new QPlyPosition());
		markerList.add(1, endPosition);

		// An xPos of 0 puts xPosition in place of the start, and an xPos at the last index puts it
		// in place of the end; otherwise it goes between them. With no mark, xPos is -1 and lands
		// in the insert branch, unless the pure string is empty, in which case it replaces the
		// end.
		if (xPos==0) {
			markerList.remove(0);
			markerList.add(0, xPosition);
		} else {
			if (xPos==(purePlyString.length() - 1)) {
				markerList.remove(1); //careful using add in this situation!
				markerList.add(1, xPosition);
			} else {
				markerList.add(1, xPosition);
			}
		}

		markers = (QPlyPosition[]) markerList.toArray(new QPlyPosition[markerList.size()]);

		for (int l = 0; l < markers.length; l++) {
		}
	} 

	/**
	 * Locations are two characters each, so any locPos short of the string's end leaves one to
	 * step to.
	 */
	public boolean forwardStepAvailable() {
		if (locPos < locString.length()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean backStepAvailable() {
		if (locPos > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A value of 1 gives the next two-character location, 0 everything up to locPos, and -1 that
	 * prefix less its last location; other values give "". An out-of-range locPos throws.
	 */
	public String getStepLocString(int stepValue) {
		String extract = "";
		if (stepValue == 1) {
			extract = extract + locString.substring(locPos, locPos + 2);	
		}
		if (stepValue == 0) {
			extract = extract + locString.substring(0, locPos);
		}
		if (stepValue == -1) {
			extract = extract + locString.substring(0, locPos - 2);
		}
		return extract;
	}

	/**
	 * Steps are counted in locations, so -1 moves locPos back two characters.
	 */
	public void addToLocPos(int locPosAddition) {
		locPos = locPos + 2*locPosAddition;
	}

	/**
	 * The parameter hides the field, so the cut uses the argument, not the cursor.
	 */
	public String getLocStringToLocPos(int locPos) {
		String extract;
		extract = locString.substring(0, locPos);
		return extract;
	}

	/**
	 * Copies the whole pure buffer and inserts 'x' at plyPos, or one place earlier with brake;
	 * plyPos 0 adds none. Example: "1234" with plyPos 2 gives "12x34", or "1x234" with brake.
	 */
	public String getPosStringWithFuture(boolean brake) {
		StringBuffer sb = new StringBuffer(purePlyStringBfr.toString());
		if (brake) {
			if (plyPos > 0) {
				sb = sb.insert(plyPos - 1, "x");
			}
		} else {
			if (plyPos > 0) {
				sb = sb.insert(plyPos, "x");
			}
		}
		return sb.toString();
	}
	/**
	 * Keeps plyPos + 1 characters of that string, so "12x34" becomes "12x" and "1x234" becomes
	 * "1x2"; at plyPos 0 only the first ply character stays.
	 */
	public String getPosStringNoFuture(boolean brake) {
		System.out.println("purePlyStringBfr is "+purePlyStringBfr.toString());
		String result = getPosStringWithFuture(brake);
		if (result.length() > plyPos ) {
			result = result.substring(0, plyPos + 1);
		} 
		return result;
	}


	/**
	 * Reads the purePlyString field, not the buffer: a positive step gives the next pair, zero the
	 * prefix up to plyPos, and a negative step that prefix less its last pair.
	 */
	public String getStepString(int stepValue) {
		String extract = "";
		if (stepValue > 0) {
			extract = extract + purePlyString.substring(plyPos, plyPos + 2);
		}
		if (stepValue == 0) {
			extract = purePlyString.substring(0, plyPos);
		}
		if (stepValue < 0) {
			extract = purePlyString.substring(0, plyPos - 2);
		}
		return extract;
	}

	/**
	 * Counted in pairs: +1 moves plyPos forward two characters.
	 */
	public void addToPlyPos(int plyPosAddition) {
		plyPos = plyPos + 2*plyPosAddition;
	}


	/**
	 * Returns the first marker past plyPos, or the last marker when none is past it.
	 */
	public QPlyPosition getNextMarkerPlyPos() {
		System.out.println("markers.length is "+markers.length);
		int markerIndex = markers.length - 1;
		for (int i = 0; i < markers.length; i++) {
			if (markers[i].plyPosInt > plyPos) { 
				markerIndex = i;
				break;
			}
		}
		QPlyPosition nextPos = markers[markerIndex];
		return nextPos;
	}


	/**
	 * Scans back from markerCount - 1 for a marker before plyPos, or at plyPos when lastIsZeroPly
	 * is set and that marker has zeroplyBrake set; with no match it falls back to markers[0].
	 */
	public QPlyPosition getPreviousMarkerPlyPos(boolean lastIsZeroPly) {
		int markerIndex = 0;

		for (int i = markerCount-1; i >= 0; i--) {
			if (markers[i].plyPosInt < plyPos) {
				markerIndex = i;
				break;
			} else {
				if (markers[i].plyPosInt == plyPos) {
					if ((lastIsZeroPly)&&(markers[i].zeroplyBrake)) {
						markerIndex = i;
						break;
					}
				}
			}
		}
		return markers[markerIndex];
	}

	/**
	 * Pure plies come in pairs, so only an even length counts as valid.
	 */
	private boolean isValidPurePlyString() {
		boolean validity = true;
		int stringLength =  purePlyString.length();


		if ((stringLength%2) == 1) {
			validity = false; 
		}
		return validity;
	}

	/**
	 * The sealed flag is kept if either side had it, then written back so the line and its data
	 * agree.
	 */
	public void setWholeLineData(QWholeLineData info) {
		lineData = info;
		if (lineData.isSealed == true) {
			this.isSealed = true;
		}
		lineData.setSealed(isSealed);
		turnsInLine = info.TurnsInLine;
		winnerInt = info.winnerInt;
	}

	public void addToLocString (String addition) {
		locString = locString + addition;
	}

	public void setLocString(String locString) {
		this.locString = locString;
	}
	public void setLocPos(int locPos) {
		this.locPos = locPos;
	}

	public void setSealedTrue() {
		isSealed = true;
		System.out.println("QGameLine.isSealed is "+isSealed);

	}

	/**
	 * An illegal last ply counts only while the cursor stands at the end of the pure buffer.
	 */
	public boolean isIllegalPly() {
		if (lastPlyIsIllegal && (plyPos == purePlyStringBfr.length())) {
			return true;
		} else {
			return false;
		}

	}
	
	public void setDoConstructionTrue() {
		doConstruction = true;
	}

	public void setLoadEndTurnOpen(boolean isLoadEndTurnOpen) {
		this.isLoadEndTurnOpen = isLoadEndTurnOpen;
	}

	public void setLoadEndPlyPos(int loadEndPlyPos) {
		this.loadEndPlyPos = loadEndPlyPos;
	}

	public void setLoadEndTurnNo(int loadEndTurnNo) {

		this.loadEndTurnNo = loadEndTurnNo;
	}


	/**
	 * Only the first character after "branch" is read, so "Game branch 12" gives branchNo 1 and
	 * "Game branch 3" gives 3. Setting a title also clears addBranchToMatchInfo.
	 */
	public void setLineTitle(String lineTitle) {
		titleString = lineTitle;
		System.out.println("lineTitle is set as "+lineTitle);
		addBranchToMatchInfo = false;
		// find "branch" and if it exists, get the branch number digit. 
		branchNo = 0; //Zero is also set if no 'branch' is found. So branch handling should frequently be made conditional on this. 
		String[] splitMatchInfo;
		char branchIndicator;
		String branchIndicatorString;
		splitMatchInfo = lineTitle.split("branch");
		if (splitMatchInfo.length > 1) { // branch was found
			branchIndicatorString = splitMatchInfo[1].trim();
			if (branchIndicatorString.length() > 0) {
				branchIndicator = branchIndicatorString.charAt(0);
				if (Character.isDigit(branchIndicator)) {
					branchNo = Character.getNumericValue(branchIndicator);
					System.out.println("branchNo is "+branchNo);
				}
			}	
		}
	}
	/**
	 * With addBranchToMatchInfo set, a title that already holds "branch" gains ".?" and any other
	 * gains " branch ?"; for example, "Game branch 3" becomes "Game branch 3.?".
	 */
	public String getTitle() {
		if (titleString.length() == 0 ) {
			return "";
		} else {
			String title = titleString;
			if (addBranchToMatchInfo) {
				String[] splitMatchInfo = titleString.split("branch");
				if (splitMatchInfo.length > 1) { // "branch" is already in the title
					title = title + ".?";
				} else {
					title = title + " branch ?"; 
				}
			}
			return title;
		}
	}




	/**
	 * Refreshes the title in lineData first, so the returned object carries any branch suffix from
	 * getTitle.
	 */
	public QWholeLineData getWholeLineData() {
		lineData.setTitleString(getTitle());
		return lineData;
	}

	public void setLastPlyIsIllegal(boolean lastPlyIsIllegal) {
		this.lastPlyIsIllegal = lastPlyIsIllegal;
	}

	public void setBranchNo(int branchNo) {
		this.branchNo = branchNo;
	}
	public void setPosted(boolean isPosted) {
		this.isPosted = isPosted;
	}

	public void setAddBranchToMatchInfo(boolean isBranch) {
		this.addBranchToMatchInfo = isBranch;
	}

}
