/*
 * Holds zero-ply destination values, a turn location count and a piece array, with no methods.
 */
package com.quavinor.core;

public class QGameState {

	public int zeroPlyDestination = 0;
	public int zeroPlyDestIndex = 0;
	public int turnLocCount = 0;
	protected int[] pieceArray;

}
