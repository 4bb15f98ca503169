/*
 * Data model for one listed product: identifiers, price and stock fields, tag lists, activity
 * times and display data, plus nested types for cart state, tags, reference price, guide text and
 * list wrappers. Most data sits in public fields, and the few getters and setters add only small
 * conversions, such as getGmvValue parsing text into a long and getQuantityBegin turning the int
 * into text. Two callback fields, cartStateChangeAction and inFavoriteSetAction, hold handlers for
 * cart and favorite changes alongside the cartState and inFavorite values.
 */
package com.alibaba.lst.business.pojo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.widget.view.FestivalView;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Action2;

@Pojo
public class Offer extends PojoParent {

    public String advPicUrl;

    public boolean aliWarehouse;

    public ArrayList<BaseTagVO> formatOfferTags;// 描述区标签
    public ArrayList<BaseTagVO> formatPriceTags;// 价格区标签
    public ArrayList<BaseTagVO> formatTitleTags;// 标题区标签

    public int quantityBegin; //起订量
    public String basePrice; //阶梯下限价格
    public long amountOnSale;//库存量

    public String unit; //售卖单位
    public String sellUnit; //售卖单位
    public String simpleSubject; //商品名称
    public String lstm;
    public String type;
    public String price; //商品最小阶梯价格
    public String reason;
    public String picUrl;
    /**
     * Boxed Boolean, so the favorite state can be null as well as true or false, and unboxing a
     * null throws.
     */
    @PojoExtra
    public Boolean inFavorite; // 是否已收藏
    public String gmvValue;
    public boolean fromImport;
    public String skuCountText; //套系产品数量
    public String supplier;

    public String promotionPrice; // 优惠价
    public String id;

    public String skuId;
    public ArrayList<Feature> infoList; //商品属性
    public String pvid;
    public boolean sellout; // 是否已经售罄

    public String orginalCountry; //原产地
    public String remainingTime; //距离结束时间
    public String baseUnit; //起订量单位
    public String lstStartTime; //活动开始时间
    public String lstActivityAmount; //可购买数
    public String orginalCountryImg; //原产地图标
    public String extDataMap;
    /**
     * Starts at -1 instead of the default 0 that Java gives int fields.
     */
    public int __index__ = -1;
    public String specId;
    public String simpleDescription;
    public String userInfo;

    public String extendWordTrace;
    public String itemInfo;

    /**
     * volatile makes a newly assigned handler visible to threads that read the field afterwards;
     * the handler receives a CartState and a String.
     */
    public volatile Action2<CartState, String> cartStateChangeAction;
     /**
      * Takes a Boolean, which matches the type of inFavorite.
      */
     public
    @PojoExtra
    Action1<Boolean> inFavoriteSetAction; //切换收藏状态
    public ReferencePriceVO referencePriceVO;//市场参考价
    public @PojoExtra
    CartState cartState; //购物车状态
    /**
     * TitleTag.convertToListImageUrls turns this list into its non-empty image URLs.
     */
    public ArrayList<TitleTag> titleTags;//标题图标
    public boolean coBrandsOffer;  //联名商品
    public String offerDetailUrl; //商品详情url
    public ArrayList<String> titleTagsList;//标题图标
    @PojoExtra
    public ArrayList<NorsaVan> seriesOffers;//该sku下含有的套系
    public TemplateInfo templateInfo;
    @PojoExtra
    public RecommendWordInfo recommendWordInfo; //该sku的相关推荐主题词

    public String cfsShowText;

    public PromotionCornelTag promotionCornelTag; //促销角标
    public ArrayList<TagsList> tagsList;

    public String storeUrl;

    public JSONObject originItem;

    public FestivalView.Model bottomTagsVO;

    public String lstBuyScale;

    public GuideReason guideReason; //用户引导标签

    /**
     * Mutable cart status stored in cartState and passed as the first argument to
     * cartStateChangeAction; count is an int that starts at 0.
     */
    @PojoExtra
    public static class CartState {
        public boolean loading; //加载中
        public boolean success; //添加成功
        public boolean revert;//是否revert
        public int count;//数量
    }

    public boolean getAliWarehouse() {
        return aliWarehouse;
    }

