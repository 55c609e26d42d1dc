/*
 * Lets the signed-in user edit their display name. The field is prefilled from the app-wide user,
 * and a confirm click checks the length, shows a progress HUD and starts a background REST update.
 * The result is posted back to the UI thread, which hides the HUD; on success it stores the new
 * name in the shared user object, saves it and closes the screen. Page-view analytics start and
 * end in step with resume and pause.
 */
package com.drasatec.webview02.activitys;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_update_user_name)
public class UpdateUserNameActivity extends BaseActivity {

    @ViewById
    EditText updateUserNameAccountEt;

    @RestService
    MyRestClient restClient;

    @Override
    protected void onResume() {
        super.onResume();
        // The same page label must reach onPageEnd in onPause so the analytics page span is
        // closed.
        MobclickAgent.onPageStart("修改姓名");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改姓名");
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        // Reads the shared App_ user, so mUser must be set before this screen opens; a null mUser
        // would throw here.
        updateUserNameAccountEt.setText(App_.getInstance().mUser.getName());
        // Puts the cursor after the prefilled text so typing appends to it.
        updateUserNameAccountEt.setSelection(updateUserNameAccountEt.getText().length());
    }

    @Click({R.id.updateUserNameActionBarBackBtn, R.id.updateUserNameConfirmBtn})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.updateUserNameActionBarBackBtn:
                finish();
                break;
            case R.id.updateUserNameConfirmBtn:
                // The length check is on untrimmed text: two or more characters, spaces included,
                // so " a" passes and "a" is rejected with a toast.
                if (updateUserNameAccountEt.getText().toString().length() > 1) {
                    // Only modifyUserInfoInUIThread hides this HUD, and every path through the
                    // background method calls it exactly once.
                    showProcessHUD("");
                    modifyUserInfoInBackground(updateUserNameAccountEt.getText().toString());
                } else {
                    Toast.makeText(this, "至少输入2个字符", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Runs off the UI thread because the REST call blocks; it sends a form map whose single key is
     * name.
     */
    @Background
    void modifyUserInfoInBackground(String name) {
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("name", name);
            String resultStr = restClient.userUpdateInfo(map);
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            // optBoolean gives false when the key is missing, so a reply without success counts as
            // failure and shows its message field, or an empty string if there is none.
            if (json.optBoolean("success")) {
                modifyUserInfoInUIThread(true, name, "修改成功！");
            } else {
                modifyUserInfoInUIThread(false, null, json.optString("message"));
            }
        } catch (Exception e) {
            modifyUserInfoInUIThread(false, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void modifyUserInfoInUIThread(Boolean success, String name, String message) {
        hideProcessHUD();
        // The local user is changed only after the server accepts the name, and is then saved
        // through User.saveUser; the toast shows in both cases.
        if (success) {
            App_.getInstance().mUser.setName(name);
            User.saveUser(UpdateUserNameActivity.this, App_.getInstance().mUser);
            finish();
        }
        Toast.makeText(UpdateUserNameActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
