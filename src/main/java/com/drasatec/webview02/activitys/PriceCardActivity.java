/*
 * Shows a two-column grid of price cards for the card type passed in as an extra, fetches them off
 * the UI thread and opens a house list filtered by the tapped card. afterViews fills the titles,
 * builds the empty adapter, shows a progress HUD and starts the background fetch. Every branch of
 * the fetch, including its exception handler, hands either a parsed SixCard or null plus a message
 * to the UI-thread method, which hides the HUD and then fills the grid or shows a toast. The card
 * type also names the analytics page that is tracked between onResume and onPause.
 */
package com.drasatec.webview02.activitys;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.drasatec.webview02.Constants;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.adapters.PriceCardAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.GridSpacingItemDecoration;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.PriceCard;
import com.drasatec.webview02.beans.SixCard;
import com.drasatec.webview02.network.MyRestClient;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;

@EActivity(R.layout.activity_price_card)
public class PriceCardActivity extends BaseActivity {

    /**
     * Card type chosen by the caller; it drives the titles, the request, the analytics page name
     * and the extra forwarded to the house list.
     */
    @Extra("cardType")
    String cardType;

    @ViewById(R.id.priceCardActionBarTitleTv)
    TextView priceCardActionBarTitleTv;
    @ViewById(R.id.priceCardTypeDescTv)
    TextView priceCardTypeDescTv;
    @ViewById(R.id.priceCardTypeDescShimmerContainer)
    ShimmerFrameLayout priceCardTypeDescShimmerContainer;
    @ViewById(R.id.priceCardRecyclerView)
    RecyclerView priceCardRecyclerView;

    @RestService
    MyRestClient restClient;

    private PriceCardAdapter mQuickAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from cardType, and onPause ends the page with the same name, so the
        // start and end calls stay paired.
        MobclickAgent.onPageStart(Constants.getCardTypeTitle(cardType));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Constants.getCardTypeTitle(cardType));
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        priceCardActionBarTitleTv.setText(Constants.getCardTypeTitle(cardType));
        priceCardTypeDescTv.setText(Constants.getCardTypeDes(cardType));

        // The description shimmers from setup onward.
        priceCardTypeDescShimmerContainer.startShimmerAnimation();

        // The adapter starts with an empty list, and replaceData later fills it with the fetched
        // cards.
        mQuickAdapter = new PriceCardAdapter(R.layout.block_card_item, new ArrayList<PriceCard>());

        // Each item grows from half size and fades in from transparent to opaque.
        mQuickAdapter.openLoadAnimation(new BaseAnimation() {
            @Override
            public Animator[] getAnimators(View view) {
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1f)
                };
            }
        });
        // With false, the load animation runs again each time an item is shown, not only on its
        // first appearance.
        mQuickAdapter.isFirstOnly(false);

        priceCardRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        priceCardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(8, 6));
        priceCardRecyclerView.setAdapter(mQuickAdapter);

        // The empty layout is shown whenever the list has no items, both before the fetch ends and
        // after a failed fetch.
        mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PriceCard priceCard = (PriceCard) adapter.getData().get(position);
                // cateType is the one-based grid position, so the first card sends "1" and the
                // third sends "3", while priceRange comes from the tapped card.
                HouseListActivity_.intent(PriceCardActivity.this).extra("cardType", cardType).extra("cateType", String.valueOf(position + 1)).extra("priceRange", priceCard.getAppValue()).start();
            }
        });

        // The HUD must be shown before the fetch, because setPriceCardListInUiThread hides it on
        // every outcome.
        showProcessHUD(null);
        getPriceCardListInBackground();
    }

    @Click(R.id.priceCardActionBarBackBtn)
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.priceCardActionBarBackBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background thread, so the blocking REST call does not hold up the UI.
     */
    @Background
    void getPriceCardListInBackground() {
        try {
            String result = restClient.sixCardList(cardType);
            Log.d(getClass().getSimpleName(), result);
            JSONObject jsonObject = new JSONObject(result);
            // A card list is produced only when success is true and data.sixcard is an object;
            // otherwise null goes to the UI with the server's message.
            if (jsonObject.optBoolean("success")) {
                if (jsonObject.optJSONObject("data") != null && jsonObject.optJSONObject("data").optJSONObject("sixcard") != null) {
                    // The sixcard JSON object is turned back into text so that Gson can map it
                    // onto SixCard.
                    SixCard sixCard = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONObject("sixcard").toString(), SixCard.class);
                    setPriceCardListInUiThread(sixCard, jsonObject.optString("message"));
                } else {
                    setPriceCardListInUiThread(null, jsonObject.optString("message"));
                }
            } else {
                setPriceCardListInUiThread(null, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            // Any failure, such as a network error or malformed JSON, becomes a fixed
            // network-check message.
            setPriceCardListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setPriceCardListInUiThread(SixCard sixCard, String message) {
        // The HUD is hidden first, whatever the outcome.
        hideProcessHUD();
        if (sixCard != null) {
            // The list for this card type replaces the whole adapter data and hides the empty
            // view.
            mQuickAdapter.replaceData(sixCard.getPriceCardList(cardType));
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

}
