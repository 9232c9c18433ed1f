import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The main menu's eight items wrap both ways, and idling sends it back to the title. */
class MainMenuTest {
    @Test
    void cursorWrapsAndIdleReturnsToTitle() {
        Phone p = Phone.toMenu(false);
        p.key(Phone.UP);
        assertEquals(7, ((byte[]) p.obj("optionIndex"))[2]);
        p.key(Phone.DOWN);
        assertEquals(0, ((byte[]) p.obj("optionIndex"))[2]);
        p.waitScreen(12, 16000);
    }
}
