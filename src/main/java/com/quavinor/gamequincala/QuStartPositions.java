/*
 * Holds the fixed starting layouts of the board and hands out the one that matches a rule version
 * (rVersion) and a number of sizes (nSizes). The constructor fills a pair of 169-entry tables for
 * each layout, a "stacks" table and a "blacks" table. Three selectors then map an (rVersion,
 * nSizes) pair either to a hex string or to one of those tables. setStacksStartPos and
 * setBlacksStartPos store their pick in shared fields and return it, so a pair they do not list
 * returns whatever was picked before. All tables are filled by the constructor, so it must run
 * before any selection.
 */
package com.quavinor.gamequincala;

public class QuStartPositions {
	/**
	 * getStartPosString returns these strings exactly as written. Nothing in this class parses
	 * them or relates them to the byte tables.
	 */
	public String sq03 = ("708090a0708090a0708090a0"
						+ "708090a0708090a0708090a0");

	public String sq04 = ("708090a0708090a0708090a0708090a0"
						+ "708090a0708090a0708090a0708090a0");

	public String sq05 = ("708090a0708090a0708090a0708090a0708090a0"
						+ "708090a0708090a0708090a0708090a0708090a0");

	public String sq33 = ("625575266344843633936446"
						+ "625575266344843633936446");

	public String sq34 = ("61557516624484263363933622a2644661557516624484263363933622a26446"
			);

	public String sq35 = ("60557506614484166233932622a2633611b1644660557506614484166233932622a2633611b16446"
			);

	public String sq45 = ("61448416418114b46233932622a26336319113b361448416418114b46233932622a26336319113b3"
			);

	public String sq53 = ("21a112b2418114b45171641621a112b2418114b451716416"
			);

	public String sq65 = ("418114b4614484166233932622a26446319113b3418114b4614484166233932622a26446319113b3"
			);

	/**
	 * The set methods write their selection into these two shared fields. Until the first matching
	 * call, each is an all-zero array of its own. After that, each field refers to one of the
	 * per-layout tables below, not a copy, so writing through it changes that layout for every
	 * later selection too.
	 */
	public byte[] stacksStartPos = new byte[169];
	public byte[] blacksStartPos = new byte[169];

	/**
	 * Every layout table has 169 entries, the same count as the 13 by 13 cells the drawing panel
	 * loops over. In every layout, the stacks table is symmetric under index i ↔ 168 − i with
	 * equal values. The blacks table holds exactly the stacks entries whose index is below 84,
	 * which is half of them.
	 */
	public byte[] stacksStartPos03 = new byte[169];
	public byte[] blacksStartPos03 = new byte[169];
	public byte[] stacksStartPos04 = new byte[169];
	public byte[] blacksStartPos04 = new byte[169];
	public byte[] stacksStartPos05 = new byte[169];
	public byte[] blacksStartPos05 = new byte[169];
	public byte[] stacksStartPos33 = new byte[169];
	public byte[] blacksStartPos33 = new byte[169];
	public byte[] stacksStartPos34 = new byte[169];
	public byte[] blacksStartPos34 = new byte[169];
	public byte[] stacksStartPos35 = new byte[169];
	public byte[] blacksStartPos35 = new byte[169];
	public byte[] stacksStartPos45 = new byte[169];
	public byte[] blacksStartPos45 = new byte[169];

	public byte[] stacksStartPos53 = new byte[169];
	public byte[] blacksStartPos53 = new byte[169];

