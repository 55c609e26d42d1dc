/*
 * Checks the price and block card screens reached from the sale list (home entry 2) and the rent
 * list (entry 3). Each card's shown count must match the houses that the card's list then opens,
 * and the block list must sort and filter within one block. Each test loops over a sale case and a
 * rent case given as rows of strings.
 */
package com.drasatec.webview02.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.HouseList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CardActivityTest extends BrowsingTestBase {

    /** The title and count shown on each card, "title count" joined by "|" (a hidden count as 0). */
    private String cards(Activity activity, int id) {
        // Laid out tall first, so every card has a bound holder to read.
        RecyclerView rv = layout(activity, id);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View card = rv.findViewHolderForAdapterPosition(i).itemView;
            // A hidden count is read as 0, which the block case below expects for 云锦东方.
            boolean counted = card.findViewById(R.id.blockCardItemCountTv).getVisibility() == View.VISIBLE;
            s.append(i == 0 ? "" : "|").append(text(card, R.id.blockCardItemTitleTv))
                    .append(' ').append(counted ? text(card, R.id.blockCardItemCountTv) : "0");
        }
        return s.toString();
    }

    /** Opens the sale or rent list from home, then its card screen (按价格 or 按小区). */
    private <T extends Activity> T cardsOf(String cardType, int cardViewId) throws Exception {
        // Home entry 2 opens the sale list and entry 3 the rent list.
        HouseMainListActivity_ list = open(cardType.equals("sale") ? 2 : 3);
        click(list, cardViewId);
        T cards = follow(waitForStarted());
        settle();
        return cards;
    }

    @Test
    public void priceCardsCountTheHousesOfEachRangeAndOpenExactlyThose() throws Exception {
        // Each row gives the list type, the expected card titles and counts, the position to tap,
        // the expected list title and the expected house ids.
        String[][] cases = {
                {"sale", "100万以下 2|100-200万 2|200-300万 3|300-500万 3|500-800万 3|800万以上 3", "2", "二手房 200-300万", "S005 S006 S007"},
                {"rent", "1000元以下 2|1000-2000元 2|2000-3000元 2|3000-5000元 3|5000-8000元 2|8000元以上 3", "5", "租房 8000元以上", "R012 R013 R014"}};
        for (String[] c : cases) {
            PriceCardActivity_ prices = cardsOf(c[0], R.id.houseMainListAnJiaGeView);
            assertEquals(c[1], cards(prices, R.id.priceCardRecyclerView));
            tap(prices, R.id.priceCardRecyclerView, Integer.parseInt(c[2]));
            Intent intent = intentOf(HouseListActivity_.class);
            assertEquals(c[0], intent.getStringExtra("cardType"));
            // The cateType sent is the tapped position plus one; for example, position 2
            // (200-300万) gives "3".
            assertEquals(String.valueOf(Integer.parseInt(c[2]) + 1), intent.getStringExtra("cateType"));
            HouseListActivity_ list = follow(intent);
            assertEquals(c[3], text(list, R.id.houseListActionBarTitleTv));
            settle();
            // Scrolling to the end pulls any further page, so the ids cover the whole range.
            scrollToEnd(list, R.id.houseListRecyclerView);
            settle();
            // The ids match the tapped card's count, for example three houses for the 200-300万
            // sale card.
            assertEquals(c[4], ids(list, R.id.houseListRecyclerView, HouseList::getFangID));
        }
    }

    @Test
    public void blockCardsCountTheBlocksHousesAndOpenThatBlocksList() throws Exception {
        String[][] cases = {
                {"sale", "翠湖花园 4|滨江壹号 2|梧桐苑 3|云栖别墅 3|学府名邸 4|云锦东方 0", "4", "学府名邸 (售)", "S005 S007 S010 S014"},
                {"rent", "翠湖花园 3|滨江壹号 3|梧桐苑 4|云栖别墅 2|学府名邸 2|云锦东方 0", "2", "梧桐苑 (租)", "R001 R004 R007 R011"}};
        for (String[] c : cases) {
            BlockCardActivity_ blocks = cardsOf(c[0], R.id.houseMainListAnXiaoQuView);
            // Fourteen blocks are loaded, but only the prefix of cards() covering the first six is
            // compared.
            assertEquals(14, data(blocks, R.id.blockCardRecyclerView).size());
            assertEquals(c[1], cards(blocks, R.id.blockCardRecyclerView).substring(0, c[1].length()));
            // Position 4 is 学府名邸 in the sale case and position 2 is 梧桐苑 in the rent case.
            tap(blocks, R.id.blockCardRecyclerView, Integer.parseInt(c[2]));
            HouseBlockListActivity_ list = follow(intentOf(HouseBlockListActivity_.class));
            assertEquals(c[3], text(list, R.id.houseListActionBarTitleTv));
            settle();
            scrollToEnd(list, R.id.houseListRecyclerView);
            settle();
            // The number of ids matches the card's count, for example 4 for 学府名邸 on sale.
            assertEquals(c[4], ids(list, R.id.houseListRecyclerView, HouseList::getFangID));
        }
    }

    @Test
    public void blockListSortsAndFiltersWithinTheBlock() throws Exception {
        BlockCardActivity_ blocks = cardsOf("sale", R.id.houseMainListAnXiaoQuView);
        tap(blocks, R.id.blockCardRecyclerView, 4);
        HouseBlockListActivity_ list = follow(waitForStarted());
        settle();
        // Popup entry with tag 1; the result reverses the block's default order S005 S007 S010
        // S014.
        sortBy(list, R.id.houseListActionBarSortBtn, 1);
        settle();
        assertEquals("S014 S010 S007 S005", ids(list, R.id.houseListRecyclerView, HouseList::getFangID));
        // Clicking this filter leaves only S010 of the block's four houses.
        click(list, R.id.houseListRoom4Tv);
        settle();
        assertEquals("S010", ids(list, R.id.houseListRecyclerView, HouseList::getFangID));
    }
}
