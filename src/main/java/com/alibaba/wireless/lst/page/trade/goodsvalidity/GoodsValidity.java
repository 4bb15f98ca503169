/*
 * Defines the goods validity contract: the Model fetches info for a GoodsValidityRequest, and the
 * View shows flexible adapter items or an error message.
 */
package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Observable;

public class GoodsValidity {

    /**
     * The raw Observable leaves the item type unchecked.
     */
    public interface GoodsValidityModel {
        Observable getGoodsValidityInfo(com.alibaba.wireless.lst.page.trade.goodsvalidity.GoodsValidityRequest r);
    }

    public interface View {
        void updateContentView(List<AbstractFlexibleItem> r);
        void onError(String errorMessage);
    }

}
