/*
 * Wraps a response about goods shelf life: one nested model carrying a success flag, a message and
 * a list of SKU entries with amount, date range, guarantee period and manufacture date, all kept
 * as strings.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class GoodsValidityPeriodModel implements IMTOPDataObject {

    public GoodsValidityPeriodDataModel model;

    @Pojo
    public static class GoodsValidityPeriodDataModel implements IMTOPDataObject {
        public String success;
        public String msgInfo;
        /**
         * bizData starts as an empty LinkedList, so a freshly built instance can be iterated
         * without a null check.
         */
        public List<GoodsValidityPeriodSkuModel> bizData= new LinkedList<>();;
    }

    @Pojo
    public static class GoodsValidityPeriodSkuModel implements IMTOPDataObject {
        public String amount;
        public String applyDateStart;
        public String applyDateEnd;
        public String guaranteePeriod;
        public String manufactureDate;
    }
}
