/*
 * Declares an AndroidAnnotations REST client that fetches WeChat user info as a plain string,
 * filling the access token and openid into the query path.
 */
package com.drasatec.webview02.network;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.StringHttpMessageConverter;

@Rest(rootUrl = "http://api.weixin.qq.com", converters = StringHttpMessageConverter.class)
public interface WechatRestClient {

    @Get("/sns/userinfo?access_token={access_token}&openid={openid}")
    String getWechatInfo(@Path String access_token, @Path String openid);
}
