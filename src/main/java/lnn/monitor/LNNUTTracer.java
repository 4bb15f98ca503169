/*
 * Sends each LNN event as a custom PageTracker hit built from "Module_LSTNN", naming the control
 * domain + "_" + name and attaching lnnData as properties.
 */
package lnn.monitor;

import app.tracking2.PageTracker;

import java.util.Map;

/**
 * LNN UT埋点
 */
public class LNNUTTracer implements LNNTracer {


    @Override
    public void traceDomain(String eventDomain, String eventName, Map<String, String> lnnData) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Module_LSTNN");
        hitBuilder.setControlName(eventDomain + "_" + eventName);
        hitBuilder.putAllProperties(lnnData);
        hitBuilder.send2();
    }
}
