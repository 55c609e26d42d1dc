/*
 * Lists the houses of one estate or block, for sale or for rent, in a paged list with room-count
 * filters and a sort menu. afterViews builds the adapter and the sort popup and loads the first
 * page. Every filter or sort change goes through resetHouseData, which stores sort, room and
 * duplex in fields and reloads page 1 in the background. Load-more requests page + 1 with the same
 * stored filters and advances page only when a non-empty page arrives. Background methods hand
 * their results to UI-thread methods, and EventBus collection events update the collected flag of
 * matching items in place.
 */
package com.drasatec.webview02.activitys;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.adapters.HomeMainListAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.RecycleViewDivider;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.activitys.views.HintPopupWindow;
import com.drasatec.webview02.beans.HouseList;
import com.drasatec.webview02.beans.MessageEvent;
import com.drasatec.webview02.network.MyRestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EActivity(R.layout.activity_house_list)
public class HouseBlockListActivity extends BaseActivity {
    @ViewById
    TextView houseListActionBarTitleTv;
    @ViewById
    RecyclerView houseListRecyclerView;

    @RestService
    MyRestClient restClient;

    /**
     * Shared by the UI-thread methods and the event handler; its data list is what item clicks and
     * collection updates read.
     */
    private HomeMainListAdapter mQuickAdapter;

    /**
     * Number of the last page loaded; the first-page load resets it to 1, and only a non-empty
     * load-more result increments it.
     */
    private int page = 1;

    private HintPopupWindow hintPopupWindow;

    /**
     * Current query filters, written only by resetHouseData and reused by both the reload and the
     * load-more requests, so later pages match the first.
     */
    private int sort = 0;
    private int room = 0;
    private int duplex = 0;

    /**
     * Compared with equals against "rent"; every other value, including "sale", is treated as the
     * sale list.
     */
    @Extra("cardType")
    String cardType;
    @Extra("estateID")
    String estateID;
    @Extra("blockName")
    String blockName;

