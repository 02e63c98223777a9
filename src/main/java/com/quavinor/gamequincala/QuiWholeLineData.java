/*
 * Adds nothing to the core whole-line data type beyond calling its no-argument constructor.
 */
package com.quavinor.gamequincala;

import com.quavinor.core.QWholeLineData;

public class QuiWholeLineData extends QWholeLineData {

	public QuiWholeLineData() {
		super();
	}
	
}
