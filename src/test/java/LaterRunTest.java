/*
 * Starts a run over a saved CCR record and checks the settings and results it restores before any
 * key is pressed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A later run takes sound, vibration, language and results from "CCR" and skips the question. */
class LaterRunTest {
    @Test
    void savedGameIsRestoredWithoutTheSoundQuestion() throws Exception {
        // Byte 0 is the sound mode and byte 1 vibration, as OptionsTest reads them back. Bytes 35
        // and 37 mark levels 26 and 28 as solved.
        byte[] save = new byte[135];
        save[0] = 1;
        save[1] = 0;
        save[3] = 1;
        save[35] = 1;
        save[37] = 1;
        Phone p = Phone.startWithSave("later" + System.nanoTime(), save);
        // A first run waits on screen 17 with the sound question; this run heads for screen 10
        // instead.
        p.waitUntil(() -> p.get("nextScreen") != 0, 5000);
        assertEquals(10, p.get("nextScreen"));
        assertEquals(1, p.stat("Platform", "soundMode"));
        assertEquals(0, p.get("vibrationOn"));
        assertEquals(1, p.stat("GameCanvas", "language"));
        p.titleToMenu();
        p.grid();
        assertEquals(2, p.get("solvedCount"), "two solved levels on the first page");
    }
}
