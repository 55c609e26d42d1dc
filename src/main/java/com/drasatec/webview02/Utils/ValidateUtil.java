/*
 * Static format checks for mobile numbers, passwords and SMS codes; each one returns false for
 * null.
 */
package com.drasatec.webview02.Utils;

public class ValidateUtil {

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isValidMobile(String mobile) {
        // matches needs the whole string to match, so 13800000000 passes but a 12-digit number
        // fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 密码：6到16位
     */
    public static boolean isValidPassword(String password) {
        // The length counts UTF-16 chars, and the kinds of characters are not checked.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 短信验证码：4位数字
     */
    public static boolean isValidSMSCode4(String code) {
        return code != null && code.matches("\\d{4}");
    }
}
