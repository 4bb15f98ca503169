// Stand-in for MXFlutter's (obfuscated) com.mojitox.mxflutter.a.c: the engine channel holder with
// the method channel to the Flutter side and the list of service bundles.
package com.mojitox.mxflutter.a;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class c {
    private final MethodChannel channel;
    private final ArrayList<String> serviceBundles = new ArrayList<>();

    public c(MethodChannel channel) {
        this.channel = channel;
    }

    public MethodChannel a() {
        return channel;
    }

    public ArrayList<String> t() {
        return serviceBundles;
    }
}
