/*
 * Opens options from main menu item 2 on a first run without sound. Items 0 and 1 are each toggled
 * twice, and both the live value and record 1 of CCR are checked after every press. The test then
 * opens the records with item 2 and goes back with item 3.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Options toggle and save sound and vibration, open the records and go back. */
class OptionsTest {
    @Test
    void soundAndVibrationAreToggledAndSaved() throws Exception {
        Phone p = Phone.toMenu(false);
        p.choose(2);
        p.waitScreen(15);
        p.choose(0);
        // Outside play, sound on is mode 1, the menu tune; the pause menu uses mode 2 instead.
        assertEquals(1, p.stat("Platform", "soundMode"));
        assertEquals(1, p.saved()[0]);
        p.choose(0);
        assertEquals(0, p.stat("Platform", "soundMode"));
        assertEquals(0, p.saved()[0]);
        assertEquals(0, p.get("vibrationOn"), "a first run starts without vibration");
        p.choose(1);
        assertEquals(1, p.get("vibrationOn"));
        assertEquals(1, p.saved()[1]);
        p.choose(1);
        assertEquals(0, p.get("vibrationOn"));
        assertEquals(0, p.saved()[1]);
        p.choose(2);
        p.waitScreen(20);
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(15);
        p.choose(3);
        p.waitScreen(2);
    }
}
