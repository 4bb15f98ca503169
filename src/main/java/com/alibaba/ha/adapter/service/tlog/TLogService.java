package com.alibaba.ha.adapter.service.tlog;

import com.taobao.tao.log.TLog;

/**
 * The adapter's log service: lines go to TLog under their module and tag.
 */
public class TLogService {

    public void loge(String module, String tag, String msg) {
        TLog.loge(module, tag, msg);
    }
}
