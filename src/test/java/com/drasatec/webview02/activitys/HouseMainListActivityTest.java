/*
 * Checks the rent and sale main lists reached through home entries 3 and 2. The rent test covers
 * paging by ten, stopping at the end, the extras handed to the detail screen, the price and block
 * card screens, and restarting pages after a new sort. The sale test covers room filters and every
 * sort entry. houses gives the shown house ids as one string.
 */
package com.drasatec.webview02.activitys;

import android.content.Intent;

import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.HouseList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HouseMainListActivityTest extends BrowsingTestBase {

    private static final int LIST = R.id.houseMainListRecyclerView;

    private String houses(HouseMainListActivity_ list) {
        return ids(list, LIST, HouseList::getFangID);
    }

    @Test
    public void rentListPagesToTheEndOpensDetailsAndTheCardScreens() throws Exception {
        HouseMainListActivity_ list = open(3);
        assertEquals("租房", text(list, R.id.houseMainListActionBarTitleTv));
        settle();
        // The first page holds ten houses, and one scroll to the end brings the total to 14.
        assertEquals("R001 R002 R003 R004 R005 R006 R007 R008 R009 R010", houses(list));
        scrollToEnd(list, LIST);
        settle();
        assertEquals(14, data(list, LIST).size());
        scrollToEnd(list, LIST);
        settle();
        // The started counter is read before one more scroll past the end. An unchanged value
        // shows that scrolling there starts nothing new.
        int tasks = started.get();
        scrollToEnd(list, LIST);
        settle();
        assertEquals(tasks, started.get());
        assertEquals("R001 R002 R003 R004 R005 R006 R007 R008 R009 R010 R011 R012 R013 R014", houses(list));

        // Tapping row 3 sends R004's id, card type, collected flag and comment as extras. It also
        // sends the share link, title and description, where the description is the title followed
        // by the link.
        tap(list, LIST, 3);
        Intent detail = intentOf(HouseDetailActivity_.class);
        assertEquals("R004", detail.getStringExtra("fangID"));
        assertEquals("rent", detail.getStringExtra("cardType"));
        assertEquals(1, detail.getIntExtra("collected", 0));
        assertEquals("拎包入住。", detail.getStringExtra("houseComment"));
        String link = "http://vip.homelisting.example/house/share?code=R004&tab=rent&mid=AJT001";
        assertEquals(link, detail.getStringExtra("shareLink"));
        assertEquals("梧桐苑 1800元/月 1房 45平 ", detail.getStringExtra("shareTitle"));
        assertEquals("梧桐苑 1800元/月 1房 45平 " + link, detail.getStringExtra("shareDesc"));

        // Both card entries pass on the list's card type.
        click(list, R.id.houseMainListAnJiaGeView);
        assertEquals("rent", intentOf(PriceCardActivity_.class).getStringExtra("cardType"));
        click(list, R.id.houseMainListAnXiaoQuView);
        assertEquals("rent", intentOf(BlockCardActivity_.class).getStringExtra("cardType"));

        sortBy(list, R.id.houseMainListActionBarSortBtn, 1); // a new first page after the end: paging starts over
        settle();
        // After the sort, only the first ten houses are loaded again, and one more scroll reaches
        // 14. So the end reached earlier no longer blocks loading.
        assertEquals(10, data(list, LIST).size());
        scrollToEnd(list, LIST);
        settle();
        assertEquals(14, data(list, LIST).size());
    }

    @Test
    public void saleListFiltersByRoomsAndSortsWithinTheFilter() throws Exception {
        // On the sale list each room button narrows to its own houses. Each click replaces the
        // previous filter rather than adding to it.
        HouseMainListActivity_ list = open(2);
        assertEquals("二手房", text(list, R.id.houseMainListActionBarTitleTv));
        int[] rooms = {R.id.houseMainListRoom1Tv, R.id.houseMainListRoom2Tv, R.id.houseMainListRoom3Tv,
                R.id.houseMainListRoom4Tv, R.id.houseMainListRoom5Tv};
        String[] expected = {"S001 S002 S003", "S004 S005 S006 S009", "S007 S008 S012", "S010 S011", "S013 S014 S015 S016"};
        for (int i = 0; i < rooms.length; i++) {
            click(list, rooms[i]);
            settle();
            assertEquals(expected[i], houses(list));
        }
        String[] sorted = {"S013 S014 S015 S016", "S016 S015 S014 S013", "S016 S015 S013 S014", "S014 S013 S015 S016", "S015 S013 S014 S016"};
        // Sort entries run from 4 down to 0 while the five-room filter stays on, so every expected
        // order is a permutation of the same four houses. sorted is indexed by the entry, not by
        // loop order.
        for (int entry = 4; entry >= 0; entry--) {
            sortBy(list, R.id.houseMainListActionBarSortBtn, entry);
            settle();
            assertEquals(sorted[entry], houses(list));
        }
    }
}
