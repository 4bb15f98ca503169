/*
 * On first use, loads the native dexposed library and sets sNeedHook only when
 * TaobaoApm.sSdCardEnable is already true and a marker file exists; any failure leaves sNeedHook
 * false.
 */
package com.taobao.apm.monitor;

import java.io.File;

public class HookMethod {
    public static boolean sNeedHook = false;

    static {
        try{
            if(TaobaoApm.sSdCardEnable) {
                File file = new File("/sdcard/OnLineMonitorTest.txt");
                if ( file.exists()){
                    System.loadLibrary("dexposed");
                    sNeedHook = true;
                }
            }
        }catch(Throwable e){
        }
    }
}
