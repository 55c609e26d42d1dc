/*
 * Binds a mobile number to the logged-in user by SMS verification, and offers a logout path.
 * Pressing send validates the number, asks the server whether an image check code is needed,
 * optionally shows that dialog, then requests the SMS and starts a countdown on the send button.
 * Entering a 4-character code checks it with the server, then updates the user's mobile, saves the
 * user locally and closes the screen. Each network step runs in a background method and hands its
 * result to a UI-thread method, which hides the progress HUD or chains the next step.
 */
package com.drasatec.webview02.activitys;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.Utils.ValidateUtil;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.activitys.views.ImageCheckCodeVerifyDialog;
import com.drasatec.webview02.beans.MessageEvent;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_mobile_verify)
public class MobileVerifyActivity extends BaseActivity {

    @RestService
    MyRestClient restClient;

    @ViewById
    EditText mobileVerifyMobileEt;
    @ViewById
    EditText mobileVerifyCodeEt;

    @ViewById
    Button mobileVerifyCodeSendBtn;

    /**
     * Static, so one handler is shared by every instance of this screen; it only drives the resend
     * countdown.
     */
    private static Handler handler = new Handler();

    /**
     * Seconds left before the send button is re-enabled; decremented once per tick and reset to 60
     * when it reaches 0.
     */
    private int reSendTime = 60;
    /**
     * Milliseconds between countdown ticks.
     */
    private int DELAY = 1000;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("验证手机号");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("验证手机号");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback on the shared handler, so the countdown
        // stops touching this screen's views once it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing this screen, so the
            // user leaves it only by verifying or logging out.
            moveTaskToBack(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Click({R.id.mobileVerifyCodeSendBtn, R.id.mobileVerifyCodeLoginBtn})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.mobileVerifyCodeSendBtn:
                // The number is checked locally first, so an invalid number only shows a toast and
                // no request is made.
                if (ValidateUtil.isValidMobile(mobileVerifyMobileEt.getText().toString())) {
                    hideSoftKeyboard(v);
                    showProcessHUD(null);
                    checkImageCheckCodeInBackground(mobileVerifyMobileEt.getText().toString());
                } else {
                    Toast.makeText(this, "手机号输入有误！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mobileVerifyCodeLoginBtn:
                logout();
                break;
            default:
                break;
        }
    }

    @TextChange(R.id.mobileVerifyCodeEt)
    void textChange() {
        // Runs on every edit of the code field, but only sends a check when the code is exactly 4
        // characters and the mobile is valid; each edit that lands on 4 characters sends another
        // check.
        if (ValidateUtil.isValidMobile(mobileVerifyMobileEt.getText().toString()) &&
                mobileVerifyCodeEt.getText().toString().length() == 4) {
            showProcessHUD(null);
            checkVerifyCodeInBackground(mobileVerifyMobileEt.getText().toString(),
                    mobileVerifyCodeEt.getText().toString());
        }
    }

    @Background
    void checkImageCheckCodeInBackground(String mobile) {
        try {
            String result = restClient.isNeedImageCheckCodeVerify();
            Log.d(getClass().getSimpleName(), result);
            JSONObject jsonObject = new JSONObject(result);
            // Only "need" equal to 1 requires the image code; a missing "data" object or missing
            // "need" (default 0) sends the SMS directly.
            if (jsonObject.optBoolean("success")) {
                if (jsonObject.optJSONObject("data") != null
                        && jsonObject.getJSONObject("data").optInt("need", 0) == 1) {
                    checkImageCheckCodeInUiThread(true, true, mobile);
                } else {
                    checkImageCheckCodeInUiThread(true, false, mobile);
                }
            } else {
                // On failure the third argument carries the server's message instead of the mobile
                // number.
                checkImageCheckCodeInUiThread(false, false, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            // Network errors and unparsable responses both end up here as a generic connection
            // message.
            checkImageCheckCodeInUiThread(false, false, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void checkImageCheckCodeInUiThread(Boolean success, Boolean isNeed, String message) {
        hideProcessHUD();
        if (success) {
            if (isNeed) {
                ImageCheckCodeVerifyDialog dialog = new ImageCheckCodeVerifyDialog(this, message, new ImageCheckCodeVerifyDialog.ReturnVerifyCodeListener() {
                    @Override
                    public void returnCode(String mobile, String checkCode) {
                        // The HUD was hidden at the top of this method, so it is shown again while
                        // the SMS request runs.
                        showProcessHUD("");
                        getVerifyCodeInBackground(mobile, checkCode);
                    }
                });
                dialog.show();
            } else {
                // No image check is needed, so the SMS is requested with an empty image code.
                getVerifyCodeInBackground(message, "");
            }
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void getVerifyCodeInBackground(String mobile, String code) {
        try {
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("mobile", mobile);
            params.add("imageCheckCode", code);
            String result = restClient.sendSmsCode(params);
            Log.d(getClass().getSimpleName(), result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optBoolean("success")) {
                setVerifyCodeStatusInUiThread(true, "验证码发送成功！");
            } else {
                setVerifyCodeStatusInUiThread(false, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            setVerifyCodeStatusInUiThread(false, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setVerifyCodeStatusInUiThread(Boolean success, String message) {
        hideProcessHUD();
        if (success) {
            // Starts the countdown at once: the first tick turns 60 into 59, disables the button
            // and reposts every second; after 59 ticks the count hits 0, resets to 60 and
            // re-enables the button.
            handler.postDelayed(runnable, 0);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Background
    void checkVerifyCodeInBackground(String mobile, String code) {
        try {
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("mobile", mobile);
            params.add("checkCode", code);
            String result = restClient.checkSmsCode(params);
            Log.d(getClass().getSimpleName(), result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optBoolean("success")) {
                // The mobile is passed on because the next step saves it to the user profile;
                // failures pass an empty string since it is unused.
                checkVerifyCodeStatusInUiThread(true, mobile, "验证码验证成功！");
            } else {
                checkVerifyCodeStatusInUiThread(false, "", jsonObject.optString("message"));
            }
        } catch (Exception e) {
            checkVerifyCodeStatusInUiThread(false, "", "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void checkVerifyCodeStatusInUiThread(Boolean success, String mobile, String message) {
        // The HUD stays visible on success because the profile update continues; it is hidden in
        // modifyUserMobileInUIThread.
        if (success) {
            modifyUserMobileInBackground(mobile);
        } else {
            hideProcessHUD();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void modifyUserMobileInBackground(String mobile) {
        try {
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("mobile", mobile);
            // Only the verified mobile is sent as the profile change.
            String result = restClient.userUpdateInfo(params);
            Log.d(getClass().getSimpleName(), result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optBoolean("success")) {
                modifyUserMobileInUIThread(true, mobile, "修改成功！");
            } else {
                modifyUserMobileInUIThread(false, null, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            modifyUserMobileInUIThread(false, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void modifyUserMobileInUIThread(Boolean success, String mobile, String message) {
        hideProcessHUD();
        if (success) {
            // The in-memory user is updated before it is saved, so the saved copy holds the new
            // number.
            App_.getInstance().mUser.setMobile(mobile);
            User.saveUser(this, App_.getInstance().mUser);
            // Closes the screen only after the server accepted the change; on failure the user
            // stays here with a toast.
            finish();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One countdown tick; it reposts itself until the count reaches 0, so only one chain should be
     * running at a time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                reSendTime--;
                if (reSendTime == 0) {
                    reSendTime = 60;
                    mobileVerifyCodeSendBtn.setText(R.string.mobile_verify_code_send);
                    mobileVerifyCodeSendBtn.setEnabled(true);
                } else {
                    mobileVerifyCodeSendBtn.setEnabled(false);
                    // The hint string is formatted with the remaining seconds.
                    mobileVerifyCodeSendBtn.setText(String.format(getString(R.string.mobile_verify_code_send_hint), reSendTime));
                    handler.postDelayed(this, DELAY);
                }
            } catch (Exception ignored) {
            }
        }
    };

    private void logout() {
        // Clears the stored user and the in-memory manager and user, so later code sees no
        // logged-in session.
        User.clearUser(this);
        App_.getInstance().mManager = null;
        App_.getInstance().mUser = null;
        //清除认证头
        App_.getInstance().setRestAuthHeader("");

        // Also drops the WeChat authorization held by the share SDK.
        UMShareAPI.get(this).deleteOauth(MobileVerifyActivity.this, SHARE_MEDIA.WEIXIN, null);

        finish();

        // Lets other EventBus subscribers react to the logout.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.UserLogoutSuccessEvent, ""));

        // CLEAR_TOP removes any activities above an existing mobile login screen in the task
        // before showing it.
        LoginMobileActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

}
