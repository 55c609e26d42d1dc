/*
 * Binds a house's detail page as a RecyclerView list with five kinds of row: an image banner, a
 * basic summary with a collect button, a comment text, a detail table and the block the house
 * belongs to. The constructor maps each HouseMultiItemEntity type to a layout. convert routes each
 * row to a config method by its view type, passing the item's HouseDetail, collection flag, card
 * type, comment or BlockDetail. The card type decides whether rent or sale prices are shown.
 * Banner taps and collect-button taps go to an optional OnHouseDetailListener, and the adapter
 * never changes the collect state itself.
 */
package com.drasatec.webview02.activitys.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.BlockDetail;
import com.drasatec.webview02.beans.HouseDetail;
import com.drasatec.webview02.beans.HouseImage;
import com.drasatec.webview02.beans.HouseMultiItemEntity;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HouseDetailAdapter extends BaseMultiItemQuickAdapter<HouseMultiItemEntity, BaseViewHolder> {
    /**
     * Optional callback; while it is null, banner and collect taps do nothing.
     */
    private OnHouseDetailListener onHouseDetailListener;

    public interface OnHouseDetailListener {
        /**
         * Receives the requested new state: 1 when the button's tag is 0, and 0 for any other tag.
         */
        void onHouseDetailCollectClicked(int collectState);
        void onHouseDetailBannerClicked(int i, HouseMultiItemEntity item, View view);
    }

    public OnHouseDetailListener getOnHouseDetailListener() {
        return onHouseDetailListener;
    }

    public void setOnHouseDetailListener(OnHouseDetailListener onHouseDetailListener) {
        this.onHouseDetailListener = onHouseDetailListener;
    }

    /**
     * Registers five layouts. Each constant needs a matching case in convert, or rows of that kind
     * stay unbound.
     */
    public HouseDetailAdapter(List<HouseMultiItemEntity> data) {
        super(data);
        addItemType(HouseMultiItemEntity.HOUSE_MULTI_BANNER, R.layout.house_detail_banner_item);
        addItemType(HouseMultiItemEntity.HOUSE_MULTI_BASIC, R.layout.house_detail_basic_item);
        addItemType(HouseMultiItemEntity.HOUSE_MULTI_COMMENT, R.layout.house_detail_comment_item);
        addItemType(HouseMultiItemEntity.HOUSE_MULTI_DETAIL, R.layout.house_detail_detail_item);
        addItemType(HouseMultiItemEntity.HOUSE_MULTI_BLOCK, R.layout.house_detail_block_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseMultiItemEntity item) {
        // There is no default branch, so unregistered view types get no binding.
        switch (helper.getItemViewType()) {
            case HouseMultiItemEntity.HOUSE_MULTI_BANNER:
                configBannerItem(helper, item);
                break;
            case HouseMultiItemEntity.HOUSE_MULTI_BASIC:
                configBasicItem(helper,
                        item.getHouseDetail(),
                        item.getCollection(),
                        item.getCardType());
                break;
            case HouseMultiItemEntity.HOUSE_MULTI_COMMENT:
                configCommentItem(helper, item.getHouseComment());
                break;
            case HouseMultiItemEntity.HOUSE_MULTI_DETAIL:
                configDetailItem(helper,
                        item.getHouseDetail(),
                        item.getCardType());
                break;
            case HouseMultiItemEntity.HOUSE_MULTI_BLOCK:
                configBlockItem(helper, item.getBlockDetail());
                break;
        }
    }

    /**
     * Banner loader that casts each entry to HouseImage and picks the folder from the image type.
     * Type "9" loads from the block folder, and every other type loads from the house folder.
     */
    private class PicassoImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            /* 图片 */
            HouseImage houseImage = (HouseImage) path;

            Picasso.with(mContext)
                    .load("http://upload.listing-host.example/" + (houseImage.getType().equals("9") ? "block/" : "house/") + houseImage.getImageSFileName())
                    .placeholder(R.mipmap.photo_nologo_2)
                    .into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }
    }

    /**
     * Configures the banner with a null-safe image list, no autoplay and a click handler, then
     * starts it. It then sets the page counter and updates it on each page change.
     */
    private void configBannerItem(BaseViewHolder helper, final HouseMultiItemEntity item) {
        final Banner banner = helper.getView(R.id.house_detail_item_banner);
        banner.setImageLoader(new PicassoImageLoader())
                .setImages(item.getHouseImages() == null ? new ArrayList<>() : item.getHouseImages())
                .setBannerStyle(0)
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(false)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int i) {
                        if (onHouseDetailListener != null) {
                            onHouseDetailListener.onHouseDetailBannerClicked(i, item, banner);
                        }
                    }
                })
                .start();
        TextView indicatorTv = helper.getView(R.id.house_detail_item_banner_indicator_tv);
        // Initial counter: a list of 4 images gives "1 / 4", while a null or empty list gives "0 /
        // 0".
        indicatorTv.setText(String.format(Locale.getDefault(),
                "%d / %s",
                item.getHouseImages() != null && item.getHouseImages().size() > 0 ? 1 : 0,
                item.getHouseImages() != null ? item.getHouseImages().size() : 0));
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is zero-based, so selecting index 0 shows "1 / n".
                indicatorTv.setText(String.format(Locale.getDefault(),
                        "%d / %s",
                        i + 1,
                        item.getHouseImages().size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Fills the summary row. A cardType of "rent" picks the rent price and its unit; any other
     * value picks the sale price and its unit.
     */
    private void configBasicItem(BaseViewHolder helper, HouseDetail houseDetail, final int collection, String cardType) {
        helper.setText(R.id.house_detail_item_basic_title_tv,
                houseDetail.getAreaName() + " " + houseDetail.getBlockName());

        // The description reads as room count, hall count, size and decoration, each number
        // followed by its unit; for example 2, 1 and 89 give "2室 1厅 89平 " followed by the
        // decoration.
        helper.setText(R.id.house_detail_item_basic_desc_tv,
                houseDetail.getRoom() + "室 "
                        + houseDetail.getTeen() + "厅 "
                        + houseDetail.getSize() + "平 "
                        + houseDetail.getDecorate());

        if (cardType.equals("rent")) {
            helper.setText(R.id.house_detail_item_basic_price_tv,
                    houseDetail.getPriceRent());
            helper.setText(R.id.house_detail_item_basic_size_tv,
                    houseDetail.getPriceRentUnit());
        } else {
            helper.setText(R.id.house_detail_item_basic_price_tv,
                    houseDetail.getPriceShow());
            helper.setText(R.id.house_detail_item_basic_size_tv,
                    houseDetail.getPriceUnit());
        }

        helper.setText(R.id.house_detail_item_basic_no_tv,
                "房源编号：" + houseDetail.getHouseNo());

        ImageButton collectBtn = helper.getView(R.id.house_detail_item_basic_collect_btn);
        // A collection value of 1 shows the collected icon, and any other value shows the plain
        // icon.
        collectBtn.setImageResource(collection == 1 ? R.mipmap.btn_collected : R.mipmap.btn_collect);
        // The tag carries the bound state into the click handler, so a recycled button reports the
        // state of the row it was last bound to.
        collectBtn.setTag(collection);
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: tag 0 asks for 1, and any other tag asks for 0. The icon and tag keep
                // their values until the row is bound again with a new collection value, so the
                // listener must update the item and refresh the list for the change to show.
                int c = (int) v.getTag();
                if (onHouseDetailListener != null) {
                    onHouseDetailListener.onHouseDetailCollectClicked(c == 0 ? 1 : 0);
                }
            }
        });
    }

    private void configCommentItem(BaseViewHolder helper, String houseComment) {
        helper.setText(R.id.house_detail_item_comment_desc_tv,  houseComment);
    }

    /**
     * Rent cards hide the price-request pair and show the rent. Other cards make that pair visible
     * again, because a recycled view may have been hidden by an earlier rent binding, and then
     * fill the price and the price request.
     */
    private void configDetailItem(BaseViewHolder helper, HouseDetail houseDetail, String cardType) {
        if (cardType.equals("rent")) {
            helper.getView(R.id.house_detail_item_detail_price_request_title_tv)
                    .setVisibility(View.GONE);
            helper.getView(R.id.house_detail_item_detail_price_request_tv)
                    .setVisibility(View.GONE);
            helper.setText(R.id.house_detail_item_detail_price_title_tv,  "租金");
            helper.setText(R.id.house_detail_item_detail_price_tv,  houseDetail.getPriceRent());
        } else {
            helper.getView(R.id.house_detail_item_detail_price_request_title_tv)
                    .setVisibility(View.VISIBLE);
            helper.getView(R.id.house_detail_item_detail_price_request_tv)
                    .setVisibility(View.VISIBLE);
            helper.setText(R.id.house_detail_item_detail_price_title_tv,  "到手价");
            helper.setText(R.id.house_detail_item_detail_price_tv,  houseDetail.getPrice());
            helper.setText(R.id.house_detail_item_detail_price_request_tv,  houseDetail.getPriceRequest());
        }

        // Room and hall counts are joined with their units and no spaces, unlike in the summary
        // row.
        helper.setText(R.id.house_detail_item_detail_roomteen_tv,  houseDetail.getRoom() + "室" + houseDetail.getTeen() + "厅");

        // Appending an empty string turns the size into a String, so the CharSequence form of
        // setText is used.
        helper.setText(R.id.house_detail_item_detail_size_tv,  houseDetail.getSize() + "");

        helper.setText(R.id.house_detail_item_detail_floor_tv,  houseDetail.getFloor());

        helper.setText(R.id.house_detail_item_detail_direction_tv,  houseDetail.getDirection());

        helper.setText(R.id.house_detail_item_detail_decoration_tv,  houseDetail.getDecorate());

        helper.setText(R.id.house_detail_item_detail_build_year_tv,  houseDetail.getCompleteYear());
    }

    /**
     * Fills the block row on a house page from its BlockDetail: name, actual house count, area,
     * build year, address, green rate, type, plot ratio, developer and tenement. Unlike the block
     * page, it shows the house type without its subtype.
     */
    private void configBlockItem(BaseViewHolder helper, BlockDetail blockDetail) {
        helper.setText(R.id.house_detail_item_block_name_tv, blockDetail.getName());
        helper.setText(R.id.house_detail_item_block_num_tv, blockDetail.getHouseNumActual());
        helper.setText(R.id.house_detail_item_block_area_tv, blockDetail.getDistrictName() + " / " + blockDetail.getAreaName());
        helper.setText(R.id.house_detail_item_block_build_year_tv, blockDetail.getBuildYear());
        helper.setText(R.id.house_detail_item_block_address_tv, blockDetail.getAddress());
        helper.setText(R.id.house_detail_item_block_green_rate_tv, blockDetail.getGreenRate());
        helper.setText(R.id.house_detail_item_block_type_tv, blockDetail.getHouseType());
        helper.setText(R.id.house_detail_item_block_plot_rate_tv, blockDetail.getPlotRatio());
        helper.setText(R.id.house_detail_item_block_developer_tv, blockDetail.getDeveloper());
        helper.setText(R.id.house_detail_item_block_tenement_tv, blockDetail.getTenement());
    }
}
