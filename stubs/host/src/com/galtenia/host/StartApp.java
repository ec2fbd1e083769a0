package com.galtenia.host;

import com.galtenia.stubserver.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Plays the host's part (a stand-in for an Android device): starts the server replacement (unless -Dgaltenia.server
 * names a running one), points the app at it and runs the app under Robolectric from its launcher (StartRun).
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        StubServer server = null;
        if (System.getProperty("galtenia.server") == null) {
            server = StubServer.start(0);
            System.setProperty("galtenia.server", server.url());
        }
        System.out.println("Server: " + System.getProperty("galtenia.server"));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The app stopped: " + failure.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
