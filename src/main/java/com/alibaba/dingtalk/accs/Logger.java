package com.alibaba.dingtalk.accs;

/**
 * Where the ACCS bridge's log lines go (set with DtAccsManager.setLogger).
 */
public interface Logger {
    void d(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content);
}
