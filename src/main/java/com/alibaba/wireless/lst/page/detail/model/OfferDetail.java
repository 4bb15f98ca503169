/*
 * Holds the data for one offer's detail page and tidies it once it is filled. That data covers
 * title, images, price ranges, purchase limits, logistics, SKU and sell-unit choices, promotion
 * activities and many nested display models. preProcess is the step that reshapes it: it pulls the
 * post-free and price activities out of activityModelList into their own fields and keeps the
 * received logistics so resetLogisticsInfo can restore them. It also drops checked or empty
 * sell-unit offers and links each sell unit to its offer group. The nested static classes are
 * plain holders for those sections, apart from SellUnitOffer.index and the tag adapters
 * SameCSPUOffer and OfferTags.
 */
package com.alibaba.wireless.lst.page.detail.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoExtra;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.pojo.TitleTag;
import com.alibaba.lst.business.widgets.HorizontalTagFlow;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.lst.page.detail.mvvm.protections.Protection;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuInfo;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuProp;
import com.alibaba.wireless.lst.turbox.core.model.RawModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Filled through its public fields and setters; preProcess should run once afterwards, since
 * postFreeActivity, pricePromotionActivity, newSkuOffer, mDefaultLogistics and
 * SellUnit.sellUnitOfferGroup are filled by it and the activity and sell-unit lists are pruned in
 * place.
 */
@Pojo
public class OfferDetail extends PojoParent implements RawModel {
    /**
     * After preProcess this list no longer holds post-free, price-promotion or isPriceEdlp
     * activities; those are moved out into postFreeActivity and pricePromotionActivity.
     */
    public ArrayList<PromotionActivity> activityModelList;
    public boolean sellOut;
    public String offerImage;
    public ArrayList<String> imageList;
    public String offerTitle;
    public String minPreviewPrice;
    public String maxPreviewPrice;
    public String maxPrice;
    public String minPrice;
    public String minDiscountPrice;
    public String maxDiscountPrice;
    public String unit;
    public String baseUnit;
    public String unitAmount;
    public String basePrice;
    public String limitType;
    public int totalLimitCount;
    public Integer moq;
    public boolean aliWarehouse;
    public int saleCount;

    public Logistics logisticsInfo;

    public ArrayList<Protection> protectionList;
    public ArrayList<SkuInfo> skuInfos;
    public ArrayList<SkuProp> skuProps;

    public ArrayList<Feature> featureInfoList;
    public ArrayList<String> promotionTagList;
    public ArrayList<Bill> billList;
    public String offerId;

    /**
     * Filled by preProcess from activityModelList; when several activities are post-free, each
     * overwrites the last, so the last one in list order ends up here.
     */
    @PojoExtra
    public PromotionActivity postFreeActivity;
    /**
     * preProcess clears this first and then keeps the first price-promotion or isPriceEdlp
     * activity in list order; later matches are still removed from the list but are not kept
     * anywhere.
     */
    @PojoExtra
    public PromotionActivity pricePromotionActivity;

    public int limitCount = -1;
    public boolean limit;

    public String name;

    public String offerDescUrl;
    /**
     * Defaults to true, so the description is shown unless the data sets it to false.
     */
    public boolean showOfferDesc = true;
    public String skuString;

    public boolean fromImport;
    public boolean favorite;
    public String supplierName;
    public boolean giftOffer;
    public boolean coBrandsOffer;
    public boolean nontradableOffer;
    public boolean tryOutOffer;

    public String categoryId;
    public boolean offline;
    public String dynamicShow;
    public String offerType;
    public String md5;
    public String linkId;

    /**
     * preProcess sets this to true when sellUnitOffers has entries and never sets it back to
     * false.
     */
    public boolean newSkuOffer = false;
    public ArrayList<SellUnitOfferGroup> sellUnitOffers;
    public ArrayList<SellUnit> sellUnits;

