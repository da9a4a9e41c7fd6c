package com.gallavia.base.bean;

/**
 * How the server sets up a bottom tab: its name, its page, its checked (icon_p) and normal
 * (icon_n) icons, and display = 0 to hide it.
 */
public class KNavStatus {

    private String name;
    private String url;
    private String icon_p;
    private String icon_n;
    private int display = 1;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon_p() {
        return icon_p;
    }

    public String getIcon_n() {
        return icon_n;
    }

    public int getDisplay() {
        return display;
    }
}
