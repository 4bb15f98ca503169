package com.alibaba.wireless.lstretailer.deliver.detail;

/**
 * One warehouse (store) choice of the delivery detail screen: its title, whether it is the shown
 * one, and its position in the warehouse list.
 */
public class StoreFilter {

    public String title;
    public boolean selected;
    public int index;

    public StoreFilter(String title, boolean selected, int index) {
        this.title = title;
        this.selected = selected;
        this.index = index;
    }
}
