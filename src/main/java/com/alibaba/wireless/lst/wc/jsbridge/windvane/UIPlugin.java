/*
 * Handles addToClipboard by parsing params as JSON and copying its content field to the system
 * clipboard as plain text, then replying success or error.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.annotation.RestrictTo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.bridge.JsonUtils2;

/**
 *
 *  <ul>
 *      <li>{@link UIPlugin#METHOD_ADD_CLIPBOARD} 复制到剪切板</li>
 *  </ul>
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UIPlugin extends BaseWvPlugin {
    public static final String METHOD_ADD_CLIPBOARD = "addToClipboard";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action){
            case METHOD_ADD_CLIPBOARD:
                // error() is sent only when params do not parse; a parsed object without content
                // still succeeds.
                if (addToClipboard(getContext(callback), params)) {
                    callback.success();
                } else {
                    callback.error();
                }
                return true;

            default:{
                return false;
            }
        }
    }

    /**
     * 复制到剪切板
     */
    private boolean addToClipboard(Context context, String... param){

        // Only the first vararg is read; execute always passes exactly one.
        JSONObject o = JsonUtils2.parseObject(param[0]);
        if(o==null) return false;

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null; content is whatever getString returns for the key, null when it is
        // absent.
        ClipData clipData = ClipData.newPlainText(null, o.getString("content"));
        clipboard.setPrimaryClip(clipData);
        return true;
    }
}
