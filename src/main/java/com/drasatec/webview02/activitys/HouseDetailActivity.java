/*
 * Shows one house listing as a list of detail sections, and lets the user share it, call the
 * manager and toggle whether it is collected. afterViews sets up the adapter and the manager
 * header, then starts getHouseDetailInBackground. That method fetches JSON, parses the block,
 * house and image parts with Gson, and passes them to setHouseDetailInUiThread, which builds the
 * sections. Collect clicks from the adapter go through collectionInBackground and then
 * collectionResultInUiThread, which stores the new state, posts an EventBus event and refreshes
 * the list. A call first needs the CALL_PHONE permission, requested through AndPermission, before
 * startCallPhone dials the manager's first number. Network work runs in @Background methods and
 * view updates in @UiThread methods, each of which hides the progress HUD it follows.
 */
package com.drasatec.webview02.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.Utils.ShareUtil;
import com.drasatec.webview02.activitys.adapters.HouseDetailAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.RecycleViewDivider;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.BlockDetail;
import com.drasatec.webview02.beans.HouseDetail;
import com.drasatec.webview02.beans.HouseImage;
import com.drasatec.webview02.beans.HouseMultiItemEntity;
import com.drasatec.webview02.beans.MessageEvent;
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
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_house_detail)
public class HouseDetailActivity extends BaseActivity {
    /**
     * Passed to the settings dialog; since onActivityResult ignores every result, coming back from
     * settings does not retry the call.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Tags the CALL_PHONE request; permissionListener.onSucceed dials only for this code.
     */
    private static final int REQUEST_CODE_CALL = 101;

    @Extra("fangID")
    String fangID;
    @Extra("cardType")
    String cardType;
    @Extra("defaultImageURL")
    String defaultImageURL;
    /**
     * Collection state handed to every section item; 1 means collected, and collectionInBackground
     * treats any other value as not collected.
     */
    @Extra("collected")
    int collected;
    /**
     * When null or empty, the comment section is left out of the list.
     */
    @Extra("houseComment")
    String houseComment;
    @Extra("shareLink")
    String shareLink;
    @Extra("shareTitle")
    String shareTitle;
    @Extra("shareDesc")
    String shareDesc;
    @Extra("shareImageURL")
    String shareImageURL;

    @ViewById
    CircleImageView houseDetailMenuManagerPhotoIv;
    @ViewById
    TextView houseDetailManagerNameTv;
    @ViewById
    Button houseDetailManagerTelBtn;
    @ViewById
    RecyclerView houseDetailRecyclerView;

    @RestService
    MyRestClient restClient;

