/*
 * Reads loaded strings while the sound question is shown to check that loadText fills in "%" and
 * that readTextLine maps stored characters to font characters.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** loadText's "%" substitutions and the stored characters readTextLine maps to the font. */
class TextTest {
    @Test
    void percentSignsAreReplaced() {
        Phone p = Phone.start();
        p.waitScreen(17);
        assertEquals("100 MICE", p.text(40));
        assertEquals("GET 100 MICE INTO THE ROCKET.", p.text(50));
        assertEquals("GET 100 MICE MORE THAN THE CPU.", p.text(52));
        assertEquals("VERSION 1.0.0|THIS DEMO PLAYS THE FIRST FIVE PUZZLES.", p.text(82));
        // Entry 66 keeps its "%" at load time, unlike the entries above.
        assertEquals("% ARE NOW OPEN.", p.text(66), "filled in only when a page is completed");
        assertEquals("TIMEe", p.text(35), "':' is stored for the font's 'e'");
    }
}
