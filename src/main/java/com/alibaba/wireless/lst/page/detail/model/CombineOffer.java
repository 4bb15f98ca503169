/*
 * Combined-offer data: a list of offers, each with title, image, price and discount price as text,
 * unit, ids, a detail URL, a combineQuantity count and a skuOffer flag.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

import java.util.ArrayList;

@Pojo
public class CombineOffer {

    public ArrayList<Offer> offers;

    @Pojo
    public static class Offer extends PojoParent {
        public String offerTitle;
        public String offerImage;
        public String price;
        public String discountPrice;
        public String unit;
        public String offerId;
        public String offerDetailUrl;
        public String skuId;
        public String specId;
        public int combineQuantity;
        public String fromImport;
        public boolean skuOffer;
    }
}
