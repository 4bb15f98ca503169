package com.alibaba.wireless.lstretailer.profile.feedback.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the feedback categories under one category root.
 */
public class FeedbackCategoryRequest implements IMTOPDataObject {
    public String API_NAME = "com.alibaba.shared.flint.service.SuggestFeedBackService.listSuggestionCategory";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String categoryCode;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
