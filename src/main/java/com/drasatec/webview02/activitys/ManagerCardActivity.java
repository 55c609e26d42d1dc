/*
 * Shows the signed-in user's manager as a card with photo, name, introduction and phone number,
 * and lets the user flip the card and call that number. Every value is read from
 * App_.getInstance().mManager, which afterViews dereferences, so it must be set before this
 * activity starts. Each tap on the container flips the card using two inflated animator sets,
 * whose targets are swapped according to mIsShowBack. The call button goes through a CALL_PHONE
 * permission request whose listener dials only once the permission is granted.
 */
package com.drasatec.webview02.activitys;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_manager_card)
public class ManagerCardActivity extends BaseActivity {

    /**
     * Passed to the permission request and matched again in permissionListener.onSucceed to
     * recognise the call request.
     */
    private static final int REQUEST_CODE_CALL = 101;

    /**
     * Request code handed to the settings dialog shown after a permanent denial.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    @ViewById
    Button managerCardTelBtn;

    @ViewById
    FrameLayout managerCardContainer;

    @ViewById
    CircleImageView managerCardProfileImageView;

    @ViewById
    TextView managerCardProfileTitleTv;

    @ViewById
    TextView managerCardProfileSimpleInfoTv;

    @ViewById
    TextView managerCardProfileInfoTv;

    @ViewById
    CardView managerCardFrontView;

    @ViewById
    CardView managerCardBackView;

    /**
     * mRightOutSet animates the face leaving view and mLeftInSet the face coming in; flipCard
     * reassigns both targets before every flip.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;

    /**
     * False while the front view is showing; flipCard toggles it after starting each flip.
     */
    private boolean mIsShowBack = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("私人顾问");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("私人顾问");
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        // The photo address is the upload prefix followed by the manager's image file name; the
        // placeholder shows while Picasso loads it.
        Picasso.with(this).load("http://upload.housing-app.example/" + App_.getInstance().mManager.getImageTFileName()).placeholder(R.mipmap.manager_placeholder).into(managerCardProfileImageView);
        managerCardProfileTitleTv.setText(App_.getInstance().mManager.getName());
        managerCardProfileSimpleInfoTv.setText(App_.getInstance().mManager.getPersonIntro());
        managerCardProfileInfoTv.setText(App_.getInstance().mManager.getPersonIntro());
        managerCardTelBtn.setText(App_.getInstance().mManager.getTel1());

        // Both the animators and the camera distance must be in place before the first tap on the
        // container reaches flipCard.
        setAnimators();
        setCameraDistance();
    }

    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.card_anim_out);

        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.card_anim_in);

        // The container stops taking clicks when the outgoing animation starts and accepts them
        // again when the incoming one ends, so a tap cannot start a second flip over a running
        // one.
        mRightOutSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                managerCardContainer.setClickable(false);
            }
        });

        mLeftInSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                managerCardContainer.setClickable(true);
            }
        });
    }

    @Click({R.id.managerCardActionBarBackBtn, R.id.managerCardTelBtn, R.id.managerCardContainer})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.managerCardActionBarBackBtn:
                finish();
                break;
            case R.id.managerCardTelBtn:
                checkCallPermission();
                break;
            case R.id.managerCardContainer:
                flipCard();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void setCameraDistance() {

        // Multiplied by the screen density below, so the perspective depth scales with pixel
        // density; at a density of 2.0 the camera distance becomes 32000.
        int distance = 16000;

        float scale = getResources().getDisplayMetrics().density * distance;

        // A larger camera distance reduces the perspective distortion a view shows while it
        // rotates in 3D.
        managerCardFrontView.setCameraDistance(scale);
        managerCardBackView.setCameraDistance(scale);
    }

    /**
     * From the front, the front view is animated out and the back view in; from the back, the
     * roles swap. Both sets start together, so the two faces animate at the same time.
     */
    public void flipCard() {
        if (!mIsShowBack) {

            mRightOutSet.setTarget(managerCardFrontView);
            mLeftInSet.setTarget(managerCardBackView);

            mRightOutSet.start();
            mLeftInSet.start();

            mIsShowBack = true;

        } else {

            mRightOutSet.setTarget(managerCardBackView);
            mLeftInSet.setTarget(managerCardFrontView);

            mRightOutSet.start();
            mLeftInSet.start();

            mIsShowBack = false;
        }
    }

    /**
     * ACTION_CALL dials the number directly rather than opening the dialer, so it depends on the
     * CALL_PHONE grant obtained through checkCallPermission.
     */
    private void startCallPhone(String phoneNumber) {
        Intent intenet = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intenet.setData(data);
        try {
            // Any exception from starting the call, such as no app able to handle it, ends in the
            // failure toast instead of crashing.
            startActivity(intenet);
        } catch (Exception e) {
            Toast.makeText(this, "拨打电话失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkCallPermission() {

        // When the system asks for a rationale, the library's rationale dialog is shown before
        // requesting again. Grant and denial both come back through permissionListener.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_CALL)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(ManagerCardActivity.this, rationale).show();
                    }
                })
                .start();
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            switch (requestCode) {
                // The number is read from the manager at grant time, not when the button was
                // tapped.
                case REQUEST_CODE_CALL: {
                    startCallPhone(App_.getInstance().mManager.getTel1());
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(ManagerCardActivity.this, deniedPermissions)) {
                // Only a denial the user has blocked from being asked again gets this dialog; an
                // ordinary denial leaves the card as it is with no message.
                AndPermission.defaultSettingDialog(ManagerCardActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
}
