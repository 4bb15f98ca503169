/*
 * Bridges ACCS service callbacks to the shared LiveInitializer.accsConnection. Send results are
 * forwarded as responses keyed by task id, and incoming data is wrapped as a received message; the
 * bind, unbind, response and anti-brush callbacks do nothing.
 */
package com.alibaba.wireless.liveshow;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.messagekit.base.model.BaseConnection;

import java.util.HashMap;
import java.util.Map;

public class LiveAccsService extends TaoBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onBind(String dataId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String dataId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String dataId, String taskId, int errorCode, ExtraInfo extraInfo) {
        Map<String, Object> extra = new HashMap<>();
        // The data id is passed under the "service_id" key, together with the task id and error
        // code.
        extra.put("service_id", dataId);
        LiveInitializer.accsConnection.onResponse(taskId, errorCode, extra);
    }

    @Override
    public void onData(String dataId, String userId, String tag, byte[] data, ExtraInfo extraInfo) {
        // Data that arrives without a data id is dropped.
        if(dataId == null) return;

        String target = null;
        // The target stays null when extraInfo or its header map is absent.
        if(extraInfo != null && extraInfo.extHeader != null) target = extraInfo.extHeader.get(ExtHeaderType.TYPE_TAG);

        // The tag, the fixed value 1, the target and the raw bytes are passed on unchanged.
        BaseConnection.Received received = new BaseConnection.Received(tag, 1, target, data);
        LiveInitializer.accsConnection.onReceive(received);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {

    }

    @Override
    public void onAntiBrush(boolean success, ExtraInfo extraInfo) {

    }
}
