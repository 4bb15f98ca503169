package com.alipay.android.phone.lst.as.tool;

import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;

/**
 * Hands each scan session its own scan service.
 */
public class MPaasScanServiceFactory {

    public static MPaasScanService getInstance() {
        return new MPaasScanServiceImpl();
    }
}
