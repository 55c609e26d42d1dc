/*
 * Shows a home grid of eleven tiles that open the app's listing, card, favourites and invitation
 * screens, and can dial the manager's phone once CALL_PHONE is granted. onStart checks that the
 * application object holds both a user and a manager, and otherwise offers to log out and return
 * to login. afterViews registers for EventBus events and builds the grid; each click position
 * matches one entry in getList's order. The phone tile goes through checkCallPermission, whose
 * listener either calls startCallPhone or points the user to settings. A logout event finishes the
 * screen, and onDestroy unregisters from EventBus.
 */
package com.drasatec.webview02.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.adapters.DiscoveryAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.GridSpacingItemDecoration;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.DiscoveryItem;
import com.drasatec.webview02.beans.MessageEvent;
import com.drasatec.webview02.beans.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_discovery)
public class DiscoveryActivity extends BaseActivity {

    /**
     * Bound by AndroidAnnotations to the view with the same id in activity_discovery; it stays
     * null until afterViews runs.
     */
    @ViewById
    RecyclerView discoveryRecyclerView;

    /**
     * Request code that ties the permission callback to the phone tile; onSucceed acts only on
     * this code.
     */
    private static final int REQUEST_CODE_CALL = 101;
    /**
     * Request code for the settings screen opened after a permanent denial; onActivityResult below
     * has an empty body, so nothing runs when the user returns.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Receives the result of the CALL_PHONE request started in checkCallPermission.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            switch (requestCode) {
                case REQUEST_CODE_CALL: {
                    // Dials the first telephone number of the manager held by the application
                    // object; onStart returned early if that manager was null.
                    startCallPhone(App_.getInstance().mManager.getTel1());
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(DiscoveryActivity.this, deniedPermissions)) {
                // The settings dialog appears only when the denial is marked never-ask-again;
                // after a plain denial nothing is shown, and the next tap on the tile goes through
                // the rationale dialog.
                AndPermission.defaultSettingDialog(DiscoveryActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one ended in onPause so the analytics library can pair the
        // start and end of the page visit.
        MobclickAgent.onPageStart("首页");
        MobclickAgent.onResume(this);          //友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);          //友盟统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterViews; without it the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so a session cleared
        // elsewhere is caught here; the return below also skips the mobile check, which would
        // otherwise dereference a null user.
        if (App_.getInstance().mUser == null || App_.getInstance().mManager == null) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请重新登录！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the stored user, the in-memory session, the auth header and
                            // the WEIXIN grant before going to login, so no part of the old
                            // session is left behind.
                            User.clearUser(DiscoveryActivity.this);
                            App_.getInstance().mManager = null;
                            App_.getInstance().mUser = null;
                            App_.getInstance().setRestAuthHeader("");
                            UMShareAPI.get(DiscoveryActivity.this).deleteOauth(DiscoveryActivity.this, SHARE_MEDIA.WEIXIN, null);
                            finish();
                            // If a login screen is already in the task, CLEAR_TOP brings it
                            // forward and drops the activities above it.
                            LoginActivity_.intent(DiscoveryActivity.this)
                                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .start();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        // A logged-in user whose mobile number is not verified is sent to verification on each
        // start while isMobilelValid returns false.
        if (!App_.getInstance().mUser.isMobilelValid()) {
            MobileVerifyActivity_.intent(this).start();
        }
    }

    @AfterViews
    void afterViews() {
        // The guard prevents a second registration, which EventBus rejects with an exception, if
        // this method runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        DiscoveryAdapter adapter = new DiscoveryAdapter(R.layout.discovery_item, getList());
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // Four columns, so the eleven tiles fill two full rows and three cells of a third.
        discoveryRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        discoveryRecyclerView.addItemDecoration(new GridSpacingItemDecoration(10, 30));
        discoveryRecyclerView.setAdapter(adapter);

        // Positions are fixed indices into getList's order: 0 advisor card, 1 new homes, 2 and 3
        // the sale and rent lists, 4 to 7 filtered lists, 8 favourites, 9 call, 10 invitation
        // code. Reordering getList without changing this switch sends taps to the wrong screen.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0: {
                        ManagerCardActivity_.intent(DiscoveryActivity.this).start();
                        break;
                    }
                    case 1: {
                        YishouListActivity_.intent(DiscoveryActivity.this).start();
                        break;
                    }
                    case 2: {
                        // Positions 2 and 3 open the same list screen and differ only in the
                        // cardType extra.
                        HouseMainListActivity_.intent(DiscoveryActivity.this)
                                .extra("cardType", "sale")
                                .start();
                        break;
                    }
                    case 3: {
                        HouseMainListActivity_.intent(DiscoveryActivity.this)
                                .extra("cardType", "rent")
                                .start();
                        break;
                    }
                    case 4: {
                        // Positions 4 to 7 pass a flag name as cardType and a category as
                        // cateType; two of them use the category "0".
                        HouseListActivity_.intent(DiscoveryActivity.this)
                                .extra("cardType", "flagOversea")
                                .extra("cateType", "Oversea")
                                .start();
                        break;
                    }
                    case 5: {
                        HouseListActivity_.intent(DiscoveryActivity.this)
                                .extra("cardType", "flagHasKey")
                                .extra("cateType", "0")
                                .start();
                        break;
                    }
                    case 6: {
                        HouseListActivity_.intent(DiscoveryActivity.this)
                                .extra("cardType", "flagSchool")
                                .extra("cateType", "0")
                                .start();
                        break;
                    }
                    case 7: {
                        HouseListActivity_.intent(DiscoveryActivity.this)
                                .extra("cardType", "flagBS")
                                .extra("cateType", "BS")
                                .start();
                        break;
                    }
                    case 8: {
                        MeCollectActivity_.intent(DiscoveryActivity.this).start();
                        break;
                    }
                    case 9: {
                        // The call tile does not dial directly; it first requests CALL_PHONE, and
                        // the listener dials on success.
                        checkCallPermission();
                        break;
                    }
                    case 10: {
                        QRCodeActivity_.intent(DiscoveryActivity.this).start();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Click({R.id.discoveryActionBarSettingBtn})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.discoveryActionBarSettingBtn: {
                SettingActivity_.intent(this).start();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Builds the tiles in display order; each index is the position handled by the click switch in
     * afterViews.
     */
    private List<DiscoveryItem> getList() {
        List<DiscoveryItem> discoveryItems = new ArrayList<>();
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_1_1, "私人顾问"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_1_2, "一手"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_1_3, "二手"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_1_4, "租房"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_2_1, "海外地产"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_2_2, "钥匙房"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_2_3, "学区房"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_2_4, "别墅"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_4_2, "我的自选"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_3_2, "委托挂牌"));
        discoveryItems.add(new DiscoveryItem(R.mipmap.badge_4_1, "邀请码"));

        return discoveryItems;
    }

    private void startCallPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials at once without a dialer confirmation step, which is why the
        // CALL_PHONE permission is requested first.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // A failure to start the call, such as no activity to handle it or a permission error, is
        // reported with a short toast instead of crashing the screen.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "拨打电话失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the user has already denied once, the rationale listener shows an explanation dialog
     * before the system prompt appears again.
     */
    private void checkCallPermission() {
        // 需要申请权限，下面请求权限：
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_CALL)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请授权。
                // 这个不需要就不要调用。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(DiscoveryActivity.this, rationale).show();
                    }
                })
                .start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // A logout event finishes this screen so it does not stay in the back stack.
        if (messageEvent.getEvent() == MessageEvent.UserLogoutSuccessEvent) {
            finish();
        }
    }

}
