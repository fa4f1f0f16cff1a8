package com.alvilix;

import android.os.Looper;

import com.alvilix.stubserver.StubServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against a fresh stand-in server and waits on its background work. */
public final class AppRun {
    private static StubServer server;

    private AppRun() {
    }

    /** A new stand-in server (seed data only), with the app pointed at it. */
    public static synchronized StubServer freshServer() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new StubServer().start(0);
        server.setQuiet(true);
        System.setProperty("alvilix.server", server.getBaseUrl() + "/erp");
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
