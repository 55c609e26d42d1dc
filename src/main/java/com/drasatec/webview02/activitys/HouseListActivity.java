/*
 * Shows a paged, sortable list of house listings from a REST service, filtered by the card type,
 * category and price range passed in as extras. afterViews wires the adapter, item clicks,
 * load-more and a sort popup, then runs a first fetch. The filter fields (sort, room, duplex) and
 * the page counter are shared: background fetch methods read them, and UI-thread callbacks update
 * the adapter and advance the page. A full fetch always restarts at page 1 and replaces the list,
 * while load-more asks for the next page and appends. Collection events from the event bus flip
 * the collected flag on matching items.
 */
package com.drasatec.webview02.activitys;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

/**
 * Annotated fields such as the extras, views and rest client are injected before afterViews runs,
 * so no field initialiser may use them.
 */
@EActivity(R.layout.activity_house_list)
public class HouseListActivity extends BaseActivity{

    @RestService
    MyRestClient restClient;

    //租售类型
    @Extra("cardType")
    String cardType;
    @Extra("cateType")
    String cateType;
    //价格区间
    @Extra("priceRange")
    String priceRange;

    @ViewById
    RecyclerView houseListRecyclerView;
    @ViewById
    TextView houseListActionBarTitleTv;

    private HomeMainListAdapter mQuickAdapter;
    /**
     * Last page shown: each full fetch resets it to 1, and only a non-empty load-more result
     * increments it.
     */
    private int page = 1;
    /**
     * 0 means default order, used by the first load and the room buttons; the popup sets 1 to 5.
     */
    private int sort = 0;
    /**
     * 0 means no room filter; the room buttons set 1 to 5.
     */
    private int room = 0;
    private int duplex = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // The page name joins the card type title with the price range, or a fixed label when the
        // range is empty; onPause builds the same string so start and end pair up.
        MobclickAgent.onPageStart(Constants.getCardTypeTitle(cardType) + " " + (TextUtils.isEmpty(priceRange) ? "不限价格" : priceRange));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Constants.getCardTypeTitle(cardType) + " " + (TextUtils.isEmpty(priceRange) ? "不限价格" : priceRange));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterViews so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void afterViews() {
        // The guard avoids a second registration, which the event bus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        houseListActionBarTitleTv.setText(Constants.getCardTypeTitle(cardType) + " " + (TextUtils.isEmpty(priceRange) ? "不限价格" : priceRange));
        // The adapter starts empty; the resetHouseData call at the end of this method fills it.
        mQuickAdapter = new HomeMainListAdapter(R.layout.house_main_list_item, new ArrayList<HouseList>(), cardType);
        mQuickAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        houseListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        houseListRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,1, ActivityCompat.getColor(this, R.color.gray_60), false));
        houseListRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Reads the adapter's current data, so the position matches what the list shows
                // after any replace or append.
                final HouseList item = (HouseList) adapter.getData().get(position);

                // The share link carries the listing id, a "rent" or "sale" tab and the member id;
                // any cardType other than "rent" maps to "sale".
                String shareLink = "http://vip.housing-app.example/house/share?code=" + item.getFangID() + "" +
                        "&tab=" + (cardType.equals("rent") ? "rent" : "sale") +
                        "&mid="+ App_.getInstance().mManager.getmID();

                // Rentals show the rent price and everything else the display price; the chosen
                // value feeds both the share title and the description.
                String priceDisPlay;
                if (cardType.equals("rent")) {
                    priceDisPlay = item.getPriceRent();
                } else {
                    priceDisPlay = item.getPriceShow();
                }

                HouseDetailActivity_.intent(HouseListActivity.this)
                        .collected(item.getCollected())
                        .fangID(item.getFangID())
                        .cardType(cardType)
                        .houseComment(item.getComment())
                        .defaultImageURL("http://upload.housing-app.example/house/" + item.getFirstImageS())
                        .shareLink(shareLink)
                        .shareImageURL("http://upload.housing-app.example/house/" + item.getFirstImageT())
                        .shareTitle(item.getBlockName() + " " + priceDisPlay + " " + item.getRoom() + "房 " +item.getSize() + "平 ")
                        .shareDesc(item.getBlockName() + " " + priceDisPlay + " " + item.getRoom() + "房 " +item.getSize() + "平 " + shareLink)
                        .start();
            }
        });
        // Passing the recycler view lets the adapter fire this when the list scrolls to its end;
        // the next page is then fetched on a background thread.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreHouseListInBackground();
            }
        }, houseListRecyclerView);

        ArrayList<String> strList= new ArrayList<>();
        strList.add("价格排序 低到高");
        strList.add("价格排序 高到低");
        strList.add("面积排序 大到小");
        strList.add("面积排序 小到大");
        strList.add("上架时间 新到旧");
        hintPopupWindow = new HintPopupWindow(this, strList, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                hintPopupWindow.dismissPopupWindow();
                // The tag is shifted by one so that sort 0 stays the default order; for example,
                // tag 2 gives sort 3, and the current room and duplex filters are kept.
                resetHouseData((Integer)v.getTag() + 1, room,duplex);
			}
        });
        //初次进入房源列表
        resetHouseData(0, 0, 0);
    }

    @Click({R.id.houseListActionBarBackBtn
            , R.id.houseListActionBarSortBtn
            , R.id.houseListRoom1Tv
            , R.id.houseListRoom2Tv
            , R.id.houseListRoom3Tv
            , R.id.houseListRoom4Tv
            , R.id.houseListRoom5Tv })
    void clicked(View v) {
        switch (v.getId()){
            case R.id.houseListActionBarBackBtn:
                finish();
                break;
            case R.id.houseListActionBarSortBtn:
                hintPopupWindow.showPopupWindow(v);
                break;
            // Each room button filters by that room count and resets sort and duplex to 0, so an
            // earlier sort choice is dropped.
            case R.id.houseListRoom1Tv:
                resetHouseData(0, 1, 0);
                break;
            case R.id.houseListRoom2Tv:
                resetHouseData(0, 2, 0);
                break;
            case R.id.houseListRoom3Tv:
                resetHouseData(0, 3, 0);
                break;
            case R.id.houseListRoom4Tv:
                resetHouseData(0, 4, 0);
                break;
            case R.id.houseListRoom5Tv:
                resetHouseData(0, 5, 0);
                break;
        }
    }

    private HintPopupWindow hintPopupWindow;
    /**
     * Stores the filters before the background fetch reads them; the progress HUD shown here is
     * hidden in setHouseListInUiThread.
     */
    private void resetHouseData(int sort, int room, int duplex){
        this.room = room;
        this.sort = sort;
        this.duplex = duplex;
        showProcessHUD(null);
        getHouseListInBackground();
    }

    @Background
    void getHouseListInBackground() {
        // Restarting at page 1 makes the next load-more request page 2.
        page = 1;
        try {
            String houseListStr = restClient.houseListWithCateType(cardType, cateType, page, this.sort, this.room, duplex);
            Log.d(this.getClass().getSimpleName(), houseListStr);
            JSONObject jsonObject = new JSONObject(houseListStr);
            // Success with a houses array gives that list; success without data or houses gives an
            // empty list, which clears the view and shows the empty view; failure gives null.
            if (jsonObject.optBoolean("success")) {
                if (jsonObject.optJSONObject("data") != null &&
                        jsonObject.optJSONObject("data").optJSONArray("houses") != null) {
                    List<HouseList> houses = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONArray("houses").toString(),
                            new TypeToken<List<HouseList>>() {
                            }.getType());
                    setHouseListInUiThread(houses, jsonObject.optString("message"));
                }else{
                    setHouseListInUiThread(new ArrayList<HouseList>(), jsonObject.optString("message"));
                }
            } else {
                setHouseListInUiThread(null, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            // Network and JSON parse errors both end here, and the null list makes the UI show
            // this fixed message instead of changing the list.
            setHouseListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setHouseListInUiThread(List<HouseList> houseList, String message) {
        hideProcessHUD();
        // Null means failure, so the current list stays and only a toast with the server or
        // network message appears.
        if (houseList != null) {
            mQuickAdapter.replaceData(houseList);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void loadMoreHouseListInBackground() {
        try {
            // Asks for page + 1 without changing page; the counter advances only on a non-empty
            // result, so a failed request retries the same page.
            String houseListStr = restClient.houseListWithCateType(cardType, cateType, page + 1, this.sort, this.room, this.duplex);
            Log.d(this.getClass().getSimpleName(), houseListStr);
            JSONObject jsonObject = new JSONObject(houseListStr);
            if (jsonObject.optBoolean("success")) {
                if (jsonObject.optJSONObject("data") != null &&
                        jsonObject.optJSONObject("data").optJSONArray("houses") != null) {
                    List<HouseList> houses = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONArray("houses").toString(),
                            new TypeToken<List<HouseList>>() {
                            }.getType());
                    loadMoreHouseListInUiThread(houses, jsonObject.optString("message"));
                }else{
                    loadMoreHouseListInUiThread(new ArrayList<HouseList>(), jsonObject.optString("message"));
                }
            } else {
                loadMoreHouseListInUiThread(null, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            loadMoreHouseListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void loadMoreHouseListInUiThread(List<HouseList> houseList, String message) {
        // A non-empty result is appended and advances the page. An empty one calls loadMoreEnd to
        // mark that no pages remain. Null calls loadMoreFail so the user can retry.
        if (houseList != null) {
            mQuickAdapter.addData(houseList);
            if (houseList.size() > 0) {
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
    public void onMessageEvent(MessageEvent messageEvent) {
        // event 1: house collected, event 2: collection removed
        if (messageEvent.getEvent() == MessageEvent.HouseCollectedEvent){
            // Only the first item whose id equals value1 is changed, in place, on the adapter's
            // own data list.
            List<HouseList> houseList = mQuickAdapter.getData();
            for(HouseList house : houseList){
                if (house.getFangID().equals(messageEvent.getValue1())){
                    house.setCollected(1);
                    break;
                }
            }
        } else if (messageEvent.getEvent() == MessageEvent.HouseNotCollectedEvent){
            // Same lookup as above, clearing the flag to 0 on the first matching item.
            List<HouseList> houseList = mQuickAdapter.getData();
            for(HouseList house : houseList){
                if (house.getFangID().equals(messageEvent.getValue1())){
                    house.setCollected(0);
                    break;
                }
            }
        }
    }
}