    /**
     * Parses gmvValue as a long: "1200" gives 1200, while null, empty text, decimal text such as
     * "12.5" or a number beyond long range makes parseLong throw, and the method then returns 0.
     */
    public long getGmvValue() {
        try {
            return Long.parseLong(gmvValue);
        } catch (Exception e) {

        }

        return 0;
    }

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * picUrlOf290x290 is declared further down, after toString; Java lets a method use a field
     * declared later in the class body.
     */
    public String getPicUrlOf290x290() {
        return picUrlOf290x290;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    /**
     * Converts the int to text, so an unset value reads as "0" and is never null.
     */
    public String getQuantityBegin() {
        return String.valueOf(quantityBegin);
    }

    public String getUnit() {
        return unit;
    }

    public boolean isFromImport() {
        return fromImport;
    }


    public void setAliWarehouse(boolean aliWarehouse) {
        this.aliWarehouse = aliWarehouse;
    }

    public void setFromImport(boolean fromImport) {
        this.fromImport = fromImport;
    }

    public void setGmvValue(String gmvValue) {
        this.gmvValue = gmvValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Prints gmvValue as its raw string rather than the parsed getGmvValue value, and puts
     * quantityBegin inside quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "Offer{" +
                "aliWarehouse=" + aliWarehouse +
                ", quantityBegin='" + quantityBegin + '\'' +
                ", unit='" + unit + '\'' +
                ", sellUnit='" + sellUnit + '\'' +
                ", simpleSubject='" + simpleSubject + '\'' +
                ", price='" + price + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", gmvValue=" + gmvValue +
                ", fromImport=" + fromImport +
                ", skuCountText='" + skuCountText + '\'' +
                ", promotionPrice='" + promotionPrice + '\'' +
                ", id='" + id + '\'' +
                ", amountOnSale=" + amountOnSale +
                ", sellout=" + sellout +
                ", orginalCountry='" + orginalCountry + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", baseUnit='" + baseUnit + '\'' +
                ", lstStartTime='" + lstStartTime + '\'' +
                ", supplier='" + supplier + '\'' +
                ", lstActivityAmount='" + lstActivityAmount + '\'' +
                ", orginalCountryImg='" + orginalCountryImg + '\'' +
                ", extDataMap='" + extDataMap + '\'' +
                ", lstEndTime='" + lstEndTime + '\'' +
                ", basePrice='" + basePrice + '\'' +
                ", storeUrl='" + storeUrl + '\'' +
                '}';
    }

    public String picUrlOf290x290;

    public String lstEndTime; //活动结束时间

    @Pojo
    public static class HotOfferList {

        public ArrayList<Offer> hotOffer;

    }

    /**
     * Inside Offer, and in code that imports Offer.List, the simple name List means this wrapper
     * and not java.util.List; it carries two offer lists, model and offerList.
     */
    @Pojo
    public static class List {

        public ArrayList<Offer> model;
        public ArrayList<Offer> offerList;

    }

    @Pojo
    public static class ReferencePriceVO {
        public String price;
        public String type;
    }

    @Pojo
    public static class GuideReason {
        public String guideText;
        public String iconUrl;
    }

    @Pojo
    public static class BaseTagVO {
        public String imageUrl; // 营销icon
        public String text; //营销文案
        public String styleType;
        public String frameColor;
        public String textColor;
    }

    /**
     * Not static, unlike the other nested types, so creating one needs an enclosing Offer
     * instance, as in offer.new TemplateInfo().
     */
    @Pojo
    public class TemplateInfo {
        public String version;
        public String url;
        public String name;
    }

    /**
     * Supplies the tag name for TagsLayout.BaseTagItem from name and the tag type from uitype; it
     * differs from TagsList only in the field that holds the name.
     */
    @Pojo
    public static class NewTagsList extends TagsLayout.BaseTagItem {
        public String uitype;
        public String name;

        public NewTagsList() {
        }

        @Override
        public String getTagName() {
            return name;
        }

        @Override
        public String getTagType() {
            return uitype;
        }
    }

    /**
     * Same as NewTagsList except that the tag name comes from tagName; the tagsList field holds
     * these.
     */
    @Pojo
    public static class TagsList extends TagsLayout.BaseTagItem {
        public String uitype;
        public String tagName;

        public TagsList() {
        }

        @Override
        public String getTagName() {
            return tagName;
        }

        @Override
        public String getTagType() {
            return uitype;
        }
    }
    @Pojo
    public static class PromotionCornelTag {
        public boolean enable;
        public String imgUrl;

    }

    /**
     * Returns the assigned value, which equals the argument, because an assignment expression
     * evaluates to what it stores.
     */
    public String setPromotionPrice(String promotionPrice){
        return this.promotionPrice = promotionPrice;
    }
}
