package com.alipay.mobile.rapidsurvey;

/**
 * Outcome of a survey invitation: which survey, and the result code the inviter set.
 */
public class RapidSurveyResult {
    public String surveyId;
    public int code;

    public RapidSurveyResult(String surveyId) {
        this.surveyId = surveyId;
    }
}
