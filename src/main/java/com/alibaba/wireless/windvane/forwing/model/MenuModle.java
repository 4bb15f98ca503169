/*
 * Holds one popup menu entry as a Serializable bean: its position, a label, an icon given either
 * as a local resource id or as an icon string, a target url, a trigger event name and a boolean
 * flag. MenuItemView reads the label and icon fields to draw a row, and it hands the whole object
 * to the menu listener on click.
 */
package com.alibaba.wireless.windvane.forwing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class MenuModle implements Serializable {
    public int index;
    /**
     * Integer.MIN_VALUE marks that no resource id was given; MenuItemView loads the icon string
     * only while this field keeps that value.
     */
    public int iconRes = Integer.MIN_VALUE;
    public String url;
    public String icon;
    public String label;
    public String triggerevent;
    public boolean isProfileDeal;
    public MenuModle() {
    }

    /**
     * Leaves index at 0 and stores the url as given, so the rewrite in setUrl is not applied here.
     */
    public  MenuModle(int iconRes, String url, String icon, String label, String triggerevent, boolean isProfileDeal) {
        this.iconRes = iconRes;
        this.url = url;
        this.icon = icon;
        this.label = label;
        this.triggerevent = triggerevent;
        this.isProfileDeal = isProfileDeal;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTriggerevent() {
        return triggerevent;
    }

    public void setTriggerevent(String triggerevent) {
        this.triggerevent = triggerevent;
    }

    public boolean isProfileDeal() {
        return isProfileDeal;
    }

    public void setProfileDeal(boolean profileDeal) {
        isProfileDeal = profileDeal;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // One exact fixed address is swapped for another fixed one, and any other value, null
        // included, is stored unchanged. Writing the public field directly skips this rewrite.
        if(TextUtils.equals("http://wangwang.m.1688.com/index.htm?__am_nav_style__=push",url)){
            this.url = "http://wangwang.m.1688.com/mainActivity.html";
        }
        else {
            this.url = url;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    @Override
    public String toString() {
        return "MenuModle{" +
                "index=" + index +
                ", iconRes=" + iconRes +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", label='" + label + '\'' +
                ", triggerevent='" + triggerevent + '\'' +
                ", isProfileDeal=" + isProfileDeal +
                '}';
    }
}
