// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.info.AlipayInfo): the Alipay device id, made once per run.
package com.ali.user.mobile.info;

import java.util.UUID;

public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();
    private final String apdid = UUID.randomUUID().toString();

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return apdid;
    }
}