    private HouseDetailAdapter mQuickAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end calls are paired across onResume and onPause under the same page name so
        // the page visit is counted.
        MobclickAgent.onPageStart("房源详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("房源详情");
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        // The adapter starts empty, so the empty view set below shows until the detail request
        // adds sections.
        mQuickAdapter = new HouseDetailAdapter(new ArrayList<HouseMultiItemEntity>());
        houseDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        houseDetailRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                1,
                ActivityCompat.getColor(this, R.color.gray_60), true));
        houseDetailRecyclerView.setAdapter(mQuickAdapter);

        @SuppressLint("InflateParams")View emptyView = LayoutInflater.from(this).inflate(R.layout.empty, null, false);
        mQuickAdapter.setEmptyView(emptyView);

        mQuickAdapter.setOnHouseDetailListener(new HouseDetailAdapter.OnHouseDetailListener() {
            @Override
            public void onHouseDetailBannerClicked(int position, HouseMultiItemEntity houseMultiItemEntity, View clickView) {
                // Builds one full URL per image, in the entity's order, so position indexes the
                // same image in the browser.
                ArrayList<String> imageURLList = new ArrayList<>();
                for (HouseImage houseImage : houseMultiItemEntity.getHouseImages()) {
                    // image type "9" marks a block image, everything else is a house image
                    imageURLList.add("http://img.listing-images.example/" +
                            ((houseImage.getType().equals("9")) ? "block/" : "house/") + houseImage.getImageSFileName());
                }
                MNImageBrowser.showImageBrowser(HouseDetailActivity.this, clickView, position, imageURLList);
            }

            @Override
            public void onHouseDetailCollectClicked(int collected) {
                // The HUD is hidden by collectionResultInUiThread on success, on failure and on
                // exceptions alike.
                showProcessHUD(null);
                collectionInBackground(collected);
            }
        });

        // The manager comes from the App_ singleton and must already be set when this screen
        // opens; a null mManager would throw here.
        Picasso.with(this).load("http://img.listing-images.example/" + "manager/" + App_.getInstance().mManager.getImageTFileName())
                .placeholder(R.mipmap.manager_placeholder).into(houseDetailMenuManagerPhotoIv);
        houseDetailManagerNameTv.setText(App_.getInstance().mManager.getName());
        houseDetailManagerTelBtn.setText(App_.getInstance().mManager.getTel1());

        // HUD stays up until setHouseDetailInUiThread runs, whether the load succeeds or fails.
        showProcessHUD(null);
        getHouseDetailInBackground();
    }

    @Click(resName = {"houseDetailActionBarBackBtn", "houseDetailActionBarShareBtn", "houseDetailManagerTelBtn"})
    void clicked(View v) {
        // Ids match the resName list in @Click; any other id is ignored.
        switch (v.getId()) {
            case R.id.houseDetailActionBarBackBtn://返回
                finish();
                break;
            case R.id.houseDetailActionBarShareBtn://分享
                ShareUtil.shareLink(this, shareImageURL, shareTitle, shareDesc, shareLink);
                break;
            case R.id.houseDetailManagerTelBtn://打电话
                checkCallPermission();
                break;
        }
    }

    @Background
    void getHouseDetailInBackground() {
        try {
            // Runs on a worker thread; the REST call blocks until the response arrives.
            String result = restClient.houseDetail(cardType, fangID);
            Log.d(getClass().getSimpleName(), result);

            // An exception from the request or from parsing, such as a body that is not JSON,
            // lands in the catch and shows the network-error toast.
            JSONObject resultJson = new JSONObject(result);
            boolean success = resultJson.optBoolean("success");
            if (success) {
                BlockDetail blockDetail = null;
                HouseDetail houseDetail = null;
                List<HouseImage> houseImages = null;
                // Each part is parsed on its own, so a missing data, block, house or houseImages
                // entry leaves only that value null. For example, success with no "house" key
                // gives houseDetail null, which setHouseDetailInUiThread treats as failure and
                // toasts the server message.
                if ((resultJson.optJSONObject("data") != null) && (resultJson.optJSONObject("data").optJSONObject("block") != null))
                    blockDetail = new Gson().fromJson(resultJson.optJSONObject("data").optJSONObject("block").toString(), BlockDetail.class);
                if ((resultJson.optJSONObject("data") != null) && (resultJson.optJSONObject("data").optJSONObject("house") != null))
                    houseDetail = new Gson().fromJson(resultJson.optJSONObject("data").optJSONObject("house").toString(), HouseDetail.class);
                if ((resultJson.optJSONObject("data") != null) && (resultJson.optJSONObject("data").optJSONArray("houseImages") != null))
                    houseImages = new Gson().fromJson(resultJson.optJSONObject("data").optJSONArray("houseImages").toString(),
                            new TypeToken<List<HouseImage>>() {
                            }.getType());

                setHouseDetailInUiThread(houseDetail, blockDetail, houseImages, resultJson.optString("message"));
            } else {
                setHouseDetailInUiThread(null, null, null, resultJson.optString("message"));
            }
        } catch (Exception e) {
            setHouseDetailInUiThread(null, null, null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setHouseDetailInUiThread(HouseDetail houseDetail, BlockDetail blockDetail, List<HouseImage> houseImages, String message) {
        hideProcessHUD();
        // Section order is banner at index 0, basic at 1, optional comment, detail, block. Basic
        // always sits at index 1, which collectionResultInUiThread relies on.
        if (houseDetail != null) {
            mQuickAdapter.addData(new HouseMultiItemEntity(HouseMultiItemEntity.HOUSE_MULTI_BANNER,
                    houseDetail, blockDetail, houseImages, houseComment, cardType, collected));
            mQuickAdapter.addData(new HouseMultiItemEntity(HouseMultiItemEntity.HOUSE_MULTI_BASIC,
                    houseDetail, blockDetail, houseImages, houseComment, cardType, collected));
            if (!TextUtils.isEmpty(houseComment))
                mQuickAdapter.addData(new HouseMultiItemEntity(HouseMultiItemEntity.HOUSE_MULTI_COMMENT,
                        houseDetail, blockDetail, houseImages, houseComment, cardType, collected));
            mQuickAdapter.addData(new HouseMultiItemEntity(HouseMultiItemEntity.HOUSE_MULTI_DETAIL,
                    houseDetail, blockDetail, houseImages, houseComment, cardType, collected));
            mQuickAdapter.addData(new HouseMultiItemEntity(HouseMultiItemEntity.HOUSE_MULTI_BLOCK,
                    houseDetail, blockDetail, houseImages, houseComment, cardType, collected));
        } else {
            Toast.makeText(HouseDetailActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Background
    void collectionInBackground(int collected) {
        try {
            // Form body sent to both the collect and uncollect endpoints.
            LinkedMultiValueMap<String, String> linkedList = new LinkedMultiValueMap<>();
            linkedList.add("fangID", fangID);
            linkedList.add("cardType", cardType);
            String result;
            // The value is the state being requested: 1 sends a collect, anything else sends an
            // uncollect.
            if (collected == 1) {
                result = restClient.houseCollect(linkedList);
            } else {
                result = restClient.houseNotCollect(linkedList);
            }
            Log.d(getClass().getSimpleName(), result);

            JSONObject resultJson = new JSONObject(result);
            boolean success = resultJson.optBoolean("success");
            // On success the message is fixed by the requested state; on failure the server's
            // message is shown instead.
            if (success)
                collectionResultInUiThread(true, collected, (collected == 1) ? "收藏成功！" : "取消收藏！");
            else
                collectionResultInUiThread(false, collected, resultJson.optString("message"));

        } catch (Exception e) {
            collectionResultInUiThread(false, collected, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void collectionResultInUiThread(Boolean success, int collected, String message) {
        hideProcessHUD();
        if (success) {
            // The field changes only on success, so a failed toggle leaves the shown state as it
            // was.
            this.collected = collected;
            // The event carries fangID so listeners elsewhere can update the same house's
            // collected state.
            EventBus.getDefault().post(new MessageEvent((this.collected == 1) ? MessageEvent.HouseCollectedEvent : MessageEvent.HouseNotCollectedEvent, fangID));

            // Index 1 is the BASIC section added in setHouseDetailInUiThread; this assumes the
            // detail has loaded, which holds because collect clicks come from those sections.
            HouseMultiItemEntity houseMultiItemEntity = mQuickAdapter.getItem(1);
            houseMultiItemEntity.setCollection(this.collected);
            mQuickAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(HouseDetailActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Call phone.
     */
    private void startCallPhone(String phoneNumber) {
        // ACTION_CALL dials without a confirmation screen and needs CALL_PHONE, which
        // checkCallPermission obtains first. Any failure from startActivity is caught and shown as
        // a toast.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "拨打电话失败", Toast.LENGTH_SHORT).show();
        }
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_CALL:
                    startCallPhone(App_.getInstance().mManager.getTel1());
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(HouseDetailActivity.this, deniedPermissions)) {
                // Shown only when the user has permanently denied the permission; an ordinary
                // denial does nothing, and the next tap asks again.
                AndPermission.defaultSettingDialog(HouseDetailActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };

    /**
     * Check call permission.
     */
    private void checkCallPermission() {
        // Flow: request CALL_PHONE under REQUEST_CODE_CALL. If it was refused once before, the
        // rationale dialog is shown before the system prompt. The outcome goes to
        // permissionListener, whose onSucceed places the call.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_CALL)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
                        AndPermission.rationaleDialog(HouseDetailActivity.this, rationale).show();
                    }
                })
                .start();
    }
}
