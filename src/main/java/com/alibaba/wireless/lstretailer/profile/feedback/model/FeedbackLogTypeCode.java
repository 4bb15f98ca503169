/*
 * Event name constants for the feedback page that are passed to TrackUtils.report. In
 * ProfileFeedbackCommitView the submit button reports FEEDBACK_BTN_SUBMIT_CONTENT and the category
 * row reports FEEDBACK_BTN_SELECT_TYPE.
 */
package com.alibaba.wireless.lstretailer.profile.feedback.model;

/**
 * 反馈页常用的日志类型collection
 */
public interface FeedbackLogTypeCode {

    /**
     * 选择反馈意见按钮点击
     */
    public static final String FEEDBACK_BTN_SELECT_TYPE = "feedback_btn_select_type";

    public static final String FEEDBACK_BTN_IMG = "feedback_btn_img";

    public static final String FEEDBACK_BTN_JOIN_GROUP = "feedback_btn_join_group";

    public static final String FEEDBACK_BTN_ONLINE_QUESTION_ANSWER = "feedback_btn_online_question_answer";

    /**
     * 反馈页面点击分类
     */
    public static final String FEEDBACK_BTN_CLICK_TYPE = "feedback_btn_click_type";

    /**
     * 反馈页提交内容
     */
    public static final String FEEDBACK_BTN_SUBMIT_CONTENT = "feedback_btn_submit_content";

}
