/*
 * GUI tests of the rules that user actions depend on. Broken QSF strings must show the matching
 * error text and leave the game unchanged, and too-new versions must be refused. Zoom text entries
 * are parsed into a centre and a radius, resignation and agreed draws end the line, and a copied
 * score pasted into a fresh game reaches the same position. Each test runs on the program
 * GuiTestBase starts, which opens with the Mini Knocking Game.
 */
package com.quavinor.gui2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavinor.core.QGraphics;
import com.quavinor.core.QSFUtils;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The rules that the user actions rest on: QSF validation, versions, zoom values, the end of a
 * line and the score copy.
 */
public class RulesTest extends GuiTestBase {

	/**
	 * The title of the start game; every refused string must leave it in place.
	 */
	private static final String MINI = "Quavinor Game Viewer 0.9 F2 - Mini Quavinor Knocking Game";

	@Test
	public void wildStringsAreCleanedThenValidated() {
		String[] broken = {"Quavinor;35;b1b", "Chess;35;b1b2", "Quavinor;35;;0.2&rotation=5", "Quavinor;35;;0.2&colour=red",
				"Quavinor;35;;0.2&&rotation=5"};
		for (String wild : broken) {
			// act gathers the messages of the dialogs, so each broken string must raise exactly
			// one dialog, and it must carry the QSF error text.
			assertEquals(wild, Arrays.asList(QSFUtils.qsfErrorText), act(() -> gui.setWildQSFString(wild)));
			assertEquals(MINI, gui.getTitle());
		}
		// A form quoted with "> " prefixes and broken over two lines is cleaned into a loadable
		// string; in the title, underscores become spaces.
		act(() -> gui.setWildQSFString("> <=QSF;0.1&Quavinor;35;b1b2\n> ;0.2&title=Mail_Game>"));
		assertEquals("Quavinor Game Viewer 0.9 F2 - Quavinor Standard Game with 5 sizes - Mail Game", gui.getTitle());
		assertTrue(gui.forwardButton.isEnabled());
	}

	@Test
	public void tooNewVersionsAreRefused() {
		// A QSF version of 0.2 gives the QSF version error, and a game data version of 0.3 gives
		// the gdv error; QSF 0.1 with data 0.2 loads with no dialog.
		assertEquals(Arrays.asList(QSFUtils.qsfvErrorText), act(() -> gui.setWildQSFString("=QSF;0.2&Quavinor;35;;0.2")));
		assertEquals(MINI, gui.getTitle());
		assertEquals(Arrays.asList(QSFUtils.gdvErrorText), act(() -> gui.setWildQSFString("Quavinor;35;;0.3")));
		assertEquals(MINI, gui.getTitle());
		assertEquals(Collections.emptyList(), act(() -> gui.setWildQSFString("=QSF;0.1&Quavinor;35;;0.2")));
		assertEquals("Quavinor Game Viewer 0.9 F2 - Quavinor Standard Game with 5 sizes", gui.getTitle());
	}

	@Test
	public void zoomValueIsParsedAndABadCentreIgnored() {
		act(() -> gui.qReleaseWith5Sizes.doClick());
		answering(() -> gui.zoomTextEntry.doClick(), "Zoom: 3c;2.5", "OK");
		assertEquals(2.5, QGraphics.radiusSeen, 0.0);
		assertEquals(3, QGraphics.centerSqLoc);
		// An unreadable centre makes the entry leave the earlier radius of 2.5 in place.
		answering(() -> gui.zoomTextEntry.doClick(), "Zoom: zz;3", "OK");
		assertEquals(2.5, QGraphics.radiusSeen, 0.0);
		// An unreadable radius sends the radius back to its default.
		answering(() -> gui.zoomTextEntry.doClick(), "Zoom: 66;abc", "OK");
		assertEquals(QGraphics.radiusSeenDefault, QGraphics.radiusSeen, 0.0);
	}

	@Test
	public void resignationAndDrawEndTheLine() {
		act(() -> gui.resignActionItem.doClick());
		assertTrue(info(), info().contains("Turns in line: 1. Black win - White resigned."));
		// After the resignation, a click on the board must leave the ended line as it is, and the
		// status reports the win.
		clickLoc(123, MouseEvent.BUTTON1);
		assertEquals("; Black has won! (White has resigned)", status());
		act(() -> gui.qReleaseWith5Sizes.doClick());
		act(() -> gui.PassActionItem.doClick());
		act(() -> gui.agreeDrawActionItem.doClick());
		assertTrue(info(), info().contains("Turns in line: 2. Draw is agreed."));
		assertEquals(";  (White has passed) Draw is agreed.", status());
		// A pass after the agreed draw leaves the status unchanged, so the line stays ended.
		act(() -> gui.PassActionItem.doClick());
		assertEquals(";  (White has passed) Draw is agreed.", status());
	}

	@Test
	public void scoreCopyLoadsBackTheSamePosition() throws Exception {
		clickLoc(123, MouseEvent.BUTTON1);
		clickLoc(122, MouseEvent.BUTTON1);
		clickLoc(45, MouseEvent.BUTTON1);
		clickLoc(46, MouseEvent.BUTTON1);
		String position = gui.getQuString("purePos", false)[0];
		act(() -> gui.copyButton.doClick());
		act(() -> gui.sameGameAction.doClick());
		// The new game must change the position, so the later match proves that the paste restored
		// it.
		assertTrue(!position.equals(gui.getQuString("purePos", false)[0]));
		act(() -> gui.pasteButton.doClick());
		// The next marker moves to the end of the pasted line, two turns in.
		act(() -> gui.nextMarkerButton.doClick());
		assertEquals(position, gui.getQuString("purePos", false)[0]);
		assertTrue(info(), info().contains("Turns in line: 2. End at White to play."));
	}

}
