package com.alibaba.wireless.lstretailer.profile.feedback.data;

import mtopsdk.mtop.domain.BaseOutDo;

public class FeedbackCategoryResponse extends BaseOutDo {
    public FeedbackCategoryData data;

    public void setData(FeedbackCategoryData data) {
        this.data = data;
    }

    @Override
    public FeedbackCategoryData getData() {
        return data;
    }
}
