/*
 * Shows the detail page for one block. After the views are bound, the activity sets up the list
 * adapter and the manager header, shows a progress HUD and fetches the block detail on a
 * background thread through the REST client, keyed by the estateID extra. The background method
 * parses the JSON reply with Gson and hands the result and message to the UI-thread method, which
 * hides the HUD and either appends four list rows or shows a toast. Tapping the manager's phone
 * button starts a permission request; once it is granted, the manager's first number is called
 * directly.
 */
package com.drasatec.webview02.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.adapters.BlockDetailAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.RecycleViewDivider;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.BlockDetail;
import com.drasatec.webview02.beans.BlockMultiItemEntity;
import com.drasatec.webview02.beans.HouseImage;
import com.drasatec.webview02.network.MyRestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * The generated subclass injects the annotated views, extras and REST client before afterViews
 * runs, so none of them may be used earlier.
 */
@EActivity(R.layout.activity_block_detail)
public class BlockDetailActivity extends BaseActivity
{
	@RestService
	MyRestClient restClient;

	@ViewById RecyclerView blockDetailRecyclerView;


	@ViewById(R.id.blockDetailMenuManagerPhotoIv)
	CircleImageView blockDetailMenuManagerPhotoIv;

	@ViewById(R.id.blockDetailManagerNameTv)
	TextView blockDetailManagerNameTv;

	@ViewById(R.id.blockDetailManagerTelBtn)
	Button blockDetailManagerTelBtn;

	/**
	 * Read from the launching intent: estateID is the only request parameter, and blockComment is
	 * copied into every row built in setBlockDetailInUiThread.
	 */
	@Extra("estateID") String estateID;
	@Extra("blockComment") String blockComment;
	@Extra("defaultImageURL") String defaultImageURL;

	/**
	 * Starts with an empty list, so the empty view stays visible until rows are appended.
	 */
	private BlockDetailAdapter mQuickAdapter;

	@Override
	protected void onResume()
	{
		super.onResume();
		// This page name must match the one in onPageEnd so that each visit is recorded as one
		// span.
		MobclickAgent.onPageStart("小区详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("小区详情");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void afterViews()
	{
		mQuickAdapter = new BlockDetailAdapter(new ArrayList<>());
		blockDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		blockDetailRecyclerView.addItemDecoration(new RecycleViewDivider(
			this, LinearLayoutManager.HORIZONTAL, 1, ActivityCompat.getColor(this, R.color.gray_60), true
		));
		blockDetailRecyclerView.setAdapter(mQuickAdapter);
		// The empty view also remains on the failure path, because no rows are added when
		// blockDetail is null.
		mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));
		mQuickAdapter.setOnBlockDetailListener(new BlockDetailAdapter.OnBlockDetailListener()
		{
			@Override
			public void onBlockDetailBannerClicked(int position, BlockMultiItemEntity entity, View view)
			{
				ArrayList<String> imageUrls = new ArrayList<>();
				// The URLs are built in the entity's image order, and the clicked position indexes
				// into this list, so the browser opens on the image at that position.
				for (HouseImage image : entity.getHouseImages()) {
					imageUrls.add("http://images.example/block/" + image.getImageSFileName());
				}
				MNImageBrowser.showImageBrowser(BlockDetailActivity.this, view, position, imageUrls);
			}
		});

		// 初始化小区经理信息
		Picasso.with(this)
			.load("http://images.example/manager/" + App_.getInstance().mManager.getImageTFileName())
			.placeholder(R.mipmap.manager_placeholder)
			.into(blockDetailMenuManagerPhotoIv);

		// Manager data comes from the application singleton and is read only once here, so later
		// changes to it are not reflected on this page.
		blockDetailManagerNameTv.setText(App_.getInstance().mManager.getName());

		blockDetailManagerTelBtn.setText(App_.getInstance().mManager.getTel1());

		// The HUD is hidden in setBlockDetailInUiThread, which is reached on success, on server
		// failure and on exceptions alike.
		showProcessHUD(null);
		getBlockDetailInBackground();
	}

	@Click({R.id.blockDetailActionBarBackBtn, R.id.blockDetailManagerTelBtn })
	void clicked(View view) {
		// One handler serves both ids; any other id is ignored.
		switch (view.getId()) {
			case R.id.blockDetailActionBarBackBtn:
				finish();
				break;
			case R.id.blockDetailManagerTelBtn:
				checkCallPermission();
				break;
		}
	}

