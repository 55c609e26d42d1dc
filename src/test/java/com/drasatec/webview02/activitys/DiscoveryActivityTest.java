/*
 * Each test launches home directly, after signing in through AppTestBase where it needs a user.
 * Taps are checked by reading the started intent from Robolectric's queue rather than opening the
 * target screen. The second test confirms the sign-in-again dialog and checks that the saved user,
 * the in-memory user and the auth header are all cleared and that login is started.
 */
package com.drasatec.webview02.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasatec.webview02.App;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the eleven entries and what each opens, settings, the session check. */
public class DiscoveryActivityTest extends AppTestBase {

    /**
     * Expected titles by grid position; OPENS follows the same order.
     */
    private static final String[] TITLES = {"私人顾问", "一手", "二手", "租房", "海外地产", "钥匙房", "学区房", "别墅",
            "我的自选", "委托挂牌", "邀请码"};
    /**
     * For each position: the activity started and the expected cardType and cateType extras (null
     * when absent). A null row marks the entry whose started screen is not checked.
     */
    private static final Object[][] OPENS = {
            {ManagerCardActivity_.class, null, null}, {YishouListActivity_.class, null, null},
            {HouseMainListActivity_.class, "sale", null}, {HouseMainListActivity_.class, "rent", null},
            {HouseListActivity_.class, "flagOversea", "Oversea"}, {HouseListActivity_.class, "flagHasKey", "0"},
            {HouseListActivity_.class, "flagSchool", "0"}, {HouseListActivity_.class, "flagBS", "BS"},
            {MeCollectActivity_.class, null, null}, null, {QRCodeActivity_.class, null, null}};

    @Test
    public void entriesOpenTheirScreensAndSettings() throws Exception {
        signIn();
        DiscoveryActivity_ home = launch(DiscoveryActivity_.class);
        // Home must not start anything by itself when a user and an agent are present.
        assertNull(nextStarted());
        RecyclerView rv = (RecyclerView) view(home, R.id.discoveryRecyclerView);
        // A tall layout binds all eleven holders, so each one can be found by its position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        assertEquals(11, rv.getAdapter().getItemCount());
        for (int i = 0; i < 11; i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(TITLES[i], ((TextView) item.findViewById(R.id.discoveryItemTitleTv)).getText().toString());
            if (OPENS[i] == null) {
                continue; // 委托挂牌 calls the agent
            }
            item.performClick();
            // nextStarted removes the intent from the queue, so each pass sees only the tap it
            // just made.
            Intent started = nextStarted();
            assertEquals(((Class<?>) OPENS[i][0]).getName(), started.getComponent().getClassName());
            assertEquals(OPENS[i][1], started.getStringExtra("cardType"));
            assertEquals(OPENS[i][2], started.getStringExtra("cateType"));
        }
        click(home, R.id.discoveryActionBarSettingBtn);
        assertEquals(SettingActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutUserOrAgentAsksToSignInAgain() throws Exception {
        // Launched before any sign-in in this test, so no user is present and the dialog appears.
        launch(DiscoveryActivity_.class);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("请重新登录！", message.getText().toString());

        signIn();
        App app = App_.getInstance();
        // Keeps the user but drops the agent; this alone must also bring up the dialog.
        app.mManager = null;
        DiscoveryActivity_ home = launch(DiscoveryActivity_.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm button.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(User.getUser(app));
        assertNull(app.mUser);
        // The header is reset to the empty string, not to null.
        assertEquals("", app.getRestAuthHeader());
        assertTrue(home.isFinishing());
        Intent login = nextStarted();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
