/*
 * Holds one step of play as a mutable record, filled piece by piece through its setters. It
 * carries the origin and destination locations, the moving pieces, and a type, ply value and
 * colour.
 */
package com.quavinor.core;

public class QDuplet {
	
	public int turnPhase = 0;
	public int turnNo = 0;
	public int origLoc;
	public int destLoc;
	
	public byte bouncingStack = 0;
	
	public char arrowType;
	public byte destinationContent;
	public byte activeSizes;
	public int dupletType = 0;
	public int plyValue = 0;
	public int colour = 0;
	
	public void setTypeAndPlyValue(int dType, int pValue) {
		dupletType = dType;
		plyValue = pValue;
	} 
	
	public void fillOrigFields(int loc0, byte movers) {
		origLoc = loc0;
		activeSizes = movers;
	}
	
	public void fillDestField(int loc1) {
		destLoc = loc1;
	}
	
	public void setReleasedPieceColour(int colourInt) {
		colour = colourInt;
	}
	
	public void FillAllFields() {
		
	}

	public void setBouncingStack(byte bouncingStack) {
		this.bouncingStack = bouncingStack;
	}
	
	/**
	 * Copies whatever bouncingStack holds into activeSizes, replacing the movers set by
	 * fillOrigFields; without an earlier setBouncingStack call that value is 0.
	 */
	public void setBouncingStackActive() {
		activeSizes = bouncingStack;
	}
	
}
