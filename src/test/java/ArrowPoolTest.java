/*
 * Checks the arrow pool on level 29, where the pool holds one down arrow (8) and one left arrow
 * (9). Placing an arrow moves its value from arrowSlots onto the board cell. A second direction on
 * the same cell swaps the two arrows. A direction with no arrow left is refused, and FIRE on a
 * filled cell gives its arrow back.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Arrows come from the puzzle's pool: placed, replaced, refused when none is left, and cleared. */
class ArrowPoolTest {
    /**
     * Sorting a copy puts the empty slots (0) first, so elements 10 and 11 of the twelve are the
     * pool's two highest values: {8, 9} when both arrows are free, {0, 9} after the down arrow is
     * placed.
     */
    private static byte[] pool(Phone p) {
        byte[] pool = ((byte[]) p.obj("arrowSlots")).clone();
        Arrays.sort(pool);
        return Arrays.copyOfRange(pool, 10, 12);
    }

    @Test
    void poolGivesTakesAndRefuses() {
        Phone p = Phone.toGrid().play(3);
        assertArrayEquals(new byte[] {8, 9}, pool(p), "level 29: one down, one left");
        p.place(4, 1, Phone.DOWN);
        assertEquals(8, p.cell("boardCells", 4, 1));
        assertArrayEquals(new byte[] {0, 9}, pool(p));
        p.place(4, 1, Phone.LEFT);
        assertEquals(9, p.cell("boardCells", 4, 1), "replaced");
        assertArrayEquals(new byte[] {0, 8}, pool(p), "the down arrow is back");
        // Cell 7,7 stays 0 because the only left arrow (9) already sits on 4,1.
        p.place(7, 7, Phone.LEFT);
        assertEquals(0, p.cell("boardCells", 7, 7), "no left arrow left");
        p.place(4, 1, Phone.FIRE);
        assertEquals(0, p.cell("boardCells", 4, 1), "fire twice clears");
        assertArrayEquals(new byte[] {8, 9}, pool(p));
    }
}
