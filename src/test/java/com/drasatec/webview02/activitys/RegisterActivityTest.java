/*
 * Drives the registration screen through AppTestBase helpers and reads the SMS and image codes
 * back from StubServer, so each test can type exactly the code the server issued. The first test
 * starts from the login screen. Send and confirm stay disabled until a full mobile, a password and
 * a code are in, and a successful registration finishes both screens, opens the invite-code screen
 * and stores the user. The second test shows that a wrong code and an already registered mobile
 * are refused. The third shows that the fourth send first asks for an image code in a dialog.
 */
package com.drasatec.webview02.activitys;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.views.ImageCheckCodeVerifyDialog;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register: SMS code, the image code after three sends, registration. */
public class RegisterActivityTest extends AppTestBase {

    /**
     * Eleven digits; the ten-digit number typed first in registerFromLoginOpensInviteCode must
     * leave send disabled.
     */
    private static final String NEW_MOBILE = "13911112222";

    /**
     * Set by each test before type, sendBtn or sendCode is used, since they all read it.
     */
    private RegisterActivity_ register;

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private TextView sendBtn() {
        return (TextView) view(register, R.id.registerCheckcodeSendBtn);
    }

    private void sendCode() throws Exception {
        click(register, R.id.registerCheckcodeSendBtn);
        // Blocks until the reply has produced the code-sent toast; tests read StubServer's SMS
        // code only after this.
        waitForToast("验证码已发送，请注意查收！");
    }

    @Test
    public void registerFromLoginOpensInviteCode() throws Exception {
        LoginMobileActivity_ login = launch(LoginMobileActivity_.class);
        click(login, R.id.loginMobileRegisterBtn);
        register = follow(nextStarted());
        assertFalse(sendBtn().isEnabled());
        assertFalse(view(register, R.id.registerConfirmBtn).isEnabled());
        type(R.id.registerMobileEt, "1391111222");
        assertFalse(sendBtn().isEnabled());
        type(R.id.registerMobileEt, NEW_MOBILE);
        assertTrue(sendBtn().isEnabled());
        sendCode();
        // Right after a send the button shows its resend countdown, starting at 59.
        assertEquals("重新发送(59)", sendBtn().getText().toString());
        type(R.id.registerPasswordEt, "abcdef");
        type(R.id.registerCheckcodeEt, StubServer.lastSmsCode(NEW_MOBILE));
        assertTrue(view(register, R.id.registerConfirmBtn).isEnabled());
        click(register, R.id.registerConfirmBtn);
        // Success opens the invite-code screen and finishes both the register and the login
        // screen.
        assertEquals(InviteCodeActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(NEW_MOBILE, User.getUser(App_.getInstance()).getMobile());
        // After registration the REST auth header is the new user's unionid.
        assertEquals(App_.getInstance().mUser.getUnionid(), App_.getInstance().getRestAuthHeader());
        signIn(NEW_MOBILE, "abcdef");
    }

    @Test
    public void wrongCodeAndRegisteredMobileAreRefused() throws Exception {
        register = launch(RegisterActivity_.class);
        type(R.id.registerMobileEt, MOBILE);
        type(R.id.registerPasswordEt, PASSWORD);
        sendCode();
        String code = StubServer.lastSmsCode(MOBILE);
        // Any code but the issued one: 1111 when the issued code is 0000, otherwise 0000.
        type(R.id.registerCheckcodeEt, code.equals("0000") ? "1111" : "0000");
        click(register, R.id.registerConfirmBtn);
        waitForToast("验证码错误");
        type(R.id.registerCheckcodeEt, code);
        click(register, R.id.registerConfirmBtn);
        // With the correct code the server still refuses MOBILE, the account the other tests sign
        // in with.
        waitForToast("该手机号已注册");
        // Neither refusal may start a screen or set a current user.
        assertNull(nextStarted());
        assertNull(App_.getInstance().mUser);
    }

    @Test
    public void imageCodeIsAskedAfterThreeSends() throws Exception {
        register = launch(RegisterActivity_.class);
        type(R.id.registerMobileEt, NEW_MOBILE);
        for (int i = 0; i < 3; i++) {
            click(register, R.id.registerCheckcodeSendBtn);
            // The button disables once a send goes through. Idling 60 s on Robolectric's clock
            // runs the whole countdown, after which the button shows its first label and is
            // enabled again.
            waitUntil(() -> !sendBtn().isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("获取验证码", sendBtn().getText().toString());
            assertTrue(sendBtn().isEnabled());
        }
        // Kept to show that a wrong image code sends no new SMS.
        String first = StubServer.lastSmsCode(NEW_MOBILE);
        enterImageCode(false);
        waitForToast("图片验证码错误");
        assertEquals(first, StubServer.lastSmsCode(NEW_MOBILE));
        enterImageCode(true);
        waitForToast("验证码已发送，请注意查收！");
    }

    /** Clicks send, waits for the image-code dialog and its image, confirms the right or a wrong code. */
    private void enterImageCode(boolean right) throws Exception {
        // Remembered so the wait below needs a new dialog, not one left from an earlier call.
        final Dialog old = ShadowDialog.getLatestDialog();
        click(register, R.id.registerCheckcodeSendBtn);
        waitUntil(() -> ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog() instanceof ImageCheckCodeVerifyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reached by position: child 0 is the image, 1 the text field, 2 the confirm button.
        final ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> { // Picasso batches its results 200 ms on Robolectric's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) layout.getChildAt(0)).getDrawable() != null;
        });
        String code = StubServer.lastImageCode(NEW_MOBILE);
        ((EditText) layout.getChildAt(1)).setText(right ? code : code.equals("0000") ? "1111" : "0000");
        ((Button) layout.getChildAt(2)).performClick();
        // Confirming closes the dialog whether the code is right or wrong; only the following
        // toast tells which.
        assertFalse(dialog.isShowing());
    }
}
