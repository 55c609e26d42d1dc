/*
 * Wraps estate detail data in one list entry per section, tagged with a section type. getItemType
 * tells a multi-type adapter which layout to use for the entry. The fields are set only through
 * the constructor and read through getters.
 */
package com.drasatec.webview02.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class BlockMultiItemEntity implements MultiItemEntity {

    /**
     * The four section types, banner, basic info, detail and profile, are numbered 0 to 3;
     * getItemType returns whichever one was passed in.
     */
    public final static int BLOCK_MULTI_BANNER = 0;  //顶部图片
    public final static int BLOCK_MULTI_BASIC = 1;   //基本信息
    public final static int BLOCK_MULTI_DETAIL = 2;  //详细信息
    public final static int BLOCK_MULTI_PROFILE = 3; //小区介绍

    private int mItemType;

    public BlockMultiItemEntity(int itemType, BlockDetail blockDetail, List<HouseImage> houseImages, String blockComment) {
        mItemType = itemType;
        this.blockDetail = blockDetail;
        this.houseImages = houseImages;
        this.blockComment = blockComment;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    private BlockDetail blockDetail;

    private List<HouseImage> houseImages;

    private String blockComment;

    public BlockDetail getBlockDetail() {
        return blockDetail;
    }

    public List<HouseImage> getHouseImages() {
        return houseImages;
    }

    public String getBlockComment() {
        return blockComment;
    }
}
