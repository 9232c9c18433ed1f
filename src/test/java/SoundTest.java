/*
 * Checks that the playing tune follows the sound mode. A menu reached with sound on plays the
 * first menu tune. Starting a game raises the mode to 2 and plays the first game tune, which stops
 * the menu tune. Choosing sound off in play stops the game tune, and it stays stopped after moving
 * to screen 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

/** The menu tune on menus, a game tune in play, and nothing while sound is off. */
class SoundTest {
    @Test
    void tunesFollowTheSoundMode() {
        Phone p = Phone.toMenu(true);
        Player menu = ((Player[]) p.stat("Platform", "tunes"))[0];
        assertSame(menu, p.stat("Platform", "current"));
        assertEquals(Player.STARTED, menu.getState());
        p.grid();
        p.play(0);
        // Mode 1 on the menu becomes 2 once play starts, so the mode tells which tune set is in
        // use.
        assertEquals(2, p.stat("Platform", "soundMode"));
        Player game = ((Player[]) p.stat("Platform", "gameTunes"))[0];
        assertSame(game, p.stat("Platform", "current"));
        assertEquals(Player.STARTED, game.getState());
        assertNotEquals(Player.STARTED, menu.getState());
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(13);
        p.choose(2);
        assertEquals(0, p.stat("Platform", "soundMode"));
        // Option 2 of the screen 13 list sets the mode to 0.
        assertNotEquals(Player.STARTED, game.getState(), "sound off stops the tune");
        p.choose(0);
        p.waitScreen(1);
        assertNotEquals(Player.STARTED, game.getState(), "and it stays off");
    }
}
