/*
 * One offer in the cargo list. It holds prices, step prices, order rules such as moq and multiple,
 * limits, tags, its sku entries, an error and a checked flag. Equality depends only on offerId.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class OfferCargo extends BaseCargoInfo {

    public long offerId;

    public String offerTitle;

    public String offerImage;

    public List<StepPrice> stepPrices;

    public List<Activity> activitys;

    /**
     * minPrice and minDiscountPrice are BigDecimal, while buyPrice below is a string.
     */
    public BigDecimal minPrice;

    public BigDecimal minDiscountPrice;

    /**
     * 探针价
     */
    public BigDecimal previewPrice;

    public String unit;

    public int moq;

    public int multiple;

    public int totalQuantity;

    public int limitCount;

    public String manFanDesc;

    /**
     * 标签列表
     */
    public List<Offer.TagsList> tagsList;

    /**
     * 极速退款
     */
    public boolean guaranteeRefund;

    /**
     * 购买提示
     */
    public String purchaseMessage;

    /**
     * 如果是限购商品，true，否则 false
     */
    public Boolean isLimit;

    /**
     * sku
     */
    public List<SkuCargo> skuInfos;

    public Error error;

    public String buyPrice;

    /**
     * A plain boolean, so it is false unless set.
     */
    public boolean checked;

    /**
     * Implements IMTOPDataObject and holds only an image url for a tag shown with the title.
     */
    @Pojo
    public static class TitleTag implements IMTOPDataObject {
        public String imageUrl;
    }

    public List<TitleTag> titleTags;

    @Override
    public boolean equals(Object o) {
        // Two entries for the same offer are equal whatever their skus or quantities, which
        // affects List.contains and remove.
        return o != null && o instanceof OfferCargo && ((OfferCargo) o).offerId == offerId;
    }
}
