// Stand-in for MXFlutter's (obfuscated) com.mojitox.mxflutter.a_2: the MXFlutter bridge singleton.
// It keeps the JS-callback invoker set by the app and the channel manager (d) of the running
// Flutter engine; without the engine there is no channel.
package com.mojitox.mxflutter;

import com.mojitox.mxflutter.a.d;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static b invoker;
    private d channel;

    public static a_2 a() {
        return INSTANCE;
    }

    /** The app's way to hand data to a JS callback. */
    public static void a(b callbackInvoker) {
        invoker = callbackInvoker;
    }

    public static b b() {
        return invoker;
    }

    public d a_5() {
        return channel;
    }

    public void a(d channel) {
        this.channel = channel;
    }

    public interface b {
        void a(Object callback, Object data);
    }
}
