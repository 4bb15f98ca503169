package com.alibaba.motu.crashreportadapter.utils;

import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;

public class CommonUtils {
    /**
     * The business type that a module is reported under: its type value's name, else its custom
     * type name, else null.
     */
    public static String getBusinessType(AdapterExceptionModule module) {
        if (module.businessType != null) {
            return module.businessType.toString();
        }
        return module.customizeBusinessType;
    }
}
