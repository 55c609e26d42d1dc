/*
 * Drives the new-build list (home entry 1) and the block detail screen against the stub. Paging
 * loads until the data runs out, and a tap passes the block's id and comment to the detail screen.
 * The detail rows, agent, banner and image browser must show the stub's block. The last test
 * covers an unknown block and an unreachable backend.
 */
package com.drasatec.webview02.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.BlockList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BlockDetailActivityTest extends BrowsingTestBase {

    @Test
    public void newBuildsLoadPageByPageUntilTheEndAndOpenTheBlock() throws Exception {
        YishouListActivity_ list = open(1);
        settle();
        // The first page holds ten blocks; E001 and E003 do not appear in it.
        String firstPage = "E002 E004 E005 E006 E007 E008 E009 E010 E011 E012";
        assertEquals(firstPage, ids(list, R.id.yishouListRecyclerView, BlockList::getEstateID));
        // Binding the last item asks for the next page, which brings the remaining two blocks.
        scrollToEnd(list, R.id.yishouListRecyclerView);
        settle();
        assertEquals(firstPage + " E013 E014", ids(list, R.id.yishouListRecyclerView, BlockList::getEstateID));
        scrollToEnd(list, R.id.yishouListRecyclerView);
        settle();
        // The list is at its end by now. The count of started background tasks is taken here and
        // must stay the same after one more scroll, which shows that no further page is requested.
        int tasks = started.get();
        scrollToEnd(list, R.id.yishouListRecyclerView);
        settle();
        assertEquals(tasks, started.get());
        // Twelve in total: ten from the first page and two from the second.
        assertEquals(12, data(list, R.id.yishouListRecyclerView).size());

        // Position 2 holds E005 in the order above.
        tap(list, R.id.yishouListRecyclerView, 2);
        Intent intent = intentOf(BlockDetailActivity_.class);
        assertEquals("E005", intent.getStringExtra("estateID"));
        assertEquals("对口名校学区，新盘在售，地铁10号线。", intent.getStringExtra("blockComment"));
    }

    @Test
    public void blockDetailShowsTheBlockAndTheAgentAndBrowsesItsImages() throws Exception {
        YishouListActivity_ list = open(1);
        settle();
        tap(list, R.id.yishouListRecyclerView, 2);
        BlockDetailActivity_ detail = follow(intentOf(BlockDetailActivity_.class));
        settle();
        RecyclerView rv = layout(detail, R.id.blockDetailRecyclerView);
        // Rows 0 to 3 of the detail list are the banner, basic info, details and profile.
        View banner = item(rv, 0), basic = item(rv, 1), details = item(rv, 2);
        // The indicator reads current / total with 1-based numbering, so the first of two images
        // shows "1 / 2".
        assertEquals("1 / 2", text(banner, R.id.block_detail_item_banner_indicator_tv));
        assertEquals("学府名邸", text(basic, R.id.block_detail_item_basic_title_tv));
        assertEquals("住宅-高层 | 杨浦区-五角场", text(basic, R.id.block_detail_item_basic_desc_tv));
        assertEquals("7.0万/平-8.5万/平", text(basic, R.id.block_detail_item_basic_price_tv));
        // Each id is paired with the text at the same index of texts.
        int[] ids = {R.id.block_detail_item_detail_area_tv, R.id.block_detail_item_detail_build_year_tv,
                R.id.block_detail_item_detail_address_tv, R.id.block_detail_item_detail_green_rate_tv,
                R.id.block_detail_item_detail_type_tv, R.id.block_detail_item_detail_plot_ratio_tv,
                R.id.block_detail_item_detail_developer_tv, R.id.block_detail_item_detail_tenement_tv};
        String[] texts = {"杨浦区 / 五角场", "2022", "国权路300号", "38%", "住宅 高层", "2.8", "杨浦城建", "保利物业"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(details, ids[i]));
        }
        assertEquals("对口名校学区，新盘在售，地铁10号线。", text(item(rv, 3), R.id.block_detail_item_profile_desc_tv));
        assertEquals("陈立", text(detail, R.id.blockDetailManagerNameTv));
        assertEquals("13900000001", text(detail, R.id.blockDetailManagerTelBtn));

        ViewPager pager = (ViewPager) ((ViewGroup) banner.findViewById(R.id.block_detail_item_banner)).getChildAt(0);
        // Jumping without animation updates the indicator at once, to "2 / 2".
        pager.setCurrentItem(1, false);
        assertEquals("2 / 2", text(banner, R.id.block_detail_item_banner_indicator_tv));
        // Clicking the second image opens a browser dialog that holds both images and starts at
        // index 1.
        pager.getChildAt(1).performClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        ViewPager images = (ViewPager) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());
    }

    @Test
    public void unknownBlockOrLostNetworkShowsTheMessage() throws Exception {
        signIn();
        // An id the stub does not know; the screen must report it with a toast.
        follow(BlockDetailActivity_.intent(RuntimeEnvironment.getApplication()).estateID("E999").get());
        waitForToast("小区不存在");
        int closedPort;
        // Binding port 0 gets a free port. Closing the socket right away leaves nothing listening
        // there, so pointing the proxy at it makes every request fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        YishouListActivity_ list = launch(YishouListActivity_.class);
        waitForToast("请检查网络连接是否正常！");
        // After the network toast the list holds no data.
        assertEquals(0, data(list, R.id.yishouListRecyclerView).size());
    }

    private View item(RecyclerView rv, int position) {
        // Works only for positions that are already laid out; otherwise the holder is null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