    public TaskInfo taskInfo;
    public VideoInfoModel videoInfoModel;
    public BrandInfoModel brandInfoModel;
    public StoreModel storeModel;
    public MoreBrandModel moreBrandModel;
    public ShopMinatoModel shopMinatoModel;
    public CouponInfoModel couponInfoModel;
    /**
     * Returned as is by getRaw, the RawModel view of this offer.
     */
    public JSONObject origin;

    public GiftModel giftModel;
    public ArrayList<String> dataTracksArray;
    public PrimeModel primeModel;
    public List<JSONObject> industryAttrs;
    public ArrayList<TitleTag> titleTags;
    public PrimaryAttrs primaryAttrs;
    public JSONObject tagMap;
    public List<OfferTags> promotionTags;
    public List<SameCSPUOffer> sameCSPUOffers;
    public JSONObject dynamicProtectionModel;
    public PriceFloorModel priceFloorModel;
    public TemplateModel template;

    public PriceReportModel priceReportModel;
    public PredictPriceModel predictPriceModel;
    public PredictPriceModel fullPredictPriceModel;
    public JSONObject careFreeBuyModel;
    public JSONObject sellForYouModel;
    public List<Feature> productAttrs;
    /**
     * Snapshot of logisticsInfo taken in preProcess; resetLogisticsInfo copies it back so a later
     * replacement of logisticsInfo can be undone.
     */
    public Logistics mDefaultLogistics;
    public CombineOffer combineOffer;
    public Map<String, Object> bizRecommend;
    public int multiple;
    public JSONObject lstPurchaseAdvisorBaseModel;
    public int effectiveStock = -1;

    /**
     * Walks activityModelList with an explicit iterator so matches can be removed mid-loop, after
     * copying each name into originName. Checks run post-free, then price promotion, then
     * isPriceEdlp, so an activity matching several is handled by the first. Example: [postfree A,
     * edlp B, promotion C, other D] leaves [D] in the list, A in postFreeActivity and B in
     * pricePromotionActivity because B comes first; C is dropped.
     */
    private void preProcessActiviteis() {
        pricePromotionActivity = null;
        if (activityModelList != null) {
            Iterator<PromotionActivity> activityModelIterator = activityModelList.iterator();
            while (activityModelIterator.hasNext()) {
                PromotionActivity activityModel = activityModelIterator.next();
                //包邮和价格活动本身将会有一个这样的name，如果没有构成activity的一部分，故先记录
                activityModel.originName = activityModel.name;

                if (activityModel.isPostfree()) {
                    postFreeActivity = activityModel;
                    activityModelIterator.remove();
                } else if (activityModel.isPricePromotion()) {
                    if (pricePromotionActivity == null) {
                        pricePromotionActivity = activityModel;
                    }
                    activityModelIterator.remove();
                } else if (activityModel.isPriceEdlp()) {
                    if (pricePromotionActivity == null) {
                        pricePromotionActivity = activityModel;
                    }
                    activityModelIterator.remove();
                }
            }
        }
    }

    public ArrayList<PromotionActivity> getActivityModelList() {
        return activityModelList;
    }

    public boolean getAliWarehouse() {
        return aliWarehouse;
    }

    public ArrayList<Feature> getFeatureInfoList() {
        return featureInfoList;
    }

    public String getMaxDiscountPrice() {
        return maxDiscountPrice;
    }

