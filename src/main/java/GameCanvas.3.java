import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameCanvas class. Draws the menus and screens.
 */
public final class GameCanvas extends Canvas
{
	/**
	 * Pack resources are read from these paths.
	 */
	public static final String[] packFiles =
	{ "/0.pak"
	};
	private static String sharedText = "";
	public int packStart;
	public int commandCount;
	private static int categoryCount = 0;
	public static int language;
	public String[] textTable =
			new String[184];
	private Vector lines;
	private Vector events;
	private int panelWidth;
	private boolean wideTitle;
	/** offset for custom fonts */
	private int fontOffset = 0;
	/** screen being painted */
	public int previousScreen = 0;
	/** painting only happens once this equals previousScreen */
	public int nextScreen = 0;
	/** selected item, indexed by screen */
	private byte[] menuSelection = new byte[23];
	/**
	 * 280 / 8 is 35, matching the first progress bar's range.
	 */
	public int loadCounter = 280;
	private int itemCount;
	private int titleStyle = 0;
	private static boolean disableMenu;
	public int stateValue;
	public int stateParam;
	private Random rnd;
	public boolean isActive = true;
	/** images */
	private Image titleImage = null;
	private Image splashImage = null;
	private Image logoImage = null;
	private Image endingImage = null;
	private Image pauseImage = null;
	private Image iconImage = null;
	/** graphics handle */
	private Graphics graphics2;
	public int width;
	public int height;
	private int promptY = 0;
	/** frame counter, used for blinking */
	private int last;
	/** current drawing line */
	private int y;
	private byte gameMode;
	private int page = 0;
	/** soft key labels (text table indices) */
	public int leftSoftKey = -1;
	public int rightSoftKey = -1;
	private boolean demo = false;
	private static final String[] LETTERS =
	{ "A", "B", "C", "D", "E" };
	private int selCol = 0;
	private int selRow = 0;
	private int titleY;
	private int menuY;
	private int gridY;
	private int optionsY;
	private int footerY;
	private int gridWidth;
	private int gridX;
	private int rowHeight;
	private int explored;
	private int stageIndex;
	private int totalTime;
	private int stageTime;
	private int panelY;
	/** set when the whole screen has to be redrawn */
	private boolean flash;
	private String resultText;
	private boolean animate;
	private int animStep;
	/**
	 * Bytes 10..34 belong to the letter grid and 35..134 to four pages of the numbered grid.
	 */
	private byte[] saveData = new byte[135];

