// Stand-in for the ACCS push SDK (com.taobao.accs.utl): its log, to android.util.Log.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static volatile boolean print = true;
    private static volatile boolean useTlog;

    public static void setPrintLog(boolean p) {
        print = p;
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static void d(String tag, String msg, Object... kv) {
        if (print) {
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            for (Object o : kv) {
                sb.append(' ').append(o);
            }
            Log.d(tag, sb.toString());
        }
    }

    public static void e(String tag, String msg, Object... kv) {
        if (print) {
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            Throwable t = null;
            for (Object o : kv) {
                if (o instanceof Throwable) {
                    t = (Throwable) o;
                } else {
                    sb.append(' ').append(o);
                }
            }
            Log.e(tag, sb.toString(), t);
        }
    }
}
