/*
 * Flattens one Slide notification into a list of payload extra strings and hands that list to the
 * stored callback in a single call.
 */
package com.taobao.zcache;

import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.PayloadDO;
import com.taobao.slide.model.ResultDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZSlideSubscriber extends SlideSubscriber {

    public final PushMessageCallback callback;

    public ZSlideSubscriber(PushMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNotify(Map<String, ResultDO> map) {
        // The map size only sizes the list; each entry may add zero or several messages.
        List<String> messages = new ArrayList<String>(map.size());
        Set<Map.Entry<String, ResultDO>> entrySet = map.entrySet();
        for (Map.Entry<String, ResultDO> entry : entrySet) {
            ResultDO resultDO = entry.getValue();
            // Null results and null or empty resource lists add nothing.
            if (resultDO != null){
                List<PayloadDO> payloads = resultDO.resources;
                if (payloads != null && payloads.size() != 0){
                    for (PayloadDO payload : resultDO.resources){
                        messages.add(payload.extra);
                    }
                }
            }
        }
        // The callback runs even when nothing was collected, receiving an empty list; extra values
        // go in as they are, nulls included.
        callback.onPushMessage(messages);
    }
}
