/*
 * Checks each call package against two config lists read once, when the class is first loaded: an
 * API blacklist and an authorization map keyed by caller identity. accept rejects a missing
 * request or API name, then any API on the blacklist. It then compares the caller's configured
 * level and scope with the values the API was registered with in CallManager. The auth check is
 * skipped when the identity has no entry or the API has no exact registration. Each rejection
 * notifies the observer and throws, so CallManager's chain stops before the login and call nodes.
 */
package com.taobao.message.message_open_api.core.node;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.WrapCall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.IObserver;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据配置的API黑名单和鉴权列表（level、scope）对调用做校验
 */
public class ValidNode implements Consumer<CallManager.CallPackage> {
    public static final String TAG = "ValidNode";
    public static final String KEY_API_BLACKLIST = "mpm_open_api_blacklist";
    public static final String KEY_API_LEVELLIST = "mpm_open_api_authlist";

    //禁止调用的APIList
    public static List<String> sBlackList;
    //API风险等级和scope的定义与注册
    public static Map<String, AuthObject> sAuthList;

    static {
        // Empty defaults come first, so if config parsing fails the checks below see empty
        // collections and let calls through.
        sBlackList = new ArrayList<>();
        sAuthList = new HashMap<>();
        try {
            // A missing blacklist config falls back to "[]"; each element is turned into its
            // String form.
            JSONArray jsonArray = JSON.parseArray(ConfigCenterManager.getContainerConfig(KEY_API_BLACKLIST, "[]"));
            sBlackList = JAVA8.map(jsonArray, new JAVA8.Function<Object, String>() {
                @Override
                public String apply(Object o) {
                    return String.valueOf(o);
                }
            });

            // The auth config defaults to an empty string; the null and size check then skips the
            // loop when nothing usable was parsed.
            JSONObject authListJson = JSON.parseObject(ConfigCenterManager.getContainerConfig(KEY_API_LEVELLIST, ""));
            if (authListJson != null && authListJson.size() > 0) {
                JSONObject authList = authListJson;
                for (String key : authList.keySet()) {
                    // The per-key try makes a malformed entry drop only that identity, not the
                    // whole map.
                    try {
                        AuthObject authObj = authList.getObject(key, AuthObject.class);
                        if(authObj != null){
                            sAuthList.put(key, authObj);
                        }
                    }catch (Exception e){
                    //ignore, no op
                    }
                }
            }
        } catch (Exception e) {
            // An exception in the blacklist step also skips the auth map, because both run in the
            // same outer try.
            MessageLog.e("ValidNode", e.toString());
        }
    }

    /**
     * Bound by fastjson through getObject; each identity's config entry supplies level and scope.
     */
    @Keep
    public static class AuthObject{
        public int level;
        public int scope;
    }

    /**
     * The blacklist and auth failures both report to the observer first and then throw, which
     * stops every later node. The null-request branch does the same.
     */
    @Override
    public void accept(CallManager.CallPackage cp) throws Exception {
        if (cp.request == null || TextUtils.isEmpty(cp.api)) {
            CallException nullException = new CallException("-1","request or api is null");
            cp.observer.onError(nullException);
            throw nullException;
        }
        //黑名单判定
        if (!CollectionUtil.isEmpty(sBlackList) && sBlackList.contains(cp.api)) {
            IObserver observer = cp.observer;
            CallException blackListException = new CallException(ErrorCodes.ERR_CODE_BLACK_LIST_API, "api includes black_list");
            if (observer != null) {
                observer.onError(blackListException);
            }
            throw blackListException;
        }
        if (!CollectionUtil.isEmpty(sAuthList)) {
            // Looks up the caller by request.identity, and the API by an exact-name lookup in a
            // fresh copy of the registry.
            AuthObject authObject = sAuthList.get(cp.request.identity);
            WrapCall wrapCall = CallManager.getInstance().getCalls().get(cp.api);
            if (authObject != null && wrapCall != null) {
                //simple direct verify
                int val = authObject.scope & wrapCall.getScope();
                if (authObject.level < wrapCall.getLevel() || val == 0) {
                    CallException invalidInvokeException = new CallException(ErrorCodes.ERR_CODE_INVALID_BIZ_INVOKE, "biz invalid invoke");
                    cp.observer.onError(invalidInvokeException);
                    throw invalidInvokeException;
                }
            }
        }

    }
}
