/*
 * Shows a paged, sortable and room-filterable list of houses for the card type passed in as an
 * extra, and opens a detail screen when one is tapped. A full reload (resetHouseData →
 * getHouseListInBackground → setHouseListInUiThread) stores the sort and filter fields, fetches
 * page 1 on a background thread and replaces the adapter data on the UI thread. Scrolling to the
 * end runs loadMoreHouseListInBackground → loadMoreHouseListInUiThread, which appends the next
 * page and advances page only when it gets items back. EventBus events keep each listed house's
 * collected flag in step with changes made elsewhere, and analytics page start and end are paired
 * in onResume and onPause.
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
import com.drasatec.webview02.Constants;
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

@EActivity(R.layout.activity_house_main_list)
public class HouseMainListActivity extends BaseActivity {

    @ViewById
    TextView houseMainListActionBarTitleTv;

    @ViewById
    RecyclerView houseMainListRecyclerView;

    /**
     * Compared only against "rent"; any other value is treated as sale for the share tab and the
     * price shown.
     */
    @Extra("cardType")
    String cardType;

    private HomeMainListAdapter mQuickAdapter;

    private HintPopupWindow hintPopupWindow;

    /**
     * Last page that has been loaded. A full reload sets it to 1, and only a non-empty load-more
     * result increments it.
     */
    private int page = 1;

    /**
     * Current sort and filter, sent with every request. resetHouseData overwrites all three
     * together.
     */
    private int sort = 0, room = 0, duplex = 0;

    @RestService
    MyRestClient restClient;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the card type title, so each card type is tracked as a separate
        // page; onPause ends the same name.
        MobclickAgent.onPageStart(Constants.getCardTypeTitle(cardType));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Constants.getCardTypeTitle(cardType));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterViews so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void afterViews() {
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        houseMainListActionBarTitleTv.setText(Constants.getCardTypeTitle(cardType));
        // The adapter starts empty; the first full reload at the end of this method fills it.
        mQuickAdapter = new HomeMainListAdapter(R.layout.house_main_list_item, new ArrayList<HouseList>(), cardType);
        mQuickAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        houseMainListRecyclerView.setLayoutManager(
                new LinearLayoutManager(this));
        houseMainListRecyclerView.addItemDecoration(
                new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ActivityCompat.getColor(this, R.color.gray_60), false));
        houseMainListRecyclerView.setAdapter(mQuickAdapter);
        // Shown whenever the adapter has no data, for example after a successful response with no
        // houses.
        mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseList house = (HouseList) adapter.getData().get(position);
                // The share link carries the house code, a rent or sale tab chosen from cardType,
                // and the member ID from the app's manager.
                String shareURL = "http://vip.homelisting.example/house/share?" +
                        "code=" +
                        house.getFangID() +
                        "&tab=" +
                        (cardType.equals("rent") ? "rent" : "sale") +
                        "&mid=" +
                        App_.getInstance().mManager.getmID();
                // Rent listings use the rent price, all others the display price. The same string
                // goes into both the share title and the description.
                String priceConvert = cardType.equals("rent") ? house.getPriceRent() : house.getPriceShow();
                // The collected flag passed here is read from the in-memory item, which
                // onMessageEvent keeps up to date.
                HouseDetailActivity_.intent(HouseMainListActivity.this)
                        .extra("collected", house.getCollected())
                        .extra("fangID", house.getFangID())
                        .extra("cardType", cardType)
                        .extra("houseComment", house.getComment())
                        .extra("defaultImageURL", "http://upload.homelisting.example/house/" + house.getFirstImageS())
                        .extra("shareLink", shareURL)
                        .extra("shareImageURL", "http://upload.homelisting.example/house/" + house.getFirstImageT())
                        .extra("shareTitle", house.getBlockName() + " " + priceConvert + " " + house.getRoom() + "房 " + house.getSize() + "平 ")
                        .extra("shareDesc", house.getBlockName() + " " + priceConvert + " " + house.getRoom() + "房 " + house.getSize() + "平 " + shareURL)
                        .start();
            }
        });
        // Called by the adapter when the list is scrolled to its end; the result callback must
        // then call loadMoreComplete, loadMoreEnd or loadMoreFail.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreHouseListInBackground();
            }
        }, houseMainListRecyclerView);

        // The order of these labels matters, because the popup's click handler turns the clicked
        // item's tag into a sort code.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("价格排序 低到高");
        strList.add("价格排序 高到低");
        strList.add("面积排序 大到小");
        strList.add("面积排序 小到大");
        strList.add("上架时间 新到旧");

        hintPopupWindow = new HintPopupWindow(this, strList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopupWindow.dismissPopupWindow();
                // The tag is shifted by one, so tag 0 gives sort 1 and sort 0 stays the unsorted
                // default. Room and duplex are kept, so a sort applies on top of the current room
                // filter.
                resetHouseData((int) view.getTag() + 1, room, duplex);
            }
        });

        // The initial load uses no sort and no filters.
        resetHouseData(0, 0, 0);
    }

    @Click({
            R.id.houseMainListActionBarSortBtn, R.id.houseMainListActionBarBackBtn, R.id.houseMainListAnJiaGeView, R.id.houseMainListAnXiaoQuView,
            R.id.houseMainListRoom1Tv, R.id.houseMainListRoom2Tv, R.id.houseMainListRoom3Tv, R.id.houseMainListRoom4Tv, R.id.houseMainListRoom5Tv
    })
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.houseMainListActionBarSortBtn:
                hintPopupWindow.showPopupWindow(v);
                break;
            case R.id.houseMainListActionBarBackBtn:
                finish();
                break;
            case R.id.houseMainListAnJiaGeView:
                PriceCardActivity_.intent(this).extra("cardType", cardType).start();
                break;
            case R.id.houseMainListAnXiaoQuView:
                BlockCardActivity_.intent(this).extra("cardType", cardType).start();
                break;
            // Each room button filters to rooms 1 to 5 and clears both the sort and duplex, so
            // choosing a room drops any sort picked earlier.
            case R.id.houseMainListRoom1Tv:
                resetHouseData(0, 1, 0);
                break;
            case R.id.houseMainListRoom2Tv:
                resetHouseData(0, 2, 0);
                break;
            case R.id.houseMainListRoom3Tv:
                resetHouseData(0, 3, 0);
                break;
            case R.id.houseMainListRoom4Tv:
                resetHouseData(0, 4, 0);
                break;
            case R.id.houseMainListRoom5Tv:
                resetHouseData(0, 5, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The fields must be set before the fetch starts, because the background method reads them
     * rather than taking parameters. The HUD shown here is hidden in setHouseListInUiThread.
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
        // Resetting to 1 means the next load-more asks for page 2.
        page = 1;
        try {
            String data = restClient.houseList(cardType, page, sort, room, duplex);
            Log.d(getClass().getSimpleName(), data);
            JSONObject json = new JSONObject(data);
            // There are three outcomes. Success with a houses array gives a list. Success without
            // one gives an empty list, which clears the adapter and shows the empty view. Failure
            // gives null and a toast with the server message.
            if (json.optBoolean("success")) {
                if (json.optJSONObject("data") != null
                        && json.optJSONObject("data").optJSONArray("houses") != null) {
                    Gson gson = new Gson();
                    List<HouseList> list = gson.fromJson(
                            json.optJSONObject("data").optJSONArray("houses").toString(),
                            new TypeToken<List<HouseList>>() {
                            }.getType());
                    setHouseListInUiThread(list, json.optString("message"));
                } else {
                    setHouseListInUiThread(new ArrayList<HouseList>(), json.optString("message"));
                }
            } else {
                setHouseListInUiThread(null, json.optString("message"));
            }
        } catch (Exception e) {
            setHouseListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setHouseListInUiThread(List<HouseList> list, String errorString) {
        // The HUD is hidden in every outcome, including errors.
        hideProcessHUD();
        if (list != null) {
            // Replacing the data drops every page loaded before, which matches page being reset to
            // 1.
            mQuickAdapter.replaceData(list);
        } else {
            Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void loadMoreHouseListInBackground() {
        try {
            // Asks for page + 1 without changing page; page only advances once the result comes
            // back non-empty on the UI thread.
            String data = restClient.houseList(cardType, page + 1, sort, room, duplex);
            Log.d(getClass().getSimpleName(), data);
            JSONObject json = new JSONObject(data);
            if (json.optBoolean("success")) {
                if (json.optJSONObject("data") != null
                        && json.optJSONObject("data").optJSONArray("houses") != null) {
                    Gson gson = new Gson();
                    List<HouseList> list = gson.fromJson(
                            json.optJSONObject("data").optJSONArray("houses").toString(),
                            new TypeToken<List<HouseList>>() {
                            }.getType());
                    loadMoreHouseListInUiThread(list, json.optString("message"));
                } else {
                    loadMoreHouseListInUiThread(new ArrayList<HouseList>(), json.optString("message"));
                }
            } else {
                // A failed response is passed on as null, which the UI method reports as a failed
                // load-more rather than as a toast.
                loadMoreHouseListInUiThread(null, json.optString("message"));
            }
        } catch (Exception e) {
            loadMoreHouseListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void loadMoreHouseListInUiThread(List<HouseList> list, String errorString) {
        // A non-empty list advances page, so with page 1 and twenty new items page becomes 2 and
        // the next request asks for page 3. An empty list marks the end of the data. Null marks a
        // failure and leaves page unchanged, so a retry asks for the same page again.
        if (list != null) {
            mQuickAdapter.addData(list);
            if (list.size() > 0) {
                page++;
                mQuickAdapter.loadMoreComplete();
            } else {
                mQuickAdapter.loadMoreEnd();
            }
        } else {
            mQuickAdapter.loadMoreFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the first item with a matching house ID is changed, in place, so later taps pass
        // the new collected flag to the detail screen.
        if (event.getEvent() == MessageEvent.HouseCollectedEvent) {
            List<HouseList> houseList = mQuickAdapter.getData();
            for (HouseList house: houseList) {
                if (house.getFangID().equals(event.getValue1())) {
                    house.setCollected(1);
                    break;
                }
            }
        } else if (event.getEvent() == MessageEvent.HouseNotCollectedEvent) {
            List<HouseList> houseList = mQuickAdapter.getData();
            for (HouseList house: houseList) {
                if (house.getFangID().equals(event.getValue1())) {
                    house.setCollected(0);
                    break;
                }
            }
        }
    }
}
