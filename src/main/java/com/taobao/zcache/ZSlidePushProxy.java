/*
 * Routes cache push subscriptions onto Slide config tags: each subscription type becomes a single
 * tag, and notifications reach the callback through a ZSlideSubscriber.
 */
package com.taobao.zcache;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLog;

import slide.remote.config.api.SlideConfig2;

public class ZSlidePushProxy implements IZCachePushService {

    @Override
    public void subscribePushMessage(String type, PushMessageCallback callback) {
        // A null type or callback makes the call a silent no-op, with nothing logged.
        if (type == null
            || callback == null) {
            return;
        }
        
        String[] tags = new String[]{type};
        // When subscribeByTag is absent at run time, the resulting NoSuchMethodError is logged as
        // error 101 rather than thrown to the caller.
        try {
            SlideConfig2.getInstance().subscribeByTag(tags, new ZSlideSubscriber(callback));

            RVLLog.build(RVLLevel.Info, "ZCache/Setup")
                    .event("subscribePushMessage")
                    .append("type", type)
                    .done();
        } catch (NoSuchMethodError e){
            // older push library without tag subscription
            RVLLog.build(RVLLevel.Info, "ZCache/Setup")
                    .event("subscribePushMessage")
                    .error(101, "No subscribeByTag method")
                    .append("type", type)
                    .done();
        }
    }
}
