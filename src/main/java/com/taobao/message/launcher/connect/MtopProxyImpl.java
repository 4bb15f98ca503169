/*
 * Implements the message SDK's MTOP proxy for one account identifier. It converts the SDK's
 * request model into an MTOP request, sends it as a POST through a remote business object and
 * turns each outcome into a ResultCode passed to the SDK callback. The user id resolved at
 * construction is used only for logging; the account is looked up again for each request.
 */
package com.taobao.message.launcher.connect;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.provider.IMtopDomainProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.MtopRequest;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopProxyImpl implements IMtopProxy {

    public static final String TAG = "MtopProxyImpl";

    public String mIdentifier;
    public String mUserId;

    public IMtopDomainProvider mIMtopDomainProvider;

    public MtopProxyImpl(String identifier) {
        mIdentifier = identifier;
        // If no account matches the identifier, mUserId becomes an empty string rather than null,
        // so log lines still concatenate safely.
        if (AccountContainer.getInstance().getAccount(identifier)!=null) {
            mUserId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        } else {
            mUserId = "";
        }
        // The domain provider is captured once, so one installed after construction is not used by
        // this proxy.
        mIMtopDomainProvider = ConfigManager.getInstance().getIMtopDomainProvider();
    }


    @Override
    public void startRequest(MtopRequest request, final ICallbackResultCode<String> callback) {
        if (Env.isDebug()) {
            MessageLog.i(TAG, "startRequest(" + request + " mIdentifier "+mIdentifier +" userId  "+mUserId);
        }
        // Requests to the login token API are logged at error level with their version; all other
        // requests go to the formatted log.
        if(request != null && TextUtils.equals("mtop.taobao.login.token.get", request.api)) {
            MessageLog.e(TAG, " 重点注意--->: "+request.version +" mIdentifier "+mIdentifier +" userId  "+mUserId + " --> "+request.toString());
        } else {
            MessageLog.ftl(new MessageLog.FormatLog.Builder().type(2)
                    .module(17)
                    .ext("tag", TAG, "request", request.toString(),"mIdentifier", mIdentifier, "userId", mUserId)
                    .build());
        }
        final mtopsdk.mtop.domain.MtopRequest mtopRequest = new mtopsdk.mtop.domain.MtopRequest();
        mtopRequest.setApiName(request.api);
        // Params are serialized to compact JSON by fastjson, since the second argument turns
        // pretty formatting off.
        mtopRequest.setData(JSON.toJSONString(request.params,false));
        mtopRequest.setVersion(request.version);
        mtopRequest.setNeedEcode(request.needEcode);
        mtopRequest.setNeedSession(request.needSession);
        RemoteBusiness mtopBusiness;
        // With an account, the business object is built with its user id as a Long; without one,
        // it is built from the TTID alone.
        if (AccountContainer.getInstance().getAccount(mIdentifier)!=null) {
            mtopBusiness = CMRemoteBusiness.build(mtopRequest, Env.getTTID(), Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
        } else {
            mtopBusiness = CMRemoteBusiness.build(mtopRequest, Env.getTTID());
        }
        // Every request is sent as POST, whatever the SDK request carries.
        mtopBusiness.reqMethod(MethodEnum.POST);
        // isSetCurrentUserInfo returns false in this class, so this branch runs only in a subclass
        // that overrides it to return true.
        if (isSetCurrentUserInfo() && Env.isSellerApp()) {
            String userId = AccountContainer.getUserId(mIdentifier);
            MessageLog.i(TAG, "startRequest set userId is " + userId);
            if (!TextUtils.isEmpty(userId)) {
                mtopBusiness.setUserInfo(userId);
            }
        }
        // The provider gets the API name and the business object before sending, so it can change
        // the target domain per API.
        if (mIMtopDomainProvider!=null) {
            MessageLog.e(TAG, "setDomain set userId is " + mIdentifier);
            mIMtopDomainProvider.onSetDomain(request.api, mtopBusiness);
        }
        mtopBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onError(int responseCode, MtopResponse errorResponse, Object data) {
                // The incoming responseCode is replaced by the one from the response object, and
                // that value goes into the ResultCode.
                responseCode = errorResponse.getResponseCode();
                MessageLog.ftl(new MessageLog.FormatLog.Builder().type(1)
                        .module(17)
                        .ext("tag", TAG,
                                "type", "onError",
                                "response", errorResponse.toString())
                        .build());
                if (callback != null) {
                    // Category 6 with the response code, plus the MTOP return code and message
                    // passed through, lets callers see the server's own error.
                    ResultCode errorCode = new ResultCode(6, responseCode);
                    errorCode.passthroughErrorCode = errorResponse.getRetCode();
                    errorCode.passthroughError = errorResponse.getRetMsg();
                    callback.run(errorCode, null);
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object data) {
                String response_;
                try {
                    // A missing data object throws here and is reported as ResultCode(1, 1) with
                    // no payload, instead of passing a null string on.
                    response_ = response.getDataJsonObject().toString();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.run(new ResultCode(1, 1), null);
                    }
                    return;
                }
                if (Env.isDebug()) {
                    MessageLog.i(TAG, "mtop onSuccess: " + response_);
                }
                // This timer covers only the callback's run, not the network time.
                long beginTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.run(new ResultCode(), response_);
                    MessageLog.ftl(new MessageLog.FormatLog.Builder().type(2)
                            .module(17)
                            .ext("tag", TAG,
                                    "cost", String.valueOf(System.currentTimeMillis() - beginTime))
                            .build());
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse response, Object data) {
                MessageLog.ftl(new MessageLog.FormatLog.Builder().type(1)
                        .module(17)
                        .ext("tag", TAG,
                                "type", "onSystemError",
                                "response", response.toString())
                        .build());
                // Unlike onError, the return message is also passed as the callback's data string.
                int errorCode = response.getResponseCode();
                String error = response.getRetMsg();
                ResultCode resultCode = new ResultCode(6, errorCode);
                resultCode.passthroughErrorCode = response.getRetCode();
                resultCode.passthroughError = response.getRetMsg();
                long beginTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.run(resultCode, error);
                    MessageLog.e(TAG, "onSystemError do run time is " + (System.currentTimeMillis() - beginTime));
                }
            }
        });

        // All setup, including the listener and the domain override, must happen before this call
        // sends the request.
        mtopBusiness.startRequest();
    }

    public boolean isSetCurrentUserInfo() {
        return false;
    }

}
