/*
 * Parses one JSON object into SixCard and checks that getPriceCardList builds six price cards from
 * it, labelled in yuan for rent and in wan for sale.
 */
package com.drasatec.webview02.beans;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class SixCardTest {

    /**
     * Gson reads this lenient form with bare names and single quotes. The values 1, 2, 3, 5 and 8
     * become band edges, so appValue3 and appValue4 give the band 3-5. Only cards 1 and 6 get
     * images, so the other four print null.
     */
    private static final String JSON = "{appValue1:'1',appValue2:'2',appValue3:'3',appValue4:'5',appValue5:'8',"
            + "totalNum1:6,totalNum2:5,totalNum3:4,totalNum4:3,totalNum5:2,totalNum6:1,firstImage1:'a',firstImage6:'f'}";

    private String cards(String cardType) {
        List<PriceCard> cards = new Gson().fromJson(JSON, SixCard.class).getPriceCardList(cardType);
        StringBuilder text = new StringBuilder();
        for (PriceCard card : cards) {
            text.append(card.getAppValue()).append(' ').append(card.getTotalNum()).append(' ').append(card.getFirstImage()).append(';');
        }
        return text.toString();
    }

    @Test
    public void rentCardsAreInYuanAndSaleCardsInWan() {
        assertEquals("1元以下 6 a;1-2元 5 null;2-3元 4 null;3-5元 3 null;5-8元 2 null;8元以上 1 f;", cards("rent"));
        assertEquals("1万以下 6 a;1-2万 5 null;2-3万 4 null;3-5万 3 null;5-8万 2 null;8万以上 1 f;", cards("sale"));
    }
}
