/*
 * Holds the status of one game line in mutable fields and renders it as an HTML summary.
 * getWholeLineDataString drives the output: it takes the body from generalWLDataString, which
 * opens with getFullGameName, then appends the rule-breach note from iRMessage and the Golden Rule
 * verdict, bolds everything when sealed and wraps it in html tags. getFullGameName also reads the
 * static flags QGraphics.isMiniBoard and QRules.withSimpleRules, so equal field values can still
 * give different names.
 */
package com.quavinor.core;

public class QWholeLineData {

	public String gameName = "Quavinor";
	
	public int GameVersion = 0;
	
	public int GameVariant = 0;	
	
	public int controlPassInt = 0; // used for the IR message

	private int goldenRuleFlag = -1; // -1 before the first call - 0 for a white GR trigger - 1 for a black one
	
	public String customString = "";
	
	public String locString = "";

	public int TurnsInLine = 0;
	
	public int turnsOpened = 0;
	
	public int winnerInt = -1;
	
	public boolean isEndOfLine = false;
	
	public int turnPhase = 0;
	
	public int player = 0;
	
	public boolean isSealed = false;	
	
	public int resignInt = -1;
	
	public String errorMessage = "";
	
	public String titleString = "";

	/**
	 * This encoded copy is what gets displayed; only setTitleString keeps it in step with
	 * titleString, and assigning titleString directly does not.
	 */
	public String titleStringHtml = "";

	public void setGoldenRuleFlag( int c ) {	
		goldenRuleFlag = c;
	}	

	/**
	 * Reads controlPassInt as a bit set and returns an empty string when it is zero or negative.
	 * Values 1 to 3 blame the end position of the last turn, and 4 and up blame the last move. For
	 * 5, bit 4 adds the Immunity Rule, 1 remains so " and " follows, then bit 1 adds the
	 * Irreversibility Rule, giving "The last move breaks the Immunity Rule and the Irreversibility
	 * Rule; therefore ...".
	 */
	public String iRMessage() {

		String message = "";
		int evalControlPassInt = controlPassInt;		

		if ( evalControlPassInt > 0 ) {

			if ( evalControlPassInt < 4 ) {

				message+=" The end position of the last turn breaks ";
			} else {

				message+=" The last move breaks ";
			}
		} else {  
			return message;
		}		
		
		// bit 4: Immunity Rule, bit 1: Irreversibility Rule, bit 2: Freedom Rule
		if ( (evalControlPassInt&4) > 0 ) {

			message += "the Immunity Rule";
			// Clearing each handled bit lets the remainder tell whether another rule name still
			// needs a joining " and ".
			evalControlPassInt -= 4;				
			if ( evalControlPassInt > 0 ) {
				message += " and ";	
			}
		} 
				
		if ( (evalControlPassInt&1) > 0 ) {

			message += "the Irreversibility Rule";
			evalControlPassInt -= 1;				
			if ( evalControlPassInt > 0 ) {
				message += " and ";	
			}
		}
	
		if ( (evalControlPassInt&2) > 0 ) {

			message += "the Freedom Rule";				
		}
		message += "; "; 
		
		message += "therefore the whole turn must be retaken and re-played differently in order to produce a legal end position!";
			
		return message;
	}
	


	
	/**
	 * Example: GameVersion 3 with GameVariant 4 on a mini board gives "Mini Quavinor Standard Game
	 * with 4 sizes"; the Simple Rules suffix is never added on a mini board.
	 */
	public String getFullGameName() {
		
		String fullName = gameName + " ";

		if (QGraphics.isMiniBoard) {
			
			fullName = "Mini " + fullName;
		}
		
		switch (GameVersion) {

			case 0 : // position editor
				fullName += "Position Editor with " + GameVariant + " sizes"; 
				break;
				
			case 1 :
				fullName += "Mixing Game with " + GameVariant + " sizes"; 
				break;

			case 20 :
				fullName += "Knocking Game"; 
				break;

			case 22 :
				fullName += "Mixing Game"; 
				break;
			
			case 2 :
				fullName += "Knocking Game with " + GameVariant + " sizes"; 
				break;
			
			case 3 :
				fullName += "Standard Game with " + GameVariant + " sizes"; 
				break;

			case 4 :
				fullName += "Bouncing Game"; 
				break;
			
			case 5 :
				fullName += "Unlimited Game"; 
				break;
			
			case 7 :
				fullName += "Football"; 
				break;
			
			default :
				fullName += "Undefined variant";  					
		}		
		
		if ( QRules.withSimpleRules && !QGraphics.isMiniBoard ) fullName += " with Simple Rules.";			
		
		return fullName; 
	}
	
	
	
