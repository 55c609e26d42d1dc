/*
 * Immutable pair of a drawable resource ID and a title for one entry on the discovery screen.
 */
package com.drasatec.webview02.beans;

public class DiscoveryItem {

    private int icon; //图标资源ID

    private String title; //标题

    public DiscoveryItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
