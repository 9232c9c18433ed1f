import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

  public static final String[] packFiles = {"/0.pak"};
  private static int counter = 0;
  public String[] textTable = new String[184];
  private Vector events;
  private int labelWidthLimit;
  private int oddTileColor, evenTileColor;

  public int currentScreen = 0, nextScreen = 0;
  public int groundY = 280;

  public int keyState;
  private boolean needsInit = true;
  private Random random;

  public int messageTimer = 0;
  private Image background = null;
  private Image backgroundImage = null;
  private Graphics graphics;
  public int screenWidth, screenHeight;
  private int frameCount;
  /**
   * The grid is 13x10 for a 12x9 playfield. The extra column and row hold only wall bits, so
   * paintWalls can draw the east and south edges.
   */
  private byte[] boardCells = new byte[10 * 13];
  private byte[] cellWalls = new byte[10 * 13];

  private byte[] spriteX = new byte[100];
  private byte[] spriteY = new byte[100];
  /**
   * Slot 100 is a sentinel for the draw-order sort, which compares index i+1 up to 100. Its delay
   * stays 99999, so as long as no live delay exceeds 99999 it is never swapped into spriteX,
   * spriteY, mouseDir or mouseStep, which have only 100 slots.
   */
  private byte[] mouseState = new byte[100 + 1];
  private byte[] mouseDir = new byte[100];
  private int[] mouseDelay = new int[100 + 1];
  private int[] mouseStep = new int[100];
  private int[] gameFlags = {0, 0, 0, 0, 0};

  private static final int MODE_HARVEST = 2;
  private static final int MODE_MOVES = 3;
  static final int MODE_TIMEC = 4;
  static final int MODE_PUZZLE = 5;
  private static final int MAXSPRITES = 100;
  private static final int MOUSESTATE_DEAD = -1;
  private static final int HAZARD_MAX = 12;

  private int spawnTimer, countdown;
  private int level;
  private byte gameMode;
  private int animMode;
  private int animDuration;
  private int cursorX;
  private int cursorY;

  public int score = 0;
  public int pointerX = -1;
  public int pointerY = -1;
  private int cursorX2, cursorY2;
  private int prevCol, prevRow;
  private int menuSelection;
  private int movesUsed, blueCount;
  private int pendingBlue, activeMice, enemyPhase, waitTimer;
  private int mouseTargetX, mouseTargetY, targetDir;
  private int tableOffset, tableSize;
  private int boardTop, panelHeight, panelTop, bottomY2;
  private int barWidth, barHeight, menuWidth, menuX, menuHeight;
  private int cellSpacing;
  private int inputState;
  private byte[] arrowType = new byte[HAZARD_MAX];
  private boolean confirmed;
  private int[] arrowCol = new int[HAZARD_MAX];
  private int[] arrowRow = new int[HAZARD_MAX];
  private int[] arrowDir = new int[HAZARD_MAX];
  private int[] arrowActive = new int[HAZARD_MAX];
  private int[] arrowColor = new int[HAZARD_MAX];
  private int[] arrowCounts = new int[2];

  private int animTimer = 128;
  private int blueFlash;
  private int blueFlashTicks;
  private int bufferY;
  private int animTimer2 = 1;

  private void updateGame() {

    if (needsInit) {
      needsInit = false;
      setSelection(gameMode == MODE_PUZZLE  && (menuSelection == 2 || menuSelection == 3) ? -1 : +1, 4);
      inputState = 0;
      events = null;
    }

    if (animMode == 0) {
      int steps = 0;
      if (menuSelection == 2) {
        steps = 1;
      }
      if (menuSelection == 3) {
        steps = 2;
      }
      if (steps % 4 == 0 && animTimer2 == 1) {
        steps--;
        animTimer2 = 1;
      } else if (animTimer2 != 1) {
        animTimer2 = animTimer2 + 1;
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
              if (checkCollision(x, y)) {
                if (pendingBlue > 0) {
                  pendingBlue--;
                }
                // Modes 0, 1 and 5 collect the sprite. Harvest mode ends the round when the last
                // pending one arrives; other modes flash a message for 32 frames.
                if (gameMode != 0 && gameMode != 1 && gameMode != MODE_PUZZLE) {
                  if (gameMode == MODE_HARVEST && pendingBlue == 0) {
                    endRound();
                  } else {
                    messageTimer = 32;
                    Sound.play(3);
                  }
                } else {
                  collectSprite(s);
                }
                // The delay grows by 16 so the dying sprite sorts later. mouseDir is reused from
                // here as the frame counter of the death animation.
                mouseDelay[s] += 16;
                mouseState[s] = 3;
                mouseDir[s] = 0;
                continue;
              }
              moveSprite(s, 63);
              continue;
            }
            case 1:
              moveSprite(s, 42);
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
              // Roll 0 (1 in 256) spawns kind 1 only when none is active. Rolls 1..19 spawn kind 0
              // while fewer than 60 are pending.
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
              // States 3..6 free the slot after 8 frames. State 7 counts by 2 and frees it at 12.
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

      if (gameMode != MODE_PUZZLE || menuSelection == 0) {
        if (gameFlags[4] != 0 && (keyState & 0x200) != 0) {
          endRound();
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
          // Key bits 1, 2, 4 and 8 are up, down, left and right. Arrow codes are 6 + direction: 6
          // up, 7 right, 8 down, 9 left.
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
          // The arrow sits for one frame before the cursor can move again.
          case 2:
            inputState = 0;
            break;
          default:
            break;
        }
      }

      // Puzzle flow: 0 waits for a 0x20 press and 1 for its release, which starts the run. In
      // state 2 a second press gives two steps per frame, and 0x40 reloads the room.
      if (gameMode == MODE_PUZZLE) {
        switch (menuSelection) {
          case 0:
            if ((keyState & 0x20) != 0) {
              menuSelection = 1;
            }
            break;
          case 1:
            if ((keyState & 0x20) == 0) {
              menuSelection = 2;
              setSelection(-1, 4);
            }
            break;
          case 2:
            if ((keyState & 0x20) != 0) {
              menuSelection = 3;
            }
            if ((keyState & 0x40) != 0) {
              setSelection(1, 4);
              loadRoom();
              paintBoard();
            }
            // fall through
          case 3:
            if ((keyState & 0x40) != 0) {
              setSelection(1, 4);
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
              // Math.abs is needed because % keeps the sign of a negative random value. With
              // tableSize 34 the pick is row 0..33 of the current block, times 3 for the column,
              // row and direction triple. An occupied cell leaves phase 0 set, so it retries next
              // frame.
              int entry = (Math.abs(random.nextInt() % tableSize) + tableOffset) * 3;
              mouseTargetX = spawnTable[entry];
              mouseTargetY = spawnTable[entry + 1];
              if (boardCells[mouseTargetX + mouseTargetY * 13] == 0) {
                targetDir = spawnTable[entry + 2];
                enemyPhase = 1;
              }
              break;
            }
            case 1:
              // The opponent cursor steps one cell per frame, columns first, then rows.
              if (prevCol > mouseTargetX) {
                prevCol--;
                break;
              }
              if (prevCol < mouseTargetX) {
                prevCol++;
                break;
              }
              if (prevRow > mouseTargetY) {
                prevRow--;
                break;
              }
              if (prevRow < mouseTargetY) {
                prevRow++;
                break;
              }
              enemyPhase = 2;
              break;
            case 2:
              if (boardCells[mouseTargetX + mouseTargetY * 13] == 0) {
                // The opponent uses the same direction codes shifted by 8 (14..17).
                placeArrow(mouseTargetX, mouseTargetY, targetDir + 6 + 8, 1);
                paintTile(mouseTargetX, mouseTargetY);
              }
              // For example, level 10 gives (6-2)*2 = 8 frames and level 25 gives 2. This is four
              // times longer while the opponent already has 3 arrows out.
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
            // This is the first wait after loadRoom, which sets phase 4.
            case 4:
              waitTimer = 30;
              enemyPhase = 3;
              break;
            default:
              break;
          }
        }
        // Arrows age one per frame. From 151 to 199 they blink every two frames, and at 200 they
        // are removed and their colour count drops.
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
        if (gameFlags[1] == 0) {
          spawnTimer--;
          // The timer runs 40 down to -1, so one countdown tick is 41 frames.
          if (spawnTimer < 0) {
            spawnTimer = 40;
            if (countdown == 0) {
              // Both counters start at 20 in this mode, so the round ends only once movesUsed has
              // passed blueCount.
              if (gameMode == MODE_TIMEC && level < 25 && movesUsed > blueCount) {
                endRound();
              } else {
                collectSprite(-1);
              }
            } else {
              countdown--;
            }
          }
        }
      }
    }

    // Mode 1 ramps animTimer by 4 up to 256, then grows blueFlash by 14 per frame. Mode 3 moves
    // the cursor back one 14-pixel cell after 12 frames and hands over to mode 2.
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
      for (int i = 0; i < 100; i++) {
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

  /**
   * This takes the first dead slot, with draw key y*16, so lower rows draw later. When every slot
   * is taken the sprite is dropped and no counter changes.
   */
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
   * confirmed makes the next puzzle load rebuild its arrow list.
   */
  private void chooseTheme() {
    confirmed = true;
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
    bufferY = 0;

    // height left over below the board
    int y = screenHeight;
    y -= 9;
    // 126 is 9 rows of 14 pixels.
    y -= 126; // board height

    if (gameMode == MODE_PUZZLE) {
      menuSelection = 0;
      y -= 30;
      panelHeight = y;
      boardTop = 10;
      panelTop = boardTop + 126 + 10;

      if (confirmed) {
        for (int i = 0; i < HAZARD_MAX; i++) {
          arrowActive[i] = 0;
        }
        for (int i = 0; i < HAZARD_MAX; i++) {
          arrowType[i] = 0;
        }
        {
          int i = 0;
          // Puzzle levels start at 26. Each has four counts, for up, right, down and left arrows
          // in that order, and their sum must not exceed HAZARD_MAX.
          int j = (level - 26) * 4;
          for (int k = 0; k < levelCounts[j + 0]; k++) {
            arrowType[i++] = 6;
          }
          for (int k = 0; k < levelCounts[j + 1]; k++) {
            arrowType[i++] = 7;
          }
          for (int k = 0; k < levelCounts[j + 2]; k++) {
            arrowType[i++] = 8;
          }
          for (int k = 0; k < levelCounts[j + 3]; k++) {
            arrowType[i++] = 9;
          }
        }
      }
    } else {

      for (int i = 0; i < HAZARD_MAX; i++) {
        arrowActive[i] = 0;
      }

      menuSelection = 2;

      y -= 40;
      //score
      y -= 12;
      {
        menuWidth = (41);
        menuX = (screenWidth - (menuWidth + 2));
        menuHeight = (22);

        // One third of the leftover height goes to each panel band.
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

      // range of spawnTable entries the opponent picks from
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
    // This runs through MAXSPRITES + 1 so the sort sentinel is reset too.
    for (int i = 0; i < MAXSPRITES + 1; i++) {
      mouseState[i] = MOUSESTATE_DEAD;
      mouseDelay[i] = 99999;
    }
    loadMap();
    for (int y2 = 0; y2 < 10; y2++) {
      for (int x2 = 0; x2 < 13; x2++) {
        int s = y2 * 13 + x2;
        byte t = boardCells[s];
        cellWalls[s] = wallCodes[t];
        // The wall code is read from the raw map value before folding. Subtracting 43, then 29,
        // then 15 reduces any value to a base code 0..14. For example, 50 folds to 7 (spawner) and
        // 20 folds to 5.
        if (t >= 43) {
          t -= 43;
        }
        if (t >= 29) {
          t -= 29;
        }
        if (t >= 15) {
          t -= 15;
        }
        // Base codes 1..4 spawn kind 0 facing up, down, left and right; 8..11 do the same for kind
        // 1; 7 is a spawner. Directions are 0 up, 1 right, 2 down, 3 left, matching the move
        // switch.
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
    // A second pass replaces the raw codes with display codes. It must run after the spawn pass,
    // which reads the raw values.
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
        boardCells[y2 * 13 + x2] = tileCodes[t];
      }
    }
    int spriteNum = 0;
    for (int i = 0; i < MAXSPRITES; i++) {
      if (mouseState[i] != MOUSESTATE_DEAD) {
        spriteNum++;
      }
    }
    System.out.println("Room loaded with total SPRITES: " + spriteNum);
    // On a puzzle reload without chooseTheme, arrows placed earlier are written back onto the
    // fresh board.
    if (gameMode == MODE_PUZZLE && !confirmed) {
      for (int i = 0; i < HAZARD_MAX; i++) {
        System.out.println("type " + arrowDir[i] + " time " + arrowActive[i]);
        if (arrowActive[i] != 0) {
          boardCells[arrowCol[i] + arrowRow[i] * 13] = ((byte) arrowDir[i]);
          System.out.println("replacing " + arrowDir[i]);
        }
      }
    }
    confirmed = false;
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

  /**
   * cell is the row index. Tiles are 14 pixels, and the clip keeps all drawing inside this tile.
   */
  private void paintTile(int x, int cell) {
    int x2 = x * 14;
    int y2 = cell * 14;

    byte value = boardCells[cell * 13 + x];

    graphics.setClip(x2, y2 , 14, 14);

    graphics.setColor((x + cell & 1) == 0 ? evenTileColor : oddTileColor);

    graphics.fillRect(x2, y2, 14, 14);
    if (value > 0) {
      int dirX = value;
      dirX -= 1;
      int dirY = 0;
      // Codes 1..11 come from the first sprite row, 12 and up from the second. For example, 14
      // gives source (28, 14).
      if (dirX >= 12 - 1) {
        dirX -= 12 - 1;
        dirY = 14;
      }
      drawSpriteOffscreen(backgroundImage, x2, y2, 14, 14, dirX * 14, dirY);
    }

    // Walls overlap 2 pixels into neighbouring tiles, so the 3x3 neighbourhood's walls are redrawn
    // over this tile.
    for (int dx = -1; dx < 2; dx++) {
      for (int dy = -1; dy < 2; dy++) {
        paintWalls(x - dx, cell - dy);
      }
    }
  }

  /**
   * Bit 1 is the west wall and bit 2 the north wall. East and south walls are read from the extra
   * column and row, only at the playfield edge.
   */
  private void paintWalls(int bx, int by) {
    if (bx >= 0 && by >= 0 && bx < 12 && by < 9) {
      int index = ((by * 13) + bx);
      int x2 = bx * 14;
      int y2 = by * 14;
      byte wallFlags = cellWalls[index];
      if ((wallFlags & 1) == 1) {
        // wall w
        drawSpriteOffscreen(backgroundImage, x2 - 2, y2 - 2, 4, 18, 154, 0);
      }
      if ((wallFlags & 2) == 2) {
        // wall n
        drawSpriteOffscreen(backgroundImage, x2 - 2, y2 - 2, 18, 4, 140, 24);
      }
      if (bx == 12 - 1 && ((cellWalls[index + 1] & 1) == 1)) {
        // wall e
        drawSpriteOffscreen(backgroundImage, x2 + 14 - 2, y2 - 2, 4, 18, 154, 0);
      }
      if (by == 9 - 1 && ((cellWalls[index + 13] & 2) == 2)) {
        // wall s
        drawSpriteOffscreen(backgroundImage, x2 - 2, y2 + 14 - 2, 18, 4, 140, 24);
      }
    }
  }
}
