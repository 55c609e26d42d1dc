/*
 * Holds the API root URL shared by the REST client and the image check code dialog, and maps
 * card-type keys to display titles and descriptions; any key not listed yields an empty string.
 */
package com.drasatec.webview02;

public class Constants {

    public static final String API_ROOT_URL = "http://api.housing-app.example";

    public static String getCardTypeTitle(String cardType) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (cardType == null) {
            return "";
        }
        switch (cardType) {
            case "sale":
                return "二手房";
            case "rent":
                return "租房";
            case "flagOversea":
                return "海外地产";
            case "flagHasKey":
                return "钥匙房";
            case "flagSchool":
                return "学区房";
            case "flagBS":
                return "别墅";
            default:
                return "";
        }
    }

    public static String getCardTypeDes(String cardType) {
        // Only sale and rent have descriptions; equals is called on the literal, so a null
        // cardType falls through to the empty string without a check.
        if ("sale".equals(cardType)) {
            return "按总价（万元）区间浏览在售二手房源";
        } else if ("rent".equals(cardType)) {
            return "按月租金（元）区间浏览出租房源";
        }
        return "";
    }
}
