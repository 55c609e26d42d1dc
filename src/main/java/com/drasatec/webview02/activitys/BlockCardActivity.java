/*
 * Lists blocks for one card type in a two-column grid and opens the house list for a tapped block.
 * afterViews sets the title, builds the adapter with a scale-and-fade load animation, shows a
 * progress HUD and starts the background fetch. The fetch picks the sale or rent endpoint, parses
 * the JSON envelope and passes either a list or a message to the UI-thread setter, which hides the
 * HUD. The cardType extra drives the title, the analytics page name, the endpoint and the extra
 * passed to the next screen.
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
import com.drasatec.webview02.activitys.adapters.BlockCardAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.GridSpacingItemDecoration;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.BlockCard;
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
import org.json.JSONObject;

@EActivity(R.layout.activity_block_card)
public class BlockCardActivity extends BaseActivity
{

	/**
	 * Comes from the launching intent and must be non-null, because the fetch calls
	 * cardType.equals; any value other than "sale" selects the rent endpoint.
	 */
	@Extra("cardType") String cardType;

	@RestService MyRestClient restClient;

	@ViewById TextView blockCardActionBarTitleTv;

	@ViewById RecyclerView blockCardRecyclerView;

	private BlockCardAdapter mQuickAdapter;

	@Override
	protected void onResume()
	{
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause, so that Umeng pairs
		// the session.
		MobclickAgent.onPageStart(Constants.getCardTypeTitle(cardType) + "（按小区）");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(Constants.getCardTypeTitle(cardType) + "（按小区）");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void afterViews()
	{
		blockCardActionBarTitleTv.setText(Constants.getCardTypeTitle(cardType) + "（按小区）");

		// Starts empty; data arrives later through replaceData, and the empty view set below
		// covers an empty list.
		mQuickAdapter = new BlockCardAdapter(R.layout.block_card_item, new ArrayList<>());
		mQuickAdapter.openLoadAnimation(new BaseAnimation()
		{
			@Override
			public Animator[] getAnimators(View view)
			{
				return new Animator[]{
					ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
					ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1f)};
			}
		});
		// false makes the load animation run each time an item is bound, not only on its first
		// appearance.
		mQuickAdapter.isFirstOnly(false);
		blockCardRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		blockCardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(8, 6));
		blockCardRecyclerView.setAdapter(mQuickAdapter);
		mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));
		mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				// Reads the tapped item from the adapter's current data, so position indexes the
				// list last given to replaceData.
				BlockCard blockCard = (BlockCard) adapter.getData().get(position);
				HouseBlockListActivity_.intent(BlockCardActivity.this)
					.extra("cardType", cardType)
					.extra("estateID", blockCard.getEstateID())
					.extra("blockName", blockCard.getName())
					.start();
			}
		});

		// The HUD stays up until setBlockCardListInUiThread hides it, and every path of the
		// background fetch reaches that call, including exceptions.
		showProcessHUD(null);
		getBlockCardListInBackground();
	}

	@Click(R.id.blockCardActionBarBackBtn)
	void clicked(View view) {
		switch (view.getId()) {
			case R.id.blockCardActionBarBackBtn:
				finish();
				break;
		}
	}

	@Background
	void getBlockCardListInBackground()
	{
		try {
			String responseJsonStr;
			// Only the exact value "sale" picks the sale list; anything else uses the rent list,
			// and a null cardType throws into the catch below.
			if (cardType.equals("sale")) {
				responseJsonStr = restClient.blockCardList();
			}
			else {
				responseJsonStr = restClient.rentBlockCardList();
			}
			Log.d(getClass().getSimpleName(), responseJsonStr);
			JSONObject json = new JSONObject(responseJsonStr);
			// There are three outcomes: success with data.blockApp gives the parsed list, success
			// without it gives an empty list that clears the grid, and failure gives null so that
			// the server message is toasted.
			if (json.optBoolean("success")) {
				if (json.optJSONObject("data") != null && json.optJSONObject("data").optJSONArray("blockApp") != null) {
					List<BlockCard> blockCardList = new Gson().fromJson(
						json.optJSONObject("data").optJSONArray("blockApp").toString(),
						new TypeToken<List<BlockCard>>(){}.getType()
					);
					setBlockCardListInUiThread(blockCardList, json.optString("message"));
				}
				else {
					setBlockCardListInUiThread(new ArrayList<>(), json.optString("message"));
				}
			}
			else {
				setBlockCardListInUiThread(null, json.optString("message"));
			}
		}
		catch (Exception e) {
			// Any failure, including a JSON or Gson parse error, is reported as a network problem
			// and passes null, so the grid keeps its previous items.
			setBlockCardListInUiThread(null, "请检查网络连接是否正常！");
		}
	}

	@UiThread
	void setBlockCardListInUiThread(List<BlockCard> blockCardList, String message)
	{
		hideProcessHUD();
		// null signals an error, so the current items stay and only the message is shown; an empty
		// list, by contrast, replaces the data.
		if (blockCardList != null) {
			mQuickAdapter.replaceData(blockCardList);
		}
		else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
