/*
 * Binds each PriceCard to a card item. The photo loads from the house upload folder by the item's
 * first image name. The app value becomes the title, and the listing count shows only when it is
 * positive.
 */
package com.drasatec.webview02.activitys.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.PriceCard;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PriceCardAdapter extends BaseQuickAdapter<PriceCard, BaseViewHolder> {

    public PriceCardAdapter(int layoutResId, List<PriceCard> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PriceCard item) {
        /* 图片 */
        ImageView photoImageView = helper.getView(R.id.blockCardItemPhotoIv);
        // Picasso shows the placeholder until the image arrives; loading into the same view again
        // replaces its earlier request, which matters because rows are recycled.
        Picasso.with(mContext)
                .load("http://upload.listing-host.example/house/" + item.getFirstImage())
                .placeholder(R.mipmap.photo_nologo_2)
                .into(photoImageView);

        TextView priceCardTitleTv = helper.getView(R.id.blockCardItemTitleTv);
        priceCardTitleTv.setText(item.getAppValue());

        TextView priceCardCountTv = helper.getView(R.id.blockCardItemCountTv);
        priceCardCountTv.setText(String.valueOf(item.getTotalNum()));
        // A count of zero or less hides the badge, and GONE also frees its space in the layout.
        priceCardCountTv.setVisibility(item.getTotalNum() > 0 ? View.VISIBLE : View.GONE);
    }
}