	/**
	 * Handles painting of application
	 */
	public final synchronized void paint(Graphics g)
	{
		String s = "";
		this.graphics2 = g;
		// The clip goes back to the full canvas before anything else so no narrower clip carries
		// into this paint.
		graphics2.setClip(0, 0, width, height);
		// While a screen switch is pending nothing is drawn, not even the soft keys, so the
		// previous frame stays visible.
		if (nextScreen != previousScreen)
		{
			return;
		}
		switch (previousScreen)
		{
			case 1:
				paintGame(graphics2);
				break;

			case 0:
				return;

			case 2:
				drawDarkScreen();
				if (animate)
				{
					animStep = -3;
				}
				drawBoxedText(textTable[29], 0xA00000, false);
				y = menuY;
				// Index 7 is drawn first, so on-screen order differs from selection index order.
				drawOptionRow(menuSelection[2] == 7, "GET CHUCHU_");
				drawOptionRow(menuSelection[2] == 0, textTable[31]);
				drawOptionRow(menuSelection[2] == 1, textTable[30]);
				drawOptionRow(menuSelection[2] == 2, textTable[6]);
				drawOptionRow(menuSelection[2] == 3, textTable[7]);
				drawOptionRow(menuSelection[2] == 4, textTable[8]);
				drawOptionRow(menuSelection[2] == 5, textTable[9]);
				y += 2;
				drawOptionRow(menuSelection[2] == 6, textTable[10]);
				break;

			case 3:  /* language selection */
				drawHelpBox();
				y += 15;
				drawItem(menuSelection[3] == 0, "ENGLISH");
				drawItem(menuSelection[3] == 1, "FRANCkAIS");
				drawItem(menuSelection[3] == 2, "ITALIANO");
				drawItem(menuSelection[3] == 3, "DEUTSCH");
				drawItem(menuSelection[3] == 4, "ESPANfOL");
				y += 15;
				// The extra item at index 5 exists only once a language other than index 0 is set.
				if (language > 0)
				{
					drawItem(menuSelection[3] == 5, textTable[3]);
				}
				if (disableMenu)
				{
					// The loading line replaces the blink phase; resetting last restarts the blink
					// count.
					y = height >> 1;
					last = 0;
					drawOptionRow(true, demo ? textTable[83] : "NOW LOADING...");
				}
				break;

			case 12:
				if (titleImage != null)
				{
					last++;
					fillScreen(0xFFFFFF);
					graphics2.drawImage(titleImage, width >> 1, height >> 1, 3);
					this.fontOffset = 32;
					// last grows by one per paint, so the prompt shows for four paints and hides
					// for four: values 0-3 visible, 4-7 hidden.
					if ((last & 4) == 0)
					{
						y = promptY;
						for (int i = 0; i < lines.size(); i++)
						{
							drawAlignedText(3, y, (String) lines.elementAt(i), 0);
							y += 10;
						}
					}
					this.fontOffset = 0;
				}
				break;

			case 4:  /* grid of lettered stages */
			{
				// With flash set the whole screen is rebuilt; otherwise only the grid, selection
				// and time panel are drawn over the last frame. Clearing flash at the end makes
				// every later paint partial.
				if (flash)
				{
					drawDarkScreen();
				}
				else
				{
					y = titleY;
					last++;
				}
				// The 2-pixel lift applies in both the full and the partial redraw.
				y -= 2;
				graphics2.setClip(0, 0, width, height);
				if (flash)
				{
					graphics2.setColor(0x3F287F);
					// The outer frame covers four rows plus 9 pixels for the fifth cell and 12 for
					// the border.
					drawFrame(gridX - 6, gridY - 2, gridWidth + 12, 4 * rowHeight + 9 + 12);
					graphics2.fillRect(2, y, width - 4, 17);
					graphics2.setColor(0xEF9820);
					graphics2.fillRect(4, y + 2, width - 8, 13);
					graphics2.setColor(0xF0F0F0);
					drawFrame(gridX - 4, gridY, gridWidth + 8, 4 * rowHeight + 9 + 8);
				}
				graphics2.setColor(0x3F287F);
				for (int j = 0; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						// The bottom-right cell E5 is framed and labelled only once explored
						// exceeds 23.
						if (i < 4 || j < 4 || explored > 23)
						{
							drawFrame(gridX - 2 + i * 3 * 9, gridY + 2 + j * rowHeight, 22, 13);
						}
					}
				}
				/* Highlight current selection (blinking) */
				if ((last & 4) == 0)
				{
					graphics2.setColor(0xEF9820);
					drawFrame(gridX - 2 + selCol * 3 * 9, gridY + 2 + selRow * rowHeight, 22, 13);
				}
				for (int j = 0; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						if (i < 4 || j < 4 || explored > 23)
						{
							drawAlignedText(gridX + i * 3 * 9, gridY + 4 + j * rowHeight,
									LETTERS[i] + (j + 1), 0);
							// Letter-grid flags are saveData[10..34]; E5 (i 4, j 4) reads 10 + 4 +
							// 20 = 34.
							if (saveData[i + j * 5 + 10] > 0)
							{
								drawSprite(iconImage, gridX + i * 3 * 9, gridY + 4 + j * rowHeight, 18, 9, 0, 0);
							}
						}
					}
				}
				if (flash)
				{
					drawAlignedText(0, y + 4, textTable[46], 1);
				}
				y = gridY - 1 - 18;
				if (selCol == 0)
				{
					drawTitleBox(textTable[37], 0x3F287F, titleStyle, wideTitle);
				}
				else if (selCol == 1)
				{
					drawTitleBox(textTable[38], 0x3F287F, titleStyle, wideTitle);
				}
				else if (selCol == 2)
				{
					drawTitleBox(textTable[39], 0x3F287F, titleStyle, wideTitle);
				}
				else if (selCol == 3)
				{
					drawTitleBox(textTable[40], 0x3F287F, titleStyle, wideTitle);
				}
				else if (selCol == 4)
				{
					if (selRow == 4)
					{
						drawTitleBox(textTable[42], 0x3F287F, titleStyle, wideTitle);
					}
					else
					{
						drawTitleBox(textTable[41], 0x3F287F, titleStyle, wideTitle);
					}
				}
				drawSprite(iconImage, width >> 1, gridY - 1 - 9, 18, 9, 171, 18);
				y = optionsY + 2;
				// The time shown follows the selected cell; the total only redraws with a full
				// repaint.
				drawPanel(textTable[43] + " l"
						+ formatTime(saveData[10 + selCol + selRow * 5]),
						0x3F287F,
						2,
						panelWidth);
				if (flash)
				{
					y = footerY + 2;
					drawPanel(textTable[44] + " l" + formatTime(totalTime),
							0x3F287F,
							2,
							panelWidth);
				}
				flash = false;
				break;
			}  /* end of case */

