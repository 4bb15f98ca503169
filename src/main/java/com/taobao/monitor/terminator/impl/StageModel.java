package com.taobao.monitor.terminator.impl;

import java.util.Map;

/**
 * The record of one page while it is shown; finish analyses it and hands it to the observer.
 */
public interface StageModel {

    void addStageElement(StageElement stageElement);

    boolean hasErrorCode();

    void setPageType(String pageType);

    void setRedirectUrl(String redirectUrl);

    void setDuration(long duration);

    void setAppearance(Map<String, ?> appearance);

    void finish();
}
