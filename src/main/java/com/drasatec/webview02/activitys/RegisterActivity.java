/*
 * Drives phone-number registration as a chain of background requests and main-thread handlers. A
 * send-code click first asks the server whether an image check code is needed. It then shows a
 * dialog for that code if required, requests an SMS code and starts a 60-second resend countdown.
 * The confirm click verifies the SMS code, and only after that succeeds does it register the
 * mobile with an MD5 hash of the password. On success, the returned user and optional manager are
 * stored in the application object and in preferences, and the user is routed to the discovery or
 * invite-code screen.
 */
package com.drasatec.webview02.activitys;

import android.os.Handler;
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
import com.drasatec.webview02.activitys.views.ImageCheckCodeVerifyDialog;
import com.drasatec.webview02.beans.Manager;
import com.drasatec.webview02.beans.MessageEvent;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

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

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @RestService
    MyRestClient restClient;

    @ViewById Button registerConfirmBtn;
    @ViewById EditText registerMobileEt;
    @ViewById EditText registerCheckcodeEt;
    @ViewById Button registerCheckcodeSendBtn;
    @ViewById EditText registerPasswordEt;

    /**
     * Schedules the resend countdown runnable; onDestroy removes pending ticks so the countdown
     * stops after the screen closes.
     */
    private static Handler handler = new Handler();
    /**
     * Seconds left before the SMS code may be requested again; 60 means no countdown is running,
     * which textChange relies on to allow the send button.
     */
    private int reSendTime = 60;
    /**
     * Countdown tick interval in milliseconds.
     */
    private int DELAY = 1000;

    @Override
    protected void onResume() {
        super.onResume();
        // Page name used for analytics tracking; onPause ends the same page so the start and end
        // calls pair up.
        MobclickAgent.onPageStart( "注册" );
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "注册" );
        MobclickAgent.onPause( this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the runnable no longer updates this activity's
        // button after it is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Click({
            R.id.registerActionBarBackBtn,
            R.id.registerCheckcodeSendBtn,
            R.id.registerConfirmBtn})
    void clicked(View v){
        switch (v.getId()){
            case R.id.registerActionBarBackBtn:
                finish();
                break;
            case R.id.registerConfirmBtn:
                // Confirm starts the verify-then-register chain; registration runs only if the SMS
                // code check succeeds.
                hideSoftKeyboard(registerCheckcodeEt);
                checkVerifyCodeInBackground(registerMobileEt.getText().toString(), registerCheckcodeEt.getText().toString());
                break;
            case R.id.registerCheckcodeSendBtn:
                // checkImageCheckCodeInUiThread hides this HUD as soon as the first server answer
                // arrives.
                showProcessHUD(""); //启动加载动画
                checkImageCheckCodeInBackground(registerMobileEt.getText().toString());
                break;
        }
    }

    @TextChange({
            R.id.registerMobileEt,
            R.id.registerCheckcodeEt,
            R.id.registerPasswordEt})
    void textChange(){
        // Sending is allowed only when the mobile is valid and no countdown is running; with
        // reSendTime at 42, for example, the button stays disabled even after the number is
        // edited.
        registerCheckcodeSendBtn.setEnabled(ValidateUtil.isValidMobile(registerMobileEt.getText().toString()) && reSendTime == 60);

        // Confirm is enabled only when all three fields pass their validators.
        registerConfirmBtn.setEnabled(
                ValidateUtil.isValidMobile(registerMobileEt.getText().toString())
                        && ValidateUtil.isValidSMSCode4(registerCheckcodeEt.getText().toString())
                        && ValidateUtil.isValidPassword(registerPasswordEt.getText().toString()));
    }

    //是否需要图片验证码验证
    @Background
    void checkImageCheckCodeInBackground(String mobie){
        try{
            // The mobile argument is not sent with this request; it is only carried forward to the
            // dialog or to the SMS request.
            String response = restClient.isNeedImageCheckCodeVerify();
            Log.d(this.getClass().getSimpleName(), response);

            JSONObject responseJson = new JSONObject(response);
            if(responseJson.optBoolean("success")){
                // Image verification counts as needed only when data exists and its need field
                // equals 1; a missing data object or need value means no image code.
                if(responseJson.optJSONObject("data") != null && responseJson.getJSONObject("data").optInt("need", 0) == 1){
                    checkImageCheckCodeInUiThread(true, true, mobie);
                } else {
                    checkImageCheckCodeInUiThread(true, false, mobie);
                }
            } else {
                // On failure the third argument carries the server message instead of the mobile
                // number.
                checkImageCheckCodeInUiThread(false, false, responseJson.optString("message"));
            }

        }catch (Exception e){
            // Any exception, including a network or JSON parse error, produces the same
            // connectivity toast.
            checkImageCheckCodeInUiThread(false, false, "请检查网络连接是否正常！");
        }
    }

    /**
     * The message parameter holds the mobile number when success is true, and the text to show
     * otherwise.
     */
    @UiThread
    void checkImageCheckCodeInUiThread(Boolean success, Boolean isNeed, String message){
        hideProcessHUD();
        if(success){
            if(isNeed){
                // The dialog is given the mobile and returns it with the entered image code; the
                // HUD is shown again because it was hidden just above.
                new ImageCheckCodeVerifyDialog(this, message, new ImageCheckCodeVerifyDialog.ReturnVerifyCodeListener() {
                    @Override
                    public void returnCode(String mobile, String imageCheckCode) {
                        showProcessHUD(""); //启动加载动画
                        sendSmsCodeInBackground(mobile, imageCheckCode);
                    }
                }).show();
            } else {
                // No image verification is needed, so the SMS request goes out with an empty image
                // code.
                sendSmsCodeInBackground(message,"");
            }
        }else {
            Toast.makeText(this,  message, Toast.LENGTH_SHORT).show();
        }
    }

    //发送短信验证码
    @Background
    void sendSmsCodeInBackground(String mobile, String imageCheckCode){
        try{
            LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("mobile", mobile);
            param.add("imageCheckCode", imageCheckCode);

            String response = restClient.sendSmsCode(param);
            Log.d(this.getClass().getSimpleName(), response);

            JSONObject responseJson = new JSONObject(response);
            if(responseJson.optBoolean("success")){
                sendSmsCodeInUiThread(true, "验证码已发送，请注意查收！");
            } else {
                sendSmsCodeInUiThread(false, responseJson.optString("message"));
            }
        }catch (Exception e){
            sendSmsCodeInUiThread(false, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void sendSmsCodeInUiThread(Boolean success, String message){
        hideProcessHUD();
        if(success){
            // Makes the code field focusable and focuses it so the user can type the received
            // code.
            registerCheckcodeEt.setFocusable(true);
            registerCheckcodeEt.setFocusableInTouchMode(true);
            registerCheckcodeEt.requestFocus();
            // A delay of 0 runs the first tick at once, so the button switches to the countdown
            // text right after the code is sent.
            handler.postDelayed(runnable,0);
        }
        // Shown in both outcomes: the sent notice on success, or the server or network message on
        // failure.
        Toast.makeText(this,  message, Toast.LENGTH_SHORT).show();
    }

    //验证码验证
    @Background
    void checkVerifyCodeInBackground(String mobile, String checkCode){
        try{
            LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("mobile", mobile);
            param.add("checkCode", checkCode);

            String response = restClient.checkSmsCode(param);
            Log.d(this.getClass().getSimpleName(), response);

            JSONObject responseJson = new JSONObject(response);
            if(responseJson.optBoolean("success")){
                checkVerifyCodeStatusInUiThread(true, "验证码验证成功！");
            }else {
                checkVerifyCodeStatusInUiThread(false, responseJson.optString("message"));
            }
        }catch(Exception e){
            checkVerifyCodeStatusInUiThread(false, "请检查网络连接是否正常！");
        }
    }

    /**
     * On success the HUD stays up through registration, and registerStatusInUIThread hides it
     * later. The mobile and password fields are read again here.
     */
    @UiThread
    void checkVerifyCodeStatusInUiThread(Boolean success, String message){
        if(success){
            // Only the MD5 hash of the password is sent to the server.
            mobileRegisterInBackground(registerMobileEt.getText().toString(), Md5Util.getMD5(registerPasswordEt.getText().toString()));
        } else {
            hideProcessHUD();
            Toast.makeText(this,  message, Toast.LENGTH_SHORT).show();
        }
    }

    //注册
    @Background
    void mobileRegisterInBackground(String mobile, String password){
        try{
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("mobile", mobile);
            params.add("password", password);

            String response = restClient.mobileRegister(params);
            Log.d(this.getClass().getSimpleName(), response);

            JSONObject responseJson = new JSONObject(response);
            if(responseJson.optBoolean("success")){
                // A success response is expected to carry data.user; if it is absent, the call
                // throws, and the catch below reports the connectivity message.
                User user = new Gson().fromJson(responseJson.optJSONObject("data").optJSONObject("user").toString(), User.class);
                Manager manager = null;
                // The manager is optional and stays null when data has no manager object.
                if(responseJson.optJSONObject("data").optJSONObject("manager") != null) {
                    manager = new Gson().fromJson(responseJson.optJSONObject("data").optJSONObject("manager").toString(), Manager.class);
                }
                registerStatusInUIThread(user, manager, responseJson.optString("message"));

            } else {
                registerStatusInUIThread(null, null, responseJson.optString("message"));
            }
        }catch (Exception e){
            registerStatusInUIThread(null, null, "请检查网络连接是否正常！");
        }
    }

    /**
     * A null user marks failure, in which case the message is shown as a toast.
     */
    @UiThread
    void registerStatusInUIThread(User user, Manager manager, String message){
        hideProcessHUD();
        if(user != null){ //登录成功
            //更改Auth
            App_.getInstance().setRestAuthHeader(user.getUnionid());

            //保存到APP内存中
            App_.getInstance().mUser = user;
            App_.getInstance().mManager = manager;
            //保存到SharedPreferences中
            User.saveUser(this, user);

            // A manager with a non-empty ID routes the user to the discovery screen; otherwise the
            // user goes to invite-code entry.
            if(manager != null && !TextUtils.isEmpty(manager.getID())){//判断是否邀请过
                // If isValid is anything other than "1", the session just stored is undone.
                // Preferences, the in-memory user and manager, and the auth header are all
                // cleared, and a login-failure toast is shown.
                if(user.getIsValid().equals("1")){
                    DiscoveryActivity_.intent(this).start();
                    finish();
                    // Notifies event-bus subscribers that a login succeeded once this screen has
                    // been finished.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UserLoginSuccessEvent, ""));
                } else {
                    User.clearUser(this);
                    App_.getInstance().mManager = null;
                    App_.getInstance().mUser = null;
                    App_.getInstance().setRestAuthHeader("");
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Without a manager ID the user is still logged in, but is sent to enter an invite
                // code.
                InviteCodeActivity_.intent(this).start();
                finish();
                EventBus.getDefault().post(new MessageEvent(MessageEvent.UserLoginSuccessEvent, ""));
            }
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    //验证码重发倒计时
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each tick counts down one second. Starting from 60, the first tick shows 59, and
                // ticking every DELAY ms it reaches 0 on the 60th run. That run restores 60 and
                // the send label, re-enables the button and stops reposting.
                reSendTime = reSendTime - 1;
                if(reSendTime <= 0){
                    reSendTime = 60;
                    registerCheckcodeSendBtn.setText(R.string.mobile_verify_code_send);
                    registerCheckcodeSendBtn.setEnabled(true);
                } else {
                    registerCheckcodeSendBtn.setEnabled(false);
                    registerCheckcodeSendBtn.setText(String.format(getString(R.string.mobile_verify_code_send_hint), reSendTime));
                    // Reschedules itself only while time remains, so the chain ends on its own at
                    // zero or when onDestroy removes it.
                    handler.postDelayed(this, DELAY);
                }
            }catch(Exception exception){}
        }
    };
}
