/*
 * Settings screen that routes its buttons to the about page, the feedback page, account editing or
 * a confirmed logout. On logout it clears the stored and in-memory login state, the REST auth
 * header and the WeChat authorization. It then closes, announces the logout on the event bus and
 * opens the login screen.
 */
package com.drasatec.webview02.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.MessageEvent;
import com.drasatec.webview02.beans.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start, paired with the page end in onPause.
        MobclickAgent.onPageStart( "设置" );
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "设置" );
        MobclickAgent.onPause( this );
    }

    @Click({
            R.id.settingAccountEditBtn,
            R.id.settingActionBarBackBtn,
            R.id.settingAboutUsBtn,
            R.id.settingSuggestBtn,
            R.id.settingAccountLogoutBtn})
    void clicked(View view){
        switch (view.getId()){
            case R.id.settingActionBarBackBtn:
                finish();
                break;
            case R.id.settingAboutUsBtn:
                //关于我们
                AboutUsActivity_.intent(SettingActivity.this).start();
                break;
            case R.id.settingSuggestBtn:
                //意见反馈
                FeedbackAPI.setDefaultUserContactInfo(App_.getInstance().mUser.getMobile());
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.settingAccountEditBtn:
                //跳转到编辑账号页面
                SettingAccountActivity_.intent(SettingActivity.this).start();
                break;
            case R.id.settingAccountLogoutBtn:
                //登出
                logout();
                break;
        }
    }

    private void logout(){
        // Nothing is cleared until the user confirms; the cancel button only closes the dialog.
        new AlertDialog.Builder(SettingActivity.this)
                .setTitle( "提示" )
                .setMessage( "确定要登出当前账户吗？" )
                .setPositiveButton("确定" , new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //清除保存的登录信息
                        User.clearUser(SettingActivity.this);
                        //清除内存中的登录信息
                        App_.getInstance().mManager = null;
                        // Together with the preference clear and the auth header reset, this
                        // undoes the state a successful registration stores, so later REST calls
                        // go out without the user's credentials.
                        App_.getInstance().mUser = null;
                        //设置RestAuth为空
                        App_.getInstance().setRestAuthHeader("");

                        //授权登出微信
                        UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this, SHARE_MEDIA.WEIXIN, null);

                        // Closes this screen, tells event-bus subscribers about the logout, then
                        // starts the login screen. FLAG_ACTIVITY_CLEAR_TOP means that if a login
                        // screen already exists in the task, the activities above it are closed
                        // instead of a second one being stacked.
                        finish();
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.UserLogoutSuccessEvent, ""));

                        //登录
                        LoginActivity_.intent(SettingActivity.this)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start();

                    }
                })
                .setNegativeButton("取消", null).show();
    }

}
