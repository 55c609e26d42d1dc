/*
 * Runs the login screen and decides where a user goes next. If the app already holds a user when
 * the views are ready, the buttons are hidden and the user's details are fetched again in the
 * background. Otherwise the mobile and WeChat login buttons are shown. The WeChat path gets an
 * OAuth token, sets the REST auth header from the unionid, and asks the server for that user; an
 * unknown user is registered from their WeChat profile and then fetched again. Every background
 * result ends in setUserDetailInUiThread, which routes the user on to the invite code screen or
 * the discovery screen, or resets the session. An EventBus subscription closes this screen when a
 * login success event is posted elsewhere.
 */
package com.drasatec.webview02.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.ApiResponse.WeixinSettingResponse;
import com.drasatec.webview02.beans.Manager;
import com.drasatec.webview02.beans.MessageEvent;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient;
import com.drasatec.webview02.network.WechatRestClient;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 登录页面
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Injected by AndroidAnnotations; used for the user detail, WeChat registration and WeChat
     * setting requests.
     */
    @RestService
    MyRestClient restClient;
    /**
     * Used only to fetch the WeChat profile of a user the server does not know yet.
     */
    @RestService
    WechatRestClient wechatRestClient;

    /**
     * Both buttons stay hidden while an automatic login is in progress and are shown again on
     * every failure branch.
     */
    @ViewById
    LinearLayout loginMobileBtn, loginWechatBtn;


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd and onPause in onPause so the page's time is counted between the
        // two calls.
        MobclickAgent.onPageStart("登录");   //统计页面，"登录"为页面名称
        MobclickAgent.onResume(this);           //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the OAuth helper, and unregisters from EventBus to match the registration made
        // in afterViews.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void afterViews() {
        // The check is needed because EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A user already held by the app counts as a saved session. The buttons are hidden so a
        // second login cannot start while the details are refreshed.
        if (App_.getInstance().mUser != null) {
            loginMobileBtn.setVisibility(View.GONE);
            loginWechatBtn.setVisibility(View.GONE);
            showProcessHUD(null);
            getUserDetailInBackground();
        } else {
            loginMobileBtn.setVisibility(View.VISIBLE);
            loginWechatBtn.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.loginMobileBtn, R.id.loginWechatBtn})
    void click(View view) {
        switch (view.getId()) {
            case R.id.loginMobileBtn:
                LoginMobileActivity_.intent(this).start();
                break;
            case R.id.loginWechatBtn:
                wechatLogin();
                break;
        }
    }

    @Background
    void getWeixinSettingInBackground() {
        // Any failure here, including a response without success or a parse error, passes null to
        // the UI-thread handler.
        try {
            String responseStr = restClient.getWeixinSetting();
            JSONObject response = new JSONObject(responseStr);
            if (response.optBoolean("success")) {
                Gson gson = new Gson();
                WeixinSettingResponse res = gson.fromJson(response.optJSONObject("data").toString(), WeixinSettingResponse.class);
                setWeixinSettingInUiThread(res);
            } else {
                setWeixinSettingInUiThread(null);
            }
        } catch (Exception ex) {
            setWeixinSettingInUiThread(null);
        }
    }

    @UiThread
    void setWeixinSettingInUiThread(WeixinSettingResponse res) {

    }

    @Background
    void getUserDetailInBackground() {
        try {
            // The call takes no arguments. The WeChat path sets the auth header from the unionid
            // before reaching this point.
            String responseStr = restClient.userDetail();
            Log.d(this.getClass().getSimpleName(), responseStr);
            JSONObject response = new JSONObject(responseStr);
            if (response.optBoolean("success")) {
                Gson gson = new Gson();
                // A success response that lacks data.user throws here and lands in the catch, so
                // the network-check message is shown.
                User user = gson.fromJson(response.optJSONObject("data").optJSONObject("user").toString(), User.class);
                Manager manager = null;
                // The manager is optional. When it is absent it stays null, and the user is routed
                // to the invite code screen.
                if (response.optJSONObject("data").optJSONObject("manager") != null) {
                    manager = gson.fromJson(response.optJSONObject("data").optJSONObject("manager").toString(), Manager.class);
                }
                setUserDetailInUiThread(user, manager, response.optString("message"));
            } else {
                setUserDetailInUiThread(null, null, response.optString("message"));
            }
        } catch (Exception ex) {
            // Network and parsing errors both end here with the same network-check message.
            setUserDetailInUiThread(null, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setUserDetailInUiThread(User user, Manager manager, String message) {
        // The progress HUD is hidden first because every outcome, success or failure, arrives
        // through this method.
        hideProcessHUD();
        if (user != null) {
            // The user is stored for the whole app, the auth header is set from the unionid, and
            // the user is saved so a later launch can log in automatically.
            App_.getInstance().mUser = user;
            App_.getInstance().mManager = manager;
            App_.getInstance().setRestAuthHeader(user.getUnionid());
            User.saveUser(this, user);

            // The manager is checked before validity. For example, a user whose isValid is "1" but
            // whose manager has an empty ID still goes to the invite code screen.
            if (manager == null || TextUtils.isEmpty(manager.getID())) {
                InviteCodeActivity_.intent(this).start();
                finish();
            } else if (user.getIsValid().equals("1")) {
                DiscoveryActivity_.intent(this).start();
                finish();
            } else {
                // Any isValid value other than "1" undoes the session. The saved user and the app
                // fields are cleared and the header is set to an empty string before the buttons
                // come back.
                User.clearUser(this);
                App_.getInstance().mManager = null;
                App_.getInstance().mUser = null;
                App_.getInstance().setRestAuthHeader("");
                loginMobileBtn.setVisibility(View.VISIBLE);
                loginWechatBtn.setVisibility(View.VISIBLE);
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null user means failure, so the buttons return and the given message is shown as a
            // toast.
            loginMobileBtn.setVisibility(View.VISIBLE);
            loginWechatBtn.setVisibility(View.VISIBLE);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 微信登录
     */
    private void wechatLogin() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // The listener's callbacks show the HUD on start and hide it on each outcome.
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showProcessHUD(null);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                hideProcessHUD();
                // The header is set before the server check so that the userDetail request made
                // there is sent for this WeChat unionid.
                App_.getInstance().setRestAuthHeader(data.get("unionid"));
                checkUserExistInBackground(data.get("access_token"), data.get("unionid"), data.get("openid"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors and cancellations only hide the HUD. The buttons stay visible, so the
                // user can try again.
                hideProcessHUD();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideProcessHUD();
            }
        });
    }

    @Background
    void checkUserExistInBackground(String wechat_access_token, String unionid, String open_id) {
        try {
            String responseStr = restClient.userDetail();
            Log.d(this.getClass().getSimpleName(), responseStr);
            JSONObject response = new JSONObject(responseStr);
            if (response.optBoolean("success")) {
                Gson gson = new Gson();
                User user = gson.fromJson(response.optJSONObject("data").optJSONObject("user").toString(), User.class);
                Manager manager = null;
                if (response.optJSONObject("data").optJSONObject("manager") != null) {
                    manager = gson.fromJson(response.optJSONObject("data").optJSONObject("manager").toString(), Manager.class);
                }

                // Only a non-null parsed user is passed to the UI thread. Otherwise the method
                // ends with nothing shown.
                if (user != null) {
                    setUserDetailInUiThread(user, manager, response.optString("message"));
                }
            } else {
                // Unknown user: fetch the WeChat profile and register with it
                String wechatInfoStr = wechatRestClient.getWechatInfo(wechat_access_token, open_id);
                JSONObject wechatRes = new JSONObject(wechatInfoStr);
                // A missing errcode reads as 0 through optInt, so the profile is treated as
                // fetched.
                if (wechatRes.optInt("errcode") == 0) {
                    // The WeChat nickname is sent as both name and nickname in the registration
                    // form.
                    LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
                    param.add("openID", wechatRes.optString("openid"));
                    param.add("name", wechatRes.optString("nickname"));
                    param.add("nickname", wechatRes.optString("nickname"));
                    param.add("sex", wechatRes.optString("sex"));
                    param.add("province", wechatRes.optString("province"));
                    param.add("city", wechatRes.optString("city"));
                    param.add("country", wechatRes.optString("country"));
                    param.add("headimgurl", wechatRes.optString("headimgurl"));
                    param.add("unionid", wechatRes.optString("unionid"));
                    String responseregisterStr = restClient.wechatRegister(param);
                    JSONObject registerRes = new JSONObject(responseregisterStr);
                    if (registerRes.getBoolean("success")) {
                        // After a successful registration the user is fetched again, so the full
                        // routing in setUserDetailInUiThread applies.
                        getUserDetailInBackground();
                    } else {
                        setUserDetailInUiThread(null, null, registerRes.optString("message"));
                    }
                } else {
                    // A non-zero errcode from WeChat skips registration and shows a failure toast
                    // with the buttons restored.
                    setUserDetailInUiThread(null, null, "拉取微信用户信息失败");
                }
            }
        } catch (Exception ex) {
            setUserDetailInUiThread(null, null, "请检查网络连接是否正常！");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the OAuth helper can finish the WeChat authorisation and call
        // the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread. This screen closes when another screen reports a successful
     * login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getEvent() == MessageEvent.UserLoginSuccessEvent) {
            finish();
        }
    }
}
