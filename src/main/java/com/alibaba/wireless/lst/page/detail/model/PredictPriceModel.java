/*
 * Carries an offer's predicted-price figures as strings, together with the activities behind them;
 * each PredictPriceActivity has a scene, a condition type, a threshold, an amount and any related
 * offers. PredictPriceActivityModel's Builder selects lists of these activities by scene and reads
 * offers for the lstmz case.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

import java.util.List;

@Pojo
public class PredictPriceModel extends PojoParent {
    public String basePredictPrice;
    public String predictPrice;
    public String pagePrice;
    public List<PredictPriceActivity> activityList;

    @Pojo
    public static class PredictPriceOffer extends PojoParent {
        public String offerId;
        public String offerImage;
        public String offerTitle;
        public String offerDetailUrl;
        public String quantity;
    }

    @Pojo
    public static class PredictPriceActivity extends PojoParent {
        public String activityId;
        public String scene;
        public String desc;
        public String conditionType;
        public String threshold;
        public String amount;
        public String predictPrice;
        public String coudanId;
        public String uuid;
        public List<PredictPriceOffer> offers;
    }


}
