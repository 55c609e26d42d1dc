/*
 * Read-only row data for a house list item: IDs, images, layout, price fields and a comment.
 * collected is the only field with a setter, so a row can flip its saved state locally after a
 * collect or uncollect call without reloading the list. chaFeng and collected are ints used as
 * flags.
 */
package com.drasatec.webview02.beans;

public class HouseList {

    private String fangID; //房源ID

    private String blockName; //小区名

    private String firstImageS; //首图(中)

    private String firstImageT; //首图(小)

    private String room; //室

    private String size; //面积

    private String decorate; //装修

    private String floor; //楼层

    private String priceShow; //售价

    private String priceUnit; //单价

    private String priceRent; //租金

    /**
     * An int flag, where 1 marks the case named in the field comment.
     */
    private int chaFeng; //插封 1

    /**
     * 1 means the item is saved; the setter lets the UI update this after a collect call.
     */
    private int collected; //是否已收藏 1

    private String comment; //吐槽

    public String getFangID() {
        return fangID;
    }

    public String getBlockName() {
        return blockName;
    }

    public String getFirstImageS() {
        return firstImageS;
    }

    public String getFirstImageT() {
        return firstImageT;
    }

    public String getRoom() {
        return room;
    }

    public String getSize() {
        return size;
    }

    public String getDecorate() {
        return decorate;
    }

    public String getFloor() {
        return floor;
    }

    public String getPriceShow() {
        return priceShow;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getPriceRent() {
        return priceRent;
    }

    public int getChaFeng() {
        return chaFeng;
    }

    public int getCollected() {
        return collected;
    }

    /**
     * The only mutator in the class, so the list row can change this state without a new fetch.
     */
    public void setCollected(int collected) {
        this.collected = collected;
    }

    public String getComment() {
        return comment;
    }
}
