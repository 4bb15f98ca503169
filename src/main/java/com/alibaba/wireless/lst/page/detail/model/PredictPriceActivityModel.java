/*
 * Groups the predicted-price activities to show for an offer under a layout type string chosen
 * from their scenes and, for full builds, from how long the prices are. The Builder is used as a
 * chain: filter sets the source list, and threeTypesOfActivities or fullTypesOfActivities copies
 * matching scenes into data. takeCount then trims that list, price stores the two prices, and
 * build or fullBuild turns data into the model. The model then gives the first lstmz offer image,
 * a deduplicated multi-line description of the activities, and single versus multiple access.
 */
package com.alibaba.wireless.lst.page.detail.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.detail.R;

import app.util2.CollectionUtils;
import app.util3.AppContext;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PredictPriceActivityModel {
    public String activityType;
    public List<PredictPriceModel.PredictPriceActivity> activitiesData;

    public PredictPriceActivityModel(String activityType, List<PredictPriceModel.PredictPriceActivity> activitiesData) {
        this.activityType = activityType;
        this.activitiesData = activitiesData;
    }

    /**
     * filter must be called before either selection method, because they loop over sources without
     * a null check; selections append to data, so calling both adds an entry twice when its scene
     * is in both sets.
     */
    public static class Builder {

        public List<PredictPriceModel.PredictPriceActivity> data = new ArrayList<>();

        public List<PredictPriceModel.PredictPriceActivity> sources;

        /**
         * Empty by default so fullBuild can measure lengths even when price was never called.
         */
        public String singlePrice = "";
        public String fullPrice = "";

        public Builder filter(List<PredictPriceModel.PredictPriceActivity> sources) {
            this.sources = sources;
            if (this.sources == null) {
                this.sources = new ArrayList<>();
            }
            return this;
        }

        /**
         * Keeps lstmj, lstmz and lstcoupon activities in source order; fullTypesOfActivities below
         * also keeps lstmf.
         */
        public Builder threeTypesOfActivities() {
            for (PredictPriceModel.PredictPriceActivity perActivity : sources) {
                if ("lstmj".equals(perActivity.scene) || "lstmz".equals(perActivity.scene) || "lstcoupon".equals(perActivity.scene)) {
                    data.add(perActivity);
                }
            }
            return this;
        }

        public Builder fullTypesOfActivities() {
            for (PredictPriceModel.PredictPriceActivity perActivity : sources) {
                if ("lstmj".equals(perActivity.scene)
                        || "lstmz".equals(perActivity.scene)
                        || "lstmf".equals(perActivity.scene)
                        || "lstcoupon".equals(perActivity.scene)) {
                    data.add(perActivity);
                }
            }
            return this;
        }

        /**
         * Keeps the first count entries, so 4 entries with takeCount(2) leave 2 and a count of at
         * least data.size() changes nothing; subList makes data a view of the previous list rather
         * than a copy.
         */
        public Builder takeCount(int count) {
            if (data.size() > count) {
                data = data.subList(0, count);
            }
            return this;
        }

        public Builder price(String singlePrice, String fullPrice) {
            this.singlePrice = singlePrice == null ? "" : singlePrice;
            this.fullPrice = fullPrice == null ? "" : fullPrice;
            return this;
        }

        /**
         * Needs at least one entry in data, since with none data.get(0) throws. More than one
         * entry gives "multiple_lstmz_lstcoupon" if any is lstmz and "multiple_lstmj_lstcoupon"
         * otherwise; one entry uses its own scene, so [lstcoupon] gives "lstcoupon".
         */
        public PredictPriceActivityModel build() {
            String activityType;
            List<PredictPriceModel.PredictPriceActivity> activities;
            if (data.size() > 1) {
                activityType = "multiple_lstmz_lstcoupon";
                boolean containsLstmz = false;
                activities = new ArrayList<>();
                // containsLstmz is overwritten on each pass, so the break is what keeps it true
                // once an lstmz entry is seen; [lstmj, lstmz, lstcoupon] stops at the second
                // entry.
                for (PredictPriceModel.PredictPriceActivity perActivity : data) {
                    containsLstmz = "lstmz".equals(perActivity.scene);
                    if (containsLstmz) {
                        break;
                    }
                }
                if (!containsLstmz) {
                    activityType = "multiple_lstmj_lstcoupon";
                }
                activities = data;
            } else {
                PredictPriceModel.PredictPriceActivity singleActivity = data.get(0);
                activityType = singleActivity.scene;
                activities = new ArrayList<>();
                activities.add(singleActivity);
            }

            return new PredictPriceActivityModel(activityType, activities);
        }

        /**
         * Both prices must be shorter than 6 characters to count as short, so "99.50" with
         * "120.00" is long because the second has 6. The type combines that with whether any entry
         * is lstmz; unlike build, empty data is accepted and all entries are kept.
         */
        public PredictPriceActivityModel fullBuild() {
            boolean shortPrice = singlePrice.length() < 6 && fullPrice.length() < 6;

            boolean containsLstmz = false;
            for (PredictPriceModel.PredictPriceActivity perActivity : data) {
                if ("lstmz".equals(perActivity.scene)) {
                    containsLstmz = true;
                    break;
                }
            }

            String type;
            if (shortPrice && !containsLstmz) {
                type = "full_short_price";
            } else if (shortPrice) {
                type = "full_short_price_lstmz";
            } else if (!containsLstmz) {
                type = "full_long_price";
            } else {
                type = "full_long_price_lstmz";
            }
            return new PredictPriceActivityModel(type, data);
        }
    }

    /**
     * Looks only at the first lstmz activity that has offers and returns its first offer's image;
     * if that image is empty the search stops and "" is returned without trying later activities.
     */
    public String getManzengOfferImage() {
        for (PredictPriceModel.PredictPriceActivity perActivity : activitiesData) {
            if ("lstmz".equals(perActivity.scene) && !CollectionUtils.isEmptyCollection(perActivity.offers)) {
                PredictPriceModel.PredictPriceOffer offer = perActivity.offers.get(0);
                if (!TextUtils.isEmpty(offer.offerImage)) {
                    return offer.offerImage;
                }
                break;
            }
        }
        return "";
    }

    /**
     * Appends one localized line per lstmj, lstmf or lstcoupon scene, skipping text already
     * present, then drops the trailing newline. Scenes [lstmj, lstcoupon, lstmj] give the lstmj
     * text, a newline and the coupon text. lstmz adds nothing, and a null scene would make the
     * String switch throw.
     */
    public String getFullActivitiesDesc() {
        StringBuilder builder = new StringBuilder();
        for (PredictPriceModel.PredictPriceActivity perActivity : activitiesData) {
            switch (perActivity.scene) {
                case "lstmj":
                    String desc0 = AppContext.getApplication().getString(R.string.detail_predict_lstmj_desc);
                    if (!builder.toString().contains(desc0)) {
                        builder.append(desc0);
                        builder.append("\n");
                    }
                    break;
                case "lstmf":
                    String desc1 = AppContext.getApplication().getString(R.string.detail_predict_lstmf_desc);
                    if (!builder.toString().contains(desc1)) {
                        builder.append(desc1);
                        builder.append("\n");
                    }
                    break;
                case "lstcoupon":
                    String desc2 = AppContext.getApplication().getString(R.string.detail_predict_coupon_desc);
                    if (!builder.toString().contains(desc2)) {
                        builder.append(desc2);
                        builder.append("\n");
                    }
                    break;
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public boolean multiActivities() {
        return activitiesData != null && activitiesData.size() > 1;
    }

    /**
     * Assumes activitiesData has an entry; build always puts at least one there, while fullBuild
     * may pass an empty list.
     */
    @NonNull
    public PredictPriceModel.PredictPriceActivity singleActivity() {
        return activitiesData.get(0);
    }

}
