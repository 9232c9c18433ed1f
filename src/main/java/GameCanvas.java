import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas
{
    public static final String[] packFiles = { "/0.pak" };

    private static String pendingText = "";
    public int extraCount;
    public int ownCount;
    private static int unusedCount;
    /**
     * An entry's position here is the language number kept in levelData[3]. Detection only
     * compares entries 1..5, so reordering them changes what saved values mean.
     */
    private static final String[] languageCodes = { "", "en", "fr", "it", "de", "es" };
    public static int language;
    public String[] textTable;
    private Vector lines;
    private Vector objectList;
    private Vector events;
    private int lineWidthLimit;
    private boolean highlighted;
    private int oddTileColor;
    private int evenTileColor;
    private int fontOffset;
    public int currentScreen;
    public int nextScreen;
    private int returnScreen;
    private byte[] optionIndex;
    private int menuAction;
    public int groundY;
    private int linesPerPage;
    private int maxTextWidth;
    
    private static boolean loading;
	public int cursor;
    private int prevKeyState;
    private int releasedKeys;
    public int keyState;
    private boolean needsInit;
    private Random random;
    public int messageTimer;
    public boolean active;
    private Image titleImage;
    private Image endImage;
    private Image introImage;
    private Image resultImage;
    private Image background;
    private Image pauseImage;
    private Image spriteImage;
    private Image backgroundImage;
    private Image fontImage;
    private Image background2;
    private Image overlayImage;
    private int blinkFrame;
    private Graphics graphics;
    private Graphics graphics2;
    public int screenWidth;
    public int screenHeight;
    private int listStart;
    private int frameCount;
    private int drawY;
    private byte[] boardCells;
    private byte[] cellWalls;
    private byte[] spriteX;
    private byte[] spriteY;
    private byte[] mouseState;
    private byte[] mouseDir;
    private int[] mouseDelay;
    private int[] mouseStep;
    private int[] moveSrcX;
    private int[] moveSrcY;
    private int[] moveOffsetX;
    private int[] pieceSrcX;
    private int[] pieceSrcY;
    private int cheatIndex;
    
    private static int[] cheatCode = { 49, 50, 51, 54, 57, 56, 55, 52, 49, 50, 51, 49, 50, 51, 0, 0 };
	private int[] cheatSettings;
	private int spawnTimer;
	private int countdown;
	private int level;

    private static final byte[] tileKindTable = { 
		0, 0, 0, 0, 0, 1, 2, 3, 0, 0, 
		0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 
		1, 2, 3, 0, 0, 0, 0, 0, 4, 0, 
		0, 0, 0, 0, 1, 2, 3, 0, 0, 0, 
		0, 0, 4, 0, 0, 0, 0, 0, 1, 2, 
		3, 0, 0, 0, 0, 0, 4 };

    private static final byte[] zoneTable = { 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
		2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 
		3, 3, 3, 3, 3, 3 };
	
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
	
    private byte gameMode;
    private int animMode;
    private int animDuration;
    private int cursorX;
    private int cursorY;
    private int levelIndex;
    private int savedScreen;
    private int scrollTargetX;
    private int scrollTargetY;
    private int pendingFlag;
    public int score;
    public int pointerX;
    public int bottomMessage;
    private boolean isDemo;
    private int frameCounter;
    private int cursorX2;
    private int cursorY2;
    private int prevCol;
    private int prevRow;
    
    private static final String[] columnLabels = { "A", "B", "C", "D", "E" };
	private int selCol;
	private int selRow ;
    private int topY;
    private int midY;
    private int bottomY;
    private int gridY;
    private int lowerY;
    private int infoY;
    private int statusY;
    private int gridWidth;
    private int gridX;
    private int rowSpacing;
    private int menuSelection;
    
    private int blueCount;
	private int movesUsed ;
    private int pendingBlue ;
    private int activeMice;
    private int stars ;
    private int completedCount;
    private int mouseTotal;
    private int doneCount;
    private int enemyPhase ;
    private int waitTimer ;
    private int targetTileX ;
    private int targetTileY ;
    private int stepCost ;
    private int tableOffset;
    private int tableSize ;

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
	private int animPhaseX;
    private int animPhaseY;
    private int animDir;
	private boolean dirty ;
	private int inputState ;
	private byte[] arrowSlots;
	private boolean confirmed ;
	private int[] arrowCol ;
	private int[] arrowRow ;
	private int[] arrowDir ;
	private int[] arrowActive ;
	private int[] arrowColor;
    private int[] arrowCounts;
	private String hintText;
	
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

    private int tileSizeBig ;
	private int tileSizeSmall ;
	private int tileOffsetY ;
    private int tileOffsetX ;
    private int tileOffsetTop ;
    private int blueFlash;
    private int pageIndex;
    private int pageCount;
    private int lastKey;
    private int animationFrame;
    private boolean animating;
    private int animationStep;
    private int margin;
    private int blueFlashTicks;
    private int bufferY;
    private byte[] levelData;
    private static ChuChuMidlet midlet;
    private int dmlLimit;
    private int stepCounter;
    private DataInputStream dataStream;
    private String appTitle;

	
    public GameCanvas(String appTitle, ChuChuMidlet midlet) {
        textTable = new String[184];
        fontOffset = 0;
        currentScreen = 0;
        nextScreen = 0;
        returnScreen = 2;
        optionIndex = new byte[23];
        groundY = 280;
        maxTextWidth = 0;
        needsInit = true;
        messageTimer = 0;
        active = true;
        titleImage = null;
        endImage = null;
        introImage = null;
        resultImage = null;
        background = null;
        pauseImage = null;
        spriteImage = null;
        backgroundImage = null;
        fontImage = null;
        background2 = null;
        blinkFrame = 0;
        isDemo = false;
        boardCells = new byte[130];
        cellWalls = new byte[130];
        spriteX = new byte[100];
        spriteY = new byte[100];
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
        levelIndex = 0;
        score = 0;
        pointerX = -1;
        bottomMessage = -1;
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
        // This must be set before readAppProperty runs, because that static method reads the
        // property through this field.
        GameCanvas.midlet = midlet;
        try {
            // A missing property gives null, and parseInt then throws. That and any non-numeric
            // text are swallowed, which leaves dmlLimit at -1. Values above 5 are capped, so "9"
            // becomes 5.
            dmlLimit = Integer.parseInt(readAppProperty("ms-dml"));
            if (dmlLimit > 5) {
                dmlLimit = 5;
            }
        } catch (Exception _ex) {
        }
        // Only the untouched -1 falls back to 5. Other values up to 5, including negatives, are
        // kept as read.
        if (dmlLimit == -1) {
            dmlLimit = 5;
        }
        // Full-screen mode is set first so the layout below is computed from the full-screen size.
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
    }
    
    private void resetCursor()
    {
        cursor = 0;
        return;
    }
    
    public final void resetGame()
    {
        System.out.println("Reset() called");
        
        // On these screens no state is saved; only the platform mode is changed.
        if (currentScreen == 10 || currentScreen == 11 || currentScreen == 19 || currentScreen == 0)
        {
            Platform.setMode(0);
            return;
        }
        
        if(currentScreen != 7)
        {
	        // A switch to screen 7 may already be pending. Skipping that case keeps the earlier
	        // saved target, so a second call never records 7 as its own return screen.
	        if(nextScreen != 7)
	            savedScreen = nextScreen;

	        // pointerX, bottomMessage and score are copied aside before the screen switch.
	        scrollTargetX = pointerX;
	        scrollTargetY = bottomMessage;
	        pendingFlag = score;
	        nextScreen = 7;
	        currentScreen = 7;
	        needsInit = true;
	        // Sound is turned off and the cursor starts at 0 while on screen 7.
	        Platform.setSound(false);
	        resetCursor();

        }
    }
    
    public final void hideNotify() { midlet.pauseApp(); }

    /**
     * startApp can throw a checked exception; it is logged here rather than passed on.
     */
    public final void showNotify() {
        try { midlet.startApp(); }
        catch (Exception e) { System.err.println("show(): " + e.toString() + " " + e.getMessage()); }
    }

    /**
     * This returns the trimmed property, or null when it is absent or reading it throws.
     */
    private static String readAppProperty(String key) {
        String str = null;
        try { if ((str = ((MIDlet)midlet).getAppProperty(key)) != null) str = str.trim(); }
        catch (Exception _ex) { }
        return str;
    }
    
    public final void sizeChanged(int w, int h)
    {
        screenWidth = w;
        screenHeight = h;
        // Unlike the bands below, this position gets no vertical margin. h=220 gives 158.
        listStart = 72 * screenHeight / 100;
        topY = 1;
        midY = screenHeight * 1 / 11;
        bottomY = screenHeight * 2 / 11;
        // This is derived from bottomY before that is shifted, and is then shifted itself. h=220
        // gives 4*40/3=53, then 63.
        gridY = 4 * bottomY / 3;
        lowerY = screenHeight * 6 / 11;
        infoY = screenHeight * 8 / 11;
        statusY = screenHeight * 9 / 11;
        // This is taken before the margin is added, so it stays one band of screenHeight/11 (20
        // for h=220) while the y positions below move down.
        rowSpacing = midY;
        int contentHeight = screenHeight * 10 / 11;
        // Subtraction binds tighter than the shift, so this is half the leftover height. With
        // h=220, contentHeight is 200 and the margin is 10.
        int verticalMargin = screenHeight - contentHeight >> 1;
        statusY += verticalMargin;

        topY += verticalMargin;
        midY += verticalMargin;
        bottomY += verticalMargin;
        gridY += verticalMargin;
        lowerY += verticalMargin;
        infoY += verticalMargin;
        // With h=220, topY is 11 after the shift, so (220-11-6-30)/15 gives 11 lines.
        linesPerPage = (screenHeight - topY - 6 - 30) / 15;

        System.out.println("New canvas width: " + screenWidth);
        System.out.println("New canvas height: " + screenHeight);
    }
    
    public final void initGame()
    {
        initPak(0);
        fontImage = loadImage("/font.png");
        random = new Random();
        levelData[0] = 0;
        levelData[1] = 0;
        levelData[3] = 0;
        levelData[4] = 1;
        
        // levelData is 135 bytes. Indexes 10..34 and 35..134 are cleared as two blocks of 25 and
        // 100.
        for (int i = 0; i < 25; i++)
            levelData[10 + i] = 0;
        
        for (int i = 0; i < 100; i++)
            levelData[35 + i] = 0;
        
        // Defaults are written first, so any byte that readBytes does not overwrite keeps the
        // value set here.
        GameLoop.readBytes(levelData, "CCR");
        
        if (levelData[0] != 0)
            Platform.setMode(1);
        
        // Only a stored value of exactly 1 turns this on; any other byte leaves it off.
        active = levelData[1] == 1;
        language = levelData[3];
        

        // Both paths load the same text first. On this path a stored language skips detection.
        if (language != 0) { // language already saved
            loadText("/lang.dat", 84, 0, true, true);            
            nextScreen = 10;
        } else {
            loadText("/lang.dat", 84, 0, true, true);
            // textTable[0], just filled by loadText, is matched against codes 1..5. No match
            // leaves 0, and that 0 is stored, so the next start runs detection again.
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
            levelData[3] = (byte)i;
            nextScreen = 17;
        }

        // A missing or unloadable overlay, including running out of memory, is only logged. In
        // that case overlayImage stays null.
        try
        { overlayImage = loadImage("/fire.png"); }
        catch (Exception ex)
        { System.err.println("Failed to load fire.png: " + (ex.getMessage() == null ? ex.toString() : ex.getMessage())); }
        catch (OutOfMemoryError ex)
        { ex.printStackTrace(); }

        // This is a 168x126 off-screen image; graphics below draws into it.
        try
        { background2 = Image.createImage(168, 126); }
        catch (Exception ex)
        { System.err.println("Failed to create imgFloor: " + (ex.getMessage() == null ? ex.toString() : ex.getMessage())); }
        graphics = background2.getGraphics();
      
        int index = 0;
        
        // Row i of the sheet starts at y=i*38, with frames 19 px apart (x 0, 19, 38, 57). Row 3
        // goes to slots 20..23, which leaves 12..15 for the second loop.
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
                // Each row holds four 14-px-wide pieces, 24 px below the row's top; for example,
                // row 1 is at y=62. Slots 16..19 come from a single strip at y=239.
                pieceSrcX[iii + (i * 4)] = (iii * 14);
                pieceSrcY[iii + (i * 4)] = ((i * 38) + 24);
            }
            pieceSrcX[16 + i] = (i * 14);
            pieceSrcY[16 + i] = 239;
        }

        // This fills moveSrc slots 24..31 as 2x2 frames at x 76 and 95, with i=1 using rows at y
        // 76 and 114. The inner loop fills slots 12..19 at y 191 and 215, so all 32 slots end up
        // set.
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

        // Both are reset to -1 at the end of initialisation.
        bottomMessage = -1;
        pointerX = -1;
    }
    
}
