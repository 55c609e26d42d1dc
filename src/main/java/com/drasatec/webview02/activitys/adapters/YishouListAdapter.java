/*
 * Binds each BlockList entry to a list row: a photo from the block upload folder by its medium
 * first image, then the name, a district-area-address line and a min-max price range.
 */
package com.drasatec.webview02.activitys.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.BlockList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YishouListAdapter extends BaseQuickAdapter<BlockList, BaseViewHolder> {

    public YishouListAdapter(int layoutResId, List<BlockList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockList item) {
        /* 图片 */
        ImageView photoImageView = helper.getView(R.id.yishouListItemPhotoIv);
        Picasso.with(mContext)
                .load("http://upload.listing-host.example/block/" + item.getFirstImageS())
                .placeholder(R.mipmap.photo_nologo)
                .into(photoImageView);

        helper.setText(R.id.yishouListItemTitleTv, item.getName());
        // The parts are joined with plain string concatenation, e.g. district A, area B and
        // address C show as "A-B C"; a null field prints as the word null.
        helper.setText(R.id.yishouListItemDescTv, item.getDistrictName() + "-" + item.getAreaName() + " " + item.getAddress());
        // Prices are strings from the server and shown as given, e.g. "300" and "500" become
        // "300-500".
        helper.setText(R.id.yishouListItemPriceTv, item.getPriceMin() + "-" + item.getPriceMax());
    }
}
