package com.alibaba.wireless.lst.page.preset.pojo;

import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;
import java.util.List;

/**
 * One item in a preset record, as shown in the list, with its checked state and its error.
 */
@Pojo
public class PurchasePreset {

    /**
     * boolean
     * 是否选中
     */
    public boolean checked;

    /**
     * String
     * 采购单商品id
     */
    public String id;

    /**
     * String
     * 商品id
     */
    public String offerId;

    /**
     * String
     * 规格id
     */
    public String specId;

    /**
     * String
     * 商品标题
     */
    public String title;

    /**
     * String
     * 商品图地址
     */
    public String image;

    /**
     * BigDecimal
     * 商品价格
     */
    public BigDecimal price;

    /**
     * String
     * 商品数量
     */
    public String quantity;

    /**
     * String
     * 售卖单位
     */
    public String sellUnit;

    /**
     * 状态提示语
     */
    public String statusText;

    /**
     * 规格信息
     */
    public List<SpecInfo> properties;

    /**
     * 来源
     */
    public String from;

    /**
     * 采购单商品错误信息
     */
    public LstError error;

    /**
     * One name/value pair of the item's spec.
     */
    @Pojo
    public static class SpecInfo {

        /**
         * String
         * 规格名
         */
        public String name;

        /**
         * String
         * 规格值
         */
        public String value;

    }

    /**
     * This is a non-static inner class, so every instance needs an enclosing PurchasePreset.
     */
    @Pojo
    public class LstError {

        public String code;

        public String message;

    }

}
