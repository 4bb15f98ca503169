package com.taobao.message.datasdk.facade.bc;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoWwsRpctunnelItfpacketSendRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascResponse;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * CASC over the MTOP packet tunnel (mtop.taobao.wws.rpctunnel.itfpacket.send): the request is
 * packed as a CASC packet (unencrypted), sent Base64 in the tunnel's "data", and the packet in the
 * answer is unpacked; a zero return code answers the reply data, anything else an error. The
 * answer's packet field is not named, so KEY_DATA stays empty (no answer is read).
 */
public class NewCascRequestManager implements CascProtocolService {
    public static final String TAG = "NewCascRequestManager";
    public static final String KEY_DATA = "";

    @Override
    public void cascRequest(String identifier, CascProtocolReq req, final RequestCallbackWrapper<String> callback) {
        CascRequest cascRequest = new CascRequest();
        cascRequest.setSite(req.getSite());
        cascRequest.setAppId(req.getAppId());
        cascRequest.setReqData(req.getData());
        cascRequest.setReceiver(req.getReceiver());
        cascRequest.setChannelType(req.getChannelType());

        MtopTaobaoWwsRpctunnelItfpacketSendRequest tunnel = new MtopTaobaoWwsRpctunnelItfpacketSendRequest();
        tunnel.cmd = CascRequest.CMD_ID;
        tunnel.data = Base64.encodeToString(cascRequest.packItfProtocol(null), Base64.NO_WRAP);

        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        long userId = account == null ? -1 : account.getUserId();
        CMRemoteBusiness.build(Env.getApplication(), tunnel, Env.getTTID(), userId)
                .registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        JSONObject data = mtopResponse == null || mtopResponse.getDataJsonObject() == null ? null
                                : JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                        String packet = data == null ? null : data.getString(KEY_DATA);
                        if (TextUtils.isEmpty(packet)) {
                            callback.onError(-1, "empty casc answer");
                            return;
                        }
                        CascResponse response = new CascResponse();
                        int err = response.unpackItfProtocol(Base64.decode(packet, Base64.DEFAULT), null);
                        if (err != 0 || response.getRetCode() != 0) {
                            callback.onError(err != 0 ? err : response.getRetCode(), "casc error");
                            return;
                        }
                        callback.onSuccess(response.getRspData());
                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                        MessageLog.e(TAG, "cascRequest error " + (mtopResponse == null ? null : mtopResponse.getRetCode()));
                        callback.onError(-1, mtopResponse == null ? null : mtopResponse.getRetMsg());
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                        callback.onError(-1, mtopResponse == null ? null : mtopResponse.getRetMsg());
                    }
                })
                .startRequest();
    }
}
