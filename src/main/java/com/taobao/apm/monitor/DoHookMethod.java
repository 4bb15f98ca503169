/*
 * Static hook entry point that TaobaoApm.init calls when HookMethod.sNeedHook is true.
 */
package com.taobao.apm.monitor;

public class DoHookMethod {
    public static void doHookMethod() {
    }
}