	/**
	 * Sets only the nonzero entries; every other entry keeps Java's default of 0. The two shared
	 * fields are not touched here, so they stay all zero until a set method is called.
	 */
	public QuStartPositions() {
		//---------------------------------------------------------------------------------
		// version 0, 3 sizes
		stacksStartPos03[8] = 7;
		stacksStartPos03[9] = 7;
		stacksStartPos03[10] = 7;
		stacksStartPos03[11] = 7;
		// Indexes 157 to 160 mirror 8 to 11 under i ↔ 168 − i (8 + 160 = 168), which is why only
		// the first four indexes appear in blacksStartPos03.
		stacksStartPos03[157] = 7;
		stacksStartPos03[158] = 7;
		stacksStartPos03[159] = 7;
		stacksStartPos03[160] = 7;

		blacksStartPos03[8] = 7;
		blacksStartPos03[9] = 7;
		blacksStartPos03[10] = 7;
		blacksStartPos03[11] = 7;

		//---------------------------------------------------------------------------------
		// version 0, 4 sizes
		stacksStartPos04[8] = 15;
		// Uses the same indexes as the 03 layout, with 15 in place of 7; the 05 layout below uses
		// 31.
		stacksStartPos04[9] = 15;
		stacksStartPos04[10] = 15;
		stacksStartPos04[11] = 15;
		stacksStartPos04[157] = 15;
		stacksStartPos04[158] = 15;
		stacksStartPos04[159] = 15;
		stacksStartPos04[160] = 15;

		blacksStartPos04[8] = 15;
		blacksStartPos04[9] = 15;
		blacksStartPos04[10] = 15;
		blacksStartPos04[11] = 15;

		//---------------------------------------------------------------------------------
		// version 0, 5 sizes
		stacksStartPos05[8] = 31;
		stacksStartPos05[9] = 31;
		stacksStartPos05[10] = 31;
		stacksStartPos05[11] = 31;
		stacksStartPos05[157] = 31;
		stacksStartPos05[158] = 31;
		stacksStartPos05[159] = 31;
		stacksStartPos05[160] = 31;

		blacksStartPos05[8] = 31;
		blacksStartPos05[9] = 31;
		blacksStartPos05[10] = 31;
		blacksStartPos05[11] = 31;

		//---------------------------------------------------------------------------------
		// 3 x 3
		stacksStartPos33[32] = 1;
		stacksStartPos33[42] = 4;
		stacksStartPos33[45] = 2;
		stacksStartPos33[48] = 4;
		stacksStartPos33[56] = 2;
		stacksStartPos33[58] = 4;
		stacksStartPos33[60] = 2;
		stacksStartPos33[70] = 1;

		// The middle group pairs with itself under the mirror: 72 ↔ 96, 80 ↔ 88, 81 ↔ 87 and 82 ↔
		// 86, each pair with equal values.
		stacksStartPos33[72] = 1;
		stacksStartPos33[80] = 1;
		stacksStartPos33[81] = 2;
		stacksStartPos33[82] = 4;
		stacksStartPos33[86] = 4;
		stacksStartPos33[87] = 2;
		stacksStartPos33[88] = 1;
		stacksStartPos33[96] = 1;
		
		// The third group mirrors the first, value for value: 32 ↔ 136 both hold 1, 42 ↔ 126 both
		// hold 4, and 45 ↔ 123 both hold 2.
		stacksStartPos33[98] = 1;
		stacksStartPos33[108] = 2;
		stacksStartPos33[110] = 4;
		stacksStartPos33[112] = 2;
		stacksStartPos33[120] = 4;
		stacksStartPos33[123] = 2;
		stacksStartPos33[126] = 4;
		stacksStartPos33[136] = 1;

		// Twelve entries: the first group plus the first half of the middle group (72 to 82),
		// which are the stacks entries below index 84.
		blacksStartPos33[32] = 1;
		blacksStartPos33[42] = 4;
		blacksStartPos33[45] = 2;
		blacksStartPos33[48] = 4;
		blacksStartPos33[56] = 2;
		blacksStartPos33[58] = 4;
		blacksStartPos33[60] = 2;
		blacksStartPos33[70] = 1;

		blacksStartPos33[72] = 1;
		blacksStartPos33[80] = 1;
		blacksStartPos33[81] = 2;
		blacksStartPos33[82] = 4;

		//---------------------------------------------------------------------------------
		// 3 x 4
		stacksStartPos34[19] = 1;
		stacksStartPos34[28] = 8;
		stacksStartPos34[32] = 2;
		stacksStartPos34[36] = 8;
		stacksStartPos34[42] = 4;
		stacksStartPos34[45] = 4;
		stacksStartPos34[48] = 4;
		stacksStartPos34[56] = 2;
		stacksStartPos34[58] = 8;
		stacksStartPos34[60] = 2;
		stacksStartPos34[70] = 1;

		stacksStartPos34[72] = 1;
		stacksStartPos34[79] = 1;
		stacksStartPos34[80] = 2;
		stacksStartPos34[81] = 4;
		stacksStartPos34[82] = 8;
		stacksStartPos34[86] = 8;
		stacksStartPos34[87] = 4;
		stacksStartPos34[88] = 2;
		stacksStartPos34[89] = 1;
		stacksStartPos34[96] = 1;

		stacksStartPos34[98] = 1;
		stacksStartPos34[108] = 2;
		stacksStartPos34[110] = 8;
		stacksStartPos34[112] = 2;
		stacksStartPos34[120] = 4;
		stacksStartPos34[123] = 4;
		stacksStartPos34[126] = 4;
		stacksStartPos34[132] = 8;
		stacksStartPos34[136] = 2;
		stacksStartPos34[140] = 8;
		stacksStartPos34[149] = 1;

		// Sixteen entries, the stacks entries whose index is below 84.
		blacksStartPos34[19] = 1;
		blacksStartPos34[28] = 8;
		blacksStartPos34[32] = 2;
		blacksStartPos34[36] = 8;
		blacksStartPos34[42] = 4;
		blacksStartPos34[45] = 4;
		blacksStartPos34[48] = 4;
		blacksStartPos34[56] = 2;
		blacksStartPos34[58] = 8;
		blacksStartPos34[60] = 2;
		blacksStartPos34[70] = 1;
		blacksStartPos34[72] = 1;
		blacksStartPos34[79] = 1;
		blacksStartPos34[80] = 2;
		blacksStartPos34[81] = 4;
		blacksStartPos34[82] = 8;

		//---------------------------------------------------------------------------------
		// 3 x 5
		stacksStartPos35[6] = 1;
		// 40 entries with values up to 16. The table contains every 3 x 4 index plus 6, 14, 24,
		// 78, 90, 144, 154 and 162, giving 32 + 8 = 40.
		stacksStartPos35[14] = 16;
		stacksStartPos35[19] = 2;
		stacksStartPos35[24] = 16;
		stacksStartPos35[28] = 8;
		stacksStartPos35[32] = 4;
		stacksStartPos35[36] = 8;
		stacksStartPos35[42] = 4;
		stacksStartPos35[45] = 8;
		stacksStartPos35[48] = 4;
		stacksStartPos35[56] = 2;
		stacksStartPos35[58] = 16;
		stacksStartPos35[60] = 2;
		stacksStartPos35[70] = 1;

		stacksStartPos35[72] = 1;
		stacksStartPos35[78] = 1;
		stacksStartPos35[79] = 2;
		stacksStartPos35[80] = 4;
		stacksStartPos35[81] = 8;
		stacksStartPos35[82] = 16;
		stacksStartPos35[86] = 16;
		stacksStartPos35[87] = 8;
		stacksStartPos35[88] = 4;
		stacksStartPos35[89] = 2;
		stacksStartPos35[90] = 1;

		stacksStartPos35[96] = 1;
		stacksStartPos35[98] = 1;
		stacksStartPos35[108] = 2;
		stacksStartPos35[110] = 16;
		stacksStartPos35[112] = 2;
		stacksStartPos35[120] = 4;
		stacksStartPos35[123] = 8;
		stacksStartPos35[126] = 4;
		stacksStartPos35[132] = 8;
		stacksStartPos35[136] = 4;
		stacksStartPos35[140] = 8;
		stacksStartPos35[144] = 16;
		stacksStartPos35[149] = 2;
		stacksStartPos35[154] = 16;
		stacksStartPos35[162] = 1;

		// Twenty entries, the half of the 3 x 5 stacks table below index 84.
		blacksStartPos35[6] = 1;
		blacksStartPos35[14] = 16;
		blacksStartPos35[19] = 2;
		blacksStartPos35[24] = 16;
		blacksStartPos35[28] = 8;
		blacksStartPos35[32] = 4;
		blacksStartPos35[36] = 8;
		blacksStartPos35[42] = 4;
		blacksStartPos35[45] = 8;
		blacksStartPos35[48] = 4;
		blacksStartPos35[56] = 2;
		blacksStartPos35[58] = 16;
		blacksStartPos35[60] = 2;
		blacksStartPos35[70] = 1;
		blacksStartPos35[72] = 1;
		blacksStartPos35[78] = 1;
		blacksStartPos35[79] = 2;
		blacksStartPos35[80] = 4;
		blacksStartPos35[81] = 8;
		blacksStartPos35[82] = 16;

		//---------------------------------------------------------------------------------
		// 4 x 5
		stacksStartPos45[16] = 16;
		// 40 entries that mirror like the other layouts but sit on a different set of indexes from
		// 3 x 5. For example, nothing is placed at 70 or 72, and index 56 holds 1 here but 2 in 3
		// x 5.
		stacksStartPos45[17] = 2;
		stacksStartPos45[19] = 1;
		stacksStartPos45[21] = 2;
		stacksStartPos45[22] = 16;
		stacksStartPos45[28] = 8;
		stacksStartPos45[32] = 4;
		stacksStartPos45[36] = 8;
		stacksStartPos45[40] = 16;
		stacksStartPos45[42] = 4;
		stacksStartPos45[45] = 8;
		stacksStartPos45[48] = 4;
		stacksStartPos45[50] = 16;
		stacksStartPos45[53] = 2;
		stacksStartPos45[56] = 1;
		stacksStartPos45[60] = 1;
		stacksStartPos45[63] = 2;

		stacksStartPos45[79] = 1;
		stacksStartPos45[80] = 4;
		stacksStartPos45[81] = 8;
		stacksStartPos45[87] = 8;
		stacksStartPos45[88] = 4;
		stacksStartPos45[89] = 1;
		stacksStartPos45[105] = 2;
		stacksStartPos45[108] = 1;
		stacksStartPos45[112] = 1;
		stacksStartPos45[115] = 2;

		stacksStartPos45[118] = 16;
		stacksStartPos45[120] = 4;
		stacksStartPos45[123] = 8;
		stacksStartPos45[126] = 4;
		stacksStartPos45[128] = 16;
		stacksStartPos45[132] = 8;
		stacksStartPos45[136] = 4;
		stacksStartPos45[140] = 8;
		stacksStartPos45[146] = 16;
		stacksStartPos45[147] = 2;
		stacksStartPos45[149] = 1;
		stacksStartPos45[151] = 2;
		stacksStartPos45[152] = 16;

		// Twenty entries, ending at 81, the last stacks index below 84.
		blacksStartPos45[16] = 16;
		blacksStartPos45[17] = 2;
		blacksStartPos45[19] = 1;
		blacksStartPos45[21] = 2;
		blacksStartPos45[22] = 16;
		blacksStartPos45[28] = 8;
		blacksStartPos45[32] = 4;
		blacksStartPos45[36] = 8;
		blacksStartPos45[40] = 16;
		blacksStartPos45[42] = 4;
		blacksStartPos45[45] = 8;
		blacksStartPos45[48] = 4;
		blacksStartPos45[50] = 16;
		blacksStartPos45[53] = 2;
		blacksStartPos45[56] = 1;
		blacksStartPos45[60] = 1;
		blacksStartPos45[63] = 2;
		blacksStartPos45[79] = 1;
		blacksStartPos45[80] = 4;
		blacksStartPos45[81] = 8;

		//---------------------------------------------------------------------------------
		// 5 x 3

		stacksStartPos53[15] = 1;
		// 24 entries with values 1, 2 and 4, like 3 x 3. Of the 3 x 3 indexes, only 58 and 110 are
		// reused.
		stacksStartPos53[17] = 2;
		stacksStartPos53[18] = 4;
		stacksStartPos53[20] = 4;
		stacksStartPos53[21] = 2;
		stacksStartPos53[23] = 1;
		stacksStartPos53[27] = 1;
		stacksStartPos53[37] = 1;

		stacksStartPos53[53] = 2;
		stacksStartPos53[58] = 4;
		stacksStartPos53[63] = 2;
		stacksStartPos53[79] = 4;
		stacksStartPos53[89] = 4;
		stacksStartPos53[105] = 2;
		stacksStartPos53[110] = 4;
		stacksStartPos53[115] = 2;

		stacksStartPos53[131] = 1;
		stacksStartPos53[141] = 1;
		stacksStartPos53[145] = 1;
		stacksStartPos53[147] = 2;
		stacksStartPos53[148] = 4;
		stacksStartPos53[150] = 4;
		stacksStartPos53[151] = 2;
		stacksStartPos53[153] = 1;

		// Twelve entries, the stacks entries whose index is below 84.
		blacksStartPos53[15] = 1;
		blacksStartPos53[17] = 2;
		blacksStartPos53[18] = 4;
		blacksStartPos53[20] = 4;
		blacksStartPos53[21] = 2;
		blacksStartPos53[23] = 1;
		blacksStartPos53[27] = 1;
		blacksStartPos53[37] = 1;

		blacksStartPos53[53] = 2;
		blacksStartPos53[58] = 4;
		blacksStartPos53[63] = 2;
		blacksStartPos53[79] = 4;
	}

