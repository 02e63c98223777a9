package com.quavinor.gamequincala;

import com.quavinor.core.QGameLine;
import com.quavinor.core.QGameSpace;
import com.quavinor.core.QGameStatus;
import com.quavinor.core.QPlyPosition;
import com.quavinor.core.QRules;
import com.quavinor.core.QSFUtils;

public class QuiGameSpace extends QGameSpace{
	
	public boolean doConstruction = false;
	
	//STABLE GAME VALUES
	
	int versionInt = -1;
	int variantInt = -1;

	QuiGameState currentState = new QuiGameState(); 
	QuiGameState legalCheckState;
	QuiGameState stateAhead; //helper var for rewind checks

	
	public static void main(String[] args){
		
	}
	
	public void initGameSpace(String args){ 
			   
			System.out.println();
		    System.out.println("INIT GAMESPACE");
		    
		    // An empty argument loads a default setup, then a game head string.
		    if (args.equals("")){
		    	receiveSpaceQuString("quiKM");
		    	receiveSpaceQuString("Quavinor;KM");
		    } else{
		       receiveSpaceQuString(args);
			}
		    
		    currentLine.setWholeLineData(currentState.getWholeLineData());
	    
	}
	
///START OF FUNCTIONS DEVOTED TO COMMUNICATION WITH THE ABSTRACT LEVEL	
	
	public void setDoConstructionTrue(){
		doConstruction = true;
	}
	
	@Override
	public synchronized String[] getQuString(String quStringFormat){
		
		// A pending zero-ply destination makes the position strings stop before it.
		boolean brake = currentState.zeroPlyDestination>0;
		
		String quStringreturn[] = new String[2];
		quStringreturn[0] = "";
		quStringreturn[1] = "A QSF String has been copied to the clipboard."; //default report 
		
		// The formats 0.6, title and restart return early without the variant and title suffix; an
		// unknown format returns only that suffix.
		if (quStringFormat.equals("0.6")){
			quStringreturn[0] = currentState.getLineString();
			return quStringreturn;
		}
			
		if (quStringFormat.equals("title")){ //title only
			quStringreturn[0] = currentLine.getTitle();
			return quStringreturn;
		}
	
		if (quStringFormat.equals("restart")){ //setup string
			quStringreturn[0] = QRules.getGameStringHead();
			return quStringreturn;
		}	
			
		if (quStringFormat.equals("score")){ //plystring only
			quStringreturn[0] = QRules.getGameStringHead();
			String markedPlyString = currentLine.purePlyString;
			quStringreturn[0] += ";"+markedPlyString;
			
		} else if (quStringFormat.equals("@")){
			
			
			if (currentLine.isLoadEndTurnOpen) { //the loaded line ended at the beginning of a turn
				
				
				quStringreturn[0] += "&copymode=@";
				
				String titleStringCorrespond = currentLine.getTitle(); 
				if (titleStringCorrespond.length()>0){
					quStringreturn[0] +="&title="+titleStringCorrespond; 
				}
			}
			else{
				quStringreturn[1] = "Warning: previously loaded QuString did not end at the beginning of the turn - NO QuString has been put to the clipboard!";
			}
			
		} else if (quStringFormat.equals("posNo")){ //full String up to but not including current position
			quStringreturn[0] = QRules.getGameStringHead();			
			String markedPlyString = currentLine.getPosStringNoFuture(brake);
			quStringreturn[0] += ";"+markedPlyString;		

		}
		if (quStringFormat.equals("posYes")) { //full String up to and including current position
			quStringreturn[0] = QRules.getGameStringHead();			
			String markedPlyString = currentLine.getPosStringWithFuture(brake);
			quStringreturn[0] += ";"+markedPlyString;
		}
			
		if (quStringFormat.equals("purePos")){ //only return plyPosString, without markerPlyChar		
			quStringreturn[0] = currentState.getSimplePositionString();
		}
		
		 
		//ADD VARIANT REPORT
		quStringreturn[0] +=";"+QuiRules.baseLineToUse+"."+QuiRules.incrementToUse;
		
		//ADD TITLE REPORT

		String titleString = currentLine.getTitle();		
		if (titleString.length()>0){
			titleString = QSFUtils.encodeValue(titleString,false); 
			quStringreturn[0] +="&title="+titleString;
		}
		
        return quStringreturn;
	}
	
	
///END OF FUNCTIONS DEVOTED TO COMMUNICATION WITH THE ABSTRACT LEVEL		
    
	
	//FUNCTIONS TO PROCESS USER MOVES/NAVIGATION ACTIONS FROM BELOW
	
