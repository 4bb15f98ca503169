package com.alipay.mobile.rapidsurvey;

/**
 * Told the outcome of a survey invitation.
 */
public interface RapidSurveyCallback {
    void onResult(RapidSurveyResult result);
}
