// Stand-in for the ACCS push SDK (com.taobao.accs.base): told when the push connection goes up or down.
package com.taobao.accs.base;

public interface AccsConnectStateListener {
    void onConnected(TaoBaseService.ConnectInfo connectInfo);

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo);
}
