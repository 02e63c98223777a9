/*
 * Keeps Quavinor's per-turn permission flags on top of the shared QGameStatus fields and turns
 * them, with inherited fields such as GameVersion, playerInt, passFlag and resignInt, into a game
 * title and a status bar line. Game logic flips the flags through the setters, and
 * getStatusBarText reads them all together each time it is called.
 */
package com.quavinor.gamequincala;

import com.quavinor.core.QGameStatus;

public class QuiGameStatus extends QGameStatus
{
	public boolean mayMove = false;
	public boolean isMoving = false;
	public boolean mayPlaceLedge = false;
	public boolean mayPlaceHome = false;
	public boolean mayRelease = false;
	public boolean mayBounce = false;
	public boolean hasBeenRewound = false;

	public int releaseDestIndex = 0;
	public int releasedPieceColour = 0;
	
	public String gameName = "Quavinor";

	@Override
	public String getFullGameName()
	{
		String fullName = gameName + " ";

		// Versions 0 to 3 append GameVariant, so version 3 gives "Quavinor Standard with " plus
		// GameVariant plus " sizes"; version 6 and any unlisted value give "Undefined variant".
		switch (GameVersion)
		{
			case 0:
				fullName = fullName + "Position Editor with " + GameVariant + " sizes";
				break;
			case 1:
				fullName = fullName + "Mixing with " + GameVariant + " sizes";
				break;
			case 2:
				fullName = fullName + "Displacing with " + GameVariant + " sizes";
				break;
			case 3:
				fullName = fullName + "Standard with " + GameVariant + " sizes";
				break;
			case 4:
				fullName = fullName + "Bouncing";
				break;
			case 5:
				fullName = fullName + "Unlimited";
				break;
			case 7:
				fullName = fullName + "Football";
				break;
			default:
				fullName = fullName + "Undefined variant";
				break;
		}
		return fullName;
	}

	@Override
	public String getStatusBarText()
	{
		String sBText = "";
		// Version 0 or below is the position editor, which gets fixed text with no "; " prefix.
		if (GameVersion < 1)
		{
			sBText = "Position Editor - any piece with red selection will be moved anywhere you click";
		}
		else
		{
			String resultText = "";
			// A predicted win is shown only until the win happens; at end of line it is replaced
			// by the "has won" message.
			if (isWinAhead && !isWin) {
				resultText = playerName[winColour] + " will win!";
			}
			if (isEndOfLine)
			{
				if (isWin) {
					resultText = playerName[winColour] + " has won!";
				}
				if (resignInt==0) {
					resultText = resultText + " (White has resigned)";
				}
				if (resignInt==1) {
					resultText = resultText + " (Black has resigned)";
				}
				if (resignInt==2) {
					resultText = resultText + "Draw is agreed.";
				}
				if (resignInt==3) {
					resultText = resultText + "Draw by consecutive Passes.";
				}
			}
			else
			{
				// Move, place and pass phrases join with "or" (mayMove plus mayPass gives " to
				// move or pass"), but isMoving, mayPlaceLedge and mayRelease then overwrite the
				// whole phrase, so the last of those that is true wins.
				if (mayMove) {
					sBText = " to move";
				}
				if (mayPlaceHome) {
					if (sBText.length() == 0) {
						sBText = sBText + " to place";
					}
					else {
						sBText = sBText + " or place";
					}
				}
				if (mayPass) {
					if (sBText.length() == 0) {
						sBText = sBText + " to pass";
					}
					else {
						sBText = sBText + " or pass";
					}
				}
				if (isMoving) {
					sBText = " is moving";
				}
				if (mayPlaceLedge) {
					sBText = " to place from the ledge";
				}
				if (mayRelease) {
					// The wording comes from the inherited zeroPlyDestIndex, not releaseDestIndex:
					// 0 is release, 1 is capture, above 1 is the ledge, and a negative value keeps
					// the earlier phrase.
					if (zeroPlyDestIndex == 0) {
						sBText = " to release";
					}
					if (zeroPlyDestIndex == 1) {
						sBText = " to capture";
					}
					if (zeroPlyDestIndex > 1) {
						sBText = " to release to the ledge";
					}
				}
				// The player name is added only when some phrase was set, while the bounce and
				// rewind notes are appended even to empty text.
				if (sBText.length() > 0) {
					sBText = playerName[playerInt] + sBText + ".";
				}
				if (mayBounce) {
					sBText = sBText + " (may bounce)";
				}
				if (hasBeenRewound) {
					sBText = sBText + " (The entire turn has been 're-wound' to enable re-play!)";
				}				
			}
			// A passFlag of -1 means no pass, and the note is left out for a draw by passes since
			// that result already says it.
			if ((passFlag > -1) && (resignInt!=3)) {
				sBText = sBText + " (" + playerName[passFlag] + " has passed)";
			}
			if (sBText.length()==0) {
				sBText = resultText;	
			}
			else {
			if (resultText.length() > 0) {
				sBText = sBText + " " + resultText;
			}			
			}
			// Every non-editor line starts with "; ", even when nothing else was set.
			sBText = "; " + sBText;
		}
		return sBText;
	}// end getStatusBarText

	public int opponentInt() {
		// Switches between players 0 and 1, so 0 gives 1 and 1 gives 0.
		return (playerInt+1) % 2;
	}

	public void setMoving(boolean state) 
	{
		isMoving = state;
	}

   public void setMayMove(boolean state) 
   {
	   mayMove = state;
   }

   public void setMayPlaceHome(boolean state)
   {
   	   mayPlaceHome  = state;
   }

   public void setMayPlaceLedge(boolean state)
   {
   	   mayPlaceLedge = state;
   }

   public void setMayRelease(boolean state)
   {
   	   mayRelease = state;
   }

   public void setMayBounce(boolean state)
   {
   	   mayBounce = state;
   }

   public void setReleaseDestIndex(int index) {
	   releaseDestIndex = index;
   }
   
   public void setReleasedPieceColour(int index) {
	   releasedPieceColour = index;
   }
   
	public void setHasBeenRewound(boolean status) {
		hasBeenRewound = status;
	}
}
