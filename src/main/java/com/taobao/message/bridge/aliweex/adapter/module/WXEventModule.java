package com.taobao.message.bridge.aliweex.adapter.module;

import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

/**
 * Event module: openURL opens a page url through Nav from the module's context (the application
 * when it has none).
 */
public class WXEventModule extends WXModuleMsg {

    @JSMethod
    public void openURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Nav.from(getContext() == null ? Env.getApplication() : getContext()).toUri(url);
    }
}
