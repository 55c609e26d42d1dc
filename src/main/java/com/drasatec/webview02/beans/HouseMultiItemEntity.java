/*
 * Describes one row of a house detail list for the multi-type adapter from com.chad.library, which
 * reads getItemType to choose the layout for each row. The constructor takes every possible
 * payload at once: house detail, block detail, images, comment text, card type and a collection
 * flag. Each row type then reads whichever payload it needs. The row type cannot change after
 * construction, while every payload field has a setter and can be replaced later.
 */
package com.drasatec.webview02.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HouseMultiItemEntity implements MultiItemEntity {

    /**
     * These five values are what getItemType returns, and they must stay distinct because the
     * adapter maps each value to one layout.
     */
    public final static int HOUSE_MULTI_BANNER = 0;  //顶部图片
    public final static int HOUSE_MULTI_BASIC = 1;  //基本信息
    public final static int HOUSE_MULTI_COMMENT = 2; //吐槽
    public final static int HOUSE_MULTI_DETAIL = 3;  //详细信息
    public final static int HOUSE_MULTI_BLOCK = 4;   //小区信息

    private int mItemType;

    /**
     * itemType is expected to be one of the HOUSE_MULTI_* constants; every argument is stored as
     * given with no null check, and the image list reference is kept rather than copied.
     */
    public HouseMultiItemEntity(int itemType, HouseDetail houseDetail, BlockDetail blockDetail, List<HouseImage> houseImages, String houseComment, String cardType, int collection) {
        mItemType = itemType;
        this.houseDetail = houseDetail;
        this.blockDetail = blockDetail;
        this.houseImages = houseImages;
        this.houseComment = houseComment;
        this.cardType = cardType;
        this.collection = collection;
    }

    /**
     * There is no setter for mItemType, so a row keeps the type it was built with.
     */
    @Override
    public int getItemType() {
        return mItemType;
    }

    private HouseDetail houseDetail;

    private BlockDetail blockDetail;

    private List<HouseImage> houseImages;

    private String houseComment;

    private String cardType;

    private int collection;

    public HouseDetail getHouseDetail() {
        return houseDetail;
    }

    public void setHouseDetail(HouseDetail houseDetail) {
        this.houseDetail = houseDetail;
    }

    public BlockDetail getBlockDetail() {
        return blockDetail;
    }

    public void setBlockDetail(BlockDetail blockDetail) {
        this.blockDetail = blockDetail;
    }

    public List<HouseImage> getHouseImages() {
        return houseImages;
    }

    public void setHouseImages(List<HouseImage> houseImages) {
        this.houseImages = houseImages;
    }

    public String getHouseComment() {
        return houseComment;
    }

    public void setHouseComment(String houseComment) {
        this.houseComment = houseComment;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }
}