    @Override
    protected void onResume() {
        super.onResume();
        // Built the same way as the title, so block "A" with cardType "rent" gives "A (租)";
        // onPause must end the same name.
        MobclickAgent.onPageStart(blockName + (cardType.equals("rent") ? " (租)" : " (售)"));
        MobclickAgent.onResume(this);          //友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(blockName + (cardType.equals("rent") ? " (租)" : " (售)"));
        MobclickAgent.onPause(this);          //友盟统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterViews, so the bus does not keep calling a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void afterViews() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        houseListActionBarTitleTv.setText(blockName + (cardType.equals("rent") ? " (租)" : " (售)"));

        // Starts empty; setHouseListInUiThread fills in the first page.
        mQuickAdapter = new HomeMainListAdapter(R.layout.house_main_list_item, new ArrayList<HouseList>(), cardType);
        mQuickAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));
        houseListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        houseListRecyclerView.addItemDecoration(new RecycleViewDivider(
                this,
                LinearLayoutManager.HORIZONTAL,
                1,
                ActivityCompat.getColor(this, R.color.gray_60),
                false));
        houseListRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped item from the adapter's current data list.
                HouseList houseList = (HouseList) adapter.getData().get(position);
                // The share link carries the house code, the rent or sale tab and the current
                // manager's id; it is used both as the shareLink extra and at the end of
                // shareDesc.
                String shareURL = "http://vip.listings.example/house/share?code=" + houseList.getFangID() + "&tab=" + (cardType.equals("rent") ? "rent" : "sale") + "&mid=" + App_.getInstance().mManager.getmID();
                String priceStr;
                // Rent listings show the rent price and other listings the display price; this
                // string goes into both the share title and the description.
                if (cardType.equals("rent")) {
                    priceStr = houseList.getPriceRent();
                } else {
                    priceStr = houseList.getPriceShow();
                }
                // The image extras join a fixed upload base with the item's S and T image names.
                // For shareTitle, block B, price 300万, 3 rooms and size 89 give "B 300万 3房 89平 ".
                HouseDetailActivity_.intent(HouseBlockListActivity.this)
                        .extra("collected", houseList.getCollected())
                        .extra("fangID", houseList.getFangID())
                        .extra("cardType", cardType)
                        .extra("houseComment", houseList.getComment())
                        .extra("defaultImageURL", "http://upload.listings.example/house/" + houseList.getFirstImageS())
                        .extra("shareLink", shareURL)
                        .extra("shareImageURL", "http://upload.listings.example/house/" + houseList.getFirstImageT())
                        .extra("shareTitle", houseList.getBlockName() + " " + priceStr + " " + houseList.getRoom() + "房 " + houseList.getSize() + "平 ")
                        .extra("shareDesc", houseList.getBlockName() + " " + priceStr + " " + houseList.getRoom() + "房 " + houseList.getSize() + "平 " + shareURL)
                        .start();
            }
        });

        // Passing the RecyclerView lets the adapter call this when the user scrolls near the end
        // of the list.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreHouseListInBackground();
            }
        }, houseListRecyclerView);


        ArrayList<String> strList = new ArrayList<>();
        strList.add("价格排序 低到高");
        strList.add("价格排序 高到低");
        strList.add("面积排序 大到小");
        strList.add("面积排序 小到大");
        strList.add("上架时间 新到旧");

        // Each popup row's tag is its index, so the first row becomes sort 1 and the fifth sort 5,
        // while sort 0 is the default. Room and duplex are kept, so a sort applies on top of the
        // current room filter.
        hintPopupWindow = new HintPopupWindow(this, strList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintPopupWindow.dismissPopupWindow();
                resetHouseData((Integer) v.getTag() + 1, room, duplex);
            }
        });

        // Initial load with no sort and no room filter.
        resetHouseData(0, 0, 0);
    }

    @Click({R.id.houseListActionBarBackBtn, R.id.houseListRoom1Tv, R.id.houseListRoom2Tv, R.id.houseListRoom3Tv, R.id.houseListRoom4Tv, R.id.houseListRoom5Tv, R.id.houseListActionBarSortBtn})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.houseListActionBarBackBtn: {
                finish();
                break;
            }
            // Each room button sets that room count as the filter and resets any chosen sort to 0.
            case R.id.houseListRoom1Tv: {
                resetHouseData(0, 1, 0);
                break;
            }
            case R.id.houseListRoom2Tv: {
                resetHouseData(0, 2, 0);
                break;
            }
            case R.id.houseListRoom3Tv: {
                resetHouseData(0, 3, 0);
                break;
            }
            case R.id.houseListRoom4Tv: {
                resetHouseData(0, 4, 0);
                break;
            }
            case R.id.houseListRoom5Tv: {
                resetHouseData(0, 5, 0);
                break;
            }
            case R.id.houseListActionBarSortBtn: {
                hintPopupWindow.showPopupWindow(v);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The fields must be set before the background call, which reads them; the progress HUD shown
     * here is hidden in setHouseListInUiThread.
     */
    private void resetHouseData(int sort, int room, int duplex) {
        this.room = room;
        this.sort = sort;
        this.duplex = duplex;
        showProcessHUD(null);
        getHouseListInBackground();
    }

    @Background
    void getHouseListInBackground() {
        // Resetting here means the next load-more request asks for page 2.
        page = 1;
        try {
            String data = "";
            if (cardType.equals("rent")) {
                data = restClient.houseListWithRent(estateID, page, sort, room, duplex);
            } else {
                data = restClient.houseListWithBlock(estateID, page, sort, room, duplex);
            }
            Log.d(this.getClass().getSimpleName(), data);
            JSONObject responseJSONObject = new JSONObject(data);
            // Three outcomes reach the UI thread: the parsed list; an empty list when success is
            // true but data or houses is missing; or null with the server message when success is
            // false. An exception from the network or from parsing also gives null, with a
            // network-check message.
            if (responseJSONObject.optBoolean("success")) {
                if (responseJSONObject.optJSONObject("data") != null && responseJSONObject.optJSONObject("data").optJSONArray("houses") != null) {
                    Gson gson = new Gson();
                    // Gson maps the houses array into HouseList objects; the TypeToken keeps the
                    // generic element type.
                    List<HouseList> houseLists = gson.fromJson(responseJSONObject.optJSONObject("data").optJSONArray("houses").toString(), new TypeToken<List<HouseList>>() {
                    }.getType());
                    setHouseListInUiThread(houseLists, responseJSONObject.optString("message"));
                } else {
                    setHouseListInUiThread(new ArrayList<HouseList>(), responseJSONObject.optString("message"));
                }
            } else {
                setHouseListInUiThread(null, responseJSONObject.optString("message"));
            }
        } catch (Exception e) {
            setHouseListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setHouseListInUiThread(List<HouseList> lists, String message) {
        // Runs in every outcome, so the HUD opened by resetHouseData always closes.
        hideProcessHUD();
        if (lists != null) {
            // replaceData swaps the whole list, so results of the previous filter disappear and an
            // empty list shows the empty view; on null the old items stay and only a toast
            // appears.
            mQuickAdapter.replaceData(lists);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void loadMoreHouseListInBackground() {
        try {
            // Next page of the same estate listing as the first page
            String data;
            if (cardType.equals("rent")) {
                // page + 1 is requested without changing page; page moves only in
                // loadMoreHouseListInUiThread after a non-empty result, so a failed request asks
                // for the same page again.
                data = restClient.houseListWithRent(estateID, page + 1, sort, room, duplex);
            } else {
                data = restClient.houseListWithBlock(estateID, page + 1, sort, room, duplex);
            }
            Log.d(this.getClass().getSimpleName(), data);
            JSONObject responseJSONObject = new JSONObject(data);
            if (responseJSONObject.optBoolean("success")) {
                if (responseJSONObject.optJSONObject("data") != null && responseJSONObject.optJSONObject("data").optJSONArray("houses") != null) {
                    Gson gson = new Gson();
                    List<HouseList> houseLists = gson.fromJson(responseJSONObject.optJSONObject("data").optJSONArray("houses").toString(), new TypeToken<List<HouseList>>() {
                    }.getType());
                    loadMoreHouseListInUiThread(houseLists, responseJSONObject.optString("message"));
                } else {
                    loadMoreHouseListInUiThread(new ArrayList<HouseList>(), responseJSONObject.optString("message"));
                }
            } else {
                loadMoreHouseListInUiThread(null, responseJSONObject.optString("message"));
            }
        } catch (Exception e) {
            loadMoreHouseListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void loadMoreHouseListInUiThread(List<HouseList> lists, String message) {
        // Null means a failed request and puts the adapter in its retry state; an empty list ends
        // paging; a non-empty list advances page and allows the next request.
        if (lists != null) {
            mQuickAdapter.addData(lists);
            if (lists.size() > 0) {
                page++;
                mQuickAdapter.loadMoreComplete();
            } else {
                mQuickAdapter.loadMoreEnd();
            }
        } else {
            mQuickAdapter.loadMoreFail();
        }
    }

    /**
     * Runs on the main thread, where the adapter data is also changed by the other methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getEvent()) {
            case MessageEvent.HouseCollectedEvent: {
                List<HouseList> list = mQuickAdapter.getData();
                for (HouseList houseList : list) {
                    // Only the first item with the matching id is updated; no notify call is made
                    // here, so the change shows when that row is next bound.
                    if (houseList.getFangID().equals(messageEvent.getValue1())) {
                        houseList.setCollected(1);
                        break;
                    }
                }
                break;
            }
            case MessageEvent.HouseNotCollectedEvent: {
                List<HouseList> list = mQuickAdapter.getData();
                for (HouseList houseList : list) {
                    if (houseList.getFangID().equals(messageEvent.getValue1())) {
                        houseList.setCollected(0);
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
