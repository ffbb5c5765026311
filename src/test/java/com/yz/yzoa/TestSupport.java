/*
 * Starts the OA test server and logs in through the real login screen, so each test starts from a
 * signed-in app. startServer must run before login, because the login request goes to whatever
 * baseUrl Hawk holds. waitFor connects the paused main looper to the network threads that answer,
 * and every helper relies on it.
 */
package com.yz.yzoa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        Hawk.put("baseUrl", server.getBaseUrl());
        Hawk.put("mqttUrl", server.getMqttUrl());
        // Granting this permission first means the RxPermissions stub answers a request for it at
        // once, without going through the activity's result registry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /** Logs in through the login screen and returns the intent that opens the main screen. */
    public static Intent login(String account) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicks tv_agree in the dialog the login screen shows on start, before the fields are
        // filled.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        ((EditText) activity.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_login_password)).setText("123456");
        activity.findViewById(R.id.button_login).performClick();
        // The login activity finishing marks the point at which the intent it started has been
        // recorded on its shadow.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper (its clock 100 ms a step) until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, not looper time. The condition is checked only after
        // a 100 ms looper step, so waitFor(() -> true) always runs exactly one step.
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
                // The short real sleep gives network threads time to post their replies before the
                // next step.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
