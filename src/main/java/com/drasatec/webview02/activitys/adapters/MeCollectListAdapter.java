/*
 * Binds each saved Collect listing to a row. The trade code picks the title prefix and which price
 * and unit fields fill the price views. Text is set through helper.setText, which looks up each
 * view by id on the row holder.
 */
package com.drasatec.webview02.activitys.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.Collect;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MeCollectListAdapter extends BaseQuickAdapter<Collect, BaseViewHolder> {

    public MeCollectListAdapter(int layoutResId, List<Collect> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Collect item) {
        /* 图片 */
        ImageView photoImageView = helper.getView(R.id.meCollectListItemPhotoImageView);
        Picasso.with(mContext)
                .load("http://upload.listing-host.example/house/" + item.getFirstImageT())
                .placeholder(R.mipmap.photo_nologo)
                .into(photoImageView);

        // Only the exact string "1" takes this branch; any other value, including an empty string,
        // is treated as rental. A null trade would throw here.
        if (item.getTrade().equals("1")) { // 售
            helper.setText(R.id.meCollectListItemHouseTitleTv, "[出售]" + item.getBlockName());
            // The decorate value is shown as stored, with no blanking of placeholder values.
            helper.setText(R.id.meCollectListItemHouseDescTv, item.getRoom() + "室 " + item.getSize() + "平 " + item.getDecorate());
            helper.setText(R.id.meCollectListItemHousePriceTv, item.getPriceShow());
            helper.setText(R.id.meCollectListItemHouseUnitPriceTv, item.getPriceUnit());
        } else { // 租
            helper.setText(R.id.meCollectListItemHouseTitleTv, "[出租]" + item.getBlockName());
            helper.setText(R.id.meCollectListItemHouseDescTv, item.getRoom() + "室 " + item.getSize() + "平 " + item.getDecorate());
            // Both branches write all four text views, so a recycled row never shows a price left
            // over from the other trade type.
            helper.setText(R.id.meCollectListItemHousePriceTv, item.getPriceRent());
            helper.setText(R.id.meCollectListItemHouseUnitPriceTv, item.getPriceRentUnit());
        }
    }
}
