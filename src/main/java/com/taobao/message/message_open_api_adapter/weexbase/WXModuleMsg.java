package com.taobao.message.message_open_api_adapter.weexbase;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.api.data.eventchannel.ChannelEventManager;
import com.taobao.message.message_open_api.api.data.eventchannel.bean.ChannelEvent;

import java.util.Map;

/**
 * Base of the bridge modules that open API calls use outside a Weex page: the context they work in
 * (set by the caller), and global events, which go out on the open API's event channel under the
 * event's name.
 */
public class WXModuleMsg {
    public Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        ChannelEventManager.INSTANCE.postEvent(eventName, new ChannelEvent(params == null ? new JSONObject() : new JSONObject(params)));
    }
}
