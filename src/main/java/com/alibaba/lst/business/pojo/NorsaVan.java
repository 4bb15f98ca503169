/*
 * Plain record of one offer's id, image, link, titles, prices, unit and property text; Offer holds
 * a list of these as seriesOffers.
 */
package com.alibaba.lst.business.pojo;

@Pojo
public class NorsaVan extends PojoParent {

    public String offerId;

    public String offerImage;

    public String offerDetailUrl;

    public String offerSubTitle;

    public String offerTitle;

    public String price; // 现价

    public String discountPrice;

    public String unit;

    public String propValueDesc; //属性值

    public String checked;
}
