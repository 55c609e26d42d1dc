/*
 * Binds each HouseList to a listing row with a photo, title, description, price and a flag icon.
 * The cardType given to the constructor decides, for every row, whether sale or rent prices are
 * shown. convert rewrites every field on each bind, so recycled rows carry nothing over.
 */
package com.drasatec.webview02.activitys.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.HouseList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeMainListAdapter extends BaseQuickAdapter<HouseList, BaseViewHolder> {
    /**
     * Only "rent" selects rent pricing; any other value shows sale pricing. It must not be null,
     * since convert calls equals on it.
     */
    private String cardType;

    public HomeMainListAdapter(int layoutResId, List<HouseList> data, String cardType) {
        super(layoutResId, data);

        this.cardType = cardType;
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseList item) {
        /* 图片 */
        ImageView photoImageView = helper.getView(R.id.houseMainListItemPhotoImageView);
        Picasso.with(mContext)
                .load("http://upload.listing-host.example/house/" + item.getFirstImageT())
                .placeholder(R.mipmap.photo_nologo)
                .into(photoImageView);

        /* 标题 */
        TextView houseTitleTv = helper.getView(R.id.houseMainListItemHouseTitleTv);
        houseTitleTv.setText(item.getBlockName());

        /* 基本信息 */
        TextView houseDescTv = helper.getView(R.id.houseMainListItemHouseDescTv);
        // These placeholder values become empty strings so they are not shown. For example, room
        // 2, size 89, decorate "装修未知" and floor "--" give "2室 89平  ", with the blanks leaving two
        // trailing spaces.
        String txtDecorate = item.getDecorate().equals("装修未知") ? "" : item.getDecorate();
        String txtFloor = item.getFloor().equals("--") ? "" : item.getFloor();
        houseDescTv.setText(item.getRoom() + "室 " + item.getSize() + "平 " + txtDecorate + " " + txtFloor);

        /* 价格：售 出租 不同的价格项 */
        TextView housePriceTv = helper.getView(R.id.houseMainListItemHousePriceTv);
        TextView houseSizeTv = helper.getView(R.id.houseMainListItemHouseSizeTv);
        // In rent mode the second view is cleared, so a recycled row does not keep a unit price
        // from an earlier sale row.
        if (!cardType.equals("rent")) {
            housePriceTv.setText(item.getPriceShow());
            houseSizeTv.setText(item.getPriceUnit());
        } else {
            housePriceTv.setText(item.getPriceRent());
            houseSizeTv.setText("");
        }

        /* 插封标识 */
        ImageView houseChaFengIv = helper.getView(R.id.houseMainListItemChaFengIv);
        // Only a value of exactly 1 shows the icon; every other value hides it and removes its
        // space.
        houseChaFengIv.setVisibility(item.getChaFeng() == 1 ? View.VISIBLE : View.GONE);
    }
}
