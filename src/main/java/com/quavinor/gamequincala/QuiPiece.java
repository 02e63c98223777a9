/*
 * A plain mutable record of one piece: its location, type and colour, its stack size and order in
 * the stack, and flags for released, free, mixed-stack and immortal. Each setter only assigns its
 * field, with no check of the value.
 */
package com.quavinor.gamequincala;

/**
 * One piece on the board, as QuiGameState.getPieceArray lists it.
 */
public class QuiPiece {

	public int loc = 0;
	public int type = 0;
	public int colour = 0;
	public int stackSize = 0;
	public int orderInStack = 0;
	public boolean isReleased = false;
	public boolean isFree = false;
	public boolean isInMixedStack = false;
	public boolean isImmortal = false;

	public void setLoc(int loc) {
		this.loc = loc;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setColour(int colour) {
		this.colour = colour;
	}

	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	public void setOrderInStack(int orderInStack) {
		this.orderInStack = orderInStack;
	}

	public void setReleased(boolean isReleased) {
		this.isReleased = isReleased;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public void setInMixedStack(boolean isInMixedStack) {
		this.isInMixedStack = isInMixedStack;
	}

	public void setImmortal(boolean isImmortal) {
		this.isImmortal = isImmortal;
	}

}
