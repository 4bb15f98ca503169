/*
 * Monitor event for a TBMsgViewElement. It is built with chained setters, derives a binary-flag
 * error code from the element's probe keys, and judges failure from the element's counter, error
 * flag and key set. getErrorCode needs an element to be set, while isError treats a missing
 * element as no error.
 */
package com.taobao.stable.probe.proxy.monitor;

import androidx.annotation.Keep;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.monitor.view.TBMsgViewElement;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;

import stable.probe.support.FlagUtils;
import stable.probe.support.ProbeKey;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

/**
 *
 * TBMsgViewMonitorInfo
 *
 */
@Keep
public class TBMsgViewMonitorInfo extends StableProbeMonitorInfo {

    public static final String TAG = "ViewMonitor";

    public TBMsgViewElement element;

    public String traceId;

    public String rPoint;

    public TBMsgViewMonitorInfo setElement(TBMsgViewElement element) {
        this.element = element;
        return this;
    }


    public TBMsgViewElement getElement() {
        return element;
    }

    public TBMsgViewMonitorInfo setRootPoint(String point){
        this.rPoint = point;
        return this;
    }

    /**
     * Collects each key's code into a set, so duplicate codes count once, then converts the set
     * with FlagUtils.toBinaryFlags.
     */
    public String getErrorCode() {
        Set<Integer> codes = new HashSet<>();
        SortedSet<ProbeKey> keys = element.getItems();
        for(ProbeKey key : keys){
            codes.add(key.code);
        }
        return FlagUtils.toBinaryFlags(codes);
    }

    public String getRootPoint(){
        return rPoint;
    }

    /**
     * Returns true when the error flag is set, when count is 0, or when any key was recorded. For
     * example, 2 keys over 4 hits gives a rate of 0.5, which is an error. The rate is above 0
     * exactly when the key set is non-empty, so only an element with hits, no keys and no error
     * flag passes.
     */
    public boolean isError(){
        float rate = 0f;
        if(element != null){
            if(element.getError()){
                return true;
            } else {
                if(element.getCount() == 0){
                    return true;
                } else {
                    rate = (float) element.getItems().size() / (float) element.getCount();
                    if(rate > 0){
                        MessageLog.e(TAG, " isError --> " + " " + rate);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setTraceId(String traceId){
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }
}
