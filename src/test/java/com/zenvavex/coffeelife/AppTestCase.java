package com.zenvavex.coffeelife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's Robolectric tests: the server stand-in runs (one per Robolectric sandbox), Fresco is started as MainActivity
 * starts it (SoLoader in test mode, since Robolectric has no native library folder), and an exit
 * called by the app (its crash handler restarts the process) fails the test instead of ending the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static volatile boolean exitBlocked;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (exitBlocked) {
                    throw new SecurityException("the app called System.exit(" + status + ")");
                }
            }
        });
    }

    protected StubServer server;

    @Before
    public void startApp() throws Exception {
        exitBlocked = true;
        server = StubServer.start();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void allowExit() {
        exitBlocked = false;
    }

    /**
     * Runs the main looper, moving its clock (JsonRequestTask.startDelayed posts 100 ms late), until the
     * condition holds (network replies arrive on other threads).
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
