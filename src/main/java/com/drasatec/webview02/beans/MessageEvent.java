/*
 * Carries one event code and one string payload. The four constants name the codes that event is
 * meant to hold, but the constructor and setter accept any int without checking it against them.
 */
package com.drasatec.webview02.beans;

public class MessageEvent {

    public static final int HouseCollectedEvent = 1; //房源收藏
    public static final int HouseNotCollectedEvent = 2; //房源取消收藏
    public static final int UserLoginSuccessEvent = 3;
    public static final int UserLogoutSuccessEvent = 4;

    private int event; //事件类型

    /**
     * The string that goes with the event; nothing here ties its meaning to a particular code.
     */
    private String value1;

    public MessageEvent(int event, String value1) {
        this.event = event;
        this.value1 = value1;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }
}
