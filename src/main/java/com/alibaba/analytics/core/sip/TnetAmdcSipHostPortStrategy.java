/*
 * Adapts a SipStrategyList to the ITnetHostPortStrategy interface by passing host/port selection
 * and success feedback straight to the list. If building the list throws, the error is logged, and
 * every method then returns 0 or null, or does nothing.
 */
package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;
import com.alibaba.analytics.core.sync.TnetHostPort;
import com.alibaba.analytics.utils.Logger;

public class TnetAmdcSipHostPortStrategy implements ITnetHostPortStrategy {
    public SipStrategyList sipStrategyList = null;

    public TnetAmdcSipHostPortStrategy() {
        // Catching Throwable keeps a failed list setup from escaping the constructor.
        try {
            sipStrategyList = new SipStrategyList();
        } catch (Throwable throwable) {
            Logger.e();
            sipStrategyList = null;
        }
    }

    public int getAmdcSipNumber() {
        if (sipStrategyList != null) {
            return sipStrategyList.getAmdcSipNumber();
        }
        return 0;
    }

    @Override
    public TnetHostPort getTnetHostPort() {
        if (sipStrategyList != null) {
            return sipStrategyList.getTnetHostPort();
        }
        return null;
    }

    @Override
    public void response(BizResponse bizResponse) {
        if (sipStrategyList != null) {
            sipStrategyList.response(bizResponse.isSuccess());
        }
    }
}
