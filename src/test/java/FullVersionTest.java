/*
 * Opens the full-version screen from main menu item 7 and backs out with the right soft key. It
 * reopens the screen from item 1 and checks that FIRE ends the MIDlet. It also checks that FIRE
 * makes the emulator report a request to open the link.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The full-version screen hands LINK_URL to the phone and closes the MIDlet. */
class FullVersionTest {
    @Test
    void okRequestsTheLinkAndBackReturns() {
        List<String> shown = new ArrayList<>();
        // Every message the emulator shows is collected here, so the platform request made on FIRE
        // can be read back as text.
        Message.addListener((level, title, text, e) -> shown.add(text));
        Phone p = Phone.toMenu(false);
        p.choose(7);
        p.waitScreen(24);
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(2);
        p.choose(1);
        p.waitScreen(24);
        p.key(Phone.FIRE);
        p.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != p.midlet, 3000);
        assertNotSame(p.midlet, MIDletBridge.getCurrentMIDlet(), "the MIDlet is closed");
        p.waitUntil(() -> !shown.isEmpty(), 3000);
        assertEquals("MIDlet requests that the device handle the following URL: http://localhost/full-version", shown.get(0));
    }
}
