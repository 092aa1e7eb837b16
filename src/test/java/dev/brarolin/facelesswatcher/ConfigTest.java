/*
 * Checks WatcherConfig's file handling. load writes the given text to the config path and clears
 * the cached INSTANCE, so get() reads the file afresh. After each test, a reset puts back a
 * default instance so loaded values do not leak into other tests.
 */
package dev.brarolin.facelesswatcher;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static WatcherConfig load(String json) throws Exception {
        Files.writeString(TestHost.CONFIG, json);
        TestHost.setStatic(WatcherConfig.class, "INSTANCE", null);
        return WatcherConfig.get();
    }

    private static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(TestHost.CONFIG)).getAsJsonObject();
    }

    @AfterEach
    void reset() { TestHost.setStatic(WatcherConfig.class, "INSTANCE", new WatcherConfig()); }

    @Test
    void fileValuesAreUsedAndMissingFieldsAreWrittenBack() throws Exception {
        WatcherConfig c = load("{\"lethalDay\": 3, \"chaseEnabled\": false}");
        assertEquals(3, c.lethalDay);
        assertFalse(c.chaseEnabled);
        assertEquals(0.42, c.chaseSpeed);
        JsonObject f = file();
        assertEquals(3, f.get("lethalDay").getAsInt());
        // Every public field of WatcherConfig must appear in the rewritten file, not only the
        // fields that were given.
        for (var field : WatcherConfig.class.getFields()) assertTrue(f.has(field.getName()), field.getName());
    }

    @Test
    void emptyOrBrokenFileFallsBackToDefaultsAndIsRewritten() throws Exception {
        // An empty file and a truncated object both give the default lethalDay of 7 and a
        // rewritten file with exactly one entry per public field.
        for (String bad : new String[] {"", "{\"lethalDay\": 3,"}) {
            assertEquals(7, load(bad).lethalDay, bad);
            assertEquals(7, file().get("lethalDay").getAsInt(), bad);
            assertEquals(WatcherConfig.class.getFields().length, file().size(), bad);
        }
    }
}
