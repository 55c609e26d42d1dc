/*
 * Binds each BlockCard to one list row; BaseQuickAdapter calls convert once per row being shown,
 * passing that row's holder and item. The row gets an image, a title and a count. The image is
 * built from a fixed upload path plus the item's image name.
 */
package com.drasatec.webview02.activitys.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.BlockCard;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BlockCardAdapter extends BaseQuickAdapter<BlockCard, BaseViewHolder> {

    public BlockCardAdapter(int layoutResId, List<BlockCard> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockCard item) {
        /* 图片 */
        ImageView photoImageView = helper.getView(R.id.blockCardItemPhotoIv);
        // Picasso loads in the background and shows the placeholder until the load finishes.
        // Calling into() on a recycled ImageView replaces any earlier request for that view.
        Picasso.with(mContext)
                .load("http://upload.listing-host.example/block/" + item.getFirstImageT())
                .placeholder(R.mipmap.photo_nologo_2)
                .into(photoImageView);

        TextView blockCardTitleTv = helper.getView(R.id.blockCardItemTitleTv);
        blockCardTitleTv.setText(item.getName());

        TextView blockCardCountTv = helper.getView(R.id.blockCardItemCountTv);
        blockCardCountTv.setText(String.valueOf(item.getTotalNum()));
        // Visibility is set on every bind because recycled rows keep their last state. For
        // example, a total of 3 shows "3", while 0 or less collapses the view.
        blockCardCountTv.setVisibility(item.getTotalNum() > 0 ? View.VISIBLE : View.GONE);
    }
}
