/*
 * Passes runtime exception reports to MsgRTErrorRepoter with the application context, catching any
 * Throwable and logging it so reporting does not throw to the caller.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class TaoRTExceptionProvider implements IRTExceptionHandler {
    public static String TAG = "TaoRTExceptionProvider";

    public TaoRTExceptionProvider() {
    }

    @Override
    public void onRTException(MsgRTExceptionInfo errorInfo) {
        if (errorInfo != null) {
            errorInfo.toString();
        }

        // A null errorInfo still reaches the reporter; only the toString call above is guarded.
        try {
            MsgRTErrorRepoter.sendMsgRtError(Env.getApplication().getApplicationContext(), errorInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            MessageLog.e(TAG, e.toString());
        }

    }
}
