package com.taobao.update.datasource.logger;

/**
 * The update SDK's log of one class.
 */
public interface Log {
    void d(String msg);

    void e(String msg);
}
