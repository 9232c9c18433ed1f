/*
 * Moves the 5 by 5 grid cursor around its wrap points and checks that only row 1 starts a level.
 * It also checks that the next page stays locked with nothing solved, and that E1 opens level 30
 * under its drawn name.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The puzzle grid's cursor, names, marks and pages; only the first row starts a level. */
class PuzzleGridTest {
    @Test
    void cursorNamesAndFirstRowOnly() {
        Phone p = Phone.toGrid();
        // The cursor starts on A1 (0,0); left wraps to 4,4, and down from row 4 wraps to row 0.
        p.key(Phone.LEFT);
        assertEquals(4, p.get("selCol"));
        assertEquals(4, p.get("selRow"), "left from A1 wraps to the last cell");
        p.key(Phone.DOWN);
        assertEquals(0, p.get("selRow"));
        p.key(Phone.DOWN).key(Phone.FIRE);
        assertEquals(5, p.screen(), "row 2 does not start");
        p.key(Phone.KEY3);
        assertEquals(0, p.get("puzzlePage"), "the next page needs all 25 solved");
        p.key(Phone.UP).key(Phone.FIRE);
        p.waitScreen(9);
        assertEquals(30, p.get("level"));
        // E1's name is entry 84 + 4 of textTable.
        assertEquals("RED HALL", p.text(84 + 4), "the name drawn for E1");
    }
}
