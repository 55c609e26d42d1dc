// Stand-in for the Umeng share SDK's UMImage (vendor SDK, not served by any registry): an image given by url or by resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String uri;

    public UMImage(Context context, String url) {
        this.uri = url;
    }

    public UMImage(Context context, int resId) {
        this.uri = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    @Override
    public String toString() {
        return uri;
    }
}
