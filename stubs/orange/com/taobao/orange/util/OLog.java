// Stand-in for the Orange remote-config SDK (com.taobao.orange.util): its log switch.
package com.taobao.orange.util;

public class OLog {
    public static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
