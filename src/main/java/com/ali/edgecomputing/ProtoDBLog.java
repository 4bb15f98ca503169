/*
 * Routes ProtoDB log calls to TLog, with each level (d, e, i, v) going to the matching TLog
 * method. It takes effect only after being installed through ProtoDB.setLogger.
 */
package com.ali.edgecomputing;

import com.taobao.tao.log.TLog;

public final class ProtoDBLog implements ProtoDB.ILog {
    @Override
    public void d(String module, String tag, String content) {
        TLog.logd(module, tag, content);
    }

    @Override
    public void e(String module, String tag, String content) {
        TLog.loge(module, tag, content);
    }

    @Override
    public void i(String module, String tag, String content) {
        TLog.logi(module, tag, content);
    }

    @Override
    public void v(String module, String tag, String content) {
        TLog.logv(module, tag, content);
    }
}
