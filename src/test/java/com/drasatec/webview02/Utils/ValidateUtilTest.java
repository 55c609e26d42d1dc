/*
 * Pins the edges of the three validators. A mobile is 11 digits starting with 1, a password is 6
 * to 16 characters with letters allowed, and an SMS code is exactly 4 digits; null fails wherever
 * it is tested.
 */
package com.drasatec.webview02.Utils;

import org.junit.Test;

import static com.drasatec.webview02.Utils.ValidateUtil.isValidMobile;
import static com.drasatec.webview02.Utils.ValidateUtil.isValidPassword;
import static com.drasatec.webview02.Utils.ValidateUtil.isValidSMSCode4;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that enable the login, register and verify buttons. */
public class ValidateUtilTest {

    @Test
    public void boundariesOfMobilePasswordAndCode() {
        assertTrue(isValidMobile("13800000001"));
        assertFalse(isValidMobile("1380000000"));
        assertFalse(isValidMobile("138000000011"));
        assertFalse(isValidMobile("23800000001"));
        // A letter in the last place fails, so every character must be a digit.
        assertFalse(isValidMobile("1380000000a"));
        assertFalse(isValidMobile(null));
        assertTrue(isValidPassword("123456"));
        assertTrue(isValidPassword("1234567890abcdef"));
        assertFalse(isValidPassword("12345"));
        assertFalse(isValidPassword("1234567890abcdefg"));
        assertFalse(isValidPassword(null));
        // A leading zero is accepted, so the code is checked as text, not as a number.
        assertTrue(isValidSMSCode4("0123"));
        assertFalse(isValidSMSCode4("123"));
        assertFalse(isValidSMSCode4("12345"));
        assertFalse(isValidSMSCode4("12a4"));
    }
}
