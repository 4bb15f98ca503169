// Stand-in for the Agoo push SDK (com.taobao.agoo.TaobaoRegister): notification clicks/dismissals and
// the message service name are kept in memory (there is no push server to report to).
package com.taobao.agoo;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaobaoRegister {
    public static final List<String[]> clicked = new CopyOnWriteArrayList<>();
    public static final List<String[]> dismissed = new CopyOnWriteArrayList<>();
    public static volatile String agooMsgReceiveService;

    public static void setAgooMsgReceiveService(String className) {
        agooMsgReceiveService = className;
    }

    public static void clickMessage(Context context, String msgId, String extData) {
        clicked.add(new String[]{msgId, extData});
    }

    public static void dismissMessage(Context context, String msgId, String extData) {
        dismissed.add(new String[]{msgId, extData});
    }
}
