/*
 * Walks the first-launch path once and prints it. It starts the stub server, builds LoginActivity,
 * accepts the agreement dialog, logs in with the seed credentials, then builds MainActivity from
 * the Intent the login started. show prints the visible text of a view tree, gathered depth-first
 * by collect, and saves a PNG of the tree laid out at 1080 by 1920 under target/screenshots.
 * NATIVE graphics mode makes drawing produce real pixels.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import oaserver.OaServer;

/**
 * The start example (README): starts the stub server, points the app at it, launches the
 * launcher activity, agrees, logs in with the seed account and prints each screen.
 * Run: mvn -B test -Dtest=StartAppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppExample {

    @Test
    public void start() throws Exception {
        OaServer server = TestSupport.startServer();
        System.out.println("stub server: " + server.getBaseUrl());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("agreement dialog", agreement.getWindow().getDecorView(), "agreement");
        // The login screen is captured only after the agreement is accepted, so it shows the
        // screen without the dialog.
        agreement.findViewById(R.id.tv_agree).performClick();
        show("login screen", login.getWindow().getDecorView(), "login");

        ((EditText) login.findViewById(R.id.ed_login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.ed_login_password)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        // Login finishes the activity once it succeeds, and its next started activity is the
        // Intent for the main screen.
        waitFor(login::isFinishing);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        show("main screen", main.getWindow().getDecorView(), "main");
        server.stop();
    }

    private static void show(String title, View root, String file) throws Exception {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + title + ":" + text);
        // EXACTLY specs force the root to 1080 by 1920 regardless of the device configuration, so
        // every screenshot has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + file + ".png");
        // Creates target/screenshots if it is missing; the file name comes from the file argument.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot: " + out.getPath());
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is appended, each piece as " [text]", in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
