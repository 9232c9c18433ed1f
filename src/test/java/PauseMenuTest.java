/*
 * Opens the pause menu (right soft key, screen 13) in level 26 with one arrow at 10,6. Sound
 * toggles between modes 2 and 0 and is saved each time. Continue and restart are told apart by the
 * arrow's cell. Items 3 and 4 both pass the yes/no screen 22, where item 0 returns to the pause
 * menu and item 1 confirms.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The in-game pause menu: continue, restart, sound, and both quits through the yes/no screen. */
class PauseMenuTest {
    @Test
    void pauseMenuItems() throws Exception {
        Phone p = Phone.toGrid().play(0);
        p.place(10, 6, Phone.UP);
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(13);
        p.choose(2);
        assertEquals(2, p.stat("Platform", "soundMode"));
        assertEquals(2, p.saved()[0]);
        p.choose(2);
        assertEquals(0, p.stat("Platform", "soundMode"));
        assertEquals(0, p.saved()[0]);
        p.choose(0);
        p.waitScreen(1);
        assertEquals(6, p.cell("boardCells", 10, 6), "continue keeps the board");
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(13);
        p.choose(1);
        p.waitScreen(9);
        assertEquals(0, p.cell("boardCells", 10, 6), "restart clears the arrows");
        // Restart also returns the up arrow (6) to the first slot, the same pool PlayTest sees
        // when level 26 starts.
        assertEquals(6, ((byte[]) p.obj("arrowSlots"))[0]);
        p.key(Phone.FIRE);
        p.waitScreen(1);
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(13);
        p.choose(3);
        p.waitScreen(22);
        p.choose(0);
        p.waitScreen(13);
        p.choose(3);
        p.waitScreen(22);
        p.choose(1);
        p.waitScreen(5);
        p.play(0);
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(13);
        // Item 4 confirmed leads to the main menu (screen 2), while item 3 confirmed led to the
        // grid (screen 5).
        p.choose(4);
        p.waitScreen(22);
        p.choose(1);
        p.waitScreen(2);
    }
}
