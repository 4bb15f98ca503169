package com.alibaba.analytics.core.sip;

import android.text.TextUtils;

import com.alibaba.analytics.core.sync.TnetHostPort;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIP endpoints to upload to, in order; the current one is used until it has failed
 * MAX_FAIL_COUNT times in a row, then the next one takes over (wrapping round).
 */
public class SipStrategyList {
    public static final String CONFIG_GROUP = "utanalytics";
    public static final String TAG_AMDC_TNET_HOST_PORT = "utanalytics_amdc_tnet_host_port";
    public static final int MAX_FAIL_COUNT = 2;

    public List<SipConnStrategy> strategies = new ArrayList<>();
    public int current = 0;

    /**
     * The endpoints handed out by AMDC, "host:port" separated by commas.
     */
    public SipStrategyList() {
        this(OrangeConfig.getInstance().getConfig(CONFIG_GROUP, TAG_AMDC_TNET_HOST_PORT, ""));
    }

    public SipStrategyList(String hostPorts) {
        if (TextUtils.isEmpty(hostPorts)) {
            return;
        }
        for (String hostPort : hostPorts.split(",")) {
            int colon = hostPort.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                int port = Integer.parseInt(hostPort.substring(colon + 1).trim());
                strategies.add(new SipConnStrategy(hostPort.substring(0, colon).trim(), port));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public int getAmdcSipNumber() {
        return strategies.size();
    }

    public synchronized TnetHostPort getTnetHostPort() {
        if (strategies.isEmpty()) {
            return null;
        }
        SipConnStrategy strategy = strategies.get(current);
        return new TnetHostPort(strategy.getIp(), strategy.getPort());
    }

    public synchronized void response(boolean success) {
        if (strategies.isEmpty()) {
            return;
        }
        SipConnStrategy strategy = strategies.get(current);
        if (success) {
            strategy.setFailCount(0);
            return;
        }
        strategy.countFail();
        if (strategy.getFailCount() >= MAX_FAIL_COUNT) {
            strategy.setFailCount(0);
            current = (current + 1) % strategies.size();
        }
    }
}
