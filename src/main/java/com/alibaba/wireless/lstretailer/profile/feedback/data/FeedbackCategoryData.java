package com.alibaba.wireless.lstretailer.profile.feedback.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Result of the category query; model is null when the root has no categories.
 */
public class FeedbackCategoryData implements IMTOPDataObject {
    public FeedbackCategoryList model;

    public FeedbackCategoryList getModel() {
        return model;
    }

    public void setModel(FeedbackCategoryList model) {
        this.model = model;
    }
}
