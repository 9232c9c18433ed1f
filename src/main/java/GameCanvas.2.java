import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state machine. updateScreen advances it one frame per call: nextState is the requested
 * state, state is the running one, and stateInit marks the first frame after a change.
 */
public final class GameCanvas extends Canvas
{
	public static final String[] gameResources = new String[] { "/0.pak" };
	private static String statusText = "";
	public int vibrationItems;
	public int soundItems;
	private static int extraItems = 0;
	public static int language;
	/**
	 * Entries 0-83 come from /lang.dat and entries 84-183 are filled with level names in two loads
	 * of 50 (84+50=134, 134+50=184).
	 */
	public String[] textTable = new String[184];
	private Vector textLines;
	private Vector bodyTexts;
	private Vector titleLines;
	private int textWidth;
	private boolean hasWideTitle;
	private int scrollY = 0;
	public int state = 0;
	public int nextState = 0;
	private int confirmReturnState = 2;
	/**
	 * Indexed by state number, so it needs one slot per menu state up to 22.
	 */
	private byte[] menuCursor = new byte[23];
	private int selection;
	public int splashTimer = 280;
	private int linesPerPage;
	private static boolean loading;
	public int keyState;
	private boolean stateInit = true;
	private Random random;
	public int feedbackTime = 0;
	public boolean running = true;
	private Image titleImage = null;
	private Image gluLogo = null;
	private Image segaLogo = null;
	private Image stLogo = null;
	private Image menuBackground = null;
	private Image pauseImage = null;
	private Image spritesImage = null;
	private Image blocksImage = null;
	private Image overlayImage = null;
	private Image bufferImage;
	private Graphics bufferGraphics;
	public int screenWidth;
	private int blinkCounter;
	//Cheats
	private int[] cheatState = new int[] { 0, 0, 0, 0, 0 };
	private int levelTimer;
	private int currentLevel;
	private byte levelSet;
	private int puzzlePage = 0;
	private int savedState;
	private int savedLeftKey;
	private int savedRightKey;
	private int savedMusic;
	public int leftSoftKey = -1;
	public int rightSoftKey = -1;
	private boolean titleShown = false;
	private int menuTimer;
	private static final String[] rowLetters = new String[] { "A", "B", "C", "D", "E" };
	private int cursorColumn = 0;
	private int cursorRow = 0;
	private int boxWidth;
	private int boxX;
	private int solvedCount;
	private int previousSolved;
	private int totalTime;
	private int levelTime;
	private boolean needsRedraw;
	private boolean restartLevel;
	private String levelTitle;
	private int page;
	private int lastPage;
	private int pageTextId;
	private boolean drawTitle;
	private int menuX;
	/**
	 * Persisted under "CCR". Byte 0 holds the sound mode, byte 1 the running flag, byte 3 the
	 * 1-based language, and bytes 10-134 one result per level 1-125 at index level-1+10.
	 */
	private byte[] saveData = new byte[135];
	private static ChuChuMidlet midlet;

