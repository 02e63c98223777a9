/*
 * A Swing front end that puts one game board panel in a split pane beside an information panel,
 * with a menu bar above and a two-mode function bar below. Nearly every user action becomes a QSF
 * string sent through setQSFString: menu choices, navigation buttons, pasted clipboard text and
 * typed input all take this path. setQSFString splits the string on '&' and hands each fragment,
 * by type, to the board, the embedded browser pane or the GUI itself. After each change,
 * getGameStatus copies the board's status into fields such as forwardAvailable and playerNo and
 * enables the controls to match. refreshInfoText then rewrites the window title and the whole-line
 * pane. Startup must call initialise before go, because go builds the board, info panel, menus and
 * function bar in an order where later steps read widgets that earlier ones created.
 */
package com.quavinor.gui2D;

import com.quavinor.core.QBuildParameters;
import com.quavinor.core.QClipBoardBridge;
import com.quavinor.core.QGamePanel;
import com.quavinor.core.QGameSpace;
import com.quavinor.core.QGameStatus;
import com.quavinor.core.QGraphics;
import com.quavinor.core.QRules;
import com.quavinor.core.QSFUtils;
import com.quavinor.core.QSessionManager;
import com.quavinor.gamequincala.QuiDrawingPanel;
import com.quavinor.gamequincala.QuiRules;
import com.quavinor.gamequincala.QuavinorBirth;
import com.quavinor.gamequincala.QuavinorBoardPanel;
import com.quavinor.gloife.GloifeGame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.FontUIResource;

/**
 * Main window of the viewer, building on QApplication, which supplies the window helpers used here
 * (packApplication, setTitleToTop, readLocation and the session-state writers). All widgets are
 * fields, because the listeners and the refresh methods rebuild panels from them again and again.
 */
public class QGameLabsGUI extends QApplication
{
	String testQString = "";
	private boolean maximus = false;

	/**
	 * Font sizes offered in the size chooser and the size dialog, largest first; each entry must
	 * parse as an int, because the listeners call Integer.parseInt on it.
	 */
	public String [] textSizeChoices = {"22", "20" , "18", "16", "14", "13", "12", "11", "10"};
	/**
	 * Index into textSizeChoices used on startup; index 4 picks "14", so guiTextSize starts at 14.
	 */
	public int textSizeIndexOnLoad = 4;
	public int guiTextSize = 0; // value for initialisation overwritten in initialise()
	// 8, 12 and 16 are much preferred - 13 or  11 or 10 are the smallest worth bothering with
	public boolean enableImmunity = true;
	public boolean enableIR = false;
	public boolean showRulesOptions = false;
	public boolean showControlPanel = true;
	public boolean showTextInputField = false;
	private boolean showTextInputFieldDefault = false;
	private boolean showSessionBackupCheckBox = false;
	public boolean showBrowserWindow = false;
	private boolean showLegalText = false;
	private boolean doSessionBackup = false;
	public boolean showOptions = false;
	private boolean showToolTips = true;
	private boolean showArrows = true;
	private boolean showRelHandles = true;
	/**
	 * Animation speeds in steps per minute; the speed listener turns the chosen entry into
	 * playerDelay in milliseconds.
	 */
	public String [] speedChoices = {"30", "60", "120", "180", "240"};
	public int speedIndexOnLoad = 2; // should always be 2 (120) unless there is a version update
	/**
	 * Set once a QSF version fragment is refused; while it is true, setQSFString skips every later
	 * fragment except further version fragments.
	 */
	private boolean tooLateStrings = false;
	/**
	 * Only ever appended to in getGameStatus; nothing in this class reads it back.
	 */
	private String errorFlag = "";

	// application variables
	QGraphics boardGraphics = new QGraphics();
	int turnNumberTest = 0;
	public boolean clickableBoard = true;

	/**
	 * Selects which controls refreshFunctionBar shows: 0 is navigation and 1 is input/output.
	 * Every assignment in this class keeps it at 0 or 1, and toggleFunctionBar cycles it modulo 2.
	 */
	private int functionBarMode = 1;
	/**
	 * Format key handed to getQuStringDressed by the Copy button; the copy-mode radio buttons set
	 * it to "score", "@", "posNo", "posYes", "purePos" or "gif".
	 */
	private String copyMode;
	public boolean stateOutMode = false;
	public boolean wrapMode;
	private String currentGameHead = "qui"; // let each game have its identifying number
	public String currentGameLoaded = "Quavinor 3.5";
	public String gameName = "Quavinor";
	public int gameVersion = 1;
	public int gameVariant = 5;
	public String headTitleString;
	public int passFlag = -1; // off (no pass) 0=false 1=true
	public String mainTitleText;
	public String inputFieldDefaultText = "Input Box";

	// integer data useful in threading
	public int boardX = 13;
	public int boardY = 13;
	/**
	 * Multiplier from board height to divider position used by SplitPaneListener; 1.00 puts the
	 * divider just past a square board.
	 */
	double boardProportion = 1.00;
	/**
	 * Width in pixels kept free for the info panel; it caps the divider position and also sets the
	 * info panel's minimum width in go.
	 */
	int infoPanelMinimumX = 200;
	/**
	 * Pause between animation steps in milliseconds, passed to stepPlayer; 500 matches the default
	 * speed of 120 steps per minute (60000 / 120).
	 */
	private int playerDelay = 500;
	/**
	 * Mirrors of the board's navigation status, refreshed by getGameStatus; focusFunctionBar and
	 * the rule checkboxes read them to tell whether the line has any moves.
	 */
	public boolean forwardAvailable = false;
	public boolean backwardAvailable = false;
	public boolean doPlay = false;
	public int currentTurnNo = 1;
	public int playerNo = 0;


	// application objects
	// layout variables
	Font functionBarFont;
	Font textBoxFont;
	Font legalTextFont;
	Font copyModeFont;

	// menu objects
	JMenuBar browserMenuBar; // do browser window menu
	JMenu browserPortalMenu ;
	JMenuItem localPortalAction ;
	JMenuBar topMenuBar; // do top menu
	JMenu gameMenu;
	JMenuItem sameGameAction;
	JMenu quavinorPosEditSubmenu;
	JMenuItem qPosEditWith5Sizes;
	JMenuItem qPosEditWith4Sizes;
	JMenuItem qPosEditWith3Sizes;
	JMenu miniQuavinorSubmenu;
	JMenuItem miniQuavinorKnocking;
	JMenuItem miniQuavinorMixing;
	JMenu quavinorStandardSubmenu;
	JMenuItem qReleaseWith5Sizes;
	JMenuItem qReleaseWith4Sizes;
	JMenuItem qReleaseWith3Sizes;
	JMenu quavinorKnockingSubmenu;
	JMenuItem qKnockingWith5Sizes;
	JMenuItem qKnockingWith4Sizes;
	JMenuItem qKnockingWith3Sizes;
	JMenuItem quavinorFootballNew;
	JMenu quavinorMixingSubmenu;
	JMenuItem qMixingWith5Sizes;
	JMenuItem qMixingWith4Sizes;
	JMenuItem qMixingWith3Sizes;
	JMenuItem quavinorBouncingNew;
	JMenuItem quavinorUnlimitedNew;
	JMenu viewMenu;
	JCheckBoxMenuItem viewRulesOptions;
	JCheckBoxMenuItem viewControlPanel;
	JMenuItem textSizesMenuItem;
	JCheckBoxMenuItem viewTextInputField;
	JMenuItem zoomTextEntry;
	JMenuItem resetZoomItem;
	JMenu actionMenu;
	JMenuItem resignActionItem;
	JMenuItem agreeDrawActionItem;
	JMenuItem PassActionItem;
	JMenu helpMenu;
	JMenuItem homePageItem;
	JMenuItem onlineHelpItem;
	JMenuItem ruleSheetItem;
	JMenuItem onlineScoresItem;
	JMenuItem onlineTutorialsItem;
	JMenuItem legalItem;

	JSplitPane mainPane;

	QGamePanel currentBoard;
	JPanel drawPanel;
	JPanel infoPanel = new JPanel();
	JPanel checkPanel0;
	JPanel checkPanel1;
	JPanel checkPanel2;
	JPanel checkPanel3;
	JPanel checkPanel4;
	JPanel functionBar = new JPanel();

	JScrollPane wholeLineDataScrollPane;
	JEditorPane wholeLineDataPane = new JEditorPane();
	JTextArea matchBox;
	JTextArea legalTextBox;

	JScrollPane legalTextScrollPane;
	JEditorPane quavinorBrowser = new JEditorPane();

	JCheckBox ImmunityRuleBn;
	JCheckBox IRBn;
	JCheckBox sessionBackupCheckBox;
	JCheckBox toggleShowOptionsButton;
	JCheckBox showArrowsBn;
	JCheckBox showRelHandlesBn;
	JCheckBox rightClickZoomChBox;

	JButton historyOutBn;
	JCheckBox showToolTipBn;
	JButton testNewGenerationBn;

	JButton functionButton;
	// navigation buttons and changing space
	JButton previousMarkerButton;
	JButton backwardButton;
	JButton playButton;
	JButton forwardButton;
	JButton nextMarkerButton;
	JButton rotateBoardButton;
	JLabel turnLabel;
	JTextField turnNumberField;
	JLabel maxTurnLabel;
	JButton addXButton;
	JButton addZButton;
	JButton pZButton;
	JButton rPZButton;

	// output what panel is displaying and titling
	JButton titleButton;
	JButton copyButton = new JButton();
	JRadioButton scoreOutModeBn;
	JRadioButton correspondenceOutModeBn;
	JRadioButton posNoFutureOutModeBn;
	JRadioButton posWithFutureOutModeBn;
	JRadioButton purePositionOutModeBn;
	JRadioButton gifOutModeBn;
	ButtonGroup copyModes;
	JCheckBox stateOutModeBn;
	JCheckBox wrapModeBn;
	JButton pasteButton;

	JTextField inputField;
	// set app text size
	JLabel setSpeedLabel;
	JComboBox speedChoser;
	JLabel setTextSizeLabel;
	JComboBox textSizeChoser;

	JLabel statusLabel;
	JButton helpButton;
	JButton legalButton;

	// main method
	public static void main(String[] args)
	{
		// Construction only sets field defaults; initialise must run before go, because go relies
		// on guiTextSize and on the QGraphics setup that initialise performs.
		QGameLabsGUI gui = new QGameLabsGUI();

		gui.initialise();
		gui.go();
		// Zoom controls exist only after go has built them, so they are enabled here from
		// QGraphics.isMiniBoard: a mini board disables all three.
		gui.rightClickZoomChBox.setEnabled(!QGraphics.isMiniBoard );
		gui.zoomTextEntry.setEnabled(!QGraphics.isMiniBoard );
		gui.resetZoomItem.setEnabled(!QGraphics.isMiniBoard );
		gui.writeSessionBackup(); // must do this after variables read!
	}

	public  void initialise()
	{
		System.out.println("QSessionManager.sessionName is " + QSessionManager.sessionName);

		headTitleString = "Quavinor Game Viewer";
		// Turns the start-up index into a point size, for example textSizeChoices[4] is "14", and
		// sets up QGraphics with it before any icons are requested.
		guiTextSize = Integer.parseInt(textSizeChoices[textSizeIndexOnLoad]);
		QGraphics.initQGraphics(guiTextSize);

		// Makes the default button follow keyboard focus, so Enter activates whichever button
		// focusFunctionBar has focused.
		UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
		UIManager.put("JRadioButton.defaultButtonFollowsFocus", Boolean.TRUE);
	}

