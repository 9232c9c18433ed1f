/*
 * Opens the records through options from a saved record, checks two of their lines, and then tries
 * reset twice. Declining leaves the results in place, and accepting zeroes them in the CCR record.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The records show the solved levels, and reset asks first, then clears them. */
class RecordsTest {
    @Test
    void recordsShowAndResetClears() throws Exception {
        byte[] save = new byte[135];
        save[0] = 0;
        save[3] = 1;
        save[35] = 1;
        save[61] = 1;
        // Byte 12 holds 75, shown as 01e15: 75 = 1 * 60 + 15, one minute and 15 seconds. Bytes 35
        // and 61 give the "2 LEVELS" line.
        save[12] = 75;
        Phone p = Phone.startWithSave("records" + System.nanoTime(), save);
        p.titleToMenu();
        p.choose(2);
        p.waitScreen(15);
        p.choose(2);
        p.waitScreen(20);
        Vector<?> lines = (Vector<?>) p.obj("lines");
        assertEquals("2 LEVELS", lines.elementAt(1));
        assertEquals("01e15", lines.elementAt(4), "75 seconds of challenge time");
        // Item 1 of the records asks on screen 21. There item 0 returns with byte 35 still set,
        // and item 1 clears.
        p.choose(1);
        p.waitScreen(21);
        p.choose(0);
        p.waitScreen(20);
        assertEquals(1, p.saved()[35]);
        p.choose(1);
        p.waitScreen(21);
        p.choose(1);
        p.waitScreen(20);
        // Every byte from 10 to 134 must be zero after the reset.
        for (int i = 10; i < 135; i++) {
            assertTrue(p.saved()[i] == 0, "result " + i + " cleared");
        }
    }
}
