package com.alibaba.wireless.lstretailer.profile.feedback.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Submits one suggestion: its text, category, contact, uploaded image urls and the app and device
 * it came from.
 */
public class FeedbackSuggestRequest implements IMTOPDataObject {
    public String API_NAME = "com.alibaba.shared.flint.service.SuggestFeedBackService.addSuggestion";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String appName;
    public String content;
    public String deviceTag;
    public List<String> imgUrls;
    public String appVersion;
    public long categoryId;
    public String contact;
    public String phoneModel;
    public String osVersion;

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
}
