package com.belrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrovia.backend.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for a test class and points the app at it. */
public abstract class AppTest {
    protected static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn(new File("stubs/backend/data"), 0);
        backend.start();
        System.setProperty("server.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Points the app at a second stand-in whose data differ from the seed in one file, runs the
     * check, and points the app back.
     */
    protected static void withBackendData(String file, String content, Runnable check) throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        FileUtils.copyDirectory(new File("stubs/backend/data"), data);
        Files.write(new File(data, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
        BackendStandIn other = new BackendStandIn(data, 0);
        other.start();
        System.setProperty("server.url", other.url());
        try {
            check.run();
        } finally {
            other.stop();
            System.setProperty("server.url", backend.url());
        }
    }

    /** Runs the main thread until the condition holds, as the app's network answers arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen of that class and brings it up. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        if (!next[0].getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName() + ", not " + screen.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, next[0]);
        return controller.setup().get();
    }
}
