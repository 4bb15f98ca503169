package com.taobao.android.pissarro.adaptive.stat;

import android.app.Activity;

import java.util.Map;

/**
 * Page and click tracking of the picture screens.
 */
public interface Statistic {

    void updatePageName(Activity activity, String pageName);

    void updatePageProperties(Activity activity, Map<String, String> properties);

    void pageAppear(Activity activity);

    void pageDisAppear(Activity activity);

    void buttonClicked(String page, String control, String args);

    void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String args);
}
