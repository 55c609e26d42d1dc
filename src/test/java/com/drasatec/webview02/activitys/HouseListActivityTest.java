/*
 * Checks the category house lists opened through home entries 4 to 7. It compares the shown house
 * ids after the first load, after scrolling to the end, and under sorting and room filters. houses
 * reduces the list to its house ids as one string, so a whole list compares in a single assertion.
 */
package com.drasatec.webview02.activitys;

import android.support.v7.widget.RecyclerView;

import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.HouseList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HouseListActivityTest extends BrowsingTestBase {

    private static final int LIST = R.id.houseListRecyclerView;

    private String houses(HouseListActivity_ list) {
        return ids(list, LIST, HouseList::getFangID);
    }

    @Test
    public void categoryEntriesListExactlyTheHousesForSaleWithTheirFlag() throws Exception {
        String[][] cases = {
                {"海外地产", "S008 S012 S015"}, {"钥匙房", "S002 S003 S007 S011 S016"},
                {"学区房", "S005 S007 S010 S014"}, {"别墅", "S013 S015 S016"}};
        // Case i opens home entry 4 + i, and its title is the category name followed by a fixed
        // price suffix. The ids must be the same before and after scrolling to the end, so each
        // category arrives complete in the first load.
        for (int i = 0; i < cases.length; i++) {
            HouseListActivity_ list = open(4 + i);
            assertEquals(cases[i][0] + " 不限价格", text(list, R.id.houseListActionBarTitleTv));
            settle();
            assertEquals(cases[i][1], houses(list));
            scrollToEnd(list, LIST);
            settle();
            assertEquals(cases[i][1], houses(list));
        }
    }

    @Test
    public void categoryListSortsAndFiltersWithinItsCategoryAndShowsEmptyResults() throws Exception {
        HouseListActivity_ list = open(5);
        settle();
        sortBy(list, R.id.houseListActionBarSortBtn, 1);
        settle();
        // Sort entry 1 gives the reverse of the default order for these five houses.
        assertEquals("S016 S011 S007 S003 S002", houses(list));
        click(list, R.id.houseListRoom1Tv);
        settle();
        // The one-room filter keeps the current sort's category and narrows it to S002 and S003.
        // Sorting again keeps that filter.
        assertEquals("S002 S003", houses(list));
        sortBy(list, R.id.houseListActionBarSortBtn, 1);
        settle();
        assertEquals("S003 S002", houses(list));
        click(list, R.id.houseListRoom2Tv);
        settle();
        // With no matching house the data is empty, but the adapter still reports one item, its
        // empty view.
        assertEquals("", houses(list));
        assertEquals(1, ((RecyclerView) view(list, LIST)).getAdapter().getItemCount());
    }
}
