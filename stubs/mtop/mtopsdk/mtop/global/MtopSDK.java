// Stand-in for mtopsdk.mtop.global.MtopSDK (Alibaba MTOP SDK): the SDK's global log switch and
// init check.
package mtopsdk.mtop.global;

import mtopsdk.common.util.TBSdkLog;

public class MtopSDK {
    public static void setLogSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
    }

    public static boolean checkMtopSDKInit() {
        return true;
    }
}
