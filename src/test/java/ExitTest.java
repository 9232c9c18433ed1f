import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/** Exit asks first; yes stops the sound, ends the loop and destroys the MIDlet. */
class ExitTest {
    @Test
    void exitAsksThenCloses() {
        Phone p = Phone.toMenu(true);
        p.choose(6);
        p.waitScreen(8);
        p.choose(0);
        p.waitScreen(2);
        p.choose(6);
        p.waitScreen(8);
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(2);
        p.choose(6);
        p.waitScreen(8);
        p.choose(1);
        p.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != p.midlet, 3000);
        assertNotSame(p.midlet, MIDletBridge.getCurrentMIDlet());
        // Platform.terminate runs once the loop has left on screen 23.
        for (Player tune : (Player[]) p.stat("Platform", "tunes")) {
            assertEquals(Player.CLOSED, tune.getState());
        }
        for (Player tune : (Player[]) p.stat("Platform", "gameTunes")) {
            assertEquals(Player.CLOSED, tune.getState());
        }
    }
}