	/**
	 * Selects by nSizes first, then by rVersion. For each size count, rVersions 1 to 3 share one
	 * layout, and with 3 sizes, rVersions 7, 20 and 22 join them. Examples: (6, 5) gives sq65 and
	 * (5, 3) gives sq53. A pair with no case, such as nSizes 4 with rVersion 4 or any nSizes
	 * outside 3 to 5, returns the empty string.
	 */
	public String getStartPosString(int rVersion, int nSizes) {
		// Starts empty, so an unmatched pair returns "" rather than null.
		String startPosString = "";
		// The three blocks test different values of nSizes, so at most one of them assigns a
		// string.
		if (nSizes == 5) {
			switch (rVersion) {
				case 0:
					startPosString = sq05;
					break;
				case 1:
				case 2:
				case 3:
					startPosString = sq35;
					break;
				case 4:
					startPosString = sq45;
					break;
				case 6:
					startPosString = sq65;
					break;
			}
		}
		if (nSizes == 4) {
			switch (rVersion) {
				case 0:
					startPosString = sq04;
					break;
				case 1:
				case 2:
				case 3:
					startPosString = sq34;
					break;
			}
		}
		if (nSizes == 3) {
			switch (rVersion) {
				case 0:
					startPosString = sq03;
					break;
				case 1:
				case 2:
				case 3:
				case 7:
				case 20:
				case 22:
					startPosString = sq33;
					break;
				case 5:
					startPosString = sq53;
					break;
			}
		}
		return startPosString;
	}