			case 5:  /* grid of numbered stages */
			{
				if (flash)
				{
					drawDarkScreen();
				}
				else
				{
					y = titleY;
					last++;
				}
				y -= 2;
				graphics2.setClip(0, 0, width, height);
				if (flash)
				{
					graphics2.setColor(0x3F287F);
					drawFrame(gridX - 6, gridY - 2, gridWidth + 12, 4 * rowHeight + 9 + 12);
					graphics2.fillRect(2, y, width - 4, 17);
					graphics2.setColor(0xEFEF20);
					graphics2.fillRect(4, y + 2, width - 8, 13);
					graphics2.setColor(0xF0F0F0);
					drawFrame(gridX - 4, gridY, gridWidth + 8, 4 * rowHeight + 9 + 8);
				}
				// Only the top row gets the dark frame; rows 2 to 5 use the light colour.
				graphics2.setColor(0x3F287F);
				for (int i = 0; i < 5; i++)
				{
					drawFrame(gridX - 2 + i * 3 * 9, gridY + 2 + 0 * rowHeight, 22, 13);
				}
				graphics2.setColor(0xFFF7BF);
				for (int j = 1; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						drawFrame(gridX - 2 + i * 3 * 9, gridY + 2 + j * rowHeight, 22, 13);
					}
				}
				if ((last & 4) == 0)
				{  /* blinking selection indicator */
					graphics2.setColor(0xEF9820);
					drawFrame(gridX - 2 + selCol * 3 * 9, gridY + 2 + selRow * rowHeight, 22, 13);
				}
				for (int j = 0; j < 5; j++)
				{
					for (int i = 0; i < 5; i++)
					{
						int n = i + j * 5 + 1;
						// Single-digit numbers shift right by 4 pixels so they sit centred in the
						// cell.
						int dx = n < 10 ? 4 : 0;
						drawAlignedText(gridX + i * 3 * 9 + dx,
								gridY + 4 + j * rowHeight,
								"" + n,
								0);
						// Numbered-stage flags sit at saveData[35..134], 25 per page; page 3,
						// stage 25 reads index 134, the last byte, so page must stay in 0..3.
						if (saveData[n - 1 + 35 + 25 * page] != 0)
						{
							drawSprite(iconImage, gridX + i * 3 * 9,
									gridY + 4 + j * rowHeight,
									18,
									9,
									0,
									0);
						}
					}
				}
				if (flash)
				{
					this.fontOffset = 32;
					drawAlignedText(0, y + 4, textTable[31], 1);
					this.fontOffset = 0;
					y = gridY - 1 - 18;
					// Stage names use textTable[84..183]; page 3, selCol 4, selRow 4 gives 84 + 75
					// + 24 = 183, the last entry of the 184-entry table.
					drawBoxedText(textTable[84 + page * 25 + selCol + selRow * 5],
							0x3F287F,
							false);
					drawSprite(iconImage, width >> 1, gridY - 1 - 9, 18, 9, 171, 18);
					y = height - 18 - 2;
					drawBoxedText(textTable[24 + page], 0x3F287F, false);
					if (page > 0)
					{
						drawSprite(iconImage, gridX - 6 - 6, optionsY - 2, 14, 14, 208, 18);
					}
					// The forward arrow needs all 25 explored and page below 3, which keeps page
					// inside the saveData and textTable ranges.
					if (explored == 25 && page < 3)
					{
						drawSprite(iconImage, width - (gridX - 6 - 6) - 14,
								optionsY - 2,
								14,
								14,
								222,
								18);
					}
					flash = false;
				}
				break;
			}  /* end of case */

			case 6:
			{
				if (flash)
				{
					paintGame(graphics2);
					flash = false;
				}
				else
				{
					last++;
				}
				y = gridY;
				graphics2.setClip(0, 0, width, height);
				graphics2.setColor(0x3F287F);
				drawFrame(6, y - 2, width - 12, 58);
				graphics2.setColor(0xFFFFFF);
				drawFrame(8, y, width - 16, 54);
				graphics2.setColor(0xB8D8E8);
				drawFrame(8, y + 15 - 4, width - 16, 33);
				this.fontOffset = 32;
				y += 15;
				if (gameMode == 5)
				{
					// The numbered label is 1-based; selCol 2, selRow 3 gives 18.
					drawCentredLine(textTable[45] + " " + (1 + selCol + selRow * 5));
				}
				else
				{
					// Letter labels join column letter and 1-based row; selCol 2, selRow 3 gives
					// C4.
					drawCentredLine(textTable[30] + " " + LETTERS[selCol] + (selRow + 1));
				}
				drawCentredLine(textTable[54]);
				y = optionsY;  /* option strings start here */
				this.fontOffset = 0;
				drawOptionRow(menuSelection[6] == 0, textTable[55]);
				drawOptionRow(menuSelection[6] == 1, textTable[56]);
				break;
			}

			case 7:
				last++;
				graphics2.setClip(0, 0, width, height);
				graphics2.setColor(0x320870);
				graphics2.fillRect(0, 0, width, height);
				y = titleY;
				drawBoxedText(textTable[20], 0xA00000, needsWideFont(textTable[20]));
				y = menuY;
				drawOptionRow(true, textTable[5]);
				break;

			case 8:
				drawDarkScreen();
				drawDialogBox(textTable[10], lines.size(), 0, panelWidth + 16);
				drawLines(0, lines.size());
				y += 15;
				drawOptionRow(menuSelection[8] == 0, textTable[18]);
				y += 2;
				drawOptionRow(menuSelection[8] == 1, textTable[19]);
				break;

			case 9:
			{
				if (flash)
				{
					paintGame(graphics2);
					flash = false;
				}
				else
				{
					last++;
				}
				if (gameMode == 5)
				{
					y = panelY + 84 - 30;
					drawBoxedText(textTable[24 + page], 0x3F287F, needsWideFont(textTable[24 + page]));
					y += 2;
					drawBoxedText(textTable[45] + " " + (1 + selCol + selRow * 5), 0x3F287F,
							needsWideFont(textTable[45]));
					y += 2;
					drawBoxedText(textTable[84 + page * 25 + selCol + selRow * 5],
							0x3F287F,
							needsWideFont(textTable[84 + page * 25 + selCol + selRow * 5]));
				}
				else
				{
					// Shift binds looser than minus, so this is (height - 124) / 2; a height of
					// 208 puts y at 42.
					y = height - 120 - 4 >> 1;
					graphics2.setClip(0, 0, width, height);
					graphics2.setColor(0x3F287F);
					drawFrame(4, y - 6, width - 8, 117);
					graphics2.setColor(0xFFFFFF);
					drawFrame(6, y - 4, width - 12, 113);
					drawBoxedText("n" + textTable[46], 0xFF0000, needsWideFont(textTable[46]));
					y += 2;
					drawCentredLine("m" + textTable[30] + " n" + LETTERS[selCol] + (selRow + 1));
					this.fontOffset = 32;
					y += 2;
					drawCentredLine((String) events.elementAt(0));
					y += 10;
					drawSmallLines(0, lines.size());
					this.fontOffset = 0;
				}
				y = footerY;
				if ((last & 4) == 0)
				{
					drawBoxedText(textTable[28],
							0x3F287F,
							needsWideFont(textTable[28]));
				}
				else
				{
					s = "";
					// Blanks as long as the hidden label keep the box the same size during the off
					// phase of the blink.
					for (int i = 0; i < countNarrowChars(textTable[28]); i++)
					{
						s += " ";
					}
					drawBoxedText(s, 0x3F287F, needsWideFont(textTable[28])); // hide text while blinking
				}
				break;
			}  /* end of case */

			case 13:
				last++;
				fillScreen(0x18DEFF);
				graphics2.drawImage(pauseImage, width >> 1, height >> 1, 3);
				y = titleY;
				drawBoxedText(textTable[20], 0xA00000,
						needsWideFont(textTable[20]));
				y = menuY;
				drawOptionRow(menuSelection[13] == 0, textTable[5]);
				y += 2;
				drawOptionRow(menuSelection[13] == 1, textTable[55]);
				y += 2;
				if (commandCount != 0)
				{
					drawOptionRow(menuSelection[13] == 2, Platform.isSonyPSP() == 0 ? textTable[11] : textTable[12]);
					y += 2;
				}
				// Item indices after the optional command entry shift by commandCount; they stay
				// contiguous only while commandCount is 0 or 1.
				drawOptionRow(menuSelection[13] == 2 + commandCount, textTable[22]);
				y += 2;
				drawOptionRow(menuSelection[13] == 3 + commandCount, textTable[23]);
				break;

			case 14:
				if (flash)
				{
					paintGame(graphics2);
					flash = false;
				}
				else
				{
					last++;
				}
				if (gameMode == 5)
				{
					y = titleY + 15;
					drawBoxedText(textTable[24 + page], 0x3F287F, false);
					y = gridY;
					graphics2.setClip(0, 0, width, height);
					graphics2.setColor(0x3F287F);
					drawFrame(6, y - 2, width - 12, 58);
					graphics2.setColor(0xFFFFFF);
					drawFrame(8, y, width - 16, 54);
					graphics2.setColor(0xB8D8E8);
					drawFrame(8, y + 15 - 4, width - 16, 33);
					this.fontOffset = 32;
					y += 15;
					drawCentredLine(resultText);
					drawCentredLine(textTable[57]);
					this.fontOffset = 0;
				}
				else
				{
					y = 1;
					graphics2.setClip(0, 0, width, height);
					graphics2.setColor(0x3F287F);
					drawFrame(6, y - 2, width - 12, 58);
					graphics2.setColor(0xFFFFFF);
					drawFrame(8, y, width - 16, 54);
					graphics2.setColor(0xB8D8E8);
					drawFrame(8, y + 15 - 4, width - 16, 33);
					this.fontOffset = 32;
					y += 15;
					drawCentredLine(resultText);
					drawCentredLine(textTable[57]);
					y += 19;
					this.fontOffset = 0;
					graphics2.setClip(0, 0, width, height);
					drawPanel(textTable[43] + " l"
							+ formatTime(stageTime),
							0x3F287F,
							2,
							panelWidth);
					// totalTime minus stageTime is the time before this stage.
					drawPanel(textTable[58] + " l"
							+ formatTime(totalTime - stageTime),
							0x3F287F,
							2,
							panelWidth);
					drawPanel(textTable[44] + " l" + formatTime(totalTime), 0xEF9820, 2, panelWidth);
				}
				// After stage 24 with all 25 explored, no options are offered.
				if (stageIndex == 24 && explored == 25)
				{
					break;
				}
				y = optionsY;
				drawOptionRow(menuSelection[14] == 0, textTable[2]);
				drawOptionRow(menuSelection[14] == 1, textTable[56]);
				break;

			case 15:
				drawLightScreen();
				drawBoxedText(textTable[6], 0xA030, false);
				graphics2.setClip(0, 0, width, height);
				graphics2.setColor(0x207638);
				// The frame is itemCount rows of 15 pixels, so itemCount has to match the number
				// of items drawn below.
				drawFrame(8, y, width - 16, itemCount * 15);
				y += 15;
				if (commandCount != 0)
				{
					drawItem(menuSelection[15] == 0, Platform.isSonyPSP() == 0 ? textTable[11] : textTable[12]);
				}
				if (packStart != 0)
				{
					drawItem(menuSelection[15] == commandCount, !isActive ? textTable[13]
															   : textTable[14]);
				}
				if (categoryCount == 1)
				{
					drawItem(menuSelection[15] == commandCount + packStart, textTable[15]);
				}
				// Indices build up from commandCount, packStart and categoryCount as offsets; with
				// all three at 1 the items are 0 to 4.
				drawItem(menuSelection[15] == commandCount + packStart + categoryCount, textTable[32]);
				y += 2;
				drawItem(menuSelection[15] == commandCount + packStart + categoryCount + 1, textTable[3]);
				break;

			case 16:
				drawMenu(graphics2);
				break;

			case 17:
				drawDarkScreen();
				drawBoxedText(textTable[17], 0x80, false);
				y = menuY;
				drawOptionRow(menuSelection[17] == 0, textTable[18]);
				y += 2;
				drawOptionRow(menuSelection[17] == 1, textTable[19]);
				break;

			case 18:
				drawCheatsMenu();
				break;

			case 19:
				if (endingImage != null)
				{
					fillScreen(0x297BFF);
					graphics2.drawImage(endingImage, width >> 1, height >> 1, 3);
					// The image is drawn once and dropped; later paints only update the progress
					// bar over it.
					endingImage = null;
				}
				drawProgressBar(100 - loadCounter / 8);
				break;

			case 20:
			{
				drawHelpBox();
				y += 3;
				for (int i = 0; i < lines.size(); i++)
				{
					drawAlignedText(10, y, (String) lines.elementAt(i),
							i + 1 < lines.size() && ((String) lines.elementAt(i + 1)).trim().length() == 0 ?
							2 : 0);
					y += 10;
				}
				drawItem(menuSelection[20] == 0, textTable[3]);
				drawItem(menuSelection[20] == 1, (String) events.elementAt(0));
				for (int i = 1; i < events.size(); i++)
				{
					// Extra entries sit 2 pixels closer than the first.
					y -= 2;
					drawItem(false, (String) events.elementAt(i));
				}
				break;
			}
			case 21:
			{
				drawHelpBox();
				y += 15;
				for (int i = 0; i < events.size(); i++)
				{
					drawAlignedText(0, y, (String) events.elementAt(i), 1);
					y += 10;
				}
				y += 15;
				drawItem(menuSelection[21] == 0, textTable[18]);
				drawItem(menuSelection[21] == 1, textTable[19]);
				break;
			}
			case 22:
				drawDarkScreen();
				drawDialogBox(textTable[22], lines.size(), 0, panelWidth + 16);
				drawLines(0, lines.size());
				y += 15;
				drawOptionRow(menuSelection[22] == 0, textTable[18]);
				y += 2;
				drawOptionRow(menuSelection[22] == 1, textTable[19]);
				break;

			case 24:
				drawDarkScreen();
				fillScreen(0x297BFF);
				graphics2.setColor(0);
				drawLines(0, 3);
				break;

			case 25:
				drawDarkScreen();
				fillScreen(0x297BFF);
				graphics2.setColor(0);
				drawLines(0, 9);
				break;

			case 10:
				if (logoImage != null)
				{
					fillScreen(0xFFFFFF);
					graphics2.drawImage(logoImage, width >> 1, height >> 1, 3);
					logoImage = null;
				}
				// loadCounter starts at 280, so 35 - 280 / 8 starts this bar at 0.
				drawProgressBar(35 - loadCounter / 8);
				break;

			case 11:
				if (splashImage != null)
				{
					fillScreen(0xFFFFFF);
					graphics2.drawImage(splashImage, width >> 1, height >> 1, 3);
					splashImage = null;
				}
				drawProgressBar(65 - loadCounter / 8);
				break;

			default:
				break;

		}  /* end of switch */

		/* soft key labels */
		if (previousScreen != 1 &&
				previousScreen != 9 &&
				previousScreen != 6 &&
				previousScreen != 14)
		{
			this.fontOffset = 32;
		}

		if (leftSoftKey != -1)
		{
			// 1000 and 1001 select fixed labels instead of table text, and a null table entry
			// falls back to "OK".
			drawAlignedText(1, height - 9, leftSoftKey != 1000 ?
					(textTable[leftSoftKey] == null ? "OK" : textTable[leftSoftKey])
					: "GET GAME",
					0);
		}
		if (rightSoftKey != -1)
		{
			drawAlignedText(1, height - 9, rightSoftKey != 1001 ?
					(textTable[rightSoftKey] == null ? "OK" : textTable[rightSoftKey])
					: "PLAY DEMO",
					2);
		}
		// Every screen starts with the default font offset because it is reset here.
		this.fontOffset = 0;  /* restore to default */
	}

}
