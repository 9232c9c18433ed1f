import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

/** "yes" to the sound question sets the menu sound mode, saves it and moves on to the logos. */
class SoundQuestionTest {
    @Test
    void yesTurnsSoundOnAndSavesIt() throws Exception {
        Phone p = Phone.start();
        p.waitScreen(17);
        p.key(Phone.DOWN).key(Phone.FIRE);
        p.waitScreen(10);
        assertEquals(1, p.stat("Platform", "soundMode"));
        assertEquals(1, p.saved()[0]);
        Player tune = ((Player[]) p.stat("Platform", "tunes"))[0];
        assertSame(tune, p.stat("Platform", "current"));
        assertEquals(Player.STARTED, tune.getState());
    }
}
