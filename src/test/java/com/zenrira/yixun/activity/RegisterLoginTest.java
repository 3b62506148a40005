/*
 * Runs the register and login screens against the stub server. A failed form check shows a toast
 * and sends no request. A successful registration opens login, and a successful login opens the
 * main screen and stores a token in UserManager. A wrong password stays on login with the server's
 * message, and an agreement link opens ContentActivity with its title and text.
 */
package com.zenrira.yixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrira.yixun.MainActivity;
import com.zenrira.yixun.ServerTestBase;
import com.zenrira.yixun.manager.UserManager;
import com.yxrj.lrsd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterLoginTest extends ServerTestBase {

    /**
     * Builds a fresh register screen, fills all five inputs, taps register and returns the screen
     * so its started intents can be read.
     */
    private RegisterActivity fill(String phone, String password, String repassword, String code, boolean agree) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) register.findViewById(R.id.username)).setText(phone);
        ((TextView) register.findViewById(R.id.password)).setText(password);
        ((TextView) register.findViewById(R.id.repassword)).setText(repassword);
        ((TextView) register.findViewById(R.id.invitation_code)).setText(code);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(agree);
        register.findViewById(R.id.register_phone).performClick();
        return register;
    }

    /**
     * Answers from the server arrive off the main thread, so this waits with peek, which leaves
     * the intent queued, and then takes the intent with get.
     */
    private static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registeringLeadsToLoginAndTheUserCanLogIn() {
        RegisterActivity register = fill("13800000001", "secret", "secret", "INV1", true);
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(register.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // A successful login must leave user info with a token in the UserManager singleton.
        assertTrue(UserManager.getInstance().getUserInfo().getToken() != null);
    }

    @Test
    public void eachCheckStopsRegisteringWithItsToast() {
        // Columns: phone, password, confirm, invitation code, agreement, expected toast. Each row
        // breaks exactly one rule and is otherwise valid, so the toast names that rule; for
        // example "1380000000" has 10 digits, one short of the other phone numbers.
        String[][] cases = {
                {"13800000001", "pw", "pw", "INV1", "false", "请勾选同意用户协议"},
                {"", "pw", "pw", "INV1", "true", "手机号不能为空"},
                {"1380000000", "pw", "pw", "INV1", "true", "请输入正确的手机号"},
                {"13800000001", "", "pw", "INV1", "true", "密码不能为空"},
                {"13800000001", "pw", "", "INV1", "true", "确认密码不能为空"},
                {"13800000001", "pw", "px", "INV1", "true", "密码和确认密码不同"},
                {"13800000001", "pw", "pw", "", "true", "邀请码不能为空"},
        };
        for (String[] c : cases) {
            RegisterActivity register = fill(c[0], c[1], c[2], c[3], Boolean.parseBoolean(c[4]));
            // The check runs at once on the click, so no waiting is needed before reading the
            // toast.
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(register).getNextStartedActivity());
        }
        // No failed check may reach the server, so the request log must still be empty after all
        // seven rows.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void anAgreementLinkShowsItsText() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.privacy_policy).performClick();
        Intent intent = nextStarted(register);
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());

        // Building the content screen from the intent the link started passes its extras along.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) content.findViewById(R.id.content_title)).getText().toString());
        assertEquals(register.getString(R.string.user_privacycontent),
                ((TextView) content.findViewById(R.id.content_text)).getText().toString());
        content.findViewById(R.id.back_icon).performClick();
        assertTrue(content.isFinishing());
    }

    @Test
    public void aWrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        // The user is registered through the server only; the wrong password then must leave
        // UserManager without user info.
        registerAndLogin("13800000002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText("13800000002");
        ((TextView) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserManager.getInstance().getUserInfo());
    }
}
