/*
 * Plays level 26: one up arrow from the pool goes on 10,6, KEY1 starts the mice, and KEY3 reloads
 * them mid-run. KEY1 twice then runs the level faster. The test checks the win screen's title,
 * byte 35 of the saved record, and that the win menu's first item opens level 27.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A level loads, takes an arrow from its pool, is reset, run faster and won, and the result is saved. */
class PlayTest {
    @Test
    void levelIsWonWithItsArrowAndMarkedSolved() throws Exception {
        Phone p = Phone.toGrid().play(0);
        assertEquals(26, p.get("level"));
        assertArrayEquals(new byte[] {6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, (byte[]) p.obj("arrowSlots"));
        p.place(10, 6, Phone.UP);
        assertEquals(6, p.cell("boardCells", 10, 6));
        p.key(Phone.KEY1);
        // Waits until the first mouse has left its start column 2, so the KEY3 reset below can be
        // seen.
        p.waitUntil(() -> ((byte[]) p.obj("spriteX"))[0] != 2, 3000);
        p.key(Phone.KEY3);
        assertEquals(0, p.get("puzzlePhase"), "key 3 reloads the level");
        assertEquals(2, ((byte[]) p.obj("spriteX"))[0], "with the mouse back at its start");
        assertEquals(6, p.cell("boardCells", 10, 6), "and the arrow still placed");
        // The first KEY1 starts the run and the second speeds it up, giving puzzlePhase 3; after
        // KEY3 the phase was 0.
        p.key(Phone.KEY1).key(Phone.KEY1);
        assertEquals(3, p.get("puzzlePhase"), "key 1 again runs faster");
        p.waitScreen(14, 8000);
        assertEquals("LEVEL 1", p.obj("levelTitle"));
        assertEquals(1, p.saved()[35], "level 26 solved in CCR");
        p.choose(0);
        p.waitScreen(9);
        assertEquals(27, p.get("level"), "next level");
    }
}
