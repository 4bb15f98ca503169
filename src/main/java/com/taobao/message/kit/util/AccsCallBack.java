package com.taobao.message.kit.util;

import com.taobao.accs.base.TaoBaseService;

/** Told when the ACCS (push channel) connection comes up or goes down. */
public interface AccsCallBack {
    void onConnectChange(TaoBaseService.ConnectInfo info);
}
