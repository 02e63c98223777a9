/*
 * Holds one ply position as a move string, a flag and an integer. setPurePlyString keeps plyPosInt
 * equal to the string's length, which assigning the public field directly does not.
 */
package com.quavinor.core;

/**
 * Its 3 fields describe a ply position
 **/
public class QPlyPosition {

	public String purePlyString = "";
	public boolean zeroplyBrake = true;
	public int plyPosInt = 0;

	/**
	 * public setters
	 */	
	public void setPurePlyString(String purePlyString) {
		this.purePlyString = purePlyString;
		plyPosInt = purePlyString.length();
	}

	public void setZeroplyBrake(boolean zeroplyBrake) {
		this.zeroplyBrake = zeroplyBrake;
	}
	
}
