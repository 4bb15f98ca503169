/*
 * Converts an MsgRTExceptionInfo into a BizErrorModule, aggregated by content under business type
 * MSG_ERROR, and sends it with BizErrorReporter. A null info returns at once, and any failure
 * while building or sending is dropped.
 */
package com.taobao.message.launcher.provider;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;

import java.util.HashMap;
import java.util.Map;

public class MsgRTErrorRepoter {

    public static String TAG = "MsgRTErrorRepoter";

    public static void sendMsgRtError(Context context, MsgRTExceptionInfo error) {
        if (null == error) return;
        try {
            BizErrorModule errorModule = new BizErrorModule();
            errorModule.aggregationType = AggregationType.CONTENT;
            errorModule.businessType = "MSG_ERROR";
            // new StringBuilder throws on a null trace id, which lands in the catch and sends
            // nothing.
            StringBuilder builder = new StringBuilder(error.getTraceId());
            MsgErrorCode code = error.getmErrCode();
            if (null != code) {
                // The exception code is the trace id with the error code appended, so trace id
                // "t1" and code "E5" give "t1E5"; without a code the exception code stays unset.
                errorModule.exceptionCode = builder.append(code.getErrorCode()).toString();
                errorModule.exceptionDetail = code.toString();
            }
            errorModule.exceptionId = null != code ? code.getErrorCode() : null;
            errorModule.exceptionDetail = error.getmException();
            errorModule.exceptionVersion = "1.0.0.0";
            errorModule.thread = Thread.currentThread();
            Throwable throwable = null;
            errorModule.throwable = throwable;

            Map<String, Object> exceptionArg = new HashMap<>();
            if (null != code) exceptionArg.put("MsgErrorCode", code.toString());
            String msgException = error.getmException();
            if (null != msgException) exceptionArg.put("MsgException", msgException);
            String functionPoint = error.getmFunction();
            if (null != functionPoint) exceptionArg.put("functionPoint", functionPoint);
            Map<String, String> additionMap = error.getmExtParams();
            // Extra params are added last, so an entry named MsgErrorCode, MsgException or
            // functionPoint replaces the value set above.
            if (null != additionMap && !additionMap.isEmpty()) exceptionArg.putAll(additionMap);
            errorModule.exceptionArgs = exceptionArg;
            BizErrorReporter.getInstance().send(context, errorModule);

        } catch (Exception e) {

            // The exception is dropped: nothing is logged or rethrown, so callers cannot tell that
            // a report failed.
            e.getMessage();

        }
    }

}