	public  void go()
	{
		// intialises the Jpanels etc; see QApplication static void
		legalTextScrollPane = new JScrollPane(quavinorBrowser);
		wholeLineDataScrollPane = new JScrollPane(wholeLineDataPane);

		manageWindowManagers();
		setCloseOperation();
		// The board must exist before the split pane is built, and before initInfoPanel, whose
		// listeners call methods on currentBoard.
		switchBoard();
		initInfoPanel();

		// The board goes on the left and the info panel on the right; continuous layout is on, so
		// the divider redraws both sides while it is being dragged.
		mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, currentBoard, infoPanel );
		mainPane.setOneTouchExpandable(true);
		mainPane.addComponentListener(new SplitPaneListener()); // should be for all games
		mainPane.addMouseListener(new DividerSnapBackListener());
		Dimension infoMinSize = new Dimension (infoPanelMinimumX,400);
		infoPanel.setMinimumSize(infoMinSize);
		Dimension boardMinSize = new Dimension (500,500);
		currentBoard.setMinimumSize(boardMinSize);

		mainPane.setPreferredSize(new Dimension(930, 510));
		mainPane.setBackground(new Color(230, 230, 230));

		// Order matters: refreshFunctionBar, run at the end of initFunctionBar, calls
		// getGameStatus, which touches the Pass menu item and the rule checkboxes, so the menu bar
		// and the info panel must already exist. setTextSizes comes after all of these, because it
		// sets a font on every widget.
		initMenuBar();
		initFunctionBar();
		getGameStatus();
		setToolTips();
		setShowOptions();
		setTextSizes();
		setJMenuBar(topMenuBar);
		getContentPane().add("South", functionBar);
		getContentPane().add("Center", mainPane);

		// The window is packed and shown before the divider is placed, so currentBoard.getHeight
		// returns the laid-out height rather than zero.
		packApplication();
		if (maximus) {setMaximized();}

		inputField.requestFocusInWindow();

		setVisible(true);
		int ht = currentBoard.getHeight();
		// Puts the divider at the board height, so a square board fills the left side, for example
		// 500 pixels high gives a divider at 500.
		mainPane.setDividerLocation(ht);

