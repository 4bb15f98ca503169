package com.taobao.monitor.adapter.network;

import android.net.Uri;

import com.alibaba.motu.tbrest.SendService;
import com.alibaba.motu.tbrest.data.RestData;
import com.alibaba.motu.tbrest.rest.RestReqSend;
import com.taobao.monitor.network.INetworkSender;

import java.nio.charset.StandardCharsets;

/**
 * Sends APM reports over the rest channel: each report is packed as a form (the app key, topic and
 * data) and held on the rest cache queue, which goes out when the APM asks (ApmRestLauncher). The
 * rest url is the host's to set; a report without one is dropped when sent, as a failed one is.
 */
public class TBRestSender implements INetworkSender {

    public static volatile String restUrl;

    @Override
    public void send(String topic, String data) {
        String appKey = SendService.getInstance().appKey;
        String form = new Uri.Builder()
                .appendQueryParameter("appKey", appKey == null ? "" : appKey)
                .appendQueryParameter("topic", topic)
                .appendQueryParameter("data", data)
                .build().getEncodedQuery();
        synchronized (RestReqSend.cacheQueue) {
            RestReqSend.cacheQueue.push(new RestData(appKey, restUrl, 1, form.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
