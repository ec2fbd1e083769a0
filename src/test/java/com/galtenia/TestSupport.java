package com.galtenia;

import com.galtenia.database.databasehelper.GalteniaDatabase;
import com.galtenia.stubserver.StubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;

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
