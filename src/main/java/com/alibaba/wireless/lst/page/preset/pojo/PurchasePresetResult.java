/*
 * Response holder: a success flag plus a model that bundles the item list, the header tip and the
 * checked-item totals.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class PurchasePresetResult {

    /**
     * Primitive boolean, so it defaults to false and cannot be null, unlike model.
     */
    public boolean success;

    public Model model;

    @Pojo
    public static class Model {
        /**
         * List<PurchasePreset>
         */
        public List<PurchasePreset> presets;

        /**
         * Header
         * 采购单顶部区域信息
         */
        public Header header;

        /**
         * CheckedSummary
         * 底部总计价格信息
         */
        public CheckedSummary checkedSummary;

    }

    @Pojo
    public static class Header {

        /**
         * String
         * 顶部提示
         */
        public String tip;

    }
}
