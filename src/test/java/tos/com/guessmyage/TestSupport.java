package tos.com.guessmyage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** What the tests share: the stand-in server at the test setting, and waiting on background work. */
final class TestSupport {

    private static boolean serverStarted;

    /** Starts the stand-in server once, at the port of the setting that surefire passes. */
    static synchronized void startAppServer() throws Exception {
        if (!serverStarted) {
            String setting = System.getProperty("guessmyage.server");
            AppServer.main(new String[]{setting.substring(setting.indexOf(':') + 1)});
            serverStarted = true;
        }
    }

    /** Runs the main looper until the condition holds, while background threads go on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
