package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * Page tracking properties of the page in front.
 */
public interface PageTrackProvider {
    void updatePageName(Object page, String pageName);

    void updatePageProperties(Object page, Map<String, String> properties);

    void updatePageUtparam(Object page, String utparam);

    void updateNextPageProperties(Map<String, String> properties);
}
