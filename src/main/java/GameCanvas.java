import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas
{
    /**
     * Pak file names indexed by initPak's argument; initGame only asks for entry 0.
     */
    public static final String[] packFiles = { "/0.pak" };

    /**
     * Name of the pak that initPak last recorded; initPak compares the requested name against it
     * before resetting it.
     */
    private static String pendingText = "";
    /**
     * Used as the number of vibration entries when screen 15 counts its items; the indices of the
     * entries after it are offset by this value, so the list stays contiguous only while it is 0
     * or 1.
     */
    public int vibrationItems;
    /**
     * Number of sound entries in the pause menu (13) and the settings menu (15); later entries in
     * both menus shift their indices by this value.
     */
    public int soundItems;
    /**
     * Number of language entries in screen 15; that entry is drawn only when this is 1.
     */
    private static int languageItems;
    /**
     * Index 0 stands for no saved language; entries 1 to 5 follow the order of the names listed on
     * screen 3, and initGame matches textTable[0] against them to pick a first language.
     */
    private static final String[] languageCodes = { "", "en", "fr", "it", "de", "es" };
    /**
     * 0 until a language is chosen, then 1 to 5; kept in levelData[3].
     */
    public static int language;
    /**
     * 184 strings: 0 to 83 from the language file, 84 to 183 from the level-name file, read in two
     * batches of 50 during the splash screens. A puzzle level's name sits at 84 + page * 25 +
     * cell.
     */
    public String[] textTable;
    /**
     * Wrapped lines for the current screen, produced by wrapText or formatLines and drawn by
     * drawLines, drawSmallLines or the screen's own loop.
     */
    private Vector lines;
    /**
     * Paragraphs handed to formatLines; built just before the call and dropped right after it.
     */
    private Vector bodyTexts;
    /**
     * Headings paired one per paragraph with bodyTexts for formatLines; some screens also keep
     * wrapped heading lines or a mode title here.
     */
    private Vector titleLines;
    /**
     * Width of the widest line from the last wrapText call, later widened by screens that size
     * their boxes from it.
     */
    private int textWidth;
    /**
     * Set when any of the mode titles 37 to 42 contains accent or extended codes, so the grid
     * title box is drawn taller; loadText clears it.
     */
    private boolean wideTitles;
    /**
     * Checkerboard colours of board cells, chosen by chooseTheme; paintTile uses evenTileColor
     * where column plus row is even.
     */
    private int oddTileColor;
    private int evenTileColor;
    /**
     * Vertical offset into the font sheet that picks the glyph strip drawAlignedText reads;
     * callers switch to 32, 50 or 68 and set it back to 0 afterwards.
     */
    private int fontOffset;
    /**
     * Screen shown and updated now; it only takes the value of nextScreen at the top of
     * updateScreen, or 7 in pauseGame.
     */
    public int currentScreen;
    /**
     * Screen requested for the next tick; any code may set it, and the switch happens at the start
     * of the next updateScreen call.
     */
    public int nextScreen;
    /**
     * Screen that the confirmation screen 22 goes to on its second entry: 2, 4 or 5.
     */
    private int returnScreen;
    /**
     * Highlighted entry of each menu, indexed by screen number, so screens 0 to 22 each keep their
     * own selection between visits.
     */
    private byte[] optionIndex;
    /**
     * Set by cycleOption every tick it runs: -1 when nothing was chosen, otherwise the entry that
     * was highlighted when fire was pressed.
     */
    private int menuAction;
    /**
     * Splash countdown, lowered by 8 per tick; paint also derives the progress bar from it.
     */
    public int splashTimer;
    /**
     * Rows of text per page, derived from the screen height in sizeChanged; formatLines and
     * drawMenu page by it.
     */
    private int linesPerPage;
    /**
     * Width of the widest mode title 37 to 42, computed in loadText, so the grid's title box keeps
     * one size for every column.
     */
    private int maxTextWidth;
    
    /**
     * Set around the blocking language reload in screen 3 so that paint shows a loading line while
     * it runs.
     */
    private static boolean loading;
	/**
	 * Bits of keys currently down: 1 up, 2 down, 4 left, 8 right, 0x10 fire, 0x20 and 0x40 the 1
	 * and 3 keys, 0x80 back, 0x100 star, 0x200 hash.
	 */
	public int heldKeys;
    /**
     * heldKeys as it stood at the end of the previous tick, kept for the edge test in getNewKeys.
     */
    private int prevKeyState;
    /**
     * Keys released since the last endKeyFrame; they stay in heldKeys until that call, so a tap
     * that starts and ends between two ticks is still seen once.
     */
    private int releasedKeys;
    /**
     * Keys newly pressed this tick, taken from getNewKeys at the start of updateScreen; all screen
     * logic reads this rather than heldKeys.
     */
    public int keyState;
    /**
     * Tells the current screen's branch to run its one-time setup; set on every screen switch and
     * by page changes.
     */
    private boolean needsInit;
    private Random random;
    /**
     * Vibration length requested by game events: 160 for hits and losses, 32 for lighter events
     * and for the settings toggle.
     */
    public int vibrationDuration;
    /**
     * Vibration setting, saved as levelData[1].
     */
    public boolean vibrationOn;
    /**
     * Images are loaded on demand by updateScreen and set to null when the new screen does not use
     * them, so only the current screen's pictures stay referenced.
     */
    private Image titleImage;
    private Image secondLogo;
    private Image firstLogo;
    private Image thirdLogo;
    private Image menuBackground;
    private Image pauseImage;
    /**
     * Sprite sheet for moving sprites, flashes, cursors and bursts; tilesImage holds board tiles,
     * walls and the pieces of the success animation.
     */
    private Image spriteImage;
    private Image tilesImage;
    /**
     * Glyph sheet read by drawAlignedText and drawDigits; it also supplies icons, arrows and row
     * end caps. Loaded once in initGame and never dropped.
     */
    private Image fontImage;
    /**
     * 168 by 126 image of the 12 by 9 board of 14-pixel cells, drawn through boardGraphics;
     * paintGame copies it onto the screen each frame.
     */
    private Image boardImage;
    /**
     * Pointer drawn beside a selected option row: three frames of 21 by 15 pixels stacked
     * vertically. It stays null if loading fails.
     */
    private Image pointerImage;
    /**
     * Pointer frame counter 0 to 5; the frame shown is blinkFrame / 2.
     */
    private int blinkFrame;
    private Graphics boardGraphics;
    private Graphics screenGraphics;
    public int screenWidth;
    public int screenHeight;
    /**
     * Baseline of the title screen prompt, 72 percent of the way down.
     */
    private int promptY;
    /**
     * Counted up on most paints; its bit of value 4 flips every four paints and drives every
     * blinking highlight. cycleOption resets it so a new selection shows at once.
     */
    private int frameCount;
    /**
     * Vertical pen position shared by the drawing helpers; each row helper draws at drawY and then
     * moves it down, 15 pixels for most rows.
     */
    private int drawY;
    /**
     * 130 cells, 10 rows of 13. Play uses columns 0 to 11 and rows 0 to 8; column 12 and row 9
     * only carry data for the east and south edges. After loadRoom it holds the cell type of each
     * cell.
     */
    private byte[] boardCells;
    /**
     * Wall flags in the same 13-wide layout: bit 1 is a wall on the west side of the cell, bit 2
     * on its north side. East and south walls are read from the neighbour to the right or below.
     */
    private byte[] cellWalls;
    /**
     * Parallel arrays for 100 sprite slots; the order of slots changes every tick because
     * updateGame sorts them by mouseDelay.
     */
    private byte[] spriteX;
    private byte[] spriteY;
    /**
     * Slot state: -1 free, 0 and 1 the two moving kinds, 2 a spawner, 3 to 7 short animations that
     * free the slot when they end. Index 100 is an extra entry that loadRoom sets to -1 for the
     * sort.
     */
    private byte[] mouseState;
    /**
     * Heading 0 up, 1 right, 2 down, 3 left for moving sprites; the animation states reuse it as
     * their tick counter.
     */
    private byte[] mouseDir;
    /**
     * Sort key for draw order: row * 16 for live sprites, 99999 for free slots. Index 100 is an
     * extra entry that loadRoom sets to 99999 and the sort compares against.
     */
    private int[] mouseDelay;
    /**
     * Progress across the current cell in 1/256 units, complete at 252; state 6 reuses it for the
     * number it shows.
     */
    private int[] mouseStep;
    /**
     * Source positions in the sprite sheet of the 19 by 24 frames of kind-1 sprites, indexed by
     * frame * 4 + heading and filled in initGame.
     */
    private int[] moveSrcX;
    private int[] moveSrcY;
    /**
     * Horizontal draw offset from the cell centre for each of those frames.
     */
    private int[] moveOffsetX;
    /**
     * Source positions of the 14 by 14 frames of kind-0 sprites, indexed by frame * 4 + heading:
     * 20 entries for frames 0 to 4.
     */
    private int[] pieceSrcX;
    private int[] pieceSrcY;
    /**
     * Position in cheatCode reached by the keys pressed so far.
     */
    private int cheatIndex;
    
    /**
     * Key sequence matched by keyPressed; the first 0 entry marks its end.
     */
    private static int[] cheatCode = { 49, 50, 51, 54, 57, 56, 55, 52, 49, 50, 51, 49, 50, 51, 0, 0 };
	/**
	 * [0] toggled by the key sequence and opens screen 18, [1] stops the countdown, [2] the
	 * progress preset 0 to 6, [3] lets the star key cycle the language, [4] lets the hash key
	 * finish a round.
	 */
	private int[] cheatSettings;
	/**
	 * Ticks until the countdown loses its next second; reset to 40 each time it runs out.
	 */
	private int spawnTimer;
	/**
	 * Seconds left in a round, 30 down to 0, shown on the game panel.
	 */
	private int countdown;
	/**
	 * 1 to 25 for the lettered grid, 26 to 125 for the numbered puzzles, 25 per page.
	 */
	private int level;

    /**
     * Maps a map value, after loadRoom has reduced it, to the cell type kept in boardCells.
     */
    private static final byte[] tileKindTable = { 
		0, 0, 0, 0, 0, 1, 2, 3, 0, 0, 
		0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 
		1, 2, 3, 0, 0, 0, 0, 0, 4, 0, 
		0, 0, 0, 0, 1, 2, 3, 0, 0, 0, 
		0, 0, 4, 0, 0, 0, 0, 0, 1, 2, 
		3, 0, 0, 0, 0, 0, 4 };

    /**
     * Wall flags for each raw map value; loadRoom copies them into cellWalls before reducing the
     * value.
     */
    private static final byte[] zoneTable = { 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
		2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 
		3, 3, 3, 3, 3, 3 };
	
    /**
     * Start offset of each level's run-length data in the map resource, indexed by level; loadMap
     * adds a fixed base for levels above 50 and above 100.
     */
    private static final short[] offsetTable = { 
		0, 38, 129, 222, 292, 357, 447, 566, 666, 758, 
		858, 928, 1035, 1146, 1260, 1370, 1462, 1557, 1673, 1772, 
		1873, 1952, 2035, 2148, 2264, 2370, 2435, 2502, 2577, 2688, 
		2783, 2853, 2961, 3051, 3123, 3242, 3297, 3416, 3485, 3575, 
		3638, 3689, 3752, 3827, 3911, 4025, 4106, 4219, 4296, 4387, 
		4465, 38, 85, 153, 212, 311, 383, 499, 547, 624, 
		695, 764, 883, 966, 1053, 1135, 1235, 1336, 1412, 1507, 
		1590, 1681, 1781, 1856, 1947, 2007, 2109, 2167, 2270, 2339, 
		2429, 2516, 2611, 2691, 2780, 2885, 2982, 3074, 3149, 3241, 
		3328, 3414, 3493, 3572, 3624, 3734, 3833, 3940, 4006, 4110, 
		4190, 38, 127, 218, 302, 397, 456, 557, 664, 753, 
		833, 934, 1047, 1118, 1236, 1313, 1405, 1473, 1559, 1659, 
		1770, 1849, 1950, 2066, 2161, 2269 };
	
    /**
     * 0 to 4 follow the lettered grid's column, 5 (MODE_PUZZLE) marks a numbered puzzle.
     */
    private byte gameMode;
    /**
     * 0 normal play, 1 success animation, 2 failure frame, 3 burst animation that turns into 2
     * after 12 ticks.
     */
    private int animMode;
    /**
     * Ticks left in animMode 1 or 2; reaching 0 requests screen 14 or 6.
     */
    private int animDuration;
    /**
     * Board-relative pixel position used by the failure frame and the burst animation; cursorX -1
     * means no frame is drawn.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Puzzle page 0 to 3, that is levels 26 to 50, 51 to 75, 76 to 100 and 101 to 125.
     */
    private int puzzlePage;
    /**
     * Screen that the resume screen (7) returns to.
     */
    private int savedScreen;
    private int savedLeftKey;
    private int savedRightKey;
    /**
     * Copy of score taken by pauseGame; resuming restarts music only when it is 0.
     */
    private int savedMusic;
    public int score;
    /**
     * Soft key labels as textTable indices, -1 for none; 1000 and 1001 select fixed labels.
     * rightSoftKey also decides what the right key does in handleKey.
     */
    public int leftSoftKey;
    public int rightSoftKey;
    /**
     * Becomes true once the title screen has run; screen 3 then offers a back entry and returns to
     * the settings menu after a choice.
     */
    private boolean titleShown;
    /**
     * Ticks spent on the main menu since the last menu key; after 200 the title screen comes back.
     */
    private int menuTimer;
    /**
     * Player cursor cell, column 0 to 11 and row 0 to 8.
     */
    private int cursorX2;
    private int cursorY2;
    /**
     * Opponent cursor cell in mode 4, also drawn there as a second cursor.
     */
    private int prevCol;
    private int prevRow;
    
    /**
     * Column names of the lettered grid; level A1 is column 0, row 0.
     */
    private static final String[] columnLabels = { "A", "B", "C", "D", "E" };
	/**
	 * Selected cell of the 5 by 5 level grid; the level number is derived from it.
	 */
	private int selCol;
	private int selRow ;
    /**
     * Vertical layout points, computed in sizeChanged from the screen height.
     */
    private int topY;
    private int midY;
    private int bottomY;
    private int gridY;
    private int lowerY;
    private int infoY;
    private int statusY;
    /**
     * Width of the level grid and its left edge, centred on the screen.
     */
    private int gridWidth;
    private int gridX;
    /**
     * Vertical distance between level grid rows: one eleventh of the screen height.
     */
    private int rowSpacing;
    /**
     * Puzzle run phase: 0 placing arrows, 1 start requested, 2 running at one step per tick, 3
     * running at two. Other modes play in phase 2.
     */
    private int puzzlePhase;
    
    /**
     * Kind-0 sprites that reached type-2 cells; in mode 4 below level 25 it starts at 20 and falls
     * when a kind-1 sprite reaches such a cell.
     */
    private int blueCount;
	/**
	 * The matching count for type-4 cells.
	 */
	private int movesUsed ;
    /**
     * Live kind-0 sprites: spawnSprite adds one, arrival or capture removes one. Several modes
     * finish the round when it reaches 0.
     */
    private int pendingBlue ;
    /**
     * Live kind-1 sprites; isMouseNear stops after checking this many.
     */
    private int activeMice;
    /**
     * Solved levels on the grid shown, from countSolved.
     */
    private int solvedCount ;
    /**
     * Solved count taken before the current level was recorded; together with solvedCount it
     * detects the moment a whole set becomes complete.
     */
    private int previousSolved;
    /**
     * Sum of the seconds stored for all lettered levels; levelTime holds the current level's
     * seconds.
     */
    private int totalTime;
    private int levelTime;
    /**
     * Opponent step: 0 pick a target, 1 walk to it, 2 place an arrow, 3 wait, 4 the initial pause.
     */
    private int enemyPhase ;
    private int waitTimer ;
    private int targetTileX ;
    private int targetTileY ;
    private int targetDir ;
    /**
     * Section of placementTable the opponent draws from, counted in entries of three bytes.
     */
    private int tableOffset;
    private int tableSize ;

    /**
     * Triples of column, row and heading for opponent arrows; loadRoom picks the section by level.
     */
    private static final byte[] placementTable = {5, 0, 2, 6, 0, 2, 4, 1, 3, 4, 1, 2, 5, 1, 3, 5, 1, 2, 6, 1, 2, 6, 1, 1, 7, 1, 2,
            7, 1, 1, 4, 2, 3, 4, 2, 2, 5, 2, 3, 5, 2, 2, 6, 2, 2, 6, 2, 1, 7, 2, 2, 7, 2, 1, 3, 6, 1, 4, 6, 2, 5, 6, 2,
            6, 6, 2, 7, 6, 2, 8, 6, 3, 2, 7, 1, 3, 7, 1, 4, 7, 2, 5, 7, 2, 6, 7, 2, 7, 7, 2, 8, 7, 3, 9, 7, 3, 5, 8, 3,
            6, 8, 1, 5, 0, 2, 6, 0, 2, 4, 1, 2, 5, 1, 2, 5, 1, 2, 7, 1, 2, 5, 2, 2, 0, 3, 1, 1, 3, 1, 1, 3, 1, 4, 3, 1,
            6, 3, 3, 6, 3, 3, 7, 3, 3, 10, 3, 3, 11, 3, 3, 4, 4, 0, 4, 4, 2, 7, 4, 0, 7, 4, 2, 1, 5, 1, 4, 5, 1, 5, 5,
            1, 5, 5, 1, 7, 5, 3, 10, 5, 3, 10, 5, 3, 11, 5, 3, 5, 6, 1, 6, 6, 0, 4, 7, 0, 6, 7, 0, 6, 7, 0, 5, 8, 0, 6,
            8, 0, 4, 0, 2, 4, 0, 2, 2, 1, 1, 4, 1, 2, 5, 1, 1, 5, 1, 1, 7, 1, 2, 9, 1, 3, 1, 2, 1, 10, 2, 2, 7, 3, 1, 7,
            3, 1, 0, 4, 1, 0, 4, 1, 1, 4, 1, 4, 4, 0, 4, 4, 1, 5, 4, 1, 8, 4, 0, 8, 4, 0, 9, 4, 3, 1, 5, 2, 1, 5, 2, 7,
            5, 1, 10, 5, 2, 7, 6, 0, 10, 6, 1, 10, 6, 1, 0, 7, 1, 2, 7, 1, 4, 7, 1, 5, 7, 1, 8, 7, 1, 11, 7, 0, 11, 7,
            0, 1, 8, 1, 0, 0, 0, 0, 0, 0, 1, 0, 3, 3, 0, 0, 11, 0, 1, 0, 1, 0, 4, 1, 2, 4, 1, 2, 4, 2, 1, 4, 2, 1, 5, 3,
            0, 5, 3, 0, 6, 3, 3, 7, 0, 2, 7, 3, 3, 10, 3, 0, 3, 4, 1, 4, 4, 0, 5, 4, 0, 9, 4, 0, 9, 4, 2, 0, 5, 2, 9, 5,
            2, 10, 5, 1, 10, 5, 3, 11, 5, 1, 3, 6, 0, 3, 6, 2, 8, 6, 3, 4, 7, 2, 4, 7, 2, 11, 7, 2, 1, 8, 2, 3, 8, 3, 4,
            8, 2, 11, 8, 1, 11, 8, 1, 3, 0, 2, 3, 1, 2, 3, 1, 2, 6, 1, 3, 8, 1, 3, 8, 1, 3, 0, 2, 1, 0, 2, 1, 2, 2, 1,
            2, 2, 1, 4, 2, 3, 5, 2, 3, 5, 2, 3, 6, 2, 3, 6, 2, 3, 7, 2, 3, 9, 2, 0, 9, 2, 2, 11, 2, 2, 3, 3, 0, 3, 3, 0,
            4, 3, 3, 7, 3, 3, 7, 3, 3, 8, 3, 3, 8, 3, 3, 9, 3, 3, 3, 4, 0, 3, 4, 2, 5, 4, 3, 5, 4, 3, 6, 4, 3, 6, 4, 3,
            3, 5, 2, 3, 5, 2, 4, 5, 3, 8, 5, 3, 8, 5, 1, 9, 5, 3, 0, 6, 1, 2, 6, 1, 2, 6, 1, 4, 6, 3, 4, 6, 3, 5, 6, 3,
            5, 6, 3, 6, 6, 3, 7, 6, 3, 7, 6, 3, 9, 6, 0, 9, 6, 2, 11, 6, 0, 3, 7, 0, 3, 7, 0, 6, 7, 3, 8, 7, 3, 8, 7, 3,
            3, 8, 0, 8, 8, 3};

    /**
     * Layout of the game screen, computed in loadRoom: board top, side or bottom panels, counter
     * bars and the timer strip.
     */
    private int boardTop ;
    private int panelHeight ;
	private int panelTop ;
	private int bottomY2 ;
	private int barWidth ;
	private int barHeight ;
	private int menuWidth ;
    private int menuX ;
	private int menuHeight ; 
	private int cellSpacing ;
	private int sidebarWidth ;
	/**
	 * Sprite animation counters, advanced by 8 per painted game frame; see paintGame.
	 */
	private int animPhaseX;
    private int animPhaseY;
    private int animDir;
	/**
	 * Requests a full redraw on the next paint; screens that draw partially clear it once they
	 * have drawn everything.
	 */
	private boolean dirty ;
	/**
	 * Placement input: 0 moving the cursor, 1 choosing a heading, 2 a one-tick pause without a
	 * cursor before going back to 0.
	 */
	private int inputState ;
	/**
	 * Puzzle arrow inventory: 12 slots, each 0 for empty or an arrow cell type 6 to 9.
	 */
	private byte[] arrowSlots;
	/**
	 * When false, a puzzle reload keeps the inventory and puts the arrows already placed back onto
	 * the board.
	 */
	private boolean restartLevel ;
	/**
	 * Arrows on the board, up to 12: cell, arrow type and colour (0 player, 1 opponent).
	 * arrowActive is 0 for a free slot and otherwise an age in ticks that expires arrows outside
	 * puzzle mode.
	 */
	private int[] arrowCol ;
	private int[] arrowRow ;
	private int[] arrowDir ;
	private int[] arrowActive ;
	private int[] arrowColor;
    /**
     * Active arrows per colour; outside puzzle mode each colour is kept to at most 3.
     */
    private int[] arrowCounts;
	/**
	 * Heading shown on the level-complete screen.
	 */
	private String levelTitle;
	
    /**
     * Four counts per puzzle level, for arrow types 6, 7, 8 and 9, giving its starting inventory
     * at index (level - 26) * 4.
     */
    private static final byte[] pieceTable = { 
		1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 
		0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 2, 1, 0, 0, 0, 
		0, 1, 0, 1, 1, 0, 0, 0, 1, 0, 1, 1, 0, 0, 1, 0, 0, 0, 0, 2, 
		0, 0, 0, 1, 0, 0, 0, 2, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, 1, 0, 
		1, 0, 1, 1, 0, 0, 2, 0, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 0, 
		0, 3, 1, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 
		0, 1, 1, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 0, 0, 
		0, 0, 1, 0, 0, 1, 0, 1, 2, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0, 
		0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 0, 0, 1, 1, 0, 1, 1, 0, 0, 
		1, 0, 1, 0, 0, 1, 0, 1, 1, 0, 2, 3, 1, 0, 1, 0, 0, 0, 0, 1, 
		0, 0, 1, 0, 0, 1, 1, 1, 0, 1, 0, 1, 1, 0, 0, 0, 0, 0, 1, 2, 
		0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 
		1, 0, 0, 1, 1, 0, 0, 1, 0, 2, 1, 0, 0, 0, 0, 2, 0, 0, 1, 0, 
		1, 2, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 0, 1, 0, 2, 1, 0, 
		0, 0, 2, 0, 1, 1, 0, 0, 0, 1, 0, 2, 0, 1, 0, 2, 1, 0, 0, 2, 
		0, 1, 0, 1, 1, 0, 0, 1, 0, 1, 0, 1, 1, 1, 1, 1, 9, 0, 0, 0, 
		4, 3, 3, 2, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1, 1, 0, 0, 7, 0, 0, 
		1, 2, 0, 4, 0, 1, 0, 2, 3, 0, 0, 0, 1, 2, 1, 0, 0, 0, 1, 1, 
		0, 0, 6, 0, 1, 1, 1, 2, 2, 3, 1, 1, 1, 1, 0, 1, 0, 1, 0, 2, 
		1, 1, 0, 0, 4, 3, 3, 0, 6, 0, 0, 0, 0, 1, 2, 0, 4, 3, 2, 1, 
        };

    /**
     * Sizes and offsets of the pieces drawn by drawDirectionPad, rescaled from animTimer every
     * frame of animMode 1.
     */
    private int tileSizeBig ;
	private int tileSizeSmall ;
	private int tileOffsetY ;
    private int tileOffsetX ;
    private int tileOffsetTop ;
    /**
     * Extra drift of those pieces, grown by 14 per tick once animTimer has reached 256.
     */
    private int blueFlash;
    /**
     * Page shown on screen 16, the index of its last page, and the text id that chose the content.
     */
    private int pageIndex;
    private int lastPage;
    private int pageTextId;
    private int animationFrame;
    /**
     * When set, drawOptionRow shifts successive rows sideways by animationStep.
     */
    private boolean animating;
    private int animationStep;
    /**
     * Left and right inset of option rows.
     */
    private int margin;
    /**
     * Frames left of the flash drawn over type-2 cells after an arrival; secondGoalFlashTicks does
     * the same for type-4 cells.
     */
    private int blueFlashTicks;
    private int secondGoalFlashTicks;
    /**
     * Saved state, 135 bytes: [0] sound mode, [1] vibration, [3] language, [10..34] seconds used
     * on each lettered level (0 when unsolved), [35..134] solved flags of the 100 puzzles.
     */
    private byte[] levelData;
    private static ChuChuMidlet midlet;
    /**
     * Value of the ms-dml application property, capped at 5, and 5 when the property is missing.
     */
    private int dmlLimit;
    private int stepCounter;
    /**
     * Stream kept open between the two loadText calls that read the level-name file in parts.
     */
    private DataInputStream dataStream;
    /**
     * Text put in place of '%' in textTable[82]; becomes "N/A" if null.
     */
    private String appTitle;

    /**
     * Animation clock: 150 rising to 256 in animMode 1, 0 rising to 12 in animMode 3.
     */
    private int animTimer = 128;

  private static final int MODE_HARVEST = 2;
  private static final int MODE_MOVES = 3;
  static final int MODE_TIMEC = 4;
  static final int MODE_PUZZLE = 5;
  private static final int MAXSPRITES = 100;
  private static final int MOUSESTATE_DEAD = -1;
  private static final int HAZARD_MAX = 12;
	
    /**
     * Allocates the state arrays and reads the ms-dml property; images and text are loaded later
     * by initGame.
     */
    public GameCanvas(String appTitle, ChuChuMidlet midlet) {
        textTable = new String[184];
        fontOffset = 0;
        currentScreen = 0;
        nextScreen = 0;
        returnScreen = 2;
        optionIndex = new byte[23];
        splashTimer = 280;
        maxTextWidth = 0;
        needsInit = true;
        vibrationDuration = 0;
        vibrationOn = true;
        titleImage = null;
        secondLogo = null;
        firstLogo = null;
        thirdLogo = null;
        menuBackground = null;
        pauseImage = null;
        spriteImage = null;
        tilesImage = null;
        fontImage = null;
        boardImage = null;
        blinkFrame = 0;
        titleShown = false;
        boardCells = new byte[130];
        cellWalls = new byte[130];
        spriteX = new byte[100];
        spriteY = new byte[100];
        // mouseState and mouseDelay have one more entry than the other slot arrays because the
        // sort in updateGame reads index i + 1.
        mouseState = new byte[101];
        mouseDir = new byte[100];
        mouseDelay = new int[101];
        mouseStep = new int[100];
        moveSrcX = new int[32];
        moveSrcY = new int[32];
        moveOffsetX = new int[32];
        pieceSrcX = new int[20];
        pieceSrcY = new int[20];
        cheatIndex = 0;
        cheatSettings = new int[5];
        puzzlePage = 0;
        score = 0;
        leftSoftKey = -1;
        rightSoftKey = -1;
        selCol = 0;
        selRow = 0;
        animPhaseX = 0;
        animPhaseY = 0;
        animDir = 0;
        arrowSlots = new byte[12];
        arrowCol = new int[12];
        arrowRow = new int[12];
        arrowDir = new int[12];
        arrowActive = new int[12];
        arrowColor = new int[12];
        arrowCounts = new int[2];
        tileSizeBig = 128;
        levelData = new byte[135];
        dmlLimit = -1;
        stepCounter = 1;
        dataStream = null;
        this.appTitle = appTitle;
        GameCanvas.midlet = midlet;
        try {
            // A missing or non-numeric property makes parseInt throw; the exception is ignored and
            // dmlLimit keeps -1, which the next test turns into 5.
            dmlLimit = Integer.parseInt(readAppProperty("ms-dml"));
            if (dmlLimit > 5) {
                dmlLimit = 5;
            }
        } catch (Exception _ex) {
        }
        if (dmlLimit == -1) {
            dmlLimit = 5;
        }
        // sizeChanged is called directly so the layout fields are set before the first paint.
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
    }
    
    /**
     * Clears only heldKeys; prevKeyState and releasedKeys are left as they are.
     */
    private void resetHeldKeys()
    {
        heldKeys = 0;
        return;
    }
    
    public final void pauseGame()
    {
        System.out.println("Reset() called");
        
        // Splash screens and screen 0 are not paused; sound is switched off and nothing else
        // changes.
        if (currentScreen == 10 || currentScreen == 11 || currentScreen == 19 || currentScreen == 0)
        {
            Platform.setSoundMode(0);
            return;
        }
        
        // Pausing while already on the resume screen does nothing.
        if(currentScreen != 7)
        {
	        // nextScreen is saved rather than currentScreen, so a switch that was pending when the
	        // pause came is carried out on resume; it is not saved when it already points at 7.
	        if(nextScreen != 7)
	            savedScreen = nextScreen;

	        // leftSoftKey, rightSoftKey and score are copied aside before the screen switch.
	        savedLeftKey = leftSoftKey;
	        savedRightKey = rightSoftKey;
	        savedMusic = score;
	        nextScreen = 7;
	        currentScreen = 7;
	        needsInit = true;
	        // Sound is turned off and the held keys are cleared while on screen 7.
	        Platform.setSound(false);
	        resetHeldKeys();

        }
    }
    
    /**
     * Forwards the system's hide event to the midlet's pause handler; showNotify forwards the show
     * event to startApp and only logs a failure.
     */
    public final void hideNotify() { midlet.pauseApp(); }

    public final void showNotify() {
        try { midlet.startApp(); }
        catch (Exception e) { System.err.println("show(): " + e.toString() + " " + e.getMessage()); }
    }

    /**
     * Returns the trimmed property value, or null when it is missing or the lookup throws.
     */
    private static String readAppProperty(String key) {
        String str = null;
        try { if ((str = ((MIDlet)midlet).getAppProperty(key)) != null) str = str.trim(); }
        catch (Exception _ex) { }
        return str;
    }
    
    /**
     * Splits the height into elevenths, then centres the ten elevenths in use by shifting every
     * point except promptY down by half of the rest. For a height of 220: promptY 158, topY 11,
     * midY 30, bottomY 50, gridY 63, lowerY 130, infoY 170, statusY 190.
     */
    public final void sizeChanged(int w, int h)
    {
        screenWidth = w;
        screenHeight = h;
        promptY = 72 * screenHeight / 100;
        topY = 1;
        midY = screenHeight * 1 / 11;
        bottomY = screenHeight * 2 / 11;
        // Computed from bottomY before the margin is added, then shifted by the margin itself.
        gridY = 4 * bottomY / 3;
        lowerY = screenHeight * 6 / 11;
        infoY = screenHeight * 8 / 11;
        statusY = screenHeight * 9 / 11;
        rowSpacing = midY;
        int contentHeight = screenHeight * 10 / 11;
        int verticalMargin = screenHeight - contentHeight >> 1;
        statusY += verticalMargin;

        topY += verticalMargin;
        midY += verticalMargin;
        bottomY += verticalMargin;
        gridY += verticalMargin;
        lowerY += verticalMargin;
        infoY += verticalMargin;
        // Rows of 15 pixels that fit below topY once 36 pixels are kept for heading and soft keys;
        // 220 pixels give (220 - 11 - 36) / 15 = 11.
        linesPerPage = (screenHeight - topY - 6 - 30) / 15;

        System.out.println("New canvas width: " + screenWidth);
        System.out.println("New canvas height: " + screenHeight);
    }
    
    /**
     * Loads the font, reads the saved settings, picks the first screen and fills the sprite frame
     * tables. It sets nextScreen, so the next updateScreen call starts the chosen screen.
     */
    public final void initGame()
    {
        initPak(0);
        fontImage = loadImage("/font.png");
        random = new Random();
        // Defaults are written before the saved record is read into the same array.
        levelData[0] = 0;
        levelData[1] = 0;
        levelData[3] = 0;
        levelData[4] = 1;
        
        for (int i = 0; i < 25; i++)
            levelData[10 + i] = 0;
        
        for (int i = 0; i < 100; i++)
            levelData[35 + i] = 0;
        
        GameLoop.readBytes(levelData, "CCR");
        
        // A saved non-zero sound mode switches sound on in mode 1.
        if (levelData[0] != 0)
            Platform.setSoundMode(1);
        
        vibrationOn = levelData[1] == 1;
        language = levelData[3];
        

        if (language != 0) { // language already saved
            // The language is known, so the run goes straight to the first splash screen (10).
            loadText("/lang.dat", 84, 0, true, true);            
            nextScreen = 10;
        } else {
            // textTable[0], the first string read, is matched against languageCodes; no match
            // leaves language 0. The run then starts with the sound question on screen 17.
            loadText("/lang.dat", 84, 0, true, true);
            int i = 0;
            if(textTable[0].equals(languageCodes[1]))
            	i = 1;
            else if(textTable[0].equals(languageCodes[2]))
            	i = 2;
            else if(textTable[0].equals(languageCodes[3]))
            	i = 3;
            else if(textTable[0].equals(languageCodes[4]))
            	i = 4;
            else if(textTable[0].equals(languageCodes[5]))
            	i = 5;
            language = i;
            // Only stored in memory here; it is written out with the next saveBytes call.
            levelData[3] = (byte)i;
            nextScreen = 17;
        }

        // A missing or unloadable overlay, including running out of memory, is only logged. In
        // that case pointerImage stays null.
        try
        { pointerImage = loadImage("/fire.png"); }
        catch (Exception ex)
        { System.err.println("Failed to load fire.png: " + (ex.getMessage() == null ? ex.toString() : ex.getMessage())); }
        catch (OutOfMemoryError ex)
        { ex.printStackTrace(); }

        // This is a 168x126 off-screen image; boardGraphics below draws into it.
        try
        { boardImage = Image.createImage(168, 126); }
        catch (Exception ex)
        { System.err.println("Failed to create imgFloor: " + (ex.getMessage() == null ? ex.toString() : ex.getMessage())); }
        boardGraphics = boardImage.getGraphics();
      
        int index = 0;
        
        // Each row i of the sheet is 38 pixels high. Kind-1 frames are 19 pixels wide at x 0, 19,
        // 38 and 57 and go to indices 0-3, 4-7, 8-11 and, for row 3, 20-23; kind-0 frames are 14
        // pixels wide, 24 pixels below the row top, at indices i * 4 to i * 4 + 3, and entries 16
        // to 19 come from y 239.
        for (int i = 0; i < 4; i++) {
            int baseIndex = i * 4;
            if (i == 3) {
                baseIndex = 20;
            }
            
            moveSrcX[baseIndex + 0] = 0;
            moveSrcX[baseIndex + 1] = 19;
            moveSrcX[baseIndex + 2] = 38;
            moveSrcX[baseIndex + 3] = 57;
            
            moveSrcY[baseIndex + 0] = i * 38;
            moveSrcY[baseIndex + 1] = i * 38;
            moveSrcY[baseIndex + 2] = i * 38;
            moveSrcY[baseIndex + 3] = i * 38;
            
            moveOffsetX[baseIndex + 0] = -9;
            moveOffsetX[baseIndex + 1] = -10;
            moveOffsetX[baseIndex + 2] = -9;
            moveOffsetX[baseIndex + 3] = -9;
            int iii = 0;
            for (iii = 0; iii < 4; iii++) {
                pieceSrcX[iii + (i * 4)] = (iii * 14);
                pieceSrcY[iii + (i * 4)] = ((i * 38) + 24);
            }
            pieceSrcX[16 + i] = (i * 14);
            pieceSrcY[16 + i] = 239;
        }

        // Fills the remaining kind-1 entries: 24 to 31 from the 19-pixel columns at x 76 and 95,
        // and 12 to 19 from rows at y 191 and 215. With the first loop this covers all 32 entries
        // paintGame can index, frame 0 to 7 times 4 plus heading.
        for (int i = 0; i < 2; i++) {
            int baseIndex = i * 4 + 24;
            
            moveSrcX[baseIndex + 0] = 76;
            moveSrcX[baseIndex + 1] = 95;
            moveSrcX[baseIndex + 2] = 76;
            moveSrcX[baseIndex + 3] = 95;
            
            moveSrcY[baseIndex + 0] = (i * 38 * 2);
    	    moveSrcY[baseIndex + 1] = (i * 38 * 2);
    	    moveSrcY[baseIndex + 2] = (i * 38 * 2) + 38;
    		moveSrcY[baseIndex + 3] = (i * 38 * 2) + 38;
            
            moveOffsetX[baseIndex + 0] = -9;
            moveOffsetX[baseIndex + 1] = -9;
            moveOffsetX[baseIndex + 2] = -9;
            moveOffsetX[baseIndex + 3] = -9;
            
            int iii = 0;
            for (iii = 0; iii < 4; iii++) {
            
	            moveSrcX[(i * 4) + 12 + iii] = (iii * 19);
	            moveSrcY[(i * 4) + 12 + iii] = (191 + (i * 24));
	            moveOffsetX[(i * 4) + 12 + iii] = -9;
            }
        }

        // No soft keys until a screen sets them.
        rightSoftKey = -1;
        leftSoftKey = -1;
    }
    

	/**
	 * Runs one tick of the screen state machine. The pending switch is applied first, so a
	 * screen's own branch always sees needsInit true on its first tick, and endKeyFrame runs last
	 * so keyState next tick covers exactly the presses made since this one.
	 */
	public final void updateScreen()
	{
		// If an image fails to load, nextScreen is set and the method returns with currentScreen already
		// changed. The next call sees currentScreen != nextScreen and moves on, so the failed screen's code
		// never runs.
		if (this.currentScreen != this.nextScreen)
		{
			this.resetHeldKeys();
			this.currentScreen = this.nextScreen;
			this.needsInit = true;
			this.dirty = true;
			this.animating = false;
			// load the images the new state needs and drop the others
			switch (this.currentScreen)
			{
			// Game screens: board tiles and sprites are needed, menu pictures are dropped.
			case 1:
			case 6:
			case 9:
			case 14:
				this.menuBackground = null;
				this.pauseImage = null;
				this.titleImage = null;
				if (this.tilesImage == null)
				{
					this.tilesImage = this.loadImage("/bgr.png");
					if (this.tilesImage == null)
					{
						System.err.println("Failed to load Blocks image!");
						this.nextScreen = 2;
						return;
					}
				}
				if (this.spriteImage == null)
				{
					this.spriteImage = this.loadImage("/sprites.png");
					if (this.spriteImage == null)
					{
						System.err.println("Failed to load Sprites image!");
						this.nextScreen = 12;
						return;
					}
				}
				break;
			// Splash screens load their own logos in their branches and only drop the menu
			// background.
			case 10:
			case 11:
			case 19:
				this.menuBackground = null;
				break;
			case 12:
				this.menuBackground = null;
				this.pauseImage = null;
				this.spriteImage = null;
				this.tilesImage = null;
				if (this.titleImage == null)
				{
					this.titleImage = this.loadImage("/title.png");
					if (this.titleImage == null)
					{
						System.err.println("Failed to load title!");
						this.nextScreen = 2;
						return;
					}
				}
				break;
			case 13:
				this.titleImage = null;
				this.spriteImage = null;
				this.tilesImage = null;
				this.menuBackground = null;
				if (this.pauseImage == null)
				{
					this.pauseImage = this.loadImage("/pcat.png");
					if (this.pauseImage == null)
					{
						System.err.println("Failed to load pause image!");
						this.nextScreen = 2;
						return;
					}
				}
				break;
			// Every other screen draws over the menu background.
			default:
				this.titleImage = null;
				this.spriteImage = null;
				this.tilesImage = null;
				this.pauseImage = null;
				if (this.menuBackground == null)
				{
					this.menuBackground = this.loadImage("/menubgr.png");
					if (this.menuBackground == null)
					{
						System.err.println("Failed to load Menu bg!");
						this.nextScreen = 12;
						return;
					}
				}
				break;
			}
		}
		// keyState holds only the bits pressed since the previous tick, so holding a key triggers
		// its action once.
		this.keyState = this.getNewKeys();
		switch (this.currentScreen)
		{
		case 1:
			this.updateGame();
			break;
		// Main menu. Its eight entries are drawn with index 7 at the top, so up from entry 0 wraps
		// to the top row.
		case 2:
			if (this.needsInit)
			{
				// Centres the option rows, 99 pixels wide.
				this.margin = this.screenWidth - 99 >> 1;
				this.needsInit = false;
				if (Platform.getSoundMode() != 0)
					Platform.setSoundMode(1);
				Platform.playMusic(0);
				this.setSoftKeys(1, -1);
				// Turns on the staggered row layout that paint uses for this menu.
				this.animating = true;
				this.menuTimer = 0;
			}
			this.cycleOption(2, 8);
			switch (this.menuAction)
			{
			case 0:
				this.nextScreen = 25;
				break;
			case 1:
			case 7:
				this.nextScreen = 24;
				break;
			case 2:
				this.nextScreen = 15;
				break;
			// Entry 3: three heading and body pairs become one paged text. Each page holds a
			// heading plus linesPerPage rows, hence the division by linesPerPage + 1; 24 formatted
			// entries with linesPerPage 11 give lastPage 24 / 12 - 1 = 1, two pages.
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
				this.lines = this.formatLines(this.bodyTexts, this.titleLines);
				this.lastPage = this.lines.size() / (this.linesPerPage + 1) - 1;
				this.pageIndex = 0;
				this.nextScreen = 16;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			// Entry 4: a single paragraph paged the same way.
			case 4:
				this.pageTextId = 8;
				this.titleLines = new Vector();
				this.bodyTexts = new Vector();
				this.titleLines.addElement(this.textTable[8]);
				this.bodyTexts.addElement(this.textTable[82]);
				this.lines = this.formatLines(this.bodyTexts, this.titleLines);
				this.lastPage = this.lines.size() / (this.linesPerPage + 1) - 1;
				this.pageIndex = 0;
				this.nextScreen = 16;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			// Entry 5: six paragraphs; pageTextId 67 makes drawMenu add small diagrams to its
			// first three pages.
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
				this.lines = this.formatLines(this.bodyTexts, this.titleLines);
				this.lastPage = this.lines.size() / (this.linesPerPage + 1) - 1;
				this.nextScreen = 16;
				this.pageIndex = 0;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			case 6:
				this.nextScreen = 8;
				break;
			default:
				break;
			}
			// cycleOption resets menuTimer on every up, down or fire press.
			this.menuTimer++;
			if (this.menuTimer > 200)
				this.nextScreen = 12;
			// Typing the cheat key sequence here opens the cheat menu.
			if (this.cheatSettings[0] != 0)
			{
				this.cheatSettings[0] = 0;
				this.nextScreen = 18;
			}
			break;
		// Language choice: five languages, plus a back entry at index 5 once a language exists.
		case 3:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.optionIndex[3] = 0;
				if (language > 0)
					this.optionIndex[3] = (byte) (language - 1);
				this.setSoftKeys(1, this.titleShown ? 3 : -1);
				this.margin = this.screenWidth - (this.measureText(this.titleShown ? this.textTable[83] : "NOW LOADING...") + 9) >> 1;
			}
			int extraItem = 0;
			if (language > 0)
				extraItem = 1;
			this.cycleOption(3, 5 + extraItem);
			if (this.menuAction == 5)
				this.nextScreen = 15;
			else if ((this.menuAction >= 0) && (this.menuAction <= 4))
			{
				// loading makes paint draw a loading line; repaint and serviceRepaints show it
				// before the blocking reload below.
				loading = true;
				this.repaint();
				this.serviceRepaints();
				// The names on screen 3 follow the order of languageCodes, so entry 0 is language
				// 1.
				language = this.optionIndex[3] + 1;
				this.levelData[3] = (byte) language;
				GameLoop.saveBytes(this.levelData, "CCR");
				this.loadText("/lang.dat", 84, 0, true, true);
				// The first run continues to the sound question; later visits return to the
				// settings menu.
				this.nextScreen = (!this.titleShown ? 17 : 15);
				loading = false;
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextScreen = 15;
			break;
		// Level grids: 4 is the lettered grid of levels 1 to 25, 5 the numbered grid of the
		// current puzzle page.
		case 4:
		case 5:
			if (this.needsInit)
			{
				if (Platform.getSoundMode() != 0)
					Platform.setSoundMode(1);
				Platform.playMusic(0);
				this.needsInit = false;
				this.setSoftKeys(1, 3);
				this.gridWidth = 126;
				this.gridX = (this.screenWidth - this.gridWidth) / 2;
				this.updateTotalTime();
				if (this.currentScreen == 5)
					this.solvedCount = this.countSolved(this.puzzlePage + 1);
				else
				{
					// Lettered progress lives in block 0 of countSolved, levelData[10..34].
					this.solvedCount = this.countSolved(0);
					// Grid cell (column, row) maps to levelData[10 + column + row*5]. For example,
					// C2 is 10+2+5 = 17.
					this.textWidth = this.measureText(this.textTable[43] + " l" + this.formatTime(this.levelData[10 + this.selCol + this.selRow * 5]));
					if (this.measureText(this.textTable[44] + " l" + this.formatTime(this.totalTime)) < this.textWidth)
						this.textWidth = this.measureText(this.textTable[44] + " l" + this.formatTime(this.totalTime));
					this.textWidth += 18;
					// Recomputed here only while still false; loadText clears it.
					for (int i1 = 37; (i1 <= 42) && (!this.wideTitles); i1++)
						if (this.needsWideFont(this.textTable[i1]))
							this.wideTitles = true;
					// the last level stays locked until 24 levels are solved
					if ((this.selRow == 4) && (this.selCol == 4) && (this.solvedCount < 24))
					{
						this.selCol = 0;
						this.selRow = 0;
					}
				}
				// The next-level step in state 14 can leave selCol at 5.
				if (this.selCol > 4)
					this.selCol = 0;
				this.titleLines = null;
				this.dirty = true;
			}
			// Up. Wrapping from row 0 lands on row 4, or on row 3 in column E while E5 is locked.
			// Only screen 5 asks for a full redraw on a move, because its paint redraws the level
			// name only when dirty.
			if ((this.keyState & 0x1) != 0)
			{
				Platform.playSound(1);
				this.selRow--;
				if (this.selRow < 0)
				{
					this.selRow = 4;
					if ((this.currentScreen == 4) && (this.selCol == 4) && (this.solvedCount < 24))
						this.selRow = 3;
				}
				if (this.currentScreen == 5)
					this.dirty = true;
				this.frameCount = 0;
			}
			else if ((this.keyState & 0x2) != 0)
			{
				Platform.playSound(1);
				this.selRow++;
				if (this.selRow > 4)
					this.selRow = 0;
				if ((this.currentScreen == 4) && (this.selRow == 4) && (this.selCol == 4) && (this.solvedCount < 24))
					this.selRow = 0;
				if (this.currentScreen == 5)
					this.dirty = true;
				this.frameCount = 0;
			}
			else if ((this.keyState & 0x4) != 0)
			{
				// Left steps back through the grid in reading order. From A1 it wraps to E5, or to
				// D5 while E5 is locked: selCol 0 becomes 4, selRow -1 becomes 4, and the lock
				// test then sets selCol to 3.
				Platform.playSound(1);
				this.selCol--;
				if (this.selCol < 0)
				{
					this.selCol = 4;
					this.selRow--;
					if (this.selRow < 0)
					{
						this.selRow = 4;
						if ((this.currentScreen == 4) && (this.solvedCount < 24))
							this.selCol = 3;
					}
				}
				if (this.currentScreen == 5)
					this.dirty = true;
				this.frameCount = 0;
			}
			else if ((this.keyState & 0x8) != 0)
			{
				// Right steps forward in reading order and wraps from E5 to A1; landing on a
				// locked E5 also jumps to A1.
				Platform.playSound(1);
				this.selCol++;
				if (this.selCol > 4)
				{
					this.selCol = 0;
					this.selRow++;
					if (this.selRow > 4)
						this.selRow = 0;
				}
				if ((this.currentScreen == 4) && (this.selRow == 4) && (this.selCol == 4) && (this.solvedCount < 24))
				{
					this.selCol = 0;
					this.selRow = 0;
				}
				if (this.currentScreen == 5)
					this.dirty = true;
				this.frameCount = 0;
			}
			else if ((this.keyState & 0x10) != 0)
			{
				// Fire starts a level only from the first row; on other rows the case ends here,
				// which also skips the back and page keys for this tick.
				if (this.selRow > 0)
					break;
				Platform.playSound(0);
				// Picks a new colour theme and sets restartLevel, so a puzzle starts with its full
				// inventory.
				this.chooseTheme();
				if (this.currentScreen == 4)
				{
					// The lettered column decides the mode: A to E give modes 0 to 4.
					this.gameMode = (byte) this.selCol;
					this.nextScreen = 9;
				}
				else
				{
					this.gameMode = MODE_PUZZLE;
					this.nextScreen = 9;
				}
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextScreen = 2;
			if (this.currentScreen == 5)
			{
				// On the puzzle grid key 1 (0x20) goes to the previous page and key 3 (0x40) to
				// the next, the latter only when all 25 on the page are solved; needsInit recounts
				// solvedCount for the new page.
				if (((this.keyState & 0x20) != 0) && (this.puzzlePage > 0))
				{
					this.puzzlePage--;
					this.needsInit = true;
				}
				if ((this.solvedCount == 25) && ((this.keyState & 0x40) != 0) && (this.puzzlePage < 3))
				{
					this.puzzlePage++;
					this.needsInit = true;
				}
			}
			break;
		// Menu after a lost round, over the frozen game picture: entry 0 retries and keeps the
		// puzzle arrows already placed (restartLevel false), entry 1 goes back to the grid.
		case 6:
			if (this.needsInit)
			{
				this.margin = this.screenWidth - 126 >> 1;
				this.needsInit = false;
				this.setSoftKeys(1, -1);
				this.optionIndex[6] = 0;
				this.dirty = true;
			}
			this.cycleOption(6, 2);
			if (this.menuAction == 0)
			{
				this.restartLevel = false;
				this.nextScreen = 9;
			}
			else if (this.menuAction == 1)
			{
				if (this.gameMode == MODE_PUZZLE)
					this.nextScreen = 5;
				else
					this.nextScreen = 4;
			}
			break;
		// Resume screen set up by pauseGame: fire returns to the saved screen and restores its
		// soft keys.
		case 7:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.setSoftKeys(1, -1);
				this.optionIndex[7] = 0;
				// Centres a row as wide as textTable[5] plus two 9-pixel cells.
				this.margin = this.screenWidth - (this.textTable[5].length() + 2) * 9 >> 1;
				this.animating = false;
				this.dirty = true;
			}
			this.cycleOption(7, 1);
			if (this.menuAction == 0)
			{
				this.resetHeldKeys();
				this.nextScreen = this.savedScreen;
				if (this.savedMusic == 0)
					Platform.playMusic(0);
				this.setSoftKeys(this.savedLeftKey, this.savedRightKey);
			}
			break;
		// Two-choice dialog from main menu entry 6: entry 0 returns to the main menu, entry 1
		// deactivates the platform and requests screen 23.
		case 8:
			if (this.needsInit)
			{
				this.margin = this.screenWidth - 90 >> 1;
				this.needsInit = false;
				this.setSoftKeys(1, 3);
				this.optionIndex[8] = 0;
				// Wrapped to the screen width less 25; textWidth then sizes the dialog box in
				// paint.
				this.lines = this.wrapText(this.textTable[21], 25);
				this.textWidth += 9;
			}
			this.cycleOption(8, 2);
			if (this.menuAction == 0)
				this.nextScreen = 2;
			else if (this.menuAction == 1)
			{
				Platform.setActive(false);
				this.nextScreen = 23;
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextScreen = 2;
			break;
		// Level introduction. The level follows from the grid cell: 1 + column + row * 5 for the
		// lettered grid, 26 + page * 25 + column + row * 5 for puzzles, so page 1, cell C2 gives
		// 26 + 25 + 2 + 5 = 58.
		case 9:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.optionIndex[9] = 0;
				this.setSoftKeys(1, 3);
				this.level = 1 + this.selCol + this.selRow * 5;
				if (this.gameMode == MODE_PUZZLE)
					this.level = 25 + this.puzzlePage * 25 + 1 + this.selCol + this.selRow * 5;
				else
				{
					// The mode title and its description, wrapped 16 pixels narrower than the
					// screen, are drawn by paint's screen 9 branch.
					this.titleLines = new Vector(1);
					if (this.gameMode == 0)
					{
						this.titleLines.addElement(this.textTable[37]);
						this.lines = this.wrapText(this.textTable[47], 16);
					}
					else if (this.gameMode == 1)
					{
						this.titleLines.addElement(this.textTable[38]);
						this.lines = this.wrapText(this.textTable[48], 16);
					}
					else if (this.gameMode == MODE_HARVEST)
					{
						this.titleLines.addElement(this.textTable[39]);
						this.lines = this.wrapText(this.textTable[49], 16);
					}
					else if (this.gameMode == MODE_MOVES)
					{
						this.titleLines.addElement(this.textTable[40]);
						this.lines = this.wrapText(this.textTable[50], 16);
					}
					else if (this.gameMode == MODE_TIMEC)
					{
						// E5, level 25, has its own title and description.
						if (this.level == 25)
						{
							this.titleLines.addElement(this.textTable[42]);
							this.lines = this.wrapText(this.textTable[52], 16);
						}
						else
						{
							this.titleLines.addElement(this.textTable[41]);
							this.lines = this.wrapText(this.textTable[51], 16);
						}
					}
				}
				// The room is built and the board image rendered once here; play on screen 1
				// continues from this state without reloading.
				this.loadRoom();
				this.paintBoard();
				this.dirty = true;
				if (Platform.getSoundMode() != 0)
					Platform.setSoundMode(2);
			}
			if ((this.keyState & 0x10) != 0)
			{
				Platform.playSound(0);
				this.nextScreen = 1;
			}
			else if ((this.keyState & 0x80) != 0)
			{
				if (this.gameMode == MODE_PUZZLE)
					this.nextScreen = 5;
				else
					this.nextScreen = 4;
			}
			break;
		// First splash: 280 / 8 = 35 ticks. At its end the first 50 level names are read and the
		// stream is left open.
		case 10:
			if (this.needsInit)
			{
				this.splashTimer = 280;
				if (this.firstLogo == null)
					this.firstLogo = this.loadImage("/sega.png");
				Platform.playMusic(0);
				this.setSoftKeys(-1, -1);
				this.needsInit = false;
			}
			this.splashTimer -= 8;
			if (this.splashTimer <= 0)
			{
				this.loadText("/levelnames.dat", 50, 84, true, false);
				this.nextScreen = 11;
			}
			break;
		// Second splash, 240 / 8 = 30 ticks; the other 50 names continue from the open stream,
		// which is then closed.
		case 11:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.splashTimer = 240;
				this.firstLogo = null;
				this.secondLogo = this.loadImage("/glu.png");
			}
			this.splashTimer -= 8;
			if (this.splashTimer <= 0)
			{
				this.nextScreen = 19;
				this.loadText("/levelnames.dat", 50, 134, false, true);
			}
			break;
		// Title screen: the prompt is wrapped to lines at most 84 pixels wide, since wrapText
		// subtracts its argument from the screen width; fire opens the main menu.
		case 12:
			if (this.needsInit)
			{
				this.titleShown = true;
				this.needsInit = false;
				this.setSoftKeys(-1, -1);
				Platform.playMusic(0);
				this.lines = this.wrapText(this.textTable[28], this.screenWidth - 84);
			}
			if ((this.keyState & 0x10) != 0)
			{
				this.nextScreen = 2;
				Platform.playSound(0);
			}
			break;
		// In-game pause menu, entries: resume, retry, optional sound toggle, leave to level grid,
		// leave to main menu; the last two go through confirmation screen 22.
		case 13:
			if (this.needsInit)
			{
				this.margin = this.screenWidth - 126 >> 1;
				this.needsInit = false;
				this.setSoftKeys(1, 5);
				this.optionIndex[13] = 0;
			}
			this.cycleOption(13, 4 + this.soundItems);
			if (this.menuAction == 0)
				this.nextScreen = 1;
			else if (this.menuAction == 1)
			{
				// restartLevel true makes a puzzle reload with its full starting inventory.
				this.restartLevel = true;
				this.nextScreen = 9;
			}
			if ((this.soundItems != 0) && (this.menuAction == 2))
			{
				// Switching sound on here uses mode 2, the mode screen 9 selects for play; the
				// settings menu uses mode 1.
				if (Platform.getSoundMode() != 0)
				{
					Platform.setSoundMode(0);
					this.levelData[0] = (byte) Platform.getSoundMode();
				}
				else
				{
					Platform.setSoundMode(2);
					this.levelData[0] = (byte) Platform.getSoundMode();
					Platform.playSound(0);
				}
				GameLoop.saveBytes(this.levelData, "CCR");
				this.resetHeldKeys();
			}
			if (this.menuAction == 2 + this.soundItems)
			{
				if (this.gameMode == MODE_PUZZLE)
					this.returnScreen = 5;
				else
					this.returnScreen = 4;
				// The confirmation screen (22) returns here on "no" or back, and goes to
				// returnScreen on "yes".
				this.nextScreen = 22;
			}
			else if (this.menuAction == 3 + this.soundItems)
			{
				this.returnScreen = 2;
				this.nextScreen = 22;
			}
			break;
		// Level complete: the result is recorded and saved once, on entry.
		case 14:
			if (this.needsInit)
			{
				this.margin = this.screenWidth - 126 >> 1;
				this.needsInit = false;
				this.setSoftKeys(1, -1);
				this.optionIndex[14] = 0;
				this.dirty = true;
				if (this.gameMode == MODE_PUZZLE)
				{
					// A puzzle is stored as solved with a 1 at levelData[level + 9], indices 35 to
					// 134 for levels 26 to 125. selCol can only be 5 after the next-level step
					// below.
					if (this.selCol < 5)
					{
						this.previousSolved = this.countSolved(this.puzzlePage + 1);
						this.levelData[this.level - 1 + 10] = 1;
						this.levelTitle = this.textTable[45] + " " + (1 + this.selCol + this.selRow * 5);
						this.solvedCount = this.countSolved(this.puzzlePage + 1);
					}
				}
				else
				{
					// The stored value is the seconds used, 30 - countdown. A win with the
					// countdown still at 30 is stored as 1 so the byte stays non-zero; countdown
					// 12 is stored as 18.
					if (this.countdown == 30)
						this.countdown--;
					this.previousSolved = this.countSolved(0);
					this.levelData[this.level - 1 + 10] = (byte) (30 - this.countdown);
					this.levelTitle = this.textTable[30] + " " + columnLabels[this.selCol] + (this.selRow + 1);
					this.updateTotalTime();
					// Re-reads the byte just written.
					this.levelTime = this.levelData[10 + this.selCol + this.selRow * 5];
					this.textWidth = this.measureText(this.textTable[43] + " l" + this.formatTime(this.levelTime));
					if (this.measureText(this.textTable[58] + " l" + this.formatTime(this.totalTime - this.levelTime)) > this.textWidth)
						this.textWidth = this.measureText(this.textTable[58] + " l" + this.formatTime(this.totalTime - this.levelTime));
					else if (this.measureText(this.textTable[44] + " l" + this.formatTime(this.totalTime)) > this.textWidth)
						this.textWidth = this.measureText(this.textTable[58] + " l" + this.formatTime(this.totalTime - this.levelTime));
					this.textWidth += 18;
					this.solvedCount = this.countSolved(0);
				}
				GameLoop.saveBytes(this.levelData, "CCR");
			}
			this.cycleOption(14, 2);
			// the level just solved completed the whole set
			if ((this.previousSolved == 24) && (this.solvedCount == 25))
			{
				this.titleLines = new Vector();
				this.bodyTexts = new Vector();
				this.titleLines.addElement(this.textTable[8]);
				this.bodyTexts.addElement(this.textTable[82]);
				if ((this.gameMode == MODE_PUZZLE) && (this.puzzlePage != 3))
				{
					// After a puzzle page is completed, the next page's name textTable[25 + page]
					// replaces the '%' in textTable[66]; completing the last page or the lettered
					// grid uses pageTextId 28.
					this.pageTextId = 24 + this.puzzlePage + 1;
					this.titleLines.addElement(this.textTable[65]);
					int indexOf = this.textTable[66].indexOf("%");
					String s = this.textTable[66].substring(0, indexOf) + this.textTable[this.pageTextId] + this.textTable[66].substring(indexOf + 1);
					this.bodyTexts.addElement(s);
				}
				else
					this.pageTextId = 28;
				this.lines = this.formatLines(this.bodyTexts, this.titleLines);
				this.lastPage = this.lines.size() / (this.linesPerPage + 1) - 1;
				this.pageIndex = 0;
				this.nextScreen = 16;
				this.bodyTexts = null;
				this.titleLines = null;
				break;
			}
			// Next level is the cell to the right. Moving past column E goes to screen 24 instead
			// of wrapping to the next row.
			if (this.menuAction == 0)
			{
				this.selCol++;
				if (this.selCol == 5)
				{
					this.nextScreen = 24;
					break;
				}
				if (this.gameMode != MODE_PUZZLE)
				{
					if ((this.selCol == 4) && (this.selRow == 4) && (this.solvedCount < 24))
					{
						this.selCol = 0;
						this.selRow = 0;
					}
					// Outside puzzles the new column also sets the mode.
					this.gameMode = (byte) this.selCol;
				}
				this.chooseTheme();
				this.nextScreen = 9;
			}
			else if (this.menuAction == 1)
			{
				if (this.gameMode == MODE_PUZZLE)
					this.nextScreen = 5;
				else
					this.nextScreen = 4;
			}
			break;
		// Settings menu; its entry count grows with the optional-entry counters.
		case 15:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.setSoftKeys(1, 3);
				this.titleLines = null;
			}
			// Item order is: sound (if soundItems), vibration (if vibrationItems), language (if
			// languageItems), records, back.
			this.cycleOption(15, 2 + this.soundItems + this.vibrationItems + languageItems);
			// Sound toggle: off (0), or on (1) with the music restarted; saved at once.
			if ((this.soundItems != 0) && (this.menuAction == 0))
			{
				if (Platform.getSoundMode() != 0)
				{
					Platform.setSoundMode(0);
					this.levelData[0] = (byte) Platform.getSoundMode();
				}
				else
				{
					Platform.setSoundMode(1);
					this.levelData[0] = (byte) Platform.getSoundMode();
					Platform.playMusic(0);
				}
				GameLoop.saveBytes(this.levelData, "CCR");
				this.resetHeldKeys();
			}
			// Toggles vibrationOn and saves it to byte 1. vibrationDuration is set to 32 at the
			// same moment.
			if ((this.vibrationItems != 0) && (this.menuAction == this.soundItems))
			{
				this.vibrationOn = !this.vibrationOn;
				this.vibrationDuration = 32;
				this.levelData[1] = (byte) (this.vibrationOn ? 1 : 0);
				GameLoop.saveBytes(this.levelData, "CCR");
				this.resetHeldKeys();
			}
			// When languageItems is 0, this index equals the records index checked next. That later
			// check overrides nextScreen, so language is reachable here only when languageItems is 1.
			if (this.menuAction == this.soundItems + this.vibrationItems)
				this.nextScreen = 3;
			if (this.menuAction == this.soundItems + this.vibrationItems + languageItems)
				this.nextScreen = 20;
			else if (this.menuAction == 1 + this.soundItems + this.vibrationItems + languageItems)
				this.nextScreen = 2;
			if ((this.keyState & 0x80) != 0)
				this.nextScreen = 2;
			break;
		// Paged text. pageTextId 24 to 28 are completion texts: they get no back key and only move
		// forward.
		case 16:
			if (this.needsInit)
			{
				this.needsInit = false;
				if ((this.pageTextId >= 24) && (this.pageTextId <= 28))
				{
					if (this.pageIndex == this.lastPage)
						this.setSoftKeys(1, -1);
					else
						this.setSoftKeys(2, -1);
				}
				else if (this.pageIndex == this.lastPage)
					this.setSoftKeys(1, 3);
				else
					this.setSoftKeys(2, 3);
			}
			this.cycleOption(16, 1);
			// Back steps one page back, or returns to the main menu from the first page.
			// setKeyBits(128, false) queues a release so endKeyFrame drops the bit from heldKeys.
			if (((this.pageTextId < 24) || (this.pageTextId > 28)) && ((this.keyState & 0x80) != 0))
			{
				this.setKeyBits(128, false);
				if (this.pageIndex == 0)
					this.nextScreen = 2;
				else
				{
					this.pageIndex--;
					this.needsInit = true;
				}
			}
			// Fire moves to the next page, or to the main menu from the last one.
			if (this.menuAction == 0)
			{
				if (this.pageIndex == this.lastPage)
				{
					this.nextScreen = 2;
					break;
				}
				this.setKeyBits(16, false);
				this.pageIndex++;
				this.needsInit = true;
			}
			break;
		// First-run sound question: entry 0 turns sound off, entry 1 turns it on; either answer is
		// saved and the splash sequence starts.
		case 17:
			if (this.needsInit)
			{
				this.margin = this.screenWidth - 90 >> 1;
				this.needsInit = false;
				this.optionIndex[17] = 0;
				this.setSoftKeys(1, -1);
			}
			this.cycleOption(17, 2);
			if (this.menuAction != -1)
			{
				if (this.menuAction == 0)
					Platform.setSoundMode(0);
				else
				{
					Platform.setSoundMode(1);
					Platform.playMusic(0);
				}
				this.levelData[0] = (byte) Platform.getSoundMode();
				GameLoop.saveBytes(this.levelData, "CCR");
				this.nextScreen = 10;
			}
			break;
		// Cheat menu opened by the key sequence; each entry toggles or cycles one cheatSettings
		// value.
		case 18:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.setSoftKeys(1, 3);
				this.cheatSettings[2] = 0;
			}
			this.cycleOption(18, 4);
			if (this.menuAction == 0)
				this.cheatSettings[1] = 1 - this.cheatSettings[1];
			// Cycles presets 1 to 6, calling setProgress with 0, 24, 49, 74, 99 or 124; 49 marks
			// the 25 lettered levels and the first 24 puzzles of page 0. The value wraps from 7
			// back to 1 without applying a preset.
			if (this.menuAction == 1)
			{
				this.cheatSettings[2]++;
				if (this.cheatSettings[2] != 7)
				{
					if (this.cheatSettings[2] == 1)
						this.setProgress(0);
					else if (this.cheatSettings[2] == 2)
						this.setProgress(24);
					else if (this.cheatSettings[2] == 3)
						this.setProgress(49);
					else if (this.cheatSettings[2] == 4)
						this.setProgress(74);
					else if (this.cheatSettings[2] == 5)
						this.setProgress(99);
					else if (this.cheatSettings[2] == 6)
						this.setProgress(124);
				}
				else
					this.cheatSettings[2] = 1;
			}
			else if (this.menuAction == 2)
				this.cheatSettings[3] = 1 - this.cheatSettings[3];
			else if (this.menuAction == 3)
				this.cheatSettings[4] = 1 - this.cheatSettings[4];
			if ((this.keyState & 0x80) != 0)
				this.nextScreen = 2;
			break;
		// Third splash, 35 ticks, then the title.
		case 19:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.splashTimer = 280;
				this.thirdLogo = this.loadImage("/st.png");
				this.setSoftKeys(-1, -1);
			}
			this.splashTimer -= 8;
			if (this.splashTimer <= 0)
				this.nextScreen = 12;
			break;
		// Progress summary: solvedCount counts solved puzzles on all four pages (blocks 1 to 4),
		// totalTime sums the lettered levels.
		case 20:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.optionIndex[20] = 0;
				this.setSoftKeys(1, 3);
				this.solvedCount = this.countSolved(1) + this.countSolved(2) + this.countSolved(3) + this.countSolved(4);
				this.updateTotalTime();
				// textTable[45] is used for exactly one level, and for zero when language is 2;
				// otherwise textTable[34]. Each '|' in the built text forces a line break in
				// wrapText.
				String levelWord = ((this.solvedCount != 1) && ((this.solvedCount != 0) || (language != 2))) ? this.textTable[34] : this.textTable[45];
				this.lines = this.wrapText(this.textTable[33] + "|" + this.solvedCount + " " + levelWord + "| |" + this.textTable[46] + " " + this.textTable[35] + "|" + this.formatTime(this.totalTime) + "| ", 16);
				// Joins textTable[32] and [36], in the opposite order when textTable[32] equals
				// the literal shown.
				this.titleLines = this.wrapText(this.textTable[32].equals("REKORDE") ?
						this.textTable[32] + " " + this.textTable[36] : this.textTable[36] + " " + this.textTable[32], 28);
			}
			this.cycleOption(20, 2);
			if (this.menuAction == 0)
				this.nextScreen = 15;
			else if (this.menuAction == 1)
				this.nextScreen = 21;
			if ((this.keyState & 0x80) != 0)
				this.nextScreen = 15;
			break;
		// Reset confirmation: entry 1 clears all progress, saves it and resets the grid selection.
		case 21:
			if (this.needsInit)
			{
				this.needsInit = false;
				this.optionIndex[21] = 0;
				this.setSoftKeys(1, 3);
				this.titleLines = this.wrapText((this.textTable[32].equals("REKORDE") ? this.textTable[32] + " " + this.textTable[36] : this.textTable[36] + " " + this.textTable[32]) + ".|" + this.textTable[21], 20);
			}
			this.cycleOption(21, 2);
			if (this.menuAction == 0)
				this.nextScreen = 20;
			else if (this.menuAction == 1)
			{
				this.setProgress(0);
				GameLoop.saveBytes(this.levelData, "CCR");
				this.puzzlePage = 0;
				this.selCol = 0;
				this.selRow = 0;
				this.nextScreen = 20;
			}
			if ((this.keyState & 0x80) != 0)
				this.nextScreen = 20;
			break;
		// Confirmation for leaving a level from the pause menu: entry 0 or back returns to the
		// pause menu, entry 1 goes to returnScreen.
		case 22:
			if (this.needsInit)
			{
				this.margin = this.screenWidth - 90 >> 1;
				this.needsInit = false;
				this.setSoftKeys(1, 3);
				this.optionIndex[22] = 0;
				this.lines = this.wrapText(this.textTable[21], 25);
				this.textWidth += 4;
			}
			this.cycleOption(22, 2);
			if (this.menuAction == 0)
				this.nextScreen = 13;
			else if (this.menuAction == 1)
				this.nextScreen = this.returnScreen;
			else if ((this.keyState & 0x80) != 0)
				this.nextScreen = 13;
			break;
		// Full-version prompt: fire asks the platform to open the link kept by the midlet class
		// and then ends the midlet; a failure of either call is ignored.
		case 24:
			if (this.needsInit)
			{
				this.setSoftKeys(1, 3);
				// A margin of 5 lets lines run almost the full screen width.
				this.lines = this.wrapText("TO GET THE FULL VERSION OF THIS GAME, SELECT OK", 5);
				this.needsInit = false;
			}
			if ((this.keyState & 0x10) != 0)
			{
				try
				{
					midlet.platformRequest(ChuChuMidlet.linkUrl);
					midlet.notifyDestroyed();
				}
				catch (Exception ex)
				{
				}
			}
			else if ((this.keyState & 0x80) != 0)
				this.nextScreen = 2;
			break;
		// Demo notice: fire goes to the full-version prompt, back to the puzzle grid. Soft key
		// values 1000 and 1001 select fixed labels in paint, and 1001 makes the right key act as
		// back.
		case 25:
			if (this.needsInit)
			{
				this.setSoftKeys(1000, 1001);
				this.lines = this.wrapText("DEMOe THIS DEMO ALLOWS FREE PLAY OF 5 LEVELS OF CHU CHU. IN ORDER TO GET THE FULL VERSION, PLEASE SELECT aGET GAMEa. TO PLAY DEMO, SELECT aPLAY DEMOa.", 5);
				this.needsInit = false;
			}
			if ((this.keyState & 0x10) != 0)
				this.nextScreen = 24;
			else if ((this.keyState & 0x80) != 0)
				this.nextScreen = 5;
			break;
		default:
			break;
		}
		// Commits this tick's releases and stores heldKeys for the next edge test.
		this.endKeyFrame();
	}

	/**
	 * Paints synchronously: repaint queues a frame and serviceRepaints waits until paint has run.
	 */
	public final void repaintSafe()
	{
		this.repaint();
		this.serviceRepaints();
	}

	/**
	 * Handles painting of application
	 */
	public final synchronized void paint(Graphics g)
	{
		// keyPressed and keyReleased are synchronized on the same object, so they never run while
		// a frame is being drawn.
		String s = "";
		this.screenGraphics = g;
		screenGraphics.setClip(0, 0, screenWidth, screenHeight);
		// Nothing is drawn while a switch is pending, so a screen is never painted before
		// updateScreen has loaded its images and run its setup.
		if (nextScreen != currentScreen)
		{
			return;
		}
		switch (currentScreen)
		{
			case 1:
				paintGame(screenGraphics);
				break;

			case 0:
				return;

			// With animating set, animationStep restarts at -3 on every paint and drawOptionRow
			// adds one per row, giving offsets step * 9 >> 1 of -14, -9, -5, 0, 4, 9, 13 and 18
			// pixels for the eight rows.
			case 2:
				drawDarkScreen();
				if (animating)
				{
					animationStep = -3;
				}
				drawBoxedText(textTable[29], 0xA00000, false);
				drawY = bottomY;
				drawOptionRow(optionIndex[2] == 7, "GET CHUCHU_");
				drawOptionRow(optionIndex[2] == 0, textTable[31]);
				drawOptionRow(optionIndex[2] == 1, textTable[30]);
				drawOptionRow(optionIndex[2] == 2, textTable[6]);
				drawOptionRow(optionIndex[2] == 3, textTable[7]);
				drawOptionRow(optionIndex[2] == 4, textTable[8]);
				drawOptionRow(optionIndex[2] == 5, textTable[9]);
				drawY += 2;
				drawOptionRow(optionIndex[2] == 6, textTable[10]);
				break;

			// drawHelpBox leaves drawY at topY; the entries start 15 pixels lower.
			case 3:  /* language selection */
				drawHelpBox();
				drawY += 15;
				drawItem(optionIndex[3] == 0, "ENGLISH");
				drawItem(optionIndex[3] == 1, "FRANCkAIS");
				drawItem(optionIndex[3] == 2, "ITALIANO");
				drawItem(optionIndex[3] == 3, "DEUTSCH");
				drawItem(optionIndex[3] == 4, "ESPANfOL");
				drawY += 15;
				if (language > 0)
				{
					drawItem(optionIndex[3] == 5, textTable[3]);
				}
				if (loading)
				{
					// The loading line replaces the blink phase; resetting frameCount restarts the blink
					// count.
					drawY = screenHeight >> 1;
					frameCount = 0;
					drawOptionRow(true, titleShown ? textTable[83] : "NOW LOADING...");
				}
				break;

			// Logo and prompt are redrawn in full on every paint.
			case 12:
				if (titleImage != null)
				{
					frameCount++;
					fillScreen(0xFFFFFF);
					screenGraphics.drawImage(titleImage, screenWidth >> 1, screenHeight >> 1, 3);
					this.fontOffset = 32;
					// frameCount grows by one per paint, so the prompt shows for four paints and hides
					// for four: values 0-3 visible, 4-7 hidden.
					if ((frameCount & 4) == 0)
					{
						drawY = promptY;
						for (int i = 0; i < lines.size(); i++)
						{
							drawAlignedText(3, drawY, (String) lines.elementAt(i), 0);
							drawY += 10;
						}
					}
					this.fontOffset = 0;
				}
				break;

			case 4:  /* grid of lettered stages */
			{
				// With dirty set the whole screen is rebuilt; otherwise only the grid, selection
				// and time panel are drawn over the last frame. Clearing dirty at the end makes
				// every later paint partial.
				if (dirty)
				{
					drawDarkScreen();
				}
				else
				{
					drawY = topY;
					frameCount++;
				}
				drawY -= 2;
				screenGraphics.setClip(0, 0, screenWidth, screenHeight);
				if (dirty)
				{
					screenGraphics.setColor(0x3F287F);
					drawFrame(gridX - 6, gridY - 2, gridWidth + 12, 4 * rowSpacing + 9 + 12);
					screenGraphics.fillRect(2, drawY, screenWidth - 4, 17);
					screenGraphics.setColor(0xEF9820);
					screenGraphics.fillRect(4, drawY + 2, screenWidth - 8, 13);
					screenGraphics.setColor(0xF0F0F0);
					drawFrame(gridX - 4, gridY, gridWidth + 8, 4 * rowSpacing + 9 + 8);
				}
				screenGraphics.setColor(0x3F287F);
				// Each grid cell is 27 pixels wide (three character cells) and rowSpacing tall;
				// the frames inside are 22 by 13.
				for (int j = 0; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						// The bottom-right cell E5 is framed and labelled only once solvedCount
						// exceeds 23.
						if (i < 4 || j < 4 || solvedCount > 23)
						{
							drawFrame(gridX - 2 + i * 3 * 9, gridY + 2 + j * rowSpacing, 22, 13);
						}
					}
				}
				/* Highlight current selection (blinking) */
				if ((frameCount & 4) == 0)
				{
					screenGraphics.setColor(0xEF9820);
					drawFrame(gridX - 2 + selCol * 3 * 9, gridY + 2 + selRow * rowSpacing, 22, 13);
				}
				for (int j = 0; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						if (i < 4 || j < 4 || solvedCount > 23)
						{
							drawAlignedText(gridX + i * 3 * 9, gridY + 4 + j * rowSpacing,
									columnLabels[i] + (j + 1), 0);
							// Letter-grid flags are levelData[10..34]; E5 (i 4, j 4) reads 10 + 4 +
							// 20 = 34.
							if (levelData[i + j * 5 + 10] > 0)
							{
								drawSprite(fontImage, gridX + i * 3 * 9, gridY + 4 + j * rowSpacing, 18, 9, 0, 0);
							}
						}
					}
				}
				if (dirty)
				{
					drawAlignedText(0, drawY + 4, textTable[46], 1);
				}
				// The mode title box sits 19 pixels above the grid and always uses maxTextWidth,
				// so it keeps one size across columns.
				drawY = gridY - 1 - 18;
				if (selCol == 0)
				{
					drawBoxedLine(textTable[37], 0x3F287F, maxTextWidth, wideTitles);
				}
				else if (selCol == 1)
				{
					drawBoxedLine(textTable[38], 0x3F287F, maxTextWidth, wideTitles);
				}
				else if (selCol == 2)
				{
					drawBoxedLine(textTable[39], 0x3F287F, maxTextWidth, wideTitles);
				}
				else if (selCol == 3)
				{
					drawBoxedLine(textTable[40], 0x3F287F, maxTextWidth, wideTitles);
				}
				else if (selCol == 4)
				{
					if (selRow == 4)
					{
						drawBoxedLine(textTable[42], 0x3F287F, maxTextWidth, wideTitles);
					}
					else
					{
						drawBoxedLine(textTable[41], 0x3F287F, maxTextWidth, wideTitles);
					}
				}
				// Small pointer sprite between the title box and the grid, centred on the screen.
				drawSprite(fontImage, screenWidth >> 1, gridY - 1 - 9, 18, 9, 171, 18);
				drawY = infoY + 2;
				// The " l" prefix makes drawAlignedText paint a black bar behind the
				// five-character time; see formatTime.
				drawPanel(textTable[43] + " l"
						+ formatTime(levelData[10 + selCol + selRow * 5]),
						0x3F287F,
						2,
						textWidth);
				if (dirty)
				{
					drawY = statusY + 2;
					drawPanel(textTable[44] + " l" + formatTime(totalTime),
							0x3F287F,
							2,
							textWidth);
				}
				dirty = false;
				break;
			}  /* end of case */

			case 5:  /* grid of numbered stages */
			{
				if (dirty)
				{
					drawDarkScreen();
				}
				else
				{
					drawY = topY;
					frameCount++;
				}
				drawY -= 2;
				screenGraphics.setClip(0, 0, screenWidth, screenHeight);
				if (dirty)
				{
					screenGraphics.setColor(0x3F287F);
					drawFrame(gridX - 6, gridY - 2, gridWidth + 12, 4 * rowSpacing + 9 + 12);
					screenGraphics.fillRect(2, drawY, screenWidth - 4, 17);
					screenGraphics.setColor(0xEFEF20);
					screenGraphics.fillRect(4, drawY + 2, screenWidth - 8, 13);
					screenGraphics.setColor(0xF0F0F0);
					drawFrame(gridX - 4, gridY, gridWidth + 8, 4 * rowSpacing + 9 + 8);
				}
				screenGraphics.setColor(0x3F287F);
				// Row 0 frames keep the dark colour, the other rows get a light one.
				for (int i = 0; i < 5; i++)
				{
					drawFrame(gridX - 2 + i * 3 * 9, gridY + 2 + 0 * rowSpacing, 22, 13);
				}
				screenGraphics.setColor(0xFFF7BF);
				for (int j = 1; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						drawFrame(gridX - 2 + i * 3 * 9, gridY + 2 + j * rowSpacing, 22, 13);
					}
				}
				if ((frameCount & 4) == 0)
				{  /* blinking selection indicator */
					screenGraphics.setColor(0xEF9820);
					drawFrame(gridX - 2 + selCol * 3 * 9, gridY + 2 + selRow * rowSpacing, 22, 13);
				}
				for (int j = 0; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						int n = i + j * 5 + 1;
						// Single-digit numbers move 4 pixels right to sit centred in their cell.
						int dx = n < 10 ? 4 : 0;
						drawAlignedText(gridX + i * 3 * 9 + dx,
								gridY + 4 + j * rowSpacing,
								"" + n,
								0);
						// Numbered-stage flags sit at levelData[35..134], 25 per page; page 3,
						// stage 25 reads index 134, the last byte, so puzzlePage must stay in 0..3.
						if (levelData[n - 1 + 35 + 25 * puzzlePage] != 0)
						{
							drawSprite(fontImage, gridX + i * 3 * 9,
									gridY + 4 + j * rowSpacing,
									18,
									9,
									0,
									0);
						}
					}
				}
				if (dirty)
				{
					this.fontOffset = 32;
					drawAlignedText(0, drawY + 4, textTable[31], 1);
					this.fontOffset = 0;
					drawY = gridY - 1 - 18;
					// Name of the selected puzzle, from the name block loaded at 84.
					drawBoxedText(textTable[84 + puzzlePage * 25 + selCol + selRow * 5],
							0x3F287F,
							false);
					drawSprite(fontImage, screenWidth >> 1, gridY - 1 - 9, 18, 9, 171, 18);
					drawY = screenHeight - 18 - 2;
					// Page name at the bottom; textTable[24..27] hold the four page names.
					drawBoxedText(textTable[24 + puzzlePage], 0x3F287F, false);
					// Back arrow only when an earlier page exists.
					if (puzzlePage > 0)
					{
						drawSprite(fontImage, gridX - 6 - 6, infoY - 2, 14, 14, 208, 18);
					}
					// The forward arrow needs all 25 solved and puzzlePage below 3, which keeps it
					// inside the levelData and textTable ranges.
					if (solvedCount == 25 && puzzlePage < 3)
					{
						drawSprite(fontImage, screenWidth - (gridX - 6 - 6) - 14,
								infoY - 2,
								14,
								14,
								222,
								18);
					}
					dirty = false;
				}
				break;
			}  /* end of case */

			// Lost-round menu over the game picture: the game is repainted only when dirty, the
			// dialog on every paint.
			case 6:
			{
				if (dirty)
				{
					paintGame(screenGraphics);
					dirty = false;
				}
				else
				{
					frameCount++;
				}
				drawY = gridY;
				screenGraphics.setClip(0, 0, screenWidth, screenHeight);
				screenGraphics.setColor(0x3F287F);
				drawFrame(6, drawY - 2, screenWidth - 12, 58);
				screenGraphics.setColor(0xFFFFFF);
				drawFrame(8, drawY, screenWidth - 16, 54);
				screenGraphics.setColor(0xB8D8E8);
				drawFrame(8, drawY + 15 - 4, screenWidth - 16, 33);
				this.fontOffset = 32;
				drawY += 15;
				// Puzzles show their number, lettered levels their column letter and row.
				if (gameMode == MODE_PUZZLE)
				{
					drawCentredLine(textTable[45] + " " + (1 + selCol + selRow * 5));
				}
				else
				{
					drawCentredLine(textTable[30] + " " + columnLabels[selCol] + (selRow + 1));
				}
				drawCentredLine(textTable[54]);
				drawY = infoY;  /* option strings start here */
				this.fontOffset = 0;
				drawOptionRow(optionIndex[6] == 0, textTable[55]);
				drawOptionRow(optionIndex[6] == 1, textTable[56]);
				break;
			}

			case 7:
				frameCount++;
				screenGraphics.setClip(0, 0, screenWidth, screenHeight);
				screenGraphics.setColor(0x320870);
				screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
				drawY = topY;
				drawBoxedText(textTable[20], 0xA00000, needsWideFont(textTable[20]));
				drawY = bottomY;
				drawOptionRow(true, textTable[5]);
				break;

			case 8:
				drawDarkScreen();
				drawDialogBox(textTable[10], lines.size(), 0, textWidth + 16);
				drawLines(0, lines.size());
				drawY += 15;
				drawOptionRow(optionIndex[8] == 0, textTable[18]);
				drawY += 2;
				drawOptionRow(optionIndex[8] == 1, textTable[19]);
				break;

			// Level intro over the game picture. Puzzles show page, number and name; other modes
			// show a framed box with mode title and description.
			case 9:
			{
				if (dirty)
				{
					paintGame(screenGraphics);
					dirty = false;
				}
				else
				{
					frameCount++;
				}
				if (gameMode == MODE_PUZZLE)
				{
					drawY = boardTop + 84 - 30;
					drawBoxedText(textTable[24 + puzzlePage], 0x3F287F, needsWideFont(textTable[24 + puzzlePage]));
					drawY += 2;
					drawBoxedText(textTable[45] + " " + (1 + selCol + selRow * 5), 0x3F287F,
							needsWideFont(textTable[45]));
					drawY += 2;
					drawBoxedText(textTable[84 + puzzlePage * 25 + selCol + selRow * 5],
							0x3F287F,
							needsWideFont(textTable[84 + puzzlePage * 25 + selCol + selRow * 5]));
				}
				else
				{
					// Centres the 124-pixel intro box vertically.
					drawY = screenHeight - 120 - 4 >> 1;
					screenGraphics.setClip(0, 0, screenWidth, screenHeight);
					screenGraphics.setColor(0x3F287F);
					drawFrame(4, drawY - 6, screenWidth - 8, 117);
					screenGraphics.setColor(0xFFFFFF);
					drawFrame(6, drawY - 4, screenWidth - 12, 113);
					// The "n" and "m" prefixes are control codes for drawAlignedText that switch
					// the font strip: 'n' (110) to 68, 'm' (109) to 50.
					drawBoxedText("n" + textTable[46], 0xFF0000, needsWideFont(textTable[46]));
					drawY += 2;
					drawCentredLine("m" + textTable[30] + " n" + columnLabels[selCol] + (selRow + 1));
					this.fontOffset = 32;
					drawY += 2;
					drawCentredLine((String) titleLines.elementAt(0));
					drawY += 10;
					drawSmallLines(0, lines.size());
					this.fontOffset = 0;
				}
				drawY = statusY;
				if ((frameCount & 4) == 0)
				{
					drawBoxedText(textTable[28],
							0x3F287F,
							needsWideFont(textTable[28]));
				}
				else
				{
					s = "";
					// The blank string has one space per code below 'f'. measureWidth gives spaces
					// and most such codes 9 pixels but '.' and ',' only 3, so the box keeps its
					// width while blinking unless the text holds those.
					for (int i = 0; i < countNarrowChars(textTable[28]); i++)
					{
						s += " ";
					}
					drawBoxedText(s, 0x3F287F, needsWideFont(textTable[28])); // hide text while blinking
				}
				break;
			}  /* end of case */

			// Pause menu over a picture centred on a plain fill.
			case 13:
				frameCount++;
				fillScreen(0x18DEFF);
				screenGraphics.drawImage(pauseImage, screenWidth >> 1, screenHeight >> 1, 3);
				drawY = topY;
				drawBoxedText(textTable[20], 0xA00000,
						needsWideFont(textTable[20]));
				drawY = bottomY;
				drawOptionRow(optionIndex[13] == 0, textTable[5]);
				drawY += 2;
				drawOptionRow(optionIndex[13] == 1, textTable[55]);
				drawY += 2;
				if (soundItems != 0)
				{
					drawOptionRow(optionIndex[13] == 2, Platform.isSonyPSP() == 0 ? textTable[11] : textTable[12]);
					drawY += 2;
				}
				// Item indices after the optional command entry shift by soundItems; they stay
				// contiguous only while soundItems is 0 or 1.
				drawOptionRow(optionIndex[13] == 2 + soundItems, textTable[22]);
				drawY += 2;
				drawOptionRow(optionIndex[13] == 3 + soundItems, textTable[23]);
				break;

			// Level complete, over the game picture. Lettered levels show this level's time, the
			// time before it and the new total.
			case 14:
				if (dirty)
				{
					paintGame(screenGraphics);
					dirty = false;
				}
				else
				{
					frameCount++;
				}
				if (gameMode == MODE_PUZZLE)
				{
					drawY = topY + 15;
					drawBoxedText(textTable[24 + puzzlePage], 0x3F287F, false);
					drawY = gridY;
					screenGraphics.setClip(0, 0, screenWidth, screenHeight);
					screenGraphics.setColor(0x3F287F);
					drawFrame(6, drawY - 2, screenWidth - 12, 58);
					screenGraphics.setColor(0xFFFFFF);
					drawFrame(8, drawY, screenWidth - 16, 54);
					screenGraphics.setColor(0xB8D8E8);
					drawFrame(8, drawY + 15 - 4, screenWidth - 16, 33);
					this.fontOffset = 32;
					drawY += 15;
					drawCentredLine(levelTitle);
					drawCentredLine(textTable[57]);
					this.fontOffset = 0;
				}
				else
				{
					drawY = 1;
					screenGraphics.setClip(0, 0, screenWidth, screenHeight);
					screenGraphics.setColor(0x3F287F);
					drawFrame(6, drawY - 2, screenWidth - 12, 58);
					screenGraphics.setColor(0xFFFFFF);
					drawFrame(8, drawY, screenWidth - 16, 54);
					screenGraphics.setColor(0xB8D8E8);
					drawFrame(8, drawY + 15 - 4, screenWidth - 16, 33);
					this.fontOffset = 32;
					drawY += 15;
					drawCentredLine(levelTitle);
					drawCentredLine(textTable[57]);
					drawY += 19;
					this.fontOffset = 0;
					screenGraphics.setClip(0, 0, screenWidth, screenHeight);
					drawPanel(textTable[43] + " l"
							+ formatTime(levelTime),
							0x3F287F,
							2,
							textWidth);
					// totalTime minus levelTime is the time before this stage.
					drawPanel(textTable[58] + " l"
							+ formatTime(totalTime - levelTime),
							0x3F287F,
							2,
							textWidth);
					drawPanel(textTable[44] + " l" + formatTime(totalTime), 0xEF9820, 2, textWidth);
				}
				// When the set was just completed updateScreen is already moving to the completion
				// text, so the two option rows are left out.
				if (previousSolved == 24 && solvedCount == 25)
				{
					break;
				}
				drawY = infoY;
				drawOptionRow(optionIndex[14] == 0, textTable[2]);
				drawOptionRow(optionIndex[14] == 1, textTable[56]);
				break;

			// Settings menu; entry texts follow the current settings.
			case 15:
				drawLightScreen();
				drawBoxedText(textTable[6], 0xA030, false);
				screenGraphics.setClip(0, 0, screenWidth, screenHeight);
				screenGraphics.setColor(0x207638);
				// The frame is linesPerPage rows of 15 pixels, so linesPerPage has to match the number
				// of items drawn below.
				drawFrame(8, drawY, screenWidth - 16, linesPerPage * 15);
				drawY += 15;
				if (soundItems != 0)
				{
					drawItem(optionIndex[15] == 0, Platform.isSonyPSP() == 0 ? textTable[11] : textTable[12]);
				}
				if (vibrationItems != 0)
				{
					// Shows textTable[13] while vibration is off and [14] while it is on.
					drawItem(optionIndex[15] == soundItems, !vibrationOn ? textTable[13]
															   : textTable[14]);
				}
				if (languageItems == 1)
				{
					drawItem(optionIndex[15] == soundItems + vibrationItems, textTable[15]);
				}
				// Indices build up from soundItems, vibrationItems and languageItems as offsets; with
				// all three at 1 the items are 0 to 4.
				drawItem(optionIndex[15] == soundItems + vibrationItems + languageItems, textTable[32]);
				drawY += 2;
				drawItem(optionIndex[15] == soundItems + vibrationItems + languageItems + 1, textTable[3]);
				break;

			case 16:
				drawMenu(screenGraphics);
				break;

			case 17:
				drawDarkScreen();
				drawBoxedText(textTable[17], 0x80, false);
				drawY = bottomY;
				drawOptionRow(optionIndex[17] == 0, textTable[18]);
				drawY += 2;
				drawOptionRow(optionIndex[17] == 1, textTable[19]);
				break;

			case 18:
				drawCheatsMenu();
				break;

			// The logo is drawn once and then dropped; later paints leave it on screen and only
			// redraw the bar.
			case 19:
				if (thirdLogo != null)
				{
					fillScreen(0x297BFF);
					screenGraphics.drawImage(thirdLogo, screenWidth >> 1, screenHeight >> 1, 3);
					thirdLogo = null;
				}
				// The three splash bars share one scale: screen 10 runs 0 to 35, screen 11 from 65
				// - 240 / 8 = 35 to 65, and this one from 100 - 280 / 8 = 65 to 100.
				drawProgressBar(100 - splashTimer / 8);
				break;

			case 20:
			{
				drawHelpBox();
				drawY += 3;
				// A line followed by a blank one is right-aligned (alignment 2); the others are
				// left-aligned at x 10.
				for (int i = 0; i < lines.size(); i++)
				{
					drawAlignedText(10, drawY, (String) lines.elementAt(i),
							i + 1 < lines.size() && ((String) lines.elementAt(i + 1)).trim().length() == 0 ?
							2 : 0);
					drawY += 10;
				}
				drawItem(optionIndex[20] == 0, textTable[3]);
				// The second entry is the first line of the wrapped heading; its other lines
				// follow unselected, 2 pixels closer.
				drawItem(optionIndex[20] == 1, (String) titleLines.elementAt(0));
				for (int i = 1; i < titleLines.size(); i++)
				{
					drawY -= 2;
					drawItem(false, (String) titleLines.elementAt(i));
				}
				break;
			}
			case 21:
			{
				drawHelpBox();
				drawY += 15;
				for (int i = 0; i < titleLines.size(); i++)
				{
					drawAlignedText(0, drawY, (String) titleLines.elementAt(i), 1);
					drawY += 10;
				}
				drawY += 15;
				drawItem(optionIndex[21] == 0, textTable[18]);
				drawItem(optionIndex[21] == 1, textTable[19]);
				break;
			}
			case 22:
				drawDarkScreen();
				drawDialogBox(textTable[22], lines.size(), 0, textWidth + 16);
				drawLines(0, lines.size());
				drawY += 15;
				drawOptionRow(optionIndex[22] == 0, textTable[18]);
				drawY += 2;
				drawOptionRow(optionIndex[22] == 1, textTable[19]);
				break;

			// Only the first three wrapped lines are drawn.
			case 24:
				drawDarkScreen();
				fillScreen(0x297BFF);
				screenGraphics.setColor(0);
				drawLines(0, 3);
				break;

			// Up to nine wrapped lines are drawn.
			case 25:
				drawDarkScreen();
				fillScreen(0x297BFF);
				screenGraphics.setColor(0);
				drawLines(0, 9);
				break;

			case 10:
				if (firstLogo != null)
				{
					fillScreen(0xFFFFFF);
					screenGraphics.drawImage(firstLogo, screenWidth >> 1, screenHeight >> 1, 3);
					firstLogo = null;
				}
				// splashTimer starts at 280, so 35 - 280 / 8 starts this bar at 0.
				drawProgressBar(35 - splashTimer / 8);
				break;

			case 11:
				if (secondLogo != null)
				{
					fillScreen(0xFFFFFF);
					screenGraphics.drawImage(secondLogo, screenWidth >> 1, screenHeight >> 1, 3);
					secondLogo = null;
				}
				drawProgressBar(65 - splashTimer / 8);
				break;

			default:
				break;

		}  /* end of switch */

		/* soft key labels */
		if (currentScreen != 1 &&
				currentScreen != 9 &&
				currentScreen != 6 &&
				currentScreen != 14)
		{
			this.fontOffset = 32;
		}

		// 1000 and 1001 select fixed labels and a missing text entry shows "OK". The left label
		// starts 1 pixel from the left edge, the right one ends 1 pixel from the right edge.
		if (leftSoftKey != -1)
		{
			drawAlignedText(1, screenHeight - 9, leftSoftKey != 1000 ?
					(textTable[leftSoftKey] == null ? "OK" : textTable[leftSoftKey])
					: "GET GAME",
					0);
		}
		if (rightSoftKey != -1)
		{
			drawAlignedText(1, screenHeight - 9, rightSoftKey != 1001 ?
					(textTable[rightSoftKey] == null ? "OK" : textTable[rightSoftKey])
					: "PLAY DEMO",
					2);
		}
		this.fontOffset = 0;  /* restore to default */
	}

    /**
     * Draws text with the 9-pixel bitmap font at y. Alignment 0 starts at x, 1 centres on the
     * screen and adds x, 2 right-aligns so the text ends x pixels from the right edge, 4 centres
     * on x. Codes up to 32 are blank 9-pixel cells.
     */
    private void drawAlignedText(int x, int y, String text, int align) {
        if(text == null) {
            return;
        }
        int length = text.length();
        char[] chars = text.toCharArray();
        int charWidth = measureText(text);
        if(align == 1) {
            x += (screenWidth - charWidth >> 1);
        } else
        if(align == 2) {
            x = (screenWidth - x) - charWidth;
        } else
        if(align == 4) {
            x -= charWidth >> 1;
        }
        for(int index = 0; index < length; index++) {
            int code = chars[index];
            if(code <= 32) {
                x += 9;
                continue;
            }
            if(code < 102) {
                // Map the character code to a cell of the font sheet
                code++;
                code -= 14;
                // For '0' (48): 49 - 14 = 35, minus 28 gives cell 7 of the strip; for 'A' (65): 66
                // - 14 = 52, above 49 so 47, minus 28 gives cell 19. Cells from 28 up are read
                // from the row 9 pixels lower.
                if(code > 49) {
                    code -= 5;
                }
                int rowOffset = fontOffset;
                code -= 28;
                if(code >= 28) {
                    code -= 28;
                    rowOffset += 9;
                }
                // The clip exposes one 9 by 9 cell; the whole sheet is drawn shifted left by code
                // * 9 and up by the row offset.
                screenGraphics.setClip(x, y, 9, 9);
                screenGraphics.drawImage(fontImage, x - code * 9, y - rowOffset, 20);
                // '.' and ',' advance 3 pixels instead of 9, matching measureWidth.
                if(chars[index] == '.' || chars[index] == ',') {
                    x -= 6;
                }
            } else {
                // Codes from 102 up are accents and control characters
                x -= 9;
                // Codes 102 to 107 draw a mark above or below the previous character: x moved back
                // one cell and the final += 9 restores it, so they take no width.
                if(code == 102) {
                    drawSprite(fontImage, x + 1, y - 2, 7, 2, 251, fontOffset);
                } else
                if(code == 103) {
                    drawSprite(fontImage, x + 1, y - 1, 7, 1, 251, 2 + fontOffset);
                } else
                if(code == 104) {
                    drawSprite(fontImage, x + 1, y - 2, 7, 2, 251, 4 + fontOffset);
                } else
                if(code == 105) {
                    drawSprite(fontImage, x + 1, y - 2, 7, 2, 251, 6 + fontOffset);
                } else
                if(code == 106) {
                    drawSprite(fontImage, x, y - 2, 7, 2, 251, 8 + fontOffset);
                } else
                if(code == 107) {
                    drawSprite(fontImage, x + 1, y + 8, 7, 3, 251, 10 + fontOffset);
                }
                // Code 108 paints a 45-pixel black bar from the current pen position, five cells
                // wide, the length of the time strings built by formatTime.
                if(code == 108) {
                    screenGraphics.setClip(0, 0, screenWidth, screenHeight);
                    screenGraphics.setColor(0, 0, 0);
                    screenGraphics.fillRect(x + 9, y, 45, 9);
                } else
                if(code == 109) {
                    // Codes 109 to 111 change fontOffset for the rest of this string, and the
                    // field keeps the value until the caller resets it.
                    fontOffset = 50;
                } else
                if(code == 110) {
                    fontOffset = 68;
                } else
                if(code == 111) {
                    fontOffset = 68;
                } else
                if(code == 112) {
                    // Code 112 moves the pen 13 pixels back without drawing.
                    x -= 13;
                }
            }
            x += 9;
        }
    }

    /**
     * Draws digits from the font row 18 pixels down, 9 pixels apart; ':' becomes 58 - 48 = 10, the
     * cell after '9', and advances only 6. Used for the "0:ss" countdown.
     */
    private void drawDigits(Graphics g, int x, int y, String digits) {
        int length = digits.length();
        char[] array = digits.toCharArray();
        int currentX = x;
        for (int index = 0; index < length; index++) {
            int digit = array[index];
            digit -= 48;
            g.setClip(currentX, y, 9, 14);
            g.drawImage(fontImage, currentX - digit * 9, y - 18, 20);
            currentX += 9;
            if (digit == 10) {
                currentX -= 3;
            }
        }
    }

    /**
     * Resets the clip to the whole screen first, because the glyph and sprite helpers leave small
     * clips behind.
     */
    private void fillScreen(int color) {
        screenGraphics.setColor(color);
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Menu background: a fill plus the menu image at the top-left corner, drawY moved to topY, and
     * one frame counted for blinking.
     */
    private void drawDarkScreen() {
        frameCount++;
        fillScreen(9226460);
        drawSprite(menuBackground, 0, 0, screenWidth, screenHeight, 0, 0);
        drawY = topY;
    }

    private void drawLightScreen() {
        frameCount++;
        fillScreen(10017169);
        drawSprite(menuBackground, 0, 0, screenWidth, screenHeight, 0, 0);
        drawY = topY;
    }

    /**
     * Progress 0 to 100 scales the 155-pixel track; 50 fills 77 pixels.
     */
    private void drawProgressBar(int progress) {
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.setColor(128);
        screenGraphics.fillRect((screenWidth >> 1) - 77 - 2, (screenHeight - 2) - 4 - 2, 159, 6);
        screenGraphics.setColor(4139135);
        screenGraphics.fillRect((screenWidth >> 1) - 77, (screenHeight - 2) - 2 - 2, 155, 2);
        screenGraphics.setColor(15702048);
        screenGraphics.fillRect((screenWidth >> 1) - 77, (screenHeight - 2) - 2 - 2, progress * 155 / 100, 2);
    }

    /**
     * Draws one option row at drawY spanning the screen less margin on each side; a selected row's
     * highlight colour and end caps blink with frameCount.
     */
    private void drawOptionRow(boolean selected, String text) {
        int xOffset = 0;
        if(animating) {
            xOffset = animationStep * 9 >> 1;
            animationStep++;
        }
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        fontOffset = 0;
        if(selected && (frameCount & 4) == 0) {
            screenGraphics.setColor(15702048);
            screenGraphics.fillRect(xOffset + margin + 2, drawY - 2, (screenWidth - (margin << 1)) - 2 - 7, 13);
            drawSprite(fontImage, xOffset + margin, drawY - 2, 2, 13, 240, 18);
            drawSprite(fontImage, (xOffset + screenWidth) - margin - 7, drawY - 2, 7, 13, 242, 18);
        } else {
            screenGraphics.setColor(4139135);
            screenGraphics.fillRect(xOffset + margin + 2, drawY - 2, (screenWidth - (margin << 1)) - 2 - 7, 13);
            drawSprite(fontImage, xOffset + margin, drawY - 2, 2, 13, 249, 18);
            drawSprite(fontImage, (xOffset + screenWidth) - margin - 7, drawY - 2, 7, 13, 251, 18);
        }
        drawAlignedText(xOffset, drawY, text, 1);
        if(selected && currentScreen != 14 && currentScreen != 6) {
            blinkFrame++;
            if(blinkFrame >= 6) {
                blinkFrame = 0;
            }
            // The pointer sits left of the row and advances one frame on every second paint of a
            // selected row, cycling through three 15-pixel-high frames.
            drawSprite(pointerImage, ((xOffset + margin) - 21) + 0, (drawY - 2) + 6 - 7, 21, 15, 0, 15 * (blinkFrame >> 1));
        }
        drawY += 15;
    }

    /**
     * Centred line at drawY, then 15 pixels down.
     */
    private void drawCentredLine(String line) {
        drawAlignedText(0, drawY, line, 1);
        drawY += 15;
    }

    /**
     * Draws up to count lines from lines starting at startIndex, silently stopping at the end of
     * the vector.
     */
    private void drawLines(int startIndex, int count) {
        for(int line = 0; line < count; line++) {
            if(startIndex + line < lines.size()) {
                drawCentredLine((String)lines.elementAt(startIndex + line));
            }
        }

    }

    /**
     * Like drawLines but in font strip 50 with 10-pixel spacing; fontOffset stays 50 afterwards.
     */
    private void drawSmallLines(int startIndex, int count) {
        fontOffset = 50;
        for(int line = 0; line < count; line++) {
            if(startIndex + line < lines.size()) {
                drawAlignedText(0, drawY, (String)lines.elementAt(startIndex + line), 1);
                drawY += 10;
            }
        }

    }

    // Splits text into lines that fit the screen width less maxWidth; '~' and '|' force a break.
    // Keeps the width of the widest line in textWidth.
    private Vector wrapText(String text, int maxWidth) {
        // Each outer pass takes one line starting at pos. The inner loop walks from separator to
        // separator while the text up to the current one stays narrower than screenWidth -
        // maxWidth. With "AB CD EF" and a 60-pixel limit, "AB CD" measures 46 and the whole text
        // 73, so the lines are "AB CD" and "EF".
        int pos = 0;
        Vector result = new Vector();
        textWidth = 0;
        while(pos < text.length()) {
            String remaining = text.substring(pos);
            int nextBreak = 0;
            int prevBreak = 0;
            int width = measureWidth(remaining, 0);
            while(width < screenWidth - maxWidth) {
                prevBreak = nextBreak;
                nextBreak = findSeparator(remaining, nextBreak + 1);
                width = measureWidth(remaining, nextBreak);
                // No separator left: the rest is taken whole when it fits or when there was no
                // earlier separator; otherwise the loop ends and the cut falls back to prevBreak.
                if(nextBreak == -1) {
                    nextBreak = remaining.length();
                    width = measureWidth(remaining, nextBreak);
                    if(prevBreak == 0) {
                        break;
                    }
                    if(width >= screenWidth - maxWidth) {
                        continue;
                    }
                } else
                if(remaining.charAt(nextBreak) != '~') {
                    if(remaining.charAt(nextBreak) != '|') {
                        continue;
                    }
                    if(width >= screenWidth - maxWidth) {
                        break;
                    }
                }
                prevBreak = 0;
                break;
            }

            int seg;
            // prevBreak 0 means the cut is at nextBreak, so a single word wider than the limit
            // still becomes a line of its own. The +1 skips the separator, and two separators in a
            // row give an empty line.
            if(prevBreak == 0) {
                seg = measureText(remaining.substring(0, nextBreak));
                result.addElement(remaining.substring(0, nextBreak));
                pos += 1 + nextBreak;
            } else {
                seg = measureText(remaining.substring(0, prevBreak));
                result.addElement(remaining.substring(0, prevBreak));
                pos += 1 + prevBreak;
            }
            if(seg > textWidth) {
                textWidth = seg;
            }
        }
        return result;
    }

    /**
     * Width in pixels of the first length characters: 9 for every code below 'f' except 3 for '.'
     * and ','; codes from 'f' up are accent and control codes and add nothing. One pixel is added,
     * so "A.B" measures 9 + 3 + 9 + 1 = 22.
     */
    private static int measureWidth(String str, int length) {
        char[] chars = str.toCharArray();
        int width = 0;
        for(int i = 0; i < length; i++) {
            if(chars[i] < 'f') {
                width += 9;
                if(chars[i] == '.' || chars[i] == ',') {
                    width -= 6;
                }
            }
        }

        width++;
        return width;
    }

    /**
     * Counts the codes below 'f', the ones that occupy a cell when drawn.
     */
    private static int countNarrowChars(String str) {
        int count = 0;
        for(int i = 0; i < str.length(); i++) {
            if(str.charAt(i) < 'f') {
                count++;
            }
        }

        return count;
    }

    private int measureText(String text) {
        return measureWidth(text, text.length());
    }

    /**
     * True when the text holds codes 102 to 107 or above 110, the accent marks and extra glyphs
     * that need a taller box; 108 to 110 are the bar and font-switch codes and do not count.
     */
    private static boolean needsWideFont(String text) {
        int length = text.length();
        char[] chars = text.toCharArray();
        for(int i = 0; i < length; i++) {
            if(chars[i] > 'e' && chars[i] < 'l' || chars[i] > 'n') {
                return true;
            }
        }

        return false;
    }

    /**
     * Index of the first space, '~' or '|' at or after start, or -1.
     */
    private static int findSeparator(String text, int start) {
        for(int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if(c == ' ' || c == '~' || c == '|') {
                return i;
            }
        }

        return -1;
    }

    /**
     * Wraps each paragraph (margin 20) and lays it out in pages of linesPerPage lines, each page
     * preceded by that paragraph's heading from separators. The result has linesPerPage + 1
     * entries per page, which drawMenu and the lastPage formula rely on.
     */
    private Vector formatLines(Vector input, Vector separators) {
        Vector result = new Vector();
        for(int paragraph = 0; paragraph < input.size(); paragraph++) {
            Vector wrapped = wrapText((String)input.elementAt(paragraph), 20);
            boolean changed = true;
            while(changed) {
                changed = false;
                for(int start = 0; start < wrapped.size() && !changed; start += linesPerPage) {
                    // Blank lines at the top of each page are removed until the page starts with
                    // text or the paragraph ends.
                    for(; start < wrapped.size() && ((String)wrapped.elementAt(start)).trim().length() == 0; changed = true) {
                        wrapped.removeElementAt(start);
                    }

                    // When the second-to-last line of a page is blank but its last line is not, a
                    // blank is inserted so that last line moves to the next page. Any change
                    // restarts the scan from the first page.
                    if(!changed && wrapped.size() > start + linesPerPage) {
                        if(((String)wrapped.elementAt((start + linesPerPage) - 2)).trim().length() == 0 && ((String)wrapped.elementAt((start + linesPerPage) - 1)).trim().length() != 0) {
                            wrapped.insertElementAt("", (start + linesPerPage) - 1);
                            changed = true;
                        }
                    }
                }

            }
            // Pads the paragraph to whole pages: 15 lines with linesPerPage 11 get 7 blanks,
            // making 22 lines and, with the two headings, 24 entries.
            int remainder;
            if((remainder = wrapped.size() % linesPerPage) != 0) {
                for(int pad = 0; pad < linesPerPage - remainder; pad++) {
                    wrapped.addElement("");
                }

            }
            for(int line = 0; line < wrapped.size(); line++) {
                if(line % linesPerPage == 0) {
                    result.addElement((String)separators.elementAt(paragraph));
                }
                result.addElement(wrapped.elementAt(line));
            }

        }

        return result;
    }

    /**
     * Entry text at x 18 with a marker at x 9 when highlighted; then 15 pixels down.
     */
    private void drawItem(boolean highlighted, String text) {
        if(highlighted) {
            drawSprite(fontImage, 9, drawY - 2, 9, 14, 99, 18);
        }
        drawAlignedText(18, drawY, text, 0);
        drawY += 15;
    }

    /**
     * Box sized to the text's own width.
     */
    private void drawBoxedText(String text, int color, boolean large) {
        drawBoxedLine(text, color, measureWidth(text, text.length()), large);
    }

    /**
     * Draws two nested frames around a centred line: the outer one in color, lineWidth + 18 wide,
     * the inner white one lineWidth + 12. On a screen too narrow both are clamped to the screen,
     * and accented text makes both 3 pixels taller upwards.
     */
    private void drawBoxedLine(String line, int color, int lineWidth, boolean large) {
        int xOffset = 0;
        int yExtra = 0;
        if(needsWideFont(line) || large) {
            yExtra = 3;
        }
        int totalWidth = lineWidth + 18;
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.setColor(color);
        if(screenWidth - totalWidth < 0) {
            drawFrame(0, (drawY - 2) - yExtra, screenWidth, 13 + yExtra);
        } else {
            drawFrame(screenWidth - totalWidth >> 1, (drawY - 2) - yExtra, totalWidth, 13 + yExtra);
        }
        screenGraphics.setColor(16777215);
        if((xOffset = ((screenWidth - lineWidth) >> 1) - 6) < 0) {
            drawFrame(2, drawY - yExtra, screenWidth - 4, 9 + yExtra);
        } else {
            drawFrame(xOffset, drawY - yExtra, lineWidth + (5 << 1) + 2, 9 + yExtra);
        }
        // Boxed text uses strip 32, then the default strip again.
        fontOffset = 32;
        drawAlignedText(0, drawY, line, 1);
        fontOffset = 0;
        drawY += 15;
    }

    /**
     * Time panel; fixedWidth -1 sizes it from the text. With align 2 the text ends at the panel's
     * right edge, (screenWidth + fixedWidth) / 2, because drawAlignedText right-aligns it x pixels
     * from the screen edge.
     */
    private void drawPanel(String text, int color, int align, int fixedWidth) {
        if(fixedWidth == -1) {
            fixedWidth = measureWidth(text, text.length()) + 18;
        }
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.setColor(16777215);
        drawFrame((screenWidth - fixedWidth >> 1) - 8, drawY - 6, fixedWidth + 16, 21);
        screenGraphics.setColor(color);
        drawFrame((screenWidth - fixedWidth >> 1) - (4), drawY - 2, fixedWidth + (4 << 1), 13);
        if(align == 2) {
            drawAlignedText(screenWidth - fixedWidth >> 1, drawY, text, 2);
        } else {
            drawAlignedText(0, drawY, text, 1);
        }
        drawY += 17;
    }

    /**
     * The progress entry is three rows that all test index 1, so they highlight together.
     */
    private void drawCheatsMenu() {
        drawDarkScreen();
        drawY = topY;
        drawBoxedText("CHEATS", 10485760, false);
        drawY = bottomY;
        if(cheatSettings[1] == 0) {
            drawOptionRow(optionIndex[18] == 0, "TIMER ON");
        } else {
            drawOptionRow(optionIndex[18] == 0, "TIMER OFF");
        }
        drawY += 2;
        if(cheatSettings[2] == 0) {
            drawOptionRow(optionIndex[18] == 1, "ALL");
            drawOptionRow(optionIndex[18] == 1, "PROGRESS");
            drawOptionRow(optionIndex[18] == 1, "UNCHANGED");
        } else
        if(cheatSettings[2] == 1) {
            drawOptionRow(optionIndex[18] == 1, "ALL");
            drawOptionRow(optionIndex[18] == 1, "LEVELS");
            drawOptionRow(optionIndex[18] == 1, "UNPLAYED");
        } else
        if(cheatSettings[2] == 2) {
            drawOptionRow(optionIndex[18] == 1, "24");
            drawOptionRow(optionIndex[18] == 1, "CHALLENGES");
            drawOptionRow(optionIndex[18] == 1, "COMPLETED");
        } else
        if(cheatSettings[2] == 3) {
            drawOptionRow(optionIndex[18] == 1, "24 NORMAL");
            drawOptionRow(optionIndex[18] == 1, "PUZZLES");
            drawOptionRow(optionIndex[18] == 1, "COMPLETED");
        } else
        if(cheatSettings[2] == 4) {
            drawOptionRow(optionIndex[18] == 1, "24 HARD");
            drawOptionRow(optionIndex[18] == 1, "PUZZLES");
            drawOptionRow(optionIndex[18] == 1, "COMPLETED");
        } else
        if(cheatSettings[2] == 5) {
            drawOptionRow(optionIndex[18] == 1, "24 SPECIAL");
            drawOptionRow(optionIndex[18] == 1, "PUZZLES");
            drawOptionRow(optionIndex[18] == 1, "COMPLETED");
        } else
        if(cheatSettings[2] == 6) {
            drawOptionRow(optionIndex[18] == 1, "24 MANIA");
            drawOptionRow(optionIndex[18] == 1, "PUZZLES");
            drawOptionRow(optionIndex[18] == 1, "COMPLETED");
        }
        drawY += 2;
        if(cheatSettings[3] == 0) {
            drawOptionRow(optionIndex[18] == 2, "\\ KEY OFF");
        } else {
            drawOptionRow(optionIndex[18] == 2, "\\ EFIGS");
        }
        drawY += 2;
        if(cheatSettings[4] == 0) {
            drawOptionRow(optionIndex[18] == 3, "` KEY OFF");
        } else {
            drawOptionRow(optionIndex[18] == 3, "` SKIP");
        }
    }

    /**
     * Light background plus a frame one row taller than a text page.
     */
    private void drawHelpBox() {
        drawLightScreen();
        screenGraphics.setColor(2127416);
        drawFrame(8, drawY, screenWidth - 16, (linesPerPage + 1) * 15);
    }

    /**
     * Formats seconds as two minute digits, the character 'e' and two second digits; 125 becomes
     * "02e05". The 'e' is drawn from the font cells like any code below 102.
     */
    private static String formatTime(int seconds) {
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        int h0 = minutes / 10;
        minutes -= h0 * 10;
        int h1 = seconds / 10;
        seconds -= h1 * 10;
        return new StringBuffer().append(h0).append("").append(minutes).append("e").append(h1).append(seconds).toString();
    }

    /**
     * Dialog box as wide as the screen.
     */
    private void drawDialog(String message, int textLines, int extraPadding) {
        drawDialogBox(message, textLines, extraPadding, screenWidth);
    }

    /**
     * Draws a heading box, then a frame for textLines rows: (textLines - 1) * 15 + 2 *
     * extraPadding + 12 pixels high, 42 for three lines. A fixedWidth narrower than the screen
     * centres a narrower frame. Leaves fontOffset at 32 for the body lines.
     */
    private void drawDialogBox(String message, int textLines, int extraPadding, int fixedWidth) {
        drawY += 2;
        drawBoxedText(message, 128, false);
        fontOffset = 32;
        drawY += 2;
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        int boxHeight = ((textLines - 1) * 15 + extraPadding * 2 + 9) + 3;
        int widthDiff;
        if((widthDiff = screenWidth - fixedWidth) < 0) {
            widthDiff = 0;
        }
        screenGraphics.setColor(128);
        drawFrame((widthDiff / 2 + 6), drawY - 2, (screenWidth - 12) - widthDiff, boxHeight + 8);
        screenGraphics.setColor(16775103);
        drawFrame(widthDiff / 2 + 8, drawY, (screenWidth - 16) - widthDiff, boxHeight + 4);
        drawY += 3;
    }

    /**
     * Draws page pageIndex of the formatted text: its heading at index pageIndex * (linesPerPage +
     * 1), then the linesPerPage lines after it. Text id 67 adds a small diagram of a sprite and
     * 2-pixel lines to pages 0 to 2.
     */
    private void drawMenu(Graphics g) {
        drawDarkScreen();
        drawDialog((String) lines.elementAt(pageIndex * (linesPerPage + 1)), linesPerPage, 0);
        drawLines(pageIndex * (linesPerPage + 1) + 1, linesPerPage);
        if(pageTextId == 67) {
            switch(pageIndex) {
            case 0:
                drawY = topY + 4 + (linesPerPage - 1) * 15 + 9;
                drawSprite(fontImage, screenWidth / 4, drawY, 10, 10, 258, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(128);
                for(int i = 0; i < 2; i++) {
                    g.drawLine(screenWidth / 4 + 10, (drawY + 5) - i, (3 * screenWidth) / 4, (drawY + 5) - i);
                    g.drawLine((3 * screenWidth) / 4 - 5, drawY - i, (3 * screenWidth) / 4, (drawY + 5) - i);
                    g.drawLine((3 * screenWidth) / 4 - 5, (drawY + 10) - i, (3 * screenWidth) / 4, (drawY + 5) - i);
                }

                break;

            case 1:
                drawY = (topY + 4 + (linesPerPage - 1) * 15 + 9) - 5;
                drawSprite(fontImage, screenWidth / 4, drawY, 10, 10, 258, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(128);
                for(int i = 0; i < 2; i++) {
                    g.drawLine(screenWidth / 4 + 10, (drawY + 5) - i, (3 * screenWidth) / 4 - 10, (drawY + 5) - i);
                    g.drawLine((3 * screenWidth) / 4 + i, drawY, (3 * screenWidth) / 4 + i, drawY + 10);
                    g.drawLine((3 * screenWidth) / 4 - 10 + i, drawY + 5, (3 * screenWidth) / 4 - 10 + i, drawY + 15);
                    g.drawLine((3 * screenWidth) / 4 - 10 - 5 + i, drawY + 10, (3 * screenWidth) / 4 - 10 + i, (drawY + 15));
                    g.drawLine((3 * screenWidth) / 4 - 5 + i, drawY + 10, (3 * screenWidth) / 4 - 10 + i, (drawY + 15));
                }

                break;

            case 2:
                drawY = (topY + 4 + (linesPerPage - 1) * 15 + 9) - 5;
                drawSprite(fontImage, screenWidth / 4, drawY, 10, 10, 258, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(128);
                for(int i = 0; i < 2; i++) {
                    g.drawLine(screenWidth / 4 + 10, (drawY + 5) - i, (3 * screenWidth) / 4 - 10, (drawY + 5) - i);
                    g.drawLine((3 * screenWidth) / 4 - 10 + i, drawY + 5, (3 * screenWidth) / 4 - 10 + i, drawY + 15);
                    g.drawLine((3 * screenWidth) / 4 - 10 - 5 + i, drawY + 10, (3 * screenWidth) / 4 - 10 + i, (drawY + 15));
                    g.drawLine((3 * screenWidth) / 4 - 5 + i, drawY + 10, (3 * screenWidth) / 4 - 10 + i, (drawY + 15));
                }

                drawSprite(fontImage, (3 * screenWidth) / 4 - 10 - 3, drawY + 2, 10, 10, 258, 10);
                break;

            default:
                break;
            }
        }
        fontOffset = 0;
    }

    /**
     * Filled rectangle with its four corner pixels left out.
     */
    private void drawFrame(int x, int y, int w, int h) {
        screenGraphics.fillRect(x + 1, y, w - 2, h);
        screenGraphics.fillRect(x, y + 1, w, h - 2);
    }

    /**
     * Filled frame with a 1-pixel border along its top and left edges.
     */
    private void drawPanel(int x, int y, int w, int h, int fillColor, int borderColor) {
        screenGraphics.setColor(fillColor);
        drawFrame(x, y, w, h);
        screenGraphics.setColor(borderColor);
        screenGraphics.fillRect(x + 1, y, w - 2 + 1, 1);
        screenGraphics.fillRect(x, y + 1, 1, h - 2 + 1);
    }

    /**
     * Filled frame with a 1-pixel border just outside its bottom and right edges.
     */
    private void drawInsetPanel(int x, int y, int w, int h, int fillColor, int borderColor) {
        screenGraphics.setColor(fillColor);
        drawFrame(x, y, w, h);
        screenGraphics.setColor(borderColor);
        screenGraphics.fillRect(x + 1, y + h, w - 2, 1);
        screenGraphics.fillRect(x + w, y + 1, 1, h - 2);
        screenGraphics.fillRect(x + w - 1, y + h - 1, 1, 1);
    }

    /**
     * Draws the animated pieces of one type-5 cell. The arguments are combined, not used by name:
     * the centre is x + y plus half of blueFlash across and w - h minus blueFlash down. The caller
     * passes cell x, column offset, cell y and row offset, so the centre is the cell centre moved
     * right and up by those offsets.
     */
    private void drawDirectionPad(int x, int y, int w, int h) {
        int sumXY = x + y;
        int diffWH = w - h;
        int centerX = sumXY + (blueFlash >> 1);
        int centerY = diffWH - blueFlash;
        drawSprite(tilesImage, centerX - tileOffsetTop, centerY - tileOffsetX, tileSizeSmall, tileSizeSmall, 178, 0);
        drawSprite(tilesImage, centerX - tileOffsetTop, centerY + tileOffsetY, tileSizeSmall, tileSizeSmall, 178, 14 - tileSizeSmall);
        drawSprite(tilesImage, centerX + tileOffsetX, centerY + tileOffsetY, tileSizeSmall, tileSizeSmall, 185, 14 - tileSizeSmall);
        // Four tileSizeBig pieces around the centre, cut from the same 20-pixel area of tilesImage
        // so they fit together at full size.
        drawSprite(tilesImage, centerX - tileSizeBig, centerY - tileSizeBig, tileSizeBig, tileSizeBig, 158, 0);
        drawSprite(tilesImage, centerX, centerY - tileSizeBig, tileSizeBig, tileSizeBig, 178 - tileSizeBig, 0);
        drawSprite(tilesImage, centerX - tileSizeBig, centerY, tileSizeBig, tileSizeBig, 158, 20 - tileSizeBig);
        drawSprite(tilesImage, centerX, centerY, tileSizeBig, tileSizeBig, 178 - tileSizeBig, 20 - tileSizeBig);
    }

    /**
     * Draws one game frame: the pre-rendered board, the mode's panels, arrival flashes, all live
     * sprites in slot order, the cursor and any running animation.
     */
    private void paintGame(Graphics graphics) {
        frameCount++;
        // Both counters step by 8 per frame and wrap at 128, a 16-frame cycle; animDir advances
        // once per cycle of the second.
        animPhaseX += 8;
        if (animPhaseX == 128) {
            animPhaseX = 0;
        }
        animPhaseY += 8;
        if (animPhaseY == 128) {
            animPhaseY = 0;
            animDir++;
            animDir &= 3;
        }
        int phaseX;
        // phaseX is the counter / 16 folded to 0, 1, 2, 3, 4, 3, 2, 1 over a cycle.
        if ((phaseX = animPhaseX >> 4) >= 5) {
            phaseX = 8 - phaseX;
        }
        int phaseY = animPhaseY >> 4;
        // For animDir 0 and 1 phaseY runs 0, 7, 6, 5, 4, 3, 2, 1; for 2 and 3 it runs 0, 1, 2, 3,
        // 4, 3, 2, 1. Times 4 these index the move tables (up to 28 plus heading, within 32) and
        // the piece tables (up to 16 plus heading, within 20).
        if (animDir <= 1) {
            if (phaseY < 5) {
                if (phaseY == 1) {
                    phaseY = 7;
                }
                if (phaseY == 2) {
                    phaseY = 6;
                }
                if (phaseY == 3) {
                    phaseY = 5;
                }
            } else {
                phaseY = 8 - phaseY;
            }
        } else if (phaseY >= 5) {
            phaseY = 8 - phaseY;
        }
        int frameX = phaseX * 4;
        int frameY = phaseY * 4;
        // The 168-pixel board is centred horizontally.
        int boardLeft = screenWidth - 168 >> 1;
        int boardTop = this.boardTop;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(boardImage, boardLeft, boardTop, 20);
        // Puzzle panels: the phase text on the left, the remaining inventory on the right.
        if (gameMode == MODE_PUZZLE) {
            sidebarWidth = 81;
            drawPanel(0, panelTop, sidebarWidth, panelHeight, 255, 8421631);
            drawInsetPanel(2, panelTop + 2, sidebarWidth - 4, panelHeight - 4, 16777215, 8421631);
            drawPanel(sidebarWidth, panelTop, screenWidth - sidebarWidth, panelHeight, 255, 8421631);
            drawInsetPanel(sidebarWidth + 2, panelTop + 2, screenWidth - (sidebarWidth + 4), panelHeight - 4, 15702048, 8421631);
            fontOffset = 32;
            drawY = panelTop;
            if (puzzlePhase == 0) {
                drawSprite(fontImage, 4, panelTop + 2 + 2, 8, 14, 214, 18);
                drawAlignedText(13, panelTop + 2 + 3, this.textTable[59], 0);
            } else if (puzzlePhase == 2) {
                drawSprite(fontImage, 4, panelTop + 2 + 2, 8, 14, 214, 18);
                drawAlignedText(13, panelTop + 2 + 3, this.textTable[60], 0);
            }
            int x1;
            int y1;
            int offset;
            // textTable[16] with its icon appears from phase 2 on, 28 or 14 pixels below the top
            // when the panel leaves room, and from phase 3 on in place of the phase text when it
            // does not.
            if (panelTop + 2 + 2 + 28 < screenHeight - 9) {
                if (puzzlePhase >= 2) {
                    if (panelTop + 2 + 2 + 28 + 14 < screenHeight - 9) {
                        // Phase 2 also underlines the phase text in red.
                        if (puzzlePhase == 2) {
                            graphics.setColor(16711680);
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.fillRect(9, panelTop + 2 + 2 + 21, 54, 2);
                        }
                        drawSprite(fontImage, 4, panelTop + 2 + 2 + 28, 8, 14, 222, 18);
                        x1 = 13;
                        y1 = panelTop + 2;
                        offset = 28;
                    } else {
                        drawSprite(fontImage, 4, panelTop + 2 + 2 + 14, 8, 14, 222, 18);
                        x1 = 13;
                        y1 = panelTop + 2;
                        offset = 14;
                    }
                    drawAlignedText(x1, y1 + offset + 3, this.textTable[16], 0);
                }
            } else if (puzzlePhase > 2) {
                drawSprite(fontImage, 4, panelTop + 2 + 2, 8, 14, 222, 18);
                x1 = 13;
                y1 = panelTop;
                offset = 2;
                drawAlignedText(x1, y1 + offset + 3, this.textTable[16], 0);
            }
            fontOffset = 0;
            int cellX = sidebarWidth + 2 + 2;
            int cellY = panelTop + 2 + 2;
            int cellCount = 0;
            // Inventory icons, six per row of 14 pixels; empty slots take no space.
            for (int slot = 0; slot < HAZARD_MAX; slot++) {
                byte arrow;
                if ((arrow = arrowSlots[slot]) != 0) {
                    drawSprite(tilesImage, cellX, cellY, 14, 14, (arrow - 1) * 14, 0);
                    cellX += 14;
                    if (++cellCount == 6) {
                        cellX = sidebarWidth + 2 + 2;
                        cellY += 14;
                        cellCount = 0;
                    }
                }
            }
        } else {
            // Other modes: the timer panel at menuX, a bottom strip of seven time icons, and
            // counter bars for modes 3 and 4.
            drawPanel(menuX - 11, panelTop - 2, 11 + menuWidth + 2, bottomY2 - panelTop + 2, 10574295, 10574295);
            drawPanel(menuX, panelTop, menuWidth, menuHeight, 15702048, 16305039);
            drawInsetPanel(menuX + 2, panelTop + 2, menuWidth - 4, menuHeight - 4, 0, 16305039);
            drawPanel(0, bottomY2 - 2, screenWidth, 14, 10574295, 10574295);
            drawInsetPanel(2, bottomY2, screenWidth - 4, 10, 4194304, 13806832);
            if (gameMode == MODE_MOVES) {
                // When the bar is not shorter than bottomY2 it moves up 9 pixels and its label is
                // left out.
                int top = barHeight < bottomY2 ? 0 : -9;
                drawPanel(2, panelTop + top, barWidth, barHeight, 255, 8421631);
                drawInsetPanel(4, panelTop + 2 + 9 + 2 + top, barWidth - 8, 9, 0, 8421631);
                if (top >= 0) {
                    drawAlignedText(4, panelTop + 2, this.textTable[61], 0);
                }
                int x2 = 13;
                // Moves one- and three-digit numbers so they stay roughly centred in the bar.
                if (this.blueCount < 10) {
                    x2 += 2;
                }
                if (this.blueCount > 99) {
                    x2 -= 4;
                }
                drawAlignedText(x2, panelTop + 2 + 9 + 2 + top, Integer.toString(this.blueCount), 0);
            } else if (gameMode == MODE_TIMEC) {
                int top = barHeight < bottomY2 ? 0 : -9;
                drawPanel(2, panelTop + top, barWidth, barHeight, 255, 8421631);
                drawInsetPanel(4, panelTop + 2 + 9 + 2 + top, barWidth - 8, 9, 0, 8421631);
                drawPanel(2 + barWidth + 2, panelTop + top, barWidth, barHeight, 16711680, 16744576);
                drawInsetPanel(4 + barWidth + 2, panelTop + 2 + 9 + 2 + top, barWidth - 8, 9, 0, 16744576);
                if (top >= 0) {
                    drawAlignedText(8, panelTop + 2, this.textTable[62], 0);
                }
                int x2 = 13;
                if (this.blueCount < 10) {
                    x2 += 4;
                }
                if (this.blueCount > 99) {
                    x2 -= 4;
                }
                drawAlignedText(x2, panelTop + 2 + 9 + 2 + top, Integer.toString(this.blueCount), 0);
                if (top >= 0) {
                    drawAlignedText(4 + barWidth + 4 + 2, panelTop + 2, this.textTable[63], 0);
                }
                int x3 = 4 + barWidth + 9 + 2;
                if (movesUsed < 10) {
                    x3 += 4;
                }
                if (movesUsed > 99) {
                    x3 -= 4;
                }
                drawAlignedText(x3, panelTop + 2 + 9 + 2 + top, Integer.toString(movesUsed), 0);
            }
            // The countdown blinks when it has run out while the failure frame shows.
            if (animMode != 2 || countdown > 0 || (frameCount & 4) == 0) {
                drawDigits(graphics, menuX + 2 + 2, panelTop + 2 + 2,
                        new StringBuffer().append("0:").append(countdown / 10).append(countdown % 10).toString());
            }
            for (int col = 0; col < 7; col++) {
                int srcX = 108;
                if (col > 2) {
                    srcX += 11;
                }
                // An icon switches to its second variant (+22) once col * 30 / 7 exceeds the
                // seconds left, and icons from column 3 use the second pair. With 12 seconds left,
                // columns 4, 5 and 6 (17, 21, 25) have switched.
                if (col * 30 / 7 > countdown) {
                    srcX += 22;
                }
                drawSprite(fontImage, 4 + col * cellSpacing, bottomY2 + 2 + 0, 11, 9, srcX, 18);
            }
        }
        if (blueFlashTicks > 0) {
            blueFlashTicks--;
            // The extra increment after each row skips column 12.
            int cellY = boardTop;
            int cellIndex = 0;
            for (int row = 0; row < 9; row++) {
                int cellX = boardLeft;
                for (int col = 0; col < 12; col++) {
                    if (boardCells[cellIndex] == 2) {
                        drawSprite(this.spriteImage, cellX + 7 - 7, cellY + 7 - 7, 14, 14, 56, 100);
                    }
                    cellIndex++;
                    cellX += 14;
                }
                cellIndex++;
                cellY += 14;
            }
        }
        // secondGoalFlashTicks works the same way for cells of type 4.
        if (secondGoalFlashTicks > 0) {
            secondGoalFlashTicks--;
            int cellY = boardTop;
            int cellIndex = 0;
            for (int row = 0; row < 9; row++) {
                int cellX = boardLeft;
                for (int col = 0; col < 12; col++) {
                    if (boardCells[cellIndex] == 4) {
                        drawSprite(this.spriteImage, cellX + 7 - 7, cellY + 7 - 7, 14, 14, 56, 138);
                    }
                    cellIndex++;
                    cellX += 14;
                }
                cellIndex++;
                cellY += 14;
            }
        }
        // Sprites are drawn in slot order, which the sort in updateGame keeps by row, so lower
        // sprites overlap higher ones.
        for (int index = 0; index < MAXSPRITES; index++) {
            Image spriteImage;
            int dstX;
            int dstY;
            int w;
            int h;
            int srcX;
            int srcY;
            switch (mouseState[index]) {
                case 0:
                    {
                        byte dir = mouseDir[index];
                        // Kind 0 is drawn 14 by 14 above a point 12 pixels into its cell, moved by
                        // mouseStep * 14 / 256, at most 13 pixels at 252.
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        // Refreshes the sort key from the sprite's row.
                        mouseDelay[index] = spriteY[index] * 16;
                        int pieceIndex = frameX + dir;
                        switch (dir) {
                            case 0:
                                cellCenterY -= mouseStep[index] * 14 >> 8;
                                break;
                            case 1:
                                cellCenterX += mouseStep[index] * 14 >> 8;
                                break;
                            case 2:
                                cellCenterY += mouseStep[index] * 14 >> 8;
                                break;
                            case 3:
                                cellCenterX -= mouseStep[index] * 14 >> 8;
                                break;
                            default:
                                break;
                        }
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 7;
                        dstY = cellCenterY - 14;
                        w = 14;
                        h = 14;
                        srcX = pieceSrcX[pieceIndex];
                        srcY = pieceSrcY[pieceIndex];
                        break;
                    }
                case 1:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        mouseDelay[index] = spriteY[index] * 16;
                        int pieceIndex = frameY + dir;
                        switch (dir) {
                            case 0:
                                cellCenterY -= mouseStep[index] * 14 >> 8;
                                break;
                            case 1:
                                cellCenterX += mouseStep[index] * 14 >> 8;
                                break;
                            case 2:
                                cellCenterY += mouseStep[index] * 14 >> 8;
                                break;
                            case 3:
                                cellCenterX -= mouseStep[index] * 14 >> 8;
                                break;
                            default:
                                break;
                        }
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX + moveOffsetX[pieceIndex];
                        dstY = cellCenterY - 24;
                        w = 19;
                        h = 24;
                        srcX = moveSrcX[pieceIndex];
                        srcY = moveSrcY[pieceIndex];
                        break;
                    }
                // State-3 animation, started when a kind-1 sprite comes near: mouseDir counts 0 to
                // 7, lifting the sprite 2 pixels per count, with the source row chosen by mouseDir
                // / 2.
                case 3:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        int pieceIndex = (dir >> 1) * 38;
                        pieceIndex += 24;
                        int tmpY = cellCenterY - (dir << 1);
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 7;
                        dstY = tmpY - 14;
                        w = 14;
                        h = 14;
                        srcX = 84;
                        srcY = pieceIndex;
                        break;
                    }
                // State-4 animation of a kind-0 sprite on a type-1 cell: a fixed source column,
                // source row chosen by mouseDir / 2.
                case 4:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        int pieceIndex = (dir >> 1) * 38;
                        pieceIndex += 24;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 7;
                        dstY = cellCenterY - 14;
                        w = 14;
                        h = 14;
                        srcX = 70;
                        srcY = pieceIndex;
                        break;
                    }
                // State 5, the kind-1 version, 19 by 24.
                case 5:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        int pieceIndex = (dir >> 1) * 38;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 9;
                        dstY = cellCenterY - 24;
                        w = 19;
                        h = 24;
                        srcX = 114;
                        srcY = pieceIndex;
                        break;
                    }
                // Shows textTable[64] and the number kept in mouseStep inside a red box that rises
                // 2 pixels per tick; nothing else is drawn for this slot.
                case 6:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY;
                        int pieceY = (cellCenterY = spriteY[index] * 14 + boardTop) - (dir << 1);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(16711680);
                        drawFrame(cellCenterX - 31, pieceY - 20, 63, 40);
                        drawAlignedText(cellCenterX, pieceY - 10, this.textTable[64], 4);
                        drawAlignedText(cellCenterX, pieceY, new StringBuffer().append("^").append(mouseStep[index]).toString(), 4);
                        continue;
                    }
                // 39 by 39 animation; mouseDir goes 0, 2, ..., 10, so frame mouseDir / 4 is 0, 0,
                // 1, 1, 2, 2.
                case 7:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 7;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 19;
                        dstY = cellCenterY - 19;
                        w = 39;
                        h = 39;
                        srcX = (dir >> 2) * 39;
                        srcY = 152;
                        break;
                    }
                default:
                    continue;
            }
            drawSprite(spriteImage, dstX, dstY, w, h, srcX, srcY);
        }
        // The cursor is drawn only when no animation runs, and in mode 5 only for puzzlePhase 0.
        if (animMode == 0 && (gameMode != MODE_PUZZLE || puzzlePhase == 0)) {
            // In mode 4 the opponent's cursor is drawn as well.
            if (gameMode == MODE_TIMEC) {
                int px = prevCol * 14 + boardLeft;
                int py = prevRow * 14 + boardTop;
                drawSprite(this.spriteImage, px + 7, py + 7, 14, 14, 56, 62);
            }
            int cx = cursorX2 * 14 + boardLeft;
            int cy = cursorY2 * 14 + boardTop;
            // A sprite cursor while moving, four corner brackets while choosing a heading, and
            // nothing during the one-tick pause (inputState 2).
            if (inputState == 0) {
                drawSprite(this.spriteImage, cx + 7, cy + 7, 14, 14, 56, 24);
            } else if (inputState == 1) {
                drawSprite(fontImage, cx, cy, 5, 5, 198, 18);
                drawSprite(fontImage, cx + 14 - 5, cy, 5, 5, 203, 18);
                drawSprite(fontImage, cx, cy + 14 - 5, 5, 5, 198, 23);
                drawSprite(fontImage, cx + 14 - 5, cy + 14 - 5, 5, 5, 203, 23);
            }
        }
        // Success animation: piece sizes grow with animTimer from 150 to 256 (tileSizeBig from 5
        // to 10), and the pieces of each type-5 cell spread out by column and by row.
        if (animMode == 1) {
            tileSizeBig = 10 * animTimer >> 8;
            tileSizeSmall = 7 * animTimer >> 8;
            tileOffsetY = 7 * animTimer >> 8;
            tileOffsetX = 4 * animTimer >> 8;
            tileOffsetTop = 12 * animTimer >> 8;
            int x = screenWidth - 168 >> 1;
            x += 7;
            int y = this.boardTop;
            y += 7;
            int cellIndex = 0;
            int size = 9;
            for (int row = 0; row < 9; row++) {
                int cellX = x;
                for (int col = 0; col < 12; col++) {
                    if (boardCells[cellIndex] == 5) {
                        // scale runs from 0 at animTimer 150 to 2968 at 256. For column 6 of the
                        // top row (size 9) the pieces end 6 * 2968 / 205 = 86 pixels right and 9 *
                        // 2968 / 205 = 130 pixels up.
                        int scale = 28 * (animTimer - 150);
                        drawDirectionPad(cellX, col * scale / 205, y, size * scale / 205);
                    }
                    cellIndex++;
                    cellX += 14;
                }
                // size counts 9 down to 1 by row, so higher rows move further up.
                size--;
                cellIndex++;
                y += 14;
            }
        } else if (animMode == 2) {
            // Failure frame: a 28-pixel square outline, red and black alternating every four ticks
            // of animDuration.
            if (cursorX != -1) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                int color;
                if ((animDuration & 4) == 0) {
                    color = 16711680;
                } else {
                    color = 0;
                }
                graphics.setColor(color);
                graphics.fillRect(boardLeft + cursorX, boardTop + cursorY, 28, 6);
                graphics.fillRect(boardLeft + cursorX, boardTop + cursorY, 6, 28);
                graphics.fillRect(boardLeft + cursorX + 28 - 6, boardTop + cursorY, 6, 28);
                graphics.fillRect(boardLeft + cursorX, boardTop + cursorY + 28 - 6, 28, 6);
                return;
            }
        } else if (animMode == 3) {
            // 39 by 39 burst centred on cursorX, cursorY, frame animTimer / 4.
            drawSprite(this.spriteImage, boardLeft + cursorX - 19, boardTop + cursorY - 19, 39, 39, (animTimer >> 2) * 39, 152);
        }
    }

    /**
     * Draws the w by h area at srcX, srcY of image with its top-left at x, y; anchor 20 is TOP |
     * LEFT. A negative y is cut off by trimming the top of the source, and areas starting at or
     * past the right or bottom edge are skipped.
     */
    private void drawSprite(Image image, int x, int y, int w, int h, int srcX, int srcY) {
        if (x < screenWidth && y < screenHeight) {
            if (y < 0) {
                h += y;
                srcY -= y;
                y = 0;
            }
            screenGraphics.setClip(x, y, w, h);
            screenGraphics.drawImage(image, x - srcX, y - srcY, 20);
        }
    }

    /**
     * Same as drawSprite, but on boardGraphics and with no bounds check.
     */
    private void drawSpriteOffscreen(Image image, int x, int y, int w, int h, int srcX, int srcY) {
        boardGraphics.setClip(x, y, w, h);
        boardGraphics.drawImage(image, x - srcX, y - srcY, 20);
    }

    /**
     * Cheap distance estimate: the larger axis difference plus half of the smaller; dx 200 and dy
     * 100 give 250.
     */
    private static int heuristicDistance(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        int major;
        int minor;
        if (dx > dy) {
            major = dx;
            minor = dy >> 1;
        } else {
            major = dx >> 1;
            minor = dy;
        }
        int distance;
        return distance = major + minor;
    }

    /**
     * Soft keys -6 and -7 become the internal codes -1024 and -2048 before the sequence check and
     * handleKey.
     */
    public final synchronized void keyPressed(int keyCode) {
        int mapped;
        if (keyCode == -6) {
            mapped = -1024;
            keyCode = mapped;
        } else if (keyCode == -7) {
            mapped = -2048;
            keyCode = mapped;
        }
        // Entering the full key sequence toggles the first cheat flag.
        if (keyCode == cheatCode[cheatIndex]) {
            // After the last real key the next entry is 0, which resets the index and toggles
            // cheatSettings[0]. A wrong key resets the index without counting as a first key.
            cheatIndex++;
            if (cheatCode[cheatIndex] == 0) {
                cheatIndex = 0;
                cheatSettings[0] = 1 - cheatSettings[0];
            }
        } else {
            cheatIndex = 0;
        }
        // With cheatSettings[3] set, the star key steps language 1 to 5 and reloads the text at
        // once.
        if (cheatSettings[3] > 0 && keyCode == 42) {
            language++;
            if (language == 6) {
                language = 1;
            }
            loadText("/lang.dat", 84, 0, true, true);
        }
        handleKey(keyCode, true);
    }

    /* Key handling for presses and releases */
    private void handleKey(int key, boolean pressed) {
        // Sets, or queues the release of, the bit for a key code. Digit keys are matched by code
        // first; getGameAction then maps device directions and fire. getGameAction can throw
        // IllegalArgumentException for codes it does not know, such as the internal soft-key
        // codes, and the catch absorbs it.
        switch (key) {
            case 42:
                // '*' key
                setKeyBits(256, pressed);
                break;
            case 35:
                // '#' key
                setKeyBits(512, pressed);
                break;
            case 49:
                // '1' key
                setKeyBits(32, pressed);
                break;
            case 51:
                // '3' key
                setKeyBits(64, pressed);
                break;
            case 53:
                // '5' key
                setKeyBits(16, pressed);
                break;
            case 50:
                // '2' key
                setKeyBits(1, pressed); // up
                break;
            case 56:
                // '8' key
                setKeyBits(2, pressed); // down
                break;
            case 52:
                // '4' key
                setKeyBits(4, pressed); // left
                break;
            case 54:
                // '6' key
                setKeyBits(8, pressed); // right
                break;
            // Left soft key: on a press the bit is marked released as well as held, so it lasts
            // exactly one tick even if the key stays down.
            case -1024:
                // soft key -6
                if (pressed) setKeyBits(16, false);
                setKeyBits(16, pressed);
                break;
            case -2048:
                // soft key -7
                if (rightSoftKey == 3 || rightSoftKey == 1001) {
                    if (pressed) setKeyBits(128, false);
                    setKeyBits(128, pressed);
                } else if (pressed && rightSoftKey == 4) {
                    nextScreen = 13;
                } else if (pressed && rightSoftKey == 5) {
                    nextScreen = 1;
                }
                break;
        }

        try {
            switch (getGameAction(key)) {
                case 1:
                    setKeyBits(1, pressed); // up
                    return;
                case 6:
                    setKeyBits(2, pressed); // down
                    return;
                case 5:
                    setKeyBits(8, pressed); // right
                    return;
                case 2:
                    setKeyBits(4, pressed); // left
                    return;
                case 8:
                    setKeyBits(16, pressed); // fire
                    return;
            }
        } catch (Exception e) {
        }
    }

    /* Hook method: keyReleased */
    public final synchronized void keyReleased(int key) {
        int translated = key;
        if (key != -6) { // soft key
            if (key == -7) { // soft key
                translated = -2048;
            }
        } else {
            translated = -1024;
        }
        handleKey(translated, false);
    }

    private void setKeyBits(int mask, boolean pressed) {
        if (pressed) heldKeys |= mask;
        else releasedKeys |= mask;
    }

    /* Get keys pressed this frame (newly pressed) */
    private int getNewKeys() {
        return heldKeys & ~prevKeyState;
    }

    /* End of key frame - clear released keys */
    private void endKeyFrame() {
        heldKeys &= ~releasedKeys;
        prevKeyState = heldKeys;
        releasedKeys = 0;
    }

    /* Hook method: keyRepeated */
    public final void keyRepeated(int key) {
    }

    /* Option selector: cycle through options with up/down, select with fire */
    private void cycleOption(int slot, int maxOptions) {
        menuAction = -1;

        if ((keyState & 1) != 0) {
            // Up: go to previous option
            Platform.playSound(1);
            optionIndex[slot]--;
            if (optionIndex[slot] == -1) {
                optionIndex[slot] = (byte) (maxOptions - 1);
            }
            frameCount = 0;
        } else if ((keyState & 2) != 0) {
            // Down: go to next option
            Platform.playSound(1);
            optionIndex[slot]++;
            if (optionIndex[slot] == maxOptions) {
                optionIndex[slot] = 0;
            }
            frameCount = 0;
        } else if ((keyState & 0x10) != 0) {
            // Fire button: select current option
            Platform.playSound(0);
            menuAction = optionIndex[slot];
        } else {
            return; // no relevant key pressed
        }
        menuTimer = 0;
    }

    private void setSoftKeys(int left, int right) {
        leftSoftKey = left;
        rightSoftKey = right;
    }

    private void setProgress(int count) {
        for (int i = 0; i < 25; i++) levelData[10 + i] = 0;
        for (int i = 0; i < 100; i++) levelData[35 + i] = 0;
        for (int i = 0; i < count; i++) levelData[10 + i] = 1;
    }

    private int countSolved(int row) {
        int total = 0;
        for (int i = 0; i < 25; i++) {
            if (levelData[10 + row * 25 + i] != 0) total++;
        }
        return total;
    }

    private void updateTotalTime() {
        totalTime = 0;
        for (int i = 0; i < 25; i++) {
            totalTime += levelData[10 + i];
        }
    }

    // Wall boundary checks for maze collision
    private boolean hasTopWall(int col, int row) {
        int cell = cellWalls[row * 13 + col];
        return (cell & 2) != 0;
    }

    private boolean hasRightWall(int col, int row) {
        int cell = cellWalls[row * 13 + col + 1];
        return (cell & 1) != 0;
    }

    private boolean hasBottomWall(int col, int row) {
        int cell = cellWalls[(row + 1) * 13 + col];
        return (cell & 2) != 0;
    }

    private boolean hasLeftWall(int col, int row) {
        int cell = cellWalls[row * 13 + col];
        return (cell & 1) != 0;
    }

    private byte getCellType(int col, int row) {
        return boardCells[row * 13 + col];
    }

    private void updateMouseCell(int mode, int blueTile, int mouseIdx, int arrowSlot) {
        if (mouseState[mouseIdx] != 1) return;
        if (gameMode == MODE_PUZZLE && mouseDir[mouseIdx] != mode) return;
        if (blueTile == 0) {
            if (gameMode == MODE_PUZZLE) {
                releaseArrow(arrowSlot, spriteX[mouseIdx], spriteY[mouseIdx]);
            } else {
                removeArrow(spriteX[mouseIdx], spriteY[mouseIdx]);
            }
        }
        boardCells[spriteX[mouseIdx] + spriteY[mouseIdx] * 13] = (byte) blueTile;
        paintTile(spriteX[mouseIdx], spriteY[mouseIdx]);
    }

    private void updateMouse(int idx, int step) {
        byte state = mouseState[idx];

        if (mouseStep[idx] == 0) {
            cellEffect:
            {
                switch (getCellType(spriteX[idx], spriteY[idx])) {

                    case 1:
                        if (state == 0) {
                            if (pendingBlue > 0) pendingBlue--;
                            mouseState[idx] = 4;
                            mouseDir[idx] = 0;
                            if (gameMode != MODE_MOVES) failRound(idx);
                        } else if (state == 1) {
                            activeMice--;
                            mouseState[idx] = 5;
                            mouseDir[idx] = 0;
                            if (gameMode == MODE_HARVEST) failRound(idx);
                        }
                        break cellEffect;

                    case 2:
                        if (state == 0) {
                            if (pendingBlue > 0) pendingBlue--;
                            blueCount++;
                            blueFlashTicks = 2;
                            mouseState[idx] = MOUSESTATE_DEAD;
                            mouseDelay[idx] = 99999;

                            if (gameMode == 0 || gameMode == 1 || gameMode == MODE_PUZZLE) {
                                if (pendingBlue == 0) finishRound();
                            } else if (gameMode == MODE_MOVES && blueCount == 100) {
                                finishRound();
                            }

                            if (level == 25 && blueCount >= movesUsed + 100) {
                                finishRound();
                            }
                        } else if (state == 1) {
                            activeMice--;
                            vibrationDuration = 160;
                            Platform.playSound(3);

                            if (gameMode == MODE_TIMEC && level < 25) {
                                // Lose one
                                blueCount--;
                                if (blueCount == 0) {
                                    markGoal(spriteX[idx], spriteY[idx]);
                                    mouseState[idx] = MOUSESTATE_DEAD;
                                    mouseDelay[idx] = 99999;
                                } else {
                                    mouseState[idx] = 7;
                                    mouseDir[idx] = 0;
                                    mouseDelay[idx] = 99999;
                                }
                                return;
                            } else {
                                // Lose 1/3
                                int loss = (blueCount * 2) / 3;
                                if (gameMode == MODE_MOVES || level == 25) {
                                    mouseState[idx] = 6;
                                    mouseStep[idx] = blueCount - loss;
                                    mouseDir[idx] = 0;
                                } else {
                                    markGoal(spriteX[idx], spriteY[idx]);
                                    mouseState[idx] = MOUSESTATE_DEAD;
                                    mouseDelay[idx] = 99999;
                                }
                                blueCount = loss;
                                return;
                            }
                        }
                        break cellEffect;

                    case 4:
                        if (state == 0) {
                            if (pendingBlue > 0) pendingBlue--;
                            movesUsed++;
                            secondGoalFlashTicks = 2;
                            mouseState[idx] = MOUSESTATE_DEAD;
                            mouseDelay[idx] = 99999;
                        } else if (state == 1) {
                            activeMice--;
                            vibrationDuration = 160;
                            Platform.playSound(3);
                            if (level < 25) {
                                movesUsed--;
                                if (movesUsed == 0) {
                                    finishRound();
                                    mouseState[idx] = MOUSESTATE_DEAD;
                                } else {
                                    mouseState[idx] = 7;
                                    mouseDir[idx] = 0;
                                }
                                mouseDelay[idx] = 99999;
                                return;
                            } else {
                                int loss = (movesUsed * 2) / 3;
                                mouseState[idx] = 6;
                                mouseStep[idx] = movesUsed - loss;
                                mouseDir[idx] = 0;
                                movesUsed = loss;
                                return;
                            }
                        }
                        break cellEffect;

                    // Direction tiles: update the tile and turn the mouse
                    case 6:
                        updateMouseCell(2, 10, idx, 0);
                        mouseDir[idx] = 0;
                        break cellEffect;

                    case 7:
                        updateMouseCell(3, 11, idx, 0);
                        mouseDir[idx] = 1;
                        break cellEffect;

                    case 8:
                        updateMouseCell(0, 12, idx, 0);
                        mouseDir[idx] = 2;
                        break cellEffect;

                    case 9:
                        updateMouseCell(1, 13, idx, 0);
                        mouseDir[idx] = 3;
                        break cellEffect;

                    case 10:
                        updateMouseCell(2, 0, idx, 6);
                        mouseDir[idx] = 0;
                        break cellEffect;

                    case 11:
                        updateMouseCell(3, 0, idx, 7);
                        mouseDir[idx] = 1;
                        break cellEffect;

                    case 12:
                        updateMouseCell(0, 0, idx, 8);
                        mouseDir[idx] = 2;
                        break cellEffect;

                    case 13:
                        updateMouseCell(1, 0, idx, 9);
                        mouseDir[idx] = 3;
                        break cellEffect;

                    case 14:
                        updateMouseCell(2, 18, idx, 0);
                        mouseDir[idx] = 0;
                        break cellEffect;

                    case 15:
                        updateMouseCell(3, 19, idx, 0);
                        mouseDir[idx] = 1;
                        break cellEffect;

                    case 16:
                        updateMouseCell(0, 20, idx, 0);
                        mouseDir[idx] = 2;
                        break cellEffect;

                    case 17:
                        updateMouseCell(1, 21, idx, 0);
                        mouseDir[idx] = 3;
                        break cellEffect;

                    default:
                        break cellEffect;

                    case 18:
                        updateMouseCell(2, 0, idx, 14);
                        mouseDir[idx] = 0;
                        break cellEffect;

                    case 19:
                        updateMouseCell(3, 0, idx, 15);
                        mouseDir[idx] = 1;
                        break cellEffect;

                    case 20:
                        updateMouseCell(0, 0, idx, 16);
                        mouseDir[idx] = 2;
                        break cellEffect;

                    case 21:
                        updateMouseCell(1, 0, idx, 17);
                        mouseDir[idx] = 3;
                } // end switch (cell type)
            }

            while (mouseStep[idx] == 0) {
                // Go straight if open, else turn right, else turn left
                switch (mouseDir[idx]) {

                    case 0:
                        if (hasTopWall(spriteX[idx], spriteY[idx])) {
                            if (hasRightWall(spriteX[idx], spriteY[idx])) {
                                mouseDir[idx] = 3;
                            } else {
                                mouseDir[idx] = 1;
                            }
                        } else {
                            mouseStep[idx] = 1;
                        }
                        break;

                    case 1:
                        if (hasRightWall(spriteX[idx], spriteY[idx])) {
                            if (hasBottomWall(spriteX[idx], spriteY[idx])) {
                                mouseDir[idx] = 0;
                            } else {
                                mouseDir[idx] = 2;
                            }
                        } else {
                            mouseStep[idx] = 1;
                        }
                        break;

                    case 2:
                        if (hasBottomWall(spriteX[idx], spriteY[idx])) {
                            if (hasLeftWall(spriteX[idx], spriteY[idx])) {
                                mouseDir[idx] = 1;
                            } else {
                                mouseDir[idx] = 3;
                            }
                        } else {
                            mouseStep[idx] = 1;
                        }
                        break;

                    case 3:
                        if (hasLeftWall(spriteX[idx], spriteY[idx])) {
                            if (hasTopWall(spriteX[idx], spriteY[idx])) {
                                mouseDir[idx] = 2;
                            } else {
                                mouseDir[idx] = 0;
                            }
                        } else {
                            mouseStep[idx] = 1;
                        }
                        break;
                }
            }
        }

        int dir = mouseDir[idx];
        mouseStep[idx] += step;
        if (mouseStep[idx] >= 252) {
            mouseStep[idx] = 0;
            switch (dir) {
                case 0:
                    spriteY[idx]--;
                    if (spriteY[idx] == -1) spriteY[idx] = 8;
                    break;
                case 1:
                    spriteX[idx]++;
                    if (spriteX[idx] == 12) spriteX[idx] = 0;
                    break;
                case 2:
                    spriteY[idx]++;
                    if (spriteY[idx] == 9) spriteY[idx] = 0;
                    break;
                case 3:
                    spriteX[idx]--;
                    if (spriteX[idx] == -1) spriteX[idx] = 11;
                    break;
            }
        }
    }

    private void addArrow(int col, int row, int direction, int color) {
        for (int slot = 0; slot < HAZARD_MAX; slot++) {
            if (arrowActive[slot] == 0) {
                arrowCol[slot] = col;
                arrowRow[slot] = row;
                arrowDir[slot] = direction;
                arrowActive[slot] = 1;
                arrowColor[slot] = color;
                arrowCounts[color]++;
                StringBuffer msg = new StringBuffer();
                msg.append("Number of ").append(color == 0 ? "blue" : "red").append(" arrows:").append(arrowCounts[color]);
                System.out.println(msg.toString());
                Platform.playSound(0);
                return;
            }
        }
    }

    private void removeArrow(int col, int row) {
        for (int slot = 0; slot < HAZARD_MAX; slot++) {
            if (arrowActive[slot] != 0 && arrowCol[slot] == col && arrowRow[slot] == row) {
                arrowActive[slot] = 0;
                boardCells[col + row * 13] = 0;
                paintTile(col, row);
                arrowCounts[arrowColor[slot]]--;
                Platform.playSound(1);
                return;
            }
        }
    }

    private void removeArrowOfColor(int color) {
        int maxSlot = 0;
        int bestCol = 0;
        int bestRow = 0;
        for (int slot = 0; slot < HAZARD_MAX; slot++) {
            if (arrowColor[slot] == color && arrowActive[slot] > maxSlot) {
                bestCol = arrowCol[slot];
                bestRow = arrowRow[slot];
                maxSlot = arrowActive[slot];
            }
        }
        removeArrow(bestCol, bestRow);
    }

    private void releaseArrow(int direction, int col, int row) {
        removeArrow(col, row);
        if (gameMode == MODE_PUZZLE) {
            for (int slot = 0; slot < HAZARD_MAX; slot++) {
                if (arrowSlots[slot] == 0) {
                    arrowSlots[slot] = (byte) direction;
                    return;
                }
            }
        }
    }

    private void placeArrow(int col, int row, int direction, int number) {
        int tile = col + row * 13;
        byte cellType = boardCells[tile];
        switch (cellType) {
            case 0:
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                releaseArrow(cellType, col, row);
                break;
            default:
                return;
        }
        boardCells[tile] = 0;
        if (direction == -1) {
            paintTile(col, row);
            return;
        }
        if (gameMode == MODE_PUZZLE) {
            int freeSlot = -1;
            for (int slot = 0; slot < HAZARD_MAX; slot++) {
                if (arrowSlots[slot] == direction) freeSlot = slot;
            }

            if (freeSlot == -1) {
                paintTile(col, row);
                return;
            }
            arrowSlots[freeSlot] = 0;
        } else {
            if (arrowCounts[number] == 3) {
                removeArrowOfColor(number);
            }
        }
        addArrow(col, row, direction, number);

        boardCells[tile] = (byte) direction;
        paintTile(col, row);
    }

    private boolean isMouseNear(int px, int py) {
        if (activeMice == 0) return false;
        int count = 0;
        for (int m = 0; m < MAXSPRITES; m++) {
            if (count >= activeMice) break;
            if (mouseState[m] == 1) {
                count++;
                int cx = spriteX[m] << 8;
                int cy = spriteY[m] << 8;
                switch (mouseDir[m]) {
                    case 0:
                        cy -= mouseStep[m];
                        break;
                    case 1:
                        cx += mouseStep[m];
                        break;
                    case 2:
                        cy += mouseStep[m];
                        break;
                    case 3:
                        cx -= mouseStep[m];
                        break;
                }

                if (heuristicDistance(px, py, cx, cy) < 119) return true;
            }
        }
        return false;
    }

    private void failRound(int mouse) {
        // -1 hides the cursor. Pixels are 14 per cell with a one-cell shift
        // left and up, and the step fraction is scaled by 14/256.
        animMode = 2;
        animDuration = 40;

        if (mouse == -1) {
            cursorX = -1;
            return;
        }

        cursorX = (spriteX[mouse] - 1) * 14 + 7;
        cursorY = (spriteY[mouse] - 1) * 14 + 12 - 7;

        switch (mouseDir[mouse]) {
            case 0:
                cursorY -= (mouseStep[mouse] * 14) >> 8;
                break;
            case 1:
                cursorX += (mouseStep[mouse] * 14) >> 8;
                break;
            case 2:
                cursorY += (mouseStep[mouse] * 14) >> 8;
                break;
            case 3:
                cursorX -= (mouseStep[mouse] * 14) >> 8;
                break;
            default:
                break;
        }

        vibrationDuration = 160;
        Platform.playSound(3);
    }

    // Turn the tile into type 5 and start the type-3 animation
    private void markGoal(int col, int row) {
        // Unlike failRound, there is no one-cell shift here: the cursor goes to the cell
        // centre, col * 14 + 7.
        boardCells[col + row * 13] = 5;
        paintTile(col, row);

        animMode = 3;
        animDuration = 40;
        animTimer = 0;
        cursorX = col * 14 + 7;
        cursorY = row * 14 + 7;

        vibrationDuration = 160;
        Platform.playSound(3);
    }

    private void finishRound() {
        animMode = 1;
        animDuration = 40;
        animTimer = 150;
        blueFlash = 0;
        Platform.playSound(2);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 12; col++) {
                int idx = col + row * 13;
                if (boardCells[idx] == 2) {
                    boardCells[idx] = 5;
                    paintTile(col, row);
                }
            }
        }
    }

  private void updateGame() {

    if (needsInit) {
      needsInit = false;
      setSoftKeys(gameMode == MODE_PUZZLE  && (puzzlePhase == 2 || puzzlePhase == 3) ? -1 : +1, 4);
      inputState = 0;
      titleLines = null;
    }

    if (animMode == 0) {
      int steps = 0;
      if (puzzlePhase == 2) {
        steps = 1;
      }
      if (puzzlePhase == 3) {
        steps = 2;
      }
      if (steps % 4 == 0 && stepCounter == 1) {
        steps--;
        stepCounter = 1;
      } else if (stepCounter != 1) {
        stepCounter = stepCounter + 1;
      }
      for (int step = 0; step < steps; step++) {
        for (int s = 0; s < MAXSPRITES; s++) {
          switch (mouseState[s]) {
            case 0: {
              // position in 8.8 fixed point
              int x = spriteX[s] << 8;
              int y = spriteY[s] << 8;
              switch (mouseDir[s]) {
                case 0:
                  y -= mouseStep[s];
                  break;
                case 1:
                  x += mouseStep[s];
                  break;
                case 2:
                  y += mouseStep[s];
                  break;
                case 3:
                  x -= mouseStep[s];
                  break;
                default:
                  break;
              }
              if (isMouseNear(x, y)) {
                if (pendingBlue > 0) {
                  pendingBlue--;
                }
                if (gameMode != 0 && gameMode != 1 && gameMode != MODE_PUZZLE) {
                  if (gameMode == MODE_HARVEST && pendingBlue == 0) {
                    finishRound();
                  } else {
                    vibrationDuration = 32;
                    Platform.playSound(3);
                  }
                } else {
                  failRound(s);
                }
                mouseDelay[s] += 16;
                mouseState[s] = 3;
                mouseDir[s] = 0;
                continue;
              }
              updateMouse(s, 63);
              continue;
            }
            case 1:
              updateMouse(s, 42);
              continue;
            case 2: {
              // spawner
              if (gameMode != MODE_MOVES && level != 25) {
                if (gameMode == MODE_TIMEC && (random.nextInt() & 0xff) < 5) {
                  int dir = random.nextInt() & 3;
                  if (activeMice < 5) {
                    spawnSprite(spriteX[s], spriteY[s], 1, dir);
                  }
                }
                continue;
              }
              int roll = random.nextInt() & 0xff;
              if (roll < 20) {
                int dir = random.nextInt() & 3;
                if (roll == 0) {
                  if (activeMice == 0) {
                    spawnSprite(spriteX[s], spriteY[s], 1, dir);
                  }
                  continue;
                }
                if (pendingBlue < 60) {
                  spawnSprite(spriteX[s], spriteY[s], 0, dir);
                }
              }
              continue;
            }
            case 3:
            case 4:
            case 5:
            case 6:
              mouseDir[s]++;
              if (mouseDir[s] == 8) {
                break;
              }
              continue;
            case 7:
              mouseDir[s] += 2;
              if (mouseDir[s] == 12) {
                break;
              }
              continue;
            default:
              continue;
          }
          // animation finished: free the slot
          mouseState[s] = MOUSESTATE_DEAD;
          mouseDelay[s] = 99999;
        }
      }

      if (gameMode != MODE_PUZZLE || puzzlePhase == 0) {
        if (cheatSettings[4] != 0 && (keyState & 0x200) != 0) {
          finishRound();
        }
        switch (inputState) {
          case 0:
            if ((keyState & 4) != 0 && cursorX2 > 0) {
              cursorX2--;
            }
            if ((keyState & 8) != 0 && cursorX2 < 11) {
              cursorX2++;
            }
            if ((keyState & 1) != 0 && cursorY2 > 0) {
              cursorY2--;
            }
            if ((keyState & 2) != 0 && cursorY2 < 8) {
              cursorY2++;
            }
            if ((keyState & 0x10) != 0) {
              inputState = 1;
            }
            break;
          case 1:
            if ((keyState & 4) != 0) {
              placeArrow(cursorX2, cursorY2, 9, 0);
              inputState = 2;
              break;
            }
            if ((keyState & 8) != 0) {
              placeArrow(cursorX2, cursorY2, 7, 0);
              inputState = 2;
              break;
            }
            if ((keyState & 1) != 0) {
              placeArrow(cursorX2, cursorY2, 6, 0);
              inputState = 2;
              break;
            }
            if ((keyState & 2) != 0) {
              placeArrow(cursorX2, cursorY2, 8, 0);
              inputState = 2;
              break;
            }
            if ((keyState & 0x10) != 0) {
              placeArrow(cursorX2, cursorY2, -1, 0);
              inputState = 2;
            }
            break;
          case 2:
            inputState = 0;
            break;
          default:
            break;
        }
      }

      if (gameMode == MODE_PUZZLE) {
        switch (puzzlePhase) {
          case 0:
            if ((keyState & 0x20) != 0) {
              puzzlePhase = 1;
            }
            break;
          case 1:
            if ((keyState & 0x20) == 0) {
              puzzlePhase = 2;
              setSoftKeys(-1, 4);
            }
            break;
          case 2:
            if ((keyState & 0x20) != 0) {
              puzzlePhase = 3;
            }
            if ((keyState & 0x40) != 0) {
              setSoftKeys(1, 4);
              loadRoom();
              paintBoard();
            }
            // fall through
          case 3:
            if ((keyState & 0x40) != 0) {
              setSoftKeys(1, 4);
              loadRoom();
              paintBoard();
            }
            break;
          default:
            break;
        }
      } else {
        if (gameMode == MODE_TIMEC) {
          switch (enemyPhase) {
            case 0: {
              int entry = (Math.abs(random.nextInt() % tableSize) + tableOffset) * 3;
              targetTileX = placementTable[entry];
              targetTileY = placementTable[entry + 1];
              if (boardCells[targetTileX + targetTileY * 13] == 0) {
                targetDir = placementTable[entry + 2];
                enemyPhase = 1;
              }
              break;
            }
            case 1:
              if (prevCol > targetTileX) {
                prevCol--;
                break;
              }
              if (prevCol < targetTileX) {
                prevCol++;
                break;
              }
              if (prevRow > targetTileY) {
                prevRow--;
                break;
              }
              if (prevRow < targetTileY) {
                prevRow++;
                break;
              }
              enemyPhase = 2;
              break;
            case 2:
              if (boardCells[targetTileX + targetTileY * 13] == 0) {
                placeArrow(targetTileX, targetTileY, targetDir + 6 + 8, 1);
                paintTile(targetTileX, targetTileY);
              }
              waitTimer = (6 - level / 5) * 2;
              if (arrowCounts[1] == 3) {
                waitTimer *= 4;
              }
              enemyPhase = 3;
              break;
            case 3:
              waitTimer--;
              if (waitTimer == 0) {
                enemyPhase = 0;
              }
              break;
            case 4:
              waitTimer = 30;
              enemyPhase = 3;
              break;
            default:
              break;
          }
        }
        for (int i = 0; i < HAZARD_MAX; i++) {
          if (arrowActive[i] != 0) {
            arrowActive[i]++;
            if (arrowActive[i] > 150) {
              int cell = arrowCol[i] + arrowRow[i] * 13;
              if (arrowActive[i] == 200) {
                arrowActive[i] = 0;
                boardCells[cell] = 0;
                paintTile(arrowCol[i], arrowRow[i]);
                arrowCounts[arrowColor[i]]--;
              } else if ((frameCount & 2) == 0) {
                // blink before the arrow expires
                byte saved = boardCells[cell];
                boardCells[cell] = 0;
                paintTile(arrowCol[i], arrowRow[i]);
                boardCells[cell] = saved;
              } else {
                paintTile(arrowCol[i], arrowRow[i]);
              }
            }
          }
        }
        if (cheatSettings[1] == 0) {
          spawnTimer--;
          if (spawnTimer < 0) {
            spawnTimer = 40;
            if (countdown == 0) {
              if (gameMode == MODE_TIMEC && level < 25 && movesUsed > blueCount) {
                finishRound();
              } else {
                failRound(-1);
              }
            } else {
              countdown--;
            }
          }
        }
      }
    }

    switch (animMode) {
      case 1:
        animTimer += 4;
        if (animTimer > 256) {
          animTimer = 256;
          blueFlash += 14;
        }
        if (--animDuration == 0) {
          nextScreen = 14;
        }
        break;
      case 2:
        if (--animDuration == 0) {
          nextScreen = 6;
        }
        break;
      case 3:
        if (++animTimer == 12) {
          cursorX -= 14;
          cursorY -= 14;
          animMode = 2;
        }
        break;
    }

    // keep sprites ordered by mouseDelay (draw order); freed slots sink to the end
    for (boolean sorted = false; !sorted; ) {
      sorted = true;
      for (int i = 0; i < MAXSPRITES; i++) {
        if (mouseDelay[i + 1] < mouseDelay[i]) {
          sorted = false;
          {
            byte tmp = spriteX[i + 1];
            spriteX[i + 1] = spriteX[i];
            spriteX[i] = tmp;
          }
          {
            byte tmp = spriteY[i + 1];
            spriteY[i + 1] = spriteY[i];
            spriteY[i] = tmp;
          }
          {
            byte tmp = mouseState[i + 1];
            mouseState[i + 1] = mouseState[i];
            mouseState[i] = tmp;
          }
          {
            byte tmp = mouseDir[i + 1];
            mouseDir[i + 1] = mouseDir[i];
            mouseDir[i] = tmp;
          }
          {
            int tmp = mouseStep[i + 1];
            mouseStep[i + 1] = mouseStep[i];
            mouseStep[i] = tmp;
          }
          {
            int tmp = mouseDelay[i + 1];
            mouseDelay[i + 1] = mouseDelay[i];
            mouseDelay[i] = tmp;
          }
        }
      }
    }
  }

  private void spawnSprite(int x, int y, int kind, int dir) {
    for (int i = 0; i < MAXSPRITES; i++) {
      if (mouseState[i] == MOUSESTATE_DEAD) {
        spriteX[i] = (byte) x;
        spriteY[i] = (byte) y;
        mouseState[i] = (byte) kind;
        mouseDir[i] = (byte) dir;
        mouseStep[i] = 0;
        mouseDelay[i] = y << 4;
        if (kind == 0) {
          pendingBlue++;
        } else if (kind == 1) {
          activeMice++;
        }
        return;
      }
    }
    System.out.println("need MAXSPRITES to be bigger");
  }

  /**
   * A byte 0..255 picks a palette: below 85, above 170, or 85..170, each roughly a third. Setting
   * restartLevel makes the next puzzle load rebuild its arrow list.
   */
  private void chooseTheme() {
    restartLevel = true;
    int anInt = (random.nextInt() & 0x000000FF);
    if (anInt < 256 / 3) {
      oddTileColor = 0x00f9de9b;
      evenTileColor = 0x00f3adc5;
    } else if (anInt > 170) {
      oddTileColor = 0x00af8fe0;
      evenTileColor = 0x00f0d09f;
    } else {
      oddTileColor = 0x0090f8ff;
      evenTileColor = 0x00ffb8ff;
    }
  }

  private void loadRoom() {
    animMode = 0;
    blueFlashTicks = 0;
    secondGoalFlashTicks = 0;

    // height left over below the board
    int y = screenHeight;
    y -= 9;
    y -= 126; // board height

    if (gameMode == MODE_PUZZLE) {
      puzzlePhase = 0;
      y -= 30;
      panelHeight = y;
      boardTop = 10;
      panelTop = boardTop + 126 + 10;

      if (restartLevel) {
        for (int i = 0; i < HAZARD_MAX; i++) {
          arrowActive[i] = 0;
        }
        for (int i = 0; i < HAZARD_MAX; i++) {
          arrowSlots[i] = 0;
        }
        {
          int i = 0;
          int j = (level - 26) * 4;
          for (int k = 0; k < pieceTable[j + 0]; k++) {
            arrowSlots[i++] = 6;
          }
          for (int k = 0; k < pieceTable[j + 1]; k++) {
            arrowSlots[i++] = 7;
          }
          for (int k = 0; k < pieceTable[j + 2]; k++) {
            arrowSlots[i++] = 8;
          }
          for (int k = 0; k < pieceTable[j + 3]; k++) {
            arrowSlots[i++] = 9;
          }
        }
      }
    } else {

      for (int i = 0; i < HAZARD_MAX; i++) {
        arrowActive[i] = 0;
      }

      puzzlePhase = 2;

      y -= 40;
      //score
      y -= 12;
      {
        menuWidth = (41);
        menuX = (screenWidth - (menuWidth + 2));
        menuHeight = (22);

        panelHeight = (y - menuHeight) / 3;
        panelTop = (10);
        bottomY2 = (panelTop + panelHeight + menuHeight + 10 + 2);
        boardTop = (bottomY2 + 12 + 10 + panelHeight);
      }
      {
        barHeight = (24);

        barWidth = (gameMode == MODE_MOVES ? measureText(textTable[61]) + 4 : 40);
      }
      cellSpacing = (screenWidth - 16 - 11) / 6;

      arrowCounts[0] = arrowCounts[1] = 0;

      // range of placementTable entries the opponent picks from
      tableOffset = 0;
      tableSize = 34;
      if (level == 10) {
        tableOffset = 34;
        tableSize = 35;
      } else if (level == 15) {
        tableOffset = 69;
        tableSize = 36;
      } else if (level == 20) {
        tableOffset = 105;
        tableSize = 37;
      } else if (level == 25) {
        tableOffset = 142;
        tableSize = 59;
      }
    }

    cursorX2 = 6;
    cursorY2 = 4;
    prevCol = 5;
    prevRow = 4;
    enemyPhase = 4;
    spawnTimer = 40;
    countdown = 30;
    blueCount = movesUsed = 0;
    if (gameMode == MODE_TIMEC && level < 25) {
      movesUsed = blueCount = 20;
    }
    pendingBlue = activeMice = 0;
    for (int i = 0; i < MAXSPRITES + 1; i++) {
      mouseState[i] = MOUSESTATE_DEAD;
      mouseDelay[i] = 99999;
    }
    loadMap();
    for (int y2 = 0; y2 < 10; y2++) {
      for (int x2 = 0; x2 < 13; x2++) {
        int s = y2 * 13 + x2;
        byte t = boardCells[s];
        cellWalls[s] = zoneTable[t];
        if (t >= 43) {
          t -= 43;
        }
        if (t >= 29) {
          t -= 29;
        }
        if (t >= 15) {
          t -= 15;
        }
        switch (t) {
          case 1:
            spawnSprite(x2, y2, 0, 0);
            break;
          case 2:
            spawnSprite(x2, y2, 0, 2);
            break;
          case 3:
            spawnSprite(x2, y2, 0, 3);
            break;
          case 4:
            spawnSprite(x2, y2, 0, 1);
            break;
          case 7:
            spawnSprite(x2, y2, 2, 0);
            break;
          case 8:
            spawnSprite(x2, y2, 1, 0);
            break;
          case 9:
            spawnSprite(x2, y2, 1, 2);
            break;
          case 10:
            spawnSprite(x2, y2, 1, 3);
            break;
          case 11:
            spawnSprite(x2, y2, 1, 1);
            break;
        }
      }
    }
    for (int y2 = 0; y2 < 10; y2++) {
      for (int x2 = 0; x2 < 13; x2++) {
        byte t = boardCells[y2 * 13 + x2];
        if (t >= 43) {
          t -= 43;
        }
        if (t >= 29) {
          t -= 29;
        }
        if (t >= 15) {
          t -= 15;
        }
        boardCells[y2 * 13 + x2] = tileKindTable[t];
      }
    }
    int spriteNum = 0;
    for (int i = 0; i < MAXSPRITES; i++) {
      if (mouseState[i] != MOUSESTATE_DEAD) {
        spriteNum++;
      }
    }
    System.out.println("Room loaded with total SPRITES: " + spriteNum);
    if (gameMode == MODE_PUZZLE && !restartLevel) {
      for (int i = 0; i < HAZARD_MAX; i++) {
        System.out.println("type " + arrowDir[i] + " time " + arrowActive[i]);
        if (arrowActive[i] != 0) {
          boardCells[arrowCol[i] + arrowRow[i] * 13] = ((byte) arrowDir[i]);
          System.out.println("replacing " + arrowDir[i]);
        }
      }
    }
    restartLevel = false;
  }

  private void paintBoard() {
    try {
      for (int y = 0; y < 9; y++) {
        for (int x = 0; x < 12; x++) {
          paintTile(x, y);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void paintTile(int x, int cell) {
    int x2 = x * 14;
    int y2 = cell * 14;

    byte value = boardCells[cell * 13 + x];

    boardGraphics.setClip(x2, y2 , 14, 14);

    boardGraphics.setColor((x + cell & 1) == 0 ? evenTileColor : oddTileColor);

    boardGraphics.fillRect(x2, y2, 14, 14);
    if (value > 0) {
      int dirX = value;
      dirX -= 1;
      int dirY = 0;
      if (dirX >= 12 - 1) {
        dirX -= 12 - 1;
        dirY = 14;
      }
      drawSpriteOffscreen(tilesImage, x2, y2, 14, 14, dirX * 14, dirY);
    }

    for (int dx = -1; dx < 2; dx++) {
      for (int dy = -1; dy < 2; dy++) {
        paintWalls(x - dx, cell - dy);
      }
    }
  }

  private void paintWalls(int bx, int by) {
    if (bx >= 0 && by >= 0 && bx < 12 && by < 9) {
      int index = ((by * 13) + bx);
      int x2 = bx * 14;
      int y2 = by * 14;
      byte wallFlags = cellWalls[index];
      if ((wallFlags & 1) == 1) {
        // wall w
        drawSpriteOffscreen(tilesImage, x2 - 2, y2 - 2, 4, 18, 154, 0);
      }
      if ((wallFlags & 2) == 2) {
        // wall n
        drawSpriteOffscreen(tilesImage, x2 - 2, y2 - 2, 18, 4, 140, 24);
      }
      if (bx == 12 - 1 && ((cellWalls[index + 1] & 1) == 1)) {
        // wall e
        drawSpriteOffscreen(tilesImage, x2 + 14 - 2, y2 - 2, 4, 18, 154, 0);
      }
      if (by == 9 - 1 && ((cellWalls[index + 13] & 2) == 2)) {
        // wall s
        drawSpriteOffscreen(tilesImage, x2 - 2, y2 + 14 - 2, 18, 4, 140, 24);
      }
    }
  }

    private static String readTextLine(DataInputStream stream) {
        String str = "";
        try {
            String line = stream.readUTF();
            System.out.println("Line = " + line);
            // Map the stored characters back to the ones the font draws
            for (int i = 0; i < line.length(); i++) {

                char c = line.charAt(i);
                char t = c;
                switch (c) {
                    case 122:
                        t = '-';
                        break;
                    case 123:
                        t = '1';
                        break;
                    case 125:
                        t = '3';
                        break;
                    case 60:
                        t = '4';
                        break;
                    case 62:
                        t = '6';
                        break;
                    case 33:
                        t = '_';
                        break;
                    case 40:
                        t = 'b';
                        break;
                    case 41:
                        t = 'c';
                        break;
                    case 39:
                        t = 'a';
                        break;
                    case 45:
                        t = '^';
                        break;
                    case 63:
                        t = ':';
                        break;
                    case 58:
                        t = 'e';
                        break;
                    case 94:
                        t = '2';
                        break;
                    case 118:
                        t = '8';
                        break;
                }
                c = t;
                str = str + c;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "Error";
        }
        return str;
    }

    private void loadText(String filename, int startIndex, int index, boolean opening, boolean closing) {
        wideTitles = false;
        try {
            if (opening) {
                System.out.println("Opening '" + filename + "'");
                InputStream is = getClass().getResourceAsStream(filename);
                dataStream = new DataInputStream(is);
            }

            System.out.println("Reading " + startIndex + " lines");
            if (opening) {
                // Skip the header value
                dataStream.readInt();
            }

            int lastPoint;
            for (int i = 0; i < startIndex; i++) {
                this.textTable[i + index] = readTextLine(dataStream);
                if ((i + index) == 82) {
                    if (this.appTitle == null) {
                        this.appTitle = "N/A";
                    }
                    String tmp = this.textTable[82];
                    int pos = tmp.indexOf("%");
                    this.textTable[82] = tmp.substring(0, pos) + this.appTitle + tmp.substring(pos + 1);
                    // Drop the second "WWW." when the address does not fit on screen
                    if (measureText("WWW.STUDIO.EXAMPLE") > (this.screenWidth - 20)) {
                        String text = this.textTable[82];
                        lastPoint = text.indexOf("WWW");
                        int point = text.indexOf("WWW", lastPoint + 3);
                        if (point != -1) {
                            this.textTable[82] = text.substring(0, point) + text.substring(point + 4);
                        }
                    }
                } else if ((i + index) == 42) {
                    String tmp = this.textTable[40];
                    int pos = tmp.indexOf("%");
                    this.textTable[40] = tmp.substring(0, pos) + 100 + tmp.substring(pos + 1);
                    for (int j = 37; j <= 42; j++) {
                        int tw = measureWidth(this.textTable[j], this.textTable[j].length());
                        if (tw > this.maxTextWidth) {
                            this.maxTextWidth = tw;
                        }
                    }
                } else if ((i + index) == 52) {
                    String tmp = this.textTable[50];
                    int pos = tmp.indexOf("%");
                    this.textTable[50] = tmp.substring(0, pos) + 100 + tmp.substring(pos + 1);
                    String str = this.textTable[52];
                    lastPoint = str.indexOf("%");
                    this.textTable[52] = str.substring(0, lastPoint) + 100 + str.substring(lastPoint + 1);
                }
            }
            if (closing) {
                dataStream.close();
                System.out.println("Closing '" + filename + "'");
            }
        } catch (Exception e) {
            System.err.println("Error loading text from " + filename + " lines " + index + " to " + startIndex + ": " + e.toString());
            e.printStackTrace();
        }
    }

    private void loadMap() {
        System.out.print("Loading map " + this.level);
        // Levels above 50 and above 100 add a fixed extra amount to the offset from offsetTable.
        int startByte = offsetTable[this.level];
        if (this.level > 100) {
            startByte += 8819;
        } else if (this.level > 50) {
            startByte += 4525;
        }
        System.out.print(" starting at byte " + startByte + "\n");
        int j = 0;
        try {
            byte[] data = getResourceBytes("/map.bin");
            int mapPos = startByte;
            // Run-length decoding: values of 120 and above are followed by a repeat count
            do {
                int c = data[mapPos++];
                c += 127;
                if (c < 120) {
                    this.boardCells[j++] = (byte) c;
                    continue;
                }
                c -= 120;
                int reps = data[mapPos++];
                reps += 127;
                for (int r = 0; r < reps; r++) {
                    this.boardCells[j++] = (byte) c;
                }
            } while (j != 130);
            System.out.println("Done loading level");
        } catch (Exception t) {
            t.printStackTrace();
            System.err.println("Error loading map " + this.level + ": " + t.toString());
        }
    }

    private static byte[] getResourceBytes(String resourceName) {
        System.out.println("gluGetResource: resourceName=" + resourceName);

        try {
            // No .pak files being used load from .jar instead
            System.out.println("gluGetResource: PAK_SETTINGS == PAK_OFF, returning from JAR");
            return readResourceBytes(resourceName);
        } catch (Throwable t) {
            System.out.println("gluGetResource: t=" + t);
            t.printStackTrace();
            return readResourceBytes(resourceName);
        }
    }

    private static void initPak(int pak) {
        System.out.println("initResource: pak=" + pak);
        System.out.println("initResource: NOT cahced_all");

        // Get the currently required .pak file
        String currentFile = packFiles[pak];

        // Is this pak already initialised?
        if (pendingText.equals(currentFile)) {
            // Yes, we're already initialised, so abort
            System.out.println("initResource: This resource is already initialised, returning");

            return;
        }

        // Resources come from the JAR, so no pak file name is kept
        System.out.println("initResource: ( PAK_SETTINGS == PAK_OFF ), setting resourceFileName = null, returning");
        pendingText = "";
    }

    private static Image loadImage(String filename) {
        System.out.println("doCreateImage: filename=" + filename);

        Image tmp = null;

        byte[] imageData;

        try {
            imageData = getResourceBytes(filename);

            System.out.println("doCreateImage: imageData=" + imageData);

            tmp = Image.createImage(imageData, 0, imageData.length);

            return tmp;
        } catch (Throwable e) {

            System.out.println("doCreateImage: Could not create image from imageData");

            return null;
        }
    }

    private static InputStream openResourceStream(String filename) {

        System.out.println("gluGetClassLoaderResourceStreamByName: filename=" + filename);

        InputStream stream = midlet.getClass().getResourceAsStream(filename);

        System.out.println("gluGetClassLoaderResourceStreamByName: stream=" + stream);

        return stream;
    }

    private static byte[] readResourceBytes(String filename) {
        System.out.println("gluGetClassLoaderResourceArrayByName: filename=" + filename);

        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();

            InputStream stream = openResourceStream(filename);

            System.out.println("gluGetClassLoaderResourceArrayByName: stream=" + stream);

            int next = 0;

            while ((next = stream.read()) != -1) {
                data.write(next);
            }

            stream.close();

            byte[] dataArray = data.toByteArray();

            System.out.println("gluGetClassLoaderResourceArrayByName: read " + dataArray.length + " bytes");

            return dataArray;
        } catch (Throwable t) {
            System.out.println("gluGetClassLoaderResourceArrayByName: e=" + t.toString());
            t.printStackTrace();
            System.out.println("returning null");
            return null;
        }

    }
}
