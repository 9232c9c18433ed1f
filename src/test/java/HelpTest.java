/*
 * Walks the help screens behind main menu items 5, 4 and 3 and reads their paging fields. It also
 * calls the private formatLines on a first run's canvas to check how a final page that would begin
 * with a blank line is handled.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Help, about and how-to-play pages, paged with select and back. */
class HelpTest {
    @Test
    void pagesTurnAndAboutShowsTheVersion() {
        Phone p = Phone.toMenu(false);
        p.choose(5);
        p.waitScreen(16);
        assertEquals(67, p.get("pageTextId"), "how-to-play pages draw the arrow diagrams");
        assertEquals(5, p.get("lastPage"), "six pages, 0 to 5");
        // Two FIRE presses turn from page 0 to page 2. Each right soft key turns back one page,
        // and from page 0 it leaves to the main menu.
        p.key(Phone.FIRE).key(Phone.FIRE);
        assertEquals(2, p.get("pageIndex"));
        p.key(Phone.SOFT_RIGHT);
        assertEquals(1, p.get("pageIndex"));
        p.key(Phone.SOFT_RIGHT).key(Phone.SOFT_RIGHT);
        p.waitScreen(2);
        p.choose(4);
        p.waitScreen(16);
        assertTrue(p.text(82).startsWith("VERSION 1.0.0|"), p.text(82));
        p.key(Phone.FIRE);
        p.waitScreen(2);
        p.choose(3);
        p.waitScreen(16);
        assertEquals(2, p.get("lastPage"));
    }

    @Test
    void blankLinesThatStartTheLastPageAreDropped() throws Exception {
        Phone p = Phone.start();
        p.waitScreen(17);
        int perPage = p.get("linesPerPage");
        // With perPage lines of "TEXT" one page is full, and the trailing "| " adds a blank line
        // that alone would open a second page. With perPage 8, for example, the expected result is
        // 9 entries: the title plus 8 lines.
        Vector<String> text = new Vector<>(Collections.singletonList(String.join("|", Collections.nCopies(perPage, "TEXT")) + "| "));
        // formatLines is private, so it is found by name with its two Vector parameters and made
        // accessible before the call.
        Method format = p.game.getClass().getDeclaredMethod("formatLines", Vector.class, Vector.class);
        format.setAccessible(true);
        Vector<?> lines = (Vector<?>) format.invoke(p.game, text, new Vector<>(Collections.singletonList("TITLE")));
        assertEquals(perPage + 1, lines.size(), "one page: its title and its lines");
    }
}
