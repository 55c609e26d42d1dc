/*
 * Shows the account settings as a three-row list of name, mobile and a masked password, read from
 * the app-wide user object, and opens an editing screen for whichever row is tapped. afterViews
 * creates the adapter and wires it to the RecyclerView. Each onResume then rebuilds the rows, so
 * edits made in the child screens show on return. The row order in getData must match the position
 * switch in the click listener.
 */
package com.drasatec.webview02.activitys;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.adapters.SettingAccountListAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.RecycleViewDivider;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.SettingAccount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_account)
public class SettingAccountActivity extends BaseActivity {
    @ViewById(R.id.settingAccountCollectRecyclerView)
    RecyclerView settingAccountCollectRecyclerView;

    private SettingAccountListAdapter mQuickAdapter;

    @Override
    protected void onResume() {
        // Uses the adapter created in afterViews, so that setup must already have run before the
        // first resume.
        super.onResume();
        // The same page label goes to onPageEnd in onPause, letting the analytics library pair the
        // start and end of this page.
        MobclickAgent.onPageStart( "编辑账号" );
        MobclickAgent.onResume( this );
        //从其他activity返回时候刷新列表
        mQuickAdapter.replaceData(getData());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "编辑账号" );
        MobclickAgent.onPause( this );
    }

    @Click(R.id.accountSettingActionBarBackBtn)
    void clicked(View view){
        switch (view.getId()){
            case R.id.accountSettingActionBarBackBtn:
                finish();
                break;
        }
    }

    @AfterViews
    void afterViews(){
        // Seeds the adapter with the current user's values; onResume later replaces this list
        // wholesale.
        mQuickAdapter = new SettingAccountListAdapter(R.layout.setting_account_list_item, getData());


        settingAccountCollectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingAccountCollectRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ActivityCompat.getColor(this, R.color.gray_60), true));
        settingAccountCollectRecyclerView.setAdapter(mQuickAdapter);


        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow the order of rows in getData: 0 is the name, 1 the mobile and 2
                // the password, so reordering that list changes which screen each row opens.
                switch (position){
                    case 0:
                        //姓名
                        UpdateUserNameActivity_.intent(SettingAccountActivity.this).start();
                        break;
                    case 1:
                        //手机号
                        UpdateUserMobileActivity_.intent(SettingAccountActivity.this).start();
                        break;
                    case 2:
                        //密码
                        UpdateUserPasswordActivity_.intent(SettingAccountActivity.this).start();
                        break;
                }
            }
        });
    }

    /**
     * Builds a fresh list on every call, so each refresh reflects the current user object. A null
     * or empty mobile becomes "", and the password row always shows a fixed mask.
     */
    private List<SettingAccount> getData(){
        List<SettingAccount> settingAccounts = new ArrayList<>();
        settingAccounts.add(new SettingAccount("姓名", App_.getInstance().mUser.getName()));
        settingAccounts.add(new SettingAccount("手机号", !TextUtils.isEmpty(App_.getInstance().mUser.getMobile()) ? App_.getInstance().mUser.getMobile(): ""));
        settingAccounts.add(new SettingAccount("密码", "*******"));
        return settingAccounts;
    }

}
