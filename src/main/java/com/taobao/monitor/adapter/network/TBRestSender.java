package com.taobao.monitor.adapter.network;

import com.taobao.monitor.network.INetworkSender;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * Sends an APM payload over UT: a custom event named by the topic on the page "APM", the JSON
 * data in its "data" property.
 */
public class TBRestSender implements INetworkSender {

    @Override
    public void send(String topic, String data) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(topic);
        builder.setEventPage("APM");
        builder.setProperty("data", data);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
