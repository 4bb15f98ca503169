/*
 * Static logging facade that forwards each debug, warning and error call to whichever LogProvider
 * is held in mLogger. It starts with DEFAULT_LOGGER, whose methods all do nothing, so messages are
 * dropped until set() installs another provider. mLogger is volatile, so a provider set on one
 * thread is seen by callers on other threads.
 */
package com.taobao.android.modular;

public class MLog {

    final public static LogProvider DEFAULT_LOGGER = new DefaultLogger();

    public volatile static LogProvider mLogger = DEFAULT_LOGGER;


    public static void d(String tag, String msg) {

        mLogger.d(tag, msg);
    }


    public static void e(String tag, String msg) {

        mLogger.e(tag, msg);
    }

    /**
     * Replaces the provider for all later calls; passing null makes every later logging call throw
     * NullPointerException.
     */
    public static void set(LogProvider logProvider) {
        mLogger = logProvider;
    }


    public static void w(String tag, String msg, Throwable throwable) {

        mLogger.w(tag, msg, throwable);
    }


    public static void e(String tag, String msg, Throwable throwable) {

        mLogger.e(tag, msg, throwable);
    }

    public static void w(String tag, String msg) {

        mLogger.w(tag, msg);
    }

    public static final class DefaultLogger implements LogProvider {
        private DefaultLogger() {

        }

        @Override
        public void d(String tag, String msg) {

        }

        @Override
        public void e(String tag, String msg) {

        }

        @Override
        public void w(String tag, String msg) {

        }

        @Override
        public void w(String tag, String msg, Throwable throwable) {
        }

        @Override
        public void e(String tag, String msg, Throwable throwable) {

        }
    }


}
