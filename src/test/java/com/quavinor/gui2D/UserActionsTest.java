/*
 * Drives each thing a user does in the viewer through its real widgets on the event thread. The
 * tests check the title, the info pane, the status bar, the turn field, the clipboard and the
 * shared QGraphics state. GuiTestBase's helpers answer the dialogs and return their messages. The
 * help-menu test reads back the file named by the QGV_OPENED environment variable as the list of
 * opened addresses. The page test starts a local HTTP server that echoes the requested path.
 */
package com.quavinor.gui2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavinor.core.QGraphics;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * One test for each thing a user does in the viewer, driven through the widgets a user triggers.
 */
public class UserActionsTest extends GuiTestBase {

	/**
	 * The fixed prefix of every window title, before the game name.
	 */
	private static final String BUILD = "Quavinor Game Viewer 0.9 F2 - ";
	/**
	 * A Standard line with five sizes, whose markers and turns navigateTheLine relies on.
	 */
	private static final String LINE_35 = "Quavinor;35;b1b21b1a627246456454bbaabb5545;0.2";

	@Test
	public void startShowsTheMiniKnockingBoard() {
		assertEquals(BUILD + "Mini Quavinor Knocking Game", gui.getTitle());
		// info() strips the HTML tags and folds the whitespace, so the game name and the turn
		// count read as one sentence.
		assertTrue(info(), info().contains("Mini Quavinor Knocking Game Turns in line: 0. White to play."));
		assertEquals("; White to move.", status());
	}

	@Test
	public void playOnTheBoard() {
		// After the first click White's move is under way; the second click finishes it, and turn
		// 2 goes to Black.
		clickLoc(123, MouseEvent.BUTTON1);
		assertEquals("; White is moving.", status());
		clickLoc(122, MouseEvent.BUTTON1);
		assertEquals("; Black to move.", status());
		assertEquals("2", gui.turnNumberField.getText());
		act(() -> gui.qReleaseWith5Sizes.doClick());
		// In the Standard game, the status after a click on location 84 reports that White has
		// passed.
		clickLoc(84, MouseEvent.BUTTON1);
		assertEquals("; Black to move or pass. (White has passed)", status());
		// A click on location 168 turns the board a quarter clockwise, from rotation 0 to 1.
		clickLoc(168, MouseEvent.BUTTON1);
		assertEquals(1, QGraphics.boardRotation);
	}

