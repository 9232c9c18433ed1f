import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** "CCR" restore: a record shorter than the 135 bytes keeps what it has and the defaults for the rest. */
class SaveRecordTest {
    @Test
    void shortRecordRestoresItsBytesOnly() throws Exception {
        Phone p = Phone.startWithSave("short" + System.nanoTime(), new byte[] {2, 1, 0, 1, 9});
        p.waitUntil(() -> p.get("nextScreen") != 0, 5000);
        assertEquals(10, p.get("nextScreen"), "a language was read, so no question");
        assertEquals(1, p.stat("Platform", "soundMode"), "any saved mode but 0 restores the menu mode");
        assertEquals(1, p.get("vibrationOn"));
        byte[] data = (byte[]) p.obj("levelData");
        assertEquals(9, data[4], "the record's fifth byte");
        assertEquals(0, data[35], "past the record the default stays");
    }
}
