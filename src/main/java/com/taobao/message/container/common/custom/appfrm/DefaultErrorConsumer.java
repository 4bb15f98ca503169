/*
 * Error handler for Rx subscriptions that logs each throwable under a caller-supplied tag and, in
 * debug builds, rethrows it wrapped in a checked Exception so failures surface during development.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

public class DefaultErrorConsumer implements Consumer<Throwable>{

    public static final String DEFAULT_TAG = "DefaultErrorConsumer";

    public String mTag;

    public DefaultErrorConsumer(String tag){
        mTag = tag;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

        // A null or empty tag falls back to DEFAULT_TAG.
        MessageLog.e(TextUtils.isEmpty(mTag) ? DEFAULT_TAG : mTag, throwable.toString());
        if(Env.isDebug()){
            throw new Exception(throwable);
        }
    }
}
