/*
 * Describes one line item of an order: product, SKU and seller text, quantity and long-valued
 * prices, operations, tags, logos, protections, and both order and after-sales refund status.
 * ProtectionModel and EntryLogo are nested entries for service guarantees and corner logos, and
 * groupId, marked @PojoExtra, records the parent group id.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoExtra;
import com.alibaba.lst.business.pojo.TitleTag;

import java.util.ArrayList;
import java.util.List;

@Pojo
public class SubOrderModel {

    public String tobDetailUrl;
    public long subTotal; //子订单总计
    public long quantity;
    public String orderEntryId;
    public String orderId;
    public long price; //价格
    public Long limitPrice; //左满多少钱
    public Long limitQuantity; //左满多少件
    public String realPrice; //实际价格，不受策略影响，保留两位小数
    public List<OperationModel> orderOperationVOList;
    public String skuInfo;
    public List<TitleTag> titleTags;
    public String imageSrc;
    public String offerId;
    public long discountPrice; //抵扣价格
    public String regional;
    public String unit;
    public String showValidPeriod;
    public String gift;
    public String productName;
    public String sellerCompanyName;
    public String promotionDesc;
    public String offerEntryHref;

    public ArrayList<EntryLogo> entryLogoList;//右下角活动Tag

    public String totalPromotionDesc;



    //赠品图标
    public String giftIconUrl;

    public String status;      //当前状态
    public String statusText;  //当前状态文本

    /**
     * These refund fields track the order refund, separate from the after-sales refund fields that
     * follow.
     */
    public String refundId;
    public String refundProcess;
    public String refundStatus;
    public String refundStatusText;

    //售后状态
    public String refundStatusForAs;
    //售后状态文本
    public String refundStatusForAsText;
    //售后ID
    public String refundIdForAs;

    public ArrayList<ProtectionModel> protections;

    public ArrayList<ProductTagAdaptVO> productTagAdaptModel; //商品TAG

    public long confirmQuality = 0;

    @PojoExtra
    public String groupId;  //上级分组id


    /**
     * One service guarantee: its small logo, code, name, short buyer description and an external
     * link.
     */
    @Pojo
    public static class ProtectionModel {
        public String littleLogo;
        public String serviceCode;
        public String serviceName;
        public String shortBuyerDesc;
        public String externalOpenLink;
    }

    /**
     * An image and title pair, as held in entryLogoList.
     */
    @Pojo
    public static class EntryLogo{
        public String imageSrc;
        public String title;
    }
}
