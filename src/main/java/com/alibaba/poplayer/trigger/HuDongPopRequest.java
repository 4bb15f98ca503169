/*
 * Wraps a config item and its triggering event into a pop request, passing the config's layer
 * type, priority, enqueue, force-priority and exclusive flags to the base request. Two such
 * requests are equal when their events match and they share a non-empty config uuid. A static
 * helper reads that uuid from any pop request.
 */
package com.alibaba.poplayer.trigger;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;

/**
 * 互动弹层请求
 */
public class HuDongPopRequest<T extends BaseConfigItem> extends PopRequest {
    public Event mEvent;

    public T mConfigItem;

    public HuDongPopRequest(int requestId, Event event, T configItem, Activity activity) {
        this(requestId, event, configItem, activity, null);
    }

    public HuDongPopRequest(int requestId, Event event, T configItem, Activity activity, PopRequestStatusCallBack popStatusCallBack) {
        // The config must be non-null, since its fields are read before anything else runs.
        super(requestId, configItem.layerType, activity, popStatusCallBack, configItem.priority, configItem.enqueue, configItem.forcePopRespectingPriority, configItem.exclusive);
        mEvent = event;
        mConfigItem = configItem;
    }

    /**
     * 获得UUID
     */
    public static String getUUID(PopRequest popRequest) {
        String result = "";
        try {
            if (popRequest != null && popRequest instanceof HuDongPopRequest) {
                final HuDongPopRequest huDongPopRequest = (HuDongPopRequest) popRequest;
                // Other request types or a null config leave the empty string; any thrown error is
                // logged and the empty string is returned.
                result = huDongPopRequest.mConfigItem!=null? huDongPopRequest.mConfigItem.uuid : "";
            }
        } catch (Throwable t) {
            PopLayerLog.dealException("getUUID error", t);
        }
        return result;
    }

    @Override
    public boolean enableFullScreen() {
        return mConfigItem.enableFullScreenInImmersive;
    }

    @Override
    public boolean equals(Object object) {

        if(object instanceof HuDongPopRequest) {

            HuDongPopRequest anotherRequest = (HuDongPopRequest)object;

            // An empty uuid makes a request unequal even to itself.
            return !TextUtils.isEmpty(this.mConfigItem.uuid) && this.mEvent.equals(anotherRequest.mEvent) && this.mConfigItem.uuid.equals(anotherRequest.mConfigItem.uuid);
        }

        // Objects of other types fall back to the base class's equality.
        return super.equals(object);
    }

    public T getConfigItem() {
        return mConfigItem;
    }

    public Event getEvent() {
        return mEvent;
    }
}
