package com.alibaba.wireless.lstretailer.profile.feedback.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Result of a submitted suggestion: model is the new suggestion's id (0 or less when none was
 * made); log files are attached to that id.
 */
public class FeedbackSuggestData implements IMTOPDataObject {
    public long model;

    public long getModel() {
        return model;
    }

    public void setModel(long model) {
        this.model = model;
    }
}
