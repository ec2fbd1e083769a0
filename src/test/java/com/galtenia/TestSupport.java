package com.galtenia;

import com.galtenia.database.databasehelper.GalteniaDatabase;
import com.galtenia.stubserver.Backend;
import com.galtenia.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

/** What app-level tests share: the server replacement and a database that follows Robolectric's fresh app per test. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * One server replacement for the whole run: the app reads its address from the galtenia.server setting, and
     * APIConstants fixes its service URLs when it is first loaded.
     */
    public static synchronized String server() throws Exception {
        if (System.getProperty("galtenia.server") == null) {
            System.setProperty("galtenia.server", StubServer.start(0).url());
        }
        return System.getProperty("galtenia.server");
    }

    /** Starts the server before any test class loads APIConstants (surefire's listener, see the pom). */
    public static class StartServer extends RunListener {
        @Override
        public void testRunStarted(Description description) throws Exception {
            server();
        }
    }

    /** A server replacement of the test's own, started from the shipped seed data as changed here. */
    public static StubServer server(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        File file = File.createTempFile("seed", ".json");
        try {
            Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
            return StubServer.start(0, file.getPath());
        } finally {
            file.delete();
        }
    }

    /** A member as this server replacement keeps it: the record its routes read and write. */
    @SuppressWarnings("unchecked")
    public static JsonObject member(StubServer server, String username) throws Exception {
        Field members = Backend.class.getDeclaredField("members");
        members.setAccessible(true);
        for (JsonObject m : (List<JsonObject>) members.get(server.backend())) {
            if (m.get("username").getAsString().equals(username)) {
                return m;
            }
        }
        throw new AssertionError(username);
    }

    /** The app's FileProvider keeps its roots (a test's app folders) in a static cache, which outlives the test's app. */
    public static void freshFileProvider() throws Exception {
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** GalteniaDatabase keeps its helper in a static field, which outlives Robolectric's per-test app and files. */
    public static void freshDatabase() throws Exception {
        Field helper = GalteniaDatabase.class.getDeclaredField("mDatabaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }
}
