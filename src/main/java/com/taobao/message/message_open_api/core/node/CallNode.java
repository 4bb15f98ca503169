package com.taobao.message.message_open_api.core.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.WrapCall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Last node: finds the call registered for the api (by location, else the first pattern that
 * matches the whole api), makes a new instance of it and runs it with the request's params and a
 * context map (the ext values and the caller's context under "context"). No call for the api ends
 * with ERR_CODE_CALL_NULL.
 */
public class CallNode implements Consumer<CallManager.CallPackage> {

    @Override
    public void accept(CallManager.CallPackage cp) throws Exception {
        Class<? extends ICall> callClass = null;
        WrapCall wrapCall = CallManager.getInstance().getCalls().get(cp.api);
        if (wrapCall != null) {
            callClass = wrapCall.getClazz();
        } else {
            for (Map.Entry<String, Class<? extends ICall>> entry : CallManager.getInstance().getPatternCalls().entrySet()) {
                if (Pattern.matches(entry.getKey(), cp.api)) {
                    callClass = entry.getValue();
                    break;
                }
            }
        }
        if (callClass == null) {
            CallException nullException = new CallException(ErrorCodes.ERR_CODE_CALL_NULL, "no call for " + cp.api);
            cp.observer.onError(nullException);
            throw nullException;
        }
        cp.call = callClass.newInstance();
        Map<String, Object> callContext = new HashMap<>();
        if (cp.request.ext != null) {
            callContext.putAll(cp.request.ext);
        }
        if (cp.context != null) {
            callContext.put("context", cp.context);
        }
        JSONObject params = cp.request.params == null ? new JSONObject() : cp.request.params;
        cp.call.call(cp.api, params, callContext, cp.observer);
    }
}
