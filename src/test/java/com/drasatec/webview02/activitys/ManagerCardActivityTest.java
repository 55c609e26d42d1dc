/*
 * Checks the agent card screen opened as home entry 0, and the call buttons on several screens.
 * The card shows the agent's name, the intro in two places, the phone and a placeholder photo. A
 * click on its container flips between the front and back faces. flip waits on the main looper,
 * and assertFace reads the faces' alpha and rotation. The call tests grant or deny CALL_PHONE
 * through Robolectric. They then expect either an ACTION_CALL intent to the agent's number, or a
 * permission request that ends in an alert dialog.
 */
package com.drasatec.webview02.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.drasatec.webview02.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManagerCardActivityTest extends BrowsingTestBase {

    @Test
    public void agentCardShowsTheAgentAndFlipsBackAndForth() throws Exception {
        ManagerCardActivity_ card = open(0);
        assertEquals("陈立", text(card, R.id.managerCardProfileTitleTv));
        String intro = "从业八年，专注浦东、徐汇二手房与租赁。";
        assertEquals(intro, text(card, R.id.managerCardProfileSimpleInfoTv));
        assertEquals(intro, text(card, R.id.managerCardProfileInfoTv));
        assertEquals("13900000001", text(card, R.id.managerCardTelBtn));
        ImageView photo = (ImageView) view(card, R.id.managerCardProfileImageView);
        assertEquals(R.mipmap.manager_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // Both faces are read once and then checked after two flips, so the card returns to its
        // starting face.
        View front = view(card, R.id.managerCardFrontView), back = view(card, R.id.managerCardBackView);
        assertFace(front, back);
        flip(card);
        assertFace(back, front);
        flip(card);
        assertFace(front, back);
    }

    /**
     * Idles the main looper for 600 ms so the flip animation runs before the faces are checked.
     * The container must be clickable again afterwards, or the next flip's click would not count.
     */
    private void flip(ManagerCardActivity_ card) {
        click(card, R.id.managerCardContainer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view(card, R.id.managerCardContainer).isClickable());
    }

    /**
     * The shown face must be fully opaque with no Y rotation. The hidden face only needs alpha 0;
     * its rotation is not checked.
     */
    private void assertFace(View shown, View hidden) {
        assertEquals(1f, shown.getAlpha(), 0);
        assertEquals(0f, shown.getRotationY(), 0);
        assertEquals(0f, hidden.getAlpha(), 0);
    }

    @Test
    public void callsTheAgentFromEveryScreenOnceCallPermissionIsGranted() throws Exception {
        // With CALL_PHONE granted, home entry 9, the card's button, a house detail and a block
        // detail each start a call to the same agent number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home(9);
        assertCall();
        ManagerCardActivity_ card = open(0);
        click(card, R.id.managerCardTelBtn);
        assertCall();
        HouseDetailActivity_ house = follow(HouseDetailActivity_.intent(card).fangID("S001").cardType("sale").get());
        click(house, R.id.houseDetailManagerTelBtn);
        assertCall();
        BlockDetailActivity_ block = follow(BlockDetailActivity_.intent(card).estateID("E002").get());
        click(block, R.id.blockDetailManagerTelBtn);
        assertCall();
    }

    /**
     * The next started intent must be ACTION_CALL with the agent's tel: URI.
     */
    private void assertCall() throws Exception {
        Intent call = waitForStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void withoutCallPermissionTheRequestIsDeniedAndNoCallStarts() throws Exception {
        // With the permission denied, home entry 9 starts a screen that requests CALL_PHONE. The
        // test answers that request itself with PERMISSION_DENIED under request code 1, then idles
        // the looper so the answer is handled.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        home(9);
        Activity ask = follow(waitForStarted());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The denial shows an alert titled "权限申请失败". Every remaining started intent is then
        // drained to check that none is a call.
        assertEquals("权限申请失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            assertNotEquals(Intent.ACTION_CALL, i.getAction());
        }
    }
}
