/*
 * Logs a user in with a mobile number and password. The confirm button stays disabled until both
 * fields pass validation. A tap hashes the password, posts the form on a background thread, and
 * hands the parsed reply to a UI-thread method that stores the user and manager on the application
 * object and opens the next screen. The activity registers on the default EventBus once its views
 * are bound and unregisters in onDestroy. While registered, it finishes itself on any
 * UserLoginSuccessEvent, including the one it posts after a successful login.
 */
package com.drasatec.webview02.activitys;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.Utils.Md5Util;
import com.drasatec.webview02.Utils.ValidateUtil;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.Manager;
import com.drasatec.webview02.beans.MessageEvent;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_login_mobile)
public class LoginMobileActivity extends BaseActivity {

    @RestService
    MyRestClient restClient;

    @ViewById
    EditText loginMobileAccountEt;

    @ViewById
    EditText loginMobilePasswordEt;

    @ViewById
    Button loginMobileConfirmBtn;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here matches the one given to onPageEnd in onPause, so the two analytics
        // calls bracket the same page.
        MobclickAgent.onPageStart("手机号登录");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("手机号登录");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in afterViews; without it the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void afterViews() {
        // EventBus throws when the same subscriber is registered twice, so the check keeps a
        // repeated afterViews call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Gives the account field input focus as soon as the screen opens.
        loginMobileAccountEt.setFocusableInTouchMode(true);
        loginMobileAccountEt.setFocusable(true);
        loginMobileAccountEt.requestFocus();
    }

    @Click({R.id.loginMobileConfirmBtn, R.id.loginMobileRegisterBtn, R.id.loginMobileActionBarBackBtn})
    void click(View v) {
        switch (v.getId()) {
            case R.id.loginMobileConfirmBtn:
                // The progress HUD shown here is hidden by loginStatusInUIThread, which every
                // outcome of mobileLoginInBackground reaches, including the exception path.
                hideSoftKeyboard(loginMobileConfirmBtn);
                showProcessHUD(null);
                // The password text goes through Md5Util.getMD5 before being handed to the
                // background request.
                mobileLoginInBackground(loginMobileAccountEt.getText().toString(), Md5Util.getMD5(loginMobilePasswordEt.getText().toString()));
                break;
            case R.id.loginMobileRegisterBtn:
                RegisterActivity_.intent(this).start();
                break;
            case R.id.loginMobileActionBarBackBtn:
                finish();
                break;
        }
    }

    /**
     * Runs on every edit of either field, so the button's enabled state always reflects the
     * current text of both fields.
     */
    @TextChange({R.id.loginMobileAccountEt, R.id.loginMobilePasswordEt})
    void textChange() {
        if (ValidateUtil.isValidMobile(loginMobileAccountEt.getText().toString()) &&
                ValidateUtil.isValidPassword(loginMobilePasswordEt.getText().toString())
                ) {
            loginMobileConfirmBtn.setEnabled(true);
        } else {
            loginMobileConfirmBtn.setEnabled(false);
        }
    }

    @Background
    void mobileLoginInBackground(String mobile, String password) {
        // Any failure is caught below and reported as the network-connection message, whatever its
        // cause. That includes a failed request, a reply that is not JSON, or a success reply
        // lacking data.user, where optJSONObject returns null and toString() throws.
        try {
            LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
            form.add("mobile", mobile);
            form.add("password", password);

            String result = restClient.mobileLogin(form);

            Log.d(getClass().getSimpleName(), result);

            JSONObject root = new JSONObject(result);

            // optBoolean yields false when "success" is missing or not a boolean, so such replies
            // take the failure branch and show the server's message. optString gives "" when
            // "message" is absent.
            if (root.optBoolean("success")) {
                User user = (new Gson()).fromJson(root.optJSONObject("data").optJSONObject("user").toString(), User.class);

                Manager manager;

                // The manager object is optional; leaving it null sends the user to the
                // invite-code screen instead of the main screen.
                if (root.optJSONObject("data").optJSONObject("manager") != null) {
                    manager = (new Gson()).fromJson(root.optJSONObject("data").optJSONObject("manager").toString(), Manager.class);
                } else {
                    manager = null;
                }

                loginStatusInUIThread(user, manager, root.optString("message"));

            } else {
                loginStatusInUIThread(null, null, root.optString("message"));
            }

        } catch (Exception e) {
            loginStatusInUIThread(null, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void loginStatusInUIThread(User user, Manager manager, String message) {
        hideProcessHUD();

        if (user != null) {

            App_.getInstance().setRestAuthHeader(user.getUnionid());
            App_.getInstance().mUser = user;
            App_.getInstance().mManager = manager;

            User.saveUser(this, user);

            if (manager != null && !TextUtils.isEmpty(manager.getID())) {

                if (user.getIsValid().equals("1")) {
                    DiscoveryActivity_.intent(this).start();
                    // event 3 closes the login pages
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UserLoginSuccessEvent, ""));
                } else {
                    // Reverses every step done above, in the same four places, so a rejected user
                    // leaves no stored login behind.
                    User.clearUser(this);
                    App_.getInstance().mManager = null;
                    App_.getInstance().mUser = null;
                    App_.getInstance().setRestAuthHeader("");
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                InviteCodeActivity_.intent(this).start();
                // Posting this event makes onMessageEvent below finish this activity after the
                // invite-code screen is started.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.UserLoginSuccessEvent, ""));
            }


        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events with any other code are ignored.
        if (event.getEvent() == MessageEvent.UserLoginSuccessEvent) {
            finish();
        }
    }
}