    public String getMaxPreviewPrice() {
        return maxPreviewPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinDiscountPrice() {
        return minDiscountPrice;
    }

    public String getMinPreviewPrice() {
        return minPreviewPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    /**
     * moq is an Integer, so this returns 0 when the payload has no moq.
     */
    public int getMoq() {
        return moq == null ? 0 : moq;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    @Override
    public Object getRaw() {
        return origin;
    }

    public ArrayList<SkuInfo> getSkuInfos() {
        return skuInfos;
    }

    public ArrayList<SkuProp> getSkuProps() {
        return skuProps;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Should run once after the fields are filled and before resetLogisticsInfo or any sell-unit
     * display uses the data. Calling it again after logisticsInfo has changed would take the
     * changed value as the new default.
     */
    public void preProcess() {
        preProcessActiviteis();

        mDefaultLogistics = logisticsInfo;
        // Decided before pruning, so an offer whose groups all hold only checked offers is still
        // flagged newSkuOffer even though sellUnitOffers ends up empty.
        if (CollectionUtils.sizeOf(sellUnitOffers) > 0) {
            newSkuOffer = true;
        }
        if (sellUnitOffers != null) {
            // First pass removes already checked offers from each group through the iterator; for
            // example a group with offers [x checked, y] keeps only [y].
            for (SellUnitOfferGroup perSellUnitOfferGroupModel : sellUnitOffers) {
                if (perSellUnitOfferGroupModel != null && CollectionUtils.sizeOf(perSellUnitOfferGroupModel.offers) > 0) {
                    Iterator<SellUnitOffer> iter = perSellUnitOfferGroupModel.offers.iterator();
                    while (iter.hasNext()) {
                        if (iter.next().checked) {
                            iter.remove();
                        }
                    }
                }
            }
            // Second pass drops groups left with no offers, so a group whose only offer was
            // checked disappears here and its sell unit is then removed below.
            Iterator<SellUnitOfferGroup> iterable = sellUnitOffers.iterator();
            while (iterable.hasNext()) {
                if (CollectionUtils.sizeOf(iterable.next().offers) == 0) {
                    iterable.remove();
                }
            }
        }

        // Keeps only sell units that have a matching offer group; every sell unit is removed when
        // sellUnitOffers is null.
        if (CollectionUtils.sizeOf(sellUnits) > 0) {
            Iterator<SellUnit> iterator = sellUnits.iterator();
            while (iterator.hasNext()) {
                SellUnit perSellUnitGroupModel = iterator.next();
                if (sellUnitOffers == null) {
                    iterator.remove();
                    continue;
                }
                boolean valid = false;
                // There is no break, so if two groups share the sell unit's id the later group is
                // the one linked. Example: sellUnits [u1, u2] with a group only for u1 leaves
                // [u1], with u1.sellUnitOfferGroup set.
                for (SellUnitOfferGroup perSellUnitOfferGroupModel : sellUnitOffers) {
                    if (TextUtils.equals(perSellUnitOfferGroupModel.sellUnitId, perSellUnitGroupModel.id)) {
                        perSellUnitGroupModel.sellUnitOfferGroup = perSellUnitOfferGroupModel;
                        valid = true;
                    }
                }
                if (!valid) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Restores the logistics captured by preProcess; before preProcess has run mDefaultLogistics
     * is null, so this would set logisticsInfo to null.
     */
    public void resetLogisticsInfo() {
        logisticsInfo = mDefaultLogistics;
    }

    public void setActivityModelList(ArrayList<PromotionActivity> activityModelList) {
        this.activityModelList = activityModelList;
    }

    public void setAliWarehouse(boolean aliWarehouse) {
        this.aliWarehouse = aliWarehouse;
    }

    public void setFeatureInfoList(ArrayList<Feature> featureInfoList) {
        this.featureInfoList = featureInfoList;
    }

    public void setMaxDiscountPrice(String maxDiscountPrice) {
        this.maxDiscountPrice = maxDiscountPrice;
    }

    public void setMaxPreviewPrice(String maxPreviewPrice) {
        this.maxPreviewPrice = maxPreviewPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinDiscountPrice(String minDiscountPrice) {
        this.minDiscountPrice = minDiscountPrice;
    }

    public void setMinPreviewPrice(String minPreviewPrice) {
        this.minPreviewPrice = minPreviewPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Stores the value boxed, so afterwards getMoq returns it instead of the 0 used when moq is
     * absent.
     */
    public void setMoq(int moq) {
        this.moq = moq;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setSkuInfos(ArrayList<SkuInfo> skuInfos) {
        this.skuInfos = skuInfos;
    }

    public void setSkuProps(ArrayList<SkuProp> skuProps) {
        this.skuProps = skuProps;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Lists the core offer, price, limit, SKU, activity and sell-unit fields; nested display
     * models such as videoInfoModel, couponInfoModel and template are left out.
     */
    @Override
    public String toString() {
        return "OfferDetail{"
                + "activityModelList=" + activityModelList
                + ", sellOut=" + sellOut
                + ", offerImage='" + offerImage + '\''
                + ", imageList=" + imageList
                + ", offerTitle='" + offerTitle + '\''
                + ", minPreviewPrice='" + minPreviewPrice + '\''
                + ", maxPreviewPrice='" + maxPreviewPrice + '\''
                + ", maxPrice='" + maxPrice + '\''
                + ", minPrice='" + minPrice + '\''
                + ", minDiscountPrice='" + minDiscountPrice + '\''
                + ", maxDiscountPrice='" + maxDiscountPrice + '\''
                + ", unit='" + unit + '\''
                + ", baseUnit='" + baseUnit + '\''
                + ", unitAmount='" + unitAmount + '\''
                + ", basePrice='" + basePrice + '\''
                + ", limitType='" + limitType + '\''
                + ", totalLimitCount=" + totalLimitCount
                + ", moq=" + moq
                + ", aliWarehouse=" + aliWarehouse
                + ", saleCount=" + saleCount
                + ", logisticsInfo=" + logisticsInfo
                + ", protectionList=" + protectionList
                + ", skuInfos=" + skuInfos
                + ", skuProps=" + skuProps
                + ", featureInfoList=" + featureInfoList
                + ", promotionTagList=" + promotionTagList
                + ", billList=" + billList
                + ", offerId='" + offerId + '\''
                + ", postFreeActivity=" + postFreeActivity
                + ", pricePromotionActivity=" + pricePromotionActivity
                + ", limitCount=" + limitCount
                + ", limit=" + limit
                + ", name='" + name + '\''
                + ", offerDescUrl='" + offerDescUrl + '\''
                + ", skuString='" + skuString + '\''
                + ", fromImport=" + fromImport
                + ", favorite=" + favorite
                + ", supplierName='" + supplierName + '\''
                + ", combineOffer=" + combineOffer
                + ", mDefaultLogistics=" + mDefaultLogistics
                + ", categoryId='" + categoryId + '\''
                + ", showOfferDesc=" + showOfferDesc
                + ", offline=" + offline
                + ", newSkuOffer=" + newSkuOffer
                + ", sellUnitOffers=" + sellUnitOffers
                + ", sellUnits=" + sellUnits
                + '}';
    }

    @Pojo
    public static class Bill {
        public String imageUrl;
    }

    @Pojo
    public static class TaskInfo {
        public String title;
        public String subtitle;
        public String logoImage;
        public String linkUrl;
    }

    @Pojo
    public static class VideoInfoModel {

        public String aspectRatio;
        public String thumbnailUrl;

        public String url;
    }

    /**
     * One selectable sell unit; preProcess links it to the SellUnitOfferGroup whose sellUnitId
     * equals id and removes it from sellUnits when none matches.
     */
    @Pojo
    public static class SellUnit {

        public String name;
        public String tips;
        public String id;
        public boolean checked;
        public SellUnitOfferGroup sellUnitOfferGroup;

        @Override
        public String toString() {
            return "SellUnit{" +
                    "checked=" + checked +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Offers sold under one sell unit, tied to SellUnit by sellUnitId; preProcess removes its
     * checked offers and drops the group when none remain.
     */
    @Pojo
    public static class SellUnitOfferGroup {

        public String sellUnitId;
        public ArrayList<SellUnitOffer> offers;
        public boolean checked;

        @Override
        public String toString() {
            return "SellUnitOfferGroup{" +
                    "checked=" + checked +
                    ", sellUnitId='" + sellUnitId + '\'' +
                    ", offers=" + offers +
                    '}';
        }
    }

    @Pojo
    public static class SellUnitOffer extends PojoParent {

        public String discountPrice;
        public String offerId;
        public String offerImage;
        public String offerDetailUrl;
        public String offerTitle;
        public String price;
        public String unit;
        public String propValueDesc;
        public String greyTips;
        public String redTips;
        public boolean checked;
        /**
         * Stays -1 until index assigns a 1-based position.
         */
        public int __index__ = -1;

        @Override
        public String toString() {
            return "SellUnitOffer{" +
                    "discountPrice='" + discountPrice + '\'' +
                    ", offerId='" + offerId + '\'' +
                    ", offerImage='" + offerImage + '\'' +
                    ", offerDetailUrl='" + offerDetailUrl + '\'' +
                    ", offerTitle='" + offerTitle + '\'' +
                    ", price='" + price + '\'' +
                    ", unit='" + unit + '\'' +
                    ", propValueDesc='" + propValueDesc + '\'' +
                    '}';
        }

        /**
         * Numbers the offers 1 to n in list order, so three offers get 1, 2 and 3; an empty list
         * changes nothing.
         */
        public static void index(List<SellUnitOffer> offers) {
            if (!CollectionUtils.isEmptyCollection(offers)) {
                for (int i = 0; i < offers.size(); i++) {
                    SellUnitOffer perSellUnitOffer = offers.get(i);
                    perSellUnitOffer.__index__ = i + 1;
                }
            }
        }
    }

    @Pojo
    public static class StoreModel {
        public String imgUrl;
        public String name;
        public String jumpUrl;
        public boolean aliWarehouse;
    }

    @Pojo
    public static class ShopMinatoModel {
        public String desc;
        public String jumpUrl;
    }

    @Pojo
    public static class MoreBrandModel extends PojoParent {
        public String name;
        public String jumpUrl;
    }

    @Pojo
    public static class GiftModel {
        public String descImageUrl;
    }

    @Pojo
    public static class PrimeModel {
        public String title;
        public String imageUrl;
        public String logoImage;
        public String jumpUrl;
        public String desc;
    }

    @Pojo
    public static class PriceReportModel extends PojoParent {
        public String title;
        public String url;
    }

    @Pojo
    public static class SameCSPUOffer extends PojoParent implements HorizontalTagFlow.TagItem {
        public String offerId;
        public String price;
        public String sellUnit;

        /**
         * Joins sellUnit and price with " | ", so "box" and "12.5" give "box | 12.5"; a null field
         * prints as "null" through string concatenation.
         */
        @Override
        public String getContent() {
            return sellUnit + " | " + price;
        }

        /**
         * offerId serves as the tag's key.
         */
        @Override
        public String getKey() {
            return offerId;
        }
    }

    @Pojo
    public static class PrimaryAttrs {

        public List<Rank> rank;

        public static class Rank {
            public String value;
            public String link;
            public String scm;
            public String pvid;
            public String url;
        }
    }

    /**
     * Tag entry whose style and type come from the JSON text in uiType, parsed once and cached in
     * uiTypeJO.
     */
    public static class OfferTags implements TagsLayout.TagItem {
        public String name;
        public String type;
        public String uiType;
        public JSONObject uiTypeJO;

        /**
         * Returns null whenever uiType is null, even if uiTypeJO was set directly; otherwise it
         * parses uiType on first use and reuses the cached object afterwards.
         */
        private JSONObject getUITypeJO() {
            if (uiType == null) {
                return null;
            }
            if (uiTypeJO == null) {
                uiTypeJO = JSON.parseObject(uiType, JSONObject.class);
            }
            return uiTypeJO;
        }

        @Override
        public TagsLayout.TagStyle getStyle() {
            // Converts the cached JSON into a TagStyle with fastjson's TypeUtils; any exception,
            // including one from parsing uiType, yields null.
            try {
                return TypeUtils.castToJavaBean(getUITypeJO(), TagsLayout.TagStyle.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String getTagName() {
            return name;
        }

        @Override
        public String getTagType() {
            // Reads the "type" key of the parsed uiType JSON, or null when uiType is null; the
            // second getUITypeJO call reuses the cache.
            return getUITypeJO() == null ? null : getUITypeJO().getString("type");
        }
    }
}
