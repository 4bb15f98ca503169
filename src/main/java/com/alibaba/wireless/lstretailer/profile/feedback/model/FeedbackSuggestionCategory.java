package com.alibaba.wireless.lstretailer.profile.feedback.model;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * A feedback (suggestion) category as the category query returns it.
 */
@Pojo
public class FeedbackSuggestionCategory {

    public long id;
    public String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
