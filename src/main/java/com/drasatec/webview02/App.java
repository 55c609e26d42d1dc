/*
 * Holds process-wide login state; on start it restores the saved user and copies that user's
 * unionid into the REST auth header, which AuthInterceptor reads on each MyRestClient request.
 */
package com.drasatec.webview02;

import android.app.Application;

import com.drasatec.webview02.beans.Manager;
import com.drasatec.webview02.beans.User;

import org.androidannotations.annotations.EApplication;

@EApplication
public class App extends Application {

    public User mUser;

    public Manager mManager; // 由 LoginActivity 请求 /user/detail 后设置

    private String restAuthHeader = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // 恢复已保存的用户
        mUser = User.getUser(this);
        if (mUser != null) {
            setRestAuthHeader(mUser.getUnionid());
        }
    }

    public void setRestAuthHeader(String restAuthHeader) {
        // Null becomes an empty string, so the getter never returns null, and AuthInterceptor
        // skips sending the header.
        this.restAuthHeader = restAuthHeader == null ? "" : restAuthHeader;
    }

    public String getRestAuthHeader() {
        return restAuthHeader;
    }
}
