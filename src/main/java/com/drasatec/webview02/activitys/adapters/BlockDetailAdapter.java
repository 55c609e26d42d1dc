/*
 * Binds a block's detail page as a RecyclerView list with four kinds of row: an image banner, a
 * basic summary, a detail table and a profile text. The constructor maps each BlockMultiItemEntity
 * type constant to a layout. convert then sends each row to one config method by its view type,
 * and that method reads the image list, BlockDetail or comment string carried by the item. Banner
 * taps go to an optional OnBlockDetailListener, set through the setter, along with the tapped
 * position, the item and the banner view.
 */
package com.drasatec.webview02.activitys.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.BlockDetail;
import com.drasatec.webview02.beans.BlockMultiItemEntity;
import com.drasatec.webview02.beans.HouseImage;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlockDetailAdapter extends BaseMultiItemQuickAdapter<BlockMultiItemEntity, BaseViewHolder> {
    /**
     * Optional callback that stays null until setOnBlockDetailListener is called; while it is
     * null, banner taps are ignored.
     */
    private OnBlockDetailListener onBlockDetailListener;

    public interface OnBlockDetailListener {
        void onBlockDetailBannerClicked(int i, BlockMultiItemEntity item, View view);
    }

    public OnBlockDetailListener getOnBlockDetailListener() {
        return onBlockDetailListener;
    }

    public void setOnBlockDetailListener(OnBlockDetailListener onBlockDetailListener) {
        this.onBlockDetailListener = onBlockDetailListener;
    }

    /**
     * Registers one layout per row kind. convert below switches over these same four constants, so
     * a new kind needs both an addItemType call and a matching case there.
     */
    public BlockDetailAdapter(List<BlockMultiItemEntity> data) {
        super(data);

        addItemType(BlockMultiItemEntity.BLOCK_MULTI_BANNER, R.layout.block_detail_banner_item);
        addItemType(BlockMultiItemEntity.BLOCK_MULTI_BASIC, R.layout.block_detail_basic_item);
        addItemType(BlockMultiItemEntity.BLOCK_MULTI_DETAIL, R.layout.block_detail_detail_item);
        addItemType(BlockMultiItemEntity.BLOCK_MULTI_PROFILE, R.layout.block_detail_profile_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockMultiItemEntity item) {
        // There is no default branch, so a view type not listed here is left unbound.
        switch (helper.getItemViewType()) {
            case BlockMultiItemEntity.BLOCK_MULTI_BANNER:
                configBannerItem(helper, item);
                break;
            case BlockMultiItemEntity.BLOCK_MULTI_BASIC:
                configBasicItem(helper, item.getBlockDetail());
                break;
            case BlockMultiItemEntity.BLOCK_MULTI_DETAIL:
                configDetailItem(helper, item.getBlockDetail());
                break;
            case BlockMultiItemEntity.BLOCK_MULTI_PROFILE:
                configProfileItem(helper, item.getBlockComment());
                break;
        }
    }

    /**
     * Banner loader that treats each banner entry as a HouseImage. It loads the image's small-file
     * name from the block image folder and shows a placeholder mipmap until Picasso finishes.
     */
    private class PicassoImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            /* 图片 */
            HouseImage houseImage = (HouseImage) path;

            // Uses the adapter's mContext rather than the context argument passed in by the
            // banner.
            Picasso.with(mContext)
                    .load("http://upload.listing-host.example/block/" + houseImage.getImageSFileName())
                    .placeholder(R.mipmap.photo_nologo_2)
                    .into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }
    }

    /**
     * Configures the banner with a null-safe image list (null becomes an empty list), no autoplay
     * and a click handler, then starts it. The page counter text is set afterwards and kept in
     * step by a page listener.
     */
    private void configBannerItem(BaseViewHolder helper, final BlockMultiItemEntity item) {
        final Banner banner = helper.getView(R.id.block_detail_item_banner);
        banner.setImageLoader(new PicassoImageLoader())
                .setImages(item.getHouseImages() == null ? new ArrayList<>() : item.getHouseImages())
                .setBannerStyle(0)
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(false)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int i) {
                        if (onBlockDetailListener != null) {
                            // Forwards the tapped page index together with the whole item and the
                            // banner view.
                            onBlockDetailListener.onBlockDetailBannerClicked(i, item, banner);
                        }
                    }
                })
                .start();
        TextView indicatorTv = helper.getView(R.id.block_detail_item_banner_indicator_tv);
        // Initial counter: a list of 3 images gives "1 / 3", while a null or empty list gives "0 /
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
                // The page index is zero-based, so selecting index 2 of 3 images shows "3 / 3".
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
     * The summary row shows the block name as the title. The description is "type-subtype |
     * district-area", and the price is shown as "min-max".
     */
    private void configBasicItem(BaseViewHolder helper, BlockDetail blockDetail) {
        helper.setText(R.id.block_detail_item_basic_title_tv,
                blockDetail.getName());

        helper.setText(R.id.block_detail_item_basic_desc_tv,
                blockDetail.getHouseType() + "-" + blockDetail.getHouseSubType() + " | "
                        + blockDetail.getDistrictName() + "-" + blockDetail.getAreaName());

        helper.setText(R.id.block_detail_item_basic_price_tv,
                blockDetail.getPriceMin() + "-" + blockDetail.getPriceMax());

    }

    /**
     * Fills the detail table field by field from the same BlockDetail. The area cell puts " / "
     * between district and area, and type and subtype are joined with a space.
     */
    private void configDetailItem(BaseViewHolder helper, BlockDetail blockDetail) {
        helper.setText(R.id.block_detail_item_detail_area_tv, blockDetail.getDistrictName() + " / " + blockDetail.getAreaName());

        helper.setText(R.id.block_detail_item_detail_build_year_tv, blockDetail.getBuildYear());

        helper.setText(R.id.block_detail_item_detail_address_tv, blockDetail.getAddress());

        helper.setText(R.id.block_detail_item_detail_green_rate_tv, blockDetail.getGreenRate());

        helper.setText(R.id.block_detail_item_detail_type_tv, blockDetail.getHouseType() + " " + blockDetail.getHouseSubType());

        helper.setText(R.id.block_detail_item_detail_plot_ratio_tv, blockDetail.getPlotRatio());

        helper.setText(R.id.block_detail_item_detail_developer_tv, blockDetail.getDeveloper());

        helper.setText(R.id.block_detail_item_detail_tenement_tv, blockDetail.getTenement());
    }

    /**
     * The profile row shows only the item's comment text.
     */
    private void configProfileItem(BaseViewHolder helper, String blockComment) {
        helper.setText(R.id.block_detail_item_profile_desc_tv,  blockComment);
    }
}
