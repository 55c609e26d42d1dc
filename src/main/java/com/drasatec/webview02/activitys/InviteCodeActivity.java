/*
 * Binds the user to a manager by invite code. A click checks that the code is not empty, then
 * shows a blocking HUD and posts the code on a background thread. The JSON reply is parsed into an
 * optional User and Manager and handed to the UI thread. There the HUD is closed, and either the
 * results are stored in App before DiscoveryActivity opens, or the server message is toasted.
 * Analytics page events are paired across onResume and onPause.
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
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.Manager;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 邀请码页面：绑定经纪人
 */
@EActivity(R.layout.activity_invite_code)
public class InviteCodeActivity extends BaseActivity {

    @RestService
    MyRestClient restClient;

    @ViewById
    EditText inviteCodeEt;

    @ViewById
    Button inviteCodeConfirmBtn;

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and ended in onPause under the same page name, so each visit is recorded as
        // one page view.
        MobclickAgent.onPageStart("邀请码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请码");
        MobclickAgent.onPause(this);
    }

    @Click(R.id.inviteCodeConfirmBtn)
    void click(View v) {
        // Trimmed first, so input made only of spaces counts as empty and never reaches the
        // server.
        String inviteCode = inviteCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show();
            return;
        }
        hideSoftKeyboard(inviteCodeConfirmBtn);
        // Every background path ends in inviteStatusInUIThread, which hides this HUD, so it is
        // never left on screen.
        showProcessHUD(null);
        inviteCodeInBackground(inviteCode);
    }

    @Background
    void inviteCodeInBackground(String inviteCode) {
        try {
            LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
            form.add("inviteCode", inviteCode);

            String result = restClient.inviteCode(form);

            Log.d(getClass().getSimpleName(), result);

            JSONObject root = new JSONObject(result);

            // A success field that is missing or not a boolean reads as false, and the server
            // message is shown.
            if (root.optBoolean("success")) {
                JSONObject data = root.optJSONObject("data");
                Gson gson = new Gson();
                User user = null;
                Manager manager = null;
                // User and manager are each optional inside data, so either one may stay null even
                // on success.
                if (data != null && data.optJSONObject("user") != null) {
                    user = gson.fromJson(data.optJSONObject("user").toString(), User.class);
                }
                if (data != null && data.optJSONObject("manager") != null) {
                    manager = gson.fromJson(data.optJSONObject("manager").toString(), Manager.class);
                }
                inviteStatusInUIThread(user, manager, root.optString("message"));
            } else {
                inviteStatusInUIThread(null, null, root.optString("message"));
            }
        } catch (Exception e) {
            // Any failure, whether network, JSON or Gson, is reported with the same connectivity
            // message.
            inviteStatusInUIThread(null, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void inviteStatusInUIThread(User user, Manager manager, String message) {
        hideProcessHUD();

        // Success means a manager with a non-empty ID; a reply marked success without one still
        // ends in the toast branch.
        if (manager != null && !TextUtils.isEmpty(manager.getID())) {
            if (user != null) {
                App_.getInstance().mUser = user;
                // Persisted so that App.onCreate can restore the user on the next start.
                User.saveUser(this, user);
            }
            App_.getInstance().mManager = manager;

            DiscoveryActivity_.intent(this).start();
            // Finished after starting the next screen, so Back does not return to the invite form.
            finish();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
