/*
 * Exercises the house detail screen under Robolectric. It opens the screen from a sale or rent
 * list and checks the typed rows, the share log entry, and the collect toggle with its effect on
 * the list and on the collected-houses screen. It also checks the banner image browser and the
 * server message for an unknown house. The static helpers laidOut, item and data are shared with
 * MeCollectActivityTest: they force a layout on a RecyclerView so view holders exist, then read an
 * item view or the BaseQuickAdapter data. openFromList chains them: wait for list data, click a
 * row, follow the started intent, then wait until the detail adapter holds the expected number of
 * rows.
 */
package com.drasatec.webview02.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.Collect;
import com.drasatec.webview02.beans.HouseList;
import com.drasatec.webview02.beans.HouseMultiItemEntity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseDetailActivityTest extends AppTestBase {

    /**
     * Measures and lays out the RecyclerView at a fixed 480 by 8000 pixel size so its view holders
     * get bound. Without this, findViewHolderForAdapterPosition finds nothing in a headless test
     * and item fails on a null holder. The tall height is there so rows further down the list also
     * get holders.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rv = (RecyclerView) activity.findViewById(id);
        rv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /**
     * Lays the list out again on every call, so the holders reflect the latest adapter data. The
     * position is an adapter position, and its holder must be bound or itemView throws.
     */
    static View item(Activity activity, int rvId, int position) {
        return laidOut(activity, rvId).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the adapter's data list rather than bound views, so it works before any layout. The
     * cast means it only suits lists backed by a BaseQuickAdapter.
     */
    static List<?> data(Activity activity, int rvId) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(rvId)).getAdapter()).getData();
    }

    private String text(Activity activity, int position, int id) {
        return ((TextView) item(activity, R.id.houseDetailRecyclerView, position).findViewById(id)).getText().toString();
    }

    private ImageButton collectBtn(Activity activity) {
        return item(activity, R.id.houseDetailRecyclerView, 1).findViewById(R.id.house_detail_item_basic_collect_btn);
    }

    /**
     * Uses Robolectric's drawable shadow to get the resource the collect icon was created from,
     * which the tests compare with R.mipmap.btn_collect and R.mipmap.btn_collected.
     */
    private int collectIcon(Activity activity) {
        return shadowOf(collectBtn(activity).getDrawable()).getCreatedFromResId();
    }

    /**
     * The list must hold data before a row can be clicked. The detail counts as loaded only once
     * its adapter holds exactly items rows: five for the sale house here, four for the rent one.
     */
    private HouseDetailActivity_ openFromList(Activity list, int listRvId, int position, int items) throws Exception {
        waitUntil(() -> !data(list, listRvId).isEmpty());
        item(list, listRvId, position).performClick();
        HouseDetailActivity_ detail = follow(waitForStarted());
        waitUntil(() -> data(detail, R.id.houseDetailRecyclerView).size() == items);
        return detail;
    }

    /**
     * Opens the collected-houses screen and returns the house id of its first entry, which the
     * collect test uses to see its latest change.
     */
    private String firstCollect() throws Exception {
        MeCollectActivity_ collects = launch(MeCollectActivity_.class);
        waitUntil(() -> !data(collects, R.id.meCollectRecyclerView).isEmpty());
        return ((Collect) data(collects, R.id.meCollectRecyclerView).get(0)).getFangID();
    }

    @Test
    public void saleDetailShowsItemsSharesAndCollectsInSyncWithTheList() throws Exception {
        signIn();
        Activity list = follow(HouseMainListActivity_.intent(App_.getInstance()).extra("cardType", "sale").get());
        HouseDetailActivity_ detail = openFromList(list, R.id.houseMainListRecyclerView, 1, 5);
        // Row types run 0 to 4 in order, so the row at position i has type i.
        for (int i = 0; i < 5; i++) {
            assertEquals(i, ((HouseMultiItemEntity) data(detail, R.id.houseDetailRecyclerView).get(i)).getItemType());
        }
        assertEquals("95万", text(detail, 1, R.id.house_detail_item_basic_price_tv));
        assertEquals("33929元/平", text(detail, 1, R.id.house_detail_item_basic_size_tv));
        assertEquals("急售，房东换房。", text(detail, 2, R.id.house_detail_item_comment_desc_tv));
        assertEquals("到手价", text(detail, 3, R.id.house_detail_item_detail_price_title_tv));
        assertEquals("92万", text(detail, 3, R.id.house_detail_item_detail_price_tv));
        assertEquals("各付各税", text(detail, 3, R.id.house_detail_item_detail_price_request_tv));
        assertEquals("梧桐苑", text(detail, 4, R.id.house_detail_item_block_name_tv));
        // The house starts uncollected.
        assertEquals(R.mipmap.btn_collect, collectIcon(detail));

        // The assertion reads the first message logged under the ShareAction tag. That message
        // holds the title, a description made of the title plus the link, the link, the thumbnail
        // and four platforms.
        click(detail, R.id.houseDetailActionBarShareBtn);
        String link = "http://vip.homelisting.example/house/share?code=S002&tab=sale&mid=AJT001";
        assertEquals("share title: 梧桐苑 95万 1房 28平 , description: 梧桐苑 95万 1房 28平 " + link + ", link: " + link
                        + ", thumb: http://upload.homelisting.example/house/S002_1_t.jpg, platforms: [WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS]",
                ShadowLog.getLogsForTag("ShareAction").get(0).msg);

        // Keeps the list's own row object so the test can see the detail screen's collect change
        // reach the list data.
        HouseList house = (HouseList) data(list, R.id.houseMainListRecyclerView).get(1);
        collectBtn(detail).performClick();
        // Collecting sets the list entry's flag to 1, switches the icon to btn_collected, and
        // makes S002 the first collected house.
        waitUntil(() -> house.getCollected() == 1);
        assertEquals(R.mipmap.btn_collected, collectIcon(detail));
        assertEquals("S002", firstCollect());

        // A second click undoes it: the flag returns to 0, the icon reverts, and the first
        // collected house falls back to R004.
        collectBtn(detail).performClick();
        waitUntil(() -> house.getCollected() == 0);
        assertEquals(R.mipmap.btn_collect, collectIcon(detail));
        assertEquals("R004", firstCollect());
    }

    @Test
    public void rentDetailHasNoCommentNorPriceRequestAndBannerOpensTheBrowser() throws Exception {
        signIn();
        Activity list = follow(HouseListActivity_.intent(App_.getInstance()).extra("cardType", "rent").extra("cateType", "1").get());
        // A rent house has four rows and no comment row. Its price row therefore sits at position
        // 2 instead of 3, and its price-request field is GONE.
        HouseDetailActivity_ detail = openFromList(list, R.id.houseListRecyclerView, 0, 4);
        assertEquals("800元/月", text(detail, 1, R.id.house_detail_item_basic_price_tv));
        assertEquals("44.4元/平·月", text(detail, 1, R.id.house_detail_item_basic_size_tv));
        assertEquals("租金", text(detail, 2, R.id.house_detail_item_detail_price_title_tv));
        assertEquals("800元/月", text(detail, 2, R.id.house_detail_item_detail_price_tv));
        assertEquals(View.GONE, item(detail, R.id.houseDetailRecyclerView, 2)
                .findViewById(R.id.house_detail_item_detail_price_request_tv).getVisibility());

        Banner banner = item(detail, R.id.houseDetailRecyclerView, 0).findViewById(R.id.house_detail_item_banner);
        // The Banner's first child is its ViewPager. Page 2 is selected without animation and the
        // list is laid out again so the pager's children get positions.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(2, false);
        laidOut(detail, R.id.houseDetailRecyclerView);
        // Only the page whose left edge equals the pager's scroll offset is on screen, so only
        // that page is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        // The click opens a dialog whose content root's first child is a ViewPager over all four
        // banner images, opened at the clicked index 2.
        Dialog browser = ShadowDialog.getLatestDialog();
        ViewPager images = (ViewPager) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, images.getAdapter().getCount());
        assertEquals(2, images.getCurrentItem());

        // With the auth header emptied, a collect click gives the "请先登录" toast and leaves the icon
        // unchanged.
        App_.getInstance().setRestAuthHeader("");
        collectBtn(detail).performClick();
        waitForToast("请先登录");
        assertEquals(R.mipmap.btn_collect, collectIcon(detail));
    }

    @Test
    public void unknownHouseShowsTheServersMessage() throws Exception {
        signIn();
        // Opens the detail directly by intent with a house id the server does not have. The
        // server's message shows as a toast and the rows stay empty.
        HouseDetailActivity_ detail = follow(HouseDetailActivity_.intent(App_.getInstance()).fangID("S999").cardType("sale").get());
        waitForToast("房源不存在");
        assertTrue(data(detail, R.id.houseDetailRecyclerView).isEmpty());
    }
}
