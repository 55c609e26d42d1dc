/*
 * Checks the mobile verification screen reached at start by a saved user that has a unionid but no
 * mobile. The start screen opens home, and home opens verification. openFromStart sets up that
 * path and keeps both screens in fields; type fills a field on the verification screen. The tests
 * cover sending an SMS code, a wrong and a right code, an image check dialog after repeated sends,
 * and the login button that signs out.
 */
package com.drasatec.webview02.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drasatec.webview02.App;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.views.ImageCheckCodeVerifyDialog;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient_;
import com.drasatec.webview02.server.StubServer;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.util.LinkedMultiValueMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A returning WeChat user without a mobile reaches home, which opens the mobile verification. */
public class MobileVerifyActivityTest extends AppTestBase {

    /**
     * A valid mobile not yet used by the user, used for successful sends.
     */
    private static final String NEW_MOBILE = "13933334444";

    private DiscoveryActivity_ home;
    private MobileVerifyActivity_ verify;

    /**
     * Saves the user and runs the app's onCreate so it loads that user, then launches the start
     * screen. The first started activity is home and the next is verification, and they are
     * followed in that order.
     */
    private void openFromStart() throws Exception {
        User saved = new Gson().fromJson("{\"unionid\":\"union_wechat_nomobile\"}", User.class);
        User.saveUser(App_.getInstance(), saved);
        App_.getInstance().onCreate();
        launch(LoginActivity_.class);
        home = follow(waitForStarted());
        verify = follow(nextStarted());
    }

    private void type(int id, String text) {
        ((EditText) verify.findViewById(id)).setText(text);
    }

    @Test
    public void verifiedMobileIsSavedAndScreenCloses() throws Exception {
        openFromStart();
        // A malformed number is refused with the input-error toast, and no SMS code is recorded
        // for it.
        type(R.id.mobileVerifyMobileEt, "2393333444");
        click(verify, R.id.mobileVerifyCodeSendBtn);
        waitForToast("手机号输入有误！");
        assertNull(StubServer.lastSmsCode("2393333444"));

        type(R.id.mobileVerifyMobileEt, NEW_MOBILE);
        click(verify, R.id.mobileVerifyCodeSendBtn);
        waitForToast("验证码发送成功！");
        String code = StubServer.lastSmsCode(NEW_MOBILE);
        // The wrong code is chosen to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000". Typing alone triggers the check; no button is clicked.
        type(R.id.mobileVerifyCodeEt, code.equals("0000") ? "1111" : "0000");
        waitForToast("验证码错误");
        assertFalse(verify.isFinishing());

        // The right code finishes the screen. The new mobile is then in memory, in saved storage,
        // and in the raw JSON returned by userDetail.
        type(R.id.mobileVerifyCodeEt, code);
        waitUntil(() -> verify.isFinishing());
        App app = App_.getInstance();
        assertEquals(NEW_MOBILE, app.mUser.getMobile());
        assertEquals(NEW_MOBILE, User.getUser(app).getMobile());
        assertTrue(new MyRestClient_(app).userDetail().contains("\"mobile\":\"" + NEW_MOBILE + "\""));
    }

    @Test
    public void failedSendStartsNoCountdown() throws Exception {
        openFromStart();
        // Three sends for another number go straight through the REST client before the screen's
        // own send, after which the image check dialog is expected. In its layout, child 1 is the
        // input and child 2 the confirm button.
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("mobile", "13800000009");
        for (int i = 0; i < 3; i++) {
            new MyRestClient_(App_.getInstance()).sendSmsCode(form);
        }
        type(R.id.mobileVerifyMobileEt, NEW_MOBILE);
        click(verify, R.id.mobileVerifyCodeSendBtn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ImageCheckCodeVerifyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(1)).setText("abcd");
        ((Button) layout.getChildAt(2)).performClick();
        // A wrong image code fails the send, so the button stays enabled with its original "获取验证码"
        // label and no countdown starts.
        waitForToast("图片验证码错误");
        Button send = (Button) verify.findViewById(R.id.mobileVerifyCodeSendBtn);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void loginButtonLogsOut() throws Exception {
        openFromStart();
        // The login button signs out fully and finishes both verification and home. It then starts
        // mobile login with FLAG_ACTIVITY_CLEAR_TOP set.
        click(verify, R.id.mobileVerifyCodeLoginBtn);
        App app = App_.getInstance();
        assertNull(User.getUser(app));
        assertNull(app.mUser);
        assertNull(app.mManager);
        assertEquals("", app.getRestAuthHeader());
        assertTrue(verify.isFinishing());
        assertTrue(home.isFinishing());
        Intent login = nextStarted();
        assertEquals(LoginMobileActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