	/**
	 * Uses the same mapping as getStartPosString, except that 5 sizes with rVersion 6 has no table
	 * here. A pair with no case leaves stacksStartPos unchanged, so the method returns the
	 * previously selected table, or its own all-zero array before any match. For example, calling
	 * (2, 3) and then (4, 4) returns stacksStartPos33 both times.
	 */
	public byte[] setStacksStartPos(int rVersion, int nSizes) {
		if (nSizes == 5) {
			switch (rVersion) {
				case 0:
					stacksStartPos = stacksStartPos05;
					break;
				case 1:
				case 2:
				case 3:
					stacksStartPos = stacksStartPos35;
					break;
				case 4:
					stacksStartPos = stacksStartPos45;
					break;
			}
		}
		if (nSizes == 4) {
			switch (rVersion) {
				case 0:
					stacksStartPos = stacksStartPos04;
					break;
				case 1:
				case 2:
				case 3:
					stacksStartPos = stacksStartPos34;
					break;
				// Reaching this case has the same outcome as an unlisted pair.
				case 4:
					//ok - no layout for 44
					break;
			}
		}
		if (nSizes == 3) {
			switch (rVersion) {
				case 0:
					stacksStartPos = stacksStartPos03;
					break;
				case 1:
				case 2:
				case 3:
				case 7:
				case 20:
				case 22:
					stacksStartPos = stacksStartPos33;
					break;
				case 5:
					stacksStartPos = stacksStartPos53;
					break;
			}
		}
		// Returns the stored layout table itself, so any writes the caller makes go straight into
		// that layout.
		return stacksStartPos;
	}

