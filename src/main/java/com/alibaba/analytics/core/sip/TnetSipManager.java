/*
 * Singleton that chooses which host/port strategy to use from the sample listener's flags and
 * routes response feedback to it. getTnetHostPortStrategy checks the AMDC flag before the plain
 * SIP flag and creates each strategy lazily, then reuses it. It records the choice in
 * sipSampleType and tnetHostPortStrategy. response reaches only the strategy picked by the latest
 * getTnetHostPortStrategy call, so that call must come first.
 */
package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;

public class TnetSipManager {
    public static final String TAG_STATIC_TNET_HOST_PORT = "utanalytics_static_tnet_host_port";
    public static TnetSipManager instance =null;

    public ITnetHostPortStrategy tnetHostPortStrategy;
    public TnetAmdcSipHostPortStrategy amdcSipStrategy;
    public TnetDefaultSipHostPortStrategy sipStrategy;

    public int sipSampleType = 0; // 0: 不使用sip, 1: 默认sip, 2: amdc sip
    /**
     * Stays -1 until setSipCount is called; this class only stores the value.
     */
    public int sipCount = -1;

    /**
     * Synchronized so that concurrent first calls create a single instance; the other fields are
     * read and written without locking.
     */
    public static synchronized TnetSipManager getInstance() {
        if (instance == null) {
            instance = new TnetSipManager();
        }
        return instance;
    }

    public int getAmdcSipNumber() {
        if (amdcSipStrategy != null) {
            return amdcSipStrategy.getAmdcSipNumber();
        }
        return 0;
    }

    public int getSipCount() {
        return sipCount;
    }

    public int getSipSampleType() {
        return sipSampleType;
    }

    public ITnetHostPortStrategy getTnetHostPortStrategy() {
        if (SampleSipListener.getInstance().isAmdcSipEnable()) {
            if (amdcSipStrategy == null) {
                amdcSipStrategy = new TnetAmdcSipHostPortStrategy();
            }
            sipSampleType = 2;
            tnetHostPortStrategy = amdcSipStrategy;
            return tnetHostPortStrategy;
        } else if (SampleSipListener.getInstance().isSipEnable()){
            if (sipStrategy == null) {
                sipStrategy = new TnetDefaultSipHostPortStrategy();
            }
            sipSampleType = 1;
            tnetHostPortStrategy = sipStrategy;
            return tnetHostPortStrategy;
        } else {
            // With the current strategy cleared, later response calls are dropped until a SIP mode
            // is selected again.
            sipSampleType = 0;
            tnetHostPortStrategy = null;
        }

        return null;
    }

    public void init() {
        SampleSipListener.getInstance().init();
    }

    public void response(BizResponse bizResponse) {
        if (bizResponse == null) {
           return;
        }

        if (tnetHostPortStrategy != null) {
            tnetHostPortStrategy.response(bizResponse);
        }

    }

    public void setSipCount(int count) {
        sipCount = count;
    }
}
