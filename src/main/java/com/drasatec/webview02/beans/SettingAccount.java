/*
 * Immutable title and value pair for one row of the account settings list.
 */
package com.drasatec.webview02.beans;

public class SettingAccount {

    private String title; //项目名

    private String value; //项目值

    public SettingAccount(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
