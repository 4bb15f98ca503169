package com.taobao.taolive.sdk.model.common;

import java.util.List;

/** The goods of one slice of the room's goods list. */
public class AuctionSliceItem {
    public List<LiveItem> liveItemDOList;
}
