/*
 * Renders each DiscoveryItem as a menu entry: its title as text, with its icon drawn above the
 * text.
 */
package com.drasatec.webview02.activitys.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.DiscoveryItem;

import java.util.List;

public class DiscoveryAdapter extends BaseQuickAdapter<DiscoveryItem, BaseViewHolder> {

    public DiscoveryAdapter(int layoutResId, List<DiscoveryItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoveryItem item) {
        final TextView menuView = helper.getView(R.id.discoveryItemTitleTv);
        Drawable topDrawable = ContextCompat.getDrawable(mContext, item.getIcon());
        // setCompoundDrawables draws with the bounds already on the drawable, so without this line
        // the icon would have no size. Bounds come from the drawable's minimum width and height.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        menuView.setCompoundDrawables(null, topDrawable, null, null);
        menuView.setText(item.getTitle());
    }
}
