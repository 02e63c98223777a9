package com.quavinor.gamequincala;

public class QuiUtils {
	
	
	//smallest size corresponds to the number of sizes in play
	public static int smallestSizeInPlay(int numSizes) {
		// Same as QuiStack.smallestSizeInPlay, so 5 sizes give 16.
		int value = 1;
		for(int k=1; k<numSizes; k++) value *= 2;
		return value;
	}
}
