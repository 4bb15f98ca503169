package com.taobao.message.chat.component.chat;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Names shared by the components of a chat page.
 */
public final class ChatConstants {

    public static final String KEY_DATASOURCE_TYPE = "datasourceType";
    public static final String DEFAULT_DATASOURCE_TYPE = "im_cc";

    private ChatConstants() {
    }

    /**
     * The data source of the page from its params ("datasourceType"), "im_cc" when absent.
     */
    public static String getDataSourceType(Bundle param) {
        String type = param == null ? null : param.getString(KEY_DATASOURCE_TYPE);
        return TextUtils.isEmpty(type) ? DEFAULT_DATASOURCE_TYPE : type;
    }
}
