/*
 * Bridges Weex JS calls to Flutter channels reached through the object returned by a_2.a().a_5(),
 * and every method returns silently when that object is null. It offers a call by method name
 * alone, a call by channel id with a map argument and a reply, and a stream subscription that
 * takes three JS callbacks.
 */
package org.apache.weex.extend.module;

import android.support.annotation.Nullable;

import com.mojitox.mxflutter.a.d;
import com.mojitox.mxflutter.a_2;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class MXJsBridge extends WXModule {

    @JSMethod(uiThread = false)
    public void invokeFlutterCommonChannel(String method, JSCallback callback) {
        d channel = a_2.a().a_5();
        if (channel == null) return;
        channel.a(method, result -> {
            callback.invoke(result);
        });
    }

    @JSMethod(uiThread = false)
    public void invokeMethod(String channelId,String method,Map argument ,JSCallback callback) {
        d channel = a_2.a().a_5();
        if(channel == null) return;
        channel.a(channelId, method, argument,new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                // Only null or a Map reaches JS. Any other reply type throws instead of calling
                // back.
                if (result == null) {
                    callback.invoke(null);
                    return;
                }
                if (result instanceof Map) {
                    callback.invoke((Map) result);
                } else {
                    throw new IllegalArgumentException("MethodChannel.Result Must be return Map object");
                }
            }
            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                // Errors are reported as null, the same as a null success, so JS cannot tell them
                // apart.
                callback.invoke(null);
            }
            @Override
            public void notImplemented() {
                callback.invoke(null);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void receiveBroadcastStream(String channelId, String method, JSCallback onEvent, JSCallback onError, JSCallback onDone, Boolean cancelOnError) {

        a_2 bridge = a_2.a();
        if(bridge == null) return;
        d channel = a_2.a().a_5();
        if(channel == null) return;
        // Each JS callback is converted by channel.k before it is passed on, and cancelOnError is
        // passed through unchanged.
        channel.a(channelId, method,
                channel.k(onEvent),
                channel.k(onError),
                channel.k(onDone),cancelOnError);
    }
}