	@Background
	void getBlockDetailInBackground()
	{
		try {
			// A blocking network call, which is why the method runs in the background.
			String responseJsonStr = restClient.blockDetail(estateID);
			Log.d(getClass().getSimpleName(), responseJsonStr);
			JSONObject json = new JSONObject(responseJsonStr);
			// A missing "success" key reads as false, so the server message is toasted.
			if (json.optBoolean("success")) {
				BlockDetail blockDetail = null;
				List<HouseImage> houseImageList = null;
				// Block and images are parsed independently. A missing block leaves blockDetail
				// null, which counts as failure even when success is true. Missing images only
				// leave the list null while the rows are still added.
				if (json.optJSONObject("data") != null && json.optJSONObject("data").optJSONObject("block") != null) {
					blockDetail = new Gson().fromJson(
						json.optJSONObject("data").optJSONObject("block").toString(),
						BlockDetail.class
					);
				}
				if (json.optJSONObject("data") != null && json.optJSONObject("data").optJSONArray("blockImages") != null) {
					houseImageList = new Gson().fromJson(
						json.optJSONObject("data").optJSONArray("blockImages").toString(),
						new TypeToken<List<HouseImage>>(){}.getType()
					);
				}
				// The message is only displayed if blockDetail turned out null.
				setBlockDetailInUiThread(blockDetail, houseImageList, json.optString("message"));
			}
			else {
				setBlockDetailInUiThread(null, null, json.optString("message"));
			}
		}
		catch (Exception e) {
			// Network, JSON and Gson errors all collapse into this single connection message.
			setBlockDetailInUiThread(null, null, "请检查网络连接是否正常！");
		}
	}


	@UiThread
	void setBlockDetailInUiThread(BlockDetail blockDetail, List<HouseImage> houseImageList, String message)
	{
		hideProcessHUD();
		// Four rows in a fixed order (banner, basic, detail, profile) share the same data and
		// differ only in item type. A second call would append four more rows.
		if (blockDetail != null) {
			mQuickAdapter.addData(new BlockMultiItemEntity(
				BlockMultiItemEntity.BLOCK_MULTI_BANNER,
				blockDetail,
				houseImageList,
				blockComment
			));
			mQuickAdapter.addData(new BlockMultiItemEntity(
				BlockMultiItemEntity.BLOCK_MULTI_BASIC,
				blockDetail,
				houseImageList,
				blockComment
			));
			mQuickAdapter.addData(new BlockMultiItemEntity(
				BlockMultiItemEntity.BLOCK_MULTI_DETAIL,
				blockDetail,
				houseImageList,
				blockComment
			));
			mQuickAdapter.addData(new BlockMultiItemEntity(
				BlockMultiItemEntity.BLOCK_MULTI_PROFILE,
				blockDetail,
				houseImageList,
				blockComment
			));
		}
		else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Start call phone activity.
	 */
	private void startCallPhone(String tel) {
		// ACTION_CALL places the call without the dialer step and needs CALL_PHONE, so it is only
		// reached from the permission listener. A failed start is caught and shown as a toast.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + tel);
		intent.setData(data);
		try {
			startActivity(intent);
		}
		catch (Exception e) {
			Toast.makeText(this, "拨打电话失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dial call.
	 */
	private static final int REQUEST_CODE_CALL = 101;

	/**
	 * Request the call phone permission.
	 */
	private void checkCallPermission() {
		// The request code routes the grant in onSucceed. The rationale callback shows the
		// library's explanation dialog when the system asks for one.
		AndPermission.with(this)
			.requestCode(REQUEST_CODE_CALL)
			.permission(Manifest.permission.CALL_PHONE)
			.callback(permissionListener)
			.rationale(new RationaleListener()
			{
				@Override public void showRequestPermissionRationale(int requestCode, Rationale rationale)
				{
					AndPermission
						.rationaleDialog(BlockDetailActivity.this, rationale)
						.show();
				}
			})
			.start();
	}

	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
		// Only REQUEST_CODE_CALL triggers a call, and the number is read again at grant time.
		switch (requestCode) {
			case REQUEST_CODE_CALL:
				startCallPhone(App_.getInstance().mManager.getTel1());
				break;
		}
	}

		// If a denial is not permanent, nothing is shown, and the next tap asks again.
		@Override public void onFailed(int requestCode, @NonNull List<String> deniedPermissions)
		{
			// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中去打开。
			if (AndPermission.hasAlwaysDeniedPermission(BlockDetailActivity.this, deniedPermissions)) {
				// The settings screen is opened with REQUEST_CODE_SETTING, so its return arrives
				// in onActivityResult with that code.
				AndPermission.defaultSettingDialog(BlockDetailActivity.this, REQUEST_CODE_SETTING)
					.setTitle("权限申请失败")
					.setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
					.setPositiveButton("好，去设置")
					.show();
			}
		}
	};

	/**
	 * 设置页面返回码。
	 */
	private static final int REQUEST_CODE_SETTING = 300;

	/**
	 * Returning from settings changes nothing here; the user must tap the phone button again to
	 * re-run the permission check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
