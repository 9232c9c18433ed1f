import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    public static final String[] packFiles = {"/0.pak"};
    public static int language;
    public String[] textTable = new String[184];
    private int fontOffset = 0;
    public boolean active = true;
    private Image spriteImage = null;
    private Image backgroundImage = null;
    private Image fontImage = null;
    private Image background2 = null;
    private Graphics graphics;
    private Graphics graphics2;
    public int screenWidth;
    public int screenHeight;
    private int frameCount;
    private int drawY;
    private byte[] boardCells = new byte[130];
    private byte[] spriteX = new byte[100];
    private byte[] spriteY = new byte[100];
    private byte[] mouseState = new byte[101];
    private byte[] mouseDir = new byte[100];
    private int[] mouseDelay = new int[101];
    private int[] mouseStep = new int[100];
    private int[] moveSrcX = new int[32];
    private int[] moveSrcY = new int[32];
    private int[] moveOffsetX = new int[32];
    private int[] pieceSrcX = new int[20];
    private int[] pieceSrcY = new int[20];
    private int cheatIndex = 0;
    private static int[] cheatCode = {49, 50, 51, 54, 57, 56, 55, 52, 49, 50, 51, 49, 50, 51, 0, 0};
    private int[] cheatSettings = {0, 0, 0, 0, 0};
    private int countdown;
    private byte gameMode;
    private int animMode;
    private int animDuration;
    private int cursorX;
    private int cursorY;
    private int cursorX2;
    private int cursorY2;
    private int prevCol;
    private int prevRow;
    private int menuSelection;
    private int blueCount;
    private int movesUsed;
    private int boardTop;
    private int panelHeight;
    private int panelTop;
    private int bottomY2;
    private int barWidth;
    private int barHeight;
    private int menuWidth;
    private int menuX;
    private int menuHeight;
    private int cellSpacing;
    private int sidebarWidth;
    private int animPhaseX = 0;
    private int animPhaseY = 0;
    private int animDir = 0;
    private int inputState;
    private byte[] arrowSlots = new byte[12];
    private int animTimer = 128;
    private int tileSizeBig;
    private int tileSizeSmall;
    private int tileOffsetY;
    private int tileOffsetX;
    private int tileOffsetTop;
    private int blueFlash;
    private int blueFlashTicks;
    private int bufferY;

    /**
     * Fills the box with its four corner pixels left out, using two overlapping rectangles.
     */
    private void drawFrame(int x, int y, int w, int h) {
        graphics2.fillRect(x + 1, y, w - 2, h);
        graphics2.fillRect(x, y + 1, w, h - 2);
    }

    /**
     * Adds a one-pixel line in borderColor along the top and left edges, inside the box.
     */
    private void drawPanel(int x, int y, int w, int h, int fillColor, int borderColor) {
        graphics2.setColor(fillColor);
        drawFrame(x, y, w, h);
        graphics2.setColor(borderColor);
        graphics2.fillRect(x + 1, y, w - 2 + 1, 1);
        graphics2.fillRect(x, y + 1, 1, h - 2 + 1);
    }

    /**
     * Draws borderColor one pixel outside the bottom and right edges. It also fills the inner
     * bottom-right pixel that drawFrame leaves empty.
     */
    private void drawInsetPanel(int x, int y, int w, int h, int fillColor, int borderColor) {
        graphics2.setColor(fillColor);
        drawFrame(x, y, w, h);
        graphics2.setColor(borderColor);
        graphics2.fillRect(x + 1, y + h, w - 2, 1);
        graphics2.fillRect(x + w, y + 1, 1, h - 2);
        graphics2.fillRect(x + w - 1, y + h - 1, 1, 1);
    }

    /**
     * Draws seven pieces around the point (x + y + blueFlash/2, w - h - blueFlash). The parameters
     * are combined in pairs rather than used as a position and a size. Each big quadrant takes the
     * outer corner of the 20 by 20 source area at x 158, so smaller sizes trim the middle.
     */
    private void drawDirectionPad(int x, int y, int w, int h) {
        int sumXY = x + y;
        int diffWH = w - h;
        int centerX = sumXY + (blueFlash >> 1);
        int centerY = diffWH - blueFlash;
        drawSprite(backgroundImage, centerX - tileOffsetTop, centerY - tileOffsetX, tileSizeSmall, tileSizeSmall, 178, 0);
        drawSprite(backgroundImage, centerX - tileOffsetTop, centerY + tileOffsetY, tileSizeSmall, tileSizeSmall, 178, 14 - tileSizeSmall);
        drawSprite(backgroundImage, centerX + tileOffsetX, centerY + tileOffsetY, tileSizeSmall, tileSizeSmall, 185, 14 - tileSizeSmall);
        drawSprite(backgroundImage, centerX - tileSizeBig, centerY - tileSizeBig, tileSizeBig, tileSizeBig, 158, 0);
        drawSprite(backgroundImage, centerX, centerY - tileSizeBig, tileSizeBig, tileSizeBig, 178 - tileSizeBig, 0);
        drawSprite(backgroundImage, centerX - tileSizeBig, centerY, tileSizeBig, tileSizeBig, 158, 20 - tileSizeBig);
        drawSprite(backgroundImage, centerX, centerY, tileSizeBig, tileSizeBig, 178 - tileSizeBig, 20 - tileSizeBig);
    }

    private void paintGame(Graphics graphics) {
        frameCount++;
        // Both phases step 8 per paint and wrap at 128, so one cycle is 16 frames. animDir
        // advances once per cycle and wraps at 4.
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
        // phaseX ping-pongs 0,1,2,3,4,3,2,1 as animPhaseX steps 0..120 by 8. With dir 0..3 added
        // to frameX (phaseX*4), the largest index is 4*4+3 = 19, the last slot of pieceSrcX.
        if ((phaseX = animPhaseX >> 4) >= 5) {
            phaseX = 8 - phaseX;
        }
        int phaseY = animPhaseY >> 4;
        int flipped;
        // While animDir is 0 or 1, phaseY runs 0,7,6,5,4,3,2,1. Otherwise it runs 0,1,2,3,4,3,2,1.
        // Either way frameY + dir stays within 0..31, the size of moveSrcX and moveSrcY.
        if (animDir <= 1) {
            if (phaseY < 5) {
                if (phaseY == 1) {
                    phaseY = 7;
                }
                if (phaseY == 2) {
                    phaseY = 6;
                }
                if (phaseY == 3) {
                    flipped = 5;
                    phaseY = flipped;
                }
            } else {
                flipped = 8 - phaseY;
                phaseY = flipped;
            }
        } else if (phaseY >= 5) {
            flipped = 8 - phaseY;
            phaseY = flipped;
        }
        int frameX = phaseX * 4;
        int frameY = phaseY * 4;
        // The subtraction binds before the shift, so this centres the 168-pixel board of 12 cells
        // of 14 pixels. A 176-pixel screen gives 4.
        int boardLeft = screenWidth - 168 >> 1;
        int boardTop = this.boardTop;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(background2, boardLeft, boardTop, 20);
        if (gameMode == 5) {
            sidebarWidth = 81;
            drawPanel(0, panelTop, sidebarWidth, panelHeight, 255, 8421631);
            drawInsetPanel(2, panelTop + 2, sidebarWidth - 4, panelHeight - 4, 16777215, 8421631);
            drawPanel(sidebarWidth, panelTop, screenWidth - sidebarWidth, panelHeight, 255, 8421631);
            drawInsetPanel(sidebarWidth + 2, panelTop + 2, screenWidth - (sidebarWidth + 4), panelHeight - 4, 15702048, 8421631);
            // fontOffset is 32 only while the sidebar labels are drawn, and is reset to 0 below.
            fontOffset = 32;
            drawY = panelTop;
            GameCanvas canvas;
            int x;
            int y;
            String[] texts;
            int index;
            if (menuSelection == 0) {
                drawSprite(fontImage, 4, panelTop + 2 + 2, 8, 14, 214, 18);
                canvas = this;
                x = 13;
                y = panelTop + 2 + 3;
                texts = this.textTable;
                index = 59;
                canvas.drawAlignedText(x, y, texts[index], 0);
            } else if (menuSelection == 2) {
                drawSprite(fontImage, 4, panelTop + 2 + 2, 8, 14, 214, 18);
                canvas = this;
                x = 13;
                y = panelTop + 2 + 3;
                texts = this.textTable;
                index = 60;
                canvas.drawAlignedText(x, y, texts[index], 0);
            }
            GameCanvas canvas1;
            int x1;
            int y1;
            int offset;
            // Each check makes sure the next 14-pixel line still ends above screenHeight - 9.
            // Otherwise the label moves up a line, or into the first slot.
            if (panelTop + 2 + 2 + 28 < screenHeight - 9) {
                if (menuSelection >= 2) {
                    if (panelTop + 2 + 2 + 28 + 14 < screenHeight - 9) {
                        if (menuSelection == 2) {
                            graphics.setColor(16711680);
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.fillRect(9, panelTop + 2 + 2 + 21, 54, 2);
                        }
                        drawSprite(fontImage, 4, panelTop + 2 + 2 + 28, 8, 14, 222, 18);
                        canvas1 = this;
                        x1 = 13;
                        y1 = panelTop + 2;
                        offset = 28;
                    } else {
                        drawSprite(fontImage, 4, panelTop + 2 + 2 + 14, 8, 14, 222, 18);
                        canvas1 = this;
                        x1 = 13;
                        y1 = panelTop + 2;
                        offset = 14;
                    }
                    canvas1.drawAlignedText(x1, y1 + offset + 3, this.textTable[16], 0);
                }
            } else if (menuSelection > 2) {
                drawSprite(fontImage, 4, panelTop + 2 + 2, 8, 14, 222, 18);
                canvas1 = this;
                x1 = 13;
                y1 = panelTop;
                offset = 2;
                canvas1.drawAlignedText(x1, y1 + offset + 3, this.textTable[16], 0);
            }
            fontOffset = 0;
            int cellX = sidebarWidth + 2 + 2;
            int cellY = panelTop + 2 + 2;
            int cellCount = 0;
            for (int slot = 0; slot < 12; slot++) {
                byte arrow;
                // Empty slots (0) take no space, so the icons close up. Slot value n uses source
                // column (n-1)*14, and a row holds 6 icons before wrapping.
                if ((arrow = arrowSlots[slot]) != 0) {
                    drawSprite(backgroundImage, cellX, cellY, 14, 14, (arrow - 1) * 14, 0);
                    cellX += 14;
                    if (++cellCount == 6) {
                        cellX = sidebarWidth + 2 + 2;
                        cellY += 14;
                        cellCount = 0;
                    }
                }
            }
        } else {
            drawPanel(menuX - 11, panelTop - 2, 11 + menuWidth + 2, bottomY2 - panelTop + 2, 10574295, 10574295);
            drawPanel(menuX, panelTop, menuWidth, menuHeight, 15702048, 16305039);
            drawInsetPanel(menuX + 2, panelTop + 2, menuWidth - 4, menuHeight - 4, 0, 16305039);
            drawPanel(0, bottomY2 - 2, screenWidth, 14, 10574295, 10574295);
            drawInsetPanel(2, bottomY2, screenWidth - 4, 10, 4194304, 13806832);
            GameCanvas canvas;
            int x;
            int y;
            int count;
            if (gameMode == 3) {
                // When barHeight is not below bottomY2, the bars move up 9 pixels and their title
                // labels are left out.
                int top = barHeight < bottomY2 ? 0 : -9;
                drawPanel(2, panelTop + top, barWidth, barHeight, 255, 8421631);
                drawInsetPanel(4, panelTop + 2 + 9 + 2 + top, barWidth - 8, 9, 0, 8421631);
                if (top >= 0) {
                    drawAlignedText(4, panelTop + 2, this.textTable[61], 0);
                }
                int x2 = 13;
                // Shifts the number right for one digit and left for three, so it stays roughly
                // centred in its field.
                if (this.blueCount < 10) {
                    x2 += 2;
                }
                if (this.blueCount > 99) {
                    x2 -= 4;
                }
                canvas = this;
                x = x2;
                y = panelTop + 2 + 9 + 2 + top;
                count = this.blueCount;
                canvas.drawAlignedText(x, y, Integer.toString(count), 0);
            } else if (gameMode == 4) {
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
                canvas = this;
                x = x3;
                y = panelTop + 2 + 9 + 2 + top;
                count = movesUsed;
                canvas.drawAlignedText(x, y, Integer.toString(count), 0);
            }
            // The countdown always shows, except in animMode 2 at zero. There it blinks, hidden
            // while bit 2 of frameCount is set: 4 frames on, 4 off.
            if (animMode != 2 || countdown > 0 || (frameCount & 4) == 0) {
                // Two digits cover countdown values 0..99.
                drawDigits(graphics, menuX + 2 + 2, panelTop + 2 + 2,
                        new StringBuffer().append("0:").append(countdown / 10).append(countdown % 10).toString());
            }
            for (int col = 0; col < 7; col++) {
                int srcX = 108;
                // Icons from the fourth on use the next 11-pixel image.
                if (col > 2) {
                    srcX += 11;
                }
                // The seven icons map a countdown of 0..30. Icon col shows the spent image once
                // countdown falls below col*30/7; icon 3 gives 90/7 = 12, so it turns spent at 11.
                // Icon 0 never turns spent while countdown is non-negative.
                if (col * 30 / 7 > countdown) {
                    srcX += 22;
                }
                drawSprite(fontImage, 4 + col * cellSpacing, bottomY2 + 2 + 0, 11, 9, srcX, 18);
            }
        }
        // blueFlashTicks counts down once per paint. While it is positive, cells of type 2 get an
        // overlay.
        if (blueFlashTicks > 0) {
            blueFlashTicks--;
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
                // Each row of boardCells takes 13 bytes, 12 drawn cells plus one skipped, so 9
                // rows use indexes 0..116 of the 130.
                cellIndex++;
                cellY += 14;
            }
        }
        // bufferY works the same way for cells of type 4.
        if (bufferY > 0) {
            bufferY--;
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
        for (int index = 0; index < 100; index++) {
            GameCanvas canvas;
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
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        // The anchor sits 12 pixels down the cell, near its bottom edge, so
                        // sprites drawn upward from it stand on the cell. The 24-pixel frames
                        // reach into the row above.
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        // Painting also rewrites mouseDelay as the row times 16 for states 0 and
                        // 1, on every frame.
                        mouseDelay[index] = spriteY[index] * 16;
                        int pieceIndex = frameX + dir;
                        int tmp;
                        switch (dir) {
                            case 0:
                                // mouseStep is a fraction of a cell in 1/256 units. A step of 256
                                // moves the full 14 pixels, and 128 moves 7.
                                cellCenterY -= mouseStep[index] * 14 >> 8;
                                break;
                            case 1:
                                tmp = cellCenterX + (mouseStep[index] * 14 >> 8);
                                cellCenterX = tmp;
                                break;
                            case 2:
                                cellCenterY += mouseStep[index] * 14 >> 8;
                                break;
                            case 3:
                                tmp = cellCenterX - (mouseStep[index] * 14 >> 8);
                                cellCenterX = tmp;
                                break;
                            default:
                                break;
                        }
                        canvas = this;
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
                        int tmp;
                        switch (dir) {
                            case 0:
                                cellCenterY -= mouseStep[index] * 14 >> 8;
                                break;
                            case 1:
                                tmp = cellCenterX + (mouseStep[index] * 14 >> 8);
                                cellCenterX = tmp;
                                break;
                            case 2:
                                cellCenterY += mouseStep[index] * 14 >> 8;
                                break;
                            case 3:
                                tmp = cellCenterX - (mouseStep[index] * 14 >> 8);
                                cellCenterX = tmp;
                                break;
                            default:
                                break;
                        }
                        canvas = this;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX + moveOffsetX[pieceIndex];
                        dstY = cellCenterY - 24;
                        w = 19;
                        h = 24;
                        srcX = moveSrcX[pieceIndex];
                        srcY = moveSrcY[pieceIndex];
                        break;
                    }
                case 3:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        // dir 0 and 1 pick source row 24; dir 2 and 3 pick row 62.
                        int pieceIndex = (dir >> 1) * 38;
                        pieceIndex += 24;
                        // State 3 lifts the sprite by 2 pixels per unit of dir.
                        int tmpY = cellCenterY - (dir << 1);
                        canvas = this;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 7;
                        dstY = tmpY - 14;
                        w = 14;
                        h = 14;
                        srcX = 84;
                        srcY = pieceIndex;
                        break;
                    }
                case 4:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        int pieceIndex = (dir >> 1) * 38;
                        pieceIndex += 24;
                        canvas = this;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 7;
                        dstY = cellCenterY - 14;
                        w = 14;
                        h = 14;
                        srcX = 70;
                        srcY = pieceIndex;
                        break;
                    }
                case 5:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 12;
                        int pieceIndex = (dir >> 1) * 38;
                        canvas = this;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 9;
                        dstY = cellCenterY - 24;
                        w = 19;
                        h = 24;
                        srcX = 114;
                        srcY = pieceIndex;
                        break;
                    }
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
                        // State 6 draws its own box and labels, so it skips the shared drawSprite
                        // below.
                        continue;
                    }
                case 7:
                    {
                        byte dir = mouseDir[index];
                        int cellCenterX = spriteX[index] * 14 + boardLeft + 7;
                        int cellCenterY = spriteY[index] * 14 + boardTop + 7;
                        canvas = this;
                        spriteImage = this.spriteImage;
                        dstX = cellCenterX - 19;
                        dstY = cellCenterY - 19;
                        w = 39;
                        h = 39;
                        // The frame changes once every 4 units of dir: 0..3 give frame 0 and 4..7
                        // give frame 1.
                        srcX = (dir >> 2) * 39;
                        srcY = 152;
                        break;
                    }
                // Any other state, including 2, draws nothing.
                default:
                    continue;
            }
            canvas.drawSprite(spriteImage, dstX, dstY, w, h, srcX, srcY);
        }
        // The cursor is drawn only when no animation runs, and in mode 5 only for menuSelection 0.
        if (animMode == 0 && (gameMode != 5 || menuSelection == 0)) {
            if (gameMode == 4) {
                int px = prevCol * 14 + boardLeft;
                int py = prevRow * 14 + boardTop;
                drawSprite(this.spriteImage, px + 7, py + 7, 14, 14, 56, 62);
            }
            int cx = cursorX2 * 14 + boardLeft;
            int cy = cursorY2 * 14 + boardTop;
            GameCanvas canvas;
            Image spriteImage;
            int x;
            int y;
            int w;
            int h;
            int srcX;
            int srcY;
            // inputState 0 draws one cursor sprite offset by half a cell. State 1 draws four
            // 5-pixel corner marks inside the cell.
            if (inputState == 0) {
                canvas = this;
                spriteImage = this.spriteImage;
                x = cx + 7;
                y = cy + 7;
                w = 14;
                h = 14;
                srcX = 56;
                srcY = 24;
                canvas.drawSprite(spriteImage, x, y, w, h, srcX, srcY);
            } else if (inputState == 1) {
                drawSprite(fontImage, cx, cy, 5, 5, 198, 18);
                drawSprite(fontImage, cx + 14 - 5, cy, 5, 5, 203, 18);
                drawSprite(fontImage, cx, cy + 14 - 5, 5, 5, 198, 23);
                canvas = this;
                spriteImage = fontImage;
                x = cx + 14 - 5;
                y = cy + 14 - 5;
                w = 5;
                h = 5;
                srcX = 203;
                srcY = 23;
                canvas.drawSprite(spriteImage, x, y, w, h, srcX, srcY);
            }
        }
        if (animMode == 1) {
            // Sizes scale with animTimer in 1/256 units. At 256 the big tiles are 10 pixels, and
            // at 128 they are 5.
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
                        // scale is negative while animTimer is below 150. With animTimer 256,
                        // scale is 2968, so a pad in column 5 of row 0 (size 9) is shifted 72
                        // pixels right and 130 pixels up.
                        int scale = 28 * (animTimer - 150);
                        drawDirectionPad(cellX, col * scale / 205, y, size * scale / 205);
                    }
                    cellIndex++;
                    cellX += 14;
                }
                // size drops by one per row, so lower rows rise less.
                size--;
                cellIndex++;
                y += 14;
            }
        } else if (animMode == 2) {
            // cursorX of -1 means no marker.
            if (cursorX != -1) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                Graphics graphics1;
                int color;
                // Alternates red and black every 4 ticks of animDuration.
                if ((animDuration & 4) == 0) {
                    graphics1 = graphics;
                    color = 16711680;
                } else {
                    graphics1 = graphics;
                    color = 0;
                }
                graphics1.setColor(color);
                // Four 6-pixel bars outline a 28 by 28 square, two cells wide, at a pixel offset
                // from the board corner.
                graphics.fillRect(boardLeft + cursorX, boardTop + cursorY, 28, 6);
                graphics.fillRect(boardLeft + cursorX, boardTop + cursorY, 6, 28);
                graphics.fillRect(boardLeft + cursorX + 28 - 6, boardTop + cursorY, 6, 28);
                graphics.fillRect(boardLeft + cursorX, boardTop + cursorY + 28 - 6, 28, 6);
                return;
            }
        } else if (animMode == 3) {
            drawSprite(this.spriteImage, boardLeft + cursorX - 19, boardTop + cursorY - 19, 39, 39, (animTimer >> 2) * 39, 152);
        }
    }

    /**
     * Draws one cell of a sprite sheet. The clip window exposes w by h pixels, and the whole image
     * is shifted so (srcX, srcY) lands at (x, y). Anchor 20 is TOP|LEFT.
     */
    private void drawSprite(Image image, int x, int y, int w, int h, int srcX, int srcY) {
        // Sprites starting right of or below the screen are skipped. Only a negative y is trimmed,
        // by cutting h and moving srcY by the same amount.
        if (x < screenWidth && y < screenHeight) {
            if (y < 0) {
                h += y;
                srcY -= y;
                y = 0;
            }
            graphics2.setClip(x, y, w, h);
            graphics2.drawImage(image, x - srcX, y - srcY, 20);
        }
    }

    /**
     * Same as drawSprite, but on graphics and with no bounds check.
     */
    private void drawSpriteOffscreen(Image image, int x, int y, int w, int h, int srcX, int srcY) {
        graphics.setClip(x, y, w, h);
        graphics.drawImage(image, x - srcX, y - srcY, 20);
    }

    /**
     * The longer axis counts in full and the shorter at half, so dx 6 and dy 4 give 8. On a tie dx
     * is halved, so 4 and 4 give 6.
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

    public final synchronized void keyPressed(int keyCode) {
        int mapped;
        // Two negative key codes are remapped before the sequence match and before handleKey sees
        // them.
        if (keyCode == -6) {
            mapped = -1024;
            keyCode = mapped;
        } else if (keyCode == -7) {
            mapped = -2048;
            keyCode = mapped;
        }
        // Entering the full key sequence toggles the first cheat flag.
        if (keyCode == cheatCode[cheatIndex]) {
            cheatIndex++;
            // cheatCode ends in 0, so a full match reads that 0 and resets cheatIndex. The index
            // never runs past the array.
            if (cheatCode[cheatIndex] == 0) {
                cheatIndex = 0;
                cheatSettings[0] = 1 - cheatSettings[0];
            }
        } else {
            // A wrong key drops all progress, even when it equals the first code.
            cheatIndex = 0;
        }
        // Works only while cheatSettings[3] is positive. language cycles 1..5 and never returns to
        // 0 once changed.
        if (cheatSettings[3] > 0 && keyCode == 42) {
            language++;
            if (language == 6) {
                language = 1;
            }
            // Text is reloaded after every change so textTable follows the new language.
            loadText("/lang.dat", 84, 0, true, true);
        }
        handleKey(keyCode, true);
    }
}
