/*
 * Plays the first grid row's levels through Phone and watches the game's arrays. Level 26's
 * boardCells and cellWalls are checked cell by cell, and its first mouse is traced until the level
 * is lost. Levels 27 and 28 are run without arrows to see other losses, and level 30 is won with
 * one up arrow.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The board's rules on the demo's levels: map decoding, wrapping, wall turns and every loss, and a win. */
class MouseRulesTest {
    /** Plays the level with no arrow and returns the cells its first mouse went through. */
    private static List<String> runUntilLost(Phone p) {
        List<String> cells = new ArrayList<>();
        p.key(Phone.KEY1);
        long end = System.currentTimeMillis() + 10000;
        // Samples the first sprite's cell every 10 ms until screen 6 appears or ten seconds pass.
        // A cell is recorded only when it differs from the last one, so a mouse that stays put
        // across samples adds one entry.
        while (p.screen() != 6 && System.currentTimeMillis() < end) {
            String cell = ((byte[]) p.obj("spriteX"))[0] + "," + ((byte[]) p.obj("spriteY"))[0];
            if (cells.isEmpty() || !cells.get(cells.size() - 1).equals(cell)) {
                cells.add(cell);
            }
            Phone.sleep(10);
        }
        p.waitScreen(6);
        return cells;
    }

    @Test
    void levelsDecodeAndEachWayOfLosing() {
        Phone p = Phone.toGrid().play(0);
        // The board is 13 by 10, read at y * 13 + x. On level 26 only 10,3 (kind 2) and 9,7 (kind
        // 1) are filled, and only 9,6 has walls, value 3.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 13; x++) {
                int kind = x == 10 && y == 3 ? 2 : x == 9 && y == 7 ? 1 : 0;
                assertEquals(kind, p.cell("boardCells", x, y), "cell " + x + "," + y);
                assertEquals(x == 9 && y == 6 ? 3 : 0, p.cell("cellWalls", x, y), "walls " + x + "," + y);
            }
        }
        List<String> path = runUntilLost(p);
        // In the recorded path, the mouse leaving x 0 on row 6 appears next at x 11.
        assertTrue(path.indexOf("11,6") == path.indexOf("0,6") + 1, "wraps from the left edge to the right: " + path);
        assertTrue(path.indexOf("9,7") == path.indexOf("9,6") + 1, "the west and north walls turn it down: " + path);
        assertEquals(4, ((byte[]) p.obj("mouseState"))[0], "fallen into the hole at 9,7");

        // Item 1 of the screen 6 menu goes back to the grid, as in FailTest.
        p.choose(1);
        p.waitScreen(5);
        p.play(1);
        p.key(Phone.KEY1);
        p.waitScreen(6, 10000);
        assertTrue(contains((byte[]) p.obj("mouseState"), 3), "caught by the cat");

        p.choose(1);
        p.waitScreen(5);
        p.play(2);
        p.key(Phone.KEY1);
        p.waitScreen(6, 10000);
        // Cell 6,5 of level 28 holds 5 once the level is lost.
        assertEquals(5, p.cell("boardCells", 6, 5), "the cat took the rocket");
    }

    @Test
    void winNeedsEveryMouseHome() {
        Phone p = Phone.toGrid().play(4);
        p.place(5, 7, Phone.UP);
        p.key(Phone.KEY1);
        // pendingBlue becoming 1 marks the first mouse home. animMode still 0 at that moment shows
        // the level has not ended, and the win only counts when screen 14 appears.
        p.waitUntil(() -> p.get("pendingBlue") == 1, 5000);
        assertEquals(0, p.get("animMode"), "one mouse home is no win yet");
        p.waitScreen(14, 8000);
    }

    /**
     * Linear scan; an empty array gives false.
     */
    private static boolean contains(byte[] values, int value) {
        for (byte b : values) {
            if (b == value) {
                return true;
            }
        }
        return false;
    }
}
