/*
 * Shows a Form over the running level so the canvas is hidden. It checks that the game moves to
 * screen 7 with Platform's interrupted flag set, then makes the canvas current again and continues
 * with FIRE.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.jupiter.api.Test;

/** Hiding the canvas during play shows the interruption screen; continue goes back to play. */
class InterruptionTest {
    @Test
    void interruptionPausesAndContinueReturns() {
        Phone p = Phone.toGrid().play(0);
        Display display = Display.getDisplay(p.midlet);
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form("Incoming call"));
        p.waitScreen(7);
        // In Platform, interrupted is set only by setSound(false), which also stops the current
        // player. It stays set until playMusic clears it.
        assertEquals(true, p.stat("Platform", "interrupted"), "the music is stopped");
        display.setCurrent(canvas);
        // The key is sent only once the canvas is current again, since Phone sends keys through
        // the display.
        p.waitUntil(() -> display.getCurrent() == canvas, 3000);
        p.key(Phone.FIRE);
        p.waitScreen(1);
        assertEquals(4, p.get("rightSoftKey"), "the pause soft key is back");
    }
}
