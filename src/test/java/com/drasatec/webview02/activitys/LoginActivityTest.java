/*
 * Checks the start screen. With no saved user, both login buttons stay visible and nothing is
 * started. With a saved user, the mobile button is hidden and home opens on its own.
 */
package com.drasatec.webview02.activitys;

import android.view.View;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void startWithNobodySavedShowsBothLoginButtons() {
        LoginActivity_ activity = launch(LoginActivity_.class);
        assertEquals(View.VISIBLE, view(activity, R.id.loginMobileBtn).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.loginWechatBtn).getVisibility());
        assertNull(nextStarted());
    }

    @Test
    public void startWithSavedUserSignsInAndOpensHome() throws Exception {
        signIn();
        // Clearing mManager and running the app's onCreate again starts the app from the saved
        // user. The "AJT001" agent id checked below must therefore come from that start, not from
        // the earlier sign-in.
        App_.getInstance().mManager = null;
        App_.getInstance().onCreate();
        LoginActivity_ activity = launch(LoginActivity_.class);
        assertEquals(View.GONE, view(activity, R.id.loginMobileBtn).getVisibility());
        assertEquals(DiscoveryActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        assertEquals("AJT001", App_.getInstance().mManager.getmID());
    }
}