	//the most important function in the class
	
	protected void receiveEntry(int loc){    
		//A move entry from the user
		
		if (!currentState.isValidEntry(loc)) {return;}
		
		String locStringlet = QSFUtils.locToHexCharString(loc);
				
		// At the end of the line, a sealed line cannot grow, so the entry goes into a new branch
		// first.
		if (!currentLine.forwardStepAvailable()){
			if (currentLine.isSealed){ //at end of line, before attempting entry
				makeNewBranch(locStringlet, loc);
				}
			stepForward(locStringlet, loc);
		} else { //not at end of line, follow existing line
            		            			
			// If the entry matches the next recorded step, this only moves forward, so the line is
			// left unchanged.
			if(currentLine.getStepLocString(1).equals(locStringlet)){ //if user clicks same forward line 
								
				receiveCDButtonClick(FORWARD_STEP); //then simply step forward
			} else if ((!currentLine.backStepAvailable()) && currentLine.isSealed) {//anonymous or branch start line - start a fresh line from the beginning
				currentLine = new QGameLine();
				reloadCurrentState();
				stepForward(locStringlet, loc);
			} else {
				// A differing entry in mid-line branches off the marked stem up to the pointer.
				makeNewBranch(locStringlet, loc);
				stepForward(locStringlet, loc);
			}
		}
		
		if (isIFRBreakAhead()){rewindTurn();} //has to come before report functions!
		
		stringReport();
		
	}//end of receiveEntry
	
	public void makeNewBranch(String locStringlet, int loc){
		String setUpString = currentLine.setUpString;
		String title = currentLine.getTitle();
		int BranchNo = currentLine.branchNo; 
		boolean newLineIsBranch = false;
		
		String plyString = "";
		
		// Only a branch off the end of a sealed line is marked for match info; its ply string is
		// closed with the turn end mark.
		if (currentLine.isSealed){ //if at end of line before sending this entry
			newLineIsBranch = true;
			plyString = currentState.plyString; //transmit incomplete line so far
			if (plyString.length()>0){
				plyString += "x"; //add turn ending mark
			}else {
				System.out.println("PROGRAMMING ERROR: space.makenewBranch is reached from starting position!");
			}

		} else {
			plyString = currentLine.getMarkedStem(); //take until position pointer and send that
		}
										
		//construct new line with same name and branch number 
		currentLine = new QGameLine();
		
		currentLine.setSetUpString(setUpString);
		currentLine.addToMarkedPlyString(plyString);
		currentLine.setLocString(currentState.locString);
		currentLine.setLocPos(currentState.getLocPos());
		
		// The branch number is carried over only together with a non-empty title.
		if (title.length()>0){ //copy over title info, and number branch line
			
			currentLine.setLineTitle(title);
		    currentLine.setBranchNo(BranchNo);
		}
		
		
		currentLine.setAddBranchToMatchInfo(newLineIsBranch);
		
	}	
	
	// A non-numeric turn string leaves -1, which gotoTurn ignores.
	private void gotoTurn(String turnString){
		int turnInt = -1;
		try{
			turnInt = Integer.parseInt(turnString);
		} catch(NumberFormatException e){
			System.out.println("Error: space.receiveString/goto value is not an integer!");
		}
		gotoTurn(turnInt);
	}
	
