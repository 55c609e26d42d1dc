// Stand-in for the Umeng share/sign-in SDK's UMShareAPI (vendor SDK, not served by any registry).
// No WeChat app here: doOauthVerify answers at once with one fixed WeChat identity, the one stubs/server's data knows.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final String ACCESS_TOKEN = "wx_access_token_demo";
    private static final String OPENID = "wx_openid_demo";
    private static final String UNIONID = "wx_unionid_demo";

    private static final int ACTION_AUTH = 0;
    private static final int ACTION_DELETE = 1;

    private static UMShareAPI instance;

    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        authorized.add(platform);
        Map<String, String> data = new HashMap<>();
        data.put("access_token", ACCESS_TOKEN);
        data.put("openid", OPENID);
        data.put("unionid", UNIONID);
        listener.onComplete(platform, ACTION_AUTH, data);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        if (listener != null) {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
        }
    }

    /** Nothing waits for another app's answer here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
