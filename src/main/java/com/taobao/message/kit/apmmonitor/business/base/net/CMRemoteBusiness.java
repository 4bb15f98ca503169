package com.taobao.message.kit.apmmonitor.business.base.net;

import android.content.Context;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.intf.Mtop;

/**
 * A RemoteBusiness whose every build is counted by API (count monitor point MP_MTOP_CT), optionally
 * sent as a given user.
 */
public class CMRemoteBusiness extends RemoteBusiness {

    protected CMRemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
        CountCollector.getInstance().collect(new CountMonitorData("MP_MTOP_CT",
                request == null ? "" : request.getApiName(), request == null ? "" : request.getApiName()));
    }

    public static CMRemoteBusiness build(MtopRequest request, String ttid) {
        return new CMRemoteBusiness(Mtop.instance((Context) null), request, ttid);
    }

    public static CMRemoteBusiness build(MtopRequest request, String ttid, long userId) {
        CMRemoteBusiness business = build(request, ttid);
        business.setUserInfo(String.valueOf(userId));
        return business;
    }

    public static CMRemoteBusiness build(MtopRequest request, long userId) {
        return build(request, null, userId);
    }

    public static CMRemoteBusiness build(Context context, MtopRequest request, String ttid, long userId) {
        CMRemoteBusiness business = new CMRemoteBusiness(Mtop.instance(context), request, ttid);
        business.setUserInfo(String.valueOf(userId));
        return business;
    }

    public static CMRemoteBusiness build(IMTOPDataObject inputDo, long userId) {
        return build(MtopConvert.inputDoToMtopRequest(inputDo), userId);
    }

    public static CMRemoteBusiness build(Context context, IMTOPDataObject inputDo, String ttid) {
        return new CMRemoteBusiness(Mtop.instance(context), MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public static CMRemoteBusiness build(Context context, IMTOPDataObject inputDo, String ttid, long userId) {
        return build(context, MtopConvert.inputDoToMtopRequest(inputDo), ttid, userId);
    }
}