	private void gotoTurn(int goalTurnInt){
		
		int minTurn = 1;		
		int maxTurn = currentLine.lineData.turnsOpened;
		// Valid goals run from 1 to turnsOpened; any other value, including the -1 left by a
		// failed parse, is ignored.
		if ((goalTurnInt>maxTurn) || (goalTurnInt<minTurn)){
			return;
		}
		
		//flush back to start if necessary
		
		int currentTurn = currentState.turnNumber;
		// The state can only move forward, so reaching an earlier or the same turn means replaying
		// from the start.
		if (goalTurnInt<=currentTurn){
			reloadCurrentState();
			currentLine.setLocPos(0);
		}
		
		//then move forward step by step
		while (currentState.turnNumber<goalTurnInt){

			receiveCDButtonClick(FORWARD_STEP);
		}
				
		stringReport();
		
	}//end of gototurn
	
	public void stepForward(String locStringlet, int loc){
		// The loc pointer is advanced before the state receives the loc. While a zero-ply
		// destination is pending, the entry is not added to the marked ply string.
		currentLine.addToLocPos(1);
		if (currentState.zeroPlyDestination>0 ){
		} else {
			currentLine.addToMarkedPlyString(locStringlet);
		}
		
		currentState.receiveLoc(loc);
		currentLine.setPlyPos(currentState.getPlyPos());
		currentLine.setLocString(currentState.locString);
		currentLine.setLocPos(currentState.getLocPos());
		cropCheck();
		
		currentLine.setWholeLineData(currentState.getWholeLineData()); 		
	}
	
	public void cropCheck(){
		// Cropping needs versionInt above zero, and versionInt stays at -1 until a setup string
		// sets the rule version. The line and the state are cut by the same four chars, then the
		// line pointers are synced again.
		if (currentState.fetchDoCrop() && versionInt>0) {
			currentLine.cropFourOffMarkedPlyString(currentState.getPlyPos());
			currentState.cropFourChars();
			currentLine.setPlyPos(currentState.getPlyPos());
			currentLine.setLocString(currentState.locString);
			currentLine.setLocPos(currentState.getLocPos());
		}
	}
	
	public void rewindTurn(){ //the turn is backtraced to the last non-illegal move, and completed by the last move typed!
		
		currentLine.setLastPlyIsIllegal(true);

		
		String offendingLocString = stateAhead.locString;
		String confirmedLocString = stateAhead.getConfirmedLocString();
		System.out.println("confirmedLocString is "+confirmedLocString);
		currentLine.capMarkedPlyString(stateAhead.getPlyPos());	
		
		//restore line data
		currentLine.setWholeLineData(stateAhead.getWholeLineData());
		currentLine.lineData.setControlPassInt(stateAhead.controlPassInt);
		
		receiveSetUpString(currentLine.setUpString);			
		currentState.receiveLocString(confirmedLocString);
		currentLine.setLocPos(currentState.confirmedLocPos);
		currentLine.setPlyPos(currentState.getPlyPos());
		// The line keeps the offending loc string while the state holds only the confirmed one.
		currentLine.setLocString(offendingLocString);
				
		currentState.setControlStatusText(" The entire turn is back-traced to enable re-play!");
		currentState.setHasBeenRewound(true);
		stringReport();
	} //end of rewindTurn
	
