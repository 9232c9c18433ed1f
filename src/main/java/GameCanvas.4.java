import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    public static final String[] packFiles = new String[] {
        "/0.pak"
    };
    private Vector lines;
    public int keyState;
    public int groundY = 280;
    public int screenWidth;
    public int screenHeight;
    public int extraCount;
    public int cursor;
    private Graphics graphics2;
    public int currentScreen = 0;
    private Image background = null;
    private Image fontImage = null;
    private Image overlayImage;
    private byte[] optionIndex = new byte[23];
    private int[] cheatSettings = {
        0, 0, 0, 0, 0
    };
    private Random random;
    private int drawY;
    private int fontOffset = 0;
    private int blinkFrame = 0;
    private int topY;
    private int bottomY;
    private int margin;
    private int linesPerPage;
    private int pageIndex;
    private int frameCount;
    private boolean animating;
    private int animationStep;
    public int messageTimer = 0;
    private int lastKey;
    private int lineWidthLimit;
    private static String pendingText = "";

    private void drawAlignedText(int x, int y, String text, int align) {
        if(text == null) {
            return;
        }
        int length = text.length();
        char[] chars = text.toCharArray();
        int charWidth = measureText(text);
        // With align 1 the text is centred on the screen and shifted by x. With 2 its right edge
        // sits x pixels from the right of the screen. With 4 it is centred on x. Any other value
        // draws from x.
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
                if(code > 49) {
                    code -= 5;
                }
                int rowOffset = fontOffset;
                code -= 28;
                if(code >= 28) {
                    code -= 28;
                    rowOffset += 9;
                }
                // The 9x9 clip, with the image shifted left by code*9 and up by rowOffset, leaves
                // only the one cell visible.
                graphics2.setClip(x, y, 9, 9);
                graphics2.drawImage(fontImage, x - code * 9, y - rowOffset, 20);
                // '.' and ',' advance only 3 pixels, matching measureWidth.
                if(chars[index] == '.' || chars[index] == ',') {
                    x -= 6;
                }
            } else {
                // Codes from 102 up are accents and control characters
                x -= 9;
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
                // Fills a 45-pixel strip starting where this character's cell would have been.
                if(code == 108) {
                    graphics2.setClip(0, 0, screenWidth, screenHeight);
                    graphics2.setColor(0, 0, 0);
                    graphics2.fillRect(x + 9, y, 45, 9);
                } else
                if(code == 109) {
                    // Codes 109 to 111 switch the font row for the rest of this string and for
                    // later calls, because fontOffset is a field. Callers that need the default
                    // row set it back to 0.
                    fontOffset = 50;
                } else
                if(code == 110) {
                    fontOffset = 68;
                } else
                if(code == 111) {
                    fontOffset = 68;
                } else
                if(code == 112) {
                    // The net effect is a 13-pixel step back.
                    x -= 13;
                }
            }
            x += 9;
        }
    }

    private void drawDigits(Graphics g, int x, int y, String digits) {
        int length = digits.length();
        char[] array = digits.toCharArray();
        int currentX = x;
        for (int index = 0; index < length; index++) {
            int digit = array[index];
            // Digits index cells in the row 18 pixels down. ':' maps to cell 10 and advances only
            // 6 pixels.
            digit -= 48;
            g.setClip(currentX, y, 9, 14);
            g.drawImage(fontImage, currentX - digit * 9, y - 18, 20);
            currentX += 9;
            if (digit == 10) {
                currentX -= 3;
            }
        }
    }

    private void fillScreen(int color) {
        graphics2.setColor(color);
        graphics2.setClip(0, 0, screenWidth, screenHeight);
        graphics2.fillRect(0, 0, screenWidth, screenHeight);
    }

    private void drawDarkScreen() {
        // frameCount drives the blinking in drawOptionRow, so each screen draw advances it once.
        frameCount++;
        fillScreen(9226460);
        drawSprite(background, 0, 0, screenWidth, screenHeight, 0, 0);
        drawY = topY;
    }

    private void drawLightScreen() {
        frameCount++;
        fillScreen(10017169);
        drawSprite(background, 0, 0, screenWidth, screenHeight, 0, 0);
        drawY = topY;
    }

    /**
     * progress is a percentage: 50 fills 50 * 155 / 100 = 77 pixels of the 155-pixel track. Values
     * over 100 run past the track.
     */
    private void drawProgressBar(int progress) {
        graphics2.setClip(0, 0, screenWidth, screenHeight);
        graphics2.setColor(128);
        graphics2.fillRect((screenWidth >> 1) - 77 - 2, (screenHeight - 2) - 4 - 2, 159, 6);
        graphics2.setColor(4139135);
        graphics2.fillRect((screenWidth >> 1) - 77, (screenHeight - 2) - 2 - 2, 155, 2);
        graphics2.setColor(15702048);
        graphics2.fillRect((screenWidth >> 1) - 77, (screenHeight - 2) - 2 - 2, progress * 155 / 100, 2);
    }

    private void drawOptionRow(boolean selected, String text) {
        int xOffset = 0;
        // While animating, each row is drawn 4.5 pixels further right than the row before, since
        // animationStep grows with every row.
        if(animating) {
            xOffset = animationStep * 9 >> 1;
            animationStep++;
        }
        graphics2.setClip(0, 0, screenWidth, screenHeight);
        fontOffset = 0;
        // The highlight shows while bit 2 of frameCount is clear, so it switches every 4 frames.
        if(selected && (frameCount & 4) == 0) {
            graphics2.setColor(15702048);
            graphics2.fillRect(xOffset + margin + 2, drawY - 2, (screenWidth - (margin << 1)) - 2 - 7, 13);
            drawSprite(fontImage, xOffset + margin, drawY - 2, 2, 13, 240, 18);
            drawSprite(fontImage, (xOffset + screenWidth) - margin - 7, drawY - 2, 7, 13, 242, 18);
        } else {
            graphics2.setColor(4139135);
            graphics2.fillRect(xOffset + margin + 2, drawY - 2, (screenWidth - (margin << 1)) - 2 - 7, 13);
            drawSprite(fontImage, xOffset + margin, drawY - 2, 2, 13, 249, 18);
            drawSprite(fontImage, (xOffset + screenWidth) - margin - 7, drawY - 2, 7, 13, 251, 18);
        }
        drawAlignedText(xOffset, drawY, text, 1);
        // The pointer cycles through 3 images, each held for 2 calls, as blinkFrame runs from 0 to
        // 5. Screens 14 and 6 show no pointer.
        if(selected && currentScreen != 14 && currentScreen != 6) {
            blinkFrame++;
            if(blinkFrame >= 6) {
                blinkFrame = 0;
            }
            drawSprite(overlayImage, ((xOffset + margin) - 21) + 0, (drawY - 2) + 6 - 7, 21, 15, 0, 15 * (blinkFrame >> 1));
        }
        drawY += 15;
    }

    private void drawCentredLine(String line) {
        drawAlignedText(0, drawY, line, 1);
        drawY += 15;
    }

    private void drawLines(int startIndex, int count) {
        for(int line = 0; line < count; line++) {
            // Indices past the end are skipped without moving drawY.
            if(startIndex + line < lines.size()) {
                drawCentredLine((String)lines.elementAt(startIndex + line));
            }
        }

    }

    private void drawSmallLines(int startIndex, int count) {
        // Leaves fontOffset at 50 for whatever draws next.
        fontOffset = 50;
        for(int line = 0; line < count; line++) {
            if(startIndex + line < lines.size()) {
                drawAlignedText(0, drawY, (String)lines.elementAt(startIndex + line), 1);
                drawY += 10;
            }
        }

    }

    // Splits text into lines that fit the screen width less maxWidth; '~' and '|' force a break.
    // Keeps the width of the widest line in lineWidthLimit.
    private Vector wrapText(String text, int maxWidth) {
        int pos = 0;
        Vector result = new Vector();
        lineWidthLimit = 0;
        while(pos < text.length()) {
            String remaining = text.substring(pos);
            int nextBreak = 0;
            int prevBreak = 0;
            int width = measureWidth(remaining, 0);
            while(width < screenWidth - maxWidth) {
                prevBreak = nextBreak;
                // The search starts one past the last break, so a separator at index 0 of the
                // remaining text is never used as a break point.
                nextBreak = findSeparator(remaining, nextBreak + 1);
                width = measureWidth(remaining, nextBreak);
                // findSeparator gave -1, so the width above counted nothing; it is measured again
                // over the whole remainder.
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
                // Clearing prevBreak makes the cut land on nextBreak: the forced break, or the end
                // of the text when all of it fits.
                prevBreak = 0;
                break;
            }

            int seg;
            // prevBreak is still 0 when no earlier separator was found, so a word wider than the
            // line stays whole on its own line. The extra 1 added to pos drops the separator
            // character itself.
            if(prevBreak == 0) {
                seg = measureText(remaining.substring(0, nextBreak));
                result.addElement(remaining.substring(0, nextBreak));
                pos += 1 + nextBreak;
            } else {
                seg = measureText(remaining.substring(0, prevBreak));
                result.addElement(remaining.substring(0, prevBreak));
                pos += 1 + prevBreak;
            }
            if(seg > lineWidthLimit) {
                lineWidthLimit = seg;
            }
        }
        return result;
    }

    /**
     * Gives the width in pixels of the first length characters: 9 per character below 'f', 3 for
     * '.' and ',', nothing for codes from 'f' up, plus 1. For example, "A.B" with length 3 gives 9
     * + 3 + 9 + 1 = 22. length must not exceed the string length; a negative length gives 1.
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
     * Counts the characters that take a cell when drawn, meaning those below 'f'.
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
     * True for any character from 'f' to 'k' or above 'n'. drawBoxedLine then makes its frames 3
     * pixels taller.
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

    private static int findSeparator(String text, int start) {
        for(int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if(c == ' ' || c == '~' || c == '|') {
                return i;
            }
        }

        return -1;
    }

    private Vector formatLines(Vector input, Vector separators) {
        Vector result = new Vector();
        for(int paragraph = 0; paragraph < input.size(); paragraph++) {
            Vector wrapped = wrapText((String)input.elementAt(paragraph), 20);
            boolean changed = true;
            while(changed) {
                changed = false;
                for(int start = 0; start < wrapped.size() && !changed; start += linesPerPage) {
                    // Blank lines at the top of each page are removed until the page starts with
                    // text.
                    for(; ((String)wrapped.elementAt(start)).trim().length() == 0; changed = true) {
                        wrapped.removeElementAt(start);
                    }

                    if(!changed && wrapped.size() > start + linesPerPage) {
                        // If a page's second-to-last line is blank and its last is not, a blank is
                        // inserted so that last line moves to the next page. This needs
                        // linesPerPage of at least 2. The pass repeats until nothing changes,
                        // since each edit shifts every later page.
                        if(((String)wrapped.elementAt((start + linesPerPage) - 2)).trim().length() == 0 && ((String)wrapped.elementAt((start + linesPerPage) - 1)).trim().length() != 0) {
                            wrapped.insertElementAt("", (start + linesPerPage) - 1);
                            changed = true;
                        }
                    }
                }

            }
            int remainder;
            // Pads the paragraph to whole pages: 7 lines with linesPerPage 3 gain 2 blanks.
            if((remainder = wrapped.size() % linesPerPage) != 0) {
                for(int pad = 0; pad < linesPerPage - remainder; pad++) {
                    wrapped.addElement("");
                }

            }
            // Each page is prefixed by the paragraph's entry from separators, so every page takes
            // linesPerPage + 1 entries. separators needs one entry per paragraph.
            for(int line = 0; line < wrapped.size(); line++) {
                if(line % linesPerPage == 0) {
                    result.addElement((String)separators.elementAt(paragraph));
                }
                result.addElement(wrapped.elementAt(line));
            }

        }

        return result;
    }

    private void drawItem(boolean highlighted, String text) {
        if(highlighted) {
            drawSprite(fontImage, 9, drawY - 2, 9, 14, 99, 18);
        }
        drawAlignedText(18, drawY, text, 0);
        drawY += 15;
    }

    private void drawBoxedText(String text, int color, boolean large) {
        drawBoxedLine(text, color, measureWidth(text, text.length()), large);
    }

    private void drawBoxedLine(String line, int color, int lineWidth, boolean large) {
        int xOffset = 0;
        int yExtra = 0;
        if(needsWideFont(line) || large) {
            yExtra = 3;
        }
        // The outer frame is 18 pixels wider than the text and centred, or full width when that
        // does not fit. The white inner frame starts 6 pixels left of the centred text and is 12
        // pixels wider. With a 100-pixel line on a 240-pixel screen, the outer frame is at 61 with
        // width 118 and the inner at 64 with width 112.
        int totalWidth = lineWidth + 18;
        graphics2.setClip(0, 0, screenWidth, screenHeight);
        graphics2.setColor(color);
        if(screenWidth - totalWidth < 0) {
            drawFrame(0, (drawY - 2) - yExtra, screenWidth, 13 + yExtra);
        } else {
            drawFrame(screenWidth - totalWidth >> 1, (drawY - 2) - yExtra, totalWidth, 13 + yExtra);
        }
        graphics2.setColor(16777215);
        if((xOffset = ((screenWidth - lineWidth) >> 1) - 6) < 0) {
            drawFrame(2, drawY - yExtra, screenWidth - 4, 9 + yExtra);
        } else {
            drawFrame(xOffset, drawY - yExtra, lineWidth + (5 << 1) + 2, 9 + yExtra);
        }
        fontOffset = 32;
        drawAlignedText(0, drawY, line, 1);
        fontOffset = 0;
        drawY += 15;
    }

    private void drawPanel(String text, int color, int align, int fixedWidth) {
        // -1 sizes the panel to the text plus 18 pixels.
        if(fixedWidth == -1) {
            fixedWidth = measureWidth(text, text.length()) + 18;
        }
        graphics2.setClip(0, 0, screenWidth, screenHeight);
        graphics2.setColor(16777215);
        drawFrame((screenWidth - fixedWidth >> 1) - 8, drawY - 6, fixedWidth + 16, 21);
        graphics2.setColor(color);
        drawFrame((screenWidth - fixedWidth >> 1) - (4), drawY - 2, fixedWidth + (4 << 1), 13);
        // With align 2 the text's right edge meets the right edge of the fixedWidth area.
        if(align == 2) {
            drawAlignedText(screenWidth - fixedWidth >> 1, drawY, text, 2);
        } else {
            drawAlignedText(0, drawY, text, 1);
        }
        drawY += 17;
    }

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
        // The second option spans three rows, all highlighted together. A cheatSettings[2] outside
        // 0 to 6 draws none of them.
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

    private void drawHelpBox() {
        drawLightScreen();
        graphics2.setColor(2127416);
        // Tall enough for a title and one page of lines at 15 pixels each.
        drawFrame(8, drawY, screenWidth - 16, (linesPerPage + 1) * 15);
    }

    /**
     * The result is two minute digits, the letter 'e', then two second digits: 125 gives "02e05".
     * From 100 minutes up the minute part widens, so 6000 gives "100e00".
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

    private void drawDialog(String message, int textLines, int extraPadding) {
        drawDialogBox(message, textLines, extraPadding, screenWidth);
    }

    private void drawDialogBox(String message, int textLines, int extraPadding, int fixedWidth) {
        drawY += 2;
        drawBoxedText(message, 128, false);
        fontOffset = 32;
        drawY += 2;
        graphics2.setClip(0, 0, screenWidth, screenHeight);
        // For 5 lines with no padding: 4 * 15 + 0 + 9 + 3 = 72.
        int boxHeight = ((textLines - 1) * 15 + extraPadding * 2 + 9) + 3;
        int widthDiff;
        // A fixedWidth wider than the screen counts as full width.
        if((widthDiff = screenWidth - fixedWidth) < 0) {
            widthDiff = 0;
        }
        graphics2.setColor(128);
        drawFrame((widthDiff / 2 + 6), drawY - 2, (screenWidth - 12) - widthDiff, boxHeight + 8);
        graphics2.setColor(16775103);
        drawFrame(widthDiff / 2 + 8, drawY, (screenWidth - 16) - widthDiff, boxHeight + 4);
        drawY += 3;
    }

    private void drawMenu(Graphics g) {
        drawDarkScreen();
        // Page titles sit at multiples of linesPerPage + 1 in lines, as formatLines lays them out,
        // and the page's lines follow directly.
        drawDialog((String) lines.elementAt(pageIndex * (linesPerPage + 1)), linesPerPage, 0);
        drawLines(pageIndex * (linesPerPage + 1) + 1, linesPerPage);
        if(lastKey == 67) {
            switch(pageIndex) {
            case 0:
                // Puts the hint just below the last text line of the box; pages 1 and 2 draw it 5
                // pixels higher.
                drawY = topY + 4 + (linesPerPage - 1) * 15 + 9;
                drawSprite(fontImage, screenWidth / 4, drawY, 10, 10, 258, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(128);
                // Two passes one pixel apart make each stroke 2 pixels thick.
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
}
