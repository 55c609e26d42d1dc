/*
 * Holds the display data for one price bracket: an image reference, a count and a finished label
 * string. SixCard.getPriceCardList builds six of these. It puts bracket text such as 10-20元 into
 * appValue, so the label needs no further formatting.
 */
package com.drasatec.webview02.beans;

public class PriceCard {

    private String firstImage;
    private int totalNum;
    private String appValue;

    public PriceCard(String firstImage, int totalNum, String appValue) {
        this.firstImage = firstImage;
        this.totalNum = totalNum;
        this.appValue = appValue;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getAppValue() {
        return appValue;
    }

    public void setAppValue(String appValue) {
        this.appValue = appValue;
    }
}
