package com.taobao.update.datasource.logger;

/**
 * Gives the update SDK's classes a Log over android.util.Log, tagged with the class name (and the
 * module, when given).
 */
public class LoggerWrapper {

    public static Log getLog(Class<?> clazz, String module) {
        final String tag = "update." + (module == null ? "" : module + ".") + clazz.getSimpleName();
        return new Log() {
            @Override
            public void d(String msg) {
                android.util.Log.d(tag, msg);
            }

            @Override
            public void e(String msg) {
                android.util.Log.e(tag, msg);
            }
        };
    }
}
