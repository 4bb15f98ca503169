/*
 * Lets Weex JS scroll to or measure an element by forwarding requests over a Flutter method
 * channel obtained from d.a(). Each request is a JSON array string that starts with the Weex
 * instance id and the element ref. Scrolling expects no reply. Measuring converts the returned map
 * of Flutter sizes to Weex web pixels through flutterSize2WX and answers the JS callback with a
 * result flag.
 */
package org.apache.weex.extend.module;

import com.alibaba.fastjson.JSONObject;
import com.mojitox.mxflutter.a.c;
import com.mojitox.mxflutter.a.d;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JsFlutterDomModule extends WXModule {
    @JSMethod(uiThread = true)
    public void scrollToElement(String ref, JSONObject options) {
        // Without an instance there is no id to address, so the call is dropped silently, as it is
        // when the channel is missing.
        if (mWXSDKInstance == null) return;
        c channel = d.a();
        if(channel == null) return;
        String instanceId = mWXSDKInstance.getInstanceId();
        List<Object> args = new LinkedList<>();
        args.add(instanceId);
        args.add(ref);
        args.add(options);
        // The arguments cross the channel as one JSON string, so the Flutter side must parse
        // [instanceId, ref, options] itself.
        String methodArguments = JSONObject.toJSONString(args);
        channel.a().invokeMethod("scrollToElement", methodArguments);
    }

    @JSMethod(uiThread = true)
    public void getComponentRect(String ref, String callback) {
        c channel = d.a();
        if(channel == null) return;
        String instanceId = mWXSDKInstance.getInstanceId();
        List<Object> args = new LinkedList<>();
        args.add(instanceId);
        args.add(ref);
        // Wraps the JS callback id with this instance's id so the answer returns to the calling
        // page.
        JSCallback jsCallback = new SimpleJSCallback(instanceId, callback);
        String methodArguments = JSONObject.toJSONString(args);
        channel.a().invokeMethod("getComponentRect", methodArguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                Map<String, Object> jsResult = new HashMap<>();
                if(result instanceof Map) {
                    try {
                        Map<String, Float> size = new HashMap<>();
                        // The cast is unchecked. If Flutter sends non-Double values such as
                        // integers, passing them to flutterSize2WX throws ClassCastException. The
                        // catch below turns that into result false with the exception text.
                        Map<String, Double> jsRect = (Map)result;
                        float left = flutterSize2WX(jsRect.get("left"));
                        float top = flutterSize2WX(jsRect.get("top"));
                        float right = flutterSize2WX(jsRect.get("right"));
                        float bottom = flutterSize2WX(jsRect.get("bottom"));
                        float width = flutterSize2WX(jsRect.get("width"));
                        float height = flutterSize2WX(jsRect.get("height"));
                        size.put("left", left);
                        size.put("top", top);
                        size.put("right", right);
                        size.put("bottom", bottom);
                        size.put("width", width);
                        size.put("height", height);
                        // The success payload is {result: true, size: {left, top, right, bottom,
                        // width, height}} in Weex pixels.
                        jsResult.put("size", size);
                        jsResult.put("result", true);
                    } catch (Exception e) {
                        jsResult.put("result", false);
                        jsResult.put("errMsg", e.toString());
                    }
                } else {
                    // A reply that is not a map, including null, is reported as a missing
                    // component.
                    jsResult.put("result", false);
                    jsResult.put("errMsg", "Component does not exist");
                }
                jsCallback.invoke(jsResult);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Channel errors give JS the same failure payload as a missing component, so JS
                // cannot tell the cause.
                HashMap<String, Object> result = new HashMap<>();
                result.put("result", false);
                result.put("errMsg", "Component does not exist");
                jsCallback.invoke(result);
            }

            @Override
            public void notImplemented() {
                HashMap<String, Object> result = new HashMap<>();
                result.put("result", false);
                result.put("errMsg", "Component does not exist");
                jsCallback.invoke(result);
            }
        });
    }

    /**
     * Converts a Flutter logical size to Weex web pixels by multiplying by the screen density,
     * then scaling by the instance viewport width. For example, 100 at density 3.0 becomes 300
     * physical pixels before scaling. A missing key yields 0.
     */
    private float flutterSize2WX(Double flutterPxd) {
        if (flutterPxd == null) {
            return 0;
        }
        int viewPortWidth = mWXSDKInstance.getInstanceViewPortWidth();
        WXSDKInstance weexInstance = mWXSDKInstance;
        float artPx = flutterPxd.floatValue() * weexInstance.getContext().getResources().getDisplayMetrics().density;
        float pxByWidth = WXViewUtils.getWebPxByWidth(artPx, viewPortWidth);
        return pxByWidth;
    }
}
