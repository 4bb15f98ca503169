/*
 * Payload of the order entries reply. It holds two counts and two maps that key lists of
 * OrderEntryItemModel by String. The fields pair by prefix: wssCount with wssGroup, and wbrCount
 * with wbrGroup.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOrderEntriesResponseData implements IMTOPDataObject{
    /**
     * The counts are doubles, so they can hold fractional amounts. They default to 0.0 when never
     * set.
     */
    public double wssCount;

    public double wbrCount;

    /**
     * Both maps default to null, and iterating a group that was never set throws a
     * NullPointerException.
     */
    public HashMap<String, List<OrderEntryItemModel>> wbrGroup;

    public HashMap<String, List<OrderEntryItemModel>> wssGroup;

    public double getWssCount() {
        return wssCount;
    }

    public void setWssCount(double wssCount) {
        this.wssCount = wssCount;
    }

    public double getWbrCount() {
        return wbrCount;
    }

    public void setWbrCount(double wbrCount) {
        this.wbrCount = wbrCount;
    }

    public HashMap<String, List<OrderEntryItemModel>> getWbrGroup() {
        return wbrGroup;
    }

    public void setWbrGroup(HashMap<String, List<OrderEntryItemModel>> wbrGroup) {
        this.wbrGroup = wbrGroup;
    }

    public HashMap<String, List<OrderEntryItemModel>> getWssGroup() {
        return wssGroup;
    }

    public void setWssGroup(HashMap<String, List<OrderEntryItemModel>> wssGroup) {
        this.wssGroup = wssGroup;
    }
}
