/*
 * Rx error handler whose behaviour depends on the build: debug builds crash by rethrowing the
 * throwable wrapped in a RuntimeException, release builds only log it.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

public class LogConsumer implements Consumer<Throwable> {

    public static final String TAG = "LogConsumer";

    @Override
    public void accept(Throwable throwable) {
        // The debug path throws without logging.
        if (Env.isDebug()) {
            throw new RuntimeException(throwable);
        } else {
            MessageLog.e(TAG, throwable.toString());
        }
    }
}