	/**
	 * Mirrors setStacksStartPos case for case but writes blacksStartPos. Calling both methods with
	 * the same pair yields the two tables of one layout; calling only one leaves the other field
	 * on its old pick.
	 */
	public byte[] setBlacksStartPos(int rVersion, int nSizes) {
		if (nSizes == 5) {
			switch (rVersion) {
				case 0:
					blacksStartPos = blacksStartPos05;
					break;
				case 1:
				case 2:
				case 3:
					blacksStartPos = blacksStartPos35;
					break;
				case 4:
					blacksStartPos = blacksStartPos45;
					break;
			}
		}
		if (nSizes == 4) {
			switch (rVersion) {
				case 0:
					blacksStartPos = blacksStartPos04;
					break;
				case 1:
				case 2:
				case 3:
					blacksStartPos = blacksStartPos34;
					break;
				case 4:
					//ok - no layout for 44
					break;
			}
		}
		if (nSizes == 3) {
			switch (rVersion) {
				case 0:
					blacksStartPos = blacksStartPos03;
					break;
				case 1:
				case 2:
				case 3:
				case 7:
				case 20:
				case 22:
					blacksStartPos = blacksStartPos33;
					break;
				case 5:
					blacksStartPos = blacksStartPos53;
					break;
			}
		}
		return blacksStartPos;
	}

}
