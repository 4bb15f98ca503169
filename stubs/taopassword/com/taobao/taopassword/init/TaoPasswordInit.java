// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): its start-up; the SDK keeps the app's channel.
package com.taobao.taopassword.init;

public class TaoPasswordInit {
    public static String channel;

    public static void init(String channel) {
        TaoPasswordInit.channel = channel;
    }
}
