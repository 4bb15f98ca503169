package com.taobao.message.bridge.aliweex.adapter.module;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;

import com.alibaba.fastjson.JSON;
import com.taobao.message.bridge.weex.bridge.JSCallback;

/**
 * Hands a WindVane plugin's answer (JSON text) to the module's callback as an object (the text
 * itself when it is no JSON); keepAlive answers through invokeAndKeepAlive so the callback can be
 * answered again.
 */
public class WXWindVaneCallBack implements IJsApiFailedCallBack, IJsApiSucceedCallBack {
    public JSCallback mCallback;
    public boolean mKeepAlive;

    public WXWindVaneCallBack(JSCallback callback, boolean keepAlive) {
        mCallback = callback;
        mKeepAlive = keepAlive;
    }

    @Override
    public void fail(String result) {
        answer(result);
    }

    @Override
    public void succeed(String result) {
        answer(result);
    }

    private void answer(String result) {
        if (mCallback == null) {
            return;
        }
        Object data = result;
        try {
            data = JSON.parse(result);
        } catch (Exception e) {
            // not JSON: the text itself
        }
        if (mKeepAlive) {
            mCallback.invokeAndKeepAlive(data);
        } else {
            mCallback.invoke(data);
        }
    }
}
