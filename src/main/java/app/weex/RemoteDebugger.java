/*
 * Turns on Weex remote debugging against the given proxy URL by setting three global environment
 * flags, then reloads the SDK engine.
 */
package app.weex;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

public class RemoteDebugger {
    public static void enableRemoteDebug(String sRemoteDebugProxyUrl){
        //启动debugger模式
        WXEnvironment.sDebugServerConnectable = true;
        WXEnvironment.sRemoteDebugMode = true;
        WXEnvironment.sRemoteDebugProxyUrl = sRemoteDebugProxyUrl;

        WXSDKEngine.reload();
    }
}
