// Stand-in for AliWeex (com.alibaba.aliweex.adapter.module.WXUserTrackModule): the page tracking
// module; the host app's subclass does the tracking.
package com.alibaba.aliweex.adapter.module;

import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXUserTrackModule extends WXModule {

    public void click(String pageName, String controlName, Map<String, String> properties) {
    }

    public void custom(String pageName, String eventId, Map<String, String> properties) {
    }

    public void customAdvance(String pageName, int type, String eventId, String arg2, String arg3,
                              Map<String, String> properties) {
    }

    public void enter(String pageName, String url, Map<String, String> properties) {
    }

    public void expose(String pageName, int type, String eventId, String arg2, String arg3,
                       Map<String, String> properties) {
    }

    public void pageAppear() {
    }

    public void pageDisAppear() {
    }

    public void updateNextProp(Map<String, String> properties) {
    }
}
