// Stand-in for the Umeng share SDK's ShareAction (vendor SDK, not served by any registry).
// No share panel here: open() logs what would be shared and reports a cancel, as no platform is picked.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class ShareAction {
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void open() {
        if (web != null) {
            Log.i("ShareAction", "share title: " + web.getTitle()
                    + ", description: " + web.getDescription()
                    + ", link: " + web.toUrl()
                    + ", thumb: " + web.getThumbImage()
                    + ", platforms: " + Arrays.toString(displayList));
        }
        if (callback != null) {
            callback.onCancel(SHARE_MEDIA.WEIXIN);
        }
    }
}
