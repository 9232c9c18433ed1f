/*
 * Drives a fresh start to the main menu: the sound question, the detected language and its text,
 * the saved answer, then each logo screen and the title in order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The first run, from the MIDlet's start to the main menu. */
class StartTest {
    @Test
    void firstRunAsksForSoundThenShowsLogosTitleAndMenu() throws Exception {
        Phone p = Phone.start();
        p.waitScreen(17);
        assertEquals("en", p.text(0));
        assertEquals(1, p.stat("GameCanvas", "language"));
        assertEquals("ENABLE SOUND:", p.text(17));
        // FIRE with no DOWN first picks the first answer, which the asserts below show is no
        // sound.
        p.key(Phone.FIRE);
        assertEquals(1, p.saved()[3], "the language found is stored");
        assertEquals(0, p.saved()[0], "no sound");
        assertEquals(0, p.stat("Platform", "soundMode"));
        // Each logo is given up to 5000 ms, so the screens must arrive in this order without a key
        // press.
        for (int logo : new int[] {10, 11, 19}) {
            p.waitScreen(logo, 5000);
        }
        assertEquals("RED MAZE", p.text(84));
        assertEquals("GIANT STEP", p.text(183));
        p.waitScreen(12, 5000);
        assertEquals(1, p.get("titleShown"));
        p.key(Phone.FIRE);
        p.waitScreen(2);
        assertTrue(p.get("animating") == 1);
    }
}
