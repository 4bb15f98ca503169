/*
 * Lets web pages use a shared in-process MemoryCache through the JS bridge. "write" stores any
 * JSON value and returns the key the cache generates for it. "read" looks a key up and returns the
 * value under "value". Both actions answer through the WindVane callback and return true, while an
 * unknown action, an empty action, or a read without a key returns false.
 */
package com.alibaba.wireless.lst.im.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.util3.MemoryCache;

import org.json.JSONException;

public class LstMemoryCache extends BaseWvPlugin {

    @Override
    public boolean execute(String action, String params, android.taobao.windvane.jsbridge.WVCallBackContext wvCallBackContext) {
        if (TextUtils.isEmpty(action)) return false;
        // Parsed once and used by both actions.
        JSONObject _params = JSON.parseObject(params);


        if ("read".equals(action)) {
            String key = _params.getString("key");
            if (TextUtils.isEmpty(key)) {
                // No callback is made in this case; the false return is the only signal.
                return false;
            }
            JSONObject data = new JSONObject();
            Object cache = MemoryCache.getInstance().getValue(key);
            // A stored JSONObject is sent as a nested object and any other non-null value as its
            // string form. A missing value leaves out the "value" field, so the reply is an empty
            // object.
            if (cache instanceof JSONObject) {
                data.put("value", (JSONObject) cache);
            } else if (cache != null) {
                data.put("value", cache.toString());
            }
            try {
                WVResult result = new WVResult();
                // Converts the fastjson object to org.json by round-tripping through its JSON
                // text, because WVResult takes an org.json object.
                result.setData(new org.json.JSONObject(data.toJSONString()));
                wvCallBackContext.success(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        if ("write".equals(action)) {
            Object value = _params.get("value");
            // The key is generated by the cache rather than chosen by the page, so the page must
            // keep it to read the value back later.
            String key = MemoryCache.getInstance().putValue(value);

            WVResult result = new WVResult();
            try {
                org.json.JSONObject result1 = new org.json.JSONObject();
                result1.put("key", key);
                result.setData(result1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wvCallBackContext.success(result);
            // This path calls success and returns true.
            return true;
        }

        return false;
    }
}