	/**
	 * Runs one frame. A pending state change happens first, so images are swapped before the new
	 * state's init code runs. Then keys are read, the state is updated, and endKeyFrame closes the
	 * frame.
	 */
	public final void updateScreen()
	{
		// If an image fails to load, nextState is set and the method returns with state already
		// changed. The next call sees state != nextState and moves on, so the failed state's code
		// never runs.
		if (this.state != this.nextState)
		{
			this.deinit();
			this.state = this.nextState;
			this.stateInit = true;
			this.needsRedraw = true;
			this.drawTitle = false;
			// load the images the new state needs and drop the others
			switch (this.state)
			{
			case 1:
			case 6:
			case 9:
			case 14:
				this.menuBackground = null;
				this.pauseImage = null;
				this.titleImage = null;
				if (this.blocksImage == null)
				{
					this.blocksImage = this.loadImage("/bgr.png");
					if (this.blocksImage == null)
					{
						System.err.println("Failed to load Blocks image!");
						this.nextState = 2;
						return;
					}
				}
				if (this.spritesImage == null)
				{
					this.spritesImage = this.loadImage("/sprites.png");
					if (this.spritesImage == null)
					{
						System.err.println("Failed to load Sprites image!");
						this.nextState = 12;
						return;
					}
				}
				break;
			case 10:
			case 11:
			case 19:
				this.menuBackground = null;
				break;
			case 12:
				this.menuBackground = null;
				this.pauseImage = null;
				this.spritesImage = null;
				this.blocksImage = null;
				if (this.titleImage == null)
				{
					this.titleImage = this.loadImage("/title.png");
					if (this.titleImage == null)
					{
						System.err.println("Failed to load title!");
						this.nextState = 2;
						return;
					}
				}
				break;
			case 13:
				this.titleImage = null;
				this.spritesImage = null;
				this.blocksImage = null;
				this.menuBackground = null;
				if (this.pauseImage == null)
				{
					this.pauseImage = this.loadImage("/pcat.png");
					if (this.pauseImage == null)
					{
						System.err.println("Failed to load pause image!");
						this.nextState = 2;
						return;
					}
				}
				break;
			default:
				this.titleImage = null;
				this.spritesImage = null;
				this.blocksImage = null;
				this.pauseImage = null;
				if (this.menuBackground == null)
				{
					this.menuBackground = this.loadImage("/menubgr.png");
					if (this.menuBackground == null)
					{
						System.err.println("Failed to load Menu bg!");
						this.nextState = 12;
						return;
					}
				}
				break;
			}
		}
		this.keyState = this.getNewKeys();
		switch (this.state)
		{
		case 1:
			this.updateGame();
			break;
		case 2:
			if (this.stateInit)
			{
				// Subtraction binds tighter than >>, so this centres a 99-pixel menu. A 176-pixel
				// screen gives (176-99)>>1 = 38.
				this.menuX = this.screenWidth - 99 >> 1;
				this.stateInit = false;
				if (Platform.getSoundMode() != 0)
					Platform.setSoundMode(1);
				Platform.playMusic(0);
				this.setSoftKeys(1, -1);
				this.drawTitle = true;
				this.menuTimer = 0;
			}
			this.handleMenu(2, 8);
			switch (this.selection)
			{
			case 0:
				this.nextState = 25;
				break;
			case 1:
			case 7:
				this.nextState = 24;
				break;
			case 2:
				this.nextState = 15;
				break;
			case 3:
				this.pageTextId = 76;
				this.titleLines = new Vector();
				this.bodyTexts = new Vector();
				this.titleLines.addElement(this.textTable[76]);
				this.bodyTexts.addElement(this.textTable[77]);
				this.titleLines.addElement(this.textTable[78]);
				this.bodyTexts.addElement(this.textTable[79]);
				this.titleLines.addElement(this.textTable[80]);
				this.bodyTexts.addElement(this.textTable[81]);
				this.textLines = this.formatLines(this.bodyTexts, this.titleLines);
				// The pages are 0..lastPage. For example, 30 lines with linesPerPage 9 give
				// 30/10-1 = 2.
				this.lastPage = this.textLines.size() / (this.linesPerPage + 1) - 1;
				this.page = 0;
				this.nextState = 16;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			case 4:
				this.pageTextId = 8;
				this.titleLines = new Vector();
				this.bodyTexts = new Vector();
				this.titleLines.addElement(this.textTable[8]);
				this.bodyTexts.addElement(this.textTable[82]);
				this.textLines = this.formatLines(this.bodyTexts, this.titleLines);
				this.lastPage = this.textLines.size() / (this.linesPerPage + 1) - 1;
				this.page = 0;
				this.nextState = 16;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			case 5:
				this.pageTextId = 67;
				this.titleLines = new Vector();
				this.bodyTexts = new Vector();
				this.titleLines.addElement(this.textTable[67]);
				this.bodyTexts.addElement(this.textTable[68]);
				this.titleLines.addElement(this.textTable[67]);
				this.bodyTexts.addElement(this.textTable[69]);
				this.titleLines.addElement(this.textTable[67]);
				this.bodyTexts.addElement(this.textTable[70]);
				this.titleLines.addElement(this.textTable[67]);
				this.bodyTexts.addElement(this.textTable[71]);
				this.titleLines.addElement(this.textTable[72]);
				this.bodyTexts.addElement(this.textTable[73]);
				this.titleLines.addElement(this.textTable[74]);
				this.bodyTexts.addElement(this.textTable[75]);
				this.textLines = this.formatLines(this.bodyTexts, this.titleLines);
				this.lastPage = this.textLines.size() / (this.linesPerPage + 1) - 1;
				this.nextState = 16;
				this.page = 0;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			case 6:
				this.nextState = 8;
				break;
			default:
				break;
			}
			// After 200 frames on the main menu the game falls back to the title screen. The
			// counter resets only on entry.
			this.menuTimer++;
			if (this.menuTimer > 200)
				this.nextState = 12;
			break;
		case 3:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.menuCursor[3] = 0;
				// The cursor starts on the current language. language is 1-based, and 0 means none
				// has been chosen yet.
				if (language > 0)
					this.menuCursor[3] = (byte) (language - 1);
				this.setSoftKeys(1, this.titleShown ? 3 : -1);
				this.menuX = this.screenWidth - (this.measureText(this.titleShown ? this.textTable[83] : "NOW LOADING...") + 9) >> 1;
			}
			// Once a language has been chosen, a sixth item (index 5) lets the player leave
			// without choosing.
			int extraItem = 0;
			if (language > 0)
				extraItem = 1;
			this.handleMenu(3, 5 + extraItem);
			if (this.selection == 5)
				this.nextState = 15;
			else if ((this.selection >= 0) && (this.selection <= 4))
			{
				// A frame is forced with loading set before the blocking save and text load.
				loading = true;
				this.repaint();
				this.serviceRepaints();
				language = this.menuCursor[3] + 1;
				this.saveData[3] = (byte) language;
				GameLoop.saveBytes(this.saveData, "CCR");
				this.loadText("/lang.dat", 84, 0, true, true);
				// On first run the flow continues to the sound question (17) and then the splash
				// screens. Later visits return to settings.
				this.nextState = (!this.titleShown ? 17 : 15);
				loading = false;
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextState = 15;
			break;
		case 4:
		case 5:
			if (this.stateInit)
			{
				if (Platform.getSoundMode() != 0)
					Platform.setSoundMode(1);
				Platform.playMusic(0);
				this.stateInit = false;
				this.setSoftKeys(1, 3);
				this.boxWidth = 126;
				this.boxX = (this.screenWidth - this.boxWidth) / 2;
				this.updateTotalTime();
				if (this.state == 5)
					this.solvedCount = this.countSolved(this.puzzlePage + 1);
				else
				{
					this.solvedCount = this.countSolved(0);
					// Grid cell (column, row) maps to saveData[10 + column + row*5]. For example,
					// C2 is 10+2+5 = 17.
					this.textWidth = this.measureText(this.textTable[43] + " l" + this.formatTime(this.saveData[10 + this.cursorColumn + this.cursorRow * 5]));
					if (this.measureText(this.textTable[44] + " l" + this.formatTime(this.totalTime)) < this.textWidth)
						this.textWidth = this.measureText(this.textTable[44] + " l" + this.formatTime(this.totalTime));
					this.textWidth += 18;
					for (int i1 = 37; (i1 <= 42) && (!this.hasWideTitle); i1++)
						if (this.isTooWide(this.textTable[i1]))
							this.hasWideTitle = true;
					// the last level stays locked until 24 levels are solved
					if ((this.cursorRow == 4) && (this.cursorColumn == 4) && (this.solvedCount < 24))
					{
						this.cursorColumn = 0;
						this.cursorRow = 0;
					}
				}
				// The next-level step in state 14 can leave cursorColumn at 5.
				if (this.cursorColumn > 4)
					this.cursorColumn = 0;
				this.titleLines = null;
				this.needsRedraw = true;
			}
			// Bit 0x1 moves up a row, 0x2 down a row, 0x4 left a column and 0x8 right a column.
			// The bottom-right cell stays skipped while it is locked.
			if ((this.keyState & 0x1) != 0)
			{
				Platform.playSound(1);
				this.cursorRow--;
				if (this.cursorRow < 0)
				{
					this.cursorRow = 4;
					// Wrapping upward into column 4 would land on the locked cell, so the cursor
					// stops at row 3.
					if ((this.state == 4) && (this.cursorColumn == 4) && (this.solvedCount < 24))
						this.cursorRow = 3;
				}
				if (this.state == 5)
					this.needsRedraw = true;
				this.blinkCounter = 0;
			}
			else if ((this.keyState & 0x2) != 0)
			{
				Platform.playSound(1);
				this.cursorRow++;
				if (this.cursorRow > 4)
					this.cursorRow = 0;
				if ((this.state == 4) && (this.cursorRow == 4) && (this.cursorColumn == 4) && (this.solvedCount < 24))
					this.cursorRow = 0;
				if (this.state == 5)
					this.needsRedraw = true;
				this.blinkCounter = 0;
			}
			else if ((this.keyState & 0x4) != 0)
			{
				Platform.playSound(1);
				this.cursorColumn--;
				if (this.cursorColumn < 0)
				{
					this.cursorColumn = 4;
					this.cursorRow--;
					if (this.cursorRow < 0)
					{
						this.cursorRow = 4;
						// Wrapping left from A1 would reach the locked bottom-right cell, so the
						// cursor takes column 3 instead.
						if ((this.state == 4) && (this.solvedCount < 24))
							this.cursorColumn = 3;
					}
				}
				if (this.state == 5)
					this.needsRedraw = true;
				this.blinkCounter = 0;
			}
			else if ((this.keyState & 0x8) != 0)
			{
				Platform.playSound(1);
				this.cursorColumn++;
				if (this.cursorColumn > 4)
				{
					this.cursorColumn = 0;
					this.cursorRow++;
					if (this.cursorRow > 4)
						this.cursorRow = 0;
				}
				if ((this.state == 4) && (this.cursorRow == 4) && (this.cursorColumn == 4) && (this.solvedCount < 24))
				{
					this.cursorColumn = 0;
					this.cursorRow = 0;
				}
				if (this.state == 5)
					this.needsRedraw = true;
				this.blinkCounter = 0;
			}
			else if ((this.keyState & 0x10) != 0)
			{
				// Only the first row can be started. Select elsewhere breaks out, which also skips
				// the page keys below.
				if (this.cursorRow > 0)
					break;
				Platform.playSound(0);
				this.resetLevel();
				if (this.state == 4)
				{
					// In level-set mode the column chooses the set (0-4). Puzzles always use set
					// 5.
					this.levelSet = (byte) this.cursorColumn;
					this.nextState = 9;
				}
				else
				{
					this.levelSet = 5;
					this.nextState = 9;
				}
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextState = 2;
			if (this.state == 5)
			{
				if (((this.keyState & 0x20) != 0) && (this.puzzlePage > 0))
				{
					this.puzzlePage--;
					this.stateInit = true;
				}
				// The next puzzle page (at most page 3) opens only after all 25 levels of this
				// page are solved. Re-running init recounts solvedCount for the new page.
				if ((this.solvedCount == 25) && ((this.keyState & 0x40) != 0) && (this.puzzlePage < 3))
				{
					this.puzzlePage++;
					this.stateInit = true;
				}
			}
			break;
		case 6:
			if (this.stateInit)
			{
				this.menuX = this.screenWidth - 126 >> 1;
				this.stateInit = false;
				this.setSoftKeys(1, -1);
				this.menuCursor[6] = 0;
				this.needsRedraw = true;
			}
			this.handleMenu(6, 2);
			if (this.selection == 0)
			{
				this.restartLevel = false;
				this.nextState = 9;
			}
			else if (this.selection == 1)
			{
				if (this.levelSet == 5)
					this.nextState = 5;
				else
					this.nextState = 4;
			}
			break;
		case 7:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.setSoftKeys(1, -1);
				this.menuCursor[7] = 0;
				this.menuX = this.screenWidth - (this.textTable[5].length() + 2) * 9 >> 1;
				this.drawTitle = false;
				this.needsRedraw = true;
			}
			this.handleMenu(7, 1);
			if (this.selection == 0)
			{
				this.deinit();
				this.nextState = this.savedState;
				if (this.savedMusic == 0)
					Platform.playMusic(0);
				this.setSoftKeys(this.savedLeftKey, this.savedRightKey);
			}
			break;
		case 8:
			if (this.stateInit)
			{
				this.menuX = this.screenWidth - 90 >> 1;
				this.stateInit = false;
				this.setSoftKeys(1, 3);
				this.menuCursor[8] = 0;
				this.textLines = this.wrapText(this.textTable[21], 25);
				this.textWidth += 9;
			}
			this.handleMenu(8, 2);
			if (this.selection == 0)
				this.nextState = 2;
			else if (this.selection == 1)
			{
				Platform.setActive(false);
				this.nextState = 23;
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextState = 2;
			break;
		case 9:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.menuCursor[9] = 0;
				this.setSoftKeys(1, 3);
				// Set levels are numbered 1-25. Puzzle levels follow from 26: page 0 at A1 is 26,
				// and page 3 at E5 is 25+75+1+4+20 = 125.
				this.currentLevel = 1 + this.cursorColumn + this.cursorRow * 5;
				if (this.levelSet == 5)
					this.currentLevel = 25 + this.puzzlePage * 25 + 1 + this.cursorColumn + this.cursorRow * 5;
				else
				{
					this.titleLines = new Vector(1);
					if (this.levelSet == 0)
					{
						this.titleLines.addElement(this.textTable[37]);
						this.textLines = this.wrapText(this.textTable[47], 16);
					}
					else if (this.levelSet == 1)
					{
						this.titleLines.addElement(this.textTable[38]);
						this.textLines = this.wrapText(this.textTable[48], 16);
					}
					else if (this.levelSet == 2)
					{
						this.titleLines.addElement(this.textTable[39]);
						this.textLines = this.wrapText(this.textTable[49], 16);
					}
					else if (this.levelSet == 3)
					{
						this.titleLines.addElement(this.textTable[40]);
						this.textLines = this.wrapText(this.textTable[50], 16);
					}
					else if (this.levelSet == 4)
					{
						// The last level of set 4 uses its own title and text.
						if (this.currentLevel == 25)
						{
							this.titleLines.addElement(this.textTable[42]);
							this.textLines = this.wrapText(this.textTable[52], 16);
						}
						else
						{
							this.titleLines.addElement(this.textTable[41]);
							this.textLines = this.wrapText(this.textTable[51], 16);
						}
					}
				}
				this.loadLevel();
				this.setupLevel();
				this.needsRedraw = true;
				// Gameplay uses sound mode 2, while menus use mode 1.
				if (Platform.getSoundMode() != 0)
					Platform.setSoundMode(2);
			}
			if ((this.keyState & 0x10) != 0)
			{
				Platform.playSound(0);
				this.nextState = 1;
			}
			else if ((this.keyState & 0x80) != 0)
			{
				if (this.levelSet == 5)
					this.nextState = 5;
				else
					this.nextState = 4;
			}
			break;
		case 10:
			if (this.stateInit)
			{
				// 280 decremented by 8 per frame shows this logo for 35 frames. The next screen
				// uses 240, which is 30 frames.
				this.splashTimer = 280;
				if (this.segaLogo == null)
					this.segaLogo = this.loadImage("/sega.png");
				Platform.playMusic(0);
				this.setSoftKeys(-1, -1);
				this.stateInit = false;
			}
			this.splashTimer -= 8;
			if (this.splashTimer <= 0)
			{
				this.loadText("/levelnames.dat", 50, 84, true, false);
				this.nextState = 11;
			}
			break;
		case 11:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.splashTimer = 240;
				// The previous logo is released before the next one loads, so only one logo is
				// held at a time.
				this.segaLogo = null;
				this.gluLogo = this.loadImage("/glu.png");
			}
			this.splashTimer -= 8;
			if (this.splashTimer <= 0)
			{
				this.nextState = 19;
				this.loadText("/levelnames.dat", 50, 134, false, true);
			}
			break;
		case 12:
			if (this.stateInit)
			{
				this.titleShown = true;
				this.stateInit = false;
				this.setSoftKeys(-1, -1);
				Platform.playMusic(0);
				this.textLines = this.wrapText(this.textTable[28], this.screenWidth - 84);
			}
			if ((this.keyState & 0x10) != 0)
			{
				this.nextState = 2;
				Platform.playSound(0);
			}
			break;
		case 13:
			if (this.stateInit)
			{
				this.menuX = this.screenWidth - 126 >> 1;
				this.stateInit = false;
				this.setSoftKeys(1, 5);
				this.menuCursor[13] = 0;
			}
			// Item layout: resume, restart, then an optional sound toggle at index 2. After that
			// come quit-to-level-select and quit-to-main-menu, both shifted by soundItems.
			this.handleMenu(13, 4 + this.soundItems);
			if (this.selection == 0)
				this.nextState = 1;
			else if (this.selection == 1)
			{
				this.restartLevel = true;
				this.nextState = 9;
			}
			if ((this.soundItems != 0) && (this.selection == 2))
			{
				if (Platform.getSoundMode() != 0)
				{
					Platform.setSoundMode(0);
					this.saveData[0] = (byte) Platform.getSoundMode();
				}
				else
				{
					Platform.setSoundMode(2);
					this.saveData[0] = (byte) Platform.getSoundMode();
					Platform.playSound(0);
				}
				GameLoop.saveBytes(this.saveData, "CCR");
				this.deinit();
			}
			if (this.selection == 2 + this.soundItems)
			{
				if (this.levelSet == 5)
					this.confirmReturnState = 5;
				else
					this.confirmReturnState = 4;
				// The confirmation screen (22) returns here on "no" or back, and goes to
				// confirmReturnState on "yes".
				this.nextState = 22;
			}
			else if (this.selection == 3 + this.soundItems)
			{
				this.confirmReturnState = 2;
				this.nextState = 22;
			}
			break;
		case 14:
			if (this.stateInit)
			{
				this.menuX = this.screenWidth - 126 >> 1;
				this.stateInit = false;
				this.setSoftKeys(1, -1);
				this.menuCursor[14] = 0;
				this.needsRedraw = true;
				if (this.levelSet == 5)
				{
					if (this.cursorColumn < 5)
					{
						this.previousSolved = this.countSolved(this.puzzlePage + 1);
						// A solved puzzle level is stored as 1. For example, level 26 is written
						// to index 35.
						this.saveData[this.currentLevel - 1 + 10] = 1;
						this.levelTitle = this.textTable[45] + " " + (1 + this.cursorColumn + this.cursorRow * 5);
						this.solvedCount = this.countSolved(this.puzzlePage + 1);
					}
				}
				else
				{
					// A timer of 30 would store 0. Stepping it down first keeps the stored byte at
					// 1 or more.
					if (this.levelTimer == 30)
						this.levelTimer--;
					this.previousSolved = this.countSolved(0);
					this.saveData[this.currentLevel - 1 + 10] = (byte) (30 - this.levelTimer);
					this.levelTitle = this.textTable[30] + " " + rowLetters[this.cursorColumn] + (this.cursorRow + 1);
					this.updateTotalTime();
					this.levelTime = this.saveData[10 + this.cursorColumn + this.cursorRow * 5];
					this.textWidth = this.measureText(this.textTable[43] + " l" + this.formatTime(this.levelTime));
					if (this.measureText(this.textTable[58] + " l" + this.formatTime(this.totalTime - this.levelTime)) > this.textWidth)
						this.textWidth = this.measureText(this.textTable[58] + " l" + this.formatTime(this.totalTime - this.levelTime));
					else if (this.measureText(this.textTable[44] + " l" + this.formatTime(this.totalTime)) > this.textWidth)
						this.textWidth = this.measureText(this.textTable[58] + " l" + this.formatTime(this.totalTime - this.levelTime));
					this.textWidth += 18;
					this.solvedCount = this.countSolved(0);
				}
				GameLoop.saveBytes(this.saveData, "CCR");
			}
			this.handleMenu(14, 2);
			// the level just solved completed the whole set
			if ((this.previousSolved == 24) && (this.solvedCount == 25))
			{
				this.titleLines = new Vector();
				this.bodyTexts = new Vector();
				this.titleLines.addElement(this.textTable[8]);
				this.bodyTexts.addElement(this.textTable[82]);
				if ((this.levelSet == 5) && (this.puzzlePage != 3))
				{
					// Completing puzzle pages 0-2 gives pageTextId 25-27, and any other completion
					// gives 28. State 16 treats 24-28 as pages without a back key.
					this.pageTextId = 24 + this.puzzlePage + 1;
					this.titleLines.addElement(this.textTable[65]);
					// textTable[66] must contain "%". It is replaced by the name in
					// textTable[pageTextId].
					int indexOf = this.textTable[66].indexOf("%");
					String s = this.textTable[66].substring(0, indexOf) + this.textTable[this.pageTextId] + this.textTable[66].substring(indexOf + 1);
					this.bodyTexts.addElement(s);
				}
				else
					this.pageTextId = 28;
				this.textLines = this.formatLines(this.bodyTexts, this.titleLines);
				this.lastPage = this.textLines.size() / (this.linesPerPage + 1) - 1;
				this.page = 0;
				this.nextState = 16;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			}
			if (this.selection == 0)
			{
				// Column 5 means the row is finished, which leads to state 24 without resetting
				// the column.
				this.cursorColumn++;
				if (this.cursorColumn == 5)
				{
					this.nextState = 24;
					break;
				}
				if (this.levelSet != 5)
				{
					if ((this.cursorColumn == 4) && (this.cursorRow == 4) && (this.solvedCount < 24))
					{
						this.cursorColumn = 0;
						this.cursorRow = 0;
					}
					// In level-set mode the set number follows the column.
					this.levelSet = (byte) this.cursorColumn;
				}
				this.resetLevel();
				this.nextState = 9;
			}
			else if (this.selection == 1)
			{
				if (this.levelSet == 5)
					this.nextState = 5;
				else
					this.nextState = 4;
			}
			break;
		case 15:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.setSoftKeys(1, 3);
				this.titleLines = null;
			}
			// Item order is: sound (if soundItems), vibration (if vibrationItems), language (if
			// extraItems), records, back.
			this.handleMenu(15, 2 + this.soundItems + this.vibrationItems + extraItems);
			if ((this.soundItems != 0) && (this.selection == 0))
			{
				if (Platform.getSoundMode() != 0)
				{
					Platform.setSoundMode(0);
					this.saveData[0] = (byte) Platform.getSoundMode();
				}
				else
				{
					Platform.setSoundMode(1);
					this.saveData[0] = (byte) Platform.getSoundMode();
					Platform.playMusic(0);
				}
				GameLoop.saveBytes(this.saveData, "CCR");
				this.deinit();
			}
			// Toggles the running flag and saves it to byte 1. feedbackTime is set to 32 at the
			// same moment.
			if ((this.vibrationItems != 0) && (this.selection == this.soundItems))
			{
				this.running = !this.running;
				this.feedbackTime = 32;
				this.saveData[1] = (byte) (this.running ? 1 : 0);
				GameLoop.saveBytes(this.saveData, "CCR");
				this.deinit();
			}
			// When extraItems is 0, this index equals the records index checked next. That later
			// check overrides nextState, so language is reachable here only when extraItems is 1.
			if (this.selection == this.soundItems + this.vibrationItems)
				this.nextState = 3;
			if (this.selection == this.soundItems + this.vibrationItems + extraItems)
				this.nextState = 20;
			else if (this.selection == 1 + this.soundItems + this.vibrationItems + extraItems)
				this.nextState = 2;
			if ((this.keyState & 0x80) != 0)
				this.nextState = 2;
			break;
		case 16:
			if (this.stateInit)
			{
				this.stateInit = false;
				// Completion pages (24-28) have no back soft key, and back does not page backwards
				// on them. Re-running init after a page turn updates the soft keys.
				if ((this.pageTextId >= 24) && (this.pageTextId <= 28))
				{
					if (this.page == this.lastPage)
						this.setSoftKeys(1, -1);
					else
						this.setSoftKeys(2, -1);
				}
				else if (this.page == this.lastPage)
					this.setSoftKeys(1, 3);
				else
					this.setSoftKeys(2, 3);
			}
			this.handleMenu(16, 1);
			if (((this.pageTextId < 24) || (this.pageTextId > 28)) && ((this.keyState & 0x80) != 0))
			{
				// The back bit is cleared after it is handled.
				this.setKeyBits(128, false);
				if (this.page == 0)
					this.nextState = 2;
				else
				{
					this.page--;
					this.stateInit = true;
				}
			}
			if (this.selection == 0)
			{
				if (this.page == this.lastPage)
				{
					this.nextState = 2;
					break;
				}
				this.setKeyBits(16, false);
				this.page++;
				this.stateInit = true;
			}
			break;
		case 17:
			if (this.stateInit)
			{
				this.menuX = this.screenWidth - 90 >> 1;
				this.stateInit = false;
				this.menuCursor[17] = 0;
				this.setSoftKeys(1, -1);
			}
			this.handleMenu(17, 2);
			if (this.selection != -1)
			{
				if (this.selection == 0)
					Platform.setSoundMode(0);
				else
				{
					Platform.setSoundMode(1);
					Platform.playMusic(0);
				}
				this.saveData[0] = (byte) Platform.getSoundMode();
				GameLoop.saveBytes(this.saveData, "CCR");
				this.nextState = 10;
			}
			break;
		case 18:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.setSoftKeys(1, 3);
				this.cheatState[2] = 0;
			}
			this.handleMenu(18, 4);
			if (this.selection == 0)
				this.cheatState[1] = 1 - this.cheatState[1];
			if (this.selection == 1)
			{
				this.cheatState[2]++;
				if (this.cheatState[2] != 7)
				{
					if (this.cheatState[2] == 1)
						this.setProgress(0);
					else if (this.cheatState[2] == 2)
						this.setProgress(24);
					else if (this.cheatState[2] == 3)
						this.setProgress(49);
					else if (this.cheatState[2] == 4)
						this.setProgress(74);
					else if (this.cheatState[2] == 5)
						this.setProgress(99);
					else if (this.cheatState[2] == 6)
						this.setProgress(124);
				}
				else
					this.cheatState[2] = 1;
			}
			else if (this.selection == 2)
				this.cheatState[3] = 1 - this.cheatState[3];
			else if (this.selection == 3)
				this.cheatState[4] = 1 - this.cheatState[4];
			if ((this.keyState & 0x80) != 0)
				this.nextState = 2;
			break;
		case 19:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.splashTimer = 280;
				this.stLogo = this.loadImage("/st.png");
				this.setSoftKeys(-1, -1);
			}
			this.splashTimer -= 8;
			if (this.splashTimer <= 0)
				this.nextState = 12;
			break;
		case 20:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.menuCursor[20] = 0;
				this.setSoftKeys(1, 3);
				this.solvedCount = this.countSolved(1) + this.countSolved(2) + this.countSolved(3) + this.countSolved(4);
				this.updateTotalTime();
				// The singular word is used for exactly one level, and also for zero when language
				// is 2.
				String levelWord = ((this.solvedCount != 1) && ((this.solvedCount != 0) || (language != 2))) ? this.textTable[34] : this.textTable[45];
				this.textLines = this.wrapText(this.textTable[33] + "|" + this.solvedCount + " " + levelWord + "| |" + this.textTable[46] + " " + this.textTable[35] + "|" + this.formatTime(this.totalTime) + "| ", 16);
				// When textTable[32] is "REKORDE" the two words are joined in the other order.
				this.titleLines = this.wrapText(this.textTable[32].equals("REKORDE") ?
						this.textTable[32] + " " + this.textTable[36] : this.textTable[36] + " " + this.textTable[32], 28);
			}
			this.handleMenu(20, 2);
			if (this.selection == 0)
				this.nextState = 15;
			else if (this.selection == 1)
				this.nextState = 21;
			if ((this.keyState & 0x80) != 0)
				this.nextState = 15;
			break;
		case 21:
			if (this.stateInit)
			{
				this.stateInit = false;
				this.menuCursor[21] = 0;
				this.setSoftKeys(1, 3);
				this.titleLines = this.wrapText((this.textTable[32].equals("REKORDE") ? this.textTable[32] + " " + this.textTable[36] : this.textTable[36] + " " + this.textTable[32]) + ".|" + this.textTable[21], 20);
			}
			this.handleMenu(21, 2);
			if (this.selection == 0)
				this.nextState = 20;
			else if (this.selection == 1)
			{
				// After progress is wiped, the cursor and page return to A1 on page 0.
				this.setProgress(0);
				GameLoop.saveBytes(this.saveData, "CCR");
				this.puzzlePage = 0;
				this.cursorColumn = 0;
				this.cursorRow = 0;
				this.nextState = 20;
			}
			if ((this.keyState & 0x80) != 0)
				this.nextState = 20;
			break;
		case 22:
			if (this.stateInit)
			{
				this.menuX = this.screenWidth - 90 >> 1;
				this.stateInit = false;
				this.setSoftKeys(1, 3);
				this.menuCursor[22] = 0;
				this.textLines = this.wrapText(this.textTable[21], 25);
				this.textWidth += 4;
			}
			this.handleMenu(22, 2);
			if (this.selection == 0)
				this.nextState = 13;
			else if (this.selection == 1)
				this.nextState = this.confirmReturnState;
			else if ((this.keyState & 0x80) != 0)
				this.nextState = 13;
			break;
		case 24:
			if (this.stateInit)
			{
				this.setSoftKeys(1, 3);
				this.textLines = this.wrapText("TO GET THE FULL VERSION OF THIS GAME, SELECT OK", 5);
				this.stateInit = false;
			}
			if ((this.keyState & 0x10) != 0)
			{
				try
				{
					// If the platform request throws, the exception is swallowed, notifyDestroyed
					// is skipped and the state stays at 24.
					midlet.platformRequest(ChuChuMidlet.linkUrl);
					midlet.notifyDestroyed();
				}
				catch (Exception ex)
				{
				}
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextState = 2;
			break;
		case 25:
			if (this.stateInit)
			{
				this.setSoftKeys(1000, 1001);
				this.textLines = this.wrapText("DEMOe THIS DEMO ALLOWS FREE PLAY OF 5 LEVELS OF CHU CHU. IN ORDER TO GET THE FULL VERSION, PLEASE SELECT aGET GAMEa. TO PLAY DEMO, SELECT aPLAY DEMOa.", 5);
				this.stateInit = false;
			}
			if ((this.keyState & 0x10) != 0)
				this.nextState = 24;
			else if ((this.keyState & 0x80) != 0)
				this.nextState = 5;
			break;
		default:
			break;
		}
		this.endKeyFrame();
	}

	/**
	 * serviceRepaints blocks until the requested paint has finished.
	 */
	public final void repaintSafe()
	{
		this.repaint();
		this.serviceRepaints();
	}
}
