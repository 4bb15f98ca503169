package com.taobao.android.modular;

/**
 * Where MLog writes; set with MLog.set.
 */
public interface LogProvider {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable throwable);

    void e(String tag, String msg, Throwable throwable);
}