	public String getWholeLineDataString() {



		String infoString = generalWLDataString();
		
		infoString += iRMessage();
		
		// Skipped while the flag is still -1. The rule fails when the triggering colour is the
		// winner: flag 0 with winnerInt 0 fails, and flag 0 with winnerInt 1 or -1 holds.
		if ( goldenRuleFlag > -1 ) {		
			
			if ( goldenRuleFlag == winnerInt ) {
						
				infoString += " Golden Rule failed.";
			} else {
				infoString += " Golden Rule holds.";
			}
		}	
		
		if ( isSealed ) infoString = "<b>" + infoString + "</b>";				

		infoString = "<html>" + infoString + "</html>";
		
		return infoString;
	}	

		
	public void setControlPassInt( int c ) {
		
		controlPassInt = c;
	}
	
	public String getTitleString() {
		
		return titleString;
	}
	
	public String generalWLDataString() {
				
		String  wholeDataString = customString; // leer, wenn nicht gebraucht
		
		String  winString = "";		
		
		

		String fullGameName = getFullGameName();
		
		if ( fullGameName.length() > 0 ) wholeDataString += fullGameName + "<br>";

		if ( titleString.length() > 0 ) wholeDataString += titleStringHtml + "<br>";
		
		wholeDataString += "Turns in line: " + TurnsInLine + ".";
		
		// Phase 0 with no winner means the line stops at a player's move, and TurnsInLine 0 with
		// White to move is the starting position. Any other case gives text such as "Black Win in
		// White's turn."
		if ( turnPhase == 0 && winnerInt == -1 ) {
			
			if ( player == 0 ) { 
				if ( TurnsInLine > 0 ) {

					winString = "End at White to play.";
				} else {

					winString = "White to play."; // only at the very beginning, when no moves have been made
				}
				
			} else winString = "End at Black to play.";
		
		} else {

			if ( winnerInt == -1 ) winString += "End";		
			if ( winnerInt == 0 ) winString += "White Win";
			if ( winnerInt == 1 ) winString += "Black Win";
			
			if ( player == 0 ) winString += " in White's turn.";
			else winString += " in Black's turn.";			
		}
		
		// A resignInt from 0 to 3 replaces the status sentence with a resignation or draw text,
		// while other non-negative values keep it. errorMessage is appended only here, so it shows
		// only while resignInt is above -1.
		if ( resignInt > -1 ) {

			switch ( resignInt ) {
			
				case 0 : 
					wholeDataString += " Black win - White resigned.";
					break;
				case 1 : 
					wholeDataString += " White win - Black resigned.";
					break;
				case 2 : 
					wholeDataString += " Draw is agreed.";
					break;
				case 3 : 
					wholeDataString += " Draw by consecutive Passes.";				
					break;				
				default :
					if ( winString.length() > 0 ) wholeDataString += " " + winString;
					break;
			}		
			
			if ( errorMessage.length() > 0 ) wholeDataString += " " + errorMessage;		

		} else if ( winString.length() > 0 ) wholeDataString += " " + winString;

		return wholeDataString;
	}

	public void setErrorMessage( String s ) {

		errorMessage = s;		
	}
	
	public void setLocString( String s ) {
		
		locString = s;
	}
	
	public void setTurnsInLine( int c ) {
		
		TurnsInLine = c;
	}	
	
	public void setWinnerInt( int c ) {
		
		winnerInt = c;
	}	
	
	public void setSealed( boolean test ) {
		
		isSealed = test;
	}	
	
	public void setResignInt( int c ) {
		
		resignInt = c;
	}	
	
	public void setEndOfLine( boolean test ) {
		
		isEndOfLine = test;
	}	
	
	public void setCustomString( String s ) {
		
		customString = s;
	}

	public void setTitleString( String s ) {
		
		titleString = s;
		titleStringHtml = QSFUtils.xhtmlEncodeValue( titleString, false );
	}

	public void setTurnPhase( int c ) {
		
		turnPhase = c;
	}

	public void setPlayer( int c ) {
		
		player = c;
	}
	
	public void setGameVersion( int c ) {
		
		GameVersion = c;
	}	
	
	public void setGameVariant( int c ) {
		
		GameVariant = c;
	}	
	
	public void setTurnsOpened( int c ) {
		
		turnsOpened = c;
	}	
}
