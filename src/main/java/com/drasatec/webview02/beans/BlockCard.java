/*
 * Read-only holder for an estate card's ID, name, small first image and listing count; with no
 * setters, its fields can only be filled by reflection, for example by Gson.
 */
package com.drasatec.webview02.beans;

public class BlockCard {

    private String estateID; //小区ID

    private String name; //小区名

    private String firstImageT; //首图(小)

    private int totalNum; //房源数

    public String getEstateID() {
        return estateID;
    }

    public String getName() {
        return name;
    }

    public String getFirstImageT() {
        return firstImageT;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
