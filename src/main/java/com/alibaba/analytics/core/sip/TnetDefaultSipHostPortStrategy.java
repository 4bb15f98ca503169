package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;
import com.alibaba.analytics.core.sync.TnetHostPort;
import com.taobao.orange.OrangeConfig;

/**
 * The default SIP endpoints, configured statically under TnetSipManager.TAG_STATIC_TNET_HOST_PORT.
 */
public class TnetDefaultSipHostPortStrategy implements ITnetHostPortStrategy {
    public SipStrategyList sipStrategyList;

    public TnetDefaultSipHostPortStrategy() {
        sipStrategyList = new SipStrategyList(OrangeConfig.getInstance().getConfig(
                SipStrategyList.CONFIG_GROUP, TnetSipManager.TAG_STATIC_TNET_HOST_PORT, ""));
    }

    @Override
    public TnetHostPort getTnetHostPort() {
        return sipStrategyList.getTnetHostPort();
    }

    @Override
    public void response(BizResponse bizResponse) {
        sipStrategyList.response(bizResponse.isSuccess());
    }
}
