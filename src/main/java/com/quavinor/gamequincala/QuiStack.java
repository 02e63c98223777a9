package com.quavinor.gamequincala;

public class QuiStack {
	/*
	 * Each bit in sizes, blackPieces, Selections and releasedPieces stands for one piece size:
	 * 			bit 0 (value 1) corresponds to the largest pieces,
	 *			bit 1 (value 2) to the next size down,
	 *			bit 2 (value 4) to the middle size,
	 *			bit 3 (value 8) to the next size down,
	 *			bit 4 (value 16) to the smallest pieces.
	 * The largest piece of a stack is the lowest bit set, the smallest is the highest one set.
	 */
	public byte sizes;		//A bit is set for each size present in the stack
	public byte blackPieces;	// A bit is 1 if the piece of that size is black, 0 if white
	public byte Selections;	// a bit is set if a piece of that size is selected
	public byte releasedPieces;	// a bit is set if a piece of that size is in the process of moving
	public char[] hexMap = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	
	//Constructor
	public QuiStack() {
		sizes = 0;
		blackPieces = 0;
		Selections = 0;
		releasedPieces = 0;
	}
	
	//Set sizes
	public void setSizes(byte sizeByte) {
		sizes = sizeByte;
	}
	
	/*
	 * A point is indicated by two hexadecimal characters,
	 * the first character indicating the column and the second one the row,
	 * with rows counted from the bottom of the 13 x 13 board.
	 */
	public int hexCharsToLoc(char hexChar1, char hexChar2) {
		String hexValue1 = "" + hexChar1;
		String hexValue2 = "" + hexChar2;
		int xCoord = Integer.parseInt(hexValue1, 16);
		int yCoord = Integer.parseInt(hexValue2, 16);
		// Row characters count from the bottom and locations from the top, so "32" gives
		// (12-2)*13+3 = 133.
		int loc = (12 - yCoord)*13 + xCoord;
		return loc;
	}
	
	//Convert integer location to string of two hex characters
	public String locToHexCharString(int loc) {
		int hexNum1, hexNum2;
		String hexChars;
		// This reverses hexCharsToLoc, so 133 gives column 3 and row 12-10 = 2, or "32". Both
		// indexes stay in hexMap only for loc 0 to 168.
		hexNum1 = loc % 13;
		hexNum2 = 12 - loc/13;
		hexChars = "" + hexMap[hexNum1] + hexMap[hexNum2];
		return hexChars;
	}
	
	//Calculates paths index from player and colour integers
	public int pathIndex(int actPlayer, int ColourInt) {
		int pIndex = actPlayer * 2 + ColourInt;
		return pIndex;
	}
	
	//smallest size corresponds to the number of sizes in play
	public int smallestSizeInPlay(int numSizes) {
		int value = 1;
		// The result is 2 to the power numSizes-1, so 3 sizes give 4. A numSizes of 1 or less
		// gives 1.
		for(int k=1; k<numSizes; k++) value *= 2;
		return value;
	}
	
	//Calculate a tower byte with the correct number of bits set
	public byte calcTowerByte(int nSizes) {
		byte tByte = 0;
		int mask = 1;
		// Sets the lowest nSizes bits, which are the largest sizes, so 3 sizes give 7.
		for(int i=0; i<nSizes; i++) {
			tByte += mask;
			mask *= 2;
		}
		return tByte;
	}
	
	public int countBits(byte bits) {
		int bCounter = 0;
		// Only bits 0 to 4 (values 1 to 16) are counted.
		for(int m=1; m<17; m *= 2) {
			if((bits & m) != 0) bCounter += 1;
		}
		return bCounter;
	}
	
	public boolean isEmpty(byte pieces) {
		boolean empty = false;
		if (pieces == 0) empty = true;
		return empty;
	}

	public boolean isWhite(byte pieces, byte colours) {
		boolean white = false;
		if (pieces != 0 && colours==0) white = true;
		return white;
	}
	
	public boolean isBlack(byte pieces, byte colours) {
		boolean black = false;
		if (pieces != 0 && colours==pieces) black = true;
		return black;
	}
	
	public boolean isMixed(byte pieces, byte colours) {
		boolean mixed = false;
		if (colours>0 && colours!=pieces) mixed = true;
		return mixed;
	}
	
	// checks whether the size given by the bit mask is present in this stack
	public boolean isPresent(int mask) {
		boolean presence = false;
		if ((mask & sizes) != 0) presence = true;
		return presence;
	}
	
	public boolean pieceIsWhite(int mask, byte colours) {
		boolean white = false;
		if ((mask & colours) == 0) white = true;
		return white;
	}
	
	public boolean pieceIsBlack(int mask, byte colours) {
		boolean black = false;
		if ((mask & colours) != 0) black = true;
		return black;
	}
	
	public boolean pieceIsSelected(int mask, byte pieces) {
		boolean selection = false;
		if ((mask & pieces) != 0) selection = true;
		return selection;
	}
	
	public int pieceColour(byte size, byte blacks) {
		int colour = 0;
		//sets 1 for black and 0 for white
		if ((size & blacks) != 0) colour = 1;
		return colour;
	}
	
	//When a new pieces is added on top of an existing stack
	//so that is has to be sized up and joined to it.
	//Or when several pieces move onto one destination.
	public byte joinGroups(byte GroupA, byte GroupB) {
		byte resultingGroup = (byte)(GroupA | GroupB);
		return resultingGroup;
		// works the same way if GroupB has only one piece.
	}
	
	//When one or more pieces are removed from the stack
	public byte removeFromByte(byte movingPieces, byte originalStack) {
		// The XOR clears the moving bits only when each of them is set in originalStack.
		byte resultingGroup = (byte)(movingPieces ^ originalStack);
		return resultingGroup;
	}
	
	//Toggles the bits of the moving pieces in the black byte
	public byte removeBlacks(byte movingPieces, byte originalBlacks) {
		byte resultingBlacks = (byte)(movingPieces ^ originalBlacks);
		return resultingBlacks;
	}
	
	//Returns the pieces present in both groups
	public byte extractKnockedPieces(byte knockingPieces, byte oldPieces) {
		byte knockedPieces = (byte)(knockingPieces & oldPieces);
		return knockedPieces;
	}
	
	//Collects the active player's pieces of the stack, leaving out the bottom one
	public byte sowingGroup(int activePlayer, byte pieces, byte colours) {
		byte sGroup = 0;
		boolean isBottom = true;
		byte k = 1;
		while(k<17) {
			// Player 0 matches white pieces (bit clear) and player 1 matches black ones (bit equal
			// to k). The scan starts at the largest size, so the first match is the bottom piece.
			// For example, pieces 21 all white, player 0, give 4|16 = 20.
			if((k & pieces)!=0 && (k & colours)==k*activePlayer) {
				if(isBottom) isBottom = false;
				else {
					sGroup = joinGroups(k, sGroup);
				}
			}
			k *= 2;
		}
		return sGroup;
	}
	
	public byte allOwnPieces(int activePlayer, byte pieces, byte colours) {
		byte pGroup = 0;
		byte k = 1;
		while(k<17) {
			if((k & pieces)!=0 && (k & colours)==k*activePlayer) {
				pGroup = joinGroups(k, pGroup);
			}
			k *= 2;
		}
		return pGroup;
	}
	
	/**
	 * Returns the mask of the lowest set bit, or 32 when no bit 0 to 4 is set.
	 */
	public int largestSize(byte bits) {
		int mask = 1;
		int k=0;
		while(k<5) {
			if((bits & mask) == 0) {
				mask *= 2;
				k++;
			}
			else break;
		}
		return mask;
	}

}
