/*
 * Lets the user set a new password. A confirm click requires at least six characters, passes the
 * text through Md5Util.getMD5 and sends that result to the same restClient.userUpdateInfo call the
 * name screen uses, on a background thread. The reply goes to a UI-thread method that hides the
 * progress HUD, closes the screen on success and shows either the server's message or a
 * connectivity message. Nothing about the password is stored locally.
 */
package com.drasatec.webview02.activitys;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drasatec.webview02.R;
import com.drasatec.webview02.Utils.Md5Util;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.network.MyRestClient;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_update_user_password)
public class UpdateUserPasswordActivity extends BaseActivity {

    @ViewById
    EditText updateUserPasswordAccountEt;

    @RestService
    MyRestClient restClient;

    @Override
    protected void onResume() {
        super.onResume();
        // The page label is paired with the same label in onPageEnd so the analytics page span is
        // closed.
        MobclickAgent.onPageStart("修改密码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码");
        MobclickAgent.onPause(this);
    }

    @Click({R.id.updateUserPasswordActionBarBackBtn, R.id.updateUserPasswordConfirmBtn})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.updateUserPasswordActionBarBackBtn:
                finish();
                break;
            case R.id.updateUserPasswordConfirmBtn:
                // length > 5 means six or more raw characters, counted before hashing: "abcde" is
                // rejected and "abcdef" goes through.
                if (updateUserPasswordAccountEt.getText().toString().length() > 5) {
                    showProcessHUD("");
                    // The hashed value, not the typed text, goes to the background method and into
                    // the request's password field.
                    modifyUserInfoInBackground(Md5Util.getMD5(updateUserPasswordAccountEt.getText().toString()));
                } else {
                    Toast.makeText(this, "密码不少于6位", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Runs off the UI thread because the REST call blocks; every path below ends in exactly one UI
     * callback, so the HUD is always hidden.
     */
    @Background
    void modifyUserInfoInBackground(String password) {
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("password", password);
            String resultStr = restClient.userUpdateInfo(map);
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            // A reply that lacks success reads as false and shows its message field, or an empty
            // string if it has none.
            if (json.optBoolean("success")) {
                modifyUserInfoInUIThread(true, password, "修改成功！");
            } else {
                modifyUserInfoInUIThread(false, null, json.optString("message"));
            }
        } catch (Exception e) {
            // Network failures and JSON that cannot be parsed both show the connectivity message.
            modifyUserInfoInUIThread(false, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void modifyUserInfoInUIThread(Boolean success, String password, String message) {
        hideProcessHUD();
        // Unlike the name screen, success updates no local user data; it only closes the screen,
        // and the toast shows either way.
        if (success) {
            finish();
        }
        Toast.makeText(UpdateUserPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
