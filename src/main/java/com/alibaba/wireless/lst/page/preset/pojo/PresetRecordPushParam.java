/*
 * Request holder that pairs one record id with a list of per-item updates, each naming an item by
 * its offer, preset and spec ids.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

/**
 * Holds no logic; quantity is a String here, as in PurchasePreset, not a numeric type.
 */
@Pojo
public class PresetRecordPushParam {

    /**
     * 采购单id
     */
    public String recordId;

    /**
     * 需要更新的商品属性
     */
    public List<PushParamItem> items;

    /**
     * 采购单商品信息
     */
    @Pojo
    public static class PushParamItem {

        /**
         * 商品id
         */
        public String offerId;

        /**
         * 采购单商品id
         */
        public String presetId;

        /**
         * 商品规格
         */
        public String specId;

        /**
         * 来源
         */
        public String from;

        /**
         * 商品数量
         */
        public String quantity;

    }

}
