/*
 * Read-only holder for one house's detail: its number, location, rooms, size, decoration, floor,
 * direction, build year, and the sale and rent prices. Every field is a String kept exactly as it
 * came from the server. Rent and sale prices sit side by side, so a caller picks the fields that
 * match the card type.
 */
package com.drasatec.webview02.beans;

public class HouseDetail {

    private String houseNo; //房源编号

    private String areaName; //板块

    private String blockName; //小区名

    private String room; //室

    private String teen; //厅

    private String size; //面积

    private String decorate; //装修

    private String floor; //楼层

    private String direction; //朝向

    private String completeYear; //建成年代

    private String priceShow; //售价

    private String priceUnit; //单价

    /**
     * The price after costs is kept apart from priceShow, so the two can be shown side by side.
     */
    private String price; //到手价

    /**
     * Holds the tax terms as text, shown next to the price rather than used in any calculation.
     */
    private String priceRequest; //税费要求

    private String priceRent; //租金

    private String priceRentUnit; //租金单价

    public String getHouseNo() {
        return houseNo;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBlockName() {
        return blockName;
    }

    public String getRoom() {
        return room;
    }

    public String getTeen() {
        return teen;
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

    public String getDirection() {
        return direction;
    }

    public String getCompleteYear() {
        return completeYear;
    }

    public String getPriceShow() {
        return priceShow;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceRequest() {
        return priceRequest;
    }

    public String getPriceRent() {
        return priceRent;
    }

    public String getPriceRentUnit() {
        return priceRentUnit;
    }
}
