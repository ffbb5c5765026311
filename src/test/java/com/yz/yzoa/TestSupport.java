package com.yz.yzoa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.c.a.g;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import oaserver.OaServer;

/**
 * Starts the stub OA server and points the app's server settings at it.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static OaServer startServer() throws Exception {
        OaServer server = OaServer.start();
        g.a("baseUrl", server.getBaseUrl());
        g.a("mqttUrl", server.getMqttUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /** Runs the main looper (its clock 100 ms a step) until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
