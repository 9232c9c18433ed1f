/*
 * Types the key sequence on the main menu and waits for the screen it opens. It then selects each
 * cheat item and reads cheatSettings, levelData and the static language back through reflection.
 * Last, it starts a level and checks that POUND reaches screen 14, the screen PlayTest waits for
 * after a win.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The cheat key sequence on the main menu opens the cheat menu and its settings work. */
class CheatTest {
    @Test
    void sequenceOpensCheatMenu() {
        Phone p = Phone.toMenu(false);
        // These are MIDP key codes for the digits 1 2 3 6 9 8 7 4, then 1 2 3 twice, each held for
        // two frames by Phone.key.
        p.keys(49, 50, 51, 54, 57, 56, 55, 52, 49, 50, 51, 49, 50, 51);
        p.waitScreen(18);
        int[] cheats = (int[]) p.obj("cheatSettings");
        p.choose(0);
        assertEquals(1, cheats[1], "timer off");
        p.choose(1);
        p.choose(1);
        assertEquals(2, cheats[2]);
        byte[] data = (byte[]) p.obj("levelData");
        assertEquals(1, data[33], "24 challenges solved");
        assertEquals(0, data[34]);
        p.choose(2);
        p.choose(3);
        assertEquals(1, cheats[3]);
        assertEquals(1, cheats[4]);
        p.key(Phone.STAR);
        assertEquals(2, p.stat("GameCanvas", "language"), "the language key");
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(2);
        p.grid();
        p.play(0);
        p.key(Phone.POUND);
        p.waitScreen(14, 5000);
    }
}
