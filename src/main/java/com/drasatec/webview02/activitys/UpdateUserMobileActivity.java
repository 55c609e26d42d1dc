/*
 * Changes the signed-in user's mobile number through a chain of background and UI-thread steps.
 * Tapping send first asks the server whether an image check code is needed, shows the image-code
 * dialog if so, then requests an SMS code and starts a 60-second resend countdown. Once the number
 * is 11 characters and the code is 4, typing triggers SMS-code verification, then the update
 * request. On success the shared user record is updated, saved and the activity closes. Each
 * @Background method parses the JSON reply and passes the outcome to its @UiThread partner, which
 * hides the progress HUD shown at the start of the step.
 */
package com.drasatec.webview02.activitys;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.activitys.views.ImageCheckCodeVerifyDialog;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_update_user_mobile)
public class UpdateUserMobileActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; onDestroy clears all of its pending callbacks.
     */
    private static Handler handler = new Handler();
    /**
     * Seconds left before another SMS code may be sent; the value 60 also means no countdown is
     * running, which textChanged relies on.
     */
    private int reSendTime = 60;
    /**
     * Milliseconds between countdown ticks.
     */
    private int DELAY = 1000; //1s

    @ViewById
    EditText updateUserMobileNumberAccountEt, updateUserMobileCheckCodeAccountEt;
    @ViewById
    Button updateUserMobileSendSmscodeBtn;

    @RestService
    MyRestClient restClient;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改手机号");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改手机号");
        MobclickAgent.onPause(this);
    }

    @Click({R.id.updateUserMobileActionBarBackBtn, R.id.updateUserMobileSendSmscodeBtn})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.updateUserMobileActionBarBackBtn:
                finish();
                break;
            case R.id.updateUserMobileSendSmscodeBtn:
                // The HUD stays up until checkImageCheckCodeInUiThread hides it.
                showProcessHUD("");
                checkImageCheckCodeInBackground(updateUserMobileNumberAccountEt.getText().toString());
                break;
            default:
                break;

        }
    }

    @TextChange({R.id.updateUserMobileNumberAccountEt, R.id.updateUserMobileCheckCodeAccountEt})
    void textChanged(TextView tv) {
        // Send is enabled only for exactly 11 characters with no countdown running, so at 59
        // seconds left it stays disabled whatever is typed.
        updateUserMobileSendSmscodeBtn.setEnabled(updateUserMobileNumberAccountEt.getText().length() == 11 && reSendTime == 60);
        // Verification starts by itself with no submit button, and it fires again on any later
        // edit that keeps both lengths at 11 and 4.
        if (updateUserMobileNumberAccountEt.getText().length() == 11 && updateUserMobileCheckCodeAccountEt.getText().length() == 4) {
            showProcessHUD("");
            verifySmsCodeInBackground(updateUserMobileNumberAccountEt.getText().toString(), updateUserMobileCheckCodeAccountEt.getText().toString());
        }
    }

    @Background
    void checkImageCheckCodeInBackground(String mobile){
        try {
            String resultStr = restClient.isNeedImageCheckCodeVerify();
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            if (json.optBoolean("success")) {
                // Only "need" equal to 1 inside "data" demands the image code; a missing "data"
                // object or any other value sends the SMS directly.
                if (json.optJSONObject("data") != null &&
                        json.getJSONObject("data").optInt("need", 0) == 1) {
                    // 需要验证
                    checkImageCheckCodeInUiThread(true, true, mobile);
                } else {
                    // 不需要验证
                    checkImageCheckCodeInUiThread(true, false, mobile);
                }
            } else {
                // On failure the third argument carries the message to toast; on success the same
                // argument carries the mobile number.
                checkImageCheckCodeInUiThread(false, false, json.optString("message"));
            }
        } catch (Exception e) {
            checkImageCheckCodeInUiThread(false, false, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void checkImageCheckCodeInUiThread(Boolean success, Boolean isNeed, String message) {
        hideProcessHUD();
        if (success) {
            if (isNeed) {
                // The dialog receives the mobile number and returns it with the entered image
                // code; the HUD is shown again because the earlier one was already hidden.
                ImageCheckCodeVerifyDialog verifyDialog = new ImageCheckCodeVerifyDialog(UpdateUserMobileActivity.this, message, new ImageCheckCodeVerifyDialog.ReturnVerifyCodeListener() {
                    @Override
                    public void returnCode(String mobile, String imageCode) {
                        showProcessHUD("");
                        sendSmsCodeInBackground(mobile, imageCode);
                    }
                });
                verifyDialog.show();
            } else {
                // Sends with an empty image code; the @Background annotation moves the request off
                // the UI thread.
                sendSmsCodeInBackground(message, "");
            }
        } else {
            Toast.makeText(UpdateUserMobileActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void sendSmsCodeInBackground(String mobile, String imageCheckCode) {
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("mobile", mobile);
            map.add("imageCheckCode", imageCheckCode);
            String resultStr = restClient.sendSmsCode(map);
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            if (json.optBoolean("success")) {
                sendSmsCodeInUiThread(true, "验证码已发送，请注意查收！");
            } else {
                sendSmsCodeInUiThread(false, json.optString("message"));
            }
        } catch (Exception e) {
            sendSmsCodeInUiThread(false, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void sendSmsCodeInUiThread(Boolean success, String message) {
        hideProcessHUD();
        if (success) {
            // Delay 0 makes the first tick run at once, showing 59 seconds left.
            handler.postDelayed(runnable, 0);
        }
        Toast.makeText(UpdateUserMobileActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Background
    void verifySmsCodeInBackground(String mobile, String checkCode) {
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("mobile", mobile);
            map.add("checkCode", checkCode);
            String resultStr = restClient.checkSmsCode(map);
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            if (json.optBoolean("success")) {
                verifySmsCodeInUiThread(true, "验证码验证成功！");
            } else {
                verifySmsCodeInUiThread(false, json.optString("message"));
            }
        } catch (Exception e) {
            verifySmsCodeInUiThread(false, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void verifySmsCodeInUiThread(Boolean success, String message) {
        // On success the HUD stays visible until the update finishes, and the number and code are
        // read again from the fields.
        if (success) {
            modifyUserMobileInBackground(updateUserMobileNumberAccountEt.getText().toString(), updateUserMobileCheckCodeAccountEt.getText().toString());
        } else {
            hideProcessHUD();
            Toast.makeText(UpdateUserMobileActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void modifyUserMobileInBackground(String mobile, String checkcode) {
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("mobile", mobile);
            map.add("checkcode", checkcode);
            String resultStr = restClient.userUpdateInfo(map);
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            if (json.optBoolean("success")) {
                modifyUserMobileInUIThread(true, mobile, "修改成功！");
            } else {
                modifyUserMobileInUIThread(false, null, json.optString("message"));
            }
        } catch (Exception e) {
            modifyUserMobileInUIThread(false, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void modifyUserMobileInUIThread(Boolean success, String mobile, String message) {
        hideProcessHUD();
        if (success) {
            // Updates the user held by the application object and then persists it, so other
            // screens see the new number after finish.
            App_.getInstance().mUser.setMobile(mobile);
            User.saveUser(UpdateUserMobileActivity.this, App_.getInstance().mUser);
            finish();
        }
        Toast.makeText(UpdateUserMobileActivity.this, message, Toast.LENGTH_SHORT).show();
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Trace: it starts at 60 and the first tick shows 59; each second it drops by one,
                // and the tick that reaches 0 resets it to 60, restores the label, re-enables the
                // button and stops rescheduling.
                reSendTime--;
                if (reSendTime <= 0) {
                    reSendTime = 60;
                    updateUserMobileSendSmscodeBtn.setText(R.string.mobile_verify_code_send);
                    updateUserMobileSendSmscodeBtn.setEnabled(true);
                } else {
                    updateUserMobileSendSmscodeBtn.setEnabled(false);
                    updateUserMobileSendSmscodeBtn.setText(String.format(getString(R.string.mobile_verify_code_send_hint), reSendTime));
                    handler.postDelayed(this, DELAY);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the countdown cannot touch views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
