/*
 * Walks from the discovery screen to settings and checks three actions. About shows the version
 * line. Feedback passes the signed-in mobile to FeedbackAPI as the contact, read back from the log
 * that openFeedbackActivity writes. Logout, once confirmed in the alert dialog, opens the login
 * screen with FLAG_ACTIVITY_CLEAR_TOP. It also clears the saved user, App_'s user and manager and
 * the REST auth header, and finishes both earlier screens.
 */
package com.drasatec.webview02.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void aboutFeedbackAndLogout() throws Exception {
        signIn();
        DiscoveryActivity_ home = launch(DiscoveryActivity_.class);
        click(home, R.id.discoveryActionBarSettingBtn);
        SettingActivity_ settings = follow(waitForStarted());

        click(settings, R.id.settingAboutUsBtn);
        AboutUsActivity_ about = follow(nextStarted());
        assertEquals("安居通（V1.0）", ((TextView) view(about, R.id.aboutUsVersionDescTv)).getText().toString());

        click(settings, R.id.settingSuggestBtn);
        assertEquals("open feedback, contact: " + MOBILE, ShadowLog.getLogsForTag("FeedbackAPI").get(0).msg);

        click(settings, R.id.settingAccountLogoutBtn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted; idling runs it before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = nextStarted();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(User.getUser(App_.getInstance()));
        assertNull(App_.getInstance().mUser);
        assertNull(App_.getInstance().mManager);
        // Once logged out, the auth header is the empty string, not null.
        assertEquals("", App_.getInstance().getRestAuthHeader());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
