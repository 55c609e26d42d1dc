/*
 * Checks that UserPermission.check reports deny until condition(true) is set, then allow, then
 * deny again after condition(false).
 */
package com.drasatec.webview02.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UserPermissionTest {

    private String check(UserPermission permission) {
        // Collects every callback in order, so "allowdeny" would show if both fired; each expected
        // string requires exactly one call.
        StringBuilder calls = new StringBuilder();
        permission.check(new UserPermission.OnUserPermissionListener() {
            @Override
            public void onPermissionAllow() {
                calls.append("allow");
            }

            @Override
            public void onPermissionDeny() {
                calls.append("deny");
            }
        });
        return calls.toString();
    }

    @Test
    public void checkCallsAllowOnlyAfterATrueCondition() {
        UserPermission permission = new UserPermission();
        assertEquals("deny", check(permission));
        permission.condition(true);
        assertEquals("allow", check(permission));
        permission.condition(false);
        assertEquals("deny", check(permission));
    }
}
