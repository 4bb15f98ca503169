/*
 * Data holder for the query settings carried by OffersResult. FilterPanel reads only priceStart
 * and priceEnd, kept as text, and shows "-1" and Integer.MAX_VALUE as empty price fields.
 */
package com.alibaba.wireless.lst.page.search.mvvm.filter;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class StaticQuery {

    public String aliDelivery;
    public String priceStart;
    public String priceEnd;
    public String sortType;

    public boolean descendOrder;

    public String filtOfferTags;

    /**
     * Lists all six fields, with string values quoted.
     */
    @Override
    public String toString() {
        return "StaticQuery{" +
                "aliDelivery='" + aliDelivery + '\'' +
                ", priceStart='" + priceStart + '\'' +
                ", priceEnd='" + priceEnd + '\'' +
                ", sortType='" + sortType + '\'' +
                ", descendOrder=" + descendOrder +
                ", filtOfferTags='" + filtOfferTags + '\'' +
                '}';
    }
}
