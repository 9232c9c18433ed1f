import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    public static final String[] packFiles = {"/0.pak"};
    public static int language;

    public String[] textTable = new String[184];
    public int currentScreen = 0;
    public int nextScreen = 0;
    private byte[] optionIndex = new byte[23];
    private int menuAction;
    public int groundY = 280, cursor;
    public int keyState;

    private boolean needsInit = true;
    public int messageTimer = 0;
    public boolean active = true;

    private Image titleImage = null;
    private Image background = null;
    private Image background2 = null;
    private Image overlayImage;
    private Graphics graphics;
    private int frameCount;

    // Game data
    private byte[] boardCells = new byte[130];
    /**
     * Walls use rows 13 wide for a 12 x 9 board. Bit 1 is a wall on a cell's left edge and bit 2 a
     * wall on its top edge. A right or bottom wall is read as the left or top edge of the next
     * cell, which is why there is a 13th column and a 10th row (13 * 10 = 130).
     */
    private byte[] cellWalls = new byte[130];
    private byte[] spriteX = new byte[100];
    private byte[] spriteY = new byte[100];
    private byte[] mouseState = new byte[101];
    private byte[] mouseDir = new byte[100];
    private int[] mouseDelay = new int[101];
    private int[] mouseStep = new int[100];
    private int level;
    private byte gameMode;
    private int animMode, animDuration;
    private int cursorX, cursorY;
    public int score = 0;
    public int pointerX = -1, pointerY = -1;
    private int frameCounter, blueCount, movesUsed;
    private int pendingBlue;
    private int activeMice, mouseTotal;

    // Arrow system data
    private byte[] arrowSlots = new byte[12];
    private int[] arrowCol = new int[12];
    private int[] arrowRow = new int[12];
    private int[] arrowDir = new int[12];
    private int[] arrowActive = new int[12];
    private int[] arrowColor = new int[12];
    private int[] arrowCounts = new int[2];

    private int animTimer = 128, blueFlash, blueFlashTicks;
    private int bufferY;

    private byte[] levelData = new byte[135];

    /* Key handling for presses and releases */
    private void handleKey(int key, boolean pressed) {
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
            case -1024:
                // soft key -6
                if (pressed) setKeyBits(16, false);
                setKeyBits(16, pressed);
                break;
            case -2048:
                // soft key -7
                if (pointerY == 3 || pointerY == 1001) {
                    if (pressed) setKeyBits(128, false);
                    setKeyBits(128, pressed);
                } else if (pressed && pointerY == 4) {
                    nextScreen = 13;
                } else if (pressed && pointerY == 5) {
                    nextScreen = 1;
                }
                break;
        }

        // getGameAction can throw IllegalArgumentException for codes the device does not treat as
        // keys, such as the remapped soft keys; the catch keeps that from escaping. Digit keys may
        // set the same bit again here, which has no effect since bits are ORed.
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
        // The -6 and -7 soft keys are remapped so handleKey can tell them apart from other codes.
        if (key != -6) { // soft key
            if (key == -7) { // soft key
                translated = -2048;
            }
        } else {
            translated = -1024;
        }
        handleKey(translated, false);
    }

    /* Key state tracking */
    private int releasedKeys, prevKeyState;

    /**
     * A press sets its bit at once, while a release is only queued until endKeyFrame. A press and
     * release inside one frame therefore still show for that frame.
     */
    private void setKeyBits(int mask, boolean pressed) {
        if (pressed) cursor |= mask;
        else releasedKeys |= mask;
    }

    /* Get keys pressed this frame (newly pressed) */
    private int getNewKeys() {
        // Keys down now that were not down at the last endKeyFrame.
        return cursor & ~prevKeyState;
    }

    /* End of key frame - clear released keys */
    private void endKeyFrame() {
        // Releases are applied before prevKeyState is saved, so a key released this frame shows as
        // new again on its next press.
        cursor &= ~releasedKeys;
        prevKeyState = cursor;
        releasedKeys = 0;
    }

    /* Hook method: keyRepeated */
    public final void keyRepeated(int key) {
    }

    /* Option selector: cycle through options with up/down, select with fire */
    private void cycleOption(int slot, int maxOptions) {
        // menuAction stays -1 unless fire is pressed, and then holds the selected index.
        // optionIndex is a byte, so maxOptions must be at most 127. Up from 0 wraps to maxOptions
        // - 1, and down from the last option wraps to 0.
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
        frameCounter = 0;
    }

    private void setSelection(int col, int row) {
        pointerX = col;
        pointerY = row;
    }

    private void initTiles(int count) {
        // levelData[10..34] is row 0 (25 entries) and [35..134] are rows 1-4. This clears all five
        // rows and sets the first count entries of row 0 to 1, so count must be at most 25.
        for (int i = 0; i < 25; i++) levelData[10 + i] = 0;
        for (int i = 0; i < 100; i++) levelData[35 + i] = 0;
        for (int i = 0; i < count; i++) levelData[10 + i] = 1;
    }

    private int countRowTiles(int row) {
        int total = 0;
        for (int i = 0; i < 25; i++) {
            // row must be 0 to 4. Counts non-zero entries, not their sum.
            if (levelData[10 + row * 25 + i] != 0) total++;
        }
        return total;
    }

    private void updateTileTotal() {
        // Sums the row-0 values, so an entry above 1 counts by its value.
        mouseTotal = 0;
        for (int i = 0; i < 25; i++) {
            mouseTotal += levelData[10 + i];
        }
    }

    // Wall boundary checks for maze collision
    private boolean hasTopWall(int col, int row) {
        int cell = cellWalls[row * 13 + col];
        return (cell & 2) != 0;
    }

    private boolean hasRightWall(int col, int row) {
        // The right edge of column 11 is read from the spare column 12.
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

    /**
     * Acts only for state-1 mice, and in mode 5 only when the mouse moves in direction mode. It
     * writes blueTile into the mouse's cell.
     */
    private void updateMouseCell(int mode, int blueTile, int mouseIdx, int arrowSlot) {
        if (mouseState[mouseIdx] != 1) return;
        if (gameMode == 5 && mouseDir[mouseIdx] != mode) return;
        // A new value of 0 removes the arrow. In mode 5, releaseArrow also returns arrowSlot to
        // the arrowSlots pool.
        if (blueTile == 0) {
            if (gameMode == 5) {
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

        // Cell effects and turning run only while mouseStep is 0. That is once per cell entered,
        // not on every frame spent in it.
        if (mouseStep[idx] == 0) {
            cellEffect:
            {
                switch (getCellType(spriteX[idx], spriteY[idx])) {

                    case 1:
                        if (state == 0) {
                            // pendingBlue never drops below zero here.
                            if (pendingBlue > 0) pendingBlue--;
                            mouseState[idx] = 4;
                            mouseDir[idx] = 0;
                            if (gameMode != 3) setMouseTarget(idx);
                        } else if (state == 1) {
                            activeMice--;
                            mouseState[idx] = 5;
                            mouseDir[idx] = 0;
                            if (gameMode == 2) setMouseTarget(idx);
                        }
                        break cellEffect;

                    case 2:
                        if (state == 0) {
                            if (pendingBlue > 0) pendingBlue--;
                            blueCount++;
                            blueFlashTicks = 2;
                            mouseState[idx] = -1;
                            mouseDelay[idx] = 99999;

                            // Modes 0, 1 and 5 end the round when pendingBlue reaches zero; mode 3
                            // ends it when blueCount is exactly 100. Level 25 also ends once
                            // blueCount is 100 ahead of movesUsed.
                            if (gameMode == 0 || gameMode == 1 || gameMode == 5) {
                                if (pendingBlue == 0) finishRound();
                            } else if (gameMode == 3 && blueCount == 100) {
                                finishRound();
                            }

                            if (level == 25 && blueCount >= movesUsed + 100) {
                                finishRound();
                            }
                        } else if (state == 1) {
                            activeMice--;
                            messageTimer = 160;
                            Platform.playSound(3);

                            // In mode 4 below level 25, each state-1 arrival costs one blueCount.
                            // At zero, this cell is marked with markGoal.
                            if (gameMode == 4 && level < 25) {
                                // Lose one
                                blueCount--;
                                if (blueCount == 0) {
                                    markGoal(spriteX[idx], spriteY[idx]);
                                    mouseState[idx] = -1;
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
                                if (gameMode == 3 || level == 25) {
                                    mouseState[idx] = 6;
                                    mouseStep[idx] = blueCount - loss;
                                    mouseDir[idx] = 0;
                                } else {
                                    markGoal(spriteX[idx], spriteY[idx]);
                                    mouseState[idx] = -1;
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
                            bufferY = 2;
                            mouseState[idx] = -1;
                            mouseDelay[idx] = 99999;
                        } else if (state == 1) {
                            activeMice--;
                            messageTimer = 160;
                            Platform.playSound(3);
                            if (level < 25) {
                                movesUsed--;
                                if (movesUsed == 0) {
                                    finishRound();
                                    mouseState[idx] = -1;
                                } else {
                                    mouseState[idx] = 7;
                                    mouseDir[idx] = 0;
                                }
                                mouseDelay[idx] = 99999;
                                return;
                            } else {
                                // Same split for movesUsed: 7 keeps 4 and puts 3 in mouseStep.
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
                        // Tiles 6-9 and 14-17 set directions 0-3. A state-1 mouse hitting one
                        // turns 6-9 into 10-13 and 14-17 into 18-21. A second hit clears the tile
                        // and its arrow. In mode 5 only a mouse moving opposite to the arrow
                        // counts.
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

            // Directions are 0 up, 1 right, 2 down, 3 left. A walled way ahead turns the mouse
            // right, and if that is walled too, left. A dead end takes two passes and ends facing
            // back. The loop only ends when an open side is found, so no reachable cell may be
            // walled on all four sides.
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
        // Reaching 252 moves the mouse into the next cell, and any overshoot is dropped rather
        // than carried. Coordinates wrap on the 12 x 9 board, so leaving one edge enters at the
        // opposite one.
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
        // Takes the first inactive slot; with all 12 active nothing is recorded. color indexes
        // arrowCounts, so it must be 0 (blue) or 1 (red).
        for (int slot = 0; slot < 12; slot++) {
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
        for (int slot = 0; slot < 12; slot++) {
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
        // arrowActive only holds 0 or 1, so the strict > picks the lowest-numbered active slot of
        // that colour.
        int maxSlot = 0;
        int bestCol = 0;
        int bestRow = 0;
        for (int slot = 0; slot < 12; slot++) {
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
        if (gameMode == 5) {
            for (int slot = 0; slot < 12; slot++) {
                if (arrowSlots[slot] == 0) {
                    arrowSlots[slot] = (byte) direction;
                    return;
                }
            }
        }
    }

    private void placeArrow(int col, int row, int direction, int number) {
        // Only empty cells (0) and plain arrows (6-9) accept a placement; any other type returns
        // untouched. An existing arrow is released first. direction -1 only clears the cell.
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
        if (gameMode == 5) {
            // Mode 5 needs the direction in the arrowSlots pool. The last matching slot is used
            // and emptied; with none, the cell stays cleared.
            int freeSlot = -1;
            for (int slot = 0; slot < 12; slot++) {
                if (arrowSlots[slot] == direction) freeSlot = slot;
            }

            if (freeSlot == -1) {
                paintTile(col, row);
                return;
            }
            arrowSlots[freeSlot] = 0;
        } else {
            // Outside mode 5, each colour holds at most 3 arrows. A fourth evicts the one in the
            // lowest active slot.
            if (arrowCounts[number] == 3) {
                removeArrowOfColor(number);
            }
        }
        addArrow(col, row, direction, number);

        boardCells[tile] = (byte) direction;
        paintTile(col, row);
    }

    private boolean isMouseNear(int px, int py) {
        // Positions are in 1/256 of a cell: cell index << 8 plus mouseStep along the direction of
        // travel. Only state-1 mice are checked, and the scan stops once activeMice have been
        // seen.
        if (activeMice == 0) return false;
        int count = 0;
        for (int m = 0; m < 100; m++) {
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

    private void setMouseTarget(int dir) {
        // dir is a mouse index; -1 hides the cursor. Pixels are 14 per cell with a one-cell shift
        // left and up, and the step fraction is scaled by 14/256.
        animMode = 2;
        animDuration = 40;

        if (dir == -1) {
            cursorX = -1;
            return;
        }

        // Example: spriteX 3, direction 1, mouseStep 128 gives 2 * 14 + 7 + (128 * 14 >> 8) = 42.
        cursorX = (spriteX[dir] - 1) * 14 + 7;
        cursorY = (spriteY[dir] - 1) * 14 + 12 - 7;

        switch (mouseDir[dir]) {
            case 0:
                cursorY -= (mouseStep[dir] * 14) >> 8;
                break;
            case 1:
                cursorX += (mouseStep[dir] * 14) >> 8;
                break;
            case 2:
                cursorY += (mouseStep[dir] * 14) >> 8;
                break;
            case 3:
                cursorX -= (mouseStep[dir] * 14) >> 8;
                break;
            default:
                break;
        }

        messageTimer = 160;
        Platform.playSound(3);
    }

    // Turn the tile into type 5 and start the type-3 animation
    private void markGoal(int col, int row) {
        // Unlike setMouseTarget, there is no one-cell shift here: the cursor goes to the cell
        // centre, col * 14 + 7.
        boardCells[col + row * 13] = 5;
        paintTile(col, row);

        animMode = 3;
        animDuration = 40;
        animTimer = 0;
        cursorX = col * 14 + 7;
        cursorY = row * 14 + 7;

        messageTimer = 160;
        Platform.playSound(3);
    }

    private void finishRound() {
        animMode = 1;
        animDuration = 40;
        animTimer = 150;
        blueFlash = 0;
        Platform.playSound(2);
        // Scans only the 12 x 9 play area, skipping the spare column, and turns every type-2 cell
        // into type 5.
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

}
