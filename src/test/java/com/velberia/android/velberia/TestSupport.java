package com.velberia.android.velberia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.data.LoadChanges;
import com.velberia.android.velberia.utils.data.LoadData;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/**
 * What the tests share: the API stand-in, a data refresh as the app makes it, and a way to let the
 * app's main looper and background tasks run.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the API stand-in, points Utils.API at it and drops the data of an earlier test.
     */
    public static ApiServer startApi() throws IOException {
        ApiServer server = new ApiServer();
        // Utils.API is static and outlives a test, so every test points it at what its own
        // server's start() returns.
        Utils.API = server.start();
        Utils.dm = null;
        return server;
    }

    /**
     * Loads every data set from the API as MainActivity's refresh does, then links the objects.
     */
    public static void refresh(Context context) {
        Utils.loadDM(context);
        LoadData.loadData(new LoadChanges(context).downloadData(), context);
        Utils.dm.loadAllObjects();
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, while background tasks run, until the
     * condition holds; fails after 40 seconds.
     */
    public static void runUntil(BooleanSupplier done) {
        // The deadline is wall-clock time. The looper clock moves 100 ms per turn regardless of
        // that, so it runs well ahead.
        long end = System.currentTimeMillis() + 40_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The app did not get there in time");
            }
            // idleFor moves the main looper's clock on and runs whatever falls due, so delayed
            // posts such as timers fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Gives background threads real time to make progress, such as those calling the
                // server.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