		@Override
		protected void receiveCDButtonClick(int cdButtonNo){

			switch(cdButtonNo){

			case PREV_MARK:	// back to previous marker
				// PREV_MARK, BACK_STEP and NEXT_MARK rebuild the state from scratch because a state
				// cannot step backwards.
				boolean lastIsZeroPly = currentState.lastPlyValue == 0; //covers both endturn and move;
				QPlyPosition prevPosition = currentLine.getPreviousMarkerPlyPos(lastIsZeroPly);
				int markerIndex = prevPosition.plyPosInt;
				reloadCurrentState();
				receivePlyPosition(prevPosition);
				currentLine.setPlyPos(markerIndex);
				currentLine.setLocPos(currentState.getLocPos());
			break; 			

			case BACK_STEP:	// << 
				reloadCurrentState();
				currentState.receiveLocString(currentLine.getStepLocString(-1)); 
				currentLine.addToLocPos(-1);
				currentLine.setPlyPos(currentState.getPlyPos());

			break;
			
			case FORWARD_STEP:	// >>

				if ((currentLine.forwardStepAvailable())){
					currentState.receiveLocString(currentLine.getStepLocString(1));
					currentLine.setPlyPos(currentState.getPlyPos());
				} else if (currentState.zeroPlyDestination > 0) { //go directly to zplyDestination
					
					int loc = currentState.zeroPlyDestination;
					currentState.receiveLoc(loc);
					currentLine.setLocString(currentState.locString);
					
				}
				
				currentLine.setLocPos(currentState.getLocPos());
				
			break;
			
			case NEXT_MARK:	// forward to next marker
				
				if (currentState.zeroPlyDestination == 0) {
				
					QPlyPosition nextPosition = currentLine.getNextMarkerPlyPos();
					int nextMarkerIndex = nextPosition.plyPosInt;
					reloadCurrentState();
					receivePlyPosition(nextPosition);
					currentLine.setPlyPos(nextMarkerIndex);
					currentLine.setLocPos(currentState.getLocPos());
				} else { //current position is zeroplydestination (happens when stepping forward)
					receivePurePlyString("",false);
				}
				
				currentLine.setPlyPos(currentState.getPlyPos()); //crucial line
				if (!currentLine.forwardStepAvailable()){currentLine.setLocString(currentState.locString);}
				currentLine.setLocPos(currentState.getLocPos());
			break;			
			// An unknown value returns before the rewind check and the report; a failed nav parse
			// lands here with -1.
			default:
				
				System.out.println("QSF Error: navigation value is not defined: "+cdButtonNo);
				return;
			}
			
			
			if (isIFRBreakAhead()){rewindTurn();} //has to come before report
			stringReport();
			
		}
	
