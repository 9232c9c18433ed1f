import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet started in the emulator as a user starts it, with its own class loader, so every
 * start has fresh statics. The game is read through its fields, and keys go through the display.
 */
final class Phone {
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, KEY1 = 49, KEY3 = 51, STAR = 42, POUND = 35;
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final String JAD = "target/phone-game-1.0.0.jad";

    final MIDlet midlet;
    final Object game;
    final DisplayAccess display;

    private Phone(String... args) {
        List<String> all = new ArrayList<>(Arrays.asList(args));
        all.addAll(Arrays.asList("ChuChuMidlet", "--propertiesjad", JAD));
        Headless.main(all.toArray(new String[0]));
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        long end = System.currentTimeMillis() + 5000;
        while (Display.getDisplay(midlet).getCurrent() == null && System.currentTimeMillis() < end) {
            sleep(20);
        }
        game = Display.getDisplay(midlet).getCurrent();
    }

    /** A first run, with an empty record store. */
    static Phone start() {
        return new Phone();
    }

    /** A run whose records are kept on file under the given emulator id, as later runs find them. */
    static Phone startKept(String id) {
        return new Phone("--rms", "file", "--id", id);
    }

    /** Writes a saved "CCR" record under the given id, then starts the game with it. */
    static Phone startWithSave(String id, byte[] save) throws Exception {
        Phone before = startKept(id);
        before.waitUntil(() -> before.get("nextScreen") != 0, 5000);
        RecordStore rs = RecordStore.openRecordStore("CCR", true);
        rs.addRecord(save, 0, save.length);
        rs.closeRecordStore();
        before.stop();
        return startKept(id);
    }

    /** Leaves the first run's start: the sound question, logos and title, to the main menu. */
    static Phone toMenu(boolean sound) {
        Phone p = start();
        p.waitScreen(17);
        if (sound) {
            p.key(DOWN);
        }
        p.key(FIRE);
        return p.titleToMenu();
    }

    /** Waits through the logos for the title, then opens the main menu. */
    Phone titleToMenu() {
        waitScreen(12, 15000);
        key(FIRE);
        waitScreen(2);
        return this;
    }

    /** A first run without sound, to the puzzle grid. */
    static Phone toGrid() {
        return toMenu(false).grid();
    }

    /** From the main menu through the demo notice to the puzzle grid. */
    Phone grid() {
        choose(0);
        waitScreen(25);
        key(SOFT_RIGHT);
        waitScreen(5);
        return this;
    }

    /** Starts the grid's first-row level in the column through its intro. */
    Phone play(int column) {
        while (get("selCol") != column) {
            key(RIGHT);
        }
        key(FIRE);
        waitScreen(9);
        key(FIRE);
        waitScreen(1);
        return this;
    }

    /** Moves the board cursor to the cell and places an arrow there with the direction key. */
    Phone place(int x, int y, int direction) {
        while (get("cursorX2") != x) {
            key(get("cursorX2") < x ? RIGHT : LEFT);
        }
        while (get("cursorY2") != y) {
            key(get("cursorY2") < y ? DOWN : UP);
        }
        return key(FIRE).key(direction);
    }

    byte cell(String array, int x, int y) {
        return ((byte[]) obj(array))[y * 13 + x];
    }

    void stop() {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
    }

    int get(String field) {
        try {
            java.lang.reflect.Field f = field(field);
            return f.getType() == boolean.class ? (f.getBoolean(game) ? 1 : 0) : ((Number) f.get(game)).intValue();
        } catch (Exception e) {
            throw new AssertionError(field, e);
        }
    }

    Object obj(String field) {
        try {
            return field(field).get(game);
        } catch (Exception e) {
            throw new AssertionError(field, e);
        }
    }

    /** A static field of one of the game's own classes, as loaded for this run. */
    Object stat(String cls, String field) {
        try {
            java.lang.reflect.Field f = game.getClass().getClassLoader().loadClass(cls).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(field, e);
        }
    }

    private java.lang.reflect.Field field(String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = game.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    int screen() {
        return get("currentScreen");
    }

    String text(int i) {
        return ((String[]) obj("textTable"))[i];
    }

    byte[] saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("CCR", false);
        byte[] b = rs.getRecord(1);
        rs.closeRecordStore();
        return b;
    }

    /** A key held for two frames, so one frame sees it whatever the timing. */
    Phone key(int code) {
        display.keyPressed(code);
        sleep(130);
        display.keyReleased(code);
        sleep(130);
        return this;
    }

    Phone keys(int... codes) {
        for (int c : codes) {
            key(c);
        }
        return this;
    }

    void waitScreen(int screen) {
        waitScreen(screen, 5000);
    }

    void waitScreen(int screen, long ms) {
        waitUntil(() -> get("currentScreen") == screen && get("nextScreen") == screen, ms);
        sleep(150);
    }

    void waitUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; screen " + get("currentScreen") + " next " + get("nextScreen"));
            }
            sleep(20);
        }
    }

    /** Moves the cursor of the screen's menu down to the item and selects it. */
    Phone choose(int item) {
        while (((byte[]) obj("optionIndex"))[screen()] != item) {
            key(DOWN);
        }
        return key(FIRE);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
