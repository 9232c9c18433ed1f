import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Jobs 8 and 9: a level loads, takes an arrow from its pool, is won, and the result is saved. */
class PlayTest {
    @Test
    void levelIsWonWithItsArrowAndMarkedSolved() throws Exception {
        Phone p = Phone.toGrid().play(0);
        assertEquals(26, p.get("level"));
        assertArrayEquals(new byte[] {6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, (byte[]) p.obj("arrowSlots"));
        p.place(10, 6, Phone.UP);
        assertEquals(6, p.cell("boardCells", 10, 6));
        p.key(Phone.KEY1);
        p.waitScreen(14, 8000);
        assertEquals("LEVEL 1", p.obj("hintText"));
        assertEquals(1, p.saved()[35], "level 26 solved in CCR");
        p.choose(0);
        p.waitScreen(9);
        assertEquals(27, p.get("level"), "next level");
    }
}