	/**
	 * Strings without the full-game form are split into key=value commands (loc, goto, nav, ply)
	 * or game head and environment strings; full strings load a whole line.
	 */
	@Override
	public synchronized void receiveSpaceQuString(String quString){ // main function
		
		if (!QSFUtils.is2009QuString(quString)) { //not a full Qustring
			if (QSFUtils.isKeyValueString(quString)){
				String key = QSFUtils.getKey(quString);
				String value = QSFUtils.getValue(quString);
				
				if (key.equalsIgnoreCase("loc")) {
					// On a parse failure loc stays at -1, and receiveEntry relies on isValidEntry
					// to reject it.
					int loc = -1;
					try{
						loc = Integer.parseInt(value);
					} catch(NumberFormatException e){
						System.out.println("Error: space.receiveString/loc value is not an integer!");
					}
					receiveEntry(loc);
					return;
				}//end of loc section				
				
				if (key.equalsIgnoreCase("goto")) {
					gotoTurn(value);
					return;
				}//end of goto section
		
					
				if (key.equalsIgnoreCase("nav")) {
					int navActionInt = -1;
					try{
						 navActionInt = Integer.parseInt(value);
					} catch(NumberFormatException e){
						System.out.println("Error: space.receiveString/nav value is not an integer!");
					}
					receiveCDButtonClick(navActionInt);
					return;
					
				}//end of nav section				
				
				if (key.equalsIgnoreCase("ply")) {
					int plyLoc = QSFUtils.getAsciiInt(value);				
					if (plyLoc>-1) {receiveEntry(plyLoc);}
					
					return;
				}//end of ply section				
				
			//NOT A KEYVALUE QSTRING, BUT UNCLEAR WHETHER NEW GAME TYPE OR INDIVIDUAL STRING
			} else { //either game-already-running-string, gametypestring, or error - in any case no new branch string
				
				if (QSFUtils.isValidGameString(quString)){ 					
					String[] s = quString.split(";");
					if (s.length>0){
						if (s[0].equalsIgnoreCase("qui")){ //shorthand for quavinor
							s[0] = "Quavinor";
						}
						QRules.setGameHead(s[0]);										
					}
					if (s.length>1){
						boolean updatePostureOnly = QSFUtils.isValidEnvironmentString(s[0], s[1]);
						if (updatePostureOnly) {QRules.setEnvironmentString(s[1]);}
					}
				}				
			}			
		}//end of the section of analysing non-qp strings
			
		else {  //main case: quString is not a keyvalue string and supposed to represent full game
			
			char nose = quString.charAt(0);
			if (nose=='~'){ //command-string is detected
				
				// Both heads are cut before checking, so a command string needs at least five
				// chars. The goto and ply checks are separate ifs, so goto runs first.
				String tildeHead3 = quString.substring(1,4);
				String tildeHead4 = quString.substring(1,5);
				String tildeBody3 = quString.substring(4);
				String tildeBody4 = quString.substring(5);
				
				if (tildeHead4.equalsIgnoreCase("goto")){ //goto succeeds ply when checked!
					tildeBody4 = tildeBody4.trim();
					System.out.println("space.tildeBody is "+tildeBody4);
					gotoTurn(tildeBody4);
					
				} 
				if (tildeHead3.equalsIgnoreCase("ply")){
					tildeBody3 = tildeBody3.trim();
					System.out.println("tildeBody3 is "+tildeBody3);
					int plyLoc = QSFUtils.getAsciiInt(tildeBody3);		
					receiveEntry(plyLoc);
					
				} 				
				return;
			} //end of acting on ~ command-string
			
			//ANALYSING A NON-COMMAND QUSTRING: EITHER GAMEPLAY OR POSITION:
			currentState.setInitialRetrace(false);
			currentLine = new QGameLine();

			String setUpString = "";
			String markedPlyString = "";
			
			int quStringLength = quString.length();
			String quStringHead = quString.substring(0,3);
	
			if (quStringHead.equalsIgnoreCase("qui")){ //Quavinor game
				
				if (quStringLength > 5){ //plystring exists
					// The first five chars form the setup string; the rest is the marked ply
					// string.
					setUpString = quString.substring(0,5);
					markedPlyString = quString.substring(5); 
		
					currentLine.setSetUpString(setUpString);
					currentLine.setMarkedPlyString(markedPlyString);
					receiveSetUpString(currentLine.setUpString);
					receivePurePlyString(currentLine.getPurePlyString(),false); //No title exception at this point - so brake does not matter
					
					
					if (!currentState.hasBeenRewound) { //special rule for rewinding/scrapping positions
						currentLine.setWholeLineData(currentState.getWholeLineData());
					}
					
					currentLine.setLoadEndPlyPos(currentState.getPlyPos());
					currentLine.setLoadEndTurnNo(currentState.turnNumber);
					// The load counts as ending at the start of a turn only when no loc of the
					// current turn has been entered; the "@" format depends on this.
					currentLine.setLoadEndTurnOpen(currentState.turnLocCount==0);
					
					if (!currentState.hasBeenRewound){ //special rule for rewinding/scrapping positions
						currentLine.setLocString(currentState.locString);
					}
					
					currentLine.setWholeLineData(currentState.getWholeLineData());
					
					// After the full replay, the state is rebuilt and replayed only up to the
					// line's xPosition.
					currentState.setBuildLocString(false);
					receiveSetUpString(currentLine.setUpString);
					receivePlyPosition(currentLine.xPosition);
					currentLine.setLocPos(currentState.getLocPos());
	
			} else { //no plystring
			
				setUpString = quString;
				currentLine = new QGameLine();
				currentLine.setSetUpString(setUpString);
				receiveSetUpString(currentLine.setUpString); 				
				currentLine.setWholeLineData(currentState.getWholeLineData());
			}			
		} //end of qui string
						
		if (quStringHead.equalsIgnoreCase("loc")){ //construct starting position from nontrivial LocString
			String locString = quString.substring(4).toLowerCase();
			currentState.receiveLocString(locString);
		}	
		
		if (quStringHead.equalsIgnoreCase("qup")){ //construct starting position from simple position string
			String simplePString = quString.substring(3);
			currentState.setPositionFromString(simplePString);
		}
				
	} //end of full QuString section
		stringReport();
	} //end of space.receiveString

	
	
