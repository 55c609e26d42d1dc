/*
 * Read-only holder for one estate's detail: its location, property type, build year, price range,
 * green and plot ratios, developer, management company and household count. Every field is a
 * String, so numbers keep whatever text the server sent and are never parsed here.
 */
package com.drasatec.webview02.beans;

public class BlockDetail {

    private String name; //小区名

    private String districtName; //区域

    private String areaName; //板块

    private String address; //地址

    private String houseType; //物业类型

    private String houseSubType; //物业子类型

    private String buildYear; //建成年代

    /**
     * The minimum and maximum prices are separate strings with no range check, so a caller must
     * not assume that min ≤ max.
     */
    private String priceMin; //最低价

    private String priceMax; //最高价

    private String greenRate; //绿化率

    private String plotRatio; //容积率

    private String developer; //开发商

    private String tenement; //物业公司

    /**
     * The household count is kept as text, so displaying it needs no conversion, but doing
     * arithmetic needs parsing.
     */
    private String houseNumActual; //总户数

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

    public String getHouseType() {
        return houseType;
    }

    public String getHouseSubType() {
        return houseSubType;
    }

    public String getBuildYear() {
        return buildYear;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public String getGreenRate() {
        return greenRate;
    }

    public String getPlotRatio() {
        return plotRatio;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getTenement() {
        return tenement;
    }

    public String getHouseNumActual() {
        return houseNumActual;
    }
}
