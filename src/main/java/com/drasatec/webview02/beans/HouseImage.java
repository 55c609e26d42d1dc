/*
 * Read-only holder for one house image's file name and type code, both strings.
 */
package com.drasatec.webview02.beans;

public class HouseImage {

    private String imageSFileName; //图片文件名

    private String type; //图片类型 9小区图

    public String getImageSFileName() {
        return imageSFileName;
    }

    public String getType() {
        return type;
    }
}
