package com.alibaba.wireless.lstretailer.profile.feedback.data;

import mtopsdk.mtop.domain.BaseOutDo;

public class FeedbackSuggestResponse extends BaseOutDo {
    public FeedbackSuggestData data;

    public void setData(FeedbackSuggestData data) {
        this.data = data;
    }

    @Override
    public FeedbackSuggestData getData() {
        return data;
    }
}
