/*
 * Checks the collected-houses screen using the static helpers from HouseDetailActivityTest. One
 * test reads both rows, rent then sale, with their title prefix, price and unit price, and opens
 * the detail for each. The other signs in a user with nothing collected and watches the adapter
 * for its first change before checking the empty view.
 */
package com.drasatec.webview02.activitys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.drasatec.webview02.activitys.HouseDetailActivityTest.data;
import static com.drasatec.webview02.activitys.HouseDetailActivityTest.item;
import static com.drasatec.webview02.activitys.HouseDetailActivityTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MeCollectActivityTest extends AppTestBase {

    private String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCollectedHousesNewestFirstAndOpensTheirDetail() throws Exception {
        signIn();
        MeCollectActivity_ activity = launch(MeCollectActivity_.class);
        // For this user the profile name shows the mobile number.
        assertEquals(MOBILE, ((TextView) view(activity, R.id.meCollectProfileNameTv)).getText().toString());
        // Two collected houses are expected: the rent one at position 0 and the sale one at
        // position 1.
        waitUntil(() -> data(activity, R.id.meCollectRecyclerView).size() == 2);
        View rent = item(activity, R.id.meCollectRecyclerView, 0);
        assertEquals("[出租]梧桐苑", text(rent, R.id.meCollectListItemHouseTitleTv));
        assertEquals("1800元/月", text(rent, R.id.meCollectListItemHousePriceTv));
        assertEquals("40元/平·月", text(rent, R.id.meCollectListItemHouseUnitPriceTv));
        View sale = item(activity, R.id.meCollectRecyclerView, 1);
        assertEquals("[出售]翠湖花园", text(sale, R.id.meCollectListItemHouseTitleTv));
        assertEquals("120万", text(sale, R.id.meCollectListItemHousePriceTv));
        assertEquals("24691元/平", text(sale, R.id.meCollectListItemHouseUnitPriceTv));

        // Clicking the rent row starts the detail with R004 and card type rent. Following that
        // intent loads five detail rows.
        rent.performClick();
        Intent intent = waitForStarted();
        assertEquals("R004", intent.getStringExtra("fangID"));
        assertEquals("rent", intent.getStringExtra("cardType"));
        HouseDetailActivity_ detail = follow(intent);
        waitUntil(() -> data(detail, R.id.houseDetailRecyclerView).size() == 5);
        // The sale row view was captured before the detail opened and is clicked as is; its intent
        // carries card type sale.
        sale.performClick();
        assertEquals("sale", waitForStarted().getStringExtra("cardType"));
    }

    @Test
    public void nothingCollectedShowsTheEmptyView() throws Exception {
        signIn("13800000002", PASSWORD);
        // The activity is only created at first, so the observer is on the adapter before start
        // and resume run. A data change during those calls therefore cannot be missed.
        ActivityController<MeCollectActivity_> controller = Robolectric.buildActivity(MeCollectActivity_.class).create();
        RecyclerView rv = (RecyclerView) controller.get().findViewById(R.id.meCollectRecyclerView);
        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] loaded = new boolean[1];
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        MeCollectActivity_ activity = controller.start().postCreate(null).resume().visible().get();
        // Waits for the first data change rather than for data, because the expected data is
        // empty.
        waitUntil(() -> loaded[0]);
        assertTrue(data(activity, R.id.meCollectRecyclerView).isEmpty());
        // With no data, the RecyclerView's first child is the adapter's empty view, and that
        // view's first child holds the "暂无数据" text.
        ViewGroup empty = (ViewGroup) laidOut(activity, R.id.meCollectRecyclerView).getChildAt(0);
        assertEquals("暂无数据", ((TextView) empty.getChildAt(0)).getText().toString());
    }
}
