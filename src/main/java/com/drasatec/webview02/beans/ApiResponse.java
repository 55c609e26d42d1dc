/*
 * Groups response types as static nested classes; the only one here declares no fields.
 */
package com.drasatec.webview02.beans;

public class ApiResponse {

    public static class WeixinSettingResponse {
    }
}
