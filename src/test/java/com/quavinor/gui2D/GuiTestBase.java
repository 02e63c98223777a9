package com.quavinor.gui2D;

import com.quavinor.core.QGraphics;
import com.quavinor.gamequincala.QuavinorBoardPanel;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;

/**
 * Builds the program as main does and answers its dialogs the way a user would.
 */
public abstract class GuiTestBase {

	protected QGameLabsGUI gui;

	@Before
	public void startProgram() throws Exception {
		// static view state left by an earlier test
		QGraphics.boardRotation = 0;
		QGraphics.resetZoom();
		QGraphics.isZoomedIn = false;
		QGraphics.canZoomByRClick = false;
		gui = new QGameLabsGUI();
		SwingUtilities.invokeAndWait(() -> {
			gui.initialise();
			gui.go();
		});
		for (int i = 0; i < 100 && board().boardPanelSize == 0; i++) Thread.sleep(50);
	}

	@After
	public void closeProgram() {
		gui.dispose();
	}

	protected QuavinorBoardPanel board() {
		return (QuavinorBoardPanel) gui.currentBoard;
	}

	/**
	 * Runs the action; each dialog it shows is answered with the next of the given buttons, and
	 * an input dialog first gets the input. Returns the messages of the dialogs.
	 */
	protected List<String> answering(Runnable action, final Object input, final Object... buttons) {
		final List<String> messages = new ArrayList<String>();
		final Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					messages.add(String.valueOf(pane.getMessage()));
					if (pane.getWantsInput() && input != null) pane.setInputValue(input);
					pane.setValue(buttons[Math.min(messages.size(), buttons.length) - 1]);
				}
			}
		});
		timer.start();
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			timer.stop();
		}
		return messages;
	}

	/** Runs the action on the event thread, as a user's click does; a dialog gets OK. */
	protected List<String> act(Runnable action) {
		return answering(action, null, "OK");
	}

	/** A left or right click on the middle of the square of the given location, where it is drawn. */
	protected void clickLoc(int loc, int button) {
		QuavinorBoardPanel b = board();
		int x = (int) (QGraphics.xTop + (QGraphics.gridX(QGraphics.boardRotation, loc) + 0.5) * QGraphics.ss);
		int y = (int) (QGraphics.yTop + (QGraphics.gridY(QGraphics.boardRotation, loc) + 0.5) * QGraphics.ss);
		act(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, button)));
	}

	protected String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	protected void setClipboard(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	protected String status() {
		return gui.statusLabel.getText();
	}

	protected String info() {
		return gui.wholeLineDataPane.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

}
