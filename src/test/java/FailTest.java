import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A lost level offers a retry that keeps the placed arrows, or a way back to the grid. */
class FailTest {
    @Test
    void retryKeepsArrowsAndQuitReturnsToGrid() {
        Phone p = Phone.toGrid().play(1);
        p.place(6, 6, Phone.DOWN);
        p.key(Phone.KEY1);
        p.waitScreen(6, 8000);
        p.choose(0);
        p.waitScreen(9);
        assertEquals(8, p.cell("boardCells", 6, 6), "the arrow is put back");
        assertEquals(0, ((byte[]) p.obj("arrowSlots"))[0]);
        p.key(Phone.FIRE);
        p.waitScreen(1);
        p.key(Phone.KEY1);
        p.waitScreen(6, 8000);
        p.choose(1);
        p.waitScreen(5);
    }
}
