import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The puzzle grid pages forward only after all 25 levels of a page are solved, and back freely. */
class GridPagingTest {
    @Test
    void solvedPageOpensTheNext() throws Exception {
        // Byte 35 holds level 26 (see PlayTest), so bytes 35 to 59 mark levels 26 to 50, the whole
        // first page, as solved. Page 1 then starts at level 51.
        byte[] save = new byte[135];
        save[3] = 1;
        for (int i = 35; i < 60; i++) {
            save[i] = 1;
        }
        Phone p = Phone.startWithSave("paging" + System.nanoTime(), save);
        p.titleToMenu();
        p.grid();
        assertEquals(25, p.get("solvedCount"));
        // KEY3 pages forward; KEY1 (below) pages back.
        p.key(Phone.KEY3);
        assertEquals(1, p.get("puzzlePage"));
        assertEquals(0, p.get("solvedCount"));
        p.key(Phone.KEY3);
        assertEquals(1, p.get("puzzlePage"), "page 2 is not solved");
        p.key(Phone.FIRE);
        p.waitScreen(9);
        assertEquals(51, p.get("level"));
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(5);
        p.key(Phone.KEY1);
        assertEquals(0, p.get("puzzlePage"));
    }
}