		refreshInfoText();
		focusFunctionBar();
	}

	// navigation
	// loading games

	public void initMenuBar() // should not need the initialising of other menus
	{
		// The menu items are created here, but refreshMenuBar decides which of them are actually
		// attached to the bar.
		topMenuBar = new JMenuBar(); // do top menu
		topMenuBar.removeAll();
		topMenuBar.revalidate();
			gameMenu = new JMenu("Game");
			gameMenu.setMnemonic(KeyEvent.VK_G);
			viewMenu = new JMenu("View");
			viewMenu.setMnemonic(KeyEvent.VK_W);
			actionMenu = new JMenu("Action");
			actionMenu.setMnemonic(KeyEvent.VK_A);
			helpMenu = new JMenu("Help");
			helpMenu.setMnemonic(KeyEvent.VK_H);
				sameGameAction = new JMenuItem("Same Game Again", KeyEvent.VK_S);
				sameGameAction.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("Same Game!");
						// Asks the board for its "restart" form of the current line and reloads it
						// through the validated path, which starts the same game again.
						String restartString = getQuString("restart",false)[0];
						System.out.println("restartString is " + restartString);
						setValidQSFString(restartString);
					}
				});
				quavinorPosEditSubmenu = new JMenu("Quavinor Position Editor");
				quavinorPosEditSubmenu.setMnemonic(KeyEvent.VK_E);
				quavinorPosEditSubmenu.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("Quavinor quavinorPosEditSubmenu!");
					}
				});
					qPosEditWith5Sizes = new JMenuItem("5 sizes", KeyEvent.VK_5);
					qPosEditWith5Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qPosEditWith5Sizes with 5 sizes!");
							// Each variant item sends a game string. In setQSFString the
							// game-string branch passes it to setGDV and then builds a short id
							// from its second field, so "Quavinor;05;" gives "qui05".
							setValidQSFString("Quavinor;05;");
						}
					});
					qPosEditWith4Sizes = new JMenuItem("4 sizes", KeyEvent.VK_4);
					qPosEditWith4Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qPosEditWith4Sizes with 4 sizes!");
							setValidQSFString("Quavinor;04;");
						}
					});
					qPosEditWith3Sizes = new JMenuItem("3 sizes", KeyEvent.VK_3);
					qPosEditWith3Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qPosEditWith3Sizes with 3 sizes!");
							// This item sends a bare "qui03" rather than a "Quavinor;..." game
							// string, so setQSFString classifies it by its own type test.
							setValidQSFString("qui03");
						}
					});
				miniQuavinorSubmenu = new JMenu("Mini Quavinor");
				miniQuavinorSubmenu.setMnemonic(KeyEvent.VK_M);
				miniQuavinorSubmenu.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("Mini Quavinor submenu!");
					}
				});
					miniQuavinorKnocking = new JMenuItem("Mini Quavinor Knocking", KeyEvent.VK_K);
					miniQuavinorKnocking.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Mini Quavinor Knocking!");
							setValidQSFString("Quavinor;KM;");
						}
					});
					miniQuavinorMixing = new JMenuItem("Mixing", KeyEvent.VK_M);
					miniQuavinorMixing.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Mini Quavinor Mixing!");
							setValidQSFString("Quavinor;MM;");
						}
					});
				quavinorStandardSubmenu = new JMenu("Quavinor Standard");
				quavinorStandardSubmenu.setMnemonic(KeyEvent.VK_Q);
				quavinorStandardSubmenu.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("Quavinor Standard submenu!");
					}
				});
					qReleaseWith5Sizes = new JMenuItem("5 sizes", KeyEvent.VK_5);
					qReleaseWith5Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor Standard with 5 sizes!");
							setValidQSFString("Quavinor;35;");
						}
					});
					qReleaseWith4Sizes = new JMenuItem("(4 sizes)", KeyEvent.VK_4);
					qReleaseWith4Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor Standard with 4 sizes!");
							setValidQSFString("Quavinor;34;");
						}
					});
					qReleaseWith3Sizes = new JMenuItem("3 sizes", KeyEvent.VK_3);
					qReleaseWith3Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor Standard with 3 sizes!");
							setValidQSFString("Quavinor;33;");
						}
					});
				quavinorKnockingSubmenu = new JMenu("(Quavinor Knocking)");
				quavinorKnockingSubmenu.setMnemonic(KeyEvent.VK_K);
				quavinorKnockingSubmenu.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("Quavinor Knocking Submenu!");
					}
				});
					qKnockingWith5Sizes = new JMenuItem("(5 sizes)", KeyEvent.VK_5);
					qKnockingWith5Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qKnockingWith5Sizes!");
							setValidQSFString("Quavinor;25;");
						}
					});
					qKnockingWith4Sizes = new JMenuItem("(4 sizes)", KeyEvent.VK_4);
					qKnockingWith4Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qKnockingWith4Sizes!");
							setValidQSFString("Quavinor;24;");
						}
					});
					qKnockingWith3Sizes = new JMenuItem("(3 sizes)", KeyEvent.VK_3);
					qKnockingWith3Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qDisplacingWith3Sizes!");
							setValidQSFString("Quavinor;23;");
						}
					});
					quavinorFootballNew = new JMenuItem("(Quavinor Football)", KeyEvent.VK_F);
					quavinorFootballNew.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("quavinorFootballNew!");
							setValidQSFString("Quavinor;73;");
						}
					});
				quavinorMixingSubmenu = new JMenu("Quavinor Mixing");
				quavinorMixingSubmenu.setMnemonic(KeyEvent.VK_X);
				quavinorMixingSubmenu.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("Quavinor quavinorMixingSubmenu!");
					}
				});
					qMixingWith5Sizes = new JMenuItem("5 sizes", KeyEvent.VK_5);
					qMixingWith5Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qMixingWith5Sizes!");
							setValidQSFString("Quavinor;15;");
						}
					});
					qMixingWith4Sizes = new JMenuItem("(4 sizes)", KeyEvent.VK_4);
					qMixingWith4Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qMixingWith4Sizes!");
							setValidQSFString("Quavinor;14;");
						}
					});
					qMixingWith3Sizes = new JMenuItem("3 sizes", KeyEvent.VK_3);
					qMixingWith3Sizes.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("Quavinor qMixingWith3Sizes!");
							setValidQSFString("Quavinor;13;");
						}
					});
					quavinorBouncingNew = new JMenuItem("(Quavinor Bouncing)", KeyEvent.VK_B);
					quavinorBouncingNew.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("quavinorBouncingNew!");
							setValidQSFString("Quavinor;45;"); 
						}
					});
					quavinorUnlimitedNew = new JMenuItem("<html>(Quavinor <u>U</u>nlimited)</html>", KeyEvent.VK_U);
					quavinorUnlimitedNew.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("quavinorUnlimitedNew!");
							setValidQSFString("Quavinor;53;");
						}
					});
				viewControlPanel = new JCheckBoxMenuItem("Control Panel");
				viewControlPanel.setMnemonic(KeyEvent.VK_C);
				viewControlPanel.setSelected(showControlPanel);
				// Each View check item flips its matching field rather than reading its own
				// selected state, so the field and the item stay in step only because the item
				// starts selected to the field's value.
				viewControlPanel.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("viewControlPanel menuitem");
						showControlPanel = !showControlPanel;
						System.out.println("showControlPanel is " + showControlPanel);
						refreshInfoPanel();
					}
				});
				viewRulesOptions = new JCheckBoxMenuItem("Rules Options ...");
				viewRulesOptions.setMnemonic(KeyEvent.VK_R);
				viewRulesOptions.setSelected(showRulesOptions);
				viewRulesOptions.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("viewRulesOptions menuitem");
						showRulesOptions = !showRulesOptions;
						System.out.println("showRulesOptions is " + showRulesOptions);
						refreshInfoPanel();
					}
				});
				viewTextInputField = new JCheckBoxMenuItem("Text Input");
				viewTextInputField.setMnemonic(KeyEvent.VK_T);
				viewTextInputField.setSelected(showTextInputField);
				viewTextInputField.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("viewTextInputField menuitem");
						showTextInputField = !showTextInputField;
						System.out.println("showTextInputField is " + showTextInputField);
						// Moves the bar into input/output mode, because the text input field is
						// only laid out in mode 1.
						functionBarMode = 1;
						refreshFunctionBar();
					}
				});
				textSizesMenuItem = new JMenuItem("Text Sizes ...", KeyEvent.VK_T);
				textSizesMenuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// ask the user to choose a text size
						System.out.println("textSizesMenuItem menu item!");
						Object[] possibilities = textSizeChoices;
						// The dialog preselects the start-up size, not the size now in use;
						// choosing an entry reapplies every font through setTextSizes.
						String s = (String)JOptionPane.showInputDialog(
								mainPane,
								"Please choose a font size and press Enter",
								"Text Size Input",
								JOptionPane.PLAIN_MESSAGE,
								null,
								possibilities,
								possibilities[textSizeIndexOnLoad]);

						if ((s != null) && (s.length() > 0))
						{
							guiTextSize = Integer.parseInt(s);
							setTextSizes();
						}
						else { refreshFunctionBar(); }
					}
				});
				zoomTextEntry = new JMenuItem("Zoom:" ,KeyEvent.VK_Z);
				zoomTextEntry.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// ask the user for to input the board zoom values
						System.out.println("ZoomTextEntry menu item!");
						// The prefilled text is "Zoom: " followed by the board's current zoom
						// string, so the user edits the existing values. convertUserInputString
						// then turns the edited prefix form into a QSF key string.
						String currentZoomString = "Zoom: " + getQuString("zoom",false)[0];
						System.out.println("%currentZoomString is " + currentZoomString);
						String InputString = (String)JOptionPane.showInputDialog(
								mainPane,
								"Edit centre coordinate and radius after the prefix: \"Zoom:\"",
								"QGV input",
								JOptionPane.PLAIN_MESSAGE,
								null,
								null,
								currentZoomString);
						String QSFBoxString = QSFUtils.convertUserInputString(InputString);
						setValidQSFString(QSFBoxString);
						refreshFunctionBar();
						focusFunctionBar();
					}
				});
				resetZoomItem = new JMenuItem("Reset Zoom" ,KeyEvent.VK_O);
				resetZoomItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// reset the board zoom to its default values
						System.out.println("resetZoomItem!");
						// Sends a fixed zoom key string through the validated path; the zoom
						// branch of setQSFString handles it like any other key-value fragment.
						setValidQSFString("zoom=66;7");
						refreshFunctionBar();
						focusFunctionBar();
					}
				});
				resignActionItem = new JMenuItem("Resign now", KeyEvent.VK_R);
				resignActionItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("quavinorUnlimitedNew!");
						// The resigning player is the one whose turn getGameStatus last recorded,
						// so with playerNo 1 the string is "ply=r1".
						setValidQSFString("ply=r" + playerNo); 
						// Actions switch the bar to navigation mode, so the turn number and status
						// label that show the result are visible.
						functionBarMode = 0;
						refreshFunctionBar();
					}
				});
				agreeDrawActionItem = new JMenuItem("Agree Draw now", KeyEvent.VK_W);
				agreeDrawActionItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("agreeDrawMenuItem!");
						setValidQSFString("ply=rg"); 
						functionBarMode = 0;
						refreshFunctionBar();
					}
				});
				PassActionItem = new JMenuItem("Pass", KeyEvent.VK_P);
				PassActionItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("PassActionItem!");
						setValidQSFString("ply=rt"); 
						functionBarMode = 0;
						refreshFunctionBar();
					}
				});
				homePageItem = new JMenuItem("Quavinor Home Page", KeyEvent.VK_Q);
				homePageItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("homePageItem!");
						openExternalResource("http://www.boardgames-home.example/");
					}
				});
				onlineHelpItem= new JMenuItem("Online Help (PDF)", KeyEvent.VK_H);
				onlineHelpItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("onlineHelpItem!");
						openExternalResource("http://www.boardgames-home.example/0.9/Quavinor%20Game%20Viewer%20Help.pdf");
					}
				});
				ruleSheetItem = new JMenuItem("Online Rules (PDF)", KeyEvent.VK_R);
				ruleSheetItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("ruleSheetItem!");
						String ruleVersionFileName = QRules.getRuleSheetName();
						// The rule sheet file name comes from QRules and is appended to the same
						// base address as the help document.
						openExternalResource("http://www.boardgames-home.example/0.9/" + ruleVersionFileName);
					}
				});
				onlineScoresItem= new JMenuItem("Online Scores etc", KeyEvent.VK_S);
				onlineScoresItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("onlineScoresItem!");
						openExternalResource("http://www.boardgames-home.example/material.html");
					}
				});
				onlineTutorialsItem = new JMenuItem("Online Tutorials", KeyEvent.VK_T);
				onlineTutorialsItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("onlineTutorialsItem!");
						openExternalResource("http://www.boardgames-home.example/tutorials.html");
					}
				});
				legalItem= new JMenuItem("Legal Information", KeyEvent.VK_L);
				legalItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("legalItem!");
						// Reuses the legal button's listener, so the menu item and the button
						// toggle the legal text in exactly the same way.
						legalButton.doClick();
					}
				});

		// refresh menu bar to add menus
		refreshMenuBar();
	}

	private void openExternalResource(String resourceURLString)
	{
		// warns the user before trying to open an external resource

		String message = "This will try to open the selected resource in your default browser.";
		// The notice is a plain message dialog with no cancel choice, so the resource is opened
		// after it is dismissed in every case.
		showConfirmationMessage(message);
		openExternalUrlString(resourceURLString);
	}

	public void refreshMenuBar()
	{
		// Only the items added here appear in the bar; each add places the item after the ones
		// before it, so this sequence fixes the menu order.
		topMenuBar.add(gameMenu);
		gameMenu.add(sameGameAction);
		gameMenu.addSeparator();
		gameMenu.add(miniQuavinorKnocking);
		gameMenu.addSeparator();
		gameMenu.add(quavinorMixingSubmenu);
		quavinorMixingSubmenu.add(qMixingWith5Sizes);
		quavinorMixingSubmenu.add(qMixingWith4Sizes);
		quavinorMixingSubmenu.add(qMixingWith3Sizes);
		gameMenu.add(quavinorStandardSubmenu);
		quavinorStandardSubmenu.add(qReleaseWith5Sizes);
		quavinorStandardSubmenu.add(qReleaseWith4Sizes);
		quavinorStandardSubmenu.add(qReleaseWith3Sizes);
		topMenuBar.add(actionMenu);
		actionMenu.add(PassActionItem);
		actionMenu.add(resignActionItem);
		actionMenu.add(agreeDrawActionItem);
		topMenuBar.add(viewMenu);
		viewMenu.add(viewControlPanel);
		viewMenu.add(textSizesMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(zoomTextEntry);
		viewMenu.add(resetZoomItem);
		topMenuBar.add(helpMenu);
		helpMenu.add(homePageItem);
		helpMenu.add(onlineHelpItem);
		helpMenu.add(ruleSheetItem);
		helpMenu.add(onlineScoresItem);
		helpMenu.add(onlineTutorialsItem);
		helpMenu.addSeparator();
		helpMenu.add(legalItem);

	}

	public void initInfoPanel()
	{
		// Empties the panel before new widgets are made, so a second call does not leave stale
		// copies of the old checkboxes on screen.
		infoPanel.removeAll();

		// initiate toggle buttons
		JLabel showText = new JLabel(" View: ");
		showText.setOpaque(true);
		// CheckBox
		ImmunityRuleBn = new JCheckBox("Immunity Rule");
		ImmunityRuleBn.setSelected(enableImmunity);
		ImmunityRuleBn.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Flips the field instead of reading the checkbox and then sends both rule flags
				// to the board through setUserRules. getGameStatus enables this box only when the
				// line has no moves either way.
				enableImmunity = !enableImmunity;
				System.out.println("ImmunityRuleBn is set " + enableImmunity);
				setUserRules();
				focusFunctionBar();
			}
		});
			// CheckBox
			IRBn = new JCheckBox("Old Irreversibility Rule");
			IRBn.setSelected(enableIR);
			IRBn.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					enableIR = !enableIR;
					System.out.println("IRBn is set " + enableIR);
					setUserRules();
					focusFunctionBar();
				}
			});
		showToolTipBn = new JCheckBox("ToolTips");
		showToolTipBn.setMnemonic(KeyEvent.VK_T);
		showToolTipBn.setSelected(showToolTips);
		showToolTipBn.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				showToolTips = !showToolTips;
				System.out.println("showToolTips is " + showToolTips);
				setToolTips();
				focusFunctionBar();
			}
		});
		showArrowsBn = new JCheckBox("Arrows");
		showArrowsBn.setMnemonic(KeyEvent.VK_W);
		// Starts selected to match showArrows, which starts true; the listener below only flips
		// that field and tells no other object.
		showArrowsBn.setSelected(true);
		showArrowsBn.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				showArrows = !showArrows;
				System.out.println("showArrows is " + showArrows);
				focusFunctionBar();
			}
		});
		// CheckBox
		showRelHandlesBn = new JCheckBox("ReleasingHandles");
		showRelHandlesBn.setMnemonic(KeyEvent.VK_E);
		showRelHandlesBn.setSelected(true);
		showRelHandlesBn.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// The releasing-handle state lives in the board panel, so this box toggles the
				// board directly and keeps no field here.
				currentBoard.toggleShowReleasingHandles();
				System.out.println("showRelHandlesBn is " + showRelHandlesBn);
				focusFunctionBar();
			}
		});
		sessionBackupCheckBox = new JCheckBox("Session Back Up");
		sessionBackupCheckBox.setSelected(doSessionBackup);
		sessionBackupCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				System.out.println("sessionBackupCheckBox!");
				// When backup is turned on, the session strings replace any legal text in the
				// browser pane. When it is turned off, the pane falls back to the legal text if
				// that was showing, and otherwise it is hidden. refreshInfoPanel then adds or
				// drops the scroll pane.
				doSessionBackup = !doSessionBackup;
				if (doSessionBackup)
				{
					showLegalText = false;
					outputSessionStateStrings();
					showBrowserWindow = true; // debugging
				}
				else if (showLegalText)
				{
					setLegalText();
					showBrowserWindow = true; // debugging
				}
				else { showBrowserWindow = false; }

				refreshInfoPanel();
				focusFunctionBar();
			}
		});
		toggleShowOptionsButton = new JCheckBox("Options");
		toggleShowOptionsButton.setMnemonic(KeyEvent.VK_O);
		toggleShowOptionsButton.setSelected(showOptions);
		toggleShowOptionsButton.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				System.out.println("Toggle ShowOptions!");
				showOptions = !showOptions;
				setShowOptions();
				focusFunctionBar();
			}
		});
		rightClickZoomChBox = new JCheckBox("Right Click Zoom");
		rightClickZoomChBox.setMnemonic(KeyEvent.VK_K);
		// Starts from the shared QGraphics flag, and its listener toggles that flag; setQSFString
		// also sets the box again after each load, because a loaded string can change the flag.
		rightClickZoomChBox.setSelected(QGraphics.canZoomByRClick);
		rightClickZoomChBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				System.out.println("rightClickZoomChBox!");
				QGraphics.toggleZoomByRClick();
				focusFunctionBar();
			}
		});

		setTextSizeLabel = new JLabel("Text size: ");
		textSizeChoser = new JComboBox(textSizeChoices);
		textSizeChoser.setSelectedIndex(textSizeIndexOnLoad); // should be 4
		textSizeChoser.setMaximumSize(new Dimension(50, 150));
		textSizeChoser.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JComboBox cb = (JComboBox)e.getSource();
				System.out.println(cb);

				String choiceString = (String)cb.getSelectedItem();
				// Parses the chosen entry, for example "16" gives 16, and reapplies every font
				// through setTextSizes.
				guiTextSize = Integer.parseInt(choiceString);
				System.out.println("guiTextSize is "+guiTextSize);
				setTextSizes();
				// should get the new split pane divider location

			}
		});

		// history output
		historyOutBn = new JButton("HistoryOut");
		historyOutBn.setMnemonic(java.awt.event.KeyEvent.VK_Y);
		historyOutBn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.out.println("historyOutBn");
				focusFunctionBar();
			}
		});
		testNewGenerationBn = new JButton("Test New Gen");
		testNewGenerationBn.setMnemonic(java.awt.event.KeyEvent.VK_T);
		testNewGenerationBn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.out.println("testNewGenerationBn");
				currentBoard.testNewG((byte)8, 16) ;
				focusFunctionBar();
			}
		});
		// initialise whole line panel
		wholeLineDataPane.setEditable(false);
		// Makes the editor panes use the component font set in setTextSizes rather than the font
		// given by their HTML content.
		wholeLineDataPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		Dimension preferredWholeLinePaneSize = new Dimension (200,400);
		wholeLineDataPane.setPreferredSize(preferredWholeLinePaneSize);

		// initialise QHub browser (trying to use a JEditorPane!)
		quavinorBrowser.setEditable(false);
		quavinorBrowser.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		// Links activated in the browser pane go through receiveURLString, so they get the same
		// validation and local-path mapping as URL fragments in QSF strings.
		quavinorBrowser.addHyperlinkListener(new QuStringHyperlinkListener());
		Dimension preferredLegalPaneSize = new Dimension (200,400);
		quavinorBrowser.setPreferredSize(preferredLegalPaneSize);

		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		refreshInfoPanel();
	}

	public void initFunctionBar()
	{
		// A new panel replaces the one made at field initialisation; this must happen before go
		// adds functionBar to the content pane.
		functionBar = new JPanel();
		functionBar.setBackground(Color.LIGHT_GRAY);
		functionBar.setLayout(new BoxLayout(functionBar, BoxLayout.X_AXIS));
		functionBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		functionBar.setFocusable(true);
			functionButton = new JButton("Fn:");
			functionButton.setFont(functionBarFont);
			functionButton.setMnemonic(java.awt.event.KeyEvent.VK_F);
			functionButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("functionButton!");
					toggleFunctionBar();
				}
			});
			previousMarkerButton = new JButton();
			previousMarkerButton.setMnemonic(java.awt.event.KeyEvent.VK_PAGE_DOWN);
			previousMarkerButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("previousMarkerButton!");
					sendButtonPresses(QGameSpace.PREV_MARK);
					focusFunctionBar();
				}
			});
			backwardButton = new JButton();
			backwardButton.setMnemonic(java.awt.event.KeyEvent.VK_LEFT);
			backwardButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("backwardButton!");
					sendButtonPresses(QGameSpace.BACK_STEP);
					focusFunctionBar();
				}
			});
			playButton = new JButton(">>");
			playButton.setMnemonic(KeyEvent.VK_P);
			playButton.setFont(functionBarFont);
			playButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("playButton!");
					// The Play button passes playerDelay to the board and disables Forward for the
					// run. It clears doPlay and re-enables the controls through getGameStatus only
					// after stepPlayer returns, because Forward's enabled state comes from
					// forwardAvailable.
					doPlay = true;
					setButtonsAbility(false);
					currentBoard.stepPlayer(playerDelay);
					doPlay = false;

					getGameStatus();
					refreshFunctionBar();
				}
			});
			forwardButton = new JButton();
			forwardButton.setMnemonic(java.awt.event.KeyEvent.VK_RIGHT);
			forwardButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("forwardButton!");
					sendButtonPresses(QGameSpace.FORWARD_STEP);
					focusFunctionBar();
				}
			});

			nextMarkerButton = new JButton();
			nextMarkerButton.setMnemonic(KeyEvent.VK_PAGE_UP);
			nextMarkerButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("nextMarkerButton!");
					sendButtonPresses(QGameSpace.NEXT_MARK);
					focusFunctionBar();
				}
			});

			rotateBoardButton = new JButton("R");
			rotateBoardButton.setMnemonic(java.awt.event.KeyEvent.VK_R);
			rotateBoardButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("rotateBoardButton!");
					currentBoard.rotateBoard(1);
					focusFunctionBar();
				}
			});

			addXButton = new JButton("+Y");
			addXButton.setMnemonic(KeyEvent.VK_Y );
			addXButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("addBranchButton!");
					focusFunctionBar();
				}
			});

			addZButton = new JButton("+Z");
			addZButton.setMnemonic(java.awt.event.KeyEvent.VK_Z);
			addZButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("addZButton!");
					focusFunctionBar();
				}
			});

			pZButton = new JButton("Pz");
			pZButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("pZButton!");
					focusFunctionBar();
				}
			});
			rPZButton = new JButton("rPz");
			rPZButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("rPZButton!");
					focusFunctionBar();
				}
			});

			turnLabel = new JLabel("Turn ");
			maxTurnLabel = new JLabel("/1");
			// Starts with one column; adjustTurnNumberFieldSize then sizes it to the digits of the
			// maximum turn.
			turnNumberField = new JTextField("1", 1);
			turnNumberField.setHorizontalAlignment(JTextField.TRAILING);
			adjustTurnNumberFieldSize();
			turnNumberField.setFocusable(true);
			turnNumberField.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("turnNumberField!");
					String turnString = turnNumberField.getText();
					// The typed value is checked against the "/max" label text. A valid turn is
					// loaded as "goto=" plus the number, for example "goto=7". An invalid one
					// calls getGameStatus, which writes the current turn back into the field.
					boolean isValidTurnString = QSFUtils.isValidTurnString(turnString, maxTurnLabel.getText());
					if (isValidTurnString)
					{
						setValidQSFString("goto="+turnString);
					}
					else {getGameStatus();}
					// Focus and selection return to the field, so the next number typed replaces
					// the old one.
					turnNumberField.requestFocusInWindow();
					turnNumberField.selectAll();
				}
			});

			statusLabel = new JLabel();

			// copy modes
			scoreOutModeBn = new JRadioButton("score");
			scoreOutModeBn.setSelected(true);
			// Keeps copyMode in step with the preselected score button, because the buttons only
			// set copyMode when clicked.
			copyMode = "score";
			scoreOutModeBn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("scoreOutMode!");
					copyMode = "score";
					focusFunctionBar();
				}
			});

			correspondenceOutModeBn = new JRadioButton("@");
			correspondenceOutModeBn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("correspondenceOutMode!");
					copyMode = "@";
					focusFunctionBar();
				}
			});

			posNoFutureOutModeBn = new JRadioButton("~pos|");
			posNoFutureOutModeBn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
								System.out.println("posNoFutureOutMode!");
								copyMode = "posNo";
								focusFunctionBar();
					}
			});

			posWithFutureOutModeBn = new JRadioButton("~pos~");
			posWithFutureOutModeBn.setMnemonic(java.awt.event.KeyEvent.VK_X);
			posWithFutureOutModeBn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("posWithFutureOutMode!");
					copyMode = "posYes";
					focusFunctionBar();
				}
			});

			purePositionOutModeBn = new JRadioButton("|pos|");
			purePositionOutModeBn.setMnemonic(java.awt.event.KeyEvent.VK_X);
			purePositionOutModeBn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("purePositionOutMode!");
					copyMode = "purePos";
					focusFunctionBar();
				}
			});

			gifOutModeBn = new JRadioButton("gif");
			gifOutModeBn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("gifOutMode!");
					copyMode = "gif";
					focusFunctionBar();
				}
			});

			// Advanced game management objects
			ButtonGroup copyModes = new ButtonGroup();
			copyModes.add(scoreOutModeBn);
			copyModes.add(correspondenceOutModeBn);
			copyModes.add(posNoFutureOutModeBn);
			copyModes.add(posWithFutureOutModeBn);
			copyModes.add(purePositionOutModeBn);
			copyModes.add(gifOutModeBn);

			stateOutModeBn = new JCheckBox("info");
			stateOutModeBn.setSelected(stateOutMode);
			stateOutModeBn.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					stateOutMode = !stateOutMode;
					System.out.println("stateOutMode is " + stateOutMode);
					focusFunctionBar();
				}
			});
			wrapModeBn = new JCheckBox("wrap");
			wrapModeBn.setSelected(true);
			// Set by hand together with the checkbox, because setSelected before a listener is
			// attached fires nothing.
			wrapMode = true;
			wrapModeBn.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					wrapMode = !wrapMode;
					System.out.println("wrapMode is " + wrapMode);
					focusFunctionBar();
				}
			});

			copyButton = new JButton("Copy:");
			copyButton.setMnemonic(KeyEvent.VK_C);
			copyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("CopyButton!");
					// Element 0 is the framed, optionally wrapped string placed on the clipboard;
					// element 1 is the message shown to the user afterwards.
					String[] quStringToCopy = getQuStringDressed(copyMode,stateOutMode);
					System.out.println("JNLPService is not used!!!");
					QClipBoardBridge.putStringOnClipboard(quStringToCopy[0]);
					showConfirmationMessage(quStringToCopy[1]);
				}
			});

			pasteButton = new JButton("Paste");
			pasteButton.setMnemonic(java.awt.event.KeyEvent.VK_V);
			pasteButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("pasteClipboardButton!");
					Object[] options = {"OK",
							"Cancel Pasting"};
					int n = JOptionPane.showOptionDialog(mainPane,
							"Warning - clicking OK will attempt to load the contents of the clipboard\n- erasing the current game line!",
							"QGV Message",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[0]);
					System.out.println("integer returned is " + n);
					if(n != 0) {return;} // covers destroyed, canceled or non-OK
					QClipBoardBridge clipBoardBridge = new QClipBoardBridge();
					String stringOnClipBoard = clipBoardBridge.getStringOnClipBoard();
					// Non-empty clipboard text takes the unvalidated path, where setQSFString
					// cleans and checks it before anything is loaded.
					if (stringOnClipBoard.length() > 0)
						{
							setWildQSFString(stringOnClipBoard);
							refreshFunctionBar(); // seems necessary here!
							focusFunctionBar();
						}
						else // no string on clipboard popup message
						{
							showErrorMessage("No string on clipboard!");
						}
				}
			});
			titleButton = new JButton("Title:");
			titleButton.setMnemonic(KeyEvent.VK_I);
			titleButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("titleButton!");
					String currentInfoString = "Title: " + getQuString("title",false)[0];
					String today = QSFUtils.getIdentityDateString();
					// With no title, the prefill is "Title: " (7 characters), so the identity date
					// and a space are appended. A title of one character already gives 8
					// characters and gets no date.
					if (currentInfoString.length() < 8) {currentInfoString += today + " ";}

					boolean addTournamentTemplate = today.equals(QBuildParameters.tournamentDateString);
					// The round and board template is added only when today's identity date equals
					// the tournament date and the prefilled text is at most 19 characters long.
					boolean titleEntered = (currentInfoString.length() > 19);
					if (addTournamentTemplate && !titleEntered) {currentInfoString += "Rnd ? Brd ? ";}
					System.out.println("%currentInfoString is " + currentInfoString);
					String InputString = (String)JOptionPane.showInputDialog(
							mainPane,
							"Add or edit the title after the prefix: \"Title:\"",
							"QGV input",
							JOptionPane.PLAIN_MESSAGE,
							null,
							null,
							currentInfoString);
					String QSFBoxString = QSFUtils.convertUserInputString(InputString);
					setValidQSFString(QSFBoxString);
					refreshFunctionBar();
					focusFunctionBar();
					System.out.println("InputString is: "  + InputString);
				}
			});

			inputField = new JTextField(5);
			inputField.setFocusable(true);
			inputField.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("stringField!");
					String userInputString = inputField.getText();
					// The field is cleared before the input is loaded. It is then hidden again
					// unless it is shown by default, and when it stays visible its prompt text is
					// restored.
					inputField.setText("");
					String QSFBoxString = QSFUtils.convertUserInputString(userInputString);

					setValidQSFString(QSFBoxString);
					showTextInputField = showTextInputFieldDefault;
					refreshFunctionBar();
					if (showTextInputField) {inputField.setText(inputFieldDefaultText);}
					focusFunctionBar();
				}
			});

		// set app speed - make this work better!!!
		setSpeedLabel = new JLabel("Animation speed (steps/minute): ");
		speedChoser = new JComboBox(speedChoices);
		speedChoser.setSelectedIndex(speedIndexOnLoad); // should be 2
		speedChoser.setMaximumSize(new Dimension(50, 150));
		speedChoser.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JComboBox cb = (JComboBox)e.getSource();
				System.out.println(cb);

				String choiceString = (String)cb.getSelectedItem();
				int chosenSpeed = Integer.parseInt(choiceString);
				System.out.println("chosenSpeed is " + chosenSpeed);
				// Converts steps per minute to milliseconds per step, for example 240 gives 60000
				// / 240 = 250 ms and 30 gives 2000 ms.
				playerDelay = 60000/chosenSpeed;
				System.out.println("playerDelay is "+playerDelay);
				focusFunctionBar();
			}
		});

		// Initiate help and legal buttons
		helpButton = new JButton("??");
		helpButton.setMnemonic(java.awt.event.KeyEvent.VK_F1);
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.out.println("helpButton!");
				// Only flips the flag; the browser pane appears or disappears at the next
				// refreshInfoPanel.
				showBrowserWindow = !showBrowserWindow;
			}
		});
		legalButton = new JButton("§©!");
		legalButton.setMnemonic(java.awt.event.KeyEvent.VK_Q);
		legalButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.out.println("legalButton!");
				// Turning the legal text off shows the session strings when backup is on and hides
				// the pane otherwise. Turning it on always shows the pane. The second block then
				// loads whatever content the new state calls for before the panel is rebuilt.
				if (showLegalText)
				{
					showLegalText = false;
					if (doSessionBackup)
					{
						outputSessionStateStrings();
						showBrowserWindow = true;
					}
					else {showBrowserWindow = false;}
				}
				else
				{
					showLegalText = true;
					showBrowserWindow = true;
				}

				if (showLegalText) {setLegalText();}
				else if (doSessionBackup) {outputSessionStateStrings();}
				else { showBrowserWindow = false; }

				refreshInfoPanel();
				focusFunctionBar();
			}
		});

		refreshFunctionBar();
	}

	public void toggleFunctionBar()
	{
		// With two modes, 0 becomes 1 and 1 becomes 0.
		functionBarMode = (functionBarMode + 1) % 2; // change this to 5 for more modes
		refreshFunctionBar();
	}

	public void setUserRules()
	{
		// The board reads the flags by position: index 0 is the old irreversibility rule and index
		// 1 is the immunity rule.
		boolean [] userRules = new boolean[2];
		userRules[0] = enableIR;
		userRules[1] = enableImmunity;
		currentBoard.passThruRuleModification(userRules);
	}

	public void setGameVersion(String body)
	{
		// Only the first character is parsed, so "35" gives 3. An empty body, or a first character
		// above ':' or below '/', sets -1, which refreshInfoPanel treats as having no rule
		// options.
		if ((body.length() == 0) ||
				(body.charAt(0)>':') ||
				(body.charAt(0)<'/') )
		{
			gameVersion = -1;
			System.out.println("No game version is set");
			return;
		}
		gameVersion = Integer.parseInt(body.substring(0,1));
		System.out.println("gameVersion is " + gameVersion);
	}

	public void setLegalText()
	{
		try
		{
			// Loads the legal page from the core document location; if it cannot be read, a short
			// placeholder page is shown instead.
			quavinorBrowser.setPage(QSFUtils.getCoreURLString("docs/ABGamesLegalCore.html"));

		}
		catch (IOException evt)
		{
			quavinorBrowser.setContentType("text/html");
			quavinorBrowser.setText("<html>missing document</html>");
		}
	}

	public void refreshInfoPanel()
	{
		// The panel is rebuilt from scratch on each call, so the order of the adds below is the
		// on-screen order from top to bottom.
		infoPanel.removeAll();
		infoPanel.revalidate();

		// add rule buttons
		if(showRulesOptions )
		{
			checkPanel0 = new JPanel();
			checkPanel0.setLayout(new BoxLayout(checkPanel0,BoxLayout.X_AXIS));
			// rule options only for Quavinor with a positive game version
			if (currentGameHead.equals("qui") && gameVersion > 0)
			{
				checkPanel0.add(Box.createHorizontalGlue());
				checkPanel0.add(ImmunityRuleBn);
				checkPanel0.add(IRBn);
			}
			infoPanel.add(checkPanel0);
		}
		if(showControlPanel )
		{
			// add panel with User interface buttons
			checkPanel1 = new JPanel();
			checkPanel1.setLayout(new BoxLayout(checkPanel1,BoxLayout.X_AXIS));
			checkPanel2 = new JPanel();
			checkPanel2.setLayout(new BoxLayout(checkPanel2,BoxLayout.X_AXIS));
			checkPanel3 = new JPanel();
			checkPanel3.setLayout(new BoxLayout(checkPanel3,BoxLayout.Y_AXIS));
			checkPanel4 = new JPanel();
			checkPanel4.setLayout(new BoxLayout(checkPanel4,BoxLayout.Y_AXIS));

			if(showSessionBackupCheckBox )
				{checkPanel1.add(sessionBackupCheckBox);}
			checkPanel1.add(Box.createHorizontalGlue());
			// The releasing-handles box is only offered while QuiRules reports a releasing
			// variant.
			if (QuiRules.releasing) {checkPanel1.add(showRelHandlesBn);} // only for releasing variants
			checkPanel1.add(toggleShowOptionsButton);
			checkPanel2.add(rightClickZoomChBox);
			checkPanel2.add(Box.createHorizontalGlue());
			checkPanel2.add(showToolTipBn);

					infoPanel.add(checkPanel1);
					infoPanel.add(checkPanel2);
		}
			// finally add whole line data
			infoPanel.add(wholeLineDataScrollPane);
			if(showBrowserWindow ) {infoPanel.add(legalTextScrollPane);}
			infoPanel.repaint();
	}

	public void refreshFunctionBar()
	{
		// Status is refreshed first, so the buttons added below already carry up-to-date enabled
		// states and turn text.
		getGameStatus();
		functionBar.removeAll();
		functionBar.add(functionButton);
			functionBar.add(Box.createRigidArea(new Dimension(7,0)));
		switch (functionBarMode)
		{
			case 0: // Navigation mode
				functionBar.add(previousMarkerButton);
				functionBar.add(backwardButton);
				functionBar.add(forwardButton);
				functionBar.add(nextMarkerButton);
				functionBar.add(Box.createRigidArea(new Dimension(5,0)));
				functionBar.add(rotateBoardButton);
				functionBar.add(Box.createRigidArea(new Dimension(5,0)));
				functionBar.add(turnLabel);
				functionBar.add(turnNumberField);
				functionBar.add(maxTurnLabel);
				functionBar.add(statusLabel);
				// Selecting the turn text means that typing a number replaces it at once in
				// navigation mode.
				turnNumberField.selectAll();
			break;
			case 1: // Input/Output mode
				functionBar.add(copyButton);
				functionBar.add(scoreOutModeBn);
				functionBar.add(posWithFutureOutModeBn);
				functionBar.add(posNoFutureOutModeBn);
				functionBar.add(wrapModeBn);
				functionBar.add(Box.createRigidArea(new Dimension(7,0)));
				functionBar.add(pasteButton);
				functionBar.add(Box.createRigidArea(new Dimension(5,0)));
				functionBar.add(titleButton);
				if (showTextInputField)
				{
					functionBar.add(Box.createRigidArea(new Dimension(2,0)));
					functionBar.add(inputField);
					// Whenever the input field is shown, the rebuild puts its prompt text back,
					// which overwrites anything typed but not yet entered.
					inputField.setText(inputFieldDefaultText);
				}
			break;
		}
		functionBar.add(Box.createHorizontalGlue());
			functionBar.add(Box.createRigidArea(new Dimension(7,0)));
		functionBar.add(legalButton);
		functionBar.revalidate();
		// Each rebuild ends by moving focus, because removeAll can drop the component that held
		// it.
		focusFunctionBar();

	}

	public void focusFunctionBar()
	{
		if (functionBarMode==0)
		{
			turnNumberField.selectAll();
			turnNumberField.requestFocusInWindow();
		}
		if (functionBarMode==1)
		{
			System.out.println("backwardAvailable is " + backwardAvailable);
			// With no moves either way, as on a fresh or empty line, focus goes to Paste, since
			// loading a string is the likely next step. Otherwise it goes to the Fn button.
			if ((!backwardAvailable) && (!forwardAvailable))
			{
				pasteButton.requestFocusInWindow();
			}
			else {functionButton.requestFocusInWindow();}
		}
		functionBar.repaint();
	}


	public void sendButtonPresses(int cdNo)
	{
		// Callers pass one of the QGameSpace navigation codes, such as FORWARD_STEP. These
		// strings are made by the app, so they take the validated path.
		setQSFString("nav="+cdNo, true);
		// The board is repainted and the status reread after each step, so the buttons reflect
		// whether more steps remain in either direction.
		currentBoard.repaint();
		getGameStatus();
		if(doSessionBackup)
				{writeSessionBackup();}
	}

	public String getBuildName()
	{
		String name = "Quavinor Game";
		name += " Viewer";
		name += " " + QBuildParameters.softwareVersion;
		return name;
	}

	/**
	 * Synchronized with the other board-facing methods, so two threads do not copy the board's
	 * status at the same time.
	 */
	public synchronized void getGameStatus()
	{

		QGameStatus currentStatus = currentBoard.getGameStatus();

		forwardAvailable = currentStatus.forwardAvailable;
		backwardAvailable = currentStatus.backwardAvailable;

		boolean fComparison = currentStatus.forwardAvailable;
		boolean bcomparison = currentStatus.backwardAvailable;
		if ((fComparison != forwardAvailable) || (bcomparison != backwardAvailable))
		{errorFlag += "forward/backward is not equal!!"; System.out.println("!!!forward/backward is not equal!!");} //debugging

		passFlag = currentStatus.passFlag;
		currentTurnNo  = currentStatus.currentTurnNo;
		playerNo = currentStatus.playerInt;
		PassActionItem.setEnabled(currentStatus.mayPass);
		gameVersion = currentStatus.GameVersion;
		gameVariant = currentStatus.GameVariant;
		// refreshInfoText runs here, so every status read also updates the title, the whole-line
		// pane and the maximum-turn label.
		refreshInfoText();

		// Rule checkboxes can only change while the line has no moves in either direction, so the
		// rules cannot be altered partway through a game.
		ImmunityRuleBn.setEnabled( (!backwardAvailable) && (!forwardAvailable) );
		IRBn.setEnabled( (!backwardAvailable) && (!forwardAvailable) );

		previousMarkerButton.setEnabled(backwardAvailable);
		backwardButton.setEnabled(backwardAvailable);
		playButton.setEnabled(forwardAvailable);
		forwardButton.setEnabled(forwardAvailable);
		nextMarkerButton.setEnabled(forwardAvailable);
		// Overwrites whatever is in the turn field with the board's current turn.
		turnNumberField.setText("" + currentStatus.currentTurnNo);
		statusLabel.setText(currentStatus.getStatusBarText());
	}

	public void setButtonsAbility(boolean buttonsAbility) // should put playFlag condition in here
	{
		// Only Forward is switched; the other navigation buttons keep the states getGameStatus
		// last gave them.
		forwardButton.setEnabled(buttonsAbility);
		functionBar.revalidate();
		functionBar.repaint();
	}

	public void setShowOptions()
	{
		// this method sets the flag in the appropriate place
		currentBoard.setShowOptions(showOptions);
	}

	public void updateGUIIcons()
	{
	}

	public void setTextSizes()
	{
		// QGraphics is set up again first, because the navigation icons read below come from its
		// navArrows array for the new size.
		QGraphics.initQGraphics(guiTextSize);

		// Odd indexes of navArrows are used for the four directions here; the array's layout is
		// defined in QGraphics.
		forwardButton.setIcon(QGraphics.navArrows[1]);
		backwardButton.setIcon(QGraphics.navArrows[3]);
		nextMarkerButton.setIcon(QGraphics.navArrows[5]);
		previousMarkerButton.setIcon(QGraphics.navArrows[7]);

		// UIManager entries affect tooltips, option panes and text fields created or shown after
		// this call, which is why it runs before any dialog is opened.
		UIManager.put("ToolTip.font", new FontUIResource("SansSerif", Font.PLAIN, guiTextSize));

		functionBarFont = new Font("Serif", Font.BOLD, guiTextSize);
		// Copy-mode labels are 85% of the base size, truncated, so 14 gives 11.9 and then 11. The
		// text panes use one point more than the base size, so 14 gives 15.
		copyModeFont = new Font("Serif", Font.ITALIC, (int)(guiTextSize*0.85));
		textBoxFont = new Font("Serif", Font.PLAIN, guiTextSize + 1);
		legalTextFont = new Font("Serif", Font.PLAIN, guiTextSize + 1);

		UIManager.put("OptionPane.messageFont", new FontUIResource(functionBarFont));
		UIManager.put("TextField.textFont", new FontUIResource(functionBarFont));
		UIManager.put("OptionPane.buttonFont", new FontUIResource(functionBarFont));

		// Info panel do button panel
		functionButton.setFont(functionBarFont);
		ImmunityRuleBn.setFont(functionBarFont);
		IRBn.setFont(functionBarFont);
		sessionBackupCheckBox.setFont(functionBarFont);
		showToolTipBn.setFont(functionBarFont);
		showArrowsBn.setFont(functionBarFont);
		showRelHandlesBn.setFont(functionBarFont);
		toggleShowOptionsButton.setFont(functionBarFont);
		rightClickZoomChBox.setFont(functionBarFont);
		historyOutBn.setFont(functionBarFont);
		testNewGenerationBn.setFont(functionBarFont);
		wholeLineDataPane.setFont(textBoxFont);
		quavinorBrowser.setFont(legalTextFont);
			infoPanel.revalidate();
		infoPanel.repaint();

		// functionBar navigation and title buttons
		rotateBoardButton.setFont(functionBarFont);
		addXButton.setFont(functionBarFont);
		addZButton.setFont(functionBarFont);
		pZButton.setFont(functionBarFont);
		rPZButton.setFont(functionBarFont);
		turnLabel.setFont(functionBarFont);
		maxTurnLabel.setFont(functionBarFont);
		turnNumberField.setFont(functionBarFont);
		statusLabel.setFont(functionBarFont);
		titleButton.setFont(functionBarFont);
		copyButton.setFont(functionBarFont);
		scoreOutModeBn.setFont(copyModeFont);
		correspondenceOutModeBn.setFont(copyModeFont);
		posNoFutureOutModeBn.setFont(copyModeFont);
		posWithFutureOutModeBn.setFont(copyModeFont);
		purePositionOutModeBn.setFont(copyModeFont);
		gifOutModeBn.setFont(copyModeFont);
		stateOutModeBn.setFont(copyModeFont);
		wrapModeBn.setFont(copyModeFont);
		pasteButton.setFont(functionBarFont);
		inputField.setFont(functionBarFont);

		setSpeedLabel.setFont(functionBarFont);
		speedChoser.setFont(functionBarFont);
		setTextSizeLabel.setFont(functionBarFont);
		textSizeChoser.setFont(functionBarFont);
		helpButton.setFont(functionBarFont);
		legalButton.setFont(functionBarFont);
		gameMenu.setFont(functionBarFont);
			sameGameAction.setFont(functionBarFont);
			quavinorPosEditSubmenu.setFont(functionBarFont);
				qPosEditWith5Sizes.setFont(functionBarFont);
				qPosEditWith4Sizes.setFont(functionBarFont);
				qPosEditWith3Sizes.setFont(functionBarFont);
			miniQuavinorSubmenu.setFont(functionBarFont);
				miniQuavinorKnocking.setFont(functionBarFont);
				miniQuavinorMixing.setFont(functionBarFont);
			quavinorStandardSubmenu.setFont(functionBarFont);
				qReleaseWith5Sizes.setFont(functionBarFont);
				qReleaseWith4Sizes.setFont(functionBarFont);
				qReleaseWith3Sizes.setFont(functionBarFont);
			quavinorKnockingSubmenu.setFont(functionBarFont);
				qKnockingWith5Sizes.setFont(functionBarFont);
				qKnockingWith4Sizes.setFont(functionBarFont);
				qKnockingWith3Sizes.setFont(functionBarFont);
			quavinorFootballNew.setFont(functionBarFont);
			quavinorMixingSubmenu.setFont(functionBarFont);
				qMixingWith5Sizes.setFont(functionBarFont);
				qMixingWith4Sizes.setFont(functionBarFont);
				qMixingWith3Sizes.setFont(functionBarFont);
			quavinorBouncingNew.setFont(functionBarFont);
			quavinorUnlimitedNew.setFont(functionBarFont);
		viewMenu.setFont(functionBarFont);
			viewControlPanel.setFont(functionBarFont);
			viewRulesOptions.setFont(functionBarFont);
				viewTextInputField.setFont(functionBarFont);
			textSizesMenuItem.setFont(functionBarFont);
			zoomTextEntry.setFont(functionBarFont);
			resetZoomItem.setFont(functionBarFont);
		actionMenu.setFont(functionBarFont);
			PassActionItem.setFont(functionBarFont);
			resignActionItem.setFont(functionBarFont);
			agreeDrawActionItem.setFont(functionBarFont);
		helpMenu.setFont(functionBarFont);
			homePageItem.setFont(functionBarFont);
			onlineHelpItem.setFont(functionBarFont);
			ruleSheetItem.setFont(functionBarFont);
			onlineScoresItem.setFont(functionBarFont);
			onlineTutorialsItem.setFont(functionBarFont);
			legalItem.setFont(functionBarFont);

		// The turn field's limits depend on the maximum-turn label's preferred size, which changes
		// with its font, so they are recomputed after the label's font is set.
		adjustTurnNumberFieldSize();

		functionBar.revalidate();
		functionBar.repaint();
	}

	public void setToolTips()
	{
		// Both branches cover the same set of widgets. When a widget is added to one branch it
		// must also be added to the other, or its tip will stay after tooltips are turned off.
		if (showToolTips)
		{
			gameMenu.setToolTipText("(Alt + G) Start a new Game or switch to another one");
			ImmunityRuleBn.setToolTipText("(Alt + M) Enable the new rule about knocking that might replace the irreversibility rule");
			IRBn.setToolTipText("(Alt + U) Keep the old rule about not repeating previous positions");
			sessionBackupCheckBox.setToolTipText("Saves a text file in your home directory with the current or end state of each session");
			showToolTipBn.setToolTipText("(Alt + T) Toggle these informative/annoying pop-ups");
			rightClickZoomChBox.setToolTipText("(Alt + K) Enable zooming in on the board by right clicking");
			showRelHandlesBn.setToolTipText("(Alt + E) Show the green releasing indicator lines");
			toggleShowOptionsButton.setToolTipText("(Alt + O) Show all legal options");
			historyOutBn.setToolTipText("(Alt + Y) Open a log file of QSF Strings from previous sessions in a separate window");
			wholeLineDataPane.setToolTipText("<html>Shows Game variant, match information (if present) and calculated data concerning the whole line;<br>the text is <b>bold</b> if the line is <i>sealed.</i></html>");
			quavinorBrowser.setToolTipText("Shows the legal terms of use and licence as well as copyright messages etc.");

				functionButton.setToolTipText("<html>(Alt + F) Toggle the bar to the right between <i>navigation</i> and <i>input/output</i> mode</html>");
				previousMarkerButton.setToolTipText("(Alt + PageDown) Back to the previous marker or to the beginning");
				backwardButton.setToolTipText("(Alt + Left Arrow) Back one step");
				forwardButton.setToolTipText("(Alt + Right Arrow) Forward one step");
				nextMarkerButton.setToolTipText("(Alt + PageUp) Forward to the next marker or to the end");
				addXButton.setToolTipText("<html>(Alt + X) Create an <i>example</i> (new tab) starting from this position</html>");
				rotateBoardButton.setToolTipText("(Alt + R) Rotate the game board 90\u00b0 clockwise");
				turnLabel.setToolTipText(null);
				maxTurnLabel.setToolTipText("Shows the number of turns the line contains");
				turnNumberField.setToolTipText("Type a turn number and press Enter to navigate to the beginning of that turn");
				statusLabel.setToolTipText("Shows current status of displayed game");
				copyButton.setToolTipText("(Alt + C) Copy a QSF String to the clipboard in the format defined to the right");
				scoreOutModeBn.setToolTipText("<html>Simple Match Mode:<br>The copied QSF String will load from the beginning - <br>suitable for complete game scores</html>");
				correspondenceOutModeBn.setToolTipText("<html>Correspondence Game Mode:<br>The copied QSF String will load from the beginning of the last move - <br>suitable for correspondence games by email or chat clients including Skype.</html>");
				posNoFutureOutModeBn.setToolTipText("<html>Position Mode:<br>The copied QSF String will load to the current position WITHOUT future moves -<br>suitable for showing a real world or legal position</html>");
				posWithFutureOutModeBn.setToolTipText("<html>Variation or Example Mode:<br>The copied QSF String will load to the current position WITH future moves - <br>suitable for a game variation or example move</html>");
				purePositionOutModeBn.setToolTipText("<html>Pure Position Mode:<br>The copied QSF  String will load to the current position with NO past NOR future -<br>suitable for custom starting positions or 'flat' examples</html>");
				gifOutModeBn.setToolTipText("Put the graphic image of the board on the clipboard as a .gif file");
				wrapModeBn.setToolTipText("Copied long QSF Strings will be wrapped to more than one line");
				pasteButton.setToolTipText("<html>(Alt + V) Load a QSF String from the clipboard<br>- can cope with line breaks and email reply/forwarding characters!</html>");
				titleButton.setToolTipText("<html>(Alt + i) Enter or edit the line title:<br>after clicking this, please type after the prefix 'Title:', then click OK</html>");
				inputField.setToolTipText("Combined Input and Message Box; used for editing the line title, etc");
				setTextSizeLabel.setToolTipText("Set the size of all text (including tooltips)");

				setSpeedLabel.setToolTipText("Set the speed of animation");
				helpButton.setToolTipText("<html>(Alt + F1) Open help files and rules (when implemented) - <br> for now please refer to the separate file 'Quavinor Game Viewer Help'</html>");
				legalButton.setToolTipText("(Alt + Q) Toggle the legal and copyright message in the info area");
		}
		else
		{
			gameMenu.setToolTipText(null);
			ImmunityRuleBn.setToolTipText(null);
			IRBn.setToolTipText(null);
			sessionBackupCheckBox.setToolTipText(null);
			showToolTipBn.setToolTipText(null);
			showRelHandlesBn.setToolTipText(null);
			rightClickZoomChBox.setToolTipText(null);
			toggleShowOptionsButton.setToolTipText(null);
			historyOutBn.setToolTipText(null);
			wholeLineDataPane.setToolTipText(null);
			quavinorBrowser.setToolTipText(null);

				functionButton.setToolTipText(null);
				previousMarkerButton.setToolTipText(null);
				backwardButton.setToolTipText(null);
				forwardButton.setToolTipText(null);
				nextMarkerButton.setToolTipText(null);
				addXButton.setToolTipText(null);
				rotateBoardButton.setToolTipText(null);
				turnLabel.setToolTipText(null);
				maxTurnLabel.setToolTipText(null);
				turnNumberField.setToolTipText(null);
				statusLabel.setToolTipText(null);
			titleButton.setToolTipText(null);
				copyButton.setToolTipText(null);
				scoreOutModeBn.setToolTipText(null);
				correspondenceOutModeBn.setToolTipText(null);
				posNoFutureOutModeBn.setToolTipText(null);
				posWithFutureOutModeBn.setToolTipText(null);
				purePositionOutModeBn.setToolTipText(null);
				gifOutModeBn.setToolTipText(null);
				stateOutModeBn.setToolTipText(null);
				wrapModeBn.setToolTipText(null);
				pasteButton.setToolTipText(null);
				inputField.setToolTipText(null);
				setTextSizeLabel.setToolTipText(null);

				setSpeedLabel.setToolTipText(null);
				helpButton.setToolTipText(null);
				legalButton.setToolTipText(null);
		}
	}


	public String[] getQuStringDressed(String quStringFormat, boolean stateOut)
	{
		// add the identifying header and the game name - optionally can be stripped off for simple match play
		String[] qStringReturn = getQuString(quStringFormat, stateOut);

		// The string is first prefixed with the QSF version and an '&', then wrapped in the two
		// frame strings, and finally line-wrapped when wrap mode is on.
		qStringReturn[0] = QSFUtils.getQSFVersion() + "&" + qStringReturn[0];
		qStringReturn[0] = QSFUtils.qsfFrame[0] + qStringReturn[0] + QSFUtils.qsfFrame[1];

		if(wrapMode) {qStringReturn[0] = QSFUtils.wrap(qStringReturn[0]);}

		return qStringReturn;
	}


	public synchronized String[] getQuString(String quStringFormat, boolean stateOut)
	{
		// Synchronized like setQSFString, so a copy cannot read the board while a load is changing
		// it.
		return currentBoard.getQuString(quStringFormat, stateOut);
	}

	public boolean setQSFVersion(String versionString)
	{
		// A usable version fragment needs at least 8 characters after trimming, starting with '='.
		// For example "=qsf;1.0" splits "qsf;1.0" into ["qsf", "1.0"] and passes "1.0". A blank
		// fragment, a shorter one, or one whose first field is not "qsf" passes "" instead.
		versionString = versionString.trim();
		if  (versionString.length() == 0)
		{
			return QSFUtils.setQSFVersion("");
		}
		char first = versionString.charAt(0);
		if ( (first == '=') && (versionString.length() > 7))
		{
			String[] v = versionString.substring(1).split(";");
			if ( (v.length >= 2) && (v[0].equalsIgnoreCase("qsf")) )
			{
				return QSFUtils.setQSFVersion (v[1]);
			}
			else
			{
				return QSFUtils.setQSFVersion("");
			}
		}
		else
		{
			// format error
			return QSFUtils.setQSFVersion("");
		}
	}

	public boolean setGDV(String qsfString)
	{
		// there must be a simpler way to catch "Quavinor" as the formatted heading
		String[] s = qsfString.split(";");
		if (s[0].equalsIgnoreCase("Quavinor"))
		{
			// set the GDV in the class QuiRules
			if (s.length > 3)
			{
				System.out.println("s[3] is " + s[3]);
				System.out.println("QuiRules.setQDGVersion(s[3]) is " + QuiRules.setQDGVersion(s[3]));
				return QuiRules.setQDGVersion(s[3]);
			} 
			else
			{
				return QuiRules.setQDGVersion("");
			}
		}
		else //don't yet know how to deal with other games
		{
			// Any first field other than "Quavinor", in any case, is refused. The caller then
			// shows the "too old" message.
			return false;
		}
	}

	protected void showErrorMessage(String errorText)
	{
		// Both dialogs are parented to the split pane and are modal, so processing waits until the
		// user closes them.
		JOptionPane.showMessageDialog(mainPane,errorText, "QGV Message",
				JOptionPane.WARNING_MESSAGE);
	}

	protected void showConfirmationMessage(String confirmationText)
	{
		JOptionPane.showMessageDialog(mainPane,confirmationText, "QGV Message",
				JOptionPane.PLAIN_MESSAGE);
	}

	public void setWildQSFString(String wildQSFString)
	{
		// Unvalidated path: the string is converted if it is in the 2009 form, cleaned and
		// validated before any fragment is applied.
		setQSFString(wildQSFString, false);
	}

	protected void setValidQSFString(String qsfString)
	{
		setQSFString(qsfString, true);
	}

	protected synchronized void setQSFString(String qsfString, boolean isValidated)
	{

		// for strings not made within the app we need to do a preliminary check
		if (!isValidated)
		{
			if (QSFUtils.is2009QuString(qsfString)) {qsfString = QSFUtils.convert2009String(qsfString);}
			qsfString = QSFUtils.cleanWildQSFString(qsfString);
			System.out.println("cleaned wildQSFString is:");
			System.out.println(qsfString);
			if (!QSFUtils.isValidQSFString(qsfString))
			{
				showErrorMessage(QSFUtils.qsfErrorText);
				// A string that fails validation is dropped whole, after the error is shown, so
				// nothing in it reaches the board and the zoom controls below are not refreshed.
				return;
			}
		}

		// A hyperlink-style wrapper is stripped to its query part before the string is tested for
		// a URL or split.
		if (QSFUtils.hasQSFHyperLinkPrefix(qsfString)) {qsfString = QSFUtils.getQHyperLinkQuery(qsfString);}

		String [] splitQuString = new String[1];
		if (QSFUtils.hasInitialURLString(qsfString))
		{
			System.out.println("Initial URL identified");
			receiveURLString(qsfString);
		}
		else
		{
			// Each '&'-separated fragment is handled on its own and in order, so later fragments
			// see the board state that earlier ones left behind.
			splitQuString = qsfString.split("\\&");
			int splitCount = splitQuString.length;
			System.out.println("splitCount is " + splitCount);

			// Reset on each call, so a refused version in one load does not block the next load.
			tooLateStrings = false;
			for (int i=0; i<splitCount; i++)
				{
					String qString = splitQuString[i];
 					System.out.println("qString is:" + qString);

					if (qString.length() != 0)
					{
						int quStringType = QSFUtils.getQSFStringType(qString);
						System.out.println("quStringType is "+quStringType);
						// once a too-new format string is met only format strings are read
						if ( !tooLateStrings || (quStringType == QSFUtils.QSF_VERSION_STRING) )
						{
						switch (quStringType)
						{
							case QSFUtils.GAME_STRING: // game and variant string
								// separate off the variant so that the correct rules will be used (limited dev at present)
								if ( !(setGDV(qString)))
								{
									showErrorMessage(QSFUtils.gdvErrorText);
									functionBarMode = 1;
									// A refused game string skips the rest of this fragment,
									// including its session backup, but later fragments are still
									// processed.
									continue;
								}
								else
								{
									functionBarMode = 0;
									// A new session name is taken only when backup is on and the
									// current line already has plies, so the finished game keeps
									// its own name.
									if ( doSessionBackup && QGameSpace.lineHasPlies())
									{
										QSessionManager.setSessionName();
										System.out.println("QSessionManager.sessionName is " + QSessionManager.sessionName);
									}


									// Builds the short game id from the first two ';' fields.
									// "Quavinor;35;" splits to ["Quavinor","35"] because split
									// drops the trailing empty field, giving "qui35". "Quavinor"
									// alone gives "qui15". "Quavinor;KM; x" gives "quiKMx",
									// because the third field is trimmed and appended.
									String [] split = qString.split(";");
									System.out.println("split.length is " + split.length );
									String oldstyle = "qui";
									if (split.length>1 && split[1].length()>0)
										{oldstyle += split[1].trim();}
									else
										{oldstyle += "15";}
									if (split.length>2)
										{oldstyle += split[2].trim();}
									// setGameVersion("qui") finds 'q' above ':' and sets
									// gameVersion to -1; getGameStatus, called a few lines later,
									// replaces it with the board's own value.
									setGameVersion("qui");
									// The board first receives the short id, for example "qui35",
									// and then the full game string, in that order.
									currentBoard.passThruSpaceQuString(oldstyle);
									currentBoard.passThruSpaceQuString(qString);
										refreshInfoText(); // seems necessary!
										getGameStatus();
										refreshInfoPanel();
										currentBoard.repaint();
									break;
								}
							case QSFUtils.URL_STRING: // URL string
								receiveURLString(qString);
								break;
							case QSFUtils.SPACE_KEY_STRING: // key-value data string
								String key = QSFUtils.getKey(qString);
								String value = QSFUtils.getValue(qString);

								// must check incoming key-values here
								if (key.equalsIgnoreCase("title"))
								{
									// Title values are decoded and stored as line info rather than
									// sent to the board as a key string; refreshInfoText then adds
									// the title to the window title.
									value = QSFUtils.decodeValue(value,false);
									currentBoard.passThroughLineInfo(value);
									refreshInfoText();
								}
								else
								{
								currentBoard.passThruSpaceQuString(qString);
								}
								// A "zoom=0" fragment puts the divider back at the board height,
								// the same layout go sets at startup.
								if (key.equalsIgnoreCase("zoom") && value.equals("0"))
								{
										int ht = currentBoard.getHeight();
										mainPane.setDividerLocation(ht);
										
								} 
								break;
							case QSFUtils.BOARD_KEY_STRING: // board data string
								currentBoard.receiveBoardQuString(qString);
								break;
							case QSFUtils.GUI_KEY_STRING: // GUI data string
								receiveGUIQuString(qString);
								break;
							case QSFUtils.QSF_VERSION_STRING: // format version string
								if ( !(setQSFVersion(qString)))
								{
									tooLateStrings = true;
									System.out.println("too high message is reached");
									showErrorMessage(QSFUtils.qsfvErrorText);
									functionBarMode = 1;
									// After a refused version, tooLateStrings blocks later
									// non-version fragments of this call; a later version fragment
									// that is accepted clears it.
									continue;
								}
								else {tooLateStrings = false;} // catches where doubt introduced as in multiple versions case
								break;

							} // end of switch
						// When backup is on, each fragment that gets this far triggers a backup,
						// so a partly applied string is still recorded.
						if(doSessionBackup)
						{writeSessionBackup();}
						}
					} // end of if (length != 0)
				} // end of for loop
		} // end of if(isURLString)
			// The zoom controls are synced to QGraphics after every accepted load, because loaded
			// strings can switch between mini and full boards or change the zoom.
			rightClickZoomChBox.setSelected(QGraphics.canZoomByRClick);
			rightClickZoomChBox.setEnabled(!QGraphics.isMiniBoard );
			zoomTextEntry.setEnabled(!QGraphics.isMiniBoard );
			resetZoomItem.setEnabled(QGraphics.isZoomedIn );
			refreshFunctionBar();
	}

	private void receiveURLString(String urlString)
	{
		// must check incoming address here also
		System.out.println("url is reached!");
		// Invalid addresses are ignored without any message, and the browser state is left
		// unchanged.
		if (!QSFUtils.isValidURLString(urlString)) {return;}
		boolean isURLlocal = urlString.substring(0,2).equalsIgnoreCase("~/");
		// A local "~/" address keeps its path after the '~', so "~/rules.html" becomes the core
		// location of "docs/rules.html".
		if (isURLlocal) {urlString = QSFUtils.getCoreURLString("docs" + urlString.substring(1));}
		// must add the http bit!!!
		if (urlString.substring(0,4).equalsIgnoreCase("www.")) {urlString = "http://" + urlString;}

		System.out.println("urlString is " + urlString);
		showBrowserWindow = true; // **debugging

		// load
		try
		{
			// setPage loads the document into the same pane used for legal text and session
			// strings, replacing what was there.
			quavinorBrowser.setPage(urlString);
		}
		catch (IOException evt)
		{
			quavinorBrowser.setContentType("text/html");
			quavinorBrowser.setText("<html>Unfortunately, either there is no internet connection, or the entered URL doesn't work in the Quavinor Browser.</html>");
		}
		refreshInfoPanel();
	}

	private void receiveGUIQuString(String guiQuString)
	{
		String key = QSFUtils.getKey(guiQuString);
		String value = QSFUtils.getValue(guiQuString);

		// Only the case-sensitive key "url" is handled; any other GUI key is ignored.
		if (key.equals("url"))
		{
			receiveURLString(value);
		}
	}

	public void switchBoard()
	{
		// currentGameHead is never reassigned in this class, so go builds the "qui" board. Only
		// that branch calls setUserRules, and only the two Quavinor branches set the layout
		// proportions.
		if (currentGameHead.equals("qui"))
		{
			currentBoard = new QuavinorBoardPanel();
			currentBoard.init();
			setUserRules();
			System.out.println("Quavinor is loaded");
			currentGameLoaded = "Quavinor";
			boardProportion = 1.00;
			infoPanelMinimumX = 200;
		}
		if (currentGameHead.equals("quiBirth"))
		{
			currentBoard = new QuavinorBirth();
			currentBoard.init();
			System.out.println("Quavinor Birth is loaded");
			currentGameLoaded = "Quavinor Birth";
			boardProportion = 1.00;
			infoPanelMinimumX = 200;
		}
		if (currentGameHead.equals("drw"))
		{
			currentBoard = new QuiDrawingPanel();
			currentBoard.init();
			System.out.println("Board Draw is loaded");
		}
		if (currentGameHead.equals("glf"))
		{
			currentBoard = new GloifeGame();
			currentBoard.init();
			System.out.println("Gloife is loaded");
		}
		if (currentGameHead.equals("go_"))
		{
			System.out.println("Classic Go is loaded");
		}
		// The click listener is attached after the if-chain, so whichever board was created
		// receives it.
		currentBoard.addMouseListener(new QGLMouseListener());
	}

	public synchronized void refreshInfoText()
	{
		// The window title reads "build - game" plus " - match title" when a title exists, e.g.
		// "Quavinor Game Viewer 0.9 F2 - Quavinor".
		String infoPanelText = currentBoard.passUpWholeLineData().getWholeLineDataString();
		wholeLineDataPane.setContentType("text/html");
		wholeLineDataPane.setText(infoPanelText);

		currentGameLoaded = currentBoard.passUpWholeLineData().getFullGameName();
		mainTitleText = getBuildName() + " - " + currentGameLoaded;
		String matchTitleText = currentBoard.passUpWholeLineData().getTitleString();
		if (matchTitleText.length() > 0) {mainTitleText += " - " + matchTitleText;}
		setTitleToTop(mainTitleText);

		// The maximum-turn label reads "/" plus the opened turn count, for example "/12", and the
		// turn field is resized to match.
		maxTurnLabel.setText("/" + currentBoard.passUpWholeLineData().turnsOpened);
		adjustTurnNumberFieldSize();
	}

	private void adjustTurnNumberFieldSize()
	{
		// "/12" has three characters, which gives two columns. The field's fixed size is the
		// label's preferred width and 5/4 of its height, so a 16-pixel label gives 20.
		int columnsNeeded = maxTurnLabel.getText().length() -1; // short by one to account for the /
		turnNumberField.setColumns(columnsNeeded);
		Dimension labelDimension = maxTurnLabel.getPreferredSize();
		int ht = labelDimension.height;
		int wd = labelDimension.width;
		Dimension fieldDimension = new Dimension(wd, ht * 5 / 4);
		turnNumberField.setMaximumSize(fieldDimension);
		turnNumberField.setMinimumSize(fieldDimension);
	}

	protected void writeSessionBackup()
	{
		// readLocation runs before the check, so it happens on every call, even when the method
		// returns without writing anything.
		readLocation();
		if (!showSessionBackupCheckBox) {return;}
		// The backup is the dressed string in "posYes" mode, which reloads to the current position
		// with its future moves.
		String stateString = getQuStringDressed("posYes",false)[0];
		writeSessionStateString(stateString);
		outputSessionStateStrings();
	}

	@Override
	protected void setPlainTextInBrowser(String page)
	{
		// Plain-text content replaces any HTML page in the shared browser pane, and the panel
		// rebuild makes that pane visible.
		showBrowserWindow = true;
		quavinorBrowser.setContentType("text/plain");
		quavinorBrowser. setText(page);
		refreshInfoPanel();
	}

	public void stepPlayer()
	{
	}

	public class DividerSnapBackListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// currently does nothing
		}

	}

	public class SimpleHyperlinkListener implements HyperlinkListener
	{
		public void hyperlinkUpdate(HyperlinkEvent evt)
		{
			// Only activation is acted on. The target loads into the pane that fired the event,
			// and a failure is only printed, so the old page stays.
			if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
				// this is used for simple internal navigation only
					System.out.println("evt.getURL().toString() is " + evt.getURL().toString());
				try
				{
					((JEditorPane)evt.getSource()).
								setPage(evt.getURL());
				}
				catch (IOException e)
				{
					System.out.println("e.toString() is " + e.toString());
				}
			}
		}
	}

	public class QuStringHyperlinkListener implements HyperlinkListener
	{

		public void hyperlinkUpdate(HyperlinkEvent evt)
		{

			if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
				// passes the activated link on to the browser panel
				String linkText = evt.getURL().toString();
				System.out.println("linkText is " + linkText);
				receiveURLString(evt.getURL().toString());
			}
		}
	}

	public boolean isExternalFormat(String extension)
	{
		boolean result = false;
		// The match is exact and case-sensitive, so "pdf" is true and "PDF" or ".pdf" is false.
		String[] knownExtensions = {
			"pdf",
			"odt",
			"doc",
			"mp3",
			"jpg"
		};
		int count = knownExtensions.length;
		for (int i = 0; i < count; i++)
			{
				if ( knownExtensions[i].equals(extension) )
				{
					result = true;
					break;
				}
			}
		return result;
	}

	public class QGLMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			int mouseButton = e.getButton();
			int x = e.getX();
			int y = e.getY();

			// A left click goes to the board and then switches the bar to navigation mode, so the
			// move just made shows in the turn and status display.
			if ((mouseButton == MouseEvent.BUTTON1) && clickableBoard)
			{
				System.out.println("left click!");
				currentBoard.receiveMouseClick(x,y);
				functionBarMode = 0;
				refreshFunctionBar();
				refreshInfoText();
				if (doSessionBackup)
				{
					writeSessionBackup();
				}
			}

			if ((mouseButton == MouseEvent.BUTTON3) && QGraphics.canZoomByRClick && clickableBoard)
			{
				System.out.println("right click!");
				// The zoom goes to both the board and QGraphics before the panel image is redrawn.
				// A zoom that returns to the default radius also puts the divider back at the
				// board height.
				currentBoard.receiveMouseZoom(x,y);
				QGraphics.receiveMouseZoom(x,y);
				currentBoard.updatePanelImage();
				if  (QGraphics.radiusSeen == QGraphics.radiusSeenDefault)
					{
						int ht = currentBoard.getHeight();
						mainPane.setDividerLocation(ht);
					}
					resetZoomItem.setEnabled(QGraphics.isZoomedIn );
			}
		}

	}

	public class SplitPaneListener extends ComponentAdapter
	{
		public void componentResized(ComponentEvent e)
		{

			int ht = currentBoard.getHeight();
			int mainPaneWidth = mainPane.getWidth();
			System.out.println("mainPaneWidth is " + mainPaneWidth);
			// The divider follows the board height times boardProportion plus one, capped so the
			// info panel keeps infoPanelMinimumX pixels. With height 500 and width 930 it goes to
			// 501; with width 650 the cap of 650 - 200 = 450 applies.
			int dividerLoc = (int)(ht*boardProportion + 1.0);
			int dividerLimit = mainPaneWidth - infoPanelMinimumX;
			if ((dividerLoc > (dividerLimit))
					)
				{dividerLoc = dividerLimit;}
					mainPane.setDividerLocation(dividerLoc);
		}
	}

	protected static ImageIcon createImageIcon(String path)
	{
		String imageFolderPath = "";
		path = imageFolderPath + path;
		// The path is resolved relative to this class's package on the class path; a missing image
		// logs to standard error and returns null, so callers must accept a null icon.
		URL imgURL = QGameLabsGUI.class.getResource(path);
		if (imgURL != null)
		{
			return new ImageIcon(imgURL);
		}
		else
		{
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
}
