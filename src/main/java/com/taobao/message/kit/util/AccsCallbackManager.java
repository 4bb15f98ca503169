package com.taobao.message.kit.util;

import com.taobao.accs.base.TaoBaseService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of the ACCS connection; the ACCS receiver reports each connection change here. */
public class AccsCallbackManager {

    private static final AccsCallbackManager INSTANCE = new AccsCallbackManager();

    private final List<AccsCallBack> callBacks = new CopyOnWriteArrayList<>();

    public static AccsCallbackManager getInstance() {
        return INSTANCE;
    }

    public void addAccsCallBack(AccsCallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(AccsCallBack callBack) {
        callBacks.remove(callBack);
    }

    public void onConnectChange(TaoBaseService.ConnectInfo info) {
        for (AccsCallBack callBack : callBacks) {
            callBack.onConnectChange(info);
        }
    }
}