	public void reloadCurrentState(){
		//allows to set up a new currentState
		currentState = new QuiGameState();	
		currentState.initGameState();
	}
	
	@Override
	protected void receiveSetUpString(String quSetUpString){	//constructs rule version and switches if necessary	
	
		//MAIN FUNCTION BY WHICH GAME STATE IS MODIFIED
		

		
		int quStringHeadLength = quSetUpString.length();
		
		// Setup strings shorter than five chars are ignored. Otherwise the chars at index 3 and 4
		// give the version and the variant.
		if (quStringHeadLength<5){
			return;
		}
		
		int firstNo = 3; 
		int secondNo = 5;
		
		if (quStringHeadLength>3){
			char firstChar = quSetUpString.charAt(3);
			firstNo = QSFUtils.getAsciiInt(firstChar+"");
		}
		if (quStringHeadLength<5) {
			switch (firstNo){
				case 5:	secondNo = 3;
					break;
				case 1:	secondNo = 3;
					break;
				default: secondNo = 5;
					break;
			}			
		} else {
			char secondChar = quSetUpString.charAt(4);
			secondNo = QSFUtils.getAsciiInt(secondChar+"");
		}
		
		
		// A variant below 2 leaves the state and the rules unchanged. Otherwise the state is
		// always replaced, but the rule and size parameters are reset only when version or variant
		// differ from the stored ones.
		if (secondNo>=2){
			currentState = new QuiGameState();
			
			if (firstNo != versionInt || secondNo  != variantInt) { //variant data has really changed			
				System.out.println("resetting rules!");
				versionInt = firstNo;
				QuiRules.setRuleParameters(versionInt);
				variantInt = secondNo;
				QuiRules.setSizeParameters(variantInt);
			}
			currentState.initGameState();
			QuiGraphics.setNumberOfSizes(QuiRules.numSizes);
				System.out.println("presentRuleVersion is "+QuiRules.ruleVersion);		
									
		}
	} 
	
	public void receivePlyPosition(QPlyPosition plypos){ //no branching since this is never applied to markedly new lines
		receivePurePlyString(plypos.purePlyString,plypos.zeroplyBrake);
	}
	
	public void receivePurePlyString(String plyPureString){
		receivePurePlyString(plyPureString,false);
	}
	
	public void receivePurePlyString(String plyPureString,boolean brake){
		
		int length = plyPureString.length();
		// Each ply takes two hex chars; a trailing odd char is dropped, so a length of 5 gives two
		// plies.
		int[] plyArray = new int[length/2];
		
		for (int i = 0; i<length/2; i++){
			
			char hexChar1 = plyPureString.charAt(i*2);
			char hexChar2 = plyPureString.charAt(i*2 + 1);
			plyArray[i] = QSFUtils.hexCharsToLoc(hexChar1,hexChar2);		
		}
		receivePlyArray(plyArray,brake);
	}
	
	public void receivePlyArray(int[] plyArray){
		receivePlyArray(plyArray,false);			
	}
		
