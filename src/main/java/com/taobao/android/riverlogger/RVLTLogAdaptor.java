/*
 * Sends each record to TLog at the matching level, using the record's module as both of TLog's
 * first two arguments. It reports Verbose as its level, and supported is always true.
 */
package com.taobao.android.riverlogger;

import com.taobao.tao.log.TLog;

/**
 * RVLTLogAdaptor uses TLog to print log.
 */

public class RVLTLogAdaptor implements RVLLogInterface {
    public final boolean supported;

    public RVLTLogAdaptor() {
        this.supported = true;
    }

    @Override
    public RVLLevel logLevel() {
        return RVLLevel.Verbose;
    }

    @Override
    public void log(RVLInfo info) {
        switch (info.level) {
            case Error:
                TLog.loge(info.module, info.module, info.getMessage());

                break;

            case Warn:
                TLog.logw(info.module, info.module, info.getMessage());

                break;

            case Info:
                TLog.logi(info.module, info.module, info.getMessage());

                break;

            case Debug:
                TLog.logd(info.module, info.module, info.getMessage());

                break;

            case Verbose:
            // Verbose and any level not matched above go to TLog.logv.
            default:
                TLog.logv(info.module, info.module, info.getMessage());

                break;
        }
    }
}
