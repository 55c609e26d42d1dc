/*
 * Shows a list of SettingAccount items as rows of the given layout, with each row holding the
 * item's title and value in two text views.
 */
package com.drasatec.webview02.activitys.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.SettingAccount;

import java.util.List;

public class SettingAccountListAdapter extends BaseQuickAdapter<SettingAccount, BaseViewHolder> {

    public SettingAccountListAdapter(int layoutResId, List<SettingAccount> data) {
        super(layoutResId, data);
    }

    /**
     * BaseQuickAdapter calls this for each row it binds, passing the item at that row's position.
     */
    @Override
    protected void convert(BaseViewHolder helper, SettingAccount item) {
        helper.setText(R.id.settingAccountListItemTitleTv, item.getTitle());
        helper.setText(R.id.settingAccountListItemValueTv, item.getValue());
    }
}
