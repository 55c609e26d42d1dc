/*
 * Drives the login flows end to end: a saved user the server rejects, mobile login, WeChat login
 * and the invite code step. Success leaves the user in App.mUser and in saved storage, with the
 * REST auth header equal to its unionid. A failure is shown by all three being empty. A signed-in
 * user with no agent (mManager null) is sent to InviteCodeActivity, and a valid code there leads
 * to the home screen.
 */
package com.drasatec.webview02.activitys;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.drasatec.webview02.App;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.User;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A saved user the server does not know or holds invalid, mobile login, WeChat login, the invite code. */
public class LoginJobsTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for the next started intent before checking that each given screen is finishing, then
     * returns the started class name.
     */
    private String started(Activity... closed) throws Exception {
        String name = waitForStarted().getComponent().getClassName();
        for (Activity activity : closed) {
            assertTrue(activity.isFinishing());
        }
        return name;
    }

    @Test
    public void savedUserUnknownToServerOrInvalidGetsBothButtonsAndIsSignedOut() throws Exception {
        // A saved user whose unionid the server does not know gets the "请先登录" toast at start. Both
        // buttons remain, and no screen is started.
        User gone = new Gson().fromJson("{\"unionid\":\"union_gone\"}", User.class);
        User.saveUser(App_.getInstance(), gone);
        App_.getInstance().onCreate();
        LoginActivity_ login = launch(LoginActivity_.class);
        waitForToast("请先登录");
        assertEquals(View.VISIBLE, view(login, R.id.loginMobileBtn).getVisibility());
        assertEquals(View.VISIBLE, view(login, R.id.loginWechatBtn).getVisibility());
        assertNull(nextStarted());

        // For a unionid the server holds as invalid, the start shows "登录失败" and signs out
        // completely: no user in memory or storage, and an empty auth header.
        User.saveUser(App_.getInstance(), new Gson().fromJson("{\"unionid\":\"union_13800000004\"}", User.class));
        App_.getInstance().onCreate();
        login = launch(LoginActivity_.class);
        waitForToast("登录失败");
        assertEquals(View.VISIBLE, view(login, R.id.loginMobileBtn).getVisibility());
        assertNull(App_.getInstance().mUser);
        assertNull(User.getUser(App_.getInstance()));
        assertEquals("", App_.getInstance().getRestAuthHeader());
    }

    @Test
    public void mobileLoginOpensHomeAndClosesLoginScreens() throws Exception {
        LoginActivity_ login = launch(LoginActivity_.class);
        click(login, R.id.loginMobileBtn);
        LoginMobileActivity_ mobile = follow(nextStarted());
        View confirm = view(mobile, R.id.loginMobileConfirmBtn);
        type(mobile, R.id.loginMobileAccountEt, MOBILE);
        type(mobile, R.id.loginMobilePasswordEt, "12345");
        // The confirm button stays disabled with the password "12345" and becomes enabled with
        // PASSWORD.
        assertFalse(confirm.isEnabled());
        type(mobile, R.id.loginMobilePasswordEt, PASSWORD);
        assertTrue(confirm.isEnabled());
        click(mobile, R.id.loginMobileConfirmBtn);
        // A successful login opens home and finishes both login screens.
        assertEquals(DiscoveryActivity_.class.getName(), started(login, mobile));
        App app = App_.getInstance();
        assertEquals(MOBILE, app.mUser.getMobile());
        assertEquals("AJT001", app.mManager.getmID());
        assertEquals(app.mUser.getUnionid(), app.getRestAuthHeader());
        assertEquals(MOBILE, User.getUser(app).getMobile());
    }

    @Test
    public void mobileLoginWrongPasswordOrInvalidAccountStaysAndUserWithoutAgentGetsInviteCode() throws Exception {
        LoginMobileActivity_ mobile = launch(LoginMobileActivity_.class);
        type(mobile, R.id.loginMobileAccountEt, MOBILE);
        // A wrong password shows the error toast, starts nothing, keeps the screen open and sets
        // no user.
        type(mobile, R.id.loginMobilePasswordEt, "654321");
        click(mobile, R.id.loginMobileConfirmBtn);
        waitForToast("手机号或密码错误");
        assertNull(nextStarted());
        assertFalse(mobile.isFinishing());
        assertNull(App_.getInstance().mUser);

        // Account 13800000004 is refused even with the right password, and nothing is saved.
        type(mobile, R.id.loginMobileAccountEt, "13800000004");
        type(mobile, R.id.loginMobilePasswordEt, PASSWORD);
        click(mobile, R.id.loginMobileConfirmBtn);
        waitForToast("登录失败");
        assertNull(nextStarted());
        assertNull(App_.getInstance().mUser);
        assertNull(User.getUser(App_.getInstance()));
        assertEquals("", App_.getInstance().getRestAuthHeader());

        // Account 13800000002 has no agent, so login goes to the invite screen and mManager stays
        // null.
        type(mobile, R.id.loginMobileAccountEt, "13800000002");
        type(mobile, R.id.loginMobilePasswordEt, PASSWORD);
        click(mobile, R.id.loginMobileConfirmBtn);
        assertEquals(InviteCodeActivity_.class.getName(), started(mobile));
        assertNull(App_.getInstance().mManager);
    }

    @Test
    public void wechatLoginRegistersUnknownUserThenSignsInKnownOne() throws Exception {
        LoginActivity_ login = launch(LoginActivity_.class);
        // An unknown WeChat user is registered under the demo unionid with the default name, then
        // sent to the invite screen. The login screen finishes.
        click(login, R.id.loginWechatBtn);
        InviteCodeActivity_ invite = follow(waitForStarted());
        assertTrue(login.isFinishing());
        App app = App_.getInstance();
        assertEquals("wx_unionid_demo", app.mUser.getUnionid());
        assertEquals("微信用户", User.getUser(app).getName());
        assertNull(app.mManager);

        type(invite, R.id.inviteCodeEt, "AJT002");
        click(invite, R.id.inviteCodeConfirmBtn);
        assertEquals(DiscoveryActivity_.class.getName(), started(invite));

        // Clearing the in-memory user, agent and header makes the second WeChat login go to the
        // server again. The user is now known and bound to AJT002 by the invite step, so login
        // goes straight home.
        app.mUser = null;
        app.mManager = null;
        app.setRestAuthHeader("");
        login = launch(LoginActivity_.class);
        click(login, R.id.loginWechatBtn);
        assertEquals(DiscoveryActivity_.class.getName(), started(login));
        assertEquals("AJT002", app.mManager.getmID());
    }

    @Test
    public void inviteCodeBindsAgentAndRefusesEmptyAndUnknownCodes() throws Exception {
        signIn("13800000002", PASSWORD);
        InviteCodeActivity_ invite = launch(InviteCodeActivity_.class);
        // An empty code is refused at once: the toast is already shown without waiting, and no
        // dialog has appeared.
        click(invite, R.id.inviteCodeConfirmBtn);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(invite, R.id.inviteCodeEt, "AJT999");
        click(invite, R.id.inviteCodeConfirmBtn);
        // An unknown code gives the invalid-code toast and binds no agent.
        waitForToast("邀请码无效");
        assertNull(App_.getInstance().mManager);

        // Surrounding spaces are trimmed, so " AJT003 " binds agent AJT003.
        type(invite, R.id.inviteCodeEt, " AJT003 ");
        click(invite, R.id.inviteCodeConfirmBtn);
        assertEquals(DiscoveryActivity_.class.getName(), started(invite));
        assertEquals("AJT003", App_.getInstance().mManager.getmID());
    }
}
