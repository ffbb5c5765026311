package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.c.a.g;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.model.QueryByUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity agreeAndLogin(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_agree).performClick();
        ((EditText) activity.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_login_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    @Test
    public void seedAccountLogsInToMain() {
        LoginActivity activity = agreeAndLogin("zhangsan", "123456");
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertTrue(g.b("agreementAgree", false));
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        QueryByUser user = g.b("queryByUser", null);
        assertEquals("u1", user.getAppUID() == null ? g.b("userId", "") : g.b("userId", ""));
    }

    @Test
    public void wrongPasswordToastsServerMessage() {
        LoginActivity activity = agreeAndLogin("zhangsan", "bad");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
