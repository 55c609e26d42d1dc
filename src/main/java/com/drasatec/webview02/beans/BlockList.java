/*
 * Read-only row data for the estate list: ID, name, district, area, address, price range, medium
 * first image and description, all as strings filled by reflection.
 */
package com.drasatec.webview02.beans;

public class BlockList {

    private String estateID; //小区ID

    private String name; //小区名

    private String districtName; //区域

    private String areaName; //板块

    private String address; //地址

    private String priceMin; //最低价

    private String priceMax; //最高价

    /**
     * Used by YishouListAdapter as the file name under the block image upload path.
     */
    private String firstImageS; //首图(中)

    private String description; //小区介绍

    public String getEstateID() {
        return estateID;
    }

    public String getName() {
        return name;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public String getFirstImageS() {
        return firstImageS;
    }

    public String getDescription() {
        return description;
    }
}
