package com.alibaba.wireless.lstretailer.profile.feedback.data;

import com.alibaba.wireless.lstretailer.profile.feedback.model.FeedbackSuggestionCategory;

import java.util.List;

/**
 * The categories under one category root, as the category query returns them.
 */
public class FeedbackCategoryList {
    public List<FeedbackSuggestionCategory> suggestionCategories;

    public List<FeedbackSuggestionCategory> getSuggestionCategories() {
        return suggestionCategories;
    }

    public void setSuggestionCategories(List<FeedbackSuggestionCategory> suggestionCategories) {
        this.suggestionCategories = suggestionCategories;
    }
}
