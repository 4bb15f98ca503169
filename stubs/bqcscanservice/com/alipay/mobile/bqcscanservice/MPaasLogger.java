package com.alipay.mobile.bqcscanservice;

/**
 * Stand-in for the Alipay scan service's MPaasLogger: BqcLogger is the log sink a scan service
 * writes its trace to.
 */
public class MPaasLogger {

    public interface BqcLogger {
        void i(String tag, String msg);

        void d(String tag, String msg);

        void v(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);

        boolean isDebuggable();
    }
}
