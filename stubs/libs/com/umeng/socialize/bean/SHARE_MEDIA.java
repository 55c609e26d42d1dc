// Stand-in for the Umeng share/sign-in SDK's SHARE_MEDIA (vendor SDK, not served by any registry): the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    EMAIL,
    SMS
}
