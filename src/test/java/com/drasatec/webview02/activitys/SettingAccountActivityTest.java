/*
 * Exercises the account settings list and the three edit screens it opens. Each change is checked
 * in the saved User, in App_'s current user and in the server's own record, which is fetched
 * through MyRestClient_. row reads a list entry as title=value. openRow taps an entry and follows
 * the screen it starts. sendSmsCode sends a code on the mobile edit screen and runs out the
 * 60-second countdown so the next send is allowed. Toast counts add up over a whole test, so the
 * count passed to sendSmsCode must equal the number of toasts shown by then.
 */
package com.drasatec.webview02.activitys;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.Utils.Md5Util;
import com.drasatec.webview02.activitys.views.ImageCheckCodeVerifyDialog;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient_;
import com.drasatec.webview02.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;

import java.time.Duration;

import static com.drasatec.webview02.activitys.HouseDetailActivityTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingAccountActivityTest extends AppTestBase {

    /**
     * Not yet on the server; 13800000002 in the last test is a mobile that is already taken.
     */
    private static final String NEW_MOBILE = "13800000009";

    /**
     * Returns a list entry as title=value, for example the masked password row.
     */
    private String row(Activity account, int position) {
        ViewGroup row = (ViewGroup) item(account, R.id.settingAccountCollectRecyclerView, position);
        return ((TextView) row.findViewById(R.id.settingAccountListItemTitleTv)).getText() + "="
                + ((TextView) row.findViewById(R.id.settingAccountListItemValueTv)).getText();
    }

    private <T extends Activity> T openRow(Activity account, int position) throws Exception {
        item(account, R.id.settingAccountCollectRecyclerView, position).performClick();
        // The caller picks the activity type by assignment; the cast is unchecked.
        return follow(waitForStarted());
    }

    /**
     * Queries the server directly, bypassing the screens, and returns data.user from the JSON
     * reply.
     */
    private JSONObject serverUser() throws Exception {
        return new JSONObject(new MyRestClient_(App_.getInstance()).userDetail()).getJSONObject("data").getJSONObject("user");
    }

    /**
     * Logs MOBILE in through the REST client with the password MD5-hashed and returns the reply's
     * success flag, which proves what password the server now holds.
     */
    private boolean login(String password) throws Exception {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("mobile", MOBILE);
        form.add("password", Md5Util.getMD5(password));
        return new JSONObject(new MyRestClient_(App_.getInstance()).mobileLogin(form)).getBoolean("success");
    }

    private void setText(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
        // Runs whatever the text change posted to the main looper before the test goes on; on the
        // mobile screen, typing a code is enough to submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendSmsCode(Activity activity, int count) throws Exception {
        click(activity, R.id.updateUserMobileSendSmscodeBtn);
        // count is the running total of toasts in the test, not of sends; it separates a new toast
        // from an older one with the same text.
        waitUntil(() -> ShadowToast.shownToastCount() == count);
        assertEquals("验证码已发送，请注意查收！", ShadowToast.getTextOfLatestToast());
        assertFalse(view(activity, R.id.updateUserMobileSendSmscodeBtn).isEnabled());
        // Idling 60 s on Robolectric's clock runs the countdown out and re-enables the button for
        // the next send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view(activity, R.id.updateUserMobileSendSmscodeBtn).isEnabled());
    }

    @Test
    public void accountRowsAndNameEdit() throws Exception {
        signIn();
        click(launch(SettingActivity_.class), R.id.settingAccountEditBtn);
        // Built from the started Intent so the same screen can be paused and resumed after the
        // edit.
        ActivityController<SettingAccountActivity_> controller = Robolectric.buildActivity(SettingAccountActivity_.class, waitForStarted()).setup();
        Activity account = controller.get();
        assertEquals("姓名=张伟", row(account, 0));
        assertEquals("手机号=" + MOBILE, row(account, 1));
        assertEquals("密码=*******", row(account, 2));

        UpdateUserNameActivity_ edit = openRow(account, 0);
        // One character is refused with the at-least-2-characters toast, which is checked at once,
        // without waiting.
        setText(edit, R.id.updateUserNameAccountEt, "张");
        click(edit, R.id.updateUserNameConfirmBtn);
        assertEquals("至少输入2个字符", ShadowToast.getTextOfLatestToast());
        setText(edit, R.id.updateUserNameAccountEt, "张大伟");
        click(edit, R.id.updateUserNameConfirmBtn);
        waitForToast("修改成功！");
        assertTrue(edit.isFinishing());
        assertEquals("张大伟", User.getUser(App_.getInstance()).getName());
        assertEquals("张大伟", serverUser().getString("name"));
        // The list must show the new name after a pause and resume.
        controller.pause().resume();
        assertEquals("姓名=张大伟", row(account, 0));
    }

    @Test
    public void passwordEditChangesTheLoginPassword() throws Exception {
        signIn();
        UpdateUserPasswordActivity_ edit = openRow(launch(SettingAccountActivity_.class), 2);
        // Five characters are refused; six are accepted.
        setText(edit, R.id.updateUserPasswordAccountEt, "65432");
        click(edit, R.id.updateUserPasswordConfirmBtn);
        assertEquals("密码不少于6位", ShadowToast.getTextOfLatestToast());
        setText(edit, R.id.updateUserPasswordAccountEt, "654321");
        click(edit, R.id.updateUserPasswordConfirmBtn);
        waitForToast("修改成功！");
        // The new password logs in and the old one no longer does.
        assertTrue(login("654321"));
        assertFalse(login(PASSWORD));
    }

    @Test
    public void mobileEditWithImageAndSmsCode() throws Exception {
        signIn();
        // Kept so the list can be resumed after the edit.
        ActivityController<SettingAccountActivity_> controller = Robolectric.buildActivity(SettingAccountActivity_.class).setup();
        UpdateUserMobileActivity_ edit = openRow(controller.get(), 1);
        assertFalse(view(edit, R.id.updateUserMobileSendSmscodeBtn).isEnabled());
        setText(edit, R.id.updateUserMobileNumberAccountEt, NEW_MOBILE);
        // Three plain sends, giving toasts 1 to 3.
        for (int i = 1; i <= 3; i++) {
            sendSmsCode(edit, i);
        }
        // The fourth send asks for an image code first; the wait also needs the server to have
        // issued one for NEW_MOBILE.
        click(edit, R.id.updateUserMobileSendSmscodeBtn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ImageCheckCodeVerifyDialog
                && StubServer.lastImageCode(NEW_MOBILE) != null);
        // Children by position: 1 is the code field, 2 the confirm button.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(StubServer.lastImageCode(NEW_MOBILE));
        form.getChildAt(2).performClick();
        // A fourth code-sent toast shows the SMS went out after the image code was accepted.
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("验证码已发送，请注意查收！", ShadowToast.getTextOfLatestToast());

        // No confirm click: entering the code alone submits the change.
        setText(edit, R.id.updateUserMobileCheckCodeAccountEt, StubServer.lastSmsCode(NEW_MOBILE));
        waitForToast("修改成功！");
        assertTrue(edit.isFinishing());
        assertEquals(NEW_MOBILE, App_.getInstance().mUser.getMobile());
        assertEquals(NEW_MOBILE, User.getUser(App_.getInstance()).getMobile());
        assertEquals(NEW_MOBILE, serverUser().getString("mobile"));
        controller.pause().resume();
        assertEquals("手机号=" + NEW_MOBILE, row(controller.get(), 1));
    }

    @Test
    public void mobileEditRefusesATakenMobileAndAWrongCode() throws Exception {
        signIn();
        UpdateUserMobileActivity_ edit = openRow(launch(SettingAccountActivity_.class), 1);
        // A mobile the server already has; it is refused only once the code is checked.
        setText(edit, R.id.updateUserMobileNumberAccountEt, "13800000002");
        sendSmsCode(edit, 1);
        setText(edit, R.id.updateUserMobileCheckCodeAccountEt, StubServer.lastSmsCode("13800000002"));
        waitForToast("该手机号已被使用");

        // Cleared before the mobile changes, since a filled code field submits by itself.
        setText(edit, R.id.updateUserMobileCheckCodeAccountEt, "");
        setText(edit, R.id.updateUserMobileNumberAccountEt, NEW_MOBILE);
        // Toast 3: the first code-sent toast, then the refusal, then this send.
        sendSmsCode(edit, 3);
        String code = StubServer.lastSmsCode(NEW_MOBILE);
        // Changes only the first digit, so the code keeps its form but is wrong: 4821 becomes
        // 1821, and 1821 becomes 2821.
        setText(edit, R.id.updateUserMobileCheckCodeAccountEt, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        waitForToast("验证码错误");
        assertFalse(edit.isFinishing());
        // After both refusals the stored and the server mobile are still MOBILE.
        assertEquals(MOBILE, User.getUser(App_.getInstance()).getMobile());
        assertEquals(MOBILE, serverUser().getString("mobile"));
    }
}
