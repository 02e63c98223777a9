/*
 * Bit arithmetic for stacks of pieces on a 13x13 board: one byte marks which of the five low bits
 * (values 1 to 16) are present in a stack, and a second marks which of those are black. Square
 * indexes convert to and from two hex digits. The other methods test, count, merge and split these
 * bit sets and derive ordinal positions and layout offsets from them. No state is kept besides the
 * hex digit table.
 */
package com.quavinor.gamequincala;

public class QuCalc {

	public QuCalc( ) {    // constructor

	}
	
	public char[] hexMap = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };	

	/**
	 * Row digit c maps to index row 0: "3","c" gives 0*13+3 = 3, and "0","0" gives 12*13 = 156. A
	 * digit that fails to parse stays -1 after its stack trace is printed and still enters the
	 * formula.
	 */
	public int hexCharsToLoc( char xChar, char yChar ) {

		int loc = 0;

		String xString = "" + xChar;
		String yString = "" + yChar;

		int xInt = -1;
		int yInt = -1;

		try {

			xInt = Integer.parseInt(xString,16);
		} catch ( NumberFormatException e) {
			e.printStackTrace();
		}

		try {

			yInt = Integer.parseInt(yString,16);
		} catch ( NumberFormatException e) {
			e.printStackTrace();
		}		

		// 13x13 board, rows counted from the top
		loc = (12-yInt)*13 + xInt;		

		return loc;
	}	

	/**
	 * Inverse of hexCharsToLoc: loc 3 gives "3c" and loc 156 gives "00". loc must lie in 0 to 168
	 * for both digits to index hexMap.
	 */
	public String locToHexCharString( int loc ) {

		int hexNum1 = loc%13;
		int hexNum2 = 12 - loc/13;

		String hexChars = "" + hexMap[hexNum1] + hexMap[hexNum2];

		return hexChars;
	}

	public int pathIndex( int actPlayer, int ColourInt ) {

		int pIndex = actPlayer*2 + ColourInt;

		return pIndex;
	}



	/**
	 * Returns 2 to the power numSizes-1: 3 gives 4, and 1 or less gives 1.
	 */
	public int smallestSizeInPlay( int numSizes ) {

		int value = 1;

		for ( int k = 1; k < numSizes; k++ ) {

			value *= 2; 
		}				

		return value;
	}

	/**
	 * Sets the nSizes lowest bits: 3 gives 7, 5 gives 31.
	 */
	public byte calcTowerByte( int nSizes ) {

		byte tByte = 0;

		int mask = 1;

		for ( int i = 0; i < nSizes; i++ ) {

			tByte += mask;

			mask = mask*2;
		}		

		return tByte;
	}
	
	public int countBits( byte bits ) {
		
		int bCounter = 0;
		
        for ( int m = 1; m < 17; m *= 2 ) {
        	
        	if ( ( bits & m ) != 0 ) {
        		
        		bCounter ++;
        	} 
        }	        
        return bCounter;
	}	

	/**
	 * Returns the 1-based position of size among the set bits counted upward: size 4 in stack 21
	 * (bits 1, 4, 16) gives 2. If size is not set, the total of set bits is returned, whereas
	 * numberInStackUnsure returns 0.
	 */
	public int numberInStack( int size, byte stackBits ) {

		int ordinalNumber = 0;
		

		
        for ( int m = 1; m < 17; m *= 2 ) {
        	
        	if ( ( stackBits & m ) != 0 ) {
        		
        		ordinalNumber++;
        		
        		
        		if ( size == m ) {
        			
        			return ordinalNumber;
        		}
        	} 
        }	        
        return ordinalNumber;
	}

	public int numberInStackUnsure( int size, byte stackBits ) {

		int ordinalNumber = 0;
		
		int testInt = 0;
		

		
        for ( int m = 1; m < 17; m *= 2 ) {
        	
        	if ( ( stackBits & m ) != 0 ) {
        		
        		testInt ++;
        		
        		
        		if ( size == m ) {
        			
        			ordinalNumber = testInt;
        			
        			break;
        		}
        	} 
        }	        
        return ordinalNumber;
	}

	
	public boolean isEmpty( byte stack ) {

		boolean empty = false;

		if ( stack == 0 ) {

			empty = true;
		}

		return empty;
	}

	public boolean isWhite( byte stack, byte blacks ) {

		boolean white = false;

		if ( stack != 0 && blacks == 0 ) {

			white = true;
		}

		return white;
	}

	public boolean isBlack( byte stack, byte blacks ) {

		boolean black = false;

		if ( stack != 0 && blacks == stack ) {

			black = true;
		}

		return black;
	}

	public boolean isMixed( byte stack, byte blacks ) {

		boolean mixed = false;

		if ( blacks > 0 && blacks != stack ) {

			mixed = true;
		}

		return mixed;
	}

	public boolean isPresent( int mask, byte stack ) {   
		boolean presence = false;

		if ( ( mask & stack ) != 0 ) { 

			presence = true;
		}

		return presence;
	}

	public boolean pieceIsPresent( int size, int colour, byte stack, byte blacks ) {   
				
		if ( isPresent(size, stack) && 
				pieceColour((byte) size, blacks) == colour ) { 

			return true;
		}
		return false;
	}
		
	public boolean pieceIsWhite( int mask, byte blacks ) {

		boolean white = false;

		if ( ( mask & blacks ) == 0 ) {

			white = true;
		}

		return white;
	}

	public boolean pieceIsBlack( int mask, byte blacks ) {

		boolean black = false;

		if ( ( mask & blacks ) != 0) {

			black = true;
		}

		return black;
	}
	
	
	public boolean pieceIsSelected( int mask, byte stack ) {   
		boolean selection = false;

		if ( ( mask & stack ) != 0 ) { 

			selection = true;
		}

		return selection;
	}

	public int pieceColour( byte size, byte blacks ) {   
		int colour = 0;

		if ( ( size & blacks ) != 0 ) { 

			colour = 1;
		}

		return colour;
	}
	
	
	public byte joinGroups( byte groupA, byte groupB ) {
		// merges two groups into one

		byte resultingGroup = 0;

		resultingGroup = (byte) ( groupA | groupB );
		
		return resultingGroup;
	}


	/**
	 * XOR removes the moving bits only when each is set in originalStack; a bit absent there would
	 * be set instead. removeBlacks works the same way on the colour byte.
	 */
	public byte removeFromByte( byte movingPieces, byte originalStack ) {

		byte resultingGroup = 0;	

		resultingGroup = (byte) ( movingPieces ^ originalStack );

		return resultingGroup;
	}

	public byte removeBlacks( byte movingPieces, byte originalBlacks ) {

		byte resultingBlacks = (byte) ( movingPieces ^ originalBlacks );

		return resultingBlacks;
	}

	public byte extractKnockedPieces( byte knockingPieces, byte oldPieces ) {

		byte knockedPieces = 0;

		knockedPieces = (byte)(knockingPieces & oldPieces );

		return knockedPieces;
	}


	/**
	 * An own piece has its stack bit set and its colour bit equal to activePlayer*k, which means
	 * clear for player 0 and set for player 1. Example: stack 11 (bits 1, 2, 8), colours 10,
	 * player 1: own pieces are 2 and 8, bit 2 is skipped as the bottom one, and the result is 8.
	 */
	public byte sowingGroup( int activePlayer, byte stack, byte colours ) {
		// all own pieces of the active player except the bottom-most one

		byte sGroup = 0;

		boolean isBottom = true;

		for ( byte k = 1; k < 17; k *= 2 ) { // from bottom to top

			if ( ( ( k & stack ) != 0 ) && ( ( k & colours ) == activePlayer*k ) ) {

				if ( isBottom ) {

					isBottom = false;
				} else {

					sGroup = joinGroups(k, sGroup);
				}
			}
		}

		return sGroup;
	}	

	public byte allOwnPieces( int activePlayer, byte stack, byte colours ) { 

		byte pGroup = 0;

		for ( byte k = 1; k < 17; k *= 2 ) { // from bottom to top

			if ( ( ( k & stack ) != 0 ) && ( ( k & colours ) == activePlayer*k ) ) {

				pGroup = joinGroups(k, pGroup);
			}
		}

		return pGroup;
	}


	/**
	 * Returns the mask of the lowest set bit: 20 (bits 4 and 16) gives 4. With no bit set the loop
	 * runs out and 32 is returned.
	 */
	public int largestSize( byte bits ) {

		int mask = 1;	

		for ( int k = 0; k < 5; k++ ) {

			if ( ( bits & mask ) != 0 ) {  

				break;
			}

			mask = mask*2;	

		}

		return mask;
	}

	/**
	 * The factor is the count of set bits minus twice the 1-based position of size: group 21 (1,
	 * 4, 16) gives 1 for size 1, -1 for 4 and -3 for 16. An unset size counts the set bits below
	 * it as its position.
	 */
	public int yAdjustFactor( int size, byte groupByte ) {
		// returns adjust factor for the vertical position of a size within the group

		int factor = 0;		

		int bCounter = 0;
		
		int internalOrder = 0;

		
        for ( int m = 1; m < 17; m *= 2 ) {
        	
        	if ( ( ( groupByte & m ) != 0 ) ) {
        		
        		bCounter ++;
        	} 
        	
        	if ( ( size == m ) ) {
        		
        		internalOrder = bCounter;
        	}
        }
        
    	factor = bCounter - 2*internalOrder;
    	
		return factor;
	}

	/**
	 * With numSizes 3, masks 1, 2 and 4 map to 5, 3 and 1; otherwise masks 1 to 16 map to 5 down
	 * to 1. An unmatched mask ends the loop at -1 or 0.
	 */
	public int xAdjustFactor( int sizeMask, int numSizes ) {
		// factor 0,+-1, +-2, etc.; assuring that the selected sizes are located at regular intervals, as if all sizes were present
				
		int number = 5;

		if ( numSizes == 3 ) {
			
			for ( int k = 1; k < 5; k *= 2 ) {
				
				if ( sizeMask == k ) break;
				
				number -= 2;
			}
		} else {
			
			for ( int k = 1; k < 17; k *= 2 ) {
				
				if ( sizeMask == k ) break;
				
				number -= 1;
			}
		}
				
		return number;  
	}
	
}