	@Test
	public void newGameMenu() {
		// Items and names pair by index; each new game must set the title and reset the line to
		// turn 0 with White to play.
		JMenuItem[] items = {gui.qMixingWith5Sizes, gui.qMixingWith4Sizes, gui.qMixingWith3Sizes,
				gui.qReleaseWith5Sizes, gui.qReleaseWith4Sizes, gui.qReleaseWith3Sizes, gui.miniQuavinorKnocking};
		String[] names = {"Quavinor Mixing Game with 5 sizes", "Quavinor Mixing Game with 4 sizes",
				"Quavinor Mixing Game with 3 sizes", "Quavinor Standard Game with 5 sizes",
				"Quavinor Standard Game with 4 sizes", "Quavinor Standard Game with 3 sizes",
				"Mini Quavinor Knocking Game"};
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = items[i];
			act(() -> item.doClick());
			assertEquals(BUILD + names[i], gui.getTitle());
			assertTrue(info(), info().contains(names[i] + " Turns in line: 0. White to play."));
		}
		// a Mini game after a zoomed Standard board is drawn and played whole
		act(() -> gui.qReleaseWith5Sizes.doClick());
		answering(() -> gui.zoomTextEntry.doClick(), "Zoom: 66;3", "OK");
		act(() -> gui.miniQuavinorKnocking.doClick());
		// The same two clicks as in playOnTheBoard must give the same result after the zoom.
		clickLoc(123, MouseEvent.BUTTON1);
		clickLoc(122, MouseEvent.BUTTON1);
		assertEquals("; Black to move.", status());
		// Same game restarts the current game, so the Mini line is back at turn 0 with nothing to
		// step back to.
		act(() -> gui.sameGameAction.doClick());
		assertTrue(info(), info().contains("Mini Quavinor Knocking Game Turns in line: 0. White to play."));
		assertFalse(gui.backwardButton.isEnabled());
	}

	@Test
	public void passResignAndAgreeDraw() {
		act(() -> gui.qReleaseWith5Sizes.doClick());
		act(() -> gui.PassActionItem.doClick());
		assertEquals("; Black to move or pass. (White has passed)", status());
		act(() -> gui.resignActionItem.doClick());
		assertTrue(status(), status().endsWith("White has won! (Black has resigned)"));
		// After the resignation, Same game restarts the line so that a draw can be agreed on it.
		act(() -> gui.sameGameAction.doClick());
		act(() -> gui.agreeDrawActionItem.doClick());
		assertEquals("; Draw is agreed.", status());
	}

	@Test
	public void navigateTheLine() {
		act(() -> gui.setWildQSFString(LINE_35));
		assertEquals("1", gui.turnNumberField.getText());
		act(() -> gui.forwardButton.doClick());
		act(() -> gui.forwardButton.doClick());
		assertEquals("2", gui.turnNumberField.getText());
		// The next marker jumps to turn 7, where White must release; one step back shows the move
		// before it still under way.
		act(() -> gui.nextMarkerButton.doClick());
		assertEquals("7", gui.turnNumberField.getText());
		assertEquals("; White to release.", status());
		act(() -> gui.backwardButton.doClick());
		assertEquals("; White is moving.", status());
		act(() -> gui.previousMarkerButton.doClick());
		assertEquals("1", gui.turnNumberField.getText());
		assertFalse(gui.backwardButton.isEnabled());
		// Turn 9 is refused and the field keeps 1; turn 3 is accepted.
		enterTurn("9");
		assertEquals("1", gui.turnNumberField.getText());
		enterTurn("3");
		assertEquals("3", gui.turnNumberField.getText());
		assertEquals("; White to move or pass.", status());
	}

	/**
	 * Types the turn and fires the field's action as Enter would, in a single event-thread task.
	 */
	private void enterTurn(String turn) {
		act(() -> {
			gui.turnNumberField.setText(turn);
			gui.turnNumberField.postActionEvent();
		});
	}

	@Test
	public void rotateTheBoard() {
		act(() -> gui.rotateBoardButton.doClick());
		assertEquals(1, QGraphics.boardRotation);
		// The rotation is checked both in the shared QGraphics state and on the board panel, and
		// the two must agree.
		assertEquals(1, board().boardRotation);
	}

	@Test
	public void copyQsfStrings() throws Exception {
		clickLoc(123, MouseEvent.BUTTON1);
		clickLoc(122, MouseEvent.BUTTON1);
		// A successful copy shows exactly one confirmation dialog; the string is wrapped in the
		// QSF head and holds the two moves played.
		List<String> messages = act(() -> gui.copyButton.doClick());
		assertEquals(Arrays.asList("A QSF String has been copied to the clipboard."), messages);
		assertEquals("<=QSF;0.1&Quavinor;KM;6353;0.2>", clipboard());
		act(() -> gui.backwardButton.doClick());
		// After a step back, the mode with future puts the mark x inside the line, and the mode
		// without future cuts the line at the mark.
		act(() -> gui.posWithFutureOutModeBn.doClick());
		act(() -> gui.copyButton.doClick());
		assertEquals("<=QSF;0.1&Quavinor;KM;63x53;0.2>", clipboard());
		act(() -> gui.posNoFutureOutModeBn.doClick());
		act(() -> gui.copyButton.doClick());
		assertEquals("<=QSF;0.1&Quavinor;KM;63x;0.2>", clipboard());
		// A long title makes the copied string long enough to wrap; after a click on the wrap mode
		// button, the copy stays on one line.
		act(() -> gui.setValidQSFString("title=A_title_long_enough_to_make_the_copied_string_wrap"));
		act(() -> gui.copyButton.doClick());
		assertTrue(clipboard(), clipboard().contains("\n"));
		act(() -> gui.wrapModeBn.doClick());
		act(() -> gui.copyButton.doClick());
		assertFalse(clipboard(), clipboard().contains("\n"));
	}

	@Test
	public void pasteQsfStrings() throws Exception {
		setClipboard("<=QSF;0.1&Quavinor;35;b1b2;0.2&title=Pasted_Game>");
		List<String> messages = act(() -> gui.pasteButton.doClick());
		// A successful paste shows exactly one dialog.
		assertEquals(1, messages.size());
		assertEquals(BUILD + "Quavinor Standard Game with 5 sizes - Pasted Game", gui.getTitle());
		assertTrue(gui.forwardButton.isEnabled());
		setClipboard("");
		// With an empty clipboard the second dialog names the problem, so the message is read from
		// index 1.
		assertEquals("No string on clipboard!", act(() -> gui.pasteButton.doClick()).get(1));
		// A malformed string shows the error as its second dialog, and the game loaded earlier
		// keeps its title.
		setClipboard("Quavinor;99;b1");
		assertEquals("Sorry, the entered QSF string has errors and cannot be loaded.",
				act(() -> gui.pasteButton.doClick()).get(1));
		assertEquals(BUILD + "Quavinor Standard Game with 5 sizes - Pasted Game", gui.getTitle());
		// a pass, and a redundant ply before the position mark
		setClipboard("<=QSF;0.1&Quavinor;35;rt;0.2>");
		assertEquals(1, act(() -> gui.pasteButton.doClick()).size());
		// The next marker reaches the pass, which the status then reports.
		act(() -> gui.nextMarkerButton.doClick());
		assertTrue(status(), status().endsWith("(White has passed)"));
		setClipboard("<=QSF;0.1&Quavinor;KM;5663x53;0.2>");
		// Loading stops at the mark, where the status shows White in the middle of a move.
		act(() -> gui.pasteButton.doClick());
		assertEquals("; White is moving.", status());
	}

	@Test
	public void titleGoesToInfoPaneWindowAndCopy() throws Exception {
		// The title keeps its spaces in the info pane and the window title, and it becomes
		// underscores in the copied string.
		answering(() -> gui.titleButton.doClick(), "Title: Club Final", "OK");
		assertTrue(info(), info().contains("Club Final"));
		assertEquals(BUILD + "Mini Quavinor Knocking Game - Club Final", gui.getTitle());
		act(() -> gui.copyButton.doClick());
		assertEquals("<=QSF;0.1&Quavinor;KM;;0.2&title=Club_Final>", clipboard());
	}

	@Test
	public void viewMenu() {
		act(() -> gui.viewControlPanel.doClick());
		// Toggling the control panel view removes the options button from the info panel and then
		// puts it back.
		assertFalse(gui.infoPanel.isAncestorOf(gui.toggleShowOptionsButton));
		act(() -> gui.viewControlPanel.doClick());
		assertTrue(gui.infoPanel.isAncestorOf(gui.toggleShowOptionsButton));
		// The text size dialog sets the button font to 20 and the info pane's font to one point
		// larger.
		answering(() -> gui.textSizesMenuItem.doClick(), "20", "OK");
		assertEquals(20, gui.copyButton.getFont().getSize());
		assertEquals(21, gui.wholeLineDataPane.getFont().getSize());
		act(() -> gui.qReleaseWith5Sizes.doClick());
		answering(() -> gui.zoomTextEntry.doClick(), "Zoom: 66;3", "OK");
		assertEquals(3.0, QGraphics.radiusSeen, 0.0);
		assertTrue(gui.resetZoomItem.isEnabled());
		act(() -> gui.resetZoomItem.doClick());
		// Reset zoom brings the radius back to 7 and clears the zoomed flag.
		assertEquals(7.0, QGraphics.radiusSeen, 0.0);
		assertFalse(QGraphics.isZoomedIn);
	}

	@Test
	public void controlPanel() {
		act(() -> gui.toggleShowOptionsButton.doClick());
		// The board's showLegal follows the options button.
		assertTrue(board().showLegal);
		act(() -> gui.qReleaseWith5Sizes.doClick());
		assertTrue(gui.infoPanel.isAncestorOf(gui.showRelHandlesBn));
		act(() -> gui.showRelHandlesBn.doClick());
		assertFalse(board().showReleaseHandles);
		// Right-click zoom starts off, so a right click on 84 leaves the view unchanged; once the
		// checkbox is ticked, the same click zooms in to radius 4.
		clickLoc(84, MouseEvent.BUTTON3);
		assertFalse(QGraphics.isZoomedIn);
		act(() -> gui.rightClickZoomChBox.doClick());
		clickLoc(84, MouseEvent.BUTTON3);
		assertEquals(4.0, QGraphics.radiusSeen, 0.0);
		assertTrue(QGraphics.isZoomedIn);
		act(() -> gui.showToolTipBn.doClick());
		// Turning tool tips off clears the copy button's tip.
		assertEquals(null, gui.copyButton.getToolTipText());
	}

	@Test
	public void helpMenuOpensTheAddresses() throws Exception {
		// The file is deleted first, so only the addresses this run opens are read back.
		File opened = new File(System.getenv("QGV_OPENED"));
		opened.delete();
		JMenuItem[] items = {gui.homePageItem, gui.onlineHelpItem, gui.ruleSheetItem, gui.onlineScoresItem, gui.onlineTutorialsItem};
		for (JMenuItem item : items) {
			// Each item first shows the same notice, which is answered with OK.
			assertEquals("This will try to open the selected resource in your default browser.",
					act(() -> item.doClick()).get(0));
		}
		// The rule sheet name ends in the current variant, KM for the start game, and is formed as
		// QRules.getRuleSheetName forms it.
		List<String> expected = Arrays.asList("http://www.boardgames-home.example/",
				"http://www.boardgames-home.example/0.9/Quavinor%20Game%20Viewer%20Help.pdf",
				"http://www.boardgames-home.example/0.9/Quavinor%20Rules%20KM.pdf",
				"http://www.boardgames-home.example/material.html",
				"http://www.boardgames-home.example/tutorials.html");
		// The test polls for up to 50 times 100 ms until all five lines are there, because the
		// addresses may arrive after the clicks return.
		for (int i = 0; i < 50 && (!opened.exists() || Files.readAllLines(opened.toPath()).size() < 5); i++) Thread.sleep(100);
		assertEquals(expected, Files.readAllLines(opened.toPath()));
	}

	@Test
	public void legalTextShowsAndHides() {
		act(() -> gui.legalItem.doClick());
		// The legal item shows the bundled legal page in the info panel, and the legal button
		// hides it again.
		assertTrue(gui.quavinorBrowser.getPage().toString().endsWith("com/quavinor/core/docs/ABGamesLegalCore.html"));
		assertTrue(gui.infoPanel.isAncestorOf(gui.quavinorBrowser));
		act(() -> gui.legalButton.doClick());
		assertFalse(gui.infoPanel.isAncestorOf(gui.quavinorBrowser));
	}

	/** The page of the browser pane once its text holds the given path; pages load in the background. */
	private String pageShown(String path) throws Exception {
		// The page is returned even when the path never shows, so a timeout appears as a mismatch
		// in the caller's assert.
		for (int i = 0; i < 50 && !gui.quavinorBrowser.getText().contains(path); i++) Thread.sleep(100);
		return gui.quavinorBrowser.getPage().toString();
	}

	@Test
	public void pagesInTheInfoPane() throws Exception {
		// A "~/" address loads a page from the program's bundled docs.
		act(() -> gui.setWildQSFString("~/ABGamesLegalCore.html"));
		assertTrue(gui.quavinorBrowser.getPage().toString().endsWith("com/quavinor/core/docs/ABGamesLegalCore.html"));
		// Port 0 lets the system pick a free port, which is read back to build the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The handler echoes the request path in the body, and pageShown waits for that text.
		server.createContext("/", exchange -> {
			byte[] body = ("<html><body>" + exchange.getRequestURI() + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String address = "http://localhost:" + server.getAddress().getPort();
			// A bare address and one with a url= prefix must both load in the info pane.
			act(() -> gui.setWildQSFString(address + "/web.html"));
			assertEquals(address + "/web.html", pageShown("/web.html"));
			act(() -> gui.setWildQSFString("url=" + address + "/url.html"));
			assertEquals(address + "/url.html", pageShown("/url.html"));
		} finally {
			// Stopping the server in finally frees the port even when an assert fails.
			server.stop(0);
		}
	}
}