	public void receivePlyArray(int[] plyArray,boolean brake){

		int length = plyArray.length;
		
		// Any zero-ply destination still pending is resolved before the first new ply, so the
		// replay starts from a settled position.
		while (currentState.zeroPlyDestination>0){
			currentState.receiveLoc(currentState.zeroPlyDestination);
			
		}
		for (int i = 0; i<length; i++) {
			currentState.receiveLoc(plyArray[i]);		
			cropCheck();			

			//if brake == true, ALWAYS ensure position is correct unless at the end
			if (i<length-1 || !brake || currentState.buildLocString){
				while (currentState.zeroPlyDestination>0){
					currentState.receiveLoc(currentState.zeroPlyDestination);
				}
			}
			// The replay stops at the first ply that fails the control test, because rewindTurn
			// has already cut the line back to that turn.
			if (isIFRBreakAhead()){rewindTurn();break;} //rewindTurn breaks and ends turn!
		}
	}
	
	public boolean isIFRBreakAhead(){ //replays the current position and reports whether it fails the control test
		
		stateAhead = new QuiGameState();
		stateAhead.initGameState();
		
		stateAhead.receiveLocArray(currentState.getLocArray(),false);
		
		return stateAhead.failedControlTest;		
	}
	
	public void ledgeDishing(int pieceSize, int pieceColour){
		
	}
	
	public synchronized QGameStatus getGameStatus(){
		
		QuiGameStatus stateStatus = new QuiGameStatus();
		stateStatus = currentState.getGameStatus();     
		stateStatus.setForwardAvailable(currentLine.forwardStepAvailable() || currentState.zeroPlyDestination>0);
		stateStatus.setBackwardAvailable(currentLine.backStepAvailable());
		if (QuiRules.irreversibilityUser && stateStatus.mayPass) {
			stateStatus.setMayPass(passLegality()); 
		}
		stateStatus.setGameVersion(QuiRules.ruleVersion);
		stateStatus.setGameVariant(QuiRules.numSizes);
		return stateStatus;		
	}
	
	public synchronized boolean[] getLegalOptions(){
				
		boolean[] legalOptions = currentState.getOptions().clone();
		
		//without irreversibility, moving or placing options need no further checks;
		//neither do positions with a pending zero ply destination
		
		if (!QuiRules.irreversibility && (currentState.mayMove || currentState.mayPlaceHome || currentState.mayPlaceLedge) || currentState.zeroPlyDestination>0){
			return legalOptions; 
		}
		
		int[] locArray = currentState.getLocArray();	
		int legalCount = 0;
		
		for (int i = 0; i<169; i++){		
			if (legalOptions[i]) {
				// Every candidate loc is tested on its own fresh replay, so the live state is
				// never changed.
				QuiGameState legalCheckState = new QuiGameState();
				legalCheckState.initGameState();
				legalCheckState.receiveLocArray(locArray);				
			    				
				legalCheckState.receiveLoc(i,false);
								
				if (legalCheckState.failedControlTest){			
					legalOptions[i] = false; 					
				}	else {
					legalCount +=1;
				}				
		 	}
		}
		stringReport();
		return legalOptions;
	}
	
	public boolean passLegality(){
		
		System.out.println("passLegality is run");
		
		int[] locArray = currentState.getLocArray();
		// The pass is tested on a copy of the position, leaving currentState unchanged.
		QuiGameState legalCheckState = new QuiGameState();
		legalCheckState.initGameState();
		legalCheckState.receiveLocArray(locArray);
		
		legalCheckState.receiveLoc(84,false);  
		return !legalCheckState.failedControlTest;		
		
	}
	
	@Override
	public void modifyRules(boolean[] userRules){
		
		QuiRules.setUserRules(userRules);	 
		// The rules change resets the state to the start without replaying currentLine.
		currentState = new QuiGameState();
		currentState.initGameState();		
	}
	
	public void stringReport(){
		
		if (currentLine.hasRedundantPlies){
			System.out.println("currentLine.markedPlyString has redundant or illegal plies - clean it!! ");
			System.out.println("");
		}
	}


} //end of main class
