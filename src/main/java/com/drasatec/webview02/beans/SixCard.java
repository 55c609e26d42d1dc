/*
 * Collects six image references, six counts and five boundary values, then turns them into an
 * ordered list of six PriceCard objects, one per price bracket. Slot n's image and count go to
 * card n, while each label is built from neighbouring boundaries. Five boundaries therefore define
 * six brackets: one below the first, four between consecutive pairs and one above the last. Fields
 * are filled through setters. With no constructor, unset strings start as null and counts as 0.
 * The cardType argument only picks the unit suffix of the labels.
 */
package com.drasatec.webview02.beans;

import java.util.ArrayList;
import java.util.List;

public class SixCard {
    /**
     * Image slots 1 to 6 map one-to-one onto the six cards in list order.
     */
    private String firstImage1;
    private String firstImage2;
    private String firstImage3;
    private String firstImage4;
    private String firstImage5;
    private String firstImage6;

    /**
     * Each count pairs with the image slot of the same number and is copied into its card
     * unchanged.
     */
    private int totalNum1;
    private int totalNum2;
    private int totalNum3;
    private int totalNum4;
    private int totalNum5;
    private int totalNum6;

    /**
     * There are only five boundaries for six cards. Each is used twice, as the upper end of one
     * bracket and the lower end of the next.
     */
    private String appValue1;
    private String appValue2;
    private String appValue3;
    private String appValue4;
    private String appValue5;

    public String getFirstImage1() {
        return firstImage1;
    }

    public void setFirstImage1(String firstImage1) {
        this.firstImage1 = firstImage1;
    }

    public String getFirstImage2() {
        return firstImage2;
    }

    public void setFirstImage2(String firstImage2) {
        this.firstImage2 = firstImage2;
    }

    public String getFirstImage3() {
        return firstImage3;
    }

    public void setFirstImage3(String firstImage3) {
        this.firstImage3 = firstImage3;
    }

    public String getFirstImage4() {
        return firstImage4;
    }

    public void setFirstImage4(String firstImage4) {
        this.firstImage4 = firstImage4;
    }

    public String getFirstImage5() {
        return firstImage5;
    }

    public void setFirstImage5(String firstImage5) {
        this.firstImage5 = firstImage5;
    }

    public String getFirstImage6() {
        return firstImage6;
    }

    public void setFirstImage6(String firstImage6) {
        this.firstImage6 = firstImage6;
    }

    public int getTotalNum1() {
        return totalNum1;
    }

    public void setTotalNum1(int totalNum1) {
        this.totalNum1 = totalNum1;
    }

    public int getTotalNum2() {
        return totalNum2;
    }

    public void setTotalNum2(int totalNum2) {
        this.totalNum2 = totalNum2;
    }

    public int getTotalNum3() {
        return totalNum3;
    }

    public void setTotalNum3(int totalNum3) {
        this.totalNum3 = totalNum3;
    }

    public int getTotalNum4() {
        return totalNum4;
    }

    public void setTotalNum4(int totalNum4) {
        this.totalNum4 = totalNum4;
    }

    public int getTotalNum5() {
        return totalNum5;
    }

    public void setTotalNum5(int totalNum5) {
        this.totalNum5 = totalNum5;
    }

    public int getTotalNum6() {
        return totalNum6;
    }

    public void setTotalNum6(int totalNum6) {
        this.totalNum6 = totalNum6;
    }

    public String getAppValue1() {
        return appValue1;
    }

    public void setAppValue1(String appValue1) {
        this.appValue1 = appValue1;
    }

    public String getAppValue2() {
        return appValue2;
    }

    public void setAppValue2(String appValue2) {
        this.appValue2 = appValue2;
    }

    public String getAppValue3() {
        return appValue3;
    }

    public void setAppValue3(String appValue3) {
        this.appValue3 = appValue3;
    }

    public String getAppValue4() {
        return appValue4;
    }

    public void setAppValue4(String appValue4) {
        this.appValue4 = appValue4;
    }

    public String getAppValue5() {
        return appValue5;
    }

    public void setAppValue5(String appValue5) {
        this.appValue5 = appValue5;
    }

    /**
     * Returns a new list on each call, always holding six cards in ascending bracket order. The
     * fields are only read, so two calls on an unchanged object give equal labels.
     */
    public List<PriceCard> getPriceCardList(String cardType){

        List<PriceCard> priceCardList =new ArrayList<>();

        // Only the exact string rent selects yuan labels; any other value, including a different
        // case, takes the else branch. A null cardType throws NullPointerException here.
        if (cardType.equals("rent")){
            // For example, boundaries 1000, 2000, 3000, 4000 and 5000 give the labels 1000元以下,
            // 1000-2000元, 2000-3000元, 3000-4000元, 4000-5000元 and 5000元以上. A null boundary is
            // concatenated as the text null.
            PriceCard priceCard1 = new PriceCard(getFirstImage1(),getTotalNum1(),getAppValue1() + "元以下");
            priceCardList.add(priceCard1);

            // Middle cards join boundary n-1 and boundary n with a hyphen, in field order as set.
            PriceCard priceCard2 = new PriceCard(getFirstImage2(),getTotalNum2(),getAppValue1() + "-" + getAppValue2() + "元");
            priceCardList.add(priceCard2);

            PriceCard priceCard3 = new PriceCard(getFirstImage3(),getTotalNum3(),getAppValue2() + "-" + getAppValue3() + "元");
            priceCardList.add(priceCard3);

            PriceCard priceCard4 = new PriceCard(getFirstImage4(),getTotalNum4(),getAppValue3() + "-" + getAppValue4() + "元");
            priceCardList.add(priceCard4);

            PriceCard priceCard5 = new PriceCard(getFirstImage5(),getTotalNum5(),getAppValue4() + "-" + getAppValue5() + "元");
            priceCardList.add(priceCard5);

            PriceCard priceCard6 = new PriceCard(getFirstImage6(),getTotalNum6(),getAppValue5() + "元以上");
            priceCardList.add(priceCard6);
        }
        else {
            // Labels outside the rent branch carry the 万 (ten-thousand) unit but keep the same
            // six-bracket layout.
            PriceCard priceCard1 = new PriceCard(getFirstImage1(),getTotalNum1(),getAppValue1() + "万以下");
            priceCardList.add(priceCard1);

            PriceCard priceCard2 = new PriceCard(getFirstImage2(),getTotalNum2(),getAppValue1() + "-" + getAppValue2() + "万");
            priceCardList.add(priceCard2);

            PriceCard priceCard3 = new PriceCard(getFirstImage3(),getTotalNum3(),getAppValue2() + "-" + getAppValue3() + "万");
            priceCardList.add(priceCard3);

            PriceCard priceCard4 = new PriceCard(getFirstImage4(),getTotalNum4(),getAppValue3() + "-" + getAppValue4() + "万");
            priceCardList.add(priceCard4);

            PriceCard priceCard5 = new PriceCard(getFirstImage5(),getTotalNum5(),getAppValue4() + "-" + getAppValue5() + "万");
            priceCardList.add(priceCard5);

            PriceCard priceCard6 = new PriceCard(getFirstImage6(),getTotalNum6(),getAppValue5() + "万以上");
            priceCardList.add(priceCard6);
        }

        return  priceCardList;

    }

}
