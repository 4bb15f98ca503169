// Stand-in for MXFlutter's (obfuscated) com.mojitox.mxflutter.a.d: the channel manager. a() gives
// the current holder (c); the instance calls forward JS calls to Flutter method channels.
package com.mojitox.mxflutter.a;

import com.mojitox.mxflutter.a_2;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class d {
    private static c current;
    private final BinaryMessenger messenger;

    public d(BinaryMessenger messenger) {
        this.messenger = messenger;
        current = new c(new MethodChannel(messenger, "mxflutter_common"));
    }

    public static c a() {
        return current;
    }

    /** Calls a method on the common channel; the reply (or null on error) goes to the callback. */
    public void a(String method, final e callback) {
        current.a().invokeMethod(method, null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                callback.a(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                callback.a(null);
            }

            @Override
            public void notImplemented() {
                callback.a(null);
            }
        });
    }

    public void a(String channelId, String method, Map argument, MethodChannel.Result result) {
        new MethodChannel(messenger, channelId).invokeMethod(method, argument, result);
    }

    /** Wraps a JS callback so that the app's invoker (a_2.a(b)) can hand it data. */
    public e k(final Object jsCallback) {
        return new e() {
            @Override
            public void a(Object data) {
                if (a_2.b() != null) {
                    a_2.b().a(jsCallback, data);
                }
            }
        };
    }

    /** Asks the Flutter side to open a broadcast stream on a channel. */
    public void a(String channelId, String method, final e onEvent, final e onError, final e onDone,
            final Boolean cancelOnError) {
        new MethodChannel(messenger, channelId).invokeMethod("listen", method, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                onEvent.a(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                onError.a(errorMessage);
            }

            @Override
            public void notImplemented() {
                onDone.a(null);
            }
        });
    }

    public interface e {
        void a(Object data);
    }
}
