/*
 * Runs on each MyRestClient request and adds an Authorization header from App's stored auth
 * string, then continues the chain. Nothing is added when the string is empty.
 */
package com.drasatec.webview02.network;

import android.text.TextUtils;

import com.drasatec.webview02.App_;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * 请求头加入 Authorization: unionid
 */
public class AuthInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // App_.getInstance() is checked for null, so a request made before the application
        // instance exists goes out without the header.
        String auth = App_.getInstance() != null ? App_.getInstance().getRestAuthHeader() : null;
        // Empty and null strings are both skipped, so there is never a blank Authorization header;
        // set replaces any value that was already there.
        if (!TextUtils.isEmpty(auth)) {
            request.getHeaders().set("Authorization", auth);
        }
        return execution.execute(request, body);
    }
}
