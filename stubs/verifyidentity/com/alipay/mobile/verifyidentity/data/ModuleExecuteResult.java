package com.alipay.mobile.verifyidentity.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the verify-identity SDK's ModuleExecuteResult: what a verification module hands
 * back to the engine when it finishes (its code, "1000" verified, and extra info).
 */
public class ModuleExecuteResult {

    protected String code;
    protected final Map<String, String> extInfo = new HashMap<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }
}
