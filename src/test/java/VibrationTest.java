/*
 * Turns vibration on from the menu, starts a game and presses KEY1, then checks the printed
 * vibrate messages for the 32 ms toggle pulse and the 160 ms loss pulse.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The vibration toggle vibrates 32 ms, and a loss in play 160 ms while vibration is on. */
class VibrationTest {
    @Test
    void toggleAndLossVibrate() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Vibration shows only as printed lines, so standard output goes to a buffer. The finally
        // block restores it even when a wait fails.
        System.setOut(new PrintStream(log, true));
        try {
            Phone p = Phone.toMenu(false);
            p.choose(2);
            p.waitScreen(15);
            p.choose(1);
            p.waitUntil(() -> log.toString().contains("Trying to vibrate for 32 ms!"), 2000);
            p.choose(3);
            p.waitScreen(2);
            p.grid();
            p.play(0);
            p.key(Phone.KEY1);
            // The loss can take a while to happen, so this wait allows 8000 ms.
            p.waitUntil(() -> log.toString().contains("Trying to vibrate for 160 ms!"), 8000);
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("Trying to vibrate for 160 ms!"));
    }
}
