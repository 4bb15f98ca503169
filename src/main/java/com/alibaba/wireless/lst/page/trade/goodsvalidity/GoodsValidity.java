package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import java.util.List;

import rx.Observable;

public class GoodsValidity {

    /**
     * These are package-private interfaces, so they can only be used within this package. The raw
     * Observable leaves the item type unchecked.
     */
    interface GoodsValidityModel {
        Observable getGoodsValidityInfo(com.alibaba.wireless.lst.page.trade.goodsvalidity.GoodsValidityRequest r);
    }

    interface View {
        void updateContentView(List<eu.davidea.flexibleadapter.a.a> r);
        void onError(String errorMessage);
    }

}
