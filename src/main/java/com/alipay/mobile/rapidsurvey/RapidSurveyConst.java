package com.alipay.mobile.rapidsurvey;

/**
 * Fixed values of the survey invitations.
 */
public class RapidSurveyConst {
    /** Text colour of the action button on the white invitation layer. */
    public static final int UONE_ACTION_TEXT_COLOR = 0xFF1677FF;
}
